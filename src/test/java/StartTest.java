/*
 * Starts Game1942 through MicroEmulator's headless runner and drives the real GameCanvas with key
 * events, reading GameScene's private static screenState by reflection. Because the game runs on
 * its own threads, waitFor polls up to 100 times, 100 ms apart, and press sleeps 200 ms after both
 * the press and the release so the game loop sees each one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet started by MicroEmulator's headless phone, with record stores in memory. */
public class StartTest {
  private static int screen() throws Exception {
    Field field = GameScene.class.getDeclaredField("screenState");
    field.setAccessible(true);
    return field.getByte(null);
  }

  private static void waitFor(int screen) throws Exception {
    for (int i = 0; i < 100 && screen() != screen; i++) {
      Thread.sleep(100);
    }
    assertEquals(screen, screen());
  }

  private static void press(GameCanvas canvas, int key) throws Exception {
    canvas.keyPressed(key);
    Thread.sleep(200);
    canvas.keyReleased(key);
    Thread.sleep(200);
  }

  @Test
  public void firstLaunchChoosesALanguageAnswersTheSoundQuestionAndReachesTheTitleMenu() throws Exception {
    Headless.main(new String[] {"--appclassloader", "system", "Game1942"});
    waitFor(6);
    GameCanvas canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    press(canvas, -2); // the second language
    press(canvas, -6);
    waitFor(1);
    press(canvas, -6); // sound on
    waitFor(2);
    // The language record store holds the chosen index, 1 for the second language.
    assertTrue(GameCanvas.loadRecords(0, "1942Lang"));
    assertEquals(1, GameCanvas.getRecordByte(0, 0));
  }
}
