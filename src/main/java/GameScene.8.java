/*
 * Paints one gameplay frame as a state machine driven by the static gameState. In the intro state
 * it counts frames, then loads the current stage's boss sprites, fills the per-part tables and
 * starts the title scroller. State 1 draws the boss intro only. Other states draw the board, then
 * items, character, pooled slot sprites, enemies and popups, and finally the bottom HUD with the
 * bomb count and score. A pool of 32 slots lives in the parallel arrays bossActive, bossState,
 * bossX, bossY, bossTimer and bossPhase2: updateSlots advances it and drawSlotSprites reads it, so
 * both assume the same slot count. computeAngle turns the vector between two points into degrees
 * using fixed-point helpers.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// GameScene - the main gameplay canvas. Sets up the bosses and draws the scene, the effects
// and the HUD.
public final class GameScene extends Canvas
    implements GameConstants, SpriteTables, SoundNames
{


    static
    {
        // These are stored in FixedMath fixed-point form, not pixels, so any pixel use must
        // convert them back with FixedMath.toInt.
        screenWidth = FixedMath.fromInt(128);
        screenHeight = FixedMath.fromInt(160);
        baseOffset = FixedMath.fromInt(- 20);
    }

    /**
     * Collaborators: spriteLoader produces tinted image copies, textRenderer draws strings from
     * textTable, and audioPlayer is stopped when a boss starts.
     */
    private GraphicsHelper spriteLoader;
    private GameCanvas2 textRenderer;
    private SoundPlayer audioPlayer;

    /**
     * Set once in the static block, in fixed-point form.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int baseOffset;

    private Image backgroundImage2;

    private Image hudImage2;
    private Image hudFrame;
    private Image bossImage2;
    private Image bombHolder;
    private Image blinkIcon;

    private Image dialogImage;
    private Image hudBarBottom;

    private Image[] explosionFrames;

    private Image[] enemyImages;

    private Image[] turretFramesAlt;

    private Image[] centralGunFrames;

    private Image[] centralGunFramesAlt;
    private Image panelImage;
    private Image bottomTile;

    private Image arrowImage2;
    private Image bottomBarImage;

    private Image cannonImage;
    private Image battleshipImage;
    private Image battleshipTinted;
    private Image bossImage;
    private Image[] bulletFrames;
    /**
     * updateSlots uses difficultyLevel - 1 as the highest frame index a slot may reach, so it must
     * be at least 1 for slots to animate.
     */
    private byte difficultyLevel;
    /**
     * A slot is live when its entry is greater than -1; the loops here walk exactly 32 entries.
     */
    private byte[] bossActive;
    /**
     * Current frame of each slot; for phase-1 slots it indexes bulletFrames, so it must stay below
     * that array's length.
     */
    private byte[] bossState;
    private int[] bossX;
    private int[] bossY;
    /**
     * Per-slot tick counter, stored as a byte; it is reset whenever the slot's frame advances.
     */
    private byte[] bossTimer;
    /**
     * Selects the slot's timing in updateSlots; only value 1 produces a drawn sprite.
     */
    private byte[] bossPhase2;
    private MapRenderer highScoreTable;
    private int activeEnemyCount;
    /**
     * Each row holds fixed-point offsets in columns 0 and 1 and a fixed-point position in columns
     * 6 and 7; only the first activeEnemyCount rows are read.
     */
    private int[][] enemyBoxes;

    /**
     * Same column layout as enemyBoxes, with gridRows rows in use.
     */
    private int[][] effectGrid;
    private int gridRows;
    private byte debugDrawFlag;
    /**
     * One row of seven ints per boss part, enemyCount rows, filled per boss type when the intro
     * ends.
     */
    private int[][] enemyPathTable;
    /**
     * One row per spawn point, clearFlag rows: columns 0 and 1 are positions relative to the boss
     * origin, column 4 is the part's health, and column 5 starts at 0.
     */
    private int[][] spawnTable;
    private short[][] collisionTable;
    private byte enemyCount;


    private byte levelIndex;
    private int originX;
    private int originY;
    /**
     * With bossHeight, set per boss type; bossWidth centres the boss horizontally once the tables
     * are built.
     */
    private int bossWidth;
    private int bossHeight;
    private byte moveDirX;
    private byte menuAnim;
    private byte blinkState;
    private byte selectedItem;
    private byte attackPhase;
    private byte clearFlag;
    private byte dialogState;

    /**
     * Reset to -53 when a boss starts.
     */
    private int frameCounter;
    private int cooldownTimer;
    private byte gaugeState;

    /**
     * Passed to the map renderer when it redraws the background for a boss.
     */
    public static int currentScore;
    /**
     * In state -5 the board is drawn only once this reaches 279.
     */
    private static int chainCount;
    private long score;
    public static byte currentStage;
    private byte animTimer;
    /**
     * Intro frame counter. In state 0 it is incremented twice per paint, once in the switch and
     * once near the end, so it reaches 100 after about 50 frames.
     */
    private int charIndex;
    /**
     * Above 70, black bars close in from the top and bottom edges of the screen.
     */
    private int altitudeCounter;

    private String[] textTable;
    private String title;
    private String titleText;

    /**
     * Global frame count read for blink cadences: the layer blinks when it is a multiple of 20 and
     * the intro text when it is a multiple of 10.
     */
    public static int frameCounter2;
    private byte inputMask;
    private int keyCode;

    /**
     * A value of -2 stops the title scroller from being created when a boss starts.
     */
    private static byte screenState;
    private static byte gameState;
    /**
     * Scrolling text shown during the boss intro; it may be null.
     */
    private ScrollList animator;



    /**
     * Paints one frame by layers. The HUD goes first, then the state-specific content clipped
     * above the HUD strip, then shared layers, then the bottom HUD drawn over everything at full
     * screen height.
     */
    private void paintScene(Graphics g)
    {
        if(gameState != 1)
        {
            // The HUD is drawn for every state but the boss intro, with a clip 190 rows tall,
            // which reaches past the 160-row screen.
            GraphicsHelper.setClip(g, 0, 0, 128, 190);
            drawHud(g);
        }
        // Narrowing the clip to 148 rows keeps gameplay layers out of the bottom HUD strip; the
        // full 160-row clip is restored before the footer is drawn.
        GraphicsHelper.setClip(g, 0, 0, 128, 148);
        switch(gameState)
        {
        case -5:
            if(chainCount >= 279)
            {
                drawBoard(g);
            }
            break;

        case 0: // '\0'
            // The first increment of the intro counter; the second happens after the shared layers
            // below.
            charIndex++;
            if(charIndex >= 100)
            {
                // Intro finished: set up the boss of the current stage.
                if(GameConstants.transitions[currentStage][2] == 0)
                {
                    highScoreTable.switchToBoss();
                    highScoreTable.renderBackground(currentScore);
                }
                // Switching to state 1 and resetting charIndex makes the next frame draw the boss
                // intro instead of counting again.
                gameState = 1;
                charIndex = 0;
                audioPlayer.stopAll();
                levelIndex = 0;
                // Column 1 of the stage's transition row chooses the boss type. Types 1 and 5
                // share initBossTypeOne and types 4 and 6 share initBossTypeFour; they differ only
                // in levelIndex, which is 0 or 1.
                switch(GameConstants.transitions[currentStage][1])
                {
                case 1: // '\001'
                    levelIndex = 0;
                    initBossTypeOne();
                    break;

                case 2: // '\002'
                    // The loader with a leading slash gives the plain sprite, and spriteLoader
                    // builds a tinted copy from the same path without the slash, using row 1 of
                    // bossTints.
                    battleshipImage = GraphicsHelper.loadImage("/Bosses/Tank/boss_tank.png");
                    battleshipTinted = spriteLoader.loadTintedImage("Bosses/Tank/boss_tank.png", GameConstants.bossTints[1][0], GameConstants.bossTints[1][1], GameConstants.bossTints[1][2], false);
                    enemyImages = new Image[18];
                    turretFramesAlt = new Image[18];
                    // Eighteen turret frames are loaded, each as a plain and a tinted copy, and
                    // all share row 2 of turretTints.
                    for(int i = 0; i < 18; i++)
                    {
                        enemyImages[i] = GraphicsHelper.loadImage("/EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png");
                        turretFramesAlt[i] = spriteLoader.loadTintedImage("EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png", GameConstants.turretTints[2][0], GameConstants.turretTints[2][1], GameConstants.turretTints[2][2], false);
                    }
                    centralGunFrames = new Image[3];
                    centralGunFramesAlt = new Image[3];
                    for(int i = 0; i < 3; i++)
                    {
                        centralGunFrames[i] = GraphicsHelper.loadImage("/EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png");
                        centralGunFramesAlt[i] = spriteLoader.loadTintedImage("EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png", GameConstants.turretTints[2][0], GameConstants.turretTints[2][1], GameConstants.turretTints[2][2], false);
                    }
                    dialogState = 0;
                    // Nine parts and five spawn rows; the table arrays below are sized from these
                    // two counts, so every row index written must stay below 9 and 5.
                    enemyCount = 9;
                    clearFlag = 5;
                    collisionTable = SpriteTables.tankCollision;
                    bossWidth = 58;
                    bossHeight = 75;
                    enemyPathTable = new int[enemyCount][7];
                    spawnTable = new int[clearFlag][7];
                    // Rows 0-3 have 0 or 1 in columns 0 and 1 with -1 in column 3. Rows 4-7 are
                    // identical, with 6 in column 0, 17 in column 3 and 1 in column 4. Row 8 has 7
                    // in column 0.
                    enemyPathTable[0][0] = 0;
                    enemyPathTable[0][1] = 0;
                    enemyPathTable[0][2] = 1;
                    enemyPathTable[0][3] = -1;
                    enemyPathTable[0][4] = 0;
                    enemyPathTable[0][5] = 0;
                    enemyPathTable[0][6] = 0;
                    enemyPathTable[1][0] = 0;
                    enemyPathTable[1][1] = 1;
                    enemyPathTable[1][2] = 1;
                    enemyPathTable[1][3] = -1;
                    enemyPathTable[1][4] = 0;
                    enemyPathTable[1][5] = 0;
                    enemyPathTable[1][6] = 0;
                    enemyPathTable[2][0] = 1;
                    enemyPathTable[2][1] = 0;
                    enemyPathTable[2][2] = 1;
                    enemyPathTable[2][3] = -1;
                    enemyPathTable[2][4] = 0;
                    enemyPathTable[2][5] = 0;
                    enemyPathTable[2][6] = 0;
                    enemyPathTable[3][0] = 1;
                    enemyPathTable[3][1] = 1;
                    enemyPathTable[3][2] = 1;
                    enemyPathTable[3][3] = -1;
                    enemyPathTable[3][4] = 0;
                    enemyPathTable[3][5] = 0;
                    enemyPathTable[3][6] = 0;
                    enemyPathTable[4][0] = 6;
                    enemyPathTable[4][1] = 0;
                    enemyPathTable[4][2] = 1;
                    enemyPathTable[4][3] = 17;
                    enemyPathTable[4][4] = 1;
                    enemyPathTable[4][5] = 0;
                    enemyPathTable[4][6] = 0;
                    enemyPathTable[5][0] = 6;
                    enemyPathTable[5][1] = 0;
                    enemyPathTable[5][2] = 1;
                    enemyPathTable[5][3] = 17;
                    enemyPathTable[5][4] = 1;
                    enemyPathTable[5][5] = 0;
                    enemyPathTable[5][6] = 0;
                    enemyPathTable[6][0] = 6;
                    enemyPathTable[6][1] = 0;
                    enemyPathTable[6][2] = 1;
                    enemyPathTable[6][3] = 17;
                    enemyPathTable[6][4] = 1;
                    enemyPathTable[6][5] = 0;
                    enemyPathTable[6][6] = 0;
                    enemyPathTable[7][0] = 6;
                    enemyPathTable[7][1] = 0;
                    enemyPathTable[7][2] = 1;
                    enemyPathTable[7][3] = 17;
                    enemyPathTable[7][4] = 1;
                    enemyPathTable[7][5] = 0;
                    enemyPathTable[7][6] = 0;
                    enemyPathTable[8][0] = 7;
                    enemyPathTable[8][1] = 0;
                    enemyPathTable[8][2] = 1;
                    enemyPathTable[8][4] = 1;
                    enemyPathTable[8][5] = 0;
                    enemyPathTable[8][6] = 0;
                    enemyPathTable[8][3] = 0;
                    // Spawn positions add to originX and originY as they stand at this point.
                    // originY is set to 20 and originX is recentred only afterwards, so moving
                    // those assignments earlier would shift every part.
                    spawnTable[0][0] = originX + 6;
                    spawnTable[0][1] = originY + 13;
                    spawnTable[0][2] = 8;
                    spawnTable[0][3] = 9;
                    // Each spawn row takes its health from the matching index of tankPartHealth.
                    spawnTable[0][4] = GameConstants.tankPartHealth[0];
                    spawnTable[0][5] = 0;
                    spawnTable[1][0] = originX + 3;
                    spawnTable[1][1] = originY + 51;
                    spawnTable[1][2] = 8;
                    spawnTable[1][3] = 9;
                    spawnTable[1][4] = GameConstants.tankPartHealth[1];
                    spawnTable[1][5] = 0;
                    spawnTable[2][0] = originX + 42;
                    spawnTable[2][1] = originY + 13;
                    spawnTable[2][2] = 8;
                    spawnTable[2][3] = 9;
                    spawnTable[2][4] = GameConstants.tankPartHealth[2];
                    spawnTable[2][5] = 0;
                    spawnTable[3][0] = originX + 44;
                    spawnTable[3][1] = originY + 51;
                    spawnTable[3][2] = 8;
                    spawnTable[3][3] = 9;
                    spawnTable[3][4] = GameConstants.tankPartHealth[3];
                    spawnTable[3][5] = 0;
                    spawnTable[4][0] = originX + 23;
                    spawnTable[4][1] = originY + 34;
                    spawnTable[4][2] = 10;
                    spawnTable[4][3] = 11;
                    spawnTable[4][4] = GameConstants.tankPartHealth[4];
                    spawnTable[4][5] = 0;
                    // Without a text table, titleText and title keep whatever they held before.
                    if(textTable != null)
                    {
                        titleText = textTable[120];
                        title = textTable[116];
                    }
                    originY = 20;
                    break;

                case 3: // '\003'
                    // The submarine also loads a plain wave image into bossImage, which has no
                    // tinted copy.
                    battleshipImage = GraphicsHelper.loadImage("/Bosses/Submarine/submarine.png");
                    battleshipTinted = spriteLoader.loadTintedImage("Bosses/Submarine/submarine.png", GameConstants.bossTints[0][0], GameConstants.bossTints[0][1], GameConstants.bossTints[0][2], false);
                    bossImage = GraphicsHelper.loadImage("/Bosses/Waves/waves.png");
                    // Eight parts and three spawn rows. In the part table, column 0 cycles through
                    // 0-3 twice, and column 1 is 0 for the first four rows and 1 for the rest.
                    enemyCount = 8;
                    clearFlag = 3;
                    collisionTable = SpriteTables.submarineCollision;
                    bossWidth = 52;
                    bossHeight = 137;
                    enemyPathTable = new int[enemyCount][7];
                    spawnTable = new int[clearFlag][7];
                    enemyPathTable[0][0] = 0;
                    enemyPathTable[0][1] = 0;
                    enemyPathTable[0][2] = 1;
                    enemyPathTable[0][3] = -1;
                    enemyPathTable[0][4] = 0;
                    enemyPathTable[0][5] = 0;
                    enemyPathTable[0][6] = 0;
                    enemyPathTable[1][0] = 1;
                    enemyPathTable[1][1] = 0;
                    enemyPathTable[1][2] = 1;
                    enemyPathTable[1][3] = -1;
                    enemyPathTable[1][4] = 0;
                    enemyPathTable[1][5] = 0;
                    enemyPathTable[1][6] = 0;
                    enemyPathTable[2][0] = 2;
                    enemyPathTable[2][1] = 0;
                    enemyPathTable[2][2] = 1;
                    enemyPathTable[2][3] = -1;
                    enemyPathTable[2][4] = 0;
                    enemyPathTable[2][5] = 0;
                    enemyPathTable[2][6] = 0;
                    enemyPathTable[3][0] = 3;
                    enemyPathTable[3][1] = 0;
                    enemyPathTable[3][2] = 1;
                    enemyPathTable[3][3] = -1;
                    enemyPathTable[3][4] = 0;
                    enemyPathTable[3][5] = 0;
                    enemyPathTable[3][6] = 0;
                    enemyPathTable[4][0] = 0;
                    enemyPathTable[4][1] = 1;
                    enemyPathTable[4][2] = 1;
                    enemyPathTable[4][3] = -1;
                    enemyPathTable[4][4] = 0;
                    enemyPathTable[4][5] = 0;
                    enemyPathTable[4][6] = 0;
                    enemyPathTable[5][0] = 1;
                    enemyPathTable[5][1] = 1;
                    enemyPathTable[5][2] = 1;
                    enemyPathTable[5][3] = -1;
                    enemyPathTable[5][4] = 0;
                    enemyPathTable[5][5] = 0;
                    enemyPathTable[5][6] = 0;
                    enemyPathTable[6][0] = 2;
                    enemyPathTable[6][1] = 1;
                    enemyPathTable[6][2] = 1;
                    enemyPathTable[6][3] = -1;
                    enemyPathTable[6][4] = 0;
                    enemyPathTable[6][5] = 0;
                    enemyPathTable[6][6] = 0;
                    enemyPathTable[7][0] = 3;
                    enemyPathTable[7][1] = 1;
                    enemyPathTable[7][2] = 1;
                    enemyPathTable[7][3] = -1;
                    enemyPathTable[7][4] = 0;
                    enemyPathTable[7][5] = 0;
                    enemyPathTable[7][6] = 0;
                    // The three spawn points are stacked at x + 20 with y offsets of 9, 52 and 95,
                    // and their health comes from column 0 of each submarinePartHealth row.
                    spawnTable[0][0] = originX + 20;
                    spawnTable[0][1] = originY + 9;
                    spawnTable[0][2] = 10;
                    spawnTable[0][3] = 8;
                    spawnTable[0][4] = GameConstants.submarinePartHealth[0][0];
                    spawnTable[0][5] = 0;
                    spawnTable[1][0] = originX + 20;
                    spawnTable[1][1] = originY + 52;
                    spawnTable[1][2] = 10;
                    spawnTable[1][3] = 19;
                    spawnTable[1][4] = GameConstants.submarinePartHealth[1][0];
                    spawnTable[1][5] = 0;
                    spawnTable[2][0] = originX + 20;
                    spawnTable[2][1] = originY + 95;
                    spawnTable[2][2] = 10;
                    spawnTable[2][3] = 8;
                    spawnTable[2][4] = GameConstants.submarinePartHealth[2][0];
                    spawnTable[2][5] = 0;
                    if(textTable != null)
                    {
                        // This scroller is replaced below whenever screenState is not -2.
                        animator = new ScrollList(textRenderer, (byte)0);
                        titleText = textTable[121];
                        title = textTable[117];
                    }
                    originY = 20;
                    break;

                // Types 4 and 6 fix originY at 20 after their init call, the same way the inline
                // tank and submarine setups do.
                case 4: // '\004'
                    levelIndex = 0;
                    initBossTypeFour();
                    originY = 20;
                    break;

                case 5: // '\005'
                    levelIndex = 1;
                    initBossTypeOne();
                    break;

                case 6: // '\006'
                    levelIndex = 1;
                    initBossTypeFour();
                    originY = 20;
                    break;

                // An unknown type loads nothing and leaves bossWidth at its last value.
                default:
                    break;
                }
                // Centres the boss on the 128-pixel screen; for example, the tank's width of 58
                // gives (128 - 58) / 2 = 35.
                originX = (128 - bossWidth) / 2;
                moveDirX = 0;
                menuAnim = 0;
                // Only types 1 and 5 start with blinkState 0; every other type uses -1.
                // selectedItem is always reset to -1.
                switch(GameConstants.transitions[currentStage][1])
                {
                case 1: // '\001'
                case 5: // '\005'
                    blinkState = 0;
                    selectedItem = -1;
                    break;

                default:
                    blinkState = -1;
                    selectedItem = -1;
                    break;
                }
                attackPhase = 0;
                // Called after the boss tables and movement fields are set, so the pattern setup
                // sees the new boss.
                initBossPattern();
                if(screenState != -2)
                {
                    // The title scrolls in at row 115, two steps per update.
                    animator = new ScrollList(textRenderer, (byte)0);
                    animator.setTop(115);
                    animator.setScrollSpeed(2);
                    animator.setText(titleText, true);
                }
                frameCounter = -53;
                cooldownTimer = 0;
                gaugeState = 0;
                keyCode = 0;
                inputMask = 0;
                // Returning here skips the shared layers and bottom HUD, so the frame that ends
                // the intro shows only the HUD drawn at the top.
                return;
            }
            break;

        case 1: // '\001'
            // The boss intro uses the full screen height, because no bottom HUD is drawn in this
            // state.
            GraphicsHelper.setClip(g, 0, 0, 128, 160);
            drawBackground(g);
            drawHeading(g);
            drawBoard(g);
            GraphicsHelper.setRgbColor(g, 0, 255, 0);
            // The blink layer is drawn in green and left out on every frame where frameCounter2 is
            // a multiple of 20.
            if((frameCounter2 % 20) != 0)
            {
                drawBlinkLayer(g);
            }
            if(animator != null)
                animator.render(g);
            // State 1 returns before the shared layers, so items, enemies and the bottom HUD are
            // not painted during the intro.
            return;

        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
            // An exception from drawBoard is caught, so the remaining layers and the HUD still
            // paint that frame.
            try
            {
                drawBoard(g);
            }
            catch(Exception exception)
            {
                new StringBuffer().append("Exception: ").append(exception).toString();
            }
            break;

        default:
            break;
        }
        // Shared layer order, where each later layer paints over the earlier ones: items, then the
        // character (except in state -5), then debug hitboxes, the overlay, enemies, slot sprites
        // and popups.
        paintItems(g);
        if(gameState != -5)
            drawCharacter(g);
        if(debugDrawFlag >= 1)
            drawEnemyHitboxes(g);
        if(shouldDrawOverlay())
            drawSlots2(g);
        paintEnemies(g);
        drawSlotSprites(g);
        paintPopups(g);
        if(gameState == 0)
        {
            charIndex++;
            // The intro caption textTable[57] is shown while charIndex is between 20 and 80 and is
            // skipped on frames where frameCounter2 is a multiple of 10. Because charIndex climbs
            // by two per frame, it shows for about 30 frames.
            if(charIndex > 20 && charIndex < 80 && frameCounter2 % 10 != 0)
            {
                GraphicsHelper.setRgbColor(g, 255, 255, 255);
                textRenderer.drawText(g, textTable[57], 0, 50, 128, 1, 2);
            }
        }
        GraphicsHelper.setClip(g, 0, 0, 128, 160);
        if(gameState != 1)
        {
            drawFooter(g);
            drawProgressBar(g);
            drawDots(g);
            if(hudImage2 != null)
            {
                // The bomb holder is placed by working leftwards from the right edge: the score
                // box width, the HUD image width, a 1-pixel gap, then the holder's own width.
                int bombX = 128 - bossImage2.getWidth() - hudImage2.getWidth() - 1 - bombHolder.getWidth();
                GraphicsHelper.drawImage(g, bombHolder, bombX, 160 - bombHolder.getHeight() - 2);
                GraphicsHelper.drawImage(g, hudBarBottom, bombX + 2, 160 - hudBarBottom.getHeight() - 3);
                GraphicsHelper.setColor(g, 14663227);
                // The bomb count comes from animTimer and is drawn inside the holder, 3 pixels
                // narrower than it.
                textRenderer.drawText(g, "" + animTimer, bombX, 160 - hudBarBottom.getHeight() - 2, bombHolder.getWidth() - 3, 8, 0);
            }
            // The score text's y is placed from the font height of style 2 so that it sits near
            // the bottom edge, at 160 - fontHeight - 3.
            byte fontHeight = GameCanvas2.fontHeights[2];
            if(hudImage2 != null)
            {
                // The score box sits just left of the HUD image, with a 1-pixel gap.
                int scoreX = 128 - bossImage2.getWidth() - hudImage2.getWidth() - 1;
                if(hudImage2 != null)
                {
                    GraphicsHelper.drawImage(g, bossImage2, scoreX, 160 - bossImage2.getHeight() - 2);
                }
                textRenderer.drawText(g, "" + score, scoreX, 160 - fontHeight - 4 + 1, bossImage2.getWidth() - 3, 8, 2);
            }
        }
        // Each bar is (altitudeCounter - 70) * 5 pixels tall. For example, 86 gives 80-pixel bars
        // at top and bottom, which together cover the whole 160-row screen.
        if(altitudeCounter > 70)
        {
            GraphicsHelper.setColor(g, 0);
            GraphicsHelper.fillRect(g, 0, 0, 128, (altitudeCounter - 70) * 5);
            GraphicsHelper.fillRect(g, 0, 160 - (altitudeCounter - 70) * 5, 128, (altitudeCounter - 70) * 5);
        }
    }

    /**
     * Marks each active enemy point with a red 2x2 square, drawn when debugDrawFlag is at least 1.
     * Position and offset are converted to pixels separately and then summed, and subtracting 1
     * centres the square on the point.
     */
    private void drawEnemyHitboxes(Graphics g)
    {
        g.setColor(0xff0000);
        if(enemyBoxes != null)
        {
            for(int i = 0; i < activeEnemyCount; i++)
            {
                g.fillRect(FixedMath.toInt(enemyBoxes[i][6]) + FixedMath.toInt(enemyBoxes[i][0]) - 1, FixedMath.toInt(enemyBoxes[i][7]) + FixedMath.toInt(enemyBoxes[i][1]) - 1, 2, 2);

            }

        }
    }

    /**
     * Marks each effectGrid row in red in the same way as the enemy markers, but without the -1
     * shift, so the square's top-left corner sits on the point.
     */
    private void drawPlayerHitboxes(Graphics g)
    {
        g.setColor(0xff0000);
        if(effectGrid != null)
        {
            for(int i = 0; i < gridRows; i++)
            {
                g.fillRect(FixedMath.toInt(effectGrid[i][6]) + FixedMath.toInt(effectGrid[i][0]), FixedMath.toInt(effectGrid[i][7]) + FixedMath.toInt(effectGrid[i][1]), 2, 2);
            }

        }
    }

    /**
     * Advances every live slot by one tick. While a slot's frame is below its limit, it steps one
     * frame per tick and its timer restarts. Once at the limit, it waits for the timer to reach j,
     * then is freed and, in states 4 and -5, replaced by a new slot at a random spot. For example,
     * with difficultyLevel 3 and phase 0, frames go 0 to 1 to 2, then the slot lives until its
     * timer reaches 10.
     */
    private void updateSlots()
    {
        int i = 0;
        int j = 0;
        for(byte byte0 = 0; byte0 < 32; byte0++)
        {
            if(bossActive[byte0] > -1)
            {
                bossTimer[byte0]++;
                // Ticks where the byte counter is a multiple of 50 are skipped entirely for that
                // slot.
                if(bossTimer[byte0] % 50 != 0)
                {
                    switch(bossPhase2[byte0])
                    {
                    case 0: // '\0'
                        i = difficultyLevel - 1;
                        j = 10;
                        break;

                    case 1: // '\001'
                        i = difficultyLevel - 1;
                        if(difficultyLevel == 1)
                            j = 10;
                        break;
                    }
                    if(bossState[byte0] < i)
                    {
                        bossState[byte0]++;
                        // In states 4 and -5 the timer restarts at a random value, so slots
                        // spawned together drift out of step; in other states it restarts at 0.
                        if(gameState == 4 || gameState == -5)
                            bossTimer[byte0] = (byte)randomIndex(10);
                        else
                            bossTimer[byte0] = 0;
                    } else
                    if(bossTimer[byte0] >= j)
                    {
                        freeBossSlot(byte0);
                        switch(gameState)
                        {
                        case 4: // '\004'
                            // In state 4 the random spot is shifted 11 pixels up and left of the
                            // raw random value.
                            spawnBoss(randomIndex(128) - 11, randomIndex(148) - 11);
                            break;

                        case -5: 
                            spawnBoss(randomIndex(128), randomIndex(148));
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws only phase-1 slots, using bossState as the frame index into bulletFrames at the slot's
     * stored pixel position; other phases draw nothing.
     */
    private void drawSlotSprites(Graphics g)
    {
        for(int i = 0; i < 32; i++)
        {
            if(bossActive[i] > -1)
            {
                byte byte0 = bossState[i];
                switch(bossPhase2[i])
                {
                case 3: // '\003'
                default:
                    break;

                case 1: // '\001'
                    GraphicsHelper.drawImage(g, bulletFrames[byte0], bossX[i], bossY[i]);
                    break;
                }
            }
        }

    }

    // Angle in degrees of the direction between two points, chosen by quadrant.
    private static int computeAngle(int x1, int y1, int x2, int y2)
    {
        // Fixed-point x difference, used as the divisor in quadrants 0 and 1, where x1 > x2
        // ensures it is nonzero.
        int dx = FixedMath.fromInt(x1 - x2);
        int quadrant;
        // The quadrant is chosen from the signs of the differences: x1 > x2 gives 0 when y1 < y2
        // and 1 otherwise, and x1 <= x2 gives 3 when y1 < y2 and 2 otherwise.
        if(x1 > x2)
        {
            if(y1 < y2)
                quadrant = 0;
            else
                quadrant = 1;
        } else
        if(y1 < y2)
            quadrant = 3;
        else
            quadrant = 2;
        int angle;
        switch(quadrant)
        {
        case 1: // '\001'
            // Scales the fixed-point arcsine of (y1 - y2) / (x1 - x2) by degreeStep and truncates
            // the result to whole degrees.
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.asin(FixedMath.div(FixedMath.fromInt(y1 - y2), dx)), GameConstants.degreeStep));
            break;

        case 2: // '\002'
        {
            int dy = FixedMath.fromInt(y1 - y2);
            int divisor = FixedMath.fromInt(x1 - x2);
            // In this quadrant x1 <= x2, so the divisor can be zero; when its integer part is 0,
            // it is forced to -1. For example, x1 = x2 = 5 gives divisor -1 instead of 0.
            if(FixedMath.toInt(divisor) == 0)
                divisor = FixedMath.fromInt(-1);
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.asin(FixedMath.div(dy, divisor)), GameConstants.degreeStep));
            angle += 180;
            break;
        }

        case 3: // '\003'
            // Quadrant 3 swaps the roles of the axes, dividing the x difference by y2 - y1, which
            // is positive here because y1 < y2, and then adds 270.
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.asin(FixedMath.div(FixedMath.fromInt(x1 - x2), FixedMath.fromInt(y2 - y1))), GameConstants.degreeStep));
            angle += 270;
            break;

        default:
            // Quadrant 0 measures the ratio with the y difference reversed and subtracts the
            // scaled result from 360.
            angle = 360 - FixedMath.toInt(FixedMath.mul(FixedMath.asin(FixedMath.div(FixedMath.fromInt(y2 - y1), dx)), GameConstants.degreeStep));
            break;
        }
        return angle;
    }



}
