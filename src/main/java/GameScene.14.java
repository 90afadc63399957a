/*
 * Builds each screen of the game when it is entered. enterState reads the requested screen number
 * from nextScreen and, unless that number is 4, drops the images owned by the screen in gameState2
 * (screens 22 and 24) and runs System.gc(). It then sets up the target screen: its title, menu
 * rows, scrolling text, dialog, images and start positions. Menu screens fill the shared menuItems
 * array and store each entry's row in a byte field, so input code can match the selected row.
 * Those fields also put the cursor back on the entry the player came from. Finally nextScreen
 * becomes screenState and the frame counters restart, so nextScreen must be set, and gameState2
 * still hold the old screen, before the call.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScene extends Canvas implements GameConstants, SpriteTables, SoundNames
{
    /**
     * The credits screen casts this to MIDlet to read application properties, so the object must
     * be a MIDlet subclass.
     */
    private BaseMidlet level;
    /**
     * Loads the text table and is handed to every MessageDialog built here.
     */
    private GameCanvas spriteLoader;
    /**
     * Shared by every ScrollList, MessageDialog and NameEntry built here, and used to wrap the
     * academy text into lines.
     */
    private GameCanvas2 textRenderer;

    /**
     * 128 converted with FixedMath.fromInt. The centering arithmetic in screen 21 uses the plain
     * integer 128 instead.
     */
    private static int screenWidth = FixedMath.fromInt(128);

    private Image backBuffer;

    private Image backgroundImage;
    private Image hudImage;

    private Image backgroundImage2;
    private Image hudImage2;

    private Image blinkIcon;

    private Image dialogImage;
    private Image shadowImage;

    private Image explosionImage3;
    private Image bannerImage;
    private Image cursorImage2;
    private Image panelImage;
    private Image bottomTile;
    private Image[] backgroundLayers;
    private Image arrowImage2;

    private Image buttonImage2;
    private Image explosionImage;
    private Image introImage;

    private int animTick2;
    private Image cornerTop;
    private Image bottomBarImage;
    private Image cannonImage;

    /**
     * Set back to 0 each time the stage intro screen (24) is entered.
     */
    private static byte transitionPhase;

    private Image battleshipTinted;
    private Image bossBodyImage;

    /**
     * Allocated with 17 slots by screen 22 and released, together with bossBodyImage, when screen
     * 22 is left.
     */
    private Image[] debrisFrames;
    /**
     * Ending images chosen by currentLevel. Levels 0 and 2 load three images and level 1 loads
     * two, so code that reads them must use the array length.
     */
    private Image[] coinImages;

    private int frameCounter3;
    private byte endingPhase;
    private boolean autoAdvance;
    private byte gameMode;
    private int healthBar;

    private int cameraX;
    private int cameraY;

    private int cloudX;
    private int cloudY;
    private int bombCount2;

    /**
     * The stage intro calls renderScrolled(0) on this before the player ship is placed.
     */
    private MapRenderer highScoreTable;

    private byte currentLevel;
    private byte cursorIndex2;
    private int centerX;
    private int bossTimer2;

    /**
     * Points at the shared SpriteTables.sizeTableD array, not a copy, so writes through this field
     * change the table.
     */
    private int[][] enemyGrid;
    private byte direction;
    private int playerY;

    private int[][] effectGrid;
    private int gridCursor;
    private int gridRows;
    private int columnCount;

    private byte introPhase;
    private byte energyLevel;

    /**
     * Nine rows of seven ints filled by screen 22. Rows 0 to 7 differ only in their first two
     * columns, and row 8 also sets columns 3 and 4.
     */
    private int[][] itemTable;

    private int panelOriginX;
    private int panelOriginY;
    /**
     * Cleared, together with chainCount, whenever a stage intro starts.
     */
    public static int currentScore;

    private static int chainCount;
    /**
     * Handed to the NameEntry box on screen 25 as its starting value.
     */
    private long score;

    /**
     * Counted from 1. It indexes STAGE_TERRAIN directly and indexes the text table as an offset
     * minus one. The title menu resets it to 1.
     */
    public static byte currentStage;

    /**
     * Read from record group 5. It is 0 when no record is stored, and a value above 1 adds a
     * continue entry to the title menu.
     */
    private static int clearedLevels;
    private int pointsFromCount;
    private int bonus;
    private int bonusTickCounter;
    private boolean bonusUnlocked;

    private boolean bossActive2;
    private int altitudeCounter;
    private byte blinkState3;
    /**
     * 164 strings, reloaded on screen 1 unless the player arrives from screen 6. Every other
     * screen here reads titles and body text from it by index.
     */
    private String[] textTable;

    /**
     * Indexed by selectedIndex, with columns 5 and 6 feeding the screen 1 dialog. Screen 6 takes
     * its title from row 0.
     */
    private String[][] menuLabels;

    private String title;
    private String[] bodyLines;
    private int bodyLineCount;
    private String titleText;
    private byte initStep;
    private boolean firstRun;
    public static int frameCounter2;
    private static int textColor;

    /**
     * Selects which text set loadTextTable reads and which menuLabels row is used. Screen 6 also
     * uses it to restore the menu cursor.
     */
    private static byte selectedIndex;
    private boolean hasBonusStage;
    private boolean hasSaveData;

    /**
     * Set only at the very end of enterState, after the new screen's setup is complete.
     */
    private static byte screenState;
    private static byte gameState;
    private static byte nextScreen;
    /**
     * Read as the screen being left, both to choose what to free and to choose which menu entry
     * starts highlighted.
     */
    private static byte gameState2;

    private OptionMenu activeMenu;

    private static int difficulty;

    /**
     * Row indices of the title-menu entries. bonusOptionIndex is written only when the continue
     * entry exists, so otherwise it keeps whatever value it had before.
     */
    private static byte bonusOptionIndex;
    private static byte keyDown;
    private static byte keyLeft;

    private static byte controlOptionIndex;
    private static byte graphicsOptionIndex;
    private static byte exitOptionIndex;

    /**
     * Written only when the extra entry is present.
     */
    private static byte extraOptionIndex;
    private static byte noKey;
    private static byte helpOptionIndex;

    /**
     * Options-menu rows. noKeyAlt3 is set to -1 when its entry is left out, so it can never match
     * a selected row.
     */
    private static byte missionOptionIndex;
    private static byte noKeyAlt3;
    private static byte backOptionIndex;

    /**
     * Row indices of the five pause-menu entries built on screen 13.
     */
    private byte option0Index;
    private byte option1Index;

    private byte configCursor;
    private byte option3Index;

    private byte controlCursor;
    /**
     * Row indices of the help menu, fixed at 0 to 6 by screen 8.
     */
    private byte extraCursor;

    private byte option6Index;

    private byte nameCursor;
    private byte mapCursor;
    private byte option9Index;

    private byte option10Index;
    private byte option11Index;

    /**
     * Sets the help-menu array length on screen 8. Rows 0 to 6 are always written, so this must be
     * at least 7.
     */
    private byte lastCursor;

    /**
     * One array shared by the title, help, options and pause menus. Each menu screen replaces it,
     * so row indices from one menu never apply to another.
     */
    private static String[] menuItems;

    private MessageDialog dialog;

    private ScrollList animator;
    private NameEntry infoBox;

    /**
     * Pixels of the logo on the thank-you screen (33), in row order, with one row per image width.
     */
    private int[] pixels;

    /**
     * Set to 255 on entering the stage intro and thank-you screens.
     */
    private int endCount;

    // Sets up the screen requested in nextScreen and makes it the current one.
    private void enterState()
    {
        // Only screen 4 keeps the previous screen's images loaded. Every other target frees them
        // first.
        boolean flag = true;

        switch ( nextScreen )
        {
            case 4:
                flag = false;
                break;
        }

        // free the images of the screen being left
        if ( flag )
        {
            // Nulling the only references held here lets the System.gc() call below reclaim the
            // large boss, debris and intro images before the next screen loads its own.
            switch ( gameState2 )
            {
                case 22:
                    bossBodyImage = null;
                    debrisFrames = null;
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

                animator = new ScrollList( textRenderer, (byte) 0 );
                animator.setTop( 45 );
                animator.setVisibleRows( 6 );
                animator.setText( text, true );
                loadImages();
                break;
            }

            case 1:

                loadImages();

                // Arriving from screen 6 keeps the current table. Any other origin reloads all 164
                // entries for selectedIndex before the title is read from it.
                if ( gameState2 != 6 )
                {
                    textTable = new String[ 164 ];

                    spriteLoader.loadTextTable( textTable, "text", 5, selectedIndex, 164, true );
                }

                title = textTable[ 12 ];
                dialog = new MessageDialog( textRenderer, true, spriteLoader );

                dialog.show( true, menuLabels[ selectedIndex ][ 5 ], menuLabels[ selectedIndex ][ 6 ], textTable[ 6 ] );

                break;

            case 2:
            {
                gameState = 0;
                menuItems = null;

                GameCanvas.allocRecordGroup( 5, 1 );
                // The record group must be allocated before hasRecord and getRecordLong are
                // called. A missing record leaves clearedLevels at 0.
                clearedLevels = !GameCanvas.hasRecord( 5, "1942LevellCleared" ) ? 0 : (int) GameCanvas.getRecordLong( 5, 0 );

                // Six entries are always present. The extra entry needs both flags, and the
                // continue entry needs clearedLevels above 1. For example, with clearedLevels 3
                // and no extra entry there are 7 rows: 0 start, 1 continue, 2 keyDown, 3 keyLeft,
                // 4 controls, 5 graphics, 6 exit.
                int itemCount = 6;

                if ( hasBonusStage && hasSaveData )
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
                    bonusOptionIndex = 1;
                    index = 2;
                }

                menuItems[index] = textTable[17];
                keyDown = (byte) index;

                // slot is a byte because every row index it feeds is stored in a byte field.
                byte slot = (byte) ( index + 1 );

                menuItems[slot] = textTable[13];
                keyLeft = slot;
                slot++;

                menuItems[slot] = textTable[42];
                controlOptionIndex = slot;
                slot++;

                menuItems[slot] = textTable[49];
                graphicsOptionIndex = slot;
                slot++;

                if ( hasBonusStage && hasSaveData )
                {
                    menuItems[slot] = textTable[51];
                    extraOptionIndex = slot;
                    slot++;
                }

                menuItems[slot] = textTable[44];
                exitOptionIndex = slot;

                activeMenu.columns = 1;

                openMenu( (byte) 1 );

                // The options are passed only after every row and its index have been assigned.
                activeMenu.setOptions( menuItems );

                resetTitleState();

                cornerTop = GameCanvas.loadImage( "/Screens/Pause/top_bar.png" );
                bottomBarImage = GameCanvas.loadImage( "/Screens/Pause/bottom_bar.png" );
                cannonImage = GameCanvas.loadImage( "/Screens/Pause/middle_tile.png" );
                panelImage = GameCanvas.loadImage( "/Screens/TitleScreen/sky_tile.png" );
                bottomTile = GameCanvas.loadImage( "/Screens/TitleScreen/sea_tile.png" );
                arrowImage2 = GameCanvas.loadImage( "/Screens/TitleScreen/ship.png" );
                explosionImage = GameCanvas.loadImage( "/Screens/TitleScreen/mosquito.png" );
                buttonImage2 = GameCanvas.loadImage( "/Screens/TitleScreen/lightning.png" );

                // Start positions for the title animation. The branch further down overwrites
                // several of them when the title does not advance by itself.
                gameMode = 0;
                cameraX = 178;
                cameraY = -50;
                cloudX = 149;
                cloudY = 30;
                bombCount2 = 0;

                backgroundLayers = new Image[ 5 ];

                for ( int i = 0; i < 5; i++ )
                {
                    backgroundLayers[ i ] = GameCanvas.loadImage( "/Screens/TitleScreen/1942_logo_" + i + ".png" );
                }

                backgroundImage = GameCanvas.loadImage( "/Logo/capcom_2009.png" );

                autoAdvance = false;

                // Arriving from screens 0, 1, 6, 10, 14 or 28 starts the automatic title sequence.
                // Returning from a submenu instead puts the cursor on that submenu's entry. Screen
                // 26 does both when bonusUnlocked is set.
                switch ( gameState2 )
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
                        activeMenu.selected = exitOptionIndex;
                        break;
                    case 7:
                        activeMenu.selected = graphicsOptionIndex;
                        break;
                    case 8:
                        activeMenu.selected = controlOptionIndex;
                        break;
                    case 9:
                        activeMenu.selected = keyLeft;
                        break;
                    case 26:
                        activeMenu.selected = keyDown;
                        if ( bonusUnlocked )
                        {
                            autoAdvance = true;
                        }
                        break;
                }

                if ( autoAdvance )
                {
                    selectTile( 11 );
                }

                // Cleared only after the switch above has read bonusUnlocked, so moving these
                // resets earlier would stop the automatic title sequence from starting on a return
                // from screen 26.
                bonusUnlocked = false;
                bossActive2 = false;
                currentLevel = 0;

                currentStage = 1;

                // Without the automatic sequence the title starts in gameState 3. cameraX becomes
                // 0, cameraY 19, cloudX 72 and healthBar 36, replacing the values 178, -50 and 149
                // set above.
                if ( !autoAdvance )
                {
                    gameState = 3;

                    cameraX = 0;
                    healthBar = 36;
                    cameraY = 19;
                    cloudX = 72;
                }

                startTitleScreen();

                break;
            }

            case 5:

                loadImages();
                title = textTable[0];
                dialog = new MessageDialog( textRenderer, true, spriteLoader );
                dialog.show( true, textTable[30], textTable[31], textTable[0] );
                // Same dialog setup as screen 1, but it starts in state 1 instead of the state the
                // show call leaves.
                dialog.setState( (byte) 1 );

                break;

            case 6:
                loadImages();
                resetPreview();
                // Arriving from screen 0 titles the page from menuLabels. Arriving from screen 9
                // restores the cursor to selectedIndex. Other origins leave title unchanged.
                switch ( gameState2 )
                {
                    case 0:
                        title = menuLabels[ 0 ][ 0 ];
                        break;

                    case 9:
                        activeMenu.selected = selectedIndex;
                        title = textTable[37];
                        break;
                }
                break;

            case 7:
            {
                title = textTable[16];

                // The name and version come from MIDlet.getAppProperty, so both properties must be
                // present in the application descriptor. Sections are separated by blank lines.
                String credits = "" + ((MIDlet) level).getAppProperty( "MIDlet-Name" ).toUpperCase() + "\n\n" + textTable[60] + " " + ((MIDlet) level).getAppProperty( "MIDlet-Version" ) + "\n\n" + textTable[65] + "\n\n" + textTable[61] + "" + "\n\n" + textTable[62] + "\n" + textTable[64];

                animator = new ScrollList( textRenderer, (byte) 0 );
                animator.setLeft( 8 );
                animator.setTop( 45 );
                animator.setVisibleRows( 6 );
                animator.setText( credits, true );
                loadImages();
                backgroundImage = GameCanvas.loadImage( "/Logo/capcom_2009.png" );
                break;
            }

            case 8:
            {
                title = textTable[14];
                menuItems = null;

                // The array takes its length from lastCursor, but rows 0 to 6 are filled
                // unconditionally.
                byte count = lastCursor;

                menuItems = new String[ count ];
                menuItems[0] = textTable[66];
                extraCursor = 0;
                menuItems[1] = textTable[67];
                option6Index = 1;
                menuItems[2] = textTable[68];
                nameCursor = 2;
                menuItems[3] = textTable[69];
                mapCursor = 3;
                menuItems[4] = textTable[70];
                option9Index = 4;
                menuItems[5] = textTable[71];
                option10Index = 5;
                menuItems[6] = textTable[123];
                option11Index = 6;

                openMenu( (byte) 2 );
                activeMenu.columns = 1;
                activeMenu.setOptions( menuItems );

                // Returning from a help page (18 to 23) puts the cursor back on the entry that
                // opened it.
                switch ( gameState2 )
                {
                    case 18:
                        activeMenu.selected = option6Index;
                        break;
                    case 19:
                        activeMenu.selected = nameCursor;
                        break;
                    case 20:
                        activeMenu.selected = mapCursor;
                        break;
                    case 21:
                        activeMenu.selected = option9Index;
                        break;
                    case 22:
                        activeMenu.selected = option10Index;
                        break;
                    case 23:
                        activeMenu.selected = extraCursor;
                        break;
                }

                loadImages();
                break;
            }

            case 9:
            {
                menuItems = null;

                // Five rows while the bonus is locked, with an extra entry at row 3. Once unlocked
                // there are four rows and back moves up to row 3. noKeyAlt3 becomes -1, so
                // returning from screen 17 selects no valid row.
                int count = 4;

                if ( !bonusUnlocked )
                {
                    count = 5;
                }

                menuItems = new String[ count ];
                menuItems[0] = textTable[34];
                noKey = 0;
                menuItems[1] = textTable[36];
                helpOptionIndex = 1;

                // The second entry gets one of two suffixes, textTable[32] or textTable[33],
                // depending on firstRun.
                if ( firstRun )
                {
                    menuItems[1] = menuItems[1] + " " + textTable[32];
                }
                else
                {
                    menuItems[1] = menuItems[1] + " " + textTable[33];
                }

                menuItems[2] = textTable[37];
                missionOptionIndex = 2;

                int index = 3;

                if ( !bonusUnlocked )
                {
                    menuItems[3] = textTable[38];
                    noKeyAlt3 = 3;
                    index = 4;
                }
                else
                {
                    noKeyAlt3 = -1;
                }

                menuItems[index] = textTable[123];
                backOptionIndex = (byte) index;

                openMenu( (byte) 2 );
                activeMenu.setOptions( menuItems );
                title = textTable[13];

                switch ( gameState2 )
                {
                    case 6:
                        activeMenu.selected = missionOptionIndex;
                        break;
                    case 15:
                        activeMenu.selected = noKey;
                        break;
                    case 17:
                        activeMenu.selected = noKeyAlt3;
                        break;
                }

                loadImages();
                break;
            }

            case 10:
                resumeGame();
                break;

            case 11:
                // The image is loaded once and kept across visits, because this screen does not
                // free it.
                if ( hudImage == null )
                {
                    hudImage = GameCanvas.loadImage( "/Screens/GameOver/game_over.png" );
                }

                loadImages();
                title = textTable[19];

                animTick2 = 0;

                dialog.show( true, textTable[30], textTable[31], textTable[5] );

                dialog.setState( (byte) 0 );

                // The animation counters start fresh on each visit: altitudeCounter at 16,
                // blinkState3 and animTick2 at 0.
                altitudeCounter = 16;

                blinkState3 = 0;
                break;

            case 12:
                bonusTickCounter = 0;
                gameState = -1;
                selectTile( 10 );
                title = textTable[47];
                loadImages();
                animTick2 = 0;
                break;

            case 13:
                title = textTable[18];
                loadImages();

                menuItems = null;
                menuItems = new String[ 5 ];
                menuItems[0] = textTable[40];
                option0Index = 0;
                menuItems[1] = textTable[13];
                option1Index = 1;
                menuItems[2] = textTable[42];
                configCursor = 2;
                menuItems[3] = textTable[43];
                option3Index = 3;
                menuItems[4] = textTable[44];
                controlCursor = 4;

                openMenu( (byte) 2 );
                activeMenu.columns = 1;
                activeMenu.setOptions( menuItems );

                // The cast requires activeMenu to be an AnimatedMenu whenever difficulty is 0. It
                // gives the menu the current animTick2 as its frame.
                if ( difficulty == 0 )
                {
                    ((AnimatedMenu) activeMenu).setFrame( animTick2 );
                }

                switch ( gameState2 )
                {
                    case 5:
                        activeMenu.selected = controlCursor;
                        break;
                    case 8:
                        activeMenu.selected = configCursor;
                        break;
                    case 9:
                        activeMenu.selected = option1Index;
                        break;
                    case 14:
                        activeMenu.selected = option3Index;
                        break;
                }
                break;

            case 14:

                titleText = textTable[4] + "\n\n" + textTable[5];

                animator = new ScrollList( textRenderer, (byte) 0 );
                animator.setTop( Layout.TEXT_TOP );
                animator.setLeft( 8 );
                // setWidth is static, so the 112 width also applies to every later ScrollList
                // until another screen sets it again; screens 24 and 28 use 108.
                ScrollList.setWidth( 112 );
                animator.setVisibleRows( 7 );
                animator.setText( titleText, true );

                dialog = new MessageDialog( textRenderer, false, spriteLoader );

                // The dialog is hidden before show, then left in state 1 like the screen 5 dialog.
                dialog.hide();

                dialog.show( false, textTable[30], textTable[31], titleText );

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
                loadHelpGraphics();
                titleText = textTable[76] + "\n\n" + textTable[77] + "\n\n" + textTable[78] + "\n\n" + textTable[79] + "\n\n" + textTable[80];

                animator = new ScrollList( textRenderer, (byte) 0 );

                animator.setTop( 45 );
                animator.setLeft( 11 );
                animator.setVisibleRows( 7 );
                animator.setText( titleText, false );

                break;

            case 19:
                initThirdHelpPage();
                break;

            case 20:
                initFourthHelpPage();
                break;

            case 21:

                title = textTable[70];

                loadShipSprites( true );

                enemyGrid = SpriteTables.sizeTableD;
                // Centers the current sprite on the 128-pixel screen. A sprite 32 pixels wide
                // gives (128 - 32) / 2 = 48.
                centerX = ( 128 - currentWidth() ) / 2;
                bossTimer2 = 42;

                cursorIndex2 = 0;

                effectGrid = new int[ gridRows ][ 17 ];
                gridCursor = 0;
                gridRows = 12;
                columnCount = 0;

                introPhase = 0;
                energyLevel = 0;
                initStep = 0;

                titleText = textTable[80] + "\n\n" + textTable[86] + "\n\n" + textTable[87];

                animator = new ScrollList( textRenderer, (byte) 1 );

                animator.setLeft( 8 );
                animator.setTop( 62 );
                animator.setVisibleRows( 8 );
                animator.setText( titleText, false );

                break;

            case 22:

                // Freed again through the gameState2 check at the top when the player leaves this
                // screen.
                bossBodyImage = GameCanvas.loadImage( "/Bosses/Bodan/boss_plane.png" );
                debrisFrames = new Image[ 17 ];

                for ( int i = 0; i < 1; i++ )
                {
                    debrisFrames[ 0 ] = GameCanvas.loadImage( "/EnemySprites/Turrets/Small/Turret_" + 0 + ".png" );
                }

                itemTable = new int[9][7];

                itemTable[0][0] = 0;
                itemTable[0][1] = 0;
                itemTable[0][2] = 1;
                itemTable[0][3] = -1;
                itemTable[0][4] = 0;
                itemTable[0][5] = 0;
                itemTable[0][6] = 0;

                itemTable[1][0] = 0;
                itemTable[1][1] = 1;
                itemTable[1][2] = 1;
                itemTable[1][3] = -1;
                itemTable[1][4] = 0;
                itemTable[1][5] = 0;
                itemTable[1][6] = 0;

                itemTable[2][0] = 3;
                itemTable[2][1] = 0;
                itemTable[2][2] = 1;
                itemTable[2][3] = -1;
                itemTable[2][4] = 0;
                itemTable[2][5] = 0;
                itemTable[2][6] = 0;

                itemTable[3][0] = 3;
                itemTable[3][1] = 1;
                itemTable[3][2] = 1;
                itemTable[3][3] = -1;
                itemTable[3][4] = 0;
                itemTable[3][5] = 0;
                itemTable[3][6] = 0;

                itemTable[4][0] = 2;
                itemTable[4][1] = 0;
                itemTable[4][2] = 1;
                itemTable[4][3] = -1;
                itemTable[4][4] = 0;
                itemTable[4][5] = 0;
                itemTable[4][6] = 0;

                itemTable[5][0] = 2;
                itemTable[5][1] = 1;
                itemTable[5][2] = 1;
                itemTable[5][3] = -1;
                itemTable[5][4] = 0;
                itemTable[5][5] = 0;
                itemTable[5][6] = 0;

                itemTable[6][0] = 1;
                itemTable[6][1] = 0;
                itemTable[6][2] = 1;
                itemTable[6][3] = -1;
                itemTable[6][4] = 0;
                itemTable[6][5] = 0;
                itemTable[6][6] = 0;

                itemTable[7][0] = 1;
                itemTable[7][1] = 1;
                itemTable[7][2] = 1;
                itemTable[7][3] = -1;
                itemTable[7][4] = 0;
                itemTable[7][5] = 0;
                itemTable[7][6] = 0;

                itemTable[8][0] = 4;
                itemTable[8][1] = 0;
                itemTable[8][2] = 1;
                itemTable[8][3] = 8;
                itemTable[8][4] = 1;
                itemTable[8][5] = 0;
                itemTable[8][6] = 0;

                // Top-left corner used for this page's panel, 16 pixels across and 20 down.
                panelOriginX = 16;

                panelOriginY = 20;

                title = textTable[71];

                titleText = textTable[91] + "\n\n" + textTable[92];

                animator = new ScrollList( textRenderer, (byte) 1 );

                animator.setText( titleText, false );
                animator.setTop( 90 );
                animator.setVisibleRows( 5 );

                break;

            case 23:

                title = textTable[66];
                titleText = textTable[88] + "\n\n" + textTable[89] + "\n\n" + textTable[90];

                animator = new ScrollList( textRenderer, (byte) 1 );

                animator.setTop( 50 );
                animator.setLeft( 8 );
                animator.setVisibleRows( 8 );
                animator.setText( titleText, false );

                break;

            case 24:

                // The first column of the stage's terrain row picks the intro picture. Types 0 and
                // 2, and any value without a case, use the ocean picture, 3 and 4 the harbour, and
                // 5 and 6 the city.
                switch ( GameConstants.STAGE_TERRAIN[ currentStage ][ 0 ] )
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

                resetBackground();

                currentScore = 0;
                chainCount = 0;

                // The map renderer is reset to offset 0 before the ship is loaded and placed.
                highScoreTable.renderScrolled( 0 );

                loadShip();

                // loadShip must run first so currentHeight reflects the ship. It sits 2 pixels
                // above 106, so a 24-pixel ship gives 106 - 24 - 2 = 80.
                playerY = 106 - currentHeight() - 2;

                direction = 0;

                endCount = 255;

                gameState = 0;

                transitionPhase = 0;

                animator = new ScrollList( textRenderer, (byte) 0 );

                animator.setTop( 115 );
                animator.setVisibleRows( 2 );
                animator.setLeft( 10 );
                ScrollList.setWidth( 108 );

                titleText = textTable[139 + ( currentStage - 1 )];

                animator.setText( titleText, true );

                break;

            case 25:
                title = textTable[23];
                loadImages();

                animator = new ScrollList( textRenderer, (byte) 0 );

                titleText = textTable[24] + "\n\n" + textTable[25];
                animator.setTop( 20 );
                animator.setLeft( 8 );
                ScrollList.setWidth( 112 );
                animator.setVisibleRows( 6 );
                animator.setText( titleText, true );

                infoBox = new NameEntry( textRenderer );

                infoBox.loadImage();

                infoBox.clear();

                // The box is cleared before the score is written into it. The prompt in titleText
                // replaces the body text already handed to the scroll list.
                infoBox.setValue( score );

                titleText = textTable[26];
                break;

            case 26:
                initStageSelect();
                break;

            case 27:
                initResultsScreen();
                break;

            case 28:

                frameCounter3 = 0;

                endingPhase = 0;

                // A currentLevel outside 0 to 2 leaves coinImages as it was.
                switch ( currentLevel )
                {
                    case 0:

                        coinImages = new Image[ 3 ];

                        coinImages[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        coinImages[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );
                        coinImages[ 2 ] = GameCanvas.loadImage( "/Screens/Ending/ending_lightning.png" );

                        break;

                    case 1:

                        coinImages = new Image[ 2 ];

                        coinImages[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        coinImages[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );

                        break;

                    case 2:

                        coinImages = new Image[ 3 ];

                        coinImages[ 0 ] = GameCanvas.loadImage( "/Screens/Ending/ending_tank_destroyed.png" );
                        coinImages[ 1 ] = GameCanvas.loadImage( "/Screens/Ending/ending_mosquito.png" );
                        coinImages[ 2 ] = GameCanvas.loadImage( "/Screens/Ending/ending_shinden.png" );

                        break;
                }

                loadImages();

                title = textTable[20];

                animator = new ScrollList( textRenderer, (byte) 0 );
                animator.setTop( 115 );
                animator.setVisibleRows( 2 );
                animator.setLeft( 10 );
                ScrollList.setWidth( 108 );

                titleText = textTable[21];

                animator.setText( titleText, true );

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

                loadImages();

                break;
            }

            case 30:
            {
                title = "MISSION SELECT";

                String text = "" + "DEFEAT THE GREY BOMBER!" + "\n\n" + "IN THIS TEST FLIGHT, YOU WILL PIT YOUR WITS AGAINST A FEARSOME PART" + "OF THE JAPANESE AIR FORCE, THE GREY BOMBER!" + "\n\n" + "MISSION OBJECTIVE: DEFEAT THE GREY BOMBER" + "\n\n" + "MISSION RESTRICTIONS: NONE";

                // The existing scroll list is reused, so its position is reset to the top before
                // the mission text replaces the old text.
                animator.scrollPosition = 0;
                animator.setText( text, true );
                animator.setTop( 45 );

                // Menu data is cleared before the images load.
                clearMenuData();

                loadImages();

                break;
            }

            case 32:
                title = textTable[9];
                loadImages();

                animator = new ScrollList( textRenderer, (byte) 1 );
                animator.setTop( 20 );
                animator.setVisibleRows( 6 );
                animator.setText( textTable[10], false );
                break;

            case 33:
                title = "THANK YOU!";
                loadImages();

                backBuffer = GameCanvas.loadImage( "/Logo/capcom_logo.png" );

                // keep the logo's pixels for the fade effect
                pixels = new int[ backBuffer.getWidth() * backBuffer.getHeight() ];
                // The scan length equals the width, so row y of the logo starts at pixels[y *
                // width].
                backBuffer.getRGB( pixels, 0, backBuffer.getWidth(), 0, 0, backBuffer.getWidth(), backBuffer.getHeight() );

                endCount = 255;
                break;
        }

        // Any nextScreen without a case still becomes current, just with no setup. The shared
        // counters and text colour restart at 0 for every screen.
        screenState = nextScreen;

        frameCounter2 = 0;
        textColor = 0;
    }

}
