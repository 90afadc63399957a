/**
 * Supplies the midlet's screen as a new GameScene bound to this midlet.
 */
public class Game1942
extends BaseMidlet
{

    protected final GameScene createScreen()
    {
        return new GameScene(this);
    }
}
