/*
 * Runs the saloon menu: six rows chosen by cursor, two of which buy a whiskey (aim upgrade, at
 * most three, needs money 1) or a dance (draw upgrade, at most three, needs money 5). updateTimers
 * loads assets in stages and then sets enabled. It also drives two timers: a dance runs for
 * cooldown milliseconds, and when it ends, or straight after a whiskey, phase slides a stat panel
 * up, holds it open showing old values against new, and slides it back down. paint draws
 * everything through drawPanel, and drawStack renders each stat as a gauge. A rival event may fire
 * when the screen opens or when the panel closes.
 */
package unnamed;

import game.GunSlinger;

//A. 술집 화면. 술값, 춤값, 소식, 수배 등 메뉴 표시.
//B. 수배자 선택시 화면 이동. 술 세잔까지만 먹을수있다. 춤도 3번까지, 춤추면 화면이 달라진다.
public final class SaloonScreen extends ScrollingTextPanel {
    private static int slotX = 2;
    private static int slotY = -1;
    private static int slotWidth = 119;
    private static int slotHeight = 70;
    private static int spriteX = 65;
    private static int spriteY = 69;
    private static int barkeepX = 4;
    private static int barkeepY = 4;
    private static boolean useBoldGreeting = true;
    private static int firstRowY = 18;
    private static int rowX = 19;
    private static boolean extraSpacing = true;
    private static int panelX = 0;
    private static int panelY = 159;
    private static boolean showGunPart = true;
    private static int originY = -12;
    private static int originX = 0;
    private static int hatX = 0;
    private static int labelOffset = 9;
    private static int valueOffset = 60;
    
    /**
     * Loading step for updateTimers; it runs from 0 to 6, and enabled is set on the step to 6.
     */
    private byte stage;
    /**
     * Milliseconds left in the current panel phase: 700 for each slide and 4000 for the hold.
     */
    private int phaseTimer;
    /**
     * Panel state: 0 hidden, 1 sliding up, 2 held open with stat gauges, 3 sliding down.
     */
    private byte phase;
    /**
     * Stat snapshot taken before an upgrade; drawStack compares it with the live values.
     */
    private byte savedFirst;
    private byte savedSecond;
    private byte savedThird;
    private byte savedFourth;
    private byte savedFifth;
    /**
     * Milliseconds into phase 2, wrapping every 1500. While it is above 0 and below 500, drawStack
     * shows the new values, which makes changed gauges blink.
     */
    private int phaseTicks;
    /**
     * Milliseconds of dance animation left; it is 2000 when a dance starts and 0 when no dance is
     * running.
     */
    private long cooldown;
    /**
     * Dancer sprite offset, which accumulates across dances.
     */
    private int offsetX;
    private int offsetY;
    public SaloonScreen(World world) {
        super(world);
        cooldown = 0L;
        itemCount = 5;
        offsetX = 0;
        offsetY = 0;
        stage = 0;
        setLeftLabel(GameTexts.selectLabel);
        setRightLabel(GameTexts.backLabel);
        // Each finished dance shifts the dancer by (-4, +1) in updateTimers, so reopening the
        // screen rebuilds the same offset from drawUpgrades; after two dances it is (-8, 2).
        offsetX = -4 * display.activePlayer.drawUpgrades;
        offsetY = display.activePlayer.drawUpgrades;
        enabled = false;
        phase = 0;
        if (World.randomUpTo(100) < 5) {
            rollEvent();
        }
        // The flag is cleared after use, so clearUpgrades runs once per fought duel and not on
        // later visits unless another duel sets it.
        if (display.duelFought) {
            display.activePlayer.clearUpgrades();
        }
        display.duelFought = false;
        // These layout fields are static, so these values replace the initial ones for every
        // SaloonScreen.
        originY = 0;
        panelY = 250;
        spriteX = 145;
        spriteY = 109;
        slotX = 82;
        slotY = 39;
        barkeepX = 84;
        barkeepY = 44;
        rowX = 99;
        firstRowY = 58;
    }
    
    /**
     * Picks a rival index from 2 upward. Only when getUnlock returns 0 does it queue that rival's
     * first two taunt lines (unlock * 2 is then 0), with ids based on the index and the rival's
     * style, and then call unlockAchievement; a nonzero unlock does nothing.
     */
    private void rollEvent() {
        final int index = 2 + World.randomUpTo(7);
        byte unlock;
        if ((unlock = display.getUnlock(index)) == 0) {
            setText(GameTexts.opponentTaunts[index][unlock * 2], 317 + index);
            setPending(GameTexts.opponentTaunts[index][unlock * 2 + 1], 327 + GameTexts.rivalStyles[index], false);
            display.unlockAchievement(index);
        }
    }
    
    public final void release() {
        super.release();
    }
    
    /**
     * Left empty on purpose; key input for this screen is handled in keyPressed.
     */
    public final void handleKey(final int n) {
    }
    
    public final void keyPressed(final int n) {
        // While a text box is showing, keys go only to the parent panel's handling and the menu
        // gets none.
        if (hasContent()) {
            super.handleKey(n);
            return;
        }
        // Menu input is ignored during the dance and while the stat panel is sliding or showing
        // (phase 1 to 3).
        if (phase != 0 || cooldown > 0L) {
            return;
        }
        super.handleKey(n);
        // Keys -5, -6 and 53 act on the row under the cursor.
        if (n == -5 || n == -6 || n == 53) {
            switch (cursor) {
                case 0:
                    display.setScreen(6);
                    return;
                case 1:
                    display.setScreen(11);
                    return;
                case 2:
                    // Whiskey is refused at three upgrades or when money is under 1, the same
                    // tests drawPanel uses to grey out the row.
                    if (display.activePlayer.aimUpgrades >= 3 || display.activePlayer.money < 1) {
                        return;
                    }
                    display.playEffect("/snd/Whiskey01.mid");
                    // The five values are saved before the upgrade changes them, so phase 2 can draw
                    // old against new.
                    savedFirst = display.activePlayer.grit;
                    savedSecond = display.activePlayer.nerves;
                    savedThird = display.activePlayer.quickness;
                    savedFourth = display.activePlayer.focus;
                    savedFifth = display.activePlayer.aim;
                    display.activePlayer.addAimUpgrade();
                    // A whiskey opens the stat panel at once; a dance instead waits in
                    // updateTimers for cooldown to run out.
                    phase = 1;
                    phaseTimer = 700;
                    // After buying, the cursor returns to row 0 when this row can no longer be
                    // bought, so it is not left on a greyed-out row.
                    if (display.activePlayer.aimUpgrades == 3) {
                        cursor = 0;
                    }
                    if (display.activePlayer.money < 1) {
                        cursor = 0;
                        return;
                    }
                    return;
                case 3:
                    // A dance needs money 5 and fewer than three earlier dances.
                    if (display.activePlayer.drawUpgrades >= 3 || display.activePlayer.money < 5) {
                        return;
                    }
                    display.playEffect("/snd/dance.mid");
                    savedFirst = display.activePlayer.grit;
                    savedSecond = display.activePlayer.nerves;
                    savedThird = display.activePlayer.quickness;
                    savedFourth = display.activePlayer.focus;
                    savedFifth = display.activePlayer.aim;
                    display.activePlayer.addDrawUpgrade();
                    cooldown = 2000L;
                    if (display.activePlayer.drawUpgrades == 3) {
                        cursor = 0;
                    }
                    // Same cursor reset as for whiskey; the nested money < 1 check leads to the
                    // same result.
                    if (display.activePlayer.money < 5) {
                        cursor = 0;
                        if (display.activePlayer.money < 1) {
                            cursor = 0;
                            return;
                        }
                        return;
                    }
                    return;
                case 4:
                    display.setScreen(16);
                    return;
                case 5:
                    display.setScreen(7);
                    return;
                default:
                    return;
            }
        }
        else {
            if (n != -7) {
                // Key 42 needs cheatEnabled and switches cheatsOn on only once. After that, key
                // 57 forces an event.
                if (!display.cheatsOn && n == 42 && GunSlinger.cheatEnabled) {
                    display.cheatsOn = true;
                    display.playSound("/snd/Ricochet01.amr");
                    setText(GameTexts.cheatWarningQuote, 337);
                    return;
                }
                if (display.cheatsOn && n == 57) {
                    rollEvent();
                    return;
                }
                return;
            }
            // Key -7 leaves for the same screen as the last row.
            display.setScreen(7);
        }
    }
    
    public final void paint(final Painter graphics) {
        if (!enabled) {
            super.paint(graphics);
            return;
        }
        drawPanel(graphics, 0, 0);
    }
    
    private void drawPanel(final Painter graphics, final int n, final int n2) {
        // n and n2 shift the whole drawing; paint passes 0, 0.
        final int n3 = originY + n2;
        int n4 = originX + n;
        // The art is 176 pixels wide and is centred on narrower screens; for example, width 128
        // gives n4 = -24, so 24 pixels are cut off on each side.
        if (graphics.width < 176) {
            n4 = (graphics.width - 176) / 2 + n;
        }
        painter.drawSprite(graphics, 399, n4, n3);
        painter.drawSprite(graphics, 400, n4, n3);
        painter.drawSprite(graphics, 401, n4, n3);
        painter.drawSprite(graphics, 404, n4, n3);
        int n5 = 0;
        int n6 = 0;
        // During the 2000 ms dance the dancer drifts left one pixel per 500 ms and down one pixel
        // at the halfway point. It reaches (-4, +1) just before the end, which matches the lasting
        // shift updateTimers then adds to offsetX and offsetY.
        if (cooldown > 1500L) {
            n5 = -1;
        }
        else if (cooldown > 1000L) {
            n5 = -2;
        }
        else if (cooldown > 500L) {
            n5 = -3;
            n6 = 1;
        }
        else if (cooldown > 0L) {
            n5 = -4;
            n6 = 1;
        }
        // Two frames alternate every 100 ms of cooldown; with no dance running (cooldown 0), frame
        // 402 stays.
        if (cooldown % 200L < 100L) {
            painter.drawSprite(graphics, 402, n4 + offsetX + n5, n3 + offsetY + n6);
        }
        else {
            painter.drawSprite(graphics, 403, n4 + offsetX + n5, n3 + offsetY + n6);
        }
        graphics.setColor(12829635);
        graphics.fillRoundRect(slotX + n, slotY + n2, slotWidth + 1, slotHeight + 1, 18, 18);
        graphics.setColor(14606046);
        graphics.drawRoundRect(slotX + n, slotY + n2, slotWidth, slotHeight, 18, 18);
        painter.drawSprite(graphics, 398, hatX + n, n3);
        painter.drawSprite(graphics, 410, spriteX + n, spriteY + n2);
        final int whiskeyCount = display.activePlayer.aimUpgrades;
        // One glass sprite per whiskey, 10 pixels apart, up to three.
        if (whiskeyCount >= 1) {
            painter.drawSprite(graphics, 405, n4, n3);
        }
        if (whiskeyCount >= 2) {
            painter.drawSprite(graphics, 405, n4 + 10, n3);
        }
        if (whiskeyCount >= 3) {
            painter.drawSprite(graphics, 405, n4 + 20, n3);
        }
        final int danceCount = display.activePlayer.drawUpgrades;
        // After the third dance, sprite 406 steps to 407, 408 and 409 as the last 500 ms of
        // cooldown run out, and 409 stays once cooldown is 0.
        if (danceCount >= 3) {
            if (cooldown < 100L) {
                painter.drawSprite(graphics, 409, n4, n3);
            }
            else if (cooldown < 300L) {
                painter.drawSprite(graphics, 408, n4, n3);
            }
            else if (cooldown < 500L) {
                painter.drawSprite(graphics, 407, n4, n3);
            }
            else {
                painter.drawSprite(graphics, 406, n4, n3);
            }
        }
        else {
            painter.drawSprite(graphics, 406, n4, n3);
        }
        GraphicalFont font2 = useBoldGreeting ? boldFont : font;
        font2.drawString(graphics, GameTexts.barkeepGreeting, barkeepX + n, barkeepY + n2);
        int n15 = firstRowY + n2;
        // The row under the cursor uses smallFont; the whiskey and dance rows use buttonFont when
        // they cannot be bought.
        font2 = ((cursor == 0) ? smallFont : font);
        font2.drawString(graphics, GameTexts.mostWantedLabel, rowX + n, n15);
        n15 += font.lineHeight;
        font2 = ((cursor == 1) ? smallFont : font);
        font2.drawString(graphics, GameTexts.tournamentLabel, rowX + n, n15);
        n15 += font.lineHeight;
        font2 = ((cursor == 2) ? smallFont : ((display.activePlayer.money >= 1 && display.activePlayer.aimUpgrades < 3) ? font : buttonFont));
        // The appended 1 and 5 are the prices that keyPressed checks against money.
        font2.drawString(graphics, new StringBuffer().append(GameTexts.whiskeyPriceLabel).append(1).toString(), rowX + n, n15);
        n15 += font.lineHeight;
        font2 = ((cursor == 3) ? smallFont : ((display.activePlayer.money >= 5 && display.activePlayer.drawUpgrades < 3) ? font : buttonFont));
        font2.drawString(graphics, new StringBuffer().append(GameTexts.dancePriceLabel).append(5).toString(), rowX + n, n15);
        n15 += font.lineHeight;
        font2 = ((cursor == 4) ? smallFont : font);
        font2.drawString(graphics, GameTexts.newspaperLabel, rowX + n, n15);
        n15 += font.lineHeight;
        if (extraSpacing) {
            n15 += 5;
        }
        font2 = ((cursor == 5) ? smallFont : font);
        font2.drawString(graphics, GameTexts.mainStreetLabel, rowX + n, n15);
        int phaseTimer;
        // This local value sets the panel height: it grows from 46 to 106 over phase 1, stays at
        // 106 in phase 2, and shrinks from 109 to 49 over phase 3. The panel top is panelY minus
        // (value - 49); halfway through phase 1 (350 ms left) the value is 76, so the panel sits
        // 27 pixels above panelY.
        if (phase == 0) {
            phaseTimer = 49;
        }
        else if (phase == 1) {
            phaseTimer = 106 - 60 * this.phaseTimer / 700;
        }
        else if (phase == 2) {
            phaseTimer = 106;
        }
        else {
            phaseTimer = 49 + 60 * this.phaseTimer / 700;
        }
        int n16 = panelY - (phaseTimer - 49) + n;
        int n17 = graphics.height;
        // Short screens get 20 extra pixels, so the frame's lower edge lies past the bottom of the
        // screen.
        if (n17 < 200) {
            n17 += 20;
        }
        display.drawFrame(graphics, panelX + n, n16, panelX + 110 + n, n17 + n2);
        boldFont.drawStringAligned(graphics, CharacterData.personalityNames[display.activePlayer.style], panelX + 57 + n, n16 + 4, 17);
        n16 += 13;
        if (showGunPart) {
            font.drawStringAligned(graphics, CharacterData.gunNames[display.activePlayer.gunId], panelX + 57 + n, n16, 17);
            n16 += 8;
        }
        font.drawStringAligned(graphics, new StringBuffer().append("$").append(display.activePlayer.money).toString(), panelX + 98 + n, n16, 24);
        font.drawString(graphics, display.activePlayer.name, panelX + 9 + n, n16);
        n16 += 15;
        // Phase 2 draws five gauges, each comparing a saved value with the player's current one.
        if (phase == 2) {
            byte hatIndex = display.activePlayer.grit;
            byte shirtIndex = display.activePlayer.nerves;
            byte pantsIndex = display.activePlayer.quickness;
            byte bootsIndex = display.activePlayer.focus;
            byte coatIndex = display.activePlayer.aim;
            n16 += n2;
            final int n18 = panelX + valueOffset + n;
            final int n19 = panelX + labelOffset + n;
            drawStack(graphics, savedFirst, hatIndex, n18, n16);
            font.drawString(graphics, GameTexts.aimLabel, n19, n16);
            n16 += 10;
            drawStack(graphics, savedSecond, shirtIndex, n18, n16);
            font.drawString(graphics, GameTexts.focusLabel, n19, n16);
            n16 += 10;
            drawStack(graphics, savedThird, pantsIndex, n18, n16);
            font.drawString(graphics, GameTexts.gritLabel, n19, n16);
            n16 += 10;
            drawStack(graphics, savedFourth, bootsIndex, n18, n16);
            font.drawString(graphics, GameTexts.nervesLabel, n19, n16);
            n16 += 10;
            drawStack(graphics, savedFifth, coatIndex, n18, n16);
            font.drawString(graphics, GameTexts.quicknessLabel, n19, n16);
        }
        super.paint(graphics);
    }
    
    // 값을 최대 5칸의 눈금 스프라이트로 그린다 (한 칸에 4씩)
    private void drawStack(final Painter graphics, int n, int n2, final int n3, final int n4) {
        // For style 0 both values are halved before scaling, so that style needs twice the value
        // to fill the same cells.
        if (display.activePlayer.style == 0) {
            n = n / 2;
            n2 = n2 / 2;
        }
        // Dividing the value by 5 gives the quarter-cells to draw. For example, 47 becomes 9,
        // drawn as full cells at n3 and n3 + 8 and a one-quarter cell (425) at n3 + 16. A result
        // of 20 or more gives five full cells and the loop ends. Inside the blink window the new
        // value n2 is used.
        int n6 = ((phaseTicks < 500 && phaseTicks > 0) ? n2 : n) / 5;
        int n7 = n3;
        int n8 = 0;
        while (n8 < 5) {
            if (n6 >= 4) {
                int n9 = 422;
                // Changed gauges use the alternate sprites during the blink window; unchanged
                // gauges look the same either way.
                if (phaseTicks < 500 && phaseTicks > 0 && n != n2) {
                    n9 = 421;
                }
                painter.drawSprite(graphics, n9, n7, n4);
                n6 -= 4;
                n7 += 8;
                ++n8;
            }
            else {
                int spriteId;
                if (n6 == 3) {
                    spriteId = 427;
                    if (phaseTicks < 500 && phaseTicks > 0 && n != n2) {
                        spriteId = 428;
                    }
                }
                else if (n6 == 2) {
                    spriteId = 423;
                    if (phaseTicks < 500 && phaseTicks > 0 && n != n2) {
                        spriteId = 424;
                    }
                }
                else if (n6 == 1) {
                    spriteId = 425;
                    if (phaseTicks < 500 && phaseTicks > 0 && n != n2) {
                        spriteId = 426;
                    }
                }
                else {
                    // A remainder of 0 means nothing more is drawn.
                    return;
                }
                painter.drawSprite(graphics, spriteId, n7, n4);
                return;
            }
        }
    }
    
    /**
     * Fonts and images load a few per tick from stage 1 to stage 5 so that no single frame does
     * all the loading. paint draws the screen only after enabled is set.
     */
    public final void updateTimers(final long n) {
        super.updateTimers(n);
        if (stage == 0) {
            ++stage;
        }
        else if (stage == 1) {
            boldFont = display.loadFont((byte)5);
            italicFont = display.loadFont((byte)8);
            smallFont = display.loadFont((byte)1);
            buttonFont = display.loadFont((byte)4);
            ++stage;
        }
        else if (stage == 2) {
            ImageBank.ensureImageLoaded(399);
            ImageBank.ensureImageLoaded(400);
            ++stage;
        }
        else if (stage == 3) {
            ImageBank.ensureImageLoaded(398);
            ImageBank.ensureImageLoaded(401);
            ImageBank.ensureImageLoaded(410);
            ++stage;
        }
        else if (stage == 4) {
            ImageBank.ensureImageLoaded(404);
            ImageBank.ensureImageLoaded(81);
            ImageBank.ensureImageLoaded(82);
            ImageBank.ensureImageLoaded(83);
            ImageBank.ensureImageLoaded(84);
            ImageBank.ensureImageLoaded(402);
            ImageBank.ensureImageLoaded(406);
            ++stage;
        }
        else if (stage == 5) {
            ImageBank.ensureImageLoaded(405);
            ImageBank.ensureImageLoaded(407);
            ImageBank.ensureImageLoaded(408);
            ImageBank.ensureImageLoaded(409);
            ImageBank.ensureImageLoaded(403);
            ImageBank.ensureImageLoaded(421);
            ImageBank.ensureImageLoaded(422);
            ImageBank.ensureImageLoaded(423);
            ImageBank.ensureImageLoaded(424);
            ImageBank.ensureImageLoaded(425);
            ImageBank.ensureImageLoaded(426);
            ImageBank.ensureImageLoaded(427);
            ImageBank.ensureImageLoaded(428);
            ++stage;
            enabled = true;
        }
        // cooldown runs down by the elapsed milliseconds. When it reaches 0 the panel opens, and
        // because phaseTimer is checked further down, the first slide step happens in this same
        // call.
        if (cooldown > 0L) {
            cooldown -= n;
            if (cooldown <= 0L) {
                cooldown = 0L;
                // This is the same per-dance shift that the constructor rebuilds from drawUpgrades.
                offsetX -= 4;
                ++offsetY;
                phase = 1;
                phaseTimer = 700;
            }
        }
        // phaseTicks only advances in phase 2. Subtracting 1500 instead of zeroing keeps the
        // leftover time, so the blink keeps its rhythm.
        if (phase == 2) {
            phaseTicks = (int)(phaseTicks + n);
            if (phaseTicks >= 1500) {
                phaseTicks -= 1500;
            }
        }
        // Phase 1 becomes 2 with 4000 ms, phase 2 becomes 3 with 700 ms, and phase 3 closes to 0.
        // phaseTimer then stays 0, so phase 0 never reaches this branch.
        if (phaseTimer > 0) {
            phaseTimer = (int)(phaseTimer - n);
            if (phaseTimer <= 0) {
                if (phase == 1) {
                    phase = 2;
                    phaseTimer = 4000;
                    phaseTicks = 0;
                }
                else if (phase == 2) {
                    phase = 3;
                    phaseTimer = 700;
                }
                else {
                    phaseTimer = 0;
                    phase = 0;
                    // After the panel closes, a rival event fires when World.randomUpTo(100)
                    // returns below 20.
                    if (World.randomUpTo(100) < 20) {
                        rollEvent();
                    }
                }
            }
        }
    }
}
