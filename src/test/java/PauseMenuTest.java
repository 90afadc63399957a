import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

/** The pause menu's rows: options and help while paused, and quitting the running game. */
public class PauseMenuTest {
  private static String[] text;

  /** Into play, then the right soft key pauses; the menu slides in before it takes keys. */
  private static void toPauseMenu() throws Exception {
    Phone.toPlay();
    text = (String[]) Phone.get("textTable");
    Phone.press(-7);
    Phone.until(13);
    Phone.frames(12);
  }

  private static int row() {
    return ((OptionMenu) Phone.get("activeMenu")).selected;
  }

  @Test
  public void optionsWithoutTheResetRowAndHelpOpenWhilePausedAndBackReturnsToThePauseMenu() throws Exception {
    toPauseMenu();
    Phone.choose(1, 9);
    assertEquals(text[13], Phone.get("title"));
    assertEquals(Arrays.asList(text[34], text[36] + " " + text[32], text[37], text[123]),
        Arrays.asList(((OptionMenu) Phone.get("activeMenu")).options));
    Phone.press(-7);
    Phone.until(13);
    assertEquals(1, row());

    Phone.choose(2, 8);
    assertEquals(text[14], Phone.get("title"));
    Phone.press(-7);
    Phone.until(13);
    assertEquals(text[18], Phone.get("title"));
    assertEquals(2, row());
  }

  @Test
  public void quitToTheMainMenuAsksFirstNoKeepsThePauseMenuYesAbandonsTheRun() throws Exception {
    toPauseMenu();
    Phone.choose(3, 14);
    Phone.press(-6); // NO is highlighted first
    Phone.until(13);
    assertEquals(3, row());

    Phone.choose(3, 14);
    Phone.press(-1); // to YES
    Phone.press(-6);
    Phone.until(2);
    assertEquals(0, ((Number) Phone.get("gameState")).intValue()); // the title intro plays again
    assertEquals(text[8], ((OptionMenu) Phone.get("activeMenu")).options[0]);
  }
}
