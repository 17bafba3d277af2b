/*
 * Holds a table of named int values in two lettered groups, nineteen upper-case and twenty-six
 * lower-case, read directly through the class name. The fields are static but not final, so they
 * are not compile-time constants. Callers read the current value at run time, the fields can't
 * serve as switch case labels, and any assignment from other code changes what every later reader
 * sees.
 */
package com.dalvonex.res;

public final class AttrRes {

    /**
     * Private and empty, so no other class can create an instance.
     */
    private AttrRes() {
    }

    /**
     * Upper group, A through S. Values rise strictly down the list.
     */
    public static int attrUpperA = 2130968904;
    public static int attrUpperB = 2130968991;
    public static int attrUpperC = 2130969014;
    public static int attrUpperD = 2130969018;
    public static int attrUpperE = 2130969024;
    public static int attrUpperF = 2130969189;
    public static int attrUpperG = 2130969427;
    public static int attrUpperH = 2130969428;
    public static int attrUpperI = 2130969605;
    public static int attrUpperJ = 2130969637;
    public static int attrUpperK = 2130969658;
    public static int attrUpperL = 2130969660;
    public static int attrUpperM = 2130969713;
    public static int attrUpperN = 2130969716;
    public static int attrUpperO = 2130969772;
    public static int attrUpperP = 2130969828;
    public static int attrUpperQ = 2130969908;
    public static int attrUpperR = 2130969976;
    public static int attrUpperS = 2130969977;

    /**
     * Lower group, A through Z. Its largest value is still below the smallest upper value, so the
     * two ranges don't overlap.
     */
    public static int attrLowerA = 2130968581;
    public static int attrLowerB = 2130968582;
    public static int attrLowerC = 2130968584;
    public static int attrLowerD = 2130968585;
    public static int attrLowerE = 2130968586;
    public static int attrLowerF = 2130968587;
    public static int attrLowerG = 2130968588;
    public static int attrLowerH = 2130968589;
    public static int attrLowerI = 2130968591;
    public static int attrLowerJ = 2130968603;
    public static int attrLowerK = 2130968607;
    public static int attrLowerL = 2130968610;
    public static int attrLowerM = 2130968611;
    public static int attrLowerN = 2130968626;
    public static int attrLowerO = 2130968627;
    public static int attrLowerP = 2130968628;
    public static int attrLowerQ = 2130968650;
    public static int attrLowerR = 2130968752;
    public static int attrLowerS = 2130968780;
    public static int attrLowerT = 2130968791;
    public static int attrLowerU = 2130968847;
    public static int attrLowerV = 2130968849;
    public static int attrLowerW = 2130968851;
    public static int attrLowerX = 2130968852;
    public static int attrLowerY = 2130968853;
    public static int attrLowerZ = 2130968854;
}
