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
    private GameCanvas spriteLoader;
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
    private Image hudImage;
    private Image iconImage;
    private Image buttonImage;
    private Image cursorImage;
    private Image backKey;
    private Image goAheadIcon;
    private Image hudImage2;
    private Image hudFrame;
    private Image bottomBarImage2;
    private Image bottomBarImage;
    private Image hudBarBottom;
    private Image powerupImage;
    private Image explosionImage;
    private Image boatImage;
    private byte splashStep;
    private Image[] debrisFrames;
    private int[] debrisOffsets;
    private Image arrowImage;
    private Image ballImage;
    private Image scoreImage;
    private Image livesImage;
    private int[][] cloudPositions;
    private Image[] levelBackgrounds;
    private Image[] playerFrames;
    private Image[] playerShadowFrames;
    private Image[] enemyFrames;
    private Image[] enemyFlashFrames;
    private Image[] bulletFrames;
    private Image enemyBulletImage;
    private Image playerBulletImage;
    private Image[] turretImages;
    private Image[] turretFlashImages;
    private Image[] largeTurretImages;
    private Image[] largeTurretFlashImages;
    private Image[] explosionFrames;
    private Image[] smallExplosionFrames;
    private Image[] splashFrames;
    private Image[] powerUpFrames;
    private Image[] bombFrames;
    private Image shipImage;
    private Image shipFlashImage;
    private Image[] digitImages;
    private Image pauseImage;
    private Image pauseScreenshot;
    private Image titleImage;
    private Image bannerImage;
    private int animTick2;
    private byte titleState;
    private Image menuBackground;
    private Image menuFrame;
    private Image menuArrowLeft;
    private Image menuArrowRight;
    private Image softkeyLeft;
    private Image softkeyRight;
    private static byte transitionPhase;
    private Image gameOverImage;
    private Image[] coinFlashFrames;
    private Image[] bossImage;
    private Image stageClearImage;
    private Image continueImage;
    private Image lifeIcon;
    private Image bombIcon;
    private Image[] bossPartFrames;
    private Image[] bossPartFlashFrames;
    private byte bossImageState;
    private Image bossPlaneImage;
    private Image bossPlaneFlashImage;
    private Image bossShadowImage;
    private Image[] bossDebrisFrames;
    private Image bossWreckImage;
    private byte bossWreckFrame;
    private Image[] endingFrames;
    private Image endingImage;
    private Image[] defaultCobaltImage;
    private byte maxHealth;
    private byte[] menuData;
    private byte[] enemyStates;
    private int[] enemyXs;
    private int[] enemyYs;
    private byte[] enemyTimers;
    private byte[] enemyPhases;
    private byte activeEnemyCount;
    private Image[] hudIcons;
    private int bossKillCount;
    private byte endingPhase;
    private boolean needsRepaint;
    private byte phaseTimer;
    private int healthBar;
    private int cameraX;
    private int cameraY;
    private int cloudX;
    private int cloudY;
    private int ammo;
    /**
     * Holds a MapRenderer that only createHud creates; it stays null until that runs.
     */
    private MapRenderer highScoreTable;
    private String playerName;
    private byte currentLevel;
    private byte difficultyLevel;
    private int gameMode;
    private int powerUpCounter;
    private int[][] enemyGrid;
    private byte cursorIndex2;
    private byte difficultyBonus;
    private byte direction;
    private int playerX;
    private int playerY;
    private int drawX;
    private int drawY;
    private int areaWidth;
    private int bulletY;
    private byte fireDelay;
    private byte bombDelay;
    private byte loopPhase;
    private byte shotFrame;
    private byte blinkState;
    private byte attackPhase;
    private int activeSprites;
    private int maxBombs;
    private static byte animCode;
    private int[][] attackData;
    private static byte animationFrame;
    private int animFrame;
    private int animSpeed;
    private int enemySlotCount;
    /**
     * Twelve rows of 17 ints, allocated in the constructor from enemySlotCount.
     */
    private int[][] enemySlots;
    private int gridCursor;
    private int comboCount;
    private int animStep;
    private int[][] effectGrid;
    private int effectIndex;
    private int effectCapacity;
    private int bossTimer;
    private byte debugDrawFlag;
    private byte invincibleFlag;
    private int pointsFromCount;
    private int comboMax;
    private byte introPhase;
    private byte blinkState2;
    private int[][] bulletTable;
    /**
     * bossTurrets and bossHitBoxes stay null until loadBodanBoss allocates them as rows of 7 ints,
     * with bossTurretCount and bossPartCount as their row counts.
     */
    private int[][] bossTurrets;
    private int[][] itemTable;
    private int[][] bossHitBoxes;
    private short[][] bossPath;
    private byte bossTurretCount;
    private byte bossVariant;
    private int bossX;
    private int bossY;
    private int bossSpeedX;
    private int bossSpeedY;
    private int bossWidth;
    private int bossHeight;
    private byte bossMoveStep;
    private byte bossMoveTimer;
    private byte bossDirection;
    private byte bossHitFlash;
    private byte selectedItem;
    private byte bossAttackPhase;
    private short angle;
    private short burstIndex;
    private byte phase2;
    private byte bossPartCount;
    private byte bossPathLength;
    private byte clearFlag;
    private byte collisionCount;
    private int cooldownTimer;
    private int bonusScore;
    private byte gaugeState;
    private int[][] bounds;
    /**
     * Public static, so other classes can read currentScore and currentStage, and the constructor
     * never resets them.
     */
    public static int currentScore;
    private static int chainCount;
    private int enemyCount2;
    private int bombs;
    private byte health;
    private long lastTime;
    private static byte bombCount;
    public static byte currentStage;
    private static int clearedLevels;
    private byte lifeCount;
    private int boxWidth;
    private int boxHeight;
    private int boxHeight2;
    private byte animFrame2;
    private byte colorStep;
    private int checkpoint1;
    private int checkpoint2;
    private int checkpoint3;
    private int checkpoint4;
    private int centerX;
    private int centerY;
    private int frameCounter3;
    private int hitFlash;
    private boolean buttonActive;
    private int coinTotal;
    private int bonusTotal;
    private int bonusTickCounter;
    private long bestTime;
    private long elapsedTime;
    private long elapsedDelta;
    private int altitudeCounter;
    private int bossPhase;
    private int endCount;
    private byte levelsClear;
    private int[][] spawnTable;
    private byte[] waveTypes;
    private byte[] waveCounts;
    private byte[] waveDelays;
    private byte[] wavePaths;
    private boolean bossDefeated;
    private boolean lostFocus;
    private int[] bonusTable;
    private int[] currentSlots;
    private byte[] itemTypes;
    private int[] itemXs;
    private int[] itemYs;
    private byte[] itemTimers;
    private String[] pilotNames;
    private String[] pilotScores;
    private byte scoreCursor;
    private int[] scoreValues;
    private int[] scoreRanks;
    private int nameEntryTimer;
    private byte letterIndex;
    private byte letterBlink;
    private int scrollOffset;
    private byte textPage;
    private String[] textTable;
    private String[][] menuLabels;
    private String statusText;
    private String[] languageTable;
    private int textScroll;
    private String bannerText;
    private byte lastSelection;
    private byte lastChoice;
    private String[] helpLines;
    private String[][] helpPages;
    private byte helpPage;
    private byte helpLine;
    private byte helpScroll;
    private boolean soundEnabled;
    private byte volumeLevel;
    private byte layoutMode;
    private boolean firstRun;
    private boolean paused;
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
    private boolean highScore;
    private byte loadStep;
    private int loadProgress;
    private static byte screenState;
    private static byte gameState;
    private static byte nextScreen;
    private static byte hintState;
    /**
     * Set only by init, and only when the static difficulty is 0 or 1; otherwise it stays null.
     */
    private MenuBase activeMenu;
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
    private PopupDialog dialog;
    private NameEntry infoBox;
    private ScrollList scrollList;
    private byte splashIndex;
    private int idleCounter;
    private int[] keyStates;
    private int keyCode;
    private byte inputMask;
    private byte keyRepeat;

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
        bombCount = 2;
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
        hudImage = null;
        iconImage = null;
        buttonImage = null;
        cursorImage = null;
        backKey = null;
        goAheadIcon = null;
        hudImage2 = null;
        hudFrame = null;
        bottomBarImage2 = null;
        bottomBarImage = null;
        hudBarBottom = null;
        powerupImage = null;
        explosionImage = null;
        boatImage = null;
        splashStep = 0;
        debrisFrames = null;
        debrisOffsets = null;
        arrowImage = null;
        ballImage = null;
        scoreImage = null;
        livesImage = null;
        cloudPositions = null;
        levelBackgrounds = null;
        playerFrames = null;
        playerShadowFrames = null;
        enemyFrames = null;
        enemyFlashFrames = null;
        bulletFrames = null;
        enemyBulletImage = null;
        playerBulletImage = null;
        turretImages = null;
        turretFlashImages = null;
        largeTurretImages = null;
        largeTurretFlashImages = null;
        explosionFrames = null;
        smallExplosionFrames = null;
        splashFrames = null;
        powerUpFrames = null;
        bombFrames = null;
        shipImage = null;
        shipFlashImage = null;
        digitImages = null;
        pauseImage = null;
        pauseScreenshot = null;
        titleImage = null;
        bannerImage = null;
        animTick2 = 0;
        titleState = 0;
        menuBackground = null;
        menuFrame = null;
        menuArrowLeft = null;
        menuArrowRight = null;
        softkeyLeft = null;
        softkeyRight = null;
        gameOverImage = null;
        coinFlashFrames = null;
        bossImage = null;
        stageClearImage = null;
        continueImage = null;
        lifeIcon = null;
        bombIcon = null;
        bossPartFrames = null;
        bossPartFlashFrames = null;
        bossImageState = 0;
        bossPlaneImage = null;
        bossPlaneFlashImage = null;
        bossShadowImage = null;
        bossDebrisFrames = null;
        bossWreckImage = null;
        bossWreckFrame = 0;
        endingFrames = null;
        endingImage = null;
        defaultCobaltImage = null;
        maxHealth = 6;
        menuData = null;
        enemyStates = null;
        enemyXs = null;
        enemyYs = null;
        enemyTimers = null;
        enemyPhases = null;
        activeEnemyCount = 0;
        hudIcons = null;
        bossKillCount = 0;
        endingPhase = 0;
        needsRepaint = true;
        phaseTimer = 0;
        healthBar = 220;
        cameraX = 0;
        cameraY = 0;
        cloudX = 0;
        cloudY = 0;
        ammo = 0;
        highScoreTable = null;
        playerName = "Lightning";
        currentLevel = 0;
        difficultyLevel = 0;
        gameMode = 0;
        powerUpCounter = 0;
        enemyGrid = null;
        cursorIndex2 = 0;
        difficultyBonus = 0;
        direction = 0;
        playerX = 0;
        playerY = 0;
        drawX = -1;
        drawY = -1;
        areaWidth = -1;
        bulletY = -1;
        fireDelay = 0;
        bombDelay = 0;
        loopPhase = 0;
        shotFrame = 0;
        blinkState = 0;
        attackPhase = 0;
        activeSprites = 0;
        maxBombs = 8;
        attackData = null;
        animFrame = 0;
        animSpeed = 0;
        enemySlotCount = 12;
        // enemySlots is sized from enemySlotCount, so that count must be assigned first; a count
        // of 12 gives 12 rows of 17 ints, all zero.
        enemySlots = new int[enemySlotCount][17];
        gridCursor = 0;
        comboCount = 0;
        animStep = 1;
        effectGrid = null;
        effectIndex = 0;
        // effectCapacity is set to 12, but effectGrid stays null; nothing in the constructor
        // allocates it.
        effectCapacity = 12;
        bossTimer = 0;
        debugDrawFlag = 0;
        invincibleFlag = 0;
        pointsFromCount = 0;
        comboMax = 10;
        introPhase = 0;
        blinkState2 = 0;
        bulletTable = null;
        bossTurrets = null;
        itemTable = null;
        bossHitBoxes = null;
        bossPath = null;
        bossTurretCount = 0;
        bossVariant = 0;
        // loadBodanBoss adds its hit-box offsets to these values, 50 and 70, if it runs before
        // anything else changes them.
        bossX = 50;
        bossY = 70;
        bossSpeedX = 0;
        bossSpeedY = 0;
        bossWidth = -1;
        bossHeight = -1;
        bossMoveStep = 0;
        bossMoveTimer = 0;
        bossDirection = 1;
        bossHitFlash = 0;
        selectedItem = -1;
        bossAttackPhase = 0;
        angle = 270;
        burstIndex = 0;
        phase2 = 0;
        bossPartCount = 0;
        bossPathLength = 0;
        clearFlag = 0;
        collisionCount = 0;
        bonusScore = 0;
        gaugeState = 0;
        bounds = null;
        enemyCount2 = 1;
        bombs = 0;
        health = 0;
        lastTime = 0L;
        lifeCount = 3;
        boxWidth = 0;
        boxHeight = 0;
        boxHeight2 = 0;
        animFrame2 = 0;
        colorStep = 0;
        checkpoint1 = 0;
        checkpoint2 = 0;
        checkpoint3 = 0;
        checkpoint4 = 0;
        centerX = 0;
        centerY = 0;
        frameCounter3 = 0;
        hitFlash = 0;
        buttonActive = true;
        coinTotal = 0;
        bonusTotal = 0;
        bonusTickCounter = 0;
        bestTime = 0L;
        elapsedTime = 0L;
        elapsedDelta = 0L;
        altitudeCounter = 0;
        bossPhase = 0;
        endCount = 0;
        levelsClear = 0;
        spawnTable = null;
        waveTypes = null;
        waveCounts = null;
        waveDelays = null;
        wavePaths = null;
        bossDefeated = false;
        lostFocus = false;
        bonusTable = null;
        currentSlots = null;
        itemTypes = null;
        itemXs = null;
        itemYs = null;
        itemTimers = null;
        String[] defaultNames = {"KANE", "MORI", "DALTON", "REYES", "VOSS", "HUNTER"};
        String[] defaultScores = {"100000", "50000", "40000", "30000", "20000", "5000"};
        pilotNames = null;
        pilotScores = null;
        scoreCursor = 0;
        scoreValues = null;
        scoreRanks = null;
        nameEntryTimer = 0;
        letterIndex = 0;
        letterBlink = 0;
        scrollOffset = 0;
        textPage = 0;
        statusText = "";
        bannerText = "";
        lastSelection = -1;
        lastChoice = -1;
        helpLines = null;
        helpPages = null;
        helpPage = 0;
        helpLine = 0;
        helpScroll = 0;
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
        splashIndex = 0;
        idleCounter = 0;
        keyCode = 0;
        inputMask = 0;
        keyRepeat = 0;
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
                bossPlaneImage = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                        GameConstants.BOSS_PALETTES[bossVariant][0], GameConstants.BOSS_PALETTES[bossVariant][1],
                        GameConstants.BOSS_PALETTES[bossVariant][2], false);
                break;
            default:
                bossPlaneImage = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
                break;
        }
        // The flash copy always uses the first BOSS_FLASH_PALETTE row, whatever the variant.
        bossPlaneFlashImage = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                GameConstants.BOSS_FLASH_PALETTE[0][0], GameConstants.BOSS_FLASH_PALETTE[0][1],
                GameConstants.BOSS_FLASH_PALETTE[0][2], false);
        // Seventeen small turret frames, Turret_0 to Turret_16, each loaded once as is and once
        // recolored with ENEMY_PALETTES[2].
        turretImages = new Image[17];
        turretFlashImages = new Image[17];
        for (int i = 0; i < 17; i++) {
            turretImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
            turretFlashImages[i] = spriteLoader.loadEncodedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png",
                    GameConstants.ENEMY_PALETTES[2][0], GameConstants.ENEMY_PALETTES[2][1],
                    GameConstants.ENEMY_PALETTES[2][2], false);
        }
        // These counts must be set before the tables below, which take their row counts from them:
        // 9 turret rows and 5 part rows, each of 7 ints.
        bossTurretCount = 9;
        bossPartCount = 5;
        bossPath = SpriteTables.BOSS_PATH;
        bossWidth = 96;
        bossHeight = 65;
        // bossPathLength is taken from BOSS_MOVES.length while bossPath refers to BOSS_PATH; the
        // byte cast holds lengths up to 127.
        bossPathLength = (byte) SpriteTables.BOSS_MOVES.length;
        bossDirection = 1;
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
        bossHitBoxes[0][4] = GameConstants.BOSS_PART_HEALTH[0][bossVariant];
        bossHitBoxes[0][5] = 0;
        bossHitBoxes[0][6] = 0;
        bossHitBoxes[1][0] = bossX + 34;
        bossHitBoxes[1][1] = bossY + 50;
        // Parts 1 and 3 share the column 2 and 3 values of 7 and 9 and the same y offset of 50,
        // and sit 20 apart in x (offsets 34 and 54).
        bossHitBoxes[1][2] = 7;
        bossHitBoxes[1][3] = 9;
        bossHitBoxes[1][4] = GameConstants.BOSS_PART_HEALTH[1][bossVariant];
        bossHitBoxes[1][5] = 0;
        bossHitBoxes[1][6] = 0;
        // Row 3 is filled before row 2; each row writes only its own entries.
        bossHitBoxes[3][0] = bossX + 54;
        bossHitBoxes[3][1] = bossY + 50;
        bossHitBoxes[3][2] = 7;
        bossHitBoxes[3][3] = 9;
        bossHitBoxes[3][4] = GameConstants.BOSS_PART_HEALTH[3][bossVariant];
        bossHitBoxes[3][5] = 0;
        bossHitBoxes[3][6] = 0;
        bossHitBoxes[2][0] = bossX + 75;
        bossHitBoxes[2][1] = bossY + 20;
        bossHitBoxes[2][2] = 12;
        bossHitBoxes[2][3] = 12;
        bossHitBoxes[2][4] = GameConstants.BOSS_PART_HEALTH[2][bossVariant];
        bossHitBoxes[2][5] = 0;
        bossHitBoxes[2][1] = 1;
        bossHitBoxes[2][6] = 0;
        // Part 4's x offset of 43 falls between those of parts 1 and 3, and its column 2 and 3
        // values are 7 and 8.
        bossHitBoxes[4][0] = bossX + 43;
        bossHitBoxes[4][1] = bossY + 18;
        bossHitBoxes[4][2] = 7;
        bossHitBoxes[4][3] = 8;
        bossHitBoxes[4][4] = GameConstants.BOSS_PART_HEALTH[4][bossVariant];
        bossHitBoxes[4][5] = 0;
        bossHitBoxes[4][1] = 1;
        bossHitBoxes[4][6] = 0;
        // No shown code sets textTable, so when it is null bannerText and statusText keep their
        // earlier values, which are empty strings on a fresh instance. Otherwise they take entries
        // 119 and 115.
        if (textTable != null) {
            bannerText = textTable[119];
            statusText = textTable[115];
        }
        // bossY is set only after the hit boxes have been computed from its earlier value, so the
        // part positions above do not reflect this 28.
        bossY = 28;
    }
}
