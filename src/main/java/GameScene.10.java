/*
 * Runs and draws the play field's moving objects on a 128 by 160 area using fixed tables of 32
 * rows: attackData and bulletTable for projectiles, actors for items, and parallel arrays for
 * score popups. A projectile row is an int array. Slots 0-1 hold an origin, 2-3 a velocity, 4-5 an
 * accumulated offset and 6-7 the offset actually drawn. Slot 12 marks the row in use and slot 13
 * picks its behaviour. The update methods move rows through advanceSprite, setRotatedPosition and
 * setOffsetX and free those that leave the area. The paint methods read the same rows to choose
 * images, so both sides must agree on slot meanings. Positions and screen bounds are mostly
 * FixedMath values, turned into whole units with FixedMath.toInt only for drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {
    private BaseMidlet level;
    private GameCanvas spriteLoader;
    private GameCanvas2 textRenderer;
    /**
     * Screen bounds are kept in FixedMath form so they can be compared directly with the
     * fixed-point positions in the projectile tables.
     */
    private static int screenWidth = FixedMath.fromInt(128);
    private static int screenHeight = FixedMath.fromInt(160);
    /**
     * Left culling edge for attackData rows; a row whose x less 2 falls below it is released.
     */
    private static int minX = FixedMath.fromInt(0);
    /**
     * Top culling edge, 20 units above the screen, so rows may sit partly off the top before
     * updateSprites releases them.
     */
    private static int baseOffset = FixedMath.fromInt(-20);
    /**
     * Cleared by periodicCheck just before System.gc so the collector can reclaim it.
     */
    private Image backBuffer;
    private Image hudImage;
    private Image backgroundImage2;
    private Image hudImage2;
    private Image blinkIcon;
    private Image[] defaultShots;
    private Image[] explosionFrames;
    private Image[] bulletImages2;
    private Image[] blueShotsLv1;
    private Image[] blueShotsLv2;
    private Image[] defaultSprites;
    private Image cursorImage2;
    private Image[] enemyImages;
    private Image[] smallBossImages;
    private Image[] leftIconImages;
    private Image[] explosionFrames2;
    private Image boxImage;
    private Image ballImage;
    private Image[] doublePlaneFrames;
    private Image[] coinFlashFrames;
    private Image hatImage;
    private Image boatImage;
    private Image beamImage;
    private Image downButtonImage;
    private Image[] bonusFrames;
    private Image[] bonusLeftFrames;
    private byte animFrame3;
    private Image[] enemyBullets;
    private Image sheetImage;
    /**
     * Row index into sizeTableA, which supplies the player sprite's width and height.
     */
    private byte currentLevel;
    private byte direction;
    /**
     * Player top-left corner; centerX and centerRelativeX add half of the sizeTableA dimensions to
     * reach the centre.
     */
    private int playerX;
    private int playerY;
    /**
     * Used by type-2 projectiles as the player's width when aiming at playerX + areaWidth / 2.
     */
    private int areaWidth;
    /**
     * Counts up in updateSprites; when it exceeds bombDelay it resets to 0 and spawnEnemy(-1) is
     * called, so bombDelay + 1 ticks separate spawns.
     */
    private byte fireDelay;
    private byte bombDelay;
    private static byte animCode;
    /**
     * 32 rows checked by findFreeSlot and updateSprites; a row is free when slot 12 is -1.
     */
    private int[][] attackData;
    /**
     * Alternates between 0 and 1 and selects the enemyBullets image for projectiles of unlisted
     * types.
     */
    private static byte animationFrame;
    /**
     * Decremented by releaseSlot each time an attackData row is freed.
     */
    private int activeSprites;
    /**
     * Drives the turn of type-6 projectiles and shrinks by 2 for each such projectile on every
     * tick.
     */
    private int bossMaxHealth;
    private int animFrame;
    /**
     * One rotation amount shared by all type-19 and type-24 rows; each row turns by animSpeed / 10
     * and then steps it by animStep, so with n such rows it moves n * animStep per frame.
     */
    private int animSpeed;
    private int animStep;
    /**
     * 32 projectile rows updated by updateEnemies and drawn by paintEnemies; slot 12 above -1
     * marks a live row, slot 13 its type, slot 14 a timer and slots 15-16 the edge targets of type
     * 21.
     */
    private int[][] bulletTable;
    private long score;
    /**
     * Rows read by paintItems: slot 8 above -1 marks a live row, 2-3 the whole-unit draw position,
     * 13 the kind, 10 an image index, 18 and 20 an alternate image choice, 23 the draw layer.
     */
    private int[][] actors;
    /**
     * Popup arrays are parallel and indexed by popup slot; hitTable and laserTable hold its
     * whole-unit text position.
     */
    private int[] hitTable;
    private int[] laserTable;
    /**
     * Kind 0 fades in place; any other kind flies to the score.
     */
    private byte[] popupKind;
    /**
     * -1 marks a free popup slot.
     */
    private int[] popupActive;
    /**
     * Number shown by the popup and added to score when a flying popup arrives.
     */
    private int[] angleTable;
    /**
     * Per-popup tick counter that drives both the fade and the flight.
     */
    private byte[] colorData;
    private int bossKillCount;
    /**
     * Global frame count; updateSprites flips animationFrame whenever it is a multiple of 5.
     */
    public static int frameCounter2;
    private static byte gameState;
    private static byte nextScreen;
    private static byte hintState;
    /**
     * Calls to periodicCheck since it last fired.
     */
    private int idleCounter;

    // Popups of kind 0 fade out in place; the others fly toward (100, 156) and add their value to the score on arrival.
    private void updatePopups() {
        for (int i = 0; i < 32; i++) {
            if (this.popupActive[i] > -1) {
                // Kind 0 counts colorData up to 11, so it stays for 11 ticks before the slot is
                // freed and the counter reset for reuse.
                if (this.popupKind[i] == 0) {
                    this.colorData[i]++;
                    if (this.colorData[i] > 10) {
                        this.colorData[i] = 0;
                        this.popupActive[i] = -1;
                    }
                } else if (this.colorData[i] < 10) {
                    this.colorData[i]++;
                } else {
                    this.colorData[i]++;
                    // dx and dy are the distance still left to (100, 156); dividing by the ticks
                    // remaining gives equal shares, so a popup at x 20 steps 80/4, 60/3, 40/2 and
                    // 20/1, each 20, and lands exactly on 100 at colorData 14.
                    int dx = 100 - this.hitTable[i];
                    int dy = 156 - this.laserTable[i];
                    int calc1 = 0;
                    int calc2 = 0;
                    // colorData 11 to 14 gives calc 4 down to 1; at 15 calc is 0, so there is no
                    // division by zero and the popup is scored and freed instead.
                    int calc = 5 - (this.colorData[i] - 10);
                    if (calc > 0) {
                        // fromInt followed by toInt leaves a whole-unit step; integer division
                        // truncates, but the last step divides by 1, so odd distances still close
                        // exactly.
                        calc1 = FixedMath.fromInt(dx / calc);
                        calc2 = FixedMath.fromInt(dy / calc);
                        this.hitTable[i] += FixedMath.toInt(calc1);
                        this.laserTable[i] += FixedMath.toInt(calc2);
                    } else {
                        this.score += (long) this.angleTable[i];
                        this.colorData[i] = 0;
                        this.popupActive[i] = -1;
                        // selectTile(21) runs once for each popup that reaches the score.
                        this.selectTile(21);
                    }
                }
            }
        }
    }

    private void paintItems(Graphics g) {
        // Two passes draw every live actor with slot 23 equal to 0 first and those with 1 second,
        // so layer-1 actors appear on top; other layer values are never drawn.
        for (int color = 0; color < 2; ++color) {
            for (int i = 0; i < 32; ++i) {
                if (this.actors[i][8] <= -1 || this.actors[i][23] != color) continue;
                // When slot 18 is 1 an alternate image is chosen by slot 20 (0 or 1), and any
                // other slot 20 value draws no base image; slot 10 indexes the image arrays, so it
                // must stay within their length.
                switch (this.actors[i][13]) {
                    case 1: {
                        if (this.actors[i][18] == 1) {
                            int fx = this.actors[i][20];
                            switch (fx) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.downButtonImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.beamImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                            break;
                        }
                        GameCanvas.drawImage(g, this.beamImage, this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 2: {
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.enemyImages[index], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 0: {
                        int index = this.actors[i][10];
                        // The region comes from row slot 10 of shortTableI, passing columns 4 and
                        // 5 first and then 2 and 3, the same order paintEnemies uses for
                        // byteTableB.
                        GameCanvas.drawRegion(g, this.ballImage, shortTableI[index][4], shortTableI[index][5], shortTableI[index][2], shortTableI[index][3], 0, this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 3: {
                        if (this.actors[i][18] == 1) {
                            int dmg = this.actors[i][20];
                            switch (dmg) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.downButtonImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.beamImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.beamImage, this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        // The offsets (16, 7) here and (0, 25) for kind 7 place the enemyImages
                        // frame relative to the base image's top-left.
                        GameCanvas.drawImage(g, this.enemyImages[index], this.actors[i][2] + 16, this.actors[i][3] + 7);
                        break;
                    }
                    case 7: {
                        if (this.actors[i][18] == 1) {
                            int itType = this.actors[i][20];
                            switch (itType) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.boatImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.hatImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.hatImage, this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.enemyImages[index], this.actors[i][2], this.actors[i][3] + 25);
                        break;
                    }
                    case 5: {
                        int index = this.actors[i][10];
                        if (this.actors[i][18] == 1) {
                            int uType = this.actors[i][20];
                            switch (uType) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.bonusLeftFrames[index], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.bonusFrames[index], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.bonusFrames[index], this.actors[i][2], this.actors[i][3]);
                        }
                        // A second frame from bonusFrames at 16 + animFrame3 is drawn over the
                        // base, so bonusFrames must hold at least 17 + animFrame3 entries.
                        GameCanvas.drawImage(g, this.bonusFrames[16 + this.animFrame3], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 8: {
                        if (this.actors[i][18] == 1) {
                            int bType = this.actors[i][20];
                            switch (bType) {
                                case 0: {
                                    // Kind 8 takes its base frame index from slot 0; slot 10
                                    // selects only the smallBossImages overlay.
                                    GameCanvas.drawImage(g, this.explosionFrames2[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.leftIconImages[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.leftIconImages[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.smallBossImages[index], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 6: {
                        int index = this.actors[i][10];
                        if (this.actors[i][18] == 1) {
                            // Kind 6 uses slot 10 for both its normal and its alternate frames.
                            int itType2 = this.actors[i][10];
                            switch (this.actors[i][20]) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.coinFlashFrames[itType2], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.doublePlaneFrames[itType2], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.doublePlaneFrames[index], this.actors[i][2], this.actors[i][3]);
                        }
                        break;
                    }
                }
            }
        }
    }

    private int centerRelativeX(int x, int y) {
        // Returns computeAngle from the player sprite's centre to (x, y), with the centre at
        // playerX plus half of currentWidth and playerY plus half of currentHeight.
        return GameScene.computeAngle(this.playerX + this.currentWidth() / 2, this.playerY + this.currentHeight() / 2, x, y);
    }

    private void periodicCheck() {
        // Only every 20th call does work: it drops backBuffer, requests a collection, stores
        // findRankIndex() in bossKillCount, then sets nextScreen to 25 when that index is not -1
        // and to 26 otherwise before resetState.
        boolean due = false;
        ++this.idleCounter;
        if (this.idleCounter >= 20) {
            this.idleCounter = 0;
            due = true;
        }
        if (due) {
            this.backBuffer = null;
            System.gc();
            this.bossKillCount = this.findRankIndex();
            if (this.bossKillCount != -1) {
                nextScreen = 25;
                hintState = 33;
            } else {
                nextScreen = 26;
                hintState = 33;
            }
            GameScene.resetState();
        }
    }

    private void paintPopups(Graphics g) {
        // Popups are drawn in white at hitTable and laserTable; kind 0 passes 0 as drawText's last
        // argument and flying kinds pass 2.
        GameCanvas.setRgbColor(g, 255, 255, 255);
        for (int i = 0; i < 32; i++) {
            if (this.popupActive[i] > -1) {
                if (this.popupKind[i] == 0) {
                    this.textRenderer.drawText(g, "" + this.angleTable[i], this.hitTable[i], this.laserTable[i], 0, 4, 0);
                    continue;
                }
                this.textRenderer.drawText(g, "" + this.angleTable[i], this.hitTable[i], this.laserTable[i], 0, 4, 2);
            }
        }
    }

    private int currentWidth() {
        // Both dimensions come from the sizeTableA row chosen by currentLevel, so currentLevel
        // must name a valid row.
        return sizeTableA[this.currentLevel][0];
    }

    private int currentHeight() {
        return sizeTableA[this.currentLevel][1];
    }

    private int centerX() {
        // Returns the x that centres the chosen image on the player sprite. animCode -9 to -15
        // picks the image and anything else uses explosionFrames, then half the width difference
        // is added to playerX. A 24-wide player with an 8-wide image gives playerX + 8; a wider
        // image gives a left shift.
        int width = 0;
        int sprW = this.currentWidth();
        switch (animCode) {
            case -15: {
                width = this.defaultShots[0].getWidth();
                break;
            }
            case -14: {
                width = this.blueShotsLv1[0].getWidth();
                break;
            }
            case -13: {
                width = this.blueShotsLv2[0].getWidth();
                break;
            }
            case -12: {
                width = this.explosionFrames[0].getWidth();
                break;
            }
            case -11: {
                width = this.bulletImages2[0].getWidth();
                break;
            }
            case -10: {
                width = this.defaultSprites[0].getWidth();
                break;
            }
            case -9: {
                width = this.defaultSprites[0].getWidth();
                break;
            }
            default: {
                width = this.explosionFrames[0].getWidth();
                break;
            }
        }
        return this.playerX + (sprW - width) / 2;
    }

    private int findFreeSlot() {
        // Scans attackData in order and returns the first row whose slot 12 is -1, or -1 when all
        // 32 are taken, so callers must check for -1 before indexing.
        for (int i = 0; i < 32; i++) {
            if (this.attackData[i][12] == -1) {
                return i;
            }
        }
        return -1;
    }

    private void paintEnemies(Graphics g) {
        for (int i = 0; i < 32; i++) {
            if (this.bulletTable[i][12] <= -1) {
                continue;
            }
            // Origin and drawn offset are truncated to whole units separately and then added.
            // Types 7 to 14 use row (type - 7) of byteTableB for a region of cursorImage2. Types
            // 17 and 18 draw sheetImage, 18 as a full-size region with transform 2. Every other
            // type draws enemyBullets[animationFrame].
            int drawX = FixedMath.toInt(this.bulletTable[i][6]) + FixedMath.toInt(this.bulletTable[i][0]);
            int drawY = FixedMath.toInt(this.bulletTable[i][7]) + FixedMath.toInt(this.bulletTable[i][1]);
            switch (this.bulletTable[i][13]) {
                case 7: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[0][4], SpriteTables.byteTableB[0][5], SpriteTables.byteTableB[0][2], SpriteTables.byteTableB[0][3], 0, drawX, drawY);
                    break;
                }
                case 8: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[1][4], SpriteTables.byteTableB[1][5], SpriteTables.byteTableB[1][2], SpriteTables.byteTableB[1][3], 0, drawX, drawY);
                    break;
                }
                case 9: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[2][4], SpriteTables.byteTableB[2][5], SpriteTables.byteTableB[2][2], SpriteTables.byteTableB[2][3], 0, drawX, drawY);
                    break;
                }
                case 10: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[3][4], SpriteTables.byteTableB[3][5], SpriteTables.byteTableB[3][2], SpriteTables.byteTableB[3][3], 0, drawX, drawY);
                    break;
                }
                case 11: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[4][4], SpriteTables.byteTableB[4][5], SpriteTables.byteTableB[4][2], SpriteTables.byteTableB[4][3], 0, drawX, drawY);
                    break;
                }
                case 12: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[5][4], SpriteTables.byteTableB[5][5], SpriteTables.byteTableB[5][2], SpriteTables.byteTableB[5][3], 0, drawX, drawY);
                    break;
                }
                case 13: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[6][4], SpriteTables.byteTableB[6][5], SpriteTables.byteTableB[6][2], SpriteTables.byteTableB[6][3], 0, drawX, drawY);
                    break;
                }
                case 14: {
                    GameCanvas.drawRegion(g, this.cursorImage2, SpriteTables.byteTableB[7][4], SpriteTables.byteTableB[7][5], SpriteTables.byteTableB[7][2], SpriteTables.byteTableB[7][3], 0, drawX, drawY);
                    break;
                }
                case 17: {
                    GameCanvas.drawImage(g, this.sheetImage, drawX, drawY);
                    break;
                }
                case 18: {
                    GameCanvas.drawRegion(g, this.sheetImage, 0, 0, this.sheetImage.getWidth(), this.sheetImage.getHeight(), 2, drawX, drawY);
                    break;
                }
                default: {
                    GameCanvas.drawImage(g, this.enemyBullets[animationFrame], drawX, drawY);
                }
            }
        }
    }

    private void updateEnemies() {
        for (byte i = 0; i < 32; i++) {
            if (this.bulletTable[i][12] <= -1) continue;
            // x and y are read before the move, so the bounds test after the switch sees last
            // tick's position; type 20 recomputes them.
            int x = this.bulletTable[i][6] + this.bulletTable[i][0];
            int y = this.bulletTable[i][7] + this.bulletTable[i][1];
            switch (this.bulletTable[i][13]) {
                case -1: {
                    // Type -1 adds velocity into slots 4-5 without advanceSprite, so slots 6-7,
                    // which paintEnemies draws, are not refreshed here.
                    this.bulletTable[i][4] += this.bulletTable[i][2];
                    this.bulletTable[i][5] += this.bulletTable[i][3];
                    break;
                }
                case 1: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 2: {
                    // Steer horizontally toward the player while still above them
                    if (this.bulletTable[i][5] + 30 < this.playerY) {
                        if (this.bulletTable[i][4] + 30 < this.playerX + this.areaWidth / 2) {
                            this.bulletTable[i][2] = 2;
                        } else if (this.bulletTable[i][4] - 30 > this.playerX + this.areaWidth / 2) {
                            this.bulletTable[i][2] = -2;
                        }
                    }
                    this.bulletTable[i][4] += this.bulletTable[i][2];
                    this.bulletTable[i][5] += 2;
                    break;
                }
                case 4: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 19: {
                    // Types 19 and 24 rotate their offset by animSpeed / 10 in FixedMath, with 19
                    // raising and 24 lowering animSpeed afterwards.
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.animSpeed), FixedMath.fromInt(10)));
                    this.animSpeed += this.animStep;
                    break;
                }
                case 24: {
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.animSpeed), FixedMath.fromInt(10)));
                    this.animSpeed -= this.animStep;
                    break;
                }
                case 6: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    // Type 6 moves along its velocity and then turns the result by bossMaxHealth /
                    // 10, so the turn shrinks as that field drops.
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.bossMaxHealth), FixedMath.fromInt(10)));
                    this.bossMaxHealth -= 2;
                    this.animFrame += 30;
                    break;
                }
                case 3: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 5: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    // Type 5 sways sideways by up to 30 units, with the sine phase taken from slot
                    // 5 divided by 20.
                    GameScene.setOffsetX(this.bulletTable[i], FixedMath.fromInt(30), FixedMath.fromInt(20));
                    break;
                }
                case 7: 
                case 8: 
                case 9: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    // Amplitude 20 with phase slot 5 / 5 makes types 7 to 14 swing four times as
                    // often per unit of fall as type 5.
                    GameScene.setOffsetX(this.bulletTable[i], FixedMath.fromInt(20), FixedMath.fromInt(5));
                    // Cycle through types 7..9 every 40 ticks
                    this.bulletTable[i][14]++;
                    if (this.bulletTable[i][14] > 40) {
                        this.bulletTable[i][14] = 0;
                        this.bulletTable[i][13]++;
                        if (this.bulletTable[i][13] > 9) {
                            this.bulletTable[i][13] = 7;
                        }
                    }
                    // Past 148 in y the velocity becomes -1 and the method returns at once, so
                    // later rows and the final bounds test are skipped for this tick.
                    if (y > FixedMath.fromInt(148)) {
                        this.bulletTable[i][3] = FixedMath.fromInt(-1);
                        return;
                    }
                    // Above the top edge the row is freed.
                    if (y >= 0) break;
                    this.freeBulletSlot(i);
                    break;
                }
                case 10: 
                case 11: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    GameScene.setOffsetX(this.bulletTable[i], FixedMath.fromInt(20), FixedMath.fromInt(5));
                    break;
                }
                case 12: 
                case 13: 
                case 14: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    GameScene.setOffsetX(this.bulletTable[i], FixedMath.fromInt(20), FixedMath.fromInt(5));
                    break;
                }
                case 16: 
                case 17: 
                case 18: 
                case 23: {
                    // These types add velocity into slots 4-5 here and again inside advanceSprite,
                    // so they move twice their velocity each tick.
                    this.bulletTable[i][4] += this.bulletTable[i][2];
                    this.bulletTable[i][5] += this.bulletTable[i][3];
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 21: {
                    // Move along the screen border toward the target in slots 15 (x) and 16 (y)
                    int sp = FixedMath.fromInt(2);
                    if (x < this.bulletTable[i][15] && this.bulletTable[i][15] != -1) {
                        this.bulletTable[i][2] = FixedMath.fromInt(0);
                        this.bulletTable[i][3] = FixedMath.fromInt(0);
                        if (FixedMath.add(x, sp) > FixedMath.fromInt(118)) {
                            this.bulletTable[i][15] = -1;
                            this.bulletTable[i][16] = FixedMath.fromInt(138);
                        } else {
                            this.bulletTable[i][4] += sp;
                        }
                    }
                    if (x > this.bulletTable[i][15] && this.bulletTable[i][15] != -1) {
                        this.bulletTable[i][2] = FixedMath.fromInt(0);
                        this.bulletTable[i][3] = FixedMath.fromInt(0);
                        if (FixedMath.sub(x, sp) < 0) {
                            this.bulletTable[i][15] = -1;
                            this.bulletTable[i][16] = 0;
                        } else {
                            this.bulletTable[i][4] -= sp;
                        }
                    }
                    if (y > this.bulletTable[i][16] && this.bulletTable[i][16] != -1) {
                        this.bulletTable[i][2] = FixedMath.fromInt(0);
                        this.bulletTable[i][3] = FixedMath.fromInt(0);
                        if (FixedMath.sub(y, sp) < FixedMath.fromInt(10)) {
                            this.bulletTable[i][16] = -1;
                            this.bulletTable[i][15] = FixedMath.fromInt(118);
                        } else {
                            this.bulletTable[i][5] -= sp;
                        }
                    }
                    if (y < this.bulletTable[i][16] && this.bulletTable[i][16] != -1) {
                        this.bulletTable[i][2] = FixedMath.fromInt(0);
                        this.bulletTable[i][3] = FixedMath.fromInt(0);
                        if (FixedMath.add(y, sp) > FixedMath.fromInt(138)) {
                            this.bulletTable[i][16] = -1;
                            this.bulletTable[i][15] = FixedMath.fromInt(0);
                        } else {
                            this.bulletTable[i][5] += sp;
                        }
                    }
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 20: {
                    // Type 20 works in whole units; within 10 units of any edge band it becomes
                    // type -17, which no case here moves, and otherwise it moves like type 16.
                    x = FixedMath.toInt(this.bulletTable[i][6]) + FixedMath.toInt(this.bulletTable[i][0]);
                    y = FixedMath.toInt(this.bulletTable[i][7]) + FixedMath.toInt(this.bulletTable[i][1]);
                    if (x >= 0 && x <= 10) {
                        this.bulletTable[i][13] = -17;
                        break;
                    }
                    if (x > 118 && x < 128) {
                        this.bulletTable[i][13] = -17;
                        break;
                    }
                    if (y >= 0 && y <= 10) {
                        this.bulletTable[i][13] = -17;
                        break;
                    }
                    if (y > 138 && y < 148) {
                        this.bulletTable[i][13] = -17;
                        break;
                    }
                    this.bulletTable[i][4] += this.bulletTable[i][2];
                    this.bulletTable[i][5] += this.bulletTable[i][3];
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
            }
            // Types 7 to 13 are freed here only after passing the bottom edge; every other type is
            // freed once outside 0..screenWidth by 0..screenHeight.
            if (this.bulletTable[i][13] >= 7 && this.bulletTable[i][13] <= 13) {
                if (y <= screenHeight) continue;
                this.freeBulletSlot(i);
                continue;
            }
            if (x >= 0 && x <= screenWidth && y <= screenHeight && y >= 0) continue;
            this.freeBulletSlot(i);
        }
    }

    private void releaseSlot(int i) {
        // A negative index is ignored, so a -1 from findFreeSlot does nothing.
        if (i > -1) {
            --this.activeSprites;
            this.attackData[i][12] = -1;
        }
    }

    private void updateSprites() {
        if (frameCounter2 % 5 == 0) {
            ++animationFrame;
            if (animationFrame > 1) {
                animationFrame = 0;
            }
        }
        for (int i = 0; i < 32; ++i) {
            if (this.attackData[i][12] == -1) continue;
            // Position is origin plus drawn offset less 2; rows are released above baseOffset or
            // outside 0..screenWidth horizontally, with no bottom check.
            int spr = this.attackData[i][0] + this.attackData[i][6] - 2;
            int yPos = this.attackData[i][1] + this.attackData[i][7] - 2;
            if (yPos < baseOffset) {
                // releaseSlot gets the value stored in slot 12, so it clears the row that value
                // names and decrements activeSprites.
                this.releaseSlot(this.attackData[i][12]);
                continue;
            }
            if (spr < minX) {
                this.releaseSlot(this.attackData[i][12]);
                continue;
            }
            if (spr <= screenWidth) continue;
            this.releaseSlot(this.attackData[i][12]);
        }
        // Advancing after culling keeps released rows from moving this tick.
        for (int i = 0; i < 32; ++i) {
            if (this.attackData[i][12] <= -1) continue;
            GameScene.advanceSprite(this.attackData[i]);
        }
        // direction 4 stops both counting and spawning. gameState -3 lets fireDelay keep rising
        // but blocks the spawn, so one can follow as soon as that state ends. fireDelay is a byte,
        // so after 127 it wraps to -128.
        if (direction == 4) {
            return;
        }
        ++fireDelay;
        if (gameState == -3) {
            return;
        }
        if (fireDelay > bombDelay) {
            fireDelay = 0;
            if (direction != 4) {
                this.spawnEnemy(-1);
            }
        }
    }

    private static void initSprite(int[] sprite, int posX, int posY, int angle, int speed) {
        // Resets the accumulated offset and sets velocity from angle. 0, 90, 180 and 270 give
        // exact axis velocities of plus or minus speed without trigonometry, with 90 as positive
        // y. Any other angle is scaled by degreeStep and split with FixedMath.cos and sin. Slots
        // 6-7 keep their old values until the first advanceSprite.
        sprite[0] = posX;
        sprite[1] = posY;
        sprite[4] = 0;
        sprite[5] = 0;
        switch (angle) {
            case 0: {
                sprite[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
                sprite[3] = FixedMath.fromInt(0);
                break;
            }
            case 180: {
                sprite[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                sprite[3] = FixedMath.fromInt(0);
                break;
            }
            case 270: {
                sprite[2] = FixedMath.fromInt(0);
                sprite[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                break;
            }
            case 90: {
                sprite[2] = FixedMath.fromInt(0);
                sprite[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
                break;
            }
            default: {
                int angleFixed = FixedMath.mul(FixedMath.fromInt(angle), degreeStep);
                sprite[2] = FixedMath.mul(FixedMath.cos(angleFixed), speed);
                sprite[3] = FixedMath.mul(FixedMath.sin(angleFixed), speed);
            }
        }
    }

    private static void advanceSprite(int[] sprite) {
        // Adds velocity to the accumulated offset and copies it into the drawn offset, overwriting
        // any turn or sway from the last tick, which is why types 5 to 14 and 6 reapply setOffsetX
        // or setRotatedPosition after it.
        sprite[4] = FixedMath.add(sprite[4], sprite[2]);
        sprite[5] = FixedMath.add(sprite[5], sprite[3]);
        sprite[6] = sprite[4];
        sprite[7] = sprite[5];
    }

    private static void setRotatedPosition(int[] sprite, int amplitude) {
        // Rotates the accumulated offset in slots 4-5 by amplitude * degreeStep into slots 6-7,
        // leaving 4-5 untouched so turns never compound; amplitude 0 gives cos 1 and sin 0 and
        // copies 4-5 unchanged.
        int angle = FixedMath.mul(amplitude, degreeStep);
        int cosValue = FixedMath.cos(angle);
        int sinValue = FixedMath.sin(angle);
        sprite[6] = FixedMath.sub(FixedMath.mul(sprite[4], cosValue), FixedMath.mul(sprite[5], sinValue));
        sprite[7] = FixedMath.add(FixedMath.mul(sprite[4], sinValue), FixedMath.mul(sprite[5], cosValue));
    }

    private static void setOffsetX(int[] sprite, int amplitude, int frequency) {
        // Only drawn x changes, to slot 4 plus amplitude times the sine of slot 5 / frequency;
        // drawn y keeps what advanceSprite set.
        sprite[6] = FixedMath.add(sprite[4], FixedMath.mul(amplitude, FixedMath.sin(FixedMath.div(sprite[5], frequency))));
    }

}
