/*
 * Holds fourteen lettered int values, a through n, as static non-final fields read through the
 * class name. The values rise with the letter, mostly one apart, and the private constructor stops
 * other classes from creating an instance.
 */
package com.dalvonex.res;

public final class StyleRes {

    private StyleRes() {
    }

    public static int styleLowerA = 2132017153;
    public static int styleLowerB = 2132017158;
    public static int styleLowerC = 2132017159;
    public static int styleLowerD = 2132017160;
    public static int styleLowerE = 2132017161;
    public static int styleLowerF = 2132017162;
    public static int styleLowerG = 2132017163;
    public static int styleLowerH = 2132017164;
    public static int styleLowerI = 2132017165;
    public static int styleLowerJ = 2132017166;
    public static int styleLowerK = 2132017167;
    public static int styleLowerL = 2132017168;
    public static int styleLowerM = 2132017169;
    public static int styleLowerN = 2132017173;

}
