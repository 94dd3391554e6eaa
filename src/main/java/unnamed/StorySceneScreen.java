/*
 * Plays the pre-duel intro. The player's portrait slides in and optional story text waits for a
 * key, then the opponent's portrait slides in with its own text. A timed run of steps follows and
 * ends by switching to screen 2. updateTimers advances phase every 500 ms except on the
 * key-waiting steps, which handleKey advances, and paint draws whatever the current phase shows.
 * Coming from screen 2, the screen instead shows a single taunt, and handleKey moves on to screen
 * 11.
 */
package unnamed;

import java.util.Vector;

public final class StorySceneScreen extends ScrollingTextPanel {
	private static int MAX_TEXT_WIDTH = 150;
	
	private int elapsed;
	// intro sequence step; steps 2 and 4 wait for a key press
	private byte phase;
	private int portraitIndex;
	private int opponentIndex;
	private String hatText = null;
	private String introText = null;
	private String duelText = null;
	private World world = display;

	public StorySceneScreen(World scene) {
		super(scene);

		this.elapsed = 0;
		this.phase = 0;
		byte opponentType;
		int hatFrame;
		// Coming from screen 2, the style comes from the previous card's loadout row, or from the
		// active player's own style when previousCard returns -1; that style picks the portrait
		// and the fifth taunt.
		if (world.previousScreenId == 2) {
			if ((hatFrame = world.previousCard()) == -1) {
				opponentType = world.activePlayer.style;
			} else {
				opponentType = (byte)CharacterData.opponentLoadouts[hatFrame][0];
			}
			this.portraitIndex = ImageBank.ensureImageLoaded(22 + opponentType);
			this.hatText = GameTexts.opponentTaunts[opponentType][4];
		} else {
			this.portraitIndex = ImageBank.ensureImageLoaded(22 + world.activePlayer.style);
			this.opponentIndex = ImageBank.ensureImageLoaded(22 + world.opponent.style);
			// Story lines appear only when the opponent is the active player's rivalStyles entry.
			// The first meeting uses taunts 0 and 1; later meetings in state 0 or 1 use taunts 2
			// and 3.
			if (!Defaults.isLinked() && GameTexts.rivalStyles[world.activePlayer.style] == world.opponent.style) {
				if (world.getUnlock(world.activePlayer.style) == 0) {
					this.introText = GameTexts.opponentTaunts[world.activePlayer.style][0];
					this.duelText = GameTexts.opponentTaunts[world.activePlayer.style][1];
					world.unlockAchievement(world.activePlayer.style);
				} else if (world.state == 0 || world.state == 1) {
					this.introText = GameTexts.opponentTaunts[world.activePlayer.style][2];
					this.duelText = GameTexts.opponentTaunts[world.activePlayer.style][3];
					world.unlockAchievement(world.activePlayer.style);
				}
			}
		}

		ImageBank.ensureImageLoaded(33);
		setLeftLabel(GameTexts.nextLabel);
		setRightLabel(null);
		this.menuFont = world.loadFont((byte) 2);
	}

	public final void release() {
		super.release();
	}

	public final void keyPressed(int direction) {
	}

	public final void handleKey(int keyCode) {
		// Key codes -5, -6 and 53 (KEY_NUM5) advance only the two key-waiting steps; when hatText
		// is set, the screen is left at once for screen 11.
		if ((keyCode == -5 || keyCode == -6 || keyCode == 53) && (this.phase == 2 || this.phase == 4)) {
			this.elapsed = 0;
			this.phase++;
			if (this.phase == 5) {
				this.world.playEffect("/snd/Spurs01.mid");
			}

			if (this.hatText != null) {
				this.world.setScreen(11);
			}
		}

	}

	public final void paint(Painter painter) {
		painter.setColor(13812124);
		painter.fillRect(0, 0, painter.width, painter.height / 2);
		painter.setColor(9208947);
		painter.fillRect(0, painter.height / 2, painter.width, painter.height / 2);
		painter.setColor(0xFFFFFF);
		String text;
		Vector lines;
		int image;
		int y;
		if (this.phase != 3 && this.phase != 4) {
			image = this.portraitIndex;
			y = painter.height / 2 - 90;
			int offsetX;
			if (this.phase != 1 && this.phase != 5 && this.phase != 0) {
				offsetX = 0;
			} else {
				// Slide-in: the offset is -width + width·scale(elapsed)/500, so the portrait sits
				// fully off the left edge when scale gives 0 and reaches x=0 when it gives 500.
				offsetX = -ImageBank.images[image].getWidth() + MathUtil.round(ImageBank.images[image].getWidth() * MathUtil.scale(this.elapsed) / 500);
			}

			this.painter.drawSprite(painter, image, 0 + offsetX, y - 32);
			// The clamp comes after the sprite is drawn, so it only moves the name.
			if (y < 1) {
				y = 1;
			}

			int nameX = 0 + offsetX + 1;
			if (this.hatText == null) {
				if ((nameX = nameX + 1 + 0) < 1) {
					nameX = 1;
				}

				// Drawn first with menuFont one pixel right and down, then with font on top, which
				// gives the name a shadow.
				this.menuFont.drawString(painter, this.world.activePlayer.name, nameX + 1, y + 3 - 30);
				this.font.drawString(painter, this.world.activePlayer.name, nameX, y + 2 - 30);
			}

			if (this.phase == 2) {
				if (this.hatText != null) {
					text = this.hatText;
					lines = this.font.wrapText(text, MAX_TEXT_WIDTH);
					// Centres the wrapped block at three quarters of the height. For example,
					// height 320 and 3 lines of 16 pixels give y = 240 - 24 = 216, and width 240
					// puts the 150-pixel column at x = 45.
					y = painter.height / 2 + painter.height / 4 - lines.size() * this.font.lineHeight / 2;
					this.font.drawLines(painter, lines, (painter.width - MAX_TEXT_WIDTH) / 2, y, this.font.lineHeight);
				} else {
					text = this.introText;
					lines = this.font.wrapText(text, MAX_TEXT_WIDTH);
					y = painter.height / 2 + painter.height / 4 - lines.size() * this.font.lineHeight / 2;
					this.font.drawLines(painter, lines, (painter.width - MAX_TEXT_WIDTH) / 2, y, this.font.lineHeight);
				}

				super.paint(painter);
			}
		}

		if (this.phase >= 11 || this.phase == 3 || this.phase == 4) {
			image = this.opponentIndex;
			y = painter.height / 2 + 3;
			int offsetX;
			if (this.phase != 3 && this.phase != 11) {
				offsetX = 0;
			} else {
				// The opponent slides in from the right edge and stops with its right side on the
				// screen edge.
				offsetX = painter.width - MathUtil.round(ImageBank.images[image].getWidth() * MathUtil.scale(this.elapsed) / 500);
			}

			this.painter.drawSprite(painter, image, offsetX, y);
			y += 77;
			if (y > painter.height - 8) {
				y = painter.height - 8;
			}

			// Anchor 24 is TOP|RIGHT, so the name ends at the right edge; the menuFont copy sits
			// one pixel right and down as a shadow.
			this.menuFont.drawStringAligned(painter, this.world.opponent.name, painter.width, y + 1 + 30, 24);
			this.font.drawStringAligned(painter, this.world.opponent.name, painter.width - 1, y + 30, 24);
			if (this.phase == 4) {
				text = this.duelText;
				lines = this.font.wrapText(text, MAX_TEXT_WIDTH);
				y = painter.height / 4 - lines.size() * this.font.lineHeight / 2;
				this.font.drawLines(painter, lines, (painter.width - MAX_TEXT_WIDTH) / 2, y, this.font.lineHeight);
				super.paint(painter);
			}
		}

		if (this.phase >= 8) {
			// From step 8 on, image 33, loaded in the constructor, is drawn centred, since anchor
			// 3 is HCENTER|VCENTER.
			this.painter.drawSpriteAnchored(painter, 33, painter.width / 2, painter.height / 2, 3);
		}

	}

	public final void updateTimers(long delta) {
		if (this.phase == 0) {
			// With no story text at all, steps 1 to 4 are skipped and the sequence jumps straight
			// to step 5 with its sound.
			if (this.introText == null && this.hatText == null) {
				this.phase = (byte)(this.phase + 5);
				this.world.playEffect("/snd/Spurs01.mid");
			} else {
				this.phase++;
			}

			this.elapsed = 0;
		} else if (this.phase == 12) {
			this.world.setScreen(2);
		} else {
			this.elapsed = (int)((long)this.elapsed + delta);
			if (this.elapsed > 500) {
				this.elapsed = 0;
				// Every 500 ms the step advances, except on the key-waiting steps 2 and 4. Steps 5
				// and 11 start with the spurs sound, and step 12 leaves for screen 2 on the next
				// call.
				if (this.phase != 2 && this.phase != 4 && this.phase < 12) {
					this.phase++;
					if (this.phase == 5 || this.phase == 11) {
						this.world.playEffect("/snd/Spurs01.mid");
					}
				}
			}
		}

	}
}
