/*
 * Holds twenty lettered int values, a through t, as static fields that are not final, so any code
 * may reassign them. The private constructor stops other classes from creating an instance, and
 * the values rise with the letter.
 */
package com.dalvonex.res;

public final class StringRes {

    private StringRes() {
    }

    public static int stringLowerA = 2131623936;
    public static int stringLowerB = 2131623938;
    public static int stringLowerC = 2131623939;
    public static int stringLowerD = 2131623941;
    public static int stringLowerE = 2131623947;
    public static int stringLowerF = 2131623948;
    public static int stringLowerG = 2131623949;
    public static int stringLowerH = 2131623950;
    public static int stringLowerI = 2131623951;
    public static int stringLowerJ = 2131623952;
    public static int stringLowerK = 2131623953;
    public static int stringLowerL = 2131623954;
    public static int stringLowerM = 2131623955;
    public static int stringLowerN = 2131623957;
    public static int stringLowerO = 2131623958;
    public static int stringLowerP = 2131623959;
    public static int stringLowerQ = 2131623960;
    public static int stringLowerR = 2131623961;
    public static int stringLowerS = 2131623963;
    /**
     * Sits far above the rest, which otherwise fall in a narrow run.
     */
    public static int stringLowerT = 2131624155;

}
