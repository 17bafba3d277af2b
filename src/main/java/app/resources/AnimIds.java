/*
 * Holds four static int IDs, each equal to the hex number spelled in its field name.
 */
package app.resources;

public final class AnimIds {
    public static int anim_7f010025 = 2130772005;
    public static int anim_7f010026 = 2130772006;
    public static int anim_7f010027 = 2130772007;
    public static int anim_7f010028 = 2130772008;

    private AnimIds() {
    }
}
