package unnamed;

/**
 * Outfit shop screen.
 *
 * <p>A vertically scrolling list of hats, coats, shirts, pants and boots
 * that the active player can buy or recolour, a preview of the character
 * wearing the selected item, and the stat bars (Aim / Focus / Grit /
 * Nerves / Quickness) of the personality that outfit gives.
 */
public final class BattleScreen extends ScrollingTextPanel {

    // ---- Layout values (some are changed by the constructor) -------------
    private static int barStartX;
    private static int barStartY;
    private static boolean useStackedBars;

    private static int iconX;
    private static int iconY;

    private static int rowIconX;
    private static int rowStartY;
    private static byte visibleRows;

    private static int levelX;
    private static int nameY;
    private static int badgeX;
    private static int badgeY;
    private static int statusX;
    private static int statusY;
    private static int goldX;

    private static int bottomY;
    private static int bottomX;
    private static int labelX;
    private static int separatorY;

    private static boolean splitLayout;
    private static boolean swapPanels;
    private static int panelOffsetX;
    private static int panelOffsetY;
    private static int panelWidth;
    private static int dividerX;

    // ---- Instance state --------------------------------------------------

    /** Sprite IDs for the composite character render (hat, shirt, etc.). */
    private int spriteSlot2;
    private int spriteSlot1;
    private int spriteSlot0;
    private int spriteSlot3;
    private int headSprite;
    private int legSprite;
    private int armSprite;

    /**
     * Lookup table mapping slot index to {@code {categoryIndex, itemIndex}}.
     * Category indices correspond to the character-data tables:
     *   0 = hats, 1 = shirts, 2 = pants, 3 = boots, 4 = coats, 99 = first entry.
     */
    private byte[][] slotTable;
    /** Number of entries in {@link #slotTable}. */
    private byte slotCount;
    /** Preview sprite IDs for each slot in the list. */
    private int[] slotSprites;

    /** Step of the staged asset loading done in {@link #updateTimers}. */
    private int initStage;
    /** The personality the active player would have with the previewed item. */
    private byte currentUnitType;
    /** Millisecond timer driving the stat-bar "flash" animation. */
    private int animTimer;
    /** Which colour option (0-3) is selected for the current item. */
    private byte selectedIndex;
    /** Palette last used for {@code spriteSlot0}, to detect changes. */
    private byte lastSelectedKind;

    private boolean spritesDirty = false;
    private int subPanelState = 0;

    // ---- Default layout values -------------------------------------------
    static {
        barStartX = 122;
        // 122 + 30 = 152; with the horizontal spacing below, the four swatches sit at x 152, 162,
        // 172 and 182.
        barStartX += 30;
        barStartY = 19;
        useStackedBars = true;
        iconX = 126;
        iconX += 30;
        iconY = 9;
        rowIconX = 5;
        rowStartY = 41;
        visibleRows = 7;
        // 7 << 1 = 14 rows per page, which becomes pageSize in the constructor.
        visibleRows <<= 1;
        levelX = 56;
        nameY = 113;
        badgeX = -1;
        badgeY = -1;
        statusX = 11;
        statusY = 124;
        goldX = 96;
        bottomY = 137;
        bottomX = 9;
        labelX = 64;
        separatorY = 107;
        splitLayout = false;
        swapPanels = false;
        panelOffsetX = 0;
        panelOffsetY = -12;
        panelWidth = 110;
        dividerX = -1;
    }

    /**
     * Constructs the shop screen and builds the full slot table.
     *
     * @param display the display screen that owns this panel
     */
    public BattleScreen(World display) {
        super(display);

        // Sentinel: force a sprite refresh on first use
        lastSelectedKind = -1;
        // The screen stays disabled until the staged loading in updateTimers finishes.
        enabled = false;

        // Build the flat slot list:
        //   index 0     : first entry
        //   indices 1-4  : hats
        //   indices 5-10 : coats
        //   indices 11-15: shirts
        //   indices 16-20: pants
        //   indices 21-24: boots
        slotCount = 25;
        // 1 first entry + 4 hats + 6 coats + 5 shirts + 5 pants + 4 boots = 25. Changing any of
        // the loop bounds below requires changing this count too.
        slotTable = new byte[slotCount][2];
        slotSprites = new int[slotCount];

        int slot = 0;
        slotTable[0][0] = 99;
        slotTable[0][1] = 0;
        slotSprites[0] = ImageBank.ensureImageLoaded(4);
        slot++;

        for (int item = 1; item < 5; item++) {
            slotTable[slot][0] = 0;
            slotTable[slot][1] = (byte) item;
            slot++;
        }
        for (int item = 1; item < 7; item++) {
            slotTable[slot][0] = 4;
            slotTable[slot][1] = (byte) item;
            slot++;
        }
        for (int item = 1; item < 6; item++) {
            slotTable[slot][0] = 1;
            slotTable[slot][1] = (byte) item;
            slot++;
        }
        for (int item = 1; item < 6; item++) {
            slotTable[slot][0] = 2;
            slotTable[slot][1] = (byte) item;
            slot++;
        }
        for (int item = 1; item < 5; item++) {
            slotTable[slot][0] = 3;
            slotTable[slot][1] = (byte) item;
            slot++;
        }

        // itemCount is the last valid cursor index (24), not the number of entries; the down key
        // stops there.
        itemCount = (byte) (slot - 1);
        pageSize = visibleRows;

        setLeftLabel(GameTexts.buyLabel);
        setRightLabel(GameTexts.backLabel);

        // Starting equal to the worn personality keeps the flash animation idle until something is
        // previewed.
        currentUnitType = this.display.activePlayer.style;
        selectedIndex = 0;
        showStringResource(1, 338);

        // These fields are static, so building any instance overwrites the layout for every
        // instance, including the values set in the static block.
        panelOffsetX = 32;
        panelOffsetY = 38;
        separatorY = 160;
        nameY = 170;
        statusY = 180;
        bottomY = 190;
    }

    /** Releases the slot table and sprite array. */
    public final void release() {
        // After release, slotTable and slotSprites are null, so paint and input must not run on
        // this screen again.
        super.release();
        slotTable = null;
        slotSprites = null;
    }

    /** Ignored by this screen. */
    public final void handleKey(int keyCode) {
    }

    // -----------------------------------------------------------------------
    // Slot preview / asset management
    // -----------------------------------------------------------------------

    /**
     * Reloads the body sprite ({@link #spriteSlot0}) with the palette that
     * fits the previewed outfit.  Uses {@link #lastSelectedKind} to skip the
     * reload when the palette has not changed.
     */
    private void updateSelection() {
        byte kind;

        // The palette picked here depends on the previewed slot and on the worn shirt and coat. A
        // coat slot uses item 3 → 9 when shirt 2 or 5 is worn, otherwise the worn shirt colour. It
        // uses item 4 → 12, and any other coat → the selected coat colour. A shirt slot, while
        // coat 0 or 3 is worn, uses item 2 or 5 → 9, otherwise the selected shirt colour. Every
        // other case takes player.appearance(). The sprite is reloaded only when this value
        // differs from lastSelectedKind.
        if ((kind = slotTable[cursor][0] == 4 ? (slotTable[cursor][1] == 3 ? (display.activePlayer.shirtId == 2 || display.activePlayer.shirtId == 5 ? (byte) 9 : display.activePlayer.shirtValue) : (slotTable[cursor][1] == 4 ? (byte) 12 : getSlotData()[selectedIndex])) : ((slotTable[cursor][0] != 1 || display.activePlayer.coatId != 0 && display.activePlayer.coatId != 3) ? display.activePlayer.appearance() : (slotTable[cursor][1] == 2 || slotTable[cursor][1] == 5 ? (byte) 9 : getSlotData()[selectedIndex]))) != lastSelectedKind) {
            // Re-render the body base with the chosen item's palette
            spriteSlot0 = painter.loadImageWithPalette(148, Player.PALETTE, Player.PALETTES[kind]);
            lastSelectedKind = kind;
        }
    }

    /**
     * Reloads the preview sprite of the slot under the cursor with the
     * selected colour.
     *
     * <p>{@code spritesDirty} is set when the previewed item is the one the
     * player already wears, so the next call reloads all worn layers (hat,
     * pants, boots, shirt, coat) with the player's current palettes.
     */
    private void refreshSlot() {
        Player player = this.display.activePlayer;

        updateSelection();
        // The worn layers are reloaded one call after the flag is set, using whatever colours the
        // player has by then. This picks up a free dye applied while the cursor sat on a worn
        // item.
        if (spritesDirty) {
            headSprite = painter.loadImageWithPalette(210 + player.hatId, Player.PALETTE, Player.PALETTES[player.hatValue]);
            spriteSlot2 = painter.loadImageWithPalette(265 + player.pantsId - 1, Player.PALETTE, Player.PALETTES[player.pantsValue]);
            legSprite = painter.loadImageWithPalette(118 + player.bootsId - 1, Player.PALETTE, Player.PALETTES[player.bootsValue]);
            spriteSlot1 = painter.loadImageWithPalette(290 + player.shirtId - 1, Player.PALETTE, Player.PALETTES[player.shirtValue]);
            armSprite = painter.loadImageWithPalette(138 + player.coatId, Player.PALETTE, Player.PALETTES[player.coatValue]);
            spritesDirty = false;
        }

        // Entry 99 keeps image 4, the same image the constructor loaded into slotSprites[0].
        int imgIndex = 4;
        // At cursor 0 selectedIndex stays 0, since left and right do nothing there. The colour
        // therefore comes from bootsColorSets[0][0].
        byte colorIndex = getSlotData()[selectedIndex];

        if (slotTable[cursor][0] == 0) {
            imgIndex = 210 + slotTable[cursor][1];
            // The flag is only raised here, for the next call, once the cursor is on the item the
            // player already wears.
            if (player.hatId == slotTable[cursor][1]) spritesDirty = true;
        } else if (slotTable[cursor][0] == 4) {
            imgIndex = 138 + slotTable[cursor][1];
            if (player.coatId == slotTable[cursor][1]) spritesDirty = true;
        } else if (slotTable[cursor][0] == 1) {
            imgIndex = 290 + (slotTable[cursor][1] - 1);
            if (player.shirtId == slotTable[cursor][1]) spritesDirty = true;
        } else if (slotTable[cursor][0] == 2) {
            imgIndex = 265 + (slotTable[cursor][1] - 1);
            if (player.pantsId == slotTable[cursor][1]) spritesDirty = true;
        } else if (slotTable[cursor][0] == 3) {
            imgIndex = 118 + (slotTable[cursor][1] - 1);
            if (player.bootsId == slotTable[cursor][1]) spritesDirty = true;
        }

        slotSprites[cursor] = painter.loadImageWithPalette(imgIndex, Player.PALETTE, Player.PALETTES[colorIndex]);
    }

    /**
     * Returns the colour options for the category/item at the current cursor.
     * The categories and their source table are:
     * <ul>
     *   <li>0 -> {@link CharacterData#hatColorSets} hat</li>
     *   <li>1 -> {@link CharacterData#shirtColorSets} shirt</li>
     *   <li>2 -> {@link CharacterData#pantsColorSets} pants</li>
     *   <li>3 -> {@link CharacterData#bootsColorSets} boots</li>
     *   <li>4 -> {@link CharacterData#coatColorSets} coat</li>
     *   <li>99 -> the first entry of {@link CharacterData#bootsColorSets}</li>
     * </ul>
     */
    private byte[] getSlotData() {
        byte idx = slotTable[cursor][1];
        switch (slotTable[cursor][0]) {
            case 0:  return CharacterData.hatColorSets[idx];
            case 1:  return CharacterData.shirtColorSets[idx];
            case 2:  return CharacterData.pantsColorSets[idx];
            case 3:  return CharacterData.bootsColorSets[idx];
            case 4:  return CharacterData.coatColorSets[idx];
            case 99: return CharacterData.bootsColorSets[0];
            // slotTable only holds categories 0-4 and 99, so this branch is never reached from
            // this class.
            default: return null;
        }
    }

    // -----------------------------------------------------------------------
    // Input handling
    // -----------------------------------------------------------------------

    public final void keyPressed(int keyCode) {
        // When the caption-scroll panel has pending text, route all input to it first
        if (hasContent()) {
            super.handleKey(keyCode);
            return;
        }

        if (splitLayout) {
            // Left-right switching of the two content halves
            if (keyCode == -3 || keyCode == 52) {
                // Switch to left half
                subPanelState = 0;
                return;
            } else if (keyCode == -4 || keyCode == 54) {
                // Switch to right half
                subPanelState = 1;
                return;
            } else if (subPanelState == 1) {
                // In the second half of the split layout, up and down are rewritten to left and
                // right. This makes them step the colour option instead of moving the list,
                // because the real left and right keys have already returned above to switch
                // halves.
                if (keyCode == -1 || keyCode == 50) {
                    keyCode = -3;
                } else if (keyCode == -2 || keyCode == 56) {
                    keyCode = -4;
                }
            }
        }

        // Up (cursor decrement) — only if not already at the top
        if ((keyCode == -1 || keyCode == 50) && cursor != 0) {
            super.handleKey(keyCode);
            // This must run after super.handleKey has moved the cursor, because it previews the
            // personality of the newly selected slot.
            commitSlot();
            // The colour option resets before refreshSlot so the new slot's preview is built with
            // its first colour.
            selectedIndex = 0;
            refreshSlot();
            return;
        }

        // Down (cursor increment)
        if ((keyCode == -2 || keyCode == 56) && cursor != itemCount) {
            super.handleKey(keyCode);
            commitSlot();
            selectedIndex = 0;
            refreshSlot();
            return;
        }

        // Left (colour option decrement)
        if (keyCode == -3 || keyCode == 52) {
            // At cursor 0, left and right are not consumed here. They fall through the remaining
            // checks, and none of those match them.
            if (cursor > 0) {
                if (selectedIndex > 0) selectedIndex--;
                refreshSlot();
                return;
            }
        }

        // Right (colour option increment)
        if (keyCode == -4 || keyCode == 54) {
            if (cursor > 0) {
                // The limit of 3 matches the four colour entries read from getSlotData(). Every
                // colour set must therefore hold at least four entries.
                if (selectedIndex < 3) selectedIndex++;
                refreshSlot();
                return;
            }
        }

        // Action (-5 / -6 = select keys, 53 = key 5)
        if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
            // This restarts the flash cycle from zero. The timer is not above 0 again until the
            // next tick adds elapsed time.
            animTimer = 0;
            byte itemIdx = slotTable[cursor][1];
            Player player = this.display.activePlayer;
            String statusMsg;

            switch (slotTable[cursor][0]) {
                case 0: // hat
                    // Choosing the item already worn only changes its colour: no money is taken
                    // and spent is not touched.
                    if (this.display.activePlayer.hatId == itemIdx) {
                        // Already owned: apply colour for free
                        byte hatColors[] = getSlotData();
                        player.hatValue = hatColors[selectedIndex];
                        headSprite = painter.loadImageWithPalette(210 + itemIdx, Player.PALETTE, Player.PALETTES[hatColors[selectedIndex]]);
                        this.setText(GameTexts.dyeFreeMessage, 338);
                        return;
                    }
                    byte hatCost = CharacterData.HAT_STATS[itemIdx][0];
                    // If the player has too little money, nothing about the player changes, and
                    // only the status message is set.
                    if (player.money < hatCost) {
                        statusMsg = GameTexts.noMoneyMessage;
                    } else {
                        player.money -= hatCost;
                        player.setSpent(player.spent + hatCost);
                        player.setHat(itemIdx);
                        byte hatColors[] = getSlotData();
                        player.hatValue = hatColors[selectedIndex];
                        headSprite = painter.loadImageWithPalette(210 + itemIdx, Player.PALETTE, Player.PALETTES[hatColors[selectedIndex]]);
                        statusMsg = GameTexts.thankYouMessage;
                    }
                    this.setText(statusMsg, 338);
                    break;

                case 1: // shirt
                    if (this.display.activePlayer.shirtId == itemIdx) {
                        byte shirtColors[] = getSlotData();
                        player.shirtValue = shirtColors[selectedIndex];
                        spriteSlot1 = painter.loadImageWithPalette(290 + itemIdx - 1, Player.PALETTE, Player.PALETTES[shirtColors[selectedIndex]]);
                        // Only the shirt and coat branches here recompute the body palette.
                        // updateSelection's choice reads the shirt and coat state.
                        updateSelection();
                        this.setText(GameTexts.dyeFreeMessage, 338);
                        return;
                    }
                    byte shirtCost = CharacterData.shirtStats[itemIdx][0];
                    if (player.money < shirtCost) {
                        statusMsg = GameTexts.noMoneyMessage;
                    } else {
                        player.money -= shirtCost;
                        player.setSpent(player.spent + shirtCost);
                        player.setShirt(itemIdx);
                        byte shirtColors[] = getSlotData();
                        player.shirtValue = shirtColors[selectedIndex];
                        spriteSlot1 = painter.loadImageWithPalette(290 + itemIdx - 1, Player.PALETTE, Player.PALETTES[shirtColors[selectedIndex]]);
                        statusMsg = GameTexts.thankYouMessage;
                    }
                    this.setText(statusMsg, 338);
                    break;

                case 2: // pants
                    if (this.display.activePlayer.pantsId == itemIdx) {
                        byte pantsColors[] = getSlotData();
                        player.pantsValue = pantsColors[selectedIndex];
                        spriteSlot2 = painter.loadImageWithPalette(265 + itemIdx - 1, Player.PALETTE, Player.PALETTES[pantsColors[selectedIndex]]);
                        this.setText(GameTexts.dyeFreeMessage, 338);
                        return;
                    }
                    byte pantsCost = CharacterData.pantsStats[itemIdx][0];
                    if (player.money < pantsCost) {
                        statusMsg = GameTexts.noMoneyMessage;
                    } else {
                        player.money -= pantsCost;
                        player.setSpent(player.spent + pantsCost);
                        player.setPants(itemIdx);
                        byte pantsColors[] = getSlotData();
                        player.pantsValue = pantsColors[selectedIndex];
                        spriteSlot2 = painter.loadImageWithPalette(265 + itemIdx - 1, Player.PALETTE, Player.PALETTES[pantsColors[selectedIndex]]);
                        statusMsg = GameTexts.thankYouMessage;
                    }
                    this.setText(statusMsg, 338);
                    break;

                case 3: // boots
                    if (this.display.activePlayer.bootsId == itemIdx) {
                        byte bootsColors[] = getSlotData();
                        player.bootsValue = bootsColors[selectedIndex];
                        legSprite = painter.loadImageWithPalette(118 + itemIdx - 1, Player.PALETTE, Player.PALETTES[bootsColors[selectedIndex]]);
                        this.setText(GameTexts.dyeFreeMessage, 338);
                        return;
                    }
                    byte bootsCost = CharacterData.bootsStats[itemIdx][0];
                    if (player.money < bootsCost) {
                        statusMsg = GameTexts.noMoneyMessage;
                    } else {
                        player.money -= bootsCost;
                        player.setSpent(player.spent + bootsCost);
                        player.setBoots(itemIdx);
                        byte bootsColors[] = getSlotData();
                        player.bootsValue = bootsColors[selectedIndex];
                        legSprite = painter.loadImageWithPalette(118 + itemIdx - 1, Player.PALETTE, Player.PALETTES[bootsColors[selectedIndex]]);
                        statusMsg = GameTexts.thankYouMessage;
                    }
                    this.setText(statusMsg, 338);
                    break;

                case 4: // coat
                    if (this.display.activePlayer.coatId == itemIdx) {
                        byte coatColors[] = getSlotData();
                        player.coatValue = coatColors[selectedIndex];
                        armSprite = painter.loadImageWithPalette(138 + itemIdx, Player.PALETTE, Player.PALETTES[coatColors[selectedIndex]]);
                        updateSelection();
                        this.setText(GameTexts.dyeFreeMessage, 338);
                        return;
                    }
                    byte coatCost = CharacterData.coatStats[itemIdx][0];
                    if (player.money < coatCost) {
                        statusMsg = GameTexts.noMoneyMessage;
                    } else {
                        player.money -= coatCost;
                        player.setSpent(player.spent + coatCost);
                        player.setCoat(itemIdx);
                        byte coatColors[] = getSlotData();
                        player.coatValue = coatColors[selectedIndex];
                        armSprite = painter.loadImageWithPalette(138 + itemIdx, Player.PALETTE, Player.PALETTES[coatColors[selectedIndex]]);
                        statusMsg = GameTexts.thankYouMessage;
                    }
                    this.setText(statusMsg, 338);
                    break;
            }

            // Setting currentUnitType to the real personality stops the flash animation, which
            // only runs while the two differ.
            currentUnitType = player.style;
            spriteSlot3 = ImageBank.ensureImageLoaded(230 + player.style);
            return;
        }

        // Back / cancel (-7 = back key)
        if (keyCode == -7) {
            this.display.switchScreen(7, 1);
            return;
        }

        // Key 1 adds money while cheatsOn is set
        if (this.display.cheatsOn && keyCode == 49) {
            // This only applies while cheatsOn is set on the display; otherwise key 1 does
            // nothing here.
            this.display.activePlayer.addBonusStrength(100);
        }
    }

    /**
     * Works out the personality the active player would have wearing the
     * item under the cursor, by equipping it briefly and then restoring the
     * previous item and colour.
     */
    private void commitSlot() {
        Player player = this.display.activePlayer;
        byte type = slotTable[cursor][0];
        byte idx = slotTable[cursor][1];
        byte prevIdx;
        byte prevSubIdx;

        switch (type) {
            case 0:
                // The item and its colour are saved first, because the setter is called twice and
                // the player must end up exactly as before.
                prevIdx = player.hatId;
                prevSubIdx = player.hatValue;
                player.setHat(idx);
                currentUnitType = player.style;
                player.setHat(prevIdx);
                // The colour is written back after the second setter call, so the preview leaves
                // the player's chosen colour unchanged.
                player.hatValue = prevSubIdx;
                break;
            case 1:
                prevIdx = player.shirtId;
                prevSubIdx = player.shirtValue;
                player.setShirt(idx);
                currentUnitType = player.style;
                player.setShirt(prevIdx);
                player.shirtValue = prevSubIdx;
                break;
            case 2:
                prevIdx = player.pantsId;
                prevSubIdx = player.pantsValue;
                player.setPants(idx);
                currentUnitType = player.style;
                player.setPants(prevIdx);
                player.pantsValue = prevSubIdx;
                break;
            case 3:
                prevIdx = player.bootsId;
                prevSubIdx = player.bootsValue;
                player.setBoots(idx);
                currentUnitType = player.style;
                player.setBoots(prevIdx);
                player.bootsValue = prevSubIdx;
                break;
            case 4:
                prevIdx = player.coatId;
                prevSubIdx = player.coatValue;
                player.setCoat(idx);
                currentUnitType = player.style;
                player.setCoat(prevIdx);
                player.coatValue = prevSubIdx;
                break;
            // The first entry changes nothing, so the preview is simply the current personality.
            case 99:
                currentUnitType = player.style;
                break;
        }
        // A preview restarts the flash timer, so a newly previewed personality begins its cycle
        // from the start.
        animTimer = 0;
    }

    // -----------------------------------------------------------------------
    // Rendering
    // -----------------------------------------------------------------------

    /**
     * Paints the shop: background and borders, the character preview, the
     * item list, the colour options of the selected item, the personality
     * name with player name and money, and the five stat bars.
     * Falls back to the parent scrolling-text panel when not initialized.
     */
    public final void paint(Painter painter) {
        // enabled only becomes true at the end of the last init stage in updateTimers. Until then,
        // fonts and character sprites may not be loaded.
        if (!enabled) {
            super.paint(painter);
            return;
        }

        byte personality;
        GraphicalFont font;
        Player player = this.display.activePlayer;
        int screenW = painter.width;
        int screenH = painter.height;

        // 1. Background
        painter.setColor(0x43392a);
        painter.fillRect(0, 0, screenW, screenH);

        // Header sprite
        this.painter.drawSprite(painter, 46, panelOffsetX + 20, panelOffsetY);

        // Top banner
        painter.setColor(0x5e503a);
        painter.fillRect(0, 0, screenW, 42);

        // 2. Main panel
        if (!splitLayout || subPanelState == 0) {
            painter.fillRect(0, 42, panelWidth, screenH);
        }
        // A value of -1 for dividerX or separatorY turns that divider off. The first half
        // (subPanelState 0) holds the list and stats, and the second holds the preview and
        // colours.
        if (dividerX != -1 && (!splitLayout || subPanelState == 1)) {
            painter.fillRect(dividerX, 42, screenW - dividerX, screenH - 42);
            World.drawButton(painter, dividerX, 42, dividerX, screenH);
        }
        if (separatorY != -1 && (!splitLayout || subPanelState == 0)) {
            World.drawButton(painter, 0, separatorY, panelWidth - 4, separatorY);
        }
        if (splitLayout && subPanelState == 1) {
            World.drawButton(painter, 4, 38, painter.width, 38);
        }

        // Outer border rectangle
        World.drawButton(painter, 0, 0, painter.width, 0);
        World.drawButton(painter, 0, 0, 0, painter.height);
        World.drawButton(painter, panelWidth - 4, 38, painter.width, 38);
        World.drawButton(painter, painter.width - 3, 0, painter.width - 3, 38);
        World.drawButton(painter, panelWidth - 4, 4, panelWidth - 4, painter.height);
        World.drawButton(painter, 0, painter.height - 3, panelWidth - 4, painter.height - 3);

        // Corner decorations
        this.painter.drawSprite(painter, 83, 1, 1);
        this.painter.drawSpriteAnchored(painter, 84, screenW - 1, 1, 24);
        if (!splitLayout || subPanelState == 1) {
            this.painter.drawSpriteAnchored(painter, 82, screenW - 1, 40, 40);
        }
        if (!splitLayout) {
            this.painter.drawSprite(painter, 83, panelWidth - 3, 1);
            this.painter.drawSpriteAnchored(painter, 84, panelWidth - 3, 1, 24);
        }
        this.painter.drawSpriteAnchored(painter, 81, panelWidth - 3, 40, 36);
        if (splitLayout && subPanelState == 1) {
            this.painter.drawSpriteAnchored(painter, 81, 1, 40, 36);
        }

        // Separator corners
        if (separatorY != -1 && (!splitLayout || subPanelState == 0)) {
            this.painter.drawSprite(painter, 83, 1, separatorY + 1);
            this.painter.drawSpriteAnchored(painter, 81, 1, separatorY + 2, 36);
            this.painter.drawSpriteAnchored(painter, 84, panelWidth - 2, separatorY + 1, 24);
            this.painter.drawSpriteAnchored(painter, 82, panelWidth - 2, separatorY + 2, 40);
        }

        if (!splitLayout || subPanelState == 0) {
            this.painter.drawSpriteAnchored(painter, 82, panelWidth - 2, screenH - 1, 40);
        }
        if (splitLayout && subPanelState == 0) {
            this.painter.drawSpriteAnchored(painter, 81, 1, screenH - 1, 36);
        }

        // 3. Character preview
        if (!splitLayout || subPanelState == 1) {
            int previewX = panelOffsetX - 5;
            int previewY = panelOffsetY;
            int armX = previewX + 1;
            int armY = previewY - 3;
            // Layers go bottom to top as follows: pants, shirt, body, coat, boots, then the pants
            // IDs 265 and 267 again with the coat, and finally the overlay 191, the personality
            // sprite, the head and the personality overlay. The slot under the cursor replaces its
            // worn layer with the preview sprite.
            int pantsSpriteId = slotTable[cursor][0] == 2 ? slotSprites[cursor] : spriteSlot2;

            // Pants (drawn first)
            if (pantsSpriteId != 265 && pantsSpriteId != 267) {
                this.painter.drawSprite(painter, pantsSpriteId, previewX, previewY);
            }

            // Shirt
            if (slotTable[cursor][0] != 1) {
                this.painter.drawSprite(painter, spriteSlot1, armX, armY);
            } else {
                this.painter.drawSprite(painter, slotSprites[cursor], armX, armY);
            }

            // Base body
            this.painter.drawSprite(painter, spriteSlot0, previewX, previewY);

            // Coat
            int armSpriteId = slotTable[cursor][0] == 4 ? slotSprites[cursor] : armSprite;
            // Coat sprite ID 140 is held back here and drawn only after the boots and pants.
            if (armSpriteId != 140) {
                this.painter.drawSprite(painter, armSpriteId, armX, armY);
            }

            // Boots
            if (slotTable[cursor][0] != 3) {
                this.painter.drawSprite(painter, legSprite, previewX, previewY);
            } else {
                this.painter.drawSprite(painter, slotSprites[cursor], previewX, previewY);
            }

            // Pants 265 and 267 go over the boots, with the coat drawn again on top
            if (pantsSpriteId == 265 || pantsSpriteId == 267) {
                this.painter.drawSprite(painter, pantsSpriteId, previewX, previewY);
                if (armSpriteId != 3 && armSpriteId != 2) {
                    this.painter.drawSprite(painter, armSpriteId, armX, armY);
                }
            }
            if (armSpriteId == 140) {
                this.painter.drawSprite(painter, armSpriteId, armX, armY);
            }

            // Overlay sprite 191
            this.painter.drawSprite(painter, 191, previewX, previewY);

            // Personality sprite
            this.painter.drawSprite(painter, spriteSlot3, armX, armY);

            // Hat / head sprite
            int hatSpriteId = slotTable[cursor][0] != 0 ? headSprite : slotSprites[cursor];
            this.painter.drawSprite(painter, hatSpriteId, armX, armY);

            // Personality overlay
            this.painter.drawSprite(painter, 99 + player.style, armX, armY);
        }

        // 4. Item list
        if (!splitLayout || subPanelState == 0) {
            int rowY = rowStartY;
            // topIndex + pageSize must not exceed slotCount, or slotTable[index] in drawSlotLabel
            // goes out of range.
            for (int i = topIndex; i < topIndex + pageSize; i++) {
                drawSlotLabel(painter, rowIconX, rowY, i);
                rowY += this.font.lineHeight;
            }

            // Scroll arrows
            if (cursor > 0) {
                this.painter.drawSpriteAnchored(painter, 47, panelWidth / 2, 28, 17);
            }
            if (cursor < itemCount) {
                // The down arrow is placed 3 px below the last visible row: rowStartY + lineHeight
                // * visibleRows + 3.
                this.painter.drawSpriteAnchored(painter, 45, panelWidth / 2, rowStartY + this.font.lineHeight * visibleRows + 3, 17);
            }
            smallFont.drawStringAligned(painter, GameTexts.clothingStoreLabel, panelWidth / 2, 17, 17);
        }

        // 5. Personality name & status
        if (splitLayout && subPanelState == 0) {
            // 5a. Split layout, first half: personality name, gun, player name and money
            byte displayType = (animTimer > 0 && animTimer < 750) ? currentUnitType : player.style;
            // Italic (or the small font when swapPanels is set) marks a previewed personality that
            // differs from the worn one. The shown name otherwise uses bold or the regular font.
            GraphicalFont nameFont = (displayType == currentUnitType && displayType != player.style)
                    ? (swapPanels ? smallFont : italicFont)
                    : (swapPanels ? this.font : boldFont);
            nameFont.drawStringAligned(painter, CharacterData.personalityNames[displayType], levelX, nameY, 17);

            // Gun badge
            if (badgeX != -1) {
                this.font.drawStringAligned(painter, CharacterData.gunNames[this.display.activePlayer.gunId], badgeX, badgeY, 17);
            }
            // Player name
            this.font.drawString(painter, this.display.activePlayer.name, statusX, statusY);
            // Money
            this.font.drawStringAligned(painter, "$" + this.display.activePlayer.money, goldX, statusY, 24);
        } else {
            // 5b. Colour options of the selected item
            if (cursor > 0) {
                int sign;
                int step;
                // The names are used as they stand: when useStackedBars is true the swatches run
                // horizontally 10 px apart, otherwise vertically 12 px apart. The same sign/step
                // pair also places the highlight.
                if (useStackedBars) {
                    sign = 10;
                    step = 0;
                } else {
                    sign = 0;
                    step = 12;
                }
                byte[] selectedColors = getSlotData();

                // Colour swatch squares
                painter.setColor(Player.PALETTES[selectedColors[0]][2]);
                painter.fillRect(barStartX, barStartY, 7, 10);
                painter.setColor(Player.PALETTES[selectedColors[1]][2]);
                painter.fillRect(barStartX + sign, barStartY + step, 7, 10);
                painter.setColor(Player.PALETTES[selectedColors[2]][2]);
                painter.fillRect(barStartX + sign * 2, barStartY + step * 2, 7, 10);
                painter.setColor(Player.PALETTES[selectedColors[3]][2]);
                painter.fillRect(barStartX + sign * 3, barStartY + step * 3, 7, 10);

                if (iconX != -1) {
                    buttonFont.drawString(painter, GameTexts.colorLabel, iconX, iconY);
                }
                this.painter.drawSprite(painter, 37, barStartX, barStartY);
                this.painter.drawSprite(painter, 37, barStartX + sign, barStartY + step);
                this.painter.drawSprite(painter, 37, barStartX + sign * 2, barStartY + step * 2);
                this.painter.drawSprite(painter, 37, barStartX + sign * 3, barStartY + step * 3);

                // Black border on each swatch
                painter.setColor(0);
                painter.drawRect(barStartX, barStartY, 7, 10);
                painter.drawRect(barStartX + sign, barStartY + step, 7, 10);
                painter.drawRect(barStartX + sign * 2, barStartY + step * 2, 7, 10);
                painter.drawRect(barStartX + sign * 3, barStartY + step * 3, 7, 10);

                // Selected swatch highlighted
                painter.setColor(0xf6f9a8);
                // selectedIndex is kept within 0-3 by the left and right keys, matching the four
                // swatches drawn here.
                painter.drawRect(barStartX + sign * selectedIndex, barStartY + step * selectedIndex, 7, 10);
            }

            // Personality shown: the previewed one while the animation runs
            personality = (animTimer > 0 && animTimer < 750) ? currentUnitType : player.style;

            byte aimStat     = CharacterData.personalityStats[personality][0]; // aim
            byte focusStat   = CharacterData.personalityStats[personality][1]; // focus
            byte gritStat    = CharacterData.personalityStats[personality][2]; // grit
            byte nervesStat  = CharacterData.personalityStats[personality][3]; // nerves
            byte quickStat   = CharacterData.personalityStats[personality][4]; // quickness

            // Italic is chosen only while the flash shows a previewed personality that differs
            // from the worn one.
            font = (personality != currentUnitType || personality == player.style) ? boldFont : italicFont;

            if (splitLayout) {
                font.drawStringAligned(painter, CharacterData.personalityNames[personality], painter.width / 2, 14, 17);
            } else {
                // Name + badge + status when not in split layout
                font.drawStringAligned(painter, CharacterData.personalityNames[personality], levelX, nameY, 17);
                if (badgeX != -1) {
                    this.font.drawStringAligned(painter, CharacterData.gunNames[this.display.activePlayer.gunId], badgeX, badgeY, 17);
                }
                this.font.drawString(painter, this.display.activePlayer.name, statusX, statusY);
                this.font.drawStringAligned(painter, "$" + this.display.activePlayer.money, goldX, statusY, 24);
            }

            // 5b-stats. Five attribute bars on the bottom strip
            int statStepY = bottomY;
            int barX = labelX;
            int textOffsetY = 0;
            int lineSpacing = 10;
            int textFlags = 20;

            // In split layout the rows are 19 px apart, and each bar is 8 px below its centred
            // label instead of beside it.
            if (splitLayout) {
                lineSpacing = 19;
                textOffsetY = 8;
                textFlags = 17;
            }

            this.font.drawStringAligned(painter, GameTexts.aimLabel, bottomX, statStepY, textFlags);
            drawBar(painter, aimStat, aimStat, barX, statStepY + textOffsetY);
            statStepY += lineSpacing;
            this.font.drawStringAligned(painter, GameTexts.focusLabel, bottomX, statStepY, textFlags);
            drawBar(painter, focusStat, focusStat, barX, statStepY + textOffsetY);
            statStepY += lineSpacing;
            this.font.drawStringAligned(painter, GameTexts.gritLabel, bottomX, statStepY, textFlags);
            drawBar(painter, gritStat, gritStat, barX, statStepY + textOffsetY);
            statStepY += lineSpacing;
            this.font.drawStringAligned(painter, GameTexts.nervesLabel, bottomX, statStepY, textFlags);
            drawBar(painter, nervesStat, nervesStat, barX, statStepY + textOffsetY);
            statStepY += lineSpacing;
            this.font.drawStringAligned(painter, GameTexts.quicknessLabel, bottomX, statStepY, textFlags);
            drawBar(painter, quickStat, quickStat, barX, statStepY + textOffsetY);
        }

        // 6. Panel flip indicator (split-layout mode)
        if (splitLayout) {
            if (subPanelState == 0) {
                // Arrow on the right edge
                this.painter.drawSpriteAnchored(painter, 65, painter.width, painter.height / 2, 10);
            } else {
                // Arrow on the left edge
                this.painter.drawSpriteAnchored(painter, 64, 0, painter.height / 2, 6);
            }
        }

        // Fall through to parent for any pending scroll-text overlay
        super.paint(painter);
    }

    /**
     * Draws a five-icon stat bar.
     *
     * <p>Each full icon stands for 20 points, a half icon for 10.  For
     * personality 0 the value is halved.  The icons switch to their
     * alternate sprites while {@code animTimer} is between 0 and 750.
     *
     * @param value not used when drawing
     * @param barValue stat value shown by the bar
     * @param x screen X position for the first bar segment
     * @param y screen Y position
     */
    private void drawBar(Painter painter, int value, int barValue, int x, int y) {
        // percent is built from barValue only; value does not affect the bar.
        int percent = barValue;
        // The halving follows the player's real personality, not the one being previewed. So a
        // previewed bar is also halved while the player is personality 0, e.g. 75 → 37 → one full
        // and one half icon.
        if (this.display.activePlayer.style == 0) {
            percent = barValue / 2;
        }
        // Each unit is 10 points, and every step of the loop covers two units. For example, 75
        // gives 7 units: three full icons and one half icon. 19 gives 1 unit, which is a half
        // icon. 9 draws nothing. Values of 100 or more always show five full icons.
        int units = percent / 10;
        int barX = x;

        for (int i = 2; i < 12; i += 2) {
            if (units >= i) {
                int spriteIdx = 422;
                if (animTimer < 750 && animTimer > 0) {
                    spriteIdx = 421;
                }
                this.painter.drawSprite(painter, spriteIdx, barX, y);
            } else if (units >= i - 1) {
                int spriteIdx = 423;
                if (animTimer < 750 && animTimer > 0) {
                    spriteIdx = 424;
                }
                this.painter.drawSprite(painter, spriteIdx, barX, y);
            }
            barX += 8;
        }
    }

    /**
     * Draws a single item row in the catalogue list.
     * Shows the item name and its price, or the "owned" label for the item
     * the player already wears.  Items the player cannot afford are drawn
     * in the button font.
     *
     * @param painter the paint context
     * @param x column origin X
     * @param y row Y coordinate
     * @param index index into {@link #slotTable}
     */
    private void drawSlotLabel(Painter painter, int x, int y, int index) {
        GraphicalFont font;
        String itemName = null;
        // The price here doubles as a state. 0 means the item is worn (shown as owned), -1 marks
        // entry 99 (no right-hand label), and anything else is the shop price. A table price of 0
        // would also show as owned.
        byte price = 0;

        switch (slotTable[index][0]) {
            case 0: // hat
                price = this.display.activePlayer.hatId == slotTable[index][1]
                        ? 0
                        : CharacterData.HAT_STATS[slotTable[index][1]][0];
                itemName = CharacterData.hatNames[slotTable[index][1]];
                break;
            case 1: // shirt
                price = this.display.activePlayer.shirtId == slotTable[index][1]
                        ? 0
                        : CharacterData.shirtStats[slotTable[index][1]][0];
                itemName = CharacterData.shirtNames[slotTable[index][1]];
                break;
            case 2: // pants
                price = this.display.activePlayer.pantsId == slotTable[index][1]
                        ? 0
                        : CharacterData.pantsStats[slotTable[index][1]][0];
                itemName = CharacterData.pantsNames[slotTable[index][1]];
                break;
            case 3: // boots
                price = this.display.activePlayer.bootsId == slotTable[index][1]
                        ? 0
                        : CharacterData.bootsStats[slotTable[index][1]][0];
                itemName = CharacterData.bootsNames[slotTable[index][1]];
                break;
            case 4: // coat
                price = this.display.activePlayer.coatId == slotTable[index][1]
                        ? 0
                        : CharacterData.coatStats[slotTable[index][1]][0];
                itemName = CharacterData.coatNames[slotTable[index][1]];
                break;
            case 99: // first entry
                price = -1;
                itemName = GameTexts.currentClothingLabel;
                break;
            default:
                price = 100;
                itemName = GameTexts.unknownItemLabel;
                break;
        }

        // Highlight the item currently under the cursor
        if (cursor == index) {
            // The row under the cursor uses the small font. Rows that are affordable and not worn
            // use the regular font, and worn or unaffordable rows use the button font.
            font = smallFont;
        } else if (this.display.activePlayer.money >= price && price != 0) {
            font = this.font;
        } else {
            font = buttonFont;
        }

        font.drawString(painter, itemName, x, y);

        if (price == -1) {
            return; // first entry: no right-side label
        }

        GraphicalFont rightFont;
        String rightText;
        if (price == 0) {
            // For a worn item the owned label follows the cursor highlight, not the affordability
            // rule.
            rightFont = cursor == index ? smallFont : buttonFont;
            rightText = GameTexts.ownLabel;
        } else {
            rightFont = font;
            rightText = "$" + price;
        }
        rightFont.drawString(painter, rightText, x + 84, y);
    }

    // -----------------------------------------------------------------------
    // Timer & initialization state machine
    // -----------------------------------------------------------------------

    /**
     * Runs each tick to drive staged initialization, keeps the personality
     * overlay loaded and runs the stat-bar animation.
     *
     * <p>Staged init (5 steps, initStage 0-4):
     * <ol>
     *   <li>Wait one frame.</li>
     *   <li>Load fonts (button + small).</li>
     *   <li>Load remaining fonts + flip arrow sprites.</li>
     *   <li>Pre-load the UI sprites.</li>
     *   <li>Build the character sprites with the player's palettes.</li>
     * </ol>
     */
    public final void updateTimers(long elapsed) {
        super.updateTimers(elapsed);
        Player player = this.display.activePlayer;

        // Loading is spread over ticks, one stage per call. After stage 4, initStage is 5 and none
        // of these branches run again.
        if (initStage == 0) {
            initStage++;
        } else if (initStage == 1) {
            buttonFont = this.display.loadFont((byte) 4);
            smallFont  = this.display.loadFont((byte) 1);
            initStage++;
        } else if (initStage == 2) {
            boldFont   = this.display.loadFont((byte) 5);
            italicFont = this.display.loadFont((byte) 8);
            ImageBank.ensureImageLoaded(64);
            ImageBank.ensureImageLoaded(65);
            initStage++;
        } else if (initStage == 3) {
            ImageBank.ensureImageLoaded(81);
            ImageBank.ensureImageLoaded(82);
            ImageBank.ensureImageLoaded(83);
            ImageBank.ensureImageLoaded(84);
            ImageBank.ensureImageLoaded(46);
            ImageBank.ensureImageLoaded(47);
            ImageBank.ensureImageLoaded(45);
            ImageBank.ensureImageLoaded(37);
            ImageBank.ensureImageLoaded(38);
            ImageBank.ensureImageLoaded(422);
            ImageBank.ensureImageLoaded(423);
            ImageBank.ensureImageLoaded(421);
            ImageBank.ensureImageLoaded(424);
            initStage++;
        } else if (initStage == 4) {
            // Load each worn layer with the player's current palette applied.
            ImageBank.ensureImageLoaded(191);
            spriteSlot3 = ImageBank.ensureImageLoaded(230 + player.style);
            headSprite   = painter.loadImageWithPalette(210 + player.hatId, Player.PALETTE, Player.PALETTES[player.hatValue]);
            spriteSlot2  = painter.loadImageWithPalette(265 + player.pantsId - 1, Player.PALETTE, Player.PALETTES[player.pantsValue]);
            legSprite    = painter.loadImageWithPalette(118 + player.bootsId - 1, Player.PALETTE, Player.PALETTES[player.bootsValue]);
            spriteSlot1  = painter.loadImageWithPalette(290 + player.shirtId - 1, Player.PALETTE, Player.PALETTES[player.shirtValue]);
            armSprite    = painter.loadImageWithPalette(138 + player.coatId, Player.PALETTE, Player.PALETTES[player.coatValue]);
            updateSelection();
            initStage++;
            // This is set last so paint only draws the full screen once every sprite below has
            // been loaded.
            enabled = true;
        }

        // Keep the personality overlay sprite loaded
        ImageBank.ensureImageLoaded(99 + player.style);

        // Run the stat-bar "flash" animation when the previewed personality differs from the real one
        if (player.style != currentUnitType) {
            // The timer only runs while the previewed personality differs from the worn one, and
            // it wraps every 2000 ms. Paint shows the previewed personality and the alternate bar
            // sprites while 0 < timer < 750. So in each 2-second cycle the preview flashes for 750
            // ms and the actual stats show for the rest. When the two personalities match, the
            // timer freezes wherever it stopped.
            animTimer = (int) (animTimer + elapsed);
            if (animTimer >= 2000) {
                animTimer -= 2000;
            }
        }
    }
}
