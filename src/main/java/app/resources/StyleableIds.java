/*
 * Holds three static int IDs equal to the hex numbers in their names, for example 2131492866 is
 * 0x7f0c0002.
 */
package app.resources;

public final class StyleableIds {
    public static int styleable_7f0c0002 = 2131492866;
    public static int styleable_7f0c002d = 2131492909;
    public static int styleable_7f0c0039 = 2131492921;

    private StyleableIds() {
    }
}
