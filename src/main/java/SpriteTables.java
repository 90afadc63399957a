/**
 * Sprite regions and sizes. A region row is {offX, offY, w, h, srcX, srcY}: the (srcX, srcY, w, h)
 * part of a sheet, drawn at the owner's origin plus (offX, offY). Boss sheets are the assembled
 * boss, so a part's source is where it is drawn; mirrored parts reuse the left-hand part.
 */
public interface SpriteTables {
    /**
     * Row stage - 1, column 2: added to the speed 2 of aimed enemy shots.
     */
    public static final byte[][] enemyShotSpeedBonus = {
        {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
        {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}
    };
    /**
     * powerups.png (48x24): pickup kinds 7 to 14; rows 0 to 2 are also the frames of kinds 7 to 9.
     */
    public static final byte[][] powerupRegions = {
        {0, 0, 12, 12, 0, 0}, {0, 0, 12, 12, 12, 0}, {0, 0, 12, 12, 24, 0}, {0, 0, 12, 12, 36, 0},
        {0, 0, 12, 12, 0, 12}, {0, 0, 12, 12, 12, 12}, {0, 0, 12, 12, 24, 12}, {0, 0, 12, 12, 36, 12}
    };
    /**
     * waves.png (32x32): four pieces beside the submarine, mirrored across its width. Rows 4 to 7
     * are the second blink phase of rows 0 to 3, drawn at their places.
     */
    public static final short[][] waveRegions = {
        {6, 4, 8, 16, 0, 0}, {-2, 28, 8, 16, 8, 0}, {-6, 68, 8, 16, 16, 0}, {2, 108, 8, 16, 24, 0},
        {6, 4, 8, 16, 0, 16}, {-2, 28, 8, 16, 8, 16}, {-6, 68, 8, 16, 16, 16}, {2, 108, 8, 16, 24, 16}
    };
    /**
     * Submarine hatches {x, y, w, h} over its front and rear hit boxes.
     */
    public static final short[][] submarineHatches = {
        {22, 10, 6, 6}, {22, 96, 6, 6}
    };
    /**
     * battleship.png (39x119) parts: bow corner, side piece, bow strip, mid hull. The drawing code
     * places the copies from these sizes, so the parts keep that fit.
     */
    public static final short[][] battleshipRegions = {
        {2, 0, 7, 20, 2, 0}, {3, 40, 5, 39, 3, 40}, {1, 20, 19, 13, 1, 20}, {5, 33, 14, 53, 5, 33}
    };
    /**
     * Battleship turrets {x, y}, clear of the cannon at (0, 42).
     */
    public static final short[][] battleshipTurrets = {
        {12, 2}, {5, 20}, {20, 20}, {5, 72}, {20, 72}, {12, 100}
    };
    /**
     * boss_plane.png (96x65) parts, mirrored across 96: outer wing, fuselage half, tailplane,
     * inner wing, then the destroyed fuselage half, tailplane and inner wing.
     */
    public static final short[][] planeBossRegions = {
        {0, 14, 24, 22, 0, 14}, {36, 0, 12, 65, 36, 0}, {24, 48, 12, 14, 24, 48}, {24, 12, 12, 26, 24, 12},
        {36, 0, 12, 65, 36, 0}, {24, 48, 12, 14, 24, 48}, {24, 12, 12, 26, 24, 12}
    };
    /**
     * Boss plane contact boxes {x, y, w, h}: wings, fuselage, tailplanes. The plane boss is checked
     * against every row.
     */
    public static final short[][] hitBoxes = {
        {0, 14, 96, 22}, {36, 0, 24, 65}, {24, 48, 48, 14}
    };
    /**
     * small_green.png (64x75): frames 0 to 19 of 16x15, four to a row.
     */
    public static final short[][] smallGreenFrames = {
        {0, 0, 16, 15, 0, 0}, {0, 0, 16, 15, 16, 0}, {0, 0, 16, 15, 32, 0}, {0, 0, 16, 15, 48, 0},
        {0, 0, 16, 15, 0, 15}, {0, 0, 16, 15, 16, 15}, {0, 0, 16, 15, 32, 15}, {0, 0, 16, 15, 48, 15},
        {0, 0, 16, 15, 0, 30}, {0, 0, 16, 15, 16, 30}, {0, 0, 16, 15, 32, 30}, {0, 0, 16, 15, 48, 30},
        {0, 0, 16, 15, 0, 45}, {0, 0, 16, 15, 16, 45}, {0, 0, 16, 15, 32, 45}, {0, 0, 16, 15, 48, 45},
        {0, 0, 16, 15, 0, 60}, {0, 0, 16, 15, 16, 60}, {0, 0, 16, 15, 32, 60}, {0, 0, 16, 15, 48, 60}
    };
    /**
     * boss_tank.png (58x75), mirrored across 58: hull half, the track in two frames, then the
     * destroyed hull half.
     */
    public static final short[][] tankRegions = {
        {10, 4, 19, 67, 10, 4}, {0, 0, 10, 75, 0, 0}, {0, 0, 10, 75, 48, 0}, {10, 4, 19, 67, 10, 4}
    };
    /**
     * submarine.png (52x137): the left halves of bow, front, middle and stern, each ending on the
     * centre line, then the same four destroyed.
     */
    public static final short[][] submarineRegions = {
        {14, 0, 12, 20, 14, 0}, {6, 20, 20, 40, 6, 20}, {2, 60, 24, 40, 2, 60}, {10, 100, 16, 37, 10, 100},
        {14, 0, 12, 20, 14, 0}, {6, 20, 20, 40, 6, 20}, {2, 60, 24, 40, 2, 60}, {10, 100, 16, 37, 10, 100}
    };
    /**
     * Ship {w, h}, and hit box {dx, dy, w, h}, for ships 0 to 2 (Lightning, Mosquito, Shinden).
     */
    public static final int[][] shipSizes = {
        {28, 20}, {26, 20}, {24, 22}
    };
    public static final int[][] shipHitBoxes = {
        {10, 6, 8, 8}, {9, 6, 8, 8}, {8, 7, 8, 8}
    };
    /**
     * Ship frames: 0 and 1 banking, 2 to 7 the loop, 8 level; three to a row of the ship's sheet.
     * Sheet sizes: Mosquito 78x60, Lightning 84x60, Shinden 72x66.
     */
    public static final int[][] mosquitoFrames = {
        {0, 0, 26, 20, 0, 0}, {0, 0, 26, 20, 26, 0}, {0, 0, 26, 20, 52, 0},
        {0, 0, 26, 20, 0, 20}, {0, 0, 26, 20, 26, 20}, {0, 0, 26, 20, 52, 20},
        {0, 0, 26, 20, 0, 40}, {0, 0, 26, 20, 26, 40}, {0, 0, 26, 20, 52, 40}
    };
    public static final int[][] lightningFrames = {
        {0, 0, 28, 20, 0, 0}, {0, 0, 28, 20, 28, 0}, {0, 0, 28, 20, 56, 0},
        {0, 0, 28, 20, 0, 20}, {0, 0, 28, 20, 28, 20}, {0, 0, 28, 20, 56, 20},
        {0, 0, 28, 20, 0, 40}, {0, 0, 28, 20, 28, 40}, {0, 0, 28, 20, 56, 40}
    };
    public static final int[][] shindenFrames = {
        {0, 0, 24, 22, 0, 0}, {0, 0, 24, 22, 24, 0}, {0, 0, 24, 22, 48, 0},
        {0, 0, 24, 22, 0, 22}, {0, 0, 24, 22, 24, 22}, {0, 0, 24, 22, 48, 22},
        {0, 0, 24, 22, 0, 44}, {0, 0, 24, 22, 24, 44}, {0, 0, 24, 22, 48, 44}
    };
    /**
     * choose_ship.png (88x120): two pictures for each ship choice, rows 2s and 2s + 1.
     */
    public static final int[][] shipSelectRegions = {
        {0, 0, 44, 40, 0, 0}, {0, 0, 44, 40, 44, 0},
        {0, 0, 44, 40, 0, 40}, {0, 0, 44, 40, 44, 40},
        {0, 0, 44, 40, 0, 80}, {0, 0, 44, 40, 44, 80}
    };
}
