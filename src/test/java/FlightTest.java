import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

/**
 * Play with the first plane on stage 1: flying by keys and by touch, automatic shots at an
 * event's enemy, smart bombs, and the pickups.
 */
public class FlightTest {
  private static int value(String name) {
    return ((Number) Phone.get(name)).intValue();
  }

  /** Into play, the entry climb and loop flown: the plane is at (50, 108). */
  private static void fly() throws Exception {
    Phone.toPlay();
    Phone.frames(35);
  }

  private static void hold(int key, boolean down) {
    if (down) {
      Phone.canvas.keyPressed(key);
    } else {
      Phone.canvas.keyReleased(key);
    }
  }

  /** Kinds (pictures) of the plane's shots in the air. */
  private static Set shots() {
    Set kinds = new TreeSet();
    int[][] rows = (int[][]) Phone.get("playerShots");
    for (int i = 0; i < rows.length; i++) {
      if (rows[i][12] > -1) {
        kinds.add(Integer.valueOf(rows[i][13]));
      }
    }
    return kinds;
  }

  /**
   * Drops an item as a shot-down carrier drops its pickup (fireBullet), mid-screen and 30 pixels
   * above the plane (or below it, high up), and steers the plane into it as a player would, by
   * the direction keys, until it is taken.
   */
  private static void flyInto(int kind) {
    int slot = ((Number) Phone.call("findFreeBulletSlot")).intValue();
    Phone.call("fireBullet", 60, value("hitBoxY") + (value("hitBoxY") > 60 ? -30 : 30), -1, kind);
    int[][] rows = (int[][]) Phone.get("bulletTable");
    for (int i = 0; i < 60 && rows[slot][12] == slot; i++) {
      int dx = FixedMath.toInt(rows[slot][6]) + FixedMath.toInt(rows[slot][0]) + rows[slot][9] / 2
          - value("hitBoxX") - value("hitBoxWidth") / 2;
      int dy = FixedMath.toInt(rows[slot][7]) + FixedMath.toInt(rows[slot][1]) + rows[slot][10] / 2
          - value("hitBoxY") - value("hitBoxHeight") / 2;
      hold(-4, dx > 1);
      hold(-3, dx < -1);
      hold(-2, dy > 1);
      hold(-1, dy < -1);
      Phone.frames(1);
    }
    hold(-4, false);
    hold(-3, false);
    hold(-2, false);
    hold(-1, false);
  }

  @Test
  public void aHeldDirectionMovesThePlaneUntilTheScreenEdge() throws Exception {
    fly();
    Phone.canvas.keyPressed(-4);
    Phone.canvas.keyPressed(-1);
    Phone.frames(5);
    assertEquals(65, value("playerX"));
    assertEquals(93, value("playerY"));
    Phone.frames(30);
    Phone.canvas.keyReleased(-4);
    Phone.canvas.keyReleased(-1);
    // The edges are x 2 and 116, y 10 and 138: a step that reaches one is undone
    assertEquals(113, value("playerX"));
    assertEquals(12, value("playerY"));
    Phone.canvas.keyPressed(-3);
    Phone.canvas.keyPressed(-2);
    Phone.frames(45);
    Phone.canvas.keyReleased(-3);
    Phone.canvas.keyReleased(-2);
    assertEquals(5, value("playerX"));
    assertEquals(135, value("playerY"));
  }

  @Test
  public void touchingAnAreaMovesThePlaneThatWayUntilReleased() throws Exception {
    fly();
    int[][] areas = {{10, 70}, {100, 70}, {60, 10}, {60, 130}}; // left, right, up, down
    int[][] moves = {{-6, 0}, {6, 0}, {0, -6}, {0, 6}};
    for (int i = 0; i < areas.length; i++) {
      int x = value("playerX");
      int y = value("playerY");
      Phone.canvas.pointerPressed(areas[i][0], areas[i][1]);
      Phone.frames(2);
      Phone.canvas.pointerReleased(areas[i][0], areas[i][1]);
      Phone.frames(2);
      assertEquals(x + moves[i][0], value("playerX"));
      assertEquals(y + moves[i][1], value("playerY"));
    }
  }

  @Test
  public void shotsFireByThemselvesAndShootDownAnEventsEnemyForPoints() throws Exception {
    fly();
    Phone.frames(10); // no key pressed
    assertTrue(!shots().isEmpty());
    // The stage's first event sends one plane, in line with the plane's shots
    for (int i = 0; i < 200 && value("actorCount") == 0; i++) {
      Phone.frames(1);
    }
    assertEquals(1, value("actorCount"));
    assertEquals(new Long(0L), Phone.get("score"));
    Phone.frames(20);
    assertEquals(0, value("actorCount"));
    assertEquals(new Long(10L), Phone.get("score"));
  }

  @Test
  public void softKeyAndStarLoopWithASmartBombUntilNoneIsLeft() throws Exception {
    fly();
    int[] keys = {-6, 42, -6, 42};
    for (int i = 0; i < keys.length; i++) {
      int y = value("playerY");
      Phone.press(keys[i]);
      Phone.frames(2);
      assertEquals(Math.max(2 - i, 0), value("bombStock"));
      assertEquals(i < 3, value("playerY") < y); // the loop climbs first
      Phone.frames(70); // the loop and the bomb's blast end
    }
  }

  @Test
  public void flyingIntoPickupsAppliesThem() throws Exception {
    fly();
    flyInto(3); // an enemy shot (a carrier fires them so) first, for health to win back
    assertEquals(66, value("health"));
    flyInto(12);
    assertEquals(100, value("health"));
    long score = ((Long) Phone.get("score")).longValue();
    flyInto(13);
    assertEquals(score + 1000, ((Long) Phone.get("score")).longValue());
    flyInto(10);
    assertEquals(4, value("bombStock"));
    flyInto(14);
    assertEquals(3, value("lifeCount"));

    int[][] kinds = {{7, -14}, {8, -12}, {9, -10}};
    for (int i = 0; i < kinds.length; i++) {
      flyInto(kinds[i][0]);
      Phone.frames(30); // the old shots leave the screen
      assertTrue(shots().contains(Integer.valueOf(kinds[i][1])));
    }
    assertEquals(3, shots().size()); // the last is a spread of three
  }

  @Test
  public void aPickupTurningBackAtTheFootOfTheScreenLeavesTheShotsAfterItMoving() throws Exception {
    fly();
    Phone.call("fireBullet", 10, 150, -1, 7); // a dropped power-up low on the screen
    int shot = ((Number) Phone.call("findFreeBulletSlot")).intValue();
    Phone.call("fireBullet", 100, 20, -1, 3); // an enemy shot in a later row
    int[] row = ((int[][]) Phone.get("bulletTable"))[shot];
    int y = row[7];
    Phone.frames(1);
    assertTrue(row[7] > y);
  }
}
