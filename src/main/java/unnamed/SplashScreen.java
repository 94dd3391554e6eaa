package unnamed;

/**
 * Splash screen (screen 18), the first screen World opens.
 *
 * Shows the game title and asks whether to enable sounds. YES turns sound on and preloads the
 * sounds, NO leaves it off; either way the main menu (screen 0) follows.
 */
public final class SplashScreen extends ScrollingTextPanel {

    public SplashScreen(World display) {
        super(display);
        this.setLeftLabel(GameTexts.yesLabel);
        this.setRightLabel(GameTexts.noLabel);
        this.enabled = false;
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -5 || keyCode == -6 || keyCode == 53) { // YES
            display.soundEnabled = true;
            display.loadSounds();
            display.setScreen(0);
        } else if (keyCode == -7) { // NO
            display.soundEnabled = false;
            display.setScreen(0);
        }
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        this.paintMenuBackdrop(g);

        this.statusFont.drawStringAligned(g, GameTexts.gameTitle, g.width / 2, g.height / 2 - 30, 17);
        this.menuFont.drawStringAligned(g, GameTexts.enableSoundsPrompt, g.width / 2, g.height / 2 + 10, 17);

        super.paint(g);
    }

    public final void updateTimers(long elapsedMs) {
        super.updateTimers(elapsedMs);
        if (!this.enabled) {
            this.loadMenuScreen();
        }
    }
}
