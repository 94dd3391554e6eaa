/*
 * Draws the tournament bracket for the round being viewed and moves play between rounds through
 * the shared display object. The constructor reads display fields to choose the entry overlay. It
 * awards a round prize, settles a pending wager, or offers the yes/no prompt. updateTimers loads
 * images and fonts over several ticks, and paint draws only the superclass content until that
 * loading sets enabled. keyPressed moves the viewed round, runs the overlays, and hands control to
 * screen 3, screen 11 or display.setupDuel.
 */
package unnamed;

import java.util.Vector;

/**
 * Tournament bracket screen. overlay, drawn over the bracket: 0 none, 1 wager menu, 3 yes/no prompt, 4
 * wager result, 5 round prize. roundIndex is the round being viewed, which can trail
 * display.roundIndex, the round reached.
 */
public final class TourneyScreen extends ScrollingTextPanel {

	/**
	 * The bracket column's x is panelWidth - 12, which is 76, in every round view.
	 */
	private static int panelWidth = 88;
	/**
	 * Subtracted from the x of names and connector sprites. Decided winners use it but the "???"
	 * placeholder does not, so with 0 they line up.
	 */
	private static int arrowOffset = 0;

	private long elapsedTime;
	/**
	 * Loading step advanced by updateTimers. It runs 0 to 4, and enabled turns true as it reaches
	 * 4.
	 */
	private int introStep;

	private byte overlay;
	private int roundIndex;
	/**
	 * In overlay 1 this is the bet being adjusted. In overlay 4 it is the amount just settled, for
	 * display.
	 */
	private int wager;

	public TourneyScreen(World arena) {
		super(arena);
		introStep = 0;

		elapsedTime = 0L;
		itemCount = 0;

		// The view starts at the round reached. keyPressed can later move it back to earlier
		// rounds.
		roundIndex = display.roundIndex;

		// Prize path: the previous screen was 1 or 2, some progress exists, and state 0 means
		// nothing is claimed yet. If this holds but previousCard() is not -1, the wager branch
		// below is skipped as well.
		if ((display.previousScreenId == 2 || display.previousScreenId == 1) &&
			(roundIndex > 0 || display.cardIndex > 0) && display.state == 0) {
			// -1 is the slot that paint fills with the active player's name, so the prize goes
			// only when the previous card is the player.
			if (display.previousCard() == -1) {
				int amount = 0;
				// Prize by round reached: 0 gives 5, 1 gives 25, 2 or more gives 100, and a
				// negative round gives 0.
				if (display.roundIndex == 0) {
					amount = 5;
				} else if (display.roundIndex == 1) {
					amount = 25;
				} else if (display.roundIndex >= 2) {
					amount = 100;
				}

				int previous = display.activePlayer.totalStrength();
				display.activePlayer.addBonusStrength(amount);

				// Only the first threshold crossed shows a message. For example, 40 + 25 = 65
				// crosses 50 and shows resource 18 with the style-based id.
				if (previous < 50 && display.activePlayer.totalStrength() >= 50) {
					showStringResource(18, 317 + display.activePlayer.style);

				} else if (previous < 250 && display.activePlayer.totalStrength() >= 250) {
					showStringResource(19, 317 + display.activePlayer.style);
				}

				overlay = 5;
				setLeftLabel(GameTexts.okLabel);
				// Setting state to 1 makes the state == 0 test fail on later entries, so the prize
				// is not paid twice.
				display.state = 1;
			}

		} else if (display.spareCounter > 0) {
			overlay = 4;
			setLeftLabel(GameTexts.okLabel);

			// The bet wins when the previous card equals the card bet on. The money then changes
			// by the stake, up or down.
			if (display.previousCard() == display.spareTotal) {
				display.activePlayer.money = display.activePlayer.money + display.spareCounter;
			} else {
				display.activePlayer.money = display.activePlayer.money - display.spareCounter;
			}

			wager = display.spareCounter;
			// Clearing the stake means the next entry does not settle it again. spareTotal is kept
			// because paint reads it for overlay 4.
			display.spareCounter = 0;
		}

		if (overlay == 0) {
			// If matches have already been decided this round, the next round's row is checked
			// instead.
			int round = (display.cardIndex == 0) ? display.roundIndex : (display.roundIndex + 1);

			byte[] round_cards = display.getCardRow(round);

			// The prompt appears only if the first slot of that row is not the player (-1) and the
			// round is 2 or lower. It then clears firstRoundDone so it is not shown again.
			if ((display.previousScreenId == 3 || display.firstRoundDone) &&
				round_cards[0] != -1 && display.roundIndex <= 2) {

				overlay = 3;
				display.firstRoundDone = false;

				setLeftLabel(GameTexts.yesLabel);
				setRightLabel(GameTexts.noLabel);

			} else {
				overlay = 0;
				setLeftLabel(GameTexts.nextLabel);

				// There is no back label in round 3, where the -7 key does nothing while overlay
				// is 0.
				if (display.roundIndex <= 2) {
					setRightLabel(GameTexts.backLabel);
				} else {
					setRightLabel(null);
				}
			}
		}

		// With enabled false, paint draws only the superclass until updateTimers finishes loading.
		enabled = false;
		showStringResource(6, 337);
	}

	@Override
	public final void release() {
		super.release();
	}

	/**
	 * Left empty on purpose. Keys come through keyPressed, which calls the superclass handler
	 * directly.
	 */
	@Override
	public final void handleKey(int keyId) {

	}

	@Override
	public final void keyPressed(int keyId) {
		// While the superclass has content, it alone gets the key.
		if (hasContent()) {
			super.handleKey(keyId);
			return;
		}

		super.handleKey(keyId);

		if (keyId == -7) {
			// Answering the prompt here reshuffles and goes to screen 3. With overlay 1, this key
			// leaves the wager menu without betting.
			if (overlay == 3) {
				display.shuffleCards();
				overlay = 0;
				display.setScreen(3);

			} else if (overlay == 1) {
				setLeftLabel(GameTexts.nextLabel);
				overlay = 0;

			} else if (overlay == 0 && display.roundIndex <= 2) {
				display.setScreen(3);

			} else if (overlay != 5 && overlay != 4 && display.roundIndex <= 2) {
				display.shuffleCards();
				display.setScreen(3);
			}
			return;

		} else if (keyId == -6 || keyId == -5 || keyId == 53) {
			if (overlay == 0) {
				if (roundIndex != display.roundIndex) {
					roundIndex++;
					// View 3 already shows round 2's final pairing, so view 2 is skipped once
					// round 3 is reached.
					if (roundIndex == 2 && display.roundIndex == 3) {
						roundIndex = 3;
					}
					return;
				}

				// A current match whose first card is not -1 does not involve the player. It is
				// either simulated at once (screen 11) or offered for betting.
				if (display.currentCardA() != -1) {
					if (roundIndex != 3) {
						if (!display.bettingEnabled) {
							display.spareCounter = 0;
							display.spareTotal = -1;
							display.startRandomDuel();
							display.setScreen(11);

						} else {
							overlay = 1;
							// The menu opens on cursor 0, no bet, with the default stake of 5.
							wager = 5;
							cursor = 0;
							itemCount = 2;
							setLeftLabel(GameTexts.selectLabel);
						}

					} else {
						display.shuffleCards();
						display.setScreen(3);
					}

				} else if (display.roundIndex == 3) {
					display.shuffleCards();
					display.setScreen(3);

				} else {
					display.setupDuel();
				}

			} else if (overlay == 1) {
				// Cursor 0 declines the bet, clears any stake and runs the random duel. Cursors 1
				// and 2 store the stake and the chosen card, which the constructor settles when
				// this screen is re-entered.
				if (cursor == 0) {
					display.spareCounter = 0;
					display.spareTotal = -1;
					display.playEffect("/snd/Ricochet01.mid");
					display.startRandomDuel();
					display.setScreen(11);

				} else {
					display.spareCounter = wager;
					display.spareTotal = (cursor == 1) ? display.currentCardA() : display.currentCardB();

					overlay = 0;

					if (display.roundIndex == 3) {
						display.shuffleCards();
						display.setScreen(3);
					} else {
						display.setupDuel();
					}
				}

			} else if (overlay == 4 || overlay == 5 || overlay == 3) {
				overlay = 0;
				wager = 5;
				setLeftLabel(GameTexts.nextLabel);
				if (display.roundIndex <= 2) {
					setRightLabel(GameTexts.backLabel);
				}
			}
			return;

		} else if (keyId == -4) {
			if (overlay == 1) {
				// The stake rises by 1 up to 10 and while it is below the money. With money 7 it
				// stops at 7, and with money 3 it stays at the starting 5.
				if (wager < 10 && wager < display.activePlayer.money) {
					wager++;
				}

			} else if (overlay == 0) {
				if (roundIndex < display.roundIndex) {
					roundIndex++;
				}

				if (roundIndex == 2 && display.roundIndex == 3) {
					roundIndex = 3;
				}
			}

		} else if (keyId == -3) {
			if (overlay == 1) {
				if (wager > 1) {
					wager--;
				}

			} else if (overlay == 0) {
				// Going back from view 3 lands on view 1, skipping view 2, which shows the same
				// pairing. From view 2, one step back goes to view 1.
				if (roundIndex == 3) {
					roundIndex = 1;
				} else if (roundIndex > 0) {
					roundIndex--;
				}
			}
		}
	}

	@Override
	public final void paint(Painter painter) {
		System.out.println("-----mWorld.GetTourneyRound()---" + display.roundIndex);
		if (!enabled) {
			super.paint(painter);
			return;
		}

		int ky = painter.height - 220;
		painter.setColor(4805708);
		painter.fillRect(0, 0, painter.width, painter.height);
		this.painter.drawSprite(painter, 430, 0, ky);

		// Row spacing: for a height of 208, h is 192 and vinc is 18. Round 0 pairs are then drawn
		// at y 18, 61, 104 and 147.
		int h = painter.height - 16;
		int vinc = (h - 100) / 5;
		int mHeight = 8;

		int player_x = 0;
		int vince = 0;
		int ix = 0;

		if (roundIndex == 0) {
			ix = panelWidth - 12;

			// set once a "???" placeholder has been drawn
			boolean received = false;
			vince = vinc;
			byte[] roundCards = display.getCardRow(roundIndex);
			byte[] nextRound = display.getCardRow(roundIndex + 1);
			// Once the player has passed this round, all 4 matches count as decided. Otherwise
			// cardIndex tells how many are.
			byte cardsDrawn = (display.roundIndex > roundIndex) ? (byte) 4 : display.cardIndex;

			if (cardsDrawn > 0) {
				player_x = ix + 30 - arrowOffset;
				// -1 in the next row means the player won this match, so the player's name is
				// drawn in counterFont.
				if (nextRound[0] == -1) {
					counterFont.drawString(painter, display.activePlayer.name, player_x, vince + mHeight);
				} else {
					statusFont.drawString(painter, CharacterData.shortNames[nextRound[0]], player_x, vince + mHeight);
				}
			} else {
				player_x = ix + 30;
				statusFont.drawString(painter, "???", player_x, vince + mHeight);
				received = true;
			}

			if (roundCards[0] == -1) {
				counterFont.drawStringAligned(painter, display.activePlayer.name, ix - arrowOffset, vince,
						24);
			} else {
				statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[0]], ix - arrowOffset, vince,
						24);
			}
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[1]], -arrowOffset + ix, vince + 14,
					24);

			// Connector sprite between the two names of a pair.
			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

			vince += vinc + 25;
			if (cardsDrawn > 1) {
				player_x = ix + 30 - arrowOffset;
				statusFont.drawString(painter, CharacterData.shortNames[nextRound[1]], player_x, vince + mHeight);
			} else {
				player_x = ix + 30;
				if (!received) {
					statusFont.drawString(painter, "???", player_x, vince + mHeight);
					received = true;
				}
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[2]], -arrowOffset + ix, vince,
					24);
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[3]], -arrowOffset + ix, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

			vince += vinc + 25;
			if (cardsDrawn > 2) {
				player_x = ix + 30 - arrowOffset;
				statusFont.drawString(painter, CharacterData.shortNames[nextRound[2]], player_x, vince + mHeight);
			} else {
				player_x = ix + 30;
				if (!received) {
					statusFont.drawString(painter, "???", player_x, vince + mHeight);
					received = true;
				}
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[4]], ix - arrowOffset, vince,
					24);
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[5]], ix - arrowOffset, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

			vince += vinc + 25;
			if (cardsDrawn > 3) {
				player_x = ix + 30 - arrowOffset;
				statusFont.drawString(painter, CharacterData.shortNames[nextRound[3]], player_x, vince + mHeight);
			} else {
				player_x = ix + 30;
				if (!received) {
					statusFont.drawString(painter, "???", player_x, vince + mHeight);
				}
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[6]], ix - arrowOffset, vince,
					24);
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[7]], ix - arrowOffset, vince + 14,
					24);
			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);
		}

		else if (roundIndex == 1) {
			ix = panelWidth - 12;

			boolean received = false;
			byte[] roundCards = display.getCardRow(roundIndex);
			byte[] nextRound = display.getCardRow(roundIndex + 1);
			// The two pairs take vinc + 50 of height and are centred in height - 12.
			vince = ((painter.height - 12) - (vinc + 50)) / 2;
			byte cardsDrawn = (display.roundIndex > roundIndex) ? (byte) 2 : display.cardIndex;

			if (cardsDrawn > 0) {
				player_x = ix + 30 - arrowOffset;
				if (nextRound[0] == -1) {
					counterFont.drawString(painter, display.activePlayer.name, player_x, vince + mHeight);
				} else {
					statusFont.drawString(painter, CharacterData.shortNames[nextRound[0]], player_x, vince + mHeight);
				}
			} else {
				player_x = ix + 30;
				statusFont.drawString(painter, "???", player_x, vince + mHeight);
				received = true;
			}

			if (roundCards[0] == -1) {
				counterFont.drawStringAligned(painter, display.activePlayer.name, ix - arrowOffset, vince,
						24);
			} else {
				statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[0]], ix - arrowOffset, vince,
						24);
			}
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[1]], -arrowOffset + ix, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

			vince += vinc + 25;
			if (cardsDrawn > 1) {
				player_x = ix + 30 - arrowOffset;
				statusFont.drawString(painter, CharacterData.shortNames[nextRound[1]], player_x, vince + mHeight);
			} else {
				player_x = ix + 30;
				if (!received) {
					statusFont.drawString(painter, "???", player_x, vince + mHeight);
				}
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[2]], -arrowOffset + ix, vince,
					24);
			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[3]], -arrowOffset + ix, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

		} else if (roundIndex == 2) {
			ix = panelWidth - 12;

			// A single match, so no placeholder flag is needed. cardsDrawn is only tested for > 0.
			vince = (painter.height - 12 - 25) / 2;
			byte[] roundCards = display.getCardRow(roundIndex);
			byte[] nextRound = display.getCardRow(roundIndex + 1);
			byte cardsDrawn = (display.roundIndex > roundIndex) ? (byte) 2 : display.cardIndex;

			if (cardsDrawn > 0) {
				player_x = ix + 30 - arrowOffset;
				if (nextRound[0] == -1) {
					counterFont.drawString(painter, display.activePlayer.name, player_x, vince + mHeight);
				} else {
					statusFont.drawString(painter, CharacterData.shortNames[nextRound[0]], player_x, vince + mHeight);
				}
			} else {
				player_x = ix + 30;
				statusFont.drawString(painter, "???", player_x, vince + mHeight);
			}

			if (roundCards[0] == -1) {
				counterFont.drawStringAligned(painter, display.activePlayer.name, ix - arrowOffset, vince,
						24);
			} else {
				statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[0]], ix - arrowOffset, vince,
						24);
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[1]], -arrowOffset + ix, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);

		} else if (roundIndex == 3) {
			ix = panelWidth - 12;

			vince = (painter.height - 12 - 25) / 2;
			player_x = ix + 30 - arrowOffset;

			// The champion view shows round 2's pairing next to the single winner from row 3.
			byte[] roundCards = display.getCardRow(2);
			byte[] nextRound = display.getCardRow(3);

			if (nextRound[0] == -1) {
				counterFont.drawString(painter, display.activePlayer.name, player_x, vince + mHeight);
			} else {
				statusFont.drawString(painter, CharacterData.shortNames[nextRound[0]], player_x, vince + mHeight);
			}

			if (roundCards[0] == -1) {
				counterFont.drawStringAligned(painter, display.activePlayer.name, ix - arrowOffset, vince,
						24);
			} else {
				statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[0]], ix - arrowOffset, vince,
						24);
			}

			statusFont.drawStringAligned(painter, CharacterData.shortNames[roundCards[1]], -arrowOffset + ix, vince + 14,
					24);

			this.painter.drawSprite(painter, 431, ix + 6 - arrowOffset, vince + 3);
		}

		// The right arrow appears when a later round can be viewed, and the left arrow when an
		// earlier one exists.
		if (roundIndex < display.roundIndex) {
			this.painter.drawSpriteAnchored(painter, 433, painter.width - 9, 7, 24);
		}
		if (roundIndex > 0) {
			this.painter.drawSprite(painter, 432, 9, 7);
		}

		if (overlay != 0) {
			int w = painter.width;
			// The box width is capped at 176 and centred. For a width of 240, x is 32.
			if (w > 176) {
				w = 176;
			}
			int h2 = font.lineHeight * 6 + 32;

			int x = (painter.width - w) / 2;
			int y = (painter.height - h2) / 2;

			display.drawFrame(painter, x, y, x + w, y + h2);

			if (overlay == 1) {
				int ty = y + 16;

				Vector v = font.wrapText(GameTexts.wagerPrompt, w - 32);

				// A prompt that wraps to one line is pushed down a line to keep the block
				// balanced.
				if (v.size() == 1) {
					ty += font.lineHeight;
				}

				for (int i = 0; i < v.size(); i++) {
					String s = (String) v.elementAt(i);

					menuFont.drawStringAligned(painter, s, painter.width / 2, ty,
							17);
					ty += font.lineHeight;
				}

				ty += font.lineHeight;
				int tx = x + (w / 3);

				// The selected item is drawn in smallFont. A selected card also shows the current
				// stake.
				GraphicalFont bf = (cursor == 0) ? smallFont : menuFont;
				String bstr = GameTexts.noWagerLabel;

				bf.drawString(painter, bstr, tx, ty);

				ty += font.lineHeight;
				if (cursor == 1) {
					smallFont.drawString(painter,
							CharacterData.shortNames[display.currentCardA()] + " - $" + wager,
							tx, ty);
				} else {
					menuFont.drawString(painter, CharacterData.shortNames[display.currentCardA()], tx, ty);
				}

				ty += font.lineHeight;
				if (cursor == 2) {
					smallFont.drawString(painter,
							CharacterData.shortNames[display.currentCardB()] + " - $" + wager,
							tx, ty);
				} else {
					menuFont.drawString(painter, CharacterData.shortNames[display.currentCardB()], tx, ty);
				}

				ty += font.lineHeight;

			} else if (overlay == 4) {
				// Centres three line heights: the bet line, a gap, and the result line.
				int ty = y + 16 + (h2 - 32 - 3 * font.lineHeight) / 2;

				menuFont.drawStringAligned(painter, GameTexts.betPrefix +
						CharacterData.shortNames[display.spareTotal], painter.width / 2,
						ty, 17);

				ty += (font.lineHeight * 2);
				// This repeats the constructor's win test, which works because spareTotal was not
				// cleared there.
				if (display.previousCard() == display.spareTotal) {
					menuFont.drawStringAligned(painter, GameTexts.wonAmountPrefix + wager,
							painter.width / 2, ty,
							17);
				} else {
					menuFont.drawStringAligned(painter, GameTexts.lostAmountPrefix + wager,
							painter.width / 2, ty,
							17);
				}

			} else if (overlay == 5) {

				int won = 0;

				// The same prize table as the constructor, recomputed from the round reached.
				if (display.roundIndex == 0) {
					won = 5;
				} else if (display.roundIndex == 1) {
					won = 25;
				} else if (display.roundIndex >= 2) {
					won = 100;
				}

				int ty = y + 16 + (h2 - 32 - 2 * font.lineHeight) / 2;
				menuFont.drawStringAligned(painter, GameTexts.wonAmountPrefix + won + GameTexts.forYourText,
						painter.width / 2, ty,
						17);

				ty += font.lineHeight;
				menuFont.drawStringAligned(painter, GameTexts.roundVictoryText, painter.width / 2, ty,
						17);

			} else if (overlay == 3) {
				Vector v = font.wrapText(GameTexts.tournamentLostPrompt, w - 32);
				int ty = y + 16 + (h2 - 32 - (v.size() * font.lineHeight)) / 2;

				for (int i = 0; i < v.size(); i++) {
					String s = (String) v.elementAt(i);

					menuFont.drawStringAligned(painter, s, painter.width / 2, ty,
							17);
					ty += font.lineHeight;
				}
			}
		}

		// Drawn last, so the superclass content appears above the bracket and overlays.
		super.paint(painter);
	}

	@Override
	public final void updateTimers(long lastFrameTime) {
		super.updateTimers(lastFrameTime);
		elapsedTime += lastFrameTime;

		if (!enabled) {
			// Loading is spread over frames: step 0 waits one tick, 1 loads bracket images, 2
			// loads three fonts, and 3 loads the last font and the arrows and then enables
			// drawing.
			if (introStep == 0) {
				introStep += 1;

			} else if (introStep == 1) {
				ImageBank.ensureImageLoaded(430);
				ImageBank.ensureImageLoaded(431);
				ImageBank.ensureImageLoaded(81);
				ImageBank.ensureImageLoaded(82);
				ImageBank.ensureImageLoaded(83);
				ImageBank.ensureImageLoaded(84);
				introStep += 1;

			} else if (introStep == 2) {
				smallFont = display.loadFont((byte) 1);
				menuFont = display.loadFont((byte) 2);
				statusFont = display.loadFont((byte) 10);
				introStep += 1;

			} else if (introStep == 3) {
				counterFont = display.loadFont((byte) 11);
				ImageBank.ensureImageLoaded(433);
				ImageBank.ensureImageLoaded(432);
				introStep += 1;
				enabled = true;
			}
		}
	}

}
