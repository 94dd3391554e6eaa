package unnamed;

import java.util.Vector;

/**
 * Base of the fonts (GraphicalFont, TextFont): measuring and drawing, plus wrapping a text into
 * lines and drawing such lines.
 */
public abstract class TextRenderer {

    public abstract int stringWidth(String s);

    public abstract int lineHeight();

    public abstract void drawString(Painter g, String s, int x, int y);

    public abstract void drawStringAligned(Painter g, String s, int x, int y, int anchor);

    /**
     * Splits the text at each '\n' (an empty part is a blank line) and wraps each part at spaces,
     * so that no line is wider than width. A word wider than width gets a line of its own.
     */
    public Vector wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String part = text.substring(start, end < 0 ? text.length() : end);
            String line = "";
            int pos = 0;
            while (pos < part.length()) {
                int space = part.indexOf(' ', pos);
                String word = part.substring(pos, space < 0 ? part.length() : space);
                pos = space < 0 ? part.length() : space + 1;
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
            }
            lines.addElement(line);
            if (end < 0) {
                return lines;
            }
            start = end + 1;
        }
    }

    /** Draws each line at x, the first at y and each next one spacing lower. */
    public void drawLines(Painter g, Vector lines, int x, int y, int spacing) {
        for (int i = 0; i < lines.size(); i++) {
            drawString(g, (String) lines.elementAt(i), x, y + i * spacing);
        }
    }
}
