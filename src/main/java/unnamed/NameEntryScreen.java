/*
 * Lets the player type a name with multi-tap keys. While disabled, it loads sprites and fonts one
 * step per timer tick. Once enabled, it slides a bar sprite in over maxProgress milliseconds, then
 * draws the prompt box, the text and a blinking caret. Confirming with a trimmed name longer than
 * one character stores it on the active player and switches to screen 3. Key -7 switches to screen
 * 7.
 */
package unnamed;

import java.util.Vector;

// Name-entry part of messaging system
public final class NameEntryScreen extends ScrollingTextPanel {
    // length of the slide-in animation in ms
    private int maxProgress = 500;
    // progress (For animation)
    private long progress;
    
    private String inputText = "";

    /**
     * Counts staged loading: step 0 only advances, steps 1 to 3 load resources, and the fourth
     * tick enables the screen.
     */
    private byte loadStep;

    /**
     * Set to 2000 ms by most keys; when it runs out with text present, the text goes through
     * applyMultiTap with key -4.
     */
    private int idleTimer = 0;
    /**
     * Cycles through 0 to 749 ms, and the caret shows for the upper half of each cycle.
     */
    private int blinkTimer = 0;

    private static int textX = 57;
    private static int textY = 123;

    private static int offsetY = -12;
    private static int barBaseX = 0;
	private static int textWidth = 100;

    private static int listX = 6;
    private static int listY = 20;

    private static int iconX = 2;
    private static int iconY = 8;
    private static int boxX = 119;
    private static int boxY = 63;
    private static int gaugeX = 65;
    private static int gaugeY = 71;

    public NameEntryScreen(World controller) {
        super(controller);
        progress = 0L;
        loadStep = 0;
        enabled = false;
        setLeftLabel(GameTexts.okLabel);
        setRightLabel(GameTexts.backLabel);
        
        // These layout fields are static, so constructing any instance overwrites them for all
        // instances.
        listX = 86;
        listY = 60;
        iconX = 82;
        iconY = 48;
        gaugeX = 145;
        gaugeY = 111;
    }

    public void release() {
        super.release();
    }

    /**
     * Left empty because input arrives through keyPressed, which forwards to the superclass
     * handler itself.
     */
    public void handleKey(int keyCode) {
    }

    public void keyPressed(int keyCode) {
        super.handleKey(keyCode);
        switch(keyCode) {
            case -7: {
                display.setScreen(7);
                return;
            }
            case -6:
            case -5: {
                inputText = inputText.trim();
                // A name must keep at least two characters after trimming; " A " becomes "A" and
                // is rejected, so the screen stays open.
                if(inputText.length() > 1) {
                    display.activePlayer.name = inputText;
                    display.setScreen(3);
                    return;
                }
                break;
            }
            default: {
                inputText = World.applyMultiTap(inputText, keyCode, 7);
                // Keys -4 and -3 change the text without restarting the idle timer.
                if (keyCode != -4 && keyCode != -3) {
                	idleTimer = 2000;
                }
                break;
            }
        }
    }

    public void paint(Painter g) {
        if (!enabled) {
            super.paint(g);
            return;
        }
        int imageY = g.height - 220;
        g.setColor(0x49544C);
        g.fillRect(0, 0, g.width, g.height);
        painter.drawSprite(g, 430, 0, imageY);
        // The full form appears only after the slide-in has finished.
        if(progress == maxProgress) {
        	g.setColor(0xC3C3C3);
            g.fillRoundRect(iconX, iconY, boxX + 1, boxY + 1, 18, 18);
            g.setColor(0xDEDEDE);
            g.drawRoundRect(iconX, iconY, boxX, boxY, 18, 18);

            painter.drawSprite(g, 398, barBaseX, offsetY);
            painter.drawSprite(g, 410, gaugeX, gaugeY);

            Vector question = boldFont.wrapText(GameTexts.namePrompt, textWidth);
            boldFont.drawLines(g, question, listX, listY, boldFont.lineHeight);
            
            statusFont.drawStringAligned(g, inputText, textX, textY, 17);
            // blinking cursor under the end of the text
            if (blinkTimer > 375) {
                // Offsets the caret from textX by half the text width and places it one line below
                // the text.
                int i = statusFont.stringWidth(inputText) / 2;
                statusFont.drawStringAligned(g, "^", textX + i, textY + statusFont.lineHeight, 24);
            }
        }
        if(progress > 0L) {
            // The bar's offset shrinks from 92 to 0; at progress 250 of 500 it is 92 - 46 = 46.
            int i = 92 - (int)(92L * progress / maxProgress);
            painter.drawSprite(g, 398, barBaseX + i, offsetY);
        }
        super.paint(g);
    }

    public void updateTimers(long delta) {
        if (!enabled) {
            super.updateTimers(delta);
            /* Sprite loading */
            if(loadStep == 0) {
                loadStep++;
            } else if(loadStep == 1) {
                ImageBank.ensureImageLoaded(398);
                ImageBank.ensureImageLoaded(410);
                loadStep++;
            } else if(loadStep == 2) {
                ImageBank.ensureImageLoaded(430);
                loadStep++;
            } else if (loadStep == 3) {
                boldFont = display.loadFont((byte) 5);
                statusFont = display.loadFont((byte) 10);
                loadStep++;
                enabled = true;
            }
            return;
        }
        // Progress is clamped at maxProgress so the equality test in paint can become true.
        progress += delta;
        if(progress > maxProgress) {
            progress = maxProgress;
        }
        if(idleTimer > 0) {
            idleTimer = (int)((long)idleTimer - delta);
            if(idleTimer <= 0 && inputText.length() > 0) {
                inputText = World.applyMultiTap(inputText, -4, 7);
            }
        }
        blinkTimer = (int)((long)blinkTimer + delta);
        if(blinkTimer >= 750) {
            // Subtracting keeps the overshoot; for example 740 + 20 = 760 wraps to 10.
            blinkTimer -= 750;
        }
    }
}
