/*
 * Lets the user pick one option, drawn as a plain list or, when there are more options than
 * Layout.maxListItems, as a wrapping window of Layout.spinnerRows rows that slides one row at a
 * time. In window mode handleKey() only sets state flags and a step count. tick() then moves the
 * static scrollOffset 5 pixels per call and changes the selection each time a full row pitch is
 * reached. render() draws the rows shifted by that offset under a fixed highlight bar. Flag 32
 * marks a slide in progress, with 8 for upward and 16 for downward.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpinnerMenu extends OptionMenu implements SoundNames {
  private Image upArrow = null;
  
  private Image downArrow = null;
  
  private Image upArrowHighlight = null;
  
  private Image downArrowHighlight = null;
  
  /**
   * Static, so all instances share the slide offset.
   */
  private static int scrollOffset = 0;
  
  /**
   * Vertical distance between rows, the row height plus the gap, truncated to a byte.
   */
  private byte rowPitch = 0;
  
  private byte scrollThreshold = 0;
  
  /**
   * Row steps still queued for the current slide: each press adds one, up to 4, and each completed
   * step removes one.
   */
  private byte holdCount = 0;
  
  private int xOffset = 0;
  
  private int yOffset = 0;
  
  public SpinnerMenu() {
    this.rowPitch = ((byte)(Layout.rowHeight + Layout.rowGap));
    this.scrollThreshold = this.rowPitch;
  }
  
  public SpinnerMenu(GameCanvas2 engine, GameCanvas spriteLoader) {
    super(engine, spriteLoader);
    this.rowPitch = ((byte)(Layout.rowHeight + Layout.rowGap));
    this.scrollThreshold = this.rowPitch;
    this.changed = false;
  }
  
  public final void setOptions(String[] newOptions) {
    super.setOptions(newOptions);
  }
  
  public final void reset() {
    this.selected = 0;
    super.count = 0;
    super.frame = 0;
    this.holdCount = 0;
    // OptionMenu.setOptions() calls this before storing its new array, so options are null only in
    // between; render() catches the resulting exception.
    this.options = null;
    this.changed = false;
    System.gc();
    this.yOffset = 0;
    this.xOffset = 0;
  }
  
  public final void tick() {
    super.frame++;
    if (hasFlag((byte)32)) {
      if (hasFlag((byte)8)) {
        // Upward slide: rows move down 5 pixels per tick, so a 15-pixel pitch takes three ticks
        // per step; the offset then returns to 0 and the selection moves up one, wrapping from 0
        // to the last option.
        scrollOffset += 5;
        if (scrollOffset >= this.scrollThreshold) {
          // The slide stops only when the queued step count reaches 0; a negative count left by a
          // cancelled slide is clamped to 0 first.
          this.holdCount--;
          if (this.holdCount < 0)
            this.holdCount = 0; 
          if (this.holdCount == 0) {
            clearFlag((byte)32);
            clearFlag((byte)8);
          } 
          scrollOffset = 0;
          this.scrollThreshold = this.rowPitch;
          this.selected--;
          if (this.selected < 0)
            this.selected = (byte)(super.count - 1); 
        } 
      } 
      // The downward slide mirrors the upward one, moving the selection forward and wrapping from
      // the last option to 0.
      if (hasFlag((byte)16)) {
        scrollOffset -= 5;
        if (scrollOffset <= -this.scrollThreshold) {
          this.holdCount--;
          if (this.holdCount < 0)
            this.holdCount = 0; 
          if (this.holdCount == 0) {
            clearFlag((byte)32);
            clearFlag((byte)16);
          } 
          scrollOffset = 0;
          this.scrollThreshold = this.rowPitch;
          this.selected++;
          if (this.selected >= super.count)
            this.selected = 0; 
        } 
      } 
    } 
  }
  
  public final void render(Graphics graphics) {
    GameCanvas.setColor(graphics, 16777215);
    // The clip starts the row height plus one line spacing below menuY, and yOffset lengthens it.
    GameCanvas.setClip(graphics, 0, Layout.menuY + Layout.rowHeight + GameCanvas2.lineSpacings[this.font], 128, Layout.maxListItems * (Layout.rowHeight + Layout.rowGap) - GameCanvas2.lineSpacings[this.font] + this.yOffset);
    GameCanvas.setColor(graphics, Layout.menuTextColor);
    if (super.count <= Layout.maxListItems) {
      try {
        byte visible = 0;
        // In list mode row r is drawn at menuY + (r + 1) × pitch; the selected row keeps its
        // highlight bar while its text blinks off on every 20th frame.
        for (byte row = 0; row < super.count; row++) {
          visible = 1;
          GameCanvas.setColor(graphics, Layout.menuTextColor);
          if (row == this.selected) {
            drawHighlight(graphics, GameCanvas2.alignTextY(Layout.menuY + (row + 1) * (Layout.rowHeight + Layout.rowGap), Layout.rowHeight, this.font) - 1);
            if (super.frame % 20 == 0)
              visible = 0; 
            GameCanvas.setColor(graphics, Layout.highlightTextColor);
          } 
          if (visible == 1)
            this.engine.drawText(graphics, this.options[row], Layout.menuX + this.xOffset, Layout.menuY + (row + 1) * (Layout.rowHeight + Layout.rowGap) + this.yOffset, Layout.menuWidth, Layout.rowHeight, Graphics.HCENTER, this.font); 
        } 
      } catch (Exception exception) {
      } 
    } else {
      drawWindow(graphics);
    } 
    // The full 128 × 160 clip is restored before the arrows are drawn, since they sit outside the
    // list area.
    GameCanvas.setClip(graphics, 0, 0, 128, 160);
    if (super.count > Layout.maxListItems) {
      // Each arrow shows its highlighted image while a slide in that direction is running.
      if (hasFlag((byte)8)) {
        GameCanvas.drawImage(graphics, this.upArrowHighlight, Layout.upArrowX + this.xOffset, Layout.upArrowY + this.yOffset);
      } else {
        GameCanvas.drawImage(graphics, this.upArrow, Layout.upArrowX + this.xOffset, Layout.upArrowY + this.yOffset);
      } 
      if (hasFlag((byte)16)) {
        GameCanvas.drawImage(graphics, this.downArrowHighlight, Layout.downArrowX + this.xOffset, Layout.downArrowY + this.yOffset);
      } else {
        GameCanvas.drawImage(graphics, this.downArrow, Layout.downArrowX + this.xOffset, Layout.downArrowY + this.yOffset);
      } 
    } 
  }
  
  private void drawHighlight(Graphics graphics, int y) {
    GameCanvas.setColor(graphics, 12693902);
    GameCanvas.fillRect(graphics, Layout.menuX + this.xOffset, y + this.yOffset, Layout.menuWidth, GameCanvas2.fontHeights[this.font] + 2);
  }
  
  // draws a fixed number of rows around the selection, wrapping around the option list
  private void drawWindow(Graphics graphics) {
    try {
      int index;
      // With at least spinnerRows options, the first drawn row is three entries before the
      // selection, wrapped; e.g. 10 options with selection 1 start at 8 and draw 8, 9, 0, 1,
      // putting the selection text on the fourth row when the offset is 0.
      if (super.count < Layout.spinnerRows) {
        if ((index = Layout.spinnerRows - 4 + this.selected) >= Layout.spinnerRows - 1)
          index -= Layout.spinnerRows - 1; 
      } else {
        if ((index = super.count - 3 + this.selected) >= super.count)
          index -= super.count; 
      } 
      byte visible = 0;
      for (byte row = 0; row < Layout.spinnerRows; row++) {
        visible = 1;
        GameCanvas.setColor(graphics, Layout.menuTextColor);
        if (row == Layout.spinnerSelectedRow) {
          // The highlight bar ignores scrollOffset, so it stays in place while the text slides
          // through it.
          drawHighlight(graphics, GameCanvas2.alignTextY(Layout.menuY + row * (Layout.rowHeight + Layout.rowGap) + this.yOffset, Layout.rowHeight, this.font) - 1);
          if (super.frame % 20 == 0)
            visible = 0; 
          GameCanvas.setColor(graphics, Layout.highlightTextColor);
        } 
        if (visible == 1)
          this.engine.drawText(graphics, this.options[index], Layout.menuX + this.xOffset, Layout.menuY + row * (Layout.rowHeight + Layout.rowGap) + scrollOffset + this.yOffset, Layout.menuWidth, Layout.rowHeight, Graphics.HCENTER, this.font); 
        index++;
        // The index wraps at spinnerRows - 1 when there are fewer options than rows, and at count
        // otherwise.
        if (super.count < Layout.spinnerRows) {
          if (index >= Layout.spinnerRows - 1)
            index = 0; 
          continue;
        } 
        if (index >= super.count)
          index -= super.count; 
      } 
    } catch (Exception exception) {}
  }
  
  public final void loadImage() {
    this.upArrow = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
    this.downArrow = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
    this.upArrowHighlight = GameCanvas.loadImage("/CommonInterface/arrow_up_highlight.png");
    this.downArrowHighlight = GameCanvas.loadImage("/CommonInterface/arrow_down_highlight.png");
    GameCanvas.loadImage("/Screens/Pause/wing_left.png");
  }
  
  public final void handleKey(int key) {
    // List mode moves the selection one row per press, wrapping at both ends, and the -5 or 5 key
    // sets changed at once.
    if (super.count <= Layout.maxListItems) {
      if (key == -1 || key == Canvas.KEY_NUM2) {
        this.selected--;
        if (this.selected < 0) {
          this.selected = (byte)(super.count - 1);
          return;
        } 
      } else if (key == -2 || key == Canvas.KEY_NUM8) {
        this.selected++;
        if (this.selected >= super.count) {
          this.selected = 0;
          return;
        } 
      } else if (key == -5 || key == Canvas.KEY_NUM5) {
        this.changed = true;
        return;
      } 
      if (key == -5 || key == Canvas.KEY_NUM5)
        this.changed = true; 
    } else {
      if (key == -1 || key == Canvas.KEY_NUM2) {
        // The first press starts a slide with one queued step; later presses in the same direction
        // add steps, up to four in all.
        if (!hasFlag((byte)32)) {
          setFlag((byte)32);
          setFlag((byte)8);
          scrollOffset = 0;
          this.holdCount++;
          return;
        } 
        if (this.holdCount + 1 < 5)
          this.holdCount++; 
        // A press against a running slide zeroes the step count, so the current step completes and
        // then the slide stops.
        if (hasFlag((byte)16)) {
          this.holdCount = 0;
          return;
        } 
      } else if (key == -2 || key == Canvas.KEY_NUM8) {
        if (!hasFlag((byte)32)) {
          setFlag((byte)32);
          setFlag((byte)16);
          scrollOffset = 0;
          this.holdCount++;
          return;
        } 
        if (this.holdCount + 1 < 5)
          this.holdCount++; 
        if (hasFlag((byte)8)) {
          this.holdCount = 0;
          return;
        } 
      } else if (key == -5 || key == Canvas.KEY_NUM5) {
        // The -5 or 5 key is ignored while a slide is running, so no choice is taken from a
        // half-moved window.
        if (!hasFlag((byte)32))
          this.changed = true; 
        return;
      } 
    } 
  }
  
  public final void setXOffset(int offset) {
    this.xOffset = offset;
  }
  
  /**
   * Both offsets shift every element drawn, and yOffset also lengthens the clip.
   */
  public final void setYOffset(int offset) {
    this.yOffset = offset;
  }
}
