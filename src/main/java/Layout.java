/**
 * Layout values for the menus, dialogs and text boxes on the 128x160 screen. Not final: the scene
 * moves the menu box for each menu style.
 */
public final class Layout {
    /**
     * Menu rows: row r sits at menuY + r * (rowHeight + rowGap). A list of up to maxListItems
     * options shows rows 1 to count; a longer one is drawn in a window of spinnerRows rows whose
     * rows 1 to maxListItems are in view, with the selection on spinnerSelectedRow.
     */
    public static int menuX = 11;
    public static int menuY = 50;
    public static int menuWidth = 106;
    public static int rowHeight = 12;
    public static int rowGap = 1;
    public static int maxListItems = 5;
    public static int spinnerRows = 7;
    public static int spinnerSelectedRow = 3;

    /**
     * Size of the arrow images; the arrows are centred on the menu, above row 1 and below the
     * last row in view.
     */
    public static int arrowWidth = 7;
    public static int arrowHeight = 4;
    public static int upArrowX = menuX + (menuWidth - arrowWidth) / 2;
    public static int upArrowY = menuY + rowHeight - arrowHeight;
    public static int downArrowX = upArrowX;
    public static int downArrowY = menuY + 6 * (rowHeight + rowGap) + 2;

    /**
     * RGB text colours: unselected menu rows, text on the beige bars and boxes, dialog text.
     */
    public static int menuTextColor = 0xFFFFFF;
    public static int highlightTextColor = 0x000000;
    public static int dialogTextColor = 0x000000;

    /**
     * MessageDialog box: x, y, width, height.
     */
    public static int dialogX = 14;
    public static int dialogY = 30;
    public static int dialogWidth = 100;
    public static int dialogHeight = 70;

    /**
     * MessageDialog choices: x, y, width and height of the first, and the gap to the second.
     */
    public static int choiceX = 34;
    public static int choiceY = 110;
    public static int choiceWidth = 60;
    public static int choiceHeight = 12;
    public static int choiceGap = 2;

    /**
     * Top of the text box on the return-to-title confirm screen.
     */
    public static int TEXT_TOP = 20;

    public static int textOffsetX = 0;
    public static int textOffsetY = 0;
}
