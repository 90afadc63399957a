import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The stored records: written by the sound settings and name entry screens, read back by a
 * scene started afresh.
 */
public class RecordsTest {
  @Test
  public void settingsNamesAndScoresAreSavedAndReadBack() throws Exception {
    Phone.toTitle();

    Phone.set("hintState", new Byte((byte) 9));
    Phone.show(15);
    Phone.press(-3); // sound off
    Phone.press(-2);
    Phone.press(-3); // volume 10 to 8
    Phone.press(-3);
    Phone.press(-7); // back saves the settings
    Phone.until(9);

    Phone.set("score", new Long(60000L));
    Phone.set("highScoreRank", Phone.call("findHighScoreRank")); // reads the stored table first
    Phone.show(25);
    Phone.press(53); // the letter A
    Phone.press(-6);
    Phone.until(26);

    Phone.start();
    assertEquals(Boolean.FALSE, Phone.get("soundEnabled"));
    assertEquals(new Byte((byte) 8), Phone.get("volumeLevel"));
    Phone.call("loadRecords");
    String[] names = (String[]) Phone.get("pilotNames");
    String[] scores = (String[]) Phone.get("pilotScores");
    assertEquals("A     ", names[1]);
    assertEquals("60000", scores[1]);
    assertEquals("HAWK", names[2]); // the old second row moved down
    assertEquals("50000", scores[2]);
  }
}
