/*
 * Shows a screen with three pages over a fixed background: a list of eight targets with prices, a
 * link status page and a ten-row high-score table. The constructor prepares data and moves the
 * shared static layout offsets. After that, updateTimers loads fonts and images over several ticks
 * and then sets enabled, which switches paint from the base panel to page drawing. keyPressed only
 * turns pages or records keys in lastKey, and the next updateTimers call acts on that key through
 * handleSelect, updateState or handleBack, chosen by page. The status page runs a small connection
 * state machine held in linkState, driven by elapsed time and Defaults link queries.
 */
package unnamed;

import java.util.Vector;

/**
 * Screen with three pages: an item list, a status page and a top-ten list.
 */
public final class GameScreen extends ScrollingTextPanel {
    /** Page images are anchored relative to this offset. */
    private static int baseX = 0;
    /** Base Y offset for the sprite anchors. */
    private static int baseY = 0;
    /** Whether the two corner sprites are drawn. */
    private static boolean showBanner = false;
    /** Column X positions and row Y positions, all relative to the page art. */
    private static int col1X = 30 + baseX;
    private static int col2X = 60 + baseX;
    private static int col3X = 150 + baseX;
    private static int titleY = 53 + baseY;
    private static int firstRowY = 78 + baseY;
    private static int rankY = 73 + baseY;
    private static int listY = 63 + baseY;
    private static int footerY = 100 + baseY;
    /**
     * Running sum of the tick lengths passed to updateState.
     */
    private long elapsedMillis;
    /**
     * Display names for the status page's list, paired by index with keys; both are rebuilt from
     * Defaults when a search finishes.
     */
    public Vector names;
    public Vector keys;
    /**
     * Status page state: 0 idle or error, 1 searching, 2 choosing from the list, 3 connecting, 4
     * waiting for a reply, 5 failed.
     */
    private int linkState = 0;
    /**
     * Milliseconds since dotCount last advanced; reset once it passes 500.
     */
    private int frameTimer;
    /**
     * Zero to three, the number of dots appended to the in-progress status texts.
     */
    private int dotCount;
    /**
     * Counted down while linkState is 2; the constructor sets 5000 and a finished search sets
     * 10000.
     */
    private long timeoutMillis;
    /**
     * 0 is the target list, 1 the status page, 2 the top-ten table.
     */
    private int page;
    /**
     * Character ids from World.rankCardsByAccuracy; entry i fills row i of the target list and is
     * the duel target when that row is chosen.
     */
    private byte[] itemIds;
    /**
     * False during the first 2000 ms of linkState 4, true once waitMillis runs out and packets are
     * polled.
     */
    private boolean waiting = false;
    private int waitMillis;
    /**
     * Milliseconds left to connect in linkState 3; going below zero leads to the failed state.
     */
    private int countdown;
    /**
     * Progress of the staged loading in updateTimers; enabled is set as it goes from 3 to 4.
     */
    private int initStep = 0;
    /** The same World as display, under the name this screen uses. */
    private World world = display;
    /** The key pressed last; updateTimers acts on it at the next tick. */
    private int lastKey;

    public GameScreen(World world) {
        super(world);
        elapsedMillis = 0L;
        // Selection range for the target list; keyPressed restores 7 whenever page 0 is shown
        // again.
        itemCount = 7;
        cursor = 0;
        setLeftLabel(GameTexts.okLabel);
        setRightLabel(GameTexts.backLabel);
        names = Defaults.newLineList();
        keys = Defaults.newItemList();
        // Names already known to Defaults let the status page open on the choice list instead of
        // the idle state.
        if (names.size() > 0) {
            linkState = 2;
            timeoutMillis = 5000L;
        } else {
            linkState = 0;
        }
        this.world.resetCounts();
        itemIds = this.world.rankCardsByAccuracy();
        // Keeps paint on the base panel until updateTimers has finished loading.
        enabled = false;
        showStringResource(3, 337);
        // Score shown for the player under the top ten; for example, strength 250 and accuracy 80
        // give 250 * 80 / 100 = 200, and integer division drops fractions.
        this.world.savedScore = this.world.activePlayer.totalStrength() * this.world.activePlayer.accuracy() / 100;
        // The static layout is recomputed from the new base, so every GameScreen, including ones
        // built earlier, uses col1X 62, col2X 92, col3X 182, titleY 103 and the matching row
        // positions.
        baseX = 32;
        baseY = 50;
        col1X = 30 + baseX;
        col2X = 60 + baseX;
        col3X = 150 + baseX;
        titleY = 53 + baseY;
        firstRowY = 78 + baseY;
        rankY = 73 + baseY;
        listY = 63 + baseY;
        footerY = 100 + baseY;
    }

    public final void release() {
        super.release();
        names = null;
    }

    /**
     * Left empty because input arrives through keyPressed, which calls the panel's handleKey
     * directly.
     */
    public final void handleKey(int key) {
    }

    public final void keyPressed(int key) {
        // While the panel has content, the key goes straight to the panel and page switching is
        // off.
        if (!this.hasContent()) {
            // Fire keys are swallowed on the top-ten page, which has no OK action.
            if (this.page == 2 && (key == -6 || key == -5 || key == 53)) {
                return;
            }

            // Left steps back and right steps forward, wrapping over 0 to 2, and page 1 is then
            // mapped to the next page in the same direction, so these keys alternate between pages
            // 0 and 2; for example, left from 2 gives 1, which becomes 0.
            if (key == -3 || key == 52) {
                --this.page;
                if (this.page < 0) {
                    this.page = 2;
                }

                if (this.page == 1) {
                    this.page = 0;
                }

                if (this.page == 0) {
                    this.itemCount = 7;
                }

                // Each page change resets the cursor and loads that page's text resource.
                this.cursor = 0;
                if (this.page == 0) {
                    this.showStringResource(3, 337);
                } else if (this.page == 1) {
                    this.showStringResource(4, 337);
                } else if (this.page == 2) {
                    this.showStringResource(5, 337);
                }

                return;
            }

            if (key == -4 || key == 54) {
                ++this.page;
                if (this.page >= 3) {
                    this.page = 0;
                }

                if (this.page == 1) {
                    this.page = 2;
                }

                if (this.page == 0) {
                    this.itemCount = 7;
                }

                this.cursor = 0;
                if (this.page == 0) {
                    this.showStringResource(3, 337);
                } else if (this.page == 1) {
                    this.showStringResource(4, 337);
                } else if (this.page == 2) {
                    this.showStringResource(5, 337);
                }

                return;
            }

            // Other keys move the panel cursor and are kept in lastKey for the next updateTimers
            // tick.
            super.handleKey(key);
            this.lastKey = key;
        } else {
            super.handleKey(key);
        }

    }

    public final void paint(Painter painter) {
        // Until loading completes, only the base panel draws.
        if (!this.enabled) {
            super.paint(painter);
        } else {
            ImageBank images = this.painter;
            int x = baseX;
            int y = baseY;
            int left = x;
            Painter g = painter;
            // Clears the whole 240 by 320 area before drawing the background sprites at the base
            // offset.
            g.setColor(0x685B47);
            g.fillRect(0, 0, 240, 320);
            images.drawSprite(g, 87, left, y);
            this.painter.drawSprite(painter, 88, baseX, baseY);
            if (showBanner) {
                this.painter.drawSprite(painter, 89, 0, 0);
                this.painter.drawSprite(painter, 91, 210, 0);
            }

            if (this.page == 0) {
                this.drawSlotList(painter);
            } else if (this.page == 1) {
                this.drawStatus(painter);
            } else {
                this.drawTopTen(painter);
            }

            // The base panel paints last, on top of the page content.
            super.paint(painter);
        }
    }

    private void drawSlotList(Painter painter) {
        // Draws eight rows from firstRowY, each with its number, the short name of itemIds[i] and
        // its price, and the cursor row in hintFont; rows step by lineHeight + 1.
        this.font.drawStringAligned(painter, GameTexts.varmintsLabel, painter.width / 2, titleY, 17);
        // Holds the same prices that handleSelect stores as World.bounty, so the two tables have
        // to stay equal.
        byte[] slotCost = new byte[]{10, 9, 8, 7, 6, 5, 5, 5};
        int rowY = firstRowY;

        for (int i = 0; i < 8; ++i) {
            GraphicalFont rowFont;
            if (this.cursor == i) {
                rowFont = this.hintFont;
            } else {
                rowFont = this.font;
            }

            rowFont.drawString(painter, "" + (i + 1) + ".", col1X, rowY);
            rowFont.drawString(painter, CharacterData.shortNames[this.itemIds[i]], col2X, rowY);
            rowFont.drawStringAligned(painter, "$" + slotCost[i], col3X, rowY, 24);
            rowY += this.font.lineHeight + 1;
        }

    }

    private void drawTopTen(Painter painter) {
        this.font.drawStringAligned(painter, GameTexts.frontierLabel, painter.width / 2, titleY, 17);
        int rowY = listY;

        for (short i = 0; i < 10; ++i) {
            // Rows come from three parallel World arrays, each read at indexes 0 to 9.
            String name = this.world.highScoreLabels[i];
            int score = this.world.highScores[i];
            int place = this.world.rankIds[i];

            GraphicalFont rowFont;
            // The row whose place equals playerPlace is drawn in the highlight font.
            if (place == this.world.playerPlace) {
                rowFont = this.hintFont;
            } else {
                rowFont = this.font;
            }

            rowFont.drawString(painter, "" + place + ".", col1X, rowY);
            rowFont.drawString(painter, name, col2X, rowY);
            rowFont.drawStringAligned(painter, "" + score, col3X, rowY, 24);
            rowY += this.font.lineHeight + 1;
        }

        // A player placed below the top ten gets an extra row under the table, and place 99999
        // prints as ???.
        if (this.world.playerPlace > 10) {
            if (this.world.playerPlace == 99999) {
                this.hintFont.drawString(painter, "???.", col1X, rowY);
            } else {
                this.hintFont.drawString(painter, "" + this.world.playerPlace + ".", col1X, rowY);
            }

            this.hintFont.drawString(painter, this.world.activePlayer.name, col2X, rowY);
            this.hintFont.drawStringAligned(painter, "" + this.world.savedScore, col3X, rowY, 24);
        }

    }

    private void drawStatus(Painter painter) {
        this.font.drawStringAligned(painter, GameTexts.localsLabel, painter.width / 2, titleY, 17);
        // Animated suffix of zero to three dots, taken from dotCount.
        String dots = "";

        for (int i = 0; i < this.dotCount; ++i) {
            dots += ".";
        }

        int y = rankY;
        if (this.linkState == 0) {
            // When Defaults.alwaysFalse returns false, the idle state shows only the link error
            // text, wrapped to width 128.
            if (!Defaults.alwaysFalse()) {
                Vector lines = this.font.wrapText(GameTexts.bluetoothInitError, 128);
                this.font.drawLines(painter, lines, col1X, rankY, this.font.lineHeight);
                return;
            }

            int listRowY = y;
            int maxRows = 8;
            // Otherwise a prompt and at most eight stored records are listed, with a shot count of
            // 99999 shown as ???.
            int rowCount = this.world.recordNames.size();
            if (rowCount > maxRows) {
                rowCount = maxRows;
            }

            this.font.drawStringAligned(painter, GameTexts.pressOkToSearchText, painter.width / 2, listRowY, 17);
            listRowY += this.font.lineHeight * 2;

            for (short i = 0; i < rowCount; ++i) {
                String name = (String) this.world.recordTitles.elementAt(i);
                int[] kill = (int[]) this.world.recordKills.elementAt(i);
                int kills = kill[0];
                int[] shot = (int[]) this.world.recordShots.elementAt(i);
                int shots = shot[0];
                if (shots == 99999) {
                    this.buttonFont.drawString(painter, "???.", col1X, listRowY);
                } else {
                    this.buttonFont.drawString(painter, "" + shots + ".", col1X, listRowY);
                }

                this.buttonFont.drawString(painter, name, col2X, listRowY);
                this.buttonFont.drawStringAligned(painter, "" + kills, col3X, listRowY, 24);
                listRowY += this.font.lineHeight + 1;
            }
        } else {
            GraphicalFont textFont;
            if (this.linkState == 1) {
                textFont = this.font;
                textFont.drawStringAligned(painter, GameTexts.findingDevicesText + dots, painter.width / 2, footerY, 17);
            } else {
                int idx;
                String rowName;
                String key;
                int amount;
                String label;
                if (this.linkState == 2) {
                    GraphicalFont headingFont;
                    if (this.cursor == 0) {
                        headingFont = this.hintFont;
                    } else {
                        headingFont = this.font;
                    }

                    // State 2 shows a search-again line at cursor 0 and then each found name at
                    // cursor idx + 1.
                    headingFont.drawStringAligned(painter, GameTexts.searchAgainLabel, painter.width / 2, y, 17);
                    y += headingFont.lineHeight;

                    for (idx = 0; idx < this.names.size(); ++idx) {
                        rowName = (String) this.names.elementAt(idx);
                        key = (String) this.keys.elementAt(idx);
                        amount = 0;

                        // A key that matches a stored record name takes that record's title and
                        // first time value; with several matches the last one wins, and an amount
                        // of 0 prints as $???.
                        for (int i = 0; i < this.world.recordNames.size(); ++i) {
                            label = (String) this.world.recordNames.elementAt(i);
                            if (label.compareTo(key) == 0) {
                                rowName = (String) this.world.recordTitles.elementAt(i);
                                int[] time = (int[]) this.world.recordTimes.elementAt(i);
                                amount = time[0];
                                this.world.recordShots.elementAt(i);
                            }
                        }

                        GraphicalFont entryFont;
                        if (this.cursor == idx + 1) {
                            entryFont = this.hintFont;
                        } else {
                            entryFont = this.font;
                        }

                        if (amount == 0) {
                            entryFont.drawStringAligned(painter, rowName + " - $???", painter.width / 2, y, 17);
                        } else {
                            entryFont.drawStringAligned(painter, rowName + " - $" + amount, painter.width / 2, y, 17);
                        }

                        y += entryFont.lineHeight;
                    }
                } else if (this.linkState == 3) {
                    textFont = this.font;
                    textFont.drawStringAligned(painter, GameTexts.connectingText + dots, painter.width / 2, footerY, 17);
                } else if (this.linkState == 4) {
                    textFont = this.font;
                    textFont.drawStringAligned(painter, GameTexts.waitingForResponseText + dots, painter.width / 2, footerY, 17);
                } else if (this.linkState == 5) {
                    textFont = this.font;
                    textFont.drawStringAligned(painter, GameTexts.connectFailedMessage, painter.width / 2, footerY, 17);
                }
            }
        }

    }

    public final void updateTimers(long elapsedMili) {
        super.updateTimers(elapsedMili);
        // The top-ten page shows no left label.
        if (this.page != 2) {
            this.setLeftLabel(GameTexts.okLabel);
        } else {
            this.setLeftLabel(null);
        }

        if (!this.enabled) {
            // Loading is spread over four ticks: one idle tick, then fonts 3 and 4, then the page
            // images (the banner images only when showBanner is set), then enabled is set so paint
            // switches to the page art.
            if (this.initStep == 0) {
                ++this.initStep;
            } else if (this.initStep == 1) {
                this.hintFont = this.world.loadFont((byte) 3);
                this.buttonFont = this.world.loadFont((byte) 4);
                ++this.initStep;
            } else if (this.initStep == 2) {
                ImageBank.ensureImageLoaded(87);
                ImageBank.ensureImageLoaded(88);
                if (showBanner) {
                    ImageBank.ensureImageLoaded(89);
                    ImageBank.ensureImageLoaded(91);
                }

                ++this.initStep;
            } else if (this.initStep == 3) {
                ++this.initStep;
                this.enabled = true;
            }

        } else {
            // Once enabled, the current page's handler acts on the pending key in lastKey.
            if (this.page == 0) {
                this.handleSelect();
            } else if (this.page == 1) {
                this.updateState(elapsedMili);
            } else {
                this.handleBack();
            }

        }
    }

    private void handleBack() {
        // Key -7 leaves for screen 3.
        if (this.lastKey == -7) {
            if (Defaults.alwaysFalse()) {
                byte[] shop = new byte[Defaults.getDefaultSize()];
                shop[0] = 1;
            }

            this.world.switchScreen(3, 0);
        }
    }

    private void handleSelect() {
        if (this.lastKey == -7) {
            if (Defaults.alwaysFalse()) {
                byte[] shop = new byte[Defaults.getDefaultSize()];
                shop[0] = 1;
            }

            this.world.switchScreen(3, 0);
        } else if (this.lastKey == -6 || this.lastKey == -5 || this.lastKey == 53) {
            if (Defaults.alwaysFalse()) {
                byte[] shop = new byte[Defaults.getDefaultSize()];
                shop[0] = 1;
            }

            // Has to match slotCost in drawSlotList.
            byte[] costs = new byte[]{10, 9, 8, 7, 6, 5, 5, 5};
            this.world.bounty = costs[this.cursor];
            this.world.setupSingleDuel(this.itemIds[this.cursor]);
            this.world.switchScreen(15, this.cursor);
        }

    }

    private void updateState(long elapsedMili) {
        String label;
        // Fire keys advance the state machine; key -7 cancels states 1, 2 and 4 back to 0, is
        // ignored in state 5 and otherwise leaves for screen 3.
        if (this.lastKey != -5 && this.lastKey != -6 && this.lastKey != 53) {
            if (this.lastKey == -7) {
                if (this.linkState != 1 && this.linkState != 2 && this.linkState != 4) {
                    if (this.linkState == 5) {
                        return;
                    }

                    if (Defaults.alwaysFalse()) {
                        byte[] shop = new byte[Defaults.getDefaultSize()];
                        shop[0] = 1;
                    }

                    this.world.switchScreen(3, 0);
                    this.lastKey = 0;
                    return;
                } else {
                    this.linkState = 0;
                    this.lastKey = 0;
                    return;
                }
            }
        } else {
            if (this.linkState == 0) {
                if (Defaults.alwaysFalse()) {
                    ++this.linkState;
                }
            } else if (this.linkState == 2) {
                // Cursor 0 is the search-again line; any other row starts connecting with a 10000
                // ms countdown.
                if (this.cursor == 0) {
                    this.linkState = 1;
                } else {
                    this.keys.elementAt(this.cursor - 1);
                    this.linkState = 3;
                    this.countdown = 10000;
                }
            } else if (this.linkState == 5) {
                // A fire key in the failed state returns to the list and restores the Back label
                // that failure hid.
                this.linkState = 2;
                label = GameTexts.backLabel;
                this.setRightLabel(label);
            }

            this.lastKey = 0;
        }

        // The key is cleared so each press is handled once.
        this.lastKey = 0;
        this.elapsedMillis += elapsedMili;
        this.frameTimer = (int) ((long) this.frameTimer + elapsedMili);
        // Dots advance once more than 500 ms have built up; with 100 ms ticks, frameTimer reaches
        // 600 on the sixth tick, so the suffix changes about every 0.6 s.
        if (this.frameTimer > 500) {
            this.frameTimer = 0;
            ++this.dotCount;
            if (this.dotCount > 3) {
                this.dotCount = 0;
            }
        }

        // A finished search moves to state 2 with the cursor range set to the number of names, or
        // back to 0 when none were found.
        if (this.linkState == 1) {
            if (Defaults.alwaysTrue()) {
                this.names = Defaults.newLineList();
                this.keys = Defaults.newItemList();
                if (this.names.size() > 0) {
                    ++this.linkState;
                    this.itemCount = (byte) this.names.size();
                    this.cursor = 0;
                    this.timeoutMillis = 10000L;
                    return;
                }
                this.linkState = 0;
                return;
            }
        } else if (this.linkState == 2) {
            this.timeoutMillis -= elapsedMili;
            if (this.timeoutMillis <= 0L) {
                return;
            }
        } else {
            if (this.linkState == 3) {
                // Once Defaults reports a link, moves on to waiting, starts the World link and
                // takes the bounty from the first record whose name equals Defaults.emptyText().
                if (Defaults.isLinked()) {
                    ++this.linkState;
                    this.waitMillis = 2000;
                    this.waiting = false;
                    this.world.startBluetoothLink();
                    String selected = Defaults.emptyText();

                    for (int i = 0; i < this.world.recordNames.size(); ++i) {
                        String entryName = (String) this.world.recordNames.elementAt(i);
                        if (entryName.compareTo(selected) == 0) {
                            int[] times = (int[]) this.world.recordTimes.elementAt(i);
                            this.world.bounty = times[0];
                            break;
                        }
                    }
                }

                // The countdown keeps running this tick even after a link; from 10000 with 50 ms
                // ticks it is 0 after 200 ticks and -50 after 201, and a negative value falls
                // through to the failed state.
                this.countdown = (int) ((long) this.countdown - elapsedMili);
                if (this.countdown >= 0) {
                    return;
                }
            } else {
                if (this.linkState != 4) {
                    return;
                }

                // State 4 first waits out 2000 ms with waiting false before it starts polling.
                if (!this.waiting) {
                    this.waitMillis = (int) ((long) this.waitMillis - elapsedMili);
                    if (this.waitMillis < 0) {
                        this.waiting = true;
                    }

                    return;
                }

                // With a link, a null packet keeps waiting, a first byte of 0 starts the link and
                // opens screen 15, a first byte of 1 falls through to failure, and other values
                // are ignored; a lost link fails at once.
                if (Defaults.isLinked()) {
                    byte[] result = Defaults.pollPacket();
                    if (result == null) {
                        return;
                    }

                    if (result[0] != 0) {
                        if (result[0] != 1) {
                            return;
                        }
                    } else {
                        this.world.startBluetoothLink();
                        this.world.setScreen(15);
                        return;
                    }
                } else {
                    this.linkState = 5;
                    label = null;
                    this.setRightLabel(label);
                    this.waiting = false;
                    return;
                }
            }

            // Failure hides the right label, and state 5 is left when a fire key returns it to
            // state 2.
            this.linkState = 5;
            label = null;
            this.setRightLabel(label);
            this.waiting = false;
        }
    }

}
