/*
 * Device canvas that applies the static fullScreen flag when constructed and otherwise passes
 * size, visibility and full-screen calls to its superclass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends DeviceCanvas {
    /**
     * Read only by the constructor, so a change affects canvases created afterward.
     */
    public static boolean fullScreen = true;

    public BaseCanvas() {
        this.setFullScreenMode(fullScreen);
    }

    public void paint(Graphics g) {
    }

    public final void setFullScreenMode(boolean fullScreenMode) {
        super.setFullScreenMode(fullScreenMode);
    }

    public final int getHeight() {
        return super.getHeight();
    }

    public final int getWidth() {
        return super.getWidth();
    }

    public void hideNotify() {
        super.hideNotify();
    }

    public void showNotify() {
        super.showNotify();
    }
}
