import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A new game from the main menu, and the three planes: how fast each flies, how hard its shots
 * hit, what a hit costs it, and a lost life's new plane.
 */
public class NewGameAndPlanesTest {
  private static int value(String name) {
    return ((Number) Phone.get(name)).intValue();
  }

  /** Where the plane appeared in play, before its entry climb. */
  private static int startX;
  private static int startY;

  /** From the title: new game, the plane on the given row, the briefing, play; the entry climb and loop flown. */
  private static void play(int plane) throws Exception {
    Phone.toTitle();
    Phone.press(-6);
    Phone.until(27);
    for (int i = 0; i < plane; i++) {
      Phone.press(-2);
    }
    Phone.press(-6);
    Phone.until(24);
    Phone.press(-6);
    Phone.until(10);
    startX = value("playerX");
    startY = value("playerY");
    Phone.frames(35);
  }

  /** An enemy shot, fired just above the plane as a carrier fires one (fireBullet), falls into it. */
  private static void shotFallsOnThePlane() {
    Phone.call("fireBullet", value("hitBoxX"), value("hitBoxY") - 12, -1, 3);
    Phone.frames(16);
  }

  @Test
  public void newGameGoesThroughPlaneSelectAndBriefingIntoAFreshRun() throws Exception {
    Phone.toPlay();
    Phone.frames(150); // the first event's plane shot down: a run that scored, then quit
    assertEquals(new Long(10L), Phone.get("score"));
    shotFallsOnThePlane();
    Phone.press(-7);
    Phone.until(13);
    Phone.frames(12); // the pause menu slides in
    for (int i = 0; i < 3; i++) {
      Phone.press(-2);
    }
    Phone.press(-6); // quit to the main menu
    Phone.until(14);
    Phone.press(-1); // YES
    Phone.press(-6);
    Phone.until(2);
    Phone.frames(60);

    Phone.press(-6); // start
    Phone.until(27);
    Phone.press(-6);
    Phone.until(24);
    assertEquals(1, GameScene.currentStage);
    Phone.press(-6);
    Phone.until(10);
    assertEquals(new Long(0L), Phone.get("score"));
    assertEquals(2, value("lifeCount")); // three lives
    assertEquals(3, value("bombStock"));
    assertEquals(100, value("health"));
  }

  @Test
  public void eachPlaneFliesAtItsOwnSpeedAndHitsWithItsOwnPower() throws Exception {
    int[] speeds = {3, 2, 5};
    int[] damage = {15, 18, 13}; // a plain shot's 10 and the plane's power
    for (int plane = 0; plane < 3; plane++) {
      play(plane);
      int x = value("playerX");
      Phone.canvas.keyPressed(-4);
      Phone.frames(4);
      Phone.canvas.keyReleased(-4);
      assertEquals(4 * speeds[plane], value("playerX") - x);

      Phone.scene.applyEvent(value("playerX") - 10, 100); // a stage event: one 50-point plane from the top
      int[] enemy = ((int[][]) Phone.get("actors"))[0]; // the only enemy yet
      for (int i = 0; i < 60 && enemy[12] == 50; i++) {
        Phone.frames(1);
      }
      assertEquals(50 - damage[plane], enemy[12]);
    }
  }

  @Test
  public void eachPlaneLosesItsOwnHealthPerCollisionAndPerShot() throws Exception {
    int[] afterCollision = {50, 66, 100}; // the third plane loses all 100 and a life
    int[] lives = {2, 2, 1};
    int[] afterShot = {16, 41, 50};
    for (int plane = 0; plane < 3; plane++) {
      play(plane);
      Phone.scene.applyEvent(value("playerX"), 101); // a stage event: a plane climbing from below
      Phone.frames(30);
      assertEquals(afterCollision[plane], value("health"));
      assertEquals(lives[plane], value("lifeCount"));
      for (int i = 0; i < 200 && value("playerState") != 0; i++) {
        Phone.frames(1); // the no-damage time after a hit, or the new plane's entry
      }
      shotFallsOnThePlane();
      assertEquals(afterShot[plane], value("health"));
    }
  }

  @Test
  public void aLostLifeBringsANewPlaneFromTheBottomWithThreeBombs() throws Exception {
    play(2); // two shots take a life
    Phone.press(42); // a smart bomb: two left
    Phone.frames(50);
    assertEquals(2, value("bombStock"));
    Phone.canvas.keyPressed(-3); // away from the middle
    Phone.frames(5);
    Phone.canvas.keyReleased(-3);
    shotFallsOnThePlane();
    Phone.frames(20); // the no-damage time after a hit
    shotFallsOnThePlane();
    assertEquals(1, value("lifeCount"));
    assertEquals(100, value("health"));
    assertEquals(3, value("bombStock"));

    for (int i = 0; i < 40 && value("playerX") != startX; i++) {
      Phone.frames(1);
    }
    assertEquals(startX, value("playerX")); // at the bottom centre, where the run's first plane appeared
    assertEquals(startY, value("playerY"));
    Phone.frames(60); // it climbs and loops, then flies again
    Phone.canvas.keyPressed(-3);
    Phone.frames(2);
    Phone.canvas.keyReleased(-3);
    assertEquals(startX - 10, value("playerX"));
  }
}
