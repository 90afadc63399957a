/*
 * Shows a block of text in a bordered box, wrapped into lines and scrolled a page at a time with a
 * short animation. setText() wraps the text and derives the page step and scroll limit.
 * handleKey() sets a target position, tick() moves the scroll position toward it by scrollSpeed
 * pixels per call, and render() draws the lines offset by that position inside a clip. The box
 * position and size are static fields, so setLeft(), setTop() and setVisibleRows() affect every
 * instance. setLeft() and setVisibleRows() must run before setText(), which reads the text inset
 * and row count they set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollList extends BaseScreen {
  private boolean centered = true;
  
  private int fillColor = 12693902;
  
  private int textColor = Layout.highlightTextColor;
  
  private static int left = 8;
  
  private static int top = 20;
  
  private static int width = 112;
  
  private static int height = 53;
  
  private static int textLeft = 12;
  
  private int border = 2;
  
  /**
   * Starts as the box width less a 4-pixel margin; setText() and setLeft() recompute it.
   */
  private static int textWidth = width - 4;
  
  private int itemHeight = -1;
  
  private int visibleRows = 5;
  
  private int arrowGap = 4;
  
  private int upArrowX = -1;
  
  private int upArrowY = top - arrowGap;
  
  private int downArrowX = -1;
  
  private int downArrowY = top + height + 2;
  
  private boolean scrollingForward = false;
  
  private boolean scrollingBack = false;
  
  public int scrollPos = 0;
  
  private int targetPos = 0;
  
  private int pageStep = 0;
  
  private int scrollSpeed = 5;
  
  private int maxScroll = 0;
  
  private byte pageCount = 0;
  
  private String[] lines = null;
  
  private int lineCount = -1;
  
  private Image upArrowImage = null;
  
  private Image downArrowImage = null;
  
  public ScrollList() {}
  
  public ScrollList(GameCanvas2 engine, byte font) {
    this.engine = engine;
    this.font = font;
    this.itemHeight = GameCanvas2.fontHeights[this.font];
    loadImage();
  }
  
  public final void setText(String text, boolean centerLines) {
    // The text width leaves textLeft free on both sides; with the default of 12 that is 104
    // pixels.
    textWidth = 128 - (textLeft << 1);
    this.lines = this.engine.wrapText(text, textWidth, this.font, 200);
    this.lineCount = this.lines.length;
    this.centered = centerLines;
    this.pageStep = this.visibleRows * (this.itemHeight + GameCanvas2.lineSpacings[this.font]);
    // Counts pages beyond the first: 12 lines with 5 visible rows give (12 - 1) / 5 = 2, so
    // maxScroll is two page steps; 5 lines or fewer give 0 and no scrolling.
    this.pageCount = (byte)((this.lineCount - 1) / this.visibleRows);
    this.maxScroll = this.pageCount * this.pageStep;
    this.scrollingForward = false;
    this.scrollingBack = false;
    this.scrollPos = 0;
    this.targetPos = 0;
    super.frame = 0;
  }
  
  public final void reset() {}
  
  public final void tick() {
    // The frame follows GameScene.frameCounter rather than counting calls, and it drives the arrow
    // blink.
    super.frame = GameScene.frameCounter;
    if (this.scrollingForward) {
      if (this.scrollPos >= this.targetPos) {
        this.scrollingForward = false;
        return;
      } 
      // Moves by scrollSpeed and clamps to the target, e.g. from 0 toward 60 at speed 5 it arrives
      // on the 12th call, which also clears the flag.
      this.scrollPos += this.scrollSpeed;
      if (this.scrollPos >= this.targetPos) {
        this.scrollPos = this.targetPos;
        this.scrollingForward = false;
        return;
      } 
    } else if (this.scrollingBack) {
      // Mirrors the forward case; a target that is already reached just clears the flag.
      if (this.scrollPos > this.targetPos) {
        this.scrollPos -= this.scrollSpeed;
        if (this.scrollPos > this.targetPos)
          return; 
        this.scrollPos = this.targetPos;
      } 
      this.scrollingBack = false;
    } 
  }
  
  public final void loadImage() {
    this.upArrowImage = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
    this.downArrowImage = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
    this.upArrowX = (128 - this.upArrowImage.getWidth()) / 2;
    this.downArrowX = (128 - this.downArrowImage.getWidth()) / 2;
  }
  
  public final void render(Graphics graphics) {
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    graphics.setColor(0);
    graphics.fillRect(left, top, width, height);
    // The clip keeps scrolled lines inside the box between its top and bottom borders; the
    // caller's clip, saved above, is restored after the text.
    graphics.setClip(left, top + this.border, width, height - (this.border << 1));
    graphics.setColor(this.fillColor);
    graphics.fillRect(left + this.border, top + this.border, width - (this.border << 1), height - (this.border << 1));
    graphics.setColor(this.textColor);
    int textHeight = this.lineCount * (this.itemHeight + GameCanvas2.lineSpacings[this.font]);
    // Fewer lines than visible rows are centered vertically; a full box starts the text just under
    // the top border, so scrolling has a fixed origin.
    int textY = top + (this.border << 1) + (height - textHeight) / 2;
    if (this.lineCount >= this.visibleRows)
      textY = top + this.border + GameCanvas2.lineSpacings[this.font] + 1; 
    for (byte line = 0; line < this.lineCount; line++) {
      if (this.centered) {
        this.engine.drawText(graphics, this.lines[line], left, textY + (this.itemHeight + GameCanvas2.lineSpacings[this.font]) * line - this.scrollPos, width, Graphics.HCENTER, this.font);
      } else {
        this.engine.drawText(graphics, this.lines[line], textLeft, textY + (this.itemHeight + GameCanvas2.lineSpacings[this.font]) * line - this.scrollPos, width, Graphics.LEFT, this.font);
      } 
    } 
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    if (super.frame % 20 != 0) {
      // The arrows blink on the frame counter and follow targetPos, so they show where scrolling
      // is heading rather than where it is now.
      if (this.targetPos > 0)
        graphics.drawImage(this.upArrowImage, this.upArrowX, this.upArrowY, Graphics.TOP | Graphics.LEFT); 
      if (this.targetPos < this.maxScroll)
        graphics.drawImage(this.downArrowImage, this.downArrowX, this.downArrowY, Graphics.TOP | Graphics.LEFT); 
    } 
  }
  
  public final void handleKey(int key) {
    if (key == -1 || key == Canvas.KEY_NUM2) {
      if (this.scrollingBack)
        return; 
      // Up does nothing while already scrolling back, or when the position is 1 or less.
      if (this.scrollPos - 1 <= 0)
        return; 
      this.scrollingBack = true;
      this.scrollingForward = false;
      // The new target is one page before the current position, not before the previous target, so
      // reversing mid-scroll stops one page from where the text was.
      this.targetPos = this.scrollPos - this.pageStep;
      if (this.targetPos < 0)
        this.targetPos = 0; 
    } 
    if (key == -2 || key == Canvas.KEY_NUM8) {
      if (this.scrollingForward)
        return; 
      this.scrollingForward = true;
      this.scrollingBack = false;
      // Down at the end still sets the forward flag; the next tick() clears it, because the
      // position already equals the clamped target.
      this.targetPos = this.scrollPos + this.pageStep;
      if (this.targetPos > this.maxScroll)
        this.targetPos = this.maxScroll; 
    } 
  }
  
  public final void setScrollSpeed(int speed) {
    this.scrollSpeed = speed;
  }
  
  public static void setWidth(int newWidth) {
    width = newWidth;
  }
  
  public final void setLeft(int newLeft) {
    left = newLeft;
    // Every font case gives the same inset: the border plus 2 pixels inside the box.
    switch (this.font) {
      case 0:
        textLeft = left + this.border + 2;
        break;
      case 1:
        textLeft = left + this.border + 2;
        break;
      case 2:
        textLeft = left + this.border + 2;
        break;
    } 
    // The box keeps the same margin on both sides of the 128-pixel width.
    width = 128 - (left << 1);
    textWidth = width - 4;
  }
  
  public final void setTop(int newTop) {
    top = newTop;
    this.upArrowY = top - this.arrowGap;
    this.downArrowY = top + height + 2;
  }
  
  public final void setVisibleRows(int rows) {
    this.visibleRows = rows;
    // The height fits the rows, one line spacing above and below, and both borders; e.g. font
    // height 8, spacing 2, border 2 and 5 rows give 10 × 5 + 4 + 4 = 58.
    height = (GameCanvas2.fontHeights[this.font] + GameCanvas2.lineSpacings[this.font]) * this.visibleRows + ((GameCanvas2.lineSpacings[this.font] << 1) + (this.border << 1));
    // This replaces the position setTop() computes, without its 2-pixel gap, so whichever of the
    // two runs last decides where the down arrow sits.
    this.downArrowY = top + height;
  }
}
