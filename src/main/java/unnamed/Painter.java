/*
 * Holds one shared drawing target that forwards drawing calls to a
 * javax.microedition.lcdui.Graphics. The single instance is built when the class loads, and attach
 * swaps in a Graphics and returns that same instance. Every draw method dereferences graphics, so
 * attach must run before any of them. width and height are public and only read here, by fillAll,
 * so the caller sets them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared drawing target that wraps javax.microedition.lcdui.Graphics.
 */
public final class Painter
{
    /**
     * Created once in the static block, so getInstance never returns null, and attach reuses this
     * object rather than making a new one.
     */
    private static Painter instance;
    static {
        instance = new Painter();
    }
    public Graphics graphics;
    public int width;
    public int height;

    public static Painter getInstance()
    {
        return instance;
    }

    public static Painter attach(Graphics g)
    {
        instance.setGraphics(g);
        return instance;
    }

    private void setGraphics(Graphics g)
    {
        this.graphics = g;
        GraphicsFactory.create(this.graphics);
    }


    /**
     * Covers the area from the origin to width by height with the current color; while both are
     * still 0, nothing is filled.
     */
    public final void fillAll()
    {
        graphics.fillRect(0, 0, width, height);
    }

    public final void drawImage(Image img, int x, int y)
    {
        // Unlike drawImageAnchored, this has no null check, and MIDP Graphics throws
        // NullPointerException for a null image.
        graphics.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * A null image is skipped, so it draws nothing instead of throwing.
     */
    public final void drawImageAnchored(Image img, int x, int y, int anchor)
    {
        if (img != null) {
            graphics.drawImage(img, x, y, anchor);
        }
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h)
    {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        graphics.drawRoundRect(x, y, w, h, aw, ah);
    }

    public final void fillRect(int x, int y, int w, int h)
    {
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        graphics.fillRoundRect(x, y, w, h, aw, ah);
    }

    public final int getClipHeight()
    {
        return graphics.getClipHeight();
    }

    public final int getClipWidth()
    {
        return graphics.getClipWidth();
    }

    public final void setClip(int x, int y, int w, int h)
    {
        graphics.setClip(x, y, w, h);
    }

    public final void setColor(int rgb)
    {
        graphics.setColor(rgb);
    }


}
