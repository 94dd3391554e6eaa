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

    public static boolean isNotSupported() {
        return false;
    }

    public static byte[] emptyByteArray() {
        return null;
    }
}
