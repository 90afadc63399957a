import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap-font text renderer for fonts 0..2. A font is a strip of glyphs, one row of the font's
 * height, in "/" + path + ".png". Its art is only a mask: the text is drawn in the colour the
 * caller set on the Graphics. A character with no glyph is a blank as wide as a space.
 */
public final class GameCanvas2 {
    /** Glyph height of each font; a line of text is this tall. */
    public static byte[] fontHeights = new byte[3];

    /** Blank rows a font leaves between two lines. */
    public static byte[] lineSpacings = new byte[3];

    private static byte[] spaceWidths = new byte[3];

    /** The characters of each strip, in strip order. */
    private static String[] glyphChars = new String[3];

    /** Strip x of each glyph, plus the strip end, so glyph i is glyphX[i+1]-glyphX[i] wide. */
    private static int[][] glyphX = new int[3][];

    private static int[][] glyphPixels = new int[3][];

    private static Image[] tinted = new Image[3];

    private static int[] tintColors = new int[3];

    /**
     * A cellCount above 0 makes a fixed-width font: the strip holds that many cells, each
     * spaceWidth wide, for the characters from ' ' on. A cellCount of 0 makes a proportional font:
     * the file "/" + path holds the strip's characters (one UTF string) and then one width byte
     * per character.
     */
    public final void defineFont(int font, String path, byte spaceWidth, byte height, short cellCount, byte lineGap) {
        fontHeights[font] = height;
        lineSpacings[font] = lineGap;
        spaceWidths[font] = spaceWidth;
        try {
            byte[] widths;
            if (cellCount > 0) {
                widths = new byte[cellCount];
                char[] chars = new char[cellCount];
                for (int i = 0; i < cellCount; i++) {
                    chars[i] = (char) (' ' + i);
                    widths[i] = spaceWidth;
                }
                glyphChars[font] = new String(chars);
            } else {
                DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/" + path));
                glyphChars[font] = in.readUTF();
                widths = new byte[glyphChars[font].length()];
                in.readFully(widths);
                in.close();
            }
            glyphX[font] = new int[widths.length + 1];
            for (int i = 0; i < widths.length; i++) {
                glyphX[font][i + 1] = glyphX[font][i] + widths[i];
            }
            tinted[font] = null;
            Image strip = Image.createImage("/" + path + ".png");
            glyphPixels[font] = new int[strip.getWidth() * height];
            strip.getRGB(glyphPixels[font], 0, strip.getWidth(), 0, 0, strip.getWidth(), height);
        } catch (Exception exception) {
        }
    }

    public static int charWidth(char c, int font) {
        int i = glyphChars[font].indexOf(c);
        return i < 0 ? spaceWidths[font] : glyphX[font][i + 1] - glyphX[font][i];
    }

    public final int textWidth(String s, int font) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += charWidth(s.charAt(i), font);
        }
        return width;
    }

    /** The y at which a line of the font sits centred in the box [y, y+h]. */
    public static int alignTextY(int y, int h, int font) {
        return y + (h - fontHeights[font]) / 2;
    }

    /**
     * Draws one line with its top at y, in the box [x, x+w] by align: Graphics.HCENTER centres
     * it, Graphics.RIGHT puts its right edge at x+w and anything else (Graphics.LEFT) starts it
     * at x.
     */
    public final void drawText(Graphics g, String s, int x, int y, int w, int align, int font) {
        if (align == Graphics.HCENTER) {
            x += (w - textWidth(s, font)) / 2;
        } else if (align == Graphics.RIGHT) {
            x += w - textWidth(s, font);
        }
        Image strip = tint(font, g.getColor());
        for (int k = 0; k < s.length(); k++) {
            int i = glyphChars[font].indexOf(s.charAt(k));
            if (i >= 0) {
                g.drawRegion(strip, glyphX[font][i], 0, glyphX[font][i + 1] - glyphX[font][i], fontHeights[font], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(s.charAt(k), font);
        }
    }

    /** The same line, centred vertically in the box [y, y+h]. */
    public final void drawText(Graphics g, String s, int x, int y, int w, int h, int align, int font) {
        drawText(g, s, x, alignTextY(y, h, font), w, align, font);
    }

    /**
     * A line that fits in w is drawn as by the 7-argument form. A longer one is clipped to the
     * box and scrolls by frame: it rests at its start for pause frames, moves 1 pixel a frame
     * until its end shows, rests there for endPause frames, then starts over.
     */
    public final void drawText(Graphics g, String s, int x, int y, int w, int align, int font, int frame, int pause, int endPause) {
        int overflow = textWidth(s, font) - w;
        if (overflow <= 0) {
            drawText(g, s, x, y, w, align, font);
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, w, fontHeights[font]);
        int shift = frame % (pause + overflow + endPause) - pause;
        drawText(g, s, x - Math.min(Math.max(shift, 0), overflow), y, w, Graphics.LEFT, font);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Splits s at each '\n' (an empty piece stays an empty line) and breaks each piece into lines
     * no wider than width, at the last space that fits, or inside a word too long for a line.
     * At most max lines are kept.
     */
    public final String[] wrapText(String s, int width, int font, int max) {
        String[] lines = new String[max];
        int count = 0;
        int start = 0;
        int space = -1;
        for (int i = 0; i <= s.length() && count < max; i++) {
            if (i == s.length() || s.charAt(i) == '\n') {
                lines[count++] = s.substring(start, i);
                start = i + 1;
                space = -1;
                continue;
            }
            if (s.charAt(i) == ' ') {
                space = i;
            }
            if (i > start && textWidth(s.substring(start, i + 1), font) > width) {
                int end = space > start ? space : i;
                lines[count++] = s.substring(start, end);
                start = end == space ? end + 1 : end;
                space = -1;
                i = start - 1;
            }
        }
        String[] result = new String[count];
        System.arraycopy(lines, 0, result, 0, count);
        return result;
    }

    /** The font's strip in the given colour, rebuilt when the colour changes. */
    private static Image tint(int font, int color) {
        if (tinted[font] == null || tintColors[font] != color) {
            int[] pixels = new int[glyphPixels[font].length];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = glyphPixels[font][i] & 0xFF000000 | color;
            }
            tinted[font] = Image.createRGBImage(pixels, pixels.length / fontHeights[font], fontHeights[font], true);
            tintColors[font] = color;
        }
        return tinted[font];
    }
}
