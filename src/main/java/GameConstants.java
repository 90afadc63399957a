public interface GameConstants
{

    public static final byte[][] transitions = {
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
     * Each row is a sequence of indices into transitions; rows after the first share the same
     * path.
     */
    public static final byte[][] pathOrder = {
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
     * Red, green and blue offsets in each row, in the form decodeImage adds to palette entries.
     */
    public static final short[][] paletteShort = {
        {0, 0, 0},
        {84, 6, -128},
        {20, -30, -50},
        {0, 0, 0},
        {-75, -65, -55},
        {0, 0, 0},
        {-80, -70, -60},
    };
    public static final byte[][] teamColors = {
        {50, 50, 50},
        {30, 80, 80},
        {100, 30, 30}
    };
    public static final byte[][] colorPalette = {
        {127, -40, -128},
        {90, -60, -120},
        {80, -70, -120},
    };
    /**
     * radianStep is about 71 in raw units (PI/180); degreeStep is about 234,700 (180/PI).
     */
    public static final int radianStep = FixedMath.div(FixedMath.PI, FixedMath.fromInt(180));
    public static final int degreeStep = FixedMath.div(FixedMath.fromInt(180), FixedMath.PI);
    public static final byte[][] shadowColors = {
        {0, 0, 0},
        {70, -70, -110},
        {70, -70, -100},
        {0, 0, 0},
        {70, -70, -100}
    };
    public static final int[][] spawnCounts = {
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
    public static final int[][] sizeRanges = {
        {210, 500},
        {110, 200},
        {210, 500},
        {110, 200},
        {300, 1000},
    };
    public static final byte[][] padding = {
        {15, 15},
        {30, 30},
        {30, 10},
        {30, 10}
    };
    public static final int[][] offsets = {
        {0, 0, 0},
        {-85, -45, -125}
    };
    public static final int[][] sizes = {
        {200, 200},
        {200, 400},
        {200, 200},
        {200, 200},
        {200, 400},
        {200, 200},
        {2000, 3000}
    };
    public static final int[][] altOffsets = {
        {0, 0, 0},
        {-120, -90, -20}
    };
    /**
     * Five timer values with the same count as sizeRanges rows.
     */
    public static final int[] timers = {500, 500, 500, 500, 4000};
    public static final int[][] scores = {
        {1000},
        {3000},
        {1000}
    };
    public static final int[][] pointValues = {
        {1, 2, 3},
        {600},
        {50}
    };
    public static final int[][] lineColors = {
        {100, -100, -130},
        {100, -100, -100}
    };
    public static final byte[][] frameData = {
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
