/*
 * Holds the game's screen state in one Canvas: image handles and enemy, boss, item, score, menu
 * and option fields. The constructor sets most of these to null or a starting value. A static
 * initializer sets the class-wide values once per class load, so they outlive any single instance.
 * After construction, init must be given the sprite loader, because it stores that loader and
 * later loaders such as loadBodanBoss call through it. init also loads fonts, picks the menu
 * style, loads menu labels and reads stored settings; loadBodanBoss then builds the boss sprites
 * and tables from bossVariant, bossX and bossY.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {
    private BaseMidlet midlet;
    /**
     * Loads tinted copies of images.
     */
    private GameCanvas spriteLoader;
    /**
     * Used to measure the width of texts.
     */
    private GameCanvas2 textRenderer;
    private SoundPlayer audioPlayer;
    /**
     * Screen size and offsets are held in FixedMath form, built with fromInt, not as plain
     * integers; being static, every instance shares them.
     */
    private static int screenWidth = FixedMath.fromInt(128);
    private static int screenHeight = FixedMath.fromInt(160);
    private static int minX = FixedMath.fromInt(0);
    private static int baseOffset = FixedMath.fromInt(-20);
    private Image backBuffer;
    private Image backgroundImage;
    private Image gameOverImage;
    private Image backgroundImage2;
    private Image questionKey;
    private Image quitKey;
    private Image selectKey;
    private Image backKey;
    private Image goAheadIcon;
    private Image pauseKey;
    private Image deleteKey;
    private Image scoreImage;
    private Image bombHolder;
    private Image hpStripImage;
    private Image bottomBarImage2;
    private Image blinkIcon;
    private byte blinkState4;
    private Image[] heartRateWaves;
    private int[] heartRateValues;
    private Image livesImage;
    private Image bombIcon;
    private Image shipImage;
    private Image shipFlashImage;
    private int[][] shipSizeTable;
    private Image[] defaultShots;
    private Image[] redShotsLv1;
    private Image[] redShotsLv2;
    private Image[] blueShotsLv1;
    private Image[] blueShotsLv2;
    private Image[] greenShotsLv1;
    private Image wingmanImage;
    private Image powerupImage;
    private Image[] turretImages;
    private Image[] turretFlashImages;
    private Image[] tankTurretFrames;
    private Image[] smallTankFrames;
    private Image[] smallTankFlashFrames;
    private Image[] centralGunFrames;
    private Image[] centralGunFramesAlt;
    private Image[] cannonFrames;
    private Image[] cannonFramesTinted;
    private Image skyTile;
    private Image bottomTile;
    private Image[] backgroundLayers;
    private Image titleShipImage;
    private Image lightningImage;
    private Image mosquitoImage;
    private Image introImage;
    private int animTick2;
    private byte fadeLevel;
    private Image cornerTop;
    private Image bottomBarImage;
    private Image edgeLeft;
    private Image middleTile;
    private Image edgeRight;
    private Image boxImage;
    private static byte transitionPhase;
    private Image smallGreenImage;
    private Image[] doublePlaneFrames;
    private Image[] doublePlaneFlashFrames;
    private Image smallBattleshipImage;
    private Image smallBattleshipFlashImage;
    private Image largeGreenImage;
    private Image largeGreenFlashImage;
    private Image[] helicopterFrames;
    private Image[] helicopterFlashFrames;
    private byte animFrame3;
    private Image bossSheet;
    private Image bossFlashSheet;
    private Image bossBodyImage;
    private Image[] demoTurretFrames;
    private Image wavesImage;
    private byte blinkPhase;
    private Image[] enemyBullets;
    private Image bossBulletEast;
    private Image[] largeExplosionFrames;
    /**
     * Also serves as the frame count of largeExplosionFrames: the first call of initBossSlots sets
     * it to 6 and loads that many frames.
     */
    private byte explosionFrameCount;
    /**
     * Holds -1 for a free boss slot and the slot's own index while in use; the other boss arrays
     * are read with the same index.
     */
    private byte[] explosionSlots;
    private byte[] explosionStates;
    private int[] explosionXs;
    private int[] explosionYs;
    private byte[] explosionTimers;
    /**
     * Set to -1 for a free slot by initBossSlots and to 1 by spawnBoss; freeBossSlot leaves it
     * unchanged.
     */
    private byte[] explosionPhases;
    private byte activeExplosionCount;
    private Image[] endingFrames;
    private int stateTicks;
    /**
     * Only steps 0 and 3 react to input; any other value leaves the sequence where it is while the
     * animator still ticks.
     */
    private byte endingPhase;
    private boolean autoAdvance;
    private byte logoFrame;
    private int healthBar;
    private int cameraX;
    private int cameraY;
    private int cloudX;
    private int cloudY;
    private int titleTicks;
    /**
     * Holds a MapRenderer that only createHud creates; it stays null until that runs.
     */
    private MapRenderer highScoreTable;
    private String playerName;
    private byte currentLevel;
    private byte spriteFrame;
    private int spriteX;
    private int spriteY;
    private int[][] frameTable;
    private byte playerSpeed;
    private byte difficultyBonus;
    private byte direction;
    private int playerX;
    private int playerY;
    private int drawX;
    private int drawY;
    private int areaWidth;
    private int areaHeight;
    private byte fireDelay;
    private byte bombDelay;
    private byte animState2;
    private byte animTimer2;
    private byte loopPhase;
    private byte loopTimer;
    private int loopOffset;
    private int maxBombs;
    private static byte animCode;
    /**
     * Bullet pool of 32 rows by 17 columns; startStage writes -1 into column 12 of every row to
     * mark it unused.
     */
    private int[][] attackData;
    private static byte animationFrame;
    private int activeSprites;
    private int spinAngle;
    private int bombSpriteCount;
    /**
     * Twelve rows of 17 ints, allocated in the constructor from bombSpriteCount.
     */
    private int[][] bombSprites;
    private int animFrame;
    private int animSpeed;
    private int animStep;
    private int[][] effectGrid;
    private int effectIndex;
    private int effectCapacity;
    private int effectAngle;
    private byte effectTimer;
    private byte effectPhase;
    private int comboCount;
    private int comboMax;
    private byte bombPhase;
    private byte bombTimer;
    /**
     * There are 32 bullet rows of 17 ints. Column 12 is the free marker (-1) or the slot index,
     * and column 13 is reset to -1 along with it. Columns 15 and 16 take the fixed-point extras of
     * fireAimedBullet.
     */
    private int[][] bulletTable;
    /**
     * bossTurrets and bossHitBoxes stay null until loadBodanBoss allocates them as rows of 7 ints,
     * with bossTurretCount and bossPartCount as their row counts.
     */
    private int[][] bossTurrets;
    private int[][] itemTable;
    /**
     * Each row is one position: column 0 is x and column 1 is y. Layouts 4 and 6 write up to row
     * 6, so the table needs at least seven rows of two entries or layoutButtons throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[][] bossHitBoxes;
    private short[][] bossRegions;
    /**
     * Sets how many rows loadLevelAssets allocates for bossTurrets; it is 13 there.
     */
    private byte bossTurretCount;
    private byte bossVariant;
    /**
     * bossX and bossY are the base point that loadLevelAssets adds to every bossHitBoxes
     * position.
     *
     * Base offset that layoutButtons adds to every x it writes, as bossY is for every y.
     */
    private int bossX;
    private int bossY;
    private int panelOriginX;
    private int panelOriginY;
    private int bossWidth;
    private int bossHeight;
    private byte bossTicks;
    private byte bossMoveTimer;
    private byte bossSpeedY;
    private byte bossMode;
    private byte selectedItem;
    private byte bossAttackPhase;
    private short angle;
    private short burstIndex;
    private byte speedLevel;
    /**
     * Set to 7 by loadLevelAssets and used as the number of bossHitBoxes rows.
     */
    private byte bossPartCount;
    private byte collisionCount;
    private byte tankToggle;
    private byte blinkState2;
    private int gaugeX;
    private int cooldownTimer;
    private byte gaugeState;
    /**
     * Two rows of eight columns built in startStage: the first three columns are -1, and columns 5
     * and 6 copy the small green enemy image's width and height.
     */
    private int[][] bounds;
    /**
     * Public static, so other classes can read currentScore and currentStage, and the constructor
     * never resets them.
     */
    public static int currentScore;
    private static int chainCount;
    private int scrollSpeed;
    private int bufferOffset;
    private byte health;
    private long score;
    private static byte lifeCount;
    /**
     * Stage number, starting at 1; startStage indexes pathOrder with currentStage - 1, so it must
     * never be 0 when a full reset runs.
     *
     * Static, so one value is shared by every instance. It selects the row of transitions that
     * layoutButtons reads.
     */
    public static byte currentStage;
    private static int clearedLevels;
    private byte bombStock;
    /**
     * Counts every successful spawnActor call; unlike actorCount it is never decremented, and
     * loadHudImages sets it back to 0.
     */
    private int spawnCount;
    private int accuracyShots;
    private int accuracyPercent;
    private byte timeMinutes;
    private byte timeSeconds;
    private int accuracyBonus;
    private int accuracyBonusShown;
    private int timeBonus;
    private int timeBonusShown;
    private int bombBonus;
    private int bombBonusShown;
    private int livesBonus;
    private int livesBonusShown;
    private boolean fullClear;
    private int clearBonus;
    private int clearBonusShown;
    private int bonusTotal;
    private long bestTime;
    private long elapsedTime;
    private long elapsedDelta;
    private int bonusTickCounter;
    private int exitTimer;
    private int introTicks;
    /**
     * Counts enemies created by spawnActor; once it reaches 31, spawnActor refuses further spawns.
     *
     * Live actor count, raised by spawnActor and lowered by removeActor; spawnActor refuses a
     * spawn once actorCount + 1 reaches 32.
     */
    private byte actorCount;
    /**
     * There are 32 enemy rows of 24 ints. Column 8 is the free marker (-1) or the slot index,
     * columns 2 and 3 the position, and column 13 the type. Column 14 is the selector that
     * fireFromEnemy switches on, column 15 counts bullets fired, and columns 21 and 22 hold the
     * size set by setEnemySize.
     *
     * Enemy pool rows. Column 2 and 3 hold position, 4 and 5 a box offset, 6 and 7 a box size, 9 a
     * formation id, 11 a category, 13 the type code, 14 the x move and 23 a flag; -1 in columns 8
     * and 9 marks a freed row.
     */
    private int[][] actors;
    /**
     * Five powerup slots: -1 when free, and the slot index plus one once reserved.
     */
    private byte[] formationSlots;
    private byte[] targetColor;
    private byte[] currentColor;
    private byte[] colorStep;
    private boolean stageReady;
    private boolean fromStageSelect;
    private int[] popupXs;
    private int[] popupYs;
    private byte[] popupKind;
    /**
     * Marks text slots (-1 free, else the slot's own index). popupValues holds the number shown,
     * popupXs and popupYs its X and Y, and popupKind and popupTimers its style bytes, all read
     * with the same slot index.
     */
    private int[] popupActive;
    private int[] popupValues;
    private byte[] popupTimers;
    /**
     * Six high-score names and six score strings, filled by loadRecords from the record stores or
     * from defaults.
     */
    private String[] pilotNames;
    private String[] pilotScores;
    private byte scoreCursor;
    private int[] scoreRowTargets;
    private int[] scoreRowYs;
    private int highScoreRank;
    private byte phaseState;
    private byte phaseTimer;
    private int curtainStep;
    private byte gameOverPhase;
    private String[] textTable;
    private String[][] menuLabels;
    private String title;
    private String[] bodyLines;
    private int bodyLineCount;
    private String bannerText;
    private byte lastSelection;
    private byte lastChoice;
    private String[] helpLines;
    private String[][] helpPages;
    private byte helpTimer;
    private byte helpPage;
    private byte initStep;
    private boolean soundEnabled;
    /**
     * Scaled by 10 for the sound player's master volume, so level 7 gives 70.
     */
    private byte volumeLevel;
    /**
     * Selects which sound table initTileGrid builds (0, 1 or 2) and how playSound filters ids.
     */
    private byte layoutMode;
    private boolean firstRun;
    private boolean vibrateRequest;
    private boolean[] buttonHeld;
    public static int frameCounter2;
    private static int textColor;
    private static byte selectedIndex;
    /**
     * One Random shared by all instances, created in the static initializer.
     */
    private static Random random;
    private String playerId;
    private boolean hasBonusStage;
    private boolean hasSaveData;
    private boolean debugFlag;
    private boolean paused;
    /**
     * Held-key bits: 1 left, 2 right, 4 up, 8 down, 16 fire. keyPressed sets them, keyReleased
     * clears only the four direction bits, and resetInput zeroes the whole mask outside screen 10.
     */
    private byte inputMask;
    /**
     * Last raw key code from keyPressed; resetInput sets it back to 0.
     */
    private int keyCode;
    /**
     * Current screen code; pauseGame saves it into hintState, and the value 10 also changes how
     * resetInput and keyReleased treat held directions.
     */
    private static byte screenState;
    private static byte gameState;
    private static byte nextScreen;
    /**
     * Screen saved by pauseGame; startStage reads it to choose between a full reset (11, 24 at
     * stage 1, 32) and keeping the current run (13, 19).
     */
    private static byte hintState;
    /**
     * Set only by init, and only when the static difficulty is 0 or 1; otherwise it stays null.
     */
    private OptionMenu activeMenu;
    private static int difficulty;
    private static byte bonusOptionIndex;
    /**
     * These static option indices get fixed values in the static initializer: 1 through 7 for the
     * named options up to extraOptionIndex, and -1 for noKey and the indices after it.
     */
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
     * Per-instance option indices all start at -1 in the constructor, with optionCount at 7.
     */
    private byte option0Index;
    private byte option1Index;
    private byte configCursor;
    private byte option3Index;
    private byte controlCursor;
    private byte extraCursor;
    private byte option6Index;
    private byte nameCursor;
    private byte mapCursor;
    private byte option9Index;
    private byte option10Index;
    private byte option11Index;
    private byte optionCount;
    private static String[] menuItems;
    private MessageDialog dialog;
    private NameEntry infoBox;
    private ScrollList scrollList;
    private byte settingsCursor;
    private int idleCounter;
    private int[] pixels;
    private int endCount;
    private byte animState;
    private byte animFrame2;

    static {
        int[] digitCodes = {50, 54, 57, 50, 57};
        // Static fields are set here once, when the class loads. The constructor never touches
        // them, so a second GameScene sees whatever score, stage, bomb count and screen state the
        // first one left behind.
        transitionPhase = 0;
        animCode = -15;
        animationFrame = 0;
        currentScore = 0;
        chainCount = 0;
        lifeCount = 2;
        currentStage = 1;
        clearedLevels = 0;
        new StringBuffer();
        frameCounter2 = 0;
        textColor = 0;
        selectedIndex = 0;
        random = new Random();
        screenState = 0;
        // gameState, nextScreen and hintState start at -1, while screenState starts at 0.
        gameState = -1;
        nextScreen = -1;
        hintState = -1;
        difficulty = 0;
        bonusOptionIndex = 1;
        keyDown = 2;
        keyLeft = 3;
        controlOptionIndex = 4;
        graphicsOptionIndex = 5;
        exitOptionIndex = 6;
        extraOptionIndex = 7;
        noKey = -1;
        helpOptionIndex = -1;
        missionOptionIndex = -1;
        noKeyAlt3 = -1;
        backOptionIndex = -1;
        menuItems = null;
    }

    /**
     * Sets every instance field to its starting value and keeps the midlet. It loads nothing, so
     * all images stay null until init or a loader such as loadBodanBoss runs.
     */
    public GameScene(BaseMidlet midlet) {
        byte[] digitCodes = {50, 54, 57, 50, 57};
        backBuffer = null;
        backgroundImage = null;
        gameOverImage = null;
        backgroundImage2 = null;
        questionKey = null;
        quitKey = null;
        selectKey = null;
        backKey = null;
        goAheadIcon = null;
        pauseKey = null;
        deleteKey = null;
        scoreImage = null;
        bombHolder = null;
        hpStripImage = null;
        bottomBarImage2 = null;
        blinkIcon = null;
        blinkState4 = 0;
        heartRateWaves = null;
        heartRateValues = null;
        livesImage = null;
        bombIcon = null;
        shipImage = null;
        shipFlashImage = null;
        shipSizeTable = null;
        defaultShots = null;
        redShotsLv1 = null;
        redShotsLv2 = null;
        blueShotsLv1 = null;
        blueShotsLv2 = null;
        greenShotsLv1 = null;
        wingmanImage = null;
        powerupImage = null;
        turretImages = null;
        turretFlashImages = null;
        tankTurretFrames = null;
        smallTankFrames = null;
        smallTankFlashFrames = null;
        centralGunFrames = null;
        centralGunFramesAlt = null;
        cannonFrames = null;
        cannonFramesTinted = null;
        skyTile = null;
        bottomTile = null;
        backgroundLayers = null;
        titleShipImage = null;
        lightningImage = null;
        mosquitoImage = null;
        introImage = null;
        animTick2 = 0;
        fadeLevel = 0;
        cornerTop = null;
        bottomBarImage = null;
        edgeLeft = null;
        middleTile = null;
        edgeRight = null;
        boxImage = null;
        smallGreenImage = null;
        doublePlaneFrames = null;
        doublePlaneFlashFrames = null;
        smallBattleshipImage = null;
        smallBattleshipFlashImage = null;
        largeGreenImage = null;
        largeGreenFlashImage = null;
        helicopterFrames = null;
        helicopterFlashFrames = null;
        animFrame3 = 0;
        bossSheet = null;
        bossFlashSheet = null;
        bossBodyImage = null;
        demoTurretFrames = null;
        wavesImage = null;
        blinkPhase = 0;
        enemyBullets = null;
        bossBulletEast = null;
        largeExplosionFrames = null;
        explosionFrameCount = 6;
        explosionSlots = null;
        explosionStates = null;
        explosionXs = null;
        explosionYs = null;
        explosionTimers = null;
        explosionPhases = null;
        activeExplosionCount = 0;
        endingFrames = null;
        stateTicks = 0;
        endingPhase = 0;
        autoAdvance = true;
        logoFrame = 0;
        healthBar = 220;
        cameraX = 0;
        cameraY = 0;
        cloudX = 0;
        cloudY = 0;
        titleTicks = 0;
        highScoreTable = null;
        playerName = "Lightning";
        currentLevel = 0;
        spriteFrame = 0;
        spriteX = 0;
        spriteY = 0;
        frameTable = null;
        playerSpeed = 0;
        difficultyBonus = 0;
        direction = 0;
        playerX = 0;
        playerY = 0;
        drawX = -1;
        drawY = -1;
        areaWidth = -1;
        areaHeight = -1;
        fireDelay = 0;
        bombDelay = 0;
        animState2 = 0;
        animTimer2 = 0;
        loopPhase = 0;
        loopTimer = 0;
        loopOffset = 0;
        maxBombs = 8;
        attackData = null;
        activeSprites = 0;
        spinAngle = 0;
        bombSpriteCount = 12;
        // bombSprites is sized from bombSpriteCount, so that count must be assigned first; a count
        // of 12 gives 12 rows of 17 ints, all zero.
        bombSprites = new int[bombSpriteCount][17];
        animFrame = 0;
        animSpeed = 0;
        animStep = 1;
        effectGrid = null;
        effectIndex = 0;
        // effectCapacity is set to 12, but effectGrid stays null; nothing in the constructor
        // allocates it.
        effectCapacity = 12;
        effectAngle = 0;
        effectTimer = 0;
        effectPhase = 0;
        comboCount = 0;
        comboMax = 10;
        bombPhase = 0;
        bombTimer = 0;
        bulletTable = null;
        bossTurrets = null;
        itemTable = null;
        bossHitBoxes = null;
        bossRegions = null;
        bossTurretCount = 0;
        bossVariant = 0;
        // loadBodanBoss adds its hit-box offsets to these values, 50 and 70, if it runs before
        // anything else changes them.
        bossX = 50;
        bossY = 70;
        panelOriginX = 0;
        panelOriginY = 0;
        bossWidth = -1;
        bossHeight = -1;
        bossTicks = 0;
        bossMoveTimer = 0;
        bossSpeedY = 1;
        bossMode = 0;
        selectedItem = -1;
        bossAttackPhase = 0;
        angle = 270;
        burstIndex = 0;
        speedLevel = 0;
        bossPartCount = 0;
        collisionCount = 0;
        tankToggle = 0;
        blinkState2 = 0;
        cooldownTimer = 0;
        gaugeState = 0;
        bounds = null;
        scrollSpeed = 1;
        bufferOffset = 0;
        health = 0;
        score = 0L;
        bombStock = 3;
        spawnCount = 0;
        accuracyShots = 0;
        accuracyPercent = 0;
        timeMinutes = 0;
        timeSeconds = 0;
        accuracyBonus = 0;
        accuracyBonusShown = 0;
        timeBonus = 0;
        timeBonusShown = 0;
        bombBonus = 0;
        bombBonusShown = 0;
        livesBonus = 0;
        livesBonusShown = 0;
        fullClear = true;
        clearBonus = 0;
        clearBonusShown = 0;
        bonusTotal = 0;
        bestTime = 0L;
        elapsedTime = 0L;
        elapsedDelta = 0L;
        bonusTickCounter = 0;
        exitTimer = 0;
        introTicks = 0;
        actorCount = 0;
        actors = null;
        formationSlots = null;
        targetColor = null;
        currentColor = null;
        colorStep = null;
        stageReady = false;
        fromStageSelect = false;
        popupXs = null;
        popupYs = null;
        popupKind = null;
        popupActive = null;
        popupValues = null;
        popupTimers = null;
        String[] defaultNames = {"KANE", "MORI", "DALTON", "REYES", "VOSS", "HUNTER"};
        String[] defaultScores = {"100000", "50000", "40000", "30000", "20000", "5000"};
        pilotNames = null;
        pilotScores = null;
        scoreCursor = 0;
        scoreRowTargets = null;
        scoreRowYs = null;
        highScoreRank = 0;
        phaseState = 0;
        phaseTimer = 0;
        curtainStep = 0;
        gameOverPhase = 0;
        title = "";
        bannerText = "";
        lastSelection = -1;
        lastChoice = -1;
        helpLines = null;
        helpPages = null;
        helpTimer = 0;
        helpPage = 0;
        initStep = 0;
        soundEnabled = true;
        volumeLevel = 10;
        layoutMode = -1;
        firstRun = false;
        buttonHeld = null;
        option0Index = -1;
        option1Index = -1;
        configCursor = -1;
        option3Index = -1;
        controlCursor = -1;
        extraCursor = -1;
        option6Index = -1;
        nameCursor = -1;
        mapCursor = -1;
        option9Index = -1;
        option10Index = -1;
        option11Index = -1;
        optionCount = 7;
        dialog = null;
        infoBox = null;
        scrollList = null;
        settingsCursor = 0;
        idleCounter = 0;
        endCount = 0;
        animState = 0;
        animFrame2 = 0;
        // The midlet reference is stored last; no other shown code reads it.
        this.midlet = midlet;
    }

    /**
     * Must run once after construction and before any loader that uses spriteLoader, since the
     * loader is stored here. It loads the logo into backBuffer, defines three fonts, creates the
     * menu, fills menuLabels and reads stored settings, then sets screenState to 0 and layoutMode
     * to 1.
     */
    public final void init(GameCanvas spriteLoader) {
        this.spriteLoader = spriteLoader;
        // backBuffer first holds the logo image; loadImage is given paths that start with a slash.
        backBuffer = GameCanvas.loadImage("/Logo/capcom_logo.png");
        textRenderer = new GameCanvas2();
        // Fonts 0 and 1 use the same font data and identical arguments. Font 2's name is built by
        // appending fontSize, so with "SMALL" it ends in "_SMALL", and its numeric arguments
        // differ.
        textRenderer.defineFont(0, "Fonts/fsfr", (byte) 3, (byte) 8, (short) 0, (byte) 1);
        Object placeholder = null;
        String fontSize = "SMALL";
        textRenderer.defineFont(1, "Fonts/fsfr", (byte) 3, (byte) 8, (short) 0, (byte) 1);
        // Layout's text offsets are static, so resetting them to zero here affects all text drawn
        // through Layout.
        Layout.textOffsetX = 0;
        Layout.textOffsetY = 0;
        textRenderer.defineFont(2, "Fonts/1942_Bitmap_" + fontSize, (byte) 8, (byte) 10, (short) 64, (byte) 0);

        // The static difficulty chooses the menu style: 0 gives a SpinnerMenu and 1 gives a
        // ListMenu, each loading its image and set to layer 1. Any other value leaves activeMenu
        // as it was, which is null on a fresh instance.
        switch (difficulty) {
            case 0:
                activeMenu = new SpinnerMenu(textRenderer, spriteLoader);
                activeMenu.loadImage();
                activeMenu.layer = 1;
                break;

            case 1:
                activeMenu = new ListMenu(textRenderer, spriteLoader);
                activeMenu.loadImage();
                activeMenu.layer = 1;
                break;

            default:
                break;
        }

        // Five rows of eight labels; row i is filled from the "boot" table at index i. Each row is
        // allocated by this new expression before loadTextTable writes into it.
        menuLabels = new String[5][8];
        for (int i = 0; i < 5; i++) {
            spriteLoader.loadTextTable(menuLabels[i], "boot", 5, i, 8, true);
        }

        // Stored settings: first-run flag, sound and volume
        GameCanvas.initRecords();
        // Group 1 is allocated before loadRecords reads the settings through the same group
        // number.
        GameCanvas.allocRecordGroup(1, 4);
        // If the settings cannot be loaded, firstRun becomes true, and sound and volume keep the
        // constructor defaults of enabled and 10.
        if (!GameCanvas.loadRecords(1, "1942Settings")) {
            firstRun = true;
        } else {
            try {
                // Flag 2 gives firstRun, flag 0 gives soundEnabled, and byte 1 of group 1 gives
                // the volume. If an exception is thrown partway, the values already read are kept
                // and the rest stay at their defaults.
                firstRun = GameCanvas.getRecordFlag(2);
                soundEnabled = GameCanvas.getRecordFlag(0);
                volumeLevel = GameCanvas.getRecordByte(1, 1);
            } catch (Exception ex) {
                new StringBuffer().append("Error: ").append(ex).toString();
            }
        }
        // Group 0 is allocated after the settings are read and before loadSettings runs.
        GameCanvas.allocRecordGroup(0, 1);
        loadSettings();
        // playerId is set only when getAppName returns non-null; otherwise it stays null.
        hasSaveData = GameCanvas.getAppName() != null;
        if (hasSaveData) {
            playerId = GameCanvas.getAppName();
        }
        hasBonusStage = GameCanvas.isDisplayFlagSet();
        screenState = 0;
        // layoutMode moves from the constructor's -1 to 1 once init finishes.
        layoutMode = 1;
    }

    /**
     * Static, so it changes the shared screen state for every instance: screenState becomes 3 and
     * the two shared counters return to 0.
     */
    private static void resetState() {
        screenState = 3;
        frameCounter2 = 0;
        textColor = 0;
    }

    /**
     * Each call makes a new MapRenderer bound to this scene and replaces any earlier one.
     */
    private void createHud() {
        highScoreTable = new MapRenderer(this);
    }

    /**
     * Loads the plane and turret sprites, then sets the boss size, path and counts and allocates
     * and fills the turret and hit-box tables. It needs spriteLoader from init and uses
     * bossVariant, bossX and bossY as they are on entry.
     */
    private void loadBodanBoss() {
        // Variant 1 recolors the plane with the three entries of BOSS_PALETTES[1]; every other
        // variant loads the plain image. loadEncodedImage takes the path without the leading slash
        // that loadImage is given.
        switch (bossVariant) {
            case 1:
                bossSheet = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                        GameConstants.offsets[bossVariant][0], GameConstants.offsets[bossVariant][1],
                        GameConstants.offsets[bossVariant][2], false);
                break;
            default:
                bossSheet = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
                break;
        }
        // The flash copy always uses the first BOSS_FLASH_PALETTE row, whatever the variant.
        bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                GameConstants.lineColors[0][0], GameConstants.lineColors[0][1],
                GameConstants.lineColors[0][2], false);
        // Seventeen small turret frames, Turret_0 to Turret_16, each loaded once as is and once
        // recolored with ENEMY_PALETTES[2].
        turretImages = new Image[17];
        turretFlashImages = new Image[17];
        for (int i = 0; i < 17; i++) {
            turretImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
            turretFlashImages[i] = spriteLoader.loadEncodedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png",
                    GameConstants.shadowColors[2][0], GameConstants.shadowColors[2][1],
                    GameConstants.shadowColors[2][2], false);
        }
        // These counts must be set before the tables below, which take their row counts from them:
        // 9 turret rows and 5 part rows, each of 7 ints.
        bossTurretCount = 9;
        bossPartCount = 5;
        bossRegions = SpriteTables.BOSS_PATH;
        bossWidth = 96;
        bossHeight = 65;
        // collisionCount is taken from BOSS_MOVES.length while bossRegions refers to BOSS_PATH; the
        // byte cast holds lengths up to 127.
        collisionCount = (byte) SpriteTables.BOSS_MOVES.length;
        bossSpeedY = 1;
        bossTurrets = new int[bossTurretCount][7];
        bossHitBoxes = new int[bossPartCount][7];
        // Turret rows 0 to 7 come in pairs that share column 0 (0, 3, 2, 1 in turn) and set column
        // 1 to 0 and then 1. All of them set column 2 to 1, column 3 to -1 and the remaining
        // columns to 0.
        bossTurrets[0][0] = 0;
        bossTurrets[0][1] = 0;
        bossTurrets[0][2] = 1;
        bossTurrets[0][3] = -1;
        bossTurrets[0][4] = 0;
        bossTurrets[0][5] = 0;
        bossTurrets[0][6] = 0;
        bossTurrets[1][0] = 0;
        bossTurrets[1][1] = 1;
        bossTurrets[1][2] = 1;
        bossTurrets[1][3] = -1;
        bossTurrets[1][4] = 0;
        bossTurrets[1][5] = 0;
        bossTurrets[1][6] = 0;
        bossTurrets[2][0] = 3;
        bossTurrets[2][1] = 0;
        bossTurrets[2][2] = 1;
        bossTurrets[2][3] = -1;
        bossTurrets[2][4] = 0;
        bossTurrets[2][5] = 0;
        bossTurrets[2][6] = 0;
        bossTurrets[3][0] = 3;
        bossTurrets[3][1] = 1;
        bossTurrets[3][2] = 1;
        bossTurrets[3][3] = -1;
        bossTurrets[3][4] = 0;
        bossTurrets[3][5] = 0;
        bossTurrets[3][6] = 0;
        bossTurrets[4][0] = 2;
        bossTurrets[4][1] = 0;
        bossTurrets[4][2] = 1;
        bossTurrets[4][3] = -1;
        bossTurrets[4][4] = 0;
        bossTurrets[4][5] = 0;
        bossTurrets[4][6] = 0;
        bossTurrets[5][0] = 2;
        bossTurrets[5][1] = 1;
        bossTurrets[5][2] = 1;
        bossTurrets[5][3] = -1;
        bossTurrets[5][4] = 0;
        bossTurrets[5][5] = 0;
        bossTurrets[5][6] = 0;
        bossTurrets[6][0] = 1;
        bossTurrets[6][1] = 0;
        bossTurrets[6][2] = 1;
        bossTurrets[6][3] = -1;
        bossTurrets[6][4] = 0;
        bossTurrets[6][5] = 0;
        bossTurrets[6][6] = 0;
        bossTurrets[7][0] = 1;
        bossTurrets[7][1] = 1;
        bossTurrets[7][2] = 1;
        bossTurrets[7][3] = -1;
        bossTurrets[7][4] = 0;
        bossTurrets[7][5] = 0;
        bossTurrets[7][6] = 0;
        // Row 8 is the only one that differs: column 0 is 4, column 3 is 8 and column 4 is 1.
        bossTurrets[8][0] = 4;
        bossTurrets[8][1] = 0;
        bossTurrets[8][2] = 1;
        bossTurrets[8][3] = 8;
        bossTurrets[8][4] = 1;
        bossTurrets[8][5] = 0;
        bossTurrets[8][6] = 0;
        // Hit boxes of the boss parts, placed relative to the boss position
        bossHitBoxes[0][0] = bossX + 6;
        bossHitBoxes[0][1] = bossY + 20;
        bossHitBoxes[0][2] = 12;
        bossHitBoxes[0][3] = 12;
        bossHitBoxes[0][4] = GameConstants.sizeRanges[0][bossVariant];
        bossHitBoxes[0][5] = 0;
        bossHitBoxes[0][6] = 0;
        bossHitBoxes[1][0] = bossX + 34;
        bossHitBoxes[1][1] = bossY + 50;
        // Parts 1 and 3 share the column 2 and 3 values of 7 and 9 and the same y offset of 50,
        // and sit 20 apart in x (offsets 34 and 54).
        bossHitBoxes[1][2] = 7;
        bossHitBoxes[1][3] = 9;
        bossHitBoxes[1][4] = GameConstants.sizeRanges[1][bossVariant];
        bossHitBoxes[1][5] = 0;
        bossHitBoxes[1][6] = 0;
        // Row 3 is filled before row 2; each row writes only its own entries.
        bossHitBoxes[3][0] = bossX + 54;
        bossHitBoxes[3][1] = bossY + 50;
        bossHitBoxes[3][2] = 7;
        bossHitBoxes[3][3] = 9;
        bossHitBoxes[3][4] = GameConstants.sizeRanges[3][bossVariant];
        bossHitBoxes[3][5] = 0;
        bossHitBoxes[3][6] = 0;
        bossHitBoxes[2][0] = bossX + 75;
        bossHitBoxes[2][1] = bossY + 20;
        bossHitBoxes[2][2] = 12;
        bossHitBoxes[2][3] = 12;
        bossHitBoxes[2][4] = GameConstants.sizeRanges[2][bossVariant];
        bossHitBoxes[2][5] = 0;
        bossHitBoxes[2][1] = 1;
        bossHitBoxes[2][6] = 0;
        // Part 4's x offset of 43 falls between those of parts 1 and 3, and its column 2 and 3
        // values are 7 and 8.
        bossHitBoxes[4][0] = bossX + 43;
        bossHitBoxes[4][1] = bossY + 18;
        bossHitBoxes[4][2] = 7;
        bossHitBoxes[4][3] = 8;
        bossHitBoxes[4][4] = GameConstants.sizeRanges[4][bossVariant];
        bossHitBoxes[4][5] = 0;
        bossHitBoxes[4][1] = 1;
        bossHitBoxes[4][6] = 0;
        // No shown code sets textTable, so when it is null bannerText and title keep their
        // earlier values, which are empty strings on a fresh instance. Otherwise they take entries
        // 119 and 115.
        if (textTable != null) {
            bannerText = textTable[119];
            title = textTable[115];
        }
        // bossY is set only after the hit boxes have been computed from its earlier value, so the
        // part positions above do not reflect this 28.
        bossY = 28;
    }

    /*
    * Sets up a MIDP game canvas: it loads plain and tinted sprite frames for the current level and
    * for each enemy type, and it manages fixed-size slot tables for bullets, bosses, enemies,
    * powerups and floating score texts. Every table marks a free slot with -1 and a used one with its
    * own index (powerups use index plus one). Each spawn, fire or find method scans for the first
    * free slot and does nothing when all are taken. The init methods (initTextSlots, initEnemyTable,
    * initBossSlots, loadBulletImages) allocate the arrays and must run before the matching spawn,
    * fire or find methods, which read those arrays without null checks. Paths passed to
    * GameCanvas.loadImage start with a slash, while those given to spriteLoader.loadEncodedImage do
    * not.
    */

    /**
     * Loads the battleship, cannon and turret images and fills the turret
     * tables for the current level.
     */
    private void loadLevelAssets() {
        // Only level 1 gets a battleship recoloured through loadEncodedImage with the
        // altOffsets[1] triple; every other level index loads the image unchanged.
        switch (bossVariant) {
            case 1:
                bossSheet = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", altOffsets[1][0], altOffsets[1][1], altOffsets[1][2], false);
                break;
            default:
                bossSheet = GameCanvas.loadImage("/Bosses/Battleship/battleship.png");
                break;
        }
        // A second copy tinted with lineColors[0] is always loaded, whatever the level.
        bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", lineColors[0][0], lineColors[0][1], lineColors[0][2], false);
        // Each of the 17 cannon frames is loaded twice: plain into cannonFrames and tinted with
        // shadowColors[2] into cannonFramesTinted. Frame k comes from cannon_k.png, for k from 0
        // to 16.
        cannonFrames = new Image[17];
        cannonFramesTinted = new Image[17];
        for (int index = 0; index < 17; index++) {
            cannonFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString());
            cannonFramesTinted[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
        }
        // The 17 small turret frames get the same plain/tinted pairing; loadEnemyImagesByType(2)
        // builds these two arrays again and replaces them.
        turretImages = new Image[17];
        turretFlashImages = new Image[17];
        for (int index = 0; index < 17; index++) {
            turretImages[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString());
            turretFlashImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
        }

        // These counts size the tables allocated just below, so they must be set before those
        // allocations: 13 path rows and 7 spawn rows.
        bossTurretCount = 13;
        bossPartCount = 7;
        bossRegions = shortTableD;
        bossWidth = 39;
        bossHeight = 119;

        // Both tables are freshly allocated with 7 columns, so every column not written below
        // stays 0.
        bossTurrets = new int[bossTurretCount][7];
        bossHitBoxes = new int[bossPartCount][7];

        // Rows 6 to 11 share column 2 = 1 and column 3 = -1, with column 0 either 2 or 3 and
        // column 1 either 0 or 1. Rows 0 to 5 use column 3 = 8 with column 0 either 0 or 1. Row 12
        // alone sets column 4 to 1 and column 3 to 0.
        bossTurrets[6][0] = 2;
        bossTurrets[6][1] = 0;
        bossTurrets[6][2] = 1;
        bossTurrets[6][3] = -1;
        bossTurrets[6][4] = 0;
        bossTurrets[6][5] = 0;
        bossTurrets[6][6] = 0;
        bossTurrets[7][0] = 3;
        bossTurrets[7][1] = 0;
        bossTurrets[7][2] = 1;
        bossTurrets[7][3] = -1;
        bossTurrets[7][4] = 0;
        bossTurrets[7][5] = 0;
        bossTurrets[7][6] = 0;
        bossTurrets[8][0] = 2;
        bossTurrets[8][1] = 0;
        bossTurrets[8][2] = 1;
        bossTurrets[8][3] = -1;
        bossTurrets[8][4] = 0;
        bossTurrets[8][5] = 0;
        bossTurrets[8][6] = 0;
        bossTurrets[9][0] = 2;
        bossTurrets[9][1] = 1;
        bossTurrets[9][2] = 1;
        bossTurrets[9][3] = -1;
        bossTurrets[9][4] = 0;
        bossTurrets[9][5] = 0;
        bossTurrets[9][6] = 0;
        bossTurrets[10][0] = 3;
        bossTurrets[10][1] = 1;
        bossTurrets[10][2] = 1;
        bossTurrets[10][3] = -1;
        bossTurrets[10][4] = 0;
        bossTurrets[10][5] = 0;
        bossTurrets[10][6] = 0;
        bossTurrets[11][0] = 2;
        bossTurrets[11][1] = 1;
        bossTurrets[11][2] = 1;
        bossTurrets[11][3] = -1;
        bossTurrets[11][4] = 0;
        bossTurrets[11][5] = 0;
        bossTurrets[11][6] = 0;
        bossTurrets[0][0] = 0;
        bossTurrets[0][1] = 0;
        bossTurrets[0][2] = 1;
        bossTurrets[0][3] = 8;
        bossTurrets[0][4] = 0;
        bossTurrets[0][5] = 0;
        bossTurrets[0][6] = 0;
        bossTurrets[1][0] = 1;
        bossTurrets[1][1] = 0;
        bossTurrets[1][2] = 1;
        bossTurrets[1][3] = 8;
        bossTurrets[1][4] = 0;
        bossTurrets[1][5] = 0;
        bossTurrets[1][6] = 0;
        bossTurrets[2][0] = 0;
        bossTurrets[2][1] = 0;
        bossTurrets[2][2] = 1;
        bossTurrets[2][3] = 8;
        bossTurrets[2][4] = 0;
        bossTurrets[2][5] = 0;
        bossTurrets[2][6] = 0;
        bossTurrets[3][0] = 0;
        bossTurrets[3][1] = 0;
        bossTurrets[3][2] = 1;
        bossTurrets[3][3] = 8;
        bossTurrets[3][4] = 0;
        bossTurrets[3][5] = 0;
        bossTurrets[3][6] = 0;
        bossTurrets[4][0] = 1;
        bossTurrets[4][1] = 0;
        bossTurrets[4][2] = 1;
        bossTurrets[4][3] = 8;
        bossTurrets[4][4] = 0;
        bossTurrets[4][5] = 0;
        bossTurrets[4][6] = 0;
        bossTurrets[5][0] = 0;
        bossTurrets[5][1] = 0;
        bossTurrets[5][2] = 1;
        bossTurrets[5][3] = 8;
        bossTurrets[5][4] = 0;
        bossTurrets[5][5] = 0;
        bossTurrets[5][6] = 0;
        bossTurrets[12][0] = 0;
        bossTurrets[12][1] = 0;
        bossTurrets[12][2] = 1;
        bossTurrets[12][3] = 0;
        bossTurrets[12][4] = 1;
        bossTurrets[12][5] = 0;
        bossTurrets[12][6] = 0;

        // Rows 0 to 5 place a 5 by 5 entry at bossX/bossY plus the matching shortTableE offset
        // plus 4; for example, bossX 10 with an offset of 6 gives column 0 = 20. Column 4 takes
        // sizes[row][bossVariant], so bossVariant must be a valid column of that table.
        bossHitBoxes[0][0] = bossX + shortTableE[0][0] + 4;
        bossHitBoxes[0][1] = bossY + shortTableE[0][1] + 4;
        bossHitBoxes[0][2] = 5;
        bossHitBoxes[0][3] = 5;
        bossHitBoxes[0][4] = sizes[0][bossVariant];
        bossHitBoxes[0][5] = 0;
        bossHitBoxes[1][0] = bossX + shortTableE[1][0] + 4;
        bossHitBoxes[1][1] = bossY + shortTableE[1][1] + 4;
        bossHitBoxes[1][2] = 5;
        bossHitBoxes[1][3] = 5;
        bossHitBoxes[1][4] = sizes[1][bossVariant];
        bossHitBoxes[1][5] = 0;
        bossHitBoxes[2][0] = bossX + shortTableE[2][0] + 4;
        bossHitBoxes[2][1] = bossY + shortTableE[2][1] + 4;
        bossHitBoxes[2][2] = 5;
        bossHitBoxes[2][3] = 5;
        bossHitBoxes[2][4] = sizes[2][bossVariant];
        bossHitBoxes[2][5] = 0;
        bossHitBoxes[3][0] = bossX + shortTableE[3][0] + 4;
        bossHitBoxes[3][1] = bossY + shortTableE[3][1] + 4;
        bossHitBoxes[3][2] = 5;
        bossHitBoxes[3][3] = 5;
        bossHitBoxes[3][4] = sizes[3][bossVariant];
        bossHitBoxes[3][5] = 0;
        bossHitBoxes[4][0] = bossX + shortTableE[4][0] + 4;
        bossHitBoxes[4][1] = bossY + shortTableE[4][1] + 4;
        bossHitBoxes[4][2] = 5;
        bossHitBoxes[4][3] = 5;
        bossHitBoxes[4][4] = sizes[4][bossVariant];
        bossHitBoxes[4][5] = 0;
        bossHitBoxes[5][0] = bossX + shortTableE[5][0] + 4;
        bossHitBoxes[5][1] = bossY + shortTableE[5][1] + 4;
        bossHitBoxes[5][2] = 5;
        bossHitBoxes[5][3] = 5;
        bossHitBoxes[5][4] = sizes[5][bossVariant];
        bossHitBoxes[5][5] = 0;
        // Row 6 uses fixed offsets instead of shortTableE: 14 right of bossX and 52 below
        // bossY, with size 10 by 12.
        bossHitBoxes[6][0] = bossX + 14;
        bossHitBoxes[6][1] = bossY + 42 + 10;
        bossHitBoxes[6][2] = 10;
        bossHitBoxes[6][3] = 12;
        bossHitBoxes[6][4] = sizes[6][bossVariant];
        bossHitBoxes[6][5] = 0;

        // The two title strings are picked only when textTable has been set; otherwise title and
        // bannerText keep their previous values.
        if (textTable != null) {
            bannerText = textTable[122];
            title = textTable[118];
        }

        // This is assigned last, after bossHitBoxes has already read bossY. So this call's
        // positions use the old value, and only a later call sees 28.
        bossY = 28;
    }

    /**
     * Frees all boss slots and spawns new bosses at random positions.
     */
    private void resetProjectiles() {
        // Every active slot is freed through freeBossSlot, so activeExplosionCount drops once per
        // active boss. Free slots are skipped because freeBossSlot decrements without checking.
        for (byte index = 0; index < 32; index++) {
            if (explosionSlots[index] != -1) {
                freeBossSlot(index);
            }
        }
        // All 32 slots are free at this point, so each of the 32 spawnBoss calls succeeds. Each
        // coordinate is a randomInt result shifted by 11 towards negative values.
        for (byte index = 0; index < 32; index++) {
            spawnBoss(randomInt(128) - 11, randomInt(148) - 11);
        }
        exitTimer = 0;
    }

    /**
     * Loads the bullet images and marks all bullet slots as free.
     */
    private void loadBulletImages() {
        // Slot 0 gets enemy_bullet_1.png from the Bullets folder and slot 1 gets
        // enemy_bullet_2.png from its HighEnd subfolder.
        enemyBullets = new Image[2];
        for (int index = 0; index < 2; index++) {
            if (index == 0) {
                enemyBullets[0] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Bullets/").append("enemy_bullet_").append(1).append(".png").toString());
            } else {
                enemyBullets[1] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Bullets/HighEnd/").append("enemy_bullet_").append(2).append(".png").toString());
            }
        }
        GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_west.png");
        bossBulletEast = GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_east.png");
        // Columns 12 and 13 of all 32 rows start at -1, so findFreeBulletSlot sees every slot as
        // free.
        bulletTable = new int[32][17];
        for (int index = 0; index < 32; index++) {
            bulletTable[index][12] = -1;
        }
        for (int index = 0; index < 32; index++) {
            bulletTable[index][13] = -1;
        }
    }

    /**
     * Returns an unused bullet slot.
     *
     * @return The index of the first unused bullet slot if such one exists,
     * -1 otherwise.
     */
    private byte findFreeBulletSlot() {
        // Linear scan, so the lowest free index is always reused first; the result fits a byte
        // because there are only 32 slots.
        for (byte index = 0; index < 32; index++) {
            if (bulletTable[index][12] == -1) {
                return index;
            }
        }
        return -1;
    }

    //Fires a bullet and stores two more values in its slot
    private void fireAimedBullet(int x, int y, int angle, int extra, int value5, int value6) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            // Writing the slot's own index into column 12 claims it, so the next
            // findFreeBulletSlot call moves on to another slot.
            bulletTable[slot][12] = slot;
            // The two branches also differ in the fourth fillSlot argument: fromInt(1) for the
            // default 90 and fromInt(2) for a given angle. The last argument is always 20 here.
            if (angle == -1) {
                // No angle given: 90 degrees
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), 90, FixedMath.fromInt(1), 20);
            } else {
                // Fire in the given angle
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), angle, FixedMath.fromInt(2), 20);
            }
            advanceSprite(bulletTable[slot]);
            // The two extra values go into columns 15 and 16 after the first advanceSprite step,
            // converted with FixedMath.fromInt like the coordinates.
            bulletTable[slot][15] = FixedMath.fromInt(value5);
            bulletTable[slot][16] = FixedMath.fromInt(value6);
        }
    }

    //Fires a bullet at the given angle
    private void fireBullet(int x, int y, int angle, int speed) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            bulletTable[slot][12] = slot;
            // Works like fireAimedBullet, except that the caller's speed becomes the last fillSlot
            // argument and no extra columns are written.
            if (angle == -1) {
                // No angle given: 90 degrees
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), 90, FixedMath.fromInt(1), speed);
            } else {
                // Fire in the given angle
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), angle, FixedMath.fromInt(2), speed);
            }
            advanceSprite(bulletTable[slot]);
        }
    }

    //Fires a bullet with the given speed
    private void fireBulletWithSpeed(int x, int y, int angle, int speed, int kind) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            bulletTable[slot][12] = slot;
            // Here the fourth fillSlot argument is fromInt(kind) in both branches, so only the
            // angle differs: -1 becomes 90.
            if (angle == -1) {
                // No angle given: 90 degrees
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), 90, FixedMath.fromInt(kind), speed);
            } else {
                // Fire in the given angle
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), angle, FixedMath.fromInt(kind), speed);
            }
            advanceSprite(bulletTable[slot]);
        }
    }

    //Fires a bullet from an enemy that has not fired yet
    private void fireFromEnemy(int enemy) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1 && actors[enemy][15] == 0) {
            bulletTable[slot][12] = slot;
            int angle = 0;
            int speed = 0;
            // Column 14, set from spawnActor's speed argument, picks the shot. Kinds 1, 3 and 4
            // fire at 75, 90 and 105 with speed 2 plus byteTableA[currentStage - 1][2], so
            // currentStage must be at least 1; a table value of 1 gives speed 3. Kinds 19, 24 and
            // all others keep angle 0 and speed 0.
            switch (actors[enemy][14]) {
                case 1:
                    angle = 75;
                    speed = (2 + SpriteTables.byteTableA[currentStage - 1][2]);
                    break;

                case 3:
                    angle = 90;
                    speed = (2 + SpriteTables.byteTableA[currentStage - 1][2]);
                    break;

                case 4:
                    angle = 105;
                    speed = (2 + SpriteTables.byteTableA[currentStage - 1][2]);
                    break;

                case 19:
                case 24:
                    speed = 0;
                    break;
                default:
                    break;
            }
            // The position comes from the enemy's columns 2 and 3, and its column 14 is passed on
            // as the last fillSlot argument.
            fillSlot(bulletTable[slot], FixedMath.fromInt(actors[enemy][2]), FixedMath.fromInt(actors[enemy][3]), angle, FixedMath.fromInt(speed), actors[enemy][14]);
            advanceSprite(bulletTable[slot]);
            // Counting the shot is what blocks a second bullet from this enemy.
            actors[enemy][15]++;
        }
    }

    /**
     * Marks a bullet slot as free.
     *
     * @param slot A bullet slot identifier.
     */
    private void freeBulletSlot(byte slot) {
        // The guard lets callers pass the -1 returned by findFreeBulletSlot without indexing out
        // of range.
        if (slot == -1) {
            return;
        }
        // Columns 12 and 13 both go back to -1, matching the state loadBulletImages creates; the
        // other columns keep their old values until the slot is refilled.
        bulletTable[slot][12] = -1;
        bulletTable[slot][13] = -1;
    }

    /**
     * Displays a number (usually score) in a free text slot.
     *
     * @param value The score or some other number to be displayed.
     * @param x The X-coordinate of the entity that introduced the message.
     * @param y The Y-coordinate of the entity; the text is placed 10 pixels
     * above it.
     * @param width Width of the entity that introduced the message. The text
     * is centered on that entity.
     * @param style Not used.
     */
    private void spawnText(int value, int x, int y, int width, byte style) {
        GameScene scene = this;
        // Seek a free message slot
        int index = 0;
        int found;
        // Searches for the first text slot whose popupActive is -1; found stays -1 when all 32 are
        // in use, and the number is then dropped.
        while (true) {
            if (index >= 32) {
                found = -1;
                break;
            }
            if (scene.popupActive[index] == -1) {
                found = index;
                break;
            }
            index++;
        }
        int slot = found;
        if (found > -1) {
            popupActive[slot] = slot;
            popupValues[slot] = value;
            // Center the text over the given entity
            int textWidth = textRenderer.stringWidth(new StringBuffer().append("").append(popupValues[slot]).toString(), 0);
            popupXs[slot] = x + (width - textWidth) / 2;
            popupYs[slot] = y - 10;
            // Every new text starts with popupTimers 0 and popupKind 1, whatever style was passed.
            popupTimers[slot] = 0;
            popupKind[slot] = 1;
        }
    }

    /**
     * Initializes data structures for text messages.
     */
    private void initTextSlots() {
        // Must run before spawnText, which reads these arrays without a null check.
        popupXs = new int[32];
        popupYs = new int[32];
        popupKind = new byte[32];
        popupValues = new int[32];
        popupActive = new int[32];
        // -1 in popupActive is the free marker that spawnText looks for.
        for (int index = 0; index < 32; index++) {
            popupActive[index] = -1;
            popupKind[index] = 0;
        }
        // Java zero-fills the new array, so popupTimers starts at 0 for every slot.
        popupTimers = new byte[32];
    }

    /**
     * Loads the powerups image.
     */
    private void loadPowerupImages() {
        powerupImage = GameCanvas.loadImage("/PlayerSprites/Powerups/powerups.png");
    }

    private void loadEnemyImagesByType(byte type) {
        // Each enemy type loads only its own images, so a type must be loaded here before anything
        // draws it; types 3, 4 and unknown values load nothing.
        switch (type) {
            case 0:
                // Small green enemy
                smallGreenImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
                // Battleship small
                smallBattleshipFlashImage = spriteLoader.loadEncodedImage("EnemySprites/SmallBattleship/battleship_small.png", shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                break;
            case 1:
                // Large green enemy
                largeGreenImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
                largeGreenFlashImage = spriteLoader.loadEncodedImage("EnemySprites/LargeGreen/enemy_large_green.png", shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
                break;
            case 2:
                // Turrets
                turretImages = new Image[17];
                turretFlashImages = new Image[17];
                for (int index = 0; index < 17; index++) {
                    turretImages[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString());
                    turretFlashImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                }
                break;

            case 3:
                break;
            case 4:
                break;
            case 5:
                // Helicopter
                helicopterFrames = new Image[18];
                // The tinted array gets only the 16 body frames, so helicopterFlashFrames[16] and [17]
                // stay null; the blades blades_new_0 and blades_new_1 exist only in helicopterFrames.
                helicopterFlashFrames = new Image[18];
                for (int index = 0; index < 18; index++) {
                    // The first 16 frames are the helicopter body, the last ones its blades
                    if (index < 16) {
                        helicopterFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/").append("helicopter_new_").append(index).append(".png").toString());
                    } else {
                        helicopterFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/").append("blades_new_").append(index - 16).append(".png").toString());
                    }
                    if (index < 16) {
                        helicopterFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Helicopter/").append("helicopter_new_").append(index).append(".png").toString(), shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
                    }
                }
                break;
            case 6:
                // Double plane
                doublePlaneFrames = new Image[8];
                doublePlaneFlashFrames = new Image[8];
                for (int index = 0; index < 8; index++) {
                    doublePlaneFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString());
                    doublePlaneFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                }
                break;
            case 7:
                // Battleship small
                smallBattleshipImage = GameCanvas.loadImage("/EnemySprites/SmallBattleship/battleship_small.png");
                break;
            case 8:
                // Tank small
                smallTankFrames = new Image[4];
                smallTankFlashFrames = new Image[4];
                for (int index = 0; index < 4; index++) {
                    smallTankFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/SmallTank/").append("tank_small_0").append(index).append(".png").toString());
                    smallTankFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/SmallTank/").append("tank_small_0").append(index).append(".png").toString(), shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
                }
                // Tank small turrets
                tankTurretFrames = new Image[16];
                for (int index = 0; index < 16; index++) {
                    tankTurretFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/SmallTank/").append("tank_small_turret_").append(index).append(".png").toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes data structures for enemies and powerups. Also marks all of
     * them as free.
     */
    private void initEnemyTable() {
        // Column 8 (free marker) and column 14 (fire selector) start at -1; the other 22 columns
        // start at 0.
        actors = new int[32][24];
        for (int index = 0; index < 32; index++) {
            actors[index][8] = -1;
            actors[index][14] = -1;
        }
        // The five powerup slots are kept apart from actors, and all start free.
        formationSlots = new byte[5];
        for (int index = 0; index < 5; index++) {
            formationSlots[index] = -1;
        }
    }

    /**
     * Initializes data structures for bosses. Also marks all of them as free.
     */
    private void initBossSlots() {
        // The explosion frames are loaded only once per GameScene; later calls keep them and just
        // reset the boss arrays.
        if (largeExplosionFrames == null) {
            explosionFrameCount = 6;
            largeExplosionFrames = new Image[explosionFrameCount];
            for (int index = 0; index < explosionFrameCount; index++) {
                largeExplosionFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/ExplosionSprites/Large/").append("large_explosion_").append(index).append(".png").toString());
            }
        }
        // All boss arrays are replaced with 32 fresh slots, while activeExplosionCount is left as it
        // was.
        explosionSlots = new byte[32];
        explosionStates = new byte[32];
        explosionXs = new int[32];
        explosionYs = new int[32];
        explosionTimers = new byte[32];
        explosionPhases = new byte[32];
        for (int index = 0; index < 32; index++) {
            explosionSlots[index] = -1;
            explosionTimers[index] = 0;
            explosionStates[index] = 0;
            // -1 marks this byte for a free slot; spawnBoss sets it to 1.
            explosionPhases[index] = -1;
        }
    }

    // Creates a new boss if there is room for one. Does not do anything otherwise.
    private void spawnBoss(int x, int y) {
        GameScene scene = this;
        // Seek for an unused boss slot
        byte index = 0;
        byte found;
        // Uses the same first-free scan as spawnText; when all 32 bosses are active, the request
        // is dropped.
        while (true) {
            if (index >= 32) {
                found = -1;
                break;
            }
            if (scene.explosionSlots[index] == -1) {
                found = index;
                break;
            }
            index++;
        }
        byte slot = found;
        if (found > -1) {
            // Set a free boss slot
            explosionSlots[slot] = slot;
            explosionStates[slot] = 0;
            explosionXs[slot] = x;
            explosionYs[slot] = y;
            explosionTimers[slot] = 0;
            explosionPhases[slot] = 1;
            activeExplosionCount++;
        }
    }

    /**
     * Marks a boss slot as free.
     *
     * @param slot A boss slot identifier.
     */
    private void freeBossSlot(byte slot) {
        // There is no check for an already free slot, and activeExplosionCount drops on every call.
        // Callers must pass only active slots, as resetProjectiles does.
        explosionSlots[slot] = -1;
        activeExplosionCount--;
    }

    /**
     * Reserves the first unused powerup slot.
     *
     * @return The index of that slot plus one if such one exists, -1
     * otherwise.
     */
    private byte findFreePowerupSlot() {
        for (byte index = 0; index < 5; index++) {
            if (formationSlots[index] == -1) {
                // The stored value is index plus one, so the first slot returns 1 and a caller
                // never gets 0. The reservation happens here, not in a later call.
                formationSlots[index] = (byte) (index + 1);
                return formationSlots[index];
            }
        }
        return -1;
    }

    /**
     * Returns an unused enemy slot.
     *
     * @return The index of the first unused enemy slot if such one exists, -1
     * otherwise.
     */
    private byte findFreeEnemySlot() {
        for (byte index = 0; index < 32; index++) {
            // Column 8 is the free marker; spawnActor writes the slot index into it to claim the
            // slot.
            if (actors[index][8] == -1) {
                return index;
            }
        }
        return -1;
    }

    //Creates a new enemy if there is room for one. Does not do anything otherwise.
    private void spawnActor(byte type, int x, int y, int angle, int speed, int value, byte flags) {
        // The cap uses the spawn counter, not a slot scan: with actorCount at 31, the check 32 >=
        // 32 stops the spawn even if slots are free.
        if (actorCount + 1 >= 32) {
            return;
        }
        byte enemy;
        // Seek an unused slot
        if ((enemy = findFreeEnemySlot()) > -1) {
            actors[enemy][8] = enemy;
            // Columns 0 and 17 are zeroed before setEnemyCategory, which may overwrite them with 2
            // or -1, so this order must stay.
            actors[enemy][0] = 0;
            actors[enemy][1] = 0;
            // Set X and Y
            actors[enemy][2] = x;
            actors[enemy][3] = y;
            actors[enemy][9] = value;
            actors[enemy][18] = 0;
            actors[enemy][19] = 0;
            actors[enemy][17] = 0;
            actors[enemy][20] = 0;
            actors[enemy][23] = 0;
            // Flags are ORed into column 16, so bits already set in that slot stay set.
            actors[enemy][16] |= flags;
            // The angle argument doubles as the category selector; when it is -1, no angle is
            // stored and the default category applies.
            setEnemyCategory(enemy, angle);
            if (angle != -1) {
                actors[enemy][11] = angle;
            }
            // The type is stored before setEnemySize and setStatsForType run for this slot.
            actors[enemy][13] = type;
            setEnemySize(enemy, type);
            setStatsForType(enemy);
            updateActorFlags(enemy);
            // Columns 14 and 15 are written last: column 14 becomes fireFromEnemy's selector, and
            // column 15 = 0 allows this enemy one shot.
            actors[enemy][14] = speed;
            actors[enemy][15] = 0;
            actorCount++;

            // spawnCount grows together with actorCount, but nothing here caps it.
            spawnCount++;
        }
    }

    //Sets the enemy's size for the given type
    private void setEnemySize(int enemy, int type) {
        // Columns 21 and 22 get the type's width and height; for example, type 7 is 11 by 50. Type
        // 4 and unknown types leave the slot's earlier values in place.
        switch (type) {
            case 0:
                actors[enemy][21] = 16;
                actors[enemy][22] = 15;
                break;
            case 1:
                actors[enemy][21] = 45;
                actors[enemy][22] = 38;
                break;
            case 2:
                actors[enemy][21] = 14;
                actors[enemy][22] = 13;
                break;
            case 3:
                actors[enemy][21] = 20;
                actors[enemy][22] = 20;
                break;
            case 5:
                actors[enemy][21] = 22;
                actors[enemy][22] = 22;
                break;
            case 6:
                actors[enemy][21] = 20;
                actors[enemy][22] = 20;
                break;
            case 7:
                actors[enemy][21] = 11;
                actors[enemy][22] = 50;
                break;
            case 8:
                actors[enemy][21] = 24;
                actors[enemy][22] = 24;
                break;
            default:
                break;
        }
    }

    //Sets enemy values that depend on the given kind
    private void setEnemyCategory(int enemy, int kind) {
        // Column 10 gets 0, 4, 8 or 12, and several kinds also set column 17 to -1; kinds 30 and
        // 31 set column 0 to 2, while 32 and 33 set it to 0. For example, kind 6 only sets column
        // 10 to 4 and leaves column 17 at the 0 spawnActor wrote, while kind -1 falls to the
        // default of 8 and -1.
        switch (kind) {
            case 0:
            case 6:
            case 64:
                actors[enemy][10] = 4;
                break;

            case 1:
            case 7:
            case 65:
                actors[enemy][10] = 12;
                break;

            case 14:
                actors[enemy][10] = 4;
                actors[enemy][17] = -1;
                break;

            case 15:
                actors[enemy][10] = 12;
                actors[enemy][17] = -1;
                break;

            case 18:
            case 19:
                actors[enemy][10] = 4;
                actors[enemy][17] = -1;
                break;

            case 30:
                actors[enemy][10] = 4;
                actors[enemy][17] = -1;
                actors[enemy][0] = 2;
                break;

            case 31:
                actors[enemy][10] = 12;
                actors[enemy][17] = -1;
                actors[enemy][0] = 2;
                break;

            case 32:
            case 33:
                actors[enemy][10] = 8;
                actors[enemy][17] = -1;
                actors[enemy][0] = 0;
                break;

            case 101:
                actors[enemy][10] = 0;
                break;

            case 102:
                actors[enemy][10] = 8;
                actors[enemy][17] = -1;
                break;

            default:
                actors[enemy][10] = 8;
                actors[enemy][17] = -1;
                break;
        }
    }

    /*
    * Runs the in-game screen of a shooter on a MIDP Canvas. Key events fold into the bitmask
    * inputMask, and a fixed pool of 32 actor rows holds enemies. spawnActor fills a free row and then
    * derives box size, per-type values and a flag from the type code in column 13, while removeActor
    * frees the row by writing -1 into columns 8 and 9. scoreActor awards points when an enemy dies
    * and gives a formation bonus to the last survivor of a group. startStage loads the player ship,
    * bullet sprites and HUD art, then calls playSound with an index chosen by stage. pauseGame and
    * resumeGame stop sound and remember the interrupted screen, and loadRecords reads high-score
    * names and values from record stores, seeding defaults on the first run.
    */

    /**
     * Fills the box offset (columns 4, 5), box size (columns 6, 7) and column 12 from the type
     * code in column 13. Type 2 takes its box from the first enemy image, so turretImages must be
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
            actors[i][6] = turretImages[0].getWidth();
            actors[i][7] = turretImages[0].getHeight();
            break;
        case 3:
            actors[i][12] = GameConstants.spawnCounts[3][2];
            actors[i][4] = 12;
            actors[i][5] = 5;
            actors[i][6] = 21;
            actors[i][7] = 15;
            break;
        case 5:
            actors[i][12] = GameConstants.spawnCounts[5][2];
            actors[i][4] = 5;
            actors[i][5] = 5;
            actors[i][6] = 5;
            actors[i][7] = 5;
            break;
        case 6:
            actors[i][12] = GameConstants.spawnCounts[6][2];
            actors[i][4] = 6;
            actors[i][5] = 2;
            actors[i][6] = 8;
            actors[i][7] = 16;
            break;
        case 7:
            actors[i][12] = GameConstants.spawnCounts[7][2];
            actors[i][4] = 2;
            actors[i][5] = 21;
            actors[i][6] = 7;
            actors[i][7] = 21;
            break;
        case 8:
            actors[i][12] = GameConstants.spawnCounts[7][2];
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
     * The guard caps the pool at 31 live actors: with actorCount at 30 the spawn goes ahead and
     * the count becomes 31, after which 31 + 1 >= 32 rejects every further spawn.
     */
    private void spawnActor(byte type, int x, int y, int category, int xMove, int baseScore)
    {
        if (actorCount + 1 >= 32)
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

            actorCount++;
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
        actorCount--;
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
        helpLines = null;
        helpPages = null;
        helpTimer = 0;
        helpPage = 0;
    }

    /**
     * Besides loading HUD art this resets health to 100 and zeroes the counters for enemies,
     * spawns, combos, bombs and bonuses. startStage calls it on every full reset, so any value
     * that must survive a stage should not live in these fields.
     */
    private void loadHudImages()
    {


        scoreImage = GameCanvas.loadImage("/HUD/HUD_score_holder.png");
        bombHolder = GameCanvas.loadImage("/HUD/HUD_bomb_holder.png");
        hpStripImage = GameCanvas.loadImage("/HUD/HUD_HP_Strip.png");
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
        livesImage = GameCanvas.loadImage("/HUD/HUD_Lives.png");
        bombIcon = GameCanvas.loadImage("/HUD/HUD_Smartbomb.png");


        health = 100;
        spawnCount = 0;
        accuracyShots = 0;
        actorCount = 0;
        timeBonus = 0;
        comboCount = 0;
        accuracyPercent = 0;
        accuracyBonusShown = 0;
        timeBonusShown = 0;
        bombBonus = 0;
        bombBonusShown = 0;
        livesBonus = 0;
        livesBonusShown = 0;
        fullClear = true;
        clearBonus = 0;
        clearBonusShown = 0;
        bonusTotal = 0;


    }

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
            // The saved screen code is what startStage later reads in hintState to decide how
            // much of the run to rebuild.
            hintState = screenState;
            nextScreen = 13;
            resetState();
        }
    }

    public final void resumeGame()
    {
        paused = false;
        if (nextScreen == 13)
            debugFlag = true;
        // Sound restarts only when a player exists: screen 26 calls playSound(13) and screen 12
        // calls playSound(10); any other screen resumes silently.
        if (screenState == 26)
        {
            if (audioPlayer != null)
                playSound(13);
        }
        else if (screenState == 12 && audioPlayer != null)
            playSound(10);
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
     * example, when hasActorFlag reports both bit 1 and bit 4, the action ends as 12. No set bit
     * leaves -1, and callers then fire nothing.
     */
    private int pickAction(int indexEnemy)
    {
        int action = -1;
        if (hasActorFlag((byte) 1, indexEnemy))
        {
            action = 7;
        }
        if (hasActorFlag((byte) 8, indexEnemy))
        {
            action = 13;
        }
        if (hasActorFlag((byte) 4, indexEnemy))
        {
            action = 12;
        }
        if (hasActorFlag((byte) 16, indexEnemy))
        {
            action = 14;
        }
        if (hasActorFlag((byte) 2, indexEnemy))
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
        switch (currentLevel)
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
        playerSpeed = (byte) (5 * GameConstants.teamColors[currentLevel][0] / 100);
        if (currentLevel == 1 || currentLevel == 0)
            playerSpeed++;

        // Same integer percentage scaled to 10, so a team value of 80 gives 8.
        difficultyBonus =
            (byte) (10 * GameConstants.teamColors[currentLevel][1] / 100);

        areaWidth = SpriteTables.sizeTableB[currentLevel][2];
        areaHeight = SpriteTables.sizeTableB[currentLevel][3];

        animState2 = 3;
    }

    private void loadShipSprites(boolean toDark)
    {

        // With toDark set only the first ship's plain image is loaded, and shipFlashImage keeps
        // its previous image. Otherwise the chosen ship is loaded both plain and recoloured
        // through loadEncodedImage with the level's three palette entries.
        if (toDark)
        {
            shipImage = GameCanvas.loadImage("/PlayerSprites/Lightning/Lightning.png");

        }
        else
        {
            shipImage = GameCanvas.loadImage(
                                  "/PlayerSprites/" + playerName + "/" +
                                  playerName +
                                  ".png");

            shipFlashImage = spriteLoader.loadEncodedImage("PlayerSprites/" + playerName + "/" +
                              playerName +
                              ".png",
                              GameConstants.colorPalette[currentLevel][0],
                              GameConstants.colorPalette[currentLevel][1],
                              GameConstants.colorPalette[currentLevel][2],
                              false);
        }


    }

    /**
     * Starts a new run: score 0, two bombs and bombStock 3. Stage 1 is forced unless the saved
     * screen is 11, which keeps the current stage.
     */
    private void resetStage()
    {
        animCode = -15;
        updateFrame();
        score  = 0L;
        lifeCount     = 2;
        if (hintState != 11)
            currentStage = 1;
        bombStock   = 3;
    }

    private void startStage()
    {

        // A new run starts from screen 24 at stage 1 or from screen 32. Screen 11 reaches
        // resetStage again in the switch below.
        if ((hintState == 24 && currentStage == 1) ||

                hintState == 32)

        {
            resetStage();
        }

        fromStageSelect = false;
        // Resuming from screen 13 keeps timeMinutes, timeSeconds and exitTimer; every other entry
        // clears them.
        if (hintState != 13)
        {
            timeMinutes = 0;
            timeSeconds = 0;
            exitTimer = 0;
        }
        boolean resetState = true;

        switch (hintState)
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
        if (hintState == 13)

            resetState = false;

        if (resetState)
        {

            // gameState -1 makes the playSound block below pick the stage's index after the
            // rebuild.
            gameState = -1;
            currentScore  = 0;
            chainCount = 0;
            bufferOffset = 0;
            scrollSpeed = 1;
            if (bombStock < 3)
                bombStock = 3;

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
            redShotsLv1 = new Image[2];
            redShotsLv2 = new Image[2];
            blueShotsLv1 = new Image[2];
            blueShotsLv2 = new Image[2];
            greenShotsLv1 = new Image[2];

            // Slot 0 of each bullet array loads the "_1" file from the base folder, and slot 1
            // loads the "_2" file from the HighRes folder.
            for (int i = 0; i < 2; i++)
            {
                if (i == 0)
                {
                    defaultShots[0] = GameCanvas.loadImage(path + "default_shot_" + 1 + ".png");
                    redShotsLv1[0] = GameCanvas.loadImage(path + "red_lv_1_" + 1 + ".png");
                    redShotsLv2[0] = GameCanvas.loadImage(path + "red_lv_2_" + 1 + ".png");
                    blueShotsLv1[0] = GameCanvas.loadImage(path + "blue_lv_1_" + 1 + ".png");
                    blueShotsLv2[0] = GameCanvas.loadImage(path + "blue_lv_2_" + 1 + ".png");
                    greenShotsLv1[0] = GameCanvas.loadImage(path + "green_lv_1_" + 1 + ".png");
                }
                else
                {
                    defaultShots[1] = GameCanvas.loadImage(path2 + "default_shot_" + 2 + ".png");
                    redShotsLv1[1] = GameCanvas.loadImage(path2 + "red_lv_1_" + 2 + ".png");
                    redShotsLv2[1] = GameCanvas.loadImage(path2 + "red_lv_2_" + 2 + ".png");
                    blueShotsLv1[1] = GameCanvas.loadImage(path2 + "blue_lv_1_" + 2 + ".png");
                    blueShotsLv2[1] = GameCanvas.loadImage(path2 + "blue_lv_2_" + 2 + ".png");
                    greenShotsLv1[1] = GameCanvas.loadImage(path2 + "green_lv_1_" + 2 + ".png");
                }
            }

            wingmanImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");


            activeSprites = fireDelay;
            comboMax = 10;

            bounds = new int[2][8];

            bounds[0][0] = -1;
            bounds[0][1] = -1;
            bounds[0][2] = -1;
            bounds[0][3] = 0;
            bounds[0][4] = 0;
            bounds[0][5] = wingmanImage.getWidth();
            bounds[0][6] = wingmanImage.getHeight();
            bounds[0][7] = 0;
            bounds[1][0] = -1;
            bounds[1][1] = -1;
            bounds[1][2] = -1;
            bounds[1][3] = 0;
            bounds[1][4] = 0;
            bounds[1][5] = wingmanImage.getWidth();
            bounds[1][6] = wingmanImage.getHeight();
            bounds[1][7] = 0;

            updatePositions();

            loadPowerupImages();
            loadHudImages();
            initEnemyTable();

            // Each entry of the stage's pathOrder row is passed to setStatsForType as an actor row
            // index, and the row is currentStage - 1, so stage 0 would index -1.
            for (int i = 0; i < pathOrder[currentStage - 1].length; i++)
                loadEnemyImagesByType(pathOrder[currentStage - 1][i]);

            loadBulletImages();
            initBossSlots();
            initTextSlots();

            clearButtons();

            if (hintState == 11)
                createHud();

            highScoreTable.renderScrolled(currentScore);
        }

        // Stages 6 to 10 reuse the indices of stages 1 to 5; for example, stage 7 calls
        // playSound(2). gameState 0 calls nothing, and 1 or more calls playSound(6).
        if (gameState < 0)
        {
            switch (currentStage)
            {
            case 1:
            case 6:
                playSound(0);
                break;
            case 2:
            case 7:
                playSound(2);
                break;
            case 3:
            case 8:
                playSound(3);
                break;
            case 4:
            case 9:
                playSound(4);
                break;
            case 5:
            case 10:
                playSound(5);
                break;
            default:
                playSound(0);
                break;
            }
        }
        else if (gameState >= 1)
        {
            playSound(6);
        }

        // These four resets run on every entry, including the resume paths that skip the rebuild.
        stageReady = true;
        fadeLevel = 0;
        animTick2 = 0;
        curtainStep = 0;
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


        Layout.menuY = 95;

        // When difficulty is not 1 the menu box is sized around three items starting at y 95. For
        // example, an item height of 12 and a gap of 3 give a bottom of 95 + 45 + 2 = 142.
        if (difficulty != 1)
        {
            Layout.menuTop = 95
                              - Layout.titleHeight - 2;

            Layout.menuBottom = 95 +
                              (Layout.itemHeight + Layout.itemGap) *
                              3 + 2;
        }

        activeMenu.setOptions(menuItems);

        targetColor = new byte[3];
        currentColor = new byte[3];
        colorStep = new byte[3];
        // All three colour arrays start from the first team's values, with a step of 1 per
        // channel.
        for (int i = 0; i < 3; i++)
        {
            currentColor[i] = GameConstants.teamColors[0][i];
            targetColor[i] = GameConstants.teamColors[0][i];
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
            initHighScoreNames();
            GameCanvas.saveRecords(3, "1942Names");
        }
        else
        {
            if (pilotNames == null)
                pilotNames = new String[6];
            // An exception stops the loop, and entries after the failing one keep whatever they
            // held before.
            try
            {
                for (int i = 0; i < 6; i++)
                {
                    pilotNames[i] = GameCanvas.getRecordString(3, i);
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
            if (pilotScores == null)
                pilotScores = new String[6];
            try
            {
                for (int i = 0; i < 6; i++)
                {
                    pilotScores[i] = GameCanvas.getRecordString(2, i);
                }
            }
            catch (Exception e)
            {
                new StringBuffer().append("Error reading Score RMS: ").append(e).toString();
            }
        }
    }

    /*
    * Holds a canvas's image resources and a table of screen coordinates as instance fields.
    * layoutButtons fills bossHitBoxes with positions offset from bossX and bossY, choosing one of
    * several fixed layouts from the current stage's entry in transitions. deletePointers drops the
    * image references so the memory can be reclaimed. Before layoutButtons runs, bossX and bossY
    * must be set and bossHitBoxes must be allocated.
    */

    /** Places the spawn points relative to the origin, depending on the current stage's layout. */
    private void layoutButtons() {
        // Column 1 of the stage's row picks the layout, and paired case labels share the same
        // positions. For a value with no case, bossHitBoxes is left as it was. A currentStage
        // outside transitions throws before anything is written.
        switch (transitions[currentStage][1]) {
            case 1:
            case 5:
                // Rows 0 and 2 share one height, as do rows 1 and 3. For example, with origin (10,
                // 20), row 0 becomes (16, 40), since 20 + 21 - 1 = 40.
                bossHitBoxes[0][0] = bossX + 6;
                bossHitBoxes[0][1] = bossY + 21 - 1;
                bossHitBoxes[1][0] = bossX + 34;
                bossHitBoxes[1][1] = bossY + 50;
                bossHitBoxes[3][0] = bossX + 54;
                bossHitBoxes[3][1] = bossY + 50;
                bossHitBoxes[2][0] = bossX + 75;
                bossHitBoxes[2][1] = bossY + 21 - 1;
                bossHitBoxes[4][0] = bossX + 43;
                bossHitBoxes[4][1] = bossY + 19 - 1;
                break;
            case 2:
                // Rows 0 and 2 sit at the top (y + 13), rows 1 and 3 at the bottom (y + 51), and
                // row 4 between them at (x + 23, y + 34).
                bossHitBoxes[0][1] = bossY + 13;
                bossHitBoxes[1][1] = bossY + 51;
                bossHitBoxes[2][1] = bossY + 13;
                bossHitBoxes[3][1] = bossY + 51;

                bossHitBoxes[0][0] = bossX + 6;
                bossHitBoxes[1][0] = bossX + 3;
                bossHitBoxes[2][0] = bossX + 42;
                bossHitBoxes[3][0] = bossX + 44;
                bossHitBoxes[4][0] = bossX + 23;
                bossHitBoxes[4][1] = bossY + 34;
                break;
            case 3:
                // Only rows 0 to 2 are written, as a vertical column at x + 20 with heights y + 9,
                // y + 52 and y + 95, each 43 apart. Rows 3 and above keep whatever an earlier
                // layout left in them.
                bossHitBoxes[0][1] = bossY + 49 - 40;
                bossHitBoxes[1][1] = bossY + 92 - 40 + 0;
                bossHitBoxes[2][1] = bossY + 135 - 40 + 0;


                bossHitBoxes[0][0] = bossX + 20;
                bossHitBoxes[1][0] = bossX + 20;
                bossHitBoxes[2][0] = bossX + 20;
                break;
            case 4:
            case 6:
                // Rows 0 to 5 copy shortTableE shifted by 4 on both axes, so an entry of (10, 12)
                // with origin (0, 0) becomes (14, 16). shortTableE must therefore have at least
                // six rows. Row 6 is a fixed point at (x + 14, y + 52).
                bossHitBoxes[0][0] = bossX + shortTableE[0][0] + 4;
                bossHitBoxes[0][1] = bossY + shortTableE[0][1] + 4;

                bossHitBoxes[1][0] = bossX + shortTableE[1][0] + 4;
                bossHitBoxes[1][1] = bossY + shortTableE[1][1] + 4;

                bossHitBoxes[2][0] = bossX + shortTableE[2][0] + 4;
                bossHitBoxes[2][1] = bossY + shortTableE[2][1] + 4;

                bossHitBoxes[3][0] = bossX + shortTableE[3][0] + 4;
                bossHitBoxes[3][1] = bossY + shortTableE[3][1] + 4;

                bossHitBoxes[4][0] = bossX + shortTableE[4][0] + 4;
                bossHitBoxes[4][1] = bossY + shortTableE[4][1] + 4;

                bossHitBoxes[5][0] = bossX + shortTableE[5][0] + 4;
                bossHitBoxes[5][1] = bossY + shortTableE[5][1] + 4;

                bossHitBoxes[6][0] = bossX + 14;
                bossHitBoxes[6][1] = bossY + 42 + 10;
                break;
            default:
                break;
        }
    }

    /** Releases the loaded images and asks the VM to collect them. */
    private void deletePointers(){
        // Setting a field to null only removes this object's reference. An image also held
        // somewhere else stays in memory.
        highScoreTable = null;
        shipImage = null;
        shipFlashImage = null;
        defaultShots = null;
        redShotsLv1 = null;
        redShotsLv2 = null;
        blueShotsLv1 = null;
        blueShotsLv2 = null;
        greenShotsLv1 = null;
        wingmanImage = null;
        powerupImage = null;
        turretImages = null;
        turretFlashImages = null;
        tankTurretFrames = null;
        smallTankFrames = null;
        smallTankFlashFrames = null;
        smallTankFrames = null;
        centralGunFrames = null;
        centralGunFramesAlt = null;
        cannonFrames = null;
        cannonFramesTinted = null;
        skyTile = null;
        bottomTile = null;
        backgroundLayers = null;
        titleShipImage = null;
        lightningImage = null;
        mosquitoImage = null;
        smallGreenImage = null;
        doublePlaneFrames = null;
        doublePlaneFlashFrames = null;
        smallBattleshipImage = null;
        smallBattleshipFlashImage = null;
        largeGreenImage = null;
        largeGreenFlashImage = null;
        helicopterFrames = null;
        helicopterFlashFrames = null;
        bossSheet = null;
        bossFlashSheet = null;
        endingFrames = null;
        bossBodyImage = null;
        demoTurretFrames = null;
        wavesImage = null;
        enemyBullets = null;
        bossBulletEast = null;
        largeExplosionFrames = null;
        // System.gc is only a request. The short sleep gives the collector time to run. Any
        // exception here, including an interrupt during the sleep, is caught, so the method always
        // returns normally.
        try {
            System.gc();
            Thread.sleep(10L);
        } catch (Exception e) {
            new StringBuffer().append("Exception Unloading Resources: ").append(e).toString();
        }
    }

    /*
    * Drives part of a Canvas game scene: the game-over sequence, sound-table setup and playback,
    * default high-score tables, rank lookup and saving settings. Per-frame updates read keyCode and
    * inputMask, move endingPhase forward and, when done, pick the next screen through the static
    * nextScreen and hintState before calling resetState. Sound ids pass through playSound, which
    * filters them by layoutMode to fit the table initTileGrid built for that mode, so initTileGrid
    * must have run before playback with sound on. Persistent values go through GameCanvas record
    * groups: group 1 for settings, 2 for score strings and 3 for names.
    */

  private void saveSettings()
  {
    // Slots 0 to 2 are set after the group is loaded from the store; slot 3 is not set here.
    GameCanvas.allocRecordGroup(1, 4);
    GameCanvas.loadRecords(1, "1942Settings");
    GameCanvas.setRecordFlag(2, this.firstRun);
    GameCanvas.setRecordFlag(0, this.soundEnabled);
    GameCanvas.setRecordByte(1, 1, this.volumeLevel);
    GameCanvas.saveRecords(1, "1942Settings");
  }

  private void updateGameOver()
  {
    // Ticks count on every call in every step; moving to step 3 sets them back to 0.
    this.stateTicks++;
    switch (this.endingPhase)
    {
    case 0:
      // Waits until keyCode is -6 or bit 0x10 of inputMask is set; otherwise the step stays 0.
      if ((this.keyCode != -6) && ((this.inputMask & 0x10) == 0))
        break;
      this.stateTicks = 0;
      this.endingPhase = 3;
      this.bannerText = this.textTable[22];
      // Rewinding to 0 before setText makes the new message start from its top.
      this.scrollList.scrollPos = 0;
      this.scrollList.setText(this.bannerText, true);
      break;
    case 3:
      if ((this.keyCode != -6) && ((this.inputMask & 0x10) == 0))
        break;
      // A rank of 0 to 5 leads to screen 25 and no entry (-1) to screen 26; both set hintState 33.
      this.highScoreRank = findHighScoreRank();
      if (this.highScoreRank != -1)
      {
        nextScreen = 25;
        hintState = 33;
      }
      else
      {
        nextScreen = 26;
        hintState = 33;
      }
      resetState();
      break;
    default:
      break;
    }
    // The animator runs after the switch on each call, so it also scrolls text set in the same
    // call and receives the same key.
    this.scrollList.tick();
    this.scrollList.handleKey(this.keyCode);
  }

  private void updateScreens()
  {
    // The animator is optional here, but activeMenu is used without a check and must be set before
    // this runs.
    if (this.scrollList != null)
      this.scrollList.tick();
    this.activeMenu.tick();
    this.activeMenu.handleKey(this.keyCode);

    if ((this.keyCode == -7) && (this.keyCode == -6))
    {
      nextScreen = 29;
      hintState = 30;
      resetState();
    }
  }

  // Returns the table position the current score reaches, or -1 if it makes no entry.
  private int findHighScoreRank()
  {
    loadRecords();
    // Scans from rank 0 down and the first entry the score equals or passes wins, so a tie takes
    // the higher slot. With the defaults from initHighScoreValues, 45000 fails 100000 and 50000
    // and meets 40000, giving rank 2.
    for (int rank = 0; rank < 6; rank++)
    {
      if (this.score >= GameCanvas.parseLong(this.pilotScores[rank]))
        return rank;
    }
    return -1;
  }

  private void initTileGrid()
  {
    switch (this.layoutMode)
    {
    case 0:
      // The player and its 22-entry table are set only on the first call in this mode; later calls
      // change nothing.
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(8, 22, 6);

        // The four arrays run parallel by sound id: ids 0 to 13 are type 0 at volume 100, ids 14
        // to 21 type 1 at volume 80.
        byte[] types = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 };
        byte[] channels = new byte[] { 0, 2, 0, 0, 0, 0, 0, 1, 2, 3, 4, 4, 7, 6, 2, 1, 3, 5, 3, 4, 7, 4 };
        byte[] loops = new byte[] { -1, 1, -1, -1, -1, -1, -1, 1, 1, 1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
        byte[] volumes = new byte[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 80, 80, 80, 80, 80, 80, 80, 80 };
        this.audioPlayer.setSounds(types, SoundNames.allSoundNames, channels, loops);
        this.audioPlayer.setVolumes(volumes);
        this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));

        // Prefetches ids 15, 16, 17, 19 and 20 ahead of play.
        for (byte soundId = 15; soundId <= 16; soundId++)
        {
          this.audioPlayer.preload(soundId);
        }
        this.audioPlayer.preload((byte)19);
        this.audioPlayer.preload((byte)15);
        this.audioPlayer.preload((byte)17);
        this.audioPlayer.preload((byte)20);
      }

      break;
    case 1:
    {
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(1, 14, 5);
      }

      // Unlike mode 0, this 14-entry table is reapplied on every call, even to an existing player,
      // and all sounds share channel 0.
      byte[] types = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
      byte[] channels = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
      byte[] loops = new byte[] { -1, 1, -1, -1, -1, -1, -1, 1, 1, 1, -1, 1, 1, 1 };
      byte[] volumes = new byte[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
      this.audioPlayer.setSounds(types, SoundNames.earlySoundNames, channels, loops);
      this.audioPlayer.setVolumes(volumes);
      this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));

      break;
    }
    case 2:
    {
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new SoundPlayer(1, 2, 1);
      }

      // Only ids 0 and 1 exist, matching how playSound maps ids in mode 2.
      byte[] types = new byte[] { 0, 0 };
      byte[] channels = new byte[] { 0, 0 };
      byte[] loops = new byte[] { -1, 1 };
      byte[] volumes = new byte[] { 100, 100 };
      this.audioPlayer.setSounds(types, SoundNames.toggleSoundNames, channels, loops);
      this.audioPlayer.setVolumes(volumes);
      this.audioPlayer.setMasterVolume((byte)(this.volumeLevel * 10));
      break;
    }
    default:
      break;
    }
  }

  private void playSound(int soundId)
  {
    // Negative ids mean no sound.
    if (soundId < 0)
      return;

    switch (this.layoutMode)
    {
    case 1:
      // Mode 1 has only 14 sounds, so ids 14 and up are dropped.
      if (soundId >= 14)
        return;
      break;
    case 2:
      // Ids 2 to 6 fall back to sound 0 and higher ids are dropped, so id 4 plays sound 0 and id 9
      // plays nothing.
      if ((soundId >= 2) && (soundId <= 6))
      {
        soundId = 0;
        break;
      }
      if (soundId > 6)
        return;
      break;
    default:
      break;
    }

    // Sound 15 stays silent while gameState is 0.
    if ((soundId == 15) && (gameState == 0))
      return;

    if (this.soundEnabled)
    {
      // Mode 0 restarts only the requested sound so others keep playing; the other modes stop
      // everything first, so one sound plays at a time.
      if (this.layoutMode == 0)
        this.audioPlayer.stopSound((byte)soundId);
      else
        this.audioPlayer.stopAll();
      this.audioPlayer.enqueue((byte)soundId);
    }
  }

  private void stopSound()
  {
    this.audioPlayer.stopAll();
  }

  private static int randomInt(int bound)
  {
    // The remainder keeps the sign of nextInt, so abs brings it into 0 to bound-1; a bound of 0
    // throws ArithmeticException.
    return Math.abs(random.nextInt() % bound);
  }

  private void initHighScoreNames()
  {
    // Writes the six default names to record group 3 and mirrors them in pilotNames,
    // index-aligned with the values from initHighScoreValues.
    GameCanvas.allocRecordGroup(3, 6);
    GameCanvas.setRecordString(3, 0, "FALCON");
    GameCanvas.setRecordString(3, 1, "HAWK");
    GameCanvas.setRecordString(3, 2, "EAGLE");
    GameCanvas.setRecordString(3, 3, "RAVEN");
    GameCanvas.setRecordString(3, 4, "KESTREL");
    GameCanvas.setRecordString(3, 5, "OSPREY");
    this.pilotNames = new String[6];
    this.pilotNames[0] = "FALCON";
    this.pilotNames[1] = "HAWK";
    this.pilotNames[2] = "EAGLE";
    this.pilotNames[3] = "RAVEN";
    this.pilotNames[4] = "KESTREL";
    this.pilotNames[5] = "OSPREY";
  }

  private void initHighScoreValues()
  {
    // Scores are kept as strings, highest first, and turned back into numbers by
    // GameCanvas.parseScore when ranking.
    GameCanvas.allocRecordGroup(2, 6);
    GameCanvas.setRecordString(2, 0, "100000");
    GameCanvas.setRecordString(2, 1, "50000");
    GameCanvas.setRecordString(2, 2, "40000");
    GameCanvas.setRecordString(2, 3, "30000");
    GameCanvas.setRecordString(2, 4, "20000");
    GameCanvas.setRecordString(2, 5, "5000");
    this.pilotScores = new String[6];
    this.pilotScores[0] = "100000";
    this.pilotScores[1] = "50000";
    this.pilotScores[2] = "40000";
    this.pilotScores[3] = "30000";
    this.pilotScores[4] = "20000";
    this.pilotScores[5] = "5000";
  }

  // Column 16 of an actor row holds its flag bits.
  private boolean hasActorFlag(byte flag, int index)
  {
    // Any bit shared with flag counts, so a mask of several bits is true if the actor has at least
    // one of them.
    if ((this.actors[index][16] & flag) != 0)
      return true;
    return false;
  }

  public final GameCanvas getSpriteLoader()
  {
    if (this.spriteLoader == null)
      return null;
    return this.spriteLoader;
  }


    /**
     * Builds the high-score layout and then loads the pause images and calls playSound(13);
     * pilotNames must be filled with at most six entries by the time the loop runs, because
     * the row arrays hold only six.
     */
    private void initLayout() {
        int i = 0;
        int j = GameCanvas2.spacingTable[1];
        this.title = this.textTable[17];

        loadRecords();

        // Row y-positions start at 40 and each row adds the font spacing plus 2, so with a spacing
        // of 10 the first row sits at 40 and the second at 40 + 12 + 12 = 64.
        int k = 40;
        this.scoreCursor = 5;
        this.scoreRowTargets = new int[6];
        this.scoreRowYs = new int[6];
        this.scoreRowTargets[0] = k;

        // the first row gets a double gap below it
        for (i = 0; i < this.pilotNames.length; i++) {
            this.scoreRowYs[i] = -20;
            k += j + 2;
            // Row 0 keeps its preset 40 and takes no assignment here; its extra step only pushes
            // every later row down.
            if (i == 0) {
                k += j + 2;
            } else {
                this.scoreRowTargets[i] = k;
            }
        }

        loadImages();
        playSound(13);
    }

    private void initMenu() {
        this.title = this.textTable[69];

        clearTextTables();

        this.helpLines = new String[6];
        this.helpPages = new String[6][6];

        this.helpLines[0] = this.textTable[101];
        this.helpLines[1] = this.textTable[102];
        // Slot 2 is left null on purpose, and the loop below skips it, so helpPages[2] stays an
        // array of six null strings.
        this.helpLines[3] = this.textTable[104];
        this.helpLines[4] = this.textTable[105];
        this.helpLines[5] = this.textTable[106];

        for (int i = 0; i < this.helpPages.length; i++) {
            // Nested ternary: i == 0 gives a wrap width of 120, i == 1 gives 90, and every later
            // row also gets 90.
            int j = i < 2 ? (i > 0) ? 90 : 120 : 90;
            if (this.helpLines[i] == null) {
                continue;
            }

            this.helpPages[i] = this.textRenderer.wrapText(
                    this.helpLines[i], j, 0, 200);
        }

        helpPage = 0;
        loadPowerupImages();
    }

    private void initHelpText() {
        this.title = this.textTable[68];

        clearTextTables();

        this.helpLines = new String[5];
        this.helpPages = new String[5][5];

        this.helpLines[0] = this.textTable[93];
        this.helpLines[1] = this.textTable[94];
        this.helpLines[2] = this.textTable[95];
        this.helpLines[3] = this.textTable[96];
        this.helpLines[4] = this.textTable[97];

        // Every slot is filled above, so no null check is needed; the first two entries wrap at
        // 120, the rest at 90.
        for (int i = 0; i < this.helpPages.length; i++) {
            int j = i < 2 ? 120 : 90;
            this.helpPages[i] = this.textRenderer.wrapText(
                    this.helpLines[i], j, 0, 200);
        }

        helpPage = 0;
        loadPowerupImages();

        // Pairs each of entries 98 to 100 with entries 95 to 97 in turn, after entry 94, with a
        // blank line between blocks; the result feeds the scroll list, which shows seven rows from
        // (8, 70).
        this.bannerText = new StringBuffer().append(this.textTable[94])
                .append("\n\n").append(this.textTable[98]).append(" ")
                .append(this.textTable[95]).append("\n\n")
                .append(this.textTable[99]).append(" ")
                .append(this.textTable[96]).append("\n\n")
                .append(this.textTable[100]).append(" ")
                .append(this.textTable[97]).toString();
        this.scrollList = new ScrollList(this.textRenderer, (byte) 1);
        this.scrollList.setLeft(8);
        this.scrollList.setTop(70);
        this.scrollList.setVisibleRows(7);
        this.scrollList.setText(this.bannerText, false);
    }

    private void loadImages()
    {
        cornerTop = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
        bottomBarImage = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
        edgeLeft = GameCanvas.loadImage("/Screens/Pause/map01.png");
        middleTile = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
        edgeRight = GameCanvas.loadImage("/Screens/Pause/map02.png");

        // hintState is static, so its value outlives this screen object; at 10 the animation
        // counter starts at 160 with no fade, unless debugFlag forces a start at 0.
        if (hintState == 10) {
            animTick2 = 160;
            fadeLevel = 0;
            if (debugFlag) {
                animTick2 = 0;
                // Clearing the flag here makes the zero start apply to one load only.
                debugFlag = false;
            }
        } else {
            animTick2 = 0;
        }

        return;
    }

    private void updatePositions()
    {
        // The draw point is the player position shifted by the per-level offset pair in
        // sizeTableB.
        drawX = playerX + sizeTableB[currentLevel][0];
        drawY = playerY + sizeTableB[currentLevel][1];

        // A first column of -1 or lower skips the row; otherwise columns 1 and 2 are copied into
        // columns 3 and 4.
        if (bounds[0][0] > -1) {
            bounds[0][3] = bounds[0][1];
            bounds[0][4] = bounds[0][2];
        }

        if (bounds[1][0] > -1) {
            bounds[1][3] = bounds[1][1];
            bounds[1][4] = bounds[1][2];
        }

        return;
    }
}
