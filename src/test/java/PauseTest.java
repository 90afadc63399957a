import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pausing play by the right soft key or by the phone hiding the game, and resuming it. */
public class PauseTest {
  private static int value(String name) {
    return ((Number) Phone.get(name)).intValue();
  }

  @Test
  public void rightSoftKeyPausesAndResumeGoesOnFromTheSamePlace() throws Exception {
    Phone.toPlay();
    Phone.frames(150); // the first event's plane shot down
    Object score = Phone.get("score");
    int progress = value("stageProgress");
    int x = value("playerX");
    Phone.press(-7);
    Phone.until(13);
    Phone.frames(20); // the menu slides in; play stands still
    assertEquals(progress, value("stageProgress"));
    Phone.press(-6); // resume, the first row
    Phone.until(10);
    assertEquals(score, Phone.get("score"));
    assertEquals(progress, value("stageProgress"));
    assertEquals(x, value("playerX"));
    Phone.frames(20);
    assertTrue(value("stageProgress") > progress);
  }

  @Test
  public void hiddenDuringPlayTheGameStopsAndShowsThePauseMenuWhenShownAgain() throws Exception {
    Phone.toPlay();
    Phone.frames(60);
    int progress = value("stageProgress");
    Phone.canvas.hideNotify(); // a call comes in
    Phone.frames(20);
    assertEquals(progress, value("stageProgress"));
    Phone.canvas.showNotify();
    Phone.until(13);
    assertEquals(progress, value("stageProgress"));
  }
}
