package unnamed;

import game.GunSlinger;

/**
 * Main menu (screen 0): PLAY, OPTIONS, HELP, ABOUT, SHARE and EXIT.
 *
 * The screens behind OPTIONS (8), HELP (9), ABOUT (10) and SHARE (12) come back here with the
 * cursor on their own item. EXIT asks first and then saves the game and ends the MIDlet.
 */
public final class OptionsScreen extends ScrollingTextPanel {

    private boolean confirmExit; // true while the exit question is shown

    public OptionsScreen(World display) {
        super(display);
        // itemCount is the highest index: six items, in the order of the labels in paint.
        this.itemCount = 5;
        this.setLeftLabel(GameTexts.selectLabel);
        this.setRightLabel(GameTexts.exitMenuLabel);
        this.enabled = false;
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        if (this.confirmExit) {
            if (keyCode == -5 || keyCode == -6 || keyCode == 53) { // YES
                display.saveGame();
                GunSlinger.instance.exit();
            } else if (keyCode == -7) { // NO
                this.showExitQuestion(false);
            }
            return;
        }
        super.handleKey(keyCode);

        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
            switch (this.cursor) {
                case 0:
                    // A player who has not been named yet starts with the practice round.
                    if (display.activePlayer.name.compareTo(GameTexts.strangerLabel) == 0) {
                        display.startSpecialDuel();
                    } else {
                        display.setScreen(17);
                    }
                    break;
                case 1:
                    display.setScreen(8);
                    break;
                case 2:
                    display.setScreen(9);
                    break;
                case 3:
                    display.setScreen(10);
                    break;
                case 4:
                    display.setScreen(12);
                    break;
                case 5:
                    this.showExitQuestion(true);
                    break;
            }
        } else if (keyCode == -7) {
            this.showExitQuestion(true);
        }
    }

    private void showExitQuestion(boolean show) {
        this.confirmExit = show;
        this.setLeftLabel(show ? GameTexts.yesLabel : GameTexts.selectLabel);
        this.setRightLabel(show ? GameTexts.noLabel : GameTexts.exitMenuLabel);
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        this.paintMenuBackdrop(g);

        int y = g.height / 2 - 90;
        this.statusFont.drawStringAligned(g, GameTexts.gameTitle, g.width / 2, y, 17);
        y += 40;

        if (this.confirmExit) {
            this.menuFont.drawLines(g, this.menuFont.wrapText(GameTexts.exitGamePrompt, 150), g.width / 2 - 75, y, this.menuFont.lineHeight);
        } else {
            String[] items = {GameTexts.playLabel, GameTexts.optionsLabel, GameTexts.helpMenuLabel,
                    GameTexts.aboutMenuLabel, GameTexts.shareLabel, GameTexts.exitLabel};
            for (int i = 0; i < items.length; i++) {
                // The highlighted item is drawn in the yellow font.
                GraphicalFont itemFont = i == this.cursor ? this.hintFont : this.menuFont;
                itemFont.drawStringAligned(g, items[i], g.width / 2, y, 17);
                y += itemFont.lineHeight + 4;
            }
        }

        super.paint(g);
    }

    public final void updateTimers(long elapsedMs) {
        super.updateTimers(elapsedMs);
        if (!this.enabled) {
            this.loadMenuScreen();
        }
    }
}
