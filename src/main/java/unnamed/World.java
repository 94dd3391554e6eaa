package unnamed;

import java.util.Vector;

public final class World {
    public byte state;
    private SoundPlayer sound;
    private Vector messageQueue;
    private int messageDelay;
    private Defaults platform;
    public ScrollingTextPanel screen;
    private int screenId;
    private Player player;
    private Widget playerController;
    public Player activePlayer;
    public Widget activeController;
    public Player opponent;
    public Widget opponentController;
    private static SeededRandom random;
    private GraphicalFont[] fonts = new GraphicalFont[14];
    public SpriteSheet sprites;
    private byte[][] cardOrder;
    public byte roundIndex;
    public byte cardIndex;
    public int spareCounter;
    public int spareTotal;
    private byte[] hitCount = new byte[8];
    private byte[] missCount = new byte[8];
    private byte[] unlocks = new byte[10];
    private byte frameCount = 0;
    private boolean started = false;
    public boolean debugOverlay = false;
    public boolean soundEnabled = false;
    public boolean musicEnabled = true;
    public boolean effectsEnabled = true;
    public boolean bettingEnabled = true;
    public int playerWins;
    public int opponentWins;
    private byte lastSetup;
    public int bounty;
    private int limit = 750;
    private int[] positions = new int[3];
    private int[] periods = new int[3];
    private int[] accumulators = new int[3];
    private int tension;
    /** Where the last shot landed: 0 the body, 1 the upper box (the head), 2 the lower box (the groin). */
    private static byte hitZone = 0;
    public boolean resumePending = false;
    public String[] highScoreIds = new String[10];
    public String[] highScoreLabels = new String[10];
    public int[] highScores = new int[10];
    public int[] rankIds = new int[10];
    public int[] rankScores = new int[10];
    public int rankedCount = 99999;
    public Vector recordNames = new Vector();
    public Vector recordTitles = new Vector();
    public Vector recordKills = new Vector();
    public Vector recordShots = new Vector();
    public Vector recordTimes = new Vector();
    public String playerId = "";
    public int savedScore;
    public int playerPlace;
    public int rank;
    public int previousScreenId;
    public boolean firstRoundDone = false;
    public boolean cheatsOn = false;
    public boolean duelFought = false;
    public boolean returnToPractice = false;
    public int newspaperIndex = 0;

    public World() {
        this.platform = new Defaults();
        new TextFont(4);
        this.player = new Player(this);
        this.player.name = GameTexts.strangerLabel;
        this.playerController = new Widget(this, this.player);
        this.activePlayer = this.player;
        this.activeController = this.playerController;
        random = new SeededRandom();
        random.setSeed((int)System.currentTimeMillis());
        this.sound = new SoundPlayer();
        this.messageQueue = new Vector();
        this.messageDelay = 0;
        this.cardOrder = new byte[4][];
        this.cardOrder[0] = new byte[8];
        this.cardOrder[1] = new byte[8];
        this.cardOrder[2] = new byte[8];
        this.cardOrder[3] = new byte[8];
        this.shuffleCards();

        for(int card = 0; card < 8; ++card) {
            this.hitCount[card] = 1;
            this.missCount[card] = 1;
        }

        this.positions[0] = 30 + randomUpTo(56);
        this.positions[1] = -100 + randomUpTo(276);
        this.positions[2] = -100 + randomUpTo(276);
        this.periods[0] = 100 + randomUpTo(100);
        this.periods[1] = 50 + randomUpTo(100);
        this.periods[2] = 70 + randomUpTo(100);
        this.accumulators[0] = 0;
        this.accumulators[1] = 0;
        this.accumulators[2] = 0;
        this.tension = 0;

        for(int slot = 0; slot < 10; ++slot) {
            this.highScoreIds[slot] = "";
            this.highScoreLabels[slot] = "UNKNOWN";
            this.highScores[slot] = 99999;
            this.rankIds[slot] = slot + 1;
            this.rankScores[slot] = this.rankForPlace(this.rankIds[slot]);
        }

        this.loadGame();
        
        int score = this.player.accuracy() * this.player.totalStrength() / 100;
        if(this.playerId.compareTo("") == 0) {
           this.playerId = new StringBuffer().append("666").append(NetworkUpdateScreen.generateUniqueId(9)).toString();
           this.playerPlace = 99999;
        }
        
        this.savedScore = score;
        this.rank = this.rankForPlace(this.playerPlace);
        String override;
        if(Defaults.alwaysFalse() && (override = Defaults.emptyString()) != null && override.compareTo("") != 0) {
           this.playerId = override;
        }

        this.sprites = new SpriteSheet();
        this.newspaperIndex = randomUpTo(3);
    }

    public final int rankForPlace(int place) {
        if(place == 99999) {
           return 5;
        } else {
           // the place's share of the ranked players, mapped to a score in steps of 10
           int percent = 100 - ((this.rankedCount - place) * 100) / this.rankedCount;
           return percent <= 5 ? 100
                 : percent <= 10 ? 90
                 : percent <= 15 ? 80
                 : percent <= 20 ? 70
                 : percent <= 25 ? 60 : percent <= 30 ? 50 : percent <= 35 ? 40 : percent <= 40 ? 30 : percent <= 45 ? 20 : percent <= 50 ? 10 : 5;
        }
    }

    public final void addRecord(int time, int shots, int kills) {
        String name = Defaults.emptyText();
        String title = this.opponent.name;
        this.recordNames.insertElementAt(name, 0);
        this.recordTitles.insertElementAt(title, 0);
        int[] timeEntry = new int[1];
        timeEntry[0] = time;
        this.recordTimes.insertElementAt(timeEntry, 0);
        int[] shotsEntry = new int[1];
        shotsEntry[0] = shots;
        this.recordShots.insertElementAt(shotsEntry, 0);
        int[] killsEntry = new int[1];
        killsEntry[0] = kills;
        this.recordKills.insertElementAt(killsEntry, 0);

        // drop older records of the same name
        int size = this.recordNames.size();
        for(int index = 1; index < size; ++index) {
           String existing;
           if ((existing = (String)this.recordNames.elementAt(index)).compareTo(name) == 0) {
              this.recordNames.removeElementAt(index);
              this.recordTitles.removeElementAt(index);
              this.recordTimes.removeElementAt(index);
              this.recordShots.removeElementAt(index);
              this.recordKills.removeElementAt(index);
              --index;
              --size;
           }
        }

    }

    public final GraphicalFont loadFont(byte index) {
       if(this.fonts[index] != null) {
          return this.fonts[index];
       } else {
          switch(index) {
          case 0:
             this.fonts[index] = new GraphicalFont("/p_font.png", "/p_font.dat");
             break;
          case 1:
             this.fonts[index] = new GraphicalFont("/p_font.png", "/p_font.dat", 14542087);
             break;
          case 2:
             this.fonts[index] = new GraphicalFont("/p_font.png", "/p_font.dat", 16777215);
             break;
          case 3:
             this.fonts[index] = new GraphicalFont("/p_font.png", "/p_font.dat", 9967646);
             break;
          case 4:
             this.fonts[index] = new GraphicalFont("/p_font.png", "/p_font.dat", 8421504);
             break;
          case 5:
             this.fonts[index] = new GraphicalFont("/c_font.png", "/c_font.dat", 0);
             break;
          case 6:
             this.fonts[index] = new GraphicalFont("/c_font.png", "/c_font.dat", 9967646);
             break;
          case 7:
             this.fonts[index] = new GraphicalFont("/c_font.png", "/c_font.dat", 8421504);
             break;
          case 8:
             this.fonts[index] = new GraphicalFont("/c_font.png", "/c_font.dat", 14542087);
             break;
          case 9:
             this.fonts[index] = new GraphicalFont("/c_font.png", "/c_font.dat", 16777215);
             break;
          case 10:
             this.fonts[index] = new GraphicalFont("/t_font.png", "/t_font.dat", 16777215);
             break;
          case 11:
             this.fonts[index] = new GraphicalFont("/t_font.png", "/t_font.dat", 14542087);
             break;
          case 12:
             this.fonts[index] = new GraphicalFont("/bold_font.png", "/bold_font.dat", 16777215);
             break;
          case 13:
             this.fonts[index] = new GraphicalFont("/bold_font.png", "/bold_font.dat", 0);
          }

          return this.fonts[index];
       }
    }

    public final void clearFontsCache() {
       for(int index = 1; index <= 13; ++index) {
          this.fonts[index] = null;
       }

    }

    public final void reset() {
       this.player = null;
       this.playerController = null;
       this.player = new Player(this);
       this.player.name = GameTexts.strangerLabel;
       this.playerController = new Widget(this, this.player);
       this.activePlayer = this.player;
       this.activeController = this.playerController;

       for(int card = 0; card < 8; ++card) {
          this.hitCount[card] = 1;
          this.missCount[card] = 1;
       }

       this.shuffleCards();

       for(int index = 0; index < 10; ++index) {
          this.unlocks[index] = 0;
       }

       this.playerPlace = 99999;
       this.savedScore = 0;
       this.rank = 5;
    }

    private void startIntroScreen() {
       this.setScreen(18);
       this.started = true;
    }

    public final void release() {
       this.platform = null;
       this.player = null;
       this.playerController = null;
       this.activePlayer = null;
       this.activeController = null;
       this.opponent = null;
       this.opponentController = null;
       random = null;
       this.sound.reset();
       this.sound = null;
       this.sprites.releaseAll();
       this.sprites = null;
       this.clearFontsCache();
       this.fonts = null;
       this.messageQueue = null;
       this.cardOrder[0] = null;
       this.cardOrder[1] = null;
       this.cardOrder[2] = null;
       this.cardOrder[3] = null;
       this.cardOrder = null;
    }

    public final Player otherPlayer(Player someone) {
        return someone == this.activePlayer?this.opponent:this.activePlayer;
     }

    public final void resolveShot(Player shooter, Vector2d hitPoint) {
       int trackStats = 0;
       Player target;
       if(shooter == this.activePlayer) {
          target = this.opponent;
          if(this.player == this.activePlayer && target != null) {
             trackStats = 1;
          }
       } else {
          target = this.activePlayer;
       }

       int result;
       if((result = shooter.shotPower) == 0) {
          this.playEffect("/snd/Ricochet01.mid");
          if (shooter == this.activePlayer && shooter.phase == 2) {
             ((Config)this.screen).startAnimation(5);
          }
          if(trackStats == 1) {
             this.player.missCount++;
          }
       } else {
          if(target != null) {
             target.takeHit(result);
          }

          if(trackStats == 1 && target != null) {
             if(this.player.ammo == 5) {
                if(target.health <= 0) {
                   this.player.headHits++;
                } else {
                   this.player.bodyHits++;
                }
             } else {
                Vector2d position = this.player.position;
                Vector2d screenPoint;
                (screenPoint = new Vector2d()).x = 147 + (12 * position.getX()) / 100;
                screenPoint.y = 109 + (12 * position.getY()) / 100;
                if(screenPoint.y >= 122) {
                   ++this.player.limbHits;
                } else if(screenPoint.y <= 96) {
                   ++this.player.headHits;
                } else {
                   this.player.bodyHits++;
                }
             }
          }

          if(target != null && target.health > 0) {
             if(target == this.activePlayer) {
                this.playEffect("/snd/Gunshot01.mid");
             } else {
                this.playEffect("/snd/Gunshot01.mid");
             }
             Vector2d aim;
             if ((aim = shooter.position).length() < MathUtil.scale(25) || aim.y >= 0) {
                target.startHitFlash((byte)1);
             } else if (aim.x > 0) {
                target.startHitFlash((byte)2);
             } else {
                target.startHitFlash((byte)3);
             }
             target.resetSway();
             if(target == this.activePlayer) {
                ((Config)this.screen).startAnimation(3);
             }
          } else if(target == null) {
             if (this.state == 4) {
                this.playEffect("/snd/Gunshot01.mid");
             } else {
                this.playEffect("/snd/Gunshot01.mid");
             }
          } else if(target != null) {
             if(target == this.activePlayer) {
                this.playEffect("/snd/Gunshot01.mid");
             } else {
                this.playEffect("/snd/Gunshot01.mid");
             }
             if (target == this.opponent) {
                ((Config)this.screen).startAnimation(2);
             } else {
                ((Config)this.screen).startAnimation(4);
             }
          }
          if (shooter == this.activePlayer) {
             ((Config)this.screen).markHit(hitPoint);
          }
       }

       if(shooter.ammo == 0 && target != null && target.health > 0) {
          target.setPhase((byte)5);
       }

    }

    public final void forwardKeyPressed(int keyCode) {
        this.screen.keyPressed(keyCode);
    }

    public final void forwardKeyReleased(int keyCode) {
        this.screen.handleKey(keyCode);
    }

    public final void drawFrame(Painter g, int x, int y, int right, int bottom) {
       int width = right - x;
       int height = bottom - y;
       int left = x;
       int top = y;
       g.setColor(6180922);
       g.fillRect(left, top, width, height);
       g.setColor(10784883);
       g.drawRect(left, top, width, height);
       left++;
       top++;
       width -= 2;
       height -= 2;
       g.setColor(9271643);
       g.drawRect(left, top, width, height);
       left++;
       top++;
       width -= 2;
       height -= 2;
       g.drawRect(left, top, width, height);
       left++;
       top++;
       width -= 2;
       height -= 2;
       g.setColor(10784883);
       g.drawRect(left, top, width, height);
       this.sprites.drawSprite(g, 83, x + 1, y + 1);
       this.sprites.drawSpriteAnchored(g, 84, right - 1, y + 1, 24);
       this.sprites.drawSpriteAnchored(g, 81, x + 1, bottom - 1, 36);
       this.sprites.drawSpriteAnchored(g, 82, right - 1, bottom - 1, 40);
     }

     public static void drawButton(Painter g, int x1, int y1, int x2, int y2) {
       boolean vertical = x1 == x2;
       g.setColor(10784883);
       g.drawLine(x1, y1, x2, y2);
       if(vertical) {
          g.drawLine(x1 + 3, y1, x1 + 3, y2);
          g.setColor(9271643);
          g.drawLine(x1 + 1, y1, x1 + 1, y2);
          g.drawLine(x1 + 2, y1, x1 + 2, y2);
       } else {
          g.drawLine(x1, y1 + 3, x2, y1 + 3);
          g.setColor(9271643);
          g.drawLine(x1, y1 + 1, x2, y1 + 1);
          g.drawLine(x1, y1 + 2, x2, y1 + 2);
       }

    }

    public final void render(Painter g) {
       if(this.frameCount < 3) {
          System.out.println((new StringBuffer()).append("-----ScreenSize: ").append(g.width).append("x").append(g.height).toString());
          g.setColor(0);
          g.fillRect(0, 0, g.width, g.height);
          ++this.frameCount;
       } else {
          try {
             if(this.screen != null) {
                this.screen.paint(g);
             }
          } catch (Throwable error) {
             System.out.println("Uncaught exception in World::Render");
             error.printStackTrace();
          }

       }
    }

    public final void drawScenery(Painter g, int x, int y) {
       g.setColor(13101052);
       g.fillRect(0, 0, g.width, 110);
       this.sprites.drawSpriteAnchored(g, 429, 0, 0, 24);
       this.sprites.drawSprite(g, 34, this.positions[0], y);
       this.sprites.drawSprite(g, 35, this.positions[1], y - 20);
       this.sprites.drawSprite(g, 36, this.positions[2], y - 40);
       this.sprites.drawSprite(g, 434, x, y);
       this.sprites.drawSprite(g, 435, x, y);
     }

    public final void switchScreen(int id, int cursor) {
       this.setScreen(id);
       this.screen.setCursor(cursor);
     }

    public final void setScreen(int id) {
       if(this.screen != null) {
          this.screen.release();
          this.screen = null;
          this.sprites.releaseAllImages();
          this.previousScreenId = this.screenId;
       }

       switch(id) {
       case 0:
          this.screen = new OptionsScreen(this);
          break;
       case 1:
          this.screen = new StorySceneScreen(this);
          break;
       case 2:
          this.screen = new Config(this);
          break;
       case 3:
          this.screen = new SaloonScreen(this);
          break;
       case 4:
          this.screen = new BattleScreen(this);
          break;
       case 5:
          this.screen = new ShopScreen(this);
          break;
       case 6:
          this.screen = new GameScreen(this);
          break;
       case 7:
          this.screen = new ConfirmScreen(this);
          break;
       case 8:
          this.screen = new SettingsScreen(this);
          break;
       case 9:
          this.screen = new SelectScreen(this);
          break;
       case 10:
          this.screen = new ListScreen(this);
          break;
       case 11:
          this.screen = new TourneyScreen(this);
          break;
       case 12:
          this.screen = new PhoneEntryScreen(this);
          break;
       case 13:
          this.screen = new ChallengeResultScreen(this);
          break;
       case 14:
          this.screen = new NameEntryScreen(this);
          break;
       case 15:
          this.screen = new WantedPosterScreen(this);
          break;
       case 16:
          this.screen = new ResultScreen(this);
          break;
       case 17:
          this.screen = new NetworkUpdateScreen(this);
          break;
       case 18:
          this.screen = new SplashScreen(this);
       }

       this.screenId = id;
    }

    public final void update(long elapsed) {
       if(this.frameCount < 3) {
          return;
       }

       if(!this.started) {
          this.startIntroScreen();
       }

       this.tickMessages(elapsed);

       try {
          if(this.screen != null) {
             this.screen.updateTimers(elapsed);
          }
       } catch (Throwable error) {
          System.out.println("Uncaught exception in World::Update");
          error.printStackTrace();
       }

    }

    public final void advanceClock(long elapsed) {
       for(int layer = 0; layer < 3; ++layer) {
          this.accumulators[layer] = (int)(this.accumulators[layer] + elapsed);
          while(this.accumulators[layer] >= this.periods[layer]) {
             this.accumulators[layer] -= this.periods[layer];
             ++this.positions[layer];
             // wrap back to the left edge
             if(this.positions[layer] >= 176) {
                this.positions[layer] = -176;
             }
          }
       }

       if(this.positions[0] > 27 && this.positions[0] < 96 || this.positions[2] > 94 && this.positions[2] < 140) {
          if(this.tension > 0) {
             this.tension = (int)(this.tension - elapsed);
             if(this.tension < 0) {
                this.tension = 0;
             }
          }

       } else {
          if(this.tension < this.limit) {
             this.tension = (int)(this.tension + elapsed);
             if(this.tension > this.limit) {
                this.tension = this.limit;
             }
          }

       }
    }

    public static int randomUpTo(int max) {
       return random.nextInt() % (max + 1);
     }

    public final void shuffleCards() {
       this.roundIndex = 0;
       this.cardIndex = 0;
       boolean[] used = new boolean[]{false, false, false, false, false, false, false, false};
       this.cardOrder[0][0] = -1;

       for(int slot = 1; slot < 8; ++slot) {
          byte card;
          while(used[card = (byte)randomUpTo(7)]) {
             ;
          }

          this.cardOrder[0][slot] = card;
          used[card] = true;
       }

       this.state = 0;
    }

    public final void startSpecialDuel() {
       this.state = 4;
       this.player.beginRound();
       this.activePlayer = this.player;
       this.activeController = this.playerController;
       this.opponent = null;
       this.opponentController = null;
       this.setScreen(2);
    }

    public final void startTrickDuel() {
       this.state = 5;
       this.player.beginRound();
       this.activePlayer = this.player;
       this.activeController = this.playerController;
       this.opponent = null;
       this.opponentController = null;
       this.setScreen(2);
    }

    public final void startBonusDuel() {
       this.state = 6;
       this.player.beginRound();
       this.activePlayer = this.player;
       this.activeController = this.playerController;
       this.opponent = null;
       this.opponentController = null;
       this.setScreen(2);
    }

    public final void setupDuel() {
       this.opponent = new Player(this);
       byte card;
       if((card = this.cardOrder[this.roundIndex][this.cardIndex * 2]) == -1) {
          this.state = 0;
          this.player.beginRound();
          this.activePlayer = this.player;
          this.activeController = this.playerController;
       } else {
          this.activePlayer = new Player(this);
          this.activePlayer.setHat(CharacterData.opponentLoadouts[card][1]);
          this.activePlayer.setShirt(CharacterData.opponentLoadouts[card][2]);
          this.activePlayer.setPants(CharacterData.opponentLoadouts[card][3]);
          this.activePlayer.setBoots(CharacterData.opponentLoadouts[card][4]);
          this.activePlayer.setCoat(CharacterData.opponentLoadouts[card][5]);
          this.activePlayer.setGun(CharacterData.opponentLoadouts[card][6]);
          this.activePlayer.name = CharacterData.opponentNames[card];
          if(card == 4) {
             this.activePlayer.coatValue = 12;
             this.activePlayer.pantsValue = 11;
             this.activePlayer.bootsValue = 12;
          } else if(card == 1) {
             this.activePlayer.shirtValue = 11;
             this.activePlayer.pantsValue = 2;
          } else if(card == 5) {
             this.activePlayer.coatValue = 5;
             this.activePlayer.hatValue = 11;
          } else if(card == 7) {
             this.activePlayer.pantsValue = 10;
             this.activePlayer.bootsValue = 12;
          } else if(card == 6) {
             this.activePlayer.hatValue = 16;
          }

          this.activePlayer.updateStats();
          this.activePlayer.setStyle(CharacterData.opponentLoadouts[card][0]);
          this.activePlayer.beginRound();
          this.activeController = new RaidScheduler(this, this.activePlayer, 2);
          this.state = 1;
       }

       card = this.cardOrder[this.roundIndex][this.cardIndex * 2 + 1];
       this.opponent.setHat(CharacterData.opponentLoadouts[card][1]);
       this.opponent.setShirt(CharacterData.opponentLoadouts[card][2]);
       this.opponent.setPants(CharacterData.opponentLoadouts[card][3]);
       this.opponent.setBoots(CharacterData.opponentLoadouts[card][4]);
       this.opponent.setCoat(CharacterData.opponentLoadouts[card][5]);
       this.opponent.setGun(CharacterData.opponentLoadouts[card][6]);
       this.opponent.name = CharacterData.opponentNames[card];
       if(card == 4) {
          this.opponent.coatValue = 12;
          this.opponent.pantsValue = 11;
          this.opponent.bootsValue = 12;
       } else if(card == 1) {
          this.opponent.shirtValue = 11;
          this.opponent.pantsValue = 2;
       } else if(card == 5) {
          this.opponent.coatValue = 5;
          this.opponent.hatValue = 11;
       } else if(card == 7) {
          this.opponent.pantsValue = 10;
          this.opponent.bootsValue = 12;
       } else if(card == 6) {
          this.opponent.hatValue = 16;
       }

       this.opponent.updateStats();
       this.opponent.setStyle(CharacterData.opponentLoadouts[card][0]);
       this.opponent.beginRound();
       int level = 2;
       if(this.state == 0) {
          if(this.player.style == 0) {
             level = 0;
          } else if(this.player.totalStrength() < 250) {
             level = 1;
          }
       }

       this.opponentController = new RaidScheduler(this, this.opponent, level);
       this.setScreen(1);
    }

    public final void setupSingleDuel(byte card) {
       this.state = 3;
       this.player.beginRound();
       this.activePlayer = this.player;
       this.activeController = this.playerController;
       this.opponent = new Player(this);
       this.opponent.setHat(CharacterData.opponentLoadouts[card][1]);
       this.opponent.setShirt(CharacterData.opponentLoadouts[card][2]);
       this.opponent.setPants(CharacterData.opponentLoadouts[card][3]);
       this.opponent.setBoots(CharacterData.opponentLoadouts[card][4]);
       this.opponent.setCoat(CharacterData.opponentLoadouts[card][5]);
       if(card == 4) {
          this.opponent.coatValue = 12;
          this.opponent.pantsValue = 11;
          this.opponent.bootsValue = 12;
       } else if(card == 1) {
          this.opponent.shirtValue = 11;
          this.opponent.pantsValue = 2;
       } else if(card == 5) {
          this.opponent.coatValue = 5;
          this.opponent.hatValue = 11;
       } else if(card == 7) {
          this.opponent.pantsValue = 10;
          this.opponent.bootsValue = 12;
       } else if(card == 6) {
          this.opponent.hatValue = 16;
       }

       this.opponent.setGun(CharacterData.opponentLoadouts[card][6]);
       this.opponent.name = CharacterData.opponentNames[card];
       this.opponent.updateStats();
       this.opponent.setStyle(CharacterData.opponentLoadouts[card][0]);
       this.opponent.beginRound();
       int level = 2;
       if(this.player.style == 0) {
          level = 0;
       } else if(this.player.totalStrength() < 250) {
          level = 1;
       }

       this.opponentController = new RaidScheduler(this, this.opponent, level);
       this.lastSetup = card;
    }

    public final void startRandomDuel() {
       this.state = 1;
       this.resolveTurn(randomUpTo(100) > 50);
    }

    public final void resolveTurn(boolean firstWins) {
       if(this.state != 1 && this.state != 0) {
          if(this.state == 3) {
             if(firstWins) {
                this.recordMiss(this.lastSetup);
             } else {
                this.recordHit(this.lastSetup);
             }
          }
       } else {
          if(firstWins) {
             this.cardOrder[this.roundIndex + 1][this.cardIndex] = this.cardOrder[this.roundIndex][this.cardIndex * 2];
             this.recordHit(this.cardOrder[this.roundIndex][this.cardIndex * 2]);
             this.recordMiss(this.cardOrder[this.roundIndex][this.cardIndex * 2 + 1]);
          } else {
             this.cardOrder[this.roundIndex + 1][this.cardIndex] = this.cardOrder[this.roundIndex][this.cardIndex * 2 + 1];
             this.recordHit(this.cardOrder[this.roundIndex][this.cardIndex * 2 + 1]);
             this.recordMiss(this.cardOrder[this.roundIndex][this.cardIndex * 2]);
             if(this.state == 0) {
                this.firstRoundDone = true;
             }
          }

          ++this.cardIndex;
          byte[] matchesPerRound = new byte[]{4, 2, 1, 0};
          if(this.cardIndex >= matchesPerRound[this.roundIndex]) {
             this.cardIndex = 0;
             ++this.roundIndex;
          }
       }

       this.activePlayer = this.player;
    }

    public final void endTurn() {
       if(this.state == 1) {
          this.startRandomDuel();
       }

       this.activePlayer = this.player;
       this.opponent = null;
    }

    public final void startBluetoothLink() {
       this.bounty = 0;
       this.opponent = new Player(this);
       this.opponent.name = "BLUETOOTH";
       this.opponentController = new MessageScene(this, this.opponent);
       this.opponent.beginRound();
       this.activePlayer.beginRound();
       this.state = 0;
    }

    public final void loadSounds() {
       this.sound.preload("/snd/Theme01.mid");
       this.sound.preload("/snd/dance.mid");
       this.sound.preload("/snd/Gunshot01.mid");
       this.sound.preload("/snd/Ricochet01.mid");
       this.sound.preload("/snd/Spurs01.mid");
       this.sound.preload("/snd/Whiskey01.mid");
       this.sound.setVolume(25);
    }

    public final void playSound(String path) {
       if(this.soundEnabled) {
          this.sound.play(path);
       }

    }

    public final void playEffect(String path) {
       if(this.soundEnabled) {
          this.sound.play(path);
       }

    }

    public final void stopSounds() {
       this.sound.stopCurrent();
    }

    private void tickMessages(long elapsed) {
       if(this.messageDelay > 0 || this.messageQueue.size() > 0) {
          this.messageDelay = (int)(this.messageDelay - elapsed);
          if(this.messageDelay <= 0) {
             if(this.messageQueue.size() > 0) {
                this.messageQueue.elementAt(0);
                this.playEffect((String)this.messageQueue.elementAt(0));
                this.messageQueue.removeElementAt(0);
                this.messageDelay = 500;
             } else {
                this.messageDelay = 0;
             }
          }
       }
    }

    public final GraphicalFont getFont(byte index) {
       return this.fonts[index];
     }

    public final byte[] getCardRow(int row) {
       return this.cardOrder[row];
    }

    public final int currentCardA() {
       return this.cardOrder[this.roundIndex][this.cardIndex * 2];
     }

    public final int currentCardB() {
       return this.cardOrder[this.roundIndex][this.cardIndex * 2 + 1];
     }

    public final int previousCard() {
       if(this.cardIndex != 0) {
          return this.cardOrder[this.roundIndex + 1][this.cardIndex - 1];
       } else if(this.roundIndex == 1) {
          return this.cardOrder[1][3];
       } else {
          return this.roundIndex == 2?this.cardOrder[2][1]:this.cardOrder[3][0];
       }
    }

    private void recordHit(byte card) {
       if(card == -1) {
          return;
       }

       ++this.hitCount[card];
    }

    private void recordMiss(byte card) {
       if(card == -1) {
          return;
       }

       ++this.missCount[card];
    }

    public final void encodeSave() {
       byte[] data = new byte[Defaults.getDefaultSize()];
       Player current = this.activePlayer;
       data[0] = 6;
       data[1] = current.bootsId;
       data[2] = current.coatId;
       data[3] = current.hatId;
       data[4] = current.pantsId;
       data[5] = current.shirtId;
       data[6] = current.gunId;
       data[7] = current.gunPart;
       data[8] = (byte)current.drawUpgrades;
       data[9] = (byte)current.aimUpgrades;
       data[10] = current.style;
       String name = current.name;
       StringBuffer buffer;
       (buffer = new StringBuffer()).append(name);
       short pos = 12;
       data[11] = (byte)name.length();

       for(short index = 0; index < name.length(); ++index) {
          data[pos++] = (byte)buffer.charAt(index);
       }

       data[pos++] = current.bootsValue;
       data[pos++] = current.coatValue;
       data[pos++] = current.hatValue;
       data[pos++] = current.pantsValue;
       data[pos++] = current.shirtValue;
       data[pos++] = (byte)this.rank;
       byte[] timeBytes = intToBytes(this.playerPlace);
       data[pos++] = timeBytes[0];
       data[pos++] = timeBytes[1];
       data[pos++] = timeBytes[2];
       data[pos++] = timeBytes[3];
       byte[] scoreBytes = intToBytes(this.savedScore);
       data[pos++] = scoreBytes[0];
       data[pos++] = scoreBytes[1];
       data[pos++] = scoreBytes[2];
       data[pos] = scoreBytes[3];
    }

    public final boolean saveGame() {
       DataWriter writer = new DataWriter();
       writer.writeBoolean(this.effectsEnabled);
       writer.writeBoolean(this.soundEnabled);
       writer.writeBoolean(this.musicEnabled);
       writer.writeBoolean(this.bettingEnabled);
       writer.writeString(this.activePlayer.name);
       writer.writeByte(this.activePlayer.hatId);
       writer.writeByte(this.activePlayer.shirtId);
       writer.writeByte(this.activePlayer.pantsId);
       writer.writeByte(this.activePlayer.bootsId);
       writer.writeByte(this.activePlayer.coatId);
       writer.writeByte(this.activePlayer.gunId);
       writer.writeInt(this.activePlayer.money);
       writer.writeInt(this.activePlayer.spent);
       writer.writeInt(this.activePlayer.whiskeySpent);
       writer.writeInt(this.activePlayer.gunPart);

       for(int row = 0; row < 3; ++row) {
          for(int col = 0; col < 8; ++col) {
             writer.writeByte(this.cardOrder[row][col]);
          }
       }

       writer.writeByte(this.roundIndex);
       writer.writeByte(this.cardIndex);

       for(int card = 0; card < 8; ++card) {
          writer.writeByte(this.hitCount[card]);
          writer.writeByte(this.missCount[card]);
       }

       writer.writeByte(this.activePlayer.bootsValue);
       writer.writeByte(this.activePlayer.coatValue);
       writer.writeByte(this.activePlayer.hatValue);
       writer.writeByte(this.activePlayer.pantsValue);
       writer.writeByte(this.activePlayer.shirtValue);
       writer.writeInt(this.player.bonusWins);
       writer.writeInt(this.player.wins);
       writer.writeInt(this.player.deaths);
       writer.writeInt(this.player.headHits);
       writer.writeInt(this.player.bodyHits);
       writer.writeInt(this.player.limbHits);
       writer.writeInt(this.player.missCount);
       writer.writeInt(this.player.lastOutcome);
       writer.writeInt(this.player.lastState);
       writer.writeInt(this.player.bonus);
       writer.writeInt(this.player.baseStrength);
       writer.writeInt(this.player.bonusStrength);

       for(short index = 0; index < 10; ++index) {
          writer.writeByte(this.unlocks[index]);
       }

       writer.writeInt(this.player.tipsShown);
       writer.writeString(this.playerId);
       writer.writeInt(this.rank);
       writer.writeInt(this.playerPlace);
       writer.writeInt(this.recordNames.size());

       for(short index = 0; index < this.recordNames.size(); ++index) {
          writer.writeString((String)this.recordNames.elementAt(index));
          writer.writeString((String)this.recordTitles.elementAt(index));
          writer.writeInt(((int[])this.recordKills.elementAt(index))[0]);
          writer.writeInt(((int[])this.recordShots.elementAt(index))[0]);
          writer.writeInt(((int[])this.recordTimes.elementAt(index))[0]);
       }

       for(short slot = 0; slot < 10; ++slot) {
          writer.writeString(this.highScoreIds[slot]);
          writer.writeString(this.highScoreLabels[slot]);
          writer.writeInt(this.highScores[slot]);
          writer.writeInt(this.rankIds[slot]);
          writer.writeInt(this.rankScores[slot]);
       }

       writer.writeInt(this.rankedCount);

       new RecordStorage();
       boolean saved = RecordStorage.saveRecord("gunslinger.dat", writer);
       return saved;
    }

    private boolean loadGame() {
       RecordStorage storage = new RecordStorage();
       if(!RecordStorage.exists("gunslinger.dat") && !this.saveGame() && !RecordStorage.exists("gunslinger.dat")) {
          return false;
       }

       DataReader reader;
       if((reader = storage.loadRecord("gunslinger.dat")) == null) {
          return false;
       }

       try {
          this.effectsEnabled = reader.readBoolean();
          this.soundEnabled = reader.readBoolean();
          this.musicEnabled = reader.readBoolean();
          this.bettingEnabled = reader.readBoolean();
          this.activePlayer.name = reader.readString();
          this.activePlayer.setHat(reader.readByte());
          this.activePlayer.setShirt(reader.readByte());
          this.activePlayer.setPants(reader.readByte());
          this.activePlayer.setBoots(reader.readByte());
          this.activePlayer.setCoat(reader.readByte());
          this.activePlayer.setGun(reader.readByte());
          this.activePlayer.money = reader.readInt();
          this.activePlayer.setSpent(reader.readInt());
          this.activePlayer.whiskeySpent = reader.readInt();
          this.activePlayer.gunPart = (byte)reader.readInt();

          for(int row = 0; row < 3; ++row) {
             for(int col = 0; col < 8; ++col) {
                this.cardOrder[row][col] = reader.readByte();
             }
          }

          // equal first entries mean no bracket was stored: use the default order
          if(this.cardOrder[0][0] == this.cardOrder[0][1]) {
             this.cardOrder[0][0] = -1;
             this.cardOrder[0][1] = 0;
             this.cardOrder[0][2] = 1;
             this.cardOrder[0][3] = 2;
             this.cardOrder[0][4] = 3;
             this.cardOrder[0][5] = 4;
             this.cardOrder[0][6] = 5;
             this.cardOrder[0][7] = 6;
             this.roundIndex = 0;
             this.cardIndex = 0;
             return true;
          }

          this.roundIndex = reader.readByte();
          this.cardIndex = reader.readByte();

          for(int card = 0; card < 8; ++card) {
             this.hitCount[card] = reader.readByte();
             this.missCount[card] = reader.readByte();
          }

          this.activePlayer.bootsValue = reader.readByte();
          this.activePlayer.coatValue = reader.readByte();
          this.activePlayer.hatValue = reader.readByte();
          this.activePlayer.pantsValue = reader.readByte();
          this.activePlayer.shirtValue = reader.readByte();
          this.player.bonusWins = reader.readInt();
          this.player.wins = reader.readInt();
          this.player.deaths = reader.readInt();
          this.player.headHits = reader.readInt();
          this.player.bodyHits = reader.readInt();
          this.player.limbHits = reader.readInt();
          this.player.missCount = reader.readInt();
          this.player.lastOutcome = reader.readInt();
          this.player.lastState = reader.readInt();
          this.player.bonus = reader.readInt();
          this.player.baseStrength = reader.readInt();
          this.player.bonusStrength = reader.readInt();

          for(short index = 0; index < 10; ++index) {
             this.unlocks[index] = reader.readByte();
          }

          this.player.tipsShown = reader.readInt();
          this.playerId = reader.readString();
          this.rank = reader.readInt();
          this.playerPlace = reader.readInt();
          int recordCount = reader.readInt();
          this.recordNames.removeAllElements();
          this.recordTitles.removeAllElements();
          this.recordTimes.removeAllElements();

          for(short index = 0; index < recordCount; ++index) {
             this.recordNames.addElement(reader.readString());
             this.recordTitles.addElement(reader.readString());
             this.recordKills.addElement(new int[] {reader.readInt()});
             this.recordShots.addElement(new int[] {reader.readInt()});
             this.recordTimes.addElement(new int[] {reader.readInt()});
          }

          for(short slot = 0; slot < 10; ++slot) {
             this.highScoreIds[slot] = reader.readString();
             this.highScoreLabels[slot] = reader.readString();
             this.highScores[slot] = reader.readInt();
             this.rankIds[slot] = reader.readInt();
             this.rankScores[slot] = reader.readInt();
          }

          this.rankedCount = reader.readInt();
          this.player.updateStats();
          return true;
       } catch (Exception error) {
       }

       return false;
    }

    public static boolean isTrialMode() {
        return false;
     }

     public final void countPlayerWin() {
        ++this.playerWins;
     }

     public final void countOpponentWin() {
        ++this.opponentWins;
     }

     public final void resetCounts() {
        this.playerWins = 0;
        this.opponentWins = 0;
     }

     public final byte[] rankCardsByAccuracy() {
        byte[] order = new byte[8];
        int[] accuracy = new int[8];

        for(byte card = 0; card < 8; ++card) {
           accuracy[card] = (this.hitCount[card] == 0 && this.missCount[card] == 0)?0:(100 * MathUtil.scale(this.hitCount[card])) / (this.hitCount[card] + this.missCount[card]);
        }

        int[] sorted = new int[8];

        // insertion sort, highest accuracy first
        for(byte card = 0; card < 8; ++card) {
           int value = accuracy[card];
           int slot = 0;

           while(slot < 8) {
              if(sorted[slot] > value) {
                 ++slot;
                 continue;
              }

              for(int shift = card; shift > slot; --shift) {
                 sorted[shift] = sorted[shift - 1];
                 order[shift] = order[shift - 1];
              }

              sorted[slot] = value;
              order[slot] = card;
              break;
           }
        }

        return order;
     }

    public static void setHitZone(byte zone) {
       hitZone = zone;
     }

    public static byte getHitZone() {
        return hitZone;
     }

     public final boolean hasFlag(int flag) {
        return (this.player.tipsShown & 1 << flag) != 0;
     }

     public final byte getUnlock(int index) {
        return this.unlocks[index];
     }

     public final void unlockAchievement(int index) {
        if(this.unlocks[index] <= 1) {
           ++this.unlocks[index];
        }

        if(this.unlocks[GameTexts.rivalStyles[index]] <= 1) {
           ++this.unlocks[GameTexts.rivalStyles[index]];
        }

     }

     public final void setFlag(int flag) {
        this.player.tipsShown |= 1 << flag;
     }

     public final void pause() {
        this.sound.stopCurrent();

        if(this.screenId == 2 && Config.phase == 0) {
           this.resumePending = true;
        }
     }

     public final void resume() {
        this.sound.resumeLoop();

        this.resumePending = false;
     }

     // phone keypad text entry: repeated presses of a digit key cycle its letters
     public static String applyMultiTap(String text, int tapKey, int maxLength) {
        StringBuffer buffer = new StringBuffer();
        buffer.setLength(0);
        buffer.append(text);
        int last;
        if((last = buffer.length() - 1) < 0) {
           buffer.append(' ');
           last = 0;
        }

        switch(tapKey) {
        case -4:
           if(last < maxLength - 1 && last >= 0) {
              buffer.append(' ');
           }
           break;
        case -3:
        case -1:
            if(last < 0) {
               break;
            }

           if(last == 0) {
              buffer.setCharAt(0, ' ');
           } else {
              buffer.deleteCharAt(last);
           }
           break;
        default:
           break;
        }

        boolean full = false;
        full = last >= maxLength - 1;
        switch(tapKey) {
        case 48:
           if(!full && buffer.charAt(last) != 48) {
              if(buffer.charAt(last) == 32) {
                 buffer.setCharAt(last, '0');
              } else {
                 buffer.append('0');
              }
           }
           break;
        case 49:
           if(!full && buffer.charAt(last) != 49) {
              if(buffer.charAt(last) == 32) {
                 buffer.setCharAt(last, '1');
              } else {
                 buffer.append('1');
              }
           }
           break;
        case 50:
           if(buffer.charAt(last) < 65 || buffer.charAt(last) > 67) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 50) {
                 if(!full) {
                    buffer.append('A');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 65) {
                 buffer.setCharAt(last, 'A');
              } else if(buffer.charAt(last) > 67) {
                 buffer.setCharAt(last, '2');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 65) {
              buffer.setCharAt(last, 'A');
           } else if(buffer.charAt(last) > 67) {
              buffer.setCharAt(last, '2');
           }
           break;
        case 51:
           if(buffer.charAt(last) < 68 || buffer.charAt(last) > 70) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 51) {
                 if(!full) {
                    buffer.append('D');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 68) {
                 buffer.setCharAt(last, 'D');
              } else if(buffer.charAt(last) > 70) {
                 buffer.setCharAt(last, '3');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 68) {
              buffer.setCharAt(last, 'D');
           } else if(buffer.charAt(last) > 70) {
              buffer.setCharAt(last, '3');
           }
           break;
        case 52:
           if(buffer.charAt(last) < 71 || buffer.charAt(last) > 73) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 52) {
                 if(!full) {
                    buffer.append('G');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 71) {
                 buffer.setCharAt(last, 'G');
              } else if(buffer.charAt(last) > 73) {
                 buffer.setCharAt(last, '4');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 71) {
              buffer.setCharAt(last, 'G');
           } else if(buffer.charAt(last) > 73) {
              buffer.setCharAt(last, '4');
           }
           break;
        case 53:
           if(buffer.charAt(last) < 74 || buffer.charAt(last) > 76) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 53) {
                 if(!full) {
                    buffer.append('J');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 74) {
                 buffer.setCharAt(last, 'J');
              } else if(buffer.charAt(last) > 76) {
                 buffer.setCharAt(last, '5');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 74) {
              buffer.setCharAt(last, 'J');
           } else if(buffer.charAt(last) > 76) {
              buffer.setCharAt(last, '5');
           }
           break;
        case 54:
           if(buffer.charAt(last) < 77 || buffer.charAt(last) > 79) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 54) {
                 if(!full) {
                    buffer.append('M');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 77) {
                 buffer.setCharAt(last, 'M');
              } else if(buffer.charAt(last) > 79) {
                 buffer.setCharAt(last, '6');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 77) {
              buffer.setCharAt(last, 'M');
           } else if(buffer.charAt(last) > 79) {
              buffer.setCharAt(last, '6');
           }
           break;
        case 55:
           if(buffer.charAt(last) < 80 || buffer.charAt(last) > 83) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 55) {
                 if(!full) {
                    buffer.append('P');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 80) {
                 buffer.setCharAt(last, 'P');
              } else if(buffer.charAt(last) > 83) {
                 buffer.setCharAt(last, '7');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 80) {
              buffer.setCharAt(last, 'P');
           } else if(buffer.charAt(last) > 83) {
              buffer.setCharAt(last, '7');
           }
           break;
        case 56:
           if(buffer.charAt(last) < 84 || buffer.charAt(last) > 86) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 56) {
                 if(!full) {
                    buffer.append('T');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 84) {
                 buffer.setCharAt(last, 'T');
              } else if(buffer.charAt(last) > 86) {
                 buffer.setCharAt(last, '8');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 84) {
              buffer.setCharAt(last, 'T');
           } else if(buffer.charAt(last) > 86) {
              buffer.setCharAt(last, '8');
           }
           break;
        case 57:
           if(buffer.charAt(last) < 87 || buffer.charAt(last) > 90) {
              if(buffer.charAt(last) != 32 && buffer.charAt(last) != 57) {
                 if(!full) {
                    buffer.append('W');
                 }
                 break;
              }

              buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
              if(buffer.charAt(last) < 87) {
                 buffer.setCharAt(last, 'W');
              } else if(buffer.charAt(last) > 90) {
                 buffer.setCharAt(last, '9');
              }
              break;
           }

           buffer.setCharAt(last, (char)(buffer.charAt(last) + 1));
           if(buffer.charAt(last) < 87) {
              buffer.setCharAt(last, 'W');
           } else if(buffer.charAt(last) > 90) {
              buffer.setCharAt(last, '9');
           }
        }

        return buffer.toString();
     }

     public static byte[] intToBytes(int value) {
        byte[] bytes;
        (bytes = new byte[4])[0] = (byte)(value >> 24 & 255);
        bytes[1] = (byte)(value >> 16 & 255);
        bytes[2] = (byte)(value >> 8 & 255);
        bytes[3] = (byte)(value & 255);
        return bytes;
     }

     public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 255) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
     }
}
