/*
 * Drives drawing and key input: paint hands each frame to the ScreenManager through a Painter
 * attached to the Graphics, and key events reach the same ScreenManager only while the canvas is
 * active. The active flag is tied to the GameLoop, which hideNotify pauses and showNotify resumes,
 * each only on a change of state. When the canvas is wider than 240 pixels, paint draws a warning
 * instead and pauses the game; the next narrower paint resumes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends BaseCanvas {
    private GameLoop listener;
    private ScreenManager screen;
    private boolean active;
    /**
     * Counts paints; the 101st paint finds 100, resets to 0 and requests garbage collection, so
     * collection runs once every 101 frames.
     */
    public static int frameCounter = 0;
    public static boolean softKeyHeld = false;
    /**
     * True after a warning paint, so the next normal paint knows it must resume the game.
     */
    private boolean horizontalWarningShown = false;

    public MainCanvas(GameLoop listener, ScreenManager screen) {
        this.listener = listener;
        this.screen = screen;
        this.active = true;
    }

    public final void paint(Graphics g) {
        if (getWidth() > 240) {
            int oldX = g.getTranslateX();
            int oldY = g.getTranslateY();
            // Removing the current translation lets the black fill start at the true screen
            // origin; the old translation is put back after drawing.
            g.translate(-oldX, -oldY);
            int c = g.getColor();
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(16777215);
            // Anchor 17 is HCENTER|TOP; the three lines sit a font height plus 2 pixels apart
            // around the vertical middle.
            g.drawString("Horizontal mode is", getWidth() >> 1, (getHeight() >> 1) - g.getFont().getHeight() - 2, 17);
            g.drawString("not supported in", getWidth() >> 1, getHeight() >> 1, 17);
            g.drawString("this application", getWidth() >> 1, (getHeight() >> 1) + g.getFont().getHeight() + 2, 17);
            g.setColor(c);
            g.translate(oldX, oldY);
            this.horizontalWarningShown = true;
            // hideNotify pauses only if still active, so repeated warning paints do not pause
            // twice.
            hideNotify();
            return;
        }
        if (this.horizontalWarningShown) {
            this.horizontalWarningShown = false;
            showNotify();
        }
        if (frameCounter == 100) {
            frameCounter = 0;
            System.gc();
        } else {
            frameCounter++;
        }
        Painter painter = Painter.attach(g);
        this.screen.paint(painter);
    }

    public final void keyPressed(int keyCode) {
        // A press of the left soft key while it is still held (no release in between) is swallowed.
        if (keyCode == -6 && softKeyHeld) {
            softKeyHeld = false;
            return;
        }
        if (keyCode == -6) {
            softKeyHeld = true;
        }
        // Exceptions from the screen are dropped, so a failing key handler does not escape the
        // canvas.
        try {
            if (this.active) {
                this.screen.forwardKeyPressed(keyCode);
            }
        } catch (Exception e) {
        }
        // Every press that gets this far, whether forwarded or not, then holds the calling thread
        // for 10 ms.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == -6) {
            softKeyHeld = false;
        }
        try {
            if (this.active) {
                this.screen.forwardKeyReleased(keyCode);
            }
        } catch (Exception e) {
        }
    }

    public final void hideNotify() {
        // The active check keeps pause and resume strictly alternating, however often the system
        // notifies.
        if (this.active) {
            this.active = false;
            this.listener.pause();
        }
    }

    public final void showNotify() {
        if (!this.active) {
            this.active = true;
            this.listener.resume();
        }
    }
}
