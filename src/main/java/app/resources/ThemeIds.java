/*
 * Maps named theme slots to int IDs, each equal to the hex number in its field name and all
 * sharing the upper 16 bits 0x7f15. The list is not sorted.
 */
package app.resources;

public final class ThemeIds {
    /**
     * Worked example: 0x7f150000 is 2132082688, and 0x560 is 1376, which gives 2132084064. The
     * first three entries are above all the later ones, and 2132084096 is the largest.
     */
    public static int theme_7f150560 = 2132084064;
    public static int theme_7f150578 = 2132084088;
    public static int theme_7f150580 = 2132084096;
    /**
     * From here the values mostly ascend, starting at the smallest, 2132083165.
     */
    public static int theme_7f1501dd = 2132083165;
    public static int theme_7f150226 = 2132083238;
    public static int theme_7f15029a = 2132083354;
    public static int theme_7f150333 = 2132083507;
    public static int theme_7f150409 = 2132083721;
    public static int theme_7f150451 = 2132083793;
    public static int theme_7f150453 = 2132083795;
    public static int theme_7f150455 = 2132083797;
    public static int theme_7f15045a = 2132083802;
    public static int theme_7f15045b = 2132083803;
    public static int theme_7f1504e4 = 2132083940;
    public static int theme_7f1504e6 = 2132083942;
    public static int theme_7f1504e9 = 2132083945;
    public static int theme_7f150514 = 2132083988;
    public static int theme_7f15051c = 2132083996;
    public static int theme_7f150528 = 2132084008;
    /**
     * 0x7f15052e comes before 0x7f15052a, so even this stretch is not strictly ascending.
     */
    public static int theme_7f15052e = 2132084014;
    public static int theme_7f15052a = 2132084010;
    public static int theme_7f15052f = 2132084015;
    public static int theme_7f150534 = 2132084020;
    public static int theme_7f150535 = 2132084021;
    public static int theme_7f150536 = 2132084022;
    public static int theme_7f150538 = 2132084024;
    public static int theme_7f15053b = 2132084027;
    public static int theme_7f15053c = 2132084028;
    public static int theme_7f15053d = 2132084029;

    private ThemeIds() {
    }
}
