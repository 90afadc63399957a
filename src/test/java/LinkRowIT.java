import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The suite started from the built JAD by MicroEmulator's headless phone, as the README starts it;
 * the game's classes come from the MIDlet's own class loader, so they are reached by reflection.
 */
public class LinkRowIT {
  private static ClassLoader loader;

  private static Object get(String type, String name, Object of) throws Exception {
    Field field = loader.loadClass(type).getDeclaredField(name);
    field.setAccessible(true);
    return field.get(of);
  }

  private static void waitFor(String name, int value) throws Exception {
    for (int i = 0; i < 100 && ((Number) get("GameScene", name, null)).intValue() != value; i++) {
      Thread.sleep(100);
    }
    assertEquals(value, ((Number) get("GameScene", name, null)).intValue());
  }

  private static void press(Canvas canvas, int key) throws Exception {
    Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
    Method released = Canvas.class.getDeclaredMethod("keyReleased", int.class);
    pressed.setAccessible(true);
    released.setAccessible(true);
    pressed.invoke(canvas, key);
    Thread.sleep(200);
    released.invoke(canvas, key);
    Thread.sleep(200);
  }

  @Test
  public void theMainMenuHoldsTheLinkRowAndChoosingItEndsTheGame() throws Exception {
    Headless.main(new String[] {"--rms", "memory", "target/shooter.jad"});
    for (int i = 0; i < 100 && !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game1942"); i++) {
      Thread.sleep(100);
    }
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    loader = midlet.getClass().getClassLoader();
    waitFor("screenState", 6);
    Canvas canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
    press(canvas, -6); // the first language
    waitFor("screenState", 1);
    press(canvas, -6); // sound on
    waitFor("screenState", 2);
    waitFor("gameState", 3); // the menu has slid in

    String[] rows = (String[]) get("GameScene", "menuItems", null);
    String[] text = (String[]) get("GameScene", "textTable", get("GameCanvas", "scene", null));
    assertEquals(7, rows.length);
    assertEquals(text[51], rows[5]);

    press(canvas, -1); // up from the first row wraps to exit, then the link row
    press(canvas, -1);
    press(canvas, -6);
    Field destroyed = MIDlet.class.getDeclaredField("destroyed");
    destroyed.setAccessible(true);
    for (int i = 0; i < 50 && !destroyed.getBoolean(midlet); i++) {
      Thread.sleep(100);
    }
    assertTrue(destroyed.getBoolean(midlet));
  }
}
