/*
 * Shows a town menu with four entries (saloon, clothing shop, gun shop, practice) and a two-entry
 * practice sub-menu, and the mode field switches between them. The constructor picks the starting
 * menu. updateTimers then loads fonts and images, one stage per call, and sets enabled at the end;
 * until then paint only delegates to the base panel. keyPressed turns the select codes into screen
 * changes or practice duels on the World, and -7 steps back one level. The World's
 * returnToPractice flag carries the choice across a duel, so the screen reopens on the practice
 * sub-menu afterwards.
 */
package unnamed;

/**
 * Multiple choice screen.
 *
 * Used for selecting between locations, shopping, practice.
 */
public final class ConfirmScreen extends ScrollingTextPanel {

    /**
     * Static, so every instance shares it; the constructor resets it to 0, and paint passes it to
     * drawScenery as the background offset.
     */
    private static int scrollY = -12;
    private int titleY = 112;

    private long elapsed; // cumulative elapsed time
    private int stage = 0;   // loading step, 1 loads fonts, 2-4 load images
    private int mode = 0;    // 0=location menu, 1=practice menu

    public ConfirmScreen(World display) {
        super(display);
        this.elapsed = 0L;

        // Set up choices
        if (display.previousScreenId == 2 && display.returnToPractice) {
            // Coming back from screen 2 with the flag set reopens the practice sub-menu; the flag
            // is cleared so a later visit starts on the location menu.
            this.mode = 1;
            // itemCount matches the highest cursor value that the key switch and paint handle: 1
            // for the two practice entries here, 3 for the four location entries below.
            this.itemCount = 1;
            display.returnToPractice = false;
        } else {
            this.mode = 0;
            this.itemCount = 3;
        }

        this.setLeftLabel(GameTexts.selectLabel);
        this.setRightLabel(GameTexts.backLabel);
        this.enabled = false;
        this.showStringResource(20, 337);

        scrollY = 0;
        // titleY is an instance field starting at 112, so the frame is drawn at y = 115.
        titleY += 3;
    }

    public final void release() {
        super.release();
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        // While the base panel holds content, keys go only to it and no menu action runs.
        if (this.hasContent()) {
            super.handleKey(keyCode);
            return;
        }
        // This calls the base handler directly, because the local handleKey override is empty; the
        // menu then reacts to the same key.
        super.handleKey(keyCode);

        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
            switch (this.cursor) {
                case 0:
                    if (this.mode == 0) {
                        // compareTo of 0 means the player's name equals the stranger
                        // label.
                        if (display.activePlayer.name.compareTo(GameTexts.strangerLabel) == 0) {
                            display.setScreen(14);
                        } else {
                            display.setScreen(3);
                        }
                    } else if (this.mode == 1) {
                        // returnToPractice is set before each practice duel so this screen reopens in the
                        // practice sub-menu afterwards.
                        display.returnToPractice = true;
                        display.startTrickDuel();
                    }
                    break;
                case 1:
                    if (this.mode == 0) {
                        display.setScreen(4);
                    } else if (this.mode == 1) {
                        display.returnToPractice = true;
                        display.startBonusDuel();
                    }
                    break;
                case 2:
                    if (this.mode == 0) {
                        display.setScreen(5);
                    }
                    break;
                // Choosing Practice swaps to the sub-menu in place, without a screen change, and
                // puts the cursor on its first entry.
                case 3:
                    if (this.mode == 0) {
                        this.mode = 1;
                        this.itemCount = 1;
                        this.cursor = 0;
                    }
                    break;
            }
            return;
        }

        // In the practice sub-menu, -7 returns to the location menu with the cursor on Practice
        // (index 3), the entry that opened it; in the location menu it leaves for screen 0.
        if (keyCode == -7) {
            if (this.mode == 0) {
                display.setScreen(0);
                return;
            }
            if (this.mode == 1) {
                this.mode = 0;
                this.itemCount = 3;
                this.cursor = 3;
            }
        }
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        // Draw background via display HUD
        display.drawScenery(g, 0, scrollY);

        // Draw menu panel frame
        int x = 0;
        int width = g.width;
        int y = titleY;
        int height = 70;

        // The frame is at most 176 pixels wide and is centered: on a 240-wide canvas x = (240 -
        // 176) / 2 = 32, while a narrower canvas gets a frame spanning its full width.
        if (width > 176) {
            x = (width - 176) / 2;
            width = 176;
        }
        display.drawFrame(g, x, y, x + width, y + height);

        // Draw menu options
        y = titleY + 14;
        TextRenderer menuFont;

        if (this.mode == 0) {
            // Main location menu
            menuFont = this.cursor == 0 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.saloonLabel, g.width / 2, y, 17);
            y += menuFont.lineHeight();

            menuFont = this.cursor == 1 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.clothingShopTitle, g.width / 2, y, 17);
            y += menuFont.lineHeight();

            menuFont = this.cursor == 2 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.gunShopLabel, g.width / 2, y, 17);
            y += menuFont.lineHeight();

            menuFont = this.cursor == 3 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.practiceLabel, g.width / 2, y, 17);
            menuFont.lineHeight();
        } else if (this.mode == 1) {
            // Practice sub-menu
            TextRenderer flavorFont = this.footerFont;
            // The prompt sits 3 pixels above the first row, and a 5-pixel gap follows it before
            // the two choices.
            flavorFont.drawStringAligned(g, GameTexts.practiceWhatPrompt, g.width / 2, y - 3, 17);
            y += flavorFont.lineHeight() + 5;

            menuFont = this.cursor == 0 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.drawingLabel, g.width / 2, y, 17);
            y += menuFont.lineHeight();

            menuFont = this.cursor == 1 ? this.italicFont : this.boldFont;
            menuFont.drawStringAligned(g, GameTexts.accuracyLabel, g.width / 2, y, 17);
            menuFont.lineHeight();
        }

        super.paint(g);
    }

    public final void updateTimers(long elapsedMs) {
        super.updateTimers(elapsedMs);

        // Stage 0 only advances, so the first call after construction loads nothing and the
        // loading starts on the next call.
        if (this.stage == 0) {
            this.stage++;
        } else if (this.stage == 1) {
            this.boldFont = display.loadFont((byte) 5);
            this.italicFont = display.loadFont((byte) 8);
            this.footerFont = display.loadFont((byte) 9);
            this.stage++;
        } else if (this.stage == 2) {
            ImageBank.ensureImageLoaded(434);
            this.stage++;
        } else if (this.stage == 3) {
            ImageBank.ensureImageLoaded(435);
            ImageBank.ensureImageLoaded(81);
            ImageBank.ensureImageLoaded(82);
            ImageBank.ensureImageLoaded(83);
            ImageBank.ensureImageLoaded(84);
            this.stage++;
        } else if (this.stage == 4) {
            ImageBank.ensureImageLoaded(34);
            ImageBank.ensureImageLoaded(35);
            ImageBank.ensureImageLoaded(36);
            ImageBank.ensureImageLoaded(429);
            this.stage++;
            // paint draws the menu only from this point, once all three fonts and every image have
            // been requested; before that it falls through to the base panel.
            this.enabled = true;
        }

        // Time is added on every call, loading stages included, and is also forwarded to the World
        // clock.
        this.elapsed += elapsedMs;
        display.advanceClock(elapsedMs);
    }
}
