package unnamed;

import java.util.Vector;

/**
 * Fixed default values. Each list factory returns a new Vector on every call, so callers never
 * share one.
 */
public final class Defaults {
    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static Vector newLineList() {
        return new Vector();
    }

    public static String emptyString() {
        return "";
    }

    public static String emptyText() {
        return "";
    }

    public static Vector newItemList() {
        return new Vector();
    }

    public static int getDefaultSize() {
        return 32;
    }

    /** True while a link to another phone is up, for a two-player duel; here it never is. */
    public static boolean isLinked() {
        return false;
    }

    /** The next packet received over the link, or null while none has come. */
    public static byte[] pollPacket() {
        return null;
    }
}
