/*
 * Runs the online score exchange as a screen driven by keys, timer ticks and results from a
 * NetworkClient. updateTimers loads the screen's picture and fonts over three ticks, then keeps
 * ticking the client. paint shows a title and the text for the current step. A confirm key starts
 * createAccount, and each later result in onNetworkResult issues the next request: the score is
 * posted, stored record names are looked up one by one, and the top list is copied into the
 * World's tables. step holds the visible state and decides what each key does.
 */
package unnamed;

import java.util.Vector;

public final class NetworkUpdateScreen
        extends ScrollingTextPanel {

    public NetworkUpdateScreen(World gameDisplay) {
        super(gameDisplay);
        try {
            System.out.println("NET: Initializing CoreServices with ID=" + display.playerId);
            service = NetworkClient.create(this, display.playerId, display.activePlayer.name);
        } catch (Throwable t) {
            System.out.println("NET: *** Init failure!!");
            t.printStackTrace();
        }

        step = 0;
        setLeftLabel(GameTexts.yesLabel);
        setRightLabel(GameTexts.noLabel);

        // The score to post is total strength scaled by accuracy as a percentage, in integer
        // arithmetic: strength 250 with accuracy 80 gives 250 * 80 / 100 = 200.
        display.savedScore = display.activePlayer.totalStrength() * display.activePlayer.accuracy() / 100;

        // Until enabled is set, updateTimers loads resources and paint draws only the base panel.
        enabled = false;
    }

    /**
     * Loading is spread across ticks. The first call only advances stage, the second loads image
     * 430, and the third loads both fonts and enables drawing. The client is ticked on every call,
     * and any error it throws is printed.
     */
    public final void updateTimers(long deltaTime) {
        if (!enabled) {
            if (stage == 0) {
                stage += 1;
            } else if (stage == 1) {
                ImageBank.ensureImageLoaded(430);
                stage += 1;
            } else if (stage == 2) {
                menuFont = display.loadFont((byte) 2);
                statusFont = display.loadFont((byte) 10);
                stage += 1;
                enabled = true;
            }
        }
        try {
            service.tick((int) deltaTime);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void paint(Painter graphics) {
        if (!enabled) {
            super.paint(graphics);
            return;
        }
        int i = graphics.height - 220;
        graphics.setColor(4805708);
        graphics.fillRect(0, 0, graphics.width, graphics.height);
        painter.drawSprite(graphics, 430, 0, i);
        String str = "";
        // The steps: 0 prompt, 1 connecting, 2 uploading, 3 looking up stored names, 4 fetching
        // the table, 5 done, 6 error, 7 cancelled. Any other value shows an empty message.
        switch (step) {
            case 0:
                str = GameTexts.contactServerPrompt;
                break;
            case 1:
                str = GameTexts.loggingInMessage;
                break;
            case 2:
                str = GameTexts.uploadingScoreMessage;
                break;
            case 3:
                str = GameTexts.retrievingLocalScoresMessage;
                break;
            case 4:
                str = GameTexts.retrievingScoresMessage;
                break;
            case 5:
                str = GameTexts.operationCompleteMessage;
                break;
            case 6:
                str = GameTexts.serverErrorRetryPrompt;
                break;
            case 7:
                str = GameTexts.operationCancelledPrompt;
                break;
        }
        statusFont.drawStringAligned(graphics, GameTexts.networkUpdateTitle, graphics.width / 2, textY, 17);
        // The step text is wrapped to width 176 and drawn from x 42, starting at half the screen
        // height.
        Vector lines = font.wrapText(str, 176);
        menuFont.drawLines(graphics, lines, 42, graphics.height / 2, font.lineHeight);
        super.paint(graphics);
    }

    /**
     * Each character is randomUpTo(5000) % 25 + 65. For a non-negative value this is an uppercase
     * letter from 'A' (remainder 0) through 'Y' (remainder 24). A length of 0 gives an empty
     * string.
     */
    public static String generateUniqueId(int length) {
        char[] data = new char[length];
        for (int i = 0; i < length; i++) {
            data[i] = (char) (World.randomUpTo(5000) % 25 + 65);
        }
        String ret = new String(data);
        System.out.println("Unique ID Generator = " + ret);
        return ret;
    }

    public final void keyPressed(int key) {
        try {
            switch (key) {
                case -5:
                case -6:
                case 53: {
                    // The confirm keys start the account request from the prompt and retry it from
                    // the error or cancelled state. Once the exchange is done they leave to screen
                    // 7, and in steps 1 to 4 they do nothing. A Cancel label replaces the Yes/No
                    // pair while a request runs.
                    if (step == 0) {
                        step = 1;
                        setLeftLabel(null);
                        setRightLabel(GameTexts.cancelLabel);
                        System.out.println("NET: Creating acct for " + display.activePlayer.name);
                        service.createAccount(display.activePlayer.name);
                    } else if (step == 5) {
                        display.setScreen(7);
                    } else if (step == 6 || step == 7) {
                        step = 1;
                        System.out.println("NET: Creating acct for " + display.activePlayer.name);
                        service.createAccount(display.activePlayer.name);
                        setLeftLabel(null);
                        setRightLabel(GameTexts.cancelLabel);
                    }
                    break;
                }
                case -7: {
                    // Leaves from the prompt, error or cancelled states. While busy, it only
                    // switches to the cancelled state with a retry offer. The request is not
                    // stopped, so a later result still moves the step on.
                    if (step == 0 || step == 7 || step == 6) {
                        display.setScreen(7);
                    } else if (step != 5) {
                        step = 7;
                        setLeftLabel(GameTexts.yesLabel);
                        setRightLabel(GameTexts.noLabel);
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Status 3, or status 2 on request id 0, moves to the error step with a retry offer before
     * serviceType is checked. Otherwise serviceType picks the next request, and status 1 only
     * decides whether returned data is stored, so a failed lookup still moves on.
     */
    public final void onNetworkResult(int requestedId, int statusCode, int serviceType) {
        if (statusCode == 3) {
            System.out.println("NET: Operation timed out!");
            step = 6;
            setLeftLabel(GameTexts.yesLabel);
            setRightLabel(GameTexts.noLabel);
        } else if (requestedId == 0 && statusCode == 2) {
            System.out.println("NET: Operation timed out!");
            step = 6;
            setLeftLabel(GameTexts.yesLabel);
            setRightLabel(GameTexts.noLabel);
        } else {
            try {
                switch (serviceType) {
                    // Stores the looked-up name, place, score and rank at scoreIndex, wrapping
                    // each number in a one-element array. It then looks up the next record name,
                    // or calls requestTopList(1, 10) after the last one. With two names: index 0,
                    // then index 1, then scoreIndex 2 is not below size 2, so the list is
                    // requested. The record vectors must already hold an element at each index, or
                    // setElementAt throws and the chain stops.
                    case 1002: {
                        if (statusCode == 1) {
                            display.recordTitles.setElementAt(service.remoteName, scoreIndex);
                            int[] _tmp = new int[1];
                            _tmp[0] = service.remotePlace;
                            display.recordShots.setElementAt(_tmp, scoreIndex);
                            _tmp = new int[1];
                            _tmp[0] = service.remoteScore;
                            display.recordKills.setElementAt(_tmp, scoreIndex);
                            _tmp = new int[1];
                            _tmp[0] = display.rankForPlace(service.remotePlace);
                            display.recordTimes.setElementAt(_tmp, scoreIndex);
                        }
                        scoreIndex += 1;
                        if (display.recordNames.size() > scoreIndex) {
                            step = 3;
                            service.lookUpPlayer((String) display.recordNames.elementAt(scoreIndex));
                        } else {
                            System.out.println("NET: Retrieving high scores...");
                            step = 4;
                            service.requestTopList(1, 10);
                        }
                        break;
                    }
                    // Stores the player's place and rank on status 1 and takes rankedCount in
                    // every case. It then restarts the lookups at index 0, or goes straight to the
                    // top list when there are no record names.
                    case 1003: {
                        if (statusCode == 1) {
                            display.playerPlace = service.place;
                            display.rankedCount = service.rankedCount;
                            display.rank = display.rankForPlace(display.playerPlace);
                        }
                        display.rankedCount = service.rankedCount;
                        scoreIndex = 0;
                        if (display.recordNames.size() > scoreIndex) {
                            step = 3;
                            service.lookUpPlayer((String) display.recordNames.elementAt(scoreIndex));
                        } else {
                            System.out.println("NET: Retrieving high scores...");
                            step = 4;
                            service.requestTopList(1, 10);
                        }
                        break;
                    }
                    case 1004: {
                        // Status 2 offers a retry. Any other status finishes with a Done label and
                        // copies up to ten entries, giving entry i the place i + 1 and the rank
                        // derived from that place.
                        if (statusCode == 2) {
                            step = 6;
                            setLeftLabel(GameTexts.yesLabel);
                            setRightLabel(GameTexts.noLabel);
                        } else {
                            step = 5;
                            setLeftLabel(GameTexts.doneLabel);
                            setRightLabel(null);
                            for (short i = 0; i < service.topIds.size() && i < 10; i = (short) (i + 1)) {
                                display.highScoreIds[i] = (String) service.topIds.elementAt(i);
                                display.highScoreLabels[i] = (String) service.names.elementAt(i);
                                display.rankIds[i] = (i + 1);
                                display.rankScores[i] = display.rankForPlace(display.rankIds[i]);
                                display.highScores[i] = service.scores[i];
                            }
                            break;
                        }
                        break;
                    }
                    // Type 1000 posts savedScore and switches the text to the uploading message.
                    case 1000:
                            System.out.println("NET: Posting high score");
                            service.postScore(display.savedScore);
                            step = 2;
                        break;

                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    public final void handleKey(int key) {

    }


    private NetworkClient service;


    /**
     * step is the state shown by paint. scoreIndex is the position in display.recordNames of the
     * lookup in progress.
     */
    private int step, scoreIndex = 0;


    /**
     * Tracks resource loading for updateTimers, counting from 0 up to 3.
     */
    private int stage;


    private static int textY = 20;
}
