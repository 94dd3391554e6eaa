package unnamed;

/**
 * Options screen (screen 8): sound on/off, tourney betting on/off, reset help text and reset
 * player (after a question). Every change is saved at once with the rest of the save record.
 * BACK returns to the main menu with OPTIONS highlighted.
 */
public final class SettingsScreen extends ScrollingTextPanel {

    private boolean confirmReset; // true while the reset player question is shown

    public SettingsScreen(World display) {
        super(display);
        // itemCount is the highest index: sound, tourney betting, reset help text, reset player.
        this.itemCount = 3;
        this.setLeftLabel(GameTexts.selectLabel);
        this.setRightLabel(GameTexts.backLabel);
        this.enabled = false;
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        // While the base panel still has content, keys go only to it.
        if (this.hasContent()) {
            super.handleKey(keyCode);
            return;
        }
        if (this.confirmReset) {
            if (keyCode == -5 || keyCode == -6 || keyCode == 53) { // YES
                display.reset();
                display.saveGame();
                this.showResetQuestion(false);
                this.setText(GameTexts.newLifeQuote, 337);
            } else if (keyCode == -7) { // NO
                this.showResetQuestion(false);
            }
            return;
        }
        super.handleKey(keyCode);

        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
            switch (this.cursor) {
                case 0:
                    display.soundEnabled = !display.soundEnabled;
                    display.saveGame();
                    break;
                case 1:
                    // TourneyScreen skips the wager menu while this is off.
                    display.bettingEnabled = !display.bettingEnabled;
                    display.saveGame();
                    break;
                case 2:
                    // The tips are shown once each; clearing their flags shows them again.
                    display.activePlayer.tipsShown = 0;
                    display.saveGame();
                    this.setText(GameTexts.listenQuote, 337);
                    break;
                case 3:
                    this.showResetQuestion(true);
                    break;
            }
        } else if (keyCode == -7) {
            display.switchScreen(0, 1);
        }
    }

    private void showResetQuestion(boolean show) {
        this.confirmReset = show;
        this.setLeftLabel(show ? GameTexts.yesLabel : GameTexts.selectLabel);
        this.setRightLabel(show ? GameTexts.noLabel : GameTexts.backLabel);
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        this.paintMenuBackdrop(g);

        int y = g.height / 2 - 90;
        this.statusFont.drawStringAligned(g, GameTexts.optionsTitle, g.width / 2, y, 17);
        y += 40;

        if (this.confirmReset) {
            this.menuFont.drawLines(g, this.menuFont.wrapText(GameTexts.resetPlayerPrompt, 150), g.width / 2 - 75, y, this.menuFont.lineHeight);
        } else {
            String[] items = {GameTexts.soundLabel, GameTexts.tourneyBettingLabel, GameTexts.resetHelpLabel,
                    GameTexts.resetPlayerLabel};
            for (int i = 0; i < items.length; i++) {
                // The highlighted item is drawn in the yellow font.
                GraphicalFont itemFont = i == this.cursor ? this.hintFont : this.menuFont;
                itemFont.drawString(g, items[i], g.width / 2 - 80, y);
                if (i < 2) {
                    boolean on = i == 0 ? display.soundEnabled : display.bettingEnabled;
                    itemFont.drawStringAligned(g, on ? GameTexts.onLabel : GameTexts.offLabel, g.width / 2 + 80, y, 24);
                }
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
