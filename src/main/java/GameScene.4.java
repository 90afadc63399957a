/*
 * Holds a canvas's image resources and a table of screen coordinates as instance fields.
 * layoutButtons fills spawnTable with positions offset from originX and originY, choosing one of
 * several fixed layouts from the current stage's entry in transitions. deletePointers drops the
 * image references so the memory can be reclaimed. Before layoutButtons runs, originX and originY
 * must be set and spawnTable must be allocated.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {

    private Image hudImage2;
    private Image shadowImage;
    private Image explosionImage3;
    private Image[] defaultShots;
    private Image[] explosionFrames;
    private Image[] bulletImages2;
    private Image[] blueShotsLv1;
    private Image[] blueShotsLv2;
    private Image[] defaultSprites;
    private Image bannerImage;
    private Image cursorImage2;
    private Image[] enemyImages;
    private Image[] turretFramesAlt;
    private Image[] smallBossImages;
    private Image[] leftIconImages;
    private Image[] explosionFrames2;
    private Image[] centralGunFrames;
    private Image[] centralGunFramesAlt;
    private Image[] bombFrames;
    private Image[] cannonFramesTinted;
    private Image panelImage;
    private Image bottomTile;
    private Image[] backgroundLayers;
    private Image arrowImage2;
    private Image buttonImage2;
    private Image arrowImage;
    private Image bottomBarImage;
    private Image edgeLeft;
    private Image ballImage;
    private Image[] doublePlaneFrames;
    private Image[] coinFlashFrames;
    private Image hatImage;
    private Image boatImage;
    private Image beamImage;
    private Image downButtonImage;
    private Image[] bonusFrames;
    private Image[] bonusLeftFrames;
    private Image battleshipImage;
    private Image battleshipTinted;
    private Image bossBodyImage;
    private Image[] debrisFrames;
    private Image bossImage;
    private Image[] enemyBullets;
    private Image miscImage;
    private Image[] bulletFrames;
    private Image[] coinImages;
    private MapRenderer highScoreTable;
    /**
     * Each row is one position: column 0 is x and column 1 is y. Layouts 4 and 6 write up to row
     * 6, so the table needs at least seven rows of two entries or layoutButtons throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[][] spawnTable;
    /**
     * Base offset that layoutButtons adds to every x it writes, as originY is for every y.
     */
    private int originX;
    private int originY;
    /**
     * Static, so one value is shared by every instance. It selects the row of transitions that
     * layoutButtons reads.
     */
    public static byte currentStage;

    /** Places the spawn points relative to the origin, depending on the current stage's layout. */
    private void layoutButtons() {
        // Column 1 of the stage's row picks the layout, and paired case labels share the same
        // positions. For a value with no case, spawnTable is left as it was. A currentStage
        // outside transitions throws before anything is written.
        switch (transitions[currentStage][1]) {
            case 1:
            case 5:
                // Rows 0 and 2 share one height, as do rows 1 and 3. For example, with origin (10,
                // 20), row 0 becomes (16, 40), since 20 + 21 - 1 = 40.
                spawnTable[0][0] = originX + 6;
                spawnTable[0][1] = originY + 21 - 1;
                spawnTable[1][0] = originX + 34;
                spawnTable[1][1] = originY + 50;
                spawnTable[3][0] = originX + 54;
                spawnTable[3][1] = originY + 50;
                spawnTable[2][0] = originX + 75;
                spawnTable[2][1] = originY + 21 - 1;
                spawnTable[4][0] = originX + 43;
                spawnTable[4][1] = originY + 19 - 1;
                break;
            case 2:
                // Rows 0 and 2 sit at the top (y + 13), rows 1 and 3 at the bottom (y + 51), and
                // row 4 between them at (x + 23, y + 34).
                spawnTable[0][1] = originY + 13;
                spawnTable[1][1] = originY + 51;
                spawnTable[2][1] = originY + 13;
                spawnTable[3][1] = originY + 51;

                spawnTable[0][0] = originX + 6;
                spawnTable[1][0] = originX + 3;
                spawnTable[2][0] = originX + 42;
                spawnTable[3][0] = originX + 44;
                spawnTable[4][0] = originX + 23;
                spawnTable[4][1] = originY + 34;
                break;
            case 3:
                // Only rows 0 to 2 are written, as a vertical column at x + 20 with heights y + 9,
                // y + 52 and y + 95, each 43 apart. Rows 3 and above keep whatever an earlier
                // layout left in them.
                spawnTable[0][1] = originY + 49 - 40;
                spawnTable[1][1] = originY + 92 - 40 + 0;
                spawnTable[2][1] = originY + 135 - 40 + 0;


                spawnTable[0][0] = originX + 20;
                spawnTable[1][0] = originX + 20;
                spawnTable[2][0] = originX + 20;
                break;
            case 4:
            case 6:
                // Rows 0 to 5 copy shortTableE shifted by 4 on both axes, so an entry of (10, 12)
                // with origin (0, 0) becomes (14, 16). shortTableE must therefore have at least
                // six rows. Row 6 is a fixed point at (x + 14, y + 52).
                spawnTable[0][0] = originX + shortTableE[0][0] + 4;
                spawnTable[0][1] = originY + shortTableE[0][1] + 4;

                spawnTable[1][0] = originX + shortTableE[1][0] + 4;
                spawnTable[1][1] = originY + shortTableE[1][1] + 4;

                spawnTable[2][0] = originX + shortTableE[2][0] + 4;
                spawnTable[2][1] = originY + shortTableE[2][1] + 4;

                spawnTable[3][0] = originX + shortTableE[3][0] + 4;
                spawnTable[3][1] = originY + shortTableE[3][1] + 4;

                spawnTable[4][0] = originX + shortTableE[4][0] + 4;
                spawnTable[4][1] = originY + shortTableE[4][1] + 4;

                spawnTable[5][0] = originX + shortTableE[5][0] + 4;
                spawnTable[5][1] = originY + shortTableE[5][1] + 4;

                spawnTable[6][0] = originX + 14;
                spawnTable[6][1] = originY + 42 + 10;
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
        shadowImage = null;
        explosionImage3 = null;
        defaultShots = null;
        explosionFrames = null;
        bulletImages2 = null;
        blueShotsLv1 = null;
        blueShotsLv2 = null;
        defaultSprites = null;
        bannerImage = null;
        cursorImage2 = null;
        enemyImages = null;
        turretFramesAlt = null;
        smallBossImages = null;
        leftIconImages = null;
        explosionFrames2 = null;
        leftIconImages = null;
        centralGunFrames = null;
        centralGunFramesAlt = null;
        bombFrames = null;
        cannonFramesTinted = null;
        panelImage = null;
        bottomTile = null;
        backgroundLayers = null;
        arrowImage2 = null;
        buttonImage2 = null;
        arrowImage = null;
        ballImage = null;
        doublePlaneFrames = null;
        coinFlashFrames = null;
        hatImage = null;
        boatImage = null;
        beamImage = null;
        downButtonImage = null;
        bonusFrames = null;
        bonusLeftFrames = null;
        battleshipImage = null;
        battleshipTinted = null;
        coinImages = null;
        bossBodyImage = null;
        debrisFrames = null;
        bossImage = null;
        enemyBullets = null;
        miscImage = null;
        bulletFrames = null;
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
}
