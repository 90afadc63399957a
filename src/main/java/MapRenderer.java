/*
 * Builds and paints a stage's scrolling tile map. The constructor loads the tileset for the
 * stage's world, then reads a background layer, a mid layer and an event list from resources, and
 * paints the first view into an off-screen 128x160 buffer. Each layer holds one byte per tile, 16
 * tiles per row, with the bottom of the map at the end of the array. renderScrolled (100-row
 * level) and renderBackground (26-row boss map) repaint the buffer for a camera row, and
 * drawBuffer puts it on screen. switchToBoss swaps in 416-byte layers, and after that only
 * renderBackground's indices stay inside them.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MapRenderer implements GameConstants {

    /**
     * Read as a grid 8 tiles wide of 8x8 cells; a tile byte's low 6 bits pick the cell, so up to
     * 64 tiles are addressable.
     */
    private Image tileset;
    /**
     * Off-screen image that both render methods repaint in full and drawBuffer copies to the
     * screen.
     */
    private Image buffer;
    /**
     * In each byte, bits 0-5 are the tile and bits 0x40/0x80 are flip flags. It holds 1600 bytes
     * for the level and 416 after switchToBoss.
     */
    private byte[] backgroundData;
    /**
     * Records of 5 bytes each: a 4-byte big-endian tile position, then one event code.
     */
    private byte[] eventCodes;
    private GameScene game;              // Reference to the current game scene

    /**
     * Same layout as backgroundData, drawn over it; some tile values are skipped so the background
     * shows through.
     */
    private byte[] midData;
    /**
     * Rows in a level map; the loaders size level arrays from it.
     */
    private static int mapRows = 100;
    /**
     * Used as the index of the lowest drawn row, so each pass covers viewRows + 1 = 22 rows.
     */
    private static int viewRows = 21;
    /**
     * 100 << 4 = 1600 tiles; it is computed at class initialisation, after mapRows is set.
     */
    private static int tileCount = mapRows << 4;

    // -------------------------------------------------------
    // Init Map
    MapRenderer(GameScene game) {
        // Set before anything else because getTilesetName and the loaders below read
        // game.currentStage through it.
        this.game = game;

        // Load the tileset based on this world
        switch (GameConstants.stageTable[game.currentStage][0]) {
            case 1:
                // Worlds 1, 4 and 6 load a tinted image; the three tint values come from the
                // tilesetTints row for the world.
                tileset = game.getSpriteLoader().loadEncodedImage("Tilesets/" + getTilesetName() + ".png",
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][0],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][1],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][2],
                        false);
                break;
            case 2:
                // World 2 takes its image from the ocean file, while its layer data below is read
                // under the river name from getTilesetName.
                tileset = game.getSpriteLoader().loadEncodedImage("Tilesets/ocean.png",
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][0],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][1],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][2],
                        false);
                break;
            case 4:
                tileset = game.getSpriteLoader().loadEncodedImage("Tilesets/" + getTilesetName() + ".png",
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][0],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][1],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][2],
                        false);
                break;
            case 6:
                tileset = game.getSpriteLoader().loadEncodedImage("Tilesets/" + getTilesetName() + ".png",
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][0],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][1],
                        GameConstants.tilesetTints[GameConstants.stageTable[game.currentStage][0]][2],
                        false);
                break;
            default:
                // Worlds 0, 3, 5 and any other value load the image without tinting.
                tileset = GameCanvas.loadImage("/Tilesets/" + getTilesetName() + ".png");
                break;
        }

        // Init mutable image map screen buffer
        try {
            // If creation fails, the error is only logged and buffer stays null.
            buffer = Image.createImage(128, 160);
        } catch (Exception e) {
            System.out.println("Init map error: " + e);
        }

        // Load the level raw assets
        backgroundData = loadBackground("/TileMetaData/Backgrounds/" + getTilesetName() + "_back");
        midData = loadMidData("/TileMetaData/Backgrounds/" + getTilesetName() + "_mid");
        eventCodes = loadEvents("/TileMetaData/Events/codes" + game.currentStage);

        // Initial render of the background based on the current level and world
        renderScrolled(0);
    }

    public final void switchToBoss() {
        // Load the boss equivalent assets
        backgroundData = loadRows("/TileMetaData/Backgrounds/" + getTilesetName() + "_back_boss");
        midData = loadBossMidData("/TileMetaData/Backgrounds/" + getTilesetName() + "_mid_boss");

        // Re-draw map with updated assets
        renderBackground(0);
    }

    public final void drawBuffer(Graphics g, int yPos) {
        // The buffer's top edge sits 12 pixels above yPos; for example, yPos 20 draws it at y = 8.
        GameCanvas.drawImage(g, buffer, 0, (yPos - 8) - 4);
    }

    // -------------------------------------------------------
    // Render the visible rows of the boss map into the screen buffer
    public final Image renderBackground(int cameraRow) {
        // The graphics of the image buffer, and the current maprow position
        Graphics g = buffer.getGraphics();
        // Column counter runs 16 down to 1 and is drawn at x*8-8, so pixels 120 down to 0.
        int x = 16;
        int y = viewRows;

        // Draw the background layer first
        int i = 415 - (cameraRow << 4);
        // Covers 22 rows of 16 tiles, 352 bytes.
        int arrayEnd = i - (16 * (viewRows + 1));

        int tileIndex = 0;

        while (i > arrayEnd) {
            // Wrap negative indices around the map data
            if (i < 0) {
                // Wrapping makes the boss map loop; for example, i = -1 reads tile 415.
                tileIndex = i + 416;
            } else {
                tileIndex = i;
            }

            // Draw the tile at its screen position
            GameCanvas.drawRegion(g,
                    tileset,
                    ((backgroundData[tileIndex] & 0x3f) % 8) << 3,
                    (((backgroundData[tileIndex] & 0x3f)) / 8) << 3,
                    8,
                    8,
                    decodeFlags(backgroundData[tileIndex]),
                    (x << 3) - 8,
                    y << 3);

            x--;
            if (x == 0) {
                x = 16;
                y--;
            }
            i--;
        }

        x = 16;
        y = viewRows;

        // Draw mid last
        int j = 415 - (cameraRow << 4);
        int arrayEnd2 = j - (16 * (viewRows + 1));
        while (j > arrayEnd2) {
            // Wrap negative indices around the map data
            if (j < 0) {
                tileIndex = j + 416;
            } else {
                tileIndex = j;
            }

            // Mid values 0 and 0x3f both count as empty here, so nothing is drawn over the
            // background.
            if (((midData[tileIndex] & 0x3f) != 0) && ((midData[tileIndex] & 0x3f) != 0x3f)) {
                // Draw the tile at its screen position
                GameCanvas.drawRegion(g,
                        tileset,
                        ((midData[tileIndex] & 0x3f) % 8) << 3,
                        (((midData[tileIndex] & 0x3f)) / 8) << 3,
                        8,
                        8,
                        decodeFlags(midData[tileIndex]),
                        (x << 3) - 8,
                        y << 3);
            }

            x--;
            if (x == 0) {
                x = 16;
                y--;
            }
            j--;
        }

        // Wrap the camera row
        if (game.mapRow >= 26) {
            game.mapRow = 0;
        }
        return buffer;
    }

    // -------------------------------------------------------
    // Render the visible rows of the level map into the screen buffer
    public final Image renderScrolled(int cameraRow) {
        // The graphics of the image buffer, and the current maprow position
        Graphics g = buffer.getGraphics();
        int x = 16;
        int y = viewRows;

        // Draw the background layer first
        int i = ((mapRows) << 4) - 1 - (cameraRow << 4);
        int arrayEnd = i - (16 * (viewRows + 1));

        int tileIndex = 0;

        while (i > arrayEnd) {
            // Wrap negative indices around the map data
            if (i < 0) {
                tileIndex = i + tileCount;
            } else {
                tileIndex = i;
            }

            // Draw the tile at its screen position
            GameCanvas.drawRegion(g,
                    tileset,
                    ((backgroundData[tileIndex] & 0x3f) % 8) << 3,
                    (((backgroundData[tileIndex] & 0x3f)) / 8) << 3,
                    8,
                    8,
                    decodeFlags(backgroundData[tileIndex]),
                    (x << 3) - 8,
                    y << 3);

            x--;
            if (x == 0) {
                x = 16;
                y--;
            }
            i--;
        }

        x = 16;
        y = viewRows;

        // Draw mid last
        int j = ((mapRows) << 4) - 1 - (cameraRow << 4);
        int arrayEnd2 = j - (16 * (viewRows + 1));

        while (j > arrayEnd2) {
            // Wrap negative indices around the map data
            if (j < 0) {
                tileIndex = j + tileCount;
            } else {
                tileIndex = j;
            }

            // Unlike the boss pass, only 0 is skipped here; 0x3f is drawn.
            if (((midData[tileIndex] & 0x3f) != 0)) {
                // Draw the tile at its screen position
                GameCanvas.drawRegion(g,
                        tileset,
                        ((midData[tileIndex] & 0x3f) % 8) << 3,
                        (((midData[tileIndex] & 0x3f)) / 8) << 3,
                        8,
                        8,
                        decodeFlags(midData[tileIndex]),
                        (x << 3) - 8,
                        y << 3);
            }

            x--;
            if (x == 0) {
                x = 16;
                y--;
            }
            j--;
        }

        // Wrap the camera row
        if (game.mapRow >= mapRows) {
            game.mapRow = 0;
        }
        return buffer;
    }

    // Fire the events placed on the row that matches the camera position
    public final void fireEvents(int cameraRow) {
        int sourcePos = 0;
        byte[] indexBytes = new byte[4];

        // Every record whose row matches is applied; nothing here marks a record as done, so
        // calling twice with the same row applies it twice.
        for (int i = 0; i < eventCodes.length; i += 5) {
            indexBytes[0] = eventCodes[i];
            indexBytes[1] = eventCodes[i + 1];
            indexBytes[2] = eventCodes[i + 2];
            indexBytes[3] = eventCodes[i + 3];

            sourcePos = GameCanvas.readBigEndianInt(indexBytes);

            // Calculate the coordinate of the tile, and what it represents
            int x = (sourcePos % 16) << 3;
            int y = (sourcePos / 16);
            byte code = eventCodes[i + 4];

            // Row 291 from that example fires when cameraRow is 1.
            if (y == (292 - cameraRow)) {
                game.applyEvent(x, code);
            }
        }
    }

    private static int decodeFlags(byte b) {

        int flags = 0;
        // Mirroring horizontally and flipping vertically together equal a 180-degree turn, so both
        // bits map to TRANS_ROT180. Neither bit gives 0, which is no transform.
        if ((b & 0x40) != 0 && (b & 0x80) != 0) {
            // both flips
            flags = Sprite.TRANS_ROT180;
        } else if ((b & 0x40) != 0) {
            // horizontal mirror only
            flags = Sprite.TRANS_MIRROR;
        } else if ((b & 0x80) != 0) {
            // vertical flip only
            flags = Sprite.TRANS_MIRROR_ROT180;
        }
        return flags;
    }

    private byte[] loadBackground(String path) 
    {
        // Get background raw data
        InputStream in = null;
        byte[] rawData = null;
        try {
            in = getClass().getResourceAsStream(path);
            // The buffer is always 1600 bytes.
            rawData = new byte[mapRows << 4];
            // A failed read is only logged; the array, allocated before reading, is still returned
            // with zeros where no bytes arrived.
            new DataInputStream(in).readFully(rawData, 0, rawData.length);
        } catch (Exception e) {
            System.out.println("ioLoadMap: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("ioLoadMap - close: " + e);
            }
        }
        return rawData;
    }

       private byte[] loadRows(String path) 
    {
        // Get background raw data
        InputStream in = null;
        byte[] rawData = null;
        try {
            in = getClass().getResourceAsStream(path);
            // The boss background is 26 rows of 16 tiles, 416 bytes.
            rawData = new byte[26 << 4];
            new DataInputStream(in).readFully(rawData, 0, rawData.length);
        } catch (Exception e) {
            System.out.println("ioLoadMap: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("ioLoadMap - close: " + e);
            }
        }
        return rawData;
    }
       

      private byte[] loadMidData(String path) 
    {
        // Get mid layer raw data
        InputStream in = null;
        byte[] rawData = null;
        try {
            in = getClass().getResourceAsStream(path);
            rawData = new byte[mapRows << 4];
            new DataInputStream(in).readFully(rawData, 0, rawData.length);
        } catch (Exception e) {
            System.out.println("ioLoadMap: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("ioLoadMap - close: " + e);
            }
        }
        return rawData;
    }
    
      private byte[] loadBossMidData(String path) 
    {
        // Get mid layer raw data
        InputStream in = null;
        byte[] rawData = null;
        try {
            in = getClass().getResourceAsStream(path);
            // 416 bytes, matching loadRows, so both boss layers cover the same cells.
            rawData = new byte[26 << 4];
            new DataInputStream(in).readFully(rawData, 0, rawData.length);
        } catch (Exception e) {
            System.out.println("ioLoadMap: " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("ioLoadMap - close: " + e);
            }
        }
        return rawData;
    }
    // -------------------------------------------------------
    // Load level events data from files
    private byte[] loadEvents(String path) {
        // Temp variable to read events data
        InputStream in = null;
        // Assigning the field an empty array first means any read failure leaves fireEvents with
        // no records to loop over.
        eventCodes = new byte[0];

        // Get event codes
        int screenCount = 0;
        int numCodes = 0;
        byte[] countBytes = new byte[4];

        try {
            // Read screen count
            in = getClass().getResourceAsStream(path);
            // The first header byte is consumed here; the 4-byte record count follows it.
            screenCount = (byte) in.read();

            // Read event codes size
            countBytes[0] = (byte) in.read();
            countBytes[1] = (byte) in.read();
            countBytes[2] = (byte) in.read();
            countBytes[3] = (byte) in.read();

            numCodes = GameCanvas.readBigEndianInt(countBytes);
            // Init data, read and populate
            eventCodes = new byte[numCodes * 5];
            new DataInputStream(in).readFully(eventCodes, 0, eventCodes.length);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }

        return eventCodes;
    }

    // Get the tileset name from the current world
    private String getTilesetName() {
        String name = "";
        // World values 0-1, 3-4 and 5-6 share names in pairs. Any value outside 0-6 gets none of
        // these names.
        switch (GameConstants.stageTable[game.currentStage][0]) {
            case 0:
            case 1:
                name = "ocean";
                break;
            case 2:
                name = "river";
                break;
            case 3:
            case 4:
                name = "harbour_day";
                break;
            case 5:
            case 6:
                name = "city_day";
                break;
        }
        return name;
    }
}
