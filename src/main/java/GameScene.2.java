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
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Game canvas: loads sprites and keeps the tables of bullets, bosses, enemies
 * and score texts.
 */
public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {

    /** Loads tinted copies of images. */
    private GameCanvas spriteLoader;
    
    /** Used to measure the width of texts. */
    private GameCanvas2 textRenderer;
    
    /**
     * Static, so one value is shared by every GameScene; it holds FixedMath's fixed-point form of
     * -20 rather than the plain integer.
     */
    private static int baseOffset = FixedMath.fromInt(-20);

    private Image backgroundImage2;

    private Image hudImage2;
    
    private Image hudFrame;
    
    private Image bossImage2;

    private Image bombHolder;

    private Image[] explosionFrames;

    private Image cursorImage2;

    private Image[] turretFramesAlt;

    private Image[] smallBossImages;

    private Image[] tankTurretFrames;

    private Image[] leftIconImages;

    private Image[] explosionFrames2;

    private Image[] bombFrames;

    private Image[] cannonFramesTinted;

    private Image ballImage;

    private Image[] doublePlaneFrames;

    private Image[] coinFlashFrames;

    private Image hatImage;

    private Image boatImage; //"battleship_small"

    private Image beamImage;

    private Image downButtonImage;

    private Image[] bonusFrames;

    private Image[] bonusLeftFrames;

    private Image battleshipImage;
    private Image battleshipTinted;

    private Image[] enemyBullets;

    private Image bossBulletEast; //Boss bullet

    private Image[] largeExplosionFrames;

    /**
     * Also serves as the frame count of largeExplosionFrames: the first call of initBossSlots sets
     * it to 6 and loads that many frames.
     */
    private byte difficultyLevel;

    /**
     * Holds -1 for a free boss slot and the slot's own index while in use; the other boss arrays
     * are read with the same index.
     */
    private byte[] bossActive;

    private byte[] bossState;

    private int[] bossX;

    private int[] bossY;

    private byte[] bossTimer;

    /**
     * Set to -1 for a free slot by initBossSlots and to 1 by spawnBoss; freeBossSlot leaves it
     * unchanged.
     */
    private byte[] bossPhase2;

    private byte activeBossCount; //Number of active bosses

    /**
     * There are 32 bullet rows of 17 ints. Column 12 is the free marker (-1) or the slot index,
     * and column 13 is reset to -1 along with it. Columns 15 and 16 take the fixed-point extras of
     * fireAimedBullet.
     */
    private int[][] bulletTable;

    private int[][] enemyPathTable;

    private int[][] spawnTable;

    private short[][] collisionTable;

    /**
     * Sets how many rows loadLevelAssets allocates for enemyPathTable; it is 13 there.
     */
    private byte enemyCount;

    private byte levelIndex;

    /**
     * originX and originY are the base point that loadLevelAssets adds to every spawnTable
     * position.
     */
    private int originX;

    private int originY;

    private int bossWidth;

    private int bossHeight;

    /**
     * Set to 7 by loadLevelAssets and used as the number of spawnTable rows.
     */
    private byte clearFlag;

    public static byte currentStage; //Stage number, counted from 1

    private int spawnCount;

    private int hitFlash;

    /**
     * Counts enemies created by spawnEnemy; once it reaches 31, spawnEnemy refuses further spawns.
     */
    private byte enemyCount2;

    /**
     * There are 32 enemy rows of 24 ints. Column 8 is the free marker (-1) or the slot index,
     * columns 2 and 3 the position, and column 13 the type. Column 14 is the selector that
     * fireFromEnemy switches on, column 15 counts bullets fired, and columns 21 and 22 hold the
     * size set by setEnemySize.
     */
    private int[][] actors;

    /**
     * Five powerup slots: -1 when free, and the slot index plus one once reserved.
     */
    private byte[] menuData;

    private int[] hitTable;

    private int[] laserTable;

    private byte[] popupBold;

    /**
     * Marks text slots (-1 free, else the slot's own index). angleTable holds the number shown,
     * hitTable and laserTable its X and Y, and popupBold and colorData its style bytes, all read
     * with the same slot index.
     */
    private int[] popupActive;

    private int[] angleTable;

    private byte[] colorData;

    private String[] textTable;

    private String title;

    private String titleText;

    /**
     * Loads the battleship, cannon and turret images and fills the turret
     * tables for the current level.
     */
    private void loadLevelAssets() {
        // Only level 1 gets a battleship recoloured through loadEncodedImage with the
        // altOffsets[1] triple; every other level index loads the image unchanged.
        switch (levelIndex) {
            case 1:
                battleshipImage = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", altOffsets[1][0], altOffsets[1][1], altOffsets[1][2], false);
                break;
            default:
                battleshipImage = GameCanvas.loadImage("/Bosses/Battleship/battleship.png");
                break;
        }
        // A second copy tinted with lineColors[0] is always loaded, whatever the level.
        battleshipTinted = spriteLoader.loadEncodedImage("Bosses/Battleship/battleship.png", lineColors[0][0], lineColors[0][1], lineColors[0][2], false);
        // Each of the 17 cannon frames is loaded twice: plain into bombFrames and tinted with
        // shadowColors[2] into cannonFramesTinted. Frame k comes from cannon_k.png, for k from 0
        // to 16.
        bombFrames = new Image[17];
        cannonFramesTinted = new Image[17];
        for (int index = 0; index < 17; index++) {
            bombFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString());
            cannonFramesTinted[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Cannon/cannon_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
        }
        // The 17 small turret frames get the same plain/tinted pairing; loadEnemyImagesByType(2)
        // builds these two arrays again and replaces them.
        turretFramesAlt = new Image[17];
        smallBossImages = new Image[17];
        for (int index = 0; index < 17; index++) {
            turretFramesAlt[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString());
            smallBossImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
        }

        // These counts size the tables allocated just below, so they must be set before those
        // allocations: 13 path rows and 7 spawn rows.
        enemyCount = 13;
        clearFlag = 7;
        collisionTable = shortTableD;
        bossWidth = 39;
        bossHeight = 119;

        // Both tables are freshly allocated with 7 columns, so every column not written below
        // stays 0.
        enemyPathTable = new int[enemyCount][7];
        spawnTable = new int[clearFlag][7];

        // Rows 6 to 11 share column 2 = 1 and column 3 = -1, with column 0 either 2 or 3 and
        // column 1 either 0 or 1. Rows 0 to 5 use column 3 = 8 with column 0 either 0 or 1. Row 12
        // alone sets column 4 to 1 and column 3 to 0.
        enemyPathTable[6][0] = 2;
        enemyPathTable[6][1] = 0;
        enemyPathTable[6][2] = 1;
        enemyPathTable[6][3] = -1;
        enemyPathTable[6][4] = 0;
        enemyPathTable[6][5] = 0;
        enemyPathTable[6][6] = 0;
        enemyPathTable[7][0] = 3;
        enemyPathTable[7][1] = 0;
        enemyPathTable[7][2] = 1;
        enemyPathTable[7][3] = -1;
        enemyPathTable[7][4] = 0;
        enemyPathTable[7][5] = 0;
        enemyPathTable[7][6] = 0;
        enemyPathTable[8][0] = 2;
        enemyPathTable[8][1] = 0;
        enemyPathTable[8][2] = 1;
        enemyPathTable[8][3] = -1;
        enemyPathTable[8][4] = 0;
        enemyPathTable[8][5] = 0;
        enemyPathTable[8][6] = 0;
        enemyPathTable[9][0] = 2;
        enemyPathTable[9][1] = 1;
        enemyPathTable[9][2] = 1;
        enemyPathTable[9][3] = -1;
        enemyPathTable[9][4] = 0;
        enemyPathTable[9][5] = 0;
        enemyPathTable[9][6] = 0;
        enemyPathTable[10][0] = 3;
        enemyPathTable[10][1] = 1;
        enemyPathTable[10][2] = 1;
        enemyPathTable[10][3] = -1;
        enemyPathTable[10][4] = 0;
        enemyPathTable[10][5] = 0;
        enemyPathTable[10][6] = 0;
        enemyPathTable[11][0] = 2;
        enemyPathTable[11][1] = 1;
        enemyPathTable[11][2] = 1;
        enemyPathTable[11][3] = -1;
        enemyPathTable[11][4] = 0;
        enemyPathTable[11][5] = 0;
        enemyPathTable[11][6] = 0;
        enemyPathTable[0][0] = 0;
        enemyPathTable[0][1] = 0;
        enemyPathTable[0][2] = 1;
        enemyPathTable[0][3] = 8;
        enemyPathTable[0][4] = 0;
        enemyPathTable[0][5] = 0;
        enemyPathTable[0][6] = 0;
        enemyPathTable[1][0] = 1;
        enemyPathTable[1][1] = 0;
        enemyPathTable[1][2] = 1;
        enemyPathTable[1][3] = 8;
        enemyPathTable[1][4] = 0;
        enemyPathTable[1][5] = 0;
        enemyPathTable[1][6] = 0;
        enemyPathTable[2][0] = 0;
        enemyPathTable[2][1] = 0;
        enemyPathTable[2][2] = 1;
        enemyPathTable[2][3] = 8;
        enemyPathTable[2][4] = 0;
        enemyPathTable[2][5] = 0;
        enemyPathTable[2][6] = 0;
        enemyPathTable[3][0] = 0;
        enemyPathTable[3][1] = 0;
        enemyPathTable[3][2] = 1;
        enemyPathTable[3][3] = 8;
        enemyPathTable[3][4] = 0;
        enemyPathTable[3][5] = 0;
        enemyPathTable[3][6] = 0;
        enemyPathTable[4][0] = 1;
        enemyPathTable[4][1] = 0;
        enemyPathTable[4][2] = 1;
        enemyPathTable[4][3] = 8;
        enemyPathTable[4][4] = 0;
        enemyPathTable[4][5] = 0;
        enemyPathTable[4][6] = 0;
        enemyPathTable[5][0] = 0;
        enemyPathTable[5][1] = 0;
        enemyPathTable[5][2] = 1;
        enemyPathTable[5][3] = 8;
        enemyPathTable[5][4] = 0;
        enemyPathTable[5][5] = 0;
        enemyPathTable[5][6] = 0;
        enemyPathTable[12][0] = 0;
        enemyPathTable[12][1] = 0;
        enemyPathTable[12][2] = 1;
        enemyPathTable[12][3] = 0;
        enemyPathTable[12][4] = 1;
        enemyPathTable[12][5] = 0;
        enemyPathTable[12][6] = 0;

        // Rows 0 to 5 place a 5 by 5 entry at originX/originY plus the matching shortTableE offset
        // plus 4; for example, originX 10 with an offset of 6 gives column 0 = 20. Column 4 takes
        // spawnLevelValues[row][levelIndex], so levelIndex must be a valid column of that table.
        spawnTable[0][0] = originX + shortTableE[0][0] + 4;
        spawnTable[0][1] = originY + shortTableE[0][1] + 4;
        spawnTable[0][2] = 5;
        spawnTable[0][3] = 5;
        spawnTable[0][4] = spawnLevelValues[0][levelIndex];
        spawnTable[0][5] = 0;
        spawnTable[1][0] = originX + shortTableE[1][0] + 4;
        spawnTable[1][1] = originY + shortTableE[1][1] + 4;
        spawnTable[1][2] = 5;
        spawnTable[1][3] = 5;
        spawnTable[1][4] = spawnLevelValues[1][levelIndex];
        spawnTable[1][5] = 0;
        spawnTable[2][0] = originX + shortTableE[2][0] + 4;
        spawnTable[2][1] = originY + shortTableE[2][1] + 4;
        spawnTable[2][2] = 5;
        spawnTable[2][3] = 5;
        spawnTable[2][4] = spawnLevelValues[2][levelIndex];
        spawnTable[2][5] = 0;
        spawnTable[3][0] = originX + shortTableE[3][0] + 4;
        spawnTable[3][1] = originY + shortTableE[3][1] + 4;
        spawnTable[3][2] = 5;
        spawnTable[3][3] = 5;
        spawnTable[3][4] = spawnLevelValues[3][levelIndex];
        spawnTable[3][5] = 0;
        spawnTable[4][0] = originX + shortTableE[4][0] + 4;
        spawnTable[4][1] = originY + shortTableE[4][1] + 4;
        spawnTable[4][2] = 5;
        spawnTable[4][3] = 5;
        spawnTable[4][4] = spawnLevelValues[4][levelIndex];
        spawnTable[4][5] = 0;
        spawnTable[5][0] = originX + shortTableE[5][0] + 4;
        spawnTable[5][1] = originY + shortTableE[5][1] + 4;
        spawnTable[5][2] = 5;
        spawnTable[5][3] = 5;
        spawnTable[5][4] = spawnLevelValues[5][levelIndex];
        spawnTable[5][5] = 0;
        // Row 6 uses fixed offsets instead of shortTableE: 14 right of originX and 52 below
        // originY, with size 10 by 12.
        spawnTable[6][0] = originX + 14;
        spawnTable[6][1] = originY + 42 + 10;
        spawnTable[6][2] = 10;
        spawnTable[6][3] = 12;
        spawnTable[6][4] = spawnLevelValues[6][levelIndex];
        spawnTable[6][5] = 0;

        // The two title strings are picked only when textTable has been set; otherwise title and
        // titleText keep their previous values.
        if (textTable != null) {
            titleText = textTable[122];
            title = textTable[118];
        }

        // This is assigned last, after spawnTable has already read originY. So this call's
        // positions use the old value, and only a later call sees 28.
        originY = 28;
    }

    /**
     * Frees all boss slots and spawns new bosses at random positions.
     */
    private void resetProjectiles() {
        // Every active slot is freed through freeBossSlot, so activeBossCount drops once per
        // active boss. Free slots are skipped because freeBossSlot decrements without checking.
        for (byte index = 0; index < 32; index++) {
            if (bossActive[index] != -1) {
                freeBossSlot(index);
            }
        }
        // All 32 slots are free at this point, so each of the 32 spawnBoss calls succeeds. Each
        // coordinate is a randomIndex result shifted by 11 towards negative values.
        for (byte index = 0; index < 32; index++) {
            spawnBoss(randomIndex(128) - 11, randomIndex(148) - 11);
        }
        hitFlash = 0;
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
            // Column 14, set from spawnEnemy's speed argument, picks the shot. Kinds 1, 3 and 4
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
            angleTable[slot] = value;
            // Center the text over the given entity
            int textWidth = textRenderer.stringWidth(new StringBuffer().append("").append(angleTable[slot]).toString(), 0);
            hitTable[slot] = x + (width - textWidth) / 2;
            laserTable[slot] = y - 10;
            // Every new text starts with colorData 0 and popupBold 1, whatever style was passed.
            colorData[slot] = 0;
            popupBold[slot] = 1;
        }
    }

    /**
     * Initializes data structures for text messages.
     */
    private void initTextSlots() {
        // Must run before spawnText, which reads these arrays without a null check.
        hitTable = new int[32];
        laserTable = new int[32];
        popupBold = new byte[32];
        angleTable = new int[32];
        popupActive = new int[32];
        // -1 in popupActive is the free marker that spawnText looks for.
        for (int index = 0; index < 32; index++) {
            popupActive[index] = -1;
            popupBold[index] = 0;
        }
        // Java zero-fills the new array, so colorData starts at 0 for every slot.
        colorData = new byte[32];
    }

    /**
     * Loads the powerups image.
     */
    private void loadPowerupImages() {
        cursorImage2 = GameCanvas.loadImage("/PlayerSprites/Powerups/powerups.png");
    }

    private void loadEnemyImagesByType(byte type) {
        // Each enemy type loads only its own images, so a type must be loaded here before anything
        // draws it; types 3, 4 and unknown values load nothing.
        switch (type) {
            case 0:
                // Small green enemy
                ballImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
                // Battleship small
                boatImage = spriteLoader.loadEncodedImage("EnemySprites/SmallBattleship/battleship_small.png", shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                break;
            case 1:
                // Large green enemy
                beamImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
                downButtonImage = spriteLoader.loadEncodedImage("EnemySprites/LargeGreen/enemy_large_green.png", shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
                break;
            case 2:
                // Turrets
                turretFramesAlt = new Image[17];
                smallBossImages = new Image[17];
                for (int index = 0; index < 17; index++) {
                    turretFramesAlt[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString());
                    smallBossImages[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Turrets/Small/").append("Turret_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                }
                break;

            case 3:
                break;
            case 4:
                break;
            case 5:
                // Helicopter
                bonusFrames = new Image[18];
                // The tinted array gets only the 16 body frames, so bonusLeftFrames[16] and [17]
                // stay null; the blades blades_new_0 and blades_new_1 exist only in bonusFrames.
                bonusLeftFrames = new Image[18];
                for (int index = 0; index < 18; index++) {
                    // The first 16 frames are the helicopter body, the last ones its blades
                    if (index < 16) {
                        bonusFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/").append("helicopter_new_").append(index).append(".png").toString());
                    } else {
                        bonusFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/").append("blades_new_").append(index - 16).append(".png").toString());
                    }
                    if (index < 16) {
                        bonusLeftFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/Helicopter/").append("helicopter_new_").append(index).append(".png").toString(), shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
                    }
                }
                break;
            case 6:
                // Double plane
                doublePlaneFrames = new Image[8];
                coinFlashFrames = new Image[8];
                for (int index = 0; index < 8; index++) {
                    doublePlaneFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString());
                    coinFlashFrames[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/DoublePlane/").append("double_plane_").append(index).append(".png").toString(), shadowColors[2][0], shadowColors[2][1], shadowColors[2][2], false);
                }
                break;
            case 7:
                // Battleship small
                hatImage = GameCanvas.loadImage("/EnemySprites/SmallBattleship/battleship_small.png");
                break;
            case 8:
                // Tank small
                leftIconImages = new Image[4];
                explosionFrames2 = new Image[4];
                for (int index = 0; index < 4; index++) {
                    leftIconImages[index] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/SmallTank/").append("tank_small_0").append(index).append(".png").toString());
                    explosionFrames2[index] = spriteLoader.loadEncodedImage(new StringBuffer().append("EnemySprites/SmallTank/").append("tank_small_0").append(index).append(".png").toString(), shadowColors[1][0], shadowColors[1][1], shadowColors[1][2], false);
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
        menuData = new byte[5];
        for (int index = 0; index < 5; index++) {
            menuData[index] = -1;
        }
    }

    /**
     * Initializes data structures for bosses. Also marks all of them as free.
     */
    private void initBossSlots() {
        // The explosion frames are loaded only once per GameScene; later calls keep them and just
        // reset the boss arrays.
        if (largeExplosionFrames == null) {
            difficultyLevel = 6;
            largeExplosionFrames = new Image[difficultyLevel];
            for (int index = 0; index < difficultyLevel; index++) {
                largeExplosionFrames[index] = GameCanvas.loadImage(new StringBuffer().append("/ExplosionSprites/Large/").append("large_explosion_").append(index).append(".png").toString());
            }
        }
        // All boss arrays are replaced with 32 fresh slots, while activeBossCount is left as it
        // was.
        bossActive = new byte[32];
        bossState = new byte[32];
        bossX = new int[32];
        bossY = new int[32];
        bossTimer = new byte[32];
        bossPhase2 = new byte[32];
        for (int index = 0; index < 32; index++) {
            bossActive[index] = -1;
            bossTimer[index] = 0;
            bossState[index] = 0;
            // -1 marks this byte for a free slot; spawnBoss sets it to 1.
            bossPhase2[index] = -1;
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
            if (scene.bossActive[index] == -1) {
                found = index;
                break;
            }
            index++;
        }
        byte slot = found;
        if (found > -1) {
            // Set a free boss slot
            bossActive[slot] = slot;
            bossState[slot] = 0;
            bossX[slot] = x;
            bossY[slot] = y;
            bossTimer[slot] = 0;
            bossPhase2[slot] = 1;
            activeBossCount++;
        }
    }

    /**
     * Marks a boss slot as free.
     *
     * @param slot A boss slot identifier.
     */
    private void freeBossSlot(byte slot) {
        // There is no check for an already free slot, and activeBossCount drops on every call.
        // Callers must pass only active slots, as resetProjectiles does.
        bossActive[slot] = -1;
        activeBossCount--;
    }

    /**
     * Reserves the first unused powerup slot.
     *
     * @return The index of that slot plus one if such one exists, -1
     * otherwise.
     */
    private byte findFreePowerupSlot() {
        for (byte index = 0; index < 5; index++) {
            if (menuData[index] == -1) {
                // The stored value is index plus one, so the first slot returns 1 and a caller
                // never gets 0. The reservation happens here, not in a later call.
                menuData[index] = (byte) (index + 1);
                return menuData[index];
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
            // Column 8 is the free marker; spawnEnemy writes the slot index into it to claim the
            // slot.
            if (actors[index][8] == -1) {
                return index;
            }
        }
        return -1;
    }

    //Creates a new enemy if there is room for one. Does not do anything otherwise.
    private void spawnEnemy(byte type, int x, int y, int angle, int speed, int value, byte flags) {
        // The cap uses the spawn counter, not a slot scan: with enemyCount2 at 31, the check 32 >=
        // 32 stops the spawn even if slots are free.
        if (enemyCount2 + 1 >= 32) {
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
            enemyCount2++;

            // spawnCount grows together with enemyCount2, but nothing here caps it.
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
        // 10 to 4 and leaves column 17 at the 0 spawnEnemy wrote, while kind -1 falls to the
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
    
}
