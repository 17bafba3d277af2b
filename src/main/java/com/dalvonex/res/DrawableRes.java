/*
 * Holds a table of named int values in two lettered groups, nineteen upper-case and twenty-six
 * lower-case, read through the class name. The fields are static but not final, so they are not
 * compile-time constants. They can't be switch case labels, and any code can reassign them, which
 * changes what later readers see.
 */
package com.dalvonex.res;

public final class DrawableRes {

    /**
     * Private and empty, so no other class can create an instance.
     */
    private DrawableRes() {
    }

    /**
     * Upper group, A through S, declared first but holding the larger values. The values rise by
     * one per field, except for a single skipped value between J and K.
     */
    public static int drawableUpperA = 2131230884;
    public static int drawableUpperB = 2131230885;
    public static int drawableUpperC = 2131230886;
    public static int drawableUpperD = 2131230887;
    public static int drawableUpperE = 2131230888;
    public static int drawableUpperF = 2131230889;
    public static int drawableUpperG = 2131230890;
    public static int drawableUpperH = 2131230891;
    public static int drawableUpperI = 2131230892;
    public static int drawableUpperJ = 2131230893;
    public static int drawableUpperK = 2131230895;
    public static int drawableUpperL = 2131230896;
    public static int drawableUpperM = 2131230897;
    public static int drawableUpperN = 2131230898;
    public static int drawableUpperO = 2131230899;
    public static int drawableUpperP = 2131230900;
    public static int drawableUpperQ = 2131230901;
    public static int drawableUpperR = 2131230902;
    public static int drawableUpperS = 2131230903;
    /**
     * Lower group, A through Z, rising but not contiguous. Its largest value is below the smallest
     * upper value.
     */
    public static int drawableLowerA = 2131230826;
    public static int drawableLowerB = 2131230828;
    public static int drawableLowerC = 2131230829;
    public static int drawableLowerD = 2131230830;
    public static int drawableLowerE = 2131230833;
    public static int drawableLowerF = 2131230834;
    public static int drawableLowerG = 2131230835;
    public static int drawableLowerH = 2131230836;
    public static int drawableLowerI = 2131230841;
    public static int drawableLowerJ = 2131230842;
    public static int drawableLowerK = 2131230843;
    public static int drawableLowerL = 2131230845;
    public static int drawableLowerM = 2131230846;
    public static int drawableLowerN = 2131230847;
    public static int drawableLowerO = 2131230850;
    public static int drawableLowerP = 2131230852;
    public static int drawableLowerQ = 2131230853;
    public static int drawableLowerR = 2131230855;
    public static int drawableLowerS = 2131230856;
    public static int drawableLowerT = 2131230857;
    public static int drawableLowerU = 2131230863;
    public static int drawableLowerV = 2131230874;
    public static int drawableLowerW = 2131230875;
    public static int drawableLowerX = 2131230876;
    public static int drawableLowerY = 2131230877;
    public static int drawableLowerZ = 2131230878;

}
