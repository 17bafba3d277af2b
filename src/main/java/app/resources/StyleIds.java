/*
 * Maps named style slots to int IDs, each equal to the hex number in its field name and all
 * sharing the upper 16 bits 0x7f14; the entries are in ascending order.
 */
package app.resources;

public final class StyleIds {
    /**
     * Worked example: 0x7f140000 is 2132017152, and 0x24 is 36, which gives 2132017188.
     */
    public static int style_7f140024 = 2132017188;
    public static int style_7f140048 = 2132017224;
    public static int style_7f140049 = 2132017225;
    public static int style_7f14004a = 2132017226;
    public static int style_7f14004b = 2132017227;
    public static int style_7f14007a = 2132017274;
    public static int style_7f1400b6 = 2132017334;
    public static int style_7f1401f2 = 2132017650;
    public static int style_7f1401f3 = 2132017651;
    public static int style_7f1401f4 = 2132017652;
    public static int style_7f1401f5 = 2132017653;
    public static int style_7f140202 = 2132017666;
    public static int style_7f140203 = 2132017667;
    public static int style_7f140208 = 2132017672;
    public static int style_7f140209 = 2132017673;
    public static int style_7f140211 = 2132017681;
    /**
     * The five entries from 0x7f140218 to 0x7f14021c are consecutive, 2132017688 through
     * 2132017692.
     */
    public static int style_7f140218 = 2132017688;
    public static int style_7f140219 = 2132017689;
    public static int style_7f14021a = 2132017690;
    public static int style_7f14021b = 2132017691;
    public static int style_7f14021c = 2132017692;
    public static int style_7f140234 = 2132017716;
    public static int style_7f140243 = 2132017731;

    private StyleIds() {
    }
}
