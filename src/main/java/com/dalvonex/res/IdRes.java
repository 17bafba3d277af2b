/*
 * Holds fifteen lettered int values, a through o, as static non-final fields read through the
 * class name. The values rise with the letter, and the private constructor stops other classes
 * from creating an instance.
 */
package com.dalvonex.res;

public final class IdRes {

    private IdRes() {
    }

    public static int idLowerA = 2131165193;
    public static int idLowerB = 2131165194;
    public static int idLowerC = 2131165206;
    public static int idLowerD = 2131165207;
    public static int idLowerE = 2131165225;
    public static int idLowerF = 2131165226;
    public static int idLowerG = 2131165238;
    public static int idLowerH = 2131165239;
    public static int idLowerI = 2131165243;
    public static int idLowerJ = 2131165244;
    public static int idLowerK = 2131165245;
    public static int idLowerL = 2131166112;
    public static int idLowerM = 2131166113;
    public static int idLowerN = 2131166115;
    public static int idLowerO = 2131166116;
}
