/*
 * Runs the in-game screen of a shooter on a MIDP Canvas. Key events fold into the bitmask
 * inputMask, and a fixed pool of 32 actor rows holds enemies. spawnActor fills a free row and then
 * derives box size, per-type values and a flag from the type code in column 13, while removeActor
 * frees the row by writing -1 into columns 8 and 9. scoreActor awards points when an enemy dies
 * and gives a formation bonus to the last survivor of a group. startStage loads the player ship,
 * bullet sprites and HUD art, then calls selectTile with an index chosen by stage. pauseGame and
 * resumeGame stop sound and remember the interrupted screen, and loadRecords reads high-score
 * names and values from record stores, seeding defaults on the first run.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames
{
    private BaseMidlet     midlet;
    private GameCanvas     spriteLoader;

    private GameCanvas2 textRenderer;
    private boolean debugFlag;
    private SoundPlayer audioPlayer;
    private boolean initialized;
    private int ammo;
    private long score;
    private static int chainCount;
    private int enemyCount2;
    private int collideEnemyBullets;
    private int hitFlash;
    private int comboCount;
    private int bombs;
    private int bonusTotal;
    private byte health;
    private static byte bombCount;
    /**
     * Stage number, starting at 1; startStage indexes pathOrder with currentStage - 1, so it must
     * never be 0 when a full reset runs.
     */
    public static byte currentStage;
    private byte animTimer;
    private int comboMax;
    private int lastFireDelay;
    private int altitudeCounter;
    private int animTick2;
    private byte fadeLevel;
    /**
     * Counts every successful spawnActor call; unlike enemyCount it is never decremented, and
     * loadHudImages sets it back to 0.
     */
    private int spawnCount;
    private int coinTotal;
    private int ballCount;
    private int bossPhase;
    private int displayedBombs;
    private int bonus;
    private int bombKills;
    private byte elapsedSeconds;
    private byte colorIndex;
    private byte level;
    private byte direction;
    private int accuracyPercent;
    private int accuracyShots;
    private int boxHeight;
    private int areaWidth;
    private int bulletY;
    private int playerX;
    private int playerY;
    private byte fireDelay;
    /**
     * Two rows of eight columns built in startStage: the first three columns are -1, and columns 5
     * and 6 copy the small green enemy image's width and height.
     */
    private int bounds[][];

    private byte animState2;
    private static byte animCode;
    private byte maxHealth;
    public static int currentScore;
    private byte difficultyBonus;
    private OptionMenu activeMenu;

    private static int difficulty;
    private Image backgroundImage2;
    /**
     * Bullet pool of 32 rows by 17 columns; startStage writes -1 into column 12 of every row to
     * mark it unused.
     */
    private int attackData[][];
    /**
     * Enemy pool rows. Column 2 and 3 hold position, 4 and 5 a box offset, 6 and 7 a box size, 9 a
     * formation id, 11 a category, 13 the type code, 14 the x move and 23 a flag; -1 in columns 8
     * and 9 marks a freed row.
     */
    private int actors[][];
    private int shipSizeTable[][];
    private Image bannerImage;
    private Image bossImage;
    /**
     * Live actor count, raised by spawnActor and lowered by removeActor; spawnActor refuses a
     * spawn once enemyCount + 1 reaches 32.
     */
    private byte enemyCount;

    private Image   readyImage;
    private Image   cursorImage2;
    private Image   enemyImages[];
    private Image   panelImage;
    private Image   arrowImage;
    private Image   explosionImage;
    private boolean bossActive2;
    private boolean stageReady;

    private Image [] defaultShots;
    private Image [] explosionFrames;
    private Image [] bulletImages2;
    private Image [] blueShotsLv1;
    private Image [] blueShotsLv2;
    private Image [] defaultSprites;
    private Image   shadowImage;
    private Image   explosionImage3;

    private Image bossImage2;

    private Image bombHolder;
    private Image explosionImage2;
    private Image bottomBarImage2;
    private Image blinkIcon;
    private Image heartRateWaves[];
    private int[] heartRateValues;
    private Image dialogImage;
    private Image hudBarBottom;
    private MapRenderer highScoreTable;
    /**
     * Current screen code; pauseGame saves it into hintState2, and the value 10 also changes how
     * resetInput and keyReleased treat held directions.
     */
    private static byte screenState;
    private static byte gameState;
    private static byte nextScreen;
    private static byte noKey;
    private static byte helpOptionIndex;
    private static byte missionOptionIndex;
    private static String[] menuItems;

    private String playerName;
    private String title;
    private byte lastSelection;
    private byte lastChoice;
    /**
     * Held-key bits: 1 left, 2 right, 4 up, 8 down, 16 fire. keyPressed sets them, keyReleased
     * clears only the four direction bits, and resetInput zeroes the whole mask outside screen 10.
     */
    private byte inputMask;
    /**
     * Screen saved by pauseGame; startStage reads it to choose between a full reset (11, 24 at
     * stage 1, 32) and keeping the current run (13, 19).
     */
    private static byte hintState2;
    /**
     * Last raw key code from keyPressed; resetInput sets it back to 0.
     */
    private int keyCode;
    private String[] textTable;
    private boolean buttonHeld[];
    private boolean paused;
    private String[] languageTable;
    private String[][] keyTable;
    private byte languageIndex;
    private byte keyIndex;
    private byte[] scoreData;
    private byte[] currentColor;
    private byte[] colorStep;

    /**
     * Fills the box offset (columns 4, 5), box size (columns 6, 7) and column 12 from the type
     * code in column 13. Type 2 takes its box from the first enemy image, so enemyImages must be
     * loaded first. Type 4 and unknown codes match no case and leave the row unchanged.
     */
    private void setStatsForType(int i)
    {
        switch (actors[i][13])
        {
        case 0:
            actors[i][12] = 10;
            actors[i][4] = 3;
            actors[i][5] = 3;
            actors[i][6] = 11;
            actors[i][7] = 10;
            break;
        case 1:
            actors[i][12] = 50;
            actors[i][4] = 12;
            actors[i][5] = 5;
            actors[i][6] = 21;
            actors[i][7] = 15;
            break;
        case 2:
            actors[i][12] = 120;
            actors[i][4] = 0;
            actors[i][5] = 0;
            actors[i][6] = enemyImages[0].getWidth();
            actors[i][7] = enemyImages[0].getHeight();
            break;
        case 3:
            actors[i][12] = GameConstants.enemyStats[3][2];
            actors[i][4] = 12;
            actors[i][5] = 5;
            actors[i][6] = 21;
            actors[i][7] = 15;
            break;
        case 5:
            actors[i][12] = GameConstants.enemyStats[5][2];
            actors[i][4] = 5;
            actors[i][5] = 5;
            actors[i][6] = 5;
            actors[i][7] = 5;
            break;
        case 6:
            actors[i][12] = GameConstants.enemyStats[6][2];
            actors[i][4] = 6;
            actors[i][5] = 2;
            actors[i][6] = 8;
            actors[i][7] = 16;
            break;
        case 7:
            actors[i][12] = GameConstants.enemyStats[7][2];
            actors[i][4] = 2;
            actors[i][5] = 21;
            actors[i][6] = 7;
            actors[i][7] = 21;
            break;
        case 8:
            actors[i][12] = GameConstants.enemyStats[7][2];
            actors[i][4] = 10;
            actors[i][5] = 8;
            actors[i][6] = 5;
            actors[i][7] = 6;
            break;
        }
    }

    /**
     * Column 23 becomes 0 for types 7 and 8 and 1 for every other code, including codes not
     * listed.
     */
    private void updateActorFlags(int k)
    {
        switch (actors[k][13])
        {
        case 7:
        case 8:
            actors[k][23] = 0;
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
        default:
            actors[k][23] = 1;
            break;
        }
    }

    /**
     * The guard caps the pool at 31 live actors: with enemyCount at 30 the spawn goes ahead and
     * the count becomes 31, after which 31 + 1 >= 32 rejects every further spawn.
     */
    private void spawnActor(byte type, int x, int y, int category, int xMove, int baseScore)
    {
        if (enemyCount + 1 >= 32)
            return;

        byte actorIndex = findFreeEnemySlot();
        // findFreeEnemySlot returning -1 skips the whole block, so neither counter moves when no
        // row is free.
        if (actorIndex > -1)
        {

            // Column 8 holds the row's own index; a value other than -1 there marks the row as in
            // use.
            actors[actorIndex][8] = actorIndex;
            actors[actorIndex][0] = 0;
            actors[actorIndex][1] = 0;
            actors[actorIndex][2] = x;
            actors[actorIndex][3] = y;
            // The baseScore argument becomes the formation id that scoreActor compares to find the
            // last survivor of a group.
            actors[actorIndex][9] = baseScore;
            actors[actorIndex][18] = 0;
            actors[actorIndex][19] = 0;
            actors[actorIndex][20] = 0;
            actors[actorIndex][16] = 0;
            actors[actorIndex][17] = 0;
            actors[actorIndex][23] = 0;
            setEnemyCategory(actorIndex, category);
            // setEnemyCategory is always called, but column 11 is overwritten with the category
            // only when it is not -1.
            if (category != -1)
                actors[actorIndex][11] = category;
            // The type must be stored in column 13 before setEnemySize, setStatsForType and
            // updateActorFlags, because the last two switch on that column.
            actors[actorIndex][13] = type;
            setEnemySize(actorIndex, type);
            setStatsForType(actorIndex);
            updateActorFlags(actorIndex);
            actors[actorIndex][14] = xMove;
            actors[actorIndex][15] = 0;

            enemyCount++;
            spawnCount++;
        }

    }

    /**
     * Writing -1 into column 9 drops the row from the formation search in scoreActor. A dying
     * actor must therefore be scored before it is removed, or it can never earn the group bonus.
     */
    private void removeActor(byte obj)
    {
        actors[obj][8] = -1;
        actors[obj][9] = -1;
        actors[obj][16] = 0;
        enemyCount--;
    }

    private void clearButtons()
    {
        // Allocates a fresh three-entry array each call, so any reference held to the old array
        // stops seeing updates.
        buttonHeld = new boolean[3];
        for (int i = 0; i < 3; i++)
            buttonHeld[i] = false;
    }

    private void clearTextTables()
    {
        languageTable = null;
        keyTable = null;
        languageIndex = 0;
        keyIndex = 0;
    }

    /**
     * Besides loading HUD art this resets health to 100 and zeroes the counters for enemies,
     * spawns, combos, bombs and bonuses. startStage calls it on every full reset, so any value
     * that must survive a stage should not live in these fields.
     */
    private void loadHudImages()
    {


        bossImage2 = GameCanvas.loadImage("/HUD/HUD_score_holder.png");
        bombHolder = GameCanvas.loadImage("/HUD/HUD_bomb_holder.png");
        explosionImage2 = GameCanvas.loadImage("/HUD/HUD_HP_Strip.png");
        bottomBarImage2 = GameCanvas.loadImage("/HUD/HUD_Energy_Strip.png");
        blinkIcon = GameCanvas.loadImage("/HUD/HUD_Heart.png");
        // Two wave images, one per entry of heartRateValues, loaded from files numbered 0 and 1.
        heartRateWaves = new Image[2];
        heartRateValues = new int[2];
        for (int i = 0; i < 2; i++)
        {
            heartRateWaves[i] = GameCanvas.loadImage(
                                        "/HUD/HUD_Heart_Rate_Wave_" + i + ".png");
        }
        heartRateValues[0] = 10;
        heartRateValues[1] = 50;
        dialogImage = GameCanvas.loadImage("/HUD/HUD_Lives.png");
        hudBarBottom = GameCanvas.loadImage("/HUD/HUD_Smartbomb.png");


        health = 100;
        spawnCount = 0;
        accuracyShots = 0;
        enemyCount = 0;
        enemyCount2 = 0;
        comboCount = 0;
        accuracyPercent = 0;
        boxHeight = 0;
        ballCount = 0;
        bossPhase = 0;
        displayedBombs = 0;
        bonus = 0;
        bombKills = 0;
        initialized = true;
        ammo = 0;
        coinTotal = 0;
        bonusTotal = 0;


    }


    /**
     * Screen width of 128 in FixedMath's fixed-point form; the layout code in this class uses the
     * plain literal 128 instead.
     */
    private static int screenWidth = FixedMath.fromInt(128);

    private void stopGame()
    {

        // paused is set first, then the audio player and text renderer references are dropped,
        // before the midlet is asked to shut down.
        paused = true;
        audioPlayer = null;
        textRenderer = null;
        midlet.shutdown();
    }

    public final void pauseGame()
    {
        paused = true;
        // debugFlag is set on every pause; resumeGame sets it again only when a pause recorded
        // nextScreen 13.
        debugFlag = true;
        if (audioPlayer != null)
            audioPlayer.stopAll();
        // Remember the interrupted screen while playing
        if (screenState == 10 && gameState != 1)
        {
            // The saved screen code is what startStage later reads in hintState2 to decide how
            // much of the run to rebuild.
            hintState2 = screenState;
            nextScreen = 13;
            resetState();
        }
    }

    public final void resumeGame()
    {
        paused = false;
        if (nextScreen == 13)
            debugFlag = true;
        // Sound restarts only when a player exists: screen 26 calls selectTile(13) and screen 12
        // calls selectTile(10); any other screen resumes silently.
        if (screenState == 26)
        {
            if (audioPlayer != null)
                selectTile(13);
        }
        else if (screenState == 12 && audioPlayer != null)
            selectTile(10);
    }

    private void resetInput()
    {
        keyCode = 0;
        // On the play screen (10) the mask is kept, so directions held across this reset stay
        // active.
        if (screenState != 10)
            inputMask = 0;
    }

    public final void keyPressed(int key)
    {
        // Each direction has two codes, a negative game-key code and a keypad digit, and both OR
        // in the same bit, so pressing both sets the bit only once.
        switch (key)
        {
            // LEFT
        case -3:
        case Canvas.KEY_NUM4:
            inputMask |= 1;
            break;
            // RIGHT
        case -4:
        case Canvas.KEY_NUM6:
            inputMask |= 2;
            break;
            // UP
        case -1:
        case Canvas.KEY_NUM2:
            inputMask |= 4;
            break;
            // DOWN
        case -2:
        case Canvas.KEY_NUM8:
            inputMask |= 8;
            break;
            // FIRE
        case -5:
        case Canvas.KEY_NUM5:
            inputMask |= 16;
            break;
        }

        // Every key, mapped or not, is stored in keyCode; code 103 is stored as -6 so readers of
        // keyCode see the two as the same key.
        keyCode = key;
        if (keyCode == 103)
            keyCode = -6;
    }

    /**
     * Repeats are ignored; held keys stay active through their inputMask bits until keyReleased.
     */
    public final void keyRepeated(int key)
    {
    }

    public final void keyReleased(int key)
    {
        switch (key)
        {
            // LEFT
        case -3:
        case Canvas.KEY_NUM4:
            inputMask &= ~1;
            break;
            // RIGHT
        case -4:
        case Canvas.KEY_NUM6:
            inputMask &= ~2;
            break;
            // UP
        case -1:
        case Canvas.KEY_NUM2:
            inputMask &= ~4;
            break;
            // DOWN
        case -2:
        case Canvas.KEY_NUM8:
            inputMask &= ~8;
            break;
        }
        // Any key release on the play screen also sets direction back to 0, unless it is already 0
        // or 4.
        if (screenState == 10 && direction != 0 && direction != 4)
        {
            direction = 0;
        }
    }

    public final void pointerPressed(int x, int y)
    {
        // The touch button tables are null references, so these lookups throw.
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            ((int[]) null)[0] = 20;
            keyPressed(-1);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            ((int[]) null)[1] = 20;
            keyPressed(-3);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            ((int[]) null)[2] = 20;
            keyPressed(-4);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            ((int[]) null)[3] = 20;
            keyPressed(-2);
        }

    }

    public final void pointerDragged(int x, int y)
    {}

    public final void pointerReleased(int x, int y)
    {
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            keyReleased(-1);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            keyReleased(-3);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            keyReleased(-4);
        }
        if (x >= ((int[]) null)[0] && x <= ((int[]) null)[0] + ((int[]) null)[0] &&
                y >= ((int[]) null)[1] && y <= ((int[]) null)[1] + ((int[]) null)[0])
        {
            keyReleased(-2);
        }

    }

    /**
     * Each later test overwrites the earlier result, so priority runs 2, then 16, 4, 8, 1. For
     * example, when testFlag reports both bit 1 and bit 4, the action ends as 12. No set bit
     * leaves -1, and callers then fire nothing.
     */
    private int pickAction(int indexEnemy)
    {
        int action = -1;
        if (testFlag((byte) 1, indexEnemy))
        {
            action = 7;
        }
        if (testFlag((byte) 8, indexEnemy))
        {
            action = 13;
        }
        if (testFlag((byte) 4, indexEnemy))
        {
            action = 12;
        }
        if (testFlag((byte) 16, indexEnemy))
        {
            action = 14;
        }
        if (testFlag((byte) 2, indexEnemy))
        {
            action = 10;
        }

        return action;
    }

    private void scoreActor(int obj)
    {


        int points = 0;
        int i;
        boolean bonusAdded;

        bonusAdded = false;
        boolean sameGroup = false;
        // A formation id of -1 means the actor has no group. Because freed rows also carry -1 in
        // column 9, the scan below never matches a freed row.
        if (actors[obj][9] > -1)
        {
            // The last living member of a formation earns the group bonus
            sameGroup = true;
            // The scan covers all 32 rows and stops at the first other row sharing the id, so the
            // bonus is given only when no other row still holds that formation id.
            for (i = 0; i < 32; i++)
            {
                if (actors[i][9] == actors[obj][9] && i != obj)
                {
                    sameGroup = false;
                    break;
                }
            }
            if (sameGroup)
            {
                // The bonus path sets bonusAdded, so the 500 appears through spawnText while score
                // is left unchanged by this call.
                points = 500;
                bonusAdded = true;
                spawnText(500, (actors[obj][2] + actors[obj][4]), actors[obj][3], actors[obj][6], (byte) 1);

            }
        }

        if (!sameGroup)
        {
            // A type-3 actor outside a finished formation earns no points here: points stays 0 and
            // it may fire a bullet chosen by pickAction. Type 0 and every other type add 10.
            switch (actors[obj][13])
            {

            case 0:
                points = 10;
                break;
            case 3:
                if ((i = pickAction(obj)) > -1)
                    fireBullet(actors[obj][2], actors[obj][3], -1, i);
                break;
            default:
                points = 10;
                break;
            }
        }

        // The last survivor of a formation also gets a pickAction bullet, whatever its type.
        if (sameGroup)
        {
            if ((i = pickAction(obj)) > -1)
                fireBullet(actors[obj][2], actors[obj][3], -1, i);
        }

        if (bonusAdded != true)
            score += points;

    }

    private void loadShip()
    {

        // Level 0 to 2 pick the ship name and size table; any other level keeps the previous name
        // and table.
        switch (level)
        {
        case 0:
            playerName = "Lightning";
            shipSizeTable = SpriteTables.sizeTableD;
            break;
        case 1:
            playerName = "Mosquito";
            shipSizeTable = SpriteTables.sizeTableC;
            break;
        case 2:
            playerName = "Shinden";
            shipSizeTable = SpriteTables.sizeTableE;
            break;
        }
        loadShipSprites(false);

        // Centres the ship across the 128-pixel width and places it 5 pixels above the 160-pixel
        // bottom edge. For example, a 30 by 20 ship lands at x = 49 and y = 135.
        playerX = (128 -
                   currentWidth()) /
                  2;
        playerY = 160 -
                  currentHeight() -
                  5;

        // Integer percentage of 5: a team value of 80 gives 400 / 100 = 4, then levels 0 and 1 add
        // one for 5.
        maxHealth = (byte) (5 * GameConstants.teamColors[level][0] / 100);
        if (level == 1 || level == 0)
            maxHealth++;

        // Same integer percentage scaled to 10, so a team value of 80 gives 8.
        difficultyBonus =
            (byte) (10 * GameConstants.teamColors[level][1] / 100);

        areaWidth = SpriteTables.sizeTableB[level][2];
        bulletY = SpriteTables.sizeTableB[level][3];

        animState2 = 3;
    }

    private void loadShipSprites(boolean toDark)
    {

        // With toDark set only the first ship's plain image is loaded, and explosionImage3 keeps
        // its previous image. Otherwise the chosen ship is loaded both plain and recoloured
        // through loadEncodedImage with the level's three palette entries.
        if (toDark)
        {
            shadowImage = GameCanvas.loadImage("/PlayerSprites/Lightning/Lightning.png");

        }
        else
        {
            shadowImage = GameCanvas.loadImage(
                                  "/PlayerSprites/" + playerName + "/" +
                                  playerName +
                                  ".png");

            explosionImage3 = spriteLoader.loadEncodedImage("PlayerSprites/" + playerName + "/" +
                              playerName +
                              ".png",
                              GameConstants.colorPalette[level][0],
                              GameConstants.colorPalette[level][1],
                              GameConstants.colorPalette[level][2],
                              false);
        }


    }

    /**
     * Starts a new run: score 0, two bombs and animTimer 3. Stage 1 is forced unless the saved
     * screen is 11, which keeps the current stage.
     */
    private void resetStage()
    {
        animCode = -15;
        updateFrame();
        score  = 0L;
        bombCount     = 2;
        if (hintState2 != 11)
            currentStage = 1;
        animTimer   = 3;
    }

    private void startStage()
    {

        // A new run starts from screen 24 at stage 1 or from screen 32. Screen 11 reaches
        // resetStage again in the switch below.
        if ((hintState2 == 24 && currentStage == 1) ||

                hintState2 == 32)

        {
            resetStage();
        }

        bossActive2 = false;
        // Resuming from screen 13 keeps colorIndex, elapsedSeconds and hitFlash; every other entry
        // clears them.
        if (hintState2 != 13)
        {
            colorIndex = 0;
            elapsedSeconds = 0;
            hitFlash = 0;
        }
        boolean resetState = true;

        switch (hintState2)
        {
        case 11:

            resetStage();

            break;

        case 19:

            resetState = false;

            break;
        }

        // Screens 13 and 19 skip the rebuild, so the ship, bullets, HUD and enemy table from
        // before the pause stay in place.
        if (hintState2 == 13)

            resetState = false;

        if (resetState)
        {

            // gameState -1 makes the selectTile block below pick the stage's index after the
            // rebuild.
            gameState = -1;
            currentScore  = 0;
            chainCount = 0;
            bombs = 0;
            collideEnemyBullets = 1;
            if (animTimer < 3)
                animTimer = 3;

            loadShip();

            // Resetting bullets
            attackData = new int[32][17];
            for (int j = 0; j < 32; j++)
                attackData[j][12] = -1;

            fireDelay = 0;
            updateFrame();
            String path = "/PlayerSprites/Bullets/";
            String path2 = "/PlayerSprites/Bullets/HighRes/";

            defaultShots = new Image[2];
            explosionFrames = new Image[2];
            bulletImages2 = new Image[2];
            blueShotsLv1 = new Image[2];
            blueShotsLv2 = new Image[2];
            defaultSprites = new Image[2];

            // Slot 0 of each bullet array loads the "_1" file from the base folder, and slot 1
            // loads the "_2" file from the HighRes folder.
            for (int i = 0; i < 2; i++)
            {
                if (i == 0)
                {
                    defaultShots[0] = GameCanvas.loadImage(path + "default_shot_" + 1 + ".png");
                    explosionFrames[0] = GameCanvas.loadImage(path + "red_lv_1_" + 1 + ".png");
                    bulletImages2[0] = GameCanvas.loadImage(path + "red_lv_2_" + 1 + ".png");
                    blueShotsLv1[0] = GameCanvas.loadImage(path + "blue_lv_1_" + 1 + ".png");
                    blueShotsLv2[0] = GameCanvas.loadImage(path + "blue_lv_2_" + 1 + ".png");
                    defaultSprites[0] = GameCanvas.loadImage(path + "green_lv_1_" + 1 + ".png");
                }
                else
                {
                    defaultShots[1] = GameCanvas.loadImage(path2 + "default_shot_" + 2 + ".png");
                    explosionFrames[1] = GameCanvas.loadImage(path2 + "red_lv_1_" + 2 + ".png");
                    bulletImages2[1] = GameCanvas.loadImage(path2 + "red_lv_2_" + 2 + ".png");
                    blueShotsLv1[1] = GameCanvas.loadImage(path2 + "blue_lv_1_" + 2 + ".png");
                    blueShotsLv2[1] = GameCanvas.loadImage(path2 + "blue_lv_2_" + 2 + ".png");
                    defaultSprites[1] = GameCanvas.loadImage(path2 + "green_lv_1_" + 2 + ".png");
                }
            }

            bannerImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");


            lastFireDelay = fireDelay;
            comboMax = 10;

            bounds = new int[2][8];

            bounds[0][0] = -1;
            bounds[0][1] = -1;
            bounds[0][2] = -1;
            bounds[0][3] = 0;
            bounds[0][4] = 0;
            bounds[0][5] = bannerImage.getWidth();
            bounds[0][6] = bannerImage.getHeight();
            bounds[0][7] = 0;
            bounds[1][0] = -1;
            bounds[1][1] = -1;
            bounds[1][2] = -1;
            bounds[1][3] = 0;
            bounds[1][4] = 0;
            bounds[1][5] = bannerImage.getWidth();
            bounds[1][6] = bannerImage.getHeight();
            bounds[1][7] = 0;

            updatePositions();

            loadPowerupImages();
            loadHudImages();
            initEnemyTable();

            // Each entry of the stage's pathOrder row is passed to setStatsForType as an actor row
            // index, and the row is currentStage - 1, so stage 0 would index -1.
            for (int i = 0; i < pathOrder[currentStage - 1].length; i++)
                setStatsForType(pathOrder[currentStage - 1][i]);

            loadBulletImages();
            initBossSlots();
            initTextSlots();

            clearButtons();

            if (hintState2 == 11)
                createHud();

            highScoreTable.renderScrolled(currentScore);
        }

        // Stages 6 to 10 reuse the indices of stages 1 to 5; for example, stage 7 calls
        // selectTile(2). gameState 0 calls nothing, and 1 or more calls selectTile(6).
        if (gameState < 0)
        {
            switch (currentStage)
            {
            case 1:
            case 6:
                selectTile(0);
                break;
            case 2:
            case 7:
                selectTile(2);
                break;
            case 3:
            case 8:
                selectTile(3);
                break;
            case 4:
            case 9:
                selectTile(4);
                break;
            case 5:
            case 10:
                selectTile(5);
                break;
            default:
                selectTile(0);
                break;
            }
        }
        else if (gameState >= 1)
        {
            selectTile(6);
        }

        // These four resets run on every entry, including the resume paths that skip the rebuild.
        stageReady = true;
        fadeLevel = 0;
        animTick2 = 0;
        altitudeCounter = 0;
    }

    private void initSelectShip()
    {

        backgroundImage2 = GameCanvas.loadImage("/Screens/SelectShip/choose_ship.png");
        loadImages();

        menuItems = null;
        menuItems = new String[3];
        // Each option's position is stored beside its text, so menu handling can compare the
        // selection with noKey, helpOptionIndex and missionOptionIndex rather than with fixed
        // numbers.
        menuItems[0] = textTable[137];
        noKey = 0;
        menuItems[1] = textTable[136];
        helpOptionIndex = 1;
        menuItems[2] = textTable[138];
        missionOptionIndex = 2;

        title = textTable[132];
        setShipType((byte) 0);


        MenuLayout.menuY = 95;

        // When difficulty is not 1 the menu box is sized around three items starting at y 95. For
        // example, an item height of 12 and a gap of 3 give a bottom of 95 + 45 + 2 = 142.
        if (difficulty != 1)
        {
            MenuLayout.menuTop = 95
                              - MenuLayout.titleHeight - 2;

            MenuLayout.menuBottom = 95 +
                              (MenuLayout.itemHeight + MenuLayout.itemGap) *
                              3 + 2;
        }

        activeMenu.setOptions(menuItems);

        scoreData = new byte[3];
        currentColor = new byte[3];
        colorStep = new byte[3];
        // All three colour arrays start from the first team's values, with a step of 1 per
        // channel.
        for (int i = 0; i < 3; i++)
        {
            currentColor[i] = GameConstants.teamColors[0][i];
            scoreData[i] = GameConstants.teamColors[0][i];
            colorStep[i] = 1;
        }

        lastSelection = 1;
        lastChoice = (byte) GameCanvas2.selectionValues[1];

    }

    private void loadRecords()
    {
        // Names use record group 3 and scores group 2, with six entries each. A store that fails
        // to load is seeded with defaults and saved at once, so the next launch finds it.
        GameCanvas.allocRecordGroup(3, 6);
        if (!GameCanvas.loadRecords(3, "1942Names"))
        {
            initPilotNames();
            GameCanvas.saveRecords(3, "1942Names");
        }
        else
        {
            if (highScoreNames == null)
                highScoreNames = new String[6];
            // An exception stops the loop, and entries after the failing one keep whatever they
            // held before.
            try
            {
                for (int i = 0; i < 6; i++)
                {
                    highScoreNames[i] = GameCanvas.getRecordString(3, i);
                }
            }
            catch (Exception e)
            {
                new StringBuffer().append("Error reading Name RMS: ").append(e).toString();
            }
        }
        GameCanvas.allocRecordGroup(2, 6);
        if (!GameCanvas.loadRecords(2, "1942Scores"))
        {
            initHighScoreValues();
            GameCanvas.saveRecords(2, "1942Scores");
        }
        else
        {
            if (highScoreValues == null)
                highScoreValues = new String[6];
            try
            {
                for (int i = 0; i < 6; i++)
                {
                    highScoreValues[i] = GameCanvas.getRecordString(2, i);
                }
            }
            catch (Exception e)
            {
                new StringBuffer().append("Error reading Score RMS: ").append(e).toString();
            }
        }
    }

    /**
     * Six high-score names and six score strings, filled by loadRecords from the record stores or
     * from defaults.
     */
    private String[] highScoreNames;
    private String[] highScoreValues;
}
