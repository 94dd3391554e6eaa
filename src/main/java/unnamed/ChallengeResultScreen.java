package unnamed;

import java.util.Vector;

// This screen displays the results of a duel and asks whether to play again.

public final class ChallengeResultScreen extends ScrollingTextPanel
{
	// This string describes the winner and the reason for the win:
	private String infoText;

	// Set when the connection was lost; the screen can only be left
	private boolean isDone;

	// Set this to true when we are waiting for the opponent
	// to accept a challenge
	private boolean isWaiting;

	// Set to true when the opponent's data has arrived
	private boolean isReady;

	private static int titleY   =  30;
	private static int labelX   =  16;
	private static int valueX   = 125;
	private static int rowY     =  66;
	private static int listY    = 118;
	private static int statusY  = 180;

	public ChallengeResultScreen (World world)
	{
		super (world);
		itemCount = 0;
		ImageBank.ensureImageLoaded (430);
		infoText = "";

		Player activePlayer = display.activePlayer;
		Player opponent = display.opponent;

		// Determine who is the winner:
		if (activePlayer.health >  0 &&
			opponent.health    >  0)
		{
			// With both players alive, the name shown is the first one whose outcome is 0. If
			// neither is 0, infoText stays empty.
			if (activePlayer.ammo == 0)
			{
				infoText = (new StringBuffer ()).append (infoText).append (activePlayer.name).append (GameTexts.lostOutOfBulletsText).toString ();
			}
			else if (opponent.ammo == 0)
			{
				infoText = (new StringBuffer ()).append (infoText).append (opponent.name).append (GameTexts.lostOutOfBulletsText).toString ();
			}
		}
		else
		{
			Player winner;
			// If both healths are at or below 0, this branch names the opponent as winner.
			if (activePlayer.health <= 0)
			{
				infoText = (new StringBuffer ()).append (infoText).append (opponent.name).toString ();
				winner = opponent;
			}
			else
			{
				infoText = (new StringBuffer ()).append (infoText).append (activePlayer.name).toString ();
				winner = activePlayer;
			}

			// Append how the winner won:
			infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonVerb).toString ();
			// Outcome 5 is checked before the hit zone. In zone 0, outcomes 4 down to 0 map to
			// the second to last bullet texts, and any other value adds nothing.
			if (winner.ammo == 5)
			{
				infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnDrawText).toString ();
			}
			else if (World.getHitZone () == 0)
			{
				if (winner.ammo == 4)
				{
					infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnSecondBulletText).toString ();
				}
				else if (winner.ammo == 3)
				{
					infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnThirdBulletText).toString ();
				}
				else if (winner.ammo == 2)
				{
					infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnFourthBulletText).toString ();
				}
				else if (winner.ammo == 1)
				{
					infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnFifthBulletText).toString ();
				}
				else if (winner.ammo == 0)
				{
					infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonOnLastBulletText).toString ();
				}
			}
			else if (World.getHitZone () == 1)
			{
				infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonHeadShotText).toString ();
			}
			else
			{
				infoText = (new StringBuffer ()).append (infoText).append (GameTexts.wonGroinShotText).toString ();
			}
		}

		setLeftLabel (GameTexts.yesLabel);
		setRightLabel (GameTexts.noLabel);

		statusFont = display.loadFont ((byte) 10);
		counterFont = display.loadFont ((byte) 11);
	}

	public void release ()
	{
		super.release ();
	}

	public void handleKey (int keyCode)
	{
	}

	public void keyPressed (int keyCode)
	{
		super.handleKey (keyCode);
		if (keyCode == -5 ||
			keyCode == -6)
		{
			// While waiting, this key does nothing, and once done it leaves the screen.
			if (isWaiting || isDone)
			{
				if (isDone)  display.setScreen (6);
			}
			else
			{
				display.encodeSave ();
				isWaiting = true;
				setLeftLabel (null);
				setRightLabel (GameTexts.cancelLabel);
			}
		}

		if (keyCode == -7)
		{
			if (Defaults.isLinked ())
			{
				(new byte [Defaults.getDefaultSize ()]) [0] = 1;
			}

			display.setScreen (6);
		}
	}

	public void paint (Painter painter)
	{
		// Anchors a 220-pixel layout to the bottom. For example, height 320 gives y = 100, so the
		// title sits at 130.
		int y = painter.height - 220;
		painter.setColor (4805708);
		painter.fillRect (0, 0, painter.width, painter.height);
		this.painter.drawSprite (painter, 430, 0, y);

		counterFont.drawStringAligned (painter, GameTexts.challengeResultsTitle, painter.getClipWidth () / 2, titleY + y, 17);

		int row = rowY + y;

		statusFont.drawString (painter, display.activePlayer.name, labelX, row);
		statusFont.drawString (painter, (new StringBuffer ()).append ("").append (display.playerWins).toString (), valueX, row);

		row += 22;

		statusFont.drawString (painter, display.opponent.name, labelX, row);
		statusFont.drawString (painter, (new StringBuffer ()).append ("").append (display.opponentWins).toString (), valueX, row);
		java.util.Vector lines;
		// Width minus 20 leaves a 10-pixel margin on each side, matching x = 10.
		lines = statusFont.wrapText (infoText, painter.width - 20);
		statusFont.drawLines (painter, lines, 10, listY + y, statusFont.lineHeight);
		String text;
		if (isDone)
		{
			text = GameTexts.opponentDisconnectedTitle;
		}
		else
		{
			if (isWaiting)
			{
				text = GameTexts.waitingForOpponentTitle;
			}
			else
			{
				text = GameTexts.playAgainPrompt;
			}
		}
		statusFont.drawStringAligned (painter, text, painter.getClipWidth () / 2, statusY + y, 17);

		// Drawn last so the base panel's output lies over the screen content.
		super.paint (painter);
	}

	public void updateTimers (long elapsedTimeMillis)
	{
		byte [] dekeBytes;

		// The connection is gone: only allow leaving the screen.
		if (!isDone && !Defaults.isLinked ())
		{
			isDone = true;
			isWaiting = false;
			isReady = false;
			setLeftLabel (GameTexts.okLabel);
			setRightLabel (null);
		}

		if ((dekeBytes = Defaults.pollPacket ()) != null)
		{
			// The first byte selects the message. 1 ends the session like a lost connection, 6
			// carries the opponent's state, and any other value is ignored.
			if (dekeBytes [0] == 1)
			{
				isDone = true;
				isWaiting = false;
				isReady = false;
				setLeftLabel (GameTexts.okLabel);
				setRightLabel (null);
			}
			else if (dekeBytes [0] == 6)
			{
				display.opponent.applyPacket (dekeBytes);
				isReady = true;
			}
		}

		// Procedure for moving on:
		if (isWaiting &&
			isReady)
		{
			// Reset the players:
			display.activePlayer.beginRound ();
			display.opponent.beginRound ();

			// Look up the step stored for the current setting:
			String setting = Defaults.emptyText ();
			Object repeatTimesObj;
			int [] repeatTimes;
			// Linear search: recordNames and recordTimes are parallel, so a name match at index i
			// takes its step from the first element of the int array at the same index. With no
			// match, bounty keeps its old value.
			for (int i = 0; i < display.recordNames.size (); ++i)
			{
				if (((String) display.recordNames.elementAt (i)).compareTo (setting) == 0)
				{
					repeatTimesObj = display.recordTimes.elementAt (i);
					repeatTimes = (int []) repeatTimesObj;
					display.bounty = repeatTimes [0];
					break;
				}
			}
			// This is reached only once both our request is sent and the opponent's data has
			// arrived, whichever came first.
			display.setScreen (1);
		}
	}
}
