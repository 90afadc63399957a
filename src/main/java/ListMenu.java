/*
 * Option r is drawn on menu row r + 1, and only the selected row gets a bar behind it. The tick
 * method just advances the inherited frame counter, and loadImage loads nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Menu style 1: every option on its own row, the selected one on the highlight bar. Up and down
 * move the selection round the list and select marks it changed.
 */
public final class ListMenu extends OptionMenu {
  public ListMenu(GameCanvas2 engine, GameCanvas spriteLoader) {
    super(engine, spriteLoader);
  }
  
  public final void reset() {
    this.selected = 0;
  }
  
  public final void tick() {
    super.frame++;
  }
  
  public final void loadImage() {}
  
  public final void render(Graphics graphics) {
    for (byte row = 0; row < super.count; row++) {
      // With the default layout, option 0 sits at y 50 + 13 = 63.
      int y = Layout.menuY + (row + 1) * (Layout.rowHeight + Layout.rowGap);
      GameCanvas.setColor(graphics, Layout.menuTextColor);
      if (row == this.selected) {
        GameCanvas.setColor(graphics, 12693902);
        // The bar starts one pixel above the centred text and is two pixels taller than the font,
        // so it leaves a pixel of bar above and below the glyphs.
        GameCanvas.fillRect(graphics, Layout.menuX, GameCanvas2.alignTextY(y, Layout.rowHeight, this.font) - 1, Layout.menuWidth, GameCanvas2.fontHeights[this.font] + 2);
        GameCanvas.setColor(graphics, Layout.highlightTextColor);
      } 
      this.engine.drawText(graphics, this.options[row], Layout.menuX, y, Layout.menuWidth, Layout.rowHeight, Graphics.HCENTER, this.font);
    } 
  }
  
  public final void handleKey(int key) {
    if (key == -1 || key == Canvas.KEY_NUM2) {
      this.selected--;
      // Moving up from the first option wraps to the last, and moving down past the last wraps to
      // 0.
      if (this.selected < 0)
        this.selected = (byte)(super.count - 1); 
    } else if (key == -2 || key == Canvas.KEY_NUM8) {
      this.selected++;
      if (this.selected >= super.count)
        this.selected = 0; 
    } else if (key == -5 || key == Canvas.KEY_NUM5) {
      // Select only sets the flag; the selection stays where it is.
      this.changed = true;
    } 
  }
}
