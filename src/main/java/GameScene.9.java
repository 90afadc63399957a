/*
 * Advances every on-screen enemy and hazard of a vertical shooter by one tick, using a fixed table
 * of 32 integer rows in place of actor objects. updateEntities walks the active rows, bumps each
 * row's timer, and dispatches on the type in column 11 to a movement pattern that edits position,
 * frame and direction columns in place. Aiming actors go through getAngleLimit, which measures the
 * angle between the player's centre and a point on the actor and stores a matching sprite frame,
 * then pass that angle to activateProjectile on a timer. shipHit drives a short flicker after a
 * hit, and removeActor is called once an actor leaves the play area.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas subclass whose per-tick state lives in instance fields plus a few statics shared by every
 * instance: bombCount, frameCounter2, random and the two screen sizes.
 */
public final class GameScene extends Canvas
    implements GameConstants, SpriteTables, SoundNames
{
    private GameCanvas        spriteLoader;
    /**
     * Screen size passed through FixedMath.fromInt; the movement code below does not read these
     * and compares raw pixel values such as 128, 133, 148 and 165 instead.
     */
    private static int        screenWidth = FixedMath.fromInt(128);
    private static int        screenHeight = FixedMath.fromInt(160);
    private Image             backgroundImage2;
    private Image             hudImage2;
    private Image[]           explosionFrames;
    /**
     *  refer to definitions under Resources.java
     */
    private Image[]           enemyImages;
    private Image             projectileImage;
    /**
     * Its width and height stand in for the size of type 102 actors when they are kept inside the
     * 128-pixel-wide play area.
     */
    private Image             beamBasic;
    /**
     * Flips between 0 and 1 on every third value of frameCounter2 in updateEntities.
     */
    private byte              animFrame3;
    private int               playerX;
    private int               playerY;
    /**
     * Added to the y of type 30 and 31 actors every tick, so it sets their vertical drift; zero
     * keeps them level.
     */
    private int               collideEnemyBullets;
    /**
     * When negative, getAngleLimit skips aiming and returns 90.
     */
    private static byte       bombCount;
    /**
     * Grows by one on each updateEntities call and is never reset here.
     */
    private int               hitFlash;
    /**
     *  0 - animation frame
     *  1 - timer
     *  2 - actor x
     *  3 - actor y
     *  8 - active if > -1
     *  10 - frame / direction index
     *  11 - actor type
     *  17 - movement direction
     *  18 - 1 = hit
     *  19 - timer for hit
     *  20 - hit cycle
     *  21 - width
     *  22 - height
     */
    private int[][]           actors;
    /**
     * Read modulo 3, 5 or 10 to pace animations; the code shown only reads it and never advances
     * it.
     */
    public static int         frameCounter2;
    /**
     * Shared generator; callers reduce nextInt() with % or >>>, so they must cope with its
     * negative results.
     */
    private static Random     random;

    /**
     * Computes the angle from the player's centre to (targetX, targetY) via getAngle and writes a
     * 16-step facing frame into column 10 of row index, returning the angle unchanged. The bands
     * are uneven: 45 gives frame 5, 75 gives 7 and 315 gives 2. The first argument must be a valid
     * row number because it indexes actors directly.
     */
    private int getAngleLimit(int index, int targetX, int targetY)
    {
        // The early return leaves column 10 untouched, so the actor keeps whatever frame it
        // already had.
        if (bombCount < 0)
        {
            return 90;
        } else 
        {
            // Measured from the centre of the player sprite, using half its width and height.
            int angle2 = getAngle((playerX + (getPlayerWidth() / 2)), (playerY + (getPlayerHeight() / 2)),
                    targetX, targetY);
            // From 0 to 89 the frame rises from 4 to 8 as the angle grows, and anything above 80
            // lands on 8.
            if (angle2 >= 0 && angle2 < 90)
            {
                if (angle2 >= 0 && angle2 <= 30)
                {
                    actors[index][10] = 4;
                } else if (angle2 > 30 && angle2 <= 60)
                {
                    actors[index][10] = 5;
                } else if (angle2 > 60 && angle2 <= 70)
                {
                    actors[index][10] = 6;
                } else if (angle2 > 70 && angle2 <= 80)
                {
                    actors[index][10] = 7;
                } else 
                {
                    actors[index][10] = 8;
                }
                return angle2;
            } else if (angle2 >= 90 && angle2 < 180)
            { 
                // From 90 to 179 the frame falls from 12 toward 8; 90 to 99 match none of the
                // bands and take the final else, frame 8, meeting the first quadrant.
                if (angle2 < 180 && angle2 >= 170)
                {
                    actors[index][10] = 12;
                } else if (angle2 < 170 && angle2 >= 150)
                {
                    actors[index][10] = 11;
                } else if (angle2 < 150 && angle2 >= 120)
                {
                    actors[index][10] = 10;
                } else if (angle2 < 120 && angle2 >= 100)
                {
                    actors[index][10] = 9;
                } else 
                {
                    actors[index][10] = 8;
                }
                return angle2;
            } else if (angle2 >= 180 && angle2 < 270)
            {
                // From 181 to 260 the frame climbs from 12 to 15; the else branch, frame 0, covers
                // 261 to 269 and exactly 180.
                if (angle2 > 180 && angle2 <= 190)
                {
                    actors[index][10] = 12;
                } else if (angle2 > 190 && angle2 <= 220)
                {
                    actors[index][10] = 13;
                } else if (angle2 > 220 && angle2 <= 240)
                {
                    actors[index][10] = 14;
                } else if (angle2 > 240 && angle2 <= 260)
                {
                    actors[index][10] = 15;
                } else 
                {
                    actors[index][10] = 0;
                }
                return angle2;
            } else if (angle2 >= 270 && angle2 <= 280)
            {
                // From 270 upward the frames run 0, 1, 2, 3 in bands that end at 280, 300, 330 and
                // 350.
                actors[index][10] = 0;
                return angle2;
            } else if (angle2 > 280 && angle2 <= 300)
            {
                actors[index][10] = 1;
                return angle2;
            } else if (angle2 > 300 && angle2 <= 330)
            {
                actors[index][10] = 2;
                return angle2;
            } else if (angle2 > 330 && angle2 <= 350)
            {
                actors[index][10] = 3;
                return angle2;
            } else 
            {
                // Covers 351 to 359 and any value outside 0 to 359, wrapping back to frame 4 to
                // join the first band.
                actors[index][10] = 4;
                return angle2;
            }
        }
    }

    /**
     * Sets column 17 of row s to a random direction from 1 to 7; direction 0 never comes from
     * here.
     */
    private void randomizeDirection(int s)
    {
        // nextInt() % 8 lies in -7..7, and the loop rerolls every 0.
        int c = random.nextInt() % 8;
        while (c == 0)
        {
            c = random.nextInt() % 8;
        }
        // abs folds negative draws onto positives, so -3 becomes 3.
        byte d = (byte) Math.abs(c);
        actors[s][17] = d;
    }

    /**
     * Runs the hit flicker for row x, aims, and fires when the row timer reaches exactly 20.
     * updateEntities adds one to the timer before calling this and it is reset here, so a shot
     * goes out every 20 ticks.
     */
    private void updateShooter(int x)
    {
        shipHit(x);
        // Aims from a point 12 pixels right of and below the row's corner.
        int s = actors[x][2] + 12;
        int e = actors[x][3] + 12;
        int a = getAngleLimit(x, s, e);
        if (actors[x][1] == 20)
        {
            actors[x][1] = 0;
            activateProjectile(s, e, a, 16);
        }
    }

    /**
     * Runs the post-hit flicker for row e while column 18 is 1: column 19 counts ticks, column 20
     * flips between 0 and 1 on even counts, and after count 10 both flags clear. From a count of
     * 0, counts 2, 4, 6, 8, 10 give cycle values 1, 0, 1, 0, 1, then count 11 ends it. Column 19
     * is not reset here, so the flicker length depends on the count it starts from.
     */
    private void shipHit(int e)
    {
        if (actors[e][18] == 1)
        // it's been hit
        {
            actors[e][19] += 1; 
            // increment the hit timer
            if (actors[e][19] % 2 == 0)
            {
                actors[e][20]++;
                if (actors[e][20] > 1)
                {
                    // start over
                    actors[e][20] = 0;
                }
            }
            // Once the count passes 10, the hit state ends and the cycle returns to 0 so the
            // normal sprite shows.
            if (actors[e][19] > 10)
            {
                actors[e][18] = 0;
                actors[e][20] = 0;
            }
        }
    }

    /**
     * Advances every active actor by one tick, skipping rows whose column 8 is -1 or below. Each
     * active row's timer in column 1 rises by one before its type's behaviour runs, so tests such
     * as == 20 see values starting from 1.
     */
    private void updateEntities()
    {
        hitFlash += 1;
        // Every third frameCounter2 value, animFrame3 flips between 0 and 1.
        if (frameCounter2 % 3 == 0)
        {
            animFrame3++;
            if (animFrame3 > 1)
            {
                animFrame3 = 0;
            }
        }
        // Fixed 32-slot table; this bound must match the number of rows allocated for actors.
        for (int i = 0; i < 32; i++)
        {
            if (actors[i][8] > -1)
            {
                int type = actors[i][11];
                // A byte index is enough because slots run from 0 to 31.
                byte s = (byte) i;
                actors[s][1] += 1;
                switch (type)
                {
                    case -2:
                        // the actor's own position is passed where an index is expected
                        getAngleLimit(actors[s][2] + enemyImages[0].getWidth() / 2,
                                actors[s][3] + enemyImages[0].getHeight() / 2, s);
                        // Type -2 never fires here; its timer only wraps back to 0 at 20.
                        if (actors[s][1] >= 20)
                        {
                            actors[s][1] = 0;
                        }
                        break;
                    // Types 0 and 1 slide 2 pixels a tick right or left and are removed a few
                    // pixels past the edge, at 133 or -5.
                    case 0:
                        actors[s][2] += 2;
                        if (actors[s][2] > 133)
                        {
                            removeActor(s);
                        }
                        break;
                    case 1:
                        actors[s][2] -= 2;
                        if (actors[s][2] < -5)
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 4 dives, then climbs. In frame 8 it falls 2 pixels a tick, drifting
                    // left and possibly firing only once it is on screen, and past y 97 it
                    // switches to frame 16.
                    case 4:
                        switch (actors[s][10])
                        {
                            case 8:
                                if (actors[s][3] >= 0)
                                {
                                    actors[s][2] -= 1;
                                    // >>> 1 clears the sign bit, so the remainder is 0 to 9 and
                                    // one value in ten fires.
                                    if ((random.nextInt() >>> 1) % 10 == 0)
                                    {
                                        // fire down
                                        fireFromEnemy(s);
                                    }
                                }
                                actors[s][3] += 2;
                                if (actors[s][3] > 97)
                                {
                                    actors[s][10] = 16;
                                }
                                // The timer is zeroed on every falling tick, so the climb's frame
                                // steps start counting from 0.
                                actors[s][1] = 0;
                                if (actors[s][3] < -5)
                                {
                                    removeActor(s);
                                }
                                break;
                            // The climb moves 4 up and 1 left per tick, with the frame advancing
                            // every 8 ticks and capped at 19; frames 16 to 19 take 24 ticks, after
                            // which it stays on 19 until it is above y -5.
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                actors[s][2] -= 1;
                                actors[s][3] -= 4;
                                if (actors[s][1] >= 8)
                                {
                                    actors[s][1] = 0;
                                    if (actors[s][10] + 1 <= 19)
                                    {
                                        actors[s][10] += 1;
                                    }
                                }
                                if (actors[s][3] < -5)
                                {
                                    removeActor(s);
                                }
                                break;
                        }
                        break;
                    // Type 5 repeats type 4 with its horizontal drift to the right.
                    case 5:
                        switch (actors[s][10])
                        {
                            case 8:
                                if (actors[s][3] >= 0)
                                {
                                    actors[s][2] += 1;
                                    if ((random.nextInt() >>> 1) % 10 == 0)
                                    {
                                        // fire down
                                        fireFromEnemy(s);
                                    }
                                }
                                actors[s][3] += 2;
                                if (actors[s][3] > 97)
                                {
                                    actors[s][10] = 16;
                                }
                                actors[s][1] = 0;
                                break;
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                actors[s][2] += 1;
                                actors[s][3] -= 4;
                                if (actors[s][1] >= 8)
                                {
                                    actors[s][1] = 0;
                                    if (actors[s][10] + 1 <= 19)
                                    {
                                        actors[s][10] += 1;
                                    }
                                }
                                if (actors[s][3] < -5)
                                {
                                    removeActor(s);
                                }
                                break;
                        }
                        break;
                    // Type 6 enters rightward in frame 4 until x reaches 37, then curves down
                    // through frames 5 and 6, each held for 5 ticks, and falls in frame 7 until it
                    // passes y 165.
                    case 6:
                        switch (actors[s][10])
                        {
                            case 4:
                                actors[s][2] += 2;
                                if (actors[s][2] >= 37)
                                {
                                    actors[s][10] += 1;
                                    actors[s][1] = 0;
                                }
                                break;
                            case 5:
                                actors[s][2] += 1;
                                actors[s][3] += 2;
                                break;
                            case 6:
                                actors[s][2] += 2;
                                actors[s][3] += 2;
                                break;
                            case 7:
                                actors[s][2] += 1;
                                actors[s][3] += 2;
                                if (actors[s][3] > 165)
                                {
                                    removeActor(s);
                                }
                                break;
                        }
                        // Frames 4 and 7 handle their own exits; every other frame steps forward
                        // once the timer reaches 5 and restarts it.
                        if (actors[s][10] != 4 && 
                            actors[s][10] != 7 &&
                            actors[s][1] >= 5)
                        {
                            actors[s][10] += 1;
                            actors[s][1] = 0;
                        }
                        break;
                    // Type 7 is type 6 from the right: frame 12 moves left to x 90, the frames
                    // step down 11, 10, 9, each held for 5 ticks, and frame 9 falls down-left.
                    case 7:
                        switch (actors[s][10])
                        {
                            case 9:
                                actors[s][2] -= 1;
                                actors[s][3] += 2;
                                if (actors[s][3] > 165)
                                {
                                    removeActor(s);
                                }
                                break;
                            case 10:
                                actors[s][2] -= 2;
                                actors[s][3] += 2;
                                break;
                            case 11:
                                actors[s][2] -= 1;
                                actors[s][3] += 2;
                                break;
                            case 12:
                                actors[s][2] -= 2;
                                if (actors[s][2] <= 90)
                                {
                                    actors[s][10] -= 1;
                                    actors[s][1] = 0;
                                }
                                break;
                        }
                        // Frames 12 and 9 handle their own exits; the frames between them step
                        // down every 5 ticks.
                        if (actors[s][10] != 12 && 
                            actors[s][10] != 9 &&
                            actors[s][1] >= 5)
                        {
                            actors[s][10] -= 1;
                            actors[s][1] = 0;
                        }
                        break;
                    // Type 8 falls 2 per tick and fires each time its timer reaches 10, so once
                    // every 10 ticks.
                    case 8:
                        actors[s][3] += 2;
                        if (actors[s][1] == 10)
                        {
                            actors[s][1] = 0;
                            fireFromEnemy(s);
                        }
                        if (actors[s][3] > 165)
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 9 rises 2 per tick and is removed only when its whole height, column
                    // 22, is above the top edge.
                    case 9:
                        actors[s][3] -= 2;
                        if (actors[s][3] < -5 - actors[s][22])
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 10 descends 2 per tick with hit flicker.
                    case 10:
                        shipHit(s);
                        actors[s][3] += 2;
                        // Above the top edge its timer is held at 0, so its first shot comes 20
                        // ticks after it crosses y 0.
                        if (actors[s][3] > 0)
                        {
                            int lx = actors[s][2] + (enemyImages[0].getWidth() / 2);
                            // Aims from a point 25 pixels below the middle of an enemy-sized box
                            // at its position.
                            int ly = actors[s][3] + 25 + (enemyImages[0].getHeight() / 2);
                            int angle = getAngleLimit(s, lx, ly);
                            if (actors[s][1] == 20)
                            {
                                actors[s][1] = 0;
                                activateProjectile(lx, ly, angle, 16);
                            }
                            if (actors[s][3] > 165)
                            {
                                removeActor(s);
                            }
                        } else 
                        {
                            actors[s][1] = 0;
                        }
                        break;
                    // Type 14 slides right until x 106, then turns through frames up to 10, where
                    // it heads down-left and is removed past y 148.
                    case 14:
                        shipHit(s);
                        if (actors[s][10] == 10)
                        {
                            actors[s][2] -= 2;
                            actors[s][3] += 2;
                            if (actors[s][3] > 148)
                            {
                                removeActor(s);
                            }
                        } else 
                        {
                            if (actors[s][2] < 106)
                            {
                                actors[s][2] += 2;
                            } else 
                            {
                                // The timer is not reset in this case, so once it is 5 or more the
                                // frame rises by one every tick until it reaches 10.
                                if (actors[s][1] >= 5 && actors[s][10] < 10)
                                {
                                    actors[s][10] += 1;
                                }
                            }
                        } 
                        break;
                    // Type 15 is type 14 reversed: it slides left to x 22, counts frames down to
                    // 6, then exits down-right.
                    case 15:
                        shipHit(s);
                        if (actors[s][10] == 6)
                        {
                            actors[s][2] += 2;
                            actors[s][3] += 2;
                            if (actors[s][3] > 148)
                            {
                                removeActor(s);
                            }
                        } else 
                        {
                            if (actors[s][2] > 22)
                            {
                                actors[s][2] -= 2;
                            } else 
                            {
                                if (actors[s][1] >= 5 && actors[s][10] > 6)
                                {
                                    actors[s][10] -= 1;
                                }
                            }
                        }
                        break;
                    // Type 18 adds a second timer increment below, so the 70 limit is reached
                    // after about 35 ticks. Until then it moves right 2 per tick and cycles frames
                    // 0 to 7 on every fifth frameCounter2 value; afterwards it holds frame 4 and
                    // falls.
                    case 18:
                        shipHit(s);
                        if (actors[s][1] < 70)
                        {
                            actors[s][2] += 2;
                            if (frameCounter2 % 5 == 0)
                            {
                                actors[s][10] += 1;
                                if (actors[s][10] > 7)
                                {
                                    actors[s][10] = 0;
                                }
                            }
                            actors[s][1] += 1;
                        } else 
                        {
                            actors[s][10] = 4;
                            actors[s][3] += 2;
                            if (actors[s][3] > 148)
                            {
                                removeActor(s);
                            }
                        }
                        break;
                    // Type 19 is type 18 moving left; its frame counts down and wraps from below 4
                    // to 7, so it cycles 7, 6, 5, 4.
                    case 19:
                        shipHit(s);
                        if (actors[s][1] < 70)
                        {
                            actors[s][2] -= 2;
                            if (frameCounter2 % 5 == 0)
                            {
                                actors[s][10] -= 1;
                                if (actors[s][10] < 4)
                                {
                                    actors[s][10] = 7;
                                }
                            }
                            actors[s][1] += 1;
                        } else 
                        {
                            actors[s][10] = 4;
                            actors[s][3] += 2;
                            if (actors[s][3] > 148)
                            {
                                removeActor(s);
                            }
                        }
                        break;
                    // Type 30 crosses from left to right, with column 0 cycling 2, 3 on every
                    // tenth frameCounter2 value, drifting vertically by collideEnemyBullets, and
                    // fires through updateShooter.
                    case 30:
                        if (frameCounter2 % 10 == 0)
                        {
                            actors[s][0] += 1;
                            if (actors[s][0] > 3)
                            {
                                actors[s][0] = 2;
                            }
                        }
                        actors[s][2] += 2;
                        actors[s][3] += collideEnemyBullets;
                        updateShooter(s);
                        // It is removed only once its full width, column 21, is past x 128.
                        if (actors[s][2] > 128 + actors[s][21])
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 31 is type 30 moving right to left, removed when x drops below minus
                    // its width.
                    case 31:
                        if (frameCounter2 % 10 == 0)
                        {
                            actors[s][0] += 1;
                            if (actors[s][0] > 3)
                            {
                                actors[s][0] = 2;
                            }
                        }
                        actors[s][2] -= 2;
                        actors[s][3] += collideEnemyBullets;
                        updateShooter(s);
                        if (actors[s][2] < -actors[s][21])
                        {
                            removeActor(s);
                        }
                        break;
                    // Types 32 and 33 flip column 0 between 0 and 1 and sink 1 pixel per tick.
                    // shipHit runs here and again inside updateShooter, so their hit count rises
                    // by two per tick and the flicker ends in about six ticks.
                    case 32:
                    case 33:
                        if (frameCounter2 % 10 == 0)
                        {
                            actors[s][0] += 1;
                            if (actors[s][0] > 1)
                            {
                                actors[s][0] = 0;
                            }
                        }
                        shipHit(s);
                        actors[s][3] += 1;
                        updateShooter(s);
                        if (actors[s][3] > 148)
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 64 enters rightward to x 65, then steps through frames 5 to 12 every 5
                    // ticks, each frame with its own small velocity, so its path forms a loop.
                    case 64:
                        switch(actors[s][10])
                        {
                            case 4:
                                actors[s][2] += 2;
                                if (actors[s][2] >= 65)
                                {
                                    actors[s][10] += 1;
                                    actors[s][1] = 0;
                                }
                                break;
                            case 5:
                                actors[s][3] += 1;
                                break;
                            case 6:
                                actors[s][2] += 1;
                                actors[s][3] += 1;
                                break;
                            case 7:
                                actors[s][3] += 1;
                                break;
                            case 8:
                                actors[s][3] += 2;
                                break;
                            case 9:
                                actors[s][2] -= 1;
                                actors[s][3] += 1;
                                break;
                            case 10:
                                actors[s][2] -= 1;
                                actors[s][3] += 1;
                                break;
                            case 11:
                                actors[s][2] -= 1;
                                break;
                            case 12:
                                actors[s][2] -= 2;
                                if (actors[s][2] < -5)
                                {
                                    removeActor(s);
                                }
                                break;
                        }
                        // The + 1 <= 12 guard stops the steps at frame 12, which moves left and is
                        // removed past x -5.
                        if (actors[s][10] != 4 && 
                            actors[s][10] + 1 <= 12 &&
                            actors[s][1] >= 5)
                        {
                            actors[s][10] += 1;
                            actors[s][1] = 0;
                        }
                        break;
                    // Type 65 runs type 64's loop in reverse: it enters leftward in frame 12 until
                    // x 58, counts frames down to 4 every 5 ticks, and frame 4 leaves rightward,
                    // removed past x 133.
                    case 65:
                        switch(actors[s][10])
                        {
                            case 4:
                                actors[s][2] += 2;
                                if (actors[s][2] > 133)
                                {
                                    removeActor(s);
                                }
                                break;
                            case 5:
                                actors[s][2] += 1;
                                break;
                            case 6:
                                actors[s][2] += 1;
                                actors[s][3] += 1;
                                break;
                            case 7:
                                actors[s][3] += 1;
                                break;
                            case 8:
                                actors[s][3] += 2;
                                break;
                            case 9:
                                actors[s][3] += 1;
                                break;
                            case 10:
                                actors[s][2] -= 1;
                                actors[s][3] += 1;
                                break;
                            case 11:
                                actors[s][3] += 1;
                                break;
                            case 12:
                                actors[s][2] -= 2;
                                if (actors[s][2] <= 58)
                                {
                                    actors[s][10] -= 1;
                                    actors[s][1] = 0;
                                }
                                break;
                        }
                        // The - 1 >= 4 guard stops the countdown at frame 4, the exit frame.
                        if (actors[s][10] != 12 && 
                            actors[s][10] - 1 >= 4 &&
                            actors[s][1] >= 5)
                        {
                            actors[s][10] -= 1;
                            actors[s][1] = 0;
                        }
                        break;
                    // Types 100 and 101 fall or rise 2 per tick with hit flicker; 101 uses its
                    // height for the top edge, as type 9 does.
                    case 100:
                        shipHit(s);
                        actors[s][3] += 2;
                        if (actors[s][3] > 165)
                        {
                            removeActor(s);
                        }
                        break;
                    case 101:
                        shipHit(s);
                        actors[s][3] -= 2;
                        if (actors[s][3] < -5 - actors[s][22])
                        {
                            removeActor(s);
                        }
                        break;
                    // Type 102 roams the upper screen. It aims from a point offset 16 and 7 pixels
                    // into an enemy-sized box and fires whenever its timer is a multiple of
                    // spawnCounts[3][1]; a zero there would make the % throw ArithmeticException.
                    case 102:
                    {
                        int lx = actors[s][2] + 16 + (enemyImages[0].getWidth() / 2);
                        int ly = actors[s][3] + 7 + (enemyImages[0].getHeight() / 2);
                        int angle = getAngleLimit(s, lx, ly);
                        shipHit(s);
                        if (actors[s][1] % GameConstants.spawnCounts[3][1] == 0)
                        {
                            activateProjectile(lx, ly, angle, 3);
                        }
                        // Direction -1 is the entry state and is left alone here. Otherwise a new
                        // random direction comes every 20 ticks or on touching the left, right or
                        // top edge, and reaching y 60 with its bottom replaces the direction with
                        // randomIndex(2).
                        if (actors[s][17] != -1)
                        {
                            if (actors[s][1] % 20 == 0)
                            {
                                randomizeDirection(s);
                            } else 
                            {
                                if (actors[s][2] <= 0 ||
                                    actors[s][2] + beamBasic.getWidth() >= 128 ||
                                    actors[s][3] <= 0)
                                {
                                    randomizeDirection(s);
                                }
                                if (actors[s][3] + beamBasic.getHeight() >= 60)
                                {
                                   actors[s][17] = randomIndex(2);
                                }
                            }
                        }
                        // 17 holds the movement direction
                        switch (actors[s][17])
                        {
                            // Entry: descend 1 pixel per tick until y 50, then pick a direction.
                            case -1:
                                if (actors[s][3] < 50)
                                {
                                   actors[s][3] += 1;
                                } else 
                                {
                                   randomizeDirection(s);
                                }
                                break;
                            // Directions 0 to 7 run clockwise from straight up, each moving
                            // spawnCounts[3][0] pixels per axis, with the position clamped inside
                            // a 128 by 148 area measured by beamBasic's size.
                            case 0:
                                actors[s][3] -= GameConstants.spawnCounts[3][0];
                                if (actors[s][3] < 0)
                                {
                                    actors[s][3] = 0;
                                }
                                break;
                            case 1:
                                actors[s][2] += GameConstants.spawnCounts[3][0];
                                actors[s][3] -= GameConstants.spawnCounts[3][0];
                                if (actors[s][2] + beamBasic.getWidth() >= 128)
                                {
                                    // Pinned so the right side sits exactly at x 128; 1 keeps
                                    // moving up along the edge.
                                    actors[s][2] = 128 - beamBasic.getWidth();
                                }
                                if (actors[s][3] <= 0)
                                {
                                    actors[s][3] = 0;
                                }
                                break;
                            case 2:
                                actors[s][2] += GameConstants.spawnCounts[3][0];
                                if (actors[s][2] + beamBasic.getWidth() >= 128)
                                {
                                    actors[s][2] = 128 - beamBasic.getWidth();
                                    // Right and left bounce into each other, 2 to 6 here and 6 to
                                    // 2 below; the downward directions 3, 4 and 5 turn to 7, 0 and
                                    // 1 when they reach 148.
                                    actors[s][17] = 6;
                                }
                                break;
                            case 3:
                                actors[s][2] += GameConstants.spawnCounts[3][0];
                                actors[s][3] += GameConstants.spawnCounts[3][0];
                                if (actors[s][2] + beamBasic.getWidth() >= 128)
                                {
                                    actors[s][2] = 128 - beamBasic.getWidth();
                                }
                                if (actors[s][3] + beamBasic.getHeight() >= 148)
                                {
                                    actors[s][3] = 148 - beamBasic.getHeight();
                                    actors[s][17] = 7;
                                }
                                break;
                            case 4:
                                actors[s][3] += GameConstants.spawnCounts[3][0];
                                if (actors[s][3] + beamBasic.getHeight() > 148)
                                {
                                    actors[s][3] = 148 - beamBasic.getHeight();
                                    actors[s][17] = 0;
                                }
                                break;
                            case 5:
                                actors[s][2] -= GameConstants.spawnCounts[3][0];
                                actors[s][3] += GameConstants.spawnCounts[3][0];
                                if (actors[s][2] < 0)
                                {
                                    actors[s][2] = 0;
                                }
                                if (actors[s][3] + beamBasic.getHeight() >= 148)
                                {
                                    actors[s][3] = 148 - beamBasic.getHeight();
                                    actors[s][17] = 1;
                                }
                                break;
                            case 6:
                                actors[s][2] -= GameConstants.spawnCounts[3][0];
                                if (actors[s][2] < 0)
                                {
                                    actors[s][2] = 0;
                                    actors[s][17] = 2;
                                }
                                break;
                            case 7:
                                actors[s][2] -= GameConstants.spawnCounts[3][0];
                                actors[s][3] -= GameConstants.spawnCounts[3][0];
                                if (actors[s][2] <= 0)
                                {
                                    actors[s][2] = 0;
                                }
                                if (actors[s][3] <= 0)
                                {
                                    actors[s][3] = 0;
                                }
                                break;
                        }
                        break;
                    }
                    // Unknown types only have their timer advanced.
                    default:
                        break;
                }
            }
        }
    }
}
