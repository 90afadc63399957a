import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements GameConstants, SpriteTables, SoundNames {
    private GameCanvas2 textRenderer;
    private Image backgroundImage;
    private Image frameImage;
    private Image cursorImage;
    private Image iconImage;
    private Image arrowImage;
    private Image panelImage;
    private Image buttonImage;
    private Image overlayImage;
    private int animTick2;
    private byte fadeLevel;
    private Image cornerTop;
    private Image bottomBarImage;
    private Image edgeLeft;
    private Image cannonImage;
    private Image bulletImage;
    private byte currentLevel;
    private int playerX;
    private int playerY;
    private int drawX;
    private int drawY;
    private int[][] bounds;
    private String[] highScoreNames;
    private byte phase;
    private int[] bonusTable;
    private int[] currentSlots;
    private String[] textTable;
    private String title;
    private String titleText;
    private String[] languageTable;
    private String[][] keyTable;
    private byte animStep2;
    private boolean debugFlag;
    private static byte hintState;
    private ScrollList animator;

    /**
     * Builds the high-score layout and then loads the pause images and calls selectTile(13);
     * highScoreNames must be filled with at most six entries by the time the loop runs, because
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
        this.phase = 5;
        this.bonusTable = new int[6];
        this.currentSlots = new int[6];
        this.bonusTable[0] = k;

        // the first row gets a double gap below it
        for (i = 0; i < this.highScoreNames.length; i++) {
            this.currentSlots[i] = -20;
            k += j + 2;
            // Row 0 keeps its preset 40 and takes no assignment here; its extra step only pushes
            // every later row down.
            if (i == 0) {
                k += j + 2;
            } else {
                this.bonusTable[i] = k;
            }
        }

        loadImages();
        selectTile(13);
    }

    private void initMenu() {
        this.title = this.textTable[69];

        clearMenuData();

        this.languageTable = new String[6];
        this.keyTable = new String[6][6];

        this.languageTable[0] = this.textTable[101];
        this.languageTable[1] = this.textTable[102];
        // Slot 2 is left null on purpose, and the loop below skips it, so keyTable[2] stays an
        // array of six null strings.
        this.languageTable[3] = this.textTable[104];
        this.languageTable[4] = this.textTable[105];
        this.languageTable[5] = this.textTable[106];

        for (int i = 0; i < this.keyTable.length; i++) {
            // Nested ternary: i == 0 gives a wrap width of 120, i == 1 gives 90, and every later
            // row also gets 90.
            int j = i < 2 ? (i > 0) ? 90 : 120 : 90;
            if (this.languageTable[i] == null) {
                continue;
            }

            this.keyTable[i] = this.textRenderer.wrapText(
                    this.languageTable[i], j, 0, 200);
        }

        animStep2 = 0;
        loadPowerupImages();
    }

    private void initHelpText() {
        this.title = this.textTable[68];

        clearMenuData();

        this.languageTable = new String[5];
        this.keyTable = new String[5][5];

        this.languageTable[0] = this.textTable[93];
        this.languageTable[1] = this.textTable[94];
        this.languageTable[2] = this.textTable[95];
        this.languageTable[3] = this.textTable[96];
        this.languageTable[4] = this.textTable[97];

        // Every slot is filled above, so no null check is needed; the first two entries wrap at
        // 120, the rest at 90.
        for (int i = 0; i < this.keyTable.length; i++) {
            int j = i < 2 ? 120 : 90;
            this.keyTable[i] = this.textRenderer.wrapText(
                    this.languageTable[i], j, 0, 200);
        }

        animStep2 = 0;
        loadPowerupImages();

        // Pairs each of entries 98 to 100 with entries 95 to 97 in turn, after entry 94, with a
        // blank line between blocks; the result feeds the scroll list, which shows seven rows from
        // (8, 70).
        this.titleText = new StringBuffer().append(this.textTable[94])
                .append("\n\n").append(this.textTable[98]).append(" ")
                .append(this.textTable[95]).append("\n\n")
                .append(this.textTable[99]).append(" ")
                .append(this.textTable[96]).append("\n\n")
                .append(this.textTable[100]).append(" ")
                .append(this.textTable[97]).toString();
        this.animator = new ScrollList(this.textRenderer, (byte) 1);
        this.animator.setLeft(8);
        this.animator.setTop(70);
        this.animator.setVisibleRows(7);
        this.animator.setText(this.titleText, false);
    }

    private void loadImages()
    {
        cornerTop = Resources.loadImage("/Screens/Pause/top_bar.png");
        bottomBarImage = Resources.loadImage("/Screens/Pause/bottom_bar.png");
        edgeLeft = Resources.loadImage("/Screens/Pause/map01.png");
        cannonImage = Resources.loadImage("/Screens/Pause/middle_tile.png");
        bulletImage = Resources.loadImage("/Screens/Pause/map02.png");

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
