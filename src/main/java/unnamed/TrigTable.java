package unnamed;

/**
 * Trigonometric lookup table (sine/cosine).
 */
public final class TrigTable {
    /**
     * Row 0 holds sine and row 1 cosine, for whole degrees 0 to 45 (46 entries each). Each value
     * is FixedPoint.scaled applied to a thousandth, divided by 1000.
     */
    private static final int[][] sinTable = {
        {FixedPoint.scaled(0) / 1000, FixedPoint.scaled(17) / 1000, FixedPoint.scaled(35) / 1000, FixedPoint.scaled(52) / 1000, FixedPoint.scaled(70) / 1000, FixedPoint.scaled(87) / 1000, FixedPoint.scaled(105) / 1000, FixedPoint.scaled(122) / 1000, FixedPoint.scaled(139) / 1000, FixedPoint.scaled(156) / 1000, FixedPoint.scaled(173) / 1000, FixedPoint.scaled(191) / 1000, FixedPoint.scaled(208) / 1000, FixedPoint.scaled(225) / 1000, FixedPoint.scaled(242) / 1000, FixedPoint.scaled(258) / 1000, FixedPoint.scaled(276) / 1000, FixedPoint.scaled(292) / 1000, FixedPoint.scaled(309) / 1000, FixedPoint.scaled(326) / 1000, FixedPoint.scaled(342) / 1000, FixedPoint.scaled(358) / 1000, FixedPoint.scaled(375) / 1000, FixedPoint.scaled(391) / 1000, FixedPoint.scaled(407) / 1000, FixedPoint.scaled(422) / 1000, FixedPoint.scaled(438) / 1000, FixedPoint.scaled(454) / 1000, FixedPoint.scaled(469) / 1000, FixedPoint.scaled(485) / 1000, FixedPoint.scaled(500) / 1000, FixedPoint.scaled(515) / 1000, FixedPoint.scaled(530) / 1000, FixedPoint.scaled(545) / 1000, FixedPoint.scaled(559) / 1000, FixedPoint.scaled(573) / 1000, FixedPoint.scaled(588) / 1000, FixedPoint.scaled(602) / 1000, FixedPoint.scaled(616) / 1000, FixedPoint.scaled(629) / 1000, FixedPoint.scaled(642) / 1000, FixedPoint.scaled(656) / 1000, FixedPoint.scaled(669) / 1000, FixedPoint.scaled(682) / 1000, FixedPoint.scaled(695) / 1000, FixedPoint.scaled(707) / 1000},
        {FixedPoint.scaled(1000) / 1000, FixedPoint.scaled(1000) / 1000, FixedPoint.scaled(999) / 1000, FixedPoint.scaled(999) / 1000, FixedPoint.scaled(998) / 1000, FixedPoint.scaled(996) / 1000, FixedPoint.scaled(995) / 1000, FixedPoint.scaled(993) / 1000, FixedPoint.scaled(990) / 1000, FixedPoint.scaled(988) / 1000, FixedPoint.scaled(985) / 1000, FixedPoint.scaled(982) / 1000, FixedPoint.scaled(978) / 1000, FixedPoint.scaled(974) / 1000, FixedPoint.scaled(970) / 1000, FixedPoint.scaled(965) / 1000, FixedPoint.scaled(961) / 1000, FixedPoint.scaled(956) / 1000, FixedPoint.scaled(951) / 1000, FixedPoint.scaled(946) / 1000, FixedPoint.scaled(940) / 1000, FixedPoint.scaled(934) / 1000, FixedPoint.scaled(927) / 1000, FixedPoint.scaled(921) / 1000, FixedPoint.scaled(914) / 1000, FixedPoint.scaled(906) / 1000, FixedPoint.scaled(899) / 1000, FixedPoint.scaled(891) / 1000, FixedPoint.scaled(883) / 1000, FixedPoint.scaled(875) / 1000, FixedPoint.scaled(866) / 1000, FixedPoint.scaled(857) / 1000, FixedPoint.scaled(848) / 1000, FixedPoint.scaled(839) / 1000, FixedPoint.scaled(829) / 1000, FixedPoint.scaled(819) / 1000, FixedPoint.scaled(809) / 1000, FixedPoint.scaled(799) / 1000, FixedPoint.scaled(788) / 1000, FixedPoint.scaled(777) / 1000, FixedPoint.scaled(766) / 1000, FixedPoint.scaled(755) / 1000, FixedPoint.scaled(742) / 1000, FixedPoint.scaled(731) / 1000, FixedPoint.scaled(719) / 1000, FixedPoint.scaled(707) / 1000}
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
        if (which == 0) { // sin
            // Fold into 0..180 and negate. For example, sin(200) = -sin(20).
            if (deg >= 180) {
                sign = -1;
                deg -= 180;
            }
            // Above 90, use the cosine row: sin(120) = cos(30).
            if (deg > 90) {
                deg -= 90;
                which = 1;
            }
        } else if (which == 1) { // cos
            // Example: cos(300) becomes sign -1 and 120 here, then sign +1 and sin(30) in the
            // 90..180 step, giving +0.5.
            if (deg > 270 && deg <= 360) {
                sign = -1;
                deg -= 180;
            }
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
        // Only 0 to 45 are stored. Larger angles use the other row with the complement, for
        // example sin(60) = cos(30).
        if (deg > 45) {
            which = (byte) (which == 0 ? 1 : 0);
            deg = 90 - deg;
        }
        deg /= 1;
        return sign * sinTable[which][Math.abs(deg)];
    }
}
