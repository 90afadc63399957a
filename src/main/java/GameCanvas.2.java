/*
 * Draws every screen of the game inside a 128 by 160 area from one paint method. It picks what to
 * draw from screenState and from sub-state fields such as stagePhase, animStep, endingPhase and
 * infoPage, which other code advances between repaints. Most screens stack a background, then a
 * header or frame, then the active Menu, Dialog, Animator or InputField on top. A second switch on
 * the same screenState then adds the soft key labels, and several of those blink by skipping the
 * draw whenever frameCounter is a multiple of 20. Paint itself assigns no field; it only reads the
 * shared state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements GameConstants, SpriteTables, SoundNames {
    private FontRenderer textRenderer;
    private static int scaledWidth = Util.scale(128);
    private static int scaledMargin = Util.scale(-20);
    private Image backBuffer;
    private Image bottomImage;
    private Image stageImage;
    private Image panelImage;
    private Image iconImage;
    private Image frameImage;
    private Image spriteSheet;
    private Image cursorImage;
    private Image arrowImage;
    private Image markerImage;
    private Image tileImage;
    private Image overlayImage;
    private Image menuImage;
    /**
     * Vertical offset added to the error text that paint shows when layoutMode is -1.
     */
    private int textScrollY;
    private byte altitudeMode;
    private Image boxImage;
    private Image battleshipImage;
    private Image[] infoImages;
    private byte infoPage;
    private byte infoSubPage;
    private byte endingPhase;
    private int spriteX;
    private int spriteY;
    /**
     * Sprite frame rows; paint passes columns 4, 5, 2 and 3 of rows 0, 1 and 8 as the region
     * arguments when drawing the ending sprite from spriteSheet.
     */
    private int[][] frameTable;
    private byte creditsStep;
    private long totalScore;
    private static byte stageValue;
    public static byte selectedLevel;
    private byte rankValue;
    private int scoreCount;
    private byte timeMinutes;
    private byte timeSeconds;
    private int scoreCountBonus;
    private int timeBonus;
    private int rankBonus;
    private int stageBonus;
    private int ratioValue;
    private int ratioBonus;
    private int finalBonus;
    private int fallTimer;
    private String[] highScoreNames;
    private String[] highScoreValues;
    /**
     * Only entry 0 is read here: the high-score screen compares it with currentSlots[0] to tell
     * whether the top row has reached its resting position.
     */
    private int[] bonusTable;
    /**
     * Current y position of each of the six high-score rows; paint draws row i at currentSlots[i].
     */
    private int[] currentSlots;
    private int curtainStep;
    private byte stagePhase;
    private String[] strings;
    private String[][] menuLabels;
    private String statusText;
    private byte messageType;
    private boolean soundOn;
    private byte volumeLevel;
    private byte layoutMode;
    public static int frameCounter;
    private static int textColor;
    /**
     * Row of menuLabels whose column 7 holds the notice text shown on a zero-width canvas.
     */
    private static byte selectedIndex;
    private boolean isPaused;
    /**
     * Selects both the screen body and the soft key labels; values with no case draw nothing and
     * show no keys.
     */
    private static byte screenState;
    /**
     * Shared step counter whose meaning depends on the screen: the reveal order of the results
     * rows in screen 12, the picture shown in screen 24, and the soft key choice in screen 10.
     */
    private static byte animStep;
    /**
     * In screen 6 a value of -1 switches the second soft key from 1 to 2. In screens 19 to 23, 29
     * and 30 a value of 10 replaces key 1 with a blinking key 0.
     */
    private static byte hintState;
    private Menu menu;
    private Dialog dialog;
    private Animator animator;
    private InputField inputField;
    private byte settingsCursor;

    /**
     * Only draws: the two switches read the state and call helpers in a fixed back-to-front order,
     * so a later call covers an earlier one where they overlap.
     */
    public final void paint(Graphics g) {
        // While paused nothing is drawn at all, not even soft keys.
        if (isPaused) {
            return;
        }
        // A zero-width canvas only shows a wrapped notice text
        if (getWidth() == 0) {
            GfxUtil.setClip(g, 0, 0, 0, 0);
            GfxUtil.setColor(g, 0);
            GfxUtil.fillRect(g, 0, 0, 0, 0);
            GfxUtil.setColor(g, 0xFFFFFF);
            // The text is wrapped to the canvas width minus 20, leaving a 10 px margin on each
            // side, only to count its lines for the vertical placement.
            int lines = textRenderer.wrapText(menuLabels[selectedIndex][7], getWidth() - 20, 0, 128).length;
            String text = menuLabels[selectedIndex][7];
            // The block height is lines times the font 0 line height plus 4, and it is halved
            // upward from 0. For example, 2 lines of height 10 give (0 - 24) / 2 = -12.
            int drawY = (0 - (lines * FontRenderer.lineHeights[0] + 4)) / 2;
            int wrapWidth = getWidth() - 20;
            int lineHeight = FontRenderer.lineHeights[0] + 4;
            // Text that fits the width is drawn once at drawY. Longer text is drawn line by line,
            // each line lineHeight (font height plus 4) below the one before.
            if (textRenderer.textWidth(text, 0) >= wrapWidth) {
                String[] wrapped = textRenderer.wrapText(text, wrapWidth, 0, 128);
                for (int i = 0; i < wrapped.length; i++) {
                    textRenderer.drawText(g, wrapped[i], 10, drawY + i * lineHeight, wrapWidth, 1, 0);
                }
            } else {
                textRenderer.drawText(g, text, 10, drawY, wrapWidth, 1, 0);
            }
            return;
        }

        // A layoutMode of -1 replaces every screen with an error message. The return skips the
        // clip reset and the soft keys.
        if (layoutMode == -1) {
            GfxUtil.setColor(g, 0);
            GfxUtil.fillRect(g, 0, 0, 128, 160);
            textRenderer.drawTextStyled(g, "SOUND SETTINGS ERROR", 3, 3 + textScrollY, 122, 1, 2, textColor, 60, 20);
            return;
        }

        // Resets the clip to the full screen so that a narrower clip left over from the last frame
        // cannot cut this one. Screens 24 and 26 narrow it again and restore it before they
        // finish.
        GfxUtil.setClip(g, 0, 0, 128, 160);
        switch (screenState) {
            case -3:
                drawBackground(g);
                drawHeader(g);
                if (animator != null) {
                    animator.draw(g);
                }
                break;

            case -2:
                GfxUtil.setColorRgb(g, 0, 0, 0);
                // The fill reaches past the 128 by 160 clip, so only the visible part is painted
                // black.
                GfxUtil.fillRect(g, 0, 0, 240, 320);
                // The intro picture and its text appear only once battleshipImage has been set;
                // until then the screen stays black.
                if (battleshipImage != null) {
                    drawIntroImage(g);
                    drawIntroText(g);
                }
                break;

            case 0:
                GfxUtil.setColor(g, 0);
                GfxUtil.fillRect(g, 0, 0, 128, 160);
                // Centres the back buffer on a black screen. For a 100 px wide image, x = (128 -
                // 100) / 2 = 14.
                GfxUtil.drawImage(g, backBuffer, (128 - backBuffer.getWidth()) / 2, (160 - backBuffer.getHeight()) / 2);
                break;

            case 1:
                if (dialog != null) {
                    drawBackground(g);
                    drawFrame(g);
                    dialog.draw(g);
                }
                break;

            case 2:
                drawGame(g);
                break;

            case 5:
                if (dialog != null) {
                    drawBackground(g);
                    drawFrame(g);
                    dialog.draw(g);
                }
                break;

            case 6:
                drawBackground(g);
                drawFrame(g);
                if (animator != null) {
                    animator.draw(g);
                }
                if (menu != null) {
                    menu.draw(g);
                }
                break;

            case 7:
                drawBackground(g);
                drawHeader(g);
                if (animator != null) {
                    animator.draw(g);
                }
                GfxUtil.drawImage(g, bottomImage, (128 - bottomImage.getWidth()) / 2, 120);
                break;

            case 8:
                drawBackground(g);
                drawHeader(g);
                menu.draw(g);
                break;

            case 9:
                drawBackground(g);
                drawHeader(g);
                menu.draw(g);
                break;

            case 10:
                drawFalling(g);
                break;

            case 11: {
                // Centres one line of font 2 vertically on stageImage, which is drawn at y 28. An
                // image 50 high with a 10 px line gives (50 - 10) / 2 + 28 = 48.
                int textY = (stageImage.getHeight() - FontRenderer.lineHeights[2]) / 2 + 28;
                switch (stagePhase) {
                    case 0:
                        drawBackground(g);
                        GfxUtil.drawImage(g, stageImage, 19, 28);
                        textRenderer.drawTextStyled(g, strings[52], 19, textY, stageImage.getWidth(), 1, 2, textColor, 20, 10);
                        // Black bars closing in from top and bottom
                        GfxUtil.setColor(g, 0);
                        // Each bar is curtainStep * 5 pixels tall, so at step 16 the two 80 px
                        // bars meet and cover all 160 rows.
                        GfxUtil.fillRect(g, 0, 0, 128, curtainStep * 5);
                        GfxUtil.fillRect(g, 0, 160 - curtainStep * 5, 128, curtainStep * 5);
                        break;
                    case 1:
                        drawBackground(g);
                        GfxUtil.drawImage(g, stageImage, 19, 28);
                        textRenderer.drawTextStyled(g, strings[52], 19, textY, stageImage.getWidth(), 1, 2, textColor, 20, 10);
                        break;
                    case 2:
                        drawBackground(g);
                        drawFrame(g);
                        dialog.draw(g);
                        break;
                    default:
                        break;
                }
                break;
            }

            case 12: {
                drawBackground(g);
                drawHeader(g);
                // Rows are spaced one font 0 line plus 1 pixel apart. Labels sit at x 11, values
                // at x 69 and bonuses at x 101.
                int rowHeight = FontRenderer.lineHeights[0] + 1;
                g.setColor(0, 0, 0);
                g.fillRect(11, 38, 106, -1);
                g.setColor(255, 255, 255);
                g.fillRect(12, 39, 104, -3);
                GfxUtil.setColor(g, 0);
                // Result rows appear one value at a time as animStep advances
                textRenderer.drawTextStyled(g, strings[124] + ":", 11, 46, 50, 4, 0, textColor, 20, 10);
                if (animStep >= 5) {
                    textRenderer.drawText(g, "" + scoreCount, 69, 46, 128, 4, 0);
                }
                if (animStep >= 6) {
                    textRenderer.drawText(g, "" + scoreCountBonus, 101, 46, 20, 8, 0);
                }
                int rowY = rowHeight + 46;
                textRenderer.drawTextStyled(g, strings[125] + ":", 11, rowY, 50, 4, 0, textColor, 20, 10);
                // The time value appears in two steps: minutes alone at step 8, then minutes and
                // seconds from step 9 on.
                if (animStep >= 9) {
                    textRenderer.drawText(g, "" + timeMinutes + "M " + timeSeconds + "S", 69, rowY, 128, 4, 0);
                } else if (animStep == 8) {
                    textRenderer.drawText(g, "" + timeMinutes + "M ", 69, rowY, 128, 4, 0);
                }
                if (animStep >= 10) {
                    textRenderer.drawText(g, "" + timeBonus, 101, rowY, 20, 8, 0);
                }
                rowY += rowHeight;
                textRenderer.drawTextStyled(g, strings[126] + ":", 11, rowY, 50, 4, 0, textColor, 20, 10);
                if (animStep >= 12) {
                    textRenderer.drawText(g, "" + rankValue, 69, rowY, 128, 4, 0);
                }
                if (animStep >= 13) {
                    textRenderer.drawText(g, "" + rankBonus, 101, rowY, 20, 8, 0);
                }
                rowY += rowHeight;
                textRenderer.drawTextStyled(g, strings[129] + ":", 11, rowY, 50, 4, 0, textColor, 20, 10);
                if (animStep >= 15) {
                    textRenderer.drawText(g, "" + stageValue, 69, rowY, 128, 4, 0);
                }
                if (animStep >= 16) {
                    textRenderer.drawText(g, "" + stageBonus, 101, rowY, 20, 8, 0);
                }
                rowY += rowHeight;
                textRenderer.drawTextStyled(g, strings[128] + ":", 11, rowY, 50, 4, 0, textColor, 20, 10);
                if (animStep >= 17) {
                    textRenderer.drawText(g, "" + ratioValue, 69, rowY, 128, 4, 0);
                }
                if (animStep >= 18) {
                    textRenderer.drawText(g, "" + ratioBonus, 101, rowY, 20, 8, 0);
                }
                rowY += rowHeight;
                textRenderer.drawTextStyled(g, strings[127] + ":", 11, rowY, 50, 4, 0, textColor, 20, 10);
                // The last row has only a bonus column, shown from step 21 on.
                if (animStep >= 21) {
                    textRenderer.drawText(g, "" + finalBonus, 101, rowY, 20, 8, 0);
                }
                // The total is printed three row heights below the last row and is visible at
                // every step.
                textRenderer.drawText(g, strings[131] + ": " + totalScore, 0, rowY + rowHeight * 3, 128, 1, 0);
                break;
            }

            case 13:
                if (altitudeMode == 1) {
                    drawFalling(g);
                }
                drawBackground(g);
                drawHeader(g);
                menu.draw(g);
                break;

            case 14:
                if (dialog != null) {
                    drawBackground(g);
                    drawFrame(g);
                    animator.draw(g);
                    dialog.draw(g);
                }
                break;

            case 15: {
                drawBackground(g);
                drawFrame(g);
                // The row under settingsCursor is drawn in red and the other row in white.
                if (settingsCursor == 0) {
                    GfxUtil.setColorRgb(g, 255, 0, 0);
                } else {
                    GfxUtil.setColorRgb(g, 255, 255, 255);
                }
                textRenderer.drawText(g, strings[34], 5, 25, 128, 4, 1);
                String value;
                if (soundOn) {
                    value = strings[32];
                } else {
                    value = strings[33];
                }
                // Both values are placed at 118 minus the width of strings[33]. A width of 20 puts
                // them at x 98 whichever value is shown.
                textRenderer.drawText(g, value, 118 - textRenderer.textWidth(strings[33], 1), 25, 10, 4, 1);
                if (settingsCursor == 1) {
                    GfxUtil.setColorRgb(g, 255, 0, 0);
                } else {
                    GfxUtil.setColorRgb(g, 255, 255, 255);
                }
                textRenderer.drawText(g, strings[35], 5, 35, 128, 4, 1);
                textRenderer.drawText(g, "" + volumeLevel, 118 - textRenderer.textWidth(strings[33], 1), 35, 10, 4, 1);
                break;
            }

            case 17:
                drawBackground(g);
                drawFrame(g);
                dialog.draw(g);
                break;

            case 18:
                drawBackground(g);
                drawFrame(g);
                animator.draw(g);
                break;

            case 19:
                drawBossDefeated(g);
                break;

            case 20:
                drawBossTransition(g);
                break;

            case 21:
                drawBackground(g);
                drawHeader(g);
                // The credits overlay is drawn before the sprite and the animator, so both appear
                // over it.
                if (messageType == 1 && creditsStep >= 1) {
                    drawCreditsOverlay(g);
                }
                // endingPhase picks the frame row: 0 and 4 use row 8, 1 uses row 1, 2 uses row 0,
                // and any other value draws no sprite. The sprite is always drawn 10 px above
                // spriteY.
                switch (endingPhase) {
                    case 0:
                    case 4:
                        GfxUtil.drawRegion(g, spriteSheet, frameTable[8][4], frameTable[8][5], frameTable[8][2],
                                frameTable[8][3], 0, spriteX, spriteY - 10);
                        break;
                    case 1:
                        GfxUtil.drawRegion(g, spriteSheet, frameTable[1][4], frameTable[1][5], frameTable[1][2],
                                frameTable[1][3], 0, spriteX, spriteY - 10);
                        break;
                    case 2:
                        GfxUtil.drawRegion(g, spriteSheet, frameTable[0][4], frameTable[0][5], frameTable[0][2],
                                frameTable[0][3], 0, spriteX, spriteY - 10);
                        break;
                    default:
                        break;
                }
                animator.draw(g);
                break;

            case 22:
                drawBackground(g);
                drawFrame(g);
                drawAboutText(g);
                animator.draw(g);
                break;

            case 23:
                drawBackground(g);
                drawHeader(g);
                animator.draw(g);
                break;

            case 24:
                drawBackground(g);
                drawFrame(g);
                // The clip keeps the menu picture inside the 90 by 78 box at 19, 28. It is
                // restored before the animator so that the animator can draw over the whole
                // screen.
                GfxUtil.setClip(g, 19, 28, 90, 78);
                // Step 0 shows the static menuImage. Steps 1 and 2 draw the backdrop and items.
                // Any other step leaves the box empty.
                switch (animStep) {
                    case 0:
                        GfxUtil.drawImage(g, menuImage, 19, 28);
                        break;
                    case 1:
                        drawMenuBackdrop(g);
                        drawMenuItems(g);
                        break;
                    case 2:
                        drawMenuBackdrop(g);
                        drawMenuItems(g);
                        break;
                    default:
                        break;
                }
                GfxUtil.setClip(g, 0, 0, 128, 160);
                animator.draw(g);
                break;

            case 25:
                drawBackground(g);
                drawFrame(g);
                animator.draw(g);
                inputField.draw(g);
                // The status line sits one pixel above the bottom edge, one font 0 line high.
                textRenderer.drawTextStyled(g, statusText, 13, 160 - FontRenderer.lineHeights[0] - 1, 102, 1, 0, textColor, 60, 20);
                break;

            case 26:
                drawBackground(g);
                drawHeader(g);
                GfxUtil.setColorRgb(g, 255, 255, 255);
                // The clip starts just under the header box, so rows scrolling upward disappear
                // beneath it.
                GfxUtil.setClip(g, 0, 20 + boxImage.getHeight(), 128, 160);
                // Six rows are always drawn, so highScoreNames, highScoreValues and currentSlots
                // each need at least six entries.
                for (int i = 0; i < 6; i++) {
                    boolean doDraw = false;
                    GfxUtil.setColorRgb(g, 255, 255, 255);
                    if (i == 0) {
                        // The top entry blinks red until it has scrolled into place
                        GfxUtil.setColorRgb(g, 255, 0, 0);
                        if (frameCounter % 20 != 0) {
                            doDraw = true;
                        }
                        // While the top row is still moving it is drawn on every frame. Once it
                        // rests at bonusTable[0], it is hidden whenever frameCounter is a multiple
                        // of 20.
                        if (currentSlots[0] != bonusTable[0]) {
                            doDraw = true;
                        }
                    } else {
                        doDraw = true;
                    }
                    if (doDraw) {
                        textRenderer.drawText(g, "" + (i + 1) + ".", 5, currentSlots[i], 120, 4, 1);
                        textRenderer.drawText(g, highScoreNames[i], 32, currentSlots[i], 120, 4, 1);
                        textRenderer.drawText(g, highScoreValues[i], 85, currentSlots[i], 30, 8, 1);
                    }
                }
                GfxUtil.setClip(g, 0, 0, 128, 160);
                break;

            case 27:
                drawSplash(g);
                break;

            case 28:
                drawBackground(g);
                drawFrame(g);
                // Pages 0 and 1 show image 0. Pages 2 and 3 show image 1, with image 2 drawn over
                // it at the same spot when infoSubPage is 0 or 2.
                switch (infoPage) {
                    case 0:
                    case 1:
                        GfxUtil.drawImage(g, infoImages[0], 19, 28);
                        break;
                    case 2:
                    case 3:
                        GfxUtil.drawImage(g, infoImages[1], 19, 28);
                        if (infoSubPage != 0 && infoSubPage != 2) {
                            break;
                        }
                        GfxUtil.drawImage(g, infoImages[2], 19, 28);
                        break;
                    default:
                        break;
                }
                animator.draw(g);
                break;

            case 29:
                drawBackground(g);
                drawHeader(g);
                drawIntroLoading(g);
                break;

            case 30:
                drawBackground(g);
                drawHeader(g);
                if (animator != null) {
                    animator.draw(g);
                }
                menu.draw(g);
                break;

            case 31:
                drawGameOver(g);
                break;

            case 32: {
                drawBackground(g);
                drawFrame(g);
                animator.draw(g);
                try {
                    textRenderer.drawText(g, "< " + strings[59] + ": " + selectedLevel + " _", 0, 85, 128, 1, 2);
                } catch (Exception e1) {
                    new StringBuffer().append("Error: ").append(e1).toString();
                }
                int lineHeight = FontRenderer.lineHeights[1];
                textRenderer.drawText(g, strings[27] + ": ", 5, 105, 128, 4, 1);
                // Level descriptions start at strings[154], so level 1 reads index 154 and level 3
                // reads 156. This relies on selectedLevel being at least 1.
                textRenderer.drawTextStyled(g, strings[154 + (selectedLevel - 1)], 5, lineHeight + 115 + 2 - 10, 118, 4, 1,
                        textColor, 20, 10);
                break;
            }

            case 33:
                drawBackground(g);
                drawHeader(g);
                GfxUtil.drawImage(g, backBuffer, (128 - backBuffer.getWidth()) / 2, (160 - backBuffer.getHeight()) / 2);
                break;

            default:
                break;
        }

        // Soft key labels for the current screen
        switch (screenState) {
            case 1:
            case 2:
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 2);
                return;
            // Screen 3 draws no soft keys.
            case 3:
                return;
            case 5:
            case 9:
            case 13:
            case 14:
            case 15:
            case 17:
            case 27:
            case 32:
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 1);
                return;
            case 6:
                // hintState decides whether screen 6 offers key 2 or key 1 next to key 0.
                if (hintState == -1) {
                    drawSoftKey(g, (byte) 0);
                    drawSoftKey(g, (byte) 2);
                    return;
                }
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 1);
                return;
            case 7:
                drawSoftKey(g, (byte) 1);
                return;
            case 8:
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 1);
                return;
            // In step 1 of the falling screen, key 0 appears only after fallTimer passes 20 and
            // nothing is shown before then. Every other step shows key 6.
            case 10:
                if (animStep == 1) {
                    if (fallTimer > 20) {
                        drawSoftKey(g, (byte) 0);
                        return;
                    }
                    break;
                }
                drawSoftKey(g, (byte) 6);
                break;
            case 11:
                // Key 0 appears only in the dialog phase and blinks. It is hidden on frames 0, 20,
                // 40 and so on.
                if (stagePhase == 2 && frameCounter % 20 != 0) {
                    drawSoftKey(g, (byte) 0);
                    return;
                }
                break;
            case 12:
                drawSoftKey(g, (byte) 0);
                return;
            case 18:
                // Only the odd message types 1, 3, 5 and 7 add the blinking key 0. Key 1 is drawn
                // for every type.
                switch (messageType) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        if (frameCounter % 20 != 0) {
                            drawSoftKey(g, (byte) 0);
                        }
                        break;
                    default:
                        break;
                }
                drawSoftKey(g, (byte) 1);
                return;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
                // Key 1 is shown until hintState reaches 10; from then on only a blinking key 0 is
                // shown.
                if (hintState != 10) {
                    drawSoftKey(g, (byte) 1);
                    return;
                }
                if (frameCounter % 20 != 0) {
                    drawSoftKey(g, (byte) 0);
                    return;
                }
                break;
            case 24:
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 1);
                return;
            case 25:
                drawSoftKey(g, (byte) 0);
                drawSoftKey(g, (byte) 7);
                return;
            case 26:
                drawSoftKey(g, (byte) 1);
                return;
            case 28:
                drawSoftKey(g, (byte) 0);
                return;
            default:
                break;
        }
    }
}
