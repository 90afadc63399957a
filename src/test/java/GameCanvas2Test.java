/*
 * Defines two fonts once for the class, then draws text into mutable lcdui images and checks the
 * pixels. It tests alignment in a box, the scrolling of a too-wide line against a hand-shifted
 * drawing, character widths, and line wrapping.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Draws the real font resources into lcdui images. Font 2 is fixed-width (8 px cells, 10 high);
 * font 0 is proportional with a 3 px space.
 */
public class GameCanvas2Test {
  private static final GameCanvas2 renderer = new GameCanvas2();

  @BeforeClass
  public static void phone() {
    // The fonts go into GameCanvas2's static tables, so every test sees these two definitions.
    Phone.boot();
    // As GameScene.init defines them
    renderer.defineFont(0, "Fonts/fsfr", (byte) 3, (byte) 8, (short) 0, (byte) 1);
    // The 64 cells from ' ' cover ' ' to '_', each 8 pixels wide.
    renderer.defineFont(2, "Fonts/1942_Bitmap_SMALL", (byte) 8, (byte) 10, (short) 64, (byte) 0);
  }

  private static int[] pixels(Image image) {
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    return rgb;
  }

  /** Some red ink, all of it inside the box, and nothing but red ink on the white image. */
  private static void assertInk(Image image, int x, int y, int w, int h) {
    // A new mutable image starts all white, and the text is drawn in 0xFF0000, so every pixel must
    // be either opaque red or untouched white.
    int[] rgb = pixels(image);
    int ink = 0;
    for (int i = 0; i < rgb.length; i++) {
      if (rgb[i] == 0xFFFF0000) {
        int px = i % image.getWidth(), py = i / image.getWidth();
        assertTrue("ink at " + px + "," + py, px >= x && px < x + w && py >= y && py < y + h);
        ink++;
      } else {
        assertEquals(0xFFFFFFFF, rgb[i]);
      }
    }
    assertTrue(ink > 0);
  }

  @Test
  public void textIsAlignedByTheAnchorInTheColourSet() {
    // "10" (a score: font 2 must have digits) is 16 px wide; box [0,128]
    int[][] anchorAndX = {{Graphics.HCENTER, 56}, {Graphics.LEFT, 0}, {Graphics.RIGHT, 112}};
    for (int i = 0; i < anchorAndX.length; i++) {
      Image image = Image.createImage(128, 30);
      Graphics g = image.getGraphics();
      g.setColor(0xFF0000);
      renderer.drawText(g, "10", 0, 3, 128, anchorAndX[i][0], 2);
      assertInk(image, anchorAndX[i][1], 3, 16, 10);
    }
    // The 8-argument form centres the 10 px line in the 20 px box at y 3
    assertEquals(8, GameCanvas2.alignTextY(3, 20, 2));
    Image image = Image.createImage(128, 30);
    Graphics g = image.getGraphics();
    g.setColor(0xFF0000);
    renderer.drawText(g, "AB", 0, 3, 128, 20, Graphics.LEFT, 2);
    assertInk(image, 0, 8, 16, 10);
  }

  private static int[] marquee(String s, int frame) {
    Image image = Image.createImage(128, 10);
    Graphics g = image.getGraphics();
    renderer.drawText(g, s, 3, 0, 122, Graphics.HCENTER, 2, frame, 60, 20);
    // The scrolling form clips to its box and must then hand back the image's full 128-pixel clip.
    assertEquals(128, g.getClipWidth());
    return pixels(image);
  }

  private static int[] shifted(String s, int shift, int anchor) {
    Image image = Image.createImage(128, 10);
    Graphics g = image.getGraphics();
    g.setClip(3, 0, 122, 10);
    renderer.drawText(g, s, 3 - shift, 0, 122, anchor, 2);
    return pixels(image);
  }

  @Test
  public void textWiderThanItsBoxRestsThenScrollsInsideTheBox() {
    // The string is 20 cells of 8 pixels, so one cycle is 60 + 38 + 20 = 118 frames.
    String s = "SOUND SETTINGS ERROR"; // 160 px: 38 more than the box
    // Frame 59 gives shift -1, held at 0. Frame 70 gives 10, frame 117 gives 57, held at 38, and
    // frame 118 wraps back to the start.
    assertArrayEquals(shifted(s, 0, Graphics.LEFT), marquee(s, 59));
    assertArrayEquals(shifted(s, 10, Graphics.LEFT), marquee(s, 70));
    assertArrayEquals(shifted(s, 38, Graphics.LEFT), marquee(s, 60 + 38 + 19));
    assertArrayEquals(shifted(s, 0, Graphics.LEFT), marquee(s, 60 + 38 + 20));
    assertArrayEquals(shifted("AB", 0, Graphics.HCENTER), marquee("AB", 70));
  }

  @Test
  public void widthsComeFromTheCellsTheWidthTableOrTheSpace() {
    assertEquals(3 * 8, renderer.textWidth("A_\u2019", 2));
    assertEquals(3, GameCanvas2.charWidth(' ', 0));
    assertEquals(3, GameCanvas2.charWidth('a', 0));
    assertTrue(GameCanvas2.charWidth('I', 0) < GameCanvas2.charWidth('M', 0));
    assertEquals(GameCanvas2.charWidth('I', 0) + 3 + GameCanvas2.charWidth('M', 0), renderer.textWidth("I M", 0));
  }

  @Test
  public void wrapKeepsBlankLinesAndAtMostMaxLines() {
    // The final '\n' leaves an empty piece at the end of the string, which becomes a fourth line.
    assertArrayEquals(new String[] {"AB", "", "CD", ""}, renderer.wrapText("AB\n\nCD\n", 128, 0, 200));
    // With max 2, the loop stops before C is read.
    assertArrayEquals(new String[] {"A", "B"}, renderer.wrapText("A\nB\nC", 128, 0, 2));
  }

  @Test
  public void wrapBreaksAtTheLastSpaceThatFitsOrInsideAWordTooLong() {
    int width = renderer.textWidth("AAA BBB C", 0);
    // A second C would pass the width, so the line breaks at the space after BBB and that space is
    // dropped.
    assertArrayEquals(new String[] {"AAA BBB", "CCC"}, renderer.wrapText("AAA BBB CCC", width, 0, 200));
    width = renderer.textWidth("ABCD", 0);
    // With no space to break at, the line breaks inside the word. The later lines are only checked
    // to fit and to join back into the whole string.
    String[] lines = renderer.wrapText("ABCDEFGHIJ", width, 0, 200);
    assertEquals("ABCD", lines[0]);
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      assertTrue(lines[i], renderer.textWidth(lines[i], 0) <= width);
      joined.append(lines[i]);
    }
    assertEquals("ABCDEFGHIJ", joined.toString());
  }
}
