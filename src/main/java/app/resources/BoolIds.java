/*
 * Holds ten static int IDs whose values equal the hex numbers in their field names; all of them
 * share the upper 16 bits 0x7f06.
 */
package app.resources;

public final class BoolIds {
    public static int bool_7f060085 = 2131099781;
    public static int bool_7f060089 = 2131099785;
    public static int bool_7f06008a = 2131099786;
    public static int bool_7f06008b = 2131099787;
    public static int bool_7f06008c = 2131099788;
    /**
     * Worked example: 0x7f060000 is 2131099648, and 0x35f is 863, so 2131100511 is 0x7f06035f.
     */
    public static int bool_7f06035f = 2131100511;
    public static int bool_7f060378 = 2131100536;
    public static int bool_7f060393 = 2131100563;
    public static int bool_7f060394 = 2131100564;
    public static int bool_7f060397 = 2131100567;

    private BoolIds() {
    }
}
