/*
 * Shows a results sequence after loading its sprites and font over three timer ticks. Page 0 shows
 * a newspaper headline, picture and article picked by display.newspaperIndex, and page 1 shows the
 * active player's statistics and money. Next keys move forward and key -7 moves back. Leaving past
 * either end calls display.switchScreen(3, 4). The constructor also stores the player's score in
 * display.savedScore for the stats page to show.
 */
package unnamed;

import java.util.Vector;

// Shows the newspaper page and then the player's statistics
public final class ResultScreen extends ScrollingTextPanel {
    // 0 = newspaper
    // 1 = statistics
    private byte pageIndex = 0;
    /**
     * Added to content y positions; 0 means the top, and scrolling down sets it to
     * -scrollDistance.
     */
    private int scrollPos = 0;
    // used to determine when scrolling needs to begin.
    private boolean overflowed = false;

    /**
     * X position of the three background sprites drawn at y 50.
     */
    private static final int rowTop = 32;
    /**
     * Y of the first headline row and of the stats text.
     */
    private static final int textStartY = 94;

    private static final boolean useCustomFont = true;

    /**
     * Left text margin; the newspaper picture is also inset by this amount from the right edge.
     */
    private static final int marginX = 37;
    /**
     * Y where the article text and newspaper picture start.
     */
    private static final int contentTop = 133;
    private static final int footerTop = 74;
    /**
     * Line count at which the article marks the page as overflowed.
     */
    private static final int maxLines = 99;
    // distance scrolled when moving down
    private static final int scrollDistance = 0;

    private byte loadStep;

    public ResultScreen(World controller) {
        super(controller);
        loadStep = 0;
        pageIndex = 0;
        
        setLeftLabel(GameTexts.nextLabel);
		setRightLabel(GameTexts.backLabel);
        
        enabled = false;
        
        // Integer score: for example strength 300 with accuracy 80 gives 300 * 80 / 100 = 240.
        display.savedScore = display.activePlayer.totalStrength() *
                display.activePlayer.accuracy() / 100;
    }

    public void release() {
        super.release();
    }

    public void handleKey(int keyCode) {
    }

    public void keyPressed(int keyCode) {
        super.handleKey(keyCode);
        switch(keyCode) {
            case -5:
            case -6:
            case 53: {
                // Keys -5, -6 and 53 advance; page 1 relabels the left key, and page 2 leaves the
                // screen.
                pageIndex++;
                scrollPos = 0;
                if(pageIndex == 1) {
                    setLeftLabel(GameTexts.doneLabel);
                } else if(pageIndex == 2) {
                    display.switchScreen(3, 4);
                }
                break;
            }
            case -7: {
                // Going back from page 0 reaches -1, which leaves the screen.
                pageIndex--;
                scrollPos = 0;
                if(pageIndex == 0) {
                    setLeftLabel(GameTexts.nextLabel);
                } else if(pageIndex == -1) {
                    display.switchScreen(3, 4);
                }
                break;
            }
            case -1:
            case 50: {
                // Up keys -1 and 50 return to the top.
                if(scrollPos != 0) {
                    scrollPos = 0;
                }
                break;
            }
            case -2:
            case 56: {
                // Down keys -2 and 56 scroll only from the top and only once overflow has been
                // seen.
                if(scrollPos == 0 && overflowed) {
                    scrollPos = -scrollDistance;
                }
                break;
            }
        }
    }

    public void paint(Painter g) {
        if (!enabled) {
            super.paint(g);
            return;
        }
        String headline;
        Vector line;
        GraphicalFont headlineFont;
        // draw background
        g.setColor(0x685B47);
        // Fills a fixed 240 by 320 area rather than using g.width and g.height.
        g.fillRect(0, 0, 240, 320);
        painter.drawSprite(g, 98, rowTop, 50);
        painter.drawSprite(g, 93, rowTop, 50);
        painter.drawSprite(g, 92, rowTop, 50);
        Player player = display.activePlayer;
        
        if(pageIndex == 0) {
            // Newspaper
            headlineFont = useCustomFont ? boldFont
                    : font;
            newspaperImage(g);

            // display.newspaperIndex indexes the headline, the article and sprite 94 + newspaperIndex, so it
            // must stay within all three.
            headline = GameTexts.newspaperHeadlines[display.newspaperIndex];
            line = headlineFont.wrapText(headline, 156);

            int yPos = textStartY;
            
            // A two-line headline is pushed down half a line; with a 14-pixel line height it moves
            // 7 pixels.
            if (line.size() == 2) {
                yPos += headlineFont.lineHeight / 2;
            }
            for (int i = 0; i < line.size(); i++) {
                headlineFont.drawStringAligned(g, (String) line.elementAt(i), g.width/2, scrollPos + yPos, 17);
                yPos += headlineFont.lineHeight;
            }

            int lineCount = 0;
            int articleY = contentTop + 1;
            String article = GameTexts.newspaperArticles[display.newspaperIndex];
            
            // The first ten lines wrap narrower to leave room for the picture on the right. On a
            // 240-wide screen they get 240 - 74 - 71 = 95 pixels, while the rest are rejoined and
            // rewrapped to 166.
            Vector wrappedArticle = font.wrapText(article, g.width - 2 * marginX - 71);
            for (int i = 0; i < 10; i++) {
                String s1 = (String) wrappedArticle.elementAt(i);
                font.drawString(g, s1, marginX, scrollPos + articleY);
                articleY += font.lineHeight;
                lineCount++;
            }

            
            
            String lineBuffer = "";
            for (int i = 10; i < wrappedArticle.size(); i++) {
                String s2 = ((String) wrappedArticle.elementAt(i)).trim();
                // Trimmed pieces are joined with single spaces so the second wrap can reflow them.
                lineBuffer = lineBuffer + s2 + " ";
            }
            Vector lines2 = font.wrapText(lineBuffer, g.width - 2 * marginX);
            
            // scrollPos is added once here because the loop below draws at articleY directly.
            articleY += scrollPos;
            
            for (int i = 0; i < lines2.size(); i++) {
            	
                String s3 = (String) lines2.elementAt(i);
               
                font.drawString(g, s3, marginX, articleY);
                articleY += font.lineHeight;
                lineCount++;
                // Overflow is detected only while at the top and is never cleared afterwards.
                if (lineCount >= maxLines && scrollPos == 0) {
                    overflowed = true;
                    break;
                }
            }
        } else if(pageIndex == 1) {
            // Player Stats
            String text = player.name;
            text = text + GameTexts.localTownPrefix + CharacterData.personalityNames[player.style];
                    
            text = text + GameTexts.recentlyPrefix;
            text = text + GameTexts.cameToTownText;
                    
            Vector wrappedText = font.wrapText(text, g.width - marginX * 2);
            int y = textStartY;
            // The name text and the match and shot statistics are drawn only at the top; when
            // scrolled, y stays two lines below textStartY for the money block.
            if(scrollPos == 0) {
                font.drawLines(g, wrappedText, marginX, y, font.lineHeight);
                y += (wrappedText.size() + 2) * font.lineHeight;
                // Win percentage counts both win kinds over all games: 3 bonus wins, 5 wins and 2
                // deaths give 800 / 10 = 80. With no games it shows 0 and avoids dividing by zero.
                font.drawString(g, GameTexts.winPercentLabel + ((player.deaths == 0 && player.bonusWins == 0 && player.wins == 0) ? 0 : (100 * (player.bonusWins + player.wins) / (player.deaths + player.bonusWins + player.wins))),
                        marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.drawWinsLabel + player.bonusWins, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.shootoutWinsLabel + player.wins, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.lossesLabel + player.deaths, marginX, y);
                        
                y += font.lineHeight;
                        
                y += font.lineHeight;
                        
                // Accuracy is hits over hits plus misses: 6 hits and 2 misses give 600 / 8 = 75;
                // with no shots it shows 0.
                font.drawString(g, GameTexts.shotAccuracyLabel + ((player.missCount == 0 && player.bodyHits == 0 && player.limbHits == 0 && player.headHits == 0) ? 0 : (100 * (player.bodyHits + player.limbHits + player.headHits) / (player.missCount + player.bodyHits + player.limbHits + player.headHits))),
                        marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.headShotsLabel + player.headHits, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.bodyShotsLabel + player.bodyHits, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.groinShotsLabel + player.limbHits, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.missesLabel + player.missCount, marginX, y);
                        
            }
            y += font.lineHeight;
                    
            y += font.lineHeight;
            // The money block is drawn when nothing overflowed, or once the page has scrolled.
            if(!overflowed || scrollPos != 0) {
                font.drawString(g, GameTexts.totalMoneyLabel + (player.baseStrength +
                        player.bonusStrength), marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.bountyMoneyLabel + player.baseStrength, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.prizeMoneyLabel + player.bonusStrength, marginX, y);
                y += font.lineHeight;
                        
                font.drawString(g, GameTexts.scoreLabel + display.savedScore, marginX, y);
                y += font.lineHeight;
                // A place of 99999 is shown as "???".
                text = display.playerPlace == 99999 ?
                        GameTexts.rankLabel + "???" : (GameTexts.rankLabel + display.playerPlace);
                font.drawString(g, text, marginX, y);
                y += font.lineHeight;
            }
        }

        // Sprite 1 is anchored at the bottom centre while at the top, and sprite 2 at the top
        // centre once scrolled.
        if(overflowed) {
            if(scrollPos == 0) {
                painter.drawSpriteAnchored(g, 1, g.width/2, g.height, 33);
            } else {
                painter.drawSpriteAnchored(g, 2, g.width/2, 0, 17);
            }
        }
        super.paint(g);
    }

    // draws the newspaper picture for the current win count
    private void newspaperImage(Painter g) {
        // The sprite number is offset from 94 by newspaperIndex and drawn at the content top,
        // moving with scrollPos.
        painter.drawSpriteAnchored(g, 94 + display.newspaperIndex,
                g.width - marginX, contentTop + scrollPos, 24);
    }

    /**
     * Step 0 only advances, step 1 loads the background sprites, and step 2 loads the newspaper
     * sprite, bold font and arrow sprites and enables the screen. Once enabled, timer updates do
     * nothing.
     */
    public void updateTimers(long delta) {
        if (!enabled) {
            super.updateTimers(delta);
            /* Sprite loading */
            if (loadStep == 0) {
                loadStep++;
            } else if (loadStep == 1) {
                ImageBank.ensureImageLoaded(98);
                ImageBank.ensureImageLoaded(93);
                ImageBank.ensureImageLoaded(92);
                loadStep++;
            } else if (loadStep == 2) {
                ImageBank.ensureImageLoaded(94 + display.newspaperIndex);
                boldFont = display.loadFont((byte) 5);
                ImageBank.ensureImageLoaded(1);
                ImageBank.ensureImageLoaded(2);
                loadStep++;
                enabled = true;
            }
            return;
        }
    }
}
