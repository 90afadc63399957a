import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Key handling of the widgets; none of it draws, so no fonts or images are needed. */
public class WidgetKeysTest {
  @Test
  public void shortMenuWrapsBothWaysAndSelectMarksItChanged() {
    SpinnerMenu menu = new SpinnerMenu(new GameCanvas2(), null);
    menu.setOptions(new String[] {"A", "B", "C"}); // fewer than Layout.maxListItems: a plain list
    menu.handleKey(-1);
    assertEquals(2, menu.selected);
    menu.handleKey(56);
    assertEquals(0, menu.selected);
    assertFalse(menu.changed);
    menu.handleKey(-5);
    assertTrue(menu.changed);
  }

  @Test
  public void dialogTogglesAndSoftKeysChoose() {
    MessageDialog dialog = new MessageDialog(new GameCanvas2(), false, null);
    dialog.handleKey(-2);
    assertEquals(1, dialog.getState());
    dialog.handleKey(50);
    assertEquals(0, dialog.getState());
    assertFalse(dialog.isDone());
    dialog.handleKey(-6);
    assertTrue(dialog.isDone());
    assertEquals(0, dialog.getState());
    dialog.handleKey(-7);
    assertEquals(1, dialog.getState());
  }

  @Test
  public void nameTakesWrappedLettersDeletesAndRefusesAnEmptyName() {
    NameEntry entry = new NameEntry(new GameCanvas2());
    entry.clear();
    entry.handleKey(-6);
    assertFalse(entry.isFinished());
    entry.handleKey(-2); // down from A wraps to Z
    entry.handleKey(-5);
    entry.handleKey(-1); // up from Z wraps to A
    entry.handleKey(-1);
    entry.handleKey(53);
    assertEquals("ZB    ", entry.getName());
    entry.handleKey(-7);
    assertEquals("Z     ", entry.getName());
    entry.handleKey(-6);
    assertTrue(entry.isFinished());
  }
}
