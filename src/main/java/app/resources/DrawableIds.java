/*
 * Holds eight static int IDs equal to the hex numbers in their field names; the values run from
 * 2130837536 to 2130837544.
 */
package app.resources;

public final class DrawableIds {
    public static int drawable_7f020020 = 2130837536;
    public static int drawable_7f020021 = 2130837537;
    public static int drawable_7f020022 = 2130837538;
    public static int drawable_7f020023 = 2130837539;
    /**
     * 2130837540 (0x7f020024) is the only value in that span with no field.
     */
    public static int drawable_7f020025 = 2130837541;
    public static int drawable_7f020026 = 2130837542;
    public static int drawable_7f020027 = 2130837543;
    public static int drawable_7f020028 = 2130837544;

    private DrawableIds() {
    }
}
