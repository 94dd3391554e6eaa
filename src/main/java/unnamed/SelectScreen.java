package unnamed;

import java.util.Vector;

/**
 * Help/Select Screen.
 *
 * Shows help pages with up/down scrolling.
 * Up and down arrow sprites indicate if there is more content above/below.
 */
public final class SelectScreen extends ScrollingTextPanel {

    private byte stage;

    // Layout positions (overridden in the constructor)
    private static int titleY = 20;        // title Y position
    /**
     * Passed to wrapText as the wrapping width.
     */
    private static int listY = 145;        // text wrapping width
    private static int itemsX = 15;        // content X
    private static int hintY = 60;         // content Y
    private static int arrowX = 164;       // arrow X position
    private static int upArrowY = 50;      // up arrow Y
    private static int downArrowY = 178;   // down arrow Y

    public SelectScreen(World display) {
        super(display);
        // itemCount is the highest page index, and cursor selects the page shown.
        this.itemCount = (byte) (GameTexts.helpPages.length - 1);

        ImageBank.ensureImageLoaded(87);
        ImageBank.ensureImageLoaded(88);

        this.setRightLabel(GameTexts.backLabel);
        this.enabled = false;
        this.stage = 0;

        titleY = 70;
        itemsX = 47;
        hintY = 110;
        arrowX = 196;
        upArrowY = 100;
        downArrowY = 228;
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -1 || keyCode == 50) { // UP
            if (this.cursor > 0) this.cursor--;
            // Scrolling skips pages 8 and 9: up onto 9 jumps to 7, and down onto 8 jumps to 10.
            if (this.cursor == 9) {
                this.cursor = 7;
                return;
            }
        } else if (keyCode == -2 || keyCode == 56) { // DOWN
            if (this.cursor < this.itemCount) this.cursor++;
            if (this.cursor == 8) {
                this.cursor = 10;
                return;
            }
        } else if (keyCode == -7) { // SOFT2 - Back
            display.switchScreen(0, 2);
        }
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        // Draw background
        int y = g.height - 220;
        g.setColor(4805708);
        g.fillRect(0, 0, g.width, g.height);
        this.painter.drawSprite(g, 430, 0, y);
        // Screens wider than 176 get a second copy of the sprite to the right.
        if (g.width > 176) {
            this.painter.drawSprite(g, 430, 176, y);
        }

        // Draw title
        this.statusFont.drawStringAligned(g, GameTexts.helpLabel, g.width / 2, titleY, 17);

        // Wrap and draw the help text
        Vector textLines = this.font.wrapText(GameTexts.helpPages[this.cursor], listY);
        this.menuFont.drawLines(g, textLines, itemsX, hintY, this.font.lineHeight);

        // Draw arrows indicating scrollability
        if (this.cursor != 0) {
            this.painter.drawSprite(g, 2, arrowX, upArrowY);
        }
        if (this.cursor != this.itemCount) {
            this.painter.drawSprite(g, 1, arrowX, downArrowY);
        }

        super.paint(g);
    }

    public final void updateTimers(long elapsedMs) {
        // Loading runs over several frames and stops once the screen is enabled.
        if (!this.enabled) {
            super.updateTimers(elapsedMs);
            if (this.stage == 0) {
                this.stage++;
            } else if (this.stage == 1) {
                ImageBank.ensureImageLoaded(430);
                this.stage++;
            } else if (this.stage == 2) {
                this.menuFont = display.loadFont((byte) 2);
                this.statusFont = display.loadFont((byte) 10);
                ImageBank.ensureImageLoaded(2);
                ImageBank.ensureImageLoaded(1);
                this.stage++;
                this.enabled = true;
            }
        }
    }
}
