/*
 * Drives a bottom-of-screen text box that shows wrapped messages five lines at a time beside a
 * sliding image, plus soft-key labels and a cursor over a scrolling list. setText or
 * showStringResource loads the text and starts a state machine that updateTimers steps on 300 ms
 * timers (image slides in, panel opens, text shows, panel closes, image slides out, idle), while
 * paint draws whatever the current state calls for. handleKey pages the text while hasContent
 * reports a message, and otherwise moves cursor and topIndex over itemCount entries. A message
 * queued with setPending or setPendingId appears when the select key dismisses the last page, by
 * chaining from the closing state back into opening.
 */
package unnamed;

import java.util.Vector;

public abstract class ScrollingTextPanel {
    /**
     * Static, so it reflects whichever panel last called hasContent, which sets it as a side
     * effect.
     */
    public static boolean hasText = false;

    /**
     * Static and set to 50 by each constructor; the strip height the open and close animation
     * grows to and shrinks from.
     */
    private static int panelHeight = 46;
    /**
     * Lines per page, and also the exact count handleKey moves per step, which keeps hiddenLines a
     * multiple of it.
     */
    private static int linesPerPage = 5;
    private static int wideLineOffset = 45;
    private static int narrowLineOffset = 6;
    /**
     * Added to paint's baseY (g.height - 220), so the first text line starts at g.height - 42
     * before centering.
     */
    private static int textX = 178;

    private boolean compact = false;

    /**
     * Width passed to wrapText; static, so each constructor's 177 applies to every panel.
     */
    private static int wrapWidth = 130;

    /**
     * List state: cursor runs from 0 to itemCount inclusive and topIndex is the first row of a
     * pageSize-row window; as bytes, values past 127 wrap.
     */
    public byte cursor;
    public byte itemCount;
    public byte topIndex;
    public byte pageSize;

    public World display;
    public ImageBank painter;

    public GraphicalFont font;
    public GraphicalFont smallFont;
    public GraphicalFont boldFont;
    public GraphicalFont italicFont;
    public GraphicalFont headerFont;

    public GraphicalFont footerFont;
    public GraphicalFont iconFont;
    public GraphicalFont buttonFont;
    public GraphicalFont menuFont;
    public GraphicalFont hintFont;

    public GraphicalFont statusFont;
    public GraphicalFont counterFont;
    public GraphicalFont tooltipFont;
    public GraphicalFont overlayFont;

    /**
     * lines holds the current page followed by later ones; hiddenLines holds pages already passed,
     * in order, so paging back takes from its end.
     */
    private Vector lines = null;
    private Vector hiddenLines = null;
    /**
     * pendingId -1 means no queued resource; currentId -1 means no image loaded yet.
     */
    private String pendingLabel = null;
    private int pendingId = -1;
    private int currentId = -1;
    /**
     * Stored by setPending and setPendingId and passed as the image id when the queued message is
     * shown.
     */
    private int pendingDuration = -1;
    private boolean wideLayout = true;
    private boolean pendingPersist = true;
    // 0 = sliding in, 1 = opening, 2 = showing text, 3 = closing, 4 = sliding out, 5 = idle
    private int state;
    /**
     * Milliseconds left in the current animation step; updateTimers counts it down, and it rests
     * at 0 in states 2 and 5.
     */
    private int stateTimer;

    public String leftLabel;
    public String rightLabel;
    public int marker;
    public boolean enabled = true;
    /**
     * Flipped on each updateTimers call while disabled, so paint alternates sprites 71 and 72.
     */
    private int toggle = 0;
    /**
     * Cycles through 0 to 2 * scrollPeriod; the page indicators draw only in the first half, so
     * they blink every scrollPeriod ms.
     */
    private int scrollOffset;
    private int scrollPeriod = 333;

    public ScrollingTextPanel(World display) {
        this.display = display;
        this.cursor = 0;
        this.itemCount = 0;
        this.pageSize = 50;
        this.painter = this.display.sprites;
        this.font = this.display.loadFont((byte)0);
        this.leftLabel = null;
        this.rightLabel = null;
        this.marker = 666;
        this.toggle = 0;
        // The two sprites paint alternates between while the panel is disabled.
        ImageBank.ensureImageLoaded(71);
        ImageBank.ensureImageLoaded(72);
        this.state = 5;
        panelHeight = 50;
        wrapWidth = 177;
    }

    /**
     * paint and setText dereference painter and font, so neither may run after this.
     */
    public void release() {
        this.painter.releaseAllImages();
        this.painter = null;
        this.display.clearFontsCache();
        this.font = null;
        this.smallFont = null;
        this.boldFont = null;
        this.italicFont = null;
        this.footerFont = null;
        this.headerFont = null;
        this.menuFont = null;
        this.buttonFont = null;
        this.hintFont = null;
        this.leftLabel = null;
        this.rightLabel = null;
    }

    public void keyPressed(int code) {
    }

    /**
     * Each case pairs a negative device code with a digit key code; while hasContent is true keys
     * page the message, otherwise they move the list cursor.
     */
    public void handleKey(int keyCode) {
        switch(keyCode) {
            case -5:
            case 53:
                // Only state 2 accepts paging, so presses during an animation are dropped, not
                // queued.
                if (this.hasContent() && this.state == 2) {
                    // With 12 lines, the first press leaves 7, the second leaves 2, and the third
                    // takes the else branch.
                    if (this.lines.size() > linesPerPage) {
                        for(int i = 0; i < linesPerPage; ++i) {
                            this.hiddenLines.addElement(this.lines.elementAt(0));
                            this.lines.removeElementAt(0);
                        }
                    } else {
                        // Clearing lines makes closing run on to slide-out; showing a queued
                        // message refills lines, so closing leads back into opening with the new
                        // text, since state 3 is set after setText reset it to 0.
                        this.lines = null;
                        this.hiddenLines = null;
                        if (this.pendingId != -1) {
                            this.showStringResource(this.pendingId, this.pendingDuration, this.pendingPersist);
                            this.pendingId = -1;
                        } else if (this.pendingLabel != null) {
                            this.setText(this.pendingLabel, this.pendingDuration, this.pendingPersist);
                            this.pendingLabel = null;
                        }
                    }

                    this.state = 3;
                    this.stateTimer = 300;
                }
                break;
            case -2:
            case 56:
                if (this.hasContent()) {
                    if (this.state == 2) {
                        if (this.lines.size() > linesPerPage) {
                            for(int i = 0; i < linesPerPage; ++i) {
                                this.hiddenLines.addElement(this.lines.elementAt(0));
                                this.lines.removeElementAt(0);
                            }
                        } else {
                            // Unlike the select key, this leaves hiddenLines and any queued
                            // message untouched.
                            this.lines = null;
                        }

                        this.state = 3;
                        this.stateTimer = 300;
                    }
                } else if (this.cursor == this.topIndex + this.pageSize - 2) {
                    // Near the end the window stops scrolling and only the cursor advances, up to
                    // itemCount.
                    if (this.cursor >= this.itemCount - 1) {
                        if (this.cursor < this.itemCount) {
                            ++this.cursor;
                        }
                    } else {
                        ++this.topIndex;
                        ++this.cursor;
                    }
                } else {
                    // Wraps to the top: with itemCount 3, cursor 3 becomes 4, exceeds 3, and
                    // cursor and topIndex reset to 0.
                    ++this.cursor;
                    if (this.cursor > this.itemCount) {
                        this.cursor = 0;
                        this.topIndex = 0;
                    }
                }
                break;
            case -1:
            case 50:
                if (this.hasContent()) {
                    // Paging past the last page drops lines, so there is nothing to page back to.
                    if (this.lines != null && this.hiddenLines.size() > 0) {
                        // Exactly linesPerPage lines come back, matching the group size forward
                        // paging added.
                        for(int i = 0; i < linesPerPage; ++i) {
                            this.lines.insertElementAt(this.hiddenLines.lastElement(), 0);
                            this.hiddenLines.removeElementAt(this.hiddenLines.size() - 1);
                        }

                        // Closing and reopening redraws the restored page.
                        this.state = 3;
                        this.stateTimer = 300;
                    }
                } else if (this.cursor == this.topIndex) {
                    if (this.topIndex > 0) {
                        --this.topIndex;
                        --this.cursor;
                    } else {
                        // Wraps to the last entry and scrolls the window to it: itemCount 60 with
                        // pageSize 50 gives topIndex 11.
                        this.cursor = this.itemCount;
                        if (this.pageSize <= this.itemCount) {
                            this.topIndex = (byte)(this.itemCount - this.pageSize + 1);
                        }
                    }
                } else {
                    --this.cursor;
                }
        }

    }

    public void paint(Painter g) {
        // Shared baseline: the image is drawn at it and the text starts textX below it.
        int baseY = g.height - 220;
        // While disabled only the blinking sprite at x = clip width, y = 0 is drawn.
        if (!this.enabled) {
            if (this.toggle == 0) {
                this.painter.drawSpriteAnchored(g, 71, g.getClipWidth(), 0, 24);
            } else {
                this.painter.drawSpriteAnchored(g, 72, g.getClipWidth(), 0, 24);
            }
        } else {
            if (this.leftLabel != null) {
                if (!this.compact) {
                    this.painter.drawSpriteAnchored(g, 70, 0, g.getClipHeight() - 16, 20);
                    this.font.drawString(g, this.leftLabel, 15, g.getClipHeight() - this.font.lineHeight - 2);
                } else {
                    this.painter.drawSpriteAnchored(g, 68, 0, g.getClipHeight(), 36);
                }
            }

            String line;
            if (this.rightLabel != null) {
                if (!this.compact) {
                    this.painter.drawSpriteAnchored(g, 397, g.width, g.getClipHeight(), 40);
                    this.font.drawStringAligned(g, this.rightLabel, g.getClipWidth() - 15, g.getClipHeight() - this.font.lineHeight - 2, 24);
                } else {
                    // Compares references, so only those exact GameTexts strings select sprite 67;
                    // an equal string built elsewhere gets 66.
                    if (this.rightLabel != GameTexts.noLabel && this.rightLabel != GameTexts.cancelLabel) {
                        this.painter.drawSpriteAnchored(g, 66, g.width, g.height, 40);
                    } else {
                        this.painter.drawSpriteAnchored(g, 67, g.width, g.height, 40);
                    }

            }}
            // Idle draws only the labels.
            if (this.state != 5) {
                int pos;
                if (this.state >= 1 && this.state <= 3) {
                    pos = panelHeight;
                    if (this.state == 1) {
                        // Integer percent of elapsed time: with panelHeight 50 and stateTimer 150,
                        // 100 * 150 / 300 = 50 and 50 * 50 / 100 = 25 pixels.
                        pos = panelHeight * (100 * (300 - this.stateTimer) / 300) / 100;
                    } else if (this.state == 3) {
                        pos = panelHeight - panelHeight * (100 * (300 - this.stateTimer) / 300) / 100;
                    }

                    g.setColor(13027014);
                    g.fillRect(0, g.height - pos, g.width, pos);
                    g.setColor(14606046);
                    g.drawLine(0, g.height - pos, g.width, g.height - pos);
                }

                int visibleLines;
                if (this.state == 2) {
                    pos = baseY + textX;
                    if (this.lines.size() > linesPerPage) {
                        visibleLines = linesPerPage;
                    } else {
                        visibleLines = this.lines.size();
                    }

                    // Index bound for the blank-line scan: the last line of this page.
                    int lastIndex = this.lines.size() < linesPerPage ? this.lines.size() : linesPerPage;

                    // blank trailing lines do not count towards vertical centering
                    for(int i = lastIndex - 1; i >= 0; --i) {
                        line = (String)this.lines.elementAt(i);
                        if (line == null || line.compareTo("") == 0 || line.compareTo("\n") == 0) {
                            --visibleLines;
                            continue;
                        }
                        break;
                    }

                    // Shifts by half a line per missing line so a short block is centered in the
                    // five-line area; 5 or 0 lines get no shift.
                    if (visibleLines == 4) {
                        pos += this.font.lineHeight / 2;
                    } else if (visibleLines == 3) {
                        pos += this.font.lineHeight;
                    } else if (visibleLines == 2) {
                        pos += 3 * this.font.lineHeight / 2;
                    } else if (visibleLines == 1) {
                        pos += 2 * this.font.lineHeight;
                    }

                    int lineX;
                    // Text sits right of the image in wide layout and near the left edge
                    // otherwise.
                    if (this.wideLayout) {
                        lineX = wideLineOffset;
                    } else {
                        lineX = narrowLineOffset;
                    }

                    // Null lines are skipped but still advance pos, keeping spacing; the loop
                    // stops after the last stored line.
                    for(int i = 0; i < linesPerPage; ++i) {
                        if ((line = (String)this.lines.elementAt(i)) != null) {
                            this.font.drawString(g, line, lineX, pos);
                        }

                        pos += this.font.lineHeight;
                        if (i + 1 == this.lines.size()) {
                            break;
                        }
                    }

                    // Sprite 2 at the panel top edge shows earlier pages exist; sprite 1 near the
                    // bottom shows later ones, both blinking, while sprite 0 marks the last page
                    // steadily.
                    if (this.hiddenLines.size() > 0 && this.scrollOffset < this.scrollPeriod) {
                        this.painter.drawSpriteAnchored(g, 2, g.width / 2, g.height - panelHeight + 1, 17);
                    }

                    if (this.lines.size() > linesPerPage && this.scrollOffset < this.scrollPeriod) {
                        this.painter.drawSpriteAnchored(g, 1, g.width / 2, g.height - 5, 17);
                    } else if (this.lines.size() <= linesPerPage) {
                        this.painter.drawSpriteAnchored(g, 0, g.width / 2, g.height - 6, 17);
                    }
                }

                pos = 0;
                if (this.wideLayout) {
                    if (this.state == 0) {
                        // Wide layout slides in from the left: at stateTimer 300 pos is -30, at 0
                        // it is 0, then 10 more is subtracted.
                        pos = -30 + 30 * (100 * (300 - this.stateTimer) / 300) / 100;
                    } else if (this.state == 4) {
                        pos = 0 - 30 * (100 * (300 - this.stateTimer) / 300) / 100;
                    }

                    pos -= 10;
                } else {
                    if (this.state == 0) {
                        pos = 30 - 30 * (100 * (300 - this.stateTimer) / 300) / 100;
                    } else if (this.state == 4) {
                        pos = 0 + 30 * (100 * (300 - this.stateTimer) / 300) / 100;
                    }

                    // Narrow layout mirrors it from the right, offset from g.width - 176.
                    pos += 10 + g.width - 176;
                }

                // In states 1 to 3 pos stays 0, so the image rests at x -10 wide or g.width - 166
                // narrow.
                this.painter.drawSprite(g, this.currentId, pos, baseY);
            }
        }
    }

    public void updateTimers(long elapsed) {
        if (this.enabled) {
            this.scrollOffset = (int)((long)this.scrollOffset + elapsed);
            // Keeps the offset within 0 to 666 at the default period: 600 plus 100 gives 700,
            // reduced to 34.
            while (this.scrollOffset > this.scrollPeriod * 2) {
                this.scrollOffset -= this.scrollPeriod * 2;
            }

            // Overshoot past zero is discarded; the next step starts with a full 300.
            if (this.stateTimer > 0) {
                this.stateTimer = (int)((long)this.stateTimer - elapsed);
                if (this.stateTimer <= 0) {
                    this.stateTimer = 0;
                    if (this.state == 0) {
                        ++this.state;
                        this.stateTimer = 300;
                        return;
                    } else if (this.state != 1) {
                        // Closing reopens while lines remain, or goes on to slide-out once they
                        // are cleared.
                        if (this.state == 3) {
                            if (this.lines != null) {
                                this.state = 1;
                                this.stateTimer = 300;
                                return;
                            }

                            ++this.state;
                            this.stateTimer = 300;
                            return;
                        }

                        if (this.state != 4) {
                            return;
                        }
                    }

                    // Reached from state 1, going to 2 with the timer left at 0 so the text holds
                    // until a key, and from state 4, going to idle.
                    ++this.state;
                }
            }

        } else {
            if (this.toggle == 0) {
                this.toggle = 1;
            } else {
                this.toggle = 0;
            }

        }
    }

    /**
     * Narrowed to a byte, so indexes above 127 wrap.
     */
    public final void setCursor(int index) {
        this.cursor = (byte)index;
    }

    /**
     * Preloads the sprite paint uses for this layout.
     */
    public final void setLeftLabel(String label) {
        int imageId;
        if (!this.compact) {
            imageId = 70;
        } else {
            imageId = 68;
        }

        ImageBank.ensureImageLoaded(imageId);
        this.leftLabel = label;
    }

    /**
     * In compact layout paint picks 66 or 67 by label, so both are loaded.
     */
    public final void setRightLabel(String label) {
        int imageId;
        if (!this.compact) {
            imageId = 397;
        } else {
            ImageBank.ensureImageLoaded(66);
            imageId = 67;
        }

        ImageBank.ensureImageLoaded(imageId);
        this.rightLabel = label;
    }

    /**
     * Restarts at slide-in even if a message is showing, dropping its remaining and passed pages.
     */
    public final void setText(String text, int imageId, boolean wide) {
        this.state = 0;
        this.stateTimer = 300;
        this.lines = this.font.wrapText(text, wrapWidth);
        this.hiddenLines = new Vector();
        // Releases the previous image only when the id changes, so reusing one image keeps it
        // loaded.
        if (this.currentId != -1 && this.currentId != imageId) {
            ImageBank.releaseImage(this.currentId);
        }

        // paint draws the id kept from ensureImageLoaded; sprites 0 to 2 are its page indicators.
        this.currentId = ImageBank.ensureImageLoaded(imageId);
        ImageBank.ensureImageLoaded(1);
        ImageBank.ensureImageLoaded(2);
        ImageBank.ensureImageLoaded(0);
        this.wideLayout = wide;
    }

    public final void setText(String text, int imageId) {
        this.setText(text, imageId, true);
    }

    public final void showStringResource(int index, int imageId, boolean wide) {
        // Shows each tip once: the flag is set before display, so later calls with the same index
        // do nothing.
        if (!this.display.hasFlag(index)) {
            this.display.setFlag(index);
            this.setText(GameTexts.tutorialTips[index], imageId, wide);
        }

    }

    public final void showStringResource(int index, int imageId) {
        this.showStringResource(index, imageId, true);
    }

    /**
     * Queued until the select key dismisses the current message's last page.
     */
    public final void setPending(String label, int duration, boolean persist) {
        this.pendingLabel = label;
        this.pendingDuration = duration;
        this.pendingPersist = persist;
    }

    public final void setPendingId(int id, int duration, boolean persist) {
        this.pendingId = id;
        this.pendingDuration = duration;
        this.pendingPersist = persist;
    }

    public final boolean hasContent() {
        // Stays true through every animation, even after lines is cleared, so keys reach list
        // navigation only once the panel is idle.
        if (this.state == 5 && (this.lines == null || this.lines.size() <= 0)) {
            hasText = false;
            return false;
        } else {
            hasText = true;
            return true;
        }
    }

    /**
     * Loading of the menu screens (splash, main menu, options, share): the backdrop, sprite 430,
     * and fonts 2, 1 and 10; the screen is enabled after it.
     */
    final void loadMenuScreen() {
        ImageBank.ensureImageLoaded(430);
        this.menuFont = this.display.loadFont((byte) 2);
        this.hintFont = this.display.loadFont((byte) 1);
        this.statusFont = this.display.loadFont((byte) 10);
        this.enabled = true;
    }

    /** The menu screens' backdrop. */
    final void paintMenuBackdrop(Painter g) {
        g.setColor(4805708);
        g.fillRect(0, 0, g.width, g.height);
        // Uses the same g.height - 220 baseline as paint's image, and needs loadMenuScreen first
        // so sprite 430 is loaded.
        this.painter.drawSprite(g, 430, 0, g.height - 220);
    }
}
