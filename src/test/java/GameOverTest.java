import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

/** Losing the last life: the continue question, its YES and NO, and the rank a final score takes. */
public class GameOverTest {
  private static int number(String field) {
    return ((Number) Phone.get(field)).intValue();
  }

  private static long score() {
    return ((Long) Phone.get("score")).longValue();
  }

  private static void press(int key) {
    if (key != 0) {
      Phone.canvas.keyPressed(key);
    }
  }

  private static void release(int key) {
    if (key != 0) {
      Phone.canvas.keyReleased(key);
    }
  }

  /**
   * Steers the plane by the direction keys into the nearest enemy, frame by frame, so that the
   * enemies' own collisions and shots take the lives, until the game-over screen asks its question
   * (its last phase, after the curtains and the GAME OVER picture). Other tests end a run by it too.
   */
  static void crashUntilTheContinueQuestion() {
    for (int f = 0; f < 3000 && number("screenState") == 10; f++) {
      int[][] actors = (int[][]) Phone.get("actors");
      int x = number("playerX") + 12;
      int y = number("playerY") + 12;
      int dx = 0;
      int dy = 0;
      int nearest = Integer.MAX_VALUE;
      for (int i = 0; i < actors.length; i++) {
        int ex = actors[i][2] + actors[i][21] / 2 - x;
        int ey = actors[i][3] + actors[i][22] / 2 - y;
        if (actors[i][8] > -1 && Math.abs(ex) + Math.abs(ey) < nearest) {
          nearest = Math.abs(ex) + Math.abs(ey);
          dx = ex;
          dy = ey;
        }
      }
      int across = dx < -2 ? -3 : dx > 2 ? -4 : 0;
      int along = dy < -2 ? -1 : dy > 2 ? -2 : 0;
      press(across);
      press(along);
      Phone.frames(1);
      release(across);
      release(along);
    }
    Phone.until(11);
    for (int f = 0; f < 200 && number("gameOverPhase") != 2; f++) {
      Phone.frames(1);
    }
    assertEquals(2, number("gameOverPhase"));
  }

  @Test
  public void yesRestartsTheSameStageFromItsStartWithScoreLivesAndBombsRenewed() throws Exception {
    Phone.toTitle();
    Phone.set("random", new Random(1));
    Phone.press(-6);
    Phone.until(27);
    GameScene.currentStage = 2;
    Phone.press(-6);
    Phone.until(24);
    Phone.press(-6);
    Phone.until(10);
    crashUntilTheContinueQuestion();
    assertTrue(score() > 0); // the crashes shot enemies down too

    Phone.press(-6); // YES, highlighted first
    Phone.until(10);
    assertEquals(2, GameScene.currentStage);
    assertEquals(0, number("stageProgress"));
    assertEquals(0L, score());
    assertEquals(2, number("lifeCount"));
    assertEquals(3, number("bombStock"));
  }

  @Test
  public void noWithARankingScoreAsksForAName() throws Exception {
    Phone.toPlay();
    Phone.set("random", new Random(1));
    Phone.set("score", new Long(60000L));
    crashUntilTheContinueQuestion();
    Phone.press(-7); // NO
    Phone.until(25);
  }

  @Test
  public void noWithAScoreBelowTheTableShowsTheTable() throws Exception {
    Phone.toPlay();
    Phone.set("random", new Random(1));
    crashUntilTheContinueQuestion();
    assertTrue(score() < 5000); // below the default table's last row
    Phone.press(-7); // NO
    Phone.until(26);
  }

  @Test
  public void aScoreEqualToARowRanksAboveItAndOneBelowTheLastRowDoesNotRank() throws Exception {
    Phone.toTitle(); // the default table: 100000, 50000, 40000, 30000, 20000, 5000
    long[] scores = {100000L, 40000L, 39999L, 5000L, 4999L};
    int[] ranks = {0, 2, 3, 5, -1};
    for (int i = 0; i < scores.length; i++) {
      Phone.set("score", new Long(scores[i]));
      assertEquals("score " + scores[i], ranks[i], ((Integer) Phone.call("findHighScoreRank")).intValue());
    }
  }
}
