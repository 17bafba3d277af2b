/*
 * Maps named slots to int IDs, and every value equals the hex number in its field name. All share
 * the upper 16 bits 0x7f0b. The order starts ascending and then interleaves two runs, so no code
 * may rely on the fields being sorted.
 */
package app.resources;

public final class IdIds {
    /**
     * Worked example: 0x7f0b0000 is 2131427328, and 0x27a is 634, which gives 2131427962.
     */
    public static int id_7f0b027a = 2131427962;
    public static int id_7f0b027b = 2131427963;
    public static int id_7f0b027e = 2131427966;
    public static int id_7f0b027f = 2131427967;
    public static int id_7f0b0280 = 2131427968;
    public static int id_7f0b0281 = 2131427969;
    public static int id_7f0b0285 = 2131427973;
    public static int id_7f0b0287 = 2131427975;
    public static int id_7f0b028b = 2131427979;
    /**
     * The fourteen entries from 0x7f0b02a9 to 0x7f0b02b6 are consecutive: 2131428009 through
     * 2131428022.
     */
    public static int id_7f0b02a9 = 2131428009;
    public static int id_7f0b02aa = 2131428010;
    public static int id_7f0b02ab = 2131428011;
    public static int id_7f0b02ac = 2131428012;
    public static int id_7f0b02ad = 2131428013;
    public static int id_7f0b02ae = 2131428014;
    public static int id_7f0b02af = 2131428015;
    public static int id_7f0b02b0 = 2131428016;
    public static int id_7f0b02b1 = 2131428017;
    public static int id_7f0b02b2 = 2131428018;
    public static int id_7f0b02b3 = 2131428019;
    public static int id_7f0b02b4 = 2131428020;
    public static int id_7f0b02b5 = 2131428021;
    public static int id_7f0b02b6 = 2131428022;
    public static int id_7f0b02f6 = 2131428086;
    public static int id_7f0b0313 = 2131428115;
    public static int id_7f0b0322 = 2131428130;
    /**
     * From here, low values starting at 0x7f0b00a3 (2131427491, the smallest in the table)
     * alternate with high values.
     */
    public static int id_7f0b00a3 = 2131427491;
    public static int id_7f0b0323 = 2131428131;
    public static int id_7f0b00b0 = 2131427504;
    public static int id_7f0b0368 = 2131428200;
    public static int id_7f0b00b3 = 2131427507;
    public static int id_7f0b0369 = 2131428201;
    public static int id_7f0b0127 = 2131427623;
    public static int id_7f0b036b = 2131428203;
    public static int id_7f0b0136 = 2131427638;
    public static int id_7f0b036c = 2131428204;
    public static int id_7f0b014a = 2131427658;
    public static int id_7f0b036d = 2131428205;
    public static int id_7f0b014c = 2131427660;
    public static int id_7f0b036e = 2131428206;
    public static int id_7f0b014d = 2131427661;
    public static int id_7f0b036f = 2131428207;
    public static int id_7f0b01dc = 2131427804;
    public static int id_7f0b0370 = 2131428208;
    public static int id_7f0b01fe = 2131427838;
    public static int id_7f0b037c = 2131428220;
    public static int id_7f0b0253 = 2131427923;
    /**
     * 0x7f0b03a7 is 935 above the base 2131427328, which makes 2131428263 the largest value in the
     * table.
     */
    public static int id_7f0b03a7 = 2131428263;
    public static int id_7f0b0254 = 2131427924;
    public static int id_7f0b0255 = 2131427925;
    public static int id_7f0b0258 = 2131427928;
    public static int id_7f0b025a = 2131427930;
    public static int id_7f0b025b = 2131427931;
    public static int id_7f0b025d = 2131427933;
    public static int id_7f0b0264 = 2131427940;
    public static int id_7f0b026f = 2131427951;
    public static int id_7f0b0271 = 2131427953;
    public static int id_7f0b0272 = 2131427954;
    public static int id_7f0b0273 = 2131427955;
    public static int id_7f0b0274 = 2131427956;
    public static int id_7f0b0277 = 2131427959;
    public static int id_7f0b0278 = 2131427960;
    /**
     * The last entry sits one below the first one, 0x7f0b027a, so the low run closes the gap up to
     * the table's opening value.
     */
    public static int id_7f0b0279 = 2131427961;

    /**
     * The private constructor blocks instantiation, so these fields are only read or written
     * through the class name.
     */
    private IdIds() {
    }
}
