/*
 * Steps a linear congruential seed on each nextInt and returns seed / 65536 % 32768 after taking
 * the seed's absolute value.
 */
package unnamed;

/**
 * Linear congruential PRNG.
 */
public final class SeededRandom {
    private int seed = 0;

    public final void setSeed(int s) {
        seed = Math.abs(s);
    }

    public final int nextInt() {
        seed = 0x41C64E6D * seed + 12345;
        seed = Math.abs(seed);
        return seed / 65536 % 32768;
    }
}
