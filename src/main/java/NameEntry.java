/*
 * Collects a name of up to six letters with a one-letter picker, with a numeric value shown above
 * it. clear() must run before render() or handleKey(), because both index the name array it
 * allocates, and loadImage() must run before render() draws the arrows. handleKey() cycles the
 * picker letter, appends it at the cursor or deletes the last letter, and sets the finished flag
 * that isFinished() reports. render() draws the value, then the picker between its arrows, then
 * the entered letters centered as one row.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntry extends BaseScreen {
  private Image upArrow = null;
  
  private Image downArrow = null;
  
  private byte letterHeight = 0;
  
  /**
   * Picker letter as a character code, which handleKey() keeps within 65 to 90 ('A' to 'Z') by
   * wrapping at both ends.
   */
  private byte currentChar = 65;
  
  private char[] name = null;
  
  /**
   * Number of letters entered, 0 to 6; it is also the index of name that the next letter is
   * written to.
   */
  private byte cursor = 0;
  
  private long value = 50000L;
  
  private static int pickerY = 111;
  
  private static int letterY = 131;
  
  private static int valueY = 85;
  
  private boolean finished = false;
  
  public NameEntry() {}
  
  public NameEntry(GameCanvas2 engine) {
    this.engine = engine;
    this.font = 2;
    this.letterHeight = GameCanvas2.fontHeights[this.font];
  }
  
  public final void clear() {
    // Filled with six spaces, so getName() returns a padded six-character string even when fewer
    // letters are entered.
    this.name = new char[6];
    for (byte i = 0; i < 6; i++)
      this.name[i] = ' '; 
  }
  
  public final void reset() {}
  
  public final void tick() {
    super.frame++;
  }
  
  public final void loadImage() {
    this.upArrow = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
    this.downArrow = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
    GameCanvas.loadImage("/CommonInterface/arrow_up_highlight.png");
    GameCanvas.loadImage("/CommonInterface/arrow_down_highlight.png");
  }
  
  public final void render(Graphics graphics) {
    GameCanvas.setRgbColor(graphics, 255, 255, 255);
    this.engine.drawText(graphics, "" + this.value, 0, valueY, 128, Graphics.HCENTER, this.font);
    GameCanvas.drawImage(graphics, this.upArrow, (128 - this.upArrow.getWidth()) / 2, pickerY - this.upArrow.getHeight() - 2);
    // The picker letter blinks off on one frame in every 20; once all six letters are entered, a
    // "]" is shown in place of a letter.
    if (super.frame % 20 != 0)
      if (this.cursor < 6) {
        this.engine.drawText(graphics, "" + (char)this.currentChar, (128 - GameCanvas2.charWidth((char)this.currentChar, this.font)) / 2, pickerY, 128, Graphics.LEFT, this.font);
      } else {
        this.engine.drawText(graphics, "]", (128 - GameCanvas2.charWidth(']', this.font)) / 2, pickerY, 128, Graphics.LEFT, this.font);
      }  
    GameCanvas.drawImage(graphics, this.downArrow, (128 - this.upArrow.getWidth()) / 2, pickerY + this.letterHeight + 2);
    byte index = 0;
    int totalWidth = 0;
    // The first pass sums the row width: each letter's width plus a 13-pixel gap before every
    // letter after the first, e.g. six letters 5 pixels wide give 5 + 5 × 18 = 95.
    for (index = 0; index < 6; index++) {
      if (this.name[index] != '0') {
        if (index > 0) {
          totalWidth += 0xD + GameCanvas2.charWidth(this.name[index], this.font);
          continue;
        } 
        totalWidth += GameCanvas2.charWidth(this.name[index], this.font);
      } 
    } 
    for (index = 0; index < 6; index++) {
      if (this.name[index] != '0') {
        int x, offset = 0;
        if (index > 0) {
          for (int i = 0; i < index; i++)
            offset += GameCanvas2.charWidth(this.name[i], this.font); 
          // The left edge is the centered start plus the widths of the earlier letters plus their
          // gaps; with the widths above, letter 2 lands at (128 - 95) / 2 + 10 + 26 = 52.
          x = (128 - totalWidth) / 2 + (offset + 0xD * index);
        } else {
          x = (128 - totalWidth) / 2;
        } 
        this.engine.drawText(graphics, "" + this.name[index], x, letterY, 128, Graphics.LEFT, this.font);
      } 
    } 
  }
  
  public final void handleKey(int key) {
    if (key == -2 || key == Canvas.KEY_NUM8) {
      this.currentChar--;
      if (this.currentChar < 65)
        this.currentChar = 90; 
    } 
    if (key == -1 || key == Canvas.KEY_NUM2) {
      this.currentChar++;
      if (this.currentChar > 90)
        this.currentChar = 65; 
    } 
    // Finishing with -6 needs at least one letter entered.
    if (key == -6 && this.cursor > 0)
      this.finished = true; 
    if (key == -7) {
      // Deleting removes the last letter and puts a space back in its cell; at cursor 0 only the
      // finished flag is cleared.
      if (this.cursor - 1 >= 0) {
        this.cursor--;
        this.name[this.cursor] = ' ';
      } 
      this.finished = false;
    } 
    if (key == -5 || key == Canvas.KEY_NUM5) {
      // While fewer than six letters are entered, this key appends the picker letter; pressing it
      // with all six entered finishes entry instead.
      if (this.cursor + 1 <= 6) {
        this.name[this.cursor] = (char)this.currentChar;
        this.cursor++;
        this.finished = false;
        return;
      } 
      this.finished = true;
    } 
  }
  
  public final void setValue(long newValue) {
    this.value = newValue;
  }
  
  public final boolean isFinished() {
    return this.finished;
  }
  
  public final String getName() {
    return new String(this.name);
  }
}
