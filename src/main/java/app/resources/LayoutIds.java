/*
 * Maps named layout slots to int IDs, and every value equals the hex number in its field name. All
 * share the upper 16 bits 0x7f04. The fields are partly ascending and partly interleaved, so their
 * order carries no meaning.
 */
package app.resources;

public final class LayoutIds {
    /**
     * Worked example: 0x7f040000 is 2130968576, and 0x28a is 650, which gives 2130969226.
     */
    public static int layout_7f04028a = 2130969226;
    public static int layout_7f04034c = 2130969420;
    public static int layout_7f040366 = 2130969446;
    public static int layout_7f04036b = 2130969451;
    public static int layout_7f04036c = 2130969452;
    public static int layout_7f040379 = 2130969465;
    public static int layout_7f04037f = 2130969471;
    public static int layout_7f040381 = 2130969473;
    public static int layout_7f040389 = 2130969481;
    public static int layout_7f04038b = 2130969483;
    public static int layout_7f04038f = 2130969487;
    public static int layout_7f0403b4 = 2130969524;
    public static int layout_7f0403b7 = 2130969527;
    public static int layout_7f0403b8 = 2130969528;
    /**
     * The values run without gaps from here to 0x7f0403be, 2130969530 through 2130969534, while
     * 0x7f0403b9 has no field.
     */
    public static int layout_7f0403ba = 2130969530;
    public static int layout_7f0403bb = 2130969531;
    public static int layout_7f0403bc = 2130969532;
    public static int layout_7f0403bd = 2130969533;
    public static int layout_7f0403be = 2130969534;
    public static int layout_7f0403c2 = 2130969538;
    public static int layout_7f0403c3 = 2130969539;
    public static int layout_7f0403c4 = 2130969540;
    public static int layout_7f0403c6 = 2130969542;
    public static int layout_7f0403c9 = 2130969545;
    public static int layout_7f0403ca = 2130969546;
    public static int layout_7f0403e6 = 2130969574;
    /**
     * From here, a low run starting at 0x7f040033 (2130968627, the smallest value) alternates with
     * a high run starting at 0x7f04043a.
     */
    public static int layout_7f040033 = 2130968627;
    public static int layout_7f04043a = 2130969658;
    public static int layout_7f040040 = 2130968640;
    public static int layout_7f0404a6 = 2130969766;
    public static int layout_7f04004a = 2130968650;
    public static int layout_7f0404a7 = 2130969767;
    public static int layout_7f04008e = 2130968718;
    public static int layout_7f0404a8 = 2130969768;
    public static int layout_7f040091 = 2130968721;
    /**
     * Together with the entries that alternate with it, this starts the consecutive high values
     * 0x7f0404c3 to 0x7f0404c9, which are 2130969795 through 2130969801.
     */
    public static int layout_7f0404c3 = 2130969795;
    public static int layout_7f040093 = 2130968723;
    public static int layout_7f0404c4 = 2130969796;
    public static int layout_7f0400cc = 2130968780;
    public static int layout_7f0404c5 = 2130969797;
    public static int layout_7f0400db = 2130968795;
    public static int layout_7f0404c6 = 2130969798;
    public static int layout_7f0400ea = 2130968810;
    public static int layout_7f0404c7 = 2130969799;
    public static int layout_7f0400ee = 2130968814;
    public static int layout_7f0404c8 = 2130969800;
    public static int layout_7f040113 = 2130968851;
    public static int layout_7f0404c9 = 2130969801;
    public static int layout_7f040114 = 2130968852;
    public static int layout_7f0404e4 = 2130969828;
    public static int layout_7f040116 = 2130968854;
    public static int layout_7f040520 = 2130969888;
    public static int layout_7f040126 = 2130968870;
    public static int layout_7f04053e = 2130969918;
    public static int layout_7f040128 = 2130968872;
    public static int layout_7f040549 = 2130969929;
    public static int layout_7f04012f = 2130968879;
    /**
     * 0x579 is 1401, and 2130968576 plus 1401 is 2130969977, the largest value here; after it only
     * the low run continues.
     */
    public static int layout_7f040579 = 2130969977;
    public static int layout_7f040136 = 2130968886;
    public static int layout_7f04013e = 2130968894;
    public static int layout_7f0401c0 = 2130969024;
    public static int layout_7f0401c2 = 2130969026;
    public static int layout_7f0401c3 = 2130969027;
    public static int layout_7f0401c4 = 2130969028;
    public static int layout_7f0401c6 = 2130969030;
    public static int layout_7f0401ed = 2130969069;
    public static int layout_7f040213 = 2130969107;
    /**
     * The table ends one below its first entry, 0x7f04028a, just as ColorIds and IdIds do.
     */
    public static int layout_7f040289 = 2130969225;

    /**
     * The private constructor blocks instantiation, so these fields exist only as static members.
     */
    private LayoutIds() {
    }
}
