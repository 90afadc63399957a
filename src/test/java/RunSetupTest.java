/*
 * Drives the scene through Phone from the title menu into play and checks the screens in between,
 * named by their screenState numbers: 2 is the title menu, 32 the stage pick behind the continue
 * row, 27 plane select, 24 the briefing and 10 play. Each test starts from a first launch with
 * empty stores, so any reached stage comes from storeStage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/** The screens between the title menu and play: stage select, plane select and the briefing. */
public class RunSetupTest {
  /**
   * Reads the scene's current text table, so the expected titles follow whichever language is
   * loaded.
   */
  private static String text(int entry) {
    return ((String[]) Phone.get("textTable"))[entry];
  }

  /**
   * The field holds a Byte, so the assertions compare against Byte values rather than ints.
   */
  private static Object stage() {
    return Phone.get("currentStage");
  }

  @Test
  public void backGoesFromTheBriefingToPlaneSelectAndFromThereToTheTitleMenu() throws Exception {
    Phone.toTitle();
    Phone.press(-6);
    Phone.until(27);
    // Back on plane select returns to the title menu; fire then re-enters plane select so the
    // briefing's back can be checked.
    Phone.press(-7);
    Phone.until(2);
    Phone.press(-6);
    Phone.until(27);
    Phone.press(-6);
    Phone.until(24);
    Phone.press(-7);
    Phone.until(27);
    assertEquals(text(132), Phone.get("title"));
  }

  @Test
  public void continuePicksAReachedStageWhoseBriefingFollowsPlaneSelect() throws Exception {
    Phone.toTitle();
    Phone.storeStage(3);
    // The relaunch keeps the stores, so the stored stage 3 puts the continue row at row 1.
    Phone.relaunch();
    Phone.choose(1, 32);
    assertEquals(text(9), Phone.get("title"));
    assertEquals(new Byte((byte) 1), stage());
    Phone.press(-3); // wraps to the highest stage reached
    assertEquals(new Byte((byte) 3), stage());
    Phone.press(-4); // and past it back to 1
    assertEquals(new Byte((byte) 1), stage());
    Phone.press(-4);
    assertEquals(new Byte((byte) 2), stage());
    Phone.press(-6);
    Phone.until(27);
    Phone.press(-6);
    Phone.until(24);
    // The briefing title is text 59, the stage number and that stage's own entry: 155 for stage 2,
    // 154 for stage 1.
    assertEquals(text(59) + " 2: " + text(155), Phone.get("title"));
  }

  @Test
  public void continueAfterAnEndedRunStartsTheChosenStageAsANewRun() throws Exception {
    Phone.toPlay();
    Phone.storeStage(3);
    // The seeded random makes the crashes, and so the score, repeat from run to run.
    Phone.set("random", new Random(1));
    GameOverTest.crashUntilTheContinueQuestion();
    assertTrue(((Long) Phone.get("score")).longValue() > 0);
    Phone.press(-7); // NO: the score is below the table's last row
    Phone.until(26);
    Phone.press(-7);
    Phone.until(2);
    Phone.frames(60);
    Phone.choose(1, 32);
    // Right from stage 1 picks stage 2, and the run starts with score, lives and bombs renewed.
    Phone.press(-4);
    Phone.press(-6);
    Phone.until(27);
    Phone.press(-6);
    Phone.until(24);
    Phone.press(-6);
    Phone.until(10);
    assertEquals(new Byte((byte) 2), stage());
    assertEquals(new Long(0L), Phone.get("score"));
    assertEquals(new Byte((byte) 2), Phone.get("lifeCount"));
    assertEquals(new Byte((byte) 3), Phone.get("bombStock"));
  }

  @Test
  public void briefingNamesTheStageAndUpAndDownScrollItsText() throws Exception {
    Phone.toTitle();
    Phone.press(-6);
    Phone.until(27);
    Phone.press(-6);
    Phone.until(24);
    assertEquals(text(59) + " 1: " + text(154), Phone.get("title"));
    ScrollList text = (ScrollList) Phone.get("scrollList");
    Phone.press(-2);
    Phone.frames(20);
    assertTrue(text.scrollPos > 0);
    Phone.press(-1);
    Phone.frames(20);
    assertEquals(0, text.scrollPos);
  }
}
