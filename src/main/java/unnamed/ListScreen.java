/*
 * Shows the credits text, wrapped to wrapWidth, as a paged list under the about title.
 * updateTimers loads fonts and images over four ticks and then sets enabled; until then paint only
 * draws the parent panel. keyPressed moves scrollPos a whole page at a time, and paint draws the
 * pageSize lines starting at scrollPos, with up and down arrows where more text exists.
 */
package unnamed;

import java.util.Vector;

public final class ListScreen extends ScrollingTextPanel {
    private byte stage;
    private static int titleY = 20;
    private static int lineX = 5;
    private static int firstLineY = 50;
    private static int wrapWidth = 165;
    private static int pageSize = 18;
    private static int arrowX = 164;
    private static int upArrowY = 50;
    private static int downArrowY = 178;
    
    public Vector items;
    /**
     * Static, so every ListScreen shares it; the constructor resets it to 0. It only moves in
     * steps of pageSize from 0, so it stays a multiple of 18.
     */
    private static int scrollPos = 0;
    
    public ListScreen(World display) {
        super(display);
        itemCount = 0;
        scrollPos = 0;
        setRightLabel(GameTexts.backLabel);
        enabled = false;
        items = font.wrapText(GameTexts.credits, wrapWidth);
        // These layout values are static, so assigning them here changes them for the whole class,
        // not just this instance.
        titleY = 70;
        lineX = 37;
        firstLineY = 100;
        arrowX = 192;
        upArrowY = 100;
        downArrowY = 228;
    }
    
    public final void release() {
        super.release();
    }
    
    public final void handleKey(final int n) {
    }
    
    public final void keyPressed(final int n) {
        super.handleKey(n);
        if (n == -7) {
            display.switchScreen(0, 3);
        }
        else {
            // Up keys (-1 or 50) go back a page and down keys (-2 or 56) go forward. With 40
            // lines, scrollPos goes 0, 18, 36 and then stops, because 36 >= 40 - 18.
            if (n == -1 || n == 50) {
                if (scrollPos <= 0) {
                    return;
                }
                scrollPos -= pageSize;
            }
            else {
                if (n != -2 && n != 56) {
                    return;
                }
                if (scrollPos >= items.size() - pageSize) {
                    return;
                }
                scrollPos += pageSize;
            }
        }
    }
    
    public final void paint(final Painter graphics) {
        if (!enabled) {
            super.paint(graphics);
            return;
        }
        // Sprite 430 is drawn with its top at height - 220, so on a 220-pixel-tall screen it
        // starts at y 0.
        final int n = graphics.height - 220;
        graphics.setColor(4805708);
        graphics.fillRect(0, 0, graphics.width, graphics.height);
        painter.drawSprite(graphics, 430, 0, n);
        statusFont.drawStringAligned(graphics, GameTexts.aboutLabel, graphics.width / 2, titleY, 17);
        for (int i = scrollPos; i < scrollPos + pageSize; ++i) {
            // The last page may be partial, so indexes past the end are skipped; at scrollPos 36
            // of 40 lines, only four rows are drawn.
            if (i < items.size()) {
                final String text = (String)items.elementAt(i);
                super.menuFont.drawString(graphics, text, lineX, firstLineY + (i - scrollPos) * font.lineHeight);
            }
        }
        if (scrollPos != 0) {
            painter.drawSprite(graphics, 2, arrowX, upArrowY);
        }
        // This is the same test keyPressed uses before paging forward, so the arrow shows exactly
        // when another page can be reached.
        if (scrollPos < items.size() - pageSize) {
            painter.drawSprite(graphics, 1, arrowX, downArrowY);
        }
        super.paint(graphics);
    }
    
    public final void updateTimers(final long n) {
        // Once enabled is set, super.updateTimers is no longer called from here.
        if (!enabled) {
            super.updateTimers(n);
            if (stage == 0) {
                ++stage;
            }
            else if (stage == 1) {
                ImageBank.ensureImageLoaded(430);
                ImageBank.ensureImageLoaded(431);
                ++stage;
            }
            else if (stage == 2) {
                statusFont = display.loadFont((byte)10);
                super.menuFont = display.loadFont((byte)2);
                smallFont = display.loadFont((byte)1);
                ++stage;
            }
            else if (stage == 3) {
                counterFont = display.loadFont((byte)11);
                ImageBank.ensureImageLoaded(2);
                ImageBank.ensureImageLoaded(1);
                ++stage;
                enabled = true;
            }
        }
    }
}
