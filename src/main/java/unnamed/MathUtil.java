package unnamed;

/**
 * Fixed-point helpers with 10 fractional bits (1.0 is 1024). CLDC has no floats, so all of the
 * duel math (aim, sway, grip, distances) goes through these integer functions.
 */
public final class MathUtil {
    private static final int SHIFT = 10;

    /** Whole number to fixed point: scale(3) is 3072. */
    public static int scale(int n) {
        return n << SHIFT;
    }

    /** Fixed point to the nearest whole number: round(1536) is 2. */
    public static int round(int f) {
        return (f + (1 << (SHIFT - 1))) >> SHIFT;
    }

    /** Product of two fixed-point values. */
    public static int mulScaled(int a, int b) {
        return (int) (((long) a * b) >> SHIFT);
    }

    /**
     * Quotient of two fixed-point values. A zero divisor gives 0: Player divides by an aim path
     * that is zero only when the sight already stands on its target, with nothing to cover.
     */
    public static int ratio(int a, int b) {
        if (b == 0) {
            return 0;
        }
        return (int) (((long) a << SHIFT) / b);
    }

    /** Square root of a fixed-point value; a negative argument gives the negated root of its size. */
    public static int sqrt(int f) {
        if (f < 0) {
            return -sqrt(-f);
        }
        long n = (long) f << SHIFT;
        long r = 0;
        long bit = 1L << 40;
        while (bit > n) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (n >= r + bit) {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return (int) r;
    }
}
