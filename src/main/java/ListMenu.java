/*
 * Draws and drives a grid menu on an MIDP canvas, with text items, icon cells or both, an optional
 * wrapped title, per-cell tips and an optional frame with a short opening animation. A constructor
 * stores the items and computes the grid with setLayout. Each frame, paint draws the visible rows
 * starting at topRow, while handleKey moves the selected index and topRow and passes action keys
 * to the game canvas through handlePointer. The static focusedList records which single menu shows
 * its highlight. fadeStep, advanced by paint, plays the opening frames and holds off key input
 * until it passes 3.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListMenu
{

    /**
     * Builds a text menu; a null itemList gives zero items. cellWidth is set to w only after
     * setLayout, because setLayout resets it to 35. It is also set before the label is wrapped,
     * because getListWidth depends on it; the title is wrapped to the list width less 16 pixels.
     * The menu ends focused and active.
     */
    public ListMenu( String label, String itemList[], int x, int y, int rows, int cols, int w )
    {
        showFrame = true;
        focusable = true;
        labels = null;
        values = null;
        alignment = 0;
        textColor = 0xffffff;
        active = false;
        layoutMode = 2;
        needLayout = true;
        pressed = false;
        fadeStep = 0;
        yOffset = 0;

        // -2 matches no index, so no entry starts out drawn as already chosen and no action key is
        // held back.
        lastSelected = -2;
        ignoreClicks = false;

        autoScroll = true;
        lockScroll = false;

        items = itemList;
        int itemCount = 0;
        if( items == null )
            itemCount = 0;
        else
            itemCount = items.length;
        setLayout( itemCount, x, y, rows, cols );
        cellWidth = w;
        if( label != null )
        {
            labels = GameScreen.wrapText( label, getListWidth() - 16 );
        }
        reset();
        activate();
    }

    /**
     * Removes the frame and sets pressed, which hides the selection frame on icon cells and, with
     * custom positions, swaps the rounded highlight for an arrow.
     */
    public void hide()
    {
        showFrame = false;
        pressed = true;
    }

    /**
     * Builds an icon grid with no text items; icons must not be null, since its length sets the
     * item count. Unlike the text constructor it does not activate the menu, so paint draws
     * nothing until activate or setActive(true) is called.
     */
    public ListMenu( Image icons[], int x, int y, int rows, int cols )
    {
        showFrame = true;
        focusable = true;
        labels = null;
        values = null;
        alignment = 0;
        textColor = 0xffffff;
        active = false;
        layoutMode = 2;
        needLayout = true;
        pressed = false;
        ignoreClicks = false;
        autoScroll = true;
        lockScroll = false;
        lastSelected = -2;
        fadeStep = 0;
        yOffset = 0;

        this.icons = icons;
        setLayout( this.icons.length, x, y, rows, cols );
        reset();
    }

    public void centerHorizontally()
    {
        // Example: a 240-pixel-wide screen and two 35-pixel columns give a list width of 78, so
        // originX is (240 - 78) / 2 = 81.
        originX = ( BaseCanvas.screenWidth - getListWidth() ) / 2;
    }

    public void centerVertically()
    {
        originY = ( BaseCanvas.screenHeight - getListHeight() ) / 2;
    }

    public void setPositions( int posX[], int posY[] )
    {
        xs = posX;
        ys = posY;
    }

    public int getListWidth()
    {
        // Eight pixels of padding plus one cellWidth per column.
        return 8 + cellWidth * columns;
    }

    public int getListHeight()
    {
        int h = 0;
        if( labels != null )
            h = 18 * labels.length;
        // Example: two title lines and three visible rows of 20 pixels give 36 + 16 + 60 = 112.
        return h + 16 + ( cellHeight * visibleRows );
    }

    private void setLayout( int itemCount, int x, int y, int rows, int cols )
    {
        originX = x;
        originY = y;
        visibleRows = rows;
        columns = cols;

        // Defaults; the text constructor overrides cellWidth afterwards.
        cellWidth = 35;
        cellHeight = 20;

        this.itemCount = itemCount;

        // Rounds up so a partly filled last row counts: 7 items in 3 columns give 7 / 3 = 2, and
        // because 2 * 3 < 7 it rises to 3. columns must be nonzero, since it divides the item
        // count.
        rowCount = this.itemCount / columns;

        if( rowCount * columns < this.itemCount )
            rowCount++;
    }

    public void reset()
    {
        // Zeroing fadeStep replays the opening animation and blocks keys again until paint has
        // advanced it past 3.
        fadeStep = 0;
        selected = topRow = 0;
    }

    protected final void handlePointer( int x, int y )
    {
        // handleKey calls this with x 0 and the selected index as y, so the game canvas receives
        // the chosen entry.
        GameMidlet.gameCanvas.handleMenuEvent( this, x, y );
    }

    public void activate()
    {
        // Only one menu can hold focus because focusedList is static; activating this list takes
        // focus from any other, which stops that list drawing its selection.
        focusedList = this;
        setActive( true );
    }

    public void setActive( boolean setting )
    {
        // While needLayout is set, every call recenters the menu horizontally using the current
        // width.
        if( needLayout )
            centerHorizontally();
        active = setting;
    }

    public boolean isActive()
    {
        // Tests focus, not the active flag, so an active menu that lost focus to another reports
        // false.
        return focusedList == this;
    }

    public void paint( Graphics g )
    {
        // fadeStep advances on every call, even while inactive, and stops at 10.
        fadeStep++;
        if( fadeStep >= 10 )
            fadeStep = 10;
        if( !active ){
            return;
        }
        int labelHeight;
        if( labels == null ){ 
            labelHeight = 0;
        } else {
            labelHeight = labels.length * 18 + 2;
        }

        int borderMargin = 8;
        int rowsTop = labelHeight + yOffset;
        if( showFrame ){
            // A frame with no rows, no columns or no text items uses a 6-pixel bottom margin
            // instead of 8.
            if( visibleRows == 0|| columns == 0|| items == null ){
                borderMargin = 6;
            }
            // The paint calls with fadeStep 1 and 2 draw only this frame and return. Example: a
            // boxWidth of 82 gives a 13-pixel frame at one sixth, shifted (82 - 13) / 2 = 34
            // pixels right, then a 20-pixel frame at one quarter.
            if( fadeStep <= 2 ){
                // opening animation: a shrunken frame centred on the final one
                int boxWidth = cellWidth * columns + 12;
                int boxHeight = cellHeight * visibleRows + borderMargin + rowsTop + 6;
                int animWidth = boxWidth / 6;
                int animHeight = boxHeight / 6;
                if( fadeStep == 2 ){
                    animWidth = boxWidth / 4;
                    animHeight = boxHeight / 4;
                }
                GameScreen.drawFrame( g, originX - 2 + ( boxWidth - animWidth ) / 2, originY - 2 + ( boxHeight - animHeight ) / 2, animWidth, animHeight, true );
                return;
            }
            GameScreen.drawFrame( g, originX - 2, originY - 2, cellWidth * columns + 12, cellHeight * visibleRows + borderMargin + rowsTop + 6, true );
        }
        if( labels != null ){
            for( int i = 0; i < labels.length; i++ ){
                // Each title line is drawn twice, first in black one pixel lower and further
                // right, as a shadow under the coloured text.
                g.setColor( 0 );
                g.drawString( labels[ i ], originX + 8, originY + i * 18 + 5 + yOffset, Graphics.TOP | Graphics.LEFT );
                g.setColor( textColor);
                g.drawString( labels[ i ], originX + 7, originY + i * 18 + 4 + yOffset, Graphics.TOP | Graphics.LEFT );
            }
        }
        // When scrollable, drawing is clipped to the frame interior so rows shifted by
        // scrollOffset stay inside; the clip is restored to the full screen at the end.
        if( scrollable )
            g.setClip( originX + 3, originY + 3, getListWidth() - 6, getListHeight() - 6 );
        // Only visibleRows rows from topRow are drawn. The cell index is row * columns + column,
        // so indices past the last item are skipped by the length checks below.
        for( int i = topRow; i < topRow + visibleRows; i++ ){
            for( int j = 0; j < columns; j++ ){
                int cellX = originX + cellWidth * j;
                int cellY = originY + cellHeight * ( i - topRow );
                int index = i * columns + j; 
                int itemColor = -1;
                if( icons != null ){
                    if( index < icons.length ){
                        // cursorImages[0] is drawn behind every icon cell and cursorImages[1] over
                        // the selected one; without cursor images, a frame 5 pixels larger than
                        // the icon marks the selection.
                        if( cursorImages != null  ) {
                             g.drawImage( cursorImages[  0 ], cellX + ( cellWidth - icons[ index ].getWidth() - 1 ) / 2, cellY + rowsTop - scrollOffset + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, Graphics.LEFT | Graphics.TOP );
                        }
                        if( selected == index && focusedList == this && !pressed ){
                            if( icons[ index ] != null ){
                                if( cursorImages == null ){
                                    GameScreen.drawFrame( g, cellX + 2 + ( cellWidth - icons[ index ].getWidth() - 1 ) / 2, cellY + rowsTop - scrollOffset + 2 + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, icons[ index ].getWidth() + 5, icons[ index ].getHeight() + 5, false );
                                } else {
                                    g.drawImage( cursorImages[  1 ], cellX + ( cellWidth - icons[ index ].getWidth() - 1 ) / 2, cellY + rowsTop - scrollOffset + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, Graphics.LEFT | Graphics.TOP );
                                }
                            } else {
                                // A null icon gets a full-cell frame when selected.
                                GameScreen.drawFrame( g, cellX + 4, cellY + rowsTop - scrollOffset + 3, cellWidth, cellHeight, true );
                            }
                        }
                        // With positions from setPositions, the selection is a 20-pixel rounded
                        // rectangle, or an arrow 8 pixels to its left once hide has set pressed.
                        if( selected == index && focusedList == this ){
                            g.setColor( GameScreen.colorYellow );
                            if( pressed ){
                                if( xs != null )
                                    g.drawImage( GameScreen.arrowImage, xs[ index ] - 8, ys[ index ], Graphics.LEFT | Graphics.TOP );
                            } else {
                                if( xs != null )
                                    g.drawRoundRect( xs[ index ], ys[ index ], 20, 20, 3, 3 );
                            }
                        } 
                        // Without custom positions icons sit in their grid cells; they are centred
                        // horizontally only when there are no text items, since otherwise the text
                        // follows the icon.
                        if( xs == null ){
                            if( icons[ index ] != null ){
                                int xOffset = 0;
                                if( items == null ){
                                    xOffset = ( cellWidth - icons[ index ].getWidth() - 1 ) / 2;
                                }
                                g.drawImage( icons[ index ], cellX + 5 + xOffset, cellY + rowsTop - scrollOffset + 5 + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, Graphics.LEFT | Graphics.TOP );
                                // values is indexed through GameScreen.flagBytes, not directly by
                                // the cell index.
                                if( values != null )
                                    BaseCanvas.drawNumber( g, GameScreen.numberImage, "" + values[ GameScreen.flagBytes[ index ] ], cellX + 14 + ( cellWidth - icons[ index ].getWidth() - 1 ) / 2, cellY + rowsTop - scrollOffset + 15 + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, 6, 0);
                                g.setColor( itemColor );
                                if( itemColor > 0 && itemColor != GameScreen.colorWhite ){
                                    g.fillRect( cellX + 5 + ( cellWidth - icons[ index ].getWidth() - 1 ) / 2, cellY + rowsTop - scrollOffset + 5 + ( cellHeight - icons[ index ].getHeight() - 1 ) / 2, 3, 3 );
                                }
                            }
                        } else {
                            // Custom positions centre the icon in a 20 by 20 slot at xs and ys for
                            // its index, so both arrays must cover every icon index.
                            if( icons[ index ] != null ){
                                g.drawImage( icons[ index ], xs[index] + ( 20 - icons[ index ].getWidth() - 1 ) / 2 + 1, ys[index]+ ( 20 - icons[ index ].getHeight() ) / 2 + 1, Graphics.LEFT | Graphics.TOP );
                                g.setColor( itemColor );
                                if( itemColor > 0 && itemColor != GameScreen.colorWhite ){
                                    g.fillRect( xs[ index ] + ( 20 - icons[ index ].getWidth() - 1 ) / 2 + 1, ys[ index ] + ( 20 - icons[ index ].getHeight() ) / 2 + 1, 3, 3 );
                                }
                            }
                        }
                    } else {
                        // Cells past the last icon still show a frame when selected.
                        if( selected == index && focusedList == this )
                            GameScreen.drawFrame( g, cellX + 4, cellY + rowsTop - scrollOffset + 3, cellWidth, cellHeight, true );
                    }
                }                 
                if( items != null ){
                    int xOffset = 0;
                    g.setColor( 0 );
                    // A non-focusable menu draws no selection frame around text.
                    if( focusable && selected == index && focusedList == this )
                        GameScreen.drawFrame( g, cellX + 4, cellY + rowsTop - scrollOffset + 2, cellWidth, cellHeight + 3, false );
                    // Centring uses the width of the whole list, not one cell, so a text is
                    // centred across all columns.
                    if( alignment == ALIGN_CENTER && index < items.length ){
                        xOffset = ( cellWidth * columns - GameScreen.stringWidth( items[ index ], BaseCanvas.font ) ) / 2 - 5;
                    }

                    // The selected entry is white unless it equals lastSelected; other entries are
                    // yellow, and a non-focusable menu shows everything in white.
                    if( selected == index && lastSelected != index ){
                        g.setColor( GameScreen.colorWhite );
                    } else {
                        g.setColor( GameScreen.colorYellow );
                    }
                    if( !focusable )
                        g.setColor( GameScreen.colorWhite );
                    if( alignment == ALIGN_CENTER && index < items.length ){
                        xOffset = ( cellWidth * columns - GameScreen.stringWidth( items[ index ], BaseCanvas.font ) ) / 2 - 5;
                    }
                    // With icons present the text moves right by the first icon's width plus 5, so
                    // icons[0] must not be null.
                    if( icons != null )
                        xOffset += icons[ 0 ].getWidth() + 5;
                    if( index < items.length ){
                        //the last item color is changed based on the highlight value
                        if(index == items.length-1)
                        {
                            // A highlight of -1 or 1 overrides the colour of the final entry; any
                            // other value keeps the colour chosen above.
                            if (highlight == -1){
                                g.setColor(GameScreen.colorNegative);
                            }
                            else if(highlight == 1) {
                                g.setColor( GameScreen.colorRed );
                            }
                        }                                                
                        g.drawString( items[ index ], cellX + 9 + xOffset, cellY + rowsTop - scrollOffset + 5, Graphics.LEFT | Graphics.TOP );
                    }
                }
                // The selected cell's tip is drawn in a 23-pixel frame just above the cell, as
                // wide as the tip text plus 4. tips needs an entry for every index that can be
                // selected.
                if( selected == i * columns + j && tips != null ){
                    GameScreen.drawFrame( g, cellX, cellY + rowsTop - 23, GameScreen.stringWidth( tips[ i * columns + j ], BaseCanvas.font ) + 4, 23, true );
                    GameScreen.drawOutlinedText( g, tips[ i * columns + j ], cellX + 3, cellY + rowsTop - 20, 0, GameScreen.colorWhite );
                }
            }
        }
        g.setClip( 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight );
    }

    public int getSelectedIndex()
    {
        // Returns -1 for an empty menu or for a selection beyond the item count, such as a cell
        // past the last icon.
        if( itemCount > 0 && selected < itemCount )
            return selected;
        else
            return -1;
    }
     
    public void handleKey( int key )
    {
        // Keys are ignored until fadeStep passes 3, so input during the opening frames is dropped.
        if( !focusable )
            return;
        if( fadeStep > 3 )
        {
            // When GameScreen.isActionKey accepts the key, the selection is reported through
            // handlePointer unless it equals lastSelected; the movement cases below still apply.
            if( GameScreen.isActionKey( key ) && ( getSelectedIndex() >= 0 || getSelectedIndex() < itemCount ) && getSelectedIndex() != lastSelected ){
                handlePointer( 0, getSelectedIndex() );
            }
            switch( key )
            {
            default:
                break;

            // Key code -1 or KEY_NUM2 moves the selection up a row. The view scrolls up first when
            // the selection is on the top visible row.
            case -1:
            case Canvas.KEY_NUM2:
                if( rowCount <= 1 )
                    break;
                if( topRow > 0 && selected / columns - topRow <= 0 )
                    topRow--;
                // On the first row with wrapRows false, the selection jumps to the same column of
                // the last row, or to the last item if that row is shorter. Example: 8 items in 3
                // columns give lastItemColumn 7 % 3 = 1, so column 0 maps to (7 + 0) - 1 = 6 and
                // column 2 maps to item 7. topRow then shows the last page.
                if( selected >= columns )
                    selected -= columns;
                else
                if( !wrapRows )
                {
                    int column = selected % columns;
                    int lastItemColumn = ( itemCount - 1 ) % columns;
                    if( column >= lastItemColumn )
                        selected = itemCount - 1;
                    else
                        selected = ( itemCount - 1 + column ) - lastItemColumn;
                    if( visibleRows > rowCount )
                        topRow = 0;
                    else
                        topRow = rowCount - visibleRows;
                }
                break;

            // Key code -4 or KEY_NUM6 steps right. With wrapRows set, a step that lands in the
            // next row is undone, so the selection stays in its row. Otherwise the view scrolls
            // once the selection passes the middle of the visible rows, and stepping right from
            // the last item returns to item 0.
            case -4:
            case Canvas.KEY_NUM6:
                if( columns <= 1 )
                    break;
                if( selected < itemCount - 1 )
                {
                    selected++;
                    if( wrapRows )
                    {
                        if( selected % columns == 0 )
                            selected--;
                    } else
                    if( rowCount - topRow > visibleRows && selected / columns - topRow >= visibleRows / 2 )
                        topRow++;
                } else
                if( !wrapRows )
                {
                    selected = 0;
                    topRow = 0;
                }
                break;

            // Key code -3 or KEY_NUM4 steps left; from item 0 it wraps to the last item and the
            // last page unless wrapRows is set.
            case -3:
            case Canvas.KEY_NUM4:
                if( columns <= 1 )
                    break;
                if( selected == 0 && wrapRows );
                if( selected < 1 )
                {
                    if( !wrapRows )
                    {
                        selected = itemCount - 1;
                        if( rowCount > visibleRows )
                            topRow = rowCount - visibleRows;
                        else
                            topRow = 0;
                    }
                } else
                {
                    selected--;
                    // Only a step into the previous row's last column is checked: wrapRows undoes
                    // it, otherwise the view may scroll up a row.
                    if( selected % columns == columns - 1 )
                        if( wrapRows )
                            selected++;
                        else
                        if( rowCount > visibleRows && selected / columns - topRow <= visibleRows / 2 && topRow > 0 )
                            topRow--;
                }
                break;

            // Key code -2 or KEY_NUM8 moves down a row. The view scrolls when the selection is on
            // the bottom visible row and rows remain below.
            case -2:
            case Canvas.KEY_NUM8:
                if( rowCount <= 1 )
                    break;
                if( rowCount - topRow > visibleRows && selected / columns - topRow >= visibleRows - 1 )
                    topRow++;
                selected += columns;
                // Going past the last item either returns to the first row in the same column, or
                // is undone when wrapRows is set. Example: with 8 items, 6 + 3 = 9 becomes 9 % 3 =
                // 0.
                if( selected > itemCount - 1 )
                    if( !wrapRows )
                    {
                        topRow = 0;
                        selected %= columns;
                    } else
                    {
                        selected -= columns;
                    }
                break;
            }
        }
        
    }

    /**
     * Scrolls one pixel per call while scrollable. topRow moves on by one after cellHeight calls
     * (20 with the default height), and scrolling stops once the last page is shown.
     */
    public void tickScroll()
    {
        if( !scrollable )
            return;
        if( topRow >= rowCount - visibleRows )
            return;
        scrollOffset++;
        if( scrollOffset >= cellHeight )
        {
            scrollOffset = 0;
            topRow++;
        }
    }

    public int itemCount;
    static ListMenu focusedList;
    public boolean focusable;
    public String tips[];
    public Image icons[];
    /**
     * When set, index 0 is drawn behind each icon and index 1 over the selected one.
     */
    Image cursorImages[];
    public String labels[];
    public boolean autoScroll;
    public boolean lockScroll;
    public int originX;
    public int originY;
    public int visibleRows;
    public int columns;
    public int cellWidth;
    public int cellHeight;
    public boolean showFrame;
    public boolean scrollable;
    public byte alignment;
    public static final byte ALIGN_CENTER = 1;
    public int values[];
    public byte highlight;
    int textColor;
    public byte lastSelected;
    public boolean ignoreClicks;
    public int yOffset;
    public String items[];
    /**
     * Index of the highlighted cell in row-major order.
     */
    int selected;
    boolean active;
    /**
     * When set, the up, left, right and down moves never wrap around the grid.
     */
    boolean wrapRows;
    int layoutMode;
    /**
     * Optional per-item pixel positions that replace the grid layout for icons.
     */
    int xs[];
    int ys[];
    int topRow;
    int rowCount;
    boolean needLayout;
    boolean pressed;
    public int fadeStep;
    /**
     * Pixels the rows are shifted up during auto-scroll; always below cellHeight.
     */
    int scrollOffset;
}
