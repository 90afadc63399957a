/**
 * Base for option menus, holding the option strings, their count, the selected index, a changed
 * flag and a bit set of state flags that subclasses test with hasFlag(). setOptions() calls the
 * subclass reset() first, then stores the new array and its length.
 */
public abstract class OptionMenu extends BaseScreen {
  public String[] options = null;
  
  public byte selected = 0;
  
  public byte count = -1;
  
  public boolean changed = false;
  
  private int flags;
  
  public OptionMenu() {}
  
  public OptionMenu(GameCanvas2 engine, GameCanvas spriteLoader) {
    super(engine, 0);
    this.selected = 0;
    this.engine = engine;
  }
  
  public void setOptions(String[] newOptions) {
    reset();
    this.count = (byte)newOptions.length;
    this.options = newOptions;
    this.changed = false;
  }
  
  public final void markChanged() {
    this.changed = true;
  }
  
  public final void setOption(byte index, String text) {
    // An index outside the array, or a null array, is silently ignored.
    try {
      this.options[index] = text;
    } catch (Exception exception) {
    } 
  }
  
  public final byte getSelected() {
    return this.selected;
  }
  
  public final boolean isChanged() {
    return this.changed;
  }
  
  public final void setFlag(byte flag) {
    this.flags |= flag;
  }
  
  public final void clearFlag(byte flag) {
    // XOR with all ones gives the bitwise complement, so only the given bits are cleared.
    this.flags &= flag ^ 0xFFFFFFFF;
  }
  
  public final boolean hasFlag(byte flag) {
    if ((this.flags & flag) != 0)
      return true; 
    return false;
  }
}
