/*
 * Holds a table of named int values, twenty-six lower-case and seventeen upper-case, as static
 * fields that are not final. They therefore can't be switch case labels, and any code can reassign
 * them. Sorted by value, the fields run lower a through z and then upper A through Q.
 */
package com.dalvonex.res;

public final class LayoutRes {

    /**
     * Private and empty, so no other class can create an instance.
     */
    private LayoutRes() {
    }

    /**
     * Declared ahead of the rest, but its value falls between layoutLowerJ and layoutLowerL, so
     * letter order and value order still agree.
     */
    public static int layoutLowerK = 2131427413;

    public static int layoutLowerA = 2131427390;
    public static int layoutLowerB = 2131427391;
    public static int layoutLowerC = 2131427392;
    public static int layoutLowerD = 2131427393;
    public static int layoutLowerE = 2131427395;
    public static int layoutLowerF = 2131427396;
    public static int layoutLowerG = 2131427398;
    public static int layoutLowerH = 2131427402;
    public static int layoutLowerI = 2131427404;
    public static int layoutLowerJ = 2131427405;

    public static int layoutLowerL = 2131427486;
    public static int layoutLowerM = 2131427632;
    public static int layoutLowerN = 2131427633;
    public static int layoutLowerO = 2131427647;
    public static int layoutLowerP = 2131427648;
    public static int layoutLowerQ = 2131427654;
    public static int layoutLowerR = 2131427692;
    public static int layoutLowerS = 2131427812;
    public static int layoutLowerT = 2131427944;
    public static int layoutLowerU = 2131428029;
    public static int layoutLowerV = 2131428098;
    public static int layoutLowerW = 2131428099;
    public static int layoutLowerX = 2131428100;
    public static int layoutLowerY = 2131428104;
    public static int layoutLowerZ = 2131428105;

    /**
     * The upper group continues upward from layoutLowerZ's value, A through Q.
     */
    public static int layoutUpperA = 2131428106;
    public static int layoutUpperB = 2131428107;
    public static int layoutUpperC = 2131428108;
    public static int layoutUpperD = 2131428109;
    public static int layoutUpperE = 2131428110;
    public static int layoutUpperF = 2131428111;
    public static int layoutUpperG = 2131428118;
    public static int layoutUpperH = 2131428135;
    public static int layoutUpperI = 2131428139;
    public static int layoutUpperJ = 2131428160;
    public static int layoutUpperK = 2131428161;
    public static int layoutUpperL = 2131428195;
    public static int layoutUpperM = 2131428196;
    public static int layoutUpperN = 2131428211;
    public static int layoutUpperO = 2131428212;
    public static int layoutUpperP = 2131428213;
    public static int layoutUpperQ = 2131428217;

}
