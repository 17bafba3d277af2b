/*
 * Maps named color slots to int IDs, and every value equals the hex number spelled in its field
 * name. All share the upper 16 bits 0x7f07, so only the low 16 bits tell them apart. The entries
 * are not in numeric order, so a lookup must not assume they are sorted.
 */
package app.resources;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot serve
 * as switch case labels, and readers see any value assigned at run time.
 */
public final class ColorIds {
    /**
     * Worked example: 0x7f070000 is 2131165184, and 0x2a9 is 681, so 2131165865 is 0x7f0702a9.
     */
    public static int color_7f0702a9 = 2131165865;
    public static int color_7f0702aa = 2131165866;
    public static int color_7f0702b0 = 2131165872;
    /**
     * From here through 0x7f0702c1, the values rise by one per entry with no gaps, from 2131165880
     * to 2131165889.
     */
    public static int color_7f0702b8 = 2131165880;
    public static int color_7f0702b9 = 2131165881;
    public static int color_7f0702ba = 2131165882;
    public static int color_7f0702bb = 2131165883;
    public static int color_7f0702bc = 2131165884;
    public static int color_7f0702bd = 2131165885;
    public static int color_7f0702be = 2131165886;
    public static int color_7f0702bf = 2131165887;
    public static int color_7f0702c0 = 2131165888;
    public static int color_7f0702c1 = 2131165889;
    public static int color_7f0702c5 = 2131165893;
    public static int color_7f0702c6 = 2131165894;
    public static int color_7f0702c7 = 2131165895;
    public static int color_7f0702c8 = 2131165896;
    public static int color_7f0702c9 = 2131165897;
    public static int color_7f0702ca = 2131165898;
    public static int color_7f0702d4 = 2131165908;
    public static int color_7f0702d5 = 2131165909;
    public static int color_7f0702f5 = 2131165941;
    public static int color_7f0702f6 = 2131165942;
    public static int color_7f0702f8 = 2131165944;
    public static int color_7f0702fc = 2131165948;
    public static int color_7f0702fd = 2131165949;
    /**
     * From here the entries alternate between a low run starting at 0x7f070085 and a high run
     * continuing past 0x7f0702fe. Neighbouring fields can differ by hundreds, for example
     * 2131165317 and 2131165950 differ by 633.
     */
    public static int color_7f070085 = 2131165317;
    public static int color_7f0702fe = 2131165950;
    public static int color_7f070094 = 2131165332;
    public static int color_7f07030a = 2131165962;
    public static int color_7f070098 = 2131165336;
    public static int color_7f07030b = 2131165963;
    public static int color_7f070099 = 2131165337;
    public static int color_7f07030c = 2131165964;
    public static int color_7f07009e = 2131165342;
    public static int color_7f07030d = 2131165965;
    public static int color_7f0700ad = 2131165357;
    public static int color_7f07030e = 2131165966;
    public static int color_7f0700ae = 2131165358;
    public static int color_7f070324 = 2131165988;
    public static int color_7f0700b4 = 2131165364;
    public static int color_7f070326 = 2131165990;
    public static int color_7f07012d = 2131165485;
    public static int color_7f070338 = 2131166008;
    public static int color_7f07012e = 2131165486;
    public static int color_7f070343 = 2131166019;
    public static int color_7f07012f = 2131165487;
    public static int color_7f070357 = 2131166039;
    public static int color_7f070130 = 2131165488;
    public static int color_7f07035c = 2131166044;
    public static int color_7f070131 = 2131165489;
    public static int color_7f070362 = 2131166050;
    public static int color_7f070132 = 2131165490;
    public static int color_7f070365 = 2131166053;
    public static int color_7f070133 = 2131165491;
    public static int color_7f070372 = 2131166066;
    public static int color_7f07014b = 2131165515;
    public static int color_7f070378 = 2131166072;
    public static int color_7f07016e = 2131165550;
    public static int color_7f07037f = 2131166079;
    public static int color_7f070170 = 2131165552;
    public static int color_7f070380 = 2131166080;
    public static int color_7f070172 = 2131165554;
    public static int color_7f070381 = 2131166081;
    public static int color_7f070173 = 2131165555;
    public static int color_7f070382 = 2131166082;
    /**
     * The table ends with a low run that reaches 0x7f0702a8, one below the first entry 0x7f0702a9.
     */
    public static int color_7f0701ce = 2131165646;
    public static int color_7f07025d = 2131165789;
    public static int color_7f07025e = 2131165790;
    public static int color_7f070261 = 2131165793;
    public static int color_7f070264 = 2131165796;
    public static int color_7f0702a8 = 2131165864;

    /**
     * The private constructor blocks instantiation, so these fields are reached only through the
     * class name.
     */
    private ColorIds() {
    }
}
