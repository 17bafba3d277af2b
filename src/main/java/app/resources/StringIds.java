/*
 * Maps named string slots to int IDs, each equal to the hex number in its field name and all
 * sharing the upper 16 bits 0x7f0e. The fields are listed in ascending order.
 */
package app.resources;

public final class StringIds {
    /**
     * Worked example: 0x7f0e0000 is 2131623936, and 0x43 is 67, which gives 2131624003.
     */
    public static int string_7f0e0043 = 2131624003;
    public static int string_7f0e0044 = 2131624004;
    public static int string_7f0e0045 = 2131624005;
    public static int string_7f0e004e = 2131624014;
    public static int string_7f0e004f = 2131624015;
    public static int string_7f0e0050 = 2131624016;
    /**
     * The values come in short consecutive runs, such as 2131624093 through 2131624095, with gaps
     * between them, as from 2131624095 to 2131624097.
     */
    public static int string_7f0e009d = 2131624093;
    public static int string_7f0e009e = 2131624094;
    public static int string_7f0e009f = 2131624095;
    public static int string_7f0e00a1 = 2131624097;
    public static int string_7f0e00a2 = 2131624098;
    public static int string_7f0e00a3 = 2131624099;
    public static int string_7f0e00ac = 2131624108;
    public static int string_7f0e00ad = 2131624109;
    public static int string_7f0e00ae = 2131624110;
    public static int string_7f0e00b0 = 2131624112;
    public static int string_7f0e00b2 = 2131624114;
    /**
     * 0x7f0e00b5 to 0x7f0e00b8 form the longest run here, four values from 2131624117 to
     * 2131624120.
     */
    public static int string_7f0e00b5 = 2131624117;
    public static int string_7f0e00b6 = 2131624118;
    public static int string_7f0e00b7 = 2131624119;
    public static int string_7f0e00b8 = 2131624120;
    public static int string_7f0e00bb = 2131624123;
    public static int string_7f0e00bc = 2131624124;
    public static int string_7f0e00c4 = 2131624132;
    public static int string_7f0e00c5 = 2131624133;

    private StringIds() {
    }
}
