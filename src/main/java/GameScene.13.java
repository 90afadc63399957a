/*
 * Runs the combat rules of a gameplay canvas: contact between the player box and up to 32 actors,
 * damage to four kinds of multi-part targets through damageFirstBoss to damageFourthBoss, player
 * health and life loss in fireShot, and a looping ring animation in tickScreen. The four damage
 * routines share one pattern. Each subtracts from a part's hit points in bossParts column 4. While
 * the part survives, it arms a 10-tick flash on linked bossSprites rows. When the part reaches
 * zero, it switches sprite states and awards a score popup. It then spawns a 22-pixel effect
 * centred on the part. Bullet damage comes from getFrameOffset, which looks up a bullet's kind in
 * frameData and adds difficultyBonus. All state lives in fields shared by these methods, and some
 * of those fields are static.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames
{
    private GameApp app;
    private static int fixedCenterX = FixedMath.fromInt(128);
    private static int fixedBottomY = FixedMath.fromInt(160);
    private static int fixedTopMargin = FixedMath.fromInt(-20);
    private Image backgroundImage;
    private Image hudImage1;
    private Image hudImage2;
    /**
     * One entry per slot, 32 in all; fireShot treats any value other than -1 as a slot in use and
     * passes it to freeBossSlot.
     */
    private byte[] bossActive;
    private byte currentLevel;
    private byte cursorIndex2;
    private int centerX;
    private int bossTimer2;
    private byte difficultyBonus;
    private int playerX;
    private int playerY;
    private int drawX;
    private int drawY;
    private int areaWidth;
    private int areaHeight;
    private byte bombDelay;
    private byte animState2;
    private static byte animCode;
    /**
     * Each row is one player bullet; the damage routines read column 13 as the bullet kind passed
     * to getFrameOffset.
     */
    private int[][] playerBullets;
    private int[][] effectGrid;
    private int gridCursor;
    private int gridRows;
    private int columnCount;
    private byte introPhase;
    private byte energyLevel;
    private byte debugDrawFlag;
    /**
     * Rows are sprite records; column 0 and column 3 hold states the damage routines switch,
     * column 5 is set to 10 and is re-armed only once it is back at 0, and column 6 is raised to 1
     * alongside it.
     */
    private int[][] bossSprites;
    /**
     * Rows are hittable parts: columns 0 and 1 are the position, 2 and 3 the size, and 4 the hit
     * points; a part counts as destroyed at 0 or below.
     */
    private int[][] bossParts;
    /**
     * damageThirdBoss lowers this on each destroyed gun part but resets it to 1 if it reaches 0.
     */
    private byte activeGunCount;
    /**
     * Stored as a byte and restored to 100 after each lost life; fireShot subtracts at most 100
     * per hit, so the value stays within byte range.
     */
    private byte health;
    /**
     * Static, so the count outlives this instance; it drops by one per lost life, and a value
     * below zero ends play in fireShot.
     */
    private static byte bombCount;
    private byte animTimer;
    private int rectX;
    private int rectY;
    private int rectWidth;
    private int rectHeight;
    /**
     * 32 actor rows: columns 2 and 3 are the position, 4 and 5 the hitbox offset, 6 and 7 the
     * hitbox size, 13 the type, and column 8 above -1 marks the slot as in use.
     */
    private int[][] actors;
    private int altitudeCounter;
    private byte initStep;
    private boolean fireHeld;
    private int keyCode;
    private static byte gameState;
    private static byte nextScreen;
    private static byte hintState;
    private Fader fader;

    // 玩家与场上物体的碰撞检测；出现类型 7/8 的物体时整帧跳过
    private void checkPlayerCollision() {
        // Any non-zero animState2, including the 1 that fireShot sets on a hit, suspends contact
        // checks for the whole frame.
        if (animState2 != 0) {
            return;
        }
        byte index = 0;
        while (index < 32) {
            // The index only advances in the default branch, so the scan stops at the first type-7
            // or type-8 actor even if earlier slots were already tested.
            switch (actors[index][13]) {
                case 7:
                case 8:
                    return;
                default:
                    // Slots with column 8 at -1 or below are empty and are skipped.
                    if (actors[index][8] > -1) {
                        int playerLeft = drawX;
                        // The actor box is its position plus its hitbox offset, and its far edge
                        // adds the hitbox size; for example, an actor at x=100 with offset 4 and
                        // width 16 spans 104 to 120.
                        int actorLeft = actors[index][2] + actors[index][4];
                        int playerRight = drawX + areaWidth;
                        int actorRight = actors[index][2] + actors[index][4] + actors[index][6];
                        int playerTop = drawY;
                        int actorTop = actors[index][3] + actors[index][5];
                        int playerBottom = drawY + areaHeight;
                        int actorBottom = actors[index][3] + actors[index][5] + actors[index][7];
                        // The comparisons are inclusive, so boxes that only share an edge still
                        // count as touching.
                        if (playerBottom >= actorTop && playerTop <= actorBottom && playerRight >= actorLeft && playerLeft <= actorRight) {
                            // fireShot sets animState2 to 1 on the first contact, so later
                            // overlapping actors in the same scan are still scored and get an
                            // effect but cause no further damage.
                            scoreActor(index);
                            spawnBoss(actors[index][2], actors[index][3]);
                            fireShot((byte) -1);
                        }
                    }
                    index++;
                    continue;
            }
        }
    }

    /**
     * Picks bombDelay from column 1 of a frameData row chosen by animCode, using the same
     * code-to-row grouping as getFrameOffset; codes not listed, such as -7, -1 or any non-negative
     * value, leave bombDelay unchanged.
     */
    private void updateFrame() {
        switch (animCode) {
            default:
                break;

            case -16: {
                bombDelay = frameData[0][1];
            } break;

            case -15: {
                bombDelay = frameData[1][1];
            } break;

            case -14: {
                bombDelay = frameData[2][1];
            } break;

            case -13: {
                bombDelay = frameData[3][1];
            } break;

            // Three codes share row 4, and the next group of five codes shares row 5.
            case -10:
            case -8:
            case -6: {
                bombDelay = frameData[4][1];
            } break;

            case -9:
            case -5:
            case -4:
            case -3:
            case -2: {
                bombDelay = frameData[5][1];
            } break;

            case -12: {
                bombDelay = frameData[6][1];
            } break;

            case -11: {
                bombDelay = frameData[7][1];
            } break;
        }
    }

    /**
     * Returns column 0 of the frameData row for the given kind plus difficultyBonus; for example,
     * kind -8 gives frameData[4][0] + difficultyBonus, and an unlisted kind gives difficultyBonus
     * alone.
     */
    private int getFrameOffset(int targetTerrain) {
        byte offset = 0;
        switch (targetTerrain) {
            default:
                break;
            case -16: offset = frameData[0][0]; break;
            case -15: offset = frameData[1][0]; break;
            case -14: offset = frameData[2][0]; break;
            case -13: offset = frameData[3][0]; break;
            case -12: offset = frameData[6][0]; break;
            case -11: offset = frameData[7][0]; break;
            case -10:
            case -8:
            case -6: offset = frameData[4][0]; break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2: offset = frameData[5][0]; break;
        }
        return (offset + difficultyBonus);
    }

    // 部位受击：bullet 为 -1 时表示固定伤害 50
    private void damageFirstBoss(int part, int bullet) {
        // A bullet hit subtracts the bullet kind's damage even from a part that is already
        // destroyed, which runs the destroyed branch below again.
        if (bullet > -1) {
            bossParts[part][4] -= getFrameOffset(playerBullets[bullet][13]);
        } else {
            // Only the fixed-damage path stops at a part that is already destroyed.
            if (bossParts[part][4] <= 0) {
                return;
            }
            bossParts[part][4] -= 50;
        }
        // A surviving part starts the flash on every linked sprite row together, and only when all
        // of their counters are 0, so repeated hits do not restart a flash that is still running.
        if (bossParts[part][4] > 0) {
            switch (part) {
                case 0:
                    if (bossSprites[0][5] == 0 && bossSprites[4][5] == 0) {
                        bossSprites[0][6] = 1;
                        bossSprites[4][6] = 1;
                        bossSprites[0][5] = 10;
                        bossSprites[4][5] = 10;
                    }
                    break;
                case 1:
                    if (bossSprites[1][5] == 0 && bossSprites[5][5] == 0 && bossSprites[2][5] == 0 && bossSprites[6][5] == 0) {
                        bossSprites[1][6] = 1;
                        bossSprites[5][6] = 1;
                        bossSprites[2][6] = 1;
                        bossSprites[6][6] = 1;
                        bossSprites[1][5] = 10;
                        bossSprites[5][5] = 10;
                        bossSprites[2][5] = 10;
                        bossSprites[6][5] = 10;
                    }
                    break;
                case 2:
                    if (bossSprites[3][5] == 0 && bossSprites[7][5] == 0) {
                        bossSprites[3][6] = 1;
                        bossSprites[7][6] = 1;
                        bossSprites[3][5] = 10;
                        bossSprites[7][5] = 10;
                    }
                    break;
                default:
                    break;
            }
        }
        // On destruction, part 0 switches rows 0 and 4 to state 4, part 1 switches rows 1 and 5 to
        // state 5 and rows 2 and 6 to state 6, and part 2 switches rows 3 and 7 to state 7.
        if (bossParts[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[0][0] = 4;
                    bossSprites[4][0] = 4;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 12);
                    break;
                case 1:
                    bossSprites[1][0] = 5;
                    bossSprites[5][0] = 5;
                    bossSprites[2][0] = 6;
                    bossSprites[6][0] = 6;
                    addScorePopup(5000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 2:
                    bossSprites[3][0] = 7;
                    bossSprites[7][0] = 7;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 7);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        // Centres a 22-pixel effect on the part; for example, a part at x=50 with width 40 gives
        // hitX = 50 + 9 = 59, and width 10 gives 50 - 6 = 44.
        if (bossParts[part][2] > 22) {
            hitX = bossParts[part][0] + (bossParts[part][2] - 22) / 2;
            hitY = bossParts[part][1] + (bossParts[part][3] - 22) / 2;
        } else {
            hitX = bossParts[part][0] - (22 - bossParts[part][2]) / 2;
            hitY = bossParts[part][1] - (22 - bossParts[part][3]) / 2;
        }
        spawnBoss(hitX, hitY);
        removeBullet(bullet);
    }

    /**
     * Parts 0, 2, 3 and 5 ignore hits while the linked sprite row has column 3 at 8; the bullet is
     * removed and no damage, flash or effect follows.
     */
    private void damageSecondBoss(int part, int bullet) {
        switch (part) {
            case 0:
                if (bossSprites[0][3] == 8) {
                    removeBullet(bullet);
                    return;
                }
                break;
            case 2:
                if (bossSprites[3][3] == 8) {
                    removeBullet(bullet);
                    return;
                }
                break;
            case 3:
                // Parts 2, 3 and 5 all test sprite row 3, not a row of their own.
                if (bossSprites[3][3] == 8) {
                    removeBullet(bullet);
                    return;
                }
                break;
            case 5:
                if (bossSprites[3][3] == 8) {
                    removeBullet(bullet);
                    return;
                }
                break;
            default:
                break;
        }
        // Damage follows the same rules as damageFirstBoss: the bullet kind's value for a bullet,
        // or a fixed 50 with no change to a part already at zero.
        if (bullet > -1) {
            bossParts[part][4] -= getFrameOffset(playerBullets[bullet][13]);
        } else {
            if (bossParts[part][4] <= 0) {
                return;
            }
            bossParts[part][4] -= 50;
        }
        if (bossParts[part][4] > 0) {
            switch (part) {
                case 0:
                    if (bossSprites[0][5] == 0) {
                        bossSprites[0][6] = 1;
                        bossSprites[0][5] = 10;
                    }
                    break;
                case 1:
                    if (bossSprites[1][5] == 0) {
                        bossSprites[1][6] = 1;
                        bossSprites[1][5] = 10;
                    }
                    break;
                case 2:
                    if (bossSprites[2][5] == 0) {
                        bossSprites[2][6] = 1;
                        bossSprites[2][5] = 10;
                    }
                    break;
                case 3:
                    if (bossSprites[3][5] == 0) {
                        bossSprites[3][6] = 1;
                        bossSprites[3][5] = 10;
                    }
                    break;
                case 4:
                    if (bossSprites[4][5] == 0) {
                        bossSprites[4][6] = 1;
                        bossSprites[4][5] = 10;
                    }
                    break;
                case 5:
                    if (bossSprites[5][5] == 0) {
                        bossSprites[5][6] = 1;
                        bossSprites[5][5] = 10;
                    }
                    break;
                case 6:
                    // Part 6 flashes and is destroyed through sprite row 12, while parts 0 to 5
                    // use the row with their own number.
                    if (bossSprites[12][5] == 0) {
                        bossSprites[12][6] = 1;
                        bossSprites[12][5] = 10;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every destroyed part sets its row's column 3 to 16; part 6 scores 5000 and the others
        // 1000, and parts 1, 2 and 4 also drop a pickup.
        if (bossParts[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[0][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 1:
                    bossSprites[1][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 12);
                    break;
                case 2:
                    bossSprites[2][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 10);
                    break;
                case 3:
                    bossSprites[3][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 4:
                    bossSprites[4][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 7);
                    break;
                case 5:
                    bossSprites[5][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 6:
                    bossSprites[12][3] = 16;
                    addScorePopup(5000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        if (bossParts[part][2] > 22) {
            hitX = bossParts[part][0] + (bossParts[part][2] - 22) / 2;
            hitY = bossParts[part][1] + (bossParts[part][3] - 22) / 2;
        } else {
            hitX = bossParts[part][0] - (22 - bossParts[part][2]) / 2;
            hitY = bossParts[part][1] - (22 - bossParts[part][3]) / 2;
        }
        spawnBoss(hitX, hitY);
        // refreshBossPart runs after every hit, including hits that do not destroy the part.
        refreshBossPart(part);
        removeBullet(bullet);
    }

    private void damageThirdBoss(int part, int bullet) {
        // Cleared only for part 4 while it survives, so that hit shows no impact effect.
        boolean showHit = true;
        if (bullet > -1) {
            bossParts[part][4] -= getFrameOffset(playerBullets[bullet][13]);
        } else {
            if (bossParts[part][4] <= 0) {
                return;
            }
            bossParts[part][4] -= 50;
        }
        if (bossParts[part][4] > 0) {
            switch (part) {
                case 0:
                    if (bossSprites[2][5] == 0) {
                        bossSprites[2][6] = 1;
                        bossSprites[2][5] = 10;
                    }
                    break;
                case 1:
                    if (bossSprites[6][5] == 0) {
                        bossSprites[6][6] = 1;
                        bossSprites[6][5] = 10;
                    }
                    break;
                case 2:
                    if (bossSprites[3][5] == 0) {
                        bossSprites[3][6] = 1;
                        bossSprites[3][5] = 10;
                    }
                    break;
                case 3:
                    if (bossSprites[7][5] == 0) {
                        bossSprites[7][6] = 1;
                        bossSprites[7][5] = 10;
                    }
                    break;
                case 4:
                    if (bossSprites[8][5] == 0) {
                        bossSprites[8][6] = 1;
                        bossSprites[8][5] = 10;
                    }
                    showHit = false;
                    break;
                default:
                    break;
            }
        }
        // Parts 0 and 1 form a pair, as do parts 2 and 3; row 4 (or row 5) moves to state 5 only
        // once both rows of the pair show their destroyed states, whichever part falls last.
        if (bossParts[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[2][0] = 6;
                    if (bossSprites[6][0] == 4) {
                        bossSprites[4][0] = 5;
                    }
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 1:
                    bossSprites[6][0] = 4;
                    if (bossSprites[2][0] == 6) {
                        bossSprites[4][0] = 5;
                    }
                    // Losing a gun part lowers activeGunCount, with a floor of 1; starting from 2,
                    // the first loss gives 1 and the second gives 0, which is reset to 1.
                    activeGunCount--;
                    if (activeGunCount == 0) {
                        activeGunCount = 1;
                    }
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 7);
                    break;
                case 2:
                    bossSprites[3][0] = 6;
                    if (bossSprites[7][0] == 4) {
                        bossSprites[5][0] = 5;
                    }
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 12);
                    break;
                case 3:
                    bossSprites[7][0] = 4;
                    if (bossSprites[3][0] == 6) {
                        bossSprites[5][0] = 5;
                    }
                    activeGunCount--;
                    if (activeGunCount == 0) {
                        activeGunCount = 1;
                    }
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                case 4:
                    // The final part switches row 8 to state 16 and scores 5000.
                    bossSprites[8][3] = 16;
                    addScorePopup(5000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        if (showHit) {
            int hitX;
            int hitY;
            if (bossParts[part][2] > 22) {
                hitX = bossParts[part][0] + (bossParts[part][2] - 22) / 2;
                hitY = bossParts[part][1] + (bossParts[part][3] - 22) / 2;
            } else {
                hitX = bossParts[part][0] - (22 - bossParts[part][2]) / 2;
                hitY = bossParts[part][1] - (22 - bossParts[part][3]) / 2;
            }
            spawnBoss(hitX, hitY);
        }
        refreshBossPart(part);
        // The bullet is removed only for a real bullet; the fixed-damage call with -1 removes
        // nothing.
        if (bullet != -1) {
            removeBullet(bullet);
        }
    }

    /**
     * Parts 0 to 3 ignore hits while their sprite row, rows 4 to 7, has column 3 at 17 or 2; the
     * bullet is still removed.
     */
    private void damageFourthBoss(int part, int bullet) {
        switch (part) {
            case 0:
                if (bossSprites[4][3] != 17 && bossSprites[4][3] != 2) {
                    break;
                }
                removeBullet(bullet);
                return;
            case 1:
                if (bossSprites[5][3] != 17 && bossSprites[5][3] != 2) {
                    break;
                }
                removeBullet(bullet);
                return;
            case 2:
                if (bossSprites[6][3] != 17 && bossSprites[6][3] != 2) {
                    break;
                }
                removeBullet(bullet);
                return;
            case 3:
                if (bossSprites[7][3] != 17 && bossSprites[7][3] != 2) {
                    break;
                }
                removeBullet(bullet);
                return;
            default:
                break;
        }
        // Damage follows the same rules as the other routines: a bullet uses its kind's value, and
        // a fixed 50 applies only to a part still above zero.
        if (bullet > -1) {
            bossParts[part][4] -= getFrameOffset(playerBullets[bullet][13]);
        } else {
            if (bossParts[part][4] <= 0) {
                return;
            }
            bossParts[part][4] -= 50;
        }
        if (bossParts[part][4] > 0) {
            switch (part) {
                case 0:
                    if (bossSprites[4][5] == 0) {
                        bossSprites[4][6] = 1;
                        bossSprites[4][5] = 10;
                    }
                    break;
                case 1:
                    if (bossSprites[5][5] == 0) {
                        bossSprites[5][6] = 1;
                        bossSprites[5][5] = 10;
                    }
                    break;
                case 2:
                    if (bossSprites[6][5] == 0) {
                        bossSprites[6][6] = 1;
                        bossSprites[6][5] = 10;
                    }
                    break;
                case 3:
                    if (bossSprites[7][5] == 0) {
                        bossSprites[7][6] = 1;
                        bossSprites[7][5] = 10;
                    }
                    break;
                case 4:
                    if (bossSprites[8][5] == 0) {
                        bossSprites[8][6] = 1;
                        bossSprites[8][5] = 10;
                    }
                    break;
                default:
                    break;
            }
        }
        // Parts 0 and 1 share sprite row 0, and parts 2 and 3 share row 1; the shared row moves to
        // state 3 only when the partner part has also reached zero.
        if (bossParts[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[4][0] = 16;
                    bossSprites[4][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    if (bossParts[1][4] <= 0) {
                        bossSprites[0][0] = 3;
                    }
                    break;
                case 1:
                    bossSprites[5][0] = 16;
                    bossSprites[5][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    if (bossParts[0][4] <= 0) {
                        bossSprites[0][0] = 3;
                    }
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 7);
                    break;
                case 2:
                    bossSprites[6][0] = 16;
                    bossSprites[6][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    if (bossParts[3][4] <= 0) {
                        bossSprites[1][0] = 3;
                    }
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 12);
                    break;
                case 3:
                    bossSprites[7][0] = 16;
                    bossSprites[7][3] = 16;
                    addScorePopup(1000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    if (bossParts[2][4] <= 0) {
                        bossSprites[1][0] = 3;
                    }
                    spawnPickup(bossParts[part][0], bossParts[part][1], -1, 10);
                    break;
                case 4:
                    // The centre part sets row 8 to state 2 in both columns and scores 5000.
                    bossSprites[8][0] = 2;
                    bossSprites[8][3] = 2;
                    addScorePopup(5000, bossParts[part][0], bossParts[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        if (bossParts[part][2] > 22) {
            hitX = bossParts[part][0] + (bossParts[part][2] - 22) / 2;
            hitY = bossParts[part][1] + (bossParts[part][3] - 22) / 2;
        } else {
            hitX = bossParts[part][0] - (22 - bossParts[part][2]) / 2;
            hitY = bossParts[part][1] - (22 - bossParts[part][3]) / 2;
        }
        spawnBoss(hitX, hitY);
        refreshBossPart(part);
        removeBullet(bullet);
    }

    /**
     * For each in-use actor of type 3, spawns an effect centred on a 22-pixel box using the
     * actor's size in columns 21 and 22, then calls scoreActor; other actor types are left
     * untouched.
     */
    private void layoutEntities() {
        byte index;
        index = 0;
        while (index < 32) {
            if (actors[index][8] > -1) {
                switch (actors[index][13]) {
                    case 3: {
                        int bombX;
                        int bombY;
                        if (actors[index][21] > 22) {
                            bombX = actors[index][2] + (actors[index][21] - 22) / 2;
                            bombY = actors[index][3] + (actors[index][22] - 22) / 2;
                        } else {
                            bombX = actors[index][2] - (22 - actors[index][21]) / 2;
                            bombY = actors[index][3] - (22 - actors[index][22]) / 2;
                        }
                        spawnBoss(bombX, bombY);
                        scoreActor(index);
                    } break;
                }
            }
            index++;
        }
    }

    // 玩家受到伤害；bulletKind 为 -1 时表示碰撞
    private void fireShot(byte bulletKind) {
        // Any active state blocks damage, which gives the player a no-damage window from the hit
        // until animState2 returns to 0.
        if (animState2 != 0) {
            return;
        }
        int damage = 0;
        if (animState2 == -5) {
            return;
        }
        if (animState2 == 1) {
            return;
        }
        // Damage is also ignored once gameState is -2 or lower, or while debugDrawFlag is
        // positive.
        if (gameState <= -2) {
            return;
        }
        if (debugDrawFlag > 0) {
            return;
        }
        // animState2 is set before damage is applied, so any further call in the same frame
        // returns at the first guard.
        animState2 = 1;
        fireHeld = true;

        // Contact damage is 50, 34 or 100 for levels 0, 1 and 2, and bullet damage is 34, 25 or
        // 50; any other level deals 0 but still starts the hit state.
        if (bulletKind == -1) {
            switch (currentLevel) {
                default:
                    break;

                case 0: {
                    damage = 50;
                } break;

                case 1: {
                    damage = 34;
                } break;

                case 2: {
                    damage = 100;
                } break;
            }
        } else {
            switch (currentLevel) {
                default:
                    break;

                case 0: {
                    damage = 34;
                } break;

                case 1: {
                    damage = 25;
                } break;

                case 2: {
                    damage = 50;
                } break;
            }
        }
        // Starting from 100, level 1 contact damage of 34 takes three hits (66, 32, then -2), and
        // level 0 bullet damage of 34 also takes three.
        health -= damage;
        // A lost life spends one bombCount, switches animState2 to 2, refills health to 100, and
        // sets animCode to -15, animTimer to 3 and bombDelay to 8.
        if (health <= 0) {
            bombCount--;
            animState2 = 2;
            spawnBoss(playerX + (areaWidth / 2), playerY);
            health = 100;
            animCode = -15;
            animTimer = 3;
            bombDelay = 8;
        }
        // With bombCount below zero, play ends: gameState becomes -5, animState2 becomes 7 and
        // altitudeCounter is cleared.
        if (bombCount < 0) {
            gameState = -5;
            animState2 = 7;
            altitudeCounter = 0;
            // Frees every slot still in use, so nothing from the previous play remains active.
            for (byte reclaimIndex = 0; reclaimIndex < 32; reclaimIndex++) {
                if (bossActive[reclaimIndex] != -1) {
                    freeBossSlot(reclaimIndex);
                }
            }
            // Spawns 32 effects at the same fixed point, (128, 148).
            for (byte bombIndex = 0; bombIndex < 32; bombIndex++) {
                spawnBoss(128, 148);
            }
        }
    }

    /**
     * Each call advances the fader and passes it the current key. The ring animation then runs as
     * a state machine in energyLevel: one idle frame at 1, one set-up frame at 2, then 45 orbit
     * frames at 3 before it returns to 1.
     */
    private void tickScreen() {
        fader.tick();
        fader.handleKey(keyCode);
        // Key code -7 sets hintState and nextScreen and calls resetState, but the rest of this
        // call still runs afterwards.
        if (keyCode == -7) {
            hintState = 21;
            nextScreen = 8;
            resetState();
        }
        // First-call set-up; because initStep becomes 1, the block below runs in the same call.
        if (initStep == 0) {
            cursorIndex2 = 4;
            energyLevel = 1;
            initStep++;
        }
        if (initStep == 1) {
            switch (energyLevel) {
                case 1: {
                    energyLevel++;
                } return;

                case 2: {
                    // Places each grid row's sprite at the centre of the current area, with radius
                    // FixedMath.fromInt(5) and a starting angle from columnCount.
                    for (byte i = 0; i < gridRows; i++) {
                        initSprite(
                            effectGrid[i],
                            FixedMath.fromInt(centerX + (currentWidth() / 2)),
                            FixedMath.fromInt(bossTimer2 + (currentHeight() / 2)),
                            columnCount,
                            FixedMath.fromInt(5));
                        // Consecutive rows start 30 apart; columnCount is not reset here, so each
                        // new cycle continues from where the last one stopped.
                        columnCount += 30;
                    }

                    introPhase = 0;
                    energyLevel = 3;
                } return;

                case 3: {
                    for (byte i = 0; i < gridRows; i++) {
                        advanceSprite(effectGrid[i]);
                        // gridCursor is divided by 10 in fixed point, so a step of 1 advances the
                        // angle by one tenth of a unit.
                        setRotatedPosition(effectGrid[i], FixedMath.div(FixedMath.fromInt(gridCursor), FixedMath.fromInt(10)));
                        gridCursor++;
                        // Wraps the cursor so the divided value stays below 216; for example, 2160
                        // becomes 0 and 2165 becomes 5.
                        if (gridCursor >= 2160) {
                            gridCursor -= 2160;
                        }
                    }
                    // gridCursor advances once per row each frame, while introPhase advances once
                    // per frame; after 45 frames the cycle starts again from energyLevel 1.
                    introPhase++;
                    if (introPhase == 45) {
                        energyLevel = 1;
                        introPhase = 0;
                    }
                } break;
            }
        }
    }

}
