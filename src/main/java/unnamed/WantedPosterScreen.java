/*
 * Shows a wanted poster for a duel opponent, or for the player when the second panel is open, with
 * layered outfit sprites, five stat gauges, gun and personality names, and either a prize or link
 * status. The constructor fixes single or linked mode. updateTimers loads images over three calls
 * and sets enabled only when they are ready, and until then paint shows just the parent panel. In
 * single mode, left and right pick a ranked opponent and its prize. In linked mode the opponent
 * comes from a link packet, and the screen moves on once the local player accepts and a packet
 * with first byte 0 arrives.
 */
package unnamed;

public final class WantedPosterScreen extends ScrollingTextPanel {
    /**
     * Poster origin, set to 32 and 50 by each constructor; every poster element is placed relative
     * to it.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;
    /**
     * When true, updateTimers loads and paint draws corner images 89 and 91.
     */
    private static boolean showOverlay = false;
    private byte loadStage;
    /**
     * Opponent ids in the order given by display.rankCardsByAccuracy, indexed by cursor in single
     * mode.
     */
    private byte[] itemIds;
    /**
     * Image ids of the outfit layers and panel, -1 when none is held; refreshSprites fills them
     * for the shown player.
     */
    private int topSprite;
    private int midSprite;
    private int baseSprite;
    private int lowSprite;
    private int bottomSprite;
    private int headSprite;
    private int accessorySprite;
    private int frameSprite;
    private int panelSprite;
    /**
     * True while the player's own stats are shown instead of the opponent's.
     */
    private boolean secondaryPanel;
    private boolean multiplayer;
    /**
     * Set once, after loading, a link packet with first byte 0 arrives.
     */
    private boolean ready;
    /**
     * Set when the local player presses fire on a linked poster; together with ready it moves the
     * game to screen 1.
     */
    private boolean hasSelection;

    public WantedPosterScreen(World world) {
        super(world);
        offsetX = 32;
        offsetY = 50;
        topSprite = -1;
        midSprite = -1;
        baseSprite = -1;
        lowSprite = -1;
        bottomSprite = -1;
        headSprite = -1;
        accessorySprite = -1;
        frameSprite = -1;
        panelSprite = -1;
        secondaryPanel = false;
        multiplayer = false;
        ready = false;
        hasSelection = false;
        loadStage = 0;
        // The isLinked result fixes multiplayer mode for the life of this screen and picks
        // the soft-key labels.
        if (Defaults.isLinked()) {
            multiplayer = true;
            setLeftLabel(GameTexts.yesLabel);
            setRightLabel(GameTexts.noLabel);
        } else {
            setLeftLabel(GameTexts.okLabel);
            setRightLabel(GameTexts.backLabel);
        }
        // Stays false until updateTimers has finished loading.
        enabled = false;
        itemIds = display.rankCardsByAccuracy();
        itemCount = 7;
    }

    public final void release() {
        itemIds = null;
        super.release();
    }

    public final void handleKey(int key) {
    }

    public final void keyPressed(int key) {
        // In single mode, left (-3 or 4) becomes -1 and right (-4 or 6) becomes -2, the codes this
        // screen uses for up and down, before going to the parent.
        if (!multiplayer && (key == -3 || key == -4 || key == 52 || key == 54)) {
            if (key == -3 || key == 52) {
                key = -1;
            } else if (key == -4 || key == 54) {
                key = -2;
            }
            super.handleKey(key);
            secondaryPanel = false;
            // Prize by list position: cursor 0 pays 10, cursor 4 pays 6, and positions from 5 on
            // pay 5.
            byte[] rewards = new byte[]{(byte) 10, (byte) 9, (byte) 8, (byte) 7, (byte) 6, (byte) 5, (byte) 5, (byte) 5};
            display.bounty = rewards[cursor];
            // Changing opponent returns to the opponent's poster and reloads sprites for the new
            // player.
            display.setupSingleDuel(itemIds[cursor]);
            refreshSprites();
        } else if (key != -7) {
            // Fire keys are -5, the left soft key -6 and 5.
            if (key == -5 || key == -6 || key == 53) {
                if (multiplayer) {
                    if (Defaults.isLinked()) {
                        setLeftLabel(null);
                        setRightLabel(GameTexts.cancelLabel);
                        byte[] packet = new byte[Defaults.getDefaultSize()];
                        packet[0] = (byte) 0;
                        hasSelection = true;
                        String filter = Defaults.emptyText();
                        // Only the first record whose name equals filter sets bounty; with
                        // no match it stays unchanged.
                        for (int i = 0; i < display.recordNames.size(); i++) {
                            if (((String) display.recordNames.elementAt(i)).compareTo(filter) == 0) {
                                display.bounty = ((int[]) display.recordTimes.elementAt(i))[0];
                                return;
                            }
                        }
                        return;
                    }
                    // A linked poster whose link has dropped leaves for screen 6, while single
                    // mode accepts and goes to screen 1.
                    display.setScreen(6);
                    return;
                }
                display.setScreen(1);
            } else if ((key == -2 || key == 56) && !secondaryPanel) {
                secondaryPanel = true;
                refreshSprites();
            } else if ((key == -1 || key == 50) && secondaryPanel) {
                secondaryPanel = false;
                refreshSprites();
            }
        } else if (!multiplayer) {
            display.setScreen(6);
        } else if (Defaults.isLinked()) {
            byte[] accept = new byte[Defaults.getDefaultSize()];
            accept[0] = (byte) 1;
            display.setScreen(6);
        }
    }

    /**
     * Draws five pip slots 8 pixels apart, one full pip per 20 points plus a half pip for an odd
     * tens digit: value 57 gives units 5, so full pips at s 2 and 4, a half pip at s 6 and two
     * empty slots.
     */
    private void drawGauge(Painter gfx, int value, int x, int y) {
        int px = x;
        int units = value / 10;
        for (int s = 2; s < 12; s += 2) {
            if (units >= s) {
                this.painter.drawSprite(gfx, 422, px, y);
            } else if (units >= s - 1) {
                this.painter.drawSprite(gfx, 423, px, y);
            }
            px += 8;
        }
    }

    public final void paint(Painter gfx) {
        int baseY;
        ImageBank painter;
        int id;
        int x;
        if (enabled) {
            // Outfit layers sit 18 pixels above the poster origin.
            baseY = (offsetY - 12) - 6;
            painter = this.painter;
            int x2 = offsetX;
            int y = offsetY;
            id = x2;
            x = y;
            gfx.setColor(6839111);
            gfx.fillRect(0, 0, 240, 320);
            painter.drawSprite(gfx, 87, id, x);
            this.painter.drawSprite(gfx, 88, offsetX, offsetY);
            if (showOverlay) {
                this.painter.drawSprite(gfx, 89, 0, 0);
                this.painter.drawSprite(gfx, 91, 210, 0);
            }
            // Pants images 265 and 267 are drawn above the head rather than under the shirt, and
            // coat image 140 goes over them; image 191, the style image, hat and style frame come
            // last in that order.
            if (secondaryPanel || multiplayer) {
                if (!(this.topSprite == 265 || this.topSprite == 267)) {
                    this.painter.drawSprite(gfx, this.topSprite, offsetX + -5, baseY);
                }
                this.painter.drawSprite(gfx, this.midSprite, offsetX + -4, baseY - 3);
                this.painter.drawSprite(gfx, this.baseSprite, offsetX + -5, baseY);
                if (this.accessorySprite != 140) {
                    this.painter.drawSprite(gfx, this.accessorySprite, offsetX + -4, baseY - 3);
                }
                this.painter.drawSprite(gfx, this.headSprite, offsetX + -5, baseY);
                if (this.topSprite == 265 || this.topSprite == 267) {
                    this.painter.drawSprite(gfx, this.topSprite, offsetX + -5, baseY);
                    if (!(this.accessorySprite == 3 || this.accessorySprite == 2)) {
                        this.painter.drawSprite(gfx, this.accessorySprite, offsetX + -4, baseY - 3);
                    }
                }
                if (this.accessorySprite == 140) {
                    this.painter.drawSprite(gfx, this.accessorySprite, offsetX + -4, baseY - 3);
                }
                this.painter.drawSprite(gfx, 191, offsetX + -5, baseY);
                this.painter.drawSprite(gfx, this.lowSprite, offsetX + -4, baseY - 3);
                this.painter.drawSprite(gfx, this.bottomSprite, offsetX + -4, baseY - 3);
                this.painter.drawSprite(gfx, this.frameSprite, offsetX + -4, baseY - 3);
            } else {
                // The single-mode opponent poster is one pre-drawn image chosen by style.
                this.painter.drawSprite(gfx, this.panelSprite, offsetX, offsetY);
            }
            // Same player choice as refreshSprites, so stats match the sprites.
            Player thePlayer = secondaryPanel ? display.activePlayer : display.opponent;
            int personality = thePlayer.style;
            int aim = thePlayer.aim;
            int focus = thePlayer.focus;
            int grit = thePlayer.grit;
            int nerves = thePlayer.nerves;
            int quickness = thePlayer.quickness;
            // Style 0 halves every stat: 57 aim shows as 28, one full pip.
            if (personality == 0) {
                aim /= 2;
                focus /= 2;
                grit /= 2;
                nerves /= 2;
                quickness /= 2;
            }
            int ty = 78 + offsetY;
            int lx = 26 + offsetX;
            // baseY is reused as the x of the gauges and gun name, 78 right of the origin; the
            // rows start 78 below the origin and step down 10 pixels.
            baseY = 78 + offsetX;
            drawGauge(gfx, aim, baseY, ty);
            this.font.drawString(gfx, GameTexts.aimLabel, lx, ty);
            ty += 10;
            drawGauge(gfx, focus, baseY, ty);
            this.font.drawString(gfx, GameTexts.focusLabel, lx, ty);
            ty += 10;
            drawGauge(gfx, grit, baseY, ty);
            this.font.drawString(gfx, GameTexts.gritLabel, lx, ty);
            ty += 10;
            drawGauge(gfx, nerves, baseY, ty);
            this.font.drawString(gfx, GameTexts.nervesLabel, lx, ty);
            ty += 10;
            drawGauge(gfx, quickness, baseY, ty);
            this.font.drawString(gfx, GameTexts.quicknessLabel, lx, ty);
            ty += 10;
            this.font.drawString(gfx, GameTexts.gunLabel, lx, ty);
            this.font.drawString(gfx, CharacterData.gunNames[thePlayer.gunId], baseY, ty);
            // Linked: clears the header and footer boxes, then shows a waiting, accept or
            // disconnected message according to link and selection state.
            if (multiplayer) {
                gfx.setColor(15720125);
                gfx.fillRect(50 + offsetX, 21 + offsetY, 70, 38);
                gfx.setColor(15391165);
                gfx.fillRect(offsetX + 39, offsetY + 153, 93, 16);
                this.font.drawStringAligned(gfx, thePlayer.name, gfx.width / 2, 53 + offsetY, 17);
                if (secondaryPanel) {
                    this.font.drawStringAligned(gfx, GameTexts.yourStatsTitle, gfx.width / 2, 32 + offsetY, 3);
                } else {
                    this.font.drawStringAligned(gfx, GameTexts.incomingChallengeTitle, gfx.width / 2, 32 + offsetY, 3);
                }
                if (Defaults.isLinked()) {
                    if (hasSelection) {
                        this.font.drawStringAligned(gfx, GameTexts.waitingForOpponentTitle, gfx.width / 2, 165 + offsetY, 3);
                    } else {
                        this.font.drawStringAligned(gfx, GameTexts.acceptChallengePrompt, gfx.width / 2, 165 + offsetY, 3);
                    }
                } else {
                    this.font.drawStringAligned(gfx, GameTexts.opponentDisconnectedTitle, gfx.width / 2, 165 + offsetY, 3);
                }
            } else if (secondaryPanel) {
                gfx.setColor(15720125);
                gfx.fillRect(50 + offsetX, 21 + offsetY, 70, 23);
                gfx.setColor(15391165);
                gfx.fillRect(39 + offsetX, 153 + offsetY, 93, 16);
                this.font.drawStringAligned(gfx, thePlayer.name, gfx.width / 2, 53 + offsetY, 17);
                this.boldFont.drawStringAligned(gfx, GameTexts.yourStatsTitle, gfx.width / 2, 29 + offsetY, 17);
                this.boldFont.drawStringAligned(gfx, GameTexts.yourStatsTitle, gfx.width / 2, offsetY + 155, 17);
            } else {
                // Must match the prize table in keyPressed.
                byte[] rewards = new byte[]{(byte) 10, (byte) 9, (byte) 8, (byte) 7, (byte) 6, (byte) 5, (byte) 5, (byte) 5};
                // The prize is printed at both sides of the header.
                this.font.drawString(gfx, new StringBuffer().append("$").append(rewards[cursor]).toString(), 24 + offsetX, 28 + offsetY);
                this.font.drawString(gfx, new StringBuffer().append("$").append(rewards[cursor]).toString(), 138 + offsetX, 28 + offsetY);
                this.font.drawStringAligned(gfx, CharacterData.shortNames[itemIds[cursor]], gfx.width / 2, 53 + offsetY, 17);
            }
            this.font.drawStringAligned(gfx, CharacterData.personalityNames[personality], gfx.width / 2, 63 + offsetY, 17);
            if (secondaryPanel) {
                this.painter.drawSpriteAnchored(gfx, 2, gfx.width / 2, offsetY + 18, 17);
            } else {
                this.painter.drawSpriteAnchored(gfx, 1, gfx.width / 2, 173 + offsetY, 17);
            }
            // The parent panel is drawn over the finished poster.
            super.paint(gfx);
            gfx.setColor(6839111);
            gfx.fillRect(25, 25, 10, 10);
        } else {
            super.paint(gfx);
        }
    }

    public final void updateTimers(long time) {
        byte[] packet;
        // Loading runs one stage per call: loadStage 0, 1 and 2 in turn. Any later value stops here.
        if (!enabled) {
            // Stage 0 loads the poster images, and stage 1 loads corner images, the bold font, pip
            // images 422 and 423, and images 1 and 2.
            if (this.loadStage == 0) {
                if (Defaults.isLinked()) {
                    display.encodeSave();
                }
                ImageBank.ensureImageLoaded(87);
                ImageBank.ensureImageLoaded(88);
            } else if (this.loadStage == 1) {
                if (showOverlay) {
                    ImageBank.ensureImageLoaded(89);
                    ImageBank.ensureImageLoaded(91);
                }
                this.boldFont = display.loadFont((byte) 5);
                ImageBank.ensureImageLoaded(422);
                ImageBank.ensureImageLoaded(423);
                ImageBank.ensureImageLoaded(1);
                ImageBank.ensureImageLoaded(2);
            } else if (this.loadStage != 2) {
                return;
            } else {
                // Linked stage 2 returns without advancing, so each later call polls again until a
                // packet with first byte 6 arrives; its data becomes the opponent, and only then
                // is the poster enabled.
                if (Defaults.isLinked()) {
                    packet = Defaults.pollPacket();
                    if (packet != null && packet[0] == (byte) 6) {
                        display.startBluetoothLink();
                        display.opponent.applyPacket(packet);
                        refreshSprites();
                        enabled = true;
                        this.loadStage++;
                        return;
                    }
                    return;
                }
                refreshSprites();
                enabled = true;
            }
            this.loadStage++;
        } else if (multiplayer) {
            if (Defaults.isLinked()) {
                packet = Defaults.pollPacket();
                if (packet != null && packet[0] == (byte) 0) {
                    ready = true;
                }
            } else {
                // With the link lost only OK remains, and fire then leads to screen 6.
                setLeftLabel(GameTexts.okLabel);
                setRightLabel(null);
            }
            if (ready && hasSelection) {
                display.setScreen(1);
            }
        }
    }

    /**
     * Releases each held outfit or panel image and resets its id to -1 before loading the new set,
     * so images for the previous player are not kept.
     */
    private void refreshSprites() {
        if (this.headSprite != -1) {
            ImageBank.releaseImage(this.headSprite);
        }
        if (this.accessorySprite != -1) {
            ImageBank.releaseImage(this.accessorySprite);
        }
        if (this.bottomSprite != -1) {
            ImageBank.releaseImage(this.bottomSprite);
        }
        if (this.topSprite != -1) {
            ImageBank.releaseImage(this.topSprite);
        }
        if (this.midSprite != -1) {
            ImageBank.releaseImage(this.midSprite);
        }
        if (this.frameSprite != -1) {
            ImageBank.releaseImage(this.frameSprite);
        }
        if (this.panelSprite != -1) {
            ImageBank.releaseImage(this.panelSprite);
        }
        this.headSprite = -1;
        this.accessorySprite = -1;
        this.bottomSprite = -1;
        this.topSprite = -1;
        this.midSprite = -1;
        this.frameSprite = -1;
        this.panelSprite = -1;
        // Picks the same player as paint.
        Player p = !secondaryPanel ? display.opponent : display.activePlayer;
        if (secondaryPanel || multiplayer) {
            // Boots, pants and shirt subtract 1 from the id, while coat and hat add it
            // directly: bootsId 1 gives image 118, pantsId 1 gives 265, shirtId 1 gives 290.
            // Each image is recoloured from PALETTE to the palette of its colour index.
            this.headSprite = this.painter.loadImageWithPalette((p.bootsId + 118) - 1, Player.PALETTE, Player.PALETTES[p.bootsValue]);
            this.accessorySprite = this.painter.loadImageWithPalette(p.coatId + 138, Player.PALETTE, Player.PALETTES[p.coatValue]);
            this.bottomSprite = this.painter.loadImageWithPalette(p.hatId + 210, Player.PALETTE, Player.PALETTES[p.hatValue]);
            this.topSprite = this.painter.loadImageWithPalette((p.pantsId + 265) - 1, Player.PALETTE, Player.PALETTES[p.pantsValue]);
            this.midSprite = this.painter.loadImageWithPalette((p.shirtId + 290) - 1, Player.PALETTE, Player.PALETTES[p.shirtValue]);
            // Image 148 is recoloured by the palette p.appearance() selects.
            this.baseSprite = this.painter.loadImageWithPalette(148, Player.PALETTE, Player.PALETTES[p.appearance()]);
            // lowSprite and frameSprite come from style: style 1 gives 231 and 100.
            this.lowSprite = ImageBank.ensureImageLoaded(p.style + 230);
            ImageBank.ensureImageLoaded(191);
            this.frameSprite = ImageBank.ensureImageLoaded(p.style + 99);
            return;
        }
        // Single-mode panel image from the opponent's style: style 2 gives 436.
        this.panelSprite = ImageBank.ensureImageLoaded((display.opponent.style + 436) - 2);
    }
}
