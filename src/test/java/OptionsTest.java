import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** The options page of the title menu: language, vibration and resetting the saved data. */
public class OptionsTest {
  private static String text(int entry) {
    return ((String[]) Phone.get("textTable"))[entry];
  }

  private static OptionMenu menu() {
    return (OptionMenu) Phone.get("activeMenu");
  }

  @Test
  public void anotherLanguageIsStoredAndItsTextsAreReadAgain() throws Exception {
    Phone.toTitle();
    Phone.choose(2, 9);
    Phone.choose(2, 6);
    assertEquals(text(37), Phone.get("title"));
    Object texts = Phone.get("textTable");
    Phone.press(-2);
    Phone.press(-6);
    Phone.until(9);
    assertNotSame(texts, Phone.get("textTable"));
    assertEquals(text(13), Phone.get("title"));
    assertEquals(2, menu().selected); // back on the language row

    Phone.relaunch(); // the stored language opens the sound question, not the language menu
    Phone.choose(2, 9);
    Phone.choose(2, 6);
    assertEquals(1, menu().selected);
  }

  @Test
  public void vibrationRowSwitchesIsSavedAndVibratesWhenTurnedOn() throws Exception {
    Phone.toTitle();
    Phone.choose(2, 9);
    Phone.press(-2);
    int vibrations = Phone.vibrations;
    Phone.press(-4);
    assertEquals(text(36) + " " + text(33), menu().options[1]);
    Phone.press(-6);
    assertEquals(text(36) + " " + text(32), menu().options[1]);
    assertEquals(vibrations + 1, Phone.vibrations);
    Phone.press(-3);
    assertEquals(vibrations + 1, Phone.vibrations);
    Phone.press(-7);
    Phone.until(2);

    Phone.relaunch();
    Phone.choose(2, 9);
    assertEquals(text(36) + " " + text(33), menu().options[1]);
  }

  /** What the sound page, the options page, the high-score table and the title menu would show. */
  private static String saved() {
    Phone.call("loadRecords");
    GameCanvas.loadRecords(5, "1942LevellCleared");
    return "sound " + Phone.get("soundEnabled") + ", volume " + Phone.get("volumeLevel") + ", "
        + menu().options[1] + ", " + ((String[]) Phone.get("pilotNames"))[0] + " "
        + ((String[]) Phone.get("pilotScores"))[0] + ", stage " + GameCanvas.getRecordByte(5, 0);
  }

  @Test
  public void resetAnsweredNoKeepsTheSavedDataAndYesBringsBackTheDefaults() throws Exception {
    Phone.toTitle();
    Phone.storeStage(3);
    GameCanvas.allocRecordGroup(3, 6);
    GameCanvas.allocRecordGroup(2, 6);
    for (int i = 0; i < 6; i++) { // a played table, as name entry stores it
      GameCanvas.setRecordString(3, i, "ACE   ");
      GameCanvas.setRecordString(2, i, "700");
    }
    GameCanvas.saveRecords(3, "1942Names");
    GameCanvas.saveRecords(2, "1942Scores");
    Phone.choose(2, 9);
    Phone.press(-6); // sound page: sound off, volume 9
    Phone.until(15);
    Phone.press(-3);
    Phone.press(-2);
    Phone.press(-3);
    Phone.press(-7);
    Phone.until(9);
    Phone.press(-2); // vibration off
    Phone.press(-4);

    Phone.choose(3, 17);
    Phone.press(-6); // NO is highlighted first
    Phone.until(9);
    String off = text(36) + " " + text(33);
    assertEquals("sound false, volume 9, " + off + ", ACE    700, stage 3", saved());

    Phone.choose(3, 17);
    Phone.press(-1);
    Phone.press(-6);
    Phone.until(9);
    String on = text(36) + " " + text(32);
    assertEquals("sound true, volume 10, " + on + ", FALCON 100000, stage 1", saved());
  }
}
