/*
 * Returns sine and cosine for whole degrees as integers, read from a table that covers only 0 to
 * 45 degrees. lookup first brings any angle into 0 to 359 and then folds it into the first
 * quadrant with a sign. Angles above 45 are then mirrored onto the other row, since sin(d) equals
 * cos(90 - d).
 */
package unnamed;

/**
 * Trigonometric lookup table (sine/cosine).
 */
public final class TrigTable {
    /**
     * Row 0 holds sine and row 1 cosine, for whole degrees 0 to 45 (46 entries each). Each value
     * is MathUtil.scale applied to a thousandth, divided by 1000.
     */
    private static final int[][] sinTable = {
        {MathUtil.scale(0) / 1000, MathUtil.scale(17) / 1000, MathUtil.scale(35) / 1000, MathUtil.scale(52) / 1000, MathUtil.scale(70) / 1000, MathUtil.scale(87) / 1000, MathUtil.scale(105) / 1000, MathUtil.scale(122) / 1000, MathUtil.scale(139) / 1000, MathUtil.scale(156) / 1000, MathUtil.scale(173) / 1000, MathUtil.scale(191) / 1000, MathUtil.scale(208) / 1000, MathUtil.scale(225) / 1000, MathUtil.scale(242) / 1000, MathUtil.scale(258) / 1000, MathUtil.scale(276) / 1000, MathUtil.scale(292) / 1000, MathUtil.scale(309) / 1000, MathUtil.scale(326) / 1000, MathUtil.scale(342) / 1000, MathUtil.scale(358) / 1000, MathUtil.scale(375) / 1000, MathUtil.scale(391) / 1000, MathUtil.scale(407) / 1000, MathUtil.scale(422) / 1000, MathUtil.scale(438) / 1000, MathUtil.scale(454) / 1000, MathUtil.scale(469) / 1000, MathUtil.scale(485) / 1000, MathUtil.scale(500) / 1000, MathUtil.scale(515) / 1000, MathUtil.scale(530) / 1000, MathUtil.scale(545) / 1000, MathUtil.scale(559) / 1000, MathUtil.scale(573) / 1000, MathUtil.scale(588) / 1000, MathUtil.scale(602) / 1000, MathUtil.scale(616) / 1000, MathUtil.scale(629) / 1000, MathUtil.scale(642) / 1000, MathUtil.scale(656) / 1000, MathUtil.scale(669) / 1000, MathUtil.scale(682) / 1000, MathUtil.scale(695) / 1000, MathUtil.scale(707) / 1000},
        {MathUtil.scale(1000) / 1000, MathUtil.scale(1000) / 1000, MathUtil.scale(999) / 1000, MathUtil.scale(999) / 1000, MathUtil.scale(998) / 1000, MathUtil.scale(996) / 1000, MathUtil.scale(995) / 1000, MathUtil.scale(993) / 1000, MathUtil.scale(990) / 1000, MathUtil.scale(988) / 1000, MathUtil.scale(985) / 1000, MathUtil.scale(982) / 1000, MathUtil.scale(978) / 1000, MathUtil.scale(974) / 1000, MathUtil.scale(970) / 1000, MathUtil.scale(965) / 1000, MathUtil.scale(961) / 1000, MathUtil.scale(956) / 1000, MathUtil.scale(951) / 1000, MathUtil.scale(946) / 1000, MathUtil.scale(940) / 1000, MathUtil.scale(934) / 1000, MathUtil.scale(927) / 1000, MathUtil.scale(921) / 1000, MathUtil.scale(914) / 1000, MathUtil.scale(906) / 1000, MathUtil.scale(899) / 1000, MathUtil.scale(891) / 1000, MathUtil.scale(883) / 1000, MathUtil.scale(875) / 1000, MathUtil.scale(866) / 1000, MathUtil.scale(857) / 1000, MathUtil.scale(848) / 1000, MathUtil.scale(839) / 1000, MathUtil.scale(829) / 1000, MathUtil.scale(819) / 1000, MathUtil.scale(809) / 1000, MathUtil.scale(799) / 1000, MathUtil.scale(788) / 1000, MathUtil.scale(777) / 1000, MathUtil.scale(766) / 1000, MathUtil.scale(755) / 1000, MathUtil.scale(742) / 1000, MathUtil.scale(731) / 1000, MathUtil.scale(719) / 1000, MathUtil.scale(707) / 1000}
    };

    public static int sin(int deg) {
        return lookup((byte) 0, deg);
    }

    public static int cos(int deg) {
        return lookup((byte) 1, deg);
    }

    private static int lookup(byte which, int deg) {
        int sign = 1;
        while (deg >= 360) deg -= 360;
        while (deg < 0) deg += 360;
        // Sine: 180 to 359 is the negated 0 to 179 range, and 91 to 179 reads the cosine of deg -
        // 90. Example: sin(200) gives sign -1 and deg 20, while sin(120) becomes cos(30).
        if (which == 0) { // sin
            if (deg >= 180) {
                sign = -1;
                deg -= 180;
            }
            if (deg > 90) {
                deg -= 90;
                which = 1;
            }
        } else if (which == 1) { // cos
            // Cosine: 271 to 359 moves down by 180 with the sign negated, landing in 91 to 179,
            // where the third check flips the sign back. Example: cos(300) goes to 120, then to
            // sin(30) with sign +1.
            if (deg > 270 && deg <= 360) {
                sign = -1;
                deg -= 180;
            }
            // Example: cos(200) becomes -cos(20).
            if (deg > 180 && deg <= 270) {
                sign *= -1;
                deg -= 180;
            }
            if (deg > 90 && deg <= 180) {
                sign *= -1;
                deg -= 90;
                which = 0;
            }
        }
        // Angles above 45 swap rows: sin(60) reads the cosine at 30, and sin(90) reads the cosine
        // at 0, which is row 1, index 0.
        if (deg > 45) {
            which = (byte) (which == 0 ? 1 : 0);
            deg = 90 - deg;
        }
        // deg is 0 to 45 here, which stays within the 46-entry rows.
        return sign * sinTable[which][Math.abs(deg)];
    }
}
