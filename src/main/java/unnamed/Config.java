/*
 * Runs one round screen between world.activePlayer and an optional world.opponent. The static
 * phase steps from 1 to 9 through loadSprites, one stage per updateTimers call, while paint shows
 * a loading bar. At 9 an intro countdown runs, and then phase drops to 0. After that, updateTimers
 * steps the timers, players, controllers and network packets, and paint draws the scene,
 * crosshair, fighters and result text. markHit and startAnimation set popup, hint, effect and slot
 * state that updateTimers counts down and paint reads. keyPressed drives the pause menu while
 * world.resumePending is set and the round-over soft keys otherwise; it routes to other screens
 * directly or through pendingScreen, which the next updateTimers applies.
 */
package unnamed;

import java.util.Vector;

/**
 * Round screen. It loads its sprites in stages through the static phase, then draws and steps the
 * round between world.activePlayer and world.opponent. It also handles the pause menu and the game-over
 * view.
 */
public final class Config extends ScrollingTextPanel {

	/**
	 * Soft-key labels that paintPauseMenu saves before it shows its own, and that keyPressed puts
	 * back when Resume is chosen. Being static, they are shared by every instance.
	 */
	public static String savedLeftLabel;
	public static String savedRightLabel;
	/**
	 * When true, the next paintPauseMenu call saves the current soft-key labels; the Resume branch
	 * of keyPressed sets it again.
	 */
	public static boolean labelsDirty = true;
	/**
	 * Added to every scene x and y drawn by paint. The constructor sets originY to 0, so the -12
	 * initializer only holds before the first instance is built.
	 */
	public static int originX = 0;
	public static int originY = -12;
	/**
	 * How far shakeOffset slides the scene left, in pixels. State 6 starts fully slid at -28, and
	 * a hit in updateTimers animates from 0 to -28 over 500 ms.
	 */
	private static int slideDistance = 28;
	/**
	 * Image handle for the opponent's hat from loadSprites stage 4. markHit can overwrite it with
	 * -1, which also stops stage 6 from loading the hat overlays.
	 */
	private int hatSprite;
	/** The key whose press resumed from the pause menu; its release is dropped by handleKey. */
	private int resumeKey;
	private int weaponIcon;
	private int armorIcon;
	/**
	 * Four opponent body images from stage 4. paintBattleSprites picks 0..2 by grip, and entry 0
	 * is reused as spellIcons[0].
	 */
	private int[] hitSprites;
	private int shieldIcon;
	private int[] bonusSprites;
	private int headIcon;
	private int sideIcon;
	private int playerHeadIcon;
	/**
	 * Player stance images, indexed by the 0..2 frame that paintFighter derives from hitPhase and
	 * wasHit.
	 */
	private int[] stanceFrames;
	private int[] meterSprites;
	private int[] actionSprites;
	private int hudSprite;
	private int bannerSprite;
	private int[] blockSprites;
	private int lockSprite;
	private int[] dodgeSprites;
	/**
	 * Countdown in ms, set to 600 by startAnimation(3) or (4). paintFighter uses it for the dodge
	 * offsets and for three 200 ms frames of dodgeSprites.
	 */
	private int dodgeTimer;
	/**
	 * Countdown in ms, set to 400 by startAnimation(5). paint draws sprite 85 above 200 and 86
	 * below it at effectX and effectY.
	 */
	private int effectTimer;
	private int effectX;
	private int effectY;
	/**
	 * Each of these five-entry sets holds the base image at index 0 and four popup frames at 1..4.
	 * They are filled in stage 6 and drawn at popupIndex once the opponent is down.
	 */
	private int[] menuIcons;
	private int[] attackIcons;
	private int[] guardIcons;
	private int[] itemIcons;
	private int[] spellIcons;
	private int[] targetIcons;
	private int[] statusIcons;
	private int[] counterIcons;
	private int[] bagIcons;
	/**
	 * Loading stage. Values 1..8 run loadSprites stages, 9 waits for the intro, and 0 means play.
	 * It is static, so a new instance resets it to 1 in its constructor.
	 */
	public static int phase;
	/**
	 * Link state captured once at construction. If it was linked then and Defaults.isLinked()
	 * later turns false, updateTimers leaves for screen 6.
	 */
	private boolean networked;
	/**
	 * Popup animation state. popupTimer is the ms left on the current frame, popupIndex the frame
	 * shown, popupCount the number of frames, and popupKind the kind from startAnimation, or 0
	 * when none runs.
	 */
	private int popupTimer;
	private int popupIndex;
	private int popupCount;
	private int popupKind;
	private int popupX;
	private int popupY;
	/**
	 * Kind and remaining ms of a deferred startAnimation call stored by startEffect; updateTimers
	 * fires it when the delay runs out.
	 */
	private int effectKind;
	private int effectDelay;
	/**
	 * graphics.height - 220, so bottom text keeps its distance from the lower edge. For example, a
	 * 320-high screen gives 100.
	 */
	private int panelOffset;
	/**
	 * Horizontal origin of the scene for this frame: originX plus the current shakeOffset.
	 */
	private int panelX;
	/**
	 * Set when a packet whose first byte is 0 arrives while linked, or at once offline. Stage 7
	 * waits for it, stage 8 clears it, and play updates wait for it again.
	 */
	private boolean dataReady;
	/**
	 * Starts at 1500 for the phase 9 wait. It is then reset to 2100 (states below 4) or 0 for the
	 * on-screen intro countdown.
	 */
	private int introTimer;
	/**
	 * Ms since play began, capped at 1000. paint slides the spectator frame in by it.
	 */
	private int elapsedTime;
	/**
	 * Grows while the round is over and wraps at 4000. In the first 2000 ms of each cycle paint
	 * shows the name and empty-list text, and after that the winner line.
	 */
	private int idleTime;
	/**
	 * Intro sound steps already played, 0..3. Each threshold at 1100, 800 and 500 ms plays at most
	 * once.
	 */
	private int soundStage;
	/**
	 * Set once the round-over texts and labels have been shown, so updateTimers does not repeat
	 * them each frame.
	 */
	private boolean actionTaken;
	private boolean[] slotFilled;
	private int[] slotX;
	private int[] slotY;
	/**
	 * Screen to switch to on the next play-phase updateTimers call, or -1 for none.
	 */
	private int pendingScreen;
	/**
	 * Countdown that wraps within 0..500 ms while player.mode is 2.
	 */
	private int animTimer;
	private boolean gameOver;
	private boolean hintTop;
	private boolean hintLeft;
	private boolean hintRight;
	private boolean hintCenter;
	private boolean hintBack;
	/**
	 * Current left slide of the scene, between 0 and -slideDistance. shakeTimer drives it from 0
	 * toward -28.
	 */
	private int shakeOffset;
	private int shakeTimer;
	/**
	 * Asks the next loading-phase paint to clear the whole screen, as after resuming from the
	 * pause menu.
	 */
	private boolean repaintNeeded;
	/**
	 * Mirrors gameOver on each paint, and release clears it. Being static, other code can read it
	 * without holding this instance.
	 */
	public static boolean gameOverShown = false;
	/**
	 * First Painter that paint received; it is kept for the life of the screen.
	 */
	public Painter lastGraphics;
	/** The base class's display and painter under the names this screen uses. */
	private World world = this.display;
	private ImageBank images = this.painter;

	/**
	 * Sets the loading state (phase 1, base panel disabled, introTimer 1500), marks all six slots
	 * filled, and preloads the images that paint needs before stage 1 runs.
	 */
	public Config(World world) {
		super(world);
		// Overrides the static -12 initializer, so every round screen draws with no vertical
		// origin shift.
		originY = 0;
		this.hitSprites = new int[4];
		this.bonusSprites = new int[2];
		this.stanceFrames = new int[3];
		this.meterSprites = new int[3];
		this.actionSprites = new int[3];
		this.blockSprites = new int[3];
		this.dodgeSprites = new int[3];
		this.dodgeTimer = 0;
		this.effectTimer = 0;
		this.menuIcons = new int[5];
		this.attackIcons = new int[5];
		this.guardIcons = new int[5];
		this.itemIcons = new int[5];
		this.spellIcons = new int[5];
		this.targetIcons = new int[5];
		this.statusIcons = new int[5];
		this.counterIcons = new int[5];
		this.bagIcons = new int[5];
		this.dataReady = false;
		// The phase 9 wait in updateTimers counts this down before play begins.
		this.introTimer = 1500;
		this.elapsedTime = 0;
		this.idleTime = 0;
		this.soundStage = 0;
		this.slotFilled = new boolean[6];
		// Screen positions of the six targets, parallel to slotFilled. All start filled, and
		// startAnimation(6) empties them in index order.
		this.slotX = new int[]{139, 137, 142, 134, 139, 144};
		this.slotY = new int[]{82, 93, 93, 104, 104, 104};
		this.pendingScreen = -1;
		this.gameOver = false;
		this.hintTop = false;
		this.hintLeft = false;
		this.hintRight = false;
		this.hintCenter = false;
		this.hintBack = false;
		this.shakeOffset = 0;
		this.shakeTimer = 0;
		this.repaintNeeded = false;
		// Starts loadSprites at stage 1. Stage 8 sets enabled back to true.
		phase = 1;
		this.enabled = false;
		// Images 33 and 32 are drawn by the loading bar and the intro countdown, so they are
		// loaded here, before any stage runs.
		ImageBank.ensureImageLoaded(81);
		ImageBank.ensureImageLoaded(82);
		ImageBank.ensureImageLoaded(83);
		ImageBank.ensureImageLoaded(84);
		ImageBank.ensureImageLoaded(33);
		ImageBank.ensureImageLoaded(32);
		// Read once here, as the reference for the link-lost check in updateTimers.
		this.networked = Defaults.isLinked();
		this.popupTimer = 0;
		this.popupIndex = 0;
		this.popupCount = 0;
		// paint draws text first with menuFont one pixel down and right, then with font on top.
		super.menuFont = this.world.loadFont((byte) 2);
		// Offline only, shows text resource 7 with the image 317 plus the player's style.
		if (!Defaults.isLinked())
			this.showStringResource(7, 317 + this.world.activePlayer.style);
		this.actionTaken = false;
		// Base-class field, set to one entry.
		this.itemCount = 1;
		for (int slot = 0; slot < 6; slot++)
			this.slotFilled[slot] = true;
		// States 0, 2 and 3 mark a duel as fought on the world as soon as the screen is built.
		if (this.world.state == 0 || this.world.state == 2 || this.world.state == 3)
			this.world.duelFought = true;
		// State 6 starts fully slid left. The hit slide in updateTimers only starts while
		// shakeOffset is 0, so in this state it never restarts.
		if (this.world.state == 6)
			this.shakeOffset = -slideDistance;
	}

	/**
	 * Releases the base class first, then drops three of the sprite arrays and clears the static
	 * game-over flag for the next screen.
	 */
	public final void release() {
		super.release();
		this.meterSprites = null;
		this.bonusSprites = null;
		this.hitSprites = null;
		gameOverShown = false;
	}

	/**
	 * Acts only during play, with no content, no pause, phase 0 and the intro over, and not on the
	 * release of the key that resumed from the pause menu. Only branches
	 * that break reach the fire at the end, and every other path returns first.
	 */
	public final void handleKey(int key) {
		// Only the single event matching resumeKey is dropped; resetting it to 0 lets the next
		// press through.
		if (key == this.resumeKey) {
			this.resumeKey = 0;
			return;
		}
		Player player = this.world.activePlayer;
		if (!this.hasContent() && !this.world.resumePending && phase <= 0 && this.introTimer <= 0) {
			Widget controller;
			switch (key) {
			// Fire key. It works only when the state is not 1, the active player's actionState is
			// 2, and the opponent is absent, at actionState 1 or more, or the player is in phase
			// 5.
			case -5:
			case 53:
				if (this.world.state != 1 && this.introTimer <= 0) {
					if (player.actionState() == 2 && (this.world.opponent == null || this.world.opponent.actionState() >= 1 || player.phase == 5)) {
						// Offline and in phase 0, the message depends on grip. For example, grip
						// 60 gives 9, grip 40 gives 21, and grip 35 or less gives 8. Text 10 is
						// queued to follow.
						if (player.phase == 0 && !Defaults.isLinked()) {
							int messageId;
							if (player.grip > 50)
								messageId = 9;
							else if (player.grip > 35)
								messageId = 21;
							else
								messageId = 8;
							this.showStringResource(messageId, 317 + this.world.activePlayer.style);
							this.setPendingId(10, 317 + this.world.activePlayer.style, true);
						}
						if (Defaults.isLinked()) {
							byte[] packet = new byte[Defaults.getDefaultSize()];
							packet[0] = 5;
							packet[1] = player.grip;
							packet[2] = player.swayDir;
							Vector2d position = player.position;
							short x = (short) (MathUtil.round(position.x) + 2000);
							short y = (short) (MathUtil.round(position.y) + 2000);
							packet[3] = (byte) (x & 255);
							packet[4] = (byte) (x >>> 8 & 255);
							packet[5] = (byte) (y & 255);
							packet[6] = (byte) (y >>> 8 & 255);
							packet[7] = player.mode;
							byte[] powerBytes = World.intToBytes(player.stateTimer);
							packet[8] = powerBytes[0];
							packet[9] = powerBytes[1];
							packet[10] = powerBytes[2];
							packet[11] = powerBytes[3];
							position.x = MathUtil.scale(MathUtil.round(position.x));
							position.y = MathUtil.scale(MathUtil.round(position.y));
						}
						// Both fire paths end by firing the active controller below the switch.
						controller = this.world.activeController;
						break;
					}
					return;
				}
				return;
			// Cheat key, offline only: fires the opponent controller instead of the player's.
			case 55:
				if (this.world.cheatsOn && !Defaults.isLinked()) {
					controller = this.world.opponentController;
					break;
				}
				return;
			// Cheat key, offline only: moves the player to the origin before firing the active
			// controller.
			case 57:
				if (this.world.cheatsOn && !Defaults.isLinked()) {
					player.moveTo(new Vector2d(0, 0));
					controller = this.world.activeController;
					break;
				}
				return;
			default:
				return;
			}
			controller.fire();
		}
	}

	/**
	 * Maps the aim vector to panel pixels. getX() = 50 gives x = 147 + 6 = 153, and the origin
	 * maps to (147, 109). Hint zones apply only while player.shotPower > 0.
	 */
	public final void markHit(Vector2d vector2d) {
		// Screen mapping: 12 pixels per 100 units around (147, 109). For example, getY() = -100
		// gives y = 97.
		Player player = this.world.activePlayer;
		int x = 147 + 12 * vector2d.getX() / 100;
		int y = 109 + 12 * vector2d.getY() / 100;
		if (player.shotPower > 0)
			if (this.world.state == 4) {
				// With ammo 5 or 6 the popup is centred and the vector zeroed. x and y keep their
				// values for the two box tests, but the length test then sees 0, so a shot outside
				// both boxes marks hintCenter.
				if (player.ammo != 5 && player.ammo != 6) {
					this.popupX = x;
					this.popupY = y;
				} else {
					this.popupX = 147;
					this.popupY = 109;
					vector2d.set(0, 0);
				}
				// Starts the four-frame marker popup that paint draws with sprites 13 and up at
				// popupX and popupY.
				this.startAnimation(8);
				// These boxes match the lower and upper boxes of computeHitChance; the lower one
				// is tested first.
				if (x >= 143 && x <= 151 && y >= 122 && y <= 130)
					this.hintBack = true;
				else if (x >= 143 && x <= 151 && y >= 88 && y <= 96)
					this.hintTop = true;
				else if (vector2d.length() < MathUtil.scale(25))
					this.hintCenter = true;
				else if (vector2d.y < 0)
					if (vector2d.x > 0)
						this.hintRight = true;
					else
						this.hintLeft = true;
				else
					this.hintCenter = true;
			} else if (this.world.state > 4)
				if (this.world.state == 5 && player.ammo == 5)
					this.startEffect(6, player.phaseMax);
				else
					this.startAnimation(6);
		// Runs whether or not effectTimer is set. Once the cursor enters this strip, hatSprite
		// and attack icons 1..4 become -1 for the rest of the screen's life. loadSprites phase 6
		// also checks hatSprite for -1.
		if (x >= 142 && x <= 153 && y >= 83 && y <= 87) {
			this.hatSprite = -1;
			this.attackIcons[1] = -1;
			this.attackIcons[2] = -1;
			this.attackIcons[3] = -1;
			this.attackIcons[4] = -1;
		}
	}

	/**
	 * Always calls World.setHitZone(0) first, even when silent, so paint's per-frame call also
	 * resets the hit zone. silent only suppresses the later change to 1 or 2. Result: 10..100 inside
	 * the near radius, otherwise 10..70 in the lower box, 50..110 in the upper box, and 0 anywhere
	 * else.
	 */
	public static int computeHitChance(Vector2d vector2d, boolean silent) {
		// Stays 0 for a vector outside the near radius and both boxes.
		int chance = 0;
		World.setHitZone((byte) 0);
		int distance = vector2d.length();
		if (distance < MathUtil.scale(100)) {
			// Linear falloff inside the near radius. If round undoes scale, a distance of
			// scale(50) gives 10 + 45 = 55, and distance 0 gives 100.
			chance = 10 + MathUtil.round((MathUtil.scale(100) - distance) * 90 / 100);
		} else {
			// Same 12-per-100 mapping around (147, 109) that markHit and the crosshair use.
			Vector2d screenPos = new Vector2d();
			screenPos.x = 147 + 12 * vector2d.getX() / 100;
			screenPos.y = 109 + 12 * vector2d.getY() / 100;
			if (screenPos.x >= 143 && screenPos.x <= 151 && screenPos.y >= 122 && screenPos.y <= 130) {
				Vector2d center = new Vector2d();
				center.set(147, 126);
				Vector2d offset = new Vector2d();
				offset.assign(screenPos);
				offset.subtract(center);
				// The pixel offset is scaled before its length is taken, so it can be compared
				// with scale(4). If round undoes scale, a point at the box centre gives margin
				// scale(4) and chance 10 + 60 = 70. A point 2 pixels away gives 10 + 30 = 40, and
				// a box corner, about 5.7 pixels away, gives 0.
				int offsetLength = new Vector2d(MathUtil.scale(offset.x), MathUtil.scale(offset.y)).length();
				int margin = MathUtil.scale(4) - offsetLength;
				if (margin < 0) {
					chance = 0;
				} else {
					chance = 10 + MathUtil.round(margin * 60 / 4);
				}
				if (!silent) {
					World.setHitZone((byte) 2);
				}
			} else if (screenPos.x >= 143 && screenPos.x <= 151 && screenPos.y >= 88 && screenPos.y <= 96) {
				Vector2d center = new Vector2d();
				center.set(147, 92);
				Vector2d offset = new Vector2d();
				offset.assign(screenPos);
				offset.subtract(center);
				int offsetLength = new Vector2d(MathUtil.scale(offset.x), MathUtil.scale(offset.y)).length();
				// Same falloff as the lower box, but with a base of 50. If round undoes scale, the
				// centre (147, 92) gives 110 and a point 2 pixels off gives 80.
				int margin = MathUtil.scale(4) - offsetLength;
				if (margin < 0) {
					chance = 0;
				} else {
					chance = 50 + MathUtil.round(margin * 60 / 4);
				}
				if (!silent) {
					World.setHitZone((byte) 1);
				}
			}
		}
		return chance;
	}

	/**
	 * Three modes, tried in order: the pause menu while world.resumePending is set, the base class
	 * while it has text content, and the round keys once loading and the intro are done.
	 */
	public final void keyPressed(int key) {
		if (this.world.resumePending) {
			switch (key) {
			// Moves the pause cursor down through Resume, Sound and Quit, wrapping from 2 to 0.
			// The next case moves it up, wrapping from 0 to 2.
			case -2:
			case 56:
				this.cursor = (byte) (this.cursor + 1);
				if (this.cursor == 3)
					this.cursor = 0;
				break;
			case -1:
			case 50:
				this.cursor = (byte) (this.cursor - 1);
				if (this.cursor == -1)
					this.cursor = 2;
				break;
			case -6:
			case -5:
			case 53:
				// Resume restores the soft-key labels saved by paintPauseMenu. Setting
				// labelsDirty makes the next pause save them again.
				if (this.cursor == 0) {
					this.repaintNeeded = true;
					this.world.resume();
					this.setLeftLabel(savedLeftLabel);
					this.setRightLabel(savedRightLabel);
					labelsDirty = true;
					this.resumeKey = key;
					return;
				}
				if (this.cursor == 1) {
					this.world.soundEnabled = !this.world.soundEnabled;
					return;
				}
				// Quit. It resumes the world and stops sounds before leaving. A player named
				// strangerLabel resets the world and goes to screen 0. States above 4 call
				// switchScreen(7, n) with n = 0 for state 5, 1 for state 6 and 2 for later states.
				// Other states go to screen 7.
				this.world.resume();
				this.world.stopSounds();
				if (this.world.activePlayer.name.compareTo(GameTexts.strangerLabel) == 0) {
					this.world.reset();
					this.world.setScreen(0);
					return;
				}
				if (this.world.state > 4) {
					if (this.world.state == 5)
						this.world.switchScreen(7, 0);
					else if (this.world.state == 6)
						this.world.switchScreen(7, 1);
					else
						this.world.switchScreen(7, 2);
				} else
					this.world.setScreen(7);
				break;
			}
			return;
		}
		if (this.hasContent()) {
			super.handleKey(key);
			return;
		}
		// Round keys need phase 0 and an expired intro. Once gameOver is set, any key schedules
		// screen 11.
		if (phase <= 0 && this.introTimer <= 0) {
			if (this.gameOver) {
				this.pendingScreen = 11;
				return;
			}
			switch (key) {
			case -7:
				// Once the round is over, states 4 and above restart it in place with no intro and
				// with all slots refilled. Below state 4 the key does nothing. While the round is
				// still running, it pauses the world instead, which opens the pause menu.
				if (this.popupKind == 0 && this.isRoundOver()) {
					if (this.world.state >= 4) {
						// States 4 and 5 also stagger the player and clear the slide. State 6
						// keeps its slid offset.
						this.world.activePlayer.beginRound();
						if (this.world.state == 4 || this.world.state == 5) {
							this.world.activePlayer.stagger();
							this.shakeOffset = 0;
						}
						this.setLeftLabel(null);
						this.setRightLabel(null);
						// Phase 0 with introTimer 0 restarts play at once, with no loading and no
						// intro.
						phase = 0;
						this.introTimer = 0;
						this.soundStage = 0;
						for (int slot = 0; slot < 6; slot++)
							this.slotFilled[slot] = true;
						this.actionTaken = false;
						this.hintTop = false;
						this.hintLeft = false;
						this.hintRight = false;
						this.hintCenter = false;
						this.hintBack = false;
					}
					break;
				}
				// Reached while a popup runs or the round is still going; world.pause sets the
				// state that keyPressed and paint treat as the pause menu.
				this.world.pause();
				return;
			case -6:
				if (this.popupKind == 0 && this.isRoundOver()) {
					// States 0 and 3 tally the round before the result is worked out.
					if (this.world.state == 0 || this.world.state == 3)
						this.world.activePlayer.tallyRound();
					if (Defaults.isLinked()) {
						// Linked result. It is a loss if the player is out of ammo while the
						// opponent lives, or if the player is dead; otherwise the bounty is added.
						// Text 18 shows when strength crosses 50 and 19 when it crosses 250. For
						// example, 40 plus a bounty of 20 reaches 60 and shows 18, while 40 plus
						// 300 crosses both and still shows only 18 because of the else.
						if (this.world.activePlayer.ammo == 0 && this.world.opponent.health > 0 || this.world.activePlayer.health == 0)
							this.world.countOpponentWin();
						else {
							int wealth = this.world.activePlayer.totalStrength();
							this.world.activePlayer.addBaseStrength(this.world.bounty);
							if (wealth < 50 && this.world.activePlayer.totalStrength() >= 50)
								this.showStringResource(18, 317 + this.world.activePlayer.style);
							else if (wealth < 250 && this.world.activePlayer.totalStrength() >= 250)
								this.showStringResource(19, 317 + this.world.activePlayer.style);
							this.world.countPlayerWin();
						}
						// Linked games always leave for screen 13, on the next updateTimers call.
						this.pendingScreen = 13;
						return;
					}
					if (this.world.state == 4) {
						this.world.setScreen(7);
						return;
					}
					// Same state-to-argument mapping as the Quit item of the pause menu.
					if (this.world.state > 4) {
						if (this.world.state == 5)
							this.world.switchScreen(7, 0);
						else if (this.world.state == 6)
							this.world.switchScreen(7, 1);
						else
							this.world.switchScreen(7, 2);
						return;
					}
					// Computed before resolveTurn. It needs state 0 or 1, an opponent whose style
					// matches the player's entry in rivalStyles, and getUnlock for the player's
					// style above 1.
					boolean unlockNext = false;
					if ((this.world.state == 0 || this.world.state == 1) && GameTexts.rivalStyles[this.world.activePlayer.style] == this.world.opponent.style && this.world.getUnlock(this.world.activePlayer.style) > 1)
						unlockNext = true;
					// A win needs the player alive and the opponent out of ammo or health. Only
					// state 3 pays the bounty, with the same 50 and 250 texts as the linked
					// branch.
					if (this.world.activePlayer.health > 0 && (this.world.opponent.ammo == 0 || this.world.opponent.health == 0)) {
						this.world.resolveTurn(true);
						if (this.world.state == 3) {
							int wealth = this.world.activePlayer.totalStrength();
							this.world.activePlayer.addBaseStrength(this.world.bounty);
							if (wealth < 50 && this.world.activePlayer.totalStrength() >= 50)
								this.showStringResource(18, 317 + this.world.activePlayer.style);
							else if (wealth < 250 && this.world.activePlayer.totalStrength() >= 250)
								this.showStringResource(19, 317 + this.world.activePlayer.style);
						}
					} else
						this.world.resolveTurn(false);
					// Order decides the next screen: state 3 goes to 6, then an unlock goes to 1,
					// then bounty level 3 shows game over in place, and everything else goes to
					// 11. pendingScreen is applied by update on its next call.
					if (this.world.state == 3) {
						this.pendingScreen = 6;
						return;
					}
					if (unlockNext) {
						this.pendingScreen = 1;
						return;
					}
					// The game-over branch of paint draws sprites 98, 92 and 0 and uses boldFont,
					// so they are loaded before gameOver is set.
					if (this.world.roundIndex == 3) {
						ImageBank.ensureImageLoaded(98);
						ImageBank.ensureImageLoaded(92);
						ImageBank.ensureImageLoaded(0);
						this.boldFont = this.world.loadFont((byte) 5);
						this.gameOver = true;
						return;
					}
					this.pendingScreen = 11;
				}
				return;
			default:
				break;
			}
		}
	}

	/**
	 * Draws, in order: the game-over view; or the loading bar; or the scene, fighters, crosshair,
	 * intro and result text, then the base panel and the pause menu on top.
	 */
	public final void paint(Painter graphics) {
		if (this.lastGraphics == null)
			this.lastGraphics = graphics;
		// paint can run after the world has switched screens, and then draws nothing. The same
		// check repeats after steps that draw large parts.
		if (this.world.screen != this)
			return;
		Player player = this.world.activePlayer;
		Player opponent = this.world.opponent;
		if (this.gameOver)
			gameOverShown = true;
		else
			gameOverShown = false;
		// Bottom-anchored text and frames below are offset by this.
		this.panelOffset = graphics.height - 220;
		this.panelX = originX + this.shakeOffset;
		if (this.gameOver) {
			// Screens narrower than 176 get a stacked layout with wrapped text centred near the
			// bottom. For example, two lines of height 10 start at height - 24. Wider screens use
			// fixed coordinates on a 240 by 320 layout.
			if (graphics.width < 176) {
				graphics.fillRect(0, 0, graphics.width, 37);
				this.images.drawSpriteAnchored(graphics, 98, graphics.width / 2, 0, 17);
				graphics.fillRect(0, graphics.height - 29, graphics.width, 29);
				this.images.drawSpriteAnchored(graphics, 92, graphics.width / 2, graphics.height, 33);
				Vector lines = this.boldFont.wrapText(GameTexts.tournamentWinnerLabel, graphics.width - 8);
				int lineY = graphics.height - 14 - lines.size() * this.boldFont.lineHeight / 2;
				for (int line = 0; line < lines.size(); line++) {
					String text = (String) lines.elementAt(line);
					this.boldFont.drawStringAligned(graphics, text, graphics.width / 2, lineY, 17);
					lineY += this.boldFont.lineHeight;
				}
			} else {
				graphics.setColor(6839111);
				graphics.fillRect(0, 0, 32, 320);
				graphics.fillRect(0, 0, 240, 50);
				graphics.fillRect(208, 0, 32, 320);
				graphics.fillRect(0, 220, 240, 100);
				this.images.drawSprite(graphics, 98, 0, 0);
				this.images.drawSprite(graphics, 92, 0, 0);
				this.boldFont.drawStringAligned(graphics, GameTexts.tournamentWinnerLabel, graphics.width / 2, 44, 17);
				// previousCard() of -1 names the active player as winner; otherwise the name comes
				// from opponentNames at that index.
				int card = this.world.previousCard();
				String name;
				if (card == -1)
					name = "" + this.world.activePlayer.name;
				else
					name = "" + CharacterData.opponentNames[card];
				String text = name + GameTexts.tournamentVictoryMessage;
				Vector lines = this.font.wrapText(text, 156);
				this.font.drawLines(graphics, lines, 10, 180, this.font.lineHeight);
			}
			this.images.drawSpriteAnchored(graphics, 0, graphics.width - 1, graphics.height - 6, 24);
			return;
		}
		// Horizontal margin when the screen is wider or narrower than 176 pixels; it is used for
		// the intro title.
		int marginX = (graphics.width - 176) / 2;
		if (phase > 0) {
			if (this.repaintNeeded || this.world.resumePending) {
				this.repaintNeeded = false;
				graphics.setColor(0);
				graphics.fillAll();
			}
			// Below state 4 the bar grows with phase. For a width of 240, phase 1 gives 240/7 =
			// 34, phase 5 gives 80, and phase 6 or more gives the full width. States 4 and up draw
			// the base panel instead.
			if (this.world.state < 4) {
				int barY = graphics.height / 2 - 3;
				graphics.setColor(16777215);
				// loading bar grows with each loading phase
				if (phase < 6)
					graphics.fillRect(0, barY, graphics.width / (8 - phase), 6);
				else
					graphics.fillRect(0, barY, graphics.width, 6);
				this.images.drawSpriteAnchored(graphics, 33, graphics.width / 2, graphics.height / 2, 3);
			} else
				super.paint(graphics);
			if (this.world.resumePending) {
				super.paint(graphics);
				this.paintPauseMenu(graphics);
			}
			return;
		}
		this.repaintNeeded = false;
		// Treats an out-of-ammo or dead player as mode 6, so the crosshair, which needs mode 2 or
		// 5, is hidden.
		byte mode = player.phase;
		if (player.ammo == 0 || player.health == 0)
			mode = 6;
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, graphics.width, graphics.height);
		// State 4 draws a fixed backdrop; every other state lets the world draw its scenery at the
		// slid origin.
		if (this.world.state == 4) {
			graphics.setColor(13023452);
			graphics.fillRect(0, 0, graphics.width, graphics.height);
			this.images.drawSprite(graphics, 73, 0 + this.panelX, originY);
			this.images.drawSprite(graphics, 418, 30 + this.panelX, 20 + originY);
			this.images.drawSprite(graphics, 419, 120 + this.panelX, 20 + originY);
			this.images.drawSprite(graphics, 420, 80 + this.panelX, 20 + originY);
		} else
			this.world.drawScenery(graphics, this.panelX, originY);
		if (this.effectTimer > 0) {
			int sprite = this.effectTimer > 200 ? 85 : 86;
			this.images.drawSpriteAnchored(graphics, sprite, this.effectX, this.effectY, 3);
		}
		if (this.world.screen != this)
			return;
		// With an opponent, the opponent's layers are drawn. Without one, state 4 draws the target
		// with its hint overlays and marker popup, and states above 4 draw each still-filled slot
		// and the slot popup.
		if (opponent != null)
			this.paintBattleSprites(graphics);
		else if (this.world.state == 4) {
			this.images.drawSprite(graphics, 12, 0 + this.panelX, originY);
			if (this.hintCenter)
				this.images.drawSprite(graphics, 17, 0 + this.panelX, originY);
			if (this.hintLeft)
				this.images.drawSprite(graphics, 20, 0 + this.panelX, originY);
			if (this.hintRight)
				this.images.drawSprite(graphics, 21, 0 + this.panelX, originY);
			if (this.hintBack)
				this.images.drawSprite(graphics, 18, 0 + this.panelX, originY);
			if (this.hintTop)
				this.images.drawSprite(graphics, 19, 0 + this.panelX, originY);
			// The marker is hidden while the player is in phase 1; updateTimers also holds its
			// timer then. Its frames are sprites 13 to 16.
			if (this.popupKind == 8 && this.world.activePlayer.phase != 1)
				this.images.drawSpriteAnchored(graphics, 13 + this.popupIndex, this.popupX + this.panelX, this.popupY + originY, 3);
		} else if (this.world.state > 4) {
			this.images.drawSprite(graphics, 3, 0 + this.panelX, originY);
			for (int slot = 0; slot < 6; slot++)
				if (this.slotFilled[slot])
					this.images.drawSprite(graphics, 5, this.slotX[slot] + this.panelX, this.slotY[slot] + originY);
			// Slot popup frames are sprites 8 to 11, drawn at the slot that startAnimation(6) just
			// emptied.
			if (this.popupKind == 6)
				this.images.drawSprite(graphics, 8 + this.popupIndex, this.popupX + this.panelX, this.popupY + originY);
		}
		if ((mode == 2 || mode == 5) && !this.isRoundOver()) {
			Vector2d position = player.position;
			int crosshair;
			// Crosshair choice: 41 when actionState is 1, and 40 when the aim has no hit chance.
			// Mode 2 goes by stateTimer: above 1600 or up to 400 gives 42, 1201..1600 or 401..800
			// gives 43, and 801..1200 gives 44. Other modes with a chance give 39.
			if (player.actionState() == 1)
				crosshair = 41;
			else if (Config.computeHitChance(position, true) > 0)
				if (player.mode == 2) {
					int power = player.stateTimer;
					if (power <= 1600)
						if (power > 1200)
							crosshair = 43;
						else if (power > 800)
							crosshair = 44;
						else if (power > 400)
							crosshair = 43;
						else
							crosshair = 42;
					else
						crosshair = 42;
				} else
					crosshair = 39;
			else
				crosshair = 40;
			// Clamped so the crosshair centre stays within the screen edges.
			int crosshairX = 147 + 12 * position.getX() / 100 + this.panelX;
			if (crosshairX < 0)
				crosshairX = 0;
			if (crosshairX > graphics.width)
				crosshairX = graphics.width;
			int crosshairY = 109 + 12 * position.getY() / 100 + originY;
			if (crosshairY < 0)
				crosshairY = 0;
			if (crosshairY > graphics.height)
				crosshairY = graphics.height;
			this.images.drawSpriteAnchored(graphics, crosshair, crosshairX, crosshairY, 3);
		}
		if (this.world.screen != this)
			return;
		this.paintFighter(graphics);
		// The three sprite-32 marks appear at 1100, 800 and 500 ms left, the same thresholds at
		// which updateTimers plays the intro sound.
		if (this.introTimer > 0) {
			if (this.world.state < 4) {
				graphics.setColor(16777215);
				int titleY = graphics.height / 2 - 90;
				if (titleY < 1)
					titleY = 1;
				int titleX = 2 + marginX;
				if (titleX < 1)
					titleX = 1;
				// Each title is drawn twice: menuFont offset by a pixel, then font on top.
				super.menuFont.drawString(graphics, this.world.activePlayer.name + " - " + GameTexts.readyLabel, titleX + 2, titleY + 3);
				this.font.drawString(graphics, this.world.activePlayer.name + " - " + GameTexts.readyLabel, titleX + 1, titleY + 2);
				if (opponent != null) {
					// Opponent line: 80 pixels below centre, kept at least 8 pixels above the
					// bottom.
					int opponentY = graphics.height / 2 + 3;
					opponentY += 77;
					if (opponentY > graphics.height - 8)
						opponentY = graphics.height - 8;
					super.menuFont.drawStringAligned(graphics, GameTexts.readyLabel + " - " + this.world.opponent.name, graphics.width, opponentY + 1, 24);
					this.font.drawStringAligned(graphics, GameTexts.readyLabel + " - " + this.world.opponent.name, graphics.width - 1, opponentY, 24);
				}
				this.images.drawSpriteAnchored(graphics, 33, graphics.width / 2, graphics.height / 2, 3);
				if (this.introTimer < 1100)
					this.images.drawSprite(graphics, 32, graphics.width / 2 - 7, graphics.height / 2 - 19);
				if (this.introTimer < 800)
					this.images.drawSprite(graphics, 32, graphics.width / 2 - 20, graphics.height / 2 - 6);
				if (this.introTimer < 500)
					this.images.drawSprite(graphics, 32, graphics.width / 2 - 4, graphics.height / 2 + 7);
			}
			if (this.world.resumePending) {
				super.paint(graphics);
				this.paintPauseMenu(graphics);
				return;
			}
			super.paint(graphics);
			return;
		}
		// Spectator label. It slides up from 23 pixels to 0 during the first second of play. For
		// example, elapsedTime 500 gives 23 - 11 = 12. It is hidden once the round is over with no
		// popup running.
		if (this.world.state == 1 && (this.popupKind != 0 || !this.isRoundOver())) {
			int frameX = graphics.width - 96;
			int slide = 23 - 23 * this.elapsedTime / 1000;
			this.world.drawFrame(graphics, frameX, 196 + this.panelOffset + slide, frameX + 176, 276 + this.panelOffset + slide);
			this.font.drawStringAligned(graphics, GameTexts.spectatorModeLabel, graphics.width - 11, 208 + this.panelOffset + slide, 24);
		}
		if (!this.world.resumePending && !this.isRoundOver())
			this.images.drawSpriteAnchored(graphics, 69, graphics.width, graphics.height, 40);
		// Result text below state 4 once the round is over. The winner comes from who hit 0 health
		// or ammo. While idleTime is in the first half of its 4000 ms cycle, the name and
		// empty-list text of the side that ran out of ammo are shown instead.
		if (this.world.state < 4 && this.popupKind == 0 && this.isRoundOver()) {
			String resultLine = "";
			String prizeLine = null;
			if (player.health == 0)
				resultLine = opponent.name + GameTexts.winsSuffix;
			else if (opponent != null && opponent.health == 0) {
				resultLine = player.name + GameTexts.winsSuffix;
				if (this.world.state == 3 || Defaults.isLinked())
					prizeLine = "$" + this.world.bounty + GameTexts.bountySuffix;
			} else if (player.ammo == 0) {
				if (this.idleTime < 2000) {
					int textX = 119 - (176 - graphics.width) / 2;
					super.menuFont.drawStringAligned(graphics, player.name, textX + 1, 210 + this.panelOffset - super.menuFont.lineHeight / 2, 17);
					this.font.drawStringAligned(graphics, player.name, textX, 209 + this.panelOffset - super.menuFont.lineHeight / 2, 17);
					super.menuFont.drawStringAligned(graphics, GameTexts.emptyListLabel, textX + 1, 210 + this.panelOffset + super.menuFont.lineHeight / 2, 17);
					this.font.drawStringAligned(graphics, GameTexts.emptyListLabel, textX, 209 + this.panelOffset + super.menuFont.lineHeight / 2, 17);
				} else if (opponent != null)
					resultLine = opponent.name + GameTexts.winsSuffix;
			} else if (this.idleTime < 2000) {
				int textX = 119 - (176 - graphics.width) / 2;
				super.menuFont.drawStringAligned(graphics, opponent.name, textX + 1, 210 + this.panelOffset - super.menuFont.lineHeight / 2, 17);
				this.font.drawStringAligned(graphics, opponent.name, textX, 209 + this.panelOffset - super.menuFont.lineHeight / 2, 17);
				super.menuFont.drawStringAligned(graphics, GameTexts.emptyListLabel, textX + 1, 210 + this.panelOffset + super.menuFont.lineHeight / 2, 17);
				this.font.drawStringAligned(graphics, GameTexts.emptyListLabel, textX, 209 + this.panelOffset + super.menuFont.lineHeight / 2, 17);
			} else {
				resultLine = player.name + GameTexts.winsSuffix;
				if (this.world.state == 3 || Defaults.isLinked())
					prizeLine = "$" + this.world.bounty + GameTexts.bountySuffix;
			}
			int textX = 119 - (176 - graphics.width);
			// With a prize line the two lines are centred around 209 + panelOffset; otherwise the
			// single line sits on it.
			if (prizeLine != null) {
				super.menuFont.drawStringAligned(graphics, resultLine, textX + 1, 210 + this.panelOffset - this.font.lineHeight / 2, 17);
				this.font.drawStringAligned(graphics, resultLine, textX, 209 + this.panelOffset - this.font.lineHeight / 2, 17);
				super.menuFont.drawStringAligned(graphics, prizeLine, textX + 1, 210 + this.panelOffset + this.font.lineHeight / 2, 17);
				this.font.drawStringAligned(graphics, prizeLine, textX, 209 + this.panelOffset + this.font.lineHeight / 2, 17);
			} else {
				super.menuFont.drawStringAligned(graphics, resultLine, textX + 1, 210 + this.panelOffset, 17);
				this.font.drawStringAligned(graphics, resultLine, textX, 209 + this.panelOffset, 17);
			}
		}
		// The base panel and then the pause menu are drawn over the scene, so both stay on top.
		super.paint(graphics);
		if (this.world.resumePending)
			this.paintPauseMenu(graphics);
	}

	/**
	 * Draws a frame with the title and three items. Each item uses menuFont when the cursor is on
	 * it and font otherwise. Sound shows its on or off label to the right.
	 */
	private void paintPauseMenu(Painter graphics) {
		this.world.drawFrame(graphics, 30, 90, graphics.width - 30, 100 + 4 * this.font.lineHeight + 16);
		this.font.drawStringAligned(graphics, GameTexts.pausedTitle, graphics.width / 2, 100, 17);
		int itemY = 100 + (this.font.lineHeight + 5);
		GraphicalFont itemFont = this.cursor == 0 ? super.menuFont : this.font;
		itemFont.drawStringAligned(graphics, GameTexts.resumeLabel, graphics.width / 2, itemY, 17);
		itemY += this.font.lineHeight + 2;
		itemFont = this.cursor == 1 ? super.menuFont : this.font;
		itemFont.drawStringAligned(graphics, "Sound", graphics.width / 2 - 10, itemY, 17);
		itemFont.drawStringAligned(graphics, this.world.soundEnabled ? GameTexts.onLabel : GameTexts.offLabel, graphics.width / 2 + 15, itemY, 17);
		itemY += this.font.lineHeight + 2;
		itemFont = this.cursor == 2 ? super.menuFont : this.font;
		itemFont.drawStringAligned(graphics, GameTexts.quitLabel, graphics.width / 2, itemY, 17);
		// remember the soft key labels once so they can be restored when the menu closes
		if (labelsDirty || this.leftLabel == null) {
			savedLeftLabel = this.leftLabel;
			savedRightLabel = this.rightLabel;
			this.setLeftLabel(GameTexts.selectLabel);
			this.setRightLabel(null);
			labelsDirty = false;
		}
	}

	/**
	 * Layer order matters. Base, gear, side icon and head come first, and the shield is inserted
	 * at a point that depends on opponent.coatId. Once the opponent is down, the five-entry icon
	 * sets are drawn at popupIndex, which must stay within 0..4.
	 */
	private void paintBattleSprites(Painter graphics) {
		byte mode = this.world.opponent.phase;
		Player opponent = this.world.opponent;
		boolean outOfAmmo = false;
		// An out-of-ammo pose needs the opponent at 0 ammo, not in phase 3, and the player still
		// alive.
		if (opponent.ammo == 0 && opponent.phase != 3 && this.world.activePlayer.health > 0)
			outOfAmmo = true;
		if (opponent.health > 0) {
			// Weapon images 265 and 267 are skipped here and drawn over the head in each hitType
			// branch.
			if (this.weaponIcon != 265 && this.weaponIcon != 267)
				this.images.drawSprite(graphics, this.weaponIcon, 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.armorIcon, 1 + this.panelX, originY - 3);
			// The shield layer moves with coatId: coats 2 and 3 are drawn later, and every other
			// coat is drawn here under the head.
			if (opponent.coatId != 3 && this.world.opponent.coatId != 2)
				this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
			// Damage overlay: health below 65 draws 316, and 65..99 draws 315.
			if (opponent.health < 65)
				this.images.drawSprite(graphics, 316, 1 + this.panelX, originY);
			else if (opponent.health < 100)
				this.images.drawSprite(graphics, 315, 1 + this.panelX, originY);
			if (opponent.hitType == 0) {
				this.images.drawSprite(graphics, 230 + this.world.opponent.style, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.hatSprite, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.headIcon, 0 + this.panelX, originY);
				if (this.weaponIcon == 265 || this.weaponIcon == 267) {
					this.images.drawSprite(graphics, this.weaponIcon, 0 + this.panelX, originY);
					if (opponent.coatId != 3 && this.world.opponent.coatId != 2)
						this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				}
				this.images.drawSprite(graphics, this.sideIcon, 1 + this.panelX, originY - 3);
				if (opponent.coatId == 2)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				if (outOfAmmo) {
					this.images.drawSprite(graphics, 163, 0 + this.panelX, originY);
					this.images.drawSprite(graphics, 206, 0 + this.panelX, originY);
					if (opponent.coatId == 3)
						this.images.drawSprite(graphics, 189, 0 + this.panelX, originY);
				} else if (mode == 0 || mode == 1) {
					// Body by grip: above 50 uses hitSprites[2] with 193, 26..50 uses [1] with
					// 192, and 25 or less uses [0] with 191.
					byte aim = this.world.opponent.grip;
					int bodySprite;
					int armsSprite;
					if (aim > 50) {
						bodySprite = this.hitSprites[2];
						armsSprite = 193;
					} else if (aim > 25) {
						bodySprite = this.hitSprites[1];
						armsSprite = 192;
					} else {
						bodySprite = this.hitSprites[0];
						armsSprite = 191;
					}
					this.images.drawSprite(graphics, bodySprite, 0 + this.panelX, originY);
					this.images.drawSprite(graphics, armsSprite, 0 + this.panelX, originY);
					if (mode == 1)
						this.images.drawSprite(graphics, 190, 0 + this.panelX, originY);
				} else if (mode == 3) {
					// The body sinks from 0 to 4 pixels as phaseTimer runs down from phaseMax. If
					// round undoes scale, half the phase left gives 2.
					int bob = 0 + MathUtil.round(4 * MathUtil.scale(opponent.phaseMax - opponent.phaseTimer) / opponent.phaseMax);
					this.images.drawSprite(graphics, 162, 0 + this.panelX, bob + originY);
					this.images.drawSprite(graphics, 205, 0 + this.panelX, bob + originY);
				} else if (opponent.isRecovering()) {
					this.images.drawSprite(graphics, this.bonusSprites[1], 0 + this.panelX, originY);
					this.images.drawSprite(graphics, 204, 0 + this.panelX, originY);
				} else {
					this.images.drawSprite(graphics, this.bonusSprites[0], 0 + this.panelX, originY);
					this.images.drawSprite(graphics, 203, 0 + this.panelX, originY);
				}
				if (opponent.coatId == 3 && !outOfAmmo)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
			} else if (opponent.hitType == 1) {
				// hitType 1 draws the body and hat 3 pixels lower. The side icon is lowered too
				// only for styles 6 and 3.
				this.images.drawSprite(graphics, 230 + this.world.opponent.style, 1 + this.panelX, originY - 3 + 3);
				this.images.drawSprite(graphics, this.hatSprite, 1 + this.panelX, originY - 3 + 3);
				if (opponent.style != 6 && this.world.opponent.style != 3)
					this.images.drawSprite(graphics, this.sideIcon, 1 + this.panelX, originY - 3);
				else
					this.images.drawSprite(graphics, this.sideIcon, 1 + this.panelX, originY - 3 + 3);
				this.images.drawSprite(graphics, this.headIcon, 0 + this.panelX, originY);
				if (this.weaponIcon == 265 || this.weaponIcon == 267) {
					this.images.drawSprite(graphics, this.weaponIcon, 0 + this.panelX, originY);
					if (opponent.coatId != 3 && this.world.opponent.coatId != 2)
						this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				}
				if (opponent.coatId == 2)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 145, 0 + this.panelX, originY);
				this.images.drawSprite(graphics, 207, 0 + this.panelX, originY);
				if (opponent.coatId == 3)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 115, 0 + this.panelX, originY);
			} else if (opponent.hitType == 2) {
				// hitTypes 2 and 3 use their own body ranges (244 and 254 plus style) and shift
				// the hat 3 pixels right or 1 pixel left.
				this.images.drawSprite(graphics, 244 + this.world.opponent.style, 0 + this.panelX, originY);
				this.images.drawSprite(graphics, this.hatSprite, 3 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.sideIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.headIcon, 0 + this.panelX, originY);
				if (this.weaponIcon == 265 || this.weaponIcon == 267) {
					this.images.drawSprite(graphics, this.weaponIcon, 0 + this.panelX, originY);
					if (opponent.coatId != 3 && this.world.opponent.coatId != 2)
						this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				}
				if (opponent.coatId == 2)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 146, 0 + this.panelX, originY);
				this.images.drawSprite(graphics, 208, 0 + this.panelX, originY);
				if (opponent.coatId == 3)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 116, 0 + this.panelX, originY);
			} else if (opponent.hitType == 3) {
				this.images.drawSprite(graphics, 254 + this.world.opponent.style, 0 + this.panelX, originY);
				this.images.drawSprite(graphics, this.hatSprite, -1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.sideIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, this.headIcon, 0 + this.panelX, originY);
				if (this.weaponIcon == 265 || this.weaponIcon == 267) {
					this.images.drawSprite(graphics, this.weaponIcon, 0 + this.panelX, originY);
					if (opponent.coatId != 3 && this.world.opponent.coatId != 2)
						this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				}
				if (opponent.coatId == 2)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 147, 0 + this.panelX, originY);
				this.images.drawSprite(graphics, 209, 0 + this.panelX, originY);
				if (opponent.coatId == 3)
					this.images.drawSprite(graphics, this.shieldIcon, 1 + this.panelX, originY - 3);
				this.images.drawSprite(graphics, 117, 0 + this.panelX, originY);
			}
		} else {
			// Down opponent: one image from each five-entry set at popupIndex. The counter image
			// for index 2 is placed at (125, 133) instead of the origin.
			if (this.popupIndex == 2)
				this.images.drawSprite(graphics, this.counterIcons[this.popupIndex], 125 + this.panelX, 133 + originY);
			else
				this.images.drawSprite(graphics, this.counterIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.itemIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.guardIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.attackIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.spellIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.menuIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.statusIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.targetIcons[this.popupIndex], 0 + this.panelX, originY);
			this.images.drawSprite(graphics, this.bagIcons[this.popupIndex], 0 + this.panelX, originY);
		}
		// The recovering overlay is drawn whether or not the opponent is down, except when the
		// round is over with no popup.
		if (this.world.opponent.isRecovering() && (this.popupKind != 0 || !this.isRoundOver()))
			this.images.drawSprite(graphics, 264, 0 + this.panelX, originY);
	}

	private void paintFighter(Painter graphics) {
		Player player = this.world.activePlayer;
		byte mode = player.phase;
		// Frame 0 for hitPhase 0 or 1; otherwise 1 when wasHit is 0, else 2.
		int frame = player.hitPhase != 0 && player.hitPhase != 1 ? (player.wasHit == 0 ? 1 : 2) : 0;
		boolean outOfAmmo = false;
		if (player.ammo == 0 && player.phase != 3 && this.world.opponent != null && this.world.opponent.health > 0)
			outOfAmmo = true;
		int dodgeX = 0;
		int bodyDodgeX = 0;
		if (this.dodgeTimer > 0) {
			// dodgeX moves from -10 at 600 ms left to 0 at the end; for example, 300 ms left gives
			// -5. The body first swings from 0 to -10 in the first 200 ms, then follows dodgeX.
			dodgeX = -10 + 10 * (600 - this.dodgeTimer) / 600;
			bodyDodgeX = this.dodgeTimer > 400 ? 0 + -10 * (600 - this.dodgeTimer) / 200 : dodgeX;
			int dodgeFrame = this.dodgeTimer > 400 ? 0 : this.dodgeTimer > 200 ? 1 : 2;
			this.images.drawSprite(graphics, this.dodgeSprites[dodgeFrame], 0 + dodgeX + this.panelX, originY + 24);
		}
		// A dead player is drawn as one falling group, and nothing after this branch runs.
		if (player.health <= 0) {
			// falling animation when the player is down
			int fall = MathUtil.scale(1000 - this.popupTimer) / 1000;
			// The offset follows the square root of the elapsed share of 1000 ms of popupTimer, so
			// it moves fastest at first. If round undoes scale and sqrt keeps it, a full share
			// ends at (-165, 40).
			int fallX = -20 - MathUtil.round(145 * MathUtil.sqrt(fall));
			int fallY = 0 + MathUtil.round(40 * MathUtil.sqrt(fall));
			this.images.drawSprite(graphics, this.hudSprite, fallX + this.panelX, originY + fallY);
			this.images.drawSprite(graphics, this.bannerSprite, fallX + this.panelX, originY + fallY);
			this.images.drawSprite(graphics, 386, fallX + this.panelX, originY + fallY);
			if ((mode == 0 || mode == 1) && !outOfAmmo)
				this.images.drawSprite(graphics, 394, fallX + this.panelX, originY + fallY);
			if (mode == 0)
				this.images.drawSprite(graphics, this.playerHeadIcon, fallX + this.panelX, originY + fallY);
			else if (mode == 1)
				this.images.drawSprite(graphics, this.playerHeadIcon, fallX + this.panelX, originY + 15 + fallY);
			else if (mode == 2)
				this.images.drawSprite(graphics, this.stanceFrames[frame], fallX + this.panelX, originY + fallY);
			this.images.drawSprite(graphics, 387, fallX + this.panelX, originY + fallY);
			// One image per remaining round, each stepped 6 left and 5 up. For example, ammo 3
			// draws at offsets 0, -6 and -12.
			for (int bullet = 1; bullet <= player.ammo; bullet++)
				this.images.drawSprite(graphics, 345, fallX + (bullet - 1) * -6 + this.panelX, (bullet - 1) * -5 + originY + fallY);
			this.images.drawSprite(graphics, 341, fallX + this.panelX, originY + fallY);
			this.images.drawSprite(graphics, 396, fallX + this.panelX, originY + fallY);
			// The lock image goes under the arm for any coat except 3, and on top for coat 3.
			if (player.coatId != 3)
				this.images.drawSprite(graphics, this.lockSprite, fallX + this.panelX, originY + fallY);
			int[] armSprites;
			int armIndex;
			if (player.phase != 2 && player.phase != 4) {
				armSprites = this.meterSprites;
				armIndex = 0;
			} else {
				armSprites = this.actionSprites;
				armIndex = frame;
			}
			this.images.drawSprite(graphics, armSprites[armIndex], fallX + this.panelX, originY + fallY);
			if (mode == 0 || mode == 1)
				this.images.drawSprite(graphics, 391, fallX + this.panelX, originY + fallY);
			else if (mode == 2 || player.phase == 4)
				this.images.drawSprite(graphics, this.blockSprites[frame], fallX + this.panelX, originY + fallY);
			if (player.coatId == 3)
				this.images.drawSprite(graphics, this.lockSprite, fallX + this.panelX, originY + fallY);
			return;
		}
		// Aim offset in pixels, from the player's position divided by 100 and clamped to -10..10
		// on each axis.
		Vector2d aimOffset = new Vector2d();
		aimOffset.assign(player.position);
		aimOffset.x = MathUtil.round(aimOffset.x / 100);
		aimOffset.y = MathUtil.round(aimOffset.y / 100);
		if (aimOffset.x < -10)
			aimOffset.x = -10;
		else if (aimOffset.x > 10)
			aimOffset.x = 10;
		if (aimOffset.y < -10)
			aimOffset.y = -10;
		else if (aimOffset.y > 10)
			aimOffset.y = 10;
		// Mode 0 pulls the arm left and up by grip; for example, grip 50 gives armX -10 and armY
		// -7. Other modes sit at -20. Mode 1 raises armY from -15 to -30 over the phase, mode 3
		// lowers it from -30 to -15, and any other mode leaves it at 0.
		int armX = mode == 0 ? 0 - player.grip * 20 / 100 : -20;
		int armY = mode == 0 ? 0 - player.grip * 15 / 100
				: mode == 1 ? -15 - MathUtil.round(15 * MathUtil.scale(player.phaseMax - player.phaseTimer) / player.phaseMax)
				: mode == 3 ? -30 + MathUtil.round(15 * MathUtil.scale(player.phaseMax - player.phaseTimer) / player.phaseMax) : 0;
		if (player.isRecovering() && (this.popupKind != 0 || !this.isRoundOver()))
			this.images.drawSprite(graphics, 388, 0 + dodgeX + aimOffset.x + this.panelX, originY + aimOffset.y);
		this.images.drawSprite(graphics, this.hudSprite, 0 + bodyDodgeX + this.panelX, originY);
		if (player.mode != 2 && player.mode != 4) {
			if (player.mode == 3) {
				// Gauge slides from x -50 at stateTimer 0 to 29 at 333, the resting x that the
				// last branch uses.
				int gaugeX = -50 - -79 * player.stateTimer / 333;
				this.images.drawSprite(graphics, 380, gaugeX + aimOffset.x + dodgeX + this.panelX, 16 + originY + aimOffset.y);
			}
		} else if (player.fanCooldown != 0) {
			// While fanCooldown runs, the gauge starts at (11, 36) with a full cooldown and
			// returns to the resting (29, 16) as it reaches 0.
			int gaugeX = 29 - 18 * player.fanCooldown / player.fanDuration;
			int gaugeY = 16 + 20 * player.fanCooldown / player.fanDuration;
			this.images.drawSprite(graphics, 381, gaugeX + aimOffset.x + dodgeX + this.panelX, gaugeY + originY + aimOffset.y);
		} else
			this.images.drawSprite(graphics, 380, 29 + aimOffset.x + dodgeX + this.panelX, 16 + originY + aimOffset.y);
		this.images.drawSprite(graphics, this.bannerSprite, 0 + dodgeX + this.panelX, originY);
		this.images.drawSprite(graphics, 386, 0 + bodyDodgeX + this.panelX, originY);
		for (int bullet = 1; bullet <= player.ammo; bullet++)
			this.images.drawSprite(graphics, 345, 0 + (bullet - 1) * -6 + bodyDodgeX + this.panelX, (bullet - 1) * -5 + originY);
		this.images.drawSprite(graphics, 341, 0 + bodyDodgeX + this.panelX, originY);
		if (player.health < 65)
			this.images.drawSprite(graphics, 396, 0 + bodyDodgeX + this.panelX, originY);
		else if (player.health < 100)
			this.images.drawSprite(graphics, 395, 0 + dodgeX + this.panelX, originY);
		if (player.coatId != 3)
			this.images.drawSprite(graphics, this.lockSprite, 0 + dodgeX + this.panelX, originY);
		if ((mode == 0 || mode == 1) && !outOfAmmo)
			this.images.drawSprite(graphics, 394, armX + dodgeX + this.panelX, armY + originY);
		if (mode == 0)
			this.images.drawSprite(graphics, this.playerHeadIcon, 0 + bodyDodgeX + this.panelX, originY);
		else if (mode == 1 || mode == 3)
			this.images.drawSprite(graphics, this.playerHeadIcon, 0 + bodyDodgeX + this.panelX, originY + 15 + armY);
		else if (mode == 2 || mode == 4 || mode == 5)
			this.images.drawSprite(graphics, this.stanceFrames[frame], 0 + aimOffset.x + dodgeX + this.panelX, originY + aimOffset.y);
		this.images.drawSprite(graphics, 387, 0 + bodyDodgeX + this.panelX, originY);
		// Outside phases 2, 4 and 5, the meter is picked by armX. Below -15 uses [2], -15..-11
		// uses [1], and anything else uses [0]. In mode 0, grip 80 gives [2], grip 55 gives [1]
		// and grip 50 gives [0]; other modes at -20 always use [2].
		if (player.phase != 2 && player.phase != 4 && player.phase != 5) {
			if (outOfAmmo)
				this.images.drawSprite(graphics, 384, 2 + armX + dodgeX + this.panelX, 28 + armY + originY);
			else if (armX < -15)
				this.images.drawSprite(graphics, this.meterSprites[2], 20 + armX + dodgeX + this.panelX, 15 + armY + originY);
			else if (armX < -10)
				this.images.drawSprite(graphics, this.meterSprites[1], 20 + armX + dodgeX + this.panelX, 15 + armY + originY);
			else
				this.images.drawSprite(graphics, this.meterSprites[0], armX + dodgeX + this.panelX, armY + originY);
		} else
			this.images.drawSprite(graphics, this.actionSprites[frame], 0 + aimOffset.x + dodgeX + this.panelX, originY + aimOffset.y);
		if (outOfAmmo)
			this.images.drawSprite(graphics, 392, armX + dodgeX + this.panelX, armY + originY);
		else if (mode == 0 || mode == 1 || mode == 3)
			this.images.drawSprite(graphics, 391, armX + dodgeX + this.panelX, armY + originY);
		else if (mode == 2 || mode == 4 || mode == 5)
			this.images.drawSprite(graphics, this.blockSprites[frame], 0 + aimOffset.x + dodgeX + this.panelX, originY + aimOffset.y);
		if (player.coatId == 3)
			this.images.drawSprite(graphics, this.lockSprite, 0 + dodgeX + this.panelX, originY);
	}

	/**
	 * False while either side is in phase 5. Otherwise the round is over once any side has 0 ammo
	 * or 0 health.
	 */
	private boolean isRoundOver() {
		Player player = this.world.activePlayer;
		Player opponent = this.world.opponent;
		if (player.phase != 5 && (opponent == null || opponent.phase != 5)) {
			if (player.ammo == 0 || player.health == 0)
				return true;
			if (opponent != null && (opponent.ammo == 0 || opponent.health == 0))
				return true;
			return false;
		}
		return false;
	}

	/**
	 * One stage per call, and each stage advances phase by one. When linked, stages 1 and 3 to 6
	 * each poll one packet and set dataReady if its first byte is 0. Stage 7 only advances once
	 * dataReady is set.
	 */
	private void loadSprites() {
		Player player = this.world.activePlayer;
		Player opponent = this.world.opponent;
		switch (phase) {
		case 1:
			this.enabled = false;
			phase = phase + 1;
			// Checks for the first-byte-0 packet while loading, so stage 7 can pass without
			// waiting.
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0)
					this.dataReady = true;
			}
			break;
		case 2: {
			int spriteId;
			if (this.world.state == 4)
				spriteId = 73;
			else {
				ImageBank.ensureImageLoaded(434);
				spriteId = 435;
			}
			ImageBank.ensureImageLoaded(spriteId);
			ImageBank.ensureImageLoaded(69);
			phase = phase + 1;
			break;
		}
		case 3:
			// Player layers are recoloured through Player.PALETTES. pantsId 5 always uses palette
			// 12 instead of pantsValue.
			this.images.loadImageWithPalette(391, Player.PALETTE, Player.PALETTES[player.appearance()]);
			if (player.pantsId == 5)
				this.hudSprite = this.images.loadImageWithPalette(389, Player.PALETTE, Player.PALETTES[12]);
			else
				this.hudSprite = this.images.loadImageWithPalette(389, Player.PALETTE, Player.PALETTES[player.pantsValue]);
			this.bannerSprite = this.images.loadImageWithPalette(390, Player.PALETTE, Player.PALETTES[player.shirtValue]);
			this.lockSprite = this.images.loadImageWithPalette(346 + player.coatId, Player.PALETTE, Player.PALETTES[player.coatValue]);
			this.dodgeSprites[0] = ImageBank.ensureImageLoaded(342);
			this.dodgeSprites[1] = ImageBank.ensureImageLoaded(343);
			this.dodgeSprites[2] = ImageBank.ensureImageLoaded(344);
			ImageBank.ensureImageLoaded(395);
			ImageBank.ensureImageLoaded(396);
			// Per-hat ranges: the head is 353 + hatId, stance frames 0 and 1 are 359 and 360 plus
			// twice hatId, and frame 2 is 371 + hatId.
			this.playerHeadIcon = ImageBank.ensureImageLoaded(353 + player.hatId);
			this.stanceFrames[0] = ImageBank.ensureImageLoaded(359 + player.hatId * 2);
			this.stanceFrames[1] = ImageBank.ensureImageLoaded(360 + player.hatId * 2);
			this.stanceFrames[2] = ImageBank.ensureImageLoaded(371 + player.hatId);
			this.actionSprites[0] = ImageBank.ensureImageLoaded(382);
			this.actionSprites[1] = ImageBank.ensureImageLoaded(383);
			this.actionSprites[2] = ImageBank.ensureImageLoaded(385);
			this.images.loadImageWithPalette(380, Player.PALETTE, Player.PALETTES[player.appearance()]);
			this.images.loadImageWithPalette(381, Player.PALETTE, Player.PALETTES[player.appearance()]);
			this.blockSprites[0] = this.images.loadImageWithPalette(392, Player.PALETTE, Player.PALETTES[player.appearance()]);
			// Frames 0 and 1 share one image, so blockSprites only has two distinct images.
			this.blockSprites[1] = this.blockSprites[0];
			this.blockSprites[2] = this.images.loadImageWithPalette(393, Player.PALETTE, Player.PALETTES[player.appearance()]);
			ImageBank.ensureImageLoaded(384);
			ImageBank.ensureImageLoaded(388);
			this.meterSprites[0] = ImageBank.ensureImageLoaded(377);
			this.meterSprites[1] = ImageBank.ensureImageLoaded(378);
			this.meterSprites[2] = ImageBank.ensureImageLoaded(379);
			ImageBank.ensureImageLoaded(394);
			ImageBank.ensureImageLoaded(386);
			ImageBank.ensureImageLoaded(387);
			ImageBank.ensureImageLoaded(39);
			ImageBank.ensureImageLoaded(40);
			ImageBank.ensureImageLoaded(41);
			ImageBank.ensureImageLoaded(42);
			ImageBank.ensureImageLoaded(43);
			ImageBank.ensureImageLoaded(44);
			ImageBank.ensureImageLoaded(345);
			ImageBank.ensureImageLoaded(341);
			ImageBank.ensureImageLoaded(85);
			ImageBank.ensureImageLoaded(86);
			phase = phase + 1;
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0)
					this.dataReady = true;
			}
			break;
		case 4:
			// Opponent gear. Pants, boots and shirt ids count from 1, hat and coat ids from 0.
			// Pants ids 1 and 3 request images 265 and 267, the values that paintBattleSprites
			// compares weaponIcon against.
			if (opponent != null) {
				ImageBank.ensureImageLoaded(230 + opponent.style);
				this.hatSprite = this.images.loadImageWithPalette(210 + opponent.hatId, Player.PALETTE, Player.PALETTES[opponent.hatValue]);
				this.weaponIcon = this.images.loadImageWithPalette(265 + opponent.pantsId - 1, Player.PALETTE, Player.PALETTES[opponent.pantsValue]);
				this.headIcon = this.images.loadImageWithPalette(118 + opponent.bootsId - 1, Player.PALETTE, Player.PALETTES[opponent.bootsValue]);
				this.armorIcon = this.images.loadImageWithPalette(290 + opponent.shirtId - 1, Player.PALETTE, Player.PALETTES[opponent.shirtValue]);
				this.shieldIcon = this.images.loadImageWithPalette(138 + opponent.coatId, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
				this.hitSprites[0] = this.images.loadImageWithPalette(148, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.hitSprites[1] = this.images.loadImageWithPalette(149, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.hitSprites[2] = this.images.loadImageWithPalette(150, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.hitSprites[3] = this.images.loadImageWithPalette(151, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				ImageBank.ensureImageLoaded(191);
				ImageBank.ensureImageLoaded(192);
				ImageBank.ensureImageLoaded(193);
				ImageBank.ensureImageLoaded(194);
				this.bonusSprites[0] = this.images.loadImageWithPalette(160, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.bonusSprites[1] = this.images.loadImageWithPalette(161, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				ImageBank.ensureImageLoaded(205);
				ImageBank.ensureImageLoaded(206);
				this.images.loadImageWithPalette(162, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.images.loadImageWithPalette(163, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				if (opponent.coatId == 3)
					this.images.loadImageWithPalette(189, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
				ImageBank.ensureImageLoaded(203);
				ImageBank.ensureImageLoaded(204);
				ImageBank.ensureImageLoaded(264);
				this.sideIcon = ImageBank.ensureImageLoaded(99 + opponent.style);
				ImageBank.ensureImageLoaded(190);
				ImageBank.ensureImageLoaded(115);
				ImageBank.ensureImageLoaded(116);
				ImageBank.ensureImageLoaded(117);
				this.images.loadImageWithPalette(145, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.images.loadImageWithPalette(146, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.images.loadImageWithPalette(147, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				ImageBank.ensureImageLoaded(207);
				ImageBank.ensureImageLoaded(208);
				ImageBank.ensureImageLoaded(209);
				ImageBank.ensureImageLoaded(220);
				ImageBank.ensureImageLoaded(225);
				ImageBank.ensureImageLoaded(244 + this.world.opponent.style);
				ImageBank.ensureImageLoaded(254 + this.world.opponent.style);
				ImageBank.ensureImageLoaded(315);
				ImageBank.ensureImageLoaded(316);
			} else if (this.world.state == 4) {
				ImageBank.ensureImageLoaded(12);
				ImageBank.ensureImageLoaded(13);
				ImageBank.ensureImageLoaded(14);
				ImageBank.ensureImageLoaded(15);
				ImageBank.ensureImageLoaded(16);
				ImageBank.ensureImageLoaded(17);
				ImageBank.ensureImageLoaded(18);
				ImageBank.ensureImageLoaded(19);
				ImageBank.ensureImageLoaded(20);
				ImageBank.ensureImageLoaded(21);
			} else if (this.world.state == 6 || this.world.state == 5 || this.world.state == 7) {
				ImageBank.ensureImageLoaded(3);
				ImageBank.ensureImageLoaded(5);
				ImageBank.ensureImageLoaded(6);
				ImageBank.ensureImageLoaded(7);
				ImageBank.ensureImageLoaded(8);
				ImageBank.ensureImageLoaded(9);
				ImageBank.ensureImageLoaded(10);
				ImageBank.ensureImageLoaded(11);
			}
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0)
					this.dataReady = true;
			}
			phase = phase + 1;
			break;
		// State 4 loads its three backdrop layers here; other states load 34 to 36 and 429.
		case 5: {
			int spriteId;
			if (this.world.state == 4) {
				ImageBank.ensureImageLoaded(418);
				ImageBank.ensureImageLoaded(419);
				spriteId = 420;
			} else {
				ImageBank.ensureImageLoaded(34);
				ImageBank.ensureImageLoaded(35);
				ImageBank.ensureImageLoaded(36);
				spriteId = 429;
			}
			ImageBank.ensureImageLoaded(spriteId);
			phase = phase + 1;
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0) {
					this.dataReady = true;
				}
			}
			break;
		}
		// Fills the five-entry sets. Entry 0 reuses a stage 4 image or fixed id, and entries 1..4
		// come from four consecutive images per gear id. For example, pantsId 2 gives 274 to 277.
		// A coatId of 0 leaves the guard frames at -1.
		case 6:
			if (opponent != null) {
				// menuIcons[0] and targetIcons[0] hold plain image ids rather than values returned
				// by a load call.
				this.menuIcons[0] = 230 + opponent.style;
				this.menuIcons[1] = ImageBank.ensureImageLoaded(240);
				this.menuIcons[2] = ImageBank.ensureImageLoaded(241);
				this.menuIcons[3] = ImageBank.ensureImageLoaded(242);
				this.menuIcons[4] = ImageBank.ensureImageLoaded(243);
				this.attackIcons[0] = this.hatSprite;
				// hatSprite may already be -1 because of markHit. In that case the gear
				// overlays stay -1 even if the opponent has gear.
				if (opponent.hatId != 0 && this.hatSprite != -1) {
					this.attackIcons[1] = this.images.loadImageWithPalette(216, Player.PALETTE, Player.PALETTES[opponent.hatValue]);
					this.attackIcons[2] = this.images.loadImageWithPalette(217, Player.PALETTE, Player.PALETTES[opponent.hatValue]);
					this.attackIcons[3] = this.images.loadImageWithPalette(218, Player.PALETTE, Player.PALETTES[opponent.hatValue]);
					this.attackIcons[4] = this.images.loadImageWithPalette(219, Player.PALETTE, Player.PALETTES[opponent.hatValue]);
				} else {
					this.attackIcons[1] = -1;
					this.attackIcons[2] = -1;
					this.attackIcons[3] = -1;
					this.attackIcons[4] = -1;
				}
				this.counterIcons[0] = this.weaponIcon;
				this.counterIcons[1] = this.images.loadImageWithPalette(270 + (opponent.pantsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.pantsValue]);
				this.counterIcons[2] = this.images.loadImageWithPalette(271 + (opponent.pantsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.pantsValue]);
				this.counterIcons[3] = this.images.loadImageWithPalette(272 + (opponent.pantsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.pantsValue]);
				this.counterIcons[4] = this.images.loadImageWithPalette(273 + (opponent.pantsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.pantsValue]);
				this.statusIcons[0] = this.headIcon;
				this.statusIcons[1] = this.images.loadImageWithPalette(122 + (opponent.bootsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.bootsValue]);
				this.statusIcons[2] = this.images.loadImageWithPalette(123 + (opponent.bootsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.bootsValue]);
				this.statusIcons[3] = this.images.loadImageWithPalette(124 + (opponent.bootsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.bootsValue]);
				this.statusIcons[4] = this.images.loadImageWithPalette(125 + (opponent.bootsId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.bootsValue]);
				this.itemIcons[0] = this.armorIcon;
				this.itemIcons[1] = this.images.loadImageWithPalette(295 + (opponent.shirtId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.shirtValue]);
				this.itemIcons[2] = this.images.loadImageWithPalette(296 + (opponent.shirtId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.shirtValue]);
				this.itemIcons[3] = this.images.loadImageWithPalette(297 + (opponent.shirtId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.shirtValue]);
				this.itemIcons[4] = this.images.loadImageWithPalette(298 + (opponent.shirtId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.shirtValue]);
				this.guardIcons[0] = this.shieldIcon;
				if (opponent.coatId != 0) {
					this.guardIcons[1] = this.images.loadImageWithPalette(165 + (opponent.coatId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
					this.guardIcons[2] = this.images.loadImageWithPalette(166 + (opponent.coatId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
					this.guardIcons[3] = this.images.loadImageWithPalette(167 + (opponent.coatId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
					this.guardIcons[4] = this.images.loadImageWithPalette(168 + (opponent.coatId - 1) * 4, Player.PALETTE, Player.PALETTES[opponent.coatValue]);
				} else {
					this.guardIcons[1] = -1;
					this.guardIcons[2] = -1;
					this.guardIcons[3] = -1;
					this.guardIcons[4] = -1;
				}
				this.spellIcons[0] = this.hitSprites[0];
				this.spellIcons[1] = this.images.loadImageWithPalette(152, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.spellIcons[2] = this.images.loadImageWithPalette(153, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.spellIcons[3] = this.images.loadImageWithPalette(154, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.spellIcons[4] = this.images.loadImageWithPalette(155, Player.PALETTE, Player.PALETTES[opponent.appearance()]);
				this.targetIcons[0] = 191;
				this.targetIcons[1] = ImageBank.ensureImageLoaded(195);
				this.targetIcons[2] = ImageBank.ensureImageLoaded(196);
				this.targetIcons[3] = ImageBank.ensureImageLoaded(197);
				this.targetIcons[4] = ImageBank.ensureImageLoaded(198);
				this.bagIcons[0] = ImageBank.ensureImageLoaded(110);
				this.bagIcons[1] = ImageBank.ensureImageLoaded(111);
				this.bagIcons[2] = ImageBank.ensureImageLoaded(112);
				this.bagIcons[3] = ImageBank.ensureImageLoaded(113);
				this.bagIcons[4] = ImageBank.ensureImageLoaded(114);
			}
			phase = phase + 1;
			if (Defaults.isLinked()) {
				byte[] readyPacket = new byte[Defaults.getDefaultSize()];
				readyPacket[0] = (byte) 0;
			}
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0)
					this.dataReady = true;
			}
			break;
		// Offline, dataReady is set here, so stage 7 passes at once. When linked, phase stays at 7
		// until a first-byte-0 packet arrives.
		case 7:
			if (Defaults.isLinked()) {
				byte[] packet = Defaults.pollPacket();
				if (packet != null && packet[0] == 0)
					this.dataReady = true;
			} else
				this.dataReady = true;
			if (this.dataReady)
				phase = phase + 1;
			break;
		// Clears dataReady so the first play updates wait for a fresh ready packet when networked,
		// and enables the base panel now that loading is done.
		case 8:
			this.dataReady = false;
			this.enabled = true;
			phase = phase + 1;
			break;
		default:
			break;
		}
	}

	/**
	 * While loading, runs one loadSprites stage and the phase 9 wait. In play it applies
	 * pendingScreen, runs the intro countdown, waits for the link's ready packet, then steps all
	 * timers, the clock, network packets, the players and the controllers in that order.
	 */
	public final void updateTimers(long elapsed) {
		// The pause menu freezes every timer and player.
		if (this.world.resumePending)
			return;
		Player player = this.world.activePlayer;
		Player opponent = this.world.opponent;
		if (phase > 0) {
			this.loadSprites();
			// The phase 9 wait counts introTimer down from 1500. State 4 ends it at once. It
			// switches to phase 0 with a 2100 ms on-screen intro below state 4, or none from state
			// 4 up.
			if (phase == 9 && this.introTimer > 0) {
				this.introTimer = (int) (this.introTimer - elapsed);
				if (this.introTimer <= 0 || this.world.state == 4) {
					phase = 0;
					int introTime;
					if (this.world.state < 4)
						introTime = 2100;
					else
						introTime = 0;
					this.introTimer = introTime;
				}
			}
			// From state 4 up the base panel keeps its timers running during loading, matching the
			// base paint that is shown in place of the bar.
			if (this.world.state >= 4)
				super.updateTimers(elapsed);
			return;
		}
		if (this.hasContent()) {
			super.updateTimers(elapsed);
			return;
		}
		// A pending screen switch takes effect here, before anything else steps this frame.
		if (this.pendingScreen != -1) {
			this.world.setScreen(this.pendingScreen);
			return;
		}
		super.updateTimers(elapsed);
		if (this.introTimer > 0) {
			this.introTimer = (int) (this.introTimer - elapsed);
			// Each threshold plays the sound once. If a long frame jumps past more than one, only
			// the deepest plays. For example, a drop from 1200 to 700 sets stage 2, and stage 1
			// never sounds.
			if (this.world.state < 4)
				if (this.introTimer < 500 && this.soundStage < 3) {
					this.soundStage = 3;
					this.world.playEffect("/snd/Ricochet01.mid");
				} else if (this.introTimer < 800 && this.soundStage < 2) {
					this.soundStage = 2;
					this.world.playEffect("/snd/Ricochet01.mid");
				} else if (this.introTimer < 1100 && this.soundStage == 0) {
					this.soundStage = 1;
					this.world.playEffect("/snd/Ricochet01.mid");
				}
			if (this.introTimer <= 0 && Defaults.isLinked()) {
				byte[] readyPacket = new byte[Defaults.getDefaultSize()];
				readyPacket[0] = (byte) 0;
			}
			return;
		}
		// Linked play waits here, one poll per frame, until the ready packet arrives.
		if (Defaults.isLinked() && !this.dataReady) {
			byte[] packet = Defaults.pollPacket();
			if (packet != null && packet[0] == 0)
				this.dataReady = true;
			return;
		}
		// A hit of type 3 starts the 500 ms slide only while the scene is unslid and the state is
		// not 5. shakeOffset then moves from 0 to -28; for example, 250 ms left gives -14. Once
		// fully slid, it never restarts.
		if (player.hitPhase == 3 && this.shakeOffset == 0 && this.world.state != 5)
			this.shakeTimer = 500;
		if (this.elapsedTime < 1000) {
			this.elapsedTime = (int) (this.elapsedTime + elapsed);
			if (this.elapsedTime > 1000)
				this.elapsedTime = 1000;
		}
		// After the first frame each frame lasts 200 ms. For example, kind 6 runs 100 + 3 × 200 =
		// 700 ms, and kind 8 runs 666 ms. popupKind 0 then lets round-over handling run.
		if (this.popupTimer > 0 && (this.popupKind != 8 || this.world.activePlayer.phase != 1)) {
			this.popupTimer = (int) (this.popupTimer - elapsed);
			if (this.popupTimer <= 0)
				if (this.popupIndex < this.popupCount - 1) {
					this.popupIndex++;
					this.popupTimer = 200;
				} else {
					this.popupKind = 0;
					this.popupTimer = 0;
				}
		}
		// A delay set by startEffect ends in startAnimation(effectKind). For example, state 5 with ammo
		// 5 defers startAnimation(6) by player.phaseMax ms.
		if (this.effectDelay > 0) {
			this.effectDelay = (int) (this.effectDelay - elapsed);
			if (this.effectDelay <= 0)
				this.startAnimation(this.effectKind);
		}
		if (this.dodgeTimer > 0) {
			this.dodgeTimer = (int) (this.dodgeTimer - elapsed);
			if (this.dodgeTimer < 0)
				this.dodgeTimer = 0;
		}
		if (this.effectTimer > 0) {
			this.effectTimer = (int) (this.effectTimer - elapsed);
			if (this.effectTimer < 0)
				this.effectTimer = 0;
		}
		// Runs only in mode 2, adding 500 each time it goes below zero.
		if (player.mode == 2) {
			this.animTimer = (int) (this.animTimer - elapsed);
			if (this.animTimer < 0)
				this.animTimer += 500;
		}
		if (this.shakeTimer > 0) {
			this.shakeTimer = (int) (this.shakeTimer - elapsed);
			if (this.shakeTimer < 0)
				this.shakeTimer = 0;
			this.shakeOffset = 0 - slideDistance * (500 - this.shakeTimer) / 500;
		}
		this.world.advanceClock(elapsed);
		// A lost link or a packet whose first byte is 1 leaves for screen 6. Other packets go to
		// the opponent controller, and only while the round is running.
		if (this.networked) {
			if (!Defaults.isLinked()) {
				this.world.setScreen(6);
				return;
			}
			if (!this.isRoundOver()) {
				byte[] packet;
				while ((packet = Defaults.pollPacket()) != null) {
					if (packet[0] == 1) {
						this.world.setScreen(6);
						return;
					}
					// Drains the opponent controller until the opponent leaves modes 4 and 1.
					// fire() must eventually change opponent.phase, or this loop never ends and
					// the frame stalls. The cast below also requires opponentController to be a
					// MessageScene.
					while (opponent.phase == 4 || opponent.phase == 1)
						this.world.opponentController.fire();
					System.out.println("Processing BT packet...");
					((MessageScene) this.world.opponentController).onMessage(packet);
				}
			}
		}
		// Once the round is over with no popup, only players still animating (player phase 3 or
		// hitPhase, opponent phase 3) keep updating. After that, the closing texts and labels are
		// set once.
		if (this.popupKind == 0 && this.isRoundOver()) {
			this.idleTime = (int) (this.idleTime + elapsed);
			if (this.idleTime > 4000)
				this.idleTime -= 4000;
			boolean animating = false;
			if (player.phase == 3 || player.hitPhase != 0) {
				animating = true;
				player.update(elapsed);
			}
			if (opponent != null && opponent.phase == 3) {
				animating = true;
				opponent.update(elapsed);
			}
			if (!animating && !this.actionTaken) {
				// States other than 0 and 3, or any linked game. State 4 shows text 15, states 5
				// and 6 show the bottles quote only when every slot was emptied, and both get town
				// and repeat labels. Other states only get the next label.
				if ((this.world.state != 0 && this.world.state != 3) || Defaults.isLinked()) {
					if (this.world.state == 4) {
						this.showStringResource(15, 317 + this.world.activePlayer.style);
						this.setLeftLabel(GameTexts.townLabel);
						this.setRightLabel(GameTexts.repeatLabel);
					} else if (this.world.state == 6 || this.world.state == 5) {
						boolean allHit = true;
						// allHit is true only when every slot has been emptied by startAnimation(6).
						for (short slot = 0; slot < 6; slot = (short) (slot + 1))
							if (this.slotFilled[slot])
								allHit = false;
						if (allHit)
							this.setText(GameTexts.bottlesQuote, 317 + this.world.activePlayer.style);
						this.setLeftLabel(GameTexts.townLabel);
						this.setRightLabel(GameTexts.repeatLabel);
					} else
						this.setLeftLabel(GameTexts.nextLabel);
				} else {
					// Offline states 0 and 3. A loss may add an opponent taunt when flag 12 is set
					// and randomUpTo(100) exceeds 70, then shows text 12. Running out of ammo
					// against a living, armed opponent does the same with flag 13 and text 13. A
					// win shows text 11.
					if (player.health <= 0) {
						if (this.world.hasFlag(12) && World.randomUpTo(100) > 70)
							this.setText(GameTexts.gunfightTaunts[this.world.opponent.style][World.randomUpTo(2)], 317 + this.world.opponent.style);
						this.showStringResource(12, 317 + this.world.activePlayer.style);
					} else if (opponent.health > 0 && opponent.ammo != 0) {
						if (player.ammo == 0) {
							if (this.world.hasFlag(13) && World.randomUpTo(100) > 70)
								this.setText(GameTexts.gunfightTaunts[this.world.opponent.style][World.randomUpTo(2)], 317 + this.world.opponent.style);
							this.showStringResource(13, 317 + this.world.activePlayer.style);
						}
					} else
						this.showStringResource(11, 317 + this.world.activePlayer.style);
					this.setLeftLabel(GameTexts.nextLabel);
				}
				this.actionTaken = true;
			}
		} else {
			// During play both players step every frame.
			player.update(elapsed);
			if (opponent != null)
				opponent.update(elapsed);
		}
		// Controllers step only while the player's actionState is not 0 and the opponent is absent
		// or also not at 0.
		if (player.actionState() != 0 && (opponent == null || opponent.actionState() != 0)) {
			this.world.activeController.update(elapsed);
			if (opponent != null)
				this.world.opponentController.update(elapsed);
		}
	}

	/**
	 * Only stores the request; updateTimers counts effectDelay down and then calls
	 * startAnimation(effectKind).
	 */
	private void startEffect(int kind, int delay) {
		this.effectKind = kind;
		this.effectDelay = delay;
	}

	/**
	 * Starts one animation by kind. Kinds 1, 2, 6 and 8 set up popup frames (3, 5, 4 and 4
	 * frames). Kind 3 starts only the dodge, kind 4 adds a 1000 ms popup to the dodge, and kind 5
	 * places the 400 ms effect. Other kinds do nothing.
	 */
	public final void startAnimation(int i) {
		switch (i) {
		case 1:
			this.popupIndex = 0;
			this.popupKind = i;
			this.popupTimer = 200;
			this.popupCount = 3;
			break;
		case 2:
			this.popupIndex = 0;
			this.popupKind = i;
			this.popupTimer = 200;
			this.popupCount = 5;
			break;
		case 3:
			this.dodgeTimer = 600;
			break;
		case 4:
			// Keeps the previous popupIndex and popupCount, and sets only the kind and a 1000 ms
			// timer.
			this.popupKind = i;
			this.popupTimer = 1000;
			this.dodgeTimer = 600;
			break;
		case 5:
			// The effect is placed at the crosshair's screen position using the same mapping as
			// markHit. paint shows sprite 85 while more than 200 ms remain, then 86.
			this.effectTimer = 400;
			Vector2d position = this.world.activePlayer.position;
			this.effectX = 147 + 12 * position.getX() / 100 + this.panelX;
			this.effectY = 109 + 12 * position.getY() / 100 + originY;
			break;
		case 6:
			this.popupIndex = 0;
			this.popupKind = i;
			this.popupTimer = 100;
			this.popupCount = 4;
			// Empties the first filled slot in index order and puts the popup there. With no slot
			// left, popupX and popupY keep their last values.
			for (int slot = 0; slot < 6; slot++) {
				if (this.slotFilled[slot]) {
					this.slotFilled[slot] = false;
					this.popupX = this.slotX[slot];
					this.popupY = this.slotY[slot];
					break;
				}
			}
			break;
		case 8:
			this.popupIndex = 0;
			this.popupKind = i;
			this.popupTimer = 66;
			this.popupCount = 4;
			break;
		default:
			break;
		}
	}
}
