import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

/** The end of a stage: the boss fight, the stage-clear tally, the next stage and the ending. */
public class StageTest {
  private static int number(String field) {
    return ((Number) Phone.get(field)).intValue();
  }

  private static String text(int index) {
    return ((String[]) Phone.get("textTable"))[index];
  }

  /** Plays until the field (the screen, or the phase of play in gameState) holds the value. */
  private static void playUntil(String field, int value) {
    for (int i = 0; i < 2000 && number(field) != value; i++) {
      Phone.frames(1);
    }
    assertEquals(field, value, number(field));
  }

  /** A new run from the title, with the stage to play set before its briefing. */
  private static void toStage(int stage) throws Exception {
    Phone.toTitle();
    Phone.set("random", new Random(1));
    Phone.press(-6);
    Phone.until(27);
    GameScene.currentStage = (byte) stage;
    Phone.press(-6);
    Phone.until(24);
    Phone.press(-6);
    Phone.until(10);
  }

  /** From the stage progress given, through the boss warning and intro into the fight. */
  private static int[][] toBossFight(int progress) {
    Phone.set("stageProgress", new Integer(progress));
    playUntil("gameState", 0); // the warning
    playUntil("gameState", 1); // the boss shown, waiting for select
    Phone.frames(21);
    Phone.press(-6);
    playUntil("gameState", 3);
    return (int[][]) Phone.get("bossHitBoxes");
  }

  @Test
  public void theBossComesAtTheStageEndAndDestroyingItsKeyPartEndsTheStage() throws Exception {
    toStage(1);
    int[][] parts = toBossFight(270);
    parts[4][4] = 1; // the bomber's key part, left to the plane's own shots
    playUntil("screenState", 12);
    assertEquals(text(47), Phone.get("title"));
    Phone.press(-6);
    assertEquals(0, number("clearBonusShown")); // other parts are left: no bonus for them all
  }

  @Test
  public void theTallyPaysEachBonusByItsRuleAndSelectAddsThemAllAtOnce() throws Exception {
    toStage(1);
    int[][] parts = toBossFight(200); // from earlier, so that there are enemies to shoot
    for (int i = 0; i < 4; i++) {
      parts[i][4] = 1;
    }
    Phone.press(-6); // a smart bomb: its blast takes the weakened parts
    for (int i = 0; i < 100 && (parts[0][4] > 0 || parts[1][4] > 0 || parts[2][4] > 0 || parts[3][4] > 0); i++) {
      Phone.frames(1);
    }
    parts[4][4] = 1;
    playUntil("screenState", 12);
    long score = ((Long) Phone.get("score")).longValue();
    int bombs = number("bombStock");
    int lives = number("lifeCount");
    int accuracy = number("killCount") * 100 / number("spawnCount");
    assertTrue(bombs < 3 && lives > 0 && accuracy > 0 && accuracy < 100);

    Phone.press(-6);
    assertEquals(accuracy, number("accuracyPercent"));
    assertEquals(accuracy * 100, number("accuracyBonusShown"));
    assertEquals(5000, number("timeBonusShown")); // under 3 minutes
    assertEquals(bombs * 3000, number("bombBonusShown"));
    assertEquals(lives * 5000, number("livesBonusShown"));
    assertEquals(2500, number("clearBonusShown")); // every boss part destroyed
    assertEquals(score + accuracy * 100 + 5000 + bombs * 3000 + lives * 5000 + 2500, ((Long) Phone.get("score")).longValue());
  }

  @Test
  public void theTallyLeadsToTheNextBriefingAStageWithoutABossEndsInTheFlyOffAndContinueIsUnlocked() throws Exception {
    toStage(1);
    toBossFight(270)[4][4] = 1;
    playUntil("screenState", 12);
    Phone.press(-6); // fills the tally
    Phone.press(-6); // and goes on
    Phone.until(24);
    assertEquals(text(59) + " 2: " + text(155), Phone.get("title"));

    Phone.press(-6);
    Phone.until(10);
    Phone.set("stageProgress", new Integer(270));
    playUntil("gameState", -2); // the loop done, the plane flies off
    int y = number("playerY");
    Phone.frames(1);
    assertTrue(number("playerY") < y);
    playUntil("screenState", 12);
    Phone.press(-6);
    Phone.press(-6);
    Phone.until(24);
    assertEquals(text(59) + " 3: " + text(156), Phone.get("title"));

    assertTrue(GameCanvas.loadRecords(5, "1942LevellCleared"));
    assertEquals(3, GameCanvas.getRecordByte(5, 0)); // the stage reached, raised after each tally
    Phone.press(-7); // back to the main menu, which reads the stage record
    Phone.until(2);
    assertTrue(Arrays.asList((String[]) Phone.get("menuItems")).contains(text(40)));
  }

  @Test
  public void theStageTenTallyLeadsToTheEndingAndTwoSelectsToTheNameEntry() throws Exception {
    toStage(10);
    toBossFight(270)[4][4] = 1; // the tank's key part
    playUntil("screenState", 12);
    Phone.press(-6); // fills the tally
    Phone.press(-6); // and goes on
    Phone.until(28);
    assertEquals(text(20), Phone.get("title"));
    assertEquals(text(21), Phone.get("bannerText"));
    Phone.press(-6);
    assertEquals(text(22), Phone.get("bannerText"));
    Phone.press(-6);
    Phone.until(25); // the run's score ranks in the table
  }
}
