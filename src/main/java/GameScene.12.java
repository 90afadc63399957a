/*
 * Builds a 128x160 canvas scene that draws a tiled menu backdrop and runs both the menu screens
 * and the per-frame combat checks. Each frame's keyCode and inputMask feed the update methods. A
 * screen change always works the same way: set nextScreen and hintState, then call resetState().
 * The combat methods scan fixed 32-row int tables (actors, attackData, bulletTable) plus
 * spawnTable, where each column has a fixed meaning and a negative value in column 8 or 12 marks
 * an unused row. Collisions use inclusive axis-aligned box overlap against the player box drawX,
 * drawY, areaWidth by bulletY.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The GameScene class is spread over several source parts. Members used here but
// declared in the other parts:
//   private static void resetState()
//   private void resetProjectiles()
//   private void loadShipSprites(boolean)
//   private void freeBulletSlot(byte)
//   private void removeActor(byte)
//   private void scoreActor(int)
//   private void spawnBoss(int, int)
//   private void hitGroup(int, int)
//   private void hitBoss(int, int)
//   private void hitTower(int, int)
//   private void hitUnit(int, int)
//   private void initSprite(int[], int, int, int, int)
//   private void advanceSprite(int[])
//   private void setRotatedPosition(int[], int)
//   private void releaseSlot(int)
//   private void fireShot(byte)
//   private void selectTile(int)
//   private void updateFrame()
//   private int findRankIndex()
//   private int currentWidth()
//   private int currentHeight()
//   private int getFrameOffset(int)
public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames
{
    private GameUtil spriteLoader;
    private TextRenderer textRenderer;
    /**
     * Fixed-point copies of the 128x160 pixel size that the drawing code hard-codes.
     */
    private static int screenWidth = FixedPoint.fromInt(128);
    private static int screenHeight = FixedPoint.fromInt(160);
    /**
     * Fixed-point value of -20.
     */
    private static int offscreenMargin = FixedPoint.fromInt(-20);
    private Image backgroundImage;
    private Image downButtonImage;
    private Image bossImage;
    private Image bossBodyImage;
    private Image bossWingImage;
    private Image panelImage;
    private Image bottomTile;
    private Image[] backgroundLayers;
    private Image arrowImage2;
    private Image buttonImage2;
    private Image arrowImage;
    /**
     * Vertical slide offset of the main menu, moved in steps of 16 between 0 (fully shown) and 160
     * by updateTransition.
     */
    private int animTick2;
    /**
     * Zero while the main menu slides in or sits idle; non-zero once the first option is chosen,
     * which makes updateTransition slide the menu out.
     */
    private byte fadeLevel;
    private Image cornerTop;
    private Image bottomBarImage;
    private Image cannonImage;
    private Image battleshipImage;
    private Image beamImage;
    private Image islandImage;
    private Image enemyPlaneImage;
    private Image explosionImage;
    private Image pickupImage;
    private Image fontImage;
    /**
     * Index into backgroundLayers for an extra layer drawn over layer 0 when above zero.
     */
    private byte gameMode;
    /**
     * X position where drawLayers draws the 92-pixel-wide vertical strip; the menu is rendered
     * only while this is below 128.
     */
    private int healthBar;
    private int cameraX;
    private int cameraY;
    private int cloudX;
    private int cloudY;
    private int playerX;
    private int playerY;
    private int drawX;
    private int drawY;
    /**
     * areaWidth and bulletY are the width and height of the player box at drawX, drawY used by
     * every collision test.
     */
    private int areaWidth;
    private int bulletY;
    private byte bombDelay;
    private byte animState2;
    /**
     * Holds one of the pairs -14/-13, -12/-11 or -10/-9, set by pickups in checkPickups.
     */
    private static byte animCode;
    /**
     * Rows of 32 shot slots: columns 0/6 and 1/7 are fixed-point parts summed into x and y, 9 and
     * 10 are width and height, 12 is negative when free, and 13 is the kind passed to
     * getFrameOffset for damage.
     */
    private int[][] attackData;
    private int bossHealth;
    private int activeEnemyCount2;
    private int[][] enemyBoxes;
    private int animFrame;
    private byte debugDrawFlag;
    private byte invincibleFlag;
    /**
     * Rows of 32 slots tested against the player in checkPickups, with the same column layout as
     * attackData; kinds 7 to 14 in column 13 are pickups.
     */
    private int[][] bulletTable;
    /**
     * Rows of x, y, width, height and remaining hit points (column 4); the first clearFlag rows
     * are scanned.
     */
    private int[][] spawnTable;
    private int originX;
    private int originY;
    private byte clearFlag;
    /**
     * Number of rows of SpriteTables.hitBoxes checked against the player, each offset by originX,
     * originY.
     */
    private byte collisionCount;
    private int spawnCount;
    private byte gaugeState;
    private static int bossTile;
    private int damageBase;
    private int entityBase;
    private byte health;
    private long score;
    private static byte bombCount;
    public static byte currentStage;
    private static int clearedLevels;
    private byte animTimer;
    private int collisionTick;
    private int accuracyShots;
    private int spawnLevel;
    private boolean initialized;
    /**
     * Rows of 32 actor slots: column 8 is negative when free, 2 and 3 are the position, 4 and 5
     * the hit box offset, 6 and 7 its size, 12 the hit points, and 21 and 22 the sprite size used
     * to centre the explosion.
     */
    private int[][] actors;
    private boolean bossActive2;
    private String[] highScoreNames;
    private String[] highScoreValues;
    /**
     * Set from findRankIndex before the name entry screen and used there as the high score row (0
     * to 5) that the new entry takes.
     */
    private int bossKillCount;
    private int altitudeCounter;
    private byte blinkState3;
    private String[] textTable;
    private String[][] menuLabels;
    private String title;
    public static int frameSeq;
    private static byte selectedIndex;
    private byte inputMask;
    private int keyCode;
    /**
     * The value -1 suppresses menu rendering in drawLayers; -2, 1 and 4 make isActiveState return
     * false, and 4 is set when a level's key target is destroyed.
     */
    private static byte gameState;
    private static byte nextScreen;
    private static byte hintState;
    private Menu activeMenu;
    private static int difficulty;
    private byte option0Index;
    private byte option1Index;
    private byte configCursor;
    private byte option3Index;
    private byte controlCursor;
    private static String[] menuItems;
    private ConfirmDialog dialog;
    private ScrollList animator;
    private NameEntry infoBox;
    private byte animState;
    private byte animFrame2;

    /**
     * Draws back to front, so each later image covers the earlier ones. Each tiled row uses
     * ceil(128 / tile width) copies: a 30-pixel tile gives 128/30 = 4, and since 120 < 128 it gets
     * a fifth copy, covering 150 pixels.
     */
    private void drawLayers(Graphics g)
    {
        int tileW = panelImage.getWidth();
        int tilesX = 128 / tileW;
        if (tilesX * tileW < 128)
            tilesX++;
        for (int i = 0; i < tilesX; i++)
        {
            GameUtil.drawImage(g, panelImage, i * tileW, 0);
        }
        tileW = bottomTile.getWidth();
        tilesX = 128 / tileW;
        if (tilesX * tileW < 128)
            tilesX++;
        for (int i = 0; i < tilesX; i++)
        {
            GameUtil.drawImage(g, bottomTile, i * tileW, panelImage.getHeight());
        }
        GameUtil.drawImage(g, arrowImage2, 0, 93);
        GameUtil.drawImage(g, arrowImage, cloudX, cloudY);
        GameUtil.drawImage(g, buttonImage2, cameraX, cameraY);
        GameUtil.drawImage(g, backgroundLayers[0], 0, 0);
        if (gameMode > 0)
            GameUtil.drawImage(g, backgroundLayers[gameMode], 0, 0);

        // The strip's top cap sits at y 82, and the cannon image repeats below it only while a
        // whole copy still ends above 160. With a 10-pixel cap and a 20-pixel image, copies land
        // at 92, 112 and 132, and the loop stops at 152 because 172 is not below 160.
        GameUtil.drawRegion(g, cornerTop, 0, 0, 92, cornerTop.getHeight(), 0, healthBar, 82);
        for (int x = 82 + cornerTop.getHeight(); x + cannonImage.getHeight() < 160; x += cannonImage.getHeight())
        {
            GameUtil.drawRegion(g, cannonImage, 0, 0, 92, cannonImage.getHeight(), 0,
                    healthBar, x);
        }

        GameUtil.drawImage(g, bottomBarImage, 0, 160 - bottomBarImage.getHeight());
        if ((gameState != -1)
                && (healthBar < 128))
            activeMenu.render(g);
        // Centred horizontally and placed one pixel above the bottom edge; a 100-pixel image lands
        // at x 14.
        GameUtil.drawImage(g, backgroundImage, (128 - backgroundImage.getWidth()) / 2, 160 - backgroundImage.getHeight() - 1);
    }

    /**
     * Slides the menu and handles its input. With fadeLevel 0 it slides in by 16 per frame down to
     * 0; otherwise it slides out by 16 per frame toward 160. When difficulty is 0, activeMenu must
     * be a SlidingMenu or the casts throw ClassCastException.
     */
    private void updateTransition()
    {
        if (fadeLevel == 0)
        {
            if (animTick2 > 0)
            {
                animTick2 -= 16;
                // Clamps the offset so a value that is not a multiple of 16 cannot go negative.
                if (animTick2 < 0) animTick2 = 0;
                if (difficulty == 0)
                {
                    ((SlidingMenu) activeMenu).setYOffset(animTick2);
                }
            }
        }
        else if (animTick2 < 160)
        {
            animTick2 += 16;
            // Once the menu is fully out, the method reloads sprites, clears the slide state and
            // moves to screen 10. It returns before the menu ticks, so no key is handled on the
            // last frame.
            if (animTick2 >= 160)
            {
                loadShipSprites(false);

                fadeLevel = 0;
                animTick2 = 0;
                nextScreen = 10;
                hintState = 13;
                resetState();
                return;
            }
            if (difficulty == 0)
            {
                ((SlidingMenu) activeMenu).setYOffset(animTick2);
            }
        }
        if (activeMenu != null)
        {
            activeMenu.tick();

            // Keys are taken only when the menu is fully in place, so presses during a slide are
            // ignored.
            if (animTick2 == 0)
            {
                activeMenu.handleKey(keyCode);
                // Key code -6 accepts the current selection, and -7 forces the selection to
                // option0Index, which starts the slide-out below.
                if (keyCode == -6)
                    activeMenu.changed = true;
                if (keyCode == -7)
                {
                    activeMenu.changed = true;
                    activeMenu.selected = option0Index;
                }
            }

            // The option indices are compared one after another without else. If two of them hold
            // the same value, both branches run and the later nextScreen wins.
            if (activeMenu.changed)
            {
                if (activeMenu.selected == option0Index)
                {
                    fadeLevel = 1;
                    return;
                }
                if (activeMenu.selected == option1Index)
                {
                    nextScreen = 9;
                    hintState = 13;
                    resetState();
                }
                if (activeMenu.selected == configCursor)
                {
                    nextScreen = 8;
                    hintState = 13;
                    resetState();
                }
                if (activeMenu.selected == option3Index)
                {
                    hintState = 13;
                    nextScreen = 14;
                    resetState();
                }
                if (activeMenu.selected == controlCursor)
                {
                    hintState = 13;
                    nextScreen = 5;
                    resetState();
                }
            }
        }
    }

    /**
     * Ticks the scroll text every frame. When a dialog exists and reports done, state 0 leads to
     * screen 2 and any other state to screen 13, both with hint 14.
     */
    private void updateDialogMenu()
    {
        animator.tick();
        animator.handleKey(keyCode);
        if (dialog != null)
        {
            dialog.tick();
            dialog.handleKey(keyCode);
            if (dialog.isDone())
            {
                if (dialog.getState() == 0)
                {
                    nextScreen = 2;
                    hintState = 14;
                    resetState();
                } else
                {
                    nextScreen = 13;
                    hintState = 14;
                    resetState();
                }
            }
        }
    }

    /**
     * Stage select. Bit 0x2 of inputMask steps currentStage up and bit 0x1 steps it down, wrapping
     * within 1..clearedLevels; with clearedLevels 3, stepping up from 3 gives 4 and wraps to 1.
     * Bit 0x10 or key -6 starts play on screen 27, and key -7 returns to screen 2.
     */
    private void updateTitleMenu()
    {
        animator.tick();
        animator.handleKey(keyCode);
        if (((inputMask & 0x2) != 0) && ++currentStage > clearedLevels)
            currentStage = 1;
        
        if (((inputMask & 0x1) != 0) && --currentStage < 1)
            currentStage = (byte) clearedLevels;
        
        if (((inputMask & 0x10) != 0) || (keyCode == -6))
        {
            bossActive2 = true;
            nextScreen = 27;
            hintState = 32;
            resetState();
        }
        if (keyCode == -7)
        {
            nextScreen = 2;
            hintState = 32;
            resetState();
        }
    }

    /**
     * Builds six entries in which only the first has a title and the rest show a placeholder.
     * MenuLayout is set for index 2 before the options are handed to activeMenu.
     */
    private void initStageMenu()
    {
        menuItems = null;
        menuItems = new String[6];
        for (byte i = 0; i < 6; i = (byte)(i + 1))
        {
            if (i == 0)
            {
                menuItems[i] = "DEFEAT THE GREY BOMBER";
            }
            else
            {
                menuItems[i] = "??????";
            }
        }
        setLayoutForState((byte) 2);
        activeMenu.layer = 1;
        activeMenu.setOptions(menuItems);
    }

    /**
     * Writes the static MenuLayout box for a menu style. The per-case textX, textY, boxX and boxY
     * values are always overwritten by the formulas at the end. Any index other than 0 to 2 only
     * recomputes those four values from whatever is already stored.
     */
    private static void setLayoutForState(byte index)
    {
        switch (index)
        {
            case 0:
                MenuLayout.leftX = 27;
                MenuLayout.topY = 67;
                MenuLayout.width = 74;
                MenuLayout.height = 12;
                MenuLayout.spacing = 1;
                MenuLayout.textX = 60;
                MenuLayout.textY = 74;
                MenuLayout.boxX = 60;
                MenuLayout.boxY = 148;
                break;
            case 1:
                MenuLayout.leftX = 40;
                MenuLayout.topY = 85;
                MenuLayout.width = 84;
                MenuLayout.height = 8;
                MenuLayout.spacing = 1;
                MenuLayout.textX = 78;
                MenuLayout.textY = 89;
                MenuLayout.boxX = 78;
                MenuLayout.boxY = 141;
                // Style 1 also forces mode 5 and state 2 when difficulty is 1.
                if (difficulty == 1)
                {
                    MenuLayout.mode = 5;
                    GameScene.difficulty = 1;
                    MenuLayout.state = 2;
                }
                break;
            case 2:
                MenuLayout.leftX = 11;
                MenuLayout.topY = 50;
                MenuLayout.width = 106;
                MenuLayout.height = 12;
                MenuLayout.spacing = 1;
                MenuLayout.textX = 61;
                MenuLayout.textY = 74;
                MenuLayout.boxX = 61;
                MenuLayout.boxY = 74;
        }
        // Text is centred in the box and bottom-aligned: for style 0 with textWidth 50, textX = 27
        // + (74 - 50) / 2 = 39.
        MenuLayout.textX = (MenuLayout.leftX + (MenuLayout.width - MenuLayout.textWidth) / 2);
        MenuLayout.textY = (MenuLayout.topY + MenuLayout.height - MenuLayout.textHeight);
        MenuLayout.boxX = (MenuLayout.leftX + (MenuLayout.width - MenuLayout.textWidth) / 2);
        // Places the second box six rows below the top plus 2; for style 0 that is 67 + 6 * (12 +
        // 1) + 2 = 147, and for style 2 it is 50 + 78 + 2 = 130.
        MenuLayout.boxY = (MenuLayout.topY + 6 * (MenuLayout.height + MenuLayout.spacing) + 2);
    }

    private void initLanguageMenu()
    {
        menuItems = null;
        // Needs at least two loaded strings, because entry 1 is replaced with a fixed label after
        // all entries are upper-cased.
        menuItems = spriteLoader.loadStringArray("boot", 5);
        for (int i = 0; i < menuItems.length; i++)
        {
            menuItems[i] = menuItems[i].toUpperCase();
        }
        menuItems[1] = "FRANCAIS";
        activeMenu.layer = 1;
        setLayoutForState((byte) 0);
        activeMenu.setOptions(menuItems);
        animator = new ScrollList(textRenderer, (byte) 1);
        animator.setLeft(8);
        animator.setTop(20);
        animator.setVisibleRows(5);

        // Hint state 9 shows the help text of the current selectedIndex; any other state shows row
        // 0's text.
        if (hintState == 9)
            animator.setText(menuLabels[selectedIndex][2], true);
        else
            animator.setText(menuLabels[0][2], true);
    }

    /**
     * A three-phase sequence. Phase 0 counts altitudeCounter down and moves on only when it
     * reaches exactly 0, so the counter must start positive. Phase 1 counts from 0 until it passes
     * 70, which takes 71 frames, then sets the title from textTable[55]. Phase 2 waits for the
     * dialog to finish.
     */
    private void updateBlinkState()
    {
        switch (blinkState3)
        {
        case 0:
            altitudeCounter -= 1;
            if (altitudeCounter == 0)
            {
                blinkState3 = 1;
                return;
            }
            break;
        case 1:
            altitudeCounter += 1;
            if (altitudeCounter > 70)
            {
                altitudeCounter = 0;
                blinkState3 = 2;
                title = textTable[55];
                return;
            }
            break;
        case 2:
            dialog.tick();
            dialog.handleKey(keyCode);
            if (dialog.isDone())
            {
                // Dialog state 0 leads to screen 10. Otherwise findRankIndex decides: a rank goes
                // to name entry (screen 25), and -1 goes straight to screen 26. The rank is kept
                // in bossKillCount for updateNameEntry.
                if (dialog.getState() == 0)
                {
                    nextScreen = 10;
                    hintState = 11;
                }
                else
                {
                    bossKillCount = findRankIndex();
                    if (bossKillCount != -1)
                    {
                        nextScreen = 25;
                        hintState = 11;
                    }
                    else
                    {
                        nextScreen = 26;
                        hintState = 11;
                    }
                }
                resetState();
            }
            break;
        }
    }

    /**
     * Every fifth frameSeq tick, animFrame2 advances and wraps at a length set by animState: 16
     * frames for state 0, 6 for state 1 and 15 for state 2. The input bits change animState by one
     * without clamping, and a state outside 0 to 2 leaves the frame still.
     */
    private void updateAnimation()
    {
        switch (animState)
        {
        case 0:
        if (frameSeq % 5 == 0)
        {
          animFrame2 = (byte)(animFrame2 + 1);
            if (animFrame2 > 15)
            {
            animFrame2 = 0;
            }
        }
            break;
        case 1:
        if (frameSeq % 5 == 0)
        {
          animFrame2 = (byte)(animFrame2 + 1);
            if (animFrame2 >= 6)
            {
            animFrame2 = 0;
            }
        }
            break;
        case 2:
        if (frameSeq % 5 == 0)
        {
          animFrame2 = (byte)(animFrame2 + 1);
            if (animFrame2 >= 15)
            {
            animFrame2 = 0;
            }
        }
            break;
        }
        if ((inputMask & 0x2) != 0)
        {
            animState = (byte)(animState + 1);
            animFrame2 = 0;
        }
        if ((inputMask & 0x1) != 0)
        {
            animState = (byte)(animState - 1);
            animFrame2 = 0;
        }
    }

    /**
     * Once the name is entered, the method inserts it at rank bossKillCount in the six-entry
     * tables, shifts lower entries down by one and drops the last. The rank must be 0 to 5, or the
     * array writes throw.
     */
    private void updateNameEntry()
    {
        animator.tick();
        infoBox.tick();
        infoBox.handleKey(keyCode);
        if (infoBox.isFinished())
        {
            int i = bossKillCount;
            String name = infoBox.getName();
            int rank = i;
            GameScene scene = this;
            String[] names = new String[6];
            String[] scores = new String[6];
            int oldCount = 0;
            // Copies the old rows from the rank down into scratch arrays: rank 2 copies rows 2 to
            // 5, which is four entries.
            for (int i2 = 0; i2 < 6; i2++)
            {
                if (i2 >= rank)
                {
                    names[oldCount] = scene.highScoreNames[i2];
                    scores[oldCount] = scene.highScoreValues[i2];
                    oldCount++;
                }
            }
            scene.highScoreNames[rank] = name;
            scene.highScoreValues[rank] = GameUtil.longToString(scene.score);
            // Scratch entry j goes to row rank + j + 1 only while that row is below 6. With rank
            // 2, old rows 2 to 4 move to rows 3 to 5, and old row 5 is dropped.
            for (int j = 0; j < oldCount; j++)
            {
                if (rank + j + 1 < 6)
                {
                    scene.highScoreNames[(rank + j + 1)] = names[j];
                    scene.highScoreValues[(rank + j + 1)] = scores[j];
                }
            }
            // Save high scores
            GameUtil.allocRecordGroup(3, 6);
            // Each store is allocated with six slots, loaded, fully overwritten with all six rows,
            // then saved, so the stored tables always match the in-memory ones.
            GameUtil.loadRecords(3, "1942Names");
            for (int i2 = 0; i2 < 6; i2++)
            {
                GameUtil.setRecordString(3, i2, highScoreNames[i2]);
            }
            GameUtil.saveRecords(3, "1942Names");

            GameUtil.allocRecordGroup(2, 6);
            GameUtil.loadRecords(2, "1942Scores");
            for (int i2 = 0; i2 < 6; i2++)
            {
                GameUtil.setRecordString(2, i2, highScoreValues[i2]);
            }
            GameUtil.saveRecords(2, "1942Scores");

            nextScreen = 26;
            hintState = 25;
            resetState();
        }
    }

    /**
     * Returns false only for game states -2, 1 and 4.
     */
    private static boolean isActiveState()
    {
        switch (gameState)
        {
        case -2:
        case 1:
        case 4:
            return false;
        }
        return true;
    }

    /**
     * A phase machine on debugDrawFlag. Phase 1 does nothing. Phase 2 runs once: it lays out the
     * effect sprites, deals area damage and clears hostile shots, then moves to phase 3. Phase 3
     * animates the sprites for 45 frames and then returns to phase 0.
     */
    private void updateEffects()
    {
        switch (debugDrawFlag)
        {
        case 1:
            return;
        case 2:
            int x = playerX + currentWidth() / 2;
            int y = playerY + currentHeight() / 2;
            for (byte i = 0; i < activeEnemyCount2; i++)
            {
                // Every sprite starts at the player's centre, and each gets animFrame advanced by
                // 30 from the previous one.
                initSprite(enemyBoxes[i], FixedPoint.fromInt(x), FixedPoint.fromInt(y), animFrame, FixedPoint.fromInt(5));
                animFrame += 30;
            }
            invincibleFlag = 0;
            debugDrawFlag = 3;
            int j;
            // Below game state 3 the damage goes to the live actors; otherwise every stage target
            // is hit through the handler chosen by the stage's transition type.
            if (gameState < 3)
            {
                for (byte k = 0; k < 32; k = (byte)(k + 1))
                {
                    if (actors[k][8] <= -1)
                        continue;
                    // Each live actor loses 50 points. Actors left at zero or below are scored,
                    // removed and replaced by an explosion, using the same centring as
                    // resolveBulletHits.
                    actors[k][12] -= 50;
                    if (actors[k][12] > 0)
                        continue;
                    scoreActor(k);
                    removeActor(k);
                    if (actors[k][21] >= 22)
                    {
                        x = actors[k][2] + (actors[k][21] - 22) / 2;
                        y = actors[k][3] + (actors[k][22] - 22) / 2;
                    }
                    else
                    {
                        x = actors[k][2] - (22 - actors[k][21]) / 2;
                        y = actors[k][3] - (22 - actors[k][22]) / 2;
                    }
                    spawnBoss(x, y);
                }
            }
            else
            {
                for (j = 0; j < clearFlag; j++)
                {
                    switch (GameConstants.transitions[currentStage][1])
                    {
                    case 1:
                    case 5:
                        // A projectile index of -1 is passed because no shot slot caused this hit.
                        hitGroup(j, -1);
                        break;
                    case 2:
                        hitBoss(j, -1);
                        break;
                    case 3:
                        hitTower(j, -1);
                        break;
                    case 4: // fall through
                    case 6:
                        hitUnit(j, -1);
                    }
                    // Centres a 22-pixel explosion on the target: a width of 30 moves x right by
                    // (30 - 22) / 2 = 4, and a width of 10 moves it left by 6. At exactly 22 both
                    // branches give zero offset.
                    if (spawnTable[j][2] > 22)
                    {
                        x = spawnTable[j][0] + (spawnTable[j][2] - 22) / 2;
                        y = spawnTable[j][1] + (spawnTable[j][3] - 22) / 2;
                    }
                    else
                    {
                        x = spawnTable[j][0] - (22 - spawnTable[j][2]) / 2;
                        y = spawnTable[j][1] - (22 - spawnTable[j][3]) / 2;
                    }
                    spawnBoss(x, y);
                }
            }
            // Frees every live bulletTable row except kinds 7 to 14, so pickups survive and
            // everything else is cleared.
            for (byte k = 0; k < 32; k = (byte)(k + 1))
            {
                if (bulletTable[k][12] <= -1)
                    continue;
                switch (bulletTable[k][13])
                {
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    break;
                default:
                    freeBulletSlot(k);
                }
            }
            break;
        case 3:
            for (int l = 0; l < activeEnemyCount2; l++)
            {
                advanceSprite(enemyBoxes[l]);
                // Passes bossHealth divided by 10 in fixed point as the rotation input. The
                // counter rises once per sprite per frame and wraps at 2160, so the value stays
                // below 216.
                setRotatedPosition(enemyBoxes[l], FixedPoint.div(FixedPoint.fromInt(bossHealth), FixedPoint.fromInt(10)));
                bossHealth++;
                if (bossHealth >= 2160)
                    bossHealth -= 2160;
            }
            invincibleFlag = (byte)(invincibleFlag + 1);
            if (invincibleFlag == 45)
            {
                debugDrawFlag = 0;
                invincibleFlag = 0;
                return;
            }
            break;
        }
    }

    /**
     * Tests every live actor against every live shot, 32 by 32. The shot box starts at the integer
     * sum of its two position parts minus 2, and the actor box starts at its position plus its hit
     * box offset. Edges that touch count as a hit.
     */
    private void resolveBulletHits()
    {
        for (byte i = 0; i < 32; i = (byte)(i + 1))
        {
            for (byte j = 0; j < 32; j = (byte)(j + 1))
            {
                if ((actors[i][8] <= -1) || (attackData[j][12] <= -1))
                    continue;
                
                int px = FixedPoint.toInt(attackData[j][6]) + FixedPoint.toInt(attackData[j][0]) - 2;
                int py = FixedPoint.toInt(attackData[j][7]) + FixedPoint.toInt(attackData[j][1]) - 2;
                
                if ((py + attackData[j][10] >= actors[i][3] + actors[i][5])
                        && (py <= actors[i][3] + actors[i][5] + actors[i][7])
                        && (px + attackData[j][9] >= actors[i][2] + actors[i][4])
                        && (px <= actors[i][2] + actors[i][4] + actors[i][6]))
                {
                    // Damage depends on the shot kind in column 13. A kill scores the actor,
                    // counts toward accuracyShots and spawns a centred explosion; a hit that does
                    // not kill sets column 18 to 1 and column 19 to 0. The shot slot is released
                    // either way.
                    actors[i][12] -= getFrameOffset(attackData[j][13]);
                    if (actors[i][12] <= 0)
                    {
                        scoreActor(i);
                        accuracyShots++;
                        removeActor(i);
                        int x;
                        int y;
                        if (actors[i][21] >= 22)
                        {
                            x = actors[i][2] + (actors[i][21] - 22) / 2;
                            y = actors[i][3] + (actors[i][22] - 22) / 2;
                        }
                        else
                        {
                            x = actors[i][2] - (22 - actors[i][21]) / 2;
                            y = actors[i][3] - (22 - actors[i][22]) / 2;
                        }
                        spawnBoss(x, y);
                    }
                    else
                    {
                        actors[i][18] = 1;
                        actors[i][19] = 0;
                    }
                    releaseSlot(j);
                }
            }
        }
    }

    /**
     * Tests the live stage targets (hit points above zero) against every live shot, using the same
     * shifted shot box as resolveBulletHits. It sends each hit to the handler for the stage's
     * transition type, then checks whether the level is over.
     */
    private void resolveEnemyCollisions()
    {
        for (byte i = 0; i < clearFlag; i = (byte)(i + 1))
        {
            for (byte j = 0; j < 32; j = (byte)(j + 1))
            {
                if ((spawnTable[i][4] <= 0) || (attackData[j][12] <= -1))
                    continue;
                
                int px = FixedPoint.toInt(attackData[j][6]) + FixedPoint.toInt(attackData[j][0]) - 2;
                int py = FixedPoint.toInt(attackData[j][7]) + FixedPoint.toInt(attackData[j][1]) - 2;
                
                if ((py + attackData[j][10] >= spawnTable[i][1])
                        && (py <= spawnTable[i][1] + spawnTable[i][3])
                        && (px + attackData[j][9] >= spawnTable[i][0])
                        && (px <= spawnTable[i][0] + spawnTable[i][2]))
                {
                    switch (GameConstants.transitions[currentStage][1])
                    {
                    case 1:
                    case 5:
                        hitGroup(i, j);
                        break;
                    case 2:
                        hitBoss(i, j);
                        break;
                    case 3:
                        hitTower(i, j);
                        break;
                    case 4: // fall through
                    case 6:
                        hitUnit(i, j);
                    }
                }
            }
        }

        boolean shouldEndLevel = false;
        // Each transition type has one key target row: row 4 for types 1, 2 and 5, row 1 for type
        // 3, and row 6 for types 4 and 6. So spawnTable needs at least seven rows for types 4 and
        // 6. Any other type never ends the level here.
        switch (GameConstants.transitions[currentStage][1])
        {
        case 1:
        case 5:
            if (spawnTable[4][4] <= 0)
            {
                gameState = 4;
                resetProjectiles();
                shouldEndLevel = true;
            }
            break;
        case 2:
            if (spawnTable[4][4] <= 0)
            {
                gameState = 4;
                resetProjectiles();
                shouldEndLevel = true;
            }
            break;
        case 3:
            if (spawnTable[1][4] <= 0)
            {
                gameState = 4;
                resetProjectiles();
                shouldEndLevel = true;
            }
            break;
        case 4: // fall through
        case 6:
            if (spawnTable[6][4] <= 0)
            {
                gameState = 4;
                resetProjectiles();
                shouldEndLevel = true;
            }
            break;
        }
        // initialized stays true only if every scanned target is also destroyed, which tells a
        // full clear apart from destroying only the key target.
        if (shouldEndLevel)
        {
            gaugeState = 2;
            initialized = true;
            for (int i2 = 0; i2 < clearFlag; i2++)
            {
                if (spawnTable[i2][4] > 0)
                {
                    initialized = false;
                }
            }
        }
    }

    /**
     * Does nothing while animState2 is 1. Otherwise each hit box in the table is offset by
     * originX, originY and tested against the player box. fireShot(-1) is called once for every
     * overlapping box, so several overlaps mean several calls in the same frame.
     */
    private void checkPlayerCollisions()
    {
        if (animState2 == 1)
            return;
        
        for (byte i = 0; i < collisionCount; i = (byte)(i + 1))
        {
            int cx = originX + SpriteTables.hitBoxes[i][0];
            int cy = originY + SpriteTables.hitBoxes[i][1];
            
            if ((cy + SpriteTables.hitBoxes[i][3] >= drawY)
                    && (cy <= drawY + bulletY)
                    && (cx + SpriteTables.hitBoxes[i][2] >= drawX)
                    && (cx <= drawX + areaWidth))
            {
                fireShot((byte) -1);
            }
        }
    }

    /**
     * Tests every live bulletTable row against the player box without the 2-pixel shift used for
     * shots. Kinds -19, -18, -17, 19 and 24 call fireShot but keep their slot; other non-pickup
     * kinds call fireShot and free the slot; kinds 7 to 14 apply a pickup effect.
     */
    private void checkPickups()
    {
        for (byte i = 0; i < 32; i = (byte)(i + 1))
        {
            if (bulletTable[i][12] <= -1)
                continue;
            
            int px = FixedPoint.toInt(bulletTable[i][6]) + FixedPoint.toInt(bulletTable[i][0]);
            int py = FixedPoint.toInt(bulletTable[i][7]) + FixedPoint.toInt(bulletTable[i][1]);
            
            if ((py + bulletTable[i][10] >= drawY)
                    && (py <= drawY + bulletY)
                    && (px + bulletTable[i][9] >= drawX)
                    && (px <= drawX + areaWidth))
            {
                switch (bulletTable[i][13])
                {
                case -19:
                case -18:
                case -17:
                case 19:
                case 24:
                    // Column 12 is narrowed to a byte for fireShot.
                    fireShot((byte) bulletTable[i][12]);
                    break;
                default:
                    fireShot((byte) bulletTable[i][12]);
                    freeBulletSlot(i);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    switch (bulletTable[i][13])
                    {
                    // The first pickup of kind 7 sets -14 and any later one sets -13, also
                    // resetting bombDelay to 5. Kinds 8 and 9 follow the same first-then-later
                    // pattern with -12/-11 and -10/-9.
                    case 7:
                        if ((animCode == -14) || (animCode == -13))
                        {
                            animCode = -13;
                            bombDelay = 5;
                        }
                        else
                        {
                            animCode = -14;
                            bombDelay = 5;
                        }
                        break;
                    case 8:
                        if ((animCode == -12) || (animCode == -11))
                            animCode = -11;
                        else
                            animCode = -12;
                        break;
                    case 9:
                        if ((animCode == -10) || (animCode == -9))
                            animCode = -9;
                        else
                            animCode = -10;
                        break;
                    case 10:
                        animTimer = (byte)(animTimer + 1);
                        break;
                    case 11:
                    default:
                        break;
                    case 12:
                        // Health is set to 100 rather than raised, and kind 13 adds a flat 1000 to
                        // the score.
                        health = 100;
                        break;
                    case 13:
                        score += 1000L;
                        break;
                    case 14:
                        // bombCount is a byte, so increments past 127 wrap to negative.
                        bombCount = (byte)(bombCount + 1);
                    }
                    updateFrame();
                    // Kind 14 selects tile 14 and every other pickup selects tile 17, before the
                    // slot is freed.
                    if (bulletTable[i][13] == 14)
                        selectTile(14);
                    else
                        selectTile(17);
                    freeBulletSlot(i);
                }
            }
        }
    }
}
