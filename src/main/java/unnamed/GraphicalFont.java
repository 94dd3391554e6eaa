/*
 * Draws text from one bitmap strip that holds every glyph side by side, using a per-character
 * advance (the glyph's drawn width) and offset (its x position in the strip) read from a stored
 * record. Both constructors load the strip, take the line height from its height, fill the two
 * 128-entry tables for ASCII and copy the upper-case entries onto lower-case; the second
 * constructor recolors the strip through a palette first. Drawing clips to one glyph cell at a
 * time and draws the whole strip shifted left by that glyph's offset, so only that glyph shows.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Graphical (bitmap spritesheet) font renderer.
 */
public final class GraphicalFont extends TextRenderer {

    private Image image;
    public int lineHeight;
    private short[] advances;
    private short[] offsets;


    /** Simple string draw. */
    private void drawStringPlain(Painter g, String s, int x, int y) {
        drawTextLayout(g, s, x, y, 0);
    }

    /** Get string width. */
    public final int stringWidth(String s) {
        return computeWidth(s);
    }

    /** Draw string with alignment. */
    public final void drawStringAligned(Painter g, String s, int x, int y, int anchor) {
        // Strings ending in "TOURNAMENT WINNER" are drawn 50 pixels lower than requested; every
        // other string keeps the given y.
        if (s.endsWith("TOURNAMENT WINNER")) y += 50;
        drawTextLayout(g, s, x, y, anchor);
    }

    /** Get line height. */
    public final int lineHeight() {
        return lineHeight;
    }

    /** Draw a string without alignment. */
    public final void drawString(Painter g, String s, int x, int y) {
        drawStringPlain(g, s, x, y);
    }

    /** Load font from PNG spritesheet + width table. */
    public GraphicalFont(String imagePath, String widthData) {
        super();
        try {
            this.advances = new short[128];
            this.offsets = new short[128];
            RecordStorage rms = new RecordStorage();
            this.image = ImageLoader.loadImage(imagePath);
            if (this.image == null) {
                System.out.println("GraphicalFont: Error loading image " + imagePath);
                return;
            }
            // Every glyph cell uses the full strip height, so the image height is the line height.
            this.lineHeight = this.image.getHeight();
            DataReader reader = rms.loadRecord(widthData);
            // The record starts with an entry count, followed by one advance/offset pair per
            // character code starting from 0; a count above 128 runs past the arrays and ends in
            // the catch block.
            short count = reader.readShort();
            for (int i = 0; i < count; i++) {
                this.advances[i] = reader.readShort();
                this.offsets[i] = reader.readShort();
            }
            // Lower-case letters reuse the upper-case glyphs
            for (int i = 65, j = 97; j < 123; j++, i++) {
                // Codes 97 to 122 take the entries of 65 to 90, so 'a' draws exactly like 'A'.
                this.advances[j] = this.advances[i];
                this.offsets[j] = this.offsets[i];
            }
        } catch (Exception ex) {
            System.out.println("Error creating Graphical Font");
            ex.printStackTrace();
        }
    }

    /** Load font with palette recoloring. */
    public GraphicalFont(String imagePath, String widthData, int replacementColor) {
        super();
        // A replacement color of 0 for the bold font loads a separate black image file instead of
        // recoloring the usual one.
        if ("/bold_font.png".equals(imagePath) && replacementColor == 0) {
            imagePath = "/bold_font_black.png";
        }
        try {
            this.advances = new short[128];
            this.offsets = new short[128];
            RecordStorage rms = new RecordStorage();

            // The palette has 16 entries, and all of them are written into the image's palette:
            // entry 0 gets the fixed color, entry 1 gets the replacement, and entries 2 to 15 stay
            // zero bytes.
            Palette palette = new Palette(16);
            palette.setColor(0, 16777215);
            palette.setColor(1, replacementColor);

            try {
                this.image = ImageLoader.loadImageWithPalette(rms, imagePath, true, palette);
            } catch (Exception ex) {
                this.image = null;
            }
            // Falls back to the image without recoloring when the palette load throws or returns
            // null; if that load also returns null, getHeight throws and the catch below reports
            // it, leaving the tables unfilled.
            if (this.image == null) {
                this.image = ImageLoader.loadImage(imagePath);
            }
            this.lineHeight = this.image.getHeight();

            DataReader reader = rms.loadRecord(widthData);
            short count = reader.readShort();
            for (int i = 0; i < count; i++) {
                this.advances[i] = reader.readShort();
                this.offsets[i] = reader.readShort();
            }
            // Lower-case letters reuse the upper-case glyphs
            for (int i = 65, j = 97; j < 123; j++, i++) {
                this.advances[j] = this.advances[i];
                this.offsets[j] = this.offsets[i];
            }
        } catch (Exception ex) {
            System.out.println("Error creating colored Graphical Font: " + ex.getMessage());
        }
    }

    /** Compute the width of a string in pixels. */
    private int computeWidth(String s) {
        if (s == null) return 0;
        int width = 0;
        int length = s.length();
        char[] chars = s.toCharArray();
        for (int i = 0; i < length; i++) {
            if (chars[i] < 128) {
                // Characters with offset -1 have no glyph and count as the width of 'A' (code 65);
                // codes 128 and above add nothing.
                width += this.offsets[chars[i]] != -1 ? this.advances[chars[i]] : this.advances[65];
            }
        }
        return width;
    }

    /** Draw text with alignment from the spritesheet. */
    private void drawTextLayout(Painter g, String s, int x, int y, int anchor) {
        try {
            int imgHeight = this.image.getHeight();
            char[] chars = s.toCharArray();
            if (anchor != 0) {
                // Anchor bits: 1 centers on x, 8 right-aligns, 2 centers on y and 32
                // bottom-aligns; other bits are ignored, so anchor 17 centers horizontally and
                // keeps y as the top. Example: a 40-pixel-wide string at x = 88 with anchor 17
                // starts at 68.
                if ((anchor & 1) != 0) x -= computeWidth(s) >> 1;
                else if ((anchor & 8) != 0) x -= computeWidth(s);
                if ((anchor & 2) != 0) y -= imgHeight >> 1;
                else if ((anchor & 32) != 0) y -= imgHeight;
            }
            int charCount = s.length();
            int i = 0;
            while (charCount > 0) {
                if (chars[i] < 128) {
                    if (this.offsets[chars[i]] != -1) {
                        // The clip limits drawing to this glyph's cell, and drawing the strip at x
                        // - offset puts the glyph's column at x.
                        g.setClip(x, y, this.advances[chars[i]], imgHeight);
                        g.drawImage(this.image, x - this.offsets[chars[i]], y);
                        x += this.advances[chars[i]];
                    } else {
                        x += this.advances[65];
                    }
                }
                i++;
                charCount--;
            }
            // Resets the clip to the full canvas so that later drawing is not cut to the last
            // glyph's cell.
            g.setClip(0, 0, g.width, g.height);
        } catch (Exception ex) {
            // silently fail
        }
    }
}
