import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base. The first start builds the canvas and, through createScreen, the scene; the
 * canvas is shown and its frame thread started. Later starts and pauses are passed to the scene.
 */
public abstract class BaseMidlet extends MIDlet
{

    private GameCanvas canvas = null;
    private GameScene scene = null;

    protected abstract GameScene createScreen();

    protected void startApp()
    {
        if (this.canvas != null) {
            this.scene.resumeGame();
            return;
        }
        this.canvas = new GameCanvas(this);
        this.scene = createScreen();
        this.canvas.setScene(this.scene);
        Display.getDisplay(this).setCurrent(this.canvas);
        new Thread(this.canvas).start();
    }

    protected void pauseApp()
    {
        this.scene.pauseGame();
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void shutdown()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
