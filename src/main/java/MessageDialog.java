import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A reusable dialog box with two selectable choices
 * and an optional wrapped message.
 *
 * Usage:
 * ------
 * MessageDialog dialog = new MessageDialog();
 * dialog.show(true, "Yes", "No", "SAVE CHANGES?");
 *
 * In your update() loop:
 * - call dialog.tick()
 * - call dialog.render(g) to render
 * - check dialog.isDone() for completion
 * - get the players choice with dialog.getState()
 *
 * In your keyPressed() method:
 * - forward the key event to dialog.handleKey(keyCode)
 *
 * Notes:
 * ------
 * - Toggles between the two choices using up/down keys
 * - Selected choice shows wings and blinking text
 * - Unselected choice shows static text
 * - Supports message box and yes/no prompts
 * - Call show() before tick() to activate
 * - After completion the dialog marks itself "done"
 */
public final class MessageDialog extends BaseScreen {

    // ================================================================
    // == FIELDS
    // ================================================================
    // --------------------
    // Visibility and state
    // --------------------
    // Current choice: 0 == choiceOneText, 1 = choiceTwoText
    private byte state = 0;

    // Whether the message box is visible
    private boolean active = false;

    // Font used for wrapping and drawing text
    private byte messageFont = -1;

    // ---------------------
    // Layout
    // ---------------------
    // The X, Y, width, and height for the first text
    private int leftX = Layout.choiceX;
    private int topY = Layout.choiceY;
    private int width = Layout.choiceWidth;    // Width && Height for both texts
    private int height = Layout.choiceHeight;

    // Vertical gap between the two choices
    private int spacing = Layout.choiceGap;

    // The X and Y values for the second text
    private int textX = leftX;            // anchored same as first
    /**
     * The second choice sits one text height plus the gap below the first.
     */
    private int textY = topY + height + spacing;

    // Text Box
    // The x, y, width, and height of the dialog rectangle
    private static int boxX = Layout.dialogX;
    private static int boxY = Layout.dialogY;
    private static int boxW = Layout.dialogWidth;
    private static int boxH = Layout.dialogHeight;

    // Border thickness
    private int border = 2;

    // Text width, "- 20" allows 10 px padding each size
    private static int wrapWidth = boxW - 20;

    // Line wrap limit
    private static int maxWrapLines = 10;

    // Row settings
    private int lineH = -1;
    private int lineSpacing = 2;

    // Number of frames between blinks (alternates on/off)
    private int blinkRate = 10;

    // ---------------------
    // Display text
    // ---------------------
    // Customizable prompts
    private String choiceOneText = "YES";
    private String choiceTwoText = "NO";

    // Text message to be displayed
    private String message = "MESSAGE";

    // Array of lines of text in the message
    private String[] wrappedLines = null;

    // Active wrapped line count
    private int numLines = -1;

    // Completion flag; set to true when player chooses
    private boolean done = false;

    // ---------------------
    // Graphics
    // ---------------------
    // Left-pointing wing image for selector arrows
    private Image imgLeftWing = null;

    // ================================================================
    // == CONSTRUCTOR
    // ================================================================
    public MessageDialog() {
        // Do nothing
    }

    public MessageDialog(GameCanvas2 engine, boolean active, GameCanvas canvas) {
        super(engine, 1);
        this.engine = engine;

        this.active = active;

        // The text font is fixed at 1 here; lineH is then read from the height table for that
        // font.
        this.messageFont = 1;

        this.font = 1;

        // Set the height based on the predetermined font
        lineH = GameCanvas2.fontHeights[messageFont];

    }

    // ================================================================
    // == METHODS
    // ================================================================
    // -------------------------------------------------------
    // Show the dialog with custom text and prompts.
    public final void show(boolean active,
            String firstTextMessage,
            String secondTextMessage,
            String message) {
        this.active = active;

        this.choiceOneText = firstTextMessage;
        this.choiceTwoText = secondTextMessage;

        this.message = message;

        if (this.active) {
            // Wrap the text as needed
            wrappedLines = this.engine.wrapText(this.message,
                    wrapWidth,
                    messageFont,
                    maxWrapLines);
            // numLines and wrappedLines are set only while active, so render keeps the previous
            // lines otherwise.
            numLines = wrappedLines.length;
        }

        // Reset the completion flag
        done = false;

        // Pointer graphics
        loadImage();
    }

    // -------------------------------------------------------
    public final void reset() {
        // Do nothing
    }

    // -------------------------------------------------------
    public final void tick() {
        frame++;
    }

    // -------------------------------------------------------
    // Load small arrow pointer images needed by the dialog
    public final void loadImage() {
        // Pointer wings
        imgLeftWing = GameCanvas.loadImage("/Screens/Pause/wing_left.png");
    }

    // -------------------------------------------------------
    // Draw horizontal pointer wings matched in size && pos
    // of the specified text line with a central filled area.
    private void drawWings(Graphics g, int textY) {
        int wingY = textY - 1;

        // Left wing
        GameCanvas.drawImage(g, imgLeftWing, leftX, wingY);

        // Central bar (filled with background color)
        GameCanvas.setColor(g, 12693902);
        // The bar spans the width between the two wings, so wings plus bar match the text width.
        GameCanvas.fillRect(g,
                leftX + imgLeftWing.getWidth(),
                wingY,
                width - (imgLeftWing.getWidth() << 1),
                imgLeftWing.getHeight());

        // Right wing mirrored horizontally
        GameCanvas.drawRegion(g,
                imgLeftWing,
                0, 0,
                imgLeftWing.getWidth(), imgLeftWing.getHeight(),
                Sprite.TRANS_MIRROR,
                leftX + imgLeftWing.getWidth()
                + (width - (imgLeftWing.getWidth() << 1)),
                wingY);
    }

    // -------------------------------------------------------
    // Draw dialog box, message text, and selectable prompts
    public final void render(Graphics g) {
        // -------------------------------------------------------
        // Draw the active dialog box with message text
        if (active) {
            // Draw border
            g.setColor(0);
            g.fillRect(boxX, boxY, boxW, boxH);

            // Fill background
            g.setColor(12693902);
            g.fillRect(boxX + border,
                    boxY + border,
                    boxW - (border << 1),
                    boxH - (border << 1));

            // -------------------------------------------------------
            // Set up multi-line text
            // Set text color
            g.setColor(Layout.dialogTextColor);

            // Total height of all lines including spacing
            int totalHeight = numLines * (lineH + lineSpacing);

            // Vertical center of dialog, minus text block height / two
            int yPos = (border << 1) + boxY + ((boxH - totalHeight) / 2);

            // Loop through each line of wrapped text
            for (int i = 0; i < numLines; i++) {
                this.engine.drawText(g,
                        wrappedLines[i],
                        boxX,
                        yPos + ((lineH + lineSpacing) * i),
                        boxW,
                        Graphics.HCENTER,
                        messageFont);
            }
        }

        // -------------------------------------------------------
        // Draw the primary/first text option
        if (state == 0) {
            // Draw wings
            drawWings(g, (topY + spacing));

            // Selected text blinks
            if (frame % blinkRate != 0) {
                g.setColor(Layout.dialogTextColor);
                engine.drawText(g,
                        choiceOneText,
                        leftX,
                        topY,
                        width,
                        height,
                        Graphics.HCENTER,
                        font);
            }
        } else {
            // If not selected, always show text
            g.setColor(Layout.dialogTextColor);
            engine.drawText(g,
                    choiceOneText,
                    leftX,
                    topY,
                    width,
                    height,
                    Graphics.HCENTER,
                    font);
        }
        // -------------------------------------------------------
        // Draw the secondary/second text option
        if (state == 1) {
            // Draw wings
            drawWings(g, (textY + spacing));

            // Selected text blinks
            if (frame % blinkRate != 0) {
                g.setColor(Layout.dialogTextColor);
                engine.drawText(g,
                        choiceTwoText,
                        textX,
                        textY,
                        width,
                        height,
                        Graphics.HCENTER,
                        font);
            }
        } else {
            // If not selected, always show current text
            g.setColor(Layout.dialogTextColor);
            engine.drawText(g,
                    choiceTwoText,
                    textX,
                    textY,
                    width,
                    height,
                    Graphics.HCENTER,
                    font);
        }
    }

    // -------------------------------------------------------
    // Handle input to toggle and select a choice
    public final void handleKey(int key) {
        // UP || 2 || r || DOWN || 8 || c
        if (key == -1
                || key == Canvas.KEY_NUM2
                || key == 114
                || key == -2
                || key == Canvas.KEY_NUM8
                || key == 99) {
            // Toggle from 0 to 1 or vice versa
            state = (state == 0) ? (byte) 1 : (byte) 0;
        }

        // -6 selects the current option
        if (key == -6) {
            done = true;
        }

        // -7 selects the second option
        if (key == -7) {
            done = true;
            state = 1;
            // Returns so the later select check cannot change the result.
            return;
        }

        // Select key || 5 || f == select option
        if (key == -5 || key == Canvas.KEY_NUM5 || key == 102) {
            done = true;
        }
    }

    // ================================================================
    // == PUBLIC STATE
    // ================================================================
    // -------------------------------------------------------
    // Cursor override
    public final void setState(byte s) {
        // No range check; values other than 0 and 1 leave neither choice highlighted.
        state = s;
    }

    // -------------------------------------------------------
    // Switch the text font back to 0
    public final void resetFont() {
        // Only the font changes; active stays as it was, so render still draws the box.
        messageFont = 0;
    }

    // -------------------------------------------------------
    // Return index of currently highlighted choice (0 == choiceOneText, 1 == choiceTwoText)
    public final byte getState() {
        return state;
    }

    // -------------------------------------------------------
    // Return true if player has made a selection and dialog is now complete
    public final boolean isDone() {
        return done;
    }
}
