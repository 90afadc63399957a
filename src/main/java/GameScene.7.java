/*
 * Spawns enemy waves and draws the high-score buffer and the player sprite on a canvas. The
 * spawning method maps a wave-type code to one or more spawnActor calls, each with a fixed start
 * position, a behaviour code and an optional shared slot. The character drawing uses animState2
 * and the shared frameCounter2 to decide visibility. It then picks one of two images and uses
 * direction and loopPhase to choose a hitBoxes row. That row's columns 4, 5, 2 and 3 are passed,
 * in that order, to GameCanvas.drawRegion at the player's position.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main gameplay canvas
public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {

    private static int baseValue = GameMath.compute(-20);
    private Image auxImage;
    private Image shadowImage;
    private Image explosionImage3;
    private int[][] hitBoxes;
    private Image beamImage;
    private HighScoreTable highScoreTable;
    /**
     * Only 0, 1, 2 and 4 draw a sprite; any other value leaves the player undrawn.
     */
    private byte direction;
    private int playerX;
    private int playerY;
    private byte animState2;
    /**
     * Either -1, which selects row 8, or an offset added to 2 to pick a hitBoxes row when
     * direction is 4.
     */
    private byte loopPhase;
    private int bufferOffset;
    /**
     * Read by wave type 102 to choose the variant byte passed to spawnActor.
     */
    public static byte currentStage;
    /**
     * Shared counter that drives the one-in-ten blink in drawCharacter.
     */
    public static int frameCounter2;

    // Spawns the enemy group for the given wave type; x is used as the spawn column by some types
    public final void drawButton(int x, int waveType) {
        // slot stays -1-free only in grouped waves; single spawns pass -1 explicitly instead of
        // using this default.
        byte slot = 0;
        int spawnX = 0;

        // Wave types without a case, and type 9, spawn nothing.
        switch (waveType) {
            case 0:
                // One slot is fetched before the loop, so all five enemies of the group carry the
                // same slot value.
                slot = findFreePowerupSlot();
                for (int index = 0; index < 5; ++index) {
                    // Places enemies at x = -5, 15, 35, 55 and 75, so they enter across the top
                    // row.
                    spawnActor((byte) 0, -5 + index * 20, 10, 1, 3, slot);
                }
                break;
            case 1:
                slot = findFreePowerupSlot();
                for (int index = 0; index < 5; ++index) {
                    // Places enemies at x = 133, 153, 173, 193 and 213, mirroring case 0 off the
                    // right edge.
                    spawnActor((byte) 0, 133 + index * 20, 10, 1, 3, slot);
                }
                break;
            case 4:
                spawnActor((byte) 0, x, -5, 4, 3, -1);
                break;
            case 5:
                spawnActor((byte) 0, x, -5, 5, 3, -1);
                break;
            case 6:
                spawnActor((byte) 0, -31, 15, 6, 3, -1);
                break;
            case 7:
                spawnActor((byte) 0, 159, 15, 7, 3, -1);
                break;
            case 8:
                // Spawns in the left half of the 128-pixel width pass 1 as the fifth argument; all
                // other columns pass 4.
                if (x < 64) {
                    spawnActor((byte) 0, x, -5, 8, 1, -1);
                } else {
                    spawnActor((byte) 0, x, -5, 8, 4, -1);
                }
                break;
            case 9:
                break;

            case 10:
                spawnActor((byte) 7, x, -55, 10, -1, -1);
                break;

            case 14:
                // 3 enemies entering from the left
                for (int index = 0; index < 3; ++index) {
                    // Spacing is 27 pixels, giving x = -5, -32 and -59.
                    spawnActor((byte) 5, -5 - index * 0x1B, 20, 14, 16, -1);
                }
                break;
            case 15:
                // 3 enemies entering from the right
                for (int index = 0; index < 3; ++index) {
                    // Gives x = 133, 160 and 187.
                    spawnActor((byte) 5, 0x85 + index * 0x1B, 20, 15, 16, -1);
                }
                break;
            case 18:
                // 3 enemies entering from the left
                for (int index = 0; index < 3; ++index) {
                    // Gives x = -5, -25 and -45 at y 30.
                    spawnActor((byte) 6, -5 - index * 20, 30, 18, -1, -1);
                }
                break;
            case 19:
                // 3 enemies entering from the right
                for (int index = 0; index < 3; ++index) {
                    spawnActor((byte) 6, 0x85 + index * 20, 30, 19, -1, -1);
                }
                break;
            case 25:
                // 4 enemies stacked vertically in one column
                for (int index = 0; index < 4; ++index) {
                    // y runs -5, -31, -57 and -83, and behaviour 5 matches case 5, so this is four
                    // case-5 enemies queued above the same column.
                    spawnActor((byte) 0, x, -5 - index * 0x1A, 5, 3, -1);
                }
                break;

            case 32:
                // The fourth argument is 33, not the wave type 32.
                spawnActor((byte) 8, x, -29, 33, 3, -1);
                break;

            // 5 enemies in a row starting right of the screen; the wave type selects the last argument
            case 65:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
                {
                    int index;
                    // spawnX advances by 26 in the loop header while index advances in the body,
                    // giving x = 133, 159, 185, 211 and 237.
                    for (index = 0, spawnX = 133, slot = findFreePowerupSlot(); index < 5; spawnX += 0x1A) {
                        // The behaviour code is always 65 for every listed type. Only the final
                        // byte differs: 74 gives 4, 75 gives 1, 76 gives 16, 77 gives 2, 78 gives
                        // 8, and 65 gives 0.
                        spawnActor((byte) 0, spawnX, 40, 65, -1, slot,
                                (byte) ((waveType == 74) ? 4 : ((waveType == 75) ? 1 : ((waveType == 76) ? 16 : ((waveType == 77) ? 2 : ((waveType == 78) ? 8 : 0))))));
                        ++index;
                    }
                }
                break;
            // 5 enemies in a row starting left of the screen; the wave type selects the last argument
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                {
                    int index;
                    // spawnX steps down by 26, giving x = -5, -31, -57, -83 and -109.
                    for (index = 0, spawnX = -5, slot = findFreePowerupSlot(); index < 5; spawnX -= 0x1A) {
                        // The behaviour code is always 64. Types 66 to 70 map to 4, 1, 16, 2 and
                        // 8, and 64 gives 0.
                        spawnActor((byte) 0, spawnX, 40, 64, -1, slot,
                                (byte) ((waveType == 66) ? 4 : ((waveType == 67) ? 1 : ((waveType == 68) ? 16 : ((waveType == 69) ? 2 : ((waveType == 70) ? 8 : 0))))));
                        ++index;
                    }
                }
                break;
            case 100:
                // 0x64 equals the wave type 100.
                spawnActor((byte) 1, x, -38, 0x64, -1, -1);
                break;
            case 101:
                // Starts at y 165 instead of above the top, and 0x65 equals the wave type 101.
                spawnActor((byte) 1, x, 165, 0x65, -1, -1);
                break;
            case 102:
                // Horizontally centred, just above the screen; the last argument depends on the stage
                {
                    int variant;
                    // Stages 1, 4, 7 and 9 get variant 10; every other stage, including 0, gets
                    // 16.
                    switch (currentStage) {
                        case 1:
                        case 4:
                        case 7:
                        case 9:
                            variant = 10;
                            break;
                        default:
                            variant = 16;
                            break;
                    }

                    // Centres the beam on a 128-pixel width; for example, a 32-pixel-wide image
                    // gives x = 48. Its y of minus the height puts the bottom edge at 0. The break
                    // inside the block leaves the outer switch.
                    spawnActor((byte) 3, (128 - beamImage.getWidth()) / 2, -beamImage.getHeight(), 102, 3, -1, (byte) variant);
                    break;
                }
        }
    }

    // =========================================================================
    // Rendering
    // =========================================================================

    private void drawHud(Graphics graphics) {
        // bufferOffset is handed straight to the table, which does all the drawing.
        highScoreTable.drawBuffer(graphics, bufferOffset);
    }

    // -----------------------------------------------------------------------
    // Player character rendering
    // animState2: -1, 1, 5 and 6 blink, 2 hides the player; state 1 draws
    // from explosionImage3, all others from shadowImage.
    // direction selects the frame (4 uses loopPhase).
    // -----------------------------------------------------------------------
    private void drawCharacter(Graphics graphics) {
        boolean visible = true;
        switch (animState2) {
            case -1:
            case 1:
            case 5:
            case 6:
                // Hidden when frameCounter2 is divisible by 10
                if ((frameCounter2 % 10) == 0) {
                    visible = false;
                }
                break;
            case 2:
                // Always invisible
                visible = false;
                break;
        }

        if (visible) {
            switch (animState2) {
                case 1:
                    // Rows used: direction 0 uses row 8, 1 uses row 1, and 2 uses row 0. Direction
                    // 4 uses row 8 when loopPhase is -1, and row 2 + loopPhase otherwise.
                    switch (direction) {
                        case 0:
                            // Columns are passed as 4, 5, 2, 3 with transform 0, anchored at
                            // playerX and playerY.
                            GameCanvas.drawRegion(graphics, explosionImage3,
                                    hitBoxes[8][4], hitBoxes[8][5],
                                    hitBoxes[8][2], hitBoxes[8][3], 0, playerX, playerY);
                            break;
                        case 1:
                            GameCanvas.drawRegion(graphics, explosionImage3,
                                    hitBoxes[1][4], hitBoxes[1][5],
                                    hitBoxes[1][2], hitBoxes[1][3], 0, playerX, playerY);
                            break;
                        case 2:
                            GameCanvas.drawRegion(graphics, explosionImage3,
                                    hitBoxes[0][4], hitBoxes[0][5],
                                    hitBoxes[0][2], hitBoxes[0][3], 0, playerX, playerY);
                            break;
                        case 4:
                            if (loopPhase == -1) {
                                GameCanvas.drawRegion(graphics, explosionImage3,
                                        hitBoxes[8][4], hitBoxes[8][5],
                                        hitBoxes[8][2], hitBoxes[8][3], 0, playerX, playerY);
                            } else {
                                // loopPhase must keep 2 + loopPhase within hitBoxes; for example,
                                // loopPhase 3 reads row 5.
                                GameCanvas.drawRegion(graphics, explosionImage3,
                                        hitBoxes[2 + loopPhase][4], hitBoxes[2 + loopPhase][5],
                                        hitBoxes[2 + loopPhase][2], hitBoxes[2 + loopPhase][3],
                                        0, playerX, playerY);
                            }
                            break;
                    }
                    break;
                default:
                    // Uses the same row choice as the explosionImage3 branch, with shadowImage as
                    // the source.
                    switch (direction) {
                        case 0:
                            GameCanvas.drawRegion(graphics, shadowImage,
                                    hitBoxes[8][4], hitBoxes[8][5],
                                    hitBoxes[8][2], hitBoxes[8][3], 0, playerX, playerY);
                            break;
                        case 1:
                            GameCanvas.drawRegion(graphics, shadowImage,
                                    hitBoxes[1][4], hitBoxes[1][5],
                                    hitBoxes[1][2], hitBoxes[1][3], 0, playerX, playerY);
                            break;
                        case 2:
                            GameCanvas.drawRegion(graphics, shadowImage,
                                    hitBoxes[0][4], hitBoxes[0][5],
                                    hitBoxes[0][2], hitBoxes[0][3], 0, playerX, playerY);
                            break;
                        case 4:
                            if (loopPhase == -1) {
                                GameCanvas.drawRegion(graphics, shadowImage,
                                        hitBoxes[8][4], hitBoxes[8][5],
                                        hitBoxes[8][2], hitBoxes[8][3], 0, playerX, playerY);
                            } else {
                                GameCanvas.drawRegion(graphics, shadowImage,
                                        hitBoxes[2 + loopPhase][4], hitBoxes[2 + loopPhase][5],
                                        hitBoxes[2 + loopPhase][2], hitBoxes[2 + loopPhase][3],
                                        0, playerX, playerY);
                            }
                            break;
                    }
                    break;
            }
        }
    }

}
