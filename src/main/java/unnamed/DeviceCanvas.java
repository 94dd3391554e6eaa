/*
 * Gives a Canvas subclass whose paint draws nothing and whose other overrides only call the Canvas
 * versions; keyRepeated is final, so subclasses keep the default behaviour for repeats.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DeviceCanvas extends Canvas {
    /**
     * Empty, so the screen is drawn only by subclasses that override paint.
     */
    public void paint(Graphics g) {
    }

    public int getWidth() {
        return super.getWidth();
    }

    public void hideNotify() {
        super.hideNotify();
    }

    public void showNotify() {
        super.showNotify();
    }

    public void keyPressed(int keycode) {
        super.keyPressed(keycode);
    }

    public void keyReleased(int keycode) {
        super.keyReleased(keycode);
    }

    public final void keyRepeated(int keycode) {
        super.keyRepeated(keycode);
    }

    public void setFullScreenMode(boolean sh) {
        super.setFullScreenMode(sh);
    }

    public int getHeight() {
        return super.getHeight();
    }
}
