/*
 * Gun shop screen. It lists six guns with prices; up and down move the gun cursor, left and right
 * pick one of four parts, and select buys the pair, taking its total cost from the active player's
 * money. Fonts and images load across the first four updateTimers calls, and until enabled is set,
 * paint only defers to the superclass. Keys act only on the release of a key whose press reached
 * this screen. In portrait mode listIndex switches between the gun list (0) and the stats view
 * (1). The layout values are static, and the constructor overwrites several of their Y values.
 */
package unnamed;

import java.util.Vector;

public final class ShopScreen extends ScrollingTextPanel
{
    /** Position of the gun store heading */
    private static int CHAR_NAME_X = 0x38;
    private static int CHAR_NAME_Y = 0x10;
    /** X of the gun part icons and of the right column in the portrait stats view */
    private static int RIGHT_COLUMN_X = 108;
    /** Y of the gun part icons */
    private static int PART_ICON_Y = 0x13;
    /** Origin for the gun list labels/prices (top-left of first row) */
    private static int GUN_LIST_LABEL_X = 0x7;
    private static int GUN_LIST_ROW_Y = 0x25;
    private static int GUN_LIST_PRICE_X = 0x67;
    /** Position of the selected gun's picture */
    private static int GUN_ICON_X = 0x6E;
    private static int HEADER_ICON_Y = 0x2A;
    /** Left origin for player info box. */
    private static int infoX = 0x38;
    /** Text origin Y of the player info block. */
    private static int LEFT_INFO_TEXT_Y = 0x9F;
    private static int PLAYER_NAME_X = 0x9;
    private static int PLAYER_MONEY_X = 0x5E;
    /** Position for the gun stats label */
    private static int GUN_STATS_LABEL_POS_X = 0x38;
    private static int GUN_STATS_LABEL_POS_Y = 0x61;
    private static int GUN_NAME_POS_X = 0x9;
    private static int GUN_BALANCE_CENTER_X = 0x3E;
    private static int gunStatsOriginY = 0x71;
    /** Position of the selected gun part's name */
    private static int PART_NAME_X = 0x38;
    private static int PART_NAME_Y = 0x91;
    /** Right edge of the left panel */
    private static int MENU_HEADER_RIGHT = 0x6E;
    /** Y of the separator lines in the left panel */
    private static int LEFT_INFO_ORIGIN_Y = 0x5D;
    private static int CHAR_INFO_ORIGIN_Y = 0x99;
    /** Portrait layout: the gun list and the part stats are shown one at a time */
    private static boolean portraitScreen = false;

    /**
     * Runs once per class load, not per instance, so RIGHT_COLUMN_X ends up as 108 + 35 = 143.
     */
    static
    {
        RIGHT_COLUMN_X += 35;
    }

    /**
     * Counts the loading steps in updateTimers, from 0 to 4; 4 means loading has finished.
     */
    private int loadStage;
    /**
     * Kept in 0..3 by the left and right keys. It selects the row of gunPartStats and gunPartNames
     * and the highlight sprite 0x3A plus its value.
     */
    private byte selectedGunPart;
    /**
     * In portrait mode, 0 shows the gun list and 1 the stats view. Only the left and right keys
     * change it, and only in that mode.
     */
    private int listIndex;
    /** The key whose press reached this screen; only its release acts. */
    private int pressedKey;

    public final void release()
    {
        super.release();
    }

    /**
     * Keys are handled on release; the press only notes the key, so that the release of a press
     * that opened this screen does nothing here.
     */
    public final void keyPressed(int keyCode)
    {
        pressedKey = keyCode;
    }

    public final void handleKey(int keyCode)
    {
        // A release that does not match the last press is ignored. Clearing pressedKey makes a
        // second release of the same key do nothing.
        if (keyCode != pressedKey) {
            return;
        }
        pressedKey = 0;
        // While hasContent() is true, the key goes only to the superclass and every shop action
        // below is skipped.
        if (hasContent()) {
            super.handleKey(keyCode);
            return;
        }

        // In portrait mode, left and right switch views instead of changing the part. In the stats
        // view, up and down are then remapped to left and right so that they step through the
        // parts.
        if (portraitScreen) {
            if (keyCode == -3 || keyCode == 52) {
                listIndex = 0;
                return;
            }
            if (keyCode == -4 || keyCode == 54) {
                listIndex = 1;
                return;
            }
            if (listIndex == 1) {
                // In the stats view up/down step through the gun parts
                if (keyCode == -1 || keyCode == 50) {
                    keyCode = -3;
                } else if (keyCode == -2 || keyCode == 56) {
                    keyCode = -4;
                }
            }
        }

        if ( keyCode == -1 || keyCode == 50)
        {
            // Up / 2
            ImageBank.releaseImage(0x30 + cursor);
            // Releasing before and loading after super.handleKey keeps only the picture for
            // whatever cursor that call leaves loaded.
            super.handleKey(keyCode);
            ImageBank.ensureImageLoaded(0x30 + cursor);
            return;
        }
        if ( keyCode == -2 || keyCode == 56)
        {
            // Down / 8
            ImageBank.releaseImage(0x30 + cursor);
            super.handleKey(keyCode);
            ImageBank.ensureImageLoaded(0x30 + cursor);
            return;
        }
        // Left and right stop at parts 0 and 3 without wrapping.
        if ( keyCode == -3 || keyCode == 52)
        {
            // Left / 4
            if (selectedGunPart > 0)
                selectedGunPart--;
            return;
        }
        if ( keyCode == -4 || keyCode == 54)
        {
            // Right / 6
            if (selectedGunPart < 3)
                selectedGunPart++;
            return;
        }
        if ( keyCode == -5 || keyCode == -6 || keyCode == 53)
        {
            //select or fire
            Player player = display.activePlayer;
            // Column 0 of each table is a price; for example, a gun at 500 with a part at 100
            // costs 600. The same sum is shown in the list and in the stats view.
            int totalCost = CharacterData.gunBaseStats[cursor][0] + CharacterData.gunPartStats[selectedGunPart][0];
            String outcomeText;

            // Money is checked before ownership, so a player who is short sees the no-money text
            // even for the pair they already own.
            if(player.money < totalCost)
            {
               outcomeText = GameTexts.noMoneyMessage;
            } else
            {
                // Only the exact gun-and-part pair counts as owned; the same gun with another part
                // is bought again at full price.
                if(player.gunId == cursor && player.gunPart == selectedGunPart)
                {
                    outcomeText = GameTexts.alreadyOwnedMessage;
                } else
                {
                    // money goes down and spent goes up by the same total, and cursor is passed to
                    // setGun as the gun id.
                    player.money -= totalCost;
                    player.setSpent(player.spent + totalCost);
                    player.setGun(cursor);
                    player.gunPart = selectedGunPart;
                    outcomeText = GameTexts.thankYouMessage;
                }
            }
            setText(outcomeText, 339);
            return;
        }
        if ( keyCode == -7)
        {
            //exit
            display.switchScreen(7, 2);
            return;
        }
        // Checked last, so it runs only when no earlier branch took the key; with cheats off, key
        // 49 does nothing.
        if(display.cheatsOn && keyCode == 49)
        {
            //key 1 in the final round gives some more money
            Player player = display.activePlayer;
            player.addBonusStrength(100);
            return;
        }
    }

    public final void paint(Painter canvas)
    {
        // The fonts and sprites used below come from updateTimers, so until loading finishes only
        // the superclass paints.
        if (!enabled)
        {
            super.paint(canvas);
            return;
        }

        int width = canvas.width;
        int height = canvas.height;
        // The selected gun's picture is drawn in every layout except the portrait list view.
        if (!portraitScreen || listIndex != 0)
        {
            painter.drawSprite(canvas, 0x30 + cursor, GUN_ICON_X, HEADER_ICON_Y);
        }
        if (portraitScreen && listIndex != 0)
        {
            //right side of screen - stats
            canvas.setColor(0x5E503A);
            // A 42-pixel header band and a 59-pixel right column are filled with the panel color,
            // then edged with drawButton lines.
            canvas.fillRect(0, 0, width, 42);
            canvas.fillRect(width - 59, 42, width, height);
            World.drawButton(canvas, 0, 0, canvas.width, 0);
            World.drawButton(canvas, 0, 38, canvas.width, 38);
            World.drawButton(canvas, width - 59, 42, width - 59, canvas.height);
            World.drawButton(canvas, 0, 0, 0, canvas.height);
            World.drawButton(canvas, canvas.width - 4, 0, canvas.width - 4, canvas.height);

            painter.drawSprite(canvas, 0x53, 1, 1);
            painter.drawSpriteAnchored(canvas, 0x54, width - 1, 1, 24);
            painter.drawSpriteAnchored(canvas, 0x52, width - 1, 40, 40);
            painter.drawSpriteAnchored(canvas, 0x51, 1, 40, 36);

            int mx = 0;
            // Centres a 92-pixel block of labels; on a 176-wide canvas, mx is (176 - 92) / 2 = 42,
            // and each rating starts 53 pixels to the right of its label.
            mx = (canvas.width - 92) / 2;
            font.drawString(canvas, GameTexts.balanceLabel, mx, 7);
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][1] + CharacterData.gunPartStats[selectedGunPart][1], mx + 53, 7);
            font.drawString(canvas, GameTexts.accuracyStatLabel, mx, 17);
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][2] + CharacterData.gunPartStats[selectedGunPart][2], mx + 53, 17);
            font.drawString(canvas, GameTexts.controlLabel, mx, 27);
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][3] + CharacterData.gunPartStats[selectedGunPart][3], mx + 53, 27);
            int gunCost = CharacterData.gunBaseStats[cursor][0] + CharacterData.gunPartStats[selectedGunPart][0];
            font.drawStringAligned(canvas, "Cost: $" + gunCost, RIGHT_COLUMN_X, 43, 17);

            // The part name is wrapped at width 50, and its lines are stacked downward from height
            // - 24, one font.lineHeight apart.
            Vector partNames = font.wrapText(CharacterData.gunPartNames[selectedGunPart], 50);
            int ty = canvas.height - 24;
            for(int i = 0; i < partNames.size(); i++)
            {
                String partLine = (String)partNames.elementAt(i);
                font.drawStringAligned(canvas, partLine, RIGHT_COLUMN_X, ty, 17);
                ty += font.lineHeight;
            }
        } else
        {
            //left panel with the gun list
            canvas.setColor(0x5E503A);
            canvas.fillRect(0, 0, width, 42);
            // The left panel is filled below the header up to MENU_HEADER_RIGHT - 1. The
            // drawButton lines draw the separators at LEFT_INFO_ORIGIN_Y and CHAR_INFO_ORIGIN_Y
            // and the outer edges.
            canvas.fillRect(0, 42, MENU_HEADER_RIGHT - 1, height);
            World.drawButton(canvas, 0, LEFT_INFO_ORIGIN_Y, MENU_HEADER_RIGHT - 4, LEFT_INFO_ORIGIN_Y);
            World.drawButton(canvas, 0, CHAR_INFO_ORIGIN_Y, MENU_HEADER_RIGHT - 4, CHAR_INFO_ORIGIN_Y);
            World.drawButton(canvas, 0, 0, canvas.width, 0);
            World.drawButton(canvas, 0, 0, 0, canvas.height);
            World.drawButton(canvas, MENU_HEADER_RIGHT - 4, 38, canvas.width, 38);
            World.drawButton(canvas, canvas.width - 3, 0, canvas.width - 3, 38);
            World.drawButton(canvas, MENU_HEADER_RIGHT - 4, 38, MENU_HEADER_RIGHT - 4, canvas.height);
            World.drawButton(canvas, 0, canvas.height - 3, MENU_HEADER_RIGHT - 4, canvas.height - 3);
            painter.drawSprite(canvas, 0x53, 1, 1);
            painter.drawSpriteAnchored(canvas, 0x54, width - 1, 1, 24);
            // In portrait mode, a vertical line at the panel edge replaces the lower-right header
            // corner sprite.
            if (!portraitScreen)
            {
                painter.drawSpriteAnchored(canvas, 0x52, width - 1, 40, 40);
            } else
            {
                World.drawButton(canvas, MENU_HEADER_RIGHT - 4, 4, MENU_HEADER_RIGHT - 4, 38);
            }
            // Each separator gets the same four corner sprites as the header, offset one or two
            // pixels below its line.
            painter.drawSprite(canvas, 0x53, 1, LEFT_INFO_ORIGIN_Y + 1);
            painter.drawSpriteAnchored(canvas, 0x51, 1, LEFT_INFO_ORIGIN_Y + 2, 36);
            painter.drawSpriteAnchored(canvas, 0x54, MENU_HEADER_RIGHT - 1, LEFT_INFO_ORIGIN_Y + 1, 24);
            painter.drawSpriteAnchored(canvas, 0x52, MENU_HEADER_RIGHT - 1, LEFT_INFO_ORIGIN_Y + 2, 40);
            painter.drawSprite(canvas, 0x53, 1, CHAR_INFO_ORIGIN_Y + 1);
            painter.drawSpriteAnchored(canvas, 0x51, 1, CHAR_INFO_ORIGIN_Y + 2, 36);
            painter.drawSpriteAnchored(canvas, 0x54, MENU_HEADER_RIGHT - 1, CHAR_INFO_ORIGIN_Y + 1, 24);
            painter.drawSpriteAnchored(canvas, 0x52, MENU_HEADER_RIGHT - 1, CHAR_INFO_ORIGIN_Y + 2, 40);
            painter.drawSpriteAnchored(canvas, 0x52, MENU_HEADER_RIGHT - 1, height - 1, 40);
        }

        if (!portraitScreen || listIndex == 0) {
            // Exactly six guns are listed, so gunBaseStats and gunNames need at least six rows. Each
            // price already includes the currently selected part.
            for (int i = 0; i < 6; i++) {
            int costs = CharacterData.gunBaseStats[i][0] + CharacterData.gunPartStats[selectedGunPart][0];
            GraphicalFont fp;
            // The row under the cursor uses smallFont; a row the player cannot afford, or one
            // costing 0, uses buttonFont; all others use font. Each row's y is i times its own
            // font's lineHeight.
            if (cursor == i) {
                fp = smallFont;
            } else if ((display.activePlayer.money < costs) || (costs == 0)) {
                fp = buttonFont;
            } else {
                fp = font;
            }

            fp.drawString(canvas, CharacterData.gunNames[i], GUN_LIST_LABEL_X, GUN_LIST_ROW_Y + (i * fp.lineHeight));
            fp.drawStringAligned(canvas, "$" + costs, GUN_LIST_PRICE_X, GUN_LIST_ROW_Y + (i * fp.lineHeight), 0x18);
            }
        }
        if (!portraitScreen || listIndex == 0) {
            italicFont.drawStringAligned(canvas, GameTexts.gunStatsLabel, GUN_STATS_LABEL_POS_X, GUN_STATS_LABEL_POS_Y, 0x11);

            int iy = gunStatsOriginY;

            // Each stat is the gun's column plus the part's column (1 for balance, 2 for accuracy,
            // 3 for control), the same pairs the portrait stats view shows.
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][1] + CharacterData.gunPartStats[selectedGunPart][1], GUN_BALANCE_CENTER_X, iy);
            font.drawString(canvas, GameTexts.balanceLabel, GUN_NAME_POS_X, iy);
            iy += 10;
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][2] + CharacterData.gunPartStats[selectedGunPart][2], GUN_BALANCE_CENTER_X, iy);
            font.drawString(canvas, GameTexts.accuracyStatLabel, GUN_NAME_POS_X, iy);
            iy += 10;
            drawStarRating(canvas, CharacterData.gunBaseStats[cursor][3] + CharacterData.gunPartStats[selectedGunPart][3], GUN_BALANCE_CENTER_X, iy);
            font.drawString(canvas, GameTexts.controlLabel, GUN_NAME_POS_X, iy);
            font.drawStringAligned(canvas, CharacterData.gunPartNames[selectedGunPart], PART_NAME_X, PART_NAME_Y, 0x11);
            italicFont.drawStringAligned(canvas, GameTexts.gunStoreLabel, CHAR_NAME_X, CHAR_NAME_Y, 0x11);
            // Player info stacks down from LEFT_INFO_TEXT_Y: style name, current gun name, then
            // player name with money right-placed on the same line. style and gunId must be valid
            // rows of personalityNames and gunNames.
            int cy = LEFT_INFO_TEXT_Y;
            boldFont.drawStringAligned(canvas, CharacterData.personalityNames[this.display.activePlayer.style], infoX, cy, 0x11);
            cy += boldFont.lineHeight - 2;
            font.drawStringAligned(canvas, CharacterData.gunNames[this.display.activePlayer.gunId], infoX, cy, 0x11);
            cy += font.lineHeight + 2;
            font.drawString(canvas, this.display.activePlayer.name, PLAYER_NAME_X, cy);
            font.drawStringAligned(canvas, "$" + this.display.activePlayer.money, PLAYER_MONEY_X, cy, 0x18);
        }

        if ( (!portraitScreen)  || (listIndex != 0)) {
            int al;
            int wd;
            int ht;
            int pg;
            // wd and ht choose the axis: in landscape the part icons run in a row 14 pixels apart,
            // and in portrait they stack 20 pixels apart. For example, part 2 in landscape sits at
            // x = 143 + 28 = 171.
            if (portraitScreen) {
                al = 0x11;
                wd = 0;
                ht = 1;
            } else {
                al = 6;
                wd = 1;
                ht = 0;
            }
            // The highlight for the selected part is drawn first, so the four icons 0x36 to 0x39
            // are painted over it.
            painter.drawSpriteAnchored(canvas, 0x3A +selectedGunPart, RIGHT_COLUMN_X + 14 * selectedGunPart * wd, PART_ICON_Y + 20 * selectedGunPart * ht, al);
            for (pg = 0; pg < 4; pg++) {
            painter.drawSpriteAnchored(canvas, 0x36 + pg, RIGHT_COLUMN_X + 14 * pg * wd, PART_ICON_Y + 20 * pg * ht, al);
            }
        }

        // At mid-height, the list view draws sprite 0x41 at the right edge and the stats view
        // draws 0x40 at the left edge; both are loaded in stage 1.
        if (portraitScreen)
        {
            if (listIndex == 0)
            {
                painter.drawSpriteAnchored(canvas, 0x41, canvas.width, canvas.height / 2, 10);
            } else
            {
                painter.drawSpriteAnchored(canvas, 0x40, 0, canvas.height / 2, 6);
            }
        }

        // Runs last, so whatever the superclass draws lies over the shop.
        super.paint(canvas);
    }
    /**
     * Draws five slots 8 pixels apart, with half = rating / 10. A slot gets sprite 0x1a6 when half
     * reaches m and 0x1a7 when half is exactly m - 1; otherwise it stays empty but x still
     * advances. For example, rating 75 gives half 7: three 0x1a6, one 0x1a7 and one empty slot.
     * Ratings of 100 or more fill all five.
     */
    private void drawStarRating(Painter g, int rating, int x, int y)
    {

        int half;
        half = rating / 10;

        for(int m = 2; m < 12; m+=2)
        {
            if(half >= m)
            {
                painter.drawSprite(g, 0x1a6, x, y);
            } else
            if(half >= m - 1)
            {
                painter.drawSprite(g, 0x1a7, x, y);
            }
            x+=8;
        }
    }

    public final void updateTimers(long elapsed)
    {
        // Runs on every call; once enabled is set, the loading steps below are skipped.
        super.updateTimers(elapsed);

        if(enabled)
        {
            return;
        }

        // resources are loaded over several frames
        if(loadStage == 0)
        {
            // Stage 0 only advances, leaving one update with no loading.
            loadStage++;

        } else if (loadStage == 1)
        {
            // Stage 1 loads the bold and italic fonts used for headings and player info, plus the
            // two portrait sprites.
            boldFont = display.loadFont((byte) 5);
            italicFont = display.loadFont((byte) 8);

            ImageBank.ensureImageLoaded(0x40);
            ImageBank.ensureImageLoaded(0x41);
            loadStage++;
        } else if (loadStage == 2)
        {
            // Stage 2 loads the list fonts and all eight part sprites, the icons 0x36 to 0x39 and
            // the highlights 0x3A to 0x3D.
            buttonFont = display.loadFont((byte) 4);
            smallFont = display.loadFont((byte) 1);

            ImageBank.ensureImageLoaded(0x36);
            ImageBank.ensureImageLoaded(0x37);
            ImageBank.ensureImageLoaded(0x38);
            ImageBank.ensureImageLoaded(0x39);
            ImageBank.ensureImageLoaded(0x3A);
            ImageBank.ensureImageLoaded(0x3B);
            ImageBank.ensureImageLoaded(0x3C);
            ImageBank.ensureImageLoaded(0x3D);
            loadStage++;

        } else if(loadStage == 3)
        {
            // 0x30 is gun 0's picture under the 0x30 + cursor scheme used by handleKey.
            ImageBank.ensureImageLoaded(0x30);
            ImageBank.ensureImageLoaded(0x51);
            ImageBank.ensureImageLoaded(0x52);
            ImageBank.ensureImageLoaded(0x53);
            ImageBank.ensureImageLoaded(0x54);
            ImageBank.ensureImageLoaded(0x3E);
            ImageBank.ensureImageLoaded(0x1A6);
            ImageBank.ensureImageLoaded(0x1A7);
            ImageBank.ensureImageLoaded(0x1A5);
            loadStage++;
            // enabled is set only after the last stage, so paint switches to the shop once every
            // resource it draws is requested. 0x1A6 and 0x1A7 are the drawStarRating sprites.
            enabled = true;
        }
    }

    public ShopScreen(World d)
    {
        super(d);
        // These statics are shared, and every construction overwrites them with the same values;
        // for example, LEFT_INFO_ORIGIN_Y goes from 0x5D to 0x87.
        LEFT_INFO_ORIGIN_Y = 0x87;
        CHAR_INFO_ORIGIN_Y = 0xDC;
        GUN_STATS_LABEL_POS_Y = 0x8C;
        LEFT_INFO_TEXT_Y = 0xE6;
        PART_NAME_Y = 0xD2;
        gunStatsOriginY = 0xA5;
        listIndex = 0;
        itemCount = 5;
        setLeftLabel(GameTexts.buyLabel);
        setRightLabel(GameTexts.backLabel);
        loadStage = 0;
        // Starting disabled makes paint defer to the superclass until updateTimers finishes
        // loading.
        enabled = false;
        showStringResource(2, 339);
    }
}
