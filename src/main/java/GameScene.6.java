/*
 * Draws a fixed 128x160 game screen: a menu with two centred title sprites and three percentage
 * bars, a tiled background, and a stage board whose parts come from lookup tables. Each
 * enemyPathTable row picks a collisionTable entry and says whether that part shows, is mirrored or
 * uses the tinted sheet. drawBoard walks these rows, branching on the stage kind in
 * GameConstants.transitions[currentStage][1], and hands fixed units to drawUnits, placed parts to
 * drawItem and the sliding bar to drawGauge. Positions are offsets from originX/originY, or from
 * panelOriginX/panelOriginY in drawSlots, and the static frameCounter2 drives every blink.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames {
    private GameCanvas2 textRenderer;
    /**
     * Stored through FixedMath.fromInt, but the drawing methods below use the plain literals 128
     * and 160 for the screen size, not these fields.
     */
    private static int screenWidth = FixedMath.fromInt(128);
    private static int screenHeight = FixedMath.fromInt(160);
    private Image backgroundImage2;
    private Image hudImage2;
    private Image bombHolder;
    private Image shadowImage;
    private Image[] enemyImages;
    private Image[] turretFramesAlt;
    private Image[] centralGunFrames;
    private Image[] centralGunFramesAlt;
    private Image[] bombFrames;
    private Image[] cannonFramesTinted;
    private Image bottomTile;
    private int animTick2;
    private Image cornerTop;
    private Image bottomBarImage;
    private Image edgeLeft;
    private Image cannonImage;
    private Image bulletImage;
    private Image battleshipImage;
    private Image battleshipTinted;
    private Image bossBodyImage;
    private Image[] debrisFrames;
    private Image bossImage;
    private byte blinkPhase;
    /**
     * Per-part rows as the code reads them: [0] is a row of collisionTable, [1] is 1 to mirror,
     * [2] is 1 to draw, [3] is a frame index into the unit image arrays, [4] is 1 to draw the
     * stage's fixed unit instead, and [6] is 1 to use the tinted sheets.
     */
    private int[][] enemyPathTable;
    /**
     * Nine rows are read by drawSlots: [0] is a row of SpriteTables.shortTableF, [1] mirrors, [2]
     * must be 1 to draw, and [4] swaps the part for debrisFrames[0].
     */
    private int[][] itemTable;
    private int[][] spawnTable; //[row][0..3]: hit box x, y, width, height; [row][4]: value shown by the gauge; [row][5]: flag that fills the side box
    /**
     * Columns [4], [5], [2] and [3] are passed as the first four region arguments to
     * GameCanvas.drawRegion, and [0] and [1] offset the destination from originX and originY.
     */
    private short[][] collisionTable;
    /**
     * Upper bound for the loops over enemyPathTable rows in drawBoard; must not exceed the table's
     * row count.
     */
    private byte enemyCount;
    private byte levelIndex;
    private int originX;
    private int originY;
    private int panelOriginX;
    private int panelOriginY;
    /**
     * Mirrored parts are reflected across this width: a part at offset x with width w lands at
     * bossWidth - x - w.
     */
    private int bossWidth;
    private int bossHeight;
    /**
     * Used as the number of spawnTable rows that drawHitBoxes outlines.
     */
    private byte clearFlag;
    /**
     * Holds the gauge's left x position, which drawGauge moves between -53 (hidden off screen) and
     * 3 (fully shown).
     */
    private int frameCounter;
    /**
     * Counts drawGauge calls made while gameState >= 3, and is reset at each change of gauge
     * state.
     */
    private int cooldownTimer;
    private byte gaugeState;
    public static byte currentStage;
    /**
     * Three percentages, 0 to 100, one for each menu bar; values outside that range draw a fill
     * past the bar frame or with a negative width.
     */
    private byte[] currentColor;
    /**
     * Index 58 is the gauge label, and indices 133 to 135 are the three menu bar labels.
     */
    private String[] textTable;
    private byte lastSelection;
    /**
     * Subtracted from the bar label's y, so a larger value raises the labels above the bars.
     */
    private byte lastChoice;
    /**
     * Shared tick used with the modulo tests in drawBoard and drawGauge for blinking.
     */
    public static int frameCounter2;
    private static int textColor;
    /**
     * In the default stage kind, the gauge is drawn only when this equals 10.
     */
    private static byte screenState;
    /**
     * A value of 1 hides the boss halves in stage kind 3, and the gauge animation runs only at 3
     * or above.
     */
    private static byte gameState;
    private OptionMenu activeMenu;
    
    //=========================================================
    //drawing the menu=========================================
    //=========================================================
    private void drawMenu(Graphics graphics) {
        // Background and heading go first so the sprites, bars and menu drawn after them sit on
        // top.
        drawBackground(graphics);
        drawHeadingWithSeparator(graphics);
        OptionMenu menu = activeMenu;
        Object none = null;

        // Each selection owns two consecutive rows of sizeTableF, one for each title sprite, so
        // selection 2 uses rows 4 and 5.
        int row = menu.selected << 1;
        int w = SpriteTables.sizeTableF[row][2];
        int x1;
        int x2;

        // Centres both sprites with an 11-pixel gap between them. For example, widths 40 and 30
        // give (128 - 40 - 11 - 30) / 2 = 23, so the first sprite starts at 23 and the second at
        // 23 + 11 + 40 = 74, ending 24 pixels from the right edge.
        x2 = (128 - w - 11 - SpriteTables.sizeTableF[row + 1][2]) / 2;

        x1 = x2 + 11 + w;

        // Transform 0 draws both regions unmirrored on the same baseline, y = 36.
        GameCanvas.drawRegion(graphics, backgroundImage2, SpriteTables.sizeTableF[row][4], SpriteTables.sizeTableF[row][5],
                SpriteTables.sizeTableF[row][2], SpriteTables.sizeTableF[row][3], 
                0, x2, 36);
        GameCanvas.drawRegion(graphics, backgroundImage2, SpriteTables.sizeTableF[row + 1][4], SpriteTables.sizeTableF[row + 1][5],
                SpriteTables.sizeTableF[row + 1][2], SpriteTables.sizeTableF[row + 1][3], 
                0, x1, 36);

        // three labelled bars, filled by percentage
        for(int k = 0; k < 3; k++){
            // Bars 37 pixels wide start at x = 4, 45 and 86, leaving a 4-pixel gap between
            // neighbours.
            int x = 4 + k * 41;
            GameCanvas.setColor(graphics, 16777215);
            GameCanvas.setColor(graphics, 0);
            // Label text is taken from textTable[133 + k] and placed just above the bar, raised
            // further by lastChoice.
            textRenderer.drawTextBox(graphics, textTable[k + 133], x, 92 - lastChoice, 37, 4, lastSelection, textColor, 20, 10);
            // Dark outer frame of 37x10, then a 35x8 inner well one pixel in, then the fill two
            // pixels in.
            GameCanvas.setColor(graphics, 4602649);
            GameCanvas.fillRect(graphics, x, 93, 37, 10);

            GameCanvas.setColor(graphics, 2366998);
            GameCanvas.fillRect(graphics, x + 1, 94, 35, 8);

            // Scales the percentage to at most 33 pixels, which fits inside the 35-pixel well with
            // integer truncation: 100 gives 33, 50 gives 1650 / 100 = 16, and 0 gives an empty
            // fill.
            int fill = 33 * currentColor[k] / 100;
            GameCanvas.setColor(graphics, 13479479);
            GameCanvas.fillRect(graphics, x + 1 + 1, 95, fill, 6);
        }

        // The option menu is painted last, so it overlays the bars.
        this.activeMenu.draw(graphics);
        
    }

    private void drawBackground(Graphics graphics) {
        Image image;

        GameCanvas.setColor(graphics, 0);
        // Clears a full 128x160 area shifted down by animTick2, and every later draw here uses the
        // same vertical shift.
        GameCanvas.fillRect(graphics, 0, animTick2, 128, 160);
        GameCanvas.drawImage(graphics, cornerTop, 0, animTick2);

        // Number of middle tiles needed between the top corner and the bottom bar, plus one to
        // cover the remainder. For example, a top of 20, a bottom of 16 and tiles of 30 give 124 /
        // 30 = 4, so 5 tiles cover 150 pixels.
        int rows = (160 - (cornerTop.getHeight() + bottomBarImage.getHeight())) / cannonImage.getHeight();
        rows++;
        for (int r = 0; r < rows; r++) {
            GameCanvas.drawImage(graphics, cannonImage, 0, 1 * (animTick2 + cornerTop.getHeight() + r * cannonImage.getHeight()));
        }
        

        drawFooter(graphics);
        // The left edge piece is drawn after the tiles, so it covers their left side below the top
        // corner.
        GameCanvas.drawImage(graphics, edgeLeft, 0, animTick2 + cornerTop.getHeight());
        image = bulletImage;
        // Right-aligned 4 pixels from the screen edge, with its bottom resting on the top of the
        // bottom bar.
        GameCanvas.drawImage(graphics, image, 128 - image.getWidth() - 4, animTick2 + 160 - bottomBarImage.getHeight() - image.getHeight());
    }

    

    //Drawing the stage's fixed units===============================
    private void drawUnits(Graphics graphics) {
        int unused = 0;
        // Stage kind chooses which fixed units to draw. Kinds 1 and 5 draw one unit from row 8,
        // kind 2 draws five units from rows 4 to 8, kinds 4 and 6 draw row 12, and any other kind
        // draws nothing.
        switch (GameConstants.transitions[currentStage][1]) {
            case 1:
            case 5:
            {
                // Column [3] is the frame index, and column [6] set to 1 swaps in the alternate
                // frame array.
                int slot = enemyPathTable[8][3];
                if (enemyPathTable[8][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFramesAlt[slot], originX + 42, originY + 16);
                } else {
                    GameCanvas.drawImage(graphics, enemyImages[slot], originX + 42, originY + 16);
                }

                return;
            }
            case 2:
            {
                int first = enemyPathTable[4][3];
                if (enemyPathTable[4][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFramesAlt[first], originX, originY + 8);
                } else {
                    GameCanvas.drawImage(graphics, enemyImages[first], originX, originY + 8);
                }

                int second = enemyPathTable[5][3];
                if (enemyPathTable[5][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFramesAlt[second], originX - 2, originY + 45);
                } else {
                    GameCanvas.drawImage(graphics, enemyImages[second], originX - 2, originY + 45);
                }

                int third = enemyPathTable[6][3];
                if (enemyPathTable[6][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFramesAlt[third], originX + 36, originY + 8);
                } else {
                    GameCanvas.drawImage(graphics, enemyImages[third], originX + 36, originY + 8);
                }

                int fourth = enemyPathTable[7][3];
                if (enemyPathTable[7][6] == 1) {
                    GameCanvas.drawImage(graphics, turretFramesAlt[fourth], originX + 38, originY + 45);
                } else {
                    GameCanvas.drawImage(graphics, enemyImages[fourth], originX + 38, originY + 45);
                }

                // The fifth unit of kind 2 sits in the middle of the others and uses the separate
                // central gun frame arrays.
                int fifth = enemyPathTable[8][3];
                if (enemyPathTable[8][6] == 1) {
                    GameCanvas.drawImage(graphics, centralGunFramesAlt[fifth], originX + 15, originY + 27);
                } else {
                    GameCanvas.drawImage(graphics, centralGunFrames[fifth], originX + 15, originY + 27);
                }

                return;
            }
            case 4:
            case 6:
            {
                // Row 12 is drawn at the bottom left of the board, 42 pixels below the origin.
                int slot = enemyPathTable[12][3];
                if (enemyPathTable[12][6] == 1) {
                    GameCanvas.drawImage(graphics, cannonFramesTinted[slot], originX, originY + 42);
                } else {
                    GameCanvas.drawImage(graphics, bombFrames[slot], originX, originY + 42);
                }

                break;
            }
        }
    }

    //Drawing the item sprites===============================
    private void drawSlots(Graphics graphics) {
        // Any exception raised while drawing, such as an index beyond a table, ends the loop, so
        // the remaining slots are skipped for this frame.
        try {
            // Nothing is drawn until the boss body sheet has been loaded.
            if (bossBodyImage != null) {
                for (int k = 0; k < 9; k++) {
                    if (itemTable[k][2] == 1) {
                        int ix = itemTable[k][0];
                        if (itemTable[k][4] == 1) {
                            // With the debris flag set, the slot's table row is ignored and the
                            // first debris frame is drawn at the fixed offset (42, 16).
                            GameCanvas.drawImage(graphics, debrisFrames[0], panelOriginX + 42, panelOriginY + 16);
                        } else if (itemTable[k][1] == 1) {
                            // Mirrored with transform 2 across a 96-pixel-wide panel: an offset of
                            // 10 and a width of 20 place the part at panelOriginX + 96 - 10 - 20 =
                            // panelOriginX + 66.
                            GameCanvas.drawRegion(graphics, bossBodyImage,
                                    SpriteTables.shortTableF[ix][4], SpriteTables.shortTableF[ix][5], SpriteTables.shortTableF[ix][2], SpriteTables.shortTableF[ix][3], 
                                    2, panelOriginX + 96 - SpriteTables.shortTableF[ix][0] - SpriteTables.shortTableF[ix][2], panelOriginY + SpriteTables.shortTableF[ix][1]);
                        } else {
                            GameCanvas.drawRegion(graphics, bossBodyImage,
                                    SpriteTables.shortTableF[ix][4], SpriteTables.shortTableF[ix][5], SpriteTables.shortTableF[ix][2], SpriteTables.shortTableF[ix][3], 
                                    0, panelOriginX + SpriteTables.shortTableF[ix][0], panelOriginY + SpriteTables.shortTableF[ix][1]);
                        }
                    }
                }
                
            }

        } catch (Exception ex) {
            String message = (new StringBuffer()).append("Exception: ").append(ex).toString();
        }

    }
    
    private void drawBoard(Graphics graphics) {
        try{
            // Kind 3 is the boss layout: table parts first, then the blinking boss halves, the two
            // side boxes and the gauge.
            if(GameConstants.transitions[currentStage][1] == 3){

                    for(int k = 0; k < enemyCount; ++k){
                        if(enemyPathTable[k][2] == 1){
                            int sprite = enemyPathTable[k][0];
                            if(enemyPathTable[k][6] == 1){
                                // Tinted and mirrored parts are reflected across bossWidth, so the
                                // part appears at the matching spot on the other side.
                                if(enemyPathTable[k][1] == 1){
                                    GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3], 2, 
                                            originX + bossWidth - collisionTable[sprite][0] - collisionTable[sprite][2], originY + collisionTable[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3], 0, 
                                            originX + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
                                }
                            } else if(enemyPathTable[k][1] == 1){
                                // Places the mirrored region at originX plus the part's width plus
                                // its x offset. For example, an offset of 5 and a width of 12 put
                                // it at originX + 17.
                                GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], 
                                        collisionTable[sprite][3], 2, originX + collisionTable[sprite][2] + collisionTable[sprite][0], 
                                        originY + collisionTable[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], 
                                        collisionTable[sprite][3], 0, originX + collisionTable[sprite][0], 
                                        originY + collisionTable[sprite][1]);
                            }
                        }
                    }
                    

                    
                    // The boss halves are skipped entirely while gameState is 1.
                    if(gameState != 1){
                        // toggle the boss frame every 10 ticks
                        if(frameCounter2 % 10 == 0){
                            // blinkPhase alternates between 0 and 1, and each phase selects one of
                            // two frame sets.
                            ++blinkPhase;
                            if(blinkPhase > 1){
                                blinkPhase = 0;
                            }
                        }
                        
                        // Each of the four pieces is drawn twice, once at its offset and once
                        // mirrored across bossWidth, which makes a symmetric body. With bossWidth
                        // 96, an offset of 10 and a width of 20, the copy lands at originX + 66.
                        for(int k = 0; k < 4; ++k){
                            if(blinkPhase == 0){
                                GameCanvas.drawRegion(graphics, bossImage, SpriteTables.shortTableB[k][4], SpriteTables.shortTableB[k][5], 
                                        SpriteTables.shortTableB[k][2], SpriteTables.shortTableB[k][3], 0, 
                                        originX + SpriteTables.shortTableB[k][0], originY + SpriteTables.shortTableB[k][1]);

                                GameCanvas.drawRegion(graphics, bossImage, SpriteTables.shortTableB[k][4], SpriteTables.shortTableB[k][5],
                                        SpriteTables.shortTableB[k][2], SpriteTables.shortTableB[k][3], 
                                        2, originX + bossWidth - SpriteTables.shortTableB[k][2] - SpriteTables.shortTableB[k][0], originY + SpriteTables.shortTableB[k][1]);
                            } else {
                                // The alternate phase takes its source and size from row k + 4 but
                                // keeps row k's placement, so both phases line up on screen.
                                GameCanvas.drawRegion(graphics, bossImage, SpriteTables.shortTableB[k + 4][4], SpriteTables.shortTableB[k + 4][5],
                                        
                                        SpriteTables.shortTableB[k + 4][2], SpriteTables.shortTableB[k + 4][3], 
                                        0, originX + SpriteTables.shortTableB[k][0], originY + SpriteTables.shortTableB[k][1]);

                                GameCanvas.drawRegion(graphics, bossImage, SpriteTables.shortTableB[k + 4][4], SpriteTables.shortTableB[k + 4][5], 
                                        SpriteTables.shortTableB[k + 4][2], SpriteTables.shortTableB[k + 4][3], 
                                        2, originX + bossWidth - SpriteTables.shortTableB[k][2] - SpriteTables.shortTableB[k][0], originY + SpriteTables.shortTableB[k][1]);
                            }
                        }
                    }

                    // The two side boxes come from shortTableC rows 0 and 1: each is filled when
                    // its spawnTable flag is 1 and only outlined otherwise.
                    GameCanvas.setColor(graphics, 0);
                    if(spawnTable[0][5] == 1){
                        GameCanvas.fillRect(graphics, originX + SpriteTables.shortTableC[0][0], originY + SpriteTables.shortTableC[0][1], 
                                SpriteTables.shortTableC[0][2], SpriteTables.shortTableC[0][3]);
                    } else {
                        GameCanvas.drawRect(graphics, originX + SpriteTables.shortTableC[0][0], originY + SpriteTables.shortTableC[0][1], 
                                SpriteTables.shortTableC[0][2], SpriteTables.shortTableC[0][3]);
                    }
                    
                    if(spawnTable[2][5] == 1){
                        GameCanvas.fillRect(graphics, originX + SpriteTables.shortTableC[1][0], originY + SpriteTables.shortTableC[1][1], 
                                SpriteTables.shortTableC[1][2], SpriteTables.shortTableC[1][3]);
                    } else {
                        GameCanvas.drawRect(graphics, originX + SpriteTables.shortTableC[1][0], originY + SpriteTables.shortTableC[1][1], 
                                SpriteTables.shortTableC[1][2], SpriteTables.shortTableC[1][3]);
                    }

                    drawGauge(graphics);
            } else if(GameConstants.transitions[currentStage][1] == 4 || GameConstants.transitions[currentStage][1] == 6){
                for(int k = 0; k < enemyCount; ++k){
                    if(enemyPathTable[k][2] == 1){
                        int sprite = enemyPathTable[k][0];
                        // A flagged row draws the stage's fixed unit through drawUnits, so several
                        // flagged rows redraw the same unit.
                        if(enemyPathTable[k][4] == 1){

                            drawUnits(graphics);
                        } else if(k == 8){
                            // Rows 8 and 11 sit at the bottom edge of part 3 (its y plus its
                            // height), using transforms 1 and 3.
                            GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], 
                                        collisionTable[sprite][2], collisionTable[sprite][3], 1, 
                                        originX + collisionTable[sprite][0], originY + collisionTable[3][1] + collisionTable[3][3]);
                        } else if(k == 11){
                            GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], 
                                        collisionTable[sprite][2], collisionTable[sprite][3], 3, 
                                        originX + collisionTable[sprite][2] + collisionTable[sprite][0], originY + collisionTable[3][1] + collisionTable[3][3]);
                        } else if(k == 3){
                            // Rows 2 to 5 go through drawItem with positions built from
                            // neighbouring part sizes. Row 3, for example, is shifted right by row
                            // 2's width, its own width and twice its own x offset, and drawn with
                            // transform 2.
                            drawItem(graphics, k, originX + collisionTable[2][2] + collisionTable[sprite][2] + (collisionTable[sprite][0] << 1), originY + collisionTable[sprite][1], 2);
                        } else if(k == 4){
                            drawItem(graphics, k, originX + (collisionTable[3][2] << 1) + collisionTable[sprite][2] - 2, originY + collisionTable[sprite][1], 2);
                        } else if(k == 2){
                            // Rows 2 and 5 are anchored to bossHeight minus part 3's height plus
                            // part 3's y, so they sit at the bottom of the layout.
                            drawItem(graphics, k, originX + collisionTable[sprite][0], originY + bossHeight - collisionTable[3][3] + collisionTable[3][1], 1);
                        } else if(k == 5){
                            drawItem(graphics, k, originX + (collisionTable[sprite][2] << 1) + collisionTable[2][2] - 3, originY + bossHeight - collisionTable[3][3] + collisionTable[3][1], 3);
                        } else if(enemyPathTable[k][6] == 1) {
                            if(enemyPathTable[k][1] == 1){
                                GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], 
                                        2, originX + bossWidth - collisionTable[sprite][0] - collisionTable[sprite][2], originY + collisionTable[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], 
                                        0, originX + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
                            }
                        } else {
                            if(enemyPathTable[k][1] == 1){
                                GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], 
                                        2, originX + collisionTable[sprite][2] + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
                            } else {
                                GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], 
                                        0, originX + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
                            }
                        }

                        
                    }
                }
                // Six fixed units use frames from rows 0 to 5 and positions from shortTableE. They
                // are drawn with no visibility or tint check.
                for(int k = 0; k < 6; ++k){
                    GameCanvas.drawImage(graphics, enemyImages[enemyPathTable[k][3]], originX + SpriteTables.shortTableE[k][0], originY + SpriteTables.shortTableE[k][1]);
                }
                
                drawGauge(graphics);
            }  else {
                // Every other stage kind draws only the table parts, and only once the battleship
                // sheet has been loaded.
                if(battleshipImage != null){
                    for(int k = 0; k < enemyCount; ++k){    //draw sprite for enemies
                        if(enemyPathTable[k][2] == 1){
                            int sprite = enemyPathTable[k][0];
                            if(enemyPathTable[k][4] == 1){ 

                                drawUnits(graphics);
                            } else if(enemyPathTable[k][6] == 1) {
                                if(enemyPathTable[k][1] == 1){
                                    GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3], 2, originX + bossWidth - 
                                            collisionTable[sprite][0] - collisionTable[sprite][2], originY + collisionTable[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3], 0, 
                                            originX + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
                                }
                            } else {
                                if(enemyPathTable[k][1] == 1){
                                    // In this layout the untinted mirror is also reflected across
                                    // bossWidth, the same as the tinted one.
                                    GameCanvas.drawRegion(graphics, battleshipImage, 
                                            collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3], 2, originX + 
                                            bossWidth - collisionTable[sprite][0] - 
                                            collisionTable[sprite][2], originY + collisionTable[sprite][1]);
                                } else {
                                    GameCanvas.drawRegion(graphics, battleshipImage, 
                                            collisionTable[sprite][4], collisionTable[sprite][5], 
                                            collisionTable[sprite][2], collisionTable[sprite][3],
                                            0, originX + collisionTable[sprite][0], originY + collisionTable[sprite][1]);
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
            String message = (new StringBuffer()).append("Exception: ").append(ex).toString();
        }
    }

    /* sliding gauge bar at the top of the screen */ 
    private void drawGauge(Graphics graphics) {
        int count = 0;
        byte textOffset = GameCanvas2.fontMetrics[1];
        int unusedA = 0;
        int remaining = 0;
        int maximum = 0;
        // The slide animation advances only while gameState is 3 or more; otherwise the gauge is
        // still drawn wherever it last stopped.
        if(gameState >= 3){
            ++cooldownTimer;
            switch(gaugeState){ //0: hidden, waiting; 1: sliding in; 2: sliding out
                case 0:
                    // After more than 200 hidden calls, the gauge starts sliding in.
                    if(cooldownTimer > 200){
                        cooldownTimer = 0;
                        gaugeState = 1;
                    }
                    break;
                case 1:
                    if(frameCounter < 3){
                        // Moves 5 pixels per call from -53: -48, and so on, to 2, then 7, which is
                        // clamped to 3. That takes 12 calls, and the timer restarts so the next
                        // wait is measured from the stop.
                        frameCounter += 5;
                        if(frameCounter >= 3){
                            frameCounter = 3;
                            cooldownTimer = 0;
                        }
                    } else {
                        // Stays fully shown for more than 100 further calls before sliding out.
                        if(cooldownTimer > 100){
                            gaugeState = 2;
                        }
                    }
                    break;
                case 2:
                    if(frameCounter > -53){
                        // Slides back out 5 pixels per call, from 3 down to -52, then clamps to
                        // -53 and returns to the hidden waiting state.
                        frameCounter -= 5;
                        if(frameCounter <= -53){
                            frameCounter = -53;
                            cooldownTimer = 0;
                            gaugeState = 0;
                        }
                    }
                    break;
            }
        }

        // Picks the full-scale value and the current value for the stage kind. For any other kind,
        // maximum stays 0 and the division below throws ArithmeticException, which drawBoard's
        // catch absorbs.
        switch(GameConstants.transitions[currentStage][1]){
            case 1:
            case 5:
                maximum = GameConstants.sizeRanges[4][levelIndex];
                remaining = spawnTable[4][4];
                break;
            case 2:
                maximum = GameConstants.timers[4];
                remaining = spawnTable[4][4];
                break;
            case 3:
                maximum = GameConstants.scores[1][0];
                remaining = spawnTable[1][4];
                break;
            case 4:
            case 6:
                maximum = GameConstants.sizes[6][levelIndex];
                remaining = spawnTable[6][4];
                break;
        }
        // Scales the value onto the 53-pixel bar. For example, 30 out of 60 gives 30 * 53 / 60 =
        // 26.
        int barWidth = remaining * 53 / maximum;
        GameCanvas.setColor(graphics, 0);
        // The black backing is always drawn, even on calls where the blink leaves out the coloured
        // fill.
        GameCanvas.fillRect(graphics, frameCounter, 10, 53, 6);
        int colorSet = 0;
        if(barWidth > 70){
            GameCanvas.setColor(graphics, 65280);
            colorSet = 1;
        } else if(barWidth <= 70 && barWidth > 31){
            // The middle band blinks off on every ninth tick and the low band on every third, so a
            // low bar flickers faster. A width of 26 is in the low band and is skipped when
            // frameCounter2 is divisible by 3.
            if(frameCounter2 % 9 != 0){
                GameCanvas.setColor(graphics, 16776960);
                colorSet = 1;
            }
        } else {
            if(frameCounter2 % 3 != 0){
                GameCanvas.setColor(graphics, 16711680);
                colorSet = 1;
            }
        }
        if(colorSet != 0){
            // The fill is inset by one pixel inside the 53x6 backing.
            GameCanvas.fillRect(graphics, frameCounter + 1, 11, barWidth - 1, 4);
        }
        // The label shows only once the gauge is almost fully in (x of 2 or 3), placed above the
        // bar using the font metric offset. Labels wider than the bar pass 4 instead of 1 to
        // drawText.
        if(frameCounter > 0){
            GameCanvas.setColor(graphics, 16777215);
            if(textRenderer.textWidth(textTable[58], 1) > 53){
                textRenderer.drawText(graphics, textTable[58], frameCounter, 10 - textOffset - 2, 53, 4, 1);
            } else {
                textRenderer.drawText(graphics, textTable[58], frameCounter, 10 - textOffset - 2, 53, 1, 1);
            }
        }
    }

    /* draws one boss part at the given position with the given transform */
    private void drawItem(Graphics graphics, int slot, int x, int y, int frame) {
        // Unlike the loops in drawBoard, the caller supplies both the position and the transform
        // here; only the sheet, tinted or not, is chosen from the slot's row.
        if(enemyPathTable[slot][6] == 1){
            int sprite = enemyPathTable[slot][0];
            GameCanvas.drawRegion(graphics, battleshipTinted, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], frame, x, y);
        } else {
            int sprite = enemyPathTable[slot][0];
            GameCanvas.drawRegion(graphics, battleshipImage, collisionTable[sprite][4], collisionTable[sprite][5], collisionTable[sprite][2], collisionTable[sprite][3], frame, x, y);
        }
    }

    //Drawing Hit Boxes===============================
    private void drawHitBoxes(Graphics graphics) {
        // Outlines the first clearFlag hit boxes in green. A clearFlag of 0 draws nothing, and it
        // must not exceed the number of spawnTable rows.
        GameCanvas.setRgbColor(graphics, 0, 255, 0);

        for (int k = 0; k < clearFlag; ++k) {
            GameCanvas.drawRect(graphics, spawnTable[k][0], spawnTable[k][1], spawnTable[k][2], spawnTable[k][3]);
        }

    }

}
