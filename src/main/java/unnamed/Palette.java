/*
 * Holds count colors as red, green, blue byte triples, the layout of a PNG PLTE chunk, so
 * ImageLoader can copy them straight in.
 */
package unnamed;

/**
 * Color palette data structure for image palette swapping.
 */
public final class Palette {
    public byte[] colors;
    public int colorCount;

    public Palette(int count) {
        colors = new byte[count * 3];
        colorCount = count;
    }

    public final void setColor(int index, int rgb) {
        int i = index * 3;
        colors[i++] = (byte) ((rgb & 0xFF0000) >> 16);
        colors[i++] = (byte) ((rgb & 0x00FF00) >> 8);
        colors[i] = (byte) ((rgb & 0x0000FF));
    }
}
