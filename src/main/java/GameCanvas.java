/*
 * A full-screen canvas drives the game: run loops forever, calling the current scene's update and
 * sleeping to hold a frame of about 62 ms, while paint, key, pointer and visibility callbacks go
 * to that same scene. The midlet and scene are static, so the property, URL and vibration helpers
 * use whatever the last constructor stored. The canvas also loads images, recoloring indexed PNGs
 * by shifting palette entries and rewriting the palette chunk's CRC, and reads UTF string tables
 * from resources. It keeps a six-group table of byte-array slots that saveRecords and loadRecords
 * move to and from record stores as length-prefixed blocks.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas
implements Runnable
{

    /**
     * Target milliseconds per frame, set by setScene; run subtracts each update's duration from
     * it.
     */
    private int frameDelay;
    private static BaseMidlet midlet;
    private static GameScene scene;
    /**
     * Indexed [group][slot]; initRecords creates the six groups and allocRecordGroup sizes one,
     * which must happen before any slot is set, saved or loaded.
     */
    private static byte[][][] recordData;
    /**
     * CRC-32 lookup table, filled on the first decodeImage call that reaches the CRC step;
     * crcTableReady stops it being rebuilt.
     */
    private static long[] crcTable = new long[256];
    private static boolean crcTableReady = false;

    GameCanvas(BaseMidlet baseMidlet)
    {
        GameCanvas.midlet = baseMidlet;
        this.setFullScreenMode(true);
    }

    /**
     * The scene is stored before init runs, so callbacks arriving during init already reach the
     * new scene.
     */
    public final void setScene(GameScene screen)
    {
        GameCanvas.scene = screen;
        screen.init(this);
        this.frameDelay = 62;
    }

    public final void run()
    {
        long frameStart = 0L;
        long frameEnd = System.currentTimeMillis();
        try {
            // If update takes 20 ms the thread sleeps 42; if it takes 60 ms the remainder of 2
            // falls below the floor and it sleeps 3, so other threads always get time.
            while (true) {
                frameStart = System.currentTimeMillis();
                scene.update();
                frameEnd = System.currentTimeMillis();
                long time = this.frameDelay - (frameEnd - frameStart);
                try {
                    if (time > 3L) {
                        Thread.sleep(time);
                    } else {
                        Thread.sleep(3);
                    }
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    protected final void paint(Graphics graphics)
    {
        scene.paint(graphics);
    }

    /**
     * serviceRepaints blocks until the queued paint has run, so the scene is drawn before this
     * returns.
     */
    public final void flushRepaint()
    {
        this.repaint();
        this.serviceRepaints();
    }

    protected final void keyPressed(int keyCode)
    {
        scene.keyPressed(keyCode);
    }

    /**
     * Left empty, so held keys reach the scene only as one press and one release.
     */
    protected final void keyRepeated(int keyCode)
    {
    }

    protected final void keyReleased(int keyCode)
    {
        scene.keyReleased(keyCode);
    }

    protected final void pointerPressed(int x, int y)
    {
        scene.pointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y)
    {
        scene.pointerReleased(x, y);
    }

    protected final void pointerDragged(int x, int y)
    {
	scene.pointerDragged(x, y);
    }

    protected final void hideNotify()
    {
        scene.pauseGame();
    }

    protected final void showNotify()
    {
        scene.resumeGame();
    }

    /**
     * Returns null when the resource is missing or cannot be decoded.
     */
    public static Image loadImage(String imageName)
    {
        try {
            return Image.createImage(imageName);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Reads the raw resource and recolors it through decodeImage; any failure, including a missing
     * resource, yields null.
     */
    public final Image loadEncodedImage(String imageName, int redDelta, int greenDelta, int blueDelta, boolean flag)
    {
        Image image = null;
        try {
	    image = decodeImage(readResource(imageName), redDelta, greenDelta, blueDelta, false, true);
        } catch (Exception exception) {
        }
        return image;
    }

    /**
     * The resource array is modified in place: palette bytes and the chunk CRC are overwritten
     * before the image is built from it.
     */
    private static Image decodeImage(byte[] resource,
                                     int redDelta,
                                     int greenDelta,
                                     int blueDelta,
                                     boolean reservedFlag,
                                     boolean reservedFlag2)
    {
        Image image = null;
        try {
            int paletteStart = 0;

            // find the last "PLTE" chunk tag
            for (int i = 0; i < resource.length; i++) {
                if (resource[i] == 80) {
                    if (resource[i + 1] == 76 &&
                        resource[i + 2] == 84 &&
                        resource[i + 3] == 69) {
                        paletteStart = i + 4;
                        paletteStart += 3;
                    }
                }
            }

            // Eleven bytes back from paletteStart is the four-byte big-endian chunk length that
            // precedes the tag.
            int lengthOffset = paletteStart - 8 - 3;
            byte[] lengthBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                lengthBytes[i] = resource[lengthOffset + i];
            }
            int paletteLength = GameCanvas.readBigEndianInt(lengthBytes);
            int recolor;
            // When all three deltas are zero the palette is left as is, but the CRC is still
            // recomputed.
            if (redDelta != 0 || greenDelta != 0 || blueDelta != 0) {
		recolor = 1;
	    } else {
                recolor = 0;
	    }

            // For a 48-byte palette of 16 entries, the loop touches entries 1 to 15, and clampByte
            // keeps each channel in 0..255: 200 + 84 gives 255 and 10 - 30 gives 0.
            for (int i = paletteStart; i < paletteStart + (paletteLength - 3); i += 3) {
                if (recolor != 0) {
                    resource[i] = clampByte((resource[i] & 0xFF) + redDelta);
                    resource[i + 1] = clampByte((resource[i + 1] & 0xFF) + greenDelta);
                    resource[i + 2] = clampByte((resource[i + 2] & 0xFF) + blueDelta);
                }
            }

            // recompute the CRC of the modified PLTE chunk
            int chunkOffset = paletteStart - 8 - 3;
            try {
                byte[] chunkLengthBytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    chunkLengthBytes[i] = resource[chunkOffset + i];
                }

                int entryCount = GameCanvas.readBigEndianInt(chunkLengthBytes) / 3;
                // The PNG chunk CRC covers the tag and data but not the length, so it runs from
                // chunkOffset + 4 up to the end of the data.
                int crcEnd = chunkOffset + 8 + entryCount * 3;
                int crcPos = chunkOffset + 4;
                // Reflected CRC-32 with polynomial 0xEDB88320, starting from all ones and inverted
                // at the end, as PNG specifies.
                long crc = 4294967295L;
                long polynomial = 0xEDB88320L;
                if (!crcTableReady) {
                    for (int n = 0; n < 256; n++) {
                        long entry = n;
                        for (int bit = 8; --bit >= 0;) {
                            if ((entry & 1) != 0) {
			        entry = (entry >> 1) ^ polynomial;
		            } else {
                                entry >>= 1;
		            }
                        }

                        GameCanvas.crcTable[n] = entry;
                    }
                    crcTableReady = true;
                }

                for (; crcPos < crcEnd; crcPos++) {
                    // & 255 keeps only the low byte, so the sign extension of the signed resource
                    // byte does not change the index.
                    crc = GameCanvas.crcTable[(int) ((crc ^ resource[crcPos]) & 255)] ^ crc >> 8;
                }

                long crcValue = crc ^ 4294967295L;
                byte[] crcBytes = new byte[4];
                crcBytes[3] = (byte) crcValue;
                crcBytes[2] = (byte) (crcValue >> 8);
                crcBytes[1] = (byte) (crcValue >> 16);
                crcBytes[0] = (byte) (crcValue >> 24);

                // The new CRC is stored big-endian right after the palette data, where PNG expects
                // it, so a decoder that checks chunk CRCs accepts the recolored image.
                for (int i = 0; i < 4; i++) {
                    resource[chunkOffset + 8 + (entryCount * 3) + i] = crcBytes[i];
                }
            } catch (Exception exception) {
            }

            // A failure while recomputing the CRC is swallowed, and the image is still created
            // from the recolored bytes.
            image = Image.createImage(resource, 0, resource.length);
        } catch (Exception exception) {
        }

        return image;
    }

    public static void drawRegion(Graphics graphics, Image image, int x, int y, int w, int h, int transform, int dx, int dy)
    {
        graphics.drawRegion(image, x, y, w, h, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads one app property whose value names a second property and returns that second value;
     * null if either is absent.
     */
    public static String getLinkUrl()
    {
        String value = null;
        if ((value = midlet.getAppProperty("CAPCOM-GMG-Name")) != null) {
            value = midlet.getAppProperty(value);
        }
        return value;
    }

    /**
     * Returns false only when platformRequest throws.
     */
    public static boolean openUrl(String url)
    {
        try {
            midlet.platformRequest(url);
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    /**
     * Only the exact string "true" counts; an absent property gives false.
     */
    public static boolean isDisplayFlagSet()
    {
        String flag = null;
        if ((flag = midlet.getAppProperty("CAPCOM-GMG-Display")) != null) {
            return flag.equals("true");
        }
        return false;
    }

    /**
     * Replaces all six groups, discarding any slots already set.
     */
    public static void initRecords()
    {
        recordData = new byte[6][][];
    }

    /**
     * The group size fixes how many slots saveRecords writes and loadRecords reads.
     */
    public static void allocRecordGroup(int group, int groupSize)
    {
        recordData[group] = new byte[groupSize][];
    }

    /**
     * Flags live in group 1 as a single byte of 1 or 0; getRecordFlag treats any byte other than 1
     * as false.
     */
    public static void setRecordFlag(int slot, boolean value)
    {
        recordData[1][slot] = new byte[1];
        recordData[1][slot][0] = (byte) (value ? 1 : 0);
    }

    public static void setRecordByte(int group, int slot, byte value)
    {
        recordData[group][slot] = new byte[1];
        recordData[group][slot][0] = value;
    }

    /**
     * Uses the platform default encoding, which getRecordString also uses to decode.
     */
    public static void setRecordString(int group, int slot, String value)
    {
        recordData[group][slot] = value.getBytes();
    }

    /**
     * A slot that was never set or loaded throws NullPointerException here and in the other
     * getters.
     */
    public static boolean getRecordFlag(int slot)
    {
        return recordData[1][slot][0] == 1 ? true : false;
    }

    public static byte getRecordByte(int group, int slot)
    {
        return recordData[group][slot][0];
    }

    public static String getRecordString(int group, int slot)
    {
        return new String(recordData[group][slot]);
    }

    /**
     * Returns false when the store is absent or empty, or when reading fails; slots filled before
     * a failure keep their new bytes. Only record 1 is read, and the slot count comes from the
     * in-memory group, so the group must be sized as it was when saved.
     */
    public static boolean loadRecords(int group, String recordStoreName)
    {
        if (!hasRecordStore(recordStoreName)) {
            return false;
        }

        RecordStore recordStore = null;
        DataInputStream dataInputStream = null;
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            if (recordStore.getNumRecords() != 0) {
                dataInputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));

                for (int slot = 0; slot < recordData[group].length; slot++) {
                    int length = dataInputStream.readInt();
                    // A zero length leaves the slot as it was, so an empty string saved earlier
                    // does not clear a value already held.
                    if (length != 0) {
                        recordData[group][slot] = new byte[length];
                        dataInputStream.readFully(recordData[group][slot]);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception exception1) {
            return false;
        } finally {
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception exception) {
            }
        }

        return true;
    }

    /**
     * The store is deleted and recreated so that the single new record is record 1, which
     * loadRecords reads. Errors are swallowed and the caller is not told.
     */
    public static void saveRecords(int group, String recordStoreName)
    {
        RecordStore recordStore = null;
        DataOutputStream dataOutputStream = null;
        try {
            if (hasRecordStore(recordStoreName)) {
                RecordStore.deleteRecordStore(recordStoreName);
            }
        } catch (Exception exception2) {
        }

        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            for (int slot = 0; slot < recordData[group].length; slot++) {
                // Each slot is written as a four-byte big-endian length followed by its bytes,
                // with null written as length 0.
                if (recordData[group][slot] == null) {
                    dataOutputStream.writeInt(0);
                } else {
                    dataOutputStream.writeInt(recordData[group][slot].length);
                    dataOutputStream.write(recordData[group][slot]);
                }
            }

            byte[] bytes = byteArrayOutputStream.toByteArray();
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception ignored) {
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception exception) {
            }
        }
    }

    private static boolean hasRecordStore(String s)
    {
        String[] recordStores = null;

        // listRecordStores returns null when the suite owns no stores.
        if ((recordStores = RecordStore.listRecordStores()) == null) {
            return false;
        }

        for (int i = 0; i < recordStores.length; i++) {
            if (recordStores[i].equals(s)) {
                return true;
            }
        }
        return false;
    }

    public final String loadTextTable(String[] strings, String fileName, int reservedIndex, int languageIndex, int outputCount, boolean flag)
    {
        DataInputStream dataInputStream = null;
        try {
            // The first five UTF strings are headers, then languageIndex * outputCount strings are
            // skipped before outputCount strings are read into the caller's array; the return
            // value is always null.
            dataInputStream = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString()));

            int index = 0;
            for (; index < 5; index++) {
                dataInputStream.readUTF();
            }

            // With languageIndex 2 and outputCount 10, strings 6 to 25 are skipped and strings 26
            // to 35 are read.
            for (index = 0; index < languageIndex * outputCount; index++) {
                dataInputStream.readUTF();
            }

            for (index = 0; index < outputCount; index++) {
                strings[index] = dataInputStream.readUTF();
            }
        } catch (Exception exception) {
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception exception1) {
                }
            }
        }
        return null;
    }

    public final String[] loadStringArray(String fileName, int reservedIndex)
    {
        DataInputStream dataInputStream = null;
        // Reads the same five header strings that loadTextTable skips; entries stay null when
        // reading stops early.
        String[] strings = new String[5];
        try {
            dataInputStream = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString()));

            for (int index = 0; index < 5; index++) {
                strings[index] = dataInputStream.readUTF();
            }
        } catch (Exception exception) {
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception exception1) {
                }
            }
        }

        return strings;
    }

    public static void vibrate()
    {
        try {
            // Vibrates for 350 ms; platforms without vibration are ignored silently.
            Display.getDisplay(midlet).vibrate(350);
        } catch (Exception exception) {
        }
    }

    /**
     * Copies the stream in 256-byte chunks and returns null if any step fails.
     */
    private byte[] readResource(String name)
    {
        byte[] outputBuffer = null;
        byte[] bytes = new byte[256];

        try {
            InputStream inputStream = getClass().getResourceAsStream(name);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int bytesRead;
            while ((bytesRead = inputStream.read(bytes)) > 0) {
		byteArrayOutputStream.write(bytes, 0, bytesRead);
            }
            inputStream.close();

            outputBuffer = byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
        }
        return outputBuffer;
    }

    private static byte clampByte(int value)
    {
        if (value > 0) {
            if (value <= 255) {
                return (byte) value;
            } else {
                return (byte) 255;
            }
        } else {
            return 0;
        }
    }

    /**
     * Shifts are (3 - i) << 3, that is 24, 16, 8 and 0, so bytes {0, 0, 0, 48} give 48.
     */
    public static final int readBigEndianInt(byte[] bytes)
    {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value += (bytes[i] & 0xFF) << (3 - i << 3);
        }
        return value;
    }

    /**
     * Throws NumberFormatException on text that is not a decimal long.
     */
    public static long parseLong(String s)
    {
        return Long.parseLong(s);
    }

    public static String longToString(long l)
    {
        return Long.toString(l);
    }

    /**
     * Anchors the image's top-left corner at x, y, as drawRegion does.
     */
    public static void drawImage(Graphics graphics, Image image, int x, int y)
    {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawRect(Graphics graphics, int x, int y, int w, int h)
    {
        graphics.drawRect(x, y, w, h);
    }

    public static void fillRect(Graphics graphics, int x, int y, int w, int h)
    {
        graphics.fillRect(x, y, w, h);
    }

    public static void setClip(Graphics graphics, int x, int y, int w, int h)
    {
        graphics.setClip(x, y, w, h);
    }

    public static void setColor(Graphics graphics, int rgb)
    {
        graphics.setColor(rgb);
    }

    /**
     * Components must lie in 0..255 or Graphics throws IllegalArgumentException.
     */
    public static void setRgbColor(Graphics graphics, int r, int g, int b)
    {
        graphics.setColor(r, g, b);
    }

}
