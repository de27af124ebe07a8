/*
 * Builds ListMenus directly and checks them by key codes and painted pixels. The tests cover the
 * opening frames that hold keys back, wrapping moves across a grid with empty cells, the wrapRows
 * edge rule and row scrolling. They also cover wrapped labels, alignment, tips, highlights, and
 * icons with positions and numbers from the digit strip.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * ListMenu as the game's control: its opening, its moves, scrolling and what it paints.
 */
public class ListMenuTest extends GameTest
{
    static final String NINE[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    static String[] items( int count )
    {
        String items[] = new String[ count ];
        System.arraycopy( NINE, 0, items, 0, count );
        return items;
    }

    static ListMenu menu( int count, int rows, int cols )
    {
        // Arguments are label, items, x, y, rows, columns and column width.
        ListMenu menu = new ListMenu( null, items( count ), 0, 40, rows, cols, 35 );
        // Four paints end the opening so keys take effect.
        paint( menu, 4 );
        return menu;
    }

    static int move( ListMenu menu, int from, int key )
    {
        menu.selected = from;
        menu.handleKey( key );
        return menu.getSelectedIndex();
    }

    @Test
    public void theOpeningShrunkenFramesComeFirstAndKeysWaitForThem()
    {
        // Three columns of 35 px make a box 117 px wide: 19 px on paint 1, 29 px on paint 2.
        ListMenu menu = new ListMenu( null, items( 3 ), 0, 40, 1, 3, 35 );
        int x = menu.originX - 2, y = menu.originY - 2;
        Image image = paint( menu, 1 );
        // The box centre is x + 58: the 19 px frame starts at x + 49, the 29 px one at x + 44, and
        // the full frame at x.
        assertEquals( 0xffffff, pixel( image, x + 49, y + 14 ) );
        assertEquals( 0, pixel( image, x + 44, y + 13 ) );
        image = paint( menu, 1 );
        assertEquals( 0xffffff, pixel( image, x + 44, y + 13 ) );
        image = paint( menu, 1 );
        assertEquals( 0xffffff, pixel( image, x, y ) );
        // Keys are ignored until the fourth paint; after it, -4 moves one column to the right.
        menu.handleKey( -4 );
        assertEquals( 0, menu.getSelectedIndex() );
        paint( menu, 1 );
        menu.handleKey( -4 );
        assertEquals( 1, menu.getSelectedIndex() );
    }

    @Test
    public void movesWrapAcrossTheGridAsItsCommentsSay()
    {
        ListMenu eight = menu( 8, 3, 3 );
        // In 3 columns the 8 items sit in rows 0-2, 3-5 and 6-7. From 0, -1 wraps to 6 at the foot
        // of column 0. From 2, 50 (KEY_NUM2) falls back on the last item, 7, since the foot of
        // column 2 is empty.
        assertEquals( 6, move( eight, 0, -1 ) );
        assertEquals( 7, move( eight, 2, 50 ) );
        ListMenu seven = menu( 7, 3, 3 );
        // With 7 items, -2 from 5 finds the cell below empty and wraps to the top, 2; -4 from the
        // last item goes to 0.
        assertEquals( 2, move( seven, 5, -2 ) );
        assertEquals( 0, move( seven, 6, -4 ) );
        // Horizontal moves run on across rows: 54 (KEY_NUM6) from the end of row 0 gives 3, -3
        // from 0 gives the last item, and 52 (KEY_NUM4) from 3 gives 2.
        assertEquals( 3, move( seven, 2, 54 ) );
        assertEquals( 6, move( seven, 0, -3 ) );
        assertEquals( 2, move( seven, 3, 52 ) );
        assertEquals( -1, new ListMenu( null, null, 0, 0, 1, 1, 35 ).getSelectedIndex() );
    }

    @Test
    public void wrapRowsKeepsTheSelectionInItsRowAndColumn()
    {
        ListMenu menu = menu( 7, 3, 3 );
        menu.wrapRows = true;
        // With wrapRows set, a move off any edge or into an empty cell leaves the selection where
        // it is.
        assertEquals( 2, move( menu, 2, -4 ) );
        assertEquals( 3, move( menu, 3, -3 ) );
        assertEquals( 5, move( menu, 5, -2 ) );
        assertEquals( 1, move( menu, 1, -1 ) );
        assertEquals( 6, move( menu, 6, -4 ) );
    }

    @Test
    public void scrollingFollowsTheSelectionAndTickScrollMovesByPixels()
    {
        ListMenu menu = menu( 6, 2, 1 );
        menu.handleKey( -2 );
        // One -2 keeps row 0 on top; the second selects item 2, outside the two visible rows, and
        // topRow follows.
        assertEquals( 0, menu.topRow );
        menu.handleKey( -2 );
        assertEquals( 1, menu.topRow );
        menu.handleKey( -1 );
        menu.handleKey( -1 );
        assertEquals( 0, menu.topRow );
        // tickScroll does nothing until scrollable is set.
        menu.tickScroll();
        assertEquals( 0, menu.scrollOffset );
        menu.scrollable = true;
        for( int i = 0; i < 19; i++ )
            menu.tickScroll();
        assertEquals( 19, menu.scrollOffset );
        assertEquals( 0, menu.topRow );
        // The twentieth tick turns a full row: the offset returns to 0 and topRow rises by one.
        menu.tickScroll();
        assertEquals( 0, menu.scrollOffset );
        assertEquals( 1, menu.topRow );
        for( int i = 0; i < 200; i++ )
            menu.tickScroll();
        // Scrolling stops at row 4, where the last two of the six items fill the view.
        assertEquals( 4, menu.topRow );
        assertEquals( 0, menu.scrollOffset );
    }

    @Test
    public void labelsWrapAndTipsCentringAndTheLastItemHighlightArePainted()
    {
        ListMenu menu = new ListMenu( "A label too long for one line", new String[] { "ab", "cd" }, 0, 40, 2, 1, 60 );
        assertTrue( menu.labels.length > 1 );
        for( int i = 0; i < menu.labels.length; i++ )
            assertTrue( BaseCanvas.font.stringWidth( menu.labels[ i ] ) <= menu.getListWidth() - 16 );
        // Each label line adds 18 px to the 16 px padding and the 40 px of the two rows.
        assertEquals( 18 * menu.labels.length + 16 + 40, menu.getListHeight() );

        menu = new ListMenu( null, new String[] { "ab", "cd" }, 0, 40, 2, 1, 100 );
        int x = menu.originX, y = menu.originY;
        int textWidth = BaseCanvas.font.stringWidth( "ab" );
        Image image = paint( menu, 4 );
        // Left-aligned text starts 9 px right of the origin and 5 px down; no red is painted
        // without a highlight.
        assertTrue( count( image, 0xffffff, x + 9, y + 5, textWidth, 14 ) > 0 );
        assertEquals( 0, count( image, 0xff0000, 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight ) );
        menu.alignment = ListMenu.ALIGN_CENTER;
        menu.highlight = 1;
        menu.tips = new String[] { "tip", "" };
        image = paint( menu, 1 );
        assertEquals( 0, count( image, 0xffffff, x + 9, y + 5, textWidth, 14 ) );
        assertTrue( count( image, 0xffffff, x + 4 + ( 100 - textWidth ) / 2, y + 5, textWidth, 14 ) > 0 );
        // highlight 1 paints the second row, 20 px below the first, in red; the tips put a white
        // mark 23 px above the origin.
        assertTrue( count( image, 0xff0000, x, y + 25, 100, 14 ) > 0 );
        assertEquals( 0xffffff, pixel( image, x, y - 23 ) );
        menu.highlight = -1;
        image = paint( menu, 1 );
        assertTrue( count( image, GameScreen.colorNegative, x, y + 25, 100, 14 ) > 0 );

        // A centred grid with an empty last cell.
        menu = new ListMenu( null, items( 3 ), 0, 40, 2, 2, 35 );
        menu.alignment = ListMenu.ALIGN_CENTER;
        image = paint( menu, 4 );
        assertTrue( count( image, GameScreen.colorYellow, menu.originX, menu.originY + 25, 70, 14 ) > 0 );
    }

    @Test
    public void positionedIconsStandAtTheirOwnSpotsAndAHiddenGridStillPaints()
    {
        Image icons[] = { Image.createImage( 10, 10 ), Image.createImage( 10, 10 ) };
        ListMenu menu = new ListMenu( icons, 0, 40, 1, 2 );
        menu.setPositions( new int[] { 20, 80 }, new int[] { 100, 100 } );
        menu.activate();
        Image image = paint( menu, 4 );
        // Each icon is blank, so white, and is drawn at its own position from setPositions rather
        // than in the grid.
        assertEquals( 0xffffff, pixel( image, 26, 107 ) );
        assertEquals( 0xffffff, pixel( image, 86, 107 ) );

        menu = new ListMenu( icons, 0, 40, 1, 2 );
        menu.activate();
        menu.hide();
        image = paint( menu, 4 );
        assertEquals( 0xffffff, pixel( image, menu.originX + 5 + 12 + 1, menu.originY + 5 + 4 + 1 ) );
    }

    @Test
    public void iconsShowTheirNumbersFromTheDigitStrip()
    {
        // A digit strip in which digit d is 6 px of colour 0x100000 * (d + 1).
        GameScreen.numberImage = Image.createImage( 60, 8 );
        Graphics g = GameScreen.numberImage.getGraphics();
        for( int d = 0; d < 10; d++ )
        {
            g.setColor( 0x100000 * ( d + 1 ) );
            g.fillRect( d * 6, 0, 6, 8 );
        }
        ListMenu menu = new ListMenu( new Image[] { Image.createImage( 10, 10 ), Image.createImage( 10, 10 ) }, 0, 40, 1, 2 );
        menu.values = new int[] { 3, 12 };
        menu.activate();
        Image image = paint( menu, 4 );
        int w = BaseCanvas.screenWidth, h = BaseCanvas.screenHeight;
        // Digits 3, 1 and 2 appear; 7 is in neither number, so its colour must not.
        assertTrue( count( image, 0x400000, 0, 0, w, h ) > 0 );
        assertTrue( count( image, 0x200000, 0, 0, w, h ) > 0 );
        assertTrue( count( image, 0x300000, 0, 0, w, h ) > 0 );
        assertEquals( 0, count( image, 0x800000, 0, 0, w, h ) );
        // "12" stands on the second icon: its 2 is 6 px right of its 1.
        int x = menu.originX + 35 + 14 + 12, y = menu.originY + 15 + 4;
        assertEquals( 0x200000, pixel( image, x, y ) );
        assertEquals( 0x300000, pixel( image, x + 6, y ) );
    }
}
