/**
 * Shared constant tables held as interface fields: rows of small numbers for stages, ships,
 * enemies, bosses and shots, several rows of three color deltas, and two degree and radian factors
 * computed once through FixedMath when the interface is initialized.
 */
public interface GameConstants
{

    /**
     * Eleven rows of three values; row 0 is the only one with a negative entry.
     */
    public static final byte[][] stageTable = {
        {-1, 0, 1},
        {0, 1, 1},
        {1, 0, 1},
        {4, 4, 0},
        {3, 0, 1},
        {5, 5, 1},
        {6, 0, 1},
        {2, 3, 1},
        {3, 6, 0},
        {5, 0, 1},
        {6, 2, 0}
    };
    /**
     * Enemy types whose images each stage loads (row stage - 1); rows after the first share the
     * same list.
     */
    public static final byte[][] stageEnemyTypes = {
        {0, 1, 2},
        {0, 1, 6, 5, 7, 2},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8},
        {0, 1, 6, 5, 7, 2, 8}
    };
    /**
     * Three values per row, the same shape as decodeImage's red, green and blue deltas; rows 0, 3
     * and 5 are all zero, which decodeImage treats as no recoloring.
     */
    public static final short[][] tilesetTints = {
        {0, 0, 0},
        {84, 6, -128},
        {20, -30, -50},
        {0, 0, 0},
        {-75, -65, -55},
        {0, 0, 0},
        {-80, -70, -60},
    };
    public static final byte[][] shipStats = {
        {50, 50, 50},
        {30, 80, 80},
        {100, 30, 30}
    };
    public static final byte[][] shipFlashTints = {
        {127, -40, -128},
        {90, -60, -120},
        {80, -70, -120},
    };
    /**
     * PI over 180, or radians per degree. 180 << 12 has no fractional bits, so div takes its
     * integer path and gives 12868 / 180 = 71, about 0.0173.
     */
    public static final int radianStep = FixedMath.div(FixedMath.PI, FixedMath.fromInt(180));
    /**
     * 180 over PI, or degrees per radian. div halves both operands once so that a << shift fits,
     * giving 234682, about 57.30.
     */
    public static final int degreeStep = FixedMath.div(FixedMath.fromInt(180), FixedMath.PI);
    public static final byte[][] enemyFlashTints = {
        {0, 0, 0},
        {70, -70, -110},
        {70, -70, -100},
        {0, 0, 0},
        {70, -70, -100}
    };
    public static final int[][] enemyStats = {
        {0, 0, 0, 0},
        {0, 0, 0, 0},
        {0, 0, 0, 0},
        {1, 20, 300, 500},
        {0, 0, 0, 0},
        {0, 0, 30, 0},
        {0, 0, 20, 0},
        {0, 0, 50, 0},
        {0, 0, 50, 0}
    };
    /**
     * Five rows of two values.
     */
    public static final int[][] planeBossPartHealth = {
        {210, 500},
        {110, 200},
        {210, 500},
        {110, 200},
        {300, 1000},
    };
    public static final byte[][] planeBossFireTimings = {
        {15, 15},
        {30, 30},
        {30, 10},
        {30, 10}
    };
    public static final int[][] planeBossTints = {
        {0, 0, 0},
        {-85, -45, -125}
    };
    public static final int[][] battleshipPartHealth = {
        {200, 200},
        {200, 400},
        {200, 200},
        {200, 200},
        {200, 400},
        {200, 200},
        {2000, 3000}
    };
    public static final int[][] battleshipTints = {
        {0, 0, 0},
        {-120, -90, -20}
    };
    /**
     * Hit points of the tank boss's five parts.
     */
    public static final int[] tankPartHealth = {500, 500, 500, 500, 4000};
    public static final int[][] submarinePartHealth = {
        {1000},
        {3000},
        {1000}
    };
    /**
     * Rows differ in length, so each row must be indexed within its own length.
     */
    public static final int[][] fanAngleSteps = {
        {1, 2, 3},
        {600},
        {50}
    };
    public static final int[][] bossFlashTints = {
        {100, -100, -130},
        {100, -100, -100}
    };
    /**
     * Eight rows of two values.
     */
    public static final byte[][] shotStats = {
        {5, 0},
        {10, 8},
        {20, 6},
        {40, 6},
        {15, 12},
        {25, 12},
        {10, 8},
        {15, 8}
    };

}
