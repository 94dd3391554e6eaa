package unnamed;

/**
 * Share screen (screen 12): recommends the game to a friend through MessageSender.
 *
 * Three fields (your name, your number, your friend's number) are typed with the keypad, the
 * name with multi-tap and the numbers digit by digit; UP and DOWN move between them. SEND stores the name and number with MessageSender and sends to the
 * friend's number. MessageSender answers on its own thread through showMessage and showError;
 * the answer is kept and shown from updateTimers. BACK returns to the main menu with SHARE
 * highlighted.
 */
public final class PhoneEntryScreen extends ScrollingTextPanel {

    private static final int MAX_LENGTH = 16;

    private MessageSender sender;
    // name, own number, friend's number; cursor is the field being typed
    private String[] fields = {"", "", ""};
    private int idleTimer = 0;
    // set by the sender's thread, shown and cleared by updateTimers
    private volatile String result = null;

    public PhoneEntryScreen(World display) {
        super(display);
        this.itemCount = 2;
        try {
            this.sender = new MessageSender();
        } catch (IllegalStateException e) {
            this.sender = null;
        }
        // The name and own number start from what the sender loaded from its record store.
        if (this.sender != null && this.sender.initialized) {
            if (this.sender.senderName != null) {
                this.fields[0] = this.sender.senderName;
            }
            this.fields[1] = this.sender.phoneNumber;
        }
        this.setLeftLabel(GameTexts.sendLabel);
        this.setRightLabel(GameTexts.backLabel);
        this.enabled = false;
    }

    public final void handleKey(int keyCode) {
        // no extra handling
    }

    public final void keyPressed(int keyCode) {
        // While the base panel still has content, keys go only to it.
        if (this.hasContent()) {
            super.handleKey(keyCode);
            return;
        }
        switch (keyCode) {
            case -7:
                display.switchScreen(0, 4);
                break;
            case -6:
            case -5:
                // No left label while a message is on its way.
                if (this.leftLabel != null) {
                    this.send();
                }
                break;
            case -1:
            case -2:
                // A pending letter is finished before moving to another field.
                if (this.idleTimer > 0) {
                    this.idleTimer = 0;
                    this.fields[this.cursor] = World.applyMultiTap(this.fields[this.cursor], -4, MAX_LENGTH);
                }
                super.handleKey(keyCode);
                break;
            default:
                // The two numbers take a digit key at once and lose their last digit on LEFT.
                if (this.cursor > 0) {
                    String number = this.fields[this.cursor];
                    if (keyCode >= 48 && keyCode <= 57 && number.length() < MAX_LENGTH) {
                        this.fields[this.cursor] = number + (char) keyCode;
                    } else if (keyCode == -3 && number.length() > 0) {
                        this.fields[this.cursor] = number.substring(0, number.length() - 1);
                    }
                    break;
                }
                // The name is edited through applyMultiTap; all keys but -4 and -3 restart the
                // idle timer.
                this.fields[this.cursor] = World.applyMultiTap(this.fields[this.cursor], keyCode, MAX_LENGTH);
                if (keyCode != -4 && keyCode != -3) {
                    this.idleTimer = 2000;
                }
                break;
        }
    }

    private void send() {
        if (this.sender == null || !this.sender.initialized) {
            this.setText(GameTexts.cascadaInitError, 337);
            return;
        }
        this.sender.setSenderName(this.fields[0].trim());
        this.sender.setPhoneNumber(this.fields[1].trim());
        if (this.sender.send(this.fields[2].trim(), this) == null) {
            this.setText(GameTexts.cascadaInitError, 337);
            return;
        }
        this.setLeftLabel(null);
    }

    /** Called by MessageSender on its own thread when the message was sent. */
    public void showMessage(String reply) {
        this.result = reply == null ? GameTexts.successLabel : GameTexts.successLabel + "\n" + reply;
    }

    /** Called by MessageSender on its own thread when sending failed. */
    public void showError(Exception e) {
        if (e instanceof SecurityException) {
            this.result = GameTexts.failureLabel + "\n" + GameTexts.securityRefusedMessage;
        } else {
            this.result = GameTexts.failureLabel + "\n" + GameTexts.networkErrorMessage;
        }
    }

    public final void paint(Painter g) {
        if (!this.enabled) {
            super.paint(g);
            return;
        }

        this.paintMenuBackdrop(g);

        int x = g.width / 2 - 80;
        int y = g.height / 2 - 90;
        this.statusFont.drawStringAligned(g, GameTexts.shareLabel, g.width / 2, y, 17);
        y += 40;

        String[] labels = {GameTexts.yourNameLabel, GameTexts.yourNumberLabel, GameTexts.friendNumberLabel};
        for (int i = 0; i < labels.length; i++) {
            this.menuFont.drawString(g, labels[i], x, y);
            y += this.menuFont.lineHeight + 2;
            // The field being typed is drawn in the yellow font, with a mark after its text.
            if (i == this.cursor) {
                this.hintFont.drawString(g, this.fields[i] + "_", x + 10, y);
            } else {
                this.menuFont.drawString(g, this.fields[i], x + 10, y);
            }
            y += this.menuFont.lineHeight + 8;
        }

        super.paint(g);
    }

    public final void updateTimers(long elapsedMs) {
        super.updateTimers(elapsedMs);
        if (!this.enabled) {
            this.loadMenuScreen();
            return;
        }
        String text = this.result;
        if (text != null) {
            this.result = null;
            this.setText(text, 337);
            this.setLeftLabel(GameTexts.sendLabel);
        }
        if (this.idleTimer > 0) {
            this.idleTimer = (int) ((long) this.idleTimer - elapsedMs);
            // When the idle time runs out, -4 finishes the letter so the next key starts a new one.
            if (this.idleTimer <= 0 && this.fields[this.cursor].length() > 0) {
                this.fields[this.cursor] = World.applyMultiTap(this.fields[this.cursor], -4, MAX_LENGTH);
            }
        }
    }
}
