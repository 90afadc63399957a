/*
 * Checks the launch screens through the Phone harness. Back on the language menu or on the sound
 * question destroys the game, and the sound answer sets soundEnabled before the title. On the
 * title, the menu slides in from off screen. texts turns text-table indexes into strings, so menu
 * options are compared in the loaded language.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

/** The screens of a launch: quitting from them, and the title menu its intro slides in. */
public class StartScreensTest {
  private static String[] texts(int... entries) {
    String[] table = (String[]) Phone.get("textTable");
    String[] texts = new String[entries.length];
    for (int i = 0; i < entries.length; i++) {
      texts[i] = table[entries[i]];
    }
    return texts;
  }

  @Test
  public void backOnTheFirstLanguageMenuOrTheSoundQuestionEndsTheGame() throws Exception {
    Phone.firstLaunch();
    Phone.press(-7);
    assertTrue(Phone.destroyed);

    // Cleared, because the first launch above left it true.
    Phone.destroyed = false;
    Phone.firstLaunch();
    Phone.press(-6);
    Phone.until(1);
    Phone.press(-7);
    assertTrue(Phone.destroyed);
  }

  @Test
  public void theSoundQuestionsNoTurnsSoundOffAndItsYesTurnsItOnBeforeTheTitle() throws Exception {
    Phone.firstLaunch();
    Phone.press(-6);
    Phone.until(1);
    Phone.press(-2); // from YES, highlighted first, to NO
    Phone.press(-6);
    Phone.until(2);
    assertEquals(Boolean.FALSE, Phone.get("soundEnabled"));

    Phone.call("saveSettings"); // sound off stored, as leaving the options does
    Phone.start();
    Phone.until(1);
    Phone.press(-6);
    Phone.until(2);
    assertEquals(Boolean.TRUE, Phone.get("soundEnabled"));
  }

  @Test
  public void introSlidesTheMenuInAndContinueIsListedOnceAStageIsStored() throws Exception {
    Phone.firstLaunch();
    Phone.press(-6);
    Phone.until(1);
    Phone.press(-6);
    Phone.until(2);
    // The slide position is private to SpinnerMenu and is read by reflection.
    Field offset = SpinnerMenu.class.getDeclaredField("xOffset");
    offset.setAccessible(true);
    OptionMenu menu = (OptionMenu) Phone.get("activeMenu");
    assertEquals(184, offset.getInt(menu)); // off the right edge
    // Sixty frames carry the offset from 184 down to 0.
    Phone.frames(60);
    assertEquals(0, offset.getInt(menu));
    assertEquals(new Byte((byte) 3), Phone.get("gameState")); // takes keys
    assertArrayEquals(texts(8, 17, 13, 42, 49, 44), menu.options);

    // With a stage stored, the relaunched menu gains entry 40 right after the first option.
    Phone.storeStage(3);
    Phone.relaunch();
    assertArrayEquals(texts(8, 40, 17, 13, 42, 49, 44), ((OptionMenu) Phone.get("activeMenu")).options);
  }
}
