import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The main menu's pages: exit, the high-score table, help pages, about; and scrolling a long
 * text. With no stage beyond 1 stored, the rows are start, high scores, options, help, about, exit.
 */
public class ScreensTest {
  static { // as the JAD holds them; the about page reads both
    Phone.properties.put("MIDlet-Name", "Sky Patrol");
    Phone.properties.put("MIDlet-Version", "1.2.3");
  }

  private static int row() {
    return ((OptionMenu) Phone.get("activeMenu")).selected;
  }

  /** The lines of the page's text as wrapped for the box. */
  private static List lines() throws Exception {
    Field field = ScrollList.class.getDeclaredField("lines");
    field.setAccessible(true);
    return Arrays.asList((String[]) field.get(Phone.get("scrollList")));
  }

  @Test
  public void exitAsksFirstNoReturnsToTheMainMenuYesEndsTheMidlet() throws Exception {
    Phone.toTitle();
    Phone.destroyed = false;
    Phone.press(-7); // back on the main menu chooses the exit row
    Phone.until(5);
    Phone.press(-6); // NO is highlighted first
    Phone.until(2);
    assertEquals(5, row());
    assertFalse(Phone.destroyed);

    Phone.choose(5, 5);
    Phone.press(-1); // to YES
    Phone.press(-6);
    assertTrue(Phone.destroyed);
  }

  @Test
  public void highScoreRowsFlyInOneAfterAnotherToTheirPlacesAndBackReturnsToTheMainMenu() throws Exception {
    Phone.toTitle();
    Phone.choose(1, 26);
    Phone.frames(5);
    int[] ys = (int[]) Phone.get("scoreRowYs");
    int[] places = (int[]) Phone.get("scoreRowTargets");
    assertTrue(ys[5] > -20); // the bottom row comes first
    assertEquals(-20, ys[0]);
    Phone.frames(200);
    assertArrayEquals(places, ys);
    assertEquals(40, ys[0]);
    for (int i = 1; i < 6; i++) {
      assertTrue(ys[i] > ys[i - 1]);
    }
    assertEquals(Arrays.asList("FALCON", "HAWK", "EAGLE", "RAVEN", "KESTREL", "OSPREY"),
        Arrays.asList((String[]) Phone.get("pilotNames")));
    assertEquals(Arrays.asList("100000", "50000", "40000", "30000", "20000", "5000"),
        Arrays.asList((String[]) Phone.get("pilotScores")));

    Phone.press(-7);
    Phone.until(2);
    assertEquals(1, row());
  }

  @Test
  public void eachHelpRowOpensItsPageAndBackReturnsToThatRow() throws Exception {
    Phone.toTitle();
    String[] text = (String[]) Phone.get("textTable");
    Phone.choose(3, 8);
    int[] pages = {23, 18, 19, 20, 21, 22};
    for (int i = 0; i < pages.length; i++) {
      Phone.choose(i, pages[i]);
      assertEquals(text[66 + i], Phone.get("title"));
      Phone.press(-7);
      Phone.until(8);
      assertEquals(i, row());
    }
  }

  @Test
  public void aboutShowsTheSuiteNameInUpperCaseAndItsVersion() throws Exception {
    Phone.toTitle();
    String[] text = (String[]) Phone.get("textTable");
    Phone.choose(4, 7);
    assertEquals(text[16], Phone.get("title"));
    assertEquals("SKY PATROL", lines().get(0));
    assertTrue(lines().contains(text[60] + " 1.2.3"));
    Phone.press(-7);
    Phone.until(2);
    assertEquals(4, row());
  }

  @Test
  public void downAndUpScrollALongTextWithinItsEnds() throws Exception {
    Phone.toTitle();
    Phone.choose(4, 7); // the about text: 12 lines, 6 rows of 9 pixels in view, so one page more
    ScrollList text = (ScrollList) Phone.get("scrollList");
    int[] keys = {-2, -2, -1, -1};
    int[] positions = {54, 54, 0, 0};
    for (int i = 0; i < keys.length; i++) {
      Phone.press(keys[i]);
      Phone.frames(12);
      assertEquals("after press " + i, positions[i], text.scrollPos);
    }
  }
}
