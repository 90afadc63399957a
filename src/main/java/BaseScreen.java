import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    // Default constructor for subclasses

    public BaseScreen() {
        // Do nothing
    }

    public BaseScreen(GameCanvas2 engine, int font) {
        this.engine = engine;
        this.font = font;
    }

    // Draw the screen
    public abstract void render(Graphics g);

    // Handle keyboard input
    public abstract void handleKey(int key);

    // Update and loading methods
    public abstract void reset();

    public abstract void tick();

    public abstract void loadImage();

    // Shared screen state
    public GameCanvas2 engine = null;
    public int font = -1;

    /**
     * Frame counter advanced by tick(); subclasses use it for timing such as blinking.
     */
    public int frame = 0;
}
