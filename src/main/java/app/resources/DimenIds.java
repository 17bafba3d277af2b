/*
 * Holds thirteen static int IDs whose values equal the hex numbers in their field names, all
 * sharing the upper 16 bits 0x7f08.
 */
package app.resources;

public final class DimenIds {
    /**
     * Worked example: 0x7f080000 is 2131230720, and 0xef is 239, which gives 2131230959.
     */
    public static int dimen_7f0800ef = 2131230959;
    public static int dimen_7f080147 = 2131231047;
    public static int dimen_7f08015a = 2131231066;
    public static int dimen_7f08015d = 2131231069;
    public static int dimen_7f0801c2 = 2131231170;
    public static int dimen_7f0801c4 = 2131231172;
    public static int dimen_7f0801cc = 2131231180;
    public static int dimen_7f0801cd = 2131231181;
    public static int dimen_7f0801ce = 2131231182;
    public static int dimen_7f0801d7 = 2131231191;
    public static int dimen_7f0801d8 = 2131231192;
    public static int dimen_7f0801da = 2131231194;
    public static int dimen_7f0801f0 = 2131231216;

    private DimenIds() {
    }
}
