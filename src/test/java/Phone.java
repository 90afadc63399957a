import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * A bare MicroEmulator phone in the test JVM: a device for lcdui images, record stores in memory
 * and a current MIDlet. The game's own MIDlet, canvas and scene are joined as BaseMidlet joins
 * them, and the test runs the frames itself in place of the canvas's frame thread.
 */
final class Phone {
  static Game1942 midlet;
  static GameCanvas canvas;
  static GameScene scene;
  private static Graphics offscreen;
  /** What the MIDlet asked of the phone: to end, to vibrate; and the properties its JAD would hold. */
  static boolean destroyed;
  static int vibrations;
  static final java.util.Hashtable properties = new java.util.Hashtable();

  static void boot() {
    if (midlet != null) {
      return;
    }
    J2SEDevice device = new J2SEDevice() {
      public boolean vibrate(int duration) { vibrations++; return true; }
    };
    DeviceFactory.setDevice(device);
    device.init(new EmulatorContext() {
      private final DeviceDisplay display = new J2SEDeviceDisplay(this);
      private final FontManager fonts = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return null; }
      public InputMethod getDeviceInputMethod() { return null; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    });
    final RecordStoreManager stores = new MemoryRecordStoreManager();
    MIDletBridge.setMicroEmulator(new MicroEmulator() {
      public RecordStoreManager getRecordStoreManager() { return stores; }
      public Launcher getLauncher() { return null; }
      public String getAppProperty(String key) { return (String) properties.get(key); }
      public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
      public void notifyDestroyed(MIDletContext context) { destroyed = true; }
      public void destroyMIDletContext(MIDletContext context) {}
      public int checkPermission(String permission) { return 1; }
      public boolean platformRequest(String url) { return false; }
    });
    MIDletBridge.setThreadMIDletContext(new MIDletContext());
    midlet = new Game1942();
  }

  /** A fresh canvas and scene, as the MIDlet's first start makes them (init runs). */
  static GameScene start() {
    boot();
    canvas = new GameCanvas(midlet);
    scene = midlet.createScreen();
    canvas.setScene(scene);
    return scene;
  }

  /** A first launch with empty stores, on the language menu. */
  static void firstLaunch() throws Exception {
    boot();
    deleteStores();
    start();
    until(6);
  }

  /** A first launch with empty stores: the first language, sound on, and the title's intro played. */
  static GameScene toTitle() throws Exception {
    firstLaunch();
    press(-6);
    return soundOnToTitle();
  }

  /** A later launch with the stores kept: the saved language, sound on, and the title's intro played. */
  static GameScene relaunch() {
    start();
    return soundOnToTitle();
  }

  private static GameScene soundOnToTitle() {
    until(1);
    press(-6);
    until(2);
    frames(60);
    return scene;
  }

  /** From the title: new game, the first plane, the briefing, into play. */
  static GameScene toPlay() throws Exception {
    toTitle();
    press(-6);
    until(27);
    press(-6);
    until(24);
    press(-6);
    until(10);
    return scene;
  }

  /** Shows a screen as a handler does: the next screen set, then the state reset. */
  static void show(int screen) {
    set("nextScreen", new Byte((byte) screen));
    call("resetState");
    until(screen);
  }

  /** Runs frames as the canvas's thread does: each update asks for a repaint, which draws the frame. */
  static void frames(int count) {
    if (offscreen == null) {
      offscreen = Image.createImage(128, 160).getGraphics();
    }
    for (int i = 0; i < count; i++) {
      scene.update();
      canvas.paint(offscreen);
    }
  }

  /** Presses and releases a key around one frame, as a short press on the phone does. */
  static void press(int key) {
    canvas.keyPressed(key);
    frames(1);
    canvas.keyReleased(key);
  }

  /** Runs frames until the scene shows the screen (and its entry frame has passed). */
  static void until(int screen) {
    for (int i = 0; i < 200 && ((Number) get("screenState")).intValue() != screen; i++) {
      frames(1);
    }
    if (((Number) get("screenState")).intValue() != screen) {
      throw new AssertionError("screen " + screen + " not reached, at " + get("screenState"));
    }
  }

  static void deleteStores() throws Exception {
    String[] names = RecordStore.listRecordStores();
    for (int i = 0; names != null && i < names.length; i++) {
      RecordStore.deleteRecordStore(names[i]);
    }
  }

  static Object get(String name) {
    try {
      Field field = GameScene.class.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(scene);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void set(String name, Object value) {
    try {
      Field field = GameScene.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(scene, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Stores the highest stage reached as a stage tally does. */
  static void storeStage(int stage) {
    GameCanvas.allocRecordGroup(5, 1);
    GameCanvas.setRecordByte(5, 0, (byte) stage);
    GameCanvas.saveRecords(5, "1942LevellCleared");
  }

  /** On a menu: moves the cursor down to the row, chooses it and runs frames until the screen shows. */
  static void choose(int row, int screen) {
    for (int i = 0; i < 10 && ((OptionMenu) get("activeMenu")).selected != row; i++) {
      press(-2);
      frames(8); // a long menu scrolls a few frames
    }
    press(-6);
    until(screen);
  }

  /** Calls a GameScene method with no arguments or with ints, e.g. fireBullet(x, y, -1, kind) as a shot-down carrier drops a pickup. */
  static Object call(String name, int... args) {
    try {
      Method[] methods = GameScene.class.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
          Object[] values = new Object[args.length];
          for (int j = 0; j < args.length; j++) {
            values[j] = Integer.valueOf(args[j]);
          }
          methods[i].setAccessible(true);
          return methods[i].invoke(scene, values);
        }
      }
      throw new NoSuchMethodException(name);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
