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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {
    /**
     * The credits screen casts this to MIDlet to read application properties, so the object must
     * be a MIDlet subclass.
     */
    private BaseMidlet midlet;
    /**
     * Loads tinted copies of images.
     *
     * Loads the text table and is handed to every MessageDialog built here.
     *
     * Collaborators: spriteLoader produces tinted image copies, textRenderer draws strings from
     * textTable, and audioPlayer is stopped when a boss starts.
     */
    private GameCanvas spriteLoader;
    /**
     * Used to measure the width of texts.
     *
     * Shared by every ScrollList, MessageDialog and NameEntry built here, and used to wrap the
     * academy text into lines.
     *
     * Draws every string on the screens, with alignment and colour arguments.
     */
    private GameCanvas2 textRenderer;
    private SoundPlayer audioPlayer;
    /**
     * Screen size and offsets are held in FixedMath form, built with fromInt, not as plain
     * integers; being static, every instance shares them.
     *
     * Set once in the static block, in fixed-point form.
     *
     * Screen bounds are kept in FixedMath form so they can be compared directly with the
     * fixed-point positions in the projectile tables.
     */
    private static int screenWidth = FixedMath.fromInt(128);
    private static int screenHeight = FixedMath.fromInt(160);
    /**
     * Left culling edge for playerShots rows; a row whose x less 2 falls below it is released.
     */
    private static int minX = FixedMath.fromInt(0);
    /**
     * Top culling edge, 20 units above the screen, so rows may sit partly off the top before
     * updatePlayerShots releases them.
     */
    private static int baseOffset = FixedMath.fromInt(-20);
    /**
     * Cleared by updateThankYou just before System.gc so the collector can reclaim it.
     */
    private Image logoImage;
    private Image footerLogoImage;
    private Image gameOverImage;
    private Image shipSelectImage;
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
    private Image energyStripImage;
    private Image heartIcon;
    /**
     * Toggles between 0 and 1 in drawArmorMeter; the blink icon is drawn only while it is 1.
     */
    private byte heartBlink;
    private Image[] heartRateWaves;
    /**
     * Horizontal offsets of the two heartRateWaves images inside the bar. Each advances by the
     * current step and wraps back to 1 at the bar width.
     */
    private int[] heartRateOffsets;
    private Image livesImage;
    private Image bombIcon;
    private Image shipImage;
    private Image shipFlashImage;
    private int[][] shipFrameRegions;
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
    /**
     * Vertical offset added to the error text that paint shows when soundMode is -1.
     *
     * Vertical offset added to the heading and the footer, so both shift together when it changes.
     *
     * Vertical slide offset of the main menu, moved in steps of 16 between 0 (fully shown) and 160
     * by updatePauseMenu.
     */
    private int menuSlideOffset;
    /**
     * Zero while the main menu slides in or sits idle; non-zero once the first option is chosen,
     * which makes updatePauseMenu slide the menu out.
     */
    private byte pauseSlideOut;
    private Image topBarImage;
    private Image bottomBarImage;
    private Image edgeLeft;
    private Image middleTile;
    private Image edgeRight;
    private Image separatorImage;
    /**
     * Frame counter for screen 24, raised once per frame there and compared with 10 before
     * gameState may move from 1 to 2.
     *
     * Set back to 0 each time the stage intro screen (24) is entered.
     */
    private static byte briefingTicks;
    private Image smallGreenImage;
    private Image[] doublePlaneFrames;
    private Image[] doublePlaneFlashFrames;
    private Image smallBattleshipImage;
    private Image smallBattleshipFlashImage;
    /**
     * Its width and height stand in for the size of type 102 actors when they are kept inside the
     * 128-pixel-wide play area.
     */
    private Image largeGreenImage;
    private Image largeGreenFlashImage;
    private Image[] helicopterFrames;
    private Image[] helicopterFlashFrames;
    /**
     * Flips between 0 and 1 on every third value of frameCounter in updateActors.
     */
    private byte bladeFrame;
    private Image bossSheet;
    private Image bossFlashSheet;
    private Image bossBodyImage;
    /**
     * Allocated with 17 slots by screen 22 and released, together with bossBodyImage, when screen
     * 22 is left.
     */
    private Image[] demoTurretFrames;
    private Image wavesImage;
    private byte wavesFrame;
    private Image[] enemyBullets;
    private Image bossBulletEast;
    private Image[] largeExplosionFrames;
    /**
     * Also serves as the frame count of largeExplosionFrames: the first call of initExplosions sets
     * it to 6 and loads that many frames.
     *
     * updateExplosions uses explosionFrameCount - 1 as the highest frame index a slot may reach, so it must
     * be at least 1 for slots to animate.
     */
    private byte explosionFrameCount;
    /**
     * Holds -1 for a free explosion slot and the slot's own index while in use; the other explosion arrays
     * are read with the same index.
     *
     * A slot is live when its entry is greater than -1; the loops here walk exactly 32 entries.
     *
     * One entry per slot, 32 in all; damagePlayer treats any value other than -1 as a slot in use and
     * passes it to freeExplosionSlot.
     */
    private byte[] explosionSlots;
    /**
     * Current frame of each slot; for phase-1 slots it indexes largeExplosionFrames, so it must stay below
     * that array's length.
     */
    private byte[] explosionStates;
    private int[] explosionXs;
    private int[] explosionYs;
    /**
     * Per-slot tick counter, stored as a byte; it is reset whenever the slot's frame advances.
     */
    private byte[] explosionTimers;
    /**
     * Set to -1 for a free slot by initExplosions and to 1 by spawnExplosion; freeExplosionSlot leaves it
     * unchanged.
     *
     * Selects the slot's timing in updateExplosions; only value 1 produces a drawn sprite.
     */
    private byte[] explosionPhases;
    private byte activeExplosionCount;
    /**
     * Ending images chosen by shipIndex. Ships 0 and 2 load three images and ship 1 loads
     * two, so code that reads them must use the array length.
     */
    private Image[] endingFrames;
    private int endingTicks;
    /**
     * Only steps 0 and 3 react to input; any other value leaves the sequence where it is while the
     * animator still ticks.
     */
    private byte endingPhase;
    private boolean autoAdvance;
    /**
     * Menu animation frame on screen 2, stepped from 0 to 4 on every other frame and then wrapped
     * to 0.
     *
     * Index into backgroundLayers for an extra layer drawn over layer 0 when above zero.
     */
    private byte logoFrame;
    /**
     * Horizontal position of the screen 2 menu, eased toward 36 while it slides in and toward 220
     * while it slides out.
     *
     * X position where drawTitle draws the 92-pixel-wide vertical strip; the menu is rendered
     * only while this is below 128.
     */
    private int titleStripX;
    /**
     * Main menu intro offsets, eased per frame until lightningX reaches 0 and lightningY reaches 19.
     */
    private int lightningX;
    private int lightningY;
    /**
     * Second pair of main menu intro offsets, eased until mosquitoX reaches 72 and mosquitoY reaches 0.
     */
    private int mosquitoX;
    private int mosquitoY;
    /**
     * Frame counter for the screen 2 sub-states; it is reset to 0 on every sub-state change so the
     * intro easing can count the frames that remain.
     */
    private int titleTicks;
    /**
     * Holds a MapRenderer that only createHud creates; it stays null until that runs.
     *
     * Drawn from mapRow each time the scroll accumulator wraps, and fed stageProgress so that
     * stage events can fire.
     *
     * The stage intro calls renderScrolled(0) on this before the player ship is placed.
     */
    private MapRenderer mapRenderer;
    private String shipName;
    /**
     * Row index into shipSizes, which supplies the player sprite's width and height.
     */
    private byte shipIndex;
    private byte spriteFrame;
    private int spriteX;
    private int spriteY;
    /**
     * Points at the shared SpriteTables.lightningFrames array, not a copy, so writes through this field
     * change the table.
     *
     * Sprite frame rows; paint passes columns 4, 5, 2 and 3 of rows 0, 1 and 8 as the region
     * arguments when drawing the ending sprite from shipImage.
     */
    private int[][] frameTable;
    /**
     * Player step in pixels per frame; the fly-off in gameState -2 uses twice this value.
     */
    private byte playerSpeed;
    private byte firepowerBonus;
    /**
     * 1 after moving left, 2 after moving right, 4 while a loop runs and 0 once the loop has
     * ended.
     *
     * Only 0, 1, 2 and 4 draw a sprite; any other value leaves the player undrawn.
     */
    private byte direction;
    /**
     * Player top-left corner; shotOriginX and angleFromPlayer add half of the shipSizes dimensions to
     * reach the centre.
     *
     * Player top-left corner. Every aiming step adds half of getPlayerWidth() and getPlayerHeight() to
     * reach the player's centre before measuring an angle.
     */
    private int playerX;
    private int playerY;
    private int hitBoxX;
    private int hitBoxY;
    /**
     * Used by type-2 projectiles as the player's width when aiming at playerX + hitBoxWidth / 2.
     *
     * hitBoxWidth and hitBoxHeight are the width and height of the player box at hitBoxX, hitBoxY used by
     * every collision test.
     */
    private int hitBoxWidth;
    private int hitBoxHeight;
    /**
     * Counts up in updatePlayerShots; when it exceeds fireInterval it resets to 0 and spawnShots(-1) is
     * called, so fireInterval + 1 ticks separate shots.
     */
    private byte fireDelay;
    private byte fireInterval;
    /**
     * Player sequence state on screen 10; values 3 and 5 climb to y 110 and start a loop, 4 and 6
     * wait for that loop to end, and 7 counts toward leaving the stage.
     *
     * States 2 to 7 block new shots in spawnShots, and states 2, 5, 6 and 7 hide the armor meter.
     */
    private byte playerState;
    private byte playerStateTimer;
    /**
     * Loop step: -1 rises, 0 to 2 are short holds, 3 descends, 4 and 5 are holds, and the wrap
     * back to 0 ends the loop.
     *
     * Either -1, which selects row 8, or an offset added to 2 to pick a shipFrameRegions row when
     * direction is 4.
     */
    private byte loopPhase;
    private byte loopTimer;
    /**
     * Height risen so far in the current loop; the descent subtracts the same steps, so the player
     * lands back on the starting y.
     */
    private int loopOffset;
    /**
     * Pixels moved per rising or falling step of the loop.
     */
    private int loopStep;
    /**
     * Selects the firing pattern in spawnShots. Values below -10 fire one straight shot of that
     * type, -10 a three-way spread and -9 a four-way spread.
     *
     * Holds one of the pairs -14/-13, -12/-11 or -10/-9, set by pickups in checkPickups.
     */
    private static byte shotType;
    /**
     * Bullet pool of 32 rows by 17 columns; startStage writes -1 into column 12 of every row to
     * mark it unused.
     *
     * Shot slots: [0],[1] position, [2],[3] velocity, [12] slot index (-1 = free), [13] type
     *
     * 32 rows checked by findFreeShotSlot and updatePlayerShots; a row is free when slot 12 is -1.
     *
     * Each row is one player bullet; the damage routines read column 13 as the bullet kind passed
     * to shotDamage.
     *
     * Rows of 32 shot slots: columns 0/6 and 1/7 are fixed-point parts summed into x and y, 9 and
     * 10 are width and height, 12 is negative when free, and 13 is the kind passed to
     * shotDamage for damage.
     */
    private int[][] playerShots;
    /**
     * Single frame index shared by every drawn shot, so each image array that drawShots indexes
     * needs more than shotFrame entries.
     *
     * Alternates between 0 and 1 and selects the enemyBullets image for projectiles of unlisted
     * types.
     */
    private static byte shotFrame;
    /**
     * Counts spawnShots calls that passed the gate, not individual shots. A four-way spread adds
     * only 1, and at 32 no further shots spawn.
     *
     * Decremented by releaseShot each time an playerShots row is freed.
     */
    private int playerShotCount;
    /**
     * Drives the turn of type-6 projectiles and shrinks by 2 for each such projectile on every
     * tick.
     */
    private int spinAngle;
    private int bombSpriteCount;
    /**
     * Twelve rows of 17 ints, allocated in the constructor from bombSpriteCount.
     *
     * Each row holds fixed-point offsets in columns 0 and 1 and a fixed-point position in columns
     * 6 and 7; only the first bombSpriteCount rows are read.
     */
    private int[][] bombSprites;
    private int ringStartAngle;
    /**
     * One rotation amount shared by all type-19 and type-24 rows; each row turns by swirlAngle / 10
     * and then steps it by swirlStep, so with n such rows it moves n * swirlStep per frame.
     *
     * swirlStep counts up in stage-type-2 state 5 and back down in state 6, changing only on frames
     * where frameCounter is a multiple of 22. swirlAngle is only zeroed when state 6 ends.
     */
    private int swirlAngle;
    private int swirlStep;
    /**
     * Same column layout as bombSprites, with effectCapacity rows in use.
     */
    private int[][] effectGrid;
    private int effectIndex;
    private int effectCapacity;
    private int effectAngle;
    private byte effectTimer;
    private byte effectPhase;
    /**
     * Frame counter for the side entries; once it passes wingmanFireInterval it restarts at 0 and the entries
     * fire.
     */
    private int wingmanFireTimer;
    private int wingmanFireInterval;
    /**
     * Set to 1 when the bomb key starts a loop and to 2 when that loop reaches phase 3; while it
     * is above 0, updateSmartBomb runs every frame.
     */
    private byte bombPhase;
    private byte bombTimer;
    /**
     * There are 32 bullet rows of 17 ints. Column 12 is the free marker (-1) or the slot index,
     * and column 13 is reset to -1 along with it. Columns 15 and 16 take the fixed-point extras of
     * fireAimedBullet.
     *
     * 32 projectile rows updated by updateBullets and drawn by paintBullets; slot 12 above -1
     * marks a live row, slot 13 its type, slot 14 a timer and slots 15-16 the edge targets of type
     * 21.
     *
     * Rows of 32 slots tested against the player in checkPickups, with the same column layout as
     * playerShots; kinds 7 to 14 in column 13 are pickups.
     *
     * Holds 32 bullet slots. Column 13 is the tag the stage code tests and rewrites, and columns 2
     * and 3 receive the cos/sin-derived values written in stage-type-4/6 state 4.
     */
    private int[][] bulletTable;
    /**
     * bossSprites and bossHitBoxes stay null until loadBodanBoss allocates them as rows of 7 ints,
     * with bossSpriteCount and bossPartCount as their row counts.
     *
     * Per-part rows as the code reads them: [0] is a row of bossRegions, [1] is 1 to mirror,
     * [2] is 1 to draw, [3] is a frame index into the unit image arrays, [4] is 1 to draw the
     * stage's fixed unit instead, and [6] is 1 to use the tinted sheets.
     *
     * One row of seven ints per boss part, bossSpriteCount rows, filled per boss type when the intro
     * ends.
     *
     * Rows are sprite records; column 0 and column 3 hold states the damage routines switch,
     * column 5 is set to 10 and is re-armed only once it is back at 0, and column 6 is raised to 1
     * alongside it.
     *
     * Column 3 of each row is the frame index the aiming code sets. Columns 5 and 6 are a countdown
     * and a flag cleared when that countdown reaches zero. Rows 4–7 shadow bossHitBoxes rows 0–3 in
     * stage type 2.
     */
    private int[][] bossSprites;
    /**
     * Nine rows of seven ints filled by screen 22. Rows 0 to 7 differ only in their first two
     * columns, and row 8 also sets columns 3 and 4.
     *
     * Nine rows are read by drawBossDemo: [0] is a row of SpriteTables.planeBossRegions, [1] mirrors, [2]
     * must be 1 to draw, and [4] swaps the part for demoTurretFrames[0].
     */
    private int[][] demoBossSprites;
    /**
     * Each row is one position: column 0 is x and column 1 is y. Layouts 4 and 6 write up to row
     * 6, so the table needs at least seven rows of two entries or layoutBossParts throws
     * ArrayIndexOutOfBoundsException.
     *
     * One row per spawn point, bossPartCount rows: columns 0 and 1 are positions relative to the boss
     * origin, column 4 is the part's health, and column 5 starts at 0.
     *
     * Rows are hittable parts: columns 0 and 1 are the position, 2 and 3 the size, and 4 the hit
     * points; a part counts as destroyed at 0 or below.
     *
     * Rows of x, y, width, height and remaining hit points (column 4); the first bossPartCount rows
     * are scanned.
     *
     * One row per boss part. Columns 0–3 are x, y, width and height, and centres are taken as x +
     * width / 2 and y + height / 2. Column 4 must be above zero for the part to fire. Column 6 is a
     * tick counter in stage types 1 and 5.
     */
    private int[][] bossHitBoxes;
    /**
     * Columns [4], [5], [2] and [3] are passed as the first four region arguments to
     * GameCanvas.drawRegion, and [0] and [1] offset the destination from bossX and bossY.
     */
    private short[][] bossRegions;
    /**
     * Sets how many rows loadBattleshipBoss allocates for bossSprites; it is 13 there.
     *
     * Upper bound for the loops over bossSprites rows in drawBoss; must not exceed the table's
     * row count.
     *
     * Bounds the countdown loop at the top of updateBoss, so rows at or beyond it keep their
     * column-5 timers.
     */
    private byte bossSpriteCount;
    /**
     * Column index into GameConstants.planeBossFireTimings. A value of 1 also adds a second, offset shot for
     * the two side parts in stage types 1 and 5.
     */
    private byte bossVariant;
    /**
     * bossX and bossY are the base point that loadBattleshipBoss adds to every bossHitBoxes
     * position.
     *
     * Base offset that layoutBossParts adds to every x it writes, as bossY is for every y.
     */
    private int bossX;
    /**
     * Vertical offset used both for the slide-in in gameState 2 and for the pan in gameState 1.
     *
     * Stage types 1 and 5 move it between 20 and 75 at bossSpeedY per tick. Stage type 2 adds 2 per
     * tick in state 2 and removes 2 per tick in state 7.
     */
    private int bossY;
    private int panelOriginX;
    private int panelOriginY;
    /**
     * Mirrored parts are reflected across this width: a part at offset x with width w lands at
     * bossWidth - x - w.
     *
     * With bossHeight, set per boss type; bossWidth centres the boss horizontally once the tables
     * are built.
     */
    private int bossWidth;
    private int bossHeight;
    /**
     * Tick counter bumped once per call and tested with % for firing cadences. Most state changes
     * zero it, and stage-type-4/6 state 4 zeroes it after part 4 fires.
     */
    private byte bossTicks;
    /**
     * Counts ticks spent in the current state. It is bumped every call and zeroed on most
     * transitions, so comparisons such as bossMoveTimer > 10 measure time within one state.
     */
    private byte bossMoveTimer;
    /**
     * damagePlaneBoss lowers this on each destroyed gun part but resets it to 1 if it reaches 0.
     *
     * Per-tick step for bossY in stage types 1 and 5. Larger values reach the 20 or 75 limit in
     * fewer ticks.
     */
    private byte bossSpeedY;
    /**
     * Current state of the stage's state machine. -1 is the entry state for stage types 2, 3 and
     * 4/6. Stage type 3 only acts in -1, and stage types 2 and 4/6 cycle away from it.
     */
    private byte bossMode;
    /**
     * Set alongside bossMode on most transitions. updateBoss reads it only in stage types 1 and
     * 5 state 1, where it chooses which wait comes next.
     */
    private byte bossSubState;
    /**
     * Index 0–3 over the four parts handled in stage-type-4/6 states 0 and 1, visited in the order
     * row 0, 3, 2, 5.
     */
    private byte bossAttackPhase;
    /**
     * Firing angle in degrees for stage type 3. It is advanced by
     * GameConstants.fanAngleSteps[0][fanStep] after each shot and reset to 0 once it passes 360.
     */
    private short angle;
    /**
     * Cycles 0–4 and rotates stage type 3's three-shot fan by 45 degrees per burst.
     */
    private short burstIndex;
    /**
     * Column of fanAngleSteps used to step angle. It is set to 1 or 2 as bossHitBoxes[1][4] falls and
     * is never lowered here.
     */
    private byte fanStep;
    /**
     * Set to 7 by loadBattleshipBoss and used as the number of bossHitBoxes rows.
     *
     * Used as the number of bossHitBoxes rows that drawHitBoxes outlines.
     */
    private byte bossPartCount;
    /**
     * Number of rows of SpriteTables.hitBoxes checked against the player, each offset by bossX,
     * bossY.
     */
    private byte contactBoxCount;
    /**
     * Toggles between 0 and 1 every third tick in stage type 2 and selects which values rows 2 and
     * 3 of bossSprites receive.
     */
    private byte tankToggle;
    /**
     * Toggles between 0 and 1 every seventh tick of stage-type-2 state 5 and picks frame 1 or 0 for
     * row 8.
     */
    private byte bossFrameBlink;
    /**
     * Holds the gauge's left x position, which drawGauge moves between -53 (hidden off screen) and
     * 3 (fully shown).
     *
     * Reset to -53 when a boss starts.
     */
    private int gaugeX;
    /**
     * Counts drawGauge calls made while gameState >= 3, and is reset at each change of gauge
     * state.
     */
    private int gaugeTimer;
    private byte gaugeState;
    /**
     * Two rows of eight columns built in startStage: the first three columns are -1, and columns 5
     * and 6 copy the small green enemy image's width and height.
     *
     * Two side entries, each row holding a state, an x and a y; state 0 makes the entry snap
     * beside the player and switch to state 2.
     */
    private int[][] wingmen;
    /**
     * Public static, so other classes can read mapRow and currentStage, and the constructor
     * never resets them.
     *
     * Rows scrolled in the current stage, raised each time bufferOffset reaches 8.
     *
     * Cleared, together with stageProgress, whenever a stage intro starts.
     *
     * Passed to the map renderer when it redraws the background for a boss.
     */
    public static int mapRow;
    /**
     * Stage progress count; it pauses at 279 and 280, where the stage end or boss hand-off is
     * decided.
     *
     * In state -5 the board is drawn only once this reaches 279.
     */
    private static int stageProgress;
    /**
     * Amount added to bufferOffset each frame, so it sets the scroll speed.
     *
     * Added to the y of type 30 and 31 actors every tick, so it sets their vertical drift; zero
     * keeps them level.
     */
    private int scrollSpeed;
    private int bufferOffset;
    /**
     * Read as a percentage of the armor image width. 100 fills the bar, and the thresholds 80, 50,
     * 25 and 10 choose the blink rate.
     *
     * Stored as a byte and restored to 100 after each lost life; damagePlayer subtracts at most 100
     * per hit, so the value stays within byte range.
     */
    private byte health;
    /**
     * Handed to the NameEntry box on screen 25 as its starting value.
     */
    private long score;
    /**
     * Number of dots drawBodyText's neighbour drawLives draws along the bottom; 0 draws none.
     *
     * When negative, aimAtPlayer skips aiming and returns 90.
     *
     * Static, so the count outlives this instance; it drops by one per lost life, and a value
     * below zero ends play in damagePlayer.
     */
    private static byte lifeCount;
    /**
     * Stage number, starting at 1; startStage indexes stageEnemyTypes with currentStage - 1, so it must
     * never be 0 when a full reset runs.
     *
     * Static, so one value is shared by every instance. It selects the row of stageTable that
     * layoutBossParts reads.
     *
     * Counted from 1. It indexes stageTable directly and indexes the text table as an offset
     * minus one. The title menu resets it to 1.
     *
     * Read by wave type 102 to choose the variant byte passed to spawnActor.
     *
     * Index of the active row in GameConstants.stageTable. It is static, so every GameScene reads
     * the same stage.
     */
    public static byte currentStage;
    /**
     * Read from record group 5. It is 0 when no record is stored, and a value above 1 adds a
     * continue entry to the title menu.
     */
    private static int clearedLevels;
    /**
     * Bombs the player has left; each bomb press uses one, and the tally pays 3000 for each bomb
     * left.
     */
    private byte bombStock;
    /**
     * Counts every successful spawnActor call; unlike actorCount it is never decremented, and
     * loadHudImages sets it back to 0.
     */
    private int spawnCount;
    /**
     * Together with spawnCount, gives the accuracy percentage in the tally.
     */
    private int killCount;
    private int accuracyPercent;
    /**
     * Minutes of play on screen 10, carried from timeSeconds; the tally uses it to pick the
     * time bonus.
     */
    private byte timeMinutes;
    private byte timeSeconds;
    /**
     * accuracyBonus is the accuracy bonus and accuracyBonusShown is the amount of it shown so far during the
     * count-up.
     */
    private int accuracyBonus;
    private int accuracyBonusShown;
    /**
     * timeBonus is the time bonus and timeBonusShown is the amount of it shown so far.
     */
    private int timeBonus;
    private int timeBonusShown;
    /**
     * bombBonus is the bonus for bombs left and bombBonusShown is the amount of it shown so far.
     */
    private int bombBonus;
    private int bombBonusShown;
    /**
     * livesBonus is lifeCount times 5000 and livesBonusShown is the amount of it shown so far.
     */
    private int livesBonus;
    private int livesBonusShown;
    private boolean fullClear;
    /**
     * clearBonus is a flat 2500 when fullClear is set, and clearBonusShown is the amount of it shown so far.
     */
    private int clearBonus;
    private int clearBonusShown;
    /**
     * Sum of the five tally parts; it is drained into score 100 at a time.
     */
    private int bonusTotal;
    /**
     * Wall clock in whole seconds as of the previous frame; the clock on screen 10 ticks when this
     * value changes.
     */
    private long lastClockSeconds;
    /**
     * Running time in milliseconds, advanced by each frame's measured delta.
     */
    private long elapsedTime;
    private long elapsedDelta;
    private int bonusTickCounter;
    /**
     * Grows by one on each updateActors call.
     */
    private int exitTimer;
    /**
     * Intro frame counter. In state 0 it is incremented twice per paint, once in the switch and
     * once near the end, so it reaches 100 after about 50 frames.
     */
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
     * formation id, 11 a category, 13 the type code, 14 the fire kind and 23 a flag; -1 in columns 8
     * and 9 marks a freed row.
     *
     * 0 - animation frame
     * 1 - timer
     * 2 - actor x
     * 3 - actor y
     * 8 - active if > -1
     * 10 - frame / direction index
     * 11 - category
     * 17 - movement direction
     * 18 - 1 = hit
     * 19 - timer for hit
     * 20 - hit cycle
     * 21 - width
     * 22 - height
     *
     * Rows read by paintActors: slot 8 above -1 marks a live row, 2-3 the whole-unit draw position,
     * 13 the kind, 10 an image index, 18 and 20 an alternate image choice, 23 the draw layer.
     *
     * 32 actor rows: columns 2 and 3 are the position, 4 and 5 the hitbox offset, 6 and 7 the
     * hitbox size, 13 the type, and column 8 above -1 marks the slot as in use.
     *
     * Rows of 32 actor slots: column 8 is negative when free, 2 and 3 are the position, 4 and 5
     * the hit box offset, 6 and 7 its size, 12 the hit points, and 21 and 22 the sprite size used
     * to centre the explosion.
     */
    private int[][] actors;
    /**
     * Five formation slots: -1 when free, and the slot index plus one once reserved.
     */
    private byte[] formationSlots;
    /**
     * Three stat bars: the target from shipStats, the value shown, and the per-frame step
     * towards the target.
     */
    private byte[] targetStats;
    /**
     * Three percentages, 0 to 100, one for each menu bar; values outside that range draw a fill
     * past the bar frame or with a negative width.
     */
    private byte[] shownStats;
    private byte[] statSteps;
    private boolean inGame;
    private boolean fromStageSelect;
    /**
     * Popup arrays are parallel and indexed by popup slot; popupXs and popupYs hold its
     * whole-unit text position.
     */
    private int[] popupXs;
    private int[] popupYs;
    /**
     * Kind 0 fades in place; any other kind flies to the score.
     */
    private byte[] popupKind;
    /**
     * Marks text slots (-1 free, else the slot's own index). popupValues holds the number shown,
     * popupXs and popupYs its X and Y, and popupKind and popupTimers its style bytes, all read
     * with the same slot index.
     *
     * -1 marks a free popup slot.
     */
    private int[] popupActive;
    /**
     * Number shown by the popup and added to score when a flying popup arrives.
     */
    private int[] popupValues;
    /**
     * Per-popup tick counter that drives both the fade and the flight.
     */
    private byte[] popupTimers;
    /**
     * Six high-score names and six score strings, filled by loadRecords from the record stores or
     * from defaults.
     */
    private String[] pilotNames;
    private String[] pilotScores;
    private byte scoreCursor;
    /**
     * Target values and animated values for screen 26, which slides the rows in from index
     * scoreCursor down to 0.
     */
    private int[] scoreRowTargets;
    /**
     * Current y position of each of the six high-score rows; paint draws row i at scoreRowYs[i].
     */
    private int[] scoreRowYs;
    /**
     * Set from findHighScoreRank before the name entry screen and used there as the high score row (0
     * to 5) that the new entry takes.
     */
    private int highScoreRank;
    private byte panState;
    private byte panTimer;
    /**
     * Above 70, black bars close in from the top and bottom edges of the screen.
     */
    private int curtainStep;
    private byte gameOverPhase;
    /**
     * Localized strings, reloaded with 164 entries when the language changes.
     *
     * 164 strings, reloaded on screen 1 unless the player arrives from screen 6. Every other
     * screen here reads titles and body text from it by index.
     *
     * Index 58 is the gauge label, and indices 133 to 135 are the three menu bar labels.
     */
    private String[] textTable;
    /**
     * Indexed by languageIndex, with columns 5 and 6 feeding the screen 1 dialog. Screen 6 takes
     * its title from row 0.
     */
    private String[][] menuLabels;
    private String title;
    private String[] bodyLines;
    /**
     * Number of bodyLines lines drawBodyText draws; it must not exceed the array length.
     */
    private int bodyLineCount;
    private String bannerText;
    private byte statFont;
    /**
     * Subtracted from the bar label's y, so a larger value raises the labels above the bars.
     */
    private byte statTextOffset;
    private String[] helpLines;
    /**
     * Row 0 holds the intro lines. Rows 1 and 3 hold the text for the first menu page and rows 4
     * and 5 the text for the second.
     */
    private String[][] helpPages;
    /**
     * Frame counter shared by drawHelpPage20 and drawHelpPage19, so switching between them carries
     * its value over.
     */
    private byte helpTimer;
    private byte helpPage;
    private byte initStep;
    /**
     * Sound on or off; volumeLevel ranges from 1 to 10 and sets the master volume to ten times its
     * value.
     */
    private boolean soundEnabled;
    /**
     * Scaled by 10 for the sound player's master volume, so level 7 gives 70.
     */
    private byte volumeLevel;
    /**
     * Selects which sound table initSound builds (0, 1 or 2) and how playSound filters ids.
     */
    private byte soundMode;
    /**
     * When set together with attacking, the end of the frame calls GameCanvas.vibrate once;
     * screen 9 toggles it and sets attacking so that the device vibrates as feedback.
     */
    private boolean vibrationEnabled;
    private boolean vibrateRequest;
    private boolean[] buttonHeld;
    /**
     * Shared tick used with the modulo tests in drawBoss and drawGauge for blinking.
     *
     * Shared counter that drives the one-in-ten blink in drawPlayer.
     *
     * Global frame count read for blink cadences: the layer blinks when it is a multiple of 20 and
     * the intro text when it is a multiple of 10.
     *
     * Read modulo 3, 5 or 10 to pace animations.
     *
     * Global frame count; updatePlayerShots flips shotFrame whenever it is a multiple of 5.
     *
     * Read modulo 22 in updateBoss to pace swirlStep.
     */
    public static int frameCounter;
    private static int textTicks;
    /**
     * Selects which text set loadTextTable reads and which menuLabels row is used. Screen 6 also
     * uses it to restore the menu cursor.
     *
     * Row of menuLabels whose column 7 holds the notice text shown on a zero-width canvas.
     */
    private static byte languageIndex;
    /**
     * One Random shared by all instances, created in the static initializer.
     *
     * Shared generator; callers reduce nextInt() with % or >>>, so they must cope with its
     * negative results.
     */
    private static Random random;
    private String linkUrl;
    private boolean linkDisplayed;
    private boolean hasLinkUrl;
    private boolean skipMenuSlide;
    private boolean paused;
    /**
     * Held-key bits: 1 left, 2 right, 4 up, 8 down, 16 fire. keyPressed sets them, keyReleased
     * clears only the four direction bits, and resetInput zeroes the whole mask outside screen 10.
     *
     * Held-direction bits: 1 moves x down, 2 moves x up, 4 moves y up the screen, 8 moves y down
     * the screen, and 0x10 confirms.
     */
    private byte inputMask;
    /**
     * Last raw key code from keyPressed; resetInput sets it back to 0.
     *
     * Key pressed this frame; handlers compare it with -6, -7 and 42 (Canvas.KEY_STAR).
     */
    private int keyCode;
    /**
     * Touch keys {x, y} for up, left, right and down, each touchSize[0] pixels square, at the
     * middle of the screen's top, left, right and bottom edges. A tap on one presses its key
     * until the pointer is released.
     */
    private int[] touchUp;
    private int[] touchLeft;
    private int[] touchRight;
    private int[] touchDown;
    private int[] touchSize;
    /**
     * Set to 20 when the up, left, right or down touch key is pressed.
     */
    private int[] touchTimers;
    /**
     * Current screen code; pauseGame saves it into hintState, and the value 10 also changes how
     * resetInput and keyReleased treat held directions.
     *
     * Current screen; each exit writes its target to nextScreen and records the screen being left
     * in hintState, which other screens read to choose where Back goes.
     *
     * Set only at the very end of enterState, after the new screen's setup is complete.
     *
     * Selects both the screen body and the soft key labels; values with no case draw nothing and
     * show no keys.
     *
     * In the default stage kind, the gauge is drawn only when this equals 10.
     *
     * A value of -2 stops the title scroller from being created when a boss starts.
     */
    private static byte screenState;
    /**
     * Shared step counter whose meaning depends on the screen: the reveal order of the results
     * rows in screen 12, the picture shown in screen 24, and the soft key choice in screen 10.
     *
     * A value of 1 hides the waves in stage kind 3, and the gauge animation runs only at 3
     * or above.
     *
     * The value -1 suppresses menu rendering in drawTitle; -2, 1 and 4 make isActiveState return
     * false, and 4 is set when a level's key target is destroyed.
     */
    private static byte gameState;
    private static byte nextScreen;
    /**
     * Screen saved by pauseGame; startStage reads it to choose between a full reset (11, 24 at
     * stage 1, 32) and keeping the current run (13, 19).
     *
     * Read as the screen being left, both to choose what to free and to choose which menu entry
     * starts highlighted.
     *
     * In screen 6 a value of -1 switches the second soft key from 1 to 2. In screens 19 to 23, 29
     * and 30 a value of 10 replaces key 1 with a blinking key 0.
     */
    private static byte hintState;
    /**
     * Set only by init, and only when the static menuStyle is 0 or 1; otherwise it stays null.
     */
    private OptionMenu activeMenu;
    private static int menuStyle;
    /**
     * Menu positions compared with activeMenu's selection on the main menu (screen 2) and the
     * options menu (screen 9) to choose the next screen.
     *
     * Row indices of the title-menu entries. continueRow is written only when the continue
     * entry exists, so otherwise it keeps whatever value it had before.
     */
    private static byte continueRow;
    /**
     * These static option indices get fixed values in the static initializer: 1 through 7 for the
     * named options up to linkRow, and -1 for soundRow and the indices after it.
     */
    private static byte highScoresRow;
    private static byte optionsRow;
    private static byte helpRow;
    private static byte aboutRow;
    private static byte exitRow;
    /**
     * Written only when the extra entry is present.
     */
    private static byte linkRow;
    private static byte soundRow;
    private static byte vibrationRow;
    /**
     * Options-menu rows. resetRow is set to -1 when its entry is left out, so it can never match
     * a selected row.
     */
    private static byte languageRow;
    private static byte resetRow;
    private static byte optionsBackRow;
    /**
     * Per-instance option indices all start at -1 in the constructor, with helpRowCount at 7.
     *
     * Row indices of the five pause-menu entries built on screen 13.
     */
    private byte resumeRow;
    private byte pauseOptionsRow;
    private byte pauseHelpRow;
    private byte quitRow;
    private byte pauseExitRow;
    /**
     * Menu positions on screen 8, each one mapped to its own sub-screen.
     *
     * Row indices of the help menu, fixed at 0 to 6 by screen 8.
     */
    private byte help23Row;
    private byte help18Row;
    private byte help19Row;
    private byte help20Row;
    private byte help21Row;
    private byte help22Row;
    private byte helpBackRow;
    /**
     * Sets the help-menu array length on screen 8. Rows 0 to 6 are always written, so this must be
     * at least 7.
     */
    private byte helpRowCount;
    /**
     * One array shared by the title, help, options and pause menus. Each menu screen replaces it,
     * so row indices from one menu never apply to another.
     */
    private static String[] menuItems;
    private MessageDialog dialog;
    private NameEntry nameEntry;
    /**
     * Scrolling text shown during the boss intro; it may be null.
     */
    private ScrollList scrollList;
    /**
     * Row picked on screen 15: 0 is the sound toggle and 1 is the volume.
     */
    private byte settingsCursor;
    /**
     * Frames spent on screen 0; after 20 frames the language record is checked.
     *
     * Calls to updateThankYou since it last fired.
     */
    private int idleCounter;
    /**
     * Pixels of the logo on the thank-you screen (33), in row order, with one row per image width.
     */
    private int[] pixels;
    /**
     * Compared with 255 on screen 24 before gameState may leave 1.
     *
     * Set to 255 on entering the stage intro and thank-you screens.
     */
    private int fadeLevel;
    private byte previewSubject;
    private byte previewFrame;

    static {
        int[] digitCodes = {50, 54, 57, 50, 57};
        // Static fields are set here once, when the class loads. The constructor never touches
        // them, so a second GameScene sees whatever lives, stage and screen state the
        // first one left behind.
        briefingTicks = 0;
        shotType = -15;
        shotFrame = 0;
        mapRow = 0;
        stageProgress = 0;
        lifeCount = 2;
        currentStage = 1;
        clearedLevels = 0;
        frameCounter = 0;
        textTicks = 0;
        languageIndex = 0;
        random = new Random();
        screenState = 0;
        // gameState, nextScreen and hintState start at -1, while screenState starts at 0.
        gameState = -1;
        nextScreen = -1;
        hintState = -1;
        menuStyle = 0;
        continueRow = 1;
        highScoresRow = 2;
        optionsRow = 3;
        helpRow = 4;
        aboutRow = 5;
        exitRow = 6;
        linkRow = 7;
        soundRow = -1;
        vibrationRow = -1;
        languageRow = -1;
        resetRow = -1;
        optionsBackRow = -1;
        menuItems = null;
    }

    /**
     * Sets every instance field to its starting value and keeps the midlet. It loads nothing, so
     * all images stay null until init or a loader such as loadBodanBoss runs.
     */
    public GameScene(BaseMidlet midlet) {
        byte[] digitCodes = {50, 54, 57, 50, 57};
        logoImage = null;
        footerLogoImage = null;
        gameOverImage = null;
        shipSelectImage = null;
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
        energyStripImage = null;
        heartIcon = null;
        heartBlink = 0;
        heartRateWaves = null;
        heartRateOffsets = null;
        livesImage = null;
        bombIcon = null;
        shipImage = null;
        shipFlashImage = null;
        shipFrameRegions = null;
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
        menuSlideOffset = 0;
        pauseSlideOut = 0;
        topBarImage = null;
        bottomBarImage = null;
        edgeLeft = null;
        middleTile = null;
        edgeRight = null;
        separatorImage = null;
        smallGreenImage = null;
        doublePlaneFrames = null;
        doublePlaneFlashFrames = null;
        smallBattleshipImage = null;
        smallBattleshipFlashImage = null;
        largeGreenImage = null;
        largeGreenFlashImage = null;
        helicopterFrames = null;
        helicopterFlashFrames = null;
        bladeFrame = 0;
        bossSheet = null;
        bossFlashSheet = null;
        bossBodyImage = null;
        demoTurretFrames = null;
        wavesImage = null;
        wavesFrame = 0;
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
        endingTicks = 0;
        endingPhase = 0;
        autoAdvance = true;
        logoFrame = 0;
        titleStripX = 220;
        lightningX = 0;
        lightningY = 0;
        mosquitoX = 0;
        mosquitoY = 0;
        titleTicks = 0;
        mapRenderer = null;
        shipName = "Lightning";
        shipIndex = 0;
        spriteFrame = 0;
        spriteX = 0;
        spriteY = 0;
        frameTable = null;
        playerSpeed = 0;
        firepowerBonus = 0;
        direction = 0;
        playerX = 0;
        playerY = 0;
        hitBoxX = -1;
        hitBoxY = -1;
        hitBoxWidth = -1;
        hitBoxHeight = -1;
        fireDelay = 0;
        fireInterval = 0;
        playerState = 0;
        playerStateTimer = 0;
        loopPhase = 0;
        loopTimer = 0;
        loopOffset = 0;
        loopStep = 8;
        playerShots = null;
        playerShotCount = 0;
        spinAngle = 0;
        bombSpriteCount = 12;
        // bombSprites is sized from bombSpriteCount, so that count must be assigned first; a count
        // of 12 gives 12 rows of 17 ints, all zero.
        bombSprites = new int[bombSpriteCount][17];
        ringStartAngle = 0;
        swirlAngle = 0;
        swirlStep = 1;
        effectGrid = null;
        effectIndex = 0;
        // effectCapacity is set to 12, but effectGrid stays null; nothing in the constructor
        // allocates it.
        effectCapacity = 12;
        effectAngle = 0;
        effectTimer = 0;
        effectPhase = 0;
        wingmanFireTimer = 0;
        wingmanFireInterval = 10;
        bombPhase = 0;
        bombTimer = 0;
        bulletTable = null;
        bossSprites = null;
        demoBossSprites = null;
        bossHitBoxes = null;
        bossRegions = null;
        bossSpriteCount = 0;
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
        bossSubState = -1;
        bossAttackPhase = 0;
        angle = 270;
        burstIndex = 0;
        fanStep = 0;
        bossPartCount = 0;
        contactBoxCount = 0;
        tankToggle = 0;
        bossFrameBlink = 0;
        gaugeTimer = 0;
        gaugeState = 0;
        wingmen = null;
        scrollSpeed = 1;
        bufferOffset = 0;
        health = 0;
        score = 0L;
        bombStock = 3;
        spawnCount = 0;
        killCount = 0;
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
        lastClockSeconds = 0L;
        elapsedTime = 0L;
        elapsedDelta = 0L;
        bonusTickCounter = 0;
        exitTimer = 0;
        introTicks = 0;
        actorCount = 0;
        actors = null;
        formationSlots = null;
        targetStats = null;
        shownStats = null;
        statSteps = null;
        inGame = false;
        fromStageSelect = false;
        popupXs = null;
        popupYs = null;
        popupKind = null;
        popupActive = null;
        popupValues = null;
        popupTimers = null;
        pilotNames = null;
        pilotScores = null;
        scoreCursor = 0;
        scoreRowTargets = null;
        scoreRowYs = null;
        highScoreRank = 0;
        panState = 0;
        panTimer = 0;
        curtainStep = 0;
        gameOverPhase = 0;
        title = "";
        bannerText = "";
        statFont = -1;
        statTextOffset = -1;
        helpLines = null;
        helpPages = null;
        helpTimer = 0;
        helpPage = 0;
        initStep = 0;
        soundEnabled = true;
        volumeLevel = 10;
        soundMode = -1;
        vibrationEnabled = false;
        buttonHeld = null;
        resumeRow = -1;
        pauseOptionsRow = -1;
        pauseHelpRow = -1;
        quitRow = -1;
        pauseExitRow = -1;
        help23Row = -1;
        help18Row = -1;
        help19Row = -1;
        help20Row = -1;
        help21Row = -1;
        help22Row = -1;
        helpBackRow = -1;
        helpRowCount = 7;
        dialog = null;
        nameEntry = null;
        scrollList = null;
        settingsCursor = 0;
        idleCounter = 0;
        fadeLevel = 0;
        previewSubject = 0;
        previewFrame = 0;
        touchUp = new int[] {44, 0};
        touchLeft = new int[] {0, 60};
        touchRight = new int[] {88, 60};
        touchDown = new int[] {44, 120};
        touchSize = new int[] {40};
        touchTimers = new int[4];
        // The midlet reference is stored last.
        this.midlet = midlet;
    }

    /**
     * Must run once after construction and before any loader that uses spriteLoader, since the
     * loader is stored here. It loads the logo into logoImage, defines three fonts, creates the
     * menu, fills menuLabels and reads stored settings, then sets screenState to 0 and soundMode
     * to 1.
     */
    public final void init(GameCanvas spriteLoader) {
        this.spriteLoader = spriteLoader;
        // logoImage first holds the logo image; loadImage is given paths that start with a slash.
        logoImage = GameCanvas.loadImage("/Logo/capcom_logo.png");
        textRenderer = new GameCanvas2();
        // Fonts 0 and 1 use the same font data and identical arguments. Font 2's name is built by
        // appending fontSize, so with "SMALL" it ends in "_SMALL", and its numeric arguments
        // differ.
        textRenderer.defineFont(0, "Fonts/fsfr", (byte) 3, (byte) 8, (short) 0, (byte) 1);
        String fontSize = "SMALL";
        textRenderer.defineFont(1, "Fonts/fsfr", (byte) 3, (byte) 8, (short) 0, (byte) 1);
        // Layout's text offsets are static, so resetting them to zero here affects all text drawn
        // through Layout.
        Layout.textOffsetX = 0;
        Layout.textOffsetY = 0;
        textRenderer.defineFont(2, "Fonts/1942_Bitmap_" + fontSize, (byte) 8, (byte) 10, (short) 64, (byte) 0);

        // The static menuStyle chooses the menu style: 0 gives a SpinnerMenu and 1 gives a
        // ListMenu, each loading its image and set to layer 1. Any other value leaves activeMenu
        // as it was, which is null on a fresh instance.
        switch (menuStyle) {
            case 0:
                activeMenu = new SpinnerMenu(textRenderer, spriteLoader);
                activeMenu.loadImage();
                activeMenu.font = 1;
                break;

            case 1:
                activeMenu = new ListMenu(textRenderer, spriteLoader);
                activeMenu.loadImage();
                activeMenu.font = 1;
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

        // Stored settings: vibration flag, sound and volume
        GameCanvas.initRecords();
        // Group 1 is allocated before loadRecords reads the settings through the same group
        // number.
        GameCanvas.allocRecordGroup(1, 4);
        // If the settings cannot be loaded, vibrationEnabled becomes true, and sound and volume keep the
        // constructor defaults of enabled and 10.
        if (!GameCanvas.loadRecords(1, "1942Settings")) {
            vibrationEnabled = true;
        } else {
            try {
                // Flag 2 gives vibrationEnabled, flag 0 gives soundEnabled, and byte 1 of group 1 gives
                // the volume. If an exception is thrown partway, the values already read are kept
                // and the rest stay at their defaults.
                vibrationEnabled = GameCanvas.getRecordFlag(2);
                soundEnabled = GameCanvas.getRecordFlag(0);
                volumeLevel = GameCanvas.getRecordByte(1, 1);
            } catch (Exception ex) {
            }
        }
        // Group 0 is allocated after the settings are read and before loadSettings runs.
        GameCanvas.allocRecordGroup(0, 1);
        loadSettings();
        // linkUrl is set only when getLinkUrl returns non-null; otherwise it stays null.
        hasLinkUrl = GameCanvas.getLinkUrl() != null;
        if (hasLinkUrl) {
            linkUrl = GameCanvas.getLinkUrl();
        }
        linkDisplayed = GameCanvas.isDisplayFlagSet();
        screenState = 0;
        // soundMode moves from the constructor's -1 to 1 once init finishes.
        soundMode = 1;
    }

    /**
     * Reads the stored language into record group 0 and languageIndex, so the language's labels
     * are chosen before the splash screen ends; without a stored language it stays 0.
     */
    private void loadSettings() {
        if (GameCanvas.loadRecords(0, "1942Lang")) {
            languageIndex = GameCanvas.getRecordByte(0, 0);
        }
    }

    /**
     * Static, so it changes the shared screen state for every instance: screenState becomes 3 and
     * the two shared counters return to 0.
     */
    private static void resetState() {
        screenState = 3;
        frameCounter = 0;
        textTicks = 0;
    }

    /**
     * Each call makes a new MapRenderer bound to this scene and replaces any earlier one.
     */
    private void createHud() {
        mapRenderer = new MapRenderer(this);
    }

    /**
     * Loads the plane and turret sprites, then sets the boss size, path and counts and allocates
     * and fills the turret and hit-box tables. It needs spriteLoader from init and uses
     * bossVariant, bossX and bossY as they are on entry.
     */
    private void loadBodanBoss() {
        // Variant 1 recolors the plane with the three entries of planeBossTints[1]; every other
        // variant loads the plain image. loadEncodedImage takes the path without the leading slash
        // that loadImage is given.
        switch (bossVariant) {
            case 1:
                bossSheet = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                        GameConstants.planeBossTints[bossVariant][0], GameConstants.planeBossTints[bossVariant][1],
                        GameConstants.planeBossTints[bossVariant][2], false);
                break;
            default:
                bossSheet = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
                break;
        }
        // The flash copy always uses the first bossFlashTints row, whatever the variant.
        bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Bodan/boss_plane.png",
                GameConstants.bossFlashTints[0][0], GameConstants.bossFlashTints[0][1],
                GameConstants.bossFlashTints[0][2], false);
        // Seventeen small turret frames, Turret_0 to Turret_16, each loaded once as is and once
        // recolored with enemyFlashTints[2].
        turretImages = new Image[17];
        turretFlashImages = new Image[17];
        for (int i = 0; i < 17; i++) {
            turretImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
            turretFlashImages[i] = spriteLoader.loadEncodedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png",
                    GameConstants.enemyFlashTints[2][0], GameConstants.enemyFlashTints[2][1],
                    GameConstants.enemyFlashTints[2][2], false);
        }
        // These counts must be set before the tables below, which take their row counts from them:
        // 9 turret rows and 5 part rows, each of 7 ints.
        bossSpriteCount = 9;
        bossPartCount = 5;
        bossRegions = SpriteTables.planeBossRegions;
        bossWidth = 96;
        bossHeight = 65;
        // contactBoxCount is taken from hitBoxes.length while bossRegions refers to planeBossRegions; the
        // byte cast holds lengths up to 127.
        contactBoxCount = (byte) SpriteTables.hitBoxes.length;
        bossSpeedY = 1;
        bossSprites = new int[bossSpriteCount][7];
        bossHitBoxes = new int[bossPartCount][7];
        // Turret rows 0 to 7 come in pairs that share column 0 (0, 3, 2, 1 in turn) and set column
        // 1 to 0 and then 1. All of them set column 2 to 1, column 3 to -1 and the remaining
        // columns to 0.
        bossSprites[0][0] = 0;
        bossSprites[0][1] = 0;
        bossSprites[0][2] = 1;
        bossSprites[0][3] = -1;
        bossSprites[0][4] = 0;
        bossSprites[0][5] = 0;
        bossSprites[0][6] = 0;
        bossSprites[1][0] = 0;
        bossSprites[1][1] = 1;
        bossSprites[1][2] = 1;
        bossSprites[1][3] = -1;
        bossSprites[1][4] = 0;
        bossSprites[1][5] = 0;
        bossSprites[1][6] = 0;
        bossSprites[2][0] = 3;
        bossSprites[2][1] = 0;
        bossSprites[2][2] = 1;
        bossSprites[2][3] = -1;
        bossSprites[2][4] = 0;
        bossSprites[2][5] = 0;
        bossSprites[2][6] = 0;
        bossSprites[3][0] = 3;
        bossSprites[3][1] = 1;
        bossSprites[3][2] = 1;
        bossSprites[3][3] = -1;
        bossSprites[3][4] = 0;
        bossSprites[3][5] = 0;
        bossSprites[3][6] = 0;
        bossSprites[4][0] = 2;
        bossSprites[4][1] = 0;
        bossSprites[4][2] = 1;
        bossSprites[4][3] = -1;
        bossSprites[4][4] = 0;
        bossSprites[4][5] = 0;
        bossSprites[4][6] = 0;
        bossSprites[5][0] = 2;
        bossSprites[5][1] = 1;
        bossSprites[5][2] = 1;
        bossSprites[5][3] = -1;
        bossSprites[5][4] = 0;
        bossSprites[5][5] = 0;
        bossSprites[5][6] = 0;
        bossSprites[6][0] = 1;
        bossSprites[6][1] = 0;
        bossSprites[6][2] = 1;
        bossSprites[6][3] = -1;
        bossSprites[6][4] = 0;
        bossSprites[6][5] = 0;
        bossSprites[6][6] = 0;
        bossSprites[7][0] = 1;
        bossSprites[7][1] = 1;
        bossSprites[7][2] = 1;
        bossSprites[7][3] = -1;
        bossSprites[7][4] = 0;
        bossSprites[7][5] = 0;
        bossSprites[7][6] = 0;
        // Row 8 is the only one that differs: column 0 is 4, column 3 is 8 and column 4 is 1.
        bossSprites[8][0] = 4;
        bossSprites[8][1] = 0;
        bossSprites[8][2] = 1;
        bossSprites[8][3] = 8;
        bossSprites[8][4] = 1;
        bossSprites[8][5] = 0;
        bossSprites[8][6] = 0;
        // Hit boxes of the boss parts, placed relative to the boss position
        bossHitBoxes[0][0] = bossX + 6;
        bossHitBoxes[0][1] = bossY + 20;
        bossHitBoxes[0][2] = 12;
        bossHitBoxes[0][3] = 12;
        bossHitBoxes[0][4] = GameConstants.planeBossPartHealth[0][bossVariant];
        bossHitBoxes[0][5] = 0;
        bossHitBoxes[0][6] = 0;
        bossHitBoxes[1][0] = bossX + 34;
        bossHitBoxes[1][1] = bossY + 50;
        // Parts 1 and 3 share the column 2 and 3 values of 7 and 9 and the same y offset of 50,
        // and sit 20 apart in x (offsets 34 and 54).
        bossHitBoxes[1][2] = 7;
        bossHitBoxes[1][3] = 9;
        bossHitBoxes[1][4] = GameConstants.planeBossPartHealth[1][bossVariant];
        bossHitBoxes[1][5] = 0;
        bossHitBoxes[1][6] = 0;
        // Row 3 is filled before row 2; each row writes only its own entries.
        bossHitBoxes[3][0] = bossX + 54;
        bossHitBoxes[3][1] = bossY + 50;
        bossHitBoxes[3][2] = 7;
        bossHitBoxes[3][3] = 9;
        bossHitBoxes[3][4] = GameConstants.planeBossPartHealth[3][bossVariant];
        bossHitBoxes[3][5] = 0;
        bossHitBoxes[3][6] = 0;
        bossHitBoxes[2][0] = bossX + 75;
        bossHitBoxes[2][1] = bossY + 20;
        bossHitBoxes[2][2] = 12;
        bossHitBoxes[2][3] = 12;
        bossHitBoxes[2][4] = GameConstants.planeBossPartHealth[2][bossVariant];
        bossHitBoxes[2][5] = 0;
        bossHitBoxes[2][1] = 1;
        bossHitBoxes[2][6] = 0;
        // Part 4's x offset of 43 falls between those of parts 1 and 3, and its column 2 and 3
        // values are 7 and 8.
        bossHitBoxes[4][0] = bossX + 43;
        bossHitBoxes[4][1] = bossY + 18;
        bossHitBoxes[4][2] = 7;
        bossHitBoxes[4][3] = 8;
        bossHitBoxes[4][4] = GameConstants.planeBossPartHealth[4][bossVariant];
        bossHitBoxes[4][5] = 0;
        bossHitBoxes[4][1] = 1;
        bossHitBoxes[4][6] = 0;
        // When textTable is null, bannerText and title keep their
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

    /**
     * Loads the battleship, cannon and turret images and fills the turret
     * tables for the current bossVariant.
     */
    private void loadBattleshipBoss() {
        // Only variant 1 gets a battleship recoloured through loadEncodedImage with the
        // battleshipTints[1] triple; every other variant loads the image unchanged.
        switch (bossVariant) {
            case 1:
                bossSheet = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", battleshipTints[1][0], battleshipTints[1][1], battleshipTints[1][2], false);
                break;
            default:
                bossSheet = GameCanvas.loadImage("/Bosses/Battleship/battleship.png");
                break;
        }
        // A second copy tinted with bossFlashTints[0] is always loaded, whatever the level.
        bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", bossFlashTints[0][0], bossFlashTints[0][1], bossFlashTints[0][2], false);
        // Each of the 17 cannon frames is loaded twice: plain into cannonFrames and tinted with
        // enemyFlashTints[2] into cannonFramesTinted. Frame k comes from cannon_k.png, for k from 0
        // to 16.
        cannonFrames = new Image[17];
        cannonFramesTinted = new Image[17];
        for (int index = 0; index < 17; index++) {
            cannonFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString());
            cannonFramesTinted[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString(), enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2], false);
        }
        // The 17 small turret frames get the same plain/tinted pairing; loadEnemyImagesByType(2)
        // builds these two arrays again and replaces them.
        turretImages = new Image[17];
        turretFlashImages = new Image[17];
        for (int index = 0; index < 17; index++) {
            turretImages[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString());
            turretFlashImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString(), enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2], false);
        }

        // These counts size the tables allocated just below, so they must be set before those
        // allocations: 13 sprite rows and 7 hit-box rows.
        bossSpriteCount = 13;
        bossPartCount = 7;
        bossRegions = battleshipRegions;
        bossWidth = 39;
        bossHeight = 119;

        // Both tables are freshly allocated with 7 columns, so every column not written below
        // stays 0.
        bossSprites = new int[bossSpriteCount][7];
        bossHitBoxes = new int[bossPartCount][7];

        // Rows 6 to 11 share column 2 = 1 and column 3 = -1, with column 0 either 2 or 3 and
        // column 1 either 0 or 1. Rows 0 to 5 use column 3 = 8 with column 0 either 0 or 1. Row 12
        // alone sets column 4 to 1 and column 3 to 0.
        bossSprites[6][0] = 2;
        bossSprites[6][1] = 0;
        bossSprites[6][2] = 1;
        bossSprites[6][3] = -1;
        bossSprites[6][4] = 0;
        bossSprites[6][5] = 0;
        bossSprites[6][6] = 0;
        bossSprites[7][0] = 3;
        bossSprites[7][1] = 0;
        bossSprites[7][2] = 1;
        bossSprites[7][3] = -1;
        bossSprites[7][4] = 0;
        bossSprites[7][5] = 0;
        bossSprites[7][6] = 0;
        bossSprites[8][0] = 2;
        bossSprites[8][1] = 0;
        bossSprites[8][2] = 1;
        bossSprites[8][3] = -1;
        bossSprites[8][4] = 0;
        bossSprites[8][5] = 0;
        bossSprites[8][6] = 0;
        bossSprites[9][0] = 2;
        bossSprites[9][1] = 1;
        bossSprites[9][2] = 1;
        bossSprites[9][3] = -1;
        bossSprites[9][4] = 0;
        bossSprites[9][5] = 0;
        bossSprites[9][6] = 0;
        bossSprites[10][0] = 3;
        bossSprites[10][1] = 1;
        bossSprites[10][2] = 1;
        bossSprites[10][3] = -1;
        bossSprites[10][4] = 0;
        bossSprites[10][5] = 0;
        bossSprites[10][6] = 0;
        bossSprites[11][0] = 2;
        bossSprites[11][1] = 1;
        bossSprites[11][2] = 1;
        bossSprites[11][3] = -1;
        bossSprites[11][4] = 0;
        bossSprites[11][5] = 0;
        bossSprites[11][6] = 0;
        bossSprites[0][0] = 0;
        bossSprites[0][1] = 0;
        bossSprites[0][2] = 1;
        bossSprites[0][3] = 8;
        bossSprites[0][4] = 0;
        bossSprites[0][5] = 0;
        bossSprites[0][6] = 0;
        bossSprites[1][0] = 1;
        bossSprites[1][1] = 0;
        bossSprites[1][2] = 1;
        bossSprites[1][3] = 8;
        bossSprites[1][4] = 0;
        bossSprites[1][5] = 0;
        bossSprites[1][6] = 0;
        bossSprites[2][0] = 0;
        bossSprites[2][1] = 0;
        bossSprites[2][2] = 1;
        bossSprites[2][3] = 8;
        bossSprites[2][4] = 0;
        bossSprites[2][5] = 0;
        bossSprites[2][6] = 0;
        bossSprites[3][0] = 0;
        bossSprites[3][1] = 0;
        bossSprites[3][2] = 1;
        bossSprites[3][3] = 8;
        bossSprites[3][4] = 0;
        bossSprites[3][5] = 0;
        bossSprites[3][6] = 0;
        bossSprites[4][0] = 1;
        bossSprites[4][1] = 0;
        bossSprites[4][2] = 1;
        bossSprites[4][3] = 8;
        bossSprites[4][4] = 0;
        bossSprites[4][5] = 0;
        bossSprites[4][6] = 0;
        bossSprites[5][0] = 0;
        bossSprites[5][1] = 0;
        bossSprites[5][2] = 1;
        bossSprites[5][3] = 8;
        bossSprites[5][4] = 0;
        bossSprites[5][5] = 0;
        bossSprites[5][6] = 0;
        bossSprites[12][0] = 0;
        bossSprites[12][1] = 0;
        bossSprites[12][2] = 1;
        bossSprites[12][3] = 0;
        bossSprites[12][4] = 1;
        bossSprites[12][5] = 0;
        bossSprites[12][6] = 0;

        // Rows 0 to 5 place a 5 by 5 entry at bossX/bossY plus the matching battleshipTurrets offset
        // plus 4; for example, bossX 10 with an offset of 6 gives column 0 = 20. Column 4 takes
        // battleshipPartHealth[row][bossVariant], so bossVariant must be a valid column of that table.
        bossHitBoxes[0][0] = bossX + battleshipTurrets[0][0] + 4;
        bossHitBoxes[0][1] = bossY + battleshipTurrets[0][1] + 4;
        bossHitBoxes[0][2] = 5;
        bossHitBoxes[0][3] = 5;
        bossHitBoxes[0][4] = battleshipPartHealth[0][bossVariant];
        bossHitBoxes[0][5] = 0;
        bossHitBoxes[1][0] = bossX + battleshipTurrets[1][0] + 4;
        bossHitBoxes[1][1] = bossY + battleshipTurrets[1][1] + 4;
        bossHitBoxes[1][2] = 5;
        bossHitBoxes[1][3] = 5;
        bossHitBoxes[1][4] = battleshipPartHealth[1][bossVariant];
        bossHitBoxes[1][5] = 0;
        bossHitBoxes[2][0] = bossX + battleshipTurrets[2][0] + 4;
        bossHitBoxes[2][1] = bossY + battleshipTurrets[2][1] + 4;
        bossHitBoxes[2][2] = 5;
        bossHitBoxes[2][3] = 5;
        bossHitBoxes[2][4] = battleshipPartHealth[2][bossVariant];
        bossHitBoxes[2][5] = 0;
        bossHitBoxes[3][0] = bossX + battleshipTurrets[3][0] + 4;
        bossHitBoxes[3][1] = bossY + battleshipTurrets[3][1] + 4;
        bossHitBoxes[3][2] = 5;
        bossHitBoxes[3][3] = 5;
        bossHitBoxes[3][4] = battleshipPartHealth[3][bossVariant];
        bossHitBoxes[3][5] = 0;
        bossHitBoxes[4][0] = bossX + battleshipTurrets[4][0] + 4;
        bossHitBoxes[4][1] = bossY + battleshipTurrets[4][1] + 4;
        bossHitBoxes[4][2] = 5;
        bossHitBoxes[4][3] = 5;
        bossHitBoxes[4][4] = battleshipPartHealth[4][bossVariant];
        bossHitBoxes[4][5] = 0;
        bossHitBoxes[5][0] = bossX + battleshipTurrets[5][0] + 4;
        bossHitBoxes[5][1] = bossY + battleshipTurrets[5][1] + 4;
        bossHitBoxes[5][2] = 5;
        bossHitBoxes[5][3] = 5;
        bossHitBoxes[5][4] = battleshipPartHealth[5][bossVariant];
        bossHitBoxes[5][5] = 0;
        // Row 6 uses fixed offsets instead of battleshipTurrets: 14 right of bossX and 52 below
        // bossY, with size 10 by 12.
        bossHitBoxes[6][0] = bossX + 14;
        bossHitBoxes[6][1] = bossY + 42 + 10;
        bossHitBoxes[6][2] = 10;
        bossHitBoxes[6][3] = 12;
        bossHitBoxes[6][4] = battleshipPartHealth[6][bossVariant];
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
     * Frees all explosion slots and spawns new explosions at random positions.
     */
    private void spawnRandomExplosions() {
        // Every active slot is freed through freeExplosionSlot, so activeExplosionCount drops once per
        // active explosion. Free slots are skipped because freeExplosionSlot decrements without checking.
        for (byte index = 0; index < 32; index++) {
            if (explosionSlots[index] != -1) {
                freeExplosionSlot(index);
            }
        }
        // All 32 slots are free at this point, so each of the 32 spawnExplosion calls succeeds. Each
        // coordinate is a randomInt result shifted by 11 towards negative values.
        for (byte index = 0; index < 32; index++) {
            spawnExplosion(randomInt(128) - 11, randomInt(148) - 11);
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
    private void fireAimedBullet(int x, int y, int angle, int extra, int targetX, int targetY) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            // Writing the slot's own index into column 12 claims it, so the next
            // findFreeBulletSlot call moves on to another slot.
            bulletTable[slot][12] = slot;
            // The two branches also differ in the fifth fillSlot argument: fromInt(1) for the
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
            bulletTable[slot][15] = FixedMath.fromInt(targetX);
            bulletTable[slot][16] = FixedMath.fromInt(targetY);
        }
    }

    //Fires a bullet at the given angle
    private void fireBullet(int x, int y, int angle, int bulletType) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            bulletTable[slot][12] = slot;
            // Works like fireAimedBullet, except that the caller's bulletType becomes the last fillSlot
            // argument and no extra columns are written.
            if (angle == -1) {
                // No angle given: 90 degrees
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), 90, FixedMath.fromInt(1), bulletType);
            } else {
                // Fire in the given angle
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), angle, FixedMath.fromInt(2), bulletType);
            }
            advanceSprite(bulletTable[slot]);
        }
    }

    //Fires a bullet with the given speed
    private void fireBulletWithSpeed(int x, int y, int angle, int bulletType, int bulletSpeed) {
        byte slot;
        // Create new bullet (if there is a free slot)
        if ((slot = findFreeBulletSlot()) > -1) {
            bulletTable[slot][12] = slot;
            // Here the fifth fillSlot argument is fromInt(bulletSpeed) in both branches, so only the
            // angle differs: -1 becomes 90.
            if (angle == -1) {
                // No angle given: 90 degrees
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), 90, FixedMath.fromInt(bulletSpeed), bulletType);
            } else {
                // Fire in the given angle
                fillSlot(bulletTable[slot], FixedMath.fromInt(x), FixedMath.fromInt(y), angle, FixedMath.fromInt(bulletSpeed), bulletType);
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
            // Column 14, set from spawnActor's fireKind argument, picks the shot. Kinds 1, 3 and 4
            // fire at 75, 90 and 105 with speed 2 plus enemyShotSpeedBonus[currentStage - 1][2], so
            // currentStage must be at least 1; a table value of 1 gives speed 3. Kinds 19, 24 and
            // all others keep angle 0 and speed 0.
            switch (actors[enemy][14]) {
                case 1:
                    angle = 75;
                    speed = (2 + SpriteTables.enemyShotSpeedBonus[currentStage - 1][2]);
                    break;

                case 3:
                    angle = 90;
                    speed = (2 + SpriteTables.enemyShotSpeedBonus[currentStage - 1][2]);
                    break;

                case 4:
                    angle = 105;
                    speed = (2 + SpriteTables.enemyShotSpeedBonus[currentStage - 1][2]);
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
        // Seek a free message slot
        int index = 0;
        int slot;
        // Searches for the first text slot whose popupActive is -1; slot stays -1 when all 32 are
        // in use, and the number is then dropped.
        while (true) {
            if (index >= 32) {
                slot = -1;
                break;
            }
            if (popupActive[index] == -1) {
                slot = index;
                break;
            }
            index++;
        }
        if (slot > -1) {
            popupActive[slot] = slot;
            popupValues[slot] = value;
            // Center the text over the given entity
            int textWidth = textRenderer.textWidth(new StringBuffer().append("").append(popupValues[slot]).toString(), 0);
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
                smallBattleshipFlashImage = spriteLoader.loadEncodedImage("EnemySprites/SmallBattleship/battleship_small.png", enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2], false);
                break;
            case 1:
                // Large green enemy
                largeGreenImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
                largeGreenFlashImage = spriteLoader.loadEncodedImage("EnemySprites/LargeGreen/enemy_large_green.png", enemyFlashTints[1][0], enemyFlashTints[1][1], enemyFlashTints[1][2], false);
                break;
            case 2:
                // Turrets
                turretImages = new Image[17];
                turretFlashImages = new Image[17];
                for (int index = 0; index < 17; index++) {
                    turretImages[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString());
                    turretFlashImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString(), enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2], false);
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
                        helicopterFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Helicopter/").append("helicopter_new_").append(index).append(".png").toString(), enemyFlashTints[1][0], enemyFlashTints[1][1], enemyFlashTints[1][2], false);
                    }
                }
                break;
            case 6:
                // Double plane
                doublePlaneFrames = new Image[8];
                doublePlaneFlashFrames = new Image[8];
                for (int index = 0; index < 8; index++) {
                    doublePlaneFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString());
                    doublePlaneFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString(), enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2], false);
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
                    smallTankFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/SmallTank/").append("tank_small_0").append(index).append(".png").toString(), enemyFlashTints[1][0], enemyFlashTints[1][1], enemyFlashTints[1][2], false);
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
        // The five formation slots are kept apart from actors, and all start free.
        formationSlots = new byte[5];
        for (int index = 0; index < 5; index++) {
            formationSlots[index] = -1;
        }
    }

    /**
     * Initializes data structures for explosions. Also marks all of them as free.
     */
    private void initExplosions() {
        // The explosion frames are loaded only once per GameScene; later calls keep them and just
        // reset the explosion arrays.
        if (largeExplosionFrames == null) {
            explosionFrameCount = 6;
            largeExplosionFrames = new Image[explosionFrameCount];
            for (int index = 0; index < explosionFrameCount; index++) {
                largeExplosionFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/ExplosionSprites/Large/").append("large_explosion_").append(index).append(".png").toString());
            }
        }
        // All explosion arrays are replaced with 32 fresh slots, while activeExplosionCount is left as it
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
            // -1 marks this byte for a free slot; spawnExplosion sets it to 1.
            explosionPhases[index] = -1;
        }
    }

    // Creates a new explosion if there is room for one. Does not do anything otherwise.
    private void spawnExplosion(int x, int y) {
        // Seek for an unused explosion slot
        byte index = 0;
        byte slot;
        // Uses the same first-free scan as spawnText; when all 32 explosions are active, the request
        // is dropped.
        while (true) {
            if (index >= 32) {
                slot = -1;
                break;
            }
            if (explosionSlots[index] == -1) {
                slot = index;
                break;
            }
            index++;
        }
        if (slot > -1) {
            // Set a free explosion slot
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
     * Marks an explosion slot as free.
     *
     * @param slot An explosion slot identifier.
     */
    private void freeExplosionSlot(byte slot) {
        // There is no check for an already free slot, and activeExplosionCount drops on every call.
        // Callers must pass only active slots, as spawnRandomExplosions does.
        explosionSlots[slot] = -1;
        activeExplosionCount--;
    }

    /**
     * Reserves the first unused formation slot.
     *
     * @return The index of that slot plus one if such one exists, -1
     * otherwise.
     */
    private byte reserveFormationSlot() {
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
    private void spawnActor(byte type, int x, int y, int category, int fireKind, int formationId, byte flags) {
        // The cap uses the live actor count, not a slot scan: with actorCount at 31, the check 32 >=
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
            actors[enemy][9] = formationId;
            actors[enemy][18] = 0;
            actors[enemy][19] = 0;
            actors[enemy][17] = 0;
            actors[enemy][20] = 0;
            actors[enemy][23] = 0;
            // Flags are ORed into column 16, so bits already set in that slot stay set.
            actors[enemy][16] |= flags;
            // The category argument also goes to setEnemyCategory; when it is -1, no category is
            // stored and the default category applies.
            setEnemyCategory(enemy, category);
            if (category != -1) {
                actors[enemy][11] = category;
            }
            // The type is stored before setEnemySize and setStatsForType run for this slot.
            actors[enemy][13] = type;
            setEnemySize(enemy, type);
            setStatsForType(enemy);
            setDrawLayer(enemy);
            // Columns 14 and 15 are written last: column 14 becomes fireFromEnemy's selector, and
            // column 15 = 0 allows this enemy one shot.
            actors[enemy][14] = fireKind;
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

    /**
     * Fills the box offset (columns 4, 5), box size (columns 6, 7) and column 12 from the type
     * code in column 13. Type 2 takes its box from the first enemy image, so turretImages must be
     * loaded first. Type 4 and unknown codes match no case and leave the row unchanged.
     */
    private void setStatsForType(int enemy)
    {
        switch (actors[enemy][13])
        {
        case 0:
            actors[enemy][12] = 10;
            actors[enemy][4] = 3;
            actors[enemy][5] = 3;
            actors[enemy][6] = 11;
            actors[enemy][7] = 10;
            break;
        case 1:
            actors[enemy][12] = 50;
            actors[enemy][4] = 12;
            actors[enemy][5] = 5;
            actors[enemy][6] = 21;
            actors[enemy][7] = 15;
            break;
        case 2:
            actors[enemy][12] = 120;
            actors[enemy][4] = 0;
            actors[enemy][5] = 0;
            actors[enemy][6] = turretImages[0].getWidth();
            actors[enemy][7] = turretImages[0].getHeight();
            break;
        case 3:
            actors[enemy][12] = GameConstants.enemyStats[3][2];
            actors[enemy][4] = 12;
            actors[enemy][5] = 5;
            actors[enemy][6] = 21;
            actors[enemy][7] = 15;
            break;
        case 5:
            actors[enemy][12] = GameConstants.enemyStats[5][2];
            actors[enemy][4] = 5;
            actors[enemy][5] = 5;
            actors[enemy][6] = 5;
            actors[enemy][7] = 5;
            break;
        case 6:
            actors[enemy][12] = GameConstants.enemyStats[6][2];
            actors[enemy][4] = 6;
            actors[enemy][5] = 2;
            actors[enemy][6] = 8;
            actors[enemy][7] = 16;
            break;
        case 7:
            actors[enemy][12] = GameConstants.enemyStats[7][2];
            actors[enemy][4] = 2;
            actors[enemy][5] = 21;
            actors[enemy][6] = 7;
            actors[enemy][7] = 21;
            break;
        case 8:
            actors[enemy][12] = GameConstants.enemyStats[7][2];
            actors[enemy][4] = 10;
            actors[enemy][5] = 8;
            actors[enemy][6] = 5;
            actors[enemy][7] = 6;
            break;
        }
    }

    /**
     * Column 23 becomes 0 for types 7 and 8 and 1 for every other code, including codes not
     * listed.
     */
    private void setDrawLayer(int enemy)
    {
        switch (actors[enemy][13])
        {
        case 7:
        case 8:
            actors[enemy][23] = 0;
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
        default:
            actors[enemy][23] = 1;
            break;
        }
    }

    /**
     * The guard caps the pool at 31 live actors: with actorCount at 30 the spawn goes ahead and
     * the count becomes 31, after which 31 + 1 >= 32 rejects every further spawn.
     */
    private void spawnActor(byte type, int x, int y, int category, int fireKind, int formationId)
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
            // The formationId argument becomes the formation id that scoreActor compares to find the
            // last survivor of a group.
            actors[actorIndex][9] = formationId;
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
            // setDrawLayer, because the last two switch on that column.
            actors[actorIndex][13] = type;
            setEnemySize(actorIndex, type);
            setStatsForType(actorIndex);
            setDrawLayer(actorIndex);
            actors[actorIndex][14] = fireKind;
            actors[actorIndex][15] = 0;

            actorCount++;
            spawnCount++;
        }

    }

    /**
     * Writing -1 into column 9 drops the row from the formation search in scoreActor. A dying
     * actor must therefore be scored before it is removed, or it can never earn the group bonus.
     */
    private void removeActor(byte enemy)
    {
        actors[enemy][8] = -1;
        actors[enemy][9] = -1;
        actors[enemy][16] = 0;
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
     * spawns, kills, bombs and bonuses. startStage calls it on every full reset, so any value
     * that must survive a stage should not live in these fields.
     */
    private void loadHudImages()
    {


        scoreImage = GameCanvas.loadImage("/HUD/HUD_score_holder.png");
        bombHolder = GameCanvas.loadImage("/HUD/HUD_bomb_holder.png");
        hpStripImage = GameCanvas.loadImage("/HUD/HUD_HP_Strip.png");
        energyStripImage = GameCanvas.loadImage("/HUD/HUD_Energy_Strip.png");
        heartIcon = GameCanvas.loadImage("/HUD/HUD_Heart.png");
        // Two wave images, one per entry of heartRateOffsets, loaded from files numbered 0 and 1.
        heartRateWaves = new Image[2];
        heartRateOffsets = new int[2];
        for (int i = 0; i < 2; i++)
        {
            heartRateWaves[i] = GameCanvas.loadImage(
                                        "/HUD/HUD_Heart_Rate_Wave_" + i + ".png");
        }
        heartRateOffsets[0] = 10;
        heartRateOffsets[1] = 50;
        livesImage = GameCanvas.loadImage("/HUD/HUD_Lives.png");
        bombIcon = GameCanvas.loadImage("/HUD/HUD_Smartbomb.png");


        health = 100;
        spawnCount = 0;
        killCount = 0;
        actorCount = 0;
        timeBonus = 0;
        wingmanFireTimer = 0;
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
        // skipMenuSlide is set on every pause; resumeGame sets it again only when a pause recorded
        // nextScreen 13.
        skipMenuSlide = true;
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
            skipMenuSlide = true;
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
        if (x >= touchUp[0] && x <= touchUp[0] + touchSize[0] &&
                y >= touchUp[1] && y <= touchUp[1] + touchSize[0])
        {
            touchTimers[0] = 20;
            keyPressed(-1);
        }
        if (x >= touchLeft[0] && x <= touchLeft[0] + touchSize[0] &&
                y >= touchLeft[1] && y <= touchLeft[1] + touchSize[0])
        {
            touchTimers[1] = 20;
            keyPressed(-3);
        }
        if (x >= touchRight[0] && x <= touchRight[0] + touchSize[0] &&
                y >= touchRight[1] && y <= touchRight[1] + touchSize[0])
        {
            touchTimers[2] = 20;
            keyPressed(-4);
        }
        if (x >= touchDown[0] && x <= touchDown[0] + touchSize[0] &&
                y >= touchDown[1] && y <= touchDown[1] + touchSize[0])
        {
            touchTimers[3] = 20;
            keyPressed(-2);
        }

    }

    public final void pointerDragged(int x, int y)
    {}

    public final void pointerReleased(int x, int y)
    {
        if (x >= touchUp[0] && x <= touchUp[0] + touchSize[0] &&
                y >= touchUp[1] && y <= touchUp[1] + touchSize[0])
        {
            keyReleased(-1);
        }
        if (x >= touchLeft[0] && x <= touchLeft[0] + touchSize[0] &&
                y >= touchLeft[1] && y <= touchLeft[1] + touchSize[0])
        {
            keyReleased(-3);
        }
        if (x >= touchRight[0] && x <= touchRight[0] + touchSize[0] &&
                y >= touchRight[1] && y <= touchRight[1] + touchSize[0])
        {
            keyReleased(-4);
        }
        if (x >= touchDown[0] && x <= touchDown[0] + touchSize[0] &&
                y >= touchDown[1] && y <= touchDown[1] + touchSize[0])
        {
            keyReleased(-2);
        }

    }

    /**
     * Each later test overwrites the earlier result, so priority runs 2, then 16, 4, 8, 1. For
     * example, when hasActorFlag reports both bit 1 and bit 4, the action ends as 12. No set bit
     * leaves -1, and callers then fire nothing.
     */
    private int pickupKind(int indexEnemy)
    {
        int kind = -1;
        if (hasActorFlag((byte) 1, indexEnemy))
        {
            kind = 7;
        }
        if (hasActorFlag((byte) 8, indexEnemy))
        {
            kind = 13;
        }
        if (hasActorFlag((byte) 4, indexEnemy))
        {
            kind = 12;
        }
        if (hasActorFlag((byte) 16, indexEnemy))
        {
            kind = 14;
        }
        if (hasActorFlag((byte) 2, indexEnemy))
        {
            kind = 10;
        }

        return kind;
    }

    private void scoreActor(int enemy)
    {


        int points = 0;
        int i;
        boolean bonusAdded;

        bonusAdded = false;
        boolean lastSurvivor = false;
        // A formation id of -1 means the actor has no group. Because freed rows also carry -1 in
        // column 9, the scan below never matches a freed row.
        if (actors[enemy][9] > -1)
        {
            // The last living member of a formation earns the group bonus
            lastSurvivor = true;
            // The scan covers all 32 rows and stops at the first other row sharing the id, so the
            // bonus is given only when no other row still holds that formation id.
            for (i = 0; i < 32; i++)
            {
                if (actors[i][9] == actors[enemy][9] && i != enemy)
                {
                    lastSurvivor = false;
                    break;
                }
            }
            if (lastSurvivor)
            {
                // The bonus path sets bonusAdded, so the 500 appears through spawnText while score
                // is left unchanged by this call.
                points = 500;
                bonusAdded = true;
                spawnText(500, (actors[enemy][2] + actors[enemy][4]), actors[enemy][3], actors[enemy][6], (byte) 1);

            }
        }

        if (!lastSurvivor)
        {
            // A type-3 actor outside a finished formation earns no points here: points stays 0 and
            // it may fire a bullet chosen by pickupKind. Type 0 and every other type add 10.
            switch (actors[enemy][13])
            {

            case 0:
                points = 10;
                break;
            case 3:
                if ((i = pickupKind(enemy)) > -1)
                    fireBullet(actors[enemy][2], actors[enemy][3], -1, i);
                break;
            default:
                points = 10;
                break;
            }
        }

        // The last survivor of a formation also gets a pickupKind bullet, whatever its type.
        if (lastSurvivor)
        {
            if ((i = pickupKind(enemy)) > -1)
                fireBullet(actors[enemy][2], actors[enemy][3], -1, i);
        }

        if (bonusAdded != true)
            score += points;

    }

    private void loadShip()
    {

        // Ships 0 to 2 pick the ship name and size table; any other index keeps the previous name
        // and table.
        switch (shipIndex)
        {
        case 0:
            shipName = "Lightning";
            shipFrameRegions = SpriteTables.lightningFrames;
            break;
        case 1:
            shipName = "Mosquito";
            shipFrameRegions = SpriteTables.mosquitoFrames;
            break;
        case 2:
            shipName = "Shinden";
            shipFrameRegions = SpriteTables.shindenFrames;
            break;
        }
        loadShipSprites(false);

        // Centres the ship across the 128-pixel width and places it 5 pixels above the 160-pixel
        // bottom edge. For example, a 30 by 20 ship lands at x = 49 and y = 135.
        playerX = (128 -
                   getPlayerWidth()) /
                  2;
        playerY = 160 -
                  getPlayerHeight() -
                  5;

        // Integer percentage of 5: a stat of 80 gives 400 / 100 = 4, then ships 0 and 1 add
        // one for 5.
        playerSpeed = (byte) (5 * GameConstants.shipStats[shipIndex][0] / 100);
        if (shipIndex == 1 || shipIndex == 0)
            playerSpeed++;

        // Same integer percentage scaled to 10, so a team value of 80 gives 8.
        firepowerBonus =
            (byte) (10 * GameConstants.shipStats[shipIndex][1] / 100);

        hitBoxWidth = SpriteTables.shipHitBoxes[shipIndex][2];
        hitBoxHeight = SpriteTables.shipHitBoxes[shipIndex][3];

        playerState = 3;
    }

    private void loadShipSprites(boolean lightningOnly)
    {

        // With lightningOnly set only the first ship's plain image is loaded, and shipFlashImage keeps
        // its previous image. Otherwise the chosen ship is loaded both plain and recoloured
        // through loadEncodedImage with the ship's three palette entries.
        if (lightningOnly)
        {
            shipImage = GameCanvas.loadImage("/PlayerSprites/Lightning/Lightning.png");

        }
        else
        {
            shipImage = GameCanvas.loadImage(
                                  "/PlayerSprites/" + shipName + "/" +
                                  shipName +
                                  ".png");

            shipFlashImage = spriteLoader.loadEncodedImage("PlayerSprites/" + shipName + "/" +
                              shipName +
                              ".png",
                              GameConstants.shipFlashTints[shipIndex][0],
                              GameConstants.shipFlashTints[shipIndex][1],
                              GameConstants.shipFlashTints[shipIndex][2],
                              false);
        }


    }

    /**
     * Starts a new run: score 0, two spare lives and bombStock 3. Stage 1 is forced unless the
     * saved screen is 11 or the run was set up by stage select, which keep the current stage.
     */
    private void resetStage()
    {
        shotType = -15;
        updateFireInterval();
        score  = 0L;
        lifeCount     = 2;
        if (hintState != 11 && !fromStageSelect)
            currentStage = 1;
        bombStock   = 3;
    }

    private void startStage()
    {

        // A new run starts from screen 24 at stage 1 or from a run that stage select (32) set up
        // through screens 27 and 24. Screen 11 reaches resetStage again in the switch below.
        if ((hintState == 24 && currentStage == 1) ||

                fromStageSelect)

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
        boolean rebuild = true;

        switch (hintState)
        {
        case 11:

            resetStage();

            break;

        case 19:

            rebuild = false;

            break;
        }

        // Screens 13 and 19 skip the rebuild, so the ship, bullets, HUD and enemy table from
        // before the pause stay in place.
        if (hintState == 13)

            rebuild = false;

        if (rebuild)
        {

            // gameState -1 makes the playSound block below pick the stage's index after the
            // rebuild.
            gameState = -1;
            mapRow  = 0;
            stageProgress = 0;
            bufferOffset = 0;
            scrollSpeed = 1;
            if (bombStock < 3)
                bombStock = 3;

            loadShip();

            // Resetting bullets
            playerShots = new int[32][17];
            for (int j = 0; j < 32; j++)
                playerShots[j][12] = -1;

            fireDelay = 0;
            updateFireInterval();
            String path = "/PlayerSprites/Bullets/";
            String highResPath = "/PlayerSprites/Bullets/HighRes/";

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
                    defaultShots[1] = GameCanvas.loadImage(highResPath + "default_shot_" + 2 + ".png");
                    redShotsLv1[1] = GameCanvas.loadImage(highResPath + "red_lv_1_" + 2 + ".png");
                    redShotsLv2[1] = GameCanvas.loadImage(highResPath + "red_lv_2_" + 2 + ".png");
                    blueShotsLv1[1] = GameCanvas.loadImage(highResPath + "blue_lv_1_" + 2 + ".png");
                    blueShotsLv2[1] = GameCanvas.loadImage(highResPath + "blue_lv_2_" + 2 + ".png");
                    greenShotsLv1[1] = GameCanvas.loadImage(highResPath + "green_lv_1_" + 2 + ".png");
                }
            }

            wingmanImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");


            playerShotCount = fireDelay;
            wingmanFireInterval = 10;

            wingmen = new int[2][8];

            wingmen[0][0] = -1;
            wingmen[0][1] = -1;
            wingmen[0][2] = -1;
            wingmen[0][3] = 0;
            wingmen[0][4] = 0;
            wingmen[0][5] = wingmanImage.getWidth();
            wingmen[0][6] = wingmanImage.getHeight();
            wingmen[0][7] = 0;
            wingmen[1][0] = -1;
            wingmen[1][1] = -1;
            wingmen[1][2] = -1;
            wingmen[1][3] = 0;
            wingmen[1][4] = 0;
            wingmen[1][5] = wingmanImage.getWidth();
            wingmen[1][6] = wingmanImage.getHeight();
            wingmen[1][7] = 0;

            updatePositions();

            loadPowerupImages();
            loadHudImages();
            initEnemyTable();

            // Each entry of the stage's stageEnemyTypes row is passed to loadEnemyImagesByType as an
            // enemy type, and the row is currentStage - 1, so stage 0 would index -1.
            for (int i = 0; i < stageEnemyTypes[currentStage - 1].length; i++)
                loadEnemyImagesByType(stageEnemyTypes[currentStage - 1][i]);

            loadBulletImages();
            initExplosions();
            initTextSlots();

            clearButtons();

            if (hintState == 11)
                createHud();

            mapRenderer.renderScrolled(mapRow);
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
        inGame = true;
        pauseSlideOut = 0;
        menuSlideOffset = 0;
        curtainStep = 0;
    }

    private void initSelectShip()
    {

        shipSelectImage = GameCanvas.loadImage("/Screens/SelectShip/choose_ship.png");
        loadMenuImages();

        menuItems = null;
        menuItems = new String[3];
        // Each option's position is stored beside its text, in the row fields that the options
        // menu also uses (soundRow, vibrationRow and languageRow), so menu handling can compare
        // the selection with them rather than with fixed numbers.
        menuItems[0] = textTable[137];
        soundRow = 0;
        menuItems[1] = textTable[136];
        vibrationRow = 1;
        menuItems[2] = textTable[138];
        languageRow = 2;

        title = textTable[132];
        setMenuLayout((byte) 0);


        Layout.menuY = 95;

        // When menuStyle is not 1 the menu box is sized around three items starting at y 95. For
        // example, an item height of 12 and a gap of 3 give a bottom of 95 + 45 + 2 = 142.
        if (menuStyle != 1)
        {
            Layout.upArrowY = 95
                              - Layout.arrowHeight - 2;

            Layout.downArrowY = 95 +
                              (Layout.rowHeight + Layout.rowGap) *
                              3 + 2;
        }

        activeMenu.setOptions(menuItems);

        targetStats = new byte[3];
        shownStats = new byte[3];
        statSteps = new byte[3];
        // All three stat arrays start from the first ship's values, with a step of 1 per
        // stat.
        for (int i = 0; i < 3; i++)
        {
            shownStats[i] = GameConstants.shipStats[0][i];
            targetStats[i] = GameConstants.shipStats[0][i];
            statSteps[i] = 1;
        }

        statFont = 1;
        statTextOffset = GameCanvas2.fontHeights[1];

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
            }
        }
    }

    /** Places the boss parts' hit boxes relative to bossX and bossY, depending on the current stage's layout. */
    private void layoutBossParts() {
        // Column 1 of the stage's row picks the layout, and paired case labels share the same
        // positions. For a value with no case, bossHitBoxes is left as it was. A currentStage
        // outside stageTable throws before anything is written.
        switch (stageTable[currentStage][1]) {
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
                // Rows 0 to 5 copy battleshipTurrets shifted by 4 on both axes, so an entry of (10, 12)
                // with origin (0, 0) becomes (14, 16). battleshipTurrets must therefore have at least
                // six rows. Row 6 is a fixed point at (x + 14, y + 52).
                bossHitBoxes[0][0] = bossX + battleshipTurrets[0][0] + 4;
                bossHitBoxes[0][1] = bossY + battleshipTurrets[0][1] + 4;

                bossHitBoxes[1][0] = bossX + battleshipTurrets[1][0] + 4;
                bossHitBoxes[1][1] = bossY + battleshipTurrets[1][1] + 4;

                bossHitBoxes[2][0] = bossX + battleshipTurrets[2][0] + 4;
                bossHitBoxes[2][1] = bossY + battleshipTurrets[2][1] + 4;

                bossHitBoxes[3][0] = bossX + battleshipTurrets[3][0] + 4;
                bossHitBoxes[3][1] = bossY + battleshipTurrets[3][1] + 4;

                bossHitBoxes[4][0] = bossX + battleshipTurrets[4][0] + 4;
                bossHitBoxes[4][1] = bossY + battleshipTurrets[4][1] + 4;

                bossHitBoxes[5][0] = bossX + battleshipTurrets[5][0] + 4;
                bossHitBoxes[5][1] = bossY + battleshipTurrets[5][1] + 4;

                bossHitBoxes[6][0] = bossX + 14;
                bossHitBoxes[6][1] = bossY + 42 + 10;
                break;
            default:
                break;
        }
    }

    /** Releases the loaded images and asks the VM to collect them. */
    private void unloadResources(){
        // Setting a field to null only removes this object's reference. An image also held
        // somewhere else stays in memory.
        mapRenderer = null;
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
        }
    }

  private void saveSettings()
  {
    // Slots 0 to 2 are set after the group is loaded from the store; slot 3 is not set here.
    GameCanvas.allocRecordGroup(1, 4);
    GameCanvas.loadRecords(1, "1942Settings");
    GameCanvas.setRecordFlag(2, this.vibrationEnabled);
    GameCanvas.setRecordFlag(0, this.soundEnabled);
    GameCanvas.setRecordByte(1, 1, this.volumeLevel);
    GameCanvas.saveRecords(1, "1942Settings");
  }

  private void updateEnding()
  {
    // Ticks count on every call in every step; moving to step 3 sets them back to 0.
    this.endingTicks++;
    switch (this.endingPhase)
    {
    case 0:
      // Waits until keyCode is -6 or bit 0x10 of inputMask is set; otherwise the step stays 0.
      if ((this.keyCode != -6) && ((this.inputMask & 0x10) == 0))
        break;
      this.endingTicks = 0;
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
    // The scroll list runs after the switch on each call, so it also scrolls text set in the same
    // call and receives the same key.
    this.scrollList.tick();
    this.scrollList.handleKey(this.keyCode);
  }

  private void updateMissionMenu()
  {
    // The scroll list is optional here, but activeMenu is used without a check and must be set before
    // this runs.
    if (this.scrollList != null)
      this.scrollList.tick();
    this.activeMenu.tick();
    this.activeMenu.handleKey(this.keyCode);

    if ((this.keyCode == -7) || (this.keyCode == -6))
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

  private void initSound()
  {
    switch (this.soundMode)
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

    switch (this.soundMode)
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
      if (this.soundMode == 0)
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
    // GameCanvas.parseLong when ranking.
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
    private void initHighScores() {
        int i = 0;
        int rowSpacing = GameCanvas2.fontHeights[1];
        this.title = this.textTable[17];

        loadRecords();

        // Row y-positions start at 40 and each row adds the font spacing plus 2, so with a spacing
        // of 10 the first row sits at 40 and the second at 40 + 12 + 12 = 64.
        int rowY = 40;
        this.scoreCursor = 5;
        this.scoreRowTargets = new int[6];
        this.scoreRowYs = new int[6];
        this.scoreRowTargets[0] = rowY;

        // the first row gets a double gap below it
        for (i = 0; i < this.pilotNames.length; i++) {
            this.scoreRowYs[i] = -20;
            rowY += rowSpacing + 2;
            // Row 0 keeps its preset 40 and takes no assignment here; its extra step only pushes
            // every later row down.
            if (i == 0) {
                rowY += rowSpacing + 2;
            } else {
                this.scoreRowTargets[i] = rowY;
            }
        }

        loadMenuImages();
        playSound(13);
    }

    private void initHelpPage20() {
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
            int wrapWidth = i < 2 ? (i > 0) ? 90 : 120 : 90;
            if (this.helpLines[i] == null) {
                continue;
            }

            this.helpPages[i] = this.textRenderer.wrapText(
                    this.helpLines[i], wrapWidth, 0, 200);
        }

        helpPage = 0;
        loadPowerupImages();
    }

    private void initHelpPage19() {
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
            int wrapWidth = i < 2 ? 120 : 90;
            this.helpPages[i] = this.textRenderer.wrapText(
                    this.helpLines[i], wrapWidth, 0, 200);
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

    private void loadMenuImages()
    {
        topBarImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
        bottomBarImage = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
        edgeLeft = GameCanvas.loadImage("/Screens/Pause/map01.png");
        middleTile = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
        edgeRight = GameCanvas.loadImage("/Screens/Pause/map02.png");

        // hintState is static, so its value outlives this screen object; at 10 the menu slide
        // offset starts at 160 and the menu slides in, unless skipMenuSlide forces a start at 0.
        if (hintState == 10) {
            menuSlideOffset = 160;
            pauseSlideOut = 0;
            if (skipMenuSlide) {
                menuSlideOffset = 0;
                // Clearing the flag here makes the zero start apply to one load only.
                skipMenuSlide = false;
            }
        } else {
            menuSlideOffset = 0;
        }

        return;
    }

    private void updatePositions()
    {
        // The hit box is the player position shifted by the per-ship offset pair in
        // shipHitBoxes.
        hitBoxX = playerX + shipHitBoxes[shipIndex][0];
        hitBoxY = playerY + shipHitBoxes[shipIndex][1];

        // A first column of -1 or lower skips the row; otherwise columns 1 and 2 are copied into
        // columns 3 and 4.
        if (wingmen[0][0] > -1) {
            wingmen[0][3] = wingmen[0][1];
            wingmen[0][4] = wingmen[0][2];
        }

        if (wingmen[1][0] > -1) {
            wingmen[1][3] = wingmen[1][1];
            wingmen[1][4] = wingmen[1][2];
        }

        return;
    }

    /**
     * Advances the game by one frame; it returns at once while paused, and any exception ends the
     * frame with nothing reported, so the trailing input reset and repaint flush are skipped for
     * that frame.
     */
    public final void update() {
        try {
            if (this.paused) {
                return;
            }

            // elapsedDelta is measured in milliseconds here, then reused on the next lines as the
            // change in whole seconds.
            this.elapsedDelta = System.currentTimeMillis() - this.elapsedTime;
            this.elapsedTime += this.elapsedDelta;

            this.elapsedDelta = System.currentTimeMillis() / 1000L - this.lastClockSeconds;
            this.lastClockSeconds += this.elapsedDelta;

            // Play clock: counts seconds and minutes while in the game screen.
            if (screenState == 10 && this.elapsedDelta != 0L) {
                // The clock gains at most one second per frame even if several seconds went by; at
                // 59 the next tick makes 60, which adds one minute to timeMinutes and sets the
                // seconds back to 0.
                this.timeSeconds++;
                if (this.timeSeconds > 59) {
                    ++this.timeMinutes;
                    this.timeSeconds = (byte) ((this.timeSeconds - 60));
                }
            }
            // The label lets inner switches leave the whole screen dispatch while still reaching
            // the per-frame tail after it.
            screens:
            switch (screenState) {

                // Scrolling text screen; key -7 returns to the main menu.
                case -3:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = -3;
                        resetState();
                    }
                    break;

                case 3:
                    enterState();
                    break;

                case 33:
                    updateThankYou();
                    break;

                case 21:
                    updateBombDemo();
                    break;
                // Gameplay screen: the gameState machine runs first, then the player sequence, the
                // loop, input, scrolling, entities and collisions, in that order.
                case 10:
                    switch (gameState) {
                        default:
                            break;
                        // Slide-in: bossY rises by 3 per frame from -50, so 20 frames bring it
                        // to 10, and on the next frame the boss fight (gameState 3) starts.
                        case 2:
                            if (this.bossY < 10) {
                                // The sound restart runs only on the first frame, while
                                // bossY still holds its start value of -50.
                                if (this.bossY == -50) {
                                    stopSound();
                                    playSound(6);
                                }
                                this.bossY += 3;
                                layoutBossParts();
                            } else if (this.bossY >= 10) {
                                gameState = 3;
                            }
                            break;
                        case 3:
                            updateBoss();
                            break;
                        // Boss intro; introTicks counts frames so that the start key is ignored
                        // for the first 20 frames.
                        case 1:
                            this.introTicks++;
                            // For these stage types the view pans: it waits 21 frames at each end,
                            // then moves by 1 per frame between bossY 20 and 20 minus
                            // (bossHeight - 78).
                            if (stageTable[currentStage][1] == 4 || stageTable[currentStage][1] == 3 || stageTable[currentStage][1] == 6) {
                                layoutBossParts();
                                this.panTimer++;
                                switch (this.panState) {
                                    case 0:
                                        if (this.panTimer > 20) {
                                            this.panTimer = 0;
                                            if (this.bossY == 20) {
                                                this.panState = 1;
                                                break;
                                            }
                                            this.panState = 2;
                                        }
                                        break;
                                    case 1:
                                        // With a bossHeight of 118, the pan descends until bossY
                                        // reaches -20, because 20 - (-20) equals 40.
                                        if (20 - this.bossY < this.bossHeight - 78) {
                                            this.bossY--;
                                            break;
                                        }
                                        this.panTimer = 0;
                                        this.panState = 0;
                                        break;

                                    case 2:
                                        if (this.bossY < 20) {
                                            this.bossY++;
                                            break;
                                        }
                                        this.panTimer = 0;
                                        this.panState = 0;
                                        break;
                                }

                            }
                            // Key -6 or the confirm bit starts the boss slide-in; stage type [2] == 0 resets
                            // the scroll counters and draws the background, otherwise the scrolled
                            // map is drawn.
                            if ((this.keyCode == -6 || (this.inputMask & 0x10) != 0) && this.introTicks > 20) {
                                if (stageTable[currentStage][2] == 0) {
                                    mapRow = 0;
                                    this.bufferOffset = 0;
                                    this.mapRenderer.renderBackground(mapRow);
                                } else {
                                    this.mapRenderer.renderScrolled(mapRow);
                                }
                                gameState = 2;
                                // Rewinding bossY to -50 makes gameState 2 replay the slide-in
                                // and its one-time sound on its first frame.
                                this.bossY = -50;
                                layoutBossParts();
                                resetInput();
                                stageProgress++;
                            } else if (this.scrollList != null) {
                                this.scrollList.tick();
                                this.scrollList.handleKey(this.keyCode);
                            }
                            break;

                        // Stage exit: after exitTimer reaches 60, the stage tally (screen 12)
                        // starts with hintState 10.
                        case 4:
                            if (this.exitTimer >= 60) {
                                stopSound();
                                hintState = 10;
                                nextScreen = 12;
                                resetState();
                            }
                            break;

                        // Fly-off: the player rises at twice the normal speed until the top of the
                        // sprite is a full shipFrameRegions[8][3] above y 0, then the tally screen starts.
                        case -2:
                            this.playerY -= this.playerSpeed << 1;
                            if (this.playerY < -this.shipFrameRegions[8][3]) {
                                stopSound();
                                hintState = 10;
                                nextScreen = 12;
                                resetState();
                            }
                            break;

                        // After more than 20 frames of exitTimer a loop starts; when that loop
                        // ends, the loop code switches to the fly-off (gameState -2).
                        case -4:
                            if (this.exitTimer > 20) {
                                gameState = -3;
                                this.direction = 4;
                                this.loopPhase = -1;
                            }
                            break;
                    }

                    // Player sequence timers: states -1 and 1 last 26 and 31 frames respectively
                    // before returning to 0.
                    switch (this.playerState) {

                        case -1:
                            this.playerStateTimer++;
                            if (this.playerStateTimer > 25) {
                                this.playerState = 0;
                                this.playerStateTimer = 0;
                            }
                            break;

                        case 1:
                            this.playerStateTimer++;
                            if (this.playerStateTimer > 30) {
                                this.playerState = 0;
                                this.playerStateTimer = 0;
                            }

                            break;

                        // After 26 frames the player is placed centred at the bottom; with a
                        // 24-pixel-wide sprite in the 128-pixel width, x becomes 52, then state 5
                        // climbs.
                        case 2:
                            this.playerStateTimer++;
                            if (this.playerStateTimer > 25) {
                                this.playerX = (128 - getPlayerWidth()) / 2;
                                this.playerY = 160 - getPlayerHeight() - 5;
                                this.playerState = 5;
                                this.playerStateTimer = 0;
                            }
                            break;

                        case 0:
                            break;

                        case 6:
                            if (this.direction == 0) {
                                this.playerState = -1;
                                this.playerStateTimer = 0;
                            }

                            break;

                        // Climbs by playerSpeed per frame to y 110, then starts a loop; 3 moves on
                        // to 4 and 5 moves on to 6 so the loop's end can be handled differently.
                        case 3:
                        case 5:
                            if (this.playerY <= 110) {
                                this.direction = 4;
                                this.loopPhase = -1;
                                if (this.playerState == 3) {
                                    this.playerState = 4;
                                } else {
                                    this.playerState = 6;
                                }
                                this.playerStateTimer = 0;
                                break;
                            }
                            this.playerY -= this.playerSpeed;
                            break;

                        // Once the loop reports direction 0, state 4 goes to idle, while state 6
                        // goes to -1 and gets another 26-frame timer.
                        case 4:
                            if (this.direction == 0) {
                                this.playerState = 0;
                                this.playerStateTimer = 0;
                            }
                            break;

                        case 7:
                            this.curtainStep++;
                            // The exit fires when curtainStep reaches 100, because (100 - 70)
                            // * 5 is 150.
                            if ((this.curtainStep - 70) * 5 >= 150) {
                                stopSound();
                                nextScreen = 11;
                                hintState = 10;
                                resetState();
                                // Leave the screen switch; the per-frame work after it still runs.
                                break screens;
                            }
                            break;

                        default:
                            break;
                    }

                    // Loop motion; loopTimer rises every frame and steps happen when it is not a
                    // multiple of 3.
                    if (this.direction == 4) {

                        this.loopTimer++;

                        switch (this.loopPhase) {
                            // Rises on two frames out of three; with loopStep 4, loopOffset reaches
                            // 40 after 10 steps, about 15 frames, and the side entries rise with
                            // the player.
                            case -1:
                                if (this.loopTimer % 3 != 0) {
                                    this.playerY -= this.loopStep;
                                    this.wingmen[0][2] -= this.loopStep;
                                    this.wingmen[1][2] -= this.loopStep;
                                    this.loopOffset += this.loopStep;
                                }
                                if (this.loopOffset >= 40) {
                                    this.loopPhase = 0;
                                }
                                break;

                            // Holds: loopTimer is reset to 0, so the next increment makes it 1,
                            // and each of these phases usually lasts one frame.
                            case 0:
                            case 1:
                            case 2:
                                if (this.loopTimer % 3 != 0) {
                                    this.loopTimer = 0;
                                    this.loopPhase++;
                                    if (this.loopPhase >= 6) {
                                        this.loopPhase = 0;
                                    }
                                    if (this.loopPhase == 3 && this.bombPhase == 1) {
                                        this.bombPhase = 2;
                                    }

                                }
                                break;
                            // Descends by the same steps as the rise until the stored height is
                            // used up, returning the player and the side entries to where they
                            // started.
                            case 3:
                                if (this.loopTimer % 3 != 0) {
                                    this.playerY += this.loopStep;
                                    this.wingmen[0][2] += this.loopStep;
                                    this.wingmen[1][2] += this.loopStep;
                                    this.loopOffset -= this.loopStep;
                                }
                                if (this.loopOffset <= 0) {
                                    this.loopPhase++;
                                }
                                break;

                            // Last holds; passing phase 5 ends the loop, and during the stage exit
                            // (gameState -3) it starts the fly-off with its sound.
                            default:
                                if (this.loopTimer % 3 != 0) {
                                    this.loopTimer = 0;
                                    this.loopPhase++;
                                    if (this.loopPhase >= 6) {
                                        this.loopPhase = 0;
                                        this.direction = 0;
                                        if (gameState == -3) {
                                            playSound(9);
                                            gameState = -2;
                                        }
                                    }
                                }

                                break;
                        }

                    }
                    if (this.bombPhase > 0) {
                        updateSmartBomb();
                    }
                    // Key -7 leaves gameplay for screen 13 except during the boss intro, where
                    // only the sound is stopped.
                    if (this.keyCode == -7) {
                        stopSound();
                        if (gameState != 1) {
                            hintState = 10;
                            nextScreen = 13;
                            resetState();
                        }
                    }
                    // The position is saved so that a move which crosses the edge can be undone on
                    // that axis alone.
                    int oldX = this.playerX;
                    int oldY = this.playerY;

                    // The player can only move or drop a bomb outside loops, intros and exits.
                    boolean canControl;
                    switch (this.playerState) {
                        default:
                            if (this.direction != 4) {
                                switch (gameState) {
                                    default:
                                        canControl = true;
                                        break;
                                    case 1:
                                        canControl = false;
                                        break;
                                }

                            } else {
                                canControl = false;
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            canControl = false;
                            break;
                    }

                    if (canControl) {
                        // A bomb needs key -6 or KEY_STAR, at least one bomb left, lifeCount >= 0,
                        // bombTimer at 0, and a gameState other than 4; it starts a loop with
                        // bombPhase at 1 and uses one bomb.
                        if ((this.keyCode == -6 || this.keyCode == Canvas.KEY_STAR) && this.bombStock > 0 && lifeCount >= 0 && this.bombTimer == 0 && gameState != 4) {
                            this.direction = 4;
                            this.loopPhase = -1;
                            this.bombPhase = 1;
                            playSound(20);
                            this.bombStock--;
                        } else {
                            // Moves are clamped to x between 2 and 116 and y between 10 and 138; a
                            // step that reaches a limit is undone, yet direction still records the
                            // key.
                            if ((this.inputMask & 2) != 0) {
                                this.playerX += this.playerSpeed;
                                if (this.playerX >= 116) {
                                    this.playerX = oldX;
                                }
                                this.direction = 2;
                            }

                            if ((this.inputMask & 1) != 0) {
                                this.playerX -= this.playerSpeed;
                                if (this.playerX <= 2) {
                                    this.playerX = oldX;
                                }
                                this.direction = 1;
                            }

                            if ((this.inputMask & 8) != 0) {
                                this.playerY += this.playerSpeed;
                                if (this.playerY >= 138) {
                                    this.playerY = oldY;
                                }
                            }

                            if ((this.inputMask & 4) != 0) {
                                this.playerY -= this.playerSpeed;
                                if (this.playerY <= 10) {
                                    this.playerY = oldY;
                                }
                            }
                        }
                    }

                    // Scrolling stops during the climb and the loop wait (states 3 and 4).
                    if (this.playerState != 3 && this.playerState != 4) {
                        // Near the 279 mark the per-frame speed drops by one each frame while it
                        // stays above 1, and at 279 and 280 nothing accumulates.
                        if (stageProgress > 274 && stageProgress < 279 && this.scrollSpeed - 1 > 0) {
                            this.scrollSpeed--;
                        }
                        if (stageProgress != 279 && stageProgress != 280) {
                            this.bufferOffset += this.scrollSpeed;
                        }
                        if (stageProgress > 280 && this.scrollSpeed + 1 <= 1) {
                            this.scrollSpeed++;
                        }

                        // Every 8 units of the accumulator scroll one row; at speed 2 that is one
                        // row every 4 frames.
                        if (this.bufferOffset >= 8) {
                            if (stageProgress != 279) {
                                this.bufferOffset = 0;
                                mapRow++;
                                stageProgress++;
                            }
                            // Progress 279 ends the stage: stage type [1] == 0 starts the exit
                            // when gameState is -1, and any other type prepares the boss stage
                            // once, moving the count to 280.
                            if (stageProgress == 279) {
                                if (stageTable[currentStage][1] == 0) {
                                    if (gameState == -1) {
                                        this.exitTimer = 0;
                                        gameState = -4;
                                    }
                                } else if (gameState != 0) {
                                    gameState = 0;
                                    destroyType3Actors();
                                    this.introTicks = 0;
                                    stopSound();
                                    playSound(7);
                                    stageProgress++;
                                    beginBossStage();
                                }
                            }
                            // Stage type [2] == 0 draws the background during the slide-in, the
                            // play and the exit, and in gameState -5 too once progress has reached
                            // 279.
                            if (stageTable[currentStage][2] == 0) {
                                switch (gameState) {
                                    default:
                                        this.mapRenderer.renderScrolled(mapRow);
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                        this.mapRenderer.renderBackground(mapRow);
                                        break;
                                    case -5:

                                        if (stageProgress < 279) {
                                            this.mapRenderer.renderScrolled(mapRow);
                                        } else {
                                            this.mapRenderer.renderBackground(mapRow);
                                        }
                                        break;
                                }
                            } else {
                                this.mapRenderer.renderScrolled(mapRow);
                            }

                            // Stage events fire only before the 279 mark, so the boss section adds
                            // no scripted events.
                            if (stageProgress < 279) {
                                this.mapRenderer.fireEvents(stageProgress);
                            }
                        }
                    }
                    updateActors();
                    updateBullets();
                    if (isActiveState()) {
                        updatePlayerShots();
                    }

                    // Side entries in state 0 snap beside the player: the left one sits one pixel
                    // inside the wingman image width to the left, the right one sits at the player's
                    // right edge minus 1.
                    switch (this.wingmen[0][0]) {
                        case 0:
                            this.wingmen[0][1] = this.playerX - this.wingmanImage.getWidth() - -1;
                            this.wingmen[0][2] = this.playerY;
                            this.wingmen[0][0] = 2;
                            break;
                        case 1:
                            break;
                    }
                    switch (this.wingmen[1][0]) {
                        case 0:
                            this.wingmen[1][1] = this.playerX + getPlayerWidth() - 1;
                            this.wingmen[1][2] = this.playerY;
                            this.wingmen[1][0] = 2;
                            break;
                        case 1:
                            break;
                    }
                    // Every wingmanFireInterval + 1 frames the side entries in state 2 fire, except while a
                    // loop runs.
                    this.wingmanFireTimer++;
                    if (this.wingmanFireTimer > this.wingmanFireInterval) {
                        this.wingmanFireTimer = 0;
                        if (this.direction != 4) {
                            if (this.wingmen[0][0] == 2) {
                                spawnShots(this.wingmen[0][1] + (this.wingmanImage.getWidth() + ((Image) null).getWidth()) / 2);
                            }
                            if (this.wingmen[1][0] == 2) {
                                spawnShots(this.wingmen[1][1] + (this.wingmanImage.getWidth() + ((Image) null).getWidth()) / 2);
                            }
                        }
                    }
                    updateFireInterval();
                    updatePopups();
                    updatePositions();

                    // The boss hit test, and the boss contact test for stage types 1 and 5, run only
                    // during the boss fight.
                    if (gameState == 3 && gameState != 4) {
                        resolveBossHits();
                        switch (stageTable[currentStage][1]) {
                            default:
                                break;
                            case 1:
                            case 5:
                                checkBossContact();
                                break;
                        }
                    }

                    // Collisions are skipped in gameState -5, and the explosion update needs the idle
                    // player state.
                    if (gameState != -5) {
                        checkCollisions();
                        if (this.playerState == 0) {
                            updateExplosions();
                        }
                    }
                    resolveBulletHits();
                    break;

                case 25:
                    updateNameEntry();
                    break;
                // Key -6 goes on to screen 30 and key -7 returns to the main menu; both record 29
                // as the screen left.
                case 29:
                    if (this.keyCode == -6) {
                        nextScreen = 30;
                        hintState = 29;
                        resetState();
                    }
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = 29;
                        resetState();
                    }
                    break;
                case 30:
                    updateMissionMenu();
                    break;
                // Exit confirmation: answer 0 stops the game, any other answer returns to screen
                // 13 when it was opened from there and to the main menu otherwise.
                case 5:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);
                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                stopGame();
                                break;
                            }
                            switch (hintState) {
                                default:
                                    nextScreen = 2;
                                    break;
                                case 13:
                                    nextScreen = 13;
                                    break;
                            }
                            hintState = 5;
                            resetState();

                        }
                    }
                    break;
                case 7:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        nextScreen = 2;
                        hintState = 7;
                        resetState();
                    }
                    break;
                case 20:

                    // Back returns to gameplay when the screen was opened from it (hintState 10),
                    // otherwise to the help menu (screen 8).
                    if (this.keyCode == -7) {
                        if (hintState == 10) {
                            nextScreen = 10;
                        } else {
                            nextScreen = 8;
                        }
                        hintState = 20;
                        resetState();
                    }
                    break;
                case 18:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 18;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 23:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 23;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 22:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    if (this.keyCode == -7) {
                        hintState = 22;
                        nextScreen = 8;
                        resetState();
                    }
                    break;
                case 19:

                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    // When opened from gameplay only key -6 leaves, back to gameplay; otherwise
                    // key -7 returns to the help menu.
                    if (hintState == 10) {
                        if (this.keyCode == -6) {
                            if (hintState == 10) {
                                nextScreen = 10;
                            } else {
                                nextScreen = 8;
                            }
                            hintState = 19;
                            resetState();
                        }
                        break;
                    }
                    if (this.keyCode == -7) {
                        if (hintState == 10) {
                            nextScreen = 10;
                        } else {
                            nextScreen = 8;
                        }
                        hintState = 19;
                        resetState();
                    }
                    break;
                // Stage intro: gameState moves from 1 to 2 once fadeLevel reaches 255 after more
                // than 10 frames; confirm starts gameplay, and Back returns to screen 27 when it
                // came from there.
                case 24:
                    this.scrollList.tick();
                    this.scrollList.handleKey(this.keyCode);
                    briefingTicks++;
                    switch (gameState) {
                        case 1:
                            if (this.fadeLevel >= 255 && briefingTicks > 10) {
                                gameState = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    if (this.keyCode == -6 || (this.inputMask & 0x10) != 0) {
                        nextScreen = 10;
                        hintState = 24;
                        resetState();
                    }
                    if (this.keyCode == -7) {
                        switch (hintState) {
                            case 27:
                                nextScreen = 27;
                                break;
                            default:
                                nextScreen = 2;
                                break;
                        }
                        hintState = 24;
                        resetState();
                    }
                    break;
                // Plane select: the choice moves the three stat bars toward that ship's shipStats
                // row.
                case 27:
                    this.activeMenu.tick();
                    int currentSelection = this.activeMenu.selected;

                    this.activeMenu.handleKey(this.keyCode);

                    // The step is a tenth of each bar's distance, rounded up, so a move from 0
                    // to 100 takes steps of 10 and arrives in 10 frames.
                    if (this.activeMenu.selected != currentSelection) {
                        this.targetStats[0] = shipStats[this.activeMenu.selected][0];
                        this.targetStats[1] = shipStats[this.activeMenu.selected][1];
                        this.targetStats[2] = shipStats[this.activeMenu.selected][2];

                        for (int i = 0; i < 3; i++) {
                            int diff = Math.abs(this.targetStats[i] - this.shownStats[i]);
                            this.statSteps[i] = (byte) ((diff + 9) / 10);
                        }
                    }

                    // Each bar moves by its step and is clamped at the target, so it never
                    // overshoots.
                    for (int i = 0; i < 3; i++) {
                        if (this.shownStats[i] < this.targetStats[i]) {
                            this.shownStats[i] += this.statSteps[i];
                            if (this.shownStats[i] > this.targetStats[i]) {
                                this.shownStats[i] = this.targetStats[i];
                            }
                        } else if (this.shownStats[i] > this.targetStats[i]) {
                            this.shownStats[i] -= this.statSteps[i];
                            if (this.shownStats[i] < this.targetStats[i]) {
                                this.shownStats[i] = this.targetStats[i];
                            }
                        }
                    }

                    // Confirm stores the selected entry in shipIndex and opens the stage intro
                    // (screen 24).
                    if (this.keyCode == -6 || (this.inputMask & 0x10) != 0) {
                        this.shipIndex = this.activeMenu.selected;
                        nextScreen = 24;
                        hintState = 27;
                        resetState();
                    }

                    // Back goes to the stage select screen (32) while fromStageSelect is set, otherwise to
                    // the main menu.
                    if (this.keyCode == -7) {
                        if (this.fromStageSelect) {
                            nextScreen = 32;
                        } else {
                            nextScreen = 2;
                        }
                        hintState = 27;
                        resetState();
                    }

                    break;

                case 28:
                    updateEnding();
                    break;

                // Language menu: a new selection updates the description text, and the title stays
                // on text 37 when the menu was opened from the options screen.
                case 6:
                    if (this.activeMenu != null) {
                        int previousSelection = this.activeMenu.selected;
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);

                        if (this.activeMenu.selected != previousSelection) {
                            this.scrollList.setText(this.menuLabels[this.activeMenu.selected][2], true);
                            if (hintState == 9) {
                                this.title = this.textTable[37];
                            } else {
                                this.title = this.menuLabels[this.activeMenu.selected][0];
                            }
                        }

                    }
                    // Choosing a language saves its index in record group 0 under "1942Lang" and
                    // reloads all 164 strings before the screen changes.
                    if (this.activeMenu.changed || this.keyCode == -6) {
                        languageIndex = this.activeMenu.selected;
                        GameCanvas.setRecordByte(0, 0, languageIndex);
                        GameCanvas.saveRecords(0, "1942Lang");

                        switch (hintState) {
                            default:
                                nextScreen = 1;
                                break;
                            case 9:
                                nextScreen = 9;
                                break;
                            case 16:
                                nextScreen = 16;
                                break;
                        }
                        this.textTable = new String[164];
                        this.spriteLoader.loadTextTable(this.textTable, "text", 5, languageIndex, 164, true);

                        hintState = 6;
                        resetState();
                    }
                    // Back returns to the options screen (9) or to screen 16 when it came from one
                    // of them; otherwise it stops the game.
                    if (this.keyCode == -7) {
                        switch (hintState) {
                            case 9:
                                nextScreen = 9;
                                break;
                            case 16:
                                nextScreen = 16;
                                break;
                            default:
                                stopGame();
                                break screens;
                        }
                        hintState = 6;
                        resetState();
                    }
                    break;

                case 11:
                    updateGameOver();
                    break;

                // Options menu; key -6 marks the current row as chosen, and each row's index is
                // compared with the selection to pick its target.
                case 9:
                    if (this.activeMenu != null) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.getSelected() == optionsBackRow && this.activeMenu.isChanged()) {
                            saveSettings();
                            if (this.inGame) {
                                nextScreen = 13;
                            } else {
                                nextScreen = 2;
                            }
                            hintState = 9;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == soundRow && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 15;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == languageRow && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 6;
                            resetState();
                        }
                        if (this.activeMenu.getSelected() == resetRow && this.activeMenu.isChanged()) {
                            hintState = 9;
                            nextScreen = 17;
                            resetState();
                        }
                        // This row toggles on left, right or select, relabelling itself with text
                        // 32 or 33 and asking for a vibration when it turns on.
                        if (this.activeMenu.getSelected() == vibrationRow && ((this.inputMask & 0x2) != 0 || (this.inputMask & 0x1) != 0 || this.activeMenu.isChanged())) {
                            this.vibrationEnabled = !this.vibrationEnabled;
                            if (this.vibrationEnabled) {
                                this.activeMenu.setOption(vibrationRow, new StringBuffer().append(this.textTable[36]).append(" ").append(this.textTable[32]).toString());
                                this.vibrateRequest = true;
                            } else {
                                this.activeMenu.setOption(vibrationRow, new StringBuffer().append(this.textTable[36]).append(" ").append(this.textTable[33]).toString());
                            }

                        }
                        // Back saves the settings and returns to screen 13 when inGame is
                        // set, otherwise to the main menu.
                        if (this.keyCode == -7) {
                            saveSettings();
                            if (this.inGame) {
                                nextScreen = 13;
                            } else {
                                nextScreen = 2;
                            }
                            hintState = 9;
                            resetState();
                        }
                    }

                    break;

                // Help menu; the row chosen this frame opens its page, and Back or the exit row
                // returns to screen 13 or to the main menu.
                case 8:
                    if (this.activeMenu != null) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.isChanged()) {
                            if (this.activeMenu.getSelected() == this.helpBackRow) {
                                if (this.inGame) {
                                    nextScreen = 13;
                                    hintState = 8;
                                } else {
                                    nextScreen = 2;
                                    hintState = 8;
                                }

                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help23Row) {
                                nextScreen = 23;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help18Row) {
                                nextScreen = 18;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help19Row) {
                                nextScreen = 19;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help20Row) {
                                nextScreen = 20;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help21Row) {
                                nextScreen = 21;
                                hintState = 8;
                                resetState();
                            }
                            if (this.activeMenu.getSelected() == this.help22Row) {
                                nextScreen = 22;
                                hintState = 8;
                                resetState();
                            }

                        }
                        if (this.keyCode == -7) {
                            if (this.inGame) {
                                nextScreen = 13;
                                hintState = 8;
                            } else {
                                nextScreen = 2;
                                hintState = 8;
                            }

                            resetState();
                        }
                    }

                    break;

                // Reset confirmation: answer 0 restores sound on, the vibration flag on and volume
                // 10 (master 100), rebuilds the names and scores, sets the saved stage to 1 and
                // saves every record group.
                case 17:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);
                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                this.soundEnabled = true;
                                this.vibrationEnabled = true;
                                this.volumeLevel = 10;
                                this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                GameCanvas.setRecordFlag(0, this.soundEnabled);
                                GameCanvas.setRecordByte(1, 1, this.volumeLevel);
                                GameCanvas.setRecordFlag(2, this.vibrationEnabled);
                                initHighScoreNames();
                                GameCanvas.saveRecords(3, "1942Names");
                                initHighScoreValues();
                                GameCanvas.saveRecords(2, "1942Scores");
                                currentStage = 1;
                                GameCanvas.allocRecordGroup(5, 1);
                                GameCanvas.setRecordByte(5, 0, currentStage);
                                GameCanvas.saveRecords(5, "1942LevellCleared");
                                GameCanvas.saveRecords(1, "1942Settings");
                            }
                            // Either answer, or key -7, returns to the options menu.
                            nextScreen = 9;
                            hintState = 17;
                            resetState();
                        }

                        if (this.keyCode == -7) {
                            nextScreen = 9;
                            hintState = 17;
                            resetState();
                        }
                    }
                    break;

                // Sound settings: row 0 toggles sound, playing a sample sound when it turns on; row
                // 1 changes volume within 1 to 10.
                case 15:
                    switch (this.settingsCursor) {
                        default:
                            break;
                        case 0:
                            if ((this.inputMask & 2) != 0 || (this.inputMask & 1) != 0 || (this.inputMask & 0x10) != 0 || this.keyCode == -6) {
                                this.soundEnabled = !this.soundEnabled;
                                if (this.soundEnabled) {
                                    playSound(1);
                                }
                                try {
                                    Thread.sleep(3L);
                                } catch (Exception exception) {
                                }
                            }
                            break;
                        case 1:
                            byte previousVolume = this.volumeLevel;
                            if ((this.inputMask & 1) != 0) {
                                // Volume stops at 1; at 1 the sound and volume calls are skipped
                                // because previousVolume already equals the limit.
                                this.volumeLevel = (byte) (this.volumeLevel - 1 < 1 ? 1 : this.volumeLevel - 1);

                                if (previousVolume != 1) {
                                    this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                    playSound(1);
                                    try {
                                        Thread.sleep(3L);
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                            // Right or key -6 raises the volume up to 10; for example, 7 becomes 8
                            // and the master volume is set to 80.
                            if ((this.inputMask & 2) != 0 || this.keyCode == -6) {
                                this.volumeLevel = (byte) (this.volumeLevel + 1 <= 10 ? this.volumeLevel + 1 : 10);
                                if (previousVolume != 10) {
                                    this.audioPlayer.setMasterVolume((byte) (this.volumeLevel * 10));
                                    playSound(1);
                                    try {
                                        Thread.sleep(3L);
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                            break;
                    }

                    // Up and down switch between the two rows and wrap around.
                    if ((this.inputMask & 8) != 0) {
                        this.settingsCursor++;
                        if (this.settingsCursor > 1) {
                            this.settingsCursor = 0;
                        }
                    }

                    if ((this.inputMask & 4) != 0) {
                        this.settingsCursor--;
                        if (this.settingsCursor < 0) {
                            this.settingsCursor = 1;
                        }
                    }
                    // Back saves the settings and returns to screen 13 when inGame is set,
                    // otherwise to the options menu.
                    if (this.keyCode == -7) {
                        saveSettings();
                        if (this.inGame) {
                            nextScreen = 13;
                        } else {
                            nextScreen = 9;
                        }
                        hintState = 15;
                        resetState();
                    }
                    break;

                // Main menu: gameState 0 slides in the two title planes, 1 slides in the menu, 2 and 3
                // animate and take input, and 4 slides the menu out and opens the chosen screen.
                case 2:
                    int distance = 0;
                    int fixedStep = 0;
                    int framesLeft = 0;
                    int distanceY = 0;
                    // framesLeft is the number of frames left in the current slide, 17 frames for
                    // gameState 0 and 9 for 1 and 4, and each slide ends when it reaches 0.
                    if (gameState == 0) {
                        this.titleTicks++;
                        framesLeft = 18 - this.titleTicks;
                    } else if (gameState == 1) {
                        this.titleTicks++;
                        framesLeft = 10 - this.titleTicks;
                    } else if (gameState == 4) {
                        this.titleTicks++;
                        framesLeft = 10 - this.titleTicks;
                    }
                    switch (gameState) {
                        case 1:
                            this.activeMenu.tick();
                            // Each frame moves titleStripX by its distance to 36 divided by the
                            // frames left; 180 over 9 frames moves by 20.
                            if (this.titleStripX > 0) {
                                distance = this.titleStripX - 36;
                                if (framesLeft > 0) {
                                    fixedStep = FixedMath.fromInt(distance / framesLeft);

                                    this.titleStripX -= FixedMath.toInt(fixedStep);
                                }
                            }
                            if (this.titleStripX < 0) {
                                this.titleStripX = 0;
                            }
                            distance = this.titleStripX - 36;
                            if (menuStyle == 0) {
                                ((SpinnerMenu) this.activeMenu).setXOffset(distance);
                            }
                            break;
                        // Each pair eases by its remaining distance divided by the frames left;
                        // for example, lightningX 85 with 17 frames left moves by 5.
                        case 0:
                            if (this.lightningX < 0) {
                                this.lightningX = 0;
                            } else {
                                distance = this.lightningX;
                                distanceY = 19 - this.lightningY;
                                if (framesLeft > 0) {
                                    fixedStep = FixedMath.fromInt(distance / framesLeft);
                                    int lightningStepY = FixedMath.fromInt(distanceY / framesLeft);
                                    this.lightningX -= FixedMath.toInt(fixedStep);
                                    this.lightningY += FixedMath.toInt(lightningStepY);
                                }
                            }
                            if (this.mosquitoX < 72) {
                                this.mosquitoX = 72;
                            } else {
                                distance = this.mosquitoX - 72;
                                distanceY = this.mosquitoY;
                                if (framesLeft > 0) {
                                    fixedStep = FixedMath.fromInt(distance / framesLeft);
                                    int mosquitoStepY = FixedMath.fromInt(distanceY / framesLeft);
                                    this.mosquitoX -= FixedMath.toInt(fixedStep);
                                    this.mosquitoY -= FixedMath.toInt(mosquitoStepY);
                                }
                            }
                            break;
                        case 4:
                            this.activeMenu.tick();
                            // The menu slides out toward 220, and the chosen option is acted on
                            // only once it has arrived.
                            if (this.titleStripX < 220) {
                                distance = 220 - this.titleStripX;
                                if (framesLeft > 0) {
                                    fixedStep = FixedMath.fromInt(distance / framesLeft);
                                    this.titleStripX += FixedMath.toInt(fixedStep);
                                }
                            } else {
                                if (this.titleStripX > 220) {
                                    this.titleStripX = 220;
                                }
                                if (this.activeMenu.selected == exitRow) {
                                    nextScreen = 5;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.selected == aboutRow) {
                                    nextScreen = 7;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == helpRow) {
                                    nextScreen = 8;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == highScoresRow) {
                                    nextScreen = 26;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == optionsRow) {
                                    nextScreen = 9;
                                    hintState = 2;
                                    resetState();
                                } else if (this.activeMenu.getSelected() == 0) {
                                    nextScreen = 27;
                                    hintState = 2;
                                    unloadResources();
                                    resetState();
                                } else if (this.activeMenu.getSelected() == continueRow) {
                                    nextScreen = 32;
                                    hintState = 2;
                                    unloadResources();
                                    resetState();
                                } else if (this.activeMenu.getSelected() == linkRow) {
                                    // This option asks GameCanvas.openUrl to open linkUrl; if
                                    // that succeeds the game stops, otherwise screen -3 opens.
                                    if (GameCanvas.openUrl(this.linkUrl)) {
                                        stopGame();
                                    } else {
                                        nextScreen = -3;
                                        hintState = 2;
                                        resetState();
                                    }
                                    resetState();
                                }
                            }
                            if (menuStyle == 0) {
                                distance = this.titleStripX - 36;
                                ((SpinnerMenu) this.activeMenu).setXOffset(distance);
                            }
                            break;
                    }

                    // Key -7 selects the exit row; any choice plays a sound and starts the
                    // slide-out with the frame counter reset.
                    if (gameState == 3) {
                        this.activeMenu.tick();
                        this.activeMenu.handleKey(this.keyCode);
                        if (this.keyCode == -7) {
                            this.activeMenu.selected = exitRow;
                            this.activeMenu.markChanged();
                        }
                        if (this.keyCode == -6) {
                            this.activeMenu.markChanged();
                        }
                        if (this.activeMenu.isChanged()) {
                            playSound(12);

                            gameState = 4;
                            this.titleTicks = 0;
                        }
                    }

                    // The intro states move on once their slides have used up their frames.
                    switch (gameState) {
                        case 0:
                            if (framesLeft <= 0) {
                                gameState = 1;
                                this.titleTicks = 0;
                            }
                            break;
                        case 1:
                            if (framesLeft <= 0) {
                                gameState = 2;
                                this.titleTicks = 0;
                            }
                            break;
                    }

                    // Menu animation: logoFrame steps 0 to 4 on even frames, then wraps to 0 and
                    // input opens (gameState 3).
                    if (gameState == 2) {
                        if (this.logoFrame < 5) {
                            if (frameCounter % 2 == 0) {
                                this.logoFrame++;
                            }
                            if (this.logoFrame > 4) {
                                this.logoFrame = 0;
                                gameState = 3;
                            }
                        }
                        break;
                    }
                    // While idle, after 40 frames the animation plays once more, and the counter
                    // restarts so that the animation repeats.
                    if (gameState == 3) {
                        this.titleTicks++;
                        if (this.titleTicks > 40 && this.logoFrame < 5) {
                            if (frameCounter % 2 == 0) {
                                this.logoFrame++;
                            }
                            if (this.logoFrame > 4) {
                                this.logoFrame = 0;
                                this.titleTicks = 0;
                            }
                        }
                        break;
                    }
                    break;

                // Startup dialog: answer 0 turns sound on and any other answer turns it off, then
                // the sound table is set up and the main menu opens; key -7 stops the game.
                case 1:
                    if (this.dialog != null) {
                        this.dialog.tick();
                        this.dialog.handleKey(this.keyCode);

                        if (this.keyCode == -7) {
                            stopGame();
                        }

                        if (this.keyCode == -6) {
                            if (this.dialog.getState() == 0) {
                                this.dialog.setState((byte) 0);
                            } else {
                                this.dialog.setState((byte) 1);
                            }
                        }

                        if (this.dialog.isDone()) {
                            if (this.dialog.getState() == 0) {
                                this.soundEnabled = true;
                            } else {
                                this.soundEnabled = false;
                            }

                            initSound();
                            nextScreen = 2;
                            hintState = 1;
                            resetState();
                        }
                    }

                    break;

                // Splash screen: after 20 frames the logo image is released and the saved
                // language is read.
                case 0:
                    boolean timeLimit = false;

                    this.idleCounter++;
                    if (this.idleCounter >= 20) {
                        this.idleCounter = 0;
                        timeLimit = true;
                    }

                    if (timeLimit) {
                        this.logoImage = null;
                        System.gc();

                        // Without a saved language the language menu (6) opens; otherwise the
                        // index is restored and screen 1 opens.
                        if (!GameCanvas.loadRecords(0, "1942Lang")) {
                            nextScreen = 6;
                        } else {
                            languageIndex = GameCanvas.getRecordByte(0, 0);

                            nextScreen = 1;
                        }

                        hintState = 0;
                        resetState();
                    }

                    break;

                // Stage tally; gameState -1 works out each part once, with 0 meaning not yet
                // computed, and later states count each part up, pausing 11 frames between parts.
                case 12:
                    switch (gameState) {
                        case -1:

                            this.bonusTickCounter++;
                            if (this.accuracyPercent == 0) {
                                if (this.spawnCount == 0) {
                                    this.accuracyPercent = 100;
                                } else {
                                    // Accuracy is limited to 0 through 100; 45 hits from 60 spawns
                                    // gives 75, worth 7500.
                                    this.accuracyPercent = this.killCount * 100 / this.spawnCount;
                                    if (this.accuracyPercent < 0) {
                                        this.accuracyPercent = 0;
                                    }
                                    if (this.accuracyPercent > 100) {
                                        this.accuracyPercent = 100;
                                    }
                                }
                                this.accuracyBonus = this.accuracyPercent * 100;
                            }
                            // Time bonus from the minutes played: under 3 minutes pays 5000, 3
                            // minutes pays 2500, and 4 or more pays 1000.
                            if (this.timeBonus == 0) {
                                if (this.timeMinutes < 3) {
                                    this.timeBonus = 5000;
                                } else if (this.timeMinutes < 4) {
                                    this.timeBonus = 2500;
                                } else {
                                    this.timeBonus = 1000;
                                }
                            }
                            // Each bomb left pays 3000, so two bombs give 6000.
                            if (this.bombBonus == 0) {
                                this.bombBonus = this.bombStock * 3000;
                            }
                            if (this.livesBonus == 0) {
                                this.livesBonus = lifeCount * 5000;
                            }
                            if (this.fullClear) {
                                this.clearBonus = 2500;
                            }
                            // Every part is a multiple of 100, so the drain in state 22 moves the
                            // whole total; for example 7500 + 5000 + 6000 gives 18500.
                            if (this.bonusTotal == 0) {
                                this.bonusTotal = this.accuracyBonus + this.timeBonus + this.bombBonus + this.livesBonus + this.clearBonus;
                            }
                            if (this.bonusTickCounter > 10) {
                                this.bonusTickCounter = 0;
                                gameState = 5;
                            }
                            break;
                        // These states leave the counter above 10, so the count-up state after
                        // each of them starts stepping at once.
                        case 5:
                        case 9:
                        case 12:
                        case 15:
                        case 17:
                        case 21:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                gameState++;
                            }
                            break;

                        // Adds 100 per frame until the shown value equals the part; 7500 takes 75
                        // frames.
                        case 6:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.accuracyBonusShown + 100 <= this.accuracyBonus) {
                                    this.accuracyBonusShown += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        // Pauses of 11 frames that reset the counter, separating the count-ups.
                        case 7:
                        case 8:
                        case 11:
                        case 14:
                        case 19:
                        case 20:
                        case 23:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                this.bonusTickCounter = 0;
                                gameState++;
                            }
                            break;

                        case 10:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.timeBonusShown + 100 <= this.timeBonus) {
                                    this.timeBonusShown += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 13:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.bombBonusShown + 100 <= this.bombBonus) {
                                    this.bombBonusShown += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 16:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.livesBonusShown + 100 <= this.livesBonus) {
                                    this.livesBonusShown += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;

                        case 18:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.clearBonusShown + 100 <= this.clearBonus) {
                                    this.clearBonusShown += 100;
                                } else {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                }
                            }
                            break;
                        // Moves bonusTotal into score 100 per frame until less than 100 remains.
                        case 22:
                            this.bonusTickCounter++;
                            if (this.bonusTickCounter > 10) {
                                if (this.bonusTotal - 100 < 0) {
                                    this.bonusTickCounter = 0;
                                    gameState++;
                                    break;
                                }
                                this.bonusTotal -= 100;
                                this.score += 100L;
                            }
                            break;
                    }

                    // The first press fills every shown value, adds what remains of bonusTotal to
                    // score and jumps to the final state; a later press in state 24 leaves the
                    // tally.
                    if ((this.inputMask & 0x10) != 0 || this.keyCode == -6) {
                        if (gameState < 23) {
                            this.accuracyBonusShown = this.accuracyBonus;
                            this.timeBonusShown = this.timeBonus;
                            this.bombBonusShown = this.bombBonus;
                            this.livesBonusShown = this.livesBonus;
                            this.clearBonusShown = this.clearBonus;
                            this.score += this.bonusTotal;
                            gameState = 24;
                        } else if (gameState == 24) {
                            mapRow = 0;
                            this.bufferOffset = 0;
                            stageProgress = 0;
                            this.audioPlayer.stopAll();
                            // Below stage 10 the stage advances and the cleared-stage record is
                            // written when it is missing or lower, then the next stage intro
                            // (screen 24) opens; after stage 10 screen 28 opens.
                            if (currentStage < 10) {
                                currentStage++;
                                GameCanvas.allocRecordGroup(5, 1);

                                if (!GameCanvas.loadRecords(5, "1942LevellCleared")) {
                                    GameCanvas.setRecordByte(5, 0, currentStage);
                                    GameCanvas.saveRecords(5, "1942LevellCleared");
                                } else {
                                    byte savedLevel = GameCanvas.getRecordByte(5, 0);
                                    if (currentStage > savedLevel) {
                                        GameCanvas.setRecordByte(5, 0, currentStage);
                                        GameCanvas.saveRecords(5, "1942LevellCleared");
                                    }
                                }
                                unloadResources();
                                hintState = 12;
                                nextScreen = 24;
                            } else {
                                unloadResources();
                                nextScreen = 28;
                                hintState = 12;
                            }
                            resetState();
                            break;
                        }
                    }

                    break;
                case 14:
                    updateQuitConfirm();
                    break;
                case 31:
                    updatePreview();
                    break;
                case 32:
                    updateStageSelect();
                    break;
                case 13:
                    updatePauseMenu();
                    break;
                // Slides each row's y down by 6 per frame to its target, from row scoreCursor down
                // to 0; from -20, a target of 20 shows -14, -8, -2, 4, 10, 16 and then 20.
                case 26:
                    if (scoreCursor >= 0) {
                        if (this.scoreRowYs[this.scoreCursor] < this.scoreRowTargets[this.scoreCursor]) {
                            if (this.scoreRowYs[this.scoreCursor] + 6 >= this.scoreRowTargets[this.scoreCursor]) {
                                this.scoreRowYs[this.scoreCursor] = this.scoreRowTargets[this.scoreCursor];
                            } else {
                                this.scoreRowYs[this.scoreCursor] += 6;
                            }

                        } else {
                            this.scoreRowYs[this.scoreCursor] = this.scoreRowTargets[this.scoreCursor];
                            scoreCursor--;
                        }
                    }
                    if (this.keyCode == -7) {
                        stopSound();
                        hintState = 26;
                        nextScreen = 2;
                        resetState();
                    }
                    break;
                default:
                    break;
            }

            // Frame counters rise after every screen, including after a labelled break; screen 2
            // reads frameCounter to animate on even frames.
            frameCounter++;
            textTicks++;


            if (!this.paused && this.audioPlayer != null) {
                this.audioPlayer.update();
            }
            // Plays the vibration asked for by the options toggle once, and only while the flag is
            // on.
            if (this.vibrationEnabled && this.vibrateRequest) {
                this.vibrateRequest = false;
                GameCanvas.vibrate();
            }
            // Clearing the flag means isChanged reports only choices made in this frame.
            if (this.activeMenu != null) {
                this.activeMenu.changed = false;
            }
            // Input is cleared each frame, so each key press is handled once; the sleep gives
            // other threads time to run.
            resetInput();
            this.spriteLoader.flushRepaint();
            Thread.sleep(1L);
        } catch (Exception exception) {
        }
    }

    // Sets up the screen requested in nextScreen and makes it the current one.
    private void enterState()
    {
        // Only screen 4 keeps the previous screen's images loaded. Every other target frees them
        // first.
        boolean freeImages = true;

        switch ( nextScreen )
        {
            case 4:
                freeImages = false;
                break;
        }

        // free the images of the screen being left
        if ( freeImages )
        {
            // Nulling the only references held here lets the System.gc() call below reclaim the
            // boss, turret and intro images before the next screen loads its own.
            switch ( hintState )
            {
                case 22:
                    bossBodyImage = null;
                    demoTurretFrames = null;
                    break;

                case 24:
                    introImage = null;
                    break;
            }

            // Runs for every target except screen 4, even when the screen being left owned none of
            // the images above.
            System.gc();
        }

        switch ( nextScreen )
        {
            case -3:
            {
                title = textTable[29];
                // Joining with "" means a missing entry shows as the text "null" instead of
                // throwing an exception.
                String text = "" + textTable[107];

                scrollList = new ScrollList( textRenderer, (byte) 0 );
                scrollList.setTop( 45 );
                scrollList.setVisibleRows( 6 );
                scrollList.setText( text, true );
                loadMenuImages();
                break;
            }

            case 1:

                loadMenuImages();

                // Arriving from screen 6 keeps the current table. Any other origin reloads all 164
                // entries for languageIndex before the title is read from it.
                if ( hintState != 6 )
                {
                    textTable = new String[ 164 ];

                    spriteLoader.loadTextTable( textTable, "text", 5, languageIndex, 164, true );
                }

                title = textTable[ 12 ];
                dialog = new MessageDialog( textRenderer, true, spriteLoader );

                dialog.show( true, menuLabels[ languageIndex ][ 5 ], menuLabels[ languageIndex ][ 6 ], textTable[ 6 ] );

                break;

            case 2:
            {
                gameState = 0;
                menuItems = null;

                GameCanvas.allocRecordGroup( 5, 1 );
                // The record group must be allocated before loadRecords and getRecordByte are
                // called. A missing record leaves clearedLevels at 0.
                clearedLevels = !GameCanvas.loadRecords( 5, "1942LevellCleared" ) ? 0 : GameCanvas.getRecordByte( 5, 0 );

                // Six entries are always present. The extra entry needs both flags, and the
                // continue entry needs clearedLevels above 1. For example, with clearedLevels 3
                // and no extra entry there are 7 rows: 0 start, 1 continue, 2 high scores, 3
                // options, 4 help, 5 about, 6 exit.
                int itemCount = 6;

                if ( linkDisplayed && hasLinkUrl )
                {
                    itemCount++;
                }

                boolean canContinue = false;

                if ( clearedLevels > 1 )
                {
                    canContinue = true;
                }

                if ( canContinue )
                {
                    itemCount++;
                }

                menuItems = new String[ itemCount ];

                menuItems[0] = textTable[8];

                // Entries after the first move down one row when the continue entry is present, so
                // their indices are assigned as they are written rather than fixed.
                int index = 1;

                if ( canContinue )
                {
                    menuItems[1] = textTable[40];
                    continueRow = 1;
                    index = 2;
                }

                menuItems[index] = textTable[17];
                highScoresRow = (byte) index;

                // slot is a byte because every row index it feeds is stored in a byte field.
                byte slot = (byte) ( index + 1 );

                menuItems[slot] = textTable[13];
                optionsRow = slot;
                slot++;

                menuItems[slot] = textTable[42];
                helpRow = slot;
                slot++;

                menuItems[slot] = textTable[49];
                aboutRow = slot;
                slot++;

                if ( linkDisplayed && hasLinkUrl )
                {
                    menuItems[slot] = textTable[51];
                    linkRow = slot;
                    slot++;
                }

                menuItems[slot] = textTable[44];
                exitRow = slot;

                activeMenu.font = 1;

                setMenuLayout( (byte) 1 );

                // The options are passed only after every row and its index have been assigned.
                activeMenu.setOptions( menuItems );

                resetTitleState();

                topBarImage = GameCanvas.loadImage( "/Screens/Pause/top_bar.png" );
                bottomBarImage = GameCanvas.loadImage( "/Screens/Pause/bottom_bar.png" );
                middleTile = GameCanvas.loadImage( "/Screens/Pause/middle_tile.png" );
                skyTile = GameCanvas.loadImage( "/Screens/TitleScreen/sky_tile.png" );
                bottomTile = GameCanvas.loadImage( "/Screens/TitleScreen/sea_tile.png" );
                titleShipImage = GameCanvas.loadImage( "/Screens/TitleScreen/ship.png" );
                mosquitoImage = GameCanvas.loadImage( "/Screens/TitleScreen/mosquito.png" );
                lightningImage = GameCanvas.loadImage( "/Screens/TitleScreen/lightning.png" );

                // Start positions for the title animation. The branch further down overwrites
                // several of them when the title does not advance by itself.
                logoFrame = 0;
                lightningX = 178;
                lightningY = -50;
                mosquitoX = 149;
                mosquitoY = 30;
                titleTicks = 0;

                backgroundLayers = new Image[ 5 ];

                for ( int i = 0; i < 5; i++ )
                {
                    backgroundLayers[ i ] = GameCanvas.loadImage( "/Screens/TitleScreen/1942_logo_" + i + ".png" );
                }

                footerLogoImage = GameCanvas.loadImage( "/Logo/capcom_2009.png" );

                autoAdvance = false;

                // Arriving from screens 0, 1, 6, 10, 14 or 28 starts the automatic title sequence.
                // Returning from a submenu instead puts the cursor on that submenu's entry. Screen
                // 26 does both when inGame is set.
                switch ( hintState )
                {
                    case 0:
                    case 1:
                    case 6:
                    case 10:
                    case 14:
                    case 28:
                        autoAdvance = true;
                        break;
                    case 5:
                        activeMenu.selected = exitRow;
                        break;
                    case 7:
                        activeMenu.selected = aboutRow;
                        break;
                    case 8:
                        activeMenu.selected = helpRow;
                        break;
                    case 9:
                        activeMenu.selected = optionsRow;
                        break;
                    case 26:
                        activeMenu.selected = highScoresRow;
                        if ( inGame )
                        {
                            autoAdvance = true;
                        }
                        break;
                }

                if ( autoAdvance )
                {
                    playSound( 11 );
                }

                // Cleared only after the switch above has read inGame, so moving these
                // resets earlier would stop the automatic title sequence from starting on a return
                // from screen 26.
                inGame = false;
                fromStageSelect = false;
                shipIndex = 0;

                currentStage = 1;

                // Without the automatic sequence the title starts in gameState 3. lightningX becomes
                // 0, lightningY 19, mosquitoX 72 and titleStripX 36, replacing the values 178, -50 and 149
                // set above.
                if ( !autoAdvance )
                {
                    gameState = 3;

                    lightningX = 0;
                    titleStripX = 36;
                    lightningY = 19;
                    mosquitoX = 72;
                }

                startTitleScreen();

                break;
            }

            case 5:

                loadMenuImages();
                title = textTable[0];
                dialog = new MessageDialog( textRenderer, true, spriteLoader );
                dialog.show( true, textTable[30], textTable[31], textTable[0] );
                // Same dialog setup as screen 1, but it starts in state 1 instead of the state the
                // show call leaves.
                dialog.setState( (byte) 1 );

                break;

            case 6:
                loadMenuImages();
                initLanguageMenu();
                // Arriving from screen 0 titles the page from menuLabels. Arriving from screen 9
                // restores the cursor to languageIndex. Other origins leave title unchanged.
                switch ( hintState )
                {
                    case 0:
                        title = menuLabels[ 0 ][ 0 ];
                        break;

                    case 9:
                        activeMenu.selected = languageIndex;
                        title = textTable[37];
                        break;
                }
                break;

            case 7:
            {
                title = textTable[16];

                // The name and version come from MIDlet.getAppProperty, so both properties must be
                // present in the application descriptor. Sections are separated by blank lines.
                String credits = "" + midlet.getAppProperty( "MIDlet-Name" ).toUpperCase() + "\n\n" + textTable[60] + " " + midlet.getAppProperty( "MIDlet-Version" ) + "\n\n" + textTable[65] + "\n\n" + textTable[61] + "" + "\n\n" + textTable[62] + "\n" + textTable[64];

                scrollList = new ScrollList( textRenderer, (byte) 0 );
                scrollList.setLeft( 8 );
                scrollList.setTop( 45 );
                scrollList.setVisibleRows( 6 );
                scrollList.setText( credits, true );
                loadMenuImages();
                footerLogoImage = GameCanvas.loadImage( "/Logo/capcom_2009.png" );
                break;
            }

            case 8:
            {
                title = textTable[14];
                menuItems = null;

                // The array takes its length from helpRowCount, but rows 0 to 6 are filled
                // unconditionally.
                menuItems = new String[ helpRowCount ];
                menuItems[0] = textTable[66];
                help23Row = 0;
                menuItems[1] = textTable[67];
                help18Row = 1;
                menuItems[2] = textTable[68];
                help19Row = 2;
                menuItems[3] = textTable[69];
                help20Row = 3;
                menuItems[4] = textTable[70];
                help21Row = 4;
                menuItems[5] = textTable[71];
                help22Row = 5;
                menuItems[6] = textTable[123];
                helpBackRow = 6;

                setMenuLayout( (byte) 2 );
                activeMenu.font = 1;
                activeMenu.setOptions( menuItems );

                // Returning from a help page (18 to 23) puts the cursor back on the entry that
                // opened it.
                switch ( hintState )
                {
                    case 18:
                        activeMenu.selected = help18Row;
                        break;
                    case 19:
                        activeMenu.selected = help19Row;
                        break;
                    case 20:
                        activeMenu.selected = help20Row;
                        break;
                    case 21:
                        activeMenu.selected = help21Row;
                        break;
                    case 22:
                        activeMenu.selected = help22Row;
                        break;
                    case 23:
                        activeMenu.selected = help23Row;
                        break;
                }

                loadMenuImages();
                break;
            }

            case 9:
            {
                menuItems = null;

                // Five rows outside a game, with the reset entry at row 3. Inside a game (inGame)
                // there are four rows and back moves up to row 3. resetRow becomes -1, so
                // returning from screen 17 selects no valid row.
                int count = 4;

                if ( !inGame )
                {
                    count = 5;
                }

                menuItems = new String[ count ];
                menuItems[0] = textTable[34];
                soundRow = 0;
                menuItems[1] = textTable[36];
                vibrationRow = 1;

                // The second entry gets one of two suffixes, textTable[32] or textTable[33],
                // depending on vibrationEnabled.
                if ( vibrationEnabled )
                {
                    menuItems[1] = menuItems[1] + " " + textTable[32];
                }
                else
                {
                    menuItems[1] = menuItems[1] + " " + textTable[33];
                }

                menuItems[2] = textTable[37];
                languageRow = 2;

                int index = 3;

                if ( !inGame )
                {
                    menuItems[3] = textTable[38];
                    resetRow = 3;
                    index = 4;
                }
                else
                {
                    resetRow = -1;
                }

                menuItems[index] = textTable[123];
                optionsBackRow = (byte) index;

                setMenuLayout( (byte) 2 );
                activeMenu.setOptions( menuItems );
                title = textTable[13];

                switch ( hintState )
                {
                    case 6:
                        activeMenu.selected = languageRow;
                        break;
                    case 15:
                        activeMenu.selected = soundRow;
                        break;
                    case 17:
                        activeMenu.selected = resetRow;
                        break;
                }

                loadMenuImages();
                break;
            }

            case 10:
                startStage();
                break;

            case 11:
                // The image is loaded once and kept across visits, because this screen does not
                // free it.
                if ( gameOverImage == null )
                {
                    gameOverImage = GameCanvas.loadImage( "/Screens/GameOver/game_over.png" );
                }

                loadMenuImages();
                title = textTable[19];

                menuSlideOffset = 0;

                dialog.show( true, textTable[30], textTable[31], textTable[5] );

                dialog.setState( (byte) 0 );

                // The animation counters start fresh on each visit: curtainStep at 16,
                // gameOverPhase and menuSlideOffset at 0.
                curtainStep = 16;

                gameOverPhase = 0;
                break;

            case 12:
                bonusTickCounter = 0;
                gameState = -1;
                playSound( 10 );
                title = textTable[47];
                loadMenuImages();
                menuSlideOffset = 0;
                break;

            case 13:
                title = textTable[18];
                loadMenuImages();

                menuItems = null;
                menuItems = new String[ 5 ];
                menuItems[0] = textTable[40];
                resumeRow = 0;
                menuItems[1] = textTable[13];
                pauseOptionsRow = 1;
                menuItems[2] = textTable[42];
                pauseHelpRow = 2;
                menuItems[3] = textTable[43];
                quitRow = 3;
                menuItems[4] = textTable[44];
                pauseExitRow = 4;

                setMenuLayout( (byte) 2 );
                activeMenu.font = 1;
                activeMenu.setOptions( menuItems );

                // The cast requires activeMenu to be a SpinnerMenu whenever menuStyle is 0. It
                // gives the menu the current menuSlideOffset as its y offset.
                if ( menuStyle == 0 )
                {
                    ((SpinnerMenu) activeMenu).setYOffset( menuSlideOffset );
                }

                switch ( hintState )
                {
                    case 5:
                        activeMenu.selected = pauseExitRow;
                        break;
                    case 8:
                        activeMenu.selected = pauseHelpRow;
                        break;
                    case 9:
                        activeMenu.selected = pauseOptionsRow;
                        break;
                    case 14:
                        activeMenu.selected = quitRow;
                        break;
                }
                break;

            case 14:

                bannerText = textTable[4] + "\n\n" + textTable[5];

                scrollList = new ScrollList( textRenderer, (byte) 0 );
                scrollList.setTop( Layout.TEXT_TOP );
                scrollList.setLeft( 8 );
                // setWidth is static, so the 112 width also applies to every later ScrollList
                // until another screen sets it again; screens 24 and 28 use 108.
                ScrollList.setWidth( 112 );
                scrollList.setVisibleRows( 7 );
                scrollList.setText( bannerText, true );

                dialog = new MessageDialog( textRenderer, false, spriteLoader );

                // The dialog is hidden before show, then left in state 1 like the screen 5 dialog.
                dialog.resetFont();

                dialog.show( false, textTable[30], textTable[31], bannerText );

                dialog.setState( (byte) 1 );

                break;

            case 15:
                title = textTable[34];
                break;

            case 17:
                dialog.show( true, textTable[30], textTable[31], textTable[3] );
                dialog.setState( (byte) 1 );
                title = textTable[11];
                break;

            case 18:

                title = textTable[67];
                loadMenuImages();
                bannerText = textTable[76] + "\n\n" + textTable[77] + "\n\n" + textTable[78] + "\n\n" + textTable[79] + "\n\n" + textTable[80];

                scrollList = new ScrollList( textRenderer, (byte) 0 );

                scrollList.setTop( 45 );
                scrollList.setLeft( 11 );
                scrollList.setVisibleRows( 7 );
                scrollList.setText( bannerText, false );

                break;

            case 19:
                initHelpPage19();
                break;

            case 20:
                initHelpPage20();
                break;

            case 21:

                title = textTable[70];

                loadShipSprites( true );

                frameTable = SpriteTables.lightningFrames;
                // Centers the current sprite on the 128-pixel screen. A sprite 32 pixels wide
                // gives (128 - 32) / 2 = 48.
                spriteX = ( 128 - getPlayerWidth() ) / 2;
                spriteY = 42;

                spriteFrame = 0;

                effectGrid = new int[ effectCapacity ][ 17 ];
                effectIndex = 0;
                effectCapacity = 12;
                effectAngle = 0;

                effectTimer = 0;
                effectPhase = 0;
                initStep = 0;

                bannerText = textTable[80] + "\n\n" + textTable[86] + "\n\n" + textTable[87];

                scrollList = new ScrollList( textRenderer, (byte) 1 );

                scrollList.setLeft( 8 );
                scrollList.setTop( 62 );
                scrollList.setVisibleRows( 8 );
                scrollList.setText( bannerText, false );

                break;

            case 22:

                // Freed again through the hintState check at the top when the player leaves this
                // screen.
                bossBodyImage = GameCanvas.loadImage( "/Bosses/Bodan/boss_plane.png" );
                demoTurretFrames = new Image[ 17 ];

                for ( int i = 0; i < 1; i++ )
                {
                    demoTurretFrames[ 0 ] = GameCanvas.loadImage( "/EnemySprites/Turrets/Small/Turret_" + 0 + ".png" );
                }

                demoBossSprites = new int[9][7];

                demoBossSprites[0][0] = 0;
                demoBossSprites[0][1] = 0;
                demoBossSprites[0][2] = 1;
                demoBossSprites[0][3] = -1;
                demoBossSprites[0][4] = 0;
                demoBossSprites[0][5] = 0;
                demoBossSprites[0][6] = 0;

                demoBossSprites[1][0] = 0;
                demoBossSprites[1][1] = 1;
                demoBossSprites[1][2] = 1;
                demoBossSprites[1][3] = -1;
                demoBossSprites[1][4] = 0;
                demoBossSprites[1][5] = 0;
                demoBossSprites[1][6] = 0;

                demoBossSprites[2][0] = 3;
                demoBossSprites[2][1] = 0;
                demoBossSprites[2][2] = 1;
                demoBossSprites[2][3] = -1;
                demoBossSprites[2][4] = 0;
                demoBossSprites[2][5] = 0;
                demoBossSprites[2][6] = 0;

                demoBossSprites[3][0] = 3;
                demoBossSprites[3][1] = 1;
                demoBossSprites[3][2] = 1;
                demoBossSprites[3][3] = -1;
                demoBossSprites[3][4] = 0;
                demoBossSprites[3][5] = 0;
                demoBossSprites[3][6] = 0;

                demoBossSprites[4][0] = 2;
                demoBossSprites[4][1] = 0;
                demoBossSprites[4][2] = 1;
                demoBossSprites[4][3] = -1;
                demoBossSprites[4][4] = 0;
                demoBossSprites[4][5] = 0;
                demoBossSprites[4][6] = 0;

                demoBossSprites[5][0] = 2;
                demoBossSprites[5][1] = 1;
                demoBossSprites[5][2] = 1;
                demoBossSprites[5][3] = -1;
                demoBossSprites[5][4] = 0;
                demoBossSprites[5][5] = 0;
                demoBossSprites[5][6] = 0;

                demoBossSprites[6][0] = 1;
                demoBossSprites[6][1] = 0;
                demoBossSprites[6][2] = 1;
                demoBossSprites[6][3] = -1;
                demoBossSprites[6][4] = 0;
                demoBossSprites[6][5] = 0;
                demoBossSprites[6][6] = 0;

                demoBossSprites[7][0] = 1;
                demoBossSprites[7][1] = 1;
                demoBossSprites[7][2] = 1;
                demoBossSprites[7][3] = -1;
                demoBossSprites[7][4] = 0;
                demoBossSprites[7][5] = 0;
                demoBossSprites[7][6] = 0;

                demoBossSprites[8][0] = 4;
                demoBossSprites[8][1] = 0;
                demoBossSprites[8][2] = 1;
                demoBossSprites[8][3] = 8;
                demoBossSprites[8][4] = 1;
                demoBossSprites[8][5] = 0;
                demoBossSprites[8][6] = 0;

                // Top-left corner used for this page's panel, 16 pixels across and 20 down.
                panelOriginX = 16;

                panelOriginY = 20;

                title = textTable[71];

                bannerText = textTable[91] + "\n\n" + textTable[92];

                scrollList = new ScrollList( textRenderer, (byte) 1 );

                scrollList.setText( bannerText, false );
                scrollList.setTop( 90 );
                scrollList.setVisibleRows( 5 );

                break;

            case 23:

                title = textTable[66];
                bannerText = textTable[88] + "\n\n" + textTable[89] + "\n\n" + textTable[90];

                scrollList = new ScrollList( textRenderer, (byte) 1 );

                scrollList.setTop( 50 );
                scrollList.setLeft( 8 );
                scrollList.setVisibleRows( 8 );
                scrollList.setText( bannerText, false );

                break;

            case 24:

                // The first column of the stage's terrain row picks the intro picture. Types 0 and
                // 2, and any value without a case, use the ocean picture, 3 and 4 the harbour, and
                // 5 and 6 the city.
                switch ( GameConstants.stageTable[ currentStage ][ 0 ] )
                {
                    case 0:
                    case 2:
                        introImage = GameCanvas.loadImage( "/Screens/OceanIntro/ocean_intro.png" );
                        break;
                    case 3:
                        introImage = GameCanvas.loadImage( "/Screens/HarbourIntro/harbour_intro.png" );
                        break;
                    case 4:
                        introImage = GameCanvas.loadImage( "/Screens/HarbourIntro/harbour_intro.png" );
                        break;
                    case 5:
                    case 6:
                        introImage = GameCanvas.loadImage( "/Screens/CityIntro/city_intro.png" );
                        break;
                    default:
                        introImage = GameCanvas.loadImage( "/Screens/OceanIntro/ocean_intro.png" );
                        break;
                }

                title = textTable[59] + " " + currentStage + ": " + textTable[154 + ( currentStage - 1 )];

                createHud();

                mapRow = 0;
                stageProgress = 0;

                // The map renderer is reset to offset 0 before the ship is loaded and placed.
                mapRenderer.renderScrolled( 0 );

                loadShip();

                // loadShip must run first so getPlayerHeight reflects the ship. It sits 2 pixels
                // above 106, so a 24-pixel ship gives 106 - 24 - 2 = 80.
                playerY = 106 - getPlayerHeight() - 2;

                direction = 0;

                fadeLevel = 255;

                gameState = 0;

                briefingTicks = 0;

                scrollList = new ScrollList( textRenderer, (byte) 0 );

                scrollList.setTop( 115 );
                scrollList.setVisibleRows( 2 );
                scrollList.setLeft( 10 );
                ScrollList.setWidth( 108 );

                bannerText = textTable[139 + ( currentStage - 1 )];

                scrollList.setText( bannerText, true );

                break;

            case 25:
                title = textTable[23];
                loadMenuImages();

                scrollList = new ScrollList( textRenderer, (byte) 0 );

                bannerText = textTable[24] + "\n\n" + textTable[25];
                scrollList.setTop( 20 );
                scrollList.setLeft( 8 );
                ScrollList.setWidth( 112 );
                scrollList.setVisibleRows( 6 );
                scrollList.setText( bannerText, true );

                nameEntry = new NameEntry( textRenderer );

                nameEntry.loadImage();

                nameEntry.clear();

                // The box is cleared before the score is written into it. The prompt in bannerText
                // replaces the body text already handed to the scroll list.
                nameEntry.setValue( score );

                bannerText = textTable[26];
                break;

            case 26:
                initHighScores();
                break;

            case 27:
                initSelectShip();
                break;

            case 28:

                endingTicks = 0;

                endingPhase = 0;

                // A shipIndex outside 0 to 2 leaves endingFrames as it was.
                switch ( shipIndex )
                {
                    case 0:

                        endingFrames = new Image[ 3 ];

                        endingFrames[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        endingFrames[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );
                        endingFrames[ 2 ] = GameCanvas.loadImage( "/Screens/Ending/ending_lightning.png" );

                        break;

                    case 1:

                        endingFrames = new Image[ 2 ];

                        endingFrames[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        endingFrames[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );

                        break;

                    case 2:

                        endingFrames = new Image[ 3 ];

                        endingFrames[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        endingFrames[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );
                        endingFrames[ 2 ] = GameCanvas.loadImage( "/Screens/Ending/ending_shinden.png" );

                        break;
                }

                loadMenuImages();

                title = textTable[20];

                scrollList = new ScrollList( textRenderer, (byte) 0 );
                scrollList.setTop( 115 );
                scrollList.setVisibleRows( 2 );
                scrollList.setLeft( 10 );
                ScrollList.setWidth( 108 );

                bannerText = textTable[21];

                scrollList.setText( bannerText, true );

                break;

            case 29:
            {
                title = "TOP GUN ACADEMY";

                String text = "" + "WELCOME TO TOP GUN ACADEMY";

                text = text + "\n\n";

                text = text + "HERE YOU WILL FIND A SERIES OF CHALLENGES TO TEST YOUR PILOTING SKILLS.";

                text = text + "DO YOU HAVE WHAT IT TAKES TO BECOME THE BEST FIGHTER IN THE US AIR FORCE!";

                // The wrapped lines are kept in bodyLines, and their count is cached so drawing
                // need not call length again.
                bodyLines = textRenderer.wrapText( text, 108, 0, 200 );
                bodyLineCount = bodyLines.length;

                loadMenuImages();

                break;
            }

            case 30:
            {
                title = "MISSION SELECT";

                String text = "" + "DEFEAT THE GREY BOMBER!" + "\n\n" + "IN THIS TEST FLIGHT, YOU WILL PIT YOUR WITS AGAINST A FEARSOME PART " + "OF THE JAPANESE AIR FORCE, THE GREY BOMBER!" + "\n\n" + "MISSION OBJECTIVE: DEFEAT THE GREY BOMBER" + "\n\n" + "MISSION RESTRICTIONS: NONE";

                // The existing scroll list is reused, so its position is reset to the top before
                // the mission text replaces the old text.
                scrollList.scrollPos = 0;
                scrollList.setText( text, true );
                scrollList.setTop( 45 );

                // Menu data is cleared before the images load.
                initMissionMenu();

                loadMenuImages();

                break;
            }

            case 32:
                title = textTable[9];
                loadMenuImages();

                scrollList = new ScrollList( textRenderer, (byte) 1 );
                scrollList.setTop( 20 );
                scrollList.setVisibleRows( 6 );
                scrollList.setText( textTable[10], false );
                break;

            case 33:
                title = "THANK YOU!";
                loadMenuImages();

                logoImage = GameCanvas.loadImage( "/Logo/capcom_logo.png" );

                // keep the logo's pixels for the fade effect
                pixels = new int[ logoImage.getWidth() * logoImage.getHeight() ];
                // The scan length equals the width, so row y of the logo starts at pixels[y *
                // width].
                logoImage.getRGB( pixels, 0, logoImage.getWidth(), 0, 0, logoImage.getWidth(), logoImage.getHeight() );

                fadeLevel = 255;
                break;
        }

        // Any nextScreen without a case still becomes current, just with no setup. The shared
        // counters and text colour restart at 0 for every screen.
        screenState = nextScreen;

        frameCounter = 0;
        textTicks = 0;
    }

    /**
     * The title screen starts with its intro: the planes fly in (gameState 0) and the menu strip
     * waits off screen at x 220 until it slides in.
     */
    private void resetTitleState() {
        gameState = 0;
        titleStripX = 220;
    }

    /**
     * Places the menu at the strip, which is in place (x 36) unless the intro runs.
     */
    private void startTitleScreen() {
        if (menuStyle == 0) {
            ((SpinnerMenu) activeMenu).setXOffset(titleStripX - 36);
        }
    }

    /**
     * Only draws: the two switches read the state and call helpers in a fixed back-to-front order,
     * so a later call covers an earlier one where they overlap.
     */
    public final void paint(Graphics g) {
        // While paused nothing is drawn at all, not even soft keys.
        if (paused) {
            return;
        }
        // A zero-width canvas only shows a wrapped notice text
        if (getWidth() == 0) {
            GameCanvas.setClip(g, 0, 0, 0, 0);
            GameCanvas.setColor(g, 0);
            GameCanvas.fillRect(g, 0, 0, 0, 0);
            GameCanvas.setColor(g, 0xFFFFFF);
            // The text is wrapped to the canvas width minus 20, leaving a 10 px margin on each
            // side, only to count its lines for the vertical placement.
            int lines = textRenderer.wrapText(menuLabels[languageIndex][7], getWidth() - 20, 0, 128).length;
            String text = menuLabels[languageIndex][7];
            // The block height is lines times the font 0 line height plus 4, and it is halved
            // upward from 0. For example, 2 lines of height 10 give (0 - 24) / 2 = -12.
            int drawY = (0 - (lines * GameCanvas2.fontHeights[0] + 4)) / 2;
            int wrapWidth = getWidth() - 20;
            int lineHeight = GameCanvas2.fontHeights[0] + 4;
            // Text that fits the width is drawn once at drawY. Longer text is drawn line by line,
            // each line lineHeight (font height plus 4) below the one before.
            if (textRenderer.textWidth(text, 0) >= wrapWidth) {
                String[] wrapped = textRenderer.wrapText(text, wrapWidth, 0, 128);
                for (int i = 0; i < wrapped.length; i++) {
                    textRenderer.drawText(g, wrapped[i], 10, drawY + i * lineHeight, wrapWidth, Graphics.HCENTER, 0);
                }
            } else {
                textRenderer.drawText(g, text, 10, drawY, wrapWidth, Graphics.HCENTER, 0);
            }
            return;
        }

        // A soundMode of -1 replaces every screen with an error message. The return skips the
        // clip reset and the soft keys.
        if (soundMode == -1) {
            GameCanvas.setColor(g, 0);
            GameCanvas.fillRect(g, 0, 0, 128, 160);
            textRenderer.drawText(g, "SOUND SETTINGS ERROR", 3, 3 + menuSlideOffset, 122, Graphics.HCENTER, 2, textTicks, 60, 20);
            return;
        }

        // Resets the clip to the full screen so that a narrower clip left over from the last frame
        // cannot cut this one. Screens 24 and 26 narrow it again and restore it before they
        // finish.
        GameCanvas.setClip(g, 0, 0, 128, 160);
        switch (screenState) {
            case -3:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                if (scrollList != null) {
                    scrollList.render(g);
                }
                break;

            case -2:
                GameCanvas.setRgbColor(g, 0, 0, 0);
                // The fill reaches past the 128 by 160 clip, so only the visible part is painted
                // black.
                GameCanvas.fillRect(g, 0, 0, 240, 320);
                // The intro picture and its text appear only once bossSheet has been set;
                // until then the screen stays black.
                if (bossSheet != null) {
                    drawIntroImage(g);
                    drawIntroText(g);
                }
                break;

            case 0:
                GameCanvas.setColor(g, 0);
                GameCanvas.fillRect(g, 0, 0, 128, 160);
                // Centres the logo image on a black screen. For a 100 px wide image, x = (128 -
                // 100) / 2 = 14.
                GameCanvas.drawImage(g, logoImage, (128 - logoImage.getWidth()) / 2, (160 - logoImage.getHeight()) / 2);
                break;

            case 1:
                if (dialog != null) {
                    drawBackground(g);
                    drawHeading(g);
                    dialog.render(g);
                }
                break;

            case 2:
                drawTitle(g);
                break;

            case 5:
                if (dialog != null) {
                    drawBackground(g);
                    drawHeading(g);
                    dialog.render(g);
                }
                break;

            case 6:
                drawBackground(g);
                drawHeading(g);
                if (scrollList != null) {
                    scrollList.render(g);
                }
                if (activeMenu != null) {
                    activeMenu.render(g);
                }
                break;

            case 7:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                if (scrollList != null) {
                    scrollList.render(g);
                }
                GameCanvas.drawImage(g, footerLogoImage, (128 - footerLogoImage.getWidth()) / 2, 120);
                break;

            case 8:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                activeMenu.render(g);
                break;

            case 9:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                activeMenu.render(g);
                break;

            case 10:
                paintScene(g);
                break;

            case 11: {
                // Centres one line of font 2 vertically on gameOverImage, which is drawn at y 28. An
                // image 50 high with a 10 px line gives (50 - 10) / 2 + 28 = 48.
                int textY = (gameOverImage.getHeight() - GameCanvas2.fontHeights[2]) / 2 + 28;
                switch (gameOverPhase) {
                    case 0:
                        drawBackground(g);
                        GameCanvas.drawImage(g, gameOverImage, 19, 28);
                        textRenderer.drawText(g, textTable[52], 19, textY, gameOverImage.getWidth(), Graphics.HCENTER, 2, textTicks, 20, 10);
                        // Black bars closing in from top and bottom
                        GameCanvas.setColor(g, 0);
                        // Each bar is curtainStep * 5 pixels tall, so at step 16 the two 80 px
                        // bars meet and cover all 160 rows.
                        GameCanvas.fillRect(g, 0, 0, 128, curtainStep * 5);
                        GameCanvas.fillRect(g, 0, 160 - curtainStep * 5, 128, curtainStep * 5);
                        break;
                    case 1:
                        drawBackground(g);
                        GameCanvas.drawImage(g, gameOverImage, 19, 28);
                        textRenderer.drawText(g, textTable[52], 19, textY, gameOverImage.getWidth(), Graphics.HCENTER, 2, textTicks, 20, 10);
                        break;
                    case 2:
                        drawBackground(g);
                        drawHeading(g);
                        dialog.render(g);
                        break;
                    default:
                        break;
                }
                break;
            }

            case 12: {
                drawBackground(g);
                drawHeadingWithSeparator(g);
                // Rows are spaced one font 0 line plus 1 pixel apart. Labels sit at x 11, values
                // at x 69 and bonuses at x 101.
                int rowHeight = GameCanvas2.fontHeights[0] + 1;
                g.setColor(0, 0, 0);
                g.fillRect(11, 38, 106, -1);
                g.setColor(255, 255, 255);
                g.fillRect(12, 39, 104, -3);
                GameCanvas.setColor(g, 0);
                // Result rows appear one value at a time as gameState advances
                textRenderer.drawText(g, textTable[124] + ":", 11, 46, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                if (gameState >= 5) {
                    textRenderer.drawText(g, "" + accuracyPercent, 69, 46, 128, Graphics.LEFT, 0);
                }
                if (gameState >= 6) {
                    textRenderer.drawText(g, "" + accuracyBonusShown, 101, 46, 20, Graphics.RIGHT, 0);
                }
                int rowY = rowHeight + 46;
                textRenderer.drawText(g, textTable[125] + ":", 11, rowY, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                // The time value appears in two steps: minutes alone at step 8, then minutes and
                // seconds from step 9 on.
                if (gameState >= 9) {
                    textRenderer.drawText(g, "" + timeMinutes + "M " + timeSeconds + "S", 69, rowY, 128, Graphics.LEFT, 0);
                } else if (gameState == 8) {
                    textRenderer.drawText(g, "" + timeMinutes + "M ", 69, rowY, 128, Graphics.LEFT, 0);
                }
                if (gameState >= 10) {
                    textRenderer.drawText(g, "" + timeBonusShown, 101, rowY, 20, Graphics.RIGHT, 0);
                }
                rowY += rowHeight;
                textRenderer.drawText(g, textTable[126] + ":", 11, rowY, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                if (gameState >= 12) {
                    textRenderer.drawText(g, "" + bombStock, 69, rowY, 128, Graphics.LEFT, 0);
                }
                if (gameState >= 13) {
                    textRenderer.drawText(g, "" + bombBonusShown, 101, rowY, 20, Graphics.RIGHT, 0);
                }
                rowY += rowHeight;
                textRenderer.drawText(g, textTable[129] + ":", 11, rowY, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                if (gameState >= 15) {
                    textRenderer.drawText(g, "" + lifeCount, 69, rowY, 128, Graphics.LEFT, 0);
                }
                if (gameState >= 16) {
                    textRenderer.drawText(g, "" + livesBonusShown, 101, rowY, 20, Graphics.RIGHT, 0);
                }
                rowY += rowHeight;
                textRenderer.drawText(g, textTable[128] + ":", 11, rowY, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                if (gameState >= 17) {
                    textRenderer.drawText(g, "" + clearBonus, 69, rowY, 128, Graphics.LEFT, 0);
                }
                if (gameState >= 18) {
                    textRenderer.drawText(g, "" + clearBonusShown, 101, rowY, 20, Graphics.RIGHT, 0);
                }
                rowY += rowHeight;
                textRenderer.drawText(g, textTable[127] + ":", 11, rowY, 50, Graphics.LEFT, 0, textTicks, 20, 10);
                // The last row has only a bonus column, shown from step 21 on.
                if (gameState >= 21) {
                    textRenderer.drawText(g, "" + bonusTotal, 101, rowY, 20, Graphics.RIGHT, 0);
                }
                // The total is printed three row heights below the last row and is visible at
                // every step.
                textRenderer.drawText(g, textTable[131] + ": " + score, 0, rowY + rowHeight * 3, 128, Graphics.HCENTER, 0);
                break;
            }

            case 13:
                if (pauseSlideOut == 1) {
                    paintScene(g);
                }
                drawBackground(g);
                drawHeadingWithSeparator(g);
                activeMenu.render(g);
                break;

            case 14:
                if (dialog != null) {
                    drawBackground(g);
                    drawHeading(g);
                    scrollList.render(g);
                    dialog.render(g);
                }
                break;

            case 15: {
                drawBackground(g);
                drawHeading(g);
                // The row under settingsCursor is drawn in red and the other row in white.
                if (settingsCursor == 0) {
                    GameCanvas.setRgbColor(g, 255, 0, 0);
                } else {
                    GameCanvas.setRgbColor(g, 255, 255, 255);
                }
                textRenderer.drawText(g, textTable[34], 5, 25, 128, Graphics.LEFT, 1);
                String value;
                if (soundEnabled) {
                    value = textTable[32];
                } else {
                    value = textTable[33];
                }
                // Both values are placed at 118 minus the width of textTable[33]. A width of 20 puts
                // them at x 98 whichever value is shown.
                textRenderer.drawText(g, value, 118 - textRenderer.textWidth(textTable[33], 1), 25, 10, Graphics.LEFT, 1);
                if (settingsCursor == 1) {
                    GameCanvas.setRgbColor(g, 255, 0, 0);
                } else {
                    GameCanvas.setRgbColor(g, 255, 255, 255);
                }
                textRenderer.drawText(g, textTable[35], 5, 35, 128, Graphics.LEFT, 1);
                textRenderer.drawText(g, "" + volumeLevel, 118 - textRenderer.textWidth(textTable[33], 1), 35, 10, Graphics.LEFT, 1);
                break;
            }

            case 17:
                drawBackground(g);
                drawHeading(g);
                dialog.render(g);
                break;

            case 18:
                drawBackground(g);
                drawHeading(g);
                scrollList.render(g);
                break;

            case 19:
                drawHelpPage19(g);
                break;

            case 20:
                drawHelpPage20(g);
                break;

            case 21:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                // The bomb-ring dots are drawn before the ship sprite and the scroll list, so both
                // appear over them.
                if (initStep == 1 && effectPhase >= 1) {
                    drawDemoRingHitboxes(g);
                }
                // spriteFrame picks the frame row: 0 and 4 use row 8, 1 uses row 1, 2 uses row 0,
                // and any other value draws no sprite. The sprite is always drawn 10 px above
                // spriteY.
                switch (spriteFrame) {
                    case 0:
                    case 4:
                        GameCanvas.drawRegion(g, shipImage, frameTable[8][4], frameTable[8][5], frameTable[8][2],
                                frameTable[8][3], Sprite.TRANS_NONE, spriteX, spriteY - 10);
                        break;
                    case 1:
                        GameCanvas.drawRegion(g, shipImage, frameTable[1][4], frameTable[1][5], frameTable[1][2],
                                frameTable[1][3], Sprite.TRANS_NONE, spriteX, spriteY - 10);
                        break;
                    case 2:
                        GameCanvas.drawRegion(g, shipImage, frameTable[0][4], frameTable[0][5], frameTable[0][2],
                                frameTable[0][3], Sprite.TRANS_NONE, spriteX, spriteY - 10);
                        break;
                    default:
                        break;
                }
                scrollList.render(g);
                break;

            case 22:
                drawBackground(g);
                drawHeading(g);
                drawBossDemo(g);
                scrollList.render(g);
                break;

            case 23:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                scrollList.render(g);
                break;

            case 24:
                drawBackground(g);
                drawHeading(g);
                // The clip keeps the intro picture inside the 90 by 78 box at 19, 28. It is
                // restored before the scroll list so that the scroll list can draw over the whole
                // screen.
                GameCanvas.setClip(g, 19, 28, 90, 78);
                // Step 0 shows the static introImage. Steps 1 and 2 draw the map and the player ship.
                // Any other step leaves the box empty.
                switch (gameState) {
                    case 0:
                        GameCanvas.drawImage(g, introImage, 19, 28);
                        break;
                    case 1:
                        drawMap(g);
                        drawPlayer(g);
                        break;
                    case 2:
                        drawMap(g);
                        drawPlayer(g);
                        break;
                    default:
                        break;
                }
                GameCanvas.setClip(g, 0, 0, 128, 160);
                scrollList.render(g);
                break;

            case 25:
                drawBackground(g);
                drawHeading(g);
                scrollList.render(g);
                nameEntry.render(g);
                // The status line sits one pixel above the bottom edge, one font 0 line high.
                textRenderer.drawText(g, title, 13, 160 - GameCanvas2.fontHeights[0] - 1, 102, Graphics.HCENTER, 0, textTicks, 60, 20);
                break;

            case 26:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                GameCanvas.setRgbColor(g, 255, 255, 255);
                // The clip starts just under the header box, so rows scrolling upward disappear
                // beneath it.
                GameCanvas.setClip(g, 0, 20 + separatorImage.getHeight(), 128, 160);
                // Six rows are always drawn, so pilotNames, pilotScores and scoreRowYs
                // each need at least six entries.
                for (int i = 0; i < 6; i++) {
                    boolean doDraw = false;
                    GameCanvas.setRgbColor(g, 255, 255, 255);
                    if (i == 0) {
                        // The top entry blinks red until it has scrolled into place
                        GameCanvas.setRgbColor(g, 255, 0, 0);
                        if (frameCounter % 20 != 0) {
                            doDraw = true;
                        }
                        // While the top row is still moving it is drawn on every frame. Once it
                        // rests at scoreRowTargets[0], it is hidden whenever frameCounter is a multiple
                        // of 20.
                        if (scoreRowYs[0] != scoreRowTargets[0]) {
                            doDraw = true;
                        }
                    } else {
                        doDraw = true;
                    }
                    if (doDraw) {
                        textRenderer.drawText(g, "" + (i + 1) + ".", 5, scoreRowYs[i], 120, Graphics.LEFT, 1);
                        textRenderer.drawText(g, pilotNames[i], 32, scoreRowYs[i], 120, Graphics.LEFT, 1);
                        textRenderer.drawText(g, pilotScores[i], 85, scoreRowYs[i], 30, Graphics.RIGHT, 1);
                    }
                }
                GameCanvas.setClip(g, 0, 0, 128, 160);
                break;

            case 27:
                drawShipSelect(g);
                break;

            case 28:
                drawBackground(g);
                drawHeading(g);
                // Pages 0 and 1 show image 0. Pages 2 and 3 show image 1, with image 2 drawn over
                // it at the same spot when shipIndex is 0 or 2.
                switch (endingPhase) {
                    case 0:
                    case 1:
                        GameCanvas.drawImage(g, endingFrames[0], 19, 28);
                        break;
                    case 2:
                    case 3:
                        GameCanvas.drawImage(g, endingFrames[1], 19, 28);
                        if (shipIndex != 0 && shipIndex != 2) {
                            break;
                        }
                        GameCanvas.drawImage(g, endingFrames[2], 19, 28);
                        break;
                    default:
                        break;
                }
                scrollList.render(g);
                break;

            case 29:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                drawBodyText(g);
                break;

            case 30:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                if (scrollList != null) {
                    scrollList.render(g);
                }
                activeMenu.render(g);
                break;

            case 31:
                drawPreview(g);
                break;

            case 32: {
                drawBackground(g);
                drawHeading(g);
                scrollList.render(g);
                try {
                    textRenderer.drawText(g, "< " + textTable[59] + ": " + currentStage + " _", 0, 85, 128, Graphics.HCENTER, 2);
                } catch (Exception e1) {
                }
                int lineHeight = GameCanvas2.fontHeights[1];
                textRenderer.drawText(g, textTable[27] + ": ", 5, 105, 128, Graphics.LEFT, 1);
                // Stage names start at textTable[154], so stage 1 reads index 154 and stage 3
                // reads 156. This relies on currentStage being at least 1.
                textRenderer.drawText(g, textTable[154 + (currentStage - 1)], 5, lineHeight + 115 + 2 - 10, 118, Graphics.LEFT, 1,
                        textTicks, 20, 10);
                break;
            }

            case 33:
                drawBackground(g);
                drawHeadingWithSeparator(g);
                GameCanvas.drawImage(g, logoImage, (128 - logoImage.getWidth()) / 2, (160 - logoImage.getHeight()) / 2);
                break;

            default:
                break;
        }

        // Soft key labels for the current screen
        switch (screenState) {
            case 1:
            case 2:
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 2);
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
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 1);
                return;
            case 6:
                // hintState decides whether screen 6 offers key 2 or key 1 next to key 0.
                if (hintState == -1) {
                    drawSoftkey(g, (byte) 0);
                    drawSoftkey(g, (byte) 2);
                    return;
                }
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 1);
                return;
            case 7:
                drawSoftkey(g, (byte) 1);
                return;
            case 8:
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 1);
                return;
            // In the boss intro (gameState 1) of the play screen, key 0 appears only after introTicks passes 20 and
            // nothing is shown before then. Every other step shows key 6.
            case 10:
                if (gameState == 1) {
                    if (introTicks > 20) {
                        drawSoftkey(g, (byte) 0);
                        return;
                    }
                    break;
                }
                drawSoftkey(g, (byte) 6);
                break;
            case 11:
                // Key 0 appears only in the dialog phase and blinks. It is hidden on frames 0, 20,
                // 40 and so on.
                if (gameOverPhase == 2 && frameCounter % 20 != 0) {
                    drawSoftkey(g, (byte) 0);
                    return;
                }
                break;
            case 12:
                drawSoftkey(g, (byte) 0);
                return;
            case 18:
                // Only the odd initStep values 1, 3, 5 and 7 add the blinking key 0. Key 1 is drawn
                // for every type.
                switch (initStep) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        if (frameCounter % 20 != 0) {
                            drawSoftkey(g, (byte) 0);
                        }
                        break;
                    default:
                        break;
                }
                drawSoftkey(g, (byte) 1);
                return;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
            case 30:
                // Key 1 is shown unless the page was entered from screen 10; then only a blinking key 0 is
                // shown.
                if (hintState != 10) {
                    drawSoftkey(g, (byte) 1);
                    return;
                }
                if (frameCounter % 20 != 0) {
                    drawSoftkey(g, (byte) 0);
                    return;
                }
                break;
            case 24:
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 1);
                return;
            case 25:
                drawSoftkey(g, (byte) 0);
                drawSoftkey(g, (byte) 7);
                return;
            case 26:
                drawSoftkey(g, (byte) 1);
                return;
            case 28:
                drawSoftkey(g, (byte) 0);
                return;
            default:
                break;
        }
    }

    /**
     * Screen -2: the loaded boss, centred, with its name above it in font 2.
     */
    private void drawIntroImage(Graphics g) {
        GameCanvas.drawImage(g, bossSheet, (128 - bossSheet.getWidth()) / 2, 28);
    }

    private void drawIntroText(Graphics g) {
        GameCanvas.setRgbColor(g, 255, 255, 255);
        textRenderer.drawText(g, title, 0, 10, 128, Graphics.HCENTER, 2);
    }

    //=========================================================
    //drawing the ship select==================================
    //=========================================================
    private void drawShipSelect(Graphics graphics) {
        // Background and heading go first so the sprites, bars and menu drawn after them sit on
        // top.
        drawBackground(graphics);
        drawHeadingWithSeparator(graphics);

        // Each selection owns two consecutive rows of shipSelectRegions, one for each title sprite, so
        // selection 2 uses rows 4 and 5.
        int row = activeMenu.selected << 1;
        int w = SpriteTables.shipSelectRegions[row][2];
        int rightX;
        int leftX;

        // Centres both sprites with an 11-pixel gap between them. For example, widths 40 and 30
        // give (128 - 40 - 11 - 30) / 2 = 23, so the first sprite starts at 23 and the second at
        // 23 + 11 + 40 = 74, ending 24 pixels from the right edge.
        leftX = (128 - w - 11 - SpriteTables.shipSelectRegions[row + 1][2]) / 2;

        rightX = leftX + 11 + w;

        // Transform 0 draws both regions unmirrored on the same baseline, y = 36.
        GameCanvas.drawRegion(graphics, shipSelectImage, SpriteTables.shipSelectRegions[row][4], SpriteTables.shipSelectRegions[row][5],
                SpriteTables.shipSelectRegions[row][2], SpriteTables.shipSelectRegions[row][3], 
                Sprite.TRANS_NONE, leftX, 36);
        GameCanvas.drawRegion(graphics, shipSelectImage, SpriteTables.shipSelectRegions[row + 1][4], SpriteTables.shipSelectRegions[row + 1][5],
                SpriteTables.shipSelectRegions[row + 1][2], SpriteTables.shipSelectRegions[row + 1][3], 
                Sprite.TRANS_NONE, rightX, 36);

        // three labelled bars, filled by percentage
        for(int k = 0; k < 3; k++){
            // Bars 37 pixels wide start at x = 4, 45 and 86, leaving a 4-pixel gap between
            // neighbours.
            int x = 4 + k * 41;
            GameCanvas.setColor(graphics, 16777215);
            GameCanvas.setColor(graphics, 0);
            // Label text is taken from textTable[133 + k] and placed just above the bar, raised
            // further by statTextOffset.
            textRenderer.drawText(graphics, textTable[k + 133], x, 92 - statTextOffset, 37, Graphics.LEFT, statFont, textTicks, 20, 10);
            // Dark outer frame of 37x10, then a 35x8 inner well one pixel in, then the fill two
            // pixels in.
            GameCanvas.setColor(graphics, 4602649);
            GameCanvas.fillRect(graphics, x, 93, 37, 10);

            GameCanvas.setColor(graphics, 2366998);
            GameCanvas.fillRect(graphics, x + 1, 94, 35, 8);

            // Scales the percentage to at most 33 pixels, which fits inside the 35-pixel well with
            // integer truncation: 100 gives 33, 50 gives 1650 / 100 = 16, and 0 gives an empty
            // fill.
            int fill = 33 * shownStats[k] / 100;
            GameCanvas.setColor(graphics, 13479479);
            GameCanvas.fillRect(graphics, x + 1 + 1, 95, fill, 6);
        }

        // The option menu is painted last, so it overlays the bars.
        this.activeMenu.render(graphics);
        
    }

    private void drawBackground(Graphics graphics) {
        GameCanvas.setColor(graphics, 0);
        // Clears a full 128x160 area shifted down by menuSlideOffset, and every later draw here uses the
        // same vertical shift.
        GameCanvas.fillRect(graphics, 0, menuSlideOffset, 128, 160);
        GameCanvas.drawImage(graphics, topBarImage, 0, menuSlideOffset);

        // Number of middle tiles needed between the top corner and the bottom bar, plus one to
        // cover the remainder. For example, a top of 20, a bottom of 16 and tiles of 30 give 124 /
        // 30 = 4, so 5 tiles cover 150 pixels.
        int rows = (160 - (topBarImage.getHeight() + bottomBarImage.getHeight())) / middleTile.getHeight();
        rows++;
        for (int r = 0; r < rows; r++) {
            GameCanvas.drawImage(graphics, middleTile, 0, 1 * (menuSlideOffset + topBarImage.getHeight() + r * middleTile.getHeight()));
        }
        

        drawFooter(graphics);
        // The left edge piece is drawn after the tiles, so it covers their left side below the top
        // corner.
        GameCanvas.drawImage(graphics, edgeLeft, 0, menuSlideOffset + topBarImage.getHeight());
        // Right-aligned 4 pixels from the screen edge, with its bottom resting on the top of the
        // bottom bar.
        GameCanvas.drawImage(graphics, edgeRight, 128 - edgeRight.getWidth() - 4, menuSlideOffset + 160 - bottomBarImage.getHeight() - edgeRight.getHeight());
    }

    //Drawing the stage's fixed units===============================
    private void drawBossTurrets(Graphics graphics) {
        // Stage kind chooses which fixed units to draw. Kinds 1 and 5 draw one unit from row 8,
        // kind 2 draws five units from rows 4 to 8, kinds 4 and 6 draw row 12, and any other kind
        // draws nothing.
        switch (GameConstants.stageTable[currentStage][1]) {
            case 1:
            case 5:
            {
                // Column [3] is the frame index, and column [6] set to 1 swaps in the alternate
                // frame array.
                int frame = bossSprites[8][3];
                if (bossSprites[8][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFlashImages[frame], bossX + 42, bossY + 16);
                } else {
                    GameCanvas.drawImage(graphics, turretImages[frame], bossX + 42, bossY + 16);
                }

                return;
            }
            case 2:
            {
                int first = bossSprites[4][3];
                if (bossSprites[4][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFlashImages[first], bossX, bossY + 8);
                } else {
                    GameCanvas.drawImage(graphics, turretImages[first], bossX, bossY + 8);
                }

                int second = bossSprites[5][3];
                if (bossSprites[5][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFlashImages[second], bossX - 2, bossY + 45);
                } else {
                    GameCanvas.drawImage(graphics, turretImages[second], bossX - 2, bossY + 45);
                }

                int third = bossSprites[6][3];
                if (bossSprites[6][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFlashImages[third], bossX + 36, bossY + 8);
                } else {
                    GameCanvas.drawImage(graphics, turretImages[third], bossX + 36, bossY + 8);
                }

                int fourth = bossSprites[7][3];
                if (bossSprites[7][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFlashImages[fourth], bossX + 38, bossY + 45);
                } else {
                    GameCanvas.drawImage(graphics, turretImages[fourth], bossX + 38, bossY + 45);
                }

                // The fifth unit of kind 2 sits in the middle of the others and uses the separate
                // central gun frame arrays.
                int fifth = bossSprites[8][3];
                if (bossSprites[8][6] == 1) {
                    GameCanvas.drawImage(graphics, centralGunFramesAlt[fifth], bossX + 15, bossY + 27);
                } else {
                    GameCanvas.drawImage(graphics, centralGunFrames[fifth], bossX + 15, bossY + 27);
                }

                return;
            }
            case 4:
            case 6:
            {
                // Row 12 is drawn at the bottom left of the board, 42 pixels below the origin.
                int frame = bossSprites[12][3];
                if (bossSprites[12][6] == 1) {
                    GameCanvas.drawImage(graphics, cannonFramesTinted[frame], bossX, bossY + 42);
                } else {
                    GameCanvas.drawImage(graphics, cannonFrames[frame], bossX, bossY + 42);
                }

                break;
            }
        }
    }

    //Drawing the boss demo==================================
    private void drawBossDemo(Graphics graphics) {
        // Any exception raised while drawing, such as an index beyond a table, ends the loop, so
        // the remaining slots are skipped for this frame.
        try {
            // Nothing is drawn until the boss body sheet has been loaded.
            if (bossBodyImage != null) {
                for (int k = 0; k < 9; k++) {
                    if (demoBossSprites[k][2] == 1) {
                        int sprite = demoBossSprites[k][0];
                        if (demoBossSprites[k][4] == 1) {
                            // With the turret flag set, the slot's table row is ignored and
                            // demoTurretFrames[0] is drawn at the fixed offset (42, 16).
                            GameCanvas.drawImage(graphics, demoTurretFrames[0], panelOriginX + 42, panelOriginY + 16);
                        } else if (demoBossSprites[k][1] == 1) {
                            // Mirrored with transform 2 across a 96-pixel-wide panel: an offset of
                            // 10 and a width of 20 place the part at panelOriginX + 96 - 10 - 20 =
                            // panelOriginX + 66.
                            GameCanvas.drawRegion(graphics, bossBodyImage,
                                    SpriteTables.planeBossRegions[sprite][4], SpriteTables.planeBossRegions[sprite][5], SpriteTables.planeBossRegions[sprite][2], SpriteTables.planeBossRegions[sprite][3], 
                                    Sprite.TRANS_MIRROR, panelOriginX + 96 - SpriteTables.planeBossRegions[sprite][0] - SpriteTables.planeBossRegions[sprite][2], panelOriginY + SpriteTables.planeBossRegions[sprite][1]);
                        } else {
                            GameCanvas.drawRegion(graphics, bossBodyImage,
                                    SpriteTables.planeBossRegions[sprite][4], SpriteTables.planeBossRegions[sprite][5], SpriteTables.planeBossRegions[sprite][2], SpriteTables.planeBossRegions[sprite][3], 
                                    Sprite.TRANS_NONE, panelOriginX + SpriteTables.planeBossRegions[sprite][0], panelOriginY + SpriteTables.planeBossRegions[sprite][1]);
                        }
                    }
                }
                
            }

        } catch (Exception ex) {
        }

    }

    private void drawBoss(Graphics graphics) {
        try{
            // Kind 3 (submarine): table parts first, then the blinking waves, the two
            // side boxes and the gauge.
            if(GameConstants.stageTable[currentStage][1] == 3){

                    for(int k = 0; k < bossSpriteCount; ++k){
                        if(bossSprites[k][2] == 1){
                            int sprite = bossSprites[k][0];
                            if(bossSprites[k][6] == 1){
                                // Tinted and mirrored parts are reflected across bossWidth, so the
                                // part appears at the matching spot on the other side.
                                if(bossSprites[k][1] == 1){
                                    GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_MIRROR, 
                                            bossX + bossWidth - bossRegions[sprite][0] - bossRegions[sprite][2], bossY + bossRegions[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_NONE, 
                                            bossX + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                                }
                            } else if(bossSprites[k][1] == 1){
                                // Places the mirrored region at bossX plus the part's width plus
                                // its x offset. For example, an offset of 5 and a width of 12 put
                                // it at bossX + 17.
                                GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], 
                                        bossRegions[sprite][3], Sprite.TRANS_MIRROR, bossX + bossRegions[sprite][2] + bossRegions[sprite][0], 
                                        bossY + bossRegions[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], 
                                        bossRegions[sprite][3], Sprite.TRANS_NONE, bossX + bossRegions[sprite][0], 
                                        bossY + bossRegions[sprite][1]);
                            }
                        }
                    }
                    

                    
                    // The waves are skipped entirely while gameState is 1.
                    if(gameState != 1){
                        // toggle the waves frame every 10 ticks
                        if(frameCounter % 10 == 0){
                            // wavesFrame alternates between 0 and 1, and each phase selects one of
                            // two frame sets.
                            ++wavesFrame;
                            if(wavesFrame > 1){
                                wavesFrame = 0;
                            }
                        }
                        
                        // Each of the four pieces is drawn twice, once at its offset and once
                        // mirrored across bossWidth, which makes a symmetric wake. With bossWidth
                        // 96, an offset of 10 and a width of 20, the copy lands at bossX + 66.
                        for(int k = 0; k < 4; ++k){
                            if(wavesFrame == 0){
                                GameCanvas.drawRegion(graphics, wavesImage, SpriteTables.waveRegions[k][4], SpriteTables.waveRegions[k][5], 
                                        SpriteTables.waveRegions[k][2], SpriteTables.waveRegions[k][3], Sprite.TRANS_NONE, 
                                        bossX + SpriteTables.waveRegions[k][0], bossY + SpriteTables.waveRegions[k][1]);

                                GameCanvas.drawRegion(graphics, wavesImage, SpriteTables.waveRegions[k][4], SpriteTables.waveRegions[k][5],
                                        SpriteTables.waveRegions[k][2], SpriteTables.waveRegions[k][3], 
                                        Sprite.TRANS_MIRROR, bossX + bossWidth - SpriteTables.waveRegions[k][2] - SpriteTables.waveRegions[k][0], bossY + SpriteTables.waveRegions[k][1]);
                            } else {
                                // The alternate phase takes its source and size from row k + 4 but
                                // keeps row k's placement, so both phases line up on screen.
                                GameCanvas.drawRegion(graphics, wavesImage, SpriteTables.waveRegions[k + 4][4], SpriteTables.waveRegions[k + 4][5],
                                        
                                        SpriteTables.waveRegions[k + 4][2], SpriteTables.waveRegions[k + 4][3], 
                                        Sprite.TRANS_NONE, bossX + SpriteTables.waveRegions[k][0], bossY + SpriteTables.waveRegions[k][1]);

                                GameCanvas.drawRegion(graphics, wavesImage, SpriteTables.waveRegions[k + 4][4], SpriteTables.waveRegions[k + 4][5], 
                                        SpriteTables.waveRegions[k + 4][2], SpriteTables.waveRegions[k + 4][3], 
                                        Sprite.TRANS_MIRROR, bossX + bossWidth - SpriteTables.waveRegions[k][2] - SpriteTables.waveRegions[k][0], bossY + SpriteTables.waveRegions[k][1]);
                            }
                        }
                    }

                    // The two side boxes come from submarineHatches rows 0 and 1: each is filled when
                    // its bossHitBoxes flag is 1 and only outlined otherwise.
                    GameCanvas.setColor(graphics, 0);
                    if(bossHitBoxes[0][5] == 1){
                        GameCanvas.fillRect(graphics, bossX + SpriteTables.submarineHatches[0][0], bossY + SpriteTables.submarineHatches[0][1], 
                                SpriteTables.submarineHatches[0][2], SpriteTables.submarineHatches[0][3]);
                    } else {
                        GameCanvas.drawRect(graphics, bossX + SpriteTables.submarineHatches[0][0], bossY + SpriteTables.submarineHatches[0][1], 
                                SpriteTables.submarineHatches[0][2], SpriteTables.submarineHatches[0][3]);
                    }
                    
                    if(bossHitBoxes[2][5] == 1){
                        GameCanvas.fillRect(graphics, bossX + SpriteTables.submarineHatches[1][0], bossY + SpriteTables.submarineHatches[1][1], 
                                SpriteTables.submarineHatches[1][2], SpriteTables.submarineHatches[1][3]);
                    } else {
                        GameCanvas.drawRect(graphics, bossX + SpriteTables.submarineHatches[1][0], bossY + SpriteTables.submarineHatches[1][1], 
                                SpriteTables.submarineHatches[1][2], SpriteTables.submarineHatches[1][3]);
                    }

                    drawGauge(graphics);
            } else if(GameConstants.stageTable[currentStage][1] == 4 || GameConstants.stageTable[currentStage][1] == 6){
                for(int k = 0; k < bossSpriteCount; ++k){
                    if(bossSprites[k][2] == 1){
                        int sprite = bossSprites[k][0];
                        // A flagged row draws the stage's fixed unit through drawBossTurrets, so several
                        // flagged rows redraw the same unit.
                        if(bossSprites[k][4] == 1){

                            drawBossTurrets(graphics);
                        } else if(k == 8){
                            // Rows 8 and 11 sit at the bottom edge of part 3 (its y plus its
                            // height), using transforms 1 and 3.
                            GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                        bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_MIRROR_ROT180, 
                                        bossX + bossRegions[sprite][0], bossY + bossRegions[3][1] + bossRegions[3][3]);
                        } else if(k == 11){
                            GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                        bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_ROT180, 
                                        bossX + bossRegions[sprite][2] + bossRegions[sprite][0], bossY + bossRegions[3][1] + bossRegions[3][3]);
                        } else if(k == 3){
                            // Rows 2 to 5 go through drawBossPart with positions built from
                            // neighbouring part sizes. Row 3, for example, is shifted right by row
                            // 2's width, its own width and twice its own x offset, and drawn with
                            // transform 2.
                            drawBossPart(graphics, k, bossX + bossRegions[2][2] + bossRegions[sprite][2] + (bossRegions[sprite][0] << 1), bossY + bossRegions[sprite][1], Sprite.TRANS_MIRROR);
                        } else if(k == 4){
                            drawBossPart(graphics, k, bossX + (bossRegions[3][2] << 1) + bossRegions[sprite][2] - 2, bossY + bossRegions[sprite][1], Sprite.TRANS_MIRROR);
                        } else if(k == 2){
                            // Rows 2 and 5 are anchored to bossHeight minus part 3's height plus
                            // part 3's y, so they sit at the bottom of the layout.
                            drawBossPart(graphics, k, bossX + bossRegions[sprite][0], bossY + bossHeight - bossRegions[3][3] + bossRegions[3][1], Sprite.TRANS_MIRROR_ROT180);
                        } else if(k == 5){
                            drawBossPart(graphics, k, bossX + (bossRegions[sprite][2] << 1) + bossRegions[2][2] - 3, bossY + bossHeight - bossRegions[3][3] + bossRegions[3][1], Sprite.TRANS_ROT180);
                        } else if(bossSprites[k][6] == 1) {
                            if(bossSprites[k][1] == 1){
                                GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], 
                                        Sprite.TRANS_MIRROR, bossX + bossWidth - bossRegions[sprite][0] - bossRegions[sprite][2], bossY + bossRegions[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], 
                                        Sprite.TRANS_NONE, bossX + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                            }
                        } else {
                            if(bossSprites[k][1] == 1){
                                GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], 
                                        Sprite.TRANS_MIRROR, bossX + bossRegions[sprite][2] + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], 
                                        Sprite.TRANS_NONE, bossX + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                            }
                        }

                        
                    }
                }
                // Six fixed units use frames from rows 0 to 5 and positions from battleshipTurrets. They
                // are drawn with no visibility or tint check.
                for(int k = 0; k < 6; ++k){
                    GameCanvas.drawImage(graphics, turretImages[bossSprites[k][3]], bossX + SpriteTables.battleshipTurrets[k][0], bossY + SpriteTables.battleshipTurrets[k][1]);
                }
                
                drawGauge(graphics);
            }  else {
                // Every other stage kind draws only the table parts, and only once the battleship
                // sheet has been loaded.
                if(bossSheet != null){
                    for(int k = 0; k < bossSpriteCount; ++k){    //draw the boss parts
                        if(bossSprites[k][2] == 1){
                            int sprite = bossSprites[k][0];
                            if(bossSprites[k][4] == 1){ 

                                drawBossTurrets(graphics);
                            } else if(bossSprites[k][6] == 1) {
                                if(bossSprites[k][1] == 1){
                                    GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_MIRROR, bossX + bossWidth - 
                                            bossRegions[sprite][0] - bossRegions[sprite][2], bossY + bossRegions[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_NONE, 
                                            bossX + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                                }
                            } else {
                                if(bossSprites[k][1] == 1){
                                    // In this layout the untinted mirror is also reflected across
                                    // bossWidth, the same as the tinted one.
                                    GameCanvas.drawRegion(graphics, bossSheet, 
                                            bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3], Sprite.TRANS_MIRROR, bossX + 
                                            bossWidth - bossRegions[sprite][0] - 
                                            bossRegions[sprite][2], bossY + bossRegions[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, bossSheet, 
                                            bossRegions[sprite][4], bossRegions[sprite][5], 
                                            bossRegions[sprite][2], bossRegions[sprite][3],
                                            Sprite.TRANS_NONE, bossX + bossRegions[sprite][0], bossY + bossRegions[sprite][1]);
                                }
                            }

                            
                        }
                    }
                }
                
                if(screenState == 10){
                    drawGauge(graphics);
                }

            }
        }catch(Exception ex){
        }
    }

    /* sliding gauge bar at the top of the screen */ 
    private void drawGauge(Graphics graphics) {
        byte textOffset = GameCanvas2.fontHeights[1];
        int remaining = 0;
        int maximum = 0;
        // The slide animation advances only while gameState is 3 or more; otherwise the gauge is
        // still drawn wherever it last stopped.
        if(gameState >= 3){
            ++gaugeTimer;
            switch(gaugeState){ //0: hidden, waiting; 1: sliding in; 2: sliding out
                case 0:
                    // After more than 200 hidden calls, the gauge starts sliding in.
                    if(gaugeTimer > 200){
                        gaugeTimer = 0;
                        gaugeState = 1;
                    }
                    break;
                case 1:
                    if(gaugeX < 3){
                        // Moves 5 pixels per call from -53: -48, and so on, to 2, then 7, which is
                        // clamped to 3. That takes 12 calls, and the timer restarts so the next
                        // wait is measured from the stop.
                        gaugeX += 5;
                        if(gaugeX >= 3){
                            gaugeX = 3;
                            gaugeTimer = 0;
                        }
                    } else {
                        // Stays fully shown for more than 100 further calls before sliding out.
                        if(gaugeTimer > 100){
                            gaugeState = 2;
                        }
                    }
                    break;
                case 2:
                    if(gaugeX > -53){
                        // Slides back out 5 pixels per call, from 3 down to -52, then clamps to
                        // -53 and returns to the hidden waiting state.
                        gaugeX -= 5;
                        if(gaugeX <= -53){
                            gaugeX = -53;
                            gaugeTimer = 0;
                            gaugeState = 0;
                        }
                    }
                    break;
            }
        }

        // Picks the full-scale value and the current value for the stage kind. For any other kind,
        // maximum stays 0 and the division below throws ArithmeticException, which drawBoss's
        // catch absorbs.
        switch(GameConstants.stageTable[currentStage][1]){
            case 1:
            case 5:
                maximum = GameConstants.planeBossPartHealth[4][bossVariant];
                remaining = bossHitBoxes[4][4];
                break;
            case 2:
                maximum = GameConstants.tankPartHealth[4];
                remaining = bossHitBoxes[4][4];
                break;
            case 3:
                maximum = GameConstants.submarinePartHealth[1][0];
                remaining = bossHitBoxes[1][4];
                break;
            case 4:
            case 6:
                maximum = GameConstants.battleshipPartHealth[6][bossVariant];
                remaining = bossHitBoxes[6][4];
                break;
        }
        // Scales the value onto the 53-pixel bar. For example, 30 out of 60 gives 30 * 53 / 60 =
        // 26.
        int barWidth = remaining * 53 / maximum;
        GameCanvas.setColor(graphics, 0);
        // The black backing is always drawn, even on calls where the blink leaves out the coloured
        // fill.
        GameCanvas.fillRect(graphics, gaugeX, 10, 53, 6);
        int colorSet = 0;
        if(barWidth > 70){
            GameCanvas.setColor(graphics, 65280);
            colorSet = 1;
        } else if(barWidth <= 70 && barWidth > 31){
            // The middle band blinks off on every ninth tick and the low band on every third, so a
            // low bar flickers faster. A width of 26 is in the low band and is skipped when
            // frameCounter is divisible by 3.
            if(frameCounter % 9 != 0){
                GameCanvas.setColor(graphics, 16776960);
                colorSet = 1;
            }
        } else {
            if(frameCounter % 3 != 0){
                GameCanvas.setColor(graphics, 16711680);
                colorSet = 1;
            }
        }
        if(colorSet != 0){
            // The fill is inset by one pixel inside the 53x6 backing.
            GameCanvas.fillRect(graphics, gaugeX + 1, 11, barWidth - 1, 4);
        }
        // The label shows only once the gauge is almost fully in (x of 2 or 3), placed above the
        // bar using the font metric offset. Labels wider than the bar pass 4 instead of 1 to
        // drawText.
        if(gaugeX > 0){
            GameCanvas.setColor(graphics, 16777215);
            if(textRenderer.textWidth(textTable[58], 1) > 53){
                textRenderer.drawText(graphics, textTable[58], gaugeX, 10 - textOffset - 2, 53, Graphics.LEFT, 1);
            } else {
                textRenderer.drawText(graphics, textTable[58], gaugeX, 10 - textOffset - 2, 53, Graphics.HCENTER, 1);
            }
        }
    }

    /* draws one boss part at the given position with the given transform */
    private void drawBossPart(Graphics graphics, int slot, int x, int y, int transform) {
        // Unlike the loops in drawBoss, the caller supplies both the position and the transform
        // here; only the sheet, tinted or not, is chosen from the slot's row.
        if(bossSprites[slot][6] == 1){
            int sprite = bossSprites[slot][0];
            GameCanvas.drawRegion(graphics, bossFlashSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], transform, x, y);
        } else {
            int sprite = bossSprites[slot][0];
            GameCanvas.drawRegion(graphics, bossSheet, bossRegions[sprite][4], bossRegions[sprite][5], bossRegions[sprite][2], bossRegions[sprite][3], transform, x, y);
        }
    }

    //Drawing Hit Boxes===============================
    private void drawHitBoxes(Graphics graphics) {
        // Outlines the first bossPartCount hit boxes in green. A bossPartCount of 0 draws nothing, and it
        // must not exceed the number of bossHitBoxes rows.
        GameCanvas.setRgbColor(graphics, 0, 255, 0);

        for (int k = 0; k < bossPartCount; ++k) {
            GameCanvas.drawRect(graphics, bossHitBoxes[k][0], bossHitBoxes[k][1], bossHitBoxes[k][2], bossHitBoxes[k][3]);
        }

    }

    // Spawns the enemy group for the given wave type; x is used as the spawn column by some types
    public final void applyEvent(int x, int waveType) {
        // slot is set only by grouped waves; single spawns pass -1 explicitly instead of using
        // this default.
        byte slot = 0;
        int spawnX = 0;

        // Wave types without a case, and type 9, spawn nothing.
        switch (waveType) {
            case 0:
                // One slot is fetched before the loop, so all five enemies of the group carry the
                // same slot value.
                slot = reserveFormationSlot();
                for (int index = 0; index < 5; ++index) {
                    // Places enemies at x = -5, 15, 35, 55 and 75, so they enter across the top
                    // row.
                    spawnActor((byte) 0, -5 + index * 20, 10, 1, 3, slot);
                }
                break;
            case 1:
                slot = reserveFormationSlot();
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
                    for (index = 0, spawnX = 133, slot = reserveFormationSlot(); index < 5; spawnX += 0x1A) {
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
                    for (index = 0, spawnX = -5, slot = reserveFormationSlot(); index < 5; spawnX -= 0x1A) {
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

                    // Centres the large green plane on a 128-pixel width; for example, a 32-pixel-wide image
                    // gives x = 48. Its y of minus the height puts the bottom edge at 0. The break
                    // inside the block leaves the outer switch.
                    spawnActor((byte) 3, (128 - largeGreenImage.getWidth()) / 2, -largeGreenImage.getHeight(), 102, 3, -1, (byte) variant);
                    break;
                }
        }
    }

    // =========================================================================
    // Rendering
    // =========================================================================

    private void drawMap(Graphics graphics) {
        // bufferOffset is handed straight to mapRenderer, which does all the drawing.
        mapRenderer.drawBuffer(graphics, bufferOffset);
    }

    // -----------------------------------------------------------------------
    // Player character rendering
    // playerState: -1, 1, 5 and 6 blink, 2 hides the player; state 1 draws
    // from shipFlashImage, all others from shipImage.
    // direction selects the frame (4 uses loopPhase).
    // -----------------------------------------------------------------------
    private void drawPlayer(Graphics graphics) {
        boolean visible = true;
        switch (playerState) {
            case -1:
            case 1:
            case 5:
            case 6:
                // Hidden when frameCounter is divisible by 10
                if ((frameCounter % 10) == 0) {
                    visible = false;
                }
                break;
            case 2:
                // Always invisible
                visible = false;
                break;
        }

        if (visible) {
            switch (playerState) {
                case 1:
                    // Rows used: direction 0 uses row 8, 1 uses row 1, and 2 uses row 0. Direction
                    // 4 uses row 8 when loopPhase is -1, and row 2 + loopPhase otherwise.
                    switch (direction) {
                        case 0:
                            // Columns are passed as 4, 5, 2, 3 with transform 0, anchored at
                            // playerX and playerY.
                            GameCanvas.drawRegion(graphics, shipFlashImage,
                                    shipFrameRegions[8][4], shipFrameRegions[8][5],
                                    shipFrameRegions[8][2], shipFrameRegions[8][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 1:
                            GameCanvas.drawRegion(graphics, shipFlashImage,
                                    shipFrameRegions[1][4], shipFrameRegions[1][5],
                                    shipFrameRegions[1][2], shipFrameRegions[1][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 2:
                            GameCanvas.drawRegion(graphics, shipFlashImage,
                                    shipFrameRegions[0][4], shipFrameRegions[0][5],
                                    shipFrameRegions[0][2], shipFrameRegions[0][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 4:
                            if (loopPhase == -1) {
                                GameCanvas.drawRegion(graphics, shipFlashImage,
                                        shipFrameRegions[8][4], shipFrameRegions[8][5],
                                        shipFrameRegions[8][2], shipFrameRegions[8][3], Sprite.TRANS_NONE, playerX, playerY);
                            } else {
                                // loopPhase must keep 2 + loopPhase within shipFrameRegions; for example,
                                // loopPhase 3 reads row 5.
                                GameCanvas.drawRegion(graphics, shipFlashImage,
                                        shipFrameRegions[2 + loopPhase][4], shipFrameRegions[2 + loopPhase][5],
                                        shipFrameRegions[2 + loopPhase][2], shipFrameRegions[2 + loopPhase][3],
                                        Sprite.TRANS_NONE, playerX, playerY);
                            }
                            break;
                    }
                    break;
                default:
                    // Uses the same row choice as the shipFlashImage branch, with shipImage as
                    // the source.
                    switch (direction) {
                        case 0:
                            GameCanvas.drawRegion(graphics, shipImage,
                                    shipFrameRegions[8][4], shipFrameRegions[8][5],
                                    shipFrameRegions[8][2], shipFrameRegions[8][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 1:
                            GameCanvas.drawRegion(graphics, shipImage,
                                    shipFrameRegions[1][4], shipFrameRegions[1][5],
                                    shipFrameRegions[1][2], shipFrameRegions[1][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 2:
                            GameCanvas.drawRegion(graphics, shipImage,
                                    shipFrameRegions[0][4], shipFrameRegions[0][5],
                                    shipFrameRegions[0][2], shipFrameRegions[0][3], Sprite.TRANS_NONE, playerX, playerY);
                            break;
                        case 4:
                            if (loopPhase == -1) {
                                GameCanvas.drawRegion(graphics, shipImage,
                                        shipFrameRegions[8][4], shipFrameRegions[8][5],
                                        shipFrameRegions[8][2], shipFrameRegions[8][3], Sprite.TRANS_NONE, playerX, playerY);
                            } else {
                                GameCanvas.drawRegion(graphics, shipImage,
                                        shipFrameRegions[2 + loopPhase][4], shipFrameRegions[2 + loopPhase][5],
                                        shipFrameRegions[2 + loopPhase][2], shipFrameRegions[2 + loopPhase][3],
                                        Sprite.TRANS_NONE, playerX, playerY);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Paints one frame by layers. The HUD goes first, then the state-specific content clipped
     * above the HUD strip, then shared layers, then the bottom HUD drawn over everything at full
     * screen height.
     */
    private void paintScene(Graphics g)
    {
        if(gameState != 1)
        {
            // The map is drawn for every state but the boss intro, with a clip 190 rows tall,
            // which reaches past the 160-row screen.
            GameCanvas.setClip(g, 0, 0, 128, 190);
            drawMap(g);
        }
        // Narrowing the clip to 148 rows keeps gameplay layers out of the bottom HUD strip; the
        // full 160-row clip is restored before the footer is drawn.
        GameCanvas.setClip(g, 0, 0, 128, 148);
        switch(gameState)
        {
        case -5:
            if(stageProgress >= 279)
            {
                drawBoss(g);
            }
            break;

        case 0:
            // The first increment of the intro counter; the second happens after the shared layers
            // below.
            introTicks++;
            if(introTicks >= 100)
            {
                // Intro finished: set up the boss of the current stage.
                if(GameConstants.stageTable[currentStage][2] == 0)
                {
                    mapRenderer.switchToBoss();
                    mapRenderer.renderBackground(mapRow);
                }
                // Switching to state 1 and resetting introTicks makes the next frame draw the boss
                // intro instead of counting again.
                gameState = 1;
                introTicks = 0;
                audioPlayer.stopAll();
                bossVariant = 0;
                // Column 1 of the stage's transition row chooses the boss type. Types 1 and 5
                // share loadBodanBoss and types 4 and 6 share loadBattleshipBoss; they differ only
                // in bossVariant, which is 0 or 1.
                switch(GameConstants.stageTable[currentStage][1])
                {
                case 1:
                    bossVariant = 0;
                    loadBodanBoss();
                    break;

                case 2:
                    // The loader with a leading slash gives the plain sprite, and spriteLoader
                    // builds a tinted copy from the same path without the slash, using row 1 of
                    // bossFlashTints.
                    bossSheet = GameCanvas.loadImage("/Bosses/Tank/boss_tank.png");
                    bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Tank/boss_tank.png", GameConstants.bossFlashTints[1][0], GameConstants.bossFlashTints[1][1], GameConstants.bossFlashTints[1][2], false);
                    turretImages = new Image[18];
                    turretFlashImages = new Image[18];
                    // Eighteen turret frames are loaded, each as a plain and a tinted copy, and
                    // all share row 2 of enemyFlashTints.
                    for(int i = 0; i < 18; i++)
                    {
                        turretImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png");
                        turretFlashImages[i] = spriteLoader.loadEncodedImage("EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png", GameConstants.enemyFlashTints[2][0], GameConstants.enemyFlashTints[2][1], GameConstants.enemyFlashTints[2][2], false);
                    }
                    centralGunFrames = new Image[3];
                    centralGunFramesAlt = new Image[3];
                    for(int i = 0; i < 3; i++)
                    {
                        centralGunFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png");
                        centralGunFramesAlt[i] = spriteLoader.loadEncodedImage("EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png", GameConstants.enemyFlashTints[2][0], GameConstants.enemyFlashTints[2][1], GameConstants.enemyFlashTints[2][2], false);
                    }
                    tankToggle = 0;
                    // Nine sprite rows and five hit boxes; the table arrays below are sized from these
                    // two counts, so every row index written must stay below 9 and 5.
                    bossSpriteCount = 9;
                    bossPartCount = 5;
                    bossRegions = SpriteTables.tankRegions;
                    bossWidth = 58;
                    bossHeight = 75;
                    bossSprites = new int[bossSpriteCount][7];
                    bossHitBoxes = new int[bossPartCount][7];
                    // Rows 0-3 have 0 or 1 in columns 0 and 1 with -1 in column 3. Rows 4-7 are
                    // identical, with 6 in column 0, 17 in column 3 and 1 in column 4. Row 8 has 7
                    // in column 0.
                    bossSprites[0][0] = 0;
                    bossSprites[0][1] = 0;
                    bossSprites[0][2] = 1;
                    bossSprites[0][3] = -1;
                    bossSprites[0][4] = 0;
                    bossSprites[0][5] = 0;
                    bossSprites[0][6] = 0;
                    bossSprites[1][0] = 0;
                    bossSprites[1][1] = 1;
                    bossSprites[1][2] = 1;
                    bossSprites[1][3] = -1;
                    bossSprites[1][4] = 0;
                    bossSprites[1][5] = 0;
                    bossSprites[1][6] = 0;
                    bossSprites[2][0] = 1;
                    bossSprites[2][1] = 0;
                    bossSprites[2][2] = 1;
                    bossSprites[2][3] = -1;
                    bossSprites[2][4] = 0;
                    bossSprites[2][5] = 0;
                    bossSprites[2][6] = 0;
                    bossSprites[3][0] = 1;
                    bossSprites[3][1] = 1;
                    bossSprites[3][2] = 1;
                    bossSprites[3][3] = -1;
                    bossSprites[3][4] = 0;
                    bossSprites[3][5] = 0;
                    bossSprites[3][6] = 0;
                    bossSprites[4][0] = 6;
                    bossSprites[4][1] = 0;
                    bossSprites[4][2] = 1;
                    bossSprites[4][3] = 17;
                    bossSprites[4][4] = 1;
                    bossSprites[4][5] = 0;
                    bossSprites[4][6] = 0;
                    bossSprites[5][0] = 6;
                    bossSprites[5][1] = 0;
                    bossSprites[5][2] = 1;
                    bossSprites[5][3] = 17;
                    bossSprites[5][4] = 1;
                    bossSprites[5][5] = 0;
                    bossSprites[5][6] = 0;
                    bossSprites[6][0] = 6;
                    bossSprites[6][1] = 0;
                    bossSprites[6][2] = 1;
                    bossSprites[6][3] = 17;
                    bossSprites[6][4] = 1;
                    bossSprites[6][5] = 0;
                    bossSprites[6][6] = 0;
                    bossSprites[7][0] = 6;
                    bossSprites[7][1] = 0;
                    bossSprites[7][2] = 1;
                    bossSprites[7][3] = 17;
                    bossSprites[7][4] = 1;
                    bossSprites[7][5] = 0;
                    bossSprites[7][6] = 0;
                    bossSprites[8][0] = 7;
                    bossSprites[8][1] = 0;
                    bossSprites[8][2] = 1;
                    bossSprites[8][4] = 1;
                    bossSprites[8][5] = 0;
                    bossSprites[8][6] = 0;
                    bossSprites[8][3] = 0;
                    // Hit-box positions add to bossX and bossY as they stand at this point.
                    // bossY is set to 20 and bossX is recentred only afterwards, so moving
                    // those assignments earlier would shift every part.
                    bossHitBoxes[0][0] = bossX + 6;
                    bossHitBoxes[0][1] = bossY + 13;
                    bossHitBoxes[0][2] = 8;
                    bossHitBoxes[0][3] = 9;
                    // Each hit box takes its health from the matching index of tankPartHealth.
                    bossHitBoxes[0][4] = GameConstants.tankPartHealth[0];
                    bossHitBoxes[0][5] = 0;
                    bossHitBoxes[1][0] = bossX + 3;
                    bossHitBoxes[1][1] = bossY + 51;
                    bossHitBoxes[1][2] = 8;
                    bossHitBoxes[1][3] = 9;
                    bossHitBoxes[1][4] = GameConstants.tankPartHealth[1];
                    bossHitBoxes[1][5] = 0;
                    bossHitBoxes[2][0] = bossX + 42;
                    bossHitBoxes[2][1] = bossY + 13;
                    bossHitBoxes[2][2] = 8;
                    bossHitBoxes[2][3] = 9;
                    bossHitBoxes[2][4] = GameConstants.tankPartHealth[2];
                    bossHitBoxes[2][5] = 0;
                    bossHitBoxes[3][0] = bossX + 44;
                    bossHitBoxes[3][1] = bossY + 51;
                    bossHitBoxes[3][2] = 8;
                    bossHitBoxes[3][3] = 9;
                    bossHitBoxes[3][4] = GameConstants.tankPartHealth[3];
                    bossHitBoxes[3][5] = 0;
                    bossHitBoxes[4][0] = bossX + 23;
                    bossHitBoxes[4][1] = bossY + 34;
                    bossHitBoxes[4][2] = 10;
                    bossHitBoxes[4][3] = 11;
                    bossHitBoxes[4][4] = GameConstants.tankPartHealth[4];
                    bossHitBoxes[4][5] = 0;
                    // Without a text table, bannerText and title keep whatever they held before.
                    if(textTable != null)
                    {
                        bannerText = textTable[120];
                        title = textTable[116];
                    }
                    bossY = 20;
                    break;

                case 3:
                    // The submarine also loads a plain wave image into wavesImage, which has no
                    // tinted copy.
                    bossSheet = GameCanvas.loadImage("/Bosses/Submarine/submarine.png");
                    bossFlashSheet = spriteLoader.loadEncodedImage("Bosses/Submarine/submarine.png", GameConstants.bossFlashTints[0][0], GameConstants.bossFlashTints[0][1], GameConstants.bossFlashTints[0][2], false);
                    wavesImage = GameCanvas.loadImage("/Bosses/Waves/waves.png");
                    // Eight sprite rows and three hit boxes. In bossSprites, column 0 cycles through
                    // 0-3 twice, and column 1 is 0 for the first four rows and 1 for the rest.
                    bossSpriteCount = 8;
                    bossPartCount = 3;
                    bossRegions = SpriteTables.submarineRegions;
                    bossWidth = 52;
                    bossHeight = 137;
                    bossSprites = new int[bossSpriteCount][7];
                    bossHitBoxes = new int[bossPartCount][7];
                    bossSprites[0][0] = 0;
                    bossSprites[0][1] = 0;
                    bossSprites[0][2] = 1;
                    bossSprites[0][3] = -1;
                    bossSprites[0][4] = 0;
                    bossSprites[0][5] = 0;
                    bossSprites[0][6] = 0;
                    bossSprites[1][0] = 1;
                    bossSprites[1][1] = 0;
                    bossSprites[1][2] = 1;
                    bossSprites[1][3] = -1;
                    bossSprites[1][4] = 0;
                    bossSprites[1][5] = 0;
                    bossSprites[1][6] = 0;
                    bossSprites[2][0] = 2;
                    bossSprites[2][1] = 0;
                    bossSprites[2][2] = 1;
                    bossSprites[2][3] = -1;
                    bossSprites[2][4] = 0;
                    bossSprites[2][5] = 0;
                    bossSprites[2][6] = 0;
                    bossSprites[3][0] = 3;
                    bossSprites[3][1] = 0;
                    bossSprites[3][2] = 1;
                    bossSprites[3][3] = -1;
                    bossSprites[3][4] = 0;
                    bossSprites[3][5] = 0;
                    bossSprites[3][6] = 0;
                    bossSprites[4][0] = 0;
                    bossSprites[4][1] = 1;
                    bossSprites[4][2] = 1;
                    bossSprites[4][3] = -1;
                    bossSprites[4][4] = 0;
                    bossSprites[4][5] = 0;
                    bossSprites[4][6] = 0;
                    bossSprites[5][0] = 1;
                    bossSprites[5][1] = 1;
                    bossSprites[5][2] = 1;
                    bossSprites[5][3] = -1;
                    bossSprites[5][4] = 0;
                    bossSprites[5][5] = 0;
                    bossSprites[5][6] = 0;
                    bossSprites[6][0] = 2;
                    bossSprites[6][1] = 1;
                    bossSprites[6][2] = 1;
                    bossSprites[6][3] = -1;
                    bossSprites[6][4] = 0;
                    bossSprites[6][5] = 0;
                    bossSprites[6][6] = 0;
                    bossSprites[7][0] = 3;
                    bossSprites[7][1] = 1;
                    bossSprites[7][2] = 1;
                    bossSprites[7][3] = -1;
                    bossSprites[7][4] = 0;
                    bossSprites[7][5] = 0;
                    bossSprites[7][6] = 0;
                    // The three hit boxes are stacked at x + 20 with y offsets of 9, 52 and 95,
                    // and their health comes from column 0 of each submarinePartHealth row.
                    bossHitBoxes[0][0] = bossX + 20;
                    bossHitBoxes[0][1] = bossY + 9;
                    bossHitBoxes[0][2] = 10;
                    bossHitBoxes[0][3] = 8;
                    bossHitBoxes[0][4] = GameConstants.submarinePartHealth[0][0];
                    bossHitBoxes[0][5] = 0;
                    bossHitBoxes[1][0] = bossX + 20;
                    bossHitBoxes[1][1] = bossY + 52;
                    bossHitBoxes[1][2] = 10;
                    bossHitBoxes[1][3] = 19;
                    bossHitBoxes[1][4] = GameConstants.submarinePartHealth[1][0];
                    bossHitBoxes[1][5] = 0;
                    bossHitBoxes[2][0] = bossX + 20;
                    bossHitBoxes[2][1] = bossY + 95;
                    bossHitBoxes[2][2] = 10;
                    bossHitBoxes[2][3] = 8;
                    bossHitBoxes[2][4] = GameConstants.submarinePartHealth[2][0];
                    bossHitBoxes[2][5] = 0;
                    if(textTable != null)
                    {
                        // This scroller is replaced below whenever screenState is not -2.
                        scrollList = new ScrollList(textRenderer, (byte)0);
                        bannerText = textTable[121];
                        title = textTable[117];
                    }
                    bossY = 20;
                    break;

                // Types 4 and 6 fix bossY at 20 after their init call, the same way the inline
                // tank and submarine setups do.
                case 4:
                    bossVariant = 0;
                    loadBattleshipBoss();
                    bossY = 20;
                    break;

                case 5:
                    bossVariant = 1;
                    loadBodanBoss();
                    break;

                case 6:
                    bossVariant = 1;
                    loadBattleshipBoss();
                    bossY = 20;
                    break;

                // An unknown type loads nothing and leaves bossWidth at its last value.
                default:
                    break;
                }
                // Centres the boss on the 128-pixel screen; for example, the tank's width of 58
                // gives (128 - 58) / 2 = 35.
                bossX = (128 - bossWidth) / 2;
                bossTicks = 0;
                bossMoveTimer = 0;
                // Only types 1 and 5 start with bossMode 0; every other type uses -1.
                // bossSubState is always reset to -1.
                switch(GameConstants.stageTable[currentStage][1])
                {
                case 1:
                case 5:
                    bossMode = 0;
                    bossSubState = -1;
                    break;

                default:
                    bossMode = -1;
                    bossSubState = -1;
                    break;
                }
                bossAttackPhase = 0;
                // Called after the boss tables and movement fields are set, so the pattern setup
                // sees the new boss.
                layoutBossParts();
                if(screenState != -2)
                {
                    // The title scrolls in at row 115, two steps per update.
                    scrollList = new ScrollList(textRenderer, (byte)0);
                    scrollList.setTop(115);
                    scrollList.setScrollSpeed(2);
                    scrollList.setText(bannerText, true);
                }
                gaugeX = -53;
                gaugeTimer = 0;
                gaugeState = 0;
                keyCode = 0;
                inputMask = 0;
                // Returning here skips the shared layers and bottom HUD, so the frame that ends
                // the intro shows only the map drawn at the top.
                return;
            }
            break;

        case 1:
            // The boss intro uses the full screen height, because no bottom HUD is drawn in this
            // state.
            GameCanvas.setClip(g, 0, 0, 128, 160);
            drawBackground(g);
            drawHeading(g);
            drawBoss(g);
            GameCanvas.setRgbColor(g, 0, 255, 0);
            // The boss hit-box outlines are drawn in green and left out on every frame where frameCounter is
            // a multiple of 20.
            if((frameCounter % 20) != 0)
            {
                drawHitBoxes(g);
            }
            if(scrollList != null)
                scrollList.render(g);
            // State 1 returns before the shared layers, so actors, the player, shots, bullets,
            // explosions, popups and the bottom HUD are not painted during the intro.
            return;

        case 2:
        case 3:
        case 4:
            // An exception from drawBoss is caught, so the remaining layers and the HUD still
            // paint that frame.
            try
            {
                drawBoss(g);
            }
            catch(Exception exception)
            {
            }
            break;

        default:
            break;
        }
        // Shared layer order, where each later layer paints over the earlier ones: actors, then the
        // player (except in state -5), then the bomb-ring hitboxes, player shots, bullets and
        // pickups, explosions and popups.
        paintActors(g);
        if(gameState != -5)
            drawPlayer(g);
        if(bombPhase >= 1)
            drawBombRingHitboxes(g);
        if(isActiveState())
            drawShots(g);
        paintBullets(g);
        drawExplosions(g);
        paintPopups(g);
        if(gameState == 0)
        {
            introTicks++;
            // The intro caption textTable[57] is shown while introTicks is between 20 and 80 and is
            // skipped on frames where frameCounter is a multiple of 10. Because introTicks climbs
            // by two per frame, it shows for about 30 frames.
            if(introTicks > 20 && introTicks < 80 && frameCounter % 10 != 0)
            {
                GameCanvas.setRgbColor(g, 255, 255, 255);
                textRenderer.drawText(g, textTable[57], 0, 50, 128, Graphics.HCENTER, 2);
            }
        }
        GameCanvas.setClip(g, 0, 0, 128, 160);
        if(gameState != 1)
        {
            drawFooter(g);
            drawArmorMeter(g);
            drawLives(g);
            if(pauseKey != null)
            {
                // The bomb holder is placed by working leftwards from the right edge: the score
                // box width, the pause key's width, a 1-pixel gap, then the holder's own width.
                int bombX = 128 - scoreImage.getWidth() - pauseKey.getWidth() - 1 - bombHolder.getWidth();
                GameCanvas.drawImage(g, bombHolder, bombX, 160 - bombHolder.getHeight() - 2);
                GameCanvas.drawImage(g, bombIcon, bombX + 2, 160 - bombIcon.getHeight() - 3);
                GameCanvas.setColor(g, 14663227);
                // The bomb count comes from bombStock and is drawn inside the holder, 3 pixels
                // narrower than it.
                textRenderer.drawText(g, "" + bombStock, bombX, 160 - bombIcon.getHeight() - 2, bombHolder.getWidth() - 3, Graphics.RIGHT, 0);
            }
            // The score text's y is placed from the font height of style 2 so that it sits near
            // the bottom edge, at 160 - fontHeight - 3.
            byte fontHeight = GameCanvas2.fontHeights[2];
            if(pauseKey != null)
            {
                // The score box sits just left of the pause key, with a 1-pixel gap.
                int scoreX = 128 - scoreImage.getWidth() - pauseKey.getWidth() - 1;
                if(pauseKey != null)
                {
                    GameCanvas.drawImage(g, scoreImage, scoreX, 160 - scoreImage.getHeight() - 2);
                }
                textRenderer.drawText(g, "" + score, scoreX, 160 - fontHeight - 4 + 1, scoreImage.getWidth() - 3, Graphics.RIGHT, 2);
            }
        }
        // Each bar is (curtainStep - 70) * 5 pixels tall. For example, 86 gives 80-pixel bars
        // at top and bottom, which together cover the whole 160-row screen.
        if(curtainStep > 70)
        {
            GameCanvas.setColor(g, 0);
            GameCanvas.fillRect(g, 0, 0, 128, (curtainStep - 70) * 5);
            GameCanvas.fillRect(g, 0, 160 - (curtainStep - 70) * 5, 128, (curtainStep - 70) * 5);
        }
    }

    /**
     * Marks each bomb-ring sprite with a red 2x2 square, drawn when bombPhase is at least 1.
     * Position and offset are converted to pixels separately and then summed, and subtracting 1
     * centres the square on the point.
     */
    private void drawBombRingHitboxes(Graphics g)
    {
        g.setColor(0xff0000);
        if(bombSprites != null)
        {
            for(int i = 0; i < bombSpriteCount; i++)
            {
                g.fillRect(FixedMath.toInt(bombSprites[i][6]) + FixedMath.toInt(bombSprites[i][0]) - 1, FixedMath.toInt(bombSprites[i][7]) + FixedMath.toInt(bombSprites[i][1]) - 1, 2, 2);

            }

        }
    }

    /**
     * Marks each effectGrid row in red in the same way as the bomb-ring markers, but without the -1
     * shift, so the square's top-left corner sits on the point.
     */
    private void drawDemoRingHitboxes(Graphics g)
    {
        g.setColor(0xff0000);
        if(effectGrid != null)
        {
            for(int i = 0; i < effectCapacity; i++)
            {
                g.fillRect(FixedMath.toInt(effectGrid[i][6]) + FixedMath.toInt(effectGrid[i][0]), FixedMath.toInt(effectGrid[i][7]) + FixedMath.toInt(effectGrid[i][1]), 2, 2);
            }

        }
    }

    /**
     * Advances every live slot by one tick. While a slot's frame is below its limit, it steps one
     * frame per tick and its timer restarts. Once at the limit, it waits for the timer to reach holdTicks,
     * then is freed and, in states 4 and -5, replaced by a new slot at a random spot. For example,
     * with explosionFrameCount 3 and phase 0, frames go 0 to 1 to 2, then the slot lives until its
     * timer reaches 10.
     */
    private void updateExplosions()
    {
        int lastFrame = 0;
        int holdTicks = 0;
        for(byte slot = 0; slot < 32; slot++)
        {
            if(explosionSlots[slot] > -1)
            {
                explosionTimers[slot]++;
                // Ticks where the byte counter is a multiple of 50 are skipped entirely for that
                // slot.
                if(explosionTimers[slot] % 50 != 0)
                {
                    switch(explosionPhases[slot])
                    {
                    case 0:
                        lastFrame = explosionFrameCount - 1;
                        holdTicks = 10;
                        break;

                    case 1:
                        lastFrame = explosionFrameCount - 1;
                        if(explosionFrameCount == 1)
                            holdTicks = 10;
                        break;
                    }
                    if(explosionStates[slot] < lastFrame)
                    {
                        explosionStates[slot]++;
                        // In states 4 and -5 the timer restarts at a random value, so slots
                        // spawned together drift out of step; in other states it restarts at 0.
                        if(gameState == 4 || gameState == -5)
                            explosionTimers[slot] = (byte)randomInt(10);
                        else
                            explosionTimers[slot] = 0;
                    } else
                    if(explosionTimers[slot] >= holdTicks)
                    {
                        freeExplosionSlot(slot);
                        switch(gameState)
                        {
                        case 4:
                            // In state 4 the random spot is shifted 11 pixels up and left of the
                            // raw random value.
                            spawnExplosion(randomInt(128) - 11, randomInt(148) - 11);
                            break;

                        case -5: 
                            spawnExplosion(randomInt(128), randomInt(148));
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws only phase-1 slots, using explosionStates as the frame index into largeExplosionFrames at the slot's
     * stored pixel position; other phases draw nothing.
     */
    private void drawExplosions(Graphics g)
    {
        for(int i = 0; i < 32; i++)
        {
            if(explosionSlots[i] > -1)
            {
                byte frame = explosionStates[i];
                switch(explosionPhases[i])
                {
                case 3:
                default:
                    break;

                case 1:
                    GameCanvas.drawImage(g, largeExplosionFrames[frame], explosionXs[i], explosionYs[i]);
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
        case 1:
            // Scales the fixed-point arcsine of (y1 - y2) / (x1 - x2) by degreeStep and truncates
            // the result to whole degrees.
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.atan(FixedMath.div(FixedMath.fromInt(y1 - y2), dx)), GameConstants.degreeStep));
            break;

        case 2:
        {
            int dy = FixedMath.fromInt(y1 - y2);
            int divisor = FixedMath.fromInt(x1 - x2);
            // In this quadrant x1 <= x2, so the divisor can be zero; when its integer part is 0,
            // it is forced to -1. For example, x1 = x2 = 5 gives divisor -1 instead of 0.
            if(FixedMath.toInt(divisor) == 0)
                divisor = FixedMath.fromInt(-1);
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.atan(FixedMath.div(dy, divisor)), GameConstants.degreeStep));
            angle += 180;
            break;
        }

        case 3:
            // Quadrant 3 swaps the roles of the axes, dividing the x difference by y2 - y1, which
            // is positive here because y1 < y2, and then adds 270.
            angle = FixedMath.toInt(FixedMath.mul(FixedMath.atan(FixedMath.div(FixedMath.fromInt(x1 - x2), FixedMath.fromInt(y2 - y1))), GameConstants.degreeStep));
            angle += 270;
            break;

        default:
            // Quadrant 0 measures the ratio with the y difference reversed and subtracts the
            // scaled result from 360.
            angle = 360 - FixedMath.toInt(FixedMath.mul(FixedMath.atan(FixedMath.div(FixedMath.fromInt(y2 - y1), dx)), GameConstants.degreeStep));
            break;
        }
        return angle;
    }

    /**
     * Prepares a slot but does not mark it in use: callers set slot[12] before calling and call
     * advanceSprite after. Width and height go to [9] and [10], taken from the first image of the
     * type's array or, for types 7 to 14, from columns 2 and 3 of a powerupRegions row. Fields [4],
     * [5] and [14] reset to 0.
     */
    private void fillSlot(int[] slot, int x, int y, int angle, int speed, int type) {
        slot[0] = x;
        slot[1] = y;
        slot[4] = 0;
        slot[5] = 0;
        slot[13] = type;
        slot[14] = 0;

        switch (type) {
            case -15:
                slot[9] = defaultShots[0].getWidth();
                slot[10] = defaultShots[0].getHeight();
                break;
            case -14:

                slot[9] = blueShotsLv1[0].getWidth();
                slot[10] = blueShotsLv1[0].getHeight();
                break;
            case -13:

                slot[9] = blueShotsLv2[0].getWidth();
                slot[10] = blueShotsLv2[0].getHeight();
                break;
            case -12:

                slot[9] = redShotsLv1[0].getWidth();
                slot[10] = redShotsLv1[0].getHeight();
                break;
            case -11:

                slot[9] = redShotsLv2[0].getWidth();
                slot[10] = redShotsLv2[0].getHeight();
                break;
            case -10: case -8: case -7: case -6:
                slot[9] = greenShotsLv1[0].getWidth();
                slot[10] = greenShotsLv1[0].getHeight();
                break;
            case -9: case -5: case -4: case -3: case -2:

                slot[9] = greenShotsLv1[0].getWidth();
                slot[10] = greenShotsLv1[0].getHeight();
                break;

            case 7: case 8: case 9:
                slot[9] = powerupRegions[0][2];
                slot[10] = powerupRegions[0][3];
                break;
            case 10:
                slot[9] = powerupRegions[3][2];
                slot[10] = powerupRegions[3][3];
                break;
            case 11:
                slot[9] = powerupRegions[4][2];
                slot[10] = powerupRegions[4][3];
                break;
            case 12:
                slot[9] = powerupRegions[5][2];
                slot[10] = powerupRegions[5][3];
                break;
            case 13:
                slot[9] = powerupRegions[6][2];
                slot[10] = powerupRegions[6][3];
                break;
            case 14:
                slot[9] = powerupRegions[7][2];
                slot[10] = powerupRegions[7][3];
                break;
            case 15:
                slot[9] = ((Image) null).getWidth();
                slot[10] = ((Image) null).getHeight();

                break;
            default:
                slot[9] = enemyBullets[shotFrame].getWidth();
                slot[10] = enemyBullets[shotFrame].getHeight();
                break;
        }
        // Only type 16 keeps the values already in [15] and [16]; every other type resets both to
        // -1.
        if (type != 16) {

            slot[15] = -1;

            slot[16] = -1;

        }

        // These two types ignore angle and speed. They get zero velocity and are handed to
        // initSprite instead.
        if (type == 19 || type == 24) {
			slot[2] = FixedMath.fromInt(0);
			slot[3] = FixedMath.fromInt(0);
            initSprite(slot, x, y, 90, FixedMath.fromInt(30));
            return;
        }

        // Cardinal angles set the velocity directly
        switch (angle) {
            // For example, angle 270 with speed fromInt(4) gives velocity (0, -4) in FixedMath
            // form, moving toward the top of the canvas because canvas y grows downward.
            case 0:
            	slot[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
            	slot[3] = FixedMath.fromInt(0);
                break;
            case 90:
            	slot[2] = FixedMath.fromInt(0);
            	slot[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
                break;
            case 180:
            	slot[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            	slot[3] = FixedMath.fromInt(0);
                break;
            case 270:
            	slot[2] = FixedMath.fromInt(0);
            	slot[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                break;
            default:
                // Other angles: convert degrees and use cos/sin
                int scaledAngle = FixedMath.mul(FixedMath.fromInt(angle), radianStep);
                slot[2] = FixedMath.mul(FixedMath.cos(scaledAngle), speed);
                slot[3] = FixedMath.mul(FixedMath.sin(scaledAngle), speed);
                break;
        }
    }

	/**
	 * When x is not -1, one shot of type 15 spawns at that x. Otherwise the pattern follows
	 * shotType and starts at shotOriginX(). Every shot starts 2 pixels above playerY and moves at
	 * speed 4.
	 */
	private void spawnShots(int x) {
		switch (playerState) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return;
		default:
			// The check happens once per call, so the last allowed call can still add several
			// shots.
			if (playerShotCount < 32) {
				playerShotCount++;
				// A given x spawns a single shot there
				if (x != -1) {
					int slot;
					if ((slot = findFreeShotSlot()) != -1) {
						playerShots[slot][12] = slot;
						fillSlot(playerShots[slot], FixedMath.fromInt(x), FixedMath.fromInt(playerY - 2), 270,
								FixedMath.fromInt(4), 15);
						advanceSprite(playerShots[slot]);
					}
					return;
				}
				int slot;
				// This first free slot is used only for the single-shot case. For the spreads it
				// just confirms that at least one row is free, and each shot then asks
				// findFreeShotSlot again.
				if ((slot = findFreeShotSlot()) != -1) {
					if (shotType < -10) {
						playerShots[slot][12] = slot;
						fillSlot(playerShots[slot], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 270,
								FixedMath.fromInt(4), shotType);
						advanceSprite(playerShots[slot]);
						return;
					}
					// Spread of three shots
					if (shotType == -10) {
						int left;
						if ((left = findFreeShotSlot()) != -1) {
							playerShots[left][12] = left;
							fillSlot(playerShots[left], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 240,
									FixedMath.fromInt(4), -8);
							advanceSprite(playerShots[left]);
						}
						int middle;
						if ((middle = findFreeShotSlot()) != -1) {
							playerShots[middle][12] = middle;
							fillSlot(playerShots[middle], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 270,
									FixedMath.fromInt(4), shotType);
							advanceSprite(playerShots[middle]);
						}
						int right;
						if ((right = findFreeShotSlot()) != -1) {
							playerShots[right][12] = right;
							fillSlot(playerShots[right], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 302,
									FixedMath.fromInt(4), -6);
							advanceSprite(playerShots[right]);
						}
					}
					// Spread of four shots
					if (shotType == -9) {
						int first;
						if ((first = findFreeShotSlot()) != -1) {
							playerShots[first][12] = first;
							fillSlot(playerShots[first], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 240,
									FixedMath.fromInt(4), -8);
							advanceSprite(playerShots[first]);
						}
						int second;
						if ((second = findFreeShotSlot()) != -1) {
							playerShots[second][12] = second;
							fillSlot(playerShots[second], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 265,
									FixedMath.fromInt(4), -8);
							advanceSprite(playerShots[second]);
						}
						int third;
						if ((third = findFreeShotSlot()) != -1) {
							playerShots[third][12] = third;
							fillSlot(playerShots[third], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 280,
									FixedMath.fromInt(4), -6);
							advanceSprite(playerShots[third]);
						}
						int fourth;
						if ((fourth = findFreeShotSlot()) != -1) {
							playerShots[fourth][12] = fourth;
							fillSlot(playerShots[fourth], FixedMath.fromInt(shotOriginX()), FixedMath.fromInt(playerY - 2), 305,
									FixedMath.fromInt(4), -6);
							advanceSprite(playerShots[fourth]);
						}
					}
				}
				return;
			}
			return;
		}
	}

	/**
	 * All 32 rows are scanned. The screen position is the integer part of offset [6],[7] plus the
	 * integer part of position [0],[1], each truncated separately.
	 */
	private void drawShots(Graphics graphics) {
		for (int i = 0; i < 32; i++) {
			if (playerShots[i][12] > -1) {
				int x = FixedMath.toInt(playerShots[i][6]) + FixedMath.toInt(playerShots[i][0]);
				int y = FixedMath.toInt(playerShots[i][7]) + FixedMath.toInt(playerShots[i][1]);
				// Types not listed here, including -7 and most positive types, fall to default and
				// draw nothing.
				switch (playerShots[i][13]) {
				case -15:
					GameCanvas.drawImage(graphics, defaultShots[shotFrame], x, y);
					break;
				case -14:
					GameCanvas.drawImage(graphics, blueShotsLv1[shotFrame], x, y);
					break;
				case -13:
					GameCanvas.drawImage(graphics, blueShotsLv2[shotFrame], x, y);
					break;
				case -12:
					GameCanvas.drawImage(graphics, redShotsLv1[shotFrame], x, y);
					break;
				case -11:
					GameCanvas.drawImage(graphics, redShotsLv2[shotFrame], x, y);
					break;
				case -10:
				case -8:
				case -6:
					GameCanvas.drawImage(graphics, greenShotsLv1[shotFrame], x, y);
					break;
				case -9:
				case -5:
				case -4:
				case -3:
				case -2:
					GameCanvas.drawImage(graphics, greenShotsLv1[shotFrame], x, y);
					break;
				case 15:
					GameCanvas.drawImage(graphics, null, x, y);
					break;
				default:
					break;
				}
			}
		}
	}

    private void drawHeading(Graphics graphics) {
        GameCanvas.setRgbColor(graphics, 255, 255, 255);
        textRenderer.drawText(graphics, title, 3, 3 + menuSlideOffset, 122, Graphics.HCENTER, 2, textTicks, 60, 20);
    }

	/**
	 * Loads the separator image on first use and centres it horizontally 20 pixels below the
	 * heading's top offset.
	 */
	private void drawHeadingWithSeparator(Graphics graphics) {
		// Heading
		GameCanvas.setRgbColor(graphics, 255, 255, 255);
		textRenderer.drawText(graphics, title, 3, 3 + menuSlideOffset, 122, Graphics.HCENTER, 2, textTicks, 60, 20);
		if (separatorImage == null) {
			separatorImage = GameCanvas.loadImage("/Screens/Heading/seperator.png");
		}
		// Draw
		GameCanvas.drawImage(graphics, separatorImage, (128 - separatorImage.getWidth()) / 2, 20 + menuSlideOffset);
	}

	/**
	 * previewSubject picks the enemy shown and previewFrame picks its frame. Each sprite loads on the
	 * first call and appears from a later call, except in case 1.
	 */
	private void drawPreview(Graphics graphics) {
		// Clear screen
		GameCanvas.setColor(graphics, 0);
		GameCanvas.fillRect(graphics, 0, 0, 128, 160);
		// Title
		textRenderer.drawText(graphics, "IMAGE PREVIEWER", 0, 10, 128, Graphics.HCENTER, 2);
		// Preview image
		switch (previewSubject) {
		case 0:
			if (smallGreenImage == null) {
				smallGreenImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
				break;
			}
			// Uses smallGreenFrames columns 4 and 5 as the source corner and columns 2 and 3 as the
			// size, the same layout drawRegion uses with powerupRegions.
			GameCanvas.drawRegion(graphics, smallGreenImage, smallGreenFrames[previewFrame][4], smallGreenFrames[previewFrame][5],
					smallGreenFrames[previewFrame][2], smallGreenFrames[previewFrame][3], Sprite.TRANS_NONE, 58, 100);
			
			textRenderer.drawText(graphics, "SMALL ENEMY", 0, 190, 128, Graphics.HCENTER, 2,
					textTicks, 60, 20);
			break;
		case 1:
			doublePlaneFrames = new Image[8];
			for (int i = 0; i < 8; i++) {
				doublePlaneFrames[i] = GameCanvas.loadImage(
						"/EnemySprites/DoublePlane/double_plane_" + i + ".png");
			}

			
			textRenderer.drawText(graphics, "DOUBLE PLANE", 0, 190, 128, Graphics.HCENTER,
					2, textTicks, 60, 20);
			break;
		case 2:
			// Both turret arrays fill in the same pass, plain and tinted, so a non-null
			// turretImages means both are ready.
			if (turretImages == null) {
				turretImages = new Image[15];
				turretFlashImages = new Image[15];
				for (int i = 0; i < 15; i++) {
					turretImages[i] = GameCanvas.loadImage(
							"/EnemySprites/Turrets/Small/Turret_" + i + ".png");
					turretFlashImages[i] = spriteLoader.loadEncodedImage(
							"EnemySprites/Turrets/Small/Turret_" + i + ".png",
							enemyFlashTints[2][0], enemyFlashTints[2][1], enemyFlashTints[2][2],
							false);
				}
			} else {
				try {
					GameCanvas.drawImage(graphics, turretImages[previewFrame],
							(128 - turretImages[previewFrame].getWidth()) / 2, 100);
				} catch (Exception eError) {
				}
			}
			
			textRenderer.drawText(graphics, "SMALL TURRET", 0, 190, 128, Graphics.HCENTER,
					2, textTicks, 60, 20);
			break;
		case 3:
			if (largeGreenImage == null) {
				largeGreenImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
			} else {
				GameCanvas.drawImage(graphics, largeGreenImage, (128 - largeGreenImage.getWidth()) / 2, 100);
			}
			
			textRenderer.drawText(graphics, "LARGE BOMBER", 0, 190, 128, Graphics.HCENTER,
					2, textTicks, 60, 20);
			break;
		default:
			break;
		}
		// Navigation
		textRenderer.drawText(graphics, "\u2019 NEXT", 10, 100, 128, Graphics.LEFT, 2, textTicks, 60, 20);
		textRenderer.drawText(graphics, "< PREVIOUS", 10, 130, 128, Graphics.LEFT, 2, textTicks, 60, 20);
	}

    /**
     * Adds 1 to helpTimer per call and flips helpPage when helpTimer passes 50. Each page therefore
     * stays for 51 calls before the counter resets to 0.
     */
    private void drawHelpPage20(Graphics graphics) {
        drawBackground(graphics);
        drawHeading(graphics);

        GameCanvas.setRgbColor(graphics, 255, 255, 255);

        // Switch between the two pages every 51 frames
        helpTimer++;
        if (helpTimer > 50) {
            helpPage++;
            helpTimer = 0;
            if (helpPage > 1) {
                helpPage = 0;
            }
        }

        GameCanvas.setColor(graphics, 0);

        // Intro lines
        int rowY = 25;
        // Each intro line moves down by 1 plus the font's line spacing, and a 10-pixel gap follows
        // the last one.
        for (int row = 0; row < helpPages[0].length; row++) {
            textRenderer.drawText(graphics, helpPages[0][row], 5, rowY, 120, Graphics.LEFT, 0);
            rowY += 1 + GameCanvas2.fontHeights[0];
        }
        rowY += 10;
        int startY = rowY;
        switch (helpPage) {
            case 0:
                GameCanvas.drawRegion(graphics, powerupImage, powerupRegions[3][4], powerupRegions[3][5],
                        powerupRegions[3][2], powerupRegions[3][3], Sprite.TRANS_NONE, 5, rowY);
                // The second icon sits one icon height per text line of the first block, plus one
                // more, below the first. With 2 text lines that is 3 times powerupRegions[6][3].
                rowY += powerupRegions[6][3] * (helpPages[1].length + 1);

                GameCanvas.drawRegion(graphics, powerupImage, powerupRegions[5][4], powerupRegions[5][5],
                        powerupRegions[5][2], powerupRegions[5][3], Sprite.TRANS_NONE, 5, rowY);
                break;

            case 1:
                GameCanvas.drawRegion(graphics, powerupImage, powerupRegions[6][4], powerupRegions[6][5],
                        powerupRegions[6][2], powerupRegions[6][3], Sprite.TRANS_NONE, 5, rowY);
                rowY += powerupRegions[6][3] * (helpPages[4].length + 1);

                GameCanvas.drawRegion(graphics, powerupImage, powerupRegions[7][4], powerupRegions[7][5],
                        powerupRegions[7][2], powerupRegions[7][3], Sprite.TRANS_NONE, 5, rowY);
                break;
        }

        // startY keeps the top of the icon area so each text block can restart from the same base
        // as its icon.
        int baseY = startY;

        // Text beside each icon
        int length = helpPages[1].length;
        switch (helpPage) {
            case 0:
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, helpPages[1][idx],
                            5 + powerupRegions[6][2] + 10, startY, 120, Graphics.LEFT, 0);
                    startY += 1 + GameCanvas2.fontHeights[0];
                }

                // Recomputed from baseY with the same formula as the icon offset, so the second
                // text block lines up with the second icon whatever spacing the first block used.
                startY = baseY + powerupRegions[6][3] * (length + 1);

                length = helpPages[3].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, helpPages[3][idx],
                            5 + powerupRegions[6][2] + 10, startY, 120, Graphics.LEFT, 0);
                    startY += 1 + GameCanvas2.fontHeights[0];
                }
                break;

            case 1:
                length = helpPages[4].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, helpPages[4][idx],
                            5 + powerupRegions[6][2] + 10, startY, 120, Graphics.LEFT, 0);
                    startY += 1 + GameCanvas2.fontHeights[0];
                }

                startY = baseY + powerupRegions[6][3] * (length + 1);

                length = helpPages[5].length;
                for (int idx = 0; idx < length; idx++) {
                    textRenderer.drawText(graphics, helpPages[5][idx],
                            5 + powerupRegions[6][2] + 10, startY, 120, Graphics.LEFT, 0);
                    startY += 1 + GameCanvas2.fontHeights[0];
                }
                break;
        }

    }

	/**
	 * Shares helpTimer and helpPage with drawHelpPage20 but cycles helpPage through 0, 1 and 2.
	 * The scroll list draws last, over the heading and intro lines.
	 */
	private void drawHelpPage19(Graphics graphics) {
		// Draw background
		drawBackground(graphics);
		// Draw heading
		drawHeading(graphics);
		// Intro lines
		GameCanvas.setRgbColor(graphics, 255, 255,255);

		GameCanvas.setColor(graphics, 0);

		int rowY = 25;
		for (int row = 0; row < helpPages[0].length; row++) {
			textRenderer.drawText(graphics, helpPages[0][row], 5, rowY, 120, Graphics.LEFT, 0);
			rowY += 1 + GameCanvas2.fontHeights[0];
		}

		// Cycle through three frames every 25 ticks
		if (helpTimer > 24) {
			helpPage++;

			if (helpPage > 2) {
				helpPage = 0;
			}

			helpTimer = 0;
		}
		// The three pickup frames come from powerupRegions rows 0 to 2, all centred on row 0's width.
		GameCanvas.drawRegion(graphics, powerupImage, powerupRegions[0 + helpPage][4], powerupRegions[0 + helpPage][5],
				powerupRegions[0 + helpPage][2], powerupRegions[0 + helpPage][3], Sprite.TRANS_NONE,
				(128 - powerupRegions[0][2]) / 2, rowY);

		helpTimer++;
		
		scrollList.render(graphics);

	}

	/**
	 * Draws the bottom bar 2 pixels above the screen's lower edge, then the armor meter, blink
	 * icon and heart-rate strip unless playerState hides them.
	 */
	private void drawArmorMeter(Graphics graphics) {
		// Draw bottom bar
		
		GameCanvas.drawImage(graphics, energyStripImage, 1, 160 - energyStripImage.getHeight() - 2);
		switch (playerState) {
		case 2:
		case 5:
		case 6:
		case 7:
			break;
		default:
			// Armor meter
			int barWidth = health * hpStripImage.getWidth() / 100;
			// Lower armor blinks faster and speeds up the heart rate
			int blinkPeriod = 15, waveStep = 1;
			boolean showMeter = true;
			
			// Above 80 the meter always shows. In each lower band it is hidden on frames where
			// frameCounter is a multiple of 15, 10, 5 or 2.
			if (health <= 80 && health > 50) {
				if (frameCounter % 15 == 0) {
					showMeter = false;
				}
			} else if (health <= 50 && health > 25) {
				if (frameCounter % 10 == 0) {
					showMeter = false;
					// blinkPeriod and waveStep change only on the hidden frame of a band. At health
					// 40, frames where frameCounter is a multiple of 10 use blinkPeriod 10 and
					// waveStep 3, and the others keep blinkPeriod 15 and waveStep 1.
					blinkPeriod = 10;
					waveStep = 3;
				}
			} else if (health <= 25 && health > 10) {
				if (frameCounter % 5 == 0) {
					showMeter = false;
					blinkPeriod = 5;
					waveStep = 5;
				}
				
			} else if (health <= 10 && frameCounter % 2 == 0) {
				showMeter = false;
				blinkPeriod = 2;
				waveStep = 5;
			}
			
			if (showMeter) {
				GameCanvas.setClip(graphics, 3, 155, barWidth , hpStripImage.getHeight());
				GameCanvas.drawImage(graphics, hpStripImage, 3, 155);
				// The full 128 by 160 clip is restored after each clipped draw so later drawing is
				// not cut off.
				GameCanvas.setClip(graphics, 0, 0, 128, 160);
			}
			
			// Blinking icon
			if (frameCounter % blinkPeriod == 0) {
				heartBlink++;
				
				if (heartBlink > 1) {
					heartBlink = 0;
				}
			}
			
			if (heartBlink == 1) {
				GameCanvas.drawImage(graphics, heartIcon, 3, 160 - energyStripImage.getHeight() + 1);
			}
			// Draw heart rate
			GameCanvas.setClip(graphics, 1 + heartIcon.getWidth() + 3, 160 - energyStripImage.getHeight() + 1 , energyStripImage.getWidth(), heartRateWaves[1].getHeight());
			for (int k = 0; k < 2; k++) {
				GameCanvas.drawImage(graphics, heartRateWaves[k], 1 + heartRateOffsets[k], 160 - energyStripImage.getHeight());
				heartRateOffsets[k] += waveStep;
				// A wave that reaches the bar width starts over at offset 1.
				if (heartRateOffsets[k] >= energyStripImage.getWidth()) {
					heartRateOffsets[k] = 1;
				}
			}
			
			GameCanvas.setClip(graphics, 0, 0, 128, 160);
			break;
		}
		
	}

	private void drawFooter(Graphics graphics) {
		// The bottom edge sits at 160 plus menuSlideOffset, so a positive menuSlideOffset pushes part of the
		// footer off screen.
		GameCanvas.drawImage(graphics, bottomBarImage, 0, menuSlideOffset + 160 - bottomBarImage.getHeight());
	}

	private void drawLives(Graphics graphics) {
		// Draw dots
		for (int i = 0; i < lifeCount; i++) {
			// Dots are laid left to right from x 1, one pixel apart, with their bottom edge at y
			// 144.
			GameCanvas.drawImage(graphics, livesImage, 1 + i * (livesImage.getWidth() + 1),
					144 - livesImage.getHeight());
		}
	}

	private void drawBodyText(Graphics graphics) {
		// Body
		byte spacing = GameCanvas2.fontHeights[0];
		GameCanvas.setRgbColor(graphics , 255 , 255 ,255);
		for (int i = 0; i < bodyLineCount; i++) {
			// Uses separatorImage's height, which drawHeadingWithSeparator loads, so that method must
			// have run before. Line i sits at 20 plus that height plus i times the spacing plus 2.
			textRenderer.drawText(graphics, bodyLines[i], 10, 20 + separatorImage.getHeight() + i * (spacing + 2), 108, Graphics.LEFT, 0);
		}
		
	}

	/**
	 * Each softkey image loads on its first request. Select sits at the left edge, while back,
	 * quit, question, pause and delete sit at the right.
	 */
	private void drawSoftkey(Graphics graphics, byte softkey) {
		switch (softkey) {
		case 0:// Select
			if (selectKey == null) {
				selectKey = GameCanvas.loadImage("/Softkeys/SK_select.png");
			}
			GameCanvas.drawImage(graphics, selectKey, 1, 160 - selectKey.getHeight() - 1);
			break;
		case 1:
			if (backKey == null) {
				backKey = GameCanvas.loadImage("/Softkeys/SK_back.png");
			}
			GameCanvas.drawImage(graphics, backKey, 128 - backKey.getWidth() - 1, 160 - backKey.getHeight() - 1);
			break;
		case 2:// Quit
			if (quitKey == null) {
				quitKey = GameCanvas.loadImage("/Softkeys/SK_quit.png");
			}
			GameCanvas.drawImage(graphics, quitKey, 128 - quitKey.getWidth() - 1, 160 - quitKey.getHeight() - 1);
			break;
			
		case 3:
			if (questionKey == null) {
				questionKey = GameCanvas.loadImage("/Icons/SK_question_icon.png");
			}
			GameCanvas.drawImage(graphics, questionKey, 128 - questionKey.getWidth() - 1, 160 - questionKey.getHeight() - 1);
			break;
		// This case only loads the image and never draws it.
		case 5:
			if (goAheadIcon == null) {
				goAheadIcon = GameCanvas.loadImage("/Icons/SK_go_ahead_icon.png");
			}
			break;
		case 6:// Pause
			// Pause and delete load on the first call and draw only from the second call on.
			if (pauseKey == null) {
				pauseKey = GameCanvas.loadImage("/Softkeys/SK_pause.png");
			} else {
				// In screenState 10 the pause key is drawn one pixel higher than the other
				// right-hand keys.
				if (screenState == 10) {
					GameCanvas.drawImage(graphics, pauseKey, 128 - pauseKey.getWidth() - 1, 160 - pauseKey.getHeight() - 1 - 1);
				} else {
					GameCanvas.drawImage(graphics, pauseKey, 128 - pauseKey.getWidth() - 1, 160 - pauseKey.getHeight() - 1);
				}
			}
			break;
			
		case 7:// Delete
			if (deleteKey == null) {
				deleteKey = GameCanvas.loadImage("/Softkeys/SK_delete.png");
			} else {
				GameCanvas.drawImage(graphics, deleteKey, 128 - deleteKey.getWidth() - 1, 160 - deleteKey.getHeight() - 1);
			}
			break;
		default:
			break;
		}
		
	}

    /**
     * Computes the angle from the player's centre to (targetX, targetY) via computeAngle and writes a
     * 16-step facing frame into column 10 of row index, returning the angle unchanged. The bands
     * are uneven: 45 gives frame 5, 75 gives 7 and 315 gives 2. The first argument must be a valid
     * row number because it indexes actors directly.
     */
    private int aimAtPlayer(int index, int targetX, int targetY)
    {
        // The early return leaves column 10 untouched, so the actor keeps whatever frame it
        // already had.
        if (lifeCount < 0)
        {
            return 90;
        } else 
        {
            // Measured from the centre of the player sprite, using half its width and height.
            int aimAngle = computeAngle((playerX + (getPlayerWidth() / 2)), (playerY + (getPlayerHeight() / 2)),
                    targetX, targetY);
            // From 0 to 89 the frame rises from 4 to 8 as the angle grows, and anything above 80
            // lands on 8.
            if (aimAngle >= 0 && aimAngle < 90)
            {
                if (aimAngle >= 0 && aimAngle <= 30)
                {
                    actors[index][10] = 4;
                } else if (aimAngle > 30 && aimAngle <= 60)
                {
                    actors[index][10] = 5;
                } else if (aimAngle > 60 && aimAngle <= 70)
                {
                    actors[index][10] = 6;
                } else if (aimAngle > 70 && aimAngle <= 80)
                {
                    actors[index][10] = 7;
                } else 
                {
                    actors[index][10] = 8;
                }
                return aimAngle;
            } else if (aimAngle >= 90 && aimAngle < 180)
            { 
                // From 90 to 179 the frame falls from 12 toward 8; 90 to 99 match none of the
                // bands and take the final else, frame 8, meeting the first quadrant.
                if (aimAngle < 180 && aimAngle >= 170)
                {
                    actors[index][10] = 12;
                } else if (aimAngle < 170 && aimAngle >= 150)
                {
                    actors[index][10] = 11;
                } else if (aimAngle < 150 && aimAngle >= 120)
                {
                    actors[index][10] = 10;
                } else if (aimAngle < 120 && aimAngle >= 100)
                {
                    actors[index][10] = 9;
                } else 
                {
                    actors[index][10] = 8;
                }
                return aimAngle;
            } else if (aimAngle >= 180 && aimAngle < 270)
            {
                // From 181 to 260 the frame climbs from 12 to 15; the else branch, frame 0, covers
                // 261 to 269 and exactly 180.
                if (aimAngle > 180 && aimAngle <= 190)
                {
                    actors[index][10] = 12;
                } else if (aimAngle > 190 && aimAngle <= 220)
                {
                    actors[index][10] = 13;
                } else if (aimAngle > 220 && aimAngle <= 240)
                {
                    actors[index][10] = 14;
                } else if (aimAngle > 240 && aimAngle <= 260)
                {
                    actors[index][10] = 15;
                } else 
                {
                    actors[index][10] = 0;
                }
                return aimAngle;
            } else if (aimAngle >= 270 && aimAngle <= 280)
            {
                // From 270 upward the frames run 0, 1, 2, 3 in bands that end at 280, 300, 330 and
                // 350.
                actors[index][10] = 0;
                return aimAngle;
            } else if (aimAngle > 280 && aimAngle <= 300)
            {
                actors[index][10] = 1;
                return aimAngle;
            } else if (aimAngle > 300 && aimAngle <= 330)
            {
                actors[index][10] = 2;
                return aimAngle;
            } else if (aimAngle > 330 && aimAngle <= 350)
            {
                actors[index][10] = 3;
                return aimAngle;
            } else 
            {
                // Covers 351 to 359 and any value outside 0 to 359, wrapping back to frame 4 to
                // join the first band.
                actors[index][10] = 4;
                return aimAngle;
            }
        }
    }

    /**
     * Sets column 17 of a row to a random direction from 1 to 7; direction 0 never comes from
     * here.
     */
    private void randomizeDirection(int row)
    {
        // nextInt() % 8 lies in -7..7, and the loop rerolls every 0.
        int roll = random.nextInt() % 8;
        while (roll == 0)
        {
            roll = random.nextInt() % 8;
        }
        // abs folds negative draws onto positives, so -3 becomes 3.
        actors[row][17] = (byte) Math.abs(roll);
    }

    /**
     * Runs the hit flicker for a row, aims, and fires when the row timer reaches exactly 20.
     * updateActors adds one to the timer before calling this and it is reset here, so a shot
     * goes out every 20 ticks.
     */
    private void updateShooter(int row)
    {
        updateHitFlash(row);
        // Aims from a point 12 pixels right of and below the row's corner.
        int aimX = actors[row][2] + 12;
        int aimY = actors[row][3] + 12;
        int aimAngle = aimAtPlayer(row, aimX, aimY);
        if (actors[row][1] == 20)
        {
            actors[row][1] = 0;
            fireBullet(aimX, aimY, aimAngle, 16);
        }
    }

    /**
     * Runs the post-hit flicker for a row while column 18 is 1: column 19 counts ticks, column 20
     * flips between 0 and 1 on even counts, and after count 10 both flags clear. From a count of
     * 0, counts 2, 4, 6, 8, 10 give cycle values 1, 0, 1, 0, 1, then count 11 ends it. Column 19
     * is not reset here, so the flicker length depends on the count it starts from.
     */
    private void updateHitFlash(int row)
    {
        if (actors[row][18] == 1)
        // it's been hit
        {
            actors[row][19] += 1; 
            // increment the hit timer
            if (actors[row][19] % 2 == 0)
            {
                actors[row][20]++;
                if (actors[row][20] > 1)
                {
                    // start over
                    actors[row][20] = 0;
                }
            }
            // Once the count passes 10, the hit state ends and the cycle returns to 0 so the
            // normal sprite shows.
            if (actors[row][19] > 10)
            {
                actors[row][18] = 0;
                actors[row][20] = 0;
            }
        }
    }

    /**
     * Advances every active actor by one tick, skipping rows whose column 8 is -1 or below. Each
     * active row's timer in column 1 rises by one before its type's behaviour runs, so tests such
     * as == 20 see values starting from 1.
     */
    private void updateActors()
    {
        exitTimer += 1;
        // Every third frameCounter value, bladeFrame flips between 0 and 1.
        if (frameCounter % 3 == 0)
        {
            bladeFrame++;
            if (bladeFrame > 1)
            {
                bladeFrame = 0;
            }
        }
        // Fixed 32-slot table; this bound must match the number of rows allocated for actors.
        for (int i = 0; i < 32; i++)
        {
            if (actors[i][8] > -1)
            {
                int type = actors[i][11];
                // A byte index is enough because slots run from 0 to 31.
                byte row = (byte) i;
                actors[row][1] += 1;
                switch (type)
                {
                    case -2:
                        // Aims from the centre of the turret image
                        aimAtPlayer(row, actors[row][2] + turretImages[0].getWidth() / 2,
                                actors[row][3] + turretImages[0].getHeight() / 2);
                        // Type -2 never fires here; its timer only wraps back to 0 at 20.
                        if (actors[row][1] >= 20)
                        {
                            actors[row][1] = 0;
                        }
                        break;
                    // Types 0 and 1 slide 2 pixels a tick right or left and are removed a few
                    // pixels past the edge, at 133 or -5.
                    case 0:
                        actors[row][2] += 2;
                        if (actors[row][2] > 133)
                        {
                            removeActor(row);
                        }
                        break;
                    case 1:
                        actors[row][2] -= 2;
                        if (actors[row][2] < -5)
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 4 dives, then climbs. In frame 8 it falls 2 pixels a tick, drifting
                    // left and possibly firing only once it is on screen, and past y 97 it
                    // switches to frame 16.
                    case 4:
                        switch (actors[row][10])
                        {
                            case 8:
                                if (actors[row][3] >= 0)
                                {
                                    actors[row][2] -= 1;
                                    // >>> 1 clears the sign bit, so the remainder is 0 to 9 and
                                    // one value in ten fires.
                                    if ((random.nextInt() >>> 1) % 10 == 0)
                                    {
                                        // fire down
                                        fireFromEnemy(row);
                                    }
                                }
                                actors[row][3] += 2;
                                if (actors[row][3] > 97)
                                {
                                    actors[row][10] = 16;
                                }
                                // The timer is zeroed on every falling tick, so the climb's frame
                                // steps start counting from 0.
                                actors[row][1] = 0;
                                if (actors[row][3] < -5)
                                {
                                    removeActor(row);
                                }
                                break;
                            // The climb moves 4 up and 1 left per tick, with the frame advancing
                            // every 8 ticks and capped at 19; frames 16 to 19 take 24 ticks, after
                            // which it stays on 19 until it is above y -5.
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                actors[row][2] -= 1;
                                actors[row][3] -= 4;
                                if (actors[row][1] >= 8)
                                {
                                    actors[row][1] = 0;
                                    if (actors[row][10] + 1 <= 19)
                                    {
                                        actors[row][10] += 1;
                                    }
                                }
                                if (actors[row][3] < -5)
                                {
                                    removeActor(row);
                                }
                                break;
                        }
                        break;
                    // Type 5 repeats type 4 with its horizontal drift to the right.
                    case 5:
                        switch (actors[row][10])
                        {
                            case 8:
                                if (actors[row][3] >= 0)
                                {
                                    actors[row][2] += 1;
                                    if ((random.nextInt() >>> 1) % 10 == 0)
                                    {
                                        // fire down
                                        fireFromEnemy(row);
                                    }
                                }
                                actors[row][3] += 2;
                                if (actors[row][3] > 97)
                                {
                                    actors[row][10] = 16;
                                }
                                actors[row][1] = 0;
                                break;
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                                actors[row][2] += 1;
                                actors[row][3] -= 4;
                                if (actors[row][1] >= 8)
                                {
                                    actors[row][1] = 0;
                                    if (actors[row][10] + 1 <= 19)
                                    {
                                        actors[row][10] += 1;
                                    }
                                }
                                if (actors[row][3] < -5)
                                {
                                    removeActor(row);
                                }
                                break;
                        }
                        break;
                    // Type 6 enters rightward in frame 4 until x reaches 37, then curves down
                    // through frames 5 and 6, each held for 5 ticks, and falls in frame 7 until it
                    // passes y 165.
                    case 6:
                        switch (actors[row][10])
                        {
                            case 4:
                                actors[row][2] += 2;
                                if (actors[row][2] >= 37)
                                {
                                    actors[row][10] += 1;
                                    actors[row][1] = 0;
                                }
                                break;
                            case 5:
                                actors[row][2] += 1;
                                actors[row][3] += 2;
                                break;
                            case 6:
                                actors[row][2] += 2;
                                actors[row][3] += 2;
                                break;
                            case 7:
                                actors[row][2] += 1;
                                actors[row][3] += 2;
                                if (actors[row][3] > 165)
                                {
                                    removeActor(row);
                                }
                                break;
                        }
                        // Frames 4 and 7 handle their own exits; every other frame steps forward
                        // once the timer reaches 5 and restarts it.
                        if (actors[row][10] != 4 && 
                            actors[row][10] != 7 &&
                            actors[row][1] >= 5)
                        {
                            actors[row][10] += 1;
                            actors[row][1] = 0;
                        }
                        break;
                    // Type 7 is type 6 from the right: frame 12 moves left to x 90, the frames
                    // step down 11, 10, 9, each held for 5 ticks, and frame 9 falls down-left.
                    case 7:
                        switch (actors[row][10])
                        {
                            case 9:
                                actors[row][2] -= 1;
                                actors[row][3] += 2;
                                if (actors[row][3] > 165)
                                {
                                    removeActor(row);
                                }
                                break;
                            case 10:
                                actors[row][2] -= 2;
                                actors[row][3] += 2;
                                break;
                            case 11:
                                actors[row][2] -= 1;
                                actors[row][3] += 2;
                                break;
                            case 12:
                                actors[row][2] -= 2;
                                if (actors[row][2] <= 90)
                                {
                                    actors[row][10] -= 1;
                                    actors[row][1] = 0;
                                }
                                break;
                        }
                        // Frames 12 and 9 handle their own exits; the frames between them step
                        // down every 5 ticks.
                        if (actors[row][10] != 12 && 
                            actors[row][10] != 9 &&
                            actors[row][1] >= 5)
                        {
                            actors[row][10] -= 1;
                            actors[row][1] = 0;
                        }
                        break;
                    // Type 8 falls 2 per tick and fires each time its timer reaches 10, so once
                    // every 10 ticks.
                    case 8:
                        actors[row][3] += 2;
                        if (actors[row][1] == 10)
                        {
                            actors[row][1] = 0;
                            fireFromEnemy(row);
                        }
                        if (actors[row][3] > 165)
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 9 rises 2 per tick and is removed only when its whole height, column
                    // 22, is above the top edge.
                    case 9:
                        actors[row][3] -= 2;
                        if (actors[row][3] < -5 - actors[row][22])
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 10 descends 2 per tick with hit flicker.
                    case 10:
                        updateHitFlash(row);
                        actors[row][3] += 2;
                        // Above the top edge its timer is held at 0, so its first shot comes 20
                        // ticks after it crosses y 0.
                        if (actors[row][3] > 0)
                        {
                            int aimX = actors[row][2] + (turretImages[0].getWidth() / 2);
                            // Aims from a point 25 pixels below the middle of a turret-sized box
                            // at its position.
                            int aimY = actors[row][3] + 25 + (turretImages[0].getHeight() / 2);
                            int angle = aimAtPlayer(row, aimX, aimY);
                            if (actors[row][1] == 20)
                            {
                                actors[row][1] = 0;
                                fireBullet(aimX, aimY, angle, 16);
                            }
                            if (actors[row][3] > 165)
                            {
                                removeActor(row);
                            }
                        } else 
                        {
                            actors[row][1] = 0;
                        }
                        break;
                    // Type 14 slides right until x 106, then turns through frames up to 10, where
                    // it heads down-left and is removed past y 148.
                    case 14:
                        updateHitFlash(row);
                        if (actors[row][10] == 10)
                        {
                            actors[row][2] -= 2;
                            actors[row][3] += 2;
                            if (actors[row][3] > 148)
                            {
                                removeActor(row);
                            }
                        } else 
                        {
                            if (actors[row][2] < 106)
                            {
                                actors[row][2] += 2;
                            } else 
                            {
                                // The timer is not reset in this case, so once it is 5 or more the
                                // frame rises by one every tick until it reaches 10.
                                if (actors[row][1] >= 5 && actors[row][10] < 10)
                                {
                                    actors[row][10] += 1;
                                }
                            }
                        } 
                        break;
                    // Type 15 is type 14 reversed: it slides left to x 22, counts frames down to
                    // 6, then exits down-right.
                    case 15:
                        updateHitFlash(row);
                        if (actors[row][10] == 6)
                        {
                            actors[row][2] += 2;
                            actors[row][3] += 2;
                            if (actors[row][3] > 148)
                            {
                                removeActor(row);
                            }
                        } else 
                        {
                            if (actors[row][2] > 22)
                            {
                                actors[row][2] -= 2;
                            } else 
                            {
                                if (actors[row][1] >= 5 && actors[row][10] > 6)
                                {
                                    actors[row][10] -= 1;
                                }
                            }
                        }
                        break;
                    // Type 18 adds a second timer increment below, so the 70 limit is reached
                    // after about 35 ticks. Until then it moves right 2 per tick and cycles frames
                    // 0 to 7 on every fifth frameCounter value; afterwards it holds frame 4 and
                    // falls.
                    case 18:
                        updateHitFlash(row);
                        if (actors[row][1] < 70)
                        {
                            actors[row][2] += 2;
                            if (frameCounter % 5 == 0)
                            {
                                actors[row][10] += 1;
                                if (actors[row][10] > 7)
                                {
                                    actors[row][10] = 0;
                                }
                            }
                            actors[row][1] += 1;
                        } else 
                        {
                            actors[row][10] = 4;
                            actors[row][3] += 2;
                            if (actors[row][3] > 148)
                            {
                                removeActor(row);
                            }
                        }
                        break;
                    // Type 19 is type 18 moving left; its frame counts down and wraps from below 4
                    // to 7, so it cycles 7, 6, 5, 4.
                    case 19:
                        updateHitFlash(row);
                        if (actors[row][1] < 70)
                        {
                            actors[row][2] -= 2;
                            if (frameCounter % 5 == 0)
                            {
                                actors[row][10] -= 1;
                                if (actors[row][10] < 4)
                                {
                                    actors[row][10] = 7;
                                }
                            }
                            actors[row][1] += 1;
                        } else 
                        {
                            actors[row][10] = 4;
                            actors[row][3] += 2;
                            if (actors[row][3] > 148)
                            {
                                removeActor(row);
                            }
                        }
                        break;
                    // Type 30 crosses from left to right, with column 0 cycling 2, 3 on every
                    // tenth frameCounter value, drifting vertically by scrollSpeed, and
                    // fires through updateShooter.
                    case 30:
                        if (frameCounter % 10 == 0)
                        {
                            actors[row][0] += 1;
                            if (actors[row][0] > 3)
                            {
                                actors[row][0] = 2;
                            }
                        }
                        actors[row][2] += 2;
                        actors[row][3] += scrollSpeed;
                        updateShooter(row);
                        // It is removed only once its full width, column 21, is past x 128.
                        if (actors[row][2] > 128 + actors[row][21])
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 31 is type 30 moving right to left, removed when x drops below minus
                    // its width.
                    case 31:
                        if (frameCounter % 10 == 0)
                        {
                            actors[row][0] += 1;
                            if (actors[row][0] > 3)
                            {
                                actors[row][0] = 2;
                            }
                        }
                        actors[row][2] -= 2;
                        actors[row][3] += scrollSpeed;
                        updateShooter(row);
                        if (actors[row][2] < -actors[row][21])
                        {
                            removeActor(row);
                        }
                        break;
                    // Types 32 and 33 flip column 0 between 0 and 1 and sink 1 pixel per tick.
                    // updateHitFlash runs here and again inside updateShooter, so their hit count rises
                    // by two per tick and the flicker ends in about six ticks.
                    case 32:
                    case 33:
                        if (frameCounter % 10 == 0)
                        {
                            actors[row][0] += 1;
                            if (actors[row][0] > 1)
                            {
                                actors[row][0] = 0;
                            }
                        }
                        updateHitFlash(row);
                        actors[row][3] += 1;
                        updateShooter(row);
                        if (actors[row][3] > 148)
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 64 enters rightward to x 65, then steps through frames 5 to 12 every 5
                    // ticks, each frame with its own small velocity, so its path forms a loop.
                    case 64:
                        switch(actors[row][10])
                        {
                            case 4:
                                actors[row][2] += 2;
                                if (actors[row][2] >= 65)
                                {
                                    actors[row][10] += 1;
                                    actors[row][1] = 0;
                                }
                                break;
                            case 5:
                                actors[row][3] += 1;
                                break;
                            case 6:
                                actors[row][2] += 1;
                                actors[row][3] += 1;
                                break;
                            case 7:
                                actors[row][3] += 1;
                                break;
                            case 8:
                                actors[row][3] += 2;
                                break;
                            case 9:
                                actors[row][2] -= 1;
                                actors[row][3] += 1;
                                break;
                            case 10:
                                actors[row][2] -= 1;
                                actors[row][3] += 1;
                                break;
                            case 11:
                                actors[row][2] -= 1;
                                break;
                            case 12:
                                actors[row][2] -= 2;
                                if (actors[row][2] < -5)
                                {
                                    removeActor(row);
                                }
                                break;
                        }
                        // The + 1 <= 12 guard stops the steps at frame 12, which moves left and is
                        // removed past x -5.
                        if (actors[row][10] != 4 && 
                            actors[row][10] + 1 <= 12 &&
                            actors[row][1] >= 5)
                        {
                            actors[row][10] += 1;
                            actors[row][1] = 0;
                        }
                        break;
                    // Type 65 runs type 64's loop in reverse: it enters leftward in frame 12 until
                    // x 58, counts frames down to 4 every 5 ticks, and frame 4 leaves rightward,
                    // removed past x 133.
                    case 65:
                        switch(actors[row][10])
                        {
                            case 4:
                                actors[row][2] += 2;
                                if (actors[row][2] > 133)
                                {
                                    removeActor(row);
                                }
                                break;
                            case 5:
                                actors[row][2] += 1;
                                break;
                            case 6:
                                actors[row][2] += 1;
                                actors[row][3] += 1;
                                break;
                            case 7:
                                actors[row][3] += 1;
                                break;
                            case 8:
                                actors[row][3] += 2;
                                break;
                            case 9:
                                actors[row][3] += 1;
                                break;
                            case 10:
                                actors[row][2] -= 1;
                                actors[row][3] += 1;
                                break;
                            case 11:
                                actors[row][3] += 1;
                                break;
                            case 12:
                                actors[row][2] -= 2;
                                if (actors[row][2] <= 58)
                                {
                                    actors[row][10] -= 1;
                                    actors[row][1] = 0;
                                }
                                break;
                        }
                        // The - 1 >= 4 guard stops the countdown at frame 4, the exit frame.
                        if (actors[row][10] != 12 && 
                            actors[row][10] - 1 >= 4 &&
                            actors[row][1] >= 5)
                        {
                            actors[row][10] -= 1;
                            actors[row][1] = 0;
                        }
                        break;
                    // Types 100 and 101 fall or rise 2 per tick with hit flicker; 101 uses its
                    // height for the top edge, as type 9 does.
                    case 100:
                        updateHitFlash(row);
                        actors[row][3] += 2;
                        if (actors[row][3] > 165)
                        {
                            removeActor(row);
                        }
                        break;
                    case 101:
                        updateHitFlash(row);
                        actors[row][3] -= 2;
                        if (actors[row][3] < -5 - actors[row][22])
                        {
                            removeActor(row);
                        }
                        break;
                    // Type 102 roams the upper screen. It aims from a point offset 16 and 7 pixels
                    // into a turret-sized box and fires whenever its timer is a multiple of
                    // enemyStats[3][1]; a zero there would make the % throw ArithmeticException.
                    case 102:
                    {
                        int aimX = actors[row][2] + 16 + (turretImages[0].getWidth() / 2);
                        int aimY = actors[row][3] + 7 + (turretImages[0].getHeight() / 2);
                        int angle = aimAtPlayer(row, aimX, aimY);
                        updateHitFlash(row);
                        if (actors[row][1] % GameConstants.enemyStats[3][1] == 0)
                        {
                            fireBullet(aimX, aimY, angle, 3);
                        }
                        // Direction -1 is the entry state and is left alone here. Otherwise a new
                        // random direction comes every 20 ticks or on touching the left, right or
                        // top edge, and reaching y 60 with its bottom replaces the direction with
                        // randomInt(2).
                        if (actors[row][17] != -1)
                        {
                            if (actors[row][1] % 20 == 0)
                            {
                                randomizeDirection(row);
                            } else 
                            {
                                if (actors[row][2] <= 0 ||
                                    actors[row][2] + largeGreenImage.getWidth() >= 128 ||
                                    actors[row][3] <= 0)
                                {
                                    randomizeDirection(row);
                                }
                                if (actors[row][3] + largeGreenImage.getHeight() >= 60)
                                {
                                   actors[row][17] = randomInt(2);
                                }
                            }
                        }
                        // 17 holds the movement direction
                        switch (actors[row][17])
                        {
                            // Entry: descend 1 pixel per tick until y 50, then pick a direction.
                            case -1:
                                if (actors[row][3] < 50)
                                {
                                   actors[row][3] += 1;
                                } else 
                                {
                                   randomizeDirection(row);
                                }
                                break;
                            // Directions 0 to 7 run clockwise from straight up, each moving
                            // enemyStats[3][0] pixels per axis, with the position clamped inside
                            // a 128 by 148 area measured by largeGreenImage's size.
                            case 0:
                                actors[row][3] -= GameConstants.enemyStats[3][0];
                                if (actors[row][3] < 0)
                                {
                                    actors[row][3] = 0;
                                }
                                break;
                            case 1:
                                actors[row][2] += GameConstants.enemyStats[3][0];
                                actors[row][3] -= GameConstants.enemyStats[3][0];
                                if (actors[row][2] + largeGreenImage.getWidth() >= 128)
                                {
                                    // Pinned so the right side sits exactly at x 128; 1 keeps
                                    // moving up along the edge.
                                    actors[row][2] = 128 - largeGreenImage.getWidth();
                                }
                                if (actors[row][3] <= 0)
                                {
                                    actors[row][3] = 0;
                                }
                                break;
                            case 2:
                                actors[row][2] += GameConstants.enemyStats[3][0];
                                if (actors[row][2] + largeGreenImage.getWidth() >= 128)
                                {
                                    actors[row][2] = 128 - largeGreenImage.getWidth();
                                    // Right and left bounce into each other, 2 to 6 here and 6 to
                                    // 2 below; the downward directions 3, 4 and 5 turn to 7, 0 and
                                    // 1 when they reach 148.
                                    actors[row][17] = 6;
                                }
                                break;
                            case 3:
                                actors[row][2] += GameConstants.enemyStats[3][0];
                                actors[row][3] += GameConstants.enemyStats[3][0];
                                if (actors[row][2] + largeGreenImage.getWidth() >= 128)
                                {
                                    actors[row][2] = 128 - largeGreenImage.getWidth();
                                }
                                if (actors[row][3] + largeGreenImage.getHeight() >= 148)
                                {
                                    actors[row][3] = 148 - largeGreenImage.getHeight();
                                    actors[row][17] = 7;
                                }
                                break;
                            case 4:
                                actors[row][3] += GameConstants.enemyStats[3][0];
                                if (actors[row][3] + largeGreenImage.getHeight() > 148)
                                {
                                    actors[row][3] = 148 - largeGreenImage.getHeight();
                                    actors[row][17] = 0;
                                }
                                break;
                            case 5:
                                actors[row][2] -= GameConstants.enemyStats[3][0];
                                actors[row][3] += GameConstants.enemyStats[3][0];
                                if (actors[row][2] < 0)
                                {
                                    actors[row][2] = 0;
                                }
                                if (actors[row][3] + largeGreenImage.getHeight() >= 148)
                                {
                                    actors[row][3] = 148 - largeGreenImage.getHeight();
                                    actors[row][17] = 1;
                                }
                                break;
                            case 6:
                                actors[row][2] -= GameConstants.enemyStats[3][0];
                                if (actors[row][2] < 0)
                                {
                                    actors[row][2] = 0;
                                    actors[row][17] = 2;
                                }
                                break;
                            case 7:
                                actors[row][2] -= GameConstants.enemyStats[3][0];
                                actors[row][3] -= GameConstants.enemyStats[3][0];
                                if (actors[row][2] <= 0)
                                {
                                    actors[row][2] = 0;
                                }
                                if (actors[row][3] <= 0)
                                {
                                    actors[row][3] = 0;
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

    // Popups of kind 0 fade out in place; the others fly toward (100, 156) and add their value to the score on arrival.
    private void updatePopups() {
        for (int i = 0; i < 32; i++) {
            if (this.popupActive[i] > -1) {
                // Kind 0 counts popupTimers up to 11, so it stays for 11 ticks before the slot is
                // freed and the counter reset for reuse.
                if (this.popupKind[i] == 0) {
                    this.popupTimers[i]++;
                    if (this.popupTimers[i] > 10) {
                        this.popupTimers[i] = 0;
                        this.popupActive[i] = -1;
                    }
                } else if (this.popupTimers[i] < 10) {
                    this.popupTimers[i]++;
                } else {
                    this.popupTimers[i]++;
                    // dx and dy are the distance still left to (100, 156); dividing by the ticks
                    // remaining gives equal shares, so a popup at x 20 steps 80/4, 60/3, 40/2 and
                    // 20/1, each 20, and lands exactly on 100 at popupTimers 14.
                    int dx = 100 - this.popupXs[i];
                    int dy = 156 - this.popupYs[i];
                    int stepX = 0;
                    int stepY = 0;
                    // popupTimers 11 to 14 gives stepsLeft 4 down to 1; at 15 stepsLeft is 0, so there is no
                    // division by zero and the popup is scored and freed instead.
                    int stepsLeft = 5 - (this.popupTimers[i] - 10);
                    if (stepsLeft > 0) {
                        // fromInt followed by toInt leaves a whole-unit step; integer division
                        // truncates, but the last step divides by 1, so odd distances still close
                        // exactly.
                        stepX = FixedMath.fromInt(dx / stepsLeft);
                        stepY = FixedMath.fromInt(dy / stepsLeft);
                        this.popupXs[i] += FixedMath.toInt(stepX);
                        this.popupYs[i] += FixedMath.toInt(stepY);
                    } else {
                        this.score += this.popupValues[i];
                        this.popupTimers[i] = 0;
                        this.popupActive[i] = -1;
                        // playSound(21) runs once for each popup that reaches the score.
                        this.playSound(21);
                    }
                }
            }
        }
    }

    private void paintActors(Graphics g) {
        // Two passes draw every live actor with slot 23 equal to 0 first and those with 1 second,
        // so layer-1 actors appear on top; other layer values are never drawn.
        for (int layer = 0; layer < 2; ++layer) {
            for (int i = 0; i < 32; ++i) {
                if (this.actors[i][8] <= -1 || this.actors[i][23] != layer) continue;
                // When slot 18 is 1 an alternate image is chosen by slot 20 (0 or 1), and any
                // other slot 20 value draws no base image; slot 10 indexes the image arrays, so it
                // must stay within their length.
                switch (this.actors[i][13]) {
                    case 1: {
                        if (this.actors[i][18] == 1) {
                            int flashFrame = this.actors[i][20];
                            switch (flashFrame) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.largeGreenFlashImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.largeGreenImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                            break;
                        }
                        GameCanvas.drawImage(g, this.largeGreenImage, this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 2: {
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.turretImages[index], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 0: {
                        int index = this.actors[i][10];
                        // The region comes from row slot 10 of smallGreenFrames, passing columns 4 and
                        // 5 first and then 2 and 3, the same order paintBullets uses for
                        // powerupRegions.
                        GameCanvas.drawRegion(g, this.smallGreenImage, smallGreenFrames[index][4], smallGreenFrames[index][5], smallGreenFrames[index][2], smallGreenFrames[index][3], Sprite.TRANS_NONE, this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 3: {
                        if (this.actors[i][18] == 1) {
                            int flashFrame = this.actors[i][20];
                            switch (flashFrame) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.largeGreenFlashImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.largeGreenImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.largeGreenImage, this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        // The offsets (16, 7) here and (0, 25) for kind 7 place the turretImages
                        // frame relative to the base image's top-left.
                        GameCanvas.drawImage(g, this.turretImages[index], this.actors[i][2] + 16, this.actors[i][3] + 7);
                        break;
                    }
                    case 7: {
                        if (this.actors[i][18] == 1) {
                            int flashFrame = this.actors[i][20];
                            switch (flashFrame) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.smallBattleshipFlashImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.smallBattleshipImage, this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.smallBattleshipImage, this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.turretImages[index], this.actors[i][2], this.actors[i][3] + 25);
                        break;
                    }
                    case 5: {
                        int index = this.actors[i][10];
                        if (this.actors[i][18] == 1) {
                            int flashFrame = this.actors[i][20];
                            switch (flashFrame) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.helicopterFlashFrames[index], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.helicopterFrames[index], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.helicopterFrames[index], this.actors[i][2], this.actors[i][3]);
                        }
                        // A second frame from helicopterFrames at 16 + bladeFrame is drawn over the
                        // base, so helicopterFrames must hold at least 17 + bladeFrame entries.
                        GameCanvas.drawImage(g, this.helicopterFrames[16 + this.bladeFrame], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 8: {
                        if (this.actors[i][18] == 1) {
                            int flashFrame = this.actors[i][20];
                            switch (flashFrame) {
                                case 0: {
                                    // Kind 8 takes its base frame index from slot 0; slot 10
                                    // selects only the tankTurretFrames overlay.
                                    GameCanvas.drawImage(g, this.smallTankFlashFrames[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.smallTankFrames[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                            }
                        } else {
                            GameCanvas.drawImage(g, this.smallTankFrames[this.actors[i][0]], this.actors[i][2], this.actors[i][3]);
                        }
                        int index = this.actors[i][10];
                        GameCanvas.drawImage(g, this.tankTurretFrames[index], this.actors[i][2], this.actors[i][3]);
                        break;
                    }
                    case 6: {
                        int index = this.actors[i][10];
                        if (this.actors[i][18] == 1) {
                            // Kind 6 uses slot 10 for both its normal and its alternate frames.
                            switch (this.actors[i][20]) {
                                case 0: {
                                    GameCanvas.drawImage(g, this.doublePlaneFlashFrames[index], this.actors[i][2], this.actors[i][3]);
                                    break;
                                }
                                case 1: {
                                    GameCanvas.drawImage(g, this.doublePlaneFrames[index], this.actors[i][2], this.actors[i][3]);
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

    private int angleFromPlayer(int x, int y) {
        // Returns computeAngle from the player sprite's centre to (x, y), with the centre at
        // playerX plus half of getPlayerWidth and playerY plus half of getPlayerHeight.
        return GameScene.computeAngle(this.playerX + this.getPlayerWidth() / 2, this.playerY + this.getPlayerHeight() / 2, x, y);
    }

    private void updateThankYou() {
        // Only every 20th call does work: it drops logoImage, requests a collection, stores
        // findHighScoreRank() in highScoreRank, then sets nextScreen to 25 when that index is not -1
        // and to 26 otherwise before resetState.
        boolean due = false;
        ++this.idleCounter;
        if (this.idleCounter >= 20) {
            this.idleCounter = 0;
            due = true;
        }
        if (due) {
            this.logoImage = null;
            System.gc();
            this.highScoreRank = this.findHighScoreRank();
            if (this.highScoreRank != -1) {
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
        // Popups are drawn in white at popupXs and popupYs; kind 0 passes 0 as drawText's last
        // argument and flying kinds pass 2.
        GameCanvas.setRgbColor(g, 255, 255, 255);
        for (int i = 0; i < 32; i++) {
            if (this.popupActive[i] > -1) {
                if (this.popupKind[i] == 0) {
                    this.textRenderer.drawText(g, "" + this.popupValues[i], this.popupXs[i], this.popupYs[i], 0, Graphics.LEFT, 0);
                    continue;
                }
                this.textRenderer.drawText(g, "" + this.popupValues[i], this.popupXs[i], this.popupYs[i], 0, Graphics.LEFT, 2);
            }
        }
    }

    private int getPlayerWidth() {
        // Both dimensions come from the shipSizes row chosen by shipIndex, so shipIndex
        // must name a valid row.
        return shipSizes[this.shipIndex][0];
    }

    private int getPlayerHeight() {
        return shipSizes[this.shipIndex][1];
    }

    private int shotOriginX() {
        // Returns the x that centres the chosen image on the player sprite. shotType -9 to -15
        // picks the image and anything else uses redShotsLv1, then half the width difference
        // is added to playerX. A 24-wide player with an 8-wide image gives playerX + 8; a wider
        // image gives a left shift.
        int width = 0;
        int sprW = this.getPlayerWidth();
        switch (shotType) {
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
                width = this.redShotsLv1[0].getWidth();
                break;
            }
            case -11: {
                width = this.redShotsLv2[0].getWidth();
                break;
            }
            case -10: {
                width = this.greenShotsLv1[0].getWidth();
                break;
            }
            case -9: {
                width = this.greenShotsLv1[0].getWidth();
                break;
            }
            default: {
                width = this.redShotsLv1[0].getWidth();
                break;
            }
        }
        return this.playerX + (sprW - width) / 2;
    }

    private int findFreeShotSlot() {
        // Scans playerShots in order and returns the first row whose slot 12 is -1, or -1 when all
        // 32 are taken, so callers must check for -1 before indexing.
        for (int i = 0; i < 32; i++) {
            if (this.playerShots[i][12] == -1) {
                return i;
            }
        }
        return -1;
    }

    private void paintBullets(Graphics g) {
        for (int i = 0; i < 32; i++) {
            if (this.bulletTable[i][12] <= -1) {
                continue;
            }
            // Origin and drawn offset are truncated to whole units separately and then added.
            // Types 7 to 14 use row (type - 7) of powerupRegions for a region of powerupImage. Types
            // 17 and 18 draw bossBulletEast, 18 as a full-size region with transform 2. Every other
            // type draws enemyBullets[shotFrame].
            int drawX = FixedMath.toInt(this.bulletTable[i][6]) + FixedMath.toInt(this.bulletTable[i][0]);
            int drawY = FixedMath.toInt(this.bulletTable[i][7]) + FixedMath.toInt(this.bulletTable[i][1]);
            switch (this.bulletTable[i][13]) {
                case 7: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[0][4], SpriteTables.powerupRegions[0][5], SpriteTables.powerupRegions[0][2], SpriteTables.powerupRegions[0][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 8: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[1][4], SpriteTables.powerupRegions[1][5], SpriteTables.powerupRegions[1][2], SpriteTables.powerupRegions[1][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 9: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[2][4], SpriteTables.powerupRegions[2][5], SpriteTables.powerupRegions[2][2], SpriteTables.powerupRegions[2][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 10: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[3][4], SpriteTables.powerupRegions[3][5], SpriteTables.powerupRegions[3][2], SpriteTables.powerupRegions[3][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 11: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[4][4], SpriteTables.powerupRegions[4][5], SpriteTables.powerupRegions[4][2], SpriteTables.powerupRegions[4][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 12: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[5][4], SpriteTables.powerupRegions[5][5], SpriteTables.powerupRegions[5][2], SpriteTables.powerupRegions[5][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 13: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[6][4], SpriteTables.powerupRegions[6][5], SpriteTables.powerupRegions[6][2], SpriteTables.powerupRegions[6][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 14: {
                    GameCanvas.drawRegion(g, this.powerupImage, SpriteTables.powerupRegions[7][4], SpriteTables.powerupRegions[7][5], SpriteTables.powerupRegions[7][2], SpriteTables.powerupRegions[7][3], Sprite.TRANS_NONE, drawX, drawY);
                    break;
                }
                case 17: {
                    GameCanvas.drawImage(g, this.bossBulletEast, drawX, drawY);
                    break;
                }
                case 18: {
                    GameCanvas.drawRegion(g, this.bossBulletEast, 0, 0, this.bossBulletEast.getWidth(), this.bossBulletEast.getHeight(), Sprite.TRANS_MIRROR, drawX, drawY);
                    break;
                }
                default: {
                    GameCanvas.drawImage(g, this.enemyBullets[shotFrame], drawX, drawY);
                }
            }
        }
    }

    private void updateBullets() {
        for (byte i = 0; i < 32; i++) {
            if (this.bulletTable[i][12] <= -1) continue;
            // x and y are read before the move, so the bounds test after the switch sees last
            // tick's position; type 20 recomputes them.
            int x = this.bulletTable[i][6] + this.bulletTable[i][0];
            int y = this.bulletTable[i][7] + this.bulletTable[i][1];
            switch (this.bulletTable[i][13]) {
                case -1: {
                    // Type -1 adds velocity into slots 4-5 without advanceSprite, so slots 6-7,
                    // which paintBullets draws, are not refreshed here.
                    this.bulletTable[i][4] += this.bulletTable[i][2];
                    this.bulletTable[i][5] += this.bulletTable[i][3];
                    break;
                }
                case 1: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 2: {
                    // Steer horizontally toward the player while still above them, falling 2 a tick
                    if (FixedMath.toInt(y) + 30 < this.playerY) {
                        if (FixedMath.toInt(x) + 30 < this.playerX + this.hitBoxWidth / 2) {
                            this.bulletTable[i][2] = FixedMath.fromInt(2);
                        } else if (FixedMath.toInt(x) - 30 > this.playerX + this.hitBoxWidth / 2) {
                            this.bulletTable[i][2] = FixedMath.fromInt(-2);
                        }
                    }
                    this.bulletTable[i][3] = FixedMath.fromInt(2);
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 4: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    break;
                }
                case 19: {
                    // Types 19 and 24 rotate their offset by swirlAngle / 10 in FixedMath, with 19
                    // raising and 24 lowering swirlAngle afterwards.
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.swirlAngle), FixedMath.fromInt(10)));
                    this.swirlAngle += this.swirlStep;
                    break;
                }
                case 24: {
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.swirlAngle), FixedMath.fromInt(10)));
                    this.swirlAngle -= this.swirlStep;
                    break;
                }
                case 6: {
                    GameScene.advanceSprite(this.bulletTable[i]);
                    // Type 6 moves along its velocity and then turns the result by spinAngle /
                    // 10, so the turn shrinks as that field drops.
                    GameScene.setRotatedPosition(this.bulletTable[i], FixedMath.div(FixedMath.fromInt(this.spinAngle), FixedMath.fromInt(10)));
                    this.spinAngle -= 2;
                    this.ringStartAngle += 30;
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
                    // Past 148 in y the velocity becomes -1, so the row turns back up.
                    if (y > FixedMath.fromInt(148)) {
                        this.bulletTable[i][3] = FixedMath.fromInt(-1);
                        break;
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

    private void releaseShot(int i) {
        // A negative index is ignored, so a -1 from findFreeShotSlot does nothing.
        if (i > -1) {
            --this.playerShotCount;
            this.playerShots[i][12] = -1;
        }
    }

    private void updatePlayerShots() {
        if (frameCounter % 5 == 0) {
            ++shotFrame;
            if (shotFrame > 1) {
                shotFrame = 0;
            }
        }
        for (int i = 0; i < 32; ++i) {
            if (this.playerShots[i][12] == -1) continue;
            // Position is origin plus drawn offset less 2; rows are released above baseOffset or
            // outside 0..screenWidth horizontally, with no bottom check.
            int xPos = this.playerShots[i][0] + this.playerShots[i][6] - 2;
            int yPos = this.playerShots[i][1] + this.playerShots[i][7] - 2;
            if (yPos < baseOffset) {
                // releaseShot gets the value stored in slot 12, so it clears the row that value
                // names and decrements playerShotCount.
                this.releaseShot(this.playerShots[i][12]);
                continue;
            }
            if (xPos < minX) {
                this.releaseShot(this.playerShots[i][12]);
                continue;
            }
            if (xPos <= screenWidth) continue;
            this.releaseShot(this.playerShots[i][12]);
        }
        // Advancing after culling keeps released rows from moving this tick.
        for (int i = 0; i < 32; ++i) {
            if (this.playerShots[i][12] <= -1) continue;
            GameScene.advanceSprite(this.playerShots[i]);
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
        if (fireDelay > fireInterval) {
            fireDelay = 0;
            if (direction != 4) {
                this.spawnShots(-1);
            }
        }
    }

    private static void initSprite(int[] sprite, int posX, int posY, int angle, int speed) {
        // Resets the accumulated offset and sets velocity from angle. 0, 90, 180 and 270 give
        // exact axis velocities of plus or minus speed without trigonometry, with 90 as positive
        // y. Any other angle is turned into radians by radianStep and split with FixedMath.cos
        // and sin. Slots 6-7 keep their old values until the first advanceSprite.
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
                int angleFixed = FixedMath.mul(FixedMath.fromInt(angle), radianStep);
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

    private static void setRotatedPosition(int[] sprite, int degrees) {
        // Rotates the accumulated offset in slots 4-5 by amplitude degrees into slots 6-7,
        // leaving 4-5 untouched so turns never compound; amplitude 0 gives cos 1 and sin 0 and
        // copies 4-5 unchanged.
        int angle = FixedMath.mul(degrees, radianStep);
        int cosValue = FixedMath.cos(angle);
        int sinValue = FixedMath.sin(angle);
        sprite[6] = FixedMath.sub(FixedMath.mul(sprite[4], cosValue), FixedMath.mul(sprite[5], sinValue));
        sprite[7] = FixedMath.add(FixedMath.mul(sprite[4], sinValue), FixedMath.mul(sprite[5], cosValue));
    }

    private static void setOffsetX(int[] sprite, int amplitude, int phaseDivisor) {
        // Only drawn x changes, to slot 4 plus amplitude times the sine of slot 5 / frequency;
        // drawn y keeps what advanceSprite set.
        sprite[6] = FixedMath.add(sprite[4], FixedMath.mul(amplitude, FixedMath.sin(FixedMath.div(sprite[5], phaseDivisor))));
    }

    // 玩家与场上物体的碰撞检测；出现类型 7/8 的物体时整帧跳过
    private void checkPlayerCollision() {
        // Any non-zero playerState, including the 1 that damagePlayer sets on a hit, suspends contact
        // checks for the whole frame.
        if (playerState != 0) {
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
                        int playerLeft = hitBoxX;
                        // The actor box is its position plus its hitbox offset, and its far edge
                        // adds the hitbox size; for example, an actor at x=100 with offset 4 and
                        // width 16 spans 104 to 120.
                        int actorLeft = actors[index][2] + actors[index][4];
                        int playerRight = hitBoxX + hitBoxWidth;
                        int actorRight = actors[index][2] + actors[index][4] + actors[index][6];
                        int playerTop = hitBoxY;
                        int actorTop = actors[index][3] + actors[index][5];
                        int playerBottom = hitBoxY + hitBoxHeight;
                        int actorBottom = actors[index][3] + actors[index][5] + actors[index][7];
                        // The comparisons are inclusive, so boxes that only share an edge still
                        // count as touching.
                        if (playerBottom >= actorTop && playerTop <= actorBottom && playerRight >= actorLeft && playerLeft <= actorRight) {
                            // damagePlayer sets playerState to 1 on the first contact, so later
                            // overlapping actors in the same scan are still scored and get an
                            // effect but cause no further damage.
                            scoreActor(index);
                            spawnExplosion(actors[index][2], actors[index][3]);
                            damagePlayer((byte) -1);
                        }
                    }
                    index++;
                    continue;
            }
        }
    }

    /**
     * Picks fireInterval from column 1 of a shotStats row chosen by shotType, using the same
     * code-to-row grouping as shotDamage; codes not listed, such as -7, -1 or any non-negative
     * value, leave fireInterval unchanged.
     */
    private void updateFireInterval() {
        switch (shotType) {
            default:
                break;

            case -16: {
                fireInterval = shotStats[0][1];
            } break;

            case -15: {
                fireInterval = shotStats[1][1];
            } break;

            case -14: {
                fireInterval = shotStats[2][1];
            } break;

            case -13: {
                fireInterval = shotStats[3][1];
            } break;

            // Three codes share row 4, and the next group of five codes shares row 5.
            case -10:
            case -8:
            case -6: {
                fireInterval = shotStats[4][1];
            } break;

            case -9:
            case -5:
            case -4:
            case -3:
            case -2: {
                fireInterval = shotStats[5][1];
            } break;

            case -12: {
                fireInterval = shotStats[6][1];
            } break;

            case -11: {
                fireInterval = shotStats[7][1];
            } break;
        }
    }

    /**
     * Returns column 0 of the shotStats row for the given kind plus firepowerBonus; for example,
     * kind -8 gives shotStats[4][0] + firepowerBonus, and an unlisted kind gives firepowerBonus
     * alone.
     */
    private int shotDamage(int shotKind) {
        byte damage = 0;
        switch (shotKind) {
            default:
                break;
            case -16: damage = shotStats[0][0]; break;
            case -15: damage = shotStats[1][0]; break;
            case -14: damage = shotStats[2][0]; break;
            case -13: damage = shotStats[3][0]; break;
            case -12: damage = shotStats[6][0]; break;
            case -11: damage = shotStats[7][0]; break;
            case -10:
            case -8:
            case -6: damage = shotStats[4][0]; break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2: damage = shotStats[5][0]; break;
        }
        return (damage + firepowerBonus);
    }

    // 部位受击：bullet 为 -1 时表示固定伤害 50
    private void damageSubmarine(int part, int bullet) {
        // A bullet hit subtracts the bullet kind's damage even from a part that is already
        // destroyed, which runs the destroyed branch below again.
        if (bullet > -1) {
            bossHitBoxes[part][4] -= shotDamage(playerShots[bullet][13]);
        } else {
            // Only the fixed-damage path stops at a part that is already destroyed.
            if (bossHitBoxes[part][4] <= 0) {
                return;
            }
            bossHitBoxes[part][4] -= 50;
        }
        // A surviving part starts the flash on every linked sprite row together, and only when all
        // of their counters are 0, so repeated hits do not restart a flash that is still running.
        if (bossHitBoxes[part][4] > 0) {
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
        if (bossHitBoxes[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[0][0] = 4;
                    bossSprites[4][0] = 4;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 12);
                    break;
                case 1:
                    bossSprites[1][0] = 5;
                    bossSprites[5][0] = 5;
                    bossSprites[2][0] = 6;
                    bossSprites[6][0] = 6;
                    spawnText(5000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 2:
                    bossSprites[3][0] = 7;
                    bossSprites[7][0] = 7;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 7);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        // Centres a 22-pixel effect on the part; for example, a part at x=50 with width 40 gives
        // hitX = 50 + 9 = 59, and width 10 gives 50 - 6 = 44.
        if (bossHitBoxes[part][2] > 22) {
            hitX = bossHitBoxes[part][0] + (bossHitBoxes[part][2] - 22) / 2;
            hitY = bossHitBoxes[part][1] + (bossHitBoxes[part][3] - 22) / 2;
        } else {
            hitX = bossHitBoxes[part][0] - (22 - bossHitBoxes[part][2]) / 2;
            hitY = bossHitBoxes[part][1] - (22 - bossHitBoxes[part][3]) / 2;
        }
        spawnExplosion(hitX, hitY);
        releaseShot(bullet);
    }

    /**
     * Parts 0, 2, 3 and 5 ignore hits while the linked sprite row has column 3 at 8; the bullet is
     * removed and no damage, flash or effect follows.
     */
    private void damageBattleship(int part, int bullet) {
        switch (part) {
            case 0:
                if (bossSprites[0][3] == 8) {
                    releaseShot(bullet);
                    return;
                }
                break;
            case 2:
                if (bossSprites[3][3] == 8) {
                    releaseShot(bullet);
                    return;
                }
                break;
            case 3:
                // Parts 2, 3 and 5 all test sprite row 3, not a row of their own.
                if (bossSprites[3][3] == 8) {
                    releaseShot(bullet);
                    return;
                }
                break;
            case 5:
                if (bossSprites[3][3] == 8) {
                    releaseShot(bullet);
                    return;
                }
                break;
            default:
                break;
        }
        // Damage follows the same rules as damageSubmarine: the bullet kind's value for a bullet,
        // or a fixed 50 with no change to a part already at zero.
        if (bullet > -1) {
            bossHitBoxes[part][4] -= shotDamage(playerShots[bullet][13]);
        } else {
            if (bossHitBoxes[part][4] <= 0) {
                return;
            }
            bossHitBoxes[part][4] -= 50;
        }
        if (bossHitBoxes[part][4] > 0) {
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
        if (bossHitBoxes[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[0][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 1:
                    bossSprites[1][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 12);
                    break;
                case 2:
                    bossSprites[2][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 10);
                    break;
                case 3:
                    bossSprites[3][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 4:
                    bossSprites[4][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 7);
                    break;
                case 5:
                    bossSprites[5][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 6:
                    bossSprites[12][3] = 16;
                    spawnText(5000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        if (bossHitBoxes[part][2] > 22) {
            hitX = bossHitBoxes[part][0] + (bossHitBoxes[part][2] - 22) / 2;
            hitY = bossHitBoxes[part][1] + (bossHitBoxes[part][3] - 22) / 2;
        } else {
            hitX = bossHitBoxes[part][0] - (22 - bossHitBoxes[part][2]) / 2;
            hitY = bossHitBoxes[part][1] - (22 - bossHitBoxes[part][3]) / 2;
        }
        spawnExplosion(hitX, hitY);
        // refreshBossPart runs after every hit, including hits that do not destroy the part.
        refreshBossPart(part);
        releaseShot(bullet);
    }

    private void damagePlaneBoss(int part, int bullet) {
        // Cleared only for part 4 while it survives, so that hit shows no impact effect.
        boolean showHit = true;
        if (bullet > -1) {
            bossHitBoxes[part][4] -= shotDamage(playerShots[bullet][13]);
        } else {
            if (bossHitBoxes[part][4] <= 0) {
                return;
            }
            bossHitBoxes[part][4] -= 50;
        }
        if (bossHitBoxes[part][4] > 0) {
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
        if (bossHitBoxes[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[2][0] = 6;
                    if (bossSprites[6][0] == 4) {
                        bossSprites[4][0] = 5;
                    }
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 1:
                    bossSprites[6][0] = 4;
                    if (bossSprites[2][0] == 6) {
                        bossSprites[4][0] = 5;
                    }
                    // Losing a gun part lowers bossSpeedY, with a floor of 1; starting from 2,
                    // the first loss gives 1 and the second gives 0, which is reset to 1.
                    bossSpeedY--;
                    if (bossSpeedY == 0) {
                        bossSpeedY = 1;
                    }
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 7);
                    break;
                case 2:
                    bossSprites[3][0] = 6;
                    if (bossSprites[7][0] == 4) {
                        bossSprites[5][0] = 5;
                    }
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 12);
                    break;
                case 3:
                    bossSprites[7][0] = 4;
                    if (bossSprites[3][0] == 6) {
                        bossSprites[5][0] = 5;
                    }
                    bossSpeedY--;
                    if (bossSpeedY == 0) {
                        bossSpeedY = 1;
                    }
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                case 4:
                    // The final part switches row 8 to state 16 and scores 5000.
                    bossSprites[8][3] = 16;
                    spawnText(5000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        if (showHit) {
            int hitX;
            int hitY;
            if (bossHitBoxes[part][2] > 22) {
                hitX = bossHitBoxes[part][0] + (bossHitBoxes[part][2] - 22) / 2;
                hitY = bossHitBoxes[part][1] + (bossHitBoxes[part][3] - 22) / 2;
            } else {
                hitX = bossHitBoxes[part][0] - (22 - bossHitBoxes[part][2]) / 2;
                hitY = bossHitBoxes[part][1] - (22 - bossHitBoxes[part][3]) / 2;
            }
            spawnExplosion(hitX, hitY);
        }
        refreshBossPart(part);
        // The bullet is removed only for a real bullet; the fixed-damage call with -1 removes
        // nothing.
        if (bullet != -1) {
            releaseShot(bullet);
        }
    }

    /**
     * Parts 0 to 3 ignore hits while their sprite row, rows 4 to 7, has column 3 at 17 or 2; the
     * bullet is still removed.
     */
    private void damageTank(int part, int bullet) {
        switch (part) {
            case 0:
                if (bossSprites[4][3] != 17 && bossSprites[4][3] != 2) {
                    break;
                }
                releaseShot(bullet);
                return;
            case 1:
                if (bossSprites[5][3] != 17 && bossSprites[5][3] != 2) {
                    break;
                }
                releaseShot(bullet);
                return;
            case 2:
                if (bossSprites[6][3] != 17 && bossSprites[6][3] != 2) {
                    break;
                }
                releaseShot(bullet);
                return;
            case 3:
                if (bossSprites[7][3] != 17 && bossSprites[7][3] != 2) {
                    break;
                }
                releaseShot(bullet);
                return;
            default:
                break;
        }
        // Damage follows the same rules as the other routines: a bullet uses its kind's value, and
        // a fixed 50 applies only to a part still above zero.
        if (bullet > -1) {
            bossHitBoxes[part][4] -= shotDamage(playerShots[bullet][13]);
        } else {
            if (bossHitBoxes[part][4] <= 0) {
                return;
            }
            bossHitBoxes[part][4] -= 50;
        }
        if (bossHitBoxes[part][4] > 0) {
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
        if (bossHitBoxes[part][4] <= 0) {
            switch (part) {
                case 0:
                    bossSprites[4][0] = 16;
                    bossSprites[4][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    if (bossHitBoxes[1][4] <= 0) {
                        bossSprites[0][0] = 3;
                    }
                    break;
                case 1:
                    bossSprites[5][0] = 16;
                    bossSprites[5][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    if (bossHitBoxes[0][4] <= 0) {
                        bossSprites[0][0] = 3;
                    }
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 7);
                    break;
                case 2:
                    bossSprites[6][0] = 16;
                    bossSprites[6][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    if (bossHitBoxes[3][4] <= 0) {
                        bossSprites[1][0] = 3;
                    }
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 12);
                    break;
                case 3:
                    bossSprites[7][0] = 16;
                    bossSprites[7][3] = 16;
                    spawnText(1000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    if (bossHitBoxes[2][4] <= 0) {
                        bossSprites[1][0] = 3;
                    }
                    fireBullet(bossHitBoxes[part][0], bossHitBoxes[part][1], -1, 10);
                    break;
                case 4:
                    // The centre part sets row 8 to state 2 in both columns and scores 5000.
                    bossSprites[8][0] = 2;
                    bossSprites[8][3] = 2;
                    spawnText(5000, bossHitBoxes[part][0], bossHitBoxes[part][1], 10, (byte) 1);
                    break;
                default:
                    break;
            }
        }
        int hitX;
        int hitY;
        if (bossHitBoxes[part][2] > 22) {
            hitX = bossHitBoxes[part][0] + (bossHitBoxes[part][2] - 22) / 2;
            hitY = bossHitBoxes[part][1] + (bossHitBoxes[part][3] - 22) / 2;
        } else {
            hitX = bossHitBoxes[part][0] - (22 - bossHitBoxes[part][2]) / 2;
            hitY = bossHitBoxes[part][1] - (22 - bossHitBoxes[part][3]) / 2;
        }
        spawnExplosion(hitX, hitY);
        refreshBossPart(part);
        releaseShot(bullet);
    }

    /**
     * Called after each hit on a part of the plane, tank or battleship. The damage routines
     * already set the part's flash, destroyed look and score, and the tick and drawing read its
     * hit points directly, so nothing is left to update here.
     */
    private void refreshBossPart(int part) {
    }

    /**
     * The boss section starts its intro pan afresh: the view waits at its first end before moving.
     */
    private void beginBossStage() {
        panState = 0;
        panTimer = 0;
    }

    /**
     * For each in-use actor of type 3, spawns an effect centred on a 22-pixel box using the
     * actor's size in columns 21 and 22, then calls scoreActor; other actor types are left
     * untouched.
     */
    private void destroyType3Actors() {
        byte index;
        index = 0;
        while (index < 32) {
            if (actors[index][8] > -1) {
                switch (actors[index][13]) {
                    case 3: {
                        int explosionX;
                        int explosionY;
                        if (actors[index][21] > 22) {
                            explosionX = actors[index][2] + (actors[index][21] - 22) / 2;
                            explosionY = actors[index][3] + (actors[index][22] - 22) / 2;
                        } else {
                            explosionX = actors[index][2] - (22 - actors[index][21]) / 2;
                            explosionY = actors[index][3] - (22 - actors[index][22]) / 2;
                        }
                        spawnExplosion(explosionX, explosionY);
                        scoreActor(index);
                    } break;
                }
            }
            index++;
        }
    }

    // 玩家受到伤害；bulletSlot 为 -1 时表示碰撞
    private void damagePlayer(byte bulletSlot) {
        // Any active state blocks damage, which gives the player a no-damage window from the hit
        // until playerState returns to 0.
        if (playerState != 0) {
            return;
        }
        int damage = 0;
        if (playerState == -5) {
            return;
        }
        if (playerState == 1) {
            return;
        }
        // Damage is also ignored once gameState is -2 or lower, or while bombPhase is
        // positive.
        if (gameState <= -2) {
            return;
        }
        if (bombPhase > 0) {
            return;
        }
        // playerState is set before damage is applied, so any further call in the same frame
        // returns at the first guard.
        playerState = 1;
        vibrateRequest = true;

        // Contact damage is 50, 34 or 100 for ships 0, 1 and 2, and bullet damage is 34, 25 or
        // 50; any other ship deals 0 but still starts the hit state.
        if (bulletSlot == -1) {
            switch (shipIndex) {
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
            switch (shipIndex) {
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
        // Starting from 100, ship 1 contact damage of 34 takes three hits (66, 32, then -2), and
        // ship 0 bullet damage of 34 also takes three.
        health -= damage;
        // A lost life spends one lifeCount, switches playerState to 2, refills health to 100, and
        // sets shotType to -15, bombStock to 3 and fireInterval to 8.
        if (health <= 0) {
            lifeCount--;
            playerState = 2;
            spawnExplosion(playerX + (hitBoxWidth / 2), playerY);
            health = 100;
            shotType = -15;
            bombStock = 3;
            fireInterval = 8;
        }
        // With lifeCount below zero, play ends: gameState becomes -5, playerState becomes 7 and
        // curtainStep is cleared.
        if (lifeCount < 0) {
            gameState = -5;
            playerState = 7;
            curtainStep = 0;
            // Frees every slot still in use, so nothing from the previous play remains active.
            for (byte reclaimIndex = 0; reclaimIndex < 32; reclaimIndex++) {
                if (explosionSlots[reclaimIndex] != -1) {
                    freeExplosionSlot(reclaimIndex);
                }
            }
            // Spawns 32 effects at the same fixed point, (128, 148).
            for (byte i = 0; i < 32; i++) {
                spawnExplosion(128, 148);
            }
        }
    }

    /**
     * Each call ticks the scroll list and passes it the current key. The ring animation then runs as
     * a state machine in effectPhase: one idle frame at 1, one set-up frame at 2, then 45 orbit
     * frames at 3 before it returns to 1.
     */
    private void updateBombDemo() {
        scrollList.tick();
        scrollList.handleKey(keyCode);
        // Key code -7 sets hintState and nextScreen and calls resetState, but the rest of this
        // call still runs afterwards.
        if (keyCode == -7) {
            hintState = 21;
            nextScreen = 8;
            resetState();
        }
        // First-call set-up; because initStep becomes 1, the block below runs in the same call.
        if (initStep == 0) {
            spriteFrame = 4;
            effectPhase = 1;
            initStep++;
        }
        if (initStep == 1) {
            switch (effectPhase) {
                case 1: {
                    effectPhase++;
                } return;

                case 2: {
                    // Places each grid row's sprite at the centre of the current area, with speed
                    // FixedMath.fromInt(5) and a starting angle from effectAngle.
                    for (byte i = 0; i < effectCapacity; i++) {
                        initSprite(
                            effectGrid[i],
                            FixedMath.fromInt(spriteX + (getPlayerWidth() / 2)),
                            FixedMath.fromInt(spriteY + (getPlayerHeight() / 2)),
                            effectAngle,
                            FixedMath.fromInt(5));
                        // Consecutive rows start 30 apart; effectAngle is not reset here, so each
                        // new cycle continues from where the last one stopped.
                        effectAngle += 30;
                    }

                    effectTimer = 0;
                    effectPhase = 3;
                } return;

                case 3: {
                    for (byte i = 0; i < effectCapacity; i++) {
                        advanceSprite(effectGrid[i]);
                        // effectIndex is divided by 10 in fixed point, so a step of 1 advances the
                        // angle by one tenth of a unit.
                        setRotatedPosition(effectGrid[i], FixedMath.div(FixedMath.fromInt(effectIndex), FixedMath.fromInt(10)));
                        effectIndex++;
                        // Wraps the cursor so the divided value stays below 216; for example, 2160
                        // becomes 0 and 2165 becomes 5.
                        if (effectIndex >= 2160) {
                            effectIndex -= 2160;
                        }
                    }
                    // effectIndex advances once per row each frame, while effectTimer advances once
                    // per frame; after 45 frames the cycle starts again from effectPhase 1.
                    effectTimer++;
                    if (effectTimer == 45) {
                        effectPhase = 1;
                        effectTimer = 0;
                    }
                } break;
            }
        }
    }

    /**
     * Draws back to front, so each later image covers the earlier ones. Each tiled row uses
     * ceil(128 / tile width) copies: a 30-pixel tile gives 128/30 = 4, and since 120 < 128 it gets
     * a fifth copy, covering 150 pixels.
     */
    private void drawTitle(Graphics g)
    {
        int tileW = skyTile.getWidth();
        int tilesX = 128 / tileW;
        if (tilesX * tileW < 128)
            tilesX++;
        for (int i = 0; i < tilesX; i++)
        {
            GameCanvas.drawImage(g, skyTile, i * tileW, 0);
        }
        tileW = bottomTile.getWidth();
        tilesX = 128 / tileW;
        if (tilesX * tileW < 128)
            tilesX++;
        for (int i = 0; i < tilesX; i++)
        {
            GameCanvas.drawImage(g, bottomTile, i * tileW, skyTile.getHeight());
        }
        GameCanvas.drawImage(g, titleShipImage, 0, 93);
        GameCanvas.drawImage(g, mosquitoImage, mosquitoX, mosquitoY);
        GameCanvas.drawImage(g, lightningImage, lightningX, lightningY);
        GameCanvas.drawImage(g, backgroundLayers[0], 0, 0);
        if (logoFrame > 0)
            GameCanvas.drawImage(g, backgroundLayers[logoFrame], 0, 0);

        // The strip's top cap sits at y 82, and middleTile repeats below it only while a
        // whole copy still ends above 160. With a 10-pixel cap and a 20-pixel image, copies land
        // at 92, 112 and 132, and the loop stops at 152 because 172 is not below 160.
        GameCanvas.drawRegion(g, topBarImage, 0, 0, 92, topBarImage.getHeight(), Sprite.TRANS_NONE, titleStripX, 82);
        for (int x = 82 + topBarImage.getHeight(); x + middleTile.getHeight() < 160; x += middleTile.getHeight())
        {
            GameCanvas.drawRegion(g, middleTile, 0, 0, 92, middleTile.getHeight(), Sprite.TRANS_NONE,
                    titleStripX, x);
        }

        GameCanvas.drawImage(g, bottomBarImage, 0, 160 - bottomBarImage.getHeight());
        if ((gameState != -1)
                && (titleStripX < 128))
            activeMenu.render(g);
        // Centred horizontally and placed one pixel above the bottom edge; a 100-pixel image lands
        // at x 14.
        GameCanvas.drawImage(g, footerLogoImage, (128 - footerLogoImage.getWidth()) / 2, 160 - footerLogoImage.getHeight() - 1);
    }

    /**
     * Slides the menu and handles its input. With pauseSlideOut 0 it slides in by 16 per frame down to
     * 0; otherwise it slides out by 16 per frame toward 160. When menuStyle is 0, activeMenu must
     * be a SpinnerMenu or the casts throw ClassCastException.
     */
    private void updatePauseMenu()
    {
        if (pauseSlideOut == 0)
        {
            if (menuSlideOffset > 0)
            {
                menuSlideOffset -= 16;
                // Clamps the offset so a value that is not a multiple of 16 cannot go negative.
                if (menuSlideOffset < 0) menuSlideOffset = 0;
                if (menuStyle == 0)
                {
                    ((SpinnerMenu) activeMenu).setYOffset(menuSlideOffset);
                }
            }
        }
        else if (menuSlideOffset < 160)
        {
            menuSlideOffset += 16;
            // Once the menu is fully out, the method reloads sprites, clears the slide state and
            // moves to screen 10. It returns before the menu ticks, so no key is handled on the
            // last frame.
            if (menuSlideOffset >= 160)
            {
                loadShipSprites(false);

                pauseSlideOut = 0;
                menuSlideOffset = 0;
                nextScreen = 10;
                hintState = 13;
                resetState();
                return;
            }
            if (menuStyle == 0)
            {
                ((SpinnerMenu) activeMenu).setYOffset(menuSlideOffset);
            }
        }
        if (activeMenu != null)
        {
            activeMenu.tick();

            // Keys are taken only when the menu is fully in place, so presses during a slide are
            // ignored.
            if (menuSlideOffset == 0)
            {
                activeMenu.handleKey(keyCode);
                // Key code -6 accepts the current selection, and -7 forces the selection to
                // resumeRow, which starts the slide-out below.
                if (keyCode == -6)
                    activeMenu.changed = true;
                if (keyCode == -7)
                {
                    activeMenu.changed = true;
                    activeMenu.selected = resumeRow;
                }
            }

            // The option indices are compared one after another without else. If two of them hold
            // the same value, both branches run and the later nextScreen wins.
            if (activeMenu.changed)
            {
                if (activeMenu.selected == resumeRow)
                {
                    pauseSlideOut = 1;
                    return;
                }
                if (activeMenu.selected == pauseOptionsRow)
                {
                    nextScreen = 9;
                    hintState = 13;
                    resetState();
                }
                if (activeMenu.selected == pauseHelpRow)
                {
                    nextScreen = 8;
                    hintState = 13;
                    resetState();
                }
                if (activeMenu.selected == quitRow)
                {
                    hintState = 13;
                    nextScreen = 14;
                    resetState();
                }
                if (activeMenu.selected == pauseExitRow)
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
    private void updateQuitConfirm()
    {
        scrollList.tick();
        scrollList.handleKey(keyCode);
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
     * Bit 0x10 or key -6 goes to plane select (screen 27), and key -7 returns to screen 2.
     */
    private void updateStageSelect()
    {
        scrollList.tick();
        scrollList.handleKey(keyCode);
        if (((inputMask & 0x2) != 0) && ++currentStage > clearedLevels)
            currentStage = 1;
        
        if (((inputMask & 0x1) != 0) && --currentStage < 1)
            currentStage = (byte) clearedLevels;
        
        if (((inputMask & 0x10) != 0) || (keyCode == -6))
        {
            fromStageSelect = true;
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
     * Layout is set for menu style 2 before the options are handed to activeMenu.
     */
    private void initMissionMenu()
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
        setMenuLayout((byte) 2);
        activeMenu.font = 1;
        activeMenu.setOptions(menuItems);
    }

    /**
     * Writes the static Layout menu box for a menu style. The per-case upArrowX, upArrowY,
     * downArrowX and downArrowY values are always overwritten by the formulas at the end. Any index
     * other than 0 to 2 only recomputes those four values from whatever is already stored.
     */
    private static void setMenuLayout(byte index)
    {
        switch (index)
        {
            case 0:
                Layout.menuX = 27;
                Layout.menuY = 67;
                Layout.menuWidth = 74;
                Layout.rowHeight = 12;
                Layout.rowGap = 1;
                Layout.upArrowX = 60;
                Layout.upArrowY = 74;
                Layout.downArrowX = 60;
                Layout.downArrowY = 148;
                break;
            case 1:
                Layout.menuX = 40;
                Layout.menuY = 85;
                Layout.menuWidth = 84;
                Layout.rowHeight = 8;
                Layout.rowGap = 1;
                Layout.upArrowX = 78;
                Layout.upArrowY = 89;
                Layout.downArrowX = 78;
                Layout.downArrowY = 141;
                // Style 1 also sets maxListItems to 5 and spinnerSelectedRow to 2.
                if (menuStyle == 1)
                {
                    Layout.maxListItems = 5;
                    Layout.spinnerSelectedRow = 2;
                }
                break;
            case 2:
                Layout.menuX = 11;
                Layout.menuY = 50;
                Layout.menuWidth = 106;
                Layout.rowHeight = 12;
                Layout.rowGap = 1;
                Layout.upArrowX = 61;
                Layout.upArrowY = 74;
                Layout.downArrowX = 61;
                Layout.downArrowY = 74;
        }
        // The up arrow is centred over the menu and sits at the bottom of its first row: for style 0,
        // upArrowX = 27 + (74 - 7) / 2 = 60.
        Layout.upArrowX = (Layout.menuX + (Layout.menuWidth - Layout.arrowWidth) / 2);
        Layout.upArrowY = (Layout.menuY + Layout.rowHeight - Layout.arrowHeight);
        Layout.downArrowX = (Layout.menuX + (Layout.menuWidth - Layout.arrowWidth) / 2);
        // Places the down arrow six rows below the top plus 2; for style 0 that is 67 + 6 * (12 +
        // 1) + 2 = 147, and for style 2 it is 50 + 78 + 2 = 130.
        Layout.downArrowY = (Layout.menuY + 6 * (Layout.rowHeight + Layout.rowGap) + 2);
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
        activeMenu.font = 1;
        setMenuLayout((byte) 0);
        activeMenu.setOptions(menuItems);
        scrollList = new ScrollList(textRenderer, (byte) 1);
        scrollList.setLeft(8);
        scrollList.setTop(20);
        scrollList.setVisibleRows(5);

        // Hint state 9 shows the help text of the current languageIndex; any other state shows row
        // 0's text.
        if (hintState == 9)
            scrollList.setText(menuLabels[languageIndex][2], true);
        else
            scrollList.setText(menuLabels[0][2], true);
    }

    /**
     * A three-phase sequence. Phase 0 counts curtainStep down and moves on only when it
     * reaches exactly 0, so the counter must start positive. Phase 1 counts from 0 until it passes
     * 70, which takes 71 frames, then sets the title from textTable[55]. Phase 2 waits for the
     * dialog to finish.
     */
    private void updateGameOver()
    {
        switch (gameOverPhase)
        {
        case 0:
            curtainStep -= 1;
            if (curtainStep == 0)
            {
                gameOverPhase = 1;
                return;
            }
            break;
        case 1:
            curtainStep += 1;
            if (curtainStep > 70)
            {
                curtainStep = 0;
                gameOverPhase = 2;
                title = textTable[55];
                return;
            }
            break;
        case 2:
            dialog.tick();
            dialog.handleKey(keyCode);
            if (dialog.isDone())
            {
                // Dialog state 0 leads to screen 10. Otherwise findHighScoreRank decides: a rank goes
                // to name entry (screen 25), and -1 goes straight to screen 26. The rank is kept
                // in highScoreRank for updateNameEntry.
                if (dialog.getState() == 0)
                {
                    nextScreen = 10;
                    hintState = 11;
                }
                else
                {
                    highScoreRank = findHighScoreRank();
                    if (highScoreRank != -1)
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
     * Every fifth frameCounter tick, previewFrame advances and wraps at a length set by previewSubject: 16
     * frames for state 0, 6 for state 1 and 15 for state 2. The input bits change previewSubject by one
     * without clamping, and a state outside 0 to 2 leaves the frame still.
     */
    private void updatePreview()
    {
        switch (previewSubject)
        {
        case 0:
        if (frameCounter % 5 == 0)
        {
          previewFrame = (byte)(previewFrame + 1);
            if (previewFrame > 15)
            {
            previewFrame = 0;
            }
        }
            break;
        case 1:
        if (frameCounter % 5 == 0)
        {
          previewFrame = (byte)(previewFrame + 1);
            if (previewFrame >= 6)
            {
            previewFrame = 0;
            }
        }
            break;
        case 2:
        if (frameCounter % 5 == 0)
        {
          previewFrame = (byte)(previewFrame + 1);
            if (previewFrame >= 15)
            {
            previewFrame = 0;
            }
        }
            break;
        }
        if ((inputMask & 0x2) != 0)
        {
            previewSubject = (byte)(previewSubject + 1);
            previewFrame = 0;
        }
        if ((inputMask & 0x1) != 0)
        {
            previewSubject = (byte)(previewSubject - 1);
            previewFrame = 0;
        }
    }

    /**
     * Once the name is entered, the method inserts it at rank highScoreRank in the six-entry
     * tables, shifts lower entries down by one and drops the last. The rank must be 0 to 5, or the
     * array writes throw.
     */
    private void updateNameEntry()
    {
        scrollList.tick();
        nameEntry.tick();
        nameEntry.handleKey(keyCode);
        if (nameEntry.isFinished())
        {
            int rank = highScoreRank;
            String name = nameEntry.getName();
            String[] names = new String[6];
            String[] scores = new String[6];
            int oldCount = 0;
            // Copies the old rows from the rank down into scratch arrays: rank 2 copies rows 2 to
            // 5, which is four entries.
            for (int row = 0; row < 6; row++)
            {
                if (row >= rank)
                {
                    names[oldCount] = pilotNames[row];
                    scores[oldCount] = pilotScores[row];
                    oldCount++;
                }
            }
            pilotNames[rank] = name;
            pilotScores[rank] = GameCanvas.longToString(score);
            // Scratch entry j goes to row rank + j + 1 only while that row is below 6. With rank
            // 2, old rows 2 to 4 move to rows 3 to 5, and old row 5 is dropped.
            for (int j = 0; j < oldCount; j++)
            {
                if (rank + j + 1 < 6)
                {
                    pilotNames[(rank + j + 1)] = names[j];
                    pilotScores[(rank + j + 1)] = scores[j];
                }
            }
            // Save high scores
            GameCanvas.allocRecordGroup(3, 6);
            // Each store is allocated with six slots, loaded, fully overwritten with all six rows,
            // then saved, so the stored tables always match the in-memory ones.
            GameCanvas.loadRecords(3, "1942Names");
            for (int row = 0; row < 6; row++)
            {
                GameCanvas.setRecordString(3, row, pilotNames[row]);
            }
            GameCanvas.saveRecords(3, "1942Names");

            GameCanvas.allocRecordGroup(2, 6);
            GameCanvas.loadRecords(2, "1942Scores");
            for (int row = 0; row < 6; row++)
            {
                GameCanvas.setRecordString(2, row, pilotScores[row]);
            }
            GameCanvas.saveRecords(2, "1942Scores");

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
     * A phase machine on bombPhase. Phase 1 does nothing. Phase 2 runs once: it lays out the
     * effect sprites, deals area damage and clears hostile shots, then moves to phase 3. Phase 3
     * animates the sprites for 45 frames and then returns to phase 0.
     */
    private void updateSmartBomb()
    {
        switch (bombPhase)
        {
        case 1:
            return;
        case 2:
            int x = playerX + getPlayerWidth() / 2;
            int y = playerY + getPlayerHeight() / 2;
            for (byte i = 0; i < bombSpriteCount; i++)
            {
                // Every sprite starts at the player's centre, and each gets ringStartAngle advanced by
                // 30 from the previous one.
                initSprite(bombSprites[i], FixedMath.fromInt(x), FixedMath.fromInt(y), ringStartAngle, FixedMath.fromInt(5));
                ringStartAngle += 30;
            }
            bombTimer = 0;
            bombPhase = 3;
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
                    spawnExplosion(x, y);
                }
            }
            else
            {
                for (j = 0; j < bossPartCount; j++)
                {
                    switch (GameConstants.stageTable[currentStage][1])
                    {
                    case 1:
                    case 5:
                        // A projectile index of -1 is passed because no shot slot caused this hit.
                        damagePlaneBoss(j, -1);
                        break;
                    case 2:
                        damageTank(j, -1);
                        break;
                    case 3:
                        damageSubmarine(j, -1);
                        break;
                    case 4: // fall through
                    case 6:
                        damageBattleship(j, -1);
                    }
                    // Centres a 22-pixel explosion on the target: a width of 30 moves x right by
                    // (30 - 22) / 2 = 4, and a width of 10 moves it left by 6. At exactly 22 both
                    // branches give zero offset.
                    if (bossHitBoxes[j][2] > 22)
                    {
                        x = bossHitBoxes[j][0] + (bossHitBoxes[j][2] - 22) / 2;
                        y = bossHitBoxes[j][1] + (bossHitBoxes[j][3] - 22) / 2;
                    }
                    else
                    {
                        x = bossHitBoxes[j][0] - (22 - bossHitBoxes[j][2]) / 2;
                        y = bossHitBoxes[j][1] - (22 - bossHitBoxes[j][3]) / 2;
                    }
                    spawnExplosion(x, y);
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
            for (int l = 0; l < bombSpriteCount; l++)
            {
                advanceSprite(bombSprites[l]);
                // Passes spinAngle divided by 10 in fixed point as the rotation input. The
                // counter rises once per sprite per frame and wraps at 2160, so the value stays
                // below 216.
                setRotatedPosition(bombSprites[l], FixedMath.div(FixedMath.fromInt(spinAngle), FixedMath.fromInt(10)));
                spinAngle++;
                if (spinAngle >= 2160)
                    spinAngle -= 2160;
            }
            bombTimer = (byte)(bombTimer + 1);
            if (bombTimer == 45)
            {
                bombPhase = 0;
                bombTimer = 0;
                return;
            }
            break;
        }
    }

    /**
     * The player's own hit tests, left out while the game is over: contact with actors, then
     * enemy bullets and pickups.
     */
    private void checkCollisions()
    {
        checkPlayerCollision();
        checkPickups();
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
                if ((actors[i][8] <= -1) || (playerShots[j][12] <= -1))
                    continue;
                
                int px = FixedMath.toInt(playerShots[j][6]) + FixedMath.toInt(playerShots[j][0]) - 2;
                int py = FixedMath.toInt(playerShots[j][7]) + FixedMath.toInt(playerShots[j][1]) - 2;
                
                if ((py + playerShots[j][10] >= actors[i][3] + actors[i][5])
                        && (py <= actors[i][3] + actors[i][5] + actors[i][7])
                        && (px + playerShots[j][9] >= actors[i][2] + actors[i][4])
                        && (px <= actors[i][2] + actors[i][4] + actors[i][6]))
                {
                    // Damage depends on the shot kind in column 13. A kill scores the actor,
                    // counts toward killCount and spawns a centred explosion; a hit that does
                    // not kill sets column 18 to 1 and column 19 to 0. The shot slot is released
                    // either way.
                    actors[i][12] -= shotDamage(playerShots[j][13]);
                    if (actors[i][12] <= 0)
                    {
                        scoreActor(i);
                        killCount++;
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
                        spawnExplosion(x, y);
                    }
                    else
                    {
                        actors[i][18] = 1;
                        actors[i][19] = 0;
                    }
                    releaseShot(j);
                }
            }
        }
    }

    /**
     * Tests the live stage targets (hit points above zero) against every live shot, using the same
     * shifted shot box as resolveBulletHits. It sends each hit to the handler for the stage's
     * transition type, then checks whether the level is over.
     */
    private void resolveBossHits()
    {
        for (byte i = 0; i < bossPartCount; i = (byte)(i + 1))
        {
            for (byte j = 0; j < 32; j = (byte)(j + 1))
            {
                if ((bossHitBoxes[i][4] <= 0) || (playerShots[j][12] <= -1))
                    continue;
                
                int px = FixedMath.toInt(playerShots[j][6]) + FixedMath.toInt(playerShots[j][0]) - 2;
                int py = FixedMath.toInt(playerShots[j][7]) + FixedMath.toInt(playerShots[j][1]) - 2;
                
                if ((py + playerShots[j][10] >= bossHitBoxes[i][1])
                        && (py <= bossHitBoxes[i][1] + bossHitBoxes[i][3])
                        && (px + playerShots[j][9] >= bossHitBoxes[i][0])
                        && (px <= bossHitBoxes[i][0] + bossHitBoxes[i][2]))
                {
                    switch (GameConstants.stageTable[currentStage][1])
                    {
                    case 1:
                    case 5:
                        damagePlaneBoss(i, j);
                        break;
                    case 2:
                        damageTank(i, j);
                        break;
                    case 3:
                        damageSubmarine(i, j);
                        break;
                    case 4: // fall through
                    case 6:
                        damageBattleship(i, j);
                    }
                }
            }
        }

        boolean shouldEndLevel = false;
        // Each transition type has one key target row: row 4 for types 1, 2 and 5, row 1 for type
        // 3, and row 6 for types 4 and 6. So bossHitBoxes needs at least seven rows for types 4 and
        // 6. Any other type never ends the level here.
        switch (GameConstants.stageTable[currentStage][1])
        {
        case 1:
        case 5:
            if (bossHitBoxes[4][4] <= 0)
            {
                gameState = 4;
                spawnRandomExplosions();
                shouldEndLevel = true;
            }
            break;
        case 2:
            if (bossHitBoxes[4][4] <= 0)
            {
                gameState = 4;
                spawnRandomExplosions();
                shouldEndLevel = true;
            }
            break;
        case 3:
            if (bossHitBoxes[1][4] <= 0)
            {
                gameState = 4;
                spawnRandomExplosions();
                shouldEndLevel = true;
            }
            break;
        case 4: // fall through
        case 6:
            if (bossHitBoxes[6][4] <= 0)
            {
                gameState = 4;
                spawnRandomExplosions();
                shouldEndLevel = true;
            }
            break;
        }
        // fullClear stays true only if every scanned target is also destroyed, which tells a
        // full clear apart from destroying only the key target.
        if (shouldEndLevel)
        {
            gaugeState = 2;
            fullClear = true;
            for (int part = 0; part < bossPartCount; part++)
            {
                if (bossHitBoxes[part][4] > 0)
                {
                    fullClear = false;
                }
            }
        }
    }

    /**
     * Does nothing while playerState is 1. Otherwise each hit box in the table is offset by
     * bossX, bossY and tested against the player box. damagePlayer(-1) is called once for every
     * overlapping box, so several overlaps mean several calls in the same frame.
     */
    private void checkBossContact()
    {
        if (playerState == 1)
            return;
        
        for (byte i = 0; i < contactBoxCount; i = (byte)(i + 1))
        {
            int cx = bossX + SpriteTables.hitBoxes[i][0];
            int cy = bossY + SpriteTables.hitBoxes[i][1];
            
            if ((cy + SpriteTables.hitBoxes[i][3] >= hitBoxY)
                    && (cy <= hitBoxY + hitBoxHeight)
                    && (cx + SpriteTables.hitBoxes[i][2] >= hitBoxX)
                    && (cx <= hitBoxX + hitBoxWidth))
            {
                damagePlayer((byte) -1);
            }
        }
    }

    /**
     * Tests every live bulletTable row against the player box without the 2-pixel shift used for
     * shots. Kinds -19, -18, -17, 19 and 24 call damagePlayer but keep their slot; other non-pickup
     * kinds call damagePlayer and free the slot; kinds 7 to 14 apply a pickup effect.
     */
    private void checkPickups()
    {
        for (byte i = 0; i < 32; i = (byte)(i + 1))
        {
            if (bulletTable[i][12] <= -1)
                continue;
            
            int px = FixedMath.toInt(bulletTable[i][6]) + FixedMath.toInt(bulletTable[i][0]);
            int py = FixedMath.toInt(bulletTable[i][7]) + FixedMath.toInt(bulletTable[i][1]);
            
            if ((py + bulletTable[i][10] >= hitBoxY)
                    && (py <= hitBoxY + hitBoxHeight)
                    && (px + bulletTable[i][9] >= hitBoxX)
                    && (px <= hitBoxX + hitBoxWidth))
            {
                switch (bulletTable[i][13])
                {
                case -19:
                case -18:
                case -17:
                case 19:
                case 24:
                    // Column 12 is narrowed to a byte for damagePlayer.
                    damagePlayer((byte) bulletTable[i][12]);
                    break;
                default:
                    damagePlayer((byte) bulletTable[i][12]);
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
                    // The first pickup of kind 7 sets -14 and any later one sets -13; the
                    // fireInterval of 5 set with it is replaced by updateFireInterval below. Kinds 8
                    // and 9 follow the same first-then-later pattern with -12/-11 and -10/-9.
                    case 7:
                        if ((shotType == -14) || (shotType == -13))
                        {
                            shotType = -13;
                            fireInterval = 5;
                        }
                        else
                        {
                            shotType = -14;
                            fireInterval = 5;
                        }
                        break;
                    case 8:
                        if ((shotType == -12) || (shotType == -11))
                            shotType = -11;
                        else
                            shotType = -12;
                        break;
                    case 9:
                        if ((shotType == -10) || (shotType == -9))
                            shotType = -9;
                        else
                            shotType = -10;
                        break;
                    case 10:
                        bombStock = (byte)(bombStock + 1);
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
                        // lifeCount is a byte, so increments past 127 wrap to negative.
                        lifeCount = (byte)(lifeCount + 1);
                    }
                    updateFireInterval();
                    // Kind 14 plays sound 14 and every other pickup plays sound 17, before the
                    // slot is freed.
                    if (bulletTable[i][13] == 14)
                        playSound(14);
                    else
                        playSound(17);
                    freeBulletSlot(i);
                }
            }
        }
    }

   // Advances the boss of the current stage by one tick.
   private void updateBoss() {
      // A row whose column-5 timer hits zero this tick also has its column-6 flag cleared if that
      // flag is 1. For example, [5]=3 and [6]=1 gives [6]=0 on the third tick. Rows already at 0
      // are skipped, so a flag without a running timer is left set.
      for (int idx = 0; idx < this.bossSpriteCount; idx++) {
         if (this.bossSprites[idx][5] > 0) {
            this.bossSprites[idx][5]--;
            if (this.bossSprites[idx][5] == 0 && this.bossSprites[idx][6] == 1) {
               this.bossSprites[idx][6] = 0;
            }
         }
      }

      // Called every tick before any stage logic, so the stage code below sees its result.
      this.layoutBossParts();
      // Stage types 1 and 5 share one branch. Type 2 aims the four side parts and types 3, 4 and 6
      // do no aiming here. The same column selects the second switch below.
      switch (GameConstants.stageTable[currentStage][1]) {
         case 1:
         case 5:
            // A row-8 frame of 16 stops both the aiming and the firing of the part in bossHitBoxes
            // row 4.
            if (this.bossSprites[8][3] != 16) {
               // The angle runs from the player's centre to the centre of part 4's box.
               int centerX = this.playerX + this.getPlayerWidth() / 2;
               int centerY = this.playerY + this.getPlayerHeight() / 2;
               int targetX = this.bossHitBoxes[4][0] + this.bossHitBoxes[4][2] / 2;
               int targetY = this.bossHitBoxes[4][1] + this.bossHitBoxes[4][3] / 2;
               int deg;
               // pick one of the 16 direction frames from the angle
               if ((deg = computeAngle(centerX, centerY, targetX, targetY)) >= 0 && deg < 90) {
                  if (deg < 0 || deg > 30) {
                     if (deg > 30 && deg <= 60) {
                        this.bossSprites[8][3] = 5;
                     } else if (deg > 60 && deg <= 70) {
                        this.bossSprites[8][3] = 6;
                     } else if (deg > 70 && deg <= 80) {
                        this.bossSprites[8][3] = 7;
                     } else {
                        this.bossSprites[8][3] = 8;
                     }
                  } else {
                     this.bossSprites[8][3] = 4;
                  }
               } else if (deg >= 90 && deg < 180) {
                  if (deg < 180 && deg >= 170) {
                     this.bossSprites[8][3] = 12;
                  } else if (deg < 170 && deg >= 150) {
                     this.bossSprites[8][3] = 11;
                  } else if (deg < 150 && deg >= 120) {
                     this.bossSprites[8][3] = 10;
                  } else if (deg < 120 && deg >= 100) {
                     this.bossSprites[8][3] = 9;
                  } else {
                     this.bossSprites[8][3] = 8;
                  }
               } else if (deg >= 180 && deg < 270) {
                  if (deg > 180 && deg <= 190) {
                     this.bossSprites[8][3] = 12;
                  } else if (deg > 190 && deg <= 220) {
                     this.bossSprites[8][3] = 13;
                  } else if (deg > 220 && deg <= 240) {
                     this.bossSprites[8][3] = 14;
                  } else if (deg > 240 && deg <= 260) {
                     this.bossSprites[8][3] = 15;
                  } else {
                     this.bossSprites[8][3] = 0;
                  }
               } else if (deg >= 270 && deg <= 280) {
                  this.bossSprites[8][3] = 0;
               } else if (deg > 280 && deg <= 300) {
                  this.bossSprites[8][3] = 1;
               } else if (deg > 300 && deg <= 330) {
                  this.bossSprites[8][3] = 2;
               } else if (deg > 330 && deg <= 350) {
                  this.bossSprites[8][3] = 3;
               } else {
                  this.bossSprites[8][3] = 4;
               }

               // The part-4 counter is bumped later in the tick. Shots come at counter values 20,
               // 24, 28, 32, 36 and 40, so six per cycle, each along the same angle used for the
               // frame.
               if (this.bossHitBoxes[4][6] >= 20 && this.bossHitBoxes[4][6] % 4 == 0) {
                  this.fireBulletWithSpeed(targetX, targetY, deg, 16, 1);
               }

               // At 41 the counter is set to 0 and bumped to 1 later this tick, which restarts the
               // cycle.
               if (this.bossHitBoxes[4][6] > 40) {
                  this.bossHitBoxes[4][6] = 0;
               }
            }
            break;
         case 2:
            // Skipped while bossMode is -1, so the parts keep their frames during the entry
            // wait.
            if (this.bossMode >= 0) {
               int centerX = this.playerX + this.getPlayerWidth() / 2;
               int centerY = this.playerY + this.getPlayerHeight() / 2;

               for (int index = 0; index < 4; index++) {
                  // Only live parts (column 4 above 0) turn. Part i's frame is stored in
                  // bossSprites row i + 4.
                  if (this.bossHitBoxes[index][4] > 0) {
                     int targetX = this.bossHitBoxes[index][0] + this.bossHitBoxes[index][2] / 2;
                     int targetY = this.bossHitBoxes[index][1] + this.bossHitBoxes[index][3] / 2;
                     int spriteRow = index + 4;
                     // 17 is set by state 1 when a part fires and held until state 0 restores it
                     // to 8. Aiming must not overwrite it.
                     if (this.bossSprites[spriteRow][3] != 17) {
                        int deg;
                        if ((deg = computeAngle(centerX, centerY, targetX, targetY)) >= 0 && deg < 90) {
                           if (deg < 0 || deg > 30) {
                              if (deg > 30 && deg <= 60) {
                                 this.bossSprites[spriteRow][3] = 5;
                                 continue;
                              }

                              if (deg > 60 && deg <= 70) {
                                 this.bossSprites[spriteRow][3] = 6;
                                 continue;
                              }

                              if (deg > 70 && deg <= 80) {
                                 this.bossSprites[spriteRow][3] = 7;
                                 continue;
                              }

                              this.bossSprites[spriteRow][3] = 8;
                              continue;
                           }
                        } else if (deg >= 90 && deg < 180) {
                           if (deg < 180 && deg >= 170) {
                              this.bossSprites[spriteRow][3] = 12;
                              continue;
                           }

                           if (deg < 170 && deg >= 150) {
                              this.bossSprites[spriteRow][3] = 11;
                              continue;
                           }

                           if (deg < 150 && deg >= 120) {
                              this.bossSprites[spriteRow][3] = 10;
                              continue;
                           }

                           if (deg < 120 && deg >= 100) {
                              this.bossSprites[spriteRow][3] = 9;
                              continue;
                           }

                           this.bossSprites[spriteRow][3] = 8;
                           continue;
                        } else if (deg >= 180 && deg < 270) {
                           if (deg > 180 && deg <= 190) {
                              this.bossSprites[spriteRow][3] = 12;
                              continue;
                           }

                           if (deg > 190 && deg <= 220) {
                              this.bossSprites[spriteRow][3] = 13;
                              continue;
                           }

                           if (deg > 220 && deg <= 240) {
                              this.bossSprites[spriteRow][3] = 14;
                              continue;
                           }

                           if (deg > 240 && deg <= 260) {
                              this.bossSprites[spriteRow][3] = 15;
                              continue;
                           }

                           this.bossSprites[spriteRow][3] = 0;
                           continue;
                        } else if (deg >= 270 && deg <= 280) {
                           this.bossSprites[spriteRow][3] = 0;
                           continue;
                        } else {
                           if (deg > 280 && deg <= 300) {
                              this.bossSprites[spriteRow][3] = 1;
                              continue;
                           }

                           if (deg > 300 && deg <= 330) {
                              this.bossSprites[spriteRow][3] = 2;
                              continue;
                           }

                           if (deg > 330 && deg <= 350) {
                              this.bossSprites[spriteRow][3] = 3;
                              continue;
                           }
                        }

                        // Reached only when no continue ran: 0–30°, above 350° or a negative
                        // angle. This gives 4, as in the other copies of the mapping.
                        this.bossSprites[spriteRow][3] = 4;
                     }
                  }
               }
            }
      }

      // Both counters advance after aiming and before the state machine. The machine's thresholds
      // therefore count this tick too.
      this.bossTicks++;
      this.bossMoveTimer++;
      switch (GameConstants.stageTable[currentStage][1]) {
         case 1:
         case 5:

            // Column 6 of parts 0–4 advances every tick whether or not the part is alive. Only the
            // shot itself checks column 4.
            for (int idx = 0; idx < 5; idx++) {
               this.bossHitBoxes[idx][6]++;
            }

            // Part 0 fires when its counter equals planeBossFireTimings[0][bossVariant] and restarts once it
            // reaches that value plus planeBossFireTimings[2][bossVariant]. For example, with 30 and 10 it
            // fires at 30, resets at 40 and starts again from 1.
            if (this.bossHitBoxes[0][6] == GameConstants.planeBossFireTimings[0][this.bossVariant]) {
               if (this.bossHitBoxes[0][4] > 0) {
                  this.fireBulletWithSpeed(this.bossHitBoxes[0][0] + this.bossHitBoxes[0][2] / 2, this.bossHitBoxes[0][1] + this.bossHitBoxes[0][3] / 2, 75, 17, 1);
                  if (this.bossVariant == 1) {
                     // On bossVariant 1 a second shot leaves 10 px to the left of part 0's centre.
                     // Part 2 mirrors this 10 px to the right and fires at 105 instead of 75.
                     this.fireBulletWithSpeed(this.bossHitBoxes[0][0] + this.bossHitBoxes[0][2] / 2 - 10, this.bossHitBoxes[0][1] + this.bossHitBoxes[0][3] / 2, 75, 17, 1);
                  }
               }
            } else if (this.bossHitBoxes[0][6] == GameConstants.planeBossFireTimings[0][this.bossVariant] + GameConstants.planeBossFireTimings[2][this.bossVariant]) {
               this.bossHitBoxes[0][6] = 0;
            }

            // Part 2 keeps the same schedule using planeBossFireTimings rows 1 and 3.
            if (this.bossHitBoxes[2][6] == GameConstants.planeBossFireTimings[1][this.bossVariant]) {
               if (this.bossHitBoxes[2][4] > 0) {
                  this.fireBulletWithSpeed(this.bossHitBoxes[2][0] + this.bossHitBoxes[2][2] / 2, this.bossHitBoxes[2][1] + this.bossHitBoxes[2][3] / 2, 105, 18, 1);
                  if (this.bossVariant == 1) {
                     this.fireBulletWithSpeed(this.bossHitBoxes[2][0] + this.bossHitBoxes[2][2] / 2 + 10, this.bossHitBoxes[2][1] + this.bossHitBoxes[2][3] / 2, 105, 18, 1);
                  }
               }
            } else if (this.bossHitBoxes[2][6] == GameConstants.planeBossFireTimings[1][this.bossVariant] + GameConstants.planeBossFireTimings[3][this.bossVariant]) {
               this.bossHitBoxes[2][6] = 0;
            }

            // Cycle: state 0 waits 80 ticks, then state 2 raises bossY to 75. State 1 with
            // bossSubState 2 waits over 10 ticks, then state 3 lowers bossY to 20. State 1 with
            // bossSubState 3 waits over 50 ticks, then returns to state 2.
            switch (this.bossMode) {
               case 0:
                  if (this.bossMoveTimer == 80) {
                     this.bossMode = 2;
                     this.bossSubState = 0;
                     this.bossMoveTimer = 0;
                     return;
                  }
                  break;
               case 1:
                  switch (this.bossSubState) {
                     case 2:
                        if (this.bossMoveTimer > 10) {
                           this.bossMode = 3;
                           this.bossSubState = 1;
                           return;
                        }
                        break;
                     case 3:
                        // bossMoveTimer is not zeroed on this or the previous transition. Only states 2
                        // and 3 zero it on arrival at their limit.
                        if (this.bossMoveTimer > 50) {
                           this.bossMode = 2;
                           this.bossSubState = 1;
                        }
                  }

                  return;
               case 2:
                  // For example, bossY 70 with bossSpeedY 4 goes to 74. The next step would give
                  // 78, so it clamps to 75 and switches to state 1.
                  if (this.bossY + this.bossSpeedY < 75) {
                     this.bossY += this.bossSpeedY;
                     return;
                  }

                  this.bossY = 75;
                  this.bossMode = 1;
                  this.bossSubState = 2;
                  this.bossMoveTimer = 0;
                  return;
               case 3:
                  // Mirror of state 2. With bossSpeedY 4, bossY 24 would reach 20, which is not
                  // above 20, so it clamps to 20.
                  if (this.bossY - this.bossSpeedY > 20) {
                     this.bossY -= this.bossSpeedY;
                     return;
                  }

                  this.bossY = 20;
                  this.bossMode = 1;
                  this.bossSubState = 3;
                  this.bossMoveTimer = 0;
               default:
                  return;
            }
            return;
         case 2:
            // Every third tick rows 2 and 3 are rewritten as a pair. Only column 0 differs between
            // the two phases, 2 against 1.
            if (this.bossTicks % 3 == 0) {
               this.tankToggle++;
               if (this.tankToggle > 1) {
                  this.tankToggle = 0;
               }

               if (this.tankToggle == 1) {
                  this.bossSprites[2][0] = 2;
                  this.bossSprites[2][1] = 0;
                  this.bossSprites[2][2] = 1;
                  this.bossSprites[2][3] = -1;
                  this.bossSprites[3][0] = 2;
                  this.bossSprites[3][1] = 1;
                  this.bossSprites[3][2] = 1;
                  this.bossSprites[3][3] = -1;
               } else {
                  this.bossSprites[2][0] = 1;
                  this.bossSprites[2][1] = 0;
                  this.bossSprites[2][2] = 1;
                  this.bossSprites[2][3] = -1;
                  this.bossSprites[3][0] = 1;
                  this.bossSprites[3][1] = 1;
                  this.bossSprites[3][2] = 1;
                  this.bossSprites[3][3] = -1;
               }
            }

            // In state 5, and only while part 4 is alive, row 8's frame flips between 1 and 0
            // every seventh tick.
            if (this.bossMode == 5 && this.bossTicks % 7 == 0) {
               this.bossFrameBlink++;
               if (this.bossFrameBlink > 1) {
                  this.bossFrameBlink = 0;
               }

               if (this.bossHitBoxes[4][4] > 0) {
                  if (this.bossFrameBlink == 1) {
                     this.bossSprites[8][3] = 1;
                  } else {
                     this.bossSprites[8][3] = 0;
                  }
               }
            }

            switch (this.bossMode) {
               // Entry wait of just over 50 ticks, after which all counters are zeroed and the
               // cycle starts in state 0.
               case -1:
                  if (this.bossMoveTimer > 50) {
                     this.bossTicks = 0;
                     this.bossMoveTimer = 0;
                     this.bossMode = 0;
                     this.bossSubState = -1;
                     return;
                  }
                  break;
               case 0:
                  // Each time bossMoveTimer exceeds 10, the first row among 4–7 still at 17 goes back
                  // to 8 and bossMoveTimer is zeroed. That zeroing stops the loop, so one row is
                  // restored per wait. The move to state 1 happens on the pass that reaches row 7.
                  for (byte idx = 4; idx < 8 && this.bossMoveTimer > 10; idx++) {
                     if (this.bossSprites[idx][3] == 17) {
                        this.bossSprites[idx][3] = 8;
                        this.bossMoveTimer = 0;
                     }

                     if (idx == 7) {
                        this.bossMode = 1;
                        this.bossSubState = 0;
                        this.bossMoveTimer = 0;
                        this.bossTicks = 0;
                     }
                  }
                  break;
               case 1:
                  // Each time bossTicks exceeds 10, the first part among rows 4–7 that is neither
                  // 16 nor 17 is marked 17 and fires. Zeroing bossTicks stops the loop, so the
                  // parts fire one by one. Reaching index 3 moves to state 2.
                  for (byte idx = 0; idx < 4 && this.bossTicks > 10; idx++) {
                     if (this.bossSprites[idx + 4][3] != 17 && this.bossSprites[idx + 4][3] != 16) {
                        this.bossSprites[idx + 4][3] = 17;
                        this.bossTicks = 0;
                        int centerX = this.bossHitBoxes[idx][0] + this.bossHitBoxes[idx][2] / 2;
                        int centerY = this.bossHitBoxes[idx][1] + this.bossHitBoxes[idx][3] / 2;
                        int aimAngle = this.angleFromPlayer(centerX, centerY);
                        // The shot leaves the part's centre, and its angle comes from
                        // angleFromPlayer for that point.
                        this.fireBulletWithSpeed(centerX, centerY, aimAngle, 16, 2);
                     }

                     if (idx == 3) {
                        this.bossMode = 2;
                        this.bossSubState = 1;
                        this.bossMoveTimer = 0;
                        this.bossTicks = 0;
                     }
                  }
                  break;
               case 2:
                  // bossMoveTimer runs from 1 to 21 here, so bossY rises by 42. State 7 lowers it by
                  // 2 over the same 21 ticks, which brings it back to its starting value.
                  this.bossY += 2;
                  if (this.bossMoveTimer > 20) {
                     this.bossMode = 3;
                     this.bossSubState = 2;
                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                     return;
                  }
                  break;
               case 3:
                  // A pause of just over 10 ticks before the three-bullet wind-up of state 4.
                  if (this.bossMoveTimer > 10) {
                     this.bossMode = 4;
                     this.bossSubState = 3;
                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                     return;
                  }
                  break;
               case 4:
                  // Each tick adds three bullets tagged -17, -18 and -19 around part 4's centre,
                  // offset 5 px further per tick of bossTicks. On the eleventh tick they are all
                  // released.
                  int centerX = this.bossHitBoxes[4][0] + this.bossHitBoxes[4][2] / 2;
                  int centerY = this.bossHitBoxes[4][1] + this.bossHitBoxes[4][3] / 2;
                  this.fireBullet(centerX, centerY + this.bossTicks * 5, 90, -17);
                  this.fireBullet(centerX - this.bossTicks * 5, centerY - this.bossTicks * 5, 90, -18);
                  this.fireBullet(centerX + this.bossTicks * 5, centerY - this.bossTicks * 5, 90, -19);
                  if (this.bossTicks > 10) {
                     this.bossMode = 5;
                     this.bossSubState = 4;
                     // One random draw per release gives every released bullet the same type: 24
                     // when the draw is 0, otherwise 19.
                     int randomValue = randomInt(2);

                     // launch the placeholder bullets tagged -17, -18 and -19 in their fixed directions
                     for (byte idx = 0; idx < 32; idx++) {
                        int dir = -1;
                        if (this.bulletTable[idx][13] == -17) {
                           dir = 90;
                        } else if (this.bulletTable[idx][13] == -18) {
                           dir = 225;
                        } else if (this.bulletTable[idx][13] == -19) {
                           dir = 315;
                        }

                        if (dir > -1) {
                           if (randomValue == 0) {
                              this.bulletTable[idx][13] = 24;
                           } else {
                              this.bulletTable[idx][13] = 19;
                           }

                           // Each bullet restarts at part 4's centre with the direction matching
                           // its tag. The last argument grows with the slot index: 2 for slot 0, 7
                           // for slot 1, and so on.
                           this.initSprite(this.bulletTable[idx], FixedMath.fromInt(centerX), FixedMath.fromInt(centerY), dir, FixedMath.fromInt(2 + idx * 5));
                           this.advanceSprite(this.bulletTable[idx]);
                        }
                     }

                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                     return;
                  }
                  break;
               case 5:
                  // After 20 ticks in state 5, swirlStep rises on each frame where frameCounter %
                  // 22 is 0, and state 6 begins once it reaches 2.
                  if (this.bossTicks > 20) {
                     if (frameCounter % 22 == 0) {
                        this.swirlStep++;
                     }

                     if (this.swirlStep >= 2) {
                        this.bossMode = 6;
                        this.bossSubState = 5;
                        this.bossMoveTimer = 0;
                        this.bossTicks = 0;
                        return;
                     }
                  }
                  break;
               case 6:
                  // swirlStep counts back down on the same frames. When it reaches 0, every bullet
                  // of type 19 or 24 is freed before moving on.
                  if (frameCounter % 22 == 0) {
                     this.swirlStep--;
                  }

                  if (this.swirlStep == 0) {
                     for (byte idx = 0; idx < 32; idx++) {
                        if (this.bulletTable[idx][13] == 19 || this.bulletTable[idx][13] == 24) {
                           this.freeBulletSlot(idx);
                        }
                     }

                     this.bossMode = 7;
                     this.bossSubState = 6;
                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                     this.swirlAngle = 0;
                     return;
                  }
                  break;
               case 7:
                  // Undoes state 2's rise of bossY over the same 21 ticks.
                  this.bossY -= 2;
                  if (this.bossMoveTimer > 20) {
                     this.bossMode = 8;
                     this.bossSubState = 2;
                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                     return;
                  }
                  break;
               case 8:
                  // After just over 10 ticks the cycle returns to state 0 and not to the -1 entry
                  // wait.
                  if (this.bossMoveTimer > 10) {
                     this.bossMode = 0;
                     this.bossSubState = 8;
                     this.bossMoveTimer = 0;
                     this.bossTicks = 0;
                  }
            }
            break;
         case 3:
            // Stage type 3 has no transitions. It stays in -1 and acts every tick.
            switch (bossMode) {
               case -1:
                  // Below 200 gives fanStep 2 and 200–499 gives 1, so 350 gives 1 and 150 gives
                  // 2. At 500 or more the level is left unchanged.
                  if (this.bossHitBoxes[1][4] < 500) {
                     if (this.bossHitBoxes[1][4] < 200) {
                        this.fanStep = 2;
                     } else {
                        this.fanStep = 1;
                     }
                  }

                  // Part 1 fires every tick at the current angle, and the angle then advances by
                  // the fanAngleSteps step.
                  this.fireBulletWithSpeed(this.bossHitBoxes[1][0] + this.bossHitBoxes[1][2] / 2, this.bossHitBoxes[1][1] + this.bossHitBoxes[1][3] / 2, this.angle, 16, 3);
                  this.angle = (short)(this.angle + GameConstants.fanAngleSteps[0][this.fanStep]);
                  // The overshoot is dropped and not carried. With a step of 3, 359 becomes 362
                  // and then 0, while 360 itself is kept.
                  if (this.angle > 360) {
                     this.angle = 0;
                  }

                  // On ticks that are multiples of both 35 and 45, the later write wins and column
                  // 5 ends as 2.
                  if (this.bossHitBoxes[0][4] > 0) {
                     if (this.bossTicks % 35 == 0) {
                        this.bossHitBoxes[0][5] = 1;
                     }

                     if (this.bossTicks % 45 == 0) {
                        this.bossHitBoxes[0][5] = 2;
                     }

                     if (this.bossTicks % 40 == 0) {
                        int centerX = this.bossHitBoxes[0][0] + this.bossHitBoxes[0][2] / 2;
                        int centerY = this.bossHitBoxes[0][1] + this.bossHitBoxes[0][3] / 2;

                        // The fan fires three shots 45° apart starting at 45 × burstIndex.
                        // burstIndex 0 gives 0°, 45° and 90°, and burstIndex 4 gives 180°, 225°
                        // and 270°.
                        for (int shot = 0; shot < 3; shot++) {
                           this.fireBulletWithSpeed(centerX, centerY, 45 * (this.burstIndex + shot), 16, 1);
                        }

                        this.burstIndex++;
                        if (this.burstIndex == 5) {
                           this.burstIndex = 0;
                        }
                     }
                  }

                  // Active only once bossMoveTimer passes 50. The next multiple of 16 of bossTicks
                  // zeroes bossMoveTimer, so each active window lasts at most 16 ticks, with an aimed
                  // shot on multiples of 10.
                  if (this.bossHitBoxes[2][4] > 0 && this.bossMoveTimer > 50) {
                     if (this.bossTicks % 4 == 0) {
                        this.bossHitBoxes[2][5] = 1;
                     }

                     if (this.bossTicks % 16 == 0) {
                        this.bossHitBoxes[2][5] = 2;
                        this.bossMoveTimer = 0;
                     }

                     if (this.bossTicks % 10 == 0) {
                        int centerX = this.bossHitBoxes[2][0] + this.bossHitBoxes[2][2] / 2;
                        int centerY = this.bossHitBoxes[2][1] + this.bossHitBoxes[2][3] / 2;
                        this.fireBulletWithSpeed(centerX, centerY, this.angleFromPlayer(centerX, centerY), 16, 1);
                     }
                  }
            }
            break;
         case 4:
         case 6:
            switch (bossMode) {
               case -1:
                  // Entry wait of just over 20 ticks before the parts start turning.
                  if (this.bossMoveTimer > 20) {
                     this.bossMoveTimer = 0;
                     this.bossMode = 0;
                     this.bossSubState = -1;
                     return;
                  }
                  break;
               case 0:
                  // On every third tick, the current part's frame moves one step toward its
                  // target: row 0 up to 11, row 3 down to 5, row 2 up to 10, row 5 down to 6. A
                  // part marked 16 is skipped at once.
                  if (this.bossMoveTimer % 3 == 0) {
                     switch (this.bossAttackPhase) {
                        case 0:
                           if (this.bossSprites[0][3] != 16) {
                              if (this.bossSprites[0][3] < 11) {
                                 this.bossSprites[0][3]++;
                                 return;
                              }

                              this.bossAttackPhase++;
                              return;
                           }

                           this.bossAttackPhase++;
                           return;
                        case 1:
                           if (this.bossSprites[3][3] != 16) {
                              if (this.bossSprites[3][3] > 5) {
                                 this.bossSprites[3][3]--;
                                 return;
                              }

                              this.bossAttackPhase++;
                              return;
                           }

                           this.bossAttackPhase++;
                           return;
                        case 2:
                           if (this.bossSprites[2][3] != 16) {
                              if (this.bossSprites[2][3] < 10) {
                                 this.bossSprites[2][3]++;
                                 return;
                              }

                              this.bossAttackPhase++;
                              return;
                           }

                           this.bossAttackPhase++;
                           return;
                        case 3:
                           if (this.bossSprites[5][3] != 16) {
                              if (this.bossSprites[5][3] > 6) {
                                 this.bossSprites[5][3]--;
                                 return;
                              }
                           }

                           // Reached when row 5 is at its target or marked 16. The four parts then
                           // fire in the same order in state 1.
                           this.bossAttackPhase = 0;
                           this.bossMoveTimer = 0;
                           this.bossMode = 1;
                           this.bossSubState = 0;
                     }

                     return;
                  }
                  break;
               case 1:
                  // Fires one part per 4 ticks, zeroing bossMoveTimer each time, so the four shots are
                  // spaced evenly. Parts marked 16 only advance bossAttackPhase and do not fire.
                  if (this.bossMoveTimer == 4) {
                     this.bossMoveTimer = 0;
                     switch (this.bossAttackPhase) {
                        case 0:
                           if (this.bossSprites[0][3] == 16) {
                              this.bossAttackPhase++;
                              return;
                           }

                           this.fireAimedBullet(this.bossHitBoxes[0][0], this.bossHitBoxes[0][1], 160, 20, 118, 0);
                           this.bossAttackPhase++;
                           return;
                        case 1:
                           if (this.bossSprites[3][3] == 16) {
                              this.bossAttackPhase++;
                              return;
                           }

                           this.fireAimedBullet(this.bossHitBoxes[3][0], this.bossHitBoxes[3][1], 20, 20, 118, 138);
                           this.bossAttackPhase++;
                           return;
                        case 2:
                           if (this.bossSprites[2][3] == 16) {
                              this.bossAttackPhase++;
                              return;
                           }

                           this.fireAimedBullet(this.bossHitBoxes[2][0], this.bossHitBoxes[2][1], 135, 20, 1, 10);
                           this.bossAttackPhase++;
                           return;
                        case 3:
                           if (this.bossSprites[5][3] == 16) {
                              this.bossAttackPhase = 0;
                              this.bossMoveTimer = 0;
                              this.bossMode = 2;
                              this.bossSubState = 1;
                              return;
                           }

                           this.fireAimedBullet(this.bossHitBoxes[5][0], this.bossHitBoxes[5][1], 45, 20, 1, 138);
                           this.bossAttackPhase = 0;
                           this.bossMoveTimer = 0;
                           this.bossMode = 2;
                           this.bossSubState = 1;
                     }

                     return;
                  }
                  break;
               case 2:
                  // After 10 ticks each part's frame moves one step per tick back toward 8. From
                  // the state-0 targets, rows 0 and 3 need 3 steps and rows 2 and 5 need 2.
                  if (this.bossMoveTimer > 10) {
                     if (this.bossSprites[0][3] != 16 && this.bossSprites[0][3] > 8) {
                        this.bossSprites[0][3]--;
                     }

                     if (this.bossSprites[3][3] != 16 && this.bossSprites[3][3] < 8) {
                        this.bossSprites[3][3]++;
                     }

                     if (this.bossSprites[2][3] != 16 && this.bossSprites[2][3] > 8) {
                        this.bossSprites[2][3]--;
                     }

                     if (this.bossSprites[5][3] != 16 && this.bossSprites[5][3] < 8) {
                        this.bossSprites[5][3]++;
                     }
                  }

                  // After 18 ticks row 12's frame climbs one per tick to 8. Then every bullet
                  // tagged -17 becomes type 21, with columns 2 and 3 zeroed.
                  if (this.bossMoveTimer > 18) {
                     if (this.bossSprites[12][3] < 8) {
                        this.bossSprites[12][3]++;
                        return;
                     }

                     for (int idx = 0; idx < 32; idx++) {
                        if (this.bulletTable[idx][13] == -17) {
                           this.bulletTable[idx][13] = 21;
                           this.bulletTable[idx][2] = FixedMath.fromInt(0);
                           this.bulletTable[idx][3] = FixedMath.fromInt(0);
                        }
                     }

                     this.bossAttackPhase = 0;
                     this.bossMoveTimer = 0;
                     this.bossMode = 3;
                     this.bossSubState = 2;
                     return;
                  }
                  break;
               case 3:
                  // A pause of just over 20 ticks before the spiral attack.
                  if (this.bossMoveTimer > 20) {
                     this.bossAttackPhase = 0;
                     this.bossMoveTimer = 0;
                     this.bossMode = 4;
                     this.bossSubState = 3;
                     return;
                  }
                  break;
               case 4:
                  int centerX = this.playerX + this.getPlayerWidth() / 2;
                  int centerY = this.playerY + this.getPlayerHeight() / 2;

                  // Only parts 1 and 4 pass the test, and each is turned toward the player when
                  // not marked 16.
                  for (int part = 1; part < 7; part++) {
                     if ((part == 1 || part == 4) && this.bossSprites[part][3] != 16) {
                        // Unlike the other branches, the target is the part's top-left corner and
                        // not its centre.
                        int tx = this.bossHitBoxes[part][0];
                        int ty = this.bossHitBoxes[part][1];
                        int deg;
                        if ((deg = computeAngle(centerX, centerY, tx, ty)) >= 0 && deg < 90) {
                           if (deg < 0 || deg > 30) {
                              if (deg > 30 && deg <= 60) {
                                 this.bossSprites[part][3] = 5;
                              } else if (deg > 60 && deg <= 70) {
                                 this.bossSprites[part][3] = 6;
                              } else if (deg > 70 && deg <= 80) {
                                 this.bossSprites[part][3] = 7;
                              } else {
                                 this.bossSprites[part][3] = 8;
                              }
                           } else {
                              this.bossSprites[part][3] = 4;
                           }
                        } else if (deg >= 90 && deg < 180) {
                           if (deg < 180 && deg >= 170) {
                              this.bossSprites[part][3] = 12;
                           } else if (deg < 170 && deg >= 150) {
                              this.bossSprites[part][3] = 11;
                           } else if (deg < 150 && deg >= 120) {
                              this.bossSprites[part][3] = 10;
                           } else if (deg < 120 && deg >= 100) {
                              this.bossSprites[part][3] = 9;
                           } else {
                              this.bossSprites[part][3] = 8;
                           }
                        } else if (deg >= 180 && deg < 270) {
                           if (deg > 180 && deg <= 190) {
                              this.bossSprites[part][3] = 12;
                           } else if (deg > 190 && deg <= 220) {
                              this.bossSprites[part][3] = 13;
                           } else if (deg > 220 && deg <= 240) {
                              this.bossSprites[part][3] = 14;
                           } else if (deg > 240 && deg <= 260) {
                              this.bossSprites[part][3] = 15;
                           } else {
                              this.bossSprites[part][3] = 0;
                           }
                        } else if (deg >= 270 && deg <= 280) {
                           this.bossSprites[part][3] = 0;
                        } else if (deg > 280 && deg <= 300) {
                           this.bossSprites[part][3] = 1;
                        } else if (deg > 300 && deg <= 330) {
                           this.bossSprites[part][3] = 2;
                        } else if (deg > 330 && deg <= 350) {
                           this.bossSprites[part][3] = 3;
                        } else {
                           this.bossSprites[part][3] = 4;
                        }

                        // Part 1 fires on multiples of 25 and part 4 on multiples of 35. Part 4
                        // zeroes the shared bossTicks, so part 1's count restarts with it.
                        switch (part) {
                           case 1:
                              if (this.bossTicks % 25 == 0) {
                                 this.fireBulletWithSpeed(tx, ty, deg, 16, 1);
                              }
                              break;
                           case 2:
                           case 3:
                           default:
                              break;
                           case 4:
                              if (this.bossTicks % 35 == 0) {
                                 this.fireBulletWithSpeed(tx, ty, deg, 16, 1);
                                 this.bossTicks = 0;
                              }
                        }
                     }
                  }

                  // Every 6 ticks row 12's frame steps on and one spiral bullet leaves part 6's
                  // centre.
                  if (this.bossMoveTimer % 6 == 0) {
                     this.bossSprites[12][3]++;
                     // 22° per frame, offset by 4. For example, frame 9 gives 110° and frame 16
                     // gives 264°.
                     int spin = 22 * (this.bossSprites[12][3] - 4);
                     int tx = this.bossHitBoxes[6][0] + this.bossHitBoxes[6][2] / 2;
                     int ty = this.bossHitBoxes[6][1] + this.bossHitBoxes[6][3] / 2;
                     this.fireBullet(tx, ty, spin, 22);

                     // Each new bullet tagged 22 is placed, advanced and given cos and sin of the
                     // spin (in radians by radianStep) times 2. It is retagged 23 so later passes
                     // leave it alone.
                     for (int slot = 0; slot < 32; slot++) {
                        if (this.bulletTable[slot][13] == 22) {
                           this.initSprite(this.bulletTable[slot], FixedMath.fromInt(tx), FixedMath.fromInt(ty), spin, FixedMath.fromInt(22));
                           this.advanceSprite(this.bulletTable[slot]);
                           int rotation = FixedMath.mul(FixedMath.fromInt(spin), GameConstants.radianStep);
                           this.bulletTable[slot][2] = FixedMath.mul(FixedMath.cos(rotation), FixedMath.fromInt(2));
                           this.bulletTable[slot][3] = FixedMath.mul(FixedMath.sin(rotation), FixedMath.fromInt(2));
                           this.bulletTable[slot][13] = 23;
                        }
                     }

                     // Frame 16 fires before wrapping to 0, so the next shot uses frame 1 at -66°.
                     // Starting from 8, the state ends after 16 shots, when the frame comes back
                     // to 8.
                     if (this.bossSprites[12][3] > 15) {
                        this.bossSprites[12][3] = 0;
                     }

                     if (this.bossSprites[12][3] == 8) {
                        this.bossMode = 5;
                        this.bossSubState = 4;
                        this.bossMoveTimer = 0;
                     }
                     break;
                  }
                  break;
               case 5:
                  // After 30 ticks the bullets of type 21 are freed. bossMoveTimer is not zeroed, so
                  // state 6 starts stepping on its first tick.
                  if (this.bossMoveTimer > 30) {
                     for (int idx = 0; idx < 32; idx++) {
                        if (this.bulletTable[idx][13] == 21) {
                           this.freeBulletSlot((byte) idx);
                        }
                     }

                     this.bossMode = 6;
                     this.bossSubState = 5;
                     return;
                  }
                  break;
               case 6:
                  // Row 12's frame climbs one per tick. From 8 it reaches 15 in 7 ticks, is reset
                  // to 0 and sends the cycle back to the -1 entry wait.
                  if (this.bossMoveTimer > 18 && this.bossSprites[12][3] < 16) {
                     this.bossSprites[12][3]++;
                     if (this.bossSprites[12][3] >= 15) {
                        this.bossSprites[12][3] = 0;
                        this.bossMode = -1;
                        this.bossSubState = 6;
                        this.bossMoveTimer = 0;
                     }
                  }
            }
      }
   }
}
