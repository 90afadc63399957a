/*
 * Runs one frame of a phone game's logic on an LCDUI Canvas, dispatching on the static screenState
 * byte to a per-screen handler that reads the latched keyCode and inputMask and moves to another
 * screen by setting nextScreen and hintState before calling resetState. The gameplay screen (10)
 * runs a second state machine in gameState, plus player motion, a loop manoeuvre, map scrolling
 * driven by chainCount and calls into the entity, collision and effect updaters. The stage-clear
 * tally (screen 12) counts bonus parts up in steps of 100 and moves them into score. Every frame
 * ends by ticking counters and audio, clearing menu and input latches, flushing the repaint and
 * sleeping 1 ms.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Holds all game and menu state in fields, many of them static so that they are shared by every
 * instance; update is the per-frame entry point that reads and rewrites them.
 */
public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {

    private BaseMidlet level;
    private GameCanvas spriteLoader;
    private GameCanvas2 textRenderer;

    private SoundPlayer audioPlayer;

    private Image backBuffer;
    private Image titleImage;
    private Image logoImage;
    private Image cannonImage;
    private Image bulletImage;
    private Image boxImage;

    private int[][] hitBoxes;

    private Image bannerImage;
    private Image ballImage;
    private Image hatImage;
    private Image boatImage;
    private Image beamImage;
    private Image battleshipImage;
    private Image bossImage;
    private Image cloudImage;
    private Image islandImage;

    /**
     * Frame counter for screen 24, raised once per frame there and compared with 10 before
     * gameState may move from 1 to 2.
     */
    private static byte transitionPhase;

    private Image explosionImage;
    private Image enemyImage;
    private Image playerImage;
    private Image shadowImage;
    private Image digitsImage;
    private Image arrowImage;
    private Image smallIcon;
    private Image hudFrame;
    /**
     * Menu animation frame on screen 2, stepped from 0 to 4 on every other frame and then wrapped
     * to 0.
     */
    private byte gameMode;

    /**
     * Horizontal position of the screen 2 menu, eased toward 36 while it slides in and toward 220
     * while it slides out.
     */
    private int healthBar;

    /**
     * Main menu intro offsets, eased per frame until cameraX reaches 0 and cameraY reaches 19.
     */
    private int cameraX;
    private int cameraY;

    /**
     * Second pair of main menu intro offsets, eased until cloudX reaches 72 and cloudY reaches 0.
     */
    private int cloudX;
    private int cloudY;

    /**
     * Frame counter for the screen 2 sub-states; it is reset to 0 on every sub-state change so the
     * intro easing can count the frames that remain.
     */
    private int bombCount2;
    /**
     * Drawn from currentScore each time the scroll accumulator wraps, and fed chainCount so that
     * stage events can fire.
     */
    private MapRenderer highScoreTable;
    private byte currentLevel;
    /**
     * Player step in pixels per frame; the fly-off in gameState -2 uses twice this value.
     */
    private byte maxHealth;
    /**
     * 1 after moving left, 2 after moving right, 4 while a loop runs and 0 once the loop has
     * ended.
     */
    private byte direction;
    private int playerX;
    private int playerY;
    /**
     * Player sequence state on screen 10; values 3 and 5 climb to y 110 and start a loop, 4 and 6
     * wait for that loop to end, and 7 counts toward leaving the stage.
     */
    private byte animState2;
    private byte animTimer2;
    /**
     * Loop step: -1 rises, 0 to 2 are short holds, 3 descends, 4 and 5 are holds, and the wrap
     * back to 0 ends the loop.
     */
    private byte loopPhase;
    private byte loopTimer;
    /**
     * Height risen so far in the current loop; the descent subtracts the same steps, so the player
     * lands back on the starting y.
     */
    private int coinCount;
    /**
     * Pixels moved per rising or falling step of the loop.
     */
    private int maxBombs;
    /**
     * Frame counter for the side entries; once it passes comboMax it restarts at 0 and the entries
     * fire.
     */
    private int comboCount;
    private int comboMax;
    /**
     * Set to 1 when the bomb key starts a loop and to 2 when that loop reaches phase 3; while it
     * is above 0, updateShots runs every frame.
     */
    private byte debugDrawFlag;
    private byte invincibleFlag;
    /**
     * Vertical offset used both for the slide-in in gameState 2 and for the pan in gameState 1.
     */
    private int originY;
    private int bossHeight;
    private int cooldownTimer;
    /**
     * Two side entries, each row holding a state, an x and a y; state 0 makes the entry snap
     * beside the player and switch to state 2.
     */
    private int[][] bounds;
    /**
     * Rows scrolled in the current stage, raised each time the bombs accumulator reaches 8.
     */
    public static int currentScore;
    /**
     * Stage progress count; it pauses at 279 and 280, where the stage end or boss hand-off is
     * decided.
     */
    private static int chainCount;
    /**
     * Amount added to the bombs accumulator each frame, so it sets the scroll speed.
     */
    private int collideEnemyBullets;
    private int bombs;
    private long score;
    private static byte bombCount;
    public static byte currentStage;
    private static int clearedLevels;
    /**
     * Bombs the player has left; each bomb press uses one, and the tally pays 3000 for each bomb
     * left.
     */
    private byte animTimer;
    private int spawnCount;
    /**
     * Together with spawnCount, gives the accuracy percentage in the tally.
     */
    private int accuracyShots;
    private int accuracyPercent;
    /**
     * Minutes of play on screen 10, carried from elapsedSeconds; the tally uses it to pick the
     * time bonus.
     */
    private byte colorIndex;
    private byte elapsedSeconds;
    /**
     * boxWidth is the accuracy bonus and boxHeight is the amount of it shown so far during the
     * count-up.
     */
    private int boxWidth;
    private int boxHeight;
    /**
     * pointsFromCount is the time bonus and ballCount is the amount of it shown so far.
     */
    private int pointsFromCount;
    private int ballCount;
    /**
     * bossPhase is the bonus for bombs left and displayedBombs is the amount of it shown so far.
     */
    private int bossPhase;
    private int displayedBombs;
    /**
     * bonus is bombCount times 5000 and bombKills is the amount of it shown so far.
     */
    private int bonus;
    private int bombKills;
    private boolean initialized;
    /**
     * ammo is a flat 2500 when initialized is set, and coinTotal is the amount of it shown so far.
     */
    private int ammo;
    private int coinTotal;
    /**
     * Sum of the five tally parts; it is drained into score 100 at a time.
     */
    private int bonusTotal;
    /**
     * Wall clock in whole seconds as of the previous frame; the clock on screen 10 ticks when this
     * value changes.
     */
    private long bestTime;
    /**
     * Running time in milliseconds, advanced by each frame's measured delta.
     */
    private long elapsedTime;
    private long elapsedDelta;
    private int bonusTickCounter;
    private int hitFlash;
    private int charIndex;
    /**
     * Three colour channels: the target from teamColors, the current faded value, and the
     * per-frame step of the fade.
     */
    private byte[] scoreData;
    private byte[] currentScoreData;
    private byte[] scoreDataStep;
    private boolean bonusUnlocked;
    private boolean bossActive2;
    private byte phase;
    /**
     * Target values and animated values for screen 26, which counts the entries up from index
     * phase down to 0.
     */
    private int[] bonusTable;
    private int[] currentSlots;
    private byte phaseState;
    private byte phaseTimer;
    private int altitudeCounter;
    /**
     * Localized strings, reloaded with 164 entries when the language changes.
     */
    private String[] textTable;
    private String[][] menuLabels;
    private String title;
    /**
     * Sound on or off; volumeLevel ranges from 1 to 10 and sets the master volume to ten times its
     * value.
     */
    private boolean soundEnabled;
    private byte volumeLevel;
    /**
     * When set together with attacking, the end of the frame calls GameCanvas.vibrate2 once;
     * screen 9 toggles it and sets attacking so that the device vibrates as feedback.
     */
    private boolean firstRun;
    private boolean attacking;
    public static int frameCounter2;
    private static int textColor;
    private static byte selectedIndex;
    private String playerId;

    private boolean paused;

    /**
     * Held-direction bits: 1 moves x down, 2 moves x up, 4 moves y up the screen, 8 moves y down
     * the screen, and 0x10 confirms.
     */
    private byte inputMask;
    /**
     * Key pressed this frame; handlers compare it with -6, -7 and 42 (Canvas.KEY_STAR).
     */
    private int keyCode;
    /**
     * Current screen; each exit writes its target to nextScreen and records the screen being left
     * in hintState, which other screens read to choose where Back goes.
     */
    private static byte screenState;
    private static byte gameState;
    private static byte nextScreen;
    private static byte hintState;

    private OptionMenu activeMenu;

    private static int difficulty;

    /**
     * Menu positions compared with activeMenu's selection on the main menu (screen 2) and the
     * options menu (screen 9) to choose the next screen.
     */
    private static byte bonusOptionIndex;
    private static byte keyDown;
    private static byte keyLeft;
    private static byte controlOptionIndex;

    private static byte graphicsOptionIndex;
    private static byte exitOptionIndex;

    private static byte extraOptionIndex;
    private static byte noKey;
    private static byte helpOptionIndex;
    private static byte missionOptionIndex;
    private static byte noKeyAlt3;
    private static byte backOptionIndex;
    /**
     * Menu positions on screen 8, each one mapped to its own sub-screen.
     */
    private byte extraCursor;
    private byte option6Index;
    private byte nameCursor;
    private byte mapCursor;
    private byte option9Index;
    private byte option10Index;
    private byte option11Index;
    private MessageDialog dialog;
    private ScrollList animator;
    /**
     * Row picked on screen 15: 0 is the sound toggle and 1 is the volume.
     */
    private byte cursorIndex;
    /**
     * Frames spent on screen 0; after 20 frames the language record is checked.
     */
    private int idleCounter;
    /**
     * Compared with 255 on screen 24 before gameState may leave 1.
     */
    private int endCount;

    /**
     * Advances the game by one frame; it returns at once while paused, and any exception ends the
     * frame with nothing reported, so the trailing input reset and repaint flush are skipped for
     * that frame.
     */
    public final void update() {
        try {
            if (this.paused) {
                return;
            }

            // elapsedDelta is measured in milliseconds here, then reused on the next lines as the
            // change in whole seconds.
            this.elapsedDelta = System.currentTimeMillis() - this.elapsedTime;
            this.elapsedTime += this.elapsedDelta;

            this.elapsedDelta = System.currentTimeMillis() / 1000L - this.bestTime;
            this.bestTime += this.elapsedDelta;

            // Play clock: counts seconds and minutes while in the game screen.
            if (screenState == 10 && this.elapsedDelta != 0L) {
                // The clock gains at most one second per frame even if several seconds went by; at
                // 59 the next tick makes 60, which adds one minute to colorIndex and sets the
                // seconds back to 0.
                this.elapsedSeconds++;
                if (this.elapsedSeconds > 59) {
                    ++this.colorIndex;
                    this.elapsedSeconds = (byte) ((this.elapsedSeconds - 60));
                }
            }
            // The label lets inner switches leave the whole screen dispatch while still reaching
            // the per-frame tail after it.
            screens:
            switch (screenState) {

                // Scrolling text screen; key -7 returns to the main menu.
                case -3:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = -3;
                        resetState();
                    }
                    break;

                case 3:
                    enterState();
                    break;

                case 33:
                    updateExtraScreen();
                    break;

                case 21:
                    tickScreen();
                    break;
                // Gameplay screen: the gameState machine runs first, then the player sequence, the
                // loop, input, scrolling, entities and collisions, in that order.
                case 10:
                    switch (gameState) {
                        default:
                            break;
                        // Slide-in: originY rises by 3 per frame from -50, so 20 frames bring it
                        // to 10, and on the next frame the game proper (gameState 3) starts.
                        case 2:
                            if (this.originY < 10) {
                                // The sound and tile reset runs only on the first frame, while
                                // originY still holds its start value of -50.
                                if (this.originY == -50) {
                                    clearTiles();
                                    selectTile(6);
                                }
                                this.originY += 3;
                                layoutButtons();
                            } else if (this.originY >= 10) {
                                gameState = 3;
                            }
                            break;
                        case 3:
                            updateState();
                            break;
                        // Stage intro; charIndex counts frames so that the start key is ignored
                        // for the first 20 frames.
                        case 1:
                            this.charIndex++;
                            // For these stage types the view pans: it waits 21 frames at each end,
                            // then moves by 1 per frame between originY 20 and 20 minus
                            // (bossHeight - 78).
                            if (transitions[currentStage][1] == 4 || transitions[currentStage][1] == 3 || transitions[currentStage][1] == 6) {
                                layoutButtons();
                                this.phaseTimer++;
                                switch (this.phaseState) {
                                    case 0:
                                        if (this.phaseTimer > 20) {
                                            this.phaseTimer = 0;
                                            if (this.originY == 20) {
                                                this.phaseState = 1;
                                                break;
                                            }
                                            this.phaseState = 2;
                                        }
                                        break;
                                    case 1:
                                        // With a bossHeight of 118, the pan descends until originY
                                        // reaches -20, because 20 - (-20) equals 40.
                                        if (20 - this.originY < this.bossHeight - 78) {
                                            this.originY--;
                                            break;
                                        }
                                        this.phaseTimer = 0;
                                        this.phaseState = 0;
                                        break;

                                    case 2:
                                        if (this.originY < 20) {
                                            this.originY++;
                                            break;
                                        }
                                        this.phaseTimer = 0;
                                        this.phaseState = 0;
                                        break;
                                }

                            }
                            // Key -6 or the confirm bit starts play; stage type [2] == 0 resets
                            // the scroll counters and draws the background, otherwise the scrolled
                            // map is drawn.
                            if ((this.keyCode == -6 || (this.inputMask & 0x10) != 0) && this.charIndex > 20) {
                                if (transitions[currentStage][2] == 0) {
                                    currentScore = 0;
                                    this.bombs = 0;
                                    this.highScoreTable.renderBackground(currentScore);
                                } else {
                                    this.highScoreTable.renderScrolled(currentScore);
                                }
                                gameState = 2;
                                // Rewinding originY to -50 makes gameState 2 replay the slide-in
                                // and its one-time sound on its first frame.
                                this.originY = -50;
                                layoutButtons();
                                resetInput();
                                chainCount++;
                            } else if (this.animator != null) {
                                this.animator.tick();
                                this.animator.handleKey(this.keyCode);
                            }
                            break;

                        // Stage exit: after hitFlash reaches 60, the stage tally (screen 12)
                        // starts with hintState 10.
                        case 4:
                            if (this.hitFlash >= 60) {
                                clearTiles();
                                hintState = 10;
                                nextScreen = 12;
                                resetState();
                            }
                            break;

                        // Fly-off: the player rises at twice the normal speed until the top of the
                        // sprite is a full hitBoxes[8][3] above y 0, then the tally screen starts.
                        case -2:
                            this.playerY -= this.maxHealth << 1;
                            if (this.playerY < -this.hitBoxes[8][3]) {
                                clearTiles();
                                hintState = 10;
                                nextScreen = 12;
                                resetState();
                            }
                            break;

                        // After more than 20 frames of hitFlash a loop starts; when that loop
                        // ends, the loop code switches to the fly-off (gameState -2).
                        case -4:
                            if (this.hitFlash > 20) {
                                gameState = -3;
                                this.direction = 4;
                                this.loopPhase = -1;
                            }
                            break;
                    }

                    // Player sequence timers: states -1 and 1 last 26 and 31 frames respectively
                    // before returning to 0.
                    switch (this.animState2) {

                        case -1:
                            this.animTimer2++;
                            if (this.animTimer2 > 25) {
                                this.animState2 = 0;
                                this.animTimer2 = 0;
                            }
                            break;

                        case 1:
                            this.animTimer2++;
                            if (this.animTimer2 > 30) {
                                this.animState2 = 0;
                                this.animTimer2 = 0;
                            }

                            break;

                        // After 26 frames the player is placed centred at the bottom; with a
                        // 24-pixel-wide sprite in the 128-pixel width, x becomes 52, then state 5
                        // climbs.
                        case 2:
                            this.animTimer2++;
                            if (this.animTimer2 > 25) {
                                this.playerX = (128 - currentWidth()) / 2;
                                this.playerY = 160 - currentHeight() - 5;
                                this.animState2 = 5;
                                this.animTimer2 = 0;
                            }
                            break;

                        case 0:
                            break;

                        case 6:
                            if (this.direction == 0) {
                                this.animState2 = -1;
                                this.animTimer2 = 0;
                            }

                            break;

                        // Climbs by maxHealth per frame to y 110, then starts a loop; 3 moves on
                        // to 4 and 5 moves on to 6 so the loop's end can be handled differently.
                        case 3:
                        case 5:
                            if (this.playerY <= 110) {
                                this.direction = 4;
                                this.loopPhase = -1;
                                if (this.animState2 == 3) {
                                    this.animState2 = 4;
                                } else {
                                    this.animState2 = 6;
                                }
                                this.animTimer2 = 0;
                                break;
                            }
                            this.playerY -= this.maxHealth;
                            break;

                        // Once the loop reports direction 0, state 4 goes to idle, while state 6
                        // goes to -1 and gets another 26-frame timer.
                        case 4:
                            if (this.direction == 0) {
                                this.animState2 = 0;
                                this.animTimer2 = 0;
                            }
                            break;

                        case 7:
                            this.altitudeCounter++;
                            // The exit fires when altitudeCounter reaches 100, because (100 - 70)
                            // * 5 is 150.
                            if ((this.altitudeCounter - 70) * 5 >= 150) {
                                clearTiles();
                                nextScreen = 11;
                                hintState = 10;
                                resetState();
                                // Leave the screen switch; the per-frame work after it still runs.
                                break screens;
                            }
                            break;

                        default:
                            break;
                    }

                    // Loop motion; loopTimer rises every frame and steps happen when it is not a
                    // multiple of 3.
                    if (this.direction == 4) {

                        this.loopTimer++;

                        switch (this.loopPhase) {
                            // Rises on two frames out of three; with maxBombs 4, coinCount reaches
                            // 40 after 10 steps, about 15 frames, and the side entries rise with
                            // the player.
                            case -1:
                                if (this.loopTimer % 3 != 0) {
                                    this.playerY -= this.maxBombs;
                                    this.bounds[0][2] -= this.maxBombs;
                                    this.bounds[1][2] -= this.maxBombs;
                                    this.coinCount += this.maxBombs;
                                }
                                if (this.coinCount >= 40) {
                                    this.loopPhase = 0;
                                }
                                break;

                            // Holds: loopTimer is reset to 0, so the next increment makes it 1,
                            // and each of these phases usually lasts one frame.
                            case 0:
                            case 1:
                            case 2:
                                if (this.loopTimer % 3 != 0) {
                                    this.loopTimer = 0;
                                    this.loopPhase++;
                                    if (this.loopPhase >= 6) {
                                        this.loopPhase = 0;
                                    }
                                    if (this.loopPhase == 3 && this.debugDrawFlag == 1) {
                                        this.debugDrawFlag = 2;
                                    }

                                }
                                break;
                            // Descends by the same steps as the rise until the stored height is
                            // used up, returning the player and the side entries to where they
                            // started.
                            case 3:
                                if (this.loopTimer % 3 != 0) {
                                    this.playerY += this.maxBombs;
                                    this.bounds[0][2] += this.maxBombs;
                                    this.bounds[1][2] += this.maxBombs;
                                    this.coinCount -= this.maxBombs;
                                }
                                if (this.coinCount <= 0) {
                                    this.loopPhase++;
                                }
                                break;

                            // Last holds; passing phase 5 ends the loop, and during the stage exit
                            // (gameState -3) it starts the fly-off with its sound.
                            default:
                                if (this.loopTimer % 3 != 0) {
                                    this.loopTimer = 0;
                                    this.loopPhase++;
                                    if (this.loopPhase >= 6) {
                                        this.loopPhase = 0;
                                        this.direction = 0;
                                        if (gameState == -3) {
                                            selectTile(9);
                                            gameState = -2;
                                        }
                                    }
                                }

                                break;
                        }

                    }
                    if (this.debugDrawFlag > 0) {
                        updateShots();
                    }
                    // Key -7 leaves gameplay for screen 13 except during the stage intro, where
                    // only the tiles are cleared.
                    if (this.keyCode == -7) {
                        clearTiles();
                        if (gameState != 1) {
                            hintState = 10;
                            nextScreen = 13;
                            resetState();
                        }
                    }
                    // The position is saved so that a move which crosses the edge can be undone on
                    // that axis alone.
                    int oldX = this.playerX;
                    int oldY = this.playerY;

                    // The player can only move or drop a bomb outside loops, intros and exits.
                    boolean playerVisible;
                    switch (this.animState2) {
                        default:
                            if (this.direction != 4) {
                                switch (gameState) {
                                    default:
                                        playerVisible = true;
                                        break;
                                    case 1:
                                        playerVisible = false;
                                        break;
                                }

                            } else {
                                playerVisible = false;
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            playerVisible = false;
                            break;
                    }

                    if (playerVisible) {
                        // A bomb needs key -6 or KEY_STAR, at least one bomb left, bombCount >= 0,
                        // invincibleFlag at 0, and a gameState other than 4; it starts a loop with
                        // debugDrawFlag at 1 and uses one bomb.
                        if ((this.keyCode == -6 || this.keyCode == 42) && this.animTimer > 0 && bombCount >= 0 && this.invincibleFlag == 0 && gameState != 4) {
                            this.direction = 4;
                            this.loopPhase = -1;
                            this.debugDrawFlag = 1;
                            selectTile(20);
                            this.animTimer--;
                        } else {
                            // Moves are clamped to x between 2 and 116 and y between 10 and 138; a
                            // step that reaches a limit is undone, yet direction still records the
                            // key.
                            if ((this.inputMask & 2) != 0) {
                                this.playerX += this.maxHealth;
                                if (this.playerX >= 116) {
                                    this.playerX = oldX;
                                }
                                this.direction = 2;
                            }

                            if ((this.inputMask & 1) != 0) {
                                this.playerX -= this.maxHealth;
                                if (this.playerX <= 2) {
                                    this.playerX = oldX;
                                }
                                this.direction = 1;
                            }

                            if ((this.inputMask & 8) != 0) {
                                this.playerY += this.maxHealth;
                                if (this.playerY >= 138) {
                                    this.playerY = oldY;
                                }
                            }

                            if ((this.inputMask & 4) != 0) {
                                this.playerY -= this.maxHealth;
                                if (this.playerY <= 10) {
                                    this.playerY = oldY;
                                }
                            }
                        }
                    }

                    // Scrolling stops during the climb and the loop wait (states 3 and 4).
                    if (this.animState2 != 3 && this.animState2 != 4) {
                        // Near the 279 mark the per-frame speed drops by one each frame while it
                        // stays above 1, and at 279 and 280 nothing accumulates.
                        if (chainCount > 274 && chainCount < 279 && this.collideEnemyBullets - 1 > 0) {
                            this.collideEnemyBullets--;
                        }
                        if (chainCount != 279 && chainCount != 280) {
                            this.bombs += this.collideEnemyBullets;
                        }
                        if (chainCount > 280 && this.collideEnemyBullets + 1 <= 1) {
                            this.collideEnemyBullets++;
                        }

                        // Every 8 units of the accumulator scroll one row; at speed 2 that is one
                        // row every 4 frames.
                        if (this.bombs >= 8) {
                            if (chainCount != 279) {
                                this.bombs = 0;
                                currentScore++;
                                chainCount++;
                            }
                            // Progress 279 ends the stage: stage type [1] == 0 starts the exit
                            // when gameState is -1, and any other type prepares the boss stage
                            // once, moving the count to 280.
                            if (chainCount == 279) {
                                if (transitions[currentStage][1] == 0) {
                                    if (gameState == -1) {
                                        this.hitFlash = 0;
                                        gameState = -4;
                                    }
                                } else if (gameState != 0) {
                                    gameState = 0;
                                    prepareBossStage();
                                    this.charIndex = 0;
                                    clearTiles();
                                    selectTile(7);
                                    chainCount++;
                                    beginBossStage();
                                }
                            }
                            // Stage type [2] == 0 draws the background during the slide-in, the
                            // play and the exit, and in gameState -5 too once progress has reached
                            // 279.
                            if (transitions[currentStage][2] == 0) {
                                switch (gameState) {
                                    default:
                                        this.highScoreTable.renderScrolled(currentScore);
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                        this.highScoreTable.renderBackground(currentScore);
                                        break;
                                    case -5:

                                        if (chainCount < 279) {
                                            this.highScoreTable.renderScrolled(currentScore);
                                        } else {
                                            this.highScoreTable.renderBackground(currentScore);
                                        }
                                        break;
                                }
                            } else {
                                this.highScoreTable.renderScrolled(currentScore);
                            }

                            // Stage events fire only before the 279 mark, so the boss section adds
                            // no scripted events.
                            if (chainCount < 279) {
                                this.highScoreTable.fireEvents(chainCount);
                            }
                        }
                    }
                    updateEntities();
                    updateEnemies();
                    if (needsRefresh()) {
                        updateSprites();
                    }

                    // Side entries in state 0 snap beside the player: the left one sits one pixel
                    // inside the banner width to the left, the right one sits at the player's
                    // right edge minus 1.
                    switch (this.bounds[0][0]) {
                        case 0:
                            this.bounds[0][1] = this.playerX - this.bannerImage.getWidth() - -1;
                            this.bounds[0][2] = this.playerY;
                            this.bounds[0][0] = 2;
                            break;
                        case 1:
                            break;
                    }
                    switch (this.bounds[1][0]) {
                        case 0:
                            this.bounds[1][1] = this.playerX + currentWidth() - 1;
                            this.bounds[1][2] = this.playerY;
                            this.bounds[1][0] = 2;
                            break;
                        case 1:
                            break;
                    }
                    // Every comboMax + 1 frames the side entries in state 2 fire, except while a
                    // loop runs.
                    this.comboCount++;
                    if (this.comboCount > this.comboMax) {
                        this.comboCount = 0;
                        if (this.direction != 4) {
                            if (this.bounds[0][0] == 2) {
                                selectTileOrSpawn(this.bounds[0][1] + (this.bannerImage.getWidth() + ((Image) null).getWidth()) / 2);
                            }
                            if (this.bounds[1][0] == 2) {
                                selectTileOrSpawn(this.bounds[1][1] + (this.bannerImage.getWidth() + ((Image) null).getWidth()) / 2);
                            }
                        }
                    }
                    updateFrame();
                    updatePopups();
                    updateBombs();

                    // The weapon update, and the drops for stage types 1 and 5, run only during
                    // actual play.
                    if (gameState == 3 && gameState != 4) {
                        updateWeapons();
                        switch (transitions[currentStage][1]) {
                            default:
                                break;
                            case 1:
                            case 5:
                                updateDrops();
                                break;
                        }
                    }

                    // Collisions are skipped in gameState -5, and the slot update needs the idle
                    // player state.
                    if (gameState != -5) {
                        checkCollisions();
                        if (this.animState2 == 0) {
                            updateSlots();
                        }
                    }
                    periodicCheck();
                    break;

                case 25:
                    updateStageScreen();
                    break;
                // Key -6 goes on to screen 30 and key -7 returns to the main menu; both record 29
                // as the screen left.
                case 29:
                    if (this.keyCode == -6) {
                        nextScreen = 30;
                        hintState = 29;
                        resetState();
                    }
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = 29;
                        resetState();
                    }
                    break;
                case 30:
                    updateOptionsScreen();
                    break;
                // Exit confirmation: answer 0 stops the game, any other answer returns to screen
                // 13 when it was opened from there and to the main menu otherwise.
                case 5:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);
                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                stopGame();
                                break;
                            }
                            switch (hintState) {
                                default:
                                    nextScreen = 2;
                                    break;
                                case 13:
                                    nextScreen = 13;
                                    break;
                            }
                            hintState = 5;
                            resetState();

                        }
                    }
                    break;
                case 7:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = 7;
                        resetState();
                    }
                    break;
                case 20:

                    // Back returns to gameplay when the screen was opened from it (hintState 10),
                    // otherwise to the help menu (screen 8).
                    if (this.keyCode == -7) {
                        if (hintState == 10) {
                            nextScreen = 10;
                        } else {
                            nextScreen = 8;
                        }
                        hintState = 20;
                        resetState();
                    }
                    break;
                case 18:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 18;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 23:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 23;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 22:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 22;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 19:

                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    // When opened from gameplay only key -6 leaves, back to gameplay; otherwise
                    // key -7 returns to the help menu.
                    if (hintState == 10) {
                        if (this.keyCode == -6) {
                            if (hintState == 10) {
                                nextScreen = 10;
                            } else {
                                nextScreen = 8;
                            }
                            hintState = 19;
                            resetState();
                        }
                        break;
                    }
                    if (this.keyCode == -7) {
                        if (hintState == 10) {
                            nextScreen = 10;
                        } else {
                            nextScreen = 8;
                        }
                        hintState = 19;
                        resetState();
                    }
                    break;
                // Stage intro: gameState moves from 1 to 2 once endCount reaches 255 after more
                // than 10 frames; confirm starts gameplay, and Back returns to screen 27 when it
                // came from there.
                case 24:
                    this.animator.tick();
                    this.animator.handleKey(this.keyCode);
                    transitionPhase++;
                    switch (gameState) {
                        case 1:
                            if (this.endCount >= 255 && transitionPhase > 10) {
                                gameState = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    if (this.keyCode == -6 || (this.inputMask & 0x10) != 0) {
                        nextScreen = 10;
                        hintState = 24;
                        resetState();
                    }
                    if (this.keyCode == -7) {
                        switch (hintState) {
                            case 27:
                                nextScreen = 27;
                                break;
                            default:
                                nextScreen = 2;
                                break;
                        }
                        hintState = 24;
                        resetState();
                    }
                    break;
                // Selection screen whose choice fades the three colour channels toward that
                // entry's teamColors row.
                case 27:
                    this.activeMenu.tick();
                    int currentSelection = this.activeMenu.selected;

                    this.activeMenu.handleKey(this.keyCode);

                    // The step is a tenth of each channel's distance, so a move from 0 to 100
                    // takes steps of 10 and arrives in 10 frames.
                    if (this.activeMenu.selected != currentSelection) {
                        this.scoreData[0] = teamColors[this.activeMenu.selected][0];
                        this.scoreData[1] = teamColors[this.activeMenu.selected][1];
                        this.scoreData[2] = teamColors[this.activeMenu.selected][2];

                        for (int i = 0; i < 3; i++) {
                            int diff = Math.abs(this.scoreData[i] - this.currentScoreData[i]);
                            this.scoreDataStep[i] = (byte) (diff / 10);
                        }
                    }

                    // Each channel moves by its step and is clamped at the target, so it never
                    // overshoots.
                    for (int i = 0; i < 3; i++) {
                        if (this.currentScoreData[i] < this.scoreData[i]) {
                            this.currentScoreData[i] += this.scoreDataStep[i];
                            if (this.currentScoreData[i] > this.scoreData[i]) {
                                this.currentScoreData[i] = this.scoreData[i];
                            }
                        } else if (this.currentScoreData[i] > this.scoreData[i]) {
                            this.currentScoreData[i] -= this.scoreDataStep[i];
                            if (this.currentScoreData[i] < this.scoreData[i]) {
                                this.currentScoreData[i] = this.scoreData[i];
                            }
                        }
                    }

                    // Confirm stores the selected entry in currentLevel and opens the stage intro
                    // (screen 24).
                    if (this.keyCode == -6 || (this.inputMask & 0x10) != 0) {
                        this.currentLevel = this.activeMenu.selected;
                        nextScreen = 24;
                        hintState = 27;
                        resetState();
                    }

                    // Back goes to the bonus screen (32) while bossActive2 is set, otherwise to
                    // the main menu.
                    if (this.keyCode == -7) {
                        if (this.bossActive2) {
                            nextScreen = 32;
                        } else {
                            nextScreen = 2;
                        }
                        hintState = 27;
                        resetState();
                    }

                    break;

                case 28:
                    updateMessageState();
                    break;

                // Language menu: a new selection updates the description text, and the title stays
                // on text 37 when the menu was opened from the options screen.
                case 6:
                    if (this.activeMenu != null) {
                        int previousSelection = this.activeMenu.selected;
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);

                        if (this.activeMenu.selected != previousSelection) {
                            this.animator.setText(this.menuLabels[this.activeMenu.selected][2], true);
                            if (hintState == 9) {
                                this.title = this.textTable[37];
                            } else {
                                this.title = this.menuLabels[this.activeMenu.selected][0];
                            }
                        }

                    }
                    // Choosing a language saves its index in record group 0 under "1942Lang" and
                    // reloads all 164 strings before the screen changes.
                    if (this.activeMenu.changed || this.keyCode == -6) {
                        selectedIndex = this.activeMenu.selected;
                        GameCanvas.setRecordByte(0, 0, selectedIndex);
                        GameCanvas.saveRecords(0, "1942Lang");

                        switch (hintState) {
                            default:
                                nextScreen = 1;
                                break;
                            case 9:
                                nextScreen = 9;
                                break;
                            case 16:
                                nextScreen = 16;
                                break;
                        }
                        this.textTable = new String[164];
                        this.spriteLoader.loadTextTable(this.textTable, "text", 5, selectedIndex, 164, true);

                        hintState = 6;
                        resetState();
                    }
                    // Back returns to the options screen (9) or to screen 16 when it came from one
                    // of them; otherwise it stops the game.
                    if (this.keyCode == -7) {
                        switch (hintState) {
                            case 9:
                                nextScreen = 9;
                                break;
                            case 16:
                                nextScreen = 16;
                                break;
                            default:
                                stopGame();
                                break screens;
                        }
                        hintState = 6;
                        resetState();
                    }
                    break;

                case 11:
                    updateStageClear();
                    break;

                // Options menu; key -6 marks the current row as chosen, and each row's index is
                // compared with the selection to pick its target.
                case 9:
                    if (this.activeMenu != null) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.getSelected() == backOptionIndex && this.activeMenu.isChanged()) {
                            saveSettings();
                            if (this.bonusUnlocked) {
                                nextScreen = 13;
                            } else {
                                nextScreen = 2;
                            }
                            hintState = 9;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == noKey && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 15;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == missionOptionIndex && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 6;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == noKeyAlt3 && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 17;
                            resetState();
                        }
                        // This row toggles on left, right or select, relabelling itself with text
                        // 32 or 33 and asking for a vibration when it turns on.
                        if (this.activeMenu.getSelected() == helpOptionIndex && ((this.inputMask & 0x2) != 0 || (this.inputMask & 0x1) != 0 || this.activeMenu.isChanged())) {
                            this.firstRun = !this.firstRun;
                            if (this.firstRun) {
                                this.activeMenu.setOption(helpOptionIndex, new StringBuffer().append(this.textTable[36]).append(" ").append(this.textTable[32]).toString());
                                this.attacking = true;
                            } else {
                                this.activeMenu.setOption(helpOptionIndex, new StringBuffer().append(this.textTable[36]).append(" ").append(this.textTable[33]).toString());
                            }

                        }
                        // Back saves the settings and returns to screen 13 when bonusUnlocked is
                        // set, otherwise to the main menu.
                        if (this.keyCode == -7) {
                            saveSettings();
                            if (this.bonusUnlocked) {
                                nextScreen = 13;
                            } else {
                                nextScreen = 2;
                            }
                            hintState = 9;
                            resetState();
                        }
                    }

                    break;

                // Help menu; the row chosen this frame opens its page, and Back or the exit row
                // returns to screen 13 or to the main menu.
                case 8:
                    if (this.activeMenu != null) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.isChanged()) {
                            if (this.activeMenu.getSelected() == this.option11Index) {
                                if (this.bonusUnlocked) {
                                    nextScreen = 13;
                                    hintState = 8;
                                } else {
                                    nextScreen = 2;
                                    hintState = 8;
                                }

                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.extraCursor) {
                                nextScreen = 23;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.option6Index) {
                                nextScreen = 18;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.nameCursor) {
                                nextScreen = 19;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.mapCursor) {
                                nextScreen = 20;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.option9Index) {
                                nextScreen = 21;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.option10Index) {
                                nextScreen = 22;
                                hintState = 8;
                                resetState();
                            }

                        }
                        if (this.keyCode == -7) {
                            if (this.bonusUnlocked) {
                                nextScreen = 13;
                                hintState = 8;
                            } else {
                                nextScreen = 2;
                                hintState = 8;
                            }

                            resetState();
                        }
                    }

                    break;

                // Reset confirmation: answer 0 restores sound on, the vibration flag on and volume
                // 10 (master 100), rebuilds the names and scores, sets the saved stage to 1 and
                // saves every record group.
                case 17:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);
                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                this.soundEnabled = true;
                                this.firstRun = true;
                                this.volumeLevel = 10;
                                this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                GameCanvas.setRecordFlag(0, this.soundEnabled);
                                GameCanvas.setRecordByte(1, 1, this.volumeLevel);
                                GameCanvas.setRecordFlag(2, this.firstRun);
                                initPilotNames();
                                GameCanvas.saveRecords(3, "1942Names");
                                initHighScoreValues();
                                GameCanvas.saveRecords(2, "1942Scores");
                                currentStage = 1;
                                GameCanvas.allocRecordGroup(5, 1);
                                GameCanvas.setRecordByte(5, 0, currentStage);
                                GameCanvas.saveRecords(5, "1942LevellCleared");
                                GameCanvas.saveRecords(1, "1942Settings");
                            }
                            // Either answer, or key -7, returns to the options menu.
                            nextScreen = 9;
                            hintState = 17;
                            resetState();
                        }

                        if (this.keyCode == -7) {
                            nextScreen = 9;
                            hintState = 17;
                            resetState();
                        }
                    }
                    break;

                // Sound settings: row 0 toggles sound, playing a sample tile when it turns on; row
                // 1 changes volume within 1 to 10.
                case 15:
                    switch (this.cursorIndex) {
                        default:
                            break;
                        case 0:
                            if ((this.inputMask & 2) != 0 || (this.inputMask & 1) != 0 || (this.inputMask & 0x10) != 0 || this.keyCode == -6) {
                                this.soundEnabled = !this.soundEnabled;
                                if (this.soundEnabled) {
                                    selectTile(1);
                                }
                                try {
                                    Thread.sleep(3L);
                                } catch (Exception exception) {
                                }
                            }
                            break;
                        case 1:
                            byte previousVolume = this.volumeLevel;
                            if ((this.inputMask & 1) != 0) {
                                // Volume stops at 1; at 1 the sound and volume calls are skipped
                                // because previousVolume already equals the limit.
                                this.volumeLevel = (byte) (this.volumeLevel - 1 < 1 ? 1 : this.volumeLevel - 1);

                                if (previousVolume != 1) {
                                    this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                    selectTile(1);
                                    try {
                                        Thread.sleep(3L);
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                            // Right or key -6 raises the volume up to 10; for example, 7 becomes 8
                            // and the master volume is set to 80.
                            if ((this.inputMask & 2) != 0 || this.keyCode == -6) {
                                this.volumeLevel = (byte) (this.volumeLevel + 1 <= 10 ? this.volumeLevel + 1 : 10);
                                if (previousVolume != 10) {
                                    this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                    selectTile(1);
                                    try {
                                        Thread.sleep(3L);
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                            break;
                    }

                    // Up and down switch between the two rows and wrap around.
                    if ((this.inputMask & 8) != 0) {
                        this.cursorIndex++;
                        if (this.cursorIndex > 1) {
                            this.cursorIndex = 0;
                        }
                    }

                    if ((this.inputMask & 4) != 0) {
                        this.cursorIndex--;
                        if (this.cursorIndex < 0) {
                            this.cursorIndex = 1;
                        }
                    }
                    // Back saves the settings and returns to screen 13 when bonusUnlocked is set,
                    // otherwise to the options menu.
                    if (this.keyCode == -7) {
                        saveSettings();
                        if (this.bonusUnlocked) {
                            nextScreen = 13;
                        } else {
                            nextScreen = 9;
                        }
                        hintState = 15;
                        resetState();
                    }
                    break;

                // Main menu: gameState 0 slides in the backdrop, 1 slides in the menu, 2 and 3
                // animate and take input, and 4 slides the menu out and opens the chosen screen.
                case 2:
                    int diffStep = 0;
                    int diffStepX = 0;
                    int diffStepY = 0;
                    int currentStep = 0;
                    // diffStepY is the number of frames left in the current slide, 17 frames for
                    // gameState 0 and 9 for 1 and 4, and each slide ends when it reaches 0.
                    if (gameState == 0) {
                        this.bombCount2++;
                        diffStepY = 18 - this.bombCount2;
                    } else if (gameState == 1) {
                        this.bombCount2++;
                        diffStepY = 10 - this.bombCount2;
                    } else if (gameState == 4) {
                        this.bombCount2++;
                        diffStepY = 10 - this.bombCount2;
                    }
                    switch (gameState) {
                        case 1:
                            this.activeMenu.tick();
                            // Each frame moves healthBar by its distance to 36 divided by the
                            // frames left; 180 over 9 frames moves by 20.
                            if (this.healthBar > 0) {
                                diffStep = this.healthBar - 36;
                                if (diffStepY > 0) {
                                    diffStepX = FixedMath.fromInt(diffStep / diffStepY);

                                    this.healthBar -= FixedMath.toInt(diffStepX);
                                }
                            }
                            if (this.healthBar < 0) {
                                this.healthBar = 0;
                            }
                            diffStep = this.healthBar - 36;
                            if (difficulty == 0) {
                                ((SpinnerMenu) this.activeMenu).setXOffset(diffStep);
                            }
                            break;
                        // Each pair eases by its remaining distance divided by the frames left;
                        // for example, cameraX 85 with 17 frames left moves by 5.
                        case 0:
                            if (this.cameraX < 0) {
                                this.cameraX = 0;
                            } else {
                                diffStep = this.cameraX;
                                currentStep = 19 - this.cameraY;
                                if (diffStepY > 0) {
                                    diffStepX = FixedMath.fromInt(diffStep / diffStepY);
                                    int diffStepYCam = FixedMath.fromInt(currentStep / diffStepY);
                                    this.cameraX -= FixedMath.toInt(diffStepX);
                                    this.cameraY += FixedMath.toInt(diffStepYCam);
                                }
                            }
                            if (this.cloudX < 72) {
                                this.cloudX = 72;
                            } else {
                                diffStep = this.cloudX - 72;
                                currentStep = this.cloudY;
                                if (diffStepY > 0) {
                                    diffStepX = FixedMath.fromInt(diffStep / diffStepY);
                                    int diffStepYCloud = FixedMath.fromInt(currentStep / diffStepY);
                                    this.cloudX -= FixedMath.toInt(diffStepX);
                                    this.cloudY -= FixedMath.toInt(diffStepYCloud);
                                }
                            }
                            break;
                        case 4:
                            this.activeMenu.tick();
                            // The menu slides out toward 220, and the chosen option is acted on
                            // only once it has arrived.
                            if (this.healthBar < 220) {
                                diffStep = 220 - this.healthBar;
                                if (diffStepY > 0) {
                                    diffStepX = FixedMath.fromInt(diffStep / diffStepY);
                                    this.healthBar += FixedMath.toInt(diffStepX);
                                }
                            } else {
                                if (this.healthBar > 220) {
                                    this.healthBar = 220;
                                }
                                if (this.activeMenu.selected == exitOptionIndex) {
                                    nextScreen = 5;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.selected == graphicsOptionIndex) {
                                    nextScreen = 7;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == controlOptionIndex) {
                                    nextScreen = 8;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == keyDown) {
                                    nextScreen = 26;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == keyLeft) {
                                    nextScreen = 9;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == 0) {
                                    nextScreen = 27;
                                    hintState = 2;
                                    unloadResources();
                                    resetState();
                                } else if (this.activeMenu.getSelected() == bonusOptionIndex) {
                                    nextScreen = 32;
                                    hintState = 2;
                                    unloadResources();
                                    resetState();
                                } else if (this.activeMenu.getSelected() == extraOptionIndex) {
                                    // This option asks GameCanvas.openUrl to open playerId; if
                                    // that succeeds the game stops, otherwise screen -3 opens.
                                    if (GameCanvas.openUrl(this.playerId)) {
                                        stopGame();
                                    } else {
                                        nextScreen = -3;
                                        hintState = 2;
                                        resetState();
                                    }
                                    resetState();
                                } else {
                                    new StringBuffer().append("Option: ").append(this.activeMenu.getSelected()).toString();
                                }
                            }
                            if (difficulty == 0) {
                                diffStep = this.healthBar - 36;
                                ((SpinnerMenu) this.activeMenu).setXOffset(diffStep);
                            }
                            break;
                    }

                    // Key -7 selects the exit row; any choice plays a sound and starts the
                    // slide-out with the frame counter reset.
                    if (gameState == 3) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -7) {
                            this.activeMenu.selected = exitOptionIndex;
                            this.activeMenu.markChanged();
                        }
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.isChanged()) {
                            selectTile(12);

                            gameState = 4;
                            this.bombCount2 = 0;
                        }
                    }

                    // The intro states move on once their slides have used up their frames.
                    switch (gameState) {
                        case 0:
                            if (diffStepY <= 0) {
                                gameState = 1;
                                this.bombCount2 = 0;
                            }
                            break;
                        case 1:
                            if (diffStepY <= 0) {
                                gameState = 2;
                                this.bombCount2 = 0;
                            }
                            break;
                    }

                    // Menu animation: gameMode steps 0 to 4 on even frames, then wraps to 0 and
                    // input opens (gameState 3).
                    if (gameState == 2) {
                        if (this.gameMode < 5) {
                            if (frameCounter2 % 2 == 0) {
                                this.gameMode++;
                            }
                            if (this.gameMode > 4) {
                                this.gameMode = 0;
                                gameState = 3;
                            }
                        }
                        break;
                    }
                    // While idle, after 40 frames the animation plays once more, and the counter
                    // restarts so that the animation repeats.
                    if (gameState == 3) {
                        this.bombCount2++;
                        if (this.bombCount2 > 40 && this.gameMode < 5) {
                            if (frameCounter2 % 2 == 0) {
                                this.gameMode++;
                            }
                            if (this.gameMode > 4) {
                                this.gameMode = 0;
                                this.bombCount2 = 0;
                            }
                        }
                        break;
                    }
                    break;

                // Startup dialog: answer 0 turns sound on and any other answer turns it off, then
                // the tile grid is built and the main menu opens; key -7 stops the game.
                case 1:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);

                        if (this.keyCode == -7) {
                            stopGame();
                        }

                        if (this.keyCode == -6) {
                            if (this.dialog.getState() == 0) {
                                this.dialog.setState((byte) 0);
                            } else {
                                this.dialog.setState((byte) 1);
                            }
                        }

                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                this.soundEnabled = true;
                            } else {
                                this.soundEnabled = false;
                            }

                            initTileGrid();
                            nextScreen = 2;
                            hintState = 1;
                            resetState();
                        }
                    }

                    break;

                // Splash screen: after 20 frames the back buffer is released and the saved
                // language is read.
                case 0:
                    boolean timeLimit = false;

                    this.idleCounter++;
                    if (this.idleCounter >= 20) {
                        this.idleCounter = 0;
                        timeLimit = true;
                    }

                    if (timeLimit) {
                        this.backBuffer = null;
                        System.gc();

                        // Without a saved language the language menu (6) opens; otherwise the
                        // index is restored and screen 1 opens.
                        if (!GameCanvas.loadRecords(0, "1942Lang")) {
                            nextScreen = 6;
                        } else {
                            selectedIndex = GameCanvas.getRecordByte(0, 0);

                            nextScreen = 1;
                        }

                        hintState = 0;
                        resetState();
                    }

                    break;

                // Stage tally; gameState -1 works out each part once, with 0 meaning not yet
                // computed, and later states count each part up, pausing 11 frames between parts.
                case 12:
                    switch (gameState) {
                        case -1:

                            this.bonusTickCounter++;
                            if (this.accuracyPercent == 0) {
                                if (this.accuracyShots == 0 || this.spawnCount == 0) {
                                    this.accuracyPercent = 100;
                                } else {
                                    // Accuracy is limited to 0 through 100; 45 hits from 60 spawns
                                    // gives 75, worth 7500.
                                    this.accuracyPercent = this.accuracyShots * 100 / this.spawnCount;
                                    if (this.accuracyPercent < 0) {
                                        this.accuracyPercent = 0;
                                    }
                                    if (this.accuracyPercent > 100) {
                                        this.accuracyPercent = 100;
                                    }
                                }
                                this.boxWidth = this.accuracyPercent * 100;
                            }
                            // Time bonus from the minutes played: under 3 minutes pays 5000, 3
                            // minutes pays 2500, and 4 or more pays 1000.
                            if (this.pointsFromCount == 0) {
                                if (this.colorIndex < 3) {
                                    this.pointsFromCount = 5000;
                                } else if (this.colorIndex < 4) {
                                    this.pointsFromCount = 2500;
                                } else {
                                    this.pointsFromCount = 1000;
                                }
                            }
                            // Each bomb left pays 3000, so two bombs give 6000.
                            if (this.bossPhase == 0) {
                                this.bossPhase = this.animTimer * 3000;
                            }
                            if (this.bonus == 0) {
                                this.bonus = bombCount * 5000;
                            }
                            if (this.initialized) {
                                this.ammo = 2500;
                            }
                            // Every part is a multiple of 100, so the drain in state 22 moves the
                            // whole total; for example 7500 + 5000 + 6000 gives 18500.
                            if (this.bonusTotal == 0) {
                                this.bonusTotal = this.boxWidth + this.pointsFromCount + this.bossPhase + this.bonus + this.ammo;
                            }
                            if (this.bonusTickCounter > 10) {
                                this.bonusTickCounter = 0;
                                gameState = 5;
                            }
                            break;
                        // These states leave the counter above 10, so the count-up state after
                        // each of them starts stepping at once.
                        case 5:
                        case 9:
                        case 12:
                        case 15:
                        case 17:
                        case 21:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                gameState++;
                            }
                            break;

                        // Adds 100 per frame until the shown value equals the part; 7500 takes 75
                        // frames.
                        case 6:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.boxHeight + 100 <= this.boxWidth) {
                                    this.boxHeight += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        // Pauses of 11 frames that reset the counter, separating the count-ups.
                        case 7:
                        case 8:
                        case 11:
                        case 14:
                        case 19:
                        case 20:
                        case 23:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                this.bonusTickCounter = 0;
                                gameState++;
                            }
                            break;

                        case 10:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.ballCount + 100 <= this.pointsFromCount) {
                                    this.ballCount += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 13:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.displayedBombs + 100 <= this.bossPhase) {
                                    this.displayedBombs += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 16:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.bombKills + 100 <= this.bonus) {
                                    this.bombKills += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 18:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.coinTotal + 100 <= this.ammo) {
                                    this.coinTotal += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;
                        // Moves bonusTotal into score 100 per frame until less than 100 remains.
                        case 22:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.bonusTotal - 100 < 0) {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                    break;
                                }
                                this.bonusTotal -= 100;
                                this.score += 100L;
                            }
                            break;
                    }

                    // The first press fills every shown value, adds what remains of bonusTotal to
                    // score and jumps to the final state; a later press in state 24 leaves the
                    // tally.
                    if ((this.inputMask & 0x10) != 0 || this.keyCode == -6) {
                        if (gameState < 23) {
                            this.boxHeight = this.boxWidth;
                            this.ballCount = this.pointsFromCount;
                            this.displayedBombs = this.bossPhase;
                            this.bombKills = this.bonus;
                            this.coinTotal = this.ammo;
                            this.score += this.bonusTotal;
                            gameState = 23;
                            gameState = 24;
                        } else if (gameState == 24) {
                            currentScore = 0;
                            this.bombs = 0;
                            chainCount = 0;
                            this.audioPlayer.stopAll();
                            // Below stage 10 the stage advances and the cleared-stage record is
                            // written when it is missing or lower, then the next stage intro
                            // (screen 24) opens; after stage 10 screen 28 opens.
                            if (currentStage < 10) {
                                currentStage++;
                                GameCanvas.allocRecordGroup(5, 1);

                                if (!GameCanvas.loadRecords(5, "1942LevellCleared")) {
                                    GameCanvas.setRecordByte(5, 0, currentStage);
                                    GameCanvas.saveRecords(5, "1942LevellCleared");
                                } else {
                                    byte savedLevel = GameCanvas.getRecordByte(5, 0);
                                    if (currentStage > savedLevel) {
                                        GameCanvas.setRecordByte(5, 0, currentStage);
                                        GameCanvas.saveRecords(5, "1942LevellCleared");
                                    }
                                }
                                unloadResources();
                                hintState = 12;
                                nextScreen = 24;
                            } else {
                                unloadResources();
                                nextScreen = 28;
                                hintState = 12;
                            }
                            resetState();
                            break;
                        }
                    }

                    break;
                case 14:
                    updateScoreScreen();
                    break;
                case 31:
                    updateInfoScreen();
                    break;
                case 32:
                    updateBonusScreen();
                    break;
                case 13:
                    updateCreditsScreen();
                    break;
                // Counts each entry up by 6 per frame, from index phase down to 0; a target of 20
                // shows 6, 12, 18 and then 20.
                case 26:
                    if (phase >= 0) {
                        if (this.currentSlots[this.phase] < this.bonusTable[this.phase]) {
                            if (this.currentSlots[this.phase] + 6 >= this.bonusTable[this.phase]) {
                                this.currentSlots[this.phase] = this.bonusTable[this.phase];
                            } else {
                                this.currentSlots[this.phase] += 6;
                            }

                        } else {
                            this.currentSlots[this.phase] = this.bonusTable[this.phase];
                            phase--;
                        }
                    }
                    if (this.keyCode == -7) {
                        clearTiles();
                        hintState = 26;
                        nextScreen = 2;
                        resetState();
                    }
                    break;
                default:
                    break;
            }

            // Frame counters rise after every screen, including after a labelled break; screen 2
            // reads frameCounter2 to animate on even frames.
            frameCounter2++;
            textColor++;


            if (!this.paused && this.audioPlayer != null) {
                this.audioPlayer.update();
            }
            // Plays the vibration asked for by the options toggle once, and only while the flag is
            // on.
            if (this.firstRun && this.attacking) {
                this.attacking = false;
                GameCanvas.vibrate2();
            }
            // Clearing the flag means isChanged reports only choices made in this frame.
            if (this.activeMenu != null) {
                this.activeMenu.changed = false;
            }
            // Input is cleared each frame, so each key press is handled once; the sleep gives
            // other threads time to run.
            resetInput();
            this.spriteLoader.flushRepaint();
            Thread.sleep(1L);
        } catch (Exception exception) {
        }
    }
}
