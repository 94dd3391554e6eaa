/*
 * Models one duelist: stats derived from outfit, strength and upgrades, a draw phase where a
 * swaying grip value decides the quality of a quick shot, and an aiming phase where the aim point
 * follows planned accelerate-then-brake paths that are rotated by a slowly turning angle. update
 * is driven by elapsed milliseconds and dispatches on phase to updateSway, the phase countdowns or
 * updateAiming, and it also expires stateTimer to end fanning and hit states. fire, takeHit and
 * stagger change phase, mode and the aim path, mostly through planShot, and fire reports each shot
 * to World.resolveShot. applyPacket copies remote state from byte messages, and tallyRound records
 * the round's result.
 */
package unnamed;

public final class Player {
    // remaining time of the hit flash
    private long hitTimer;

    /**
     * Personality stats, overwritten from CharacterData.personalityStats plus upgrade modifiers by
     * updateStats and setStyle; grit, nerves and focus shape aim planning and sway, aim shortens
     * phase timers, and quickness reduces damage and knockback taken.
     */
    public byte grit;
    public byte nerves;
    /**
     * Current sway value in the draw phase, traced by updateSway and steered back under aimLevel;
     * fire turns it into draw-shot damage, while takeHit, stagger, beginRound and applyPacket
     * lower or overwrite it.
     */
    public byte grip;
    public byte quickness; // hit recovery speed
    public byte focus;
    public byte aim;

    public int money; // money
    public byte ammo; // ammo

    /**
     * Set to 100 by beginRound and clamped at 0 by takeHit; at 0 actionState forbids firing.
     */
    public int health;
    public String name;

    // outfits (ids), and stats (values)
    public byte style;
    /**
     * Each piece keeps an id that indexes the CharacterData stats and color tables, and a value
     * that its setter takes from entry 0 of that piece's color set; applyPacket writes both
     * directly.
     */
    public byte bootsId;
    public byte bootsValue;
    public byte coatId;
    public byte coatValue;
    public byte hatId;
    public byte hatValue;
    public byte pantsId;
    public byte pantsValue;
    public byte shirtId;
    public byte shirtValue;
    /**
     * Indexes CharacterData.gunBaseStats, whose columns 1 to 3 shape the recoil kick and spread in
     * fire and the knockback spread in takeHit.
     */
    public byte gunId;

    /**
     * Upgrades add to spent and to whiskeySpent or danceSpent, and setSpent can promote style once
     * spent reaches 100.
     */
    public int spent;
    public int whiskeySpent;
    public int danceSpent;
    public int bonusWins;
    /**
     * Written by tallyRound: lastOutcome is 1 for a win and 0 for a loss, and lastState copies
     * world.state.
     */
    public int lastOutcome;
    public int lastState;

    public int wins;
    public int deaths;

    /**
     * Counters that accuracy turns into a hit percentage.
     */
    public int headHits;
    public int bodyHits;
    public int limbHits;
    public int missCount;
    public int bonus;

    public byte gunPart;

    /**
     * Upgrade levels, capped at 3 by the add methods; in updateStats level n adds row n - 1 of the
     * matching modifier table, and level 0 adds nothing.
     */
    public int drawUpgrades;
    public int aimUpgrades;
    public int tipsShown;

    /**
     * A total of at least 50 is what lets updateStats pick a style other than 0; the add methods
     * re-run updateStats only when the total crosses 50 going up.
     */
    public int baseStrength;
    public int bonusStrength;

    /**
     * Degrees kept in 0..359, used to rotate anchor and speed into position and world speed;
     * angleAccum gathers milliseconds until threshold, and spin picks the turning direction.
     */
    private int angle;
    private int angleAccum;
    private int spin;

    /**
     * Direction the sway clock runs; when it is -1 at the moment of a draw shot, fire takes 10 off
     * grip first.
     */
    public byte swayDir; // +1 or -1
    /**
     * Milliseconds into the sway cycle, wrapped into 0..swayMs by updateSway and zeroed after
     * shots.
     */
    private long swayClock;

    /**
     * Ceiling that updateSway steers grip back under; it starts at 20 (30 after stagger) and
     * creeps up to 100 while swaying.
     */
    private byte aimLevel;

    /**
     * aimTimer schedules the random sway flip every 500 ms; steadyTimer schedules the aimLevel
     * increments.
     */
    private long aimTimer;
    private long steadyTimer;

    /**
     * Unrotated aim point; updateAiming rotates it by angle into position, while sway, stagger and
     * packets set both to the same point.
     */
    private Vector2d anchor;
    public Vector2d position;
    private long recoilTimer; // time left of the recoil after firing

    private World world;

    private Vector2d aimVec; // direction from origin to target
    /**
     * Braking acceleration: points from target back toward origin with the same magnitude as
     * aimVec.
     */
    private Vector2d hitVec;
    /**
     * Start point of the current path; planShot sets it to the previous target, or to position
     * right after a recoil or hit.
     */
    public Vector2d origin;
    private Vector2d prevSpeed;
    /**
     * Point reached when the accelerating part of the path ends.
     */
    public Vector2d trailVec;

    /**
     * Velocity at the end of the accelerating part, the starting speed of the braking part.
     */
    private Vector2d offsetVec;
    /**
     * Path destination; planShot replaces the requested point with the point where braking
     * actually stops.
     */
    public Vector2d target;
    /**
     * halfSpan is the time at which acceleration ends (a cooldown share of the travel time, not
     * always half), and span is the total path time; both are in the unit that elapsed is
     * converted to.
     */
    private int halfSpan;
    private int span;
    /**
     * Current velocity, rotated along with position and used to extend the recoil and knockback
     * points.
     */
    private Vector2d speed;
    /**
     * Milliseconds into the current path; fire briefly borrows it for the recoil kick before
     * planShot resets it.
     */
    private int elapsed;
    /**
     * Percentage of the planned travel time spent accelerating; planShot shrinks it each path down
     * to a grit-based floor.
     */
    private int cooldown;
    private Vector2d prevTarget;

    /**
     * Phase 0 runs the sway, 1 and 3 count phaseTimer down (1 then fires, 3 returns to 0), and any
     * other phase runs updateAiming.
     */
    public byte phase;
    /**
     * 0 when calm; a recoil or hit sets 1, braking moves it to 2, the end of that path to 3, and
     * the next braking part back to 0.
     */
    public byte hitPhase;
    /**
     * Set to 1 by a hit while aiming and cleared when firing.
     */
    public byte wasHit;

    public static final int[] PALETTE = {
            16263805,
            14032236,
            9115461,
            4524578,
    };
    public static final int[][] PALETTES = {
            {15986116, 14538671, 12893844, 10920318},
            {16051112, 14603672, 12366712, 9538403},
            {13354139, 11249027, 8617057, 5920584},
            {12627862, 11312001, 8615780, 7103318},
            {13090441, 11642998, 9340505, 6577726},
            {13089417, 10785901, 8284496, 5983291},
            {10784883, 9271643, 6180922, 4405546},
            {9732448, 8152654, 6573115, 4796454},
            {8155212, 6773306, 4667937, 2167555},
            {15263976, 13881549, 12894912, 9408399},
            {9013641, 8158332, 6974058, 5855577},
            {6579300, 5592405, 4276545, 2960685},
            {4276545, 2960685, 1644825, 0},
            {13654866, 12991027, 12201511, 10559775},
            {12201511, 10295321, 8261898, 6030594},
            {5141913, 4613763, 3954543, 3492444},
            {3168638, 2574695, 1915218, 1387326},
            {16446928, 15919806, 14339982, 12035923},
            {12632064, 10263040, 8947200, 8026112},
            {8239725, 5808711, 6198096, 4811325},
            {1396993, 1064961, 732672, 399872},
            {12583104, 9633944, 7078000, 4456518},
    };
    /**
     * Tuning for planShot: SWAY_BASE and SWAY_SCALE give the focus-based path acceleration,
     * SPREAD_BASE and SPREAD_SCALE its random spread, LONG_RANGE is used for recoil and hit paths,
     * and SHORT_RANGE for mode 1.
     */
    private static int SWAY_BASE = 3500;
    private static int SWAY_SCALE = 1000;
    private static int SPREAD_BASE = 100;
    private static int SPREAD_SCALE = 100;
    private static int LONG_RANGE = 8000;
    private static int SHORT_RANGE = 5500;

    /**
     * Strength of the latest shot: 200 for a head shot or last-bullet fan shot, a capped share of
     * damage for draw-fan shots, 1 for other fan shots, or the Config hit chance when aiming.
     */
    public int shotPower;
    /**
     * Damage pool left from the draw shot, split over its fan shots.
     */
    private int damage;

    // number of shots to deliver this round
    private int shotsLeft;
    /**
     * Position in the draw-fan sequence; index 0 caps a shot at 45 and index 1 at 20, and a head
     * shot sets 5.
     */
    private int shotIndex;
    /**
     * 0 normal, 1 after a hit with a 1500 ms stateTimer, 2 fanning, 3 a 333 ms lockout, 4 fanning
     * no longer allowed; stateTimer expiry in update moves between them.
     */
    public byte mode;
    public int stateTimer;

    /**
     * fanCooldown counts down in update; fanDuration records the value it started from.
     */
    public int fanCooldown;
    public int fanDuration;
    /**
     * Index 0..2 into the three fixed fanning targets in planShot.
     */
    private int cycle = 0;
    /**
     * Milliseconds per degree of rotation in updateAiming, recomputed by each planShot.
     */
    private int threshold;
    /**
     * Distance from the center of the next target on each axis; it shrinks from maxSpread toward
     * minSpread as spreadBonus grows over successive paths.
     */
    private int jitter;
    private int minSpread;
    private int maxSpread;
    private int spreadBonus;
    /**
     * Start value of the current phaseTimer.
     */
    public int phaseMax;
    public int phaseTimer; // Timer for current phase
    /**
     * Kind of hit passed to startHitFlash; 0 when the flash has ended.
     */
    public byte hitType = 0;

    /**
     * Sets default stats, outfit, money and ammo. setGun already runs updateStats, but the final
     * updateStats call is what sees the finished outfit ids, and it overwrites the stat values
     * assigned above with table values.
     */
    public Player(World w) {
        world = w;
        anchor = new Vector2d();
        position = new Vector2d();
        aimVec = new Vector2d();
        hitVec = new Vector2d();
        origin = new Vector2d();
        trailVec = new Vector2d();
        target = new Vector2d();
        speed = new Vector2d();
        offsetVec = new Vector2d();
        prevSpeed = new Vector2d();
        prevTarget = new Vector2d();

        phase = 0;

        style = 0;

        grit = 10;
        nerves = 10;
        quickness = 10;
        focus = 10;
        aim = 10;

        grip = 0;

        setGun((byte) 0);
        gunPart = 0;
        hatId = 0;

        money = 15;
        ammo = 6;
        health = 100;
        pantsId = 2;
        pantsValue = CharacterData.pantsColorSets[0][0];

        shirtId = 1;
        shirtValue = CharacterData.shirtColorSets[0][0];

        coatId = 0;
        bootsId = 4;
        bootsValue = CharacterData.bootsColorSets[0][0];

        anchor = new Vector2d();

        swayDir = 1;
        swayClock = 0;

        aimLevel = 20;
        aimTimer = 0;
        steadyTimer = 0;

        phase = 0;
        recoilTimer = 0;

        spent = 0;
        whiskeySpent = 0;
        danceSpent = 0;

        aimUpgrades = 0;
        drawUpgrades = 0;
        updateStats();

        name = "unknown";

        spin = +1;
        hitPhase = 0;
        wasHit = 0;
    }

    /**
     * Resets round state and places the aim point off to one side at height -200, then lets
     * world.state choose how to start: 7 starts aiming already knocked back, 6 starts aiming on a
     * fresh path, and any other state stays in the sway phase.
     */
    public final void beginRound() {
        int opponentPosition;
        int playerPosition;

        resetSway();

        ammo = 6;
        health = 100;
        phase = 0;

        grip = 0;
        aimLevel = 20;
        angleAccum = 0;
        hitPhase = 0;

        mode = 0;
        hitType = 0;
        hitTimer = 0;
        phaseTimer = 0;
        recoilTimer = 0;

        // randomly choose on which side of center
        // the player starts in and which where the opponent will be

        if (World.randomUpTo(100) > 50) {
            opponentPosition = World.randomUpTo(200);
            playerPosition = 300;
        } else {
            opponentPosition = 300;
            playerPosition = World.randomUpTo(200);
        }
        // Either way the result is a signed offset: if randomUpTo(200) returns 120, the first
        // branch gives 120 - 300 = -180 and the second 300 - 120 = 180, so the coin flip picks the
        // side and the random value the distance.
        playerPosition = opponentPosition - playerPosition;

        anchor.set(MathUtil.scale(playerPosition), MathUtil.scale(
                -200));

        position.set(MathUtil.scale(playerPosition), MathUtil.scale(
                -200));

        // The starting velocity points away from the center on the chosen side.
        if (playerPosition > 0) {
            speed.set(MathUtil.scale(10), 0);
        } else {
            speed.set(MathUtil.scale(-10), 0);
        }

        if (world.state == 7) {
            phase = 2;
            // takeHit(0) deals no damage but, with phase 2, runs the full knockback path and sets
            // mode 1.
            takeHit(0);
            return;
        }

        if (world.state == 6) {
            phase = 2;
            // planShot takes target as the new origin, so it must hold the starting point first.
            target.assign(anchor);
            planShot();
        }
    }

    /**
     * Move to given position
     */
    public final void moveTo(Vector2d newPos) {
        // In mode 2 updateAiming returns before rotating anchor into position, so anchor has to
        // follow here to stay equal to position.
        position.assign(newPos);
        if (mode == 2) {
            anchor.assign(newPos);
        }
    }

    /**
     * Distance of position from the center, rounded.
     */
    public final int currentRange() {
        return MathUtil.round((position).length());
    }

    /**
     * Picks a style and recomputes the five personality stats. Style is 0 below total strength 50,
     * otherwise 1 unless an outfit set reaches a tally of 3; then the style's base stats are
     * loaded and the aim and draw upgrade rows are added on top.
     */
    public final void updateStats() {
        style = 0;

        if ((baseStrength + bonusStrength) >= 50) {
            style = 1;

            // One slot per outfit style; each of the five worn pieces adds its entries from
            // columns 1 to 8 of its stats row.
            byte ct[] = new byte[8];
            for (int i = 0; i < 8; i++) {
                ct[i] = 0;
            }

            for (int i = 0; i < 8; i++) {
                ct[i] += (CharacterData.HAT_STATS[hatId][i + 1]);
            }
            for (int i = 0; i < 8; i++) {
                ct[i] += (CharacterData.shirtStats[shirtId][i + 1]);
            }
            for (int i = 0; i < 8; i++) {
                ct[i] += (CharacterData.pantsStats[pantsId][i + 1]);
            }
            for (int i = 0; i < 8; i++) {
                ct[i] += (CharacterData.bootsStats[bootsId][i + 1]);
            }
            for (int i = 0; i < 8; i++) {
                ct[i] += (CharacterData.coatStats[coatId][i + 1]);
            }
            // an outfit set with enough matching pieces picks the style
            for (int i = 0; i < 8; i++) {
                // Later slots overwrite earlier ones, so when several reach 3 the highest index
                // wins; slot 0 maps to style 2, so style can reach 9 here.
                if (ct[i] >= 3) {
                    style = (byte) (i + 2);
                }
            }
        }

        // These overwrite anything set earlier, including values from setStyle.
        grit = CharacterData.personalityStats[style][0];
        nerves = CharacterData.personalityStats[style][1];
        quickness = CharacterData.personalityStats[style][2];
        focus = CharacterData.personalityStats[style][3];
        aim = CharacterData.personalityStats[style][4];

        if (aimUpgrades > 0) {
            grit += CharacterData.aimModifiers[aimUpgrades - 1][0];
            nerves += CharacterData.aimModifiers[aimUpgrades - 1][1];
            quickness += CharacterData.aimModifiers[aimUpgrades - 1][2];
            focus += CharacterData.aimModifiers[aimUpgrades - 1][3];
            aim += CharacterData.aimModifiers[aimUpgrades - 1][4];
        }

        if (drawUpgrades > 0) {
            grit += CharacterData.drawModifiers[drawUpgrades - 1][0];
            nerves += CharacterData.drawModifiers[drawUpgrades - 1][1];
            quickness += CharacterData.drawModifiers[drawUpgrades - 1][2];
            focus += CharacterData.drawModifiers[drawUpgrades - 1][3];
            aim += CharacterData.drawModifiers[drawUpgrades - 1][4];
        }
    }

    /**
     * Advances every timer by the elapsed milliseconds. Recoil and fan cooldown clamp at 0, the
     * hit flash ends at 0, phase decides whether sway, a countdown or aiming runs, and an expiring
     * stateTimer ends a hit or fanning state.
     */
    public final void update(long mileliseconds) {
        if (recoilTimer > 0) {
            recoilTimer -= mileliseconds;
            if (recoilTimer < 0) {
                recoilTimer = 0;
            }
        }

        if (hitTimer > 0) {
            hitTimer -= mileliseconds;
            if (hitTimer <= 0) {
                startHitFlash((byte) 0); // End flashing
                hitTimer = 0;
            }
        }

        // Phase 1 is the delay between pressing fire in the draw and the shot itself, and phase 3
        // the stagger recovery.
        if (phase == 0) {
            updateSway(mileliseconds);
        } else if (phase == 1 || phase == 3) {
            if (phaseTimer > 0) {
                phaseTimer -= mileliseconds;
                if (phaseTimer <= 0) {
                    phaseTimer = 0;
                    if (phase == 1) {
                        fire();
                    } else {
                        phase = 0;
                    }
                }
            }
        } else {
            updateAiming(mileliseconds);
        }

        // Expiry of mode 1 or 3 returns to mode 0, while expiry of mode 2 or 4 either fires the
        // next draw-fan shot (phase 4) or ends fanning.
        if (stateTimer > 0) {
            stateTimer -= mileliseconds;
            if (stateTimer <= 0) {
                if (mode == 3 || mode == 1) {
                    mode = 0;
                    stateTimer = 0;
                    // After the last fan shot, with world.state 5 and the active player still
                    // holding ammo, this player staggers back out of aim.
                    if (shotsLeft == 0) {
                        if (world.state == 5) {
                            if (world.activePlayer.ammo > 0) {
                                stagger();
                            }
                        }
                    }

                    // Phase 5 fanning falls back to normal aiming once its lockout ends.
                    if (phase == 5) {
                        phase = 2;
                    }

                    System.out.println("**** Fanning ended");
                } else if (mode == 2 || mode == 4) {
                    if (phase == 4) {
                        fire();
                    } else {
                        // Did player miss draw-fan?
                        if (mode == 2) {
                            // Mode is switched away from 2 before planShot so it plans a normal
                            // path instead of the next fixed fanning target.
                            mode = 3;
                            planShot();
                        }
                        mode = 3;
                        stateTimer = 333;
                        System.out.println("**** Fanning expired");
                    }
                }
            }
        }

        // Update fanning delay
        if (fanCooldown > 0) {
            fanCooldown -= mileliseconds;
            if (fanCooldown < 0) {
                fanCooldown = 0;
            }
        }
    }

    /**
     * Moves the sway clock forward or back and maps it onto grip through a sine, steers grip into
     * a band just under aimLevel, flips direction at random, and slowly raises aimLevel so higher
     * grips become reachable.
     */
    private void updateSway(long mileliseconds) {
        swayClock += swayDir * mileliseconds;
        aimTimer += mileliseconds;
        steadyTimer += mileliseconds;

        // The cycle gets longer as focus grows, which slows the sway.
        int swayMs = 3000 + MathUtil.round((3000 * MathUtil.scale((focus)) / 100));

        if (swayClock > swayMs) {
            swayClock -= swayMs;
        }
        if (swayClock < 0) {
            swayClock += swayMs;
        }

        // Fraction of the cycle completed, used both for the sine and to tell the rising half from
        // the falling half.
        int swayFrac = MathUtil.ratio(MathUtil.scale((int) swayClock), MathUtil.scale(swayMs));

        // Offsetting by 270 degrees puts the sine's low point at the start of the cycle and its
        // peak at mid-cycle, so grip rises while the clock runs forward through the first half.
        grip = (byte) MathUtil.round(MathUtil.scale(50)
                + 50 * TrigTable.sin(270 + MathUtil.round((360 * swayFrac))));

        if (nerves > 0) {
            byte centerDeadZone = 40;
            // Width of the band under aimLevel that grip may sway in; it narrows as nerves grows.
            centerDeadZone -= MathUtil.round((20 * MathUtil.scale(nerves)) / 100);

            if (grip > aimLevel) {
                // In the first half grip is rising, so running the clock backward lowers it, and
                // in the second half grip is falling, so running forward lowers it.
                if ((swayFrac * 100) < MathUtil.scale(50)) {
                    swayDir = -1;
                } else {
                    swayDir = 1;
                }
            } else if (grip < aimLevel - centerDeadZone) {
                // Below the band the opposite choices make grip rise again, so grip stays between
                // aimLevel - centerDeadZone and aimLevel.
                if ((swayFrac * 100) < MathUtil.scale(50)) {
                    swayDir = 1;
                } else {
                    swayDir = -1;
                }
            }
        }

        // Every 500 ms the direction may flip at random; the chance falls as focus grows.
        if (aimTimer > 500) {
            aimTimer -= 500;
            if (focus > 0) {
                byte flipChance = 50;
                flipChance -= MathUtil.round(50 * MathUtil.scale(focus) / 100);

                if (flipChance > World.randomUpTo(100)) {
                    swayDir *= -1;
                }
            }
        }

        int steadyMs = 90;
        // A higher aim stat shortens the step, so aimLevel climbs faster, one point per step up to
        // 100.
        steadyMs -= MathUtil.round((32 * MathUtil.scale(aim)) / 100);
        if (steadyTimer > steadyMs) {
            steadyTimer -= steadyMs;
            if (aimLevel < 100) {
                aimLevel++;
            }
        }
    }

    /**
     * Moves anchor along the planned path, accelerating from origin until halfSpan and then
     * braking until span, then rotates anchor and speed by angle into position and world speed.
     * When a path finishes it plans the next one, which also advances hitPhase.
     */
    private void updateAiming(long delta) {
        int offset = 0;

        // The path only rotates while calm and in mode 0; mode 2 freezes the aim point entirely.
        if (hitPhase == 0 && mode == 0) {
            angleAccum += delta;
            // A frame can cover several degrees: with threshold 20 and a 50 ms frame the angle
            // moves 2 degrees and 10 ms stay in angleAccum.
            while (angleAccum >= threshold) {
                if (spin == 1) {
                    angle++;
                } else {
                    angle--;
                }
                if (angle >= 360) {
                    angle -= 360;
                }
                if (angle < 0) {
                    angle += 360;
                }
                angleAccum -= threshold;
            }
        } else if (mode == 2) {
            hitPhase = 0;
            return;
        }

        elapsed += delta;
        // Milliseconds converted into the time unit that halfSpan and span use.
        offset = MathUtil.scale(elapsed) / 1000;
        if (offset >= halfSpan && offset < span) {
            // decelerating part of the movement
            offset -= halfSpan;

            // Braking part, with offset measured from the end of acceleration: anchor = trailVec +
            // offsetVec * t + hitVec * t² / 2 and speed = offsetVec + hitVec * t.
            anchor.assign(hitVec);
            anchor.multiply(offset);
            anchor.multiply(offset);
            anchor.divide(MathUtil.scale(2));
            final Vector2d vecHead = new Vector2d();
            vecHead.assign(offsetVec);
            vecHead.multiply(offset);
            anchor.add(vecHead);
            anchor.add(trailVec);

            speed.assign(hitVec);
            speed.multiply(offset);
            speed.add(offsetVec);

            // Entering braking after a recoil or hit moves hitPhase 1 to 2, and the next path's
            // braking clears 3 back to 0.
            if (hitPhase == 1) {
                hitPhase = 2;
            } else if (hitPhase == 3) {
                hitPhase = 0;
                if (world.state == 5) {
                    if (world.activePlayer.ammo > 0) {
                        stagger();
                    }
                }
            }
        } else {
            // Reached when offset is below halfSpan (still accelerating) or at least span (path
            // finished); in the second case the next path is planned first.
            if (offset >= halfSpan) {
                // movement finished, plan the next one
                if (hitPhase == 2) {
                    hitPhase = 3;
                }
                elapsed -= MathUtil.round(span * 1000);
                speed.set(0, 0);
                planShot();
                // Offset is recomputed against the new path that planShot just set up and kept
                // within its accelerating part.
                offset = MathUtil.scale(elapsed) / 1000;
                if (offset > halfSpan) {
                    offset = halfSpan;
                }
            }
            // accelerating part of the movement
            anchor.assign(aimVec);
            anchor.multiply(offset);
            anchor.multiply(offset);
            anchor.divide(MathUtil.scale(2));
            anchor.add(origin);

            speed.assign(aimVec);
            speed.multiply(offset);
        }

        // rotate by the current angle
        position.x = MathUtil.mulScaled(anchor.x, TrigTable.cos(angle))
                - MathUtil.mulScaled(anchor.y, TrigTable.sin(angle));
        position.y = MathUtil.mulScaled(anchor.y, TrigTable.cos(angle))
                + MathUtil.mulScaled(anchor.x, TrigTable.sin(angle));

        // The unrotated x is kept because speed.y still needs it after speed.x is overwritten.
        int speedX = speed.x;
        speed.x = MathUtil.mulScaled(speedX, TrigTable.cos(angle))
                - MathUtil.mulScaled(speed.y, TrigTable.sin(angle));
        speed.y = MathUtil.mulScaled(speed.y, TrigTable.cos(angle))
                + MathUtil.mulScaled(speedX, TrigTable.sin(angle));
    }

    /**
     * Knocks the player back to the draw: resets sway, lowers grip and aimLevel to 30, starts the
     * phase 3 recovery whose length falls with the aim stat, and places the aim point on the left
     * side at height -200.
     */
    public final void stagger() {
        int offset = 0;

        resetSway();

        grip = 30;
        aimLevel = 30;
        angleAccum = 0;
        hitPhase = 0;
        mode = 0;

        phaseTimer = 0;
        recoilTimer = 0;

        phase = 3;
        phaseTimer = 500;
        phaseTimer -= MathUtil.round((200 * MathUtil.scale(aim)) / 100);

        phaseMax = phaseTimer;

        swayDir = -1;

        // With randomUpTo(200) returning 120 the point lands at x = 120 - 300 = -180.
        offset = World.randomUpTo(200) - 300;
        anchor.set(MathUtil.scale(offset), MathUtil.scale(
                -200));

        position.set(MathUtil.scale(offset), MathUtil.scale(
                -200));

        speed.set(0, 0);
    }

    /**
     * Plans the next aim path from origin to target. Fanning (mode 2) jumps straight to the next
     * of three fixed points; otherwise it picks a target, derives acceleration and braking vectors
     * and times, moves target to the real stopping point, and updates the cooldown, rotation speed
     * and jitter that drive the following paths.
     */
    private void planShot() {
        int seconds = 0;

        if (mode == 2) {
            int height;
            int lateral;

            origin.assign(target);
            switch (cycle) {
                case 0:
                    lateral = -75;
                    height = 50;
                    // The fixed points sit on the other side of the y axis when world.opponent is
                    // set.
                    if (world.opponent != null) {
                        height = -50;
                    }
                    break;
                case 1:
                    lateral = 75;
                    height = 50;
                    if (world.opponent != null) {
                        height = -50;
                    }
                    break;
                default:
                    lateral = -40;
                    height = 82;
                    break;
            }

            lateral = MathUtil.scale(lateral);
            height = MathUtil.scale(height);

            // Cycles 0, 1, 2, 0, so consecutive fanning shots alternate between the three points.
            cycle++;
            if (cycle == 3) {
                cycle = 0;
            }

            target.set(lateral, height);
            anchor.assign(target);
            position.assign(target);

            angle = 0;
            angleAccum = 0;
            spin = -1;
            return;
        }

        byte dir1 = grit;
        byte dir2 = nerves;
        byte dir3 = focus;

        // Right after a recoil or hit the path starts at the current aim point and heads to the
        // target that fire or takeHit just set; otherwise it continues from the previous target.
        if (hitPhase == 1) {
            origin.assign(position);
        } else {
            origin.assign(target);

            if (mode == 1) {
                // After a hit the target is the old one mirrored through the center at half the
                // distance: an origin of (400, -200) gives (-200, 100).
                target.set(0, 0);
                target.subtract(origin);
                target.divide(MathUtil.scale(2));
            } else {
                // Otherwise the target lies jitter away from the center on each axis, with signs
                // chosen from the quadrant the previous target was in, so the aim keeps circling
                // the center.
                if (target.x <= 0 && target.y < 0) {
                    target.set(0 - jitter, 0 + jitter);
                } else if (target.x < 0 && target.y > 0) {
                    target.set(0 + jitter, 0 + jitter);
                } else if (target.x > 0 && target.y > 0) {
                    target.set(0 + jitter, 0 - jitter);
                } else {
                    target.set(0 - jitter, 0 - jitter);
                }
            }
        }

        // set last aim
        prevTarget.assign(target);
        prevSpeed.assign(speed);

        elapsed = 0;

        aimVec.assign(target);
        aimVec.subtract(origin);
        aimVec.normalize();

        int range;
        // Acceleration magnitude: a fixed value after a hit or recoil, or while calm a focus-based
        // base plus a random spread centered on zero that narrows as focus grows.
        if (mode == 1) {
            range = MathUtil.scale(SHORT_RANGE);
        } else if (hitPhase == 0 || hitPhase == 3) {
            // Random range.. sort of
            seconds = MathUtil.scale(SWAY_BASE) -
                    (SWAY_SCALE * MathUtil.scale(dir3)) / 100;

            int range2 = MathUtil.scale(World.randomUpTo(
                    SPREAD_BASE - MathUtil.round(
                            (SPREAD_SCALE * MathUtil.scale(dir3)) / 100
                    )
            ) - (
                    SPREAD_BASE - MathUtil.round(
                            (SPREAD_SCALE * MathUtil.scale(dir3)) / 100
                    )
            ) / 2);
            range = seconds + range2;
        } else {
            range = MathUtil.scale(LONG_RANGE);
        }

        // aimVec becomes the accelerating vector, and hitVec the equal braking vector pointing the
        // other way.
        aimVec.multiply(range);
        hitVec.assign(origin);
        hitVec.subtract(target);
        hitVec.normalize();
        hitVec.multiply(range);

        Vector2d travel = new Vector2d();
        travel.assign(target);
        travel.subtract(origin);

        // Under constant acceleration from rest d = a t² / 2, so t = sqrt(2d / a); the larger axis
        // is used so the division is by the bigger component.
        if (Math.abs(aimVec.x) > Math.abs(aimVec.y)) {
            span = MathUtil.sqrt(Math.abs(MathUtil.ratio(travel.x * 2, aimVec.x)));
        } else {
            span = MathUtil.sqrt(Math.abs(MathUtil.ratio(travel.y * 2, aimVec.y)));
        }

        // A recoil or hit path accelerates for exactly half the travel time; other paths use the
        // cooldown percentage.
        if (hitPhase == 1) {
            halfSpan = span / 2;
        } else {
            halfSpan = (cooldown * span) / 100;
        }

        // offsetVec is the velocity when acceleration ends and trailVec the position there (origin
        // + a t² / 2).
        offsetVec.assign(aimVec);
        offsetVec.multiply(halfSpan);

        trailVec.assign(aimVec);
        trailVec.multiply(halfSpan);
        trailVec.multiply(halfSpan);
        trailVec.divide(MathUtil.scale(2));
        trailVec.add(origin);

        // Braking time is that velocity divided by the braking acceleration; the ratio is negative
        // because hitVec points the other way, so subtracting it lengthens span by the time to
        // stop.
        if (Math.abs(aimVec.x) > Math.abs(hitVec.y)) {
            span = halfSpan - MathUtil.ratio(offsetVec.x, hitVec.x);
        } else {
            span = halfSpan - MathUtil.ratio(offsetVec.y, hitVec.y);
        }

        // Target becomes the stopping point: trailVec + offsetVec * tb + hitVec * tb² / 2, with tb
        // = span - halfSpan.
        target.assign(hitVec);
        target.multiply(span - halfSpan);
        target.multiply(span - halfSpan);
        target.divide(MathUtil.scale(2));

        final Vector2d vecOffset = new Vector2d();
        vecOffset.assign(offsetVec);
        vecOffset.multiply(span - halfSpan);
        target.add(vecOffset);
        target.add(trailVec);

        // Each path spends less time accelerating, down to a floor; the step and the floor both
        // grow as grit falls, and with low nerves a random bump can raise the share again.
        seconds = 5 + MathUtil.round((3 * MathUtil.scale(100 - dir1)) / 100);
        cooldown -= seconds;

        seconds = 60 + MathUtil.round((10 * MathUtil.scale(100
                - dir1)) / 100);
        if (cooldown < seconds) {
            cooldown = seconds;
        }

        if (MathUtil.round((15 * MathUtil.scale(100
                - dir2)) / 100) >= World.randomUpTo(100)) {
            seconds = MathUtil.round((15 * MathUtil
                    .scale(100 - dir2)) / 100);

            cooldown += seconds;

        }

        threshold = 25;
        // Fewer milliseconds per degree means faster rotation; high nerves and the random roll
        // both speed it up.
        threshold -= MathUtil.round((6 * MathUtil.scale(dir2)) / 100);
        threshold -= MathUtil.round((12 * MathUtil.scale((World.randomUpTo(100)))) / 100);

        // Jitter falls as spreadBonus accumulates: a bonus of 40 leaves 60% of maxSpread, and the
        // result never goes below minSpread.
        spreadBonus += 20;
        spreadBonus += MathUtil.round((15 * MathUtil.scale(dir1)) / 100);

        if (spreadBonus < 0) {
            spreadBonus = 0;
        }

        jitter = maxSpread - (maxSpread * spreadBonus / 100);
        if (jitter < minSpread) {
            jitter = minSpread;
        }
    }

    /**
     * Restarts the sway cycle and its timers and sets aimLevel back to its starting 20.
     */
    public final void resetSway() {
        swayClock = 0;
        aimTimer = 0;
        steadyTimer = 0;
        aimLevel = 20;
        angleAccum = 0;
    }

    /**
     * Returns 0 when the player cannot fire at all (no ammo or no health), 1 when firing is
     * blocked for now, and 2 when fire may proceed.
     */
    public final byte actionState() {
        if (ammo == 0) {
            return 0; // can not even fire
        }
        if (health == 0) {
            return 0; // can not even fire
        }

        if (phase == 3) {
            return 1;
        }

        // After a hit while aiming, firing is allowed again once the knockback path has reached
        // hitPhase 3.
        if (mode == 1 && hitPhase == 3) {
            return 2;
        }
        // A hit during the draw (mode 1 in phase 0) locks firing until its timer ends.
        if (mode == 1 && phase == 0) {
            return 1;
        }

        // Otherwise firing waits until recoil or knockback paths reach hitPhase 3 or clear.
        if (hitPhase == 0 || hitPhase == 3) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Handles every kind of trigger pull. From the sway it only scores the draw shot and starts
     * the phase 1 delay; from phase 1 or 4 it fires the next draw-fan shot, in phase 5 a free fan
     * shot, and otherwise an aimed shot scored by Config. Real shots then use ammo, start recoil
     * or a fanning jump, plan the next path and call resolveShot.
     */
    public final void fire() {
        if (actionState() != 2) {
            System.out.println("** not allowed to fire right now");
            return;
        }

        // Copy of the aim point before this shot changes it, passed to resolveShot.
        final Vector2d prevPos = new Vector2d(position);

        if (phase == 0) {
            phaseTimer = 500;
            phaseTimer -= MathUtil.round(200 * MathUtil.scale(aim) / 100);
            phaseMax = phaseTimer;
            phase = 1;

            if (swayDir == -1) {
                grip -= 10;
            }

            // With grip 80 and swayDir -1, grip drops to 70 and distance is 35.
            int distance = grip - 35;

            // no head shot in these states
            if (world.state >= 4 && distance >= 60) {
                distance = 59;
            }

            // A head shot needs grip of at least 95 after the sway penalty, and is only possible
            // while world.state is below 4.
            if (distance >= 60) {
                shotPower = 200;
                shotsLeft = 1;
                shotIndex = 5;
                damage = 200;
                System.out.println("** Head shot! grip was " + grip);
            } else if (distance > 0) {
                damage = (10 + MathUtil.round((distance * MathUtil.scale(70)) / 60));
                // Damage above 65 gives 3 fan shots and above 45 gives 2: damage 70 gives 3, 50
                // gives 2 and 30 gives 1.
                shotsLeft = (damage > 65) ? 3 : ((damage > 45) ? 2 : 1);

                final Player other = world
                        .otherPlayer(this);
                // If the other player has already left the sway phase, only one shot of at most 45
                // is allowed.
                if (other != null) {
                    if (other.phase != 0) {
                        shotsLeft = 1;
                        if (damage > 45) {
                            damage = 45;
                        }
                    }
                }
                shotIndex = 0;

                System.out.println("** Hit: grip was " + grip + " dmg=" + damage
                        + " shots=" + shotsLeft);
            } else {
                shotPower = 0;
                shotsLeft = 1;
                shotIndex = 0;
                damage = 0;

                System.out.println("** Miss: grip was " + grip);
            }
            // The draw branch uses no ammo; the shot itself happens when update's phase 1
            // countdown calls fire again and lands in the fan branch below.
            return;
        }

        if (phase != 5) {
            if (phase != 1 && phase != 4) {
                // An aimed shot's power depends only on where the aim point is.
                shotPower = Config.computeHitChance(position, false);
                System.out.println("  Shot for " + shotPower);
            } else {
                // The damage pool is spent in capped chunks: a pool of 70 gives shots of 45 and 20
                // and then the remaining 5.
                if (shotsLeft > 0) {
                    phase = 4; // Aiming Fan
                    mode = 2; // Fanning mode
                    stateTimer = 300;
                    fanCooldown = 300;
                    fanDuration = fanCooldown;

                    if (shotIndex == 0) {
                        shotPower = damage > 45 ? 45 : damage;
                    } else if (shotIndex == 1) {
                        shotPower = damage > 20 ? 20 : damage;
                    } else {
                        shotPower = damage;
                    }

                    damage -= shotPower;
                    ++shotIndex;
                    --shotsLeft;
                }
                // Kill all remaining shots if the other player has just fired
                final Player other = world
                        .otherPlayer(this);
                // The other player's pending draw shot cancels this player's remaining fan shots.
                if (other != null && other.phase == 1) {
                    shotsLeft = 0;
                    damage = 0;
                }

                // With no shots left, fanning closes and the player goes back to aiming after the
                // mode 4 timer.
                if (shotsLeft == 0) {
                    phase = 2; // Ended aiming
                    mode = 4; // Fanning not allowed.
                    fanCooldown = 300;
                    fanDuration = fanCooldown;
                }
                System.out.println("  Draw-Fanned for " + shotPower);
                swayClock = 0;
                angleAccum = 0;
                angle = 0;
            }
        } else {
            // Free fanning (phase 5) keeps a 2000 ms window and a 600 ms gap between shots; the
            // last bullet ends the window.
            stateTimer = 2000;
            fanCooldown = 600;
            fanDuration = fanCooldown;
            mode = 2; // Aiming Fanning mode
            if (ammo == 1) { // Cool "mega" shot!
                shotPower = 200;
                phase = 2; // Ended aiming
                mode = 4; // Fanning not allowed.
            } else {
                shotPower = 1;
            }
            swayClock = 0;
            angleAccum = 0;
            angle = 0;
        }

        // Fanning uses fixed stats instead of the gun and personality ones

        int dir1 = 90;
        int dir2 = 90;
        int dir3 = 90;
        byte dir4 = 90;
        byte dir5 = 90;
        // Outside fanning the recoil uses the gun's columns 3, 2 and 1 together with grit and
        // grip.
        if (mode != 2) {
            dir1 = CharacterData.gunBaseStats[gunId][3];
            dir2 = CharacterData.gunBaseStats[gunId][2];
            dir3 = CharacterData.gunBaseStats[gunId][1];

            dir4 = grit;
            dir5 = grip;
        }

        ammo--;
        recoilTimer = 300;
        swayClock = 0;

        // Fanning jumps to a fixed point left or right of center at random instead of recoiling.
        if (mode == 2) {
            hitPhase = 0;
            wasHit = 0;

            int direction = (World.randomUpTo(100) > 50) ? MathUtil.scale(200) : 0 - MathUtil.scale(200);
            int distance = MathUtil.scale(250);
            target.set(direction, distance);
            anchor.assign(target);
            angle = 0;
            angleAccum = 0;
            spin = -1;
        } else {
            hitPhase = 1;
            wasHit = 0;

            // recoil kicks the aim upwards
            elapsed = 300 * MathUtil.scale(100 - dir1) / 100;
            // The kick grows as the gun's column 3 and the grip fall; elapsed only holds it until
            // planShot resets elapsed to 0.
            elapsed += 100 * MathUtil.scale(100 - dir5) / 100;

            int destinationX = position.x;
            // Half of the current sideways speed, scaled by the same gun column, carries the
            // recoil point further along.
            destinationX += (speed.x * (100 - dir1)) / 200;

            int destinationY = position.y;

            destinationY -= elapsed;

            // The recoil point is clamped to the square of half-width 600.
            if (destinationX < MathUtil.scale(-600)) {
                destinationX = MathUtil.scale(-600);
            }
            if (destinationX > MathUtil.scale(600)) {
                destinationX = MathUtil.scale(600);
            }

            if (destinationY < MathUtil.scale(-600)) {
                destinationY = MathUtil.scale(-600);
            }
            if (destinationY > MathUtil.scale(600)) {
                destinationY = MathUtil.scale(600);
            }

            target.set(destinationX, destinationY);
            anchor.assign(target);

            angle = 0;
            angleAccum = 0;
            spin = -1;

            // Lower grit lowers the share of the recoil path spent accelerating.
            cooldown = 85 - MathUtil.round((10 * MathUtil.scale(100
                    - dir4)) / 100);

            // minSpread falls as the gun's column 2 rises; maxSpread adds an amount that grows
            // with the recoil point's distance from center and shrinks with column 1.
            minSpread = MathUtil.scale(55) - ((50 * MathUtil.scale(dir2)) / 100);
            int spreadRange = 40 - MathUtil.round((MathUtil.scale(15) * dir3) / 100);
            maxSpread = minSpread + (spreadRange * target.length()) / 100;
            spreadBonus = 0;
            jitter = maxSpread;
        }

        // Plans the path from the current point toward the recoil or fanning target set above.
        planShot();

        world.resolveShot(this, prevPos);

        // Out of bullets?
        if (ammo == 0) {
            // Running dry staggers the player, except in world states 4 and 5.
            if ((world.state != 5) && (world.state != 4)) {
                stagger();
            }
        }
    }

    /**
     * Applies a message from the other side. Type 5 (12 bytes) carries grip, sway direction, the
     * aim point, mode and stateTimer; type 6 carries outfit, gun, upgrades, style, name, colors
     * and a result record, and needs 26 + name length bytes: 12 header bytes, the name, 5 colors,
     * 1 result byte and two 4-byte ints.
     */
    public final void applyPacket(byte bytes[]) {
        if (bytes.length == 0) {
            return;
        }
        if (bytes[0] == 5) {
            if (bytes.length < 12) {
                return;
            }
            int index = 1;
            grip = bytes[index++];
            swayDir = bytes[index++];

            byte m1 = bytes[index++];
            byte m2 = bytes[index++];
            byte m3 = bytes[index++];
            byte m4 = bytes[index++];

            // little-endian coordinates with an offset of 2000
            int medianX = (m1 & 0xff | (m2 & 0xff) << 8) - 2000;
            // Bytes 0xD0 and 0x07 give 2000, which after the offset is 0.
            int medianY = (m3 & 0xff | (m4 & 0xff) << 8) - 2000;
            anchor.set(MathUtil.scale(medianX), MathUtil.scale(medianY));

            position.assign(anchor);
            hitPhase = 0;
            mode = bytes[index++];

            byte buffer[] = new byte[4];
            for (int k = 0; k < 4; k++) {
                buffer[k] = bytes[index++];
            }
            stateTimer = World.bytesToInt(buffer);
        } else if (bytes[0] == 6) {
            // Ids must index their tables, while upgrade levels may equal the table length because
            // level n reads row n - 1.
            if (bytes.length < 12
                    || !inRange(bytes[1], CharacterData.bootsStats.length)
                    || !inRange(bytes[2], CharacterData.coatStats.length)
                    || !inRange(bytes[3], CharacterData.HAT_STATS.length)
                    || !inRange(bytes[4], CharacterData.pantsStats.length)
                    || !inRange(bytes[5], CharacterData.shirtStats.length)
                    || !inRange(bytes[6], CharacterData.gunBaseStats.length)
                    || bytes[8] < 0 || bytes[8] > CharacterData.drawModifiers.length
                    || bytes[9] < 0 || bytes[9] > CharacterData.aimModifiers.length
                    || bytes[11] < 0 || bytes.length < 26 + bytes[11]) {
                return;
            }
            short index = 1;
            bootsId = bytes[index++];
            coatId = bytes[index++];
            hatId = bytes[index++];
            pantsId = bytes[index++];
            shirtId = bytes[index++];
            gunId = bytes[index++];
            gunPart = bytes[index++];
            drawUpgrades = bytes[index++];
            aimUpgrades = bytes[index++];
            style = bytes[index++];
            // updateStats recomputes style, so a nonzero received style adds 50 to baseStrength to
            // keep it from falling back to style 0.
            if (style != 0) {
                baseStrength += 50;
            }
            updateStats();
            short length = bytes[index++];
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.setLength(length);
            for (short k = 0; k < length; k++) {
                byte baseAsciiCode = bytes[index++];
                // Each byte becomes one char directly, with no character-set decoding.
                stringbuffer.setCharAt(k, (char) baseAsciiCode);
            }

            name = stringbuffer.toString();
            bootsValue = bytes[index++];
            coatValue = bytes[index++];
            hatValue = bytes[index++];
            pantsValue = bytes[index++];
            shirtValue = bytes[index++];
            byte result = bytes[index++];
            byte buffer[] = new byte[4];
            for (int k = 0; k < 4; k++) {
                byte varA = bytes[index++];
                buffer[k] = varA;
            }
            int recordA = World.bytesToInt(buffer);
            buffer = new byte[4];
            for (int k = 0; k < 4; k++) {
                byte varB = bytes[index++];
                buffer[k] = varB;
            }

            int recordB = World.bytesToInt(buffer);
            // The result byte and both ints are handed to the world as one record.
            world.addRecord(result, recordA, recordB);
        }
    }

    /**
     * True when id is a valid index into a table of the given size.
     */
    private static boolean inRange(byte id, int size) {
        return id >= 0 && id < size;
    }

    /**
     * True while the 300 ms recoil from the last shot is still running.
     */
    public final boolean isRecovering() {
        if (recoilTimer > 0) {
            return true;
        }
        return false;
    }

    /**
     * Costs 1 money; nothing happens once the level is 3.
     */
    public final void addAimUpgrade() {
        if (aimUpgrades >= 3) {
            return; // No more upgrades available.
        }

        money--;
        spent++;
        whiskeySpent++;
        aimUpgrades++;

        updateStats();
    }

    /**
     * Costs 5 money; nothing happens once the level is 3.
     */
    public final void addDrawUpgrade() {
        if (drawUpgrades >= 3) {
            return;
        }

        money -= 5;
        spent += 5;
        danceSpent += 5;

        drawUpgrades++;
        updateStats();
    }

    /**
     * Drops both upgrade levels to 0 and recomputes the stats without them.
     */
    public final void clearUpgrades() {
        drawUpgrades = 0;
        aimUpgrades = 0;
        updateStats();
    }

    /**
     * The id must index the boots tables; the color value resets to the first entry of that set.
     */
    public final void setBoots(byte i) {
        bootsId = i;
        bootsValue = CharacterData.bootsColorSets[i][0];
        updateStats();
    }

    public final void setGun(byte i) {
        gunId = i;
        updateStats();
    }

    public final void setHat(byte i) {
        hatId = i;
        hatValue = CharacterData.hatColorSets[i][0];
        updateStats();
    }

    /**
     * Adds the same amount to money; stats are only recomputed when the total crosses 50 going up.
     */
    public final void addBonusStrength(int i) {
        int beforeStrength = baseStrength + bonusStrength;
        bonusStrength += i;
        money += i;

        int afterStrength = baseStrength + bonusStrength;
        if (beforeStrength < 50) {
            if (afterStrength >= 50) {
                updateStats();
            }
        }
    }

    /**
     * Adds the same amount to money; stats are only recomputed when the total crosses 50 going up.
     */
    public final void addBaseStrength(int i) {
        int beforeStrength = baseStrength + bonusStrength;
        baseStrength += i;
        money += i;

        int afterStrength = baseStrength + bonusStrength;
        if (beforeStrength < 50) {
            if (afterStrength >= 50) {
                updateStats();
            }
        }
    }

    public final int totalStrength() {
        return baseStrength + bonusStrength;
    }

    /**
     * Integer percentage of shots that hit, e.g. 3 hits and 1 miss give 75; with no shots it
     * reports 100.
     */
    public final int accuracy() {
        int totalHits = bodyHits + limbHits + headHits;
        int totalShots = totalHits + missCount;

        if (totalShots == 0) {
            return 100;
        }
        return ((totalHits * 100) / totalShots);
    }

    /**
     * The promotion to style 1 lasts until the next updateStats, which recomputes style from
     * strength and outfit.
     */
    public final void setSpent(int i) {
        spent = i;
        if (style == 0) {
            if (spent >= 100) {
                style = 1;
            }
        }
    }

    public final void setPants(byte i) {
        pantsId = i;
        pantsValue = CharacterData.pantsColorSets[i][0];
        updateStats();
    }

    public final void setShirt(byte i) {
        shirtId = i;
        shirtValue = CharacterData.shirtColorSets[i][0];
        updateStats();
    }

    public final void setCoat(byte i) {
        coatId = i;
        coatValue = CharacterData.coatColorSets[i][0];
        updateStats();
    }

    /**
     * A coat other than ids 0 and 3 decides the result (id 4 always gives 12), otherwise shirts 2
     * and 5 give 9 and any other shirt gives its color value.
     */
    public final byte appearance() {
        byte coatType = 0;
        if (coatId != 0 && coatId != 3) {
            if (coatId == 4) {
                coatType = 12;
            } else {
                coatType = coatValue;
            }
        } else if (shirtId == 2 || shirtId == 5) {
            coatType = 9;
        } else {
            coatType = shirtValue;
        }
        return coatType;
    }

    /**
     * Entering phase 5 opens a 2000 ms fanning window and jumps the aim to the first fixed fanning
     * point.
     */
    public final void setPhase(byte i) {
        phase = i;
        if (phase == 5) {
            mode = 2;
            stateTimer = 2000;
            fanCooldown = 600;
            fanDuration = fanCooldown;
            planShot();
        }
    }

    /**
     * Applies damage scaled by a factor that starts at 120 percent and drops as quickness rises.
     * In the sway it lowers grip; while aiming it knocks the aim point down and away from center
     * and plans a path there; in any case it sets a hit mode whose timer update later expires.
     */
    public final void takeHit(int hitPower) {
        int damageToTake = MathUtil.round(hitPower * (
                (MathUtil.scale(120) -
                        (40 * MathUtil.scale(quickness)) / 100)
                        / 100));
        health -= damageToTake;
        if (health <= 0) {
            health = 0;
        }

        if (phase == 0) {
            // A higher quickness makes the grip loss smaller.
            grip -= 10 - MathUtil.round((10 * MathUtil.scale(quickness)) / 100);
            if (grip < 0) {
                grip = 0;
            }
        }

        // Phase 3 is not matched by either branch below, so a hit while staggering changes only
        // health.
        if (phase != 0 && phase != 1) {
            if (phase == 2) {
                int dist;
                swayClock = 0;

                // Being hit while trying to aim just makes it harder.
                hitPhase = 1;
                wasHit = 1;

                dist = MathUtil.scale(200);
                // A high quickness stat reduces how far the hit
                // knocks the aim off target.
                dist -= (150 * MathUtil.scale(quickness)) / 100;

                int destinationX = position.x;
                // Half the sideways speed, scaled by the gun's column 3, carries the knockback
                // point further along.
                destinationX += (speed.x * (100 - CharacterData.gunBaseStats[gunId][3])) / 200;

                int destinationY = position.y;

                destinationY += dist;

                int right_LIMIT = MathUtil.scale(600);
                int bottom_LIMIT = MathUtil.scale(500);

                if (destinationX < -right_LIMIT) {
                    destinationX = -right_LIMIT;
                } else if (destinationX > right_LIMIT) {
                    destinationX = right_LIMIT;
                }

                if (destinationY < -bottom_LIMIT) {
                    destinationY = -bottom_LIMIT;
                } else if (destinationY > bottom_LIMIT) {
                    destinationY = bottom_LIMIT;
                }

                // The point is kept at least 300 from center on x and at least 300 on y, so a hit
                // always pushes the aim to positive y.
                int minDistanceFromOrigin = MathUtil.scale(300);
                if (destinationX > 0 && destinationX < minDistanceFromOrigin) {
                    destinationX = minDistanceFromOrigin;
                } else if (destinationX <= 0 && destinationX > -minDistanceFromOrigin) {
                    destinationX = -minDistanceFromOrigin;
                }

                if (destinationY < minDistanceFromOrigin) {
                    destinationY = minDistanceFromOrigin;
                }

                target.set(destinationX, destinationY);
                anchor.assign(target);
                angle = 0;
                angleAccum = 0;
                spin = -1;

                // Same accelerate-share and spread setup as a recoil, using grit and the gun's
                // columns 2 and 1.
                cooldown = 85 - MathUtil.round(
                        (10 * MathUtil.scale(100 - grit)) / 100
                );

                minSpread = MathUtil.scale(55) - ((50 * MathUtil.scale(CharacterData.gunBaseStats[gunId][2])) / 100);
                dist = 40 - MathUtil.round((MathUtil.scale(15) * CharacterData.gunBaseStats[gunId][1]) / 100);
                maxSpread = (minSpread + (dist * target.length()) / 100);
                spreadBonus = 0;
                jitter = maxSpread;

                // Outside fanning a hit gives the 1500 ms mode 1; during fanning it gives the
                // short 333 ms lockout.
                if (mode == 0 || mode == 1) {
                    mode = 1;
                    stateTimer = 1500;
                } else {
                    mode = 3;
                    stateTimer = 333;
                }

                speed.set(0, 0);
                prevSpeed.set(0, 0);

                // Speed is zeroed first so the knockback path starts from rest.
                planShot();
                grip -= 10;
                if (grip < 0) {
                    grip = 0;
                }
            } else if (phase == 4) { // Draw-Fanning
                // A hit during draw-fanning ends the fan and returns to aiming after a 333 ms
                // lockout.
                mode = 3;
                stateTimer = 333;
                phase = 2;
            }
        } else {
            // In the sway or the draw delay a hit only sets the hit mode and its timer.
            if (mode == 0 || mode == 1) {
                mode = 1;
                stateTimer = 1500;
            } else {
                mode = 3;
                stateTimer = 333;
            }
        }
    }

    /**
     * The style must index CharacterData.personalityStats; upgrades are not applied here, and the
     * next updateStats replaces both style and stats.
     */
    public final void setStyle(byte i) {
        style = i;

        grit = CharacterData.personalityStats[style][0];
        nerves = CharacterData.personalityStats[style][1];
        quickness = CharacterData.personalityStats[style][2];
        focus = CharacterData.personalityStats[style][3];
        aim = CharacterData.personalityStats[style][4];
    }

    /**
     * update clears the flash back to type 0 when the timer runs out.
     */
    public final void startHitFlash(byte type) {
        hitType = type;
        hitTimer = 1000; // Set timer for flashing (milliseconds)
    }

    /**
     * Counts a loss when out of ammo while world.opponent is still alive, or when health is gone;
     * otherwise a win, counted as a bonus win when 5 of the 6 round bullets remain.
     */
    public final void tallyRound() {
        // tally round
        if ((ammo == 0 && (world.opponent != null
                && world.opponent.health > 0))
                || (health <= 0)) {
            deaths++;
            lastOutcome = 0; // LOSS
        } else {
            if (ammo == 5) {
                bonusWins++;
            } else {
                wins++;
            }
            lastOutcome = 1; // WIN
        }

        lastState = world.state;
    }
}
