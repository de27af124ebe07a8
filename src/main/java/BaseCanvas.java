/*
 * Subclasses get full-screen mode and a screen size kept in static fields, which the game reads
 * for layout and which stay zero until the first canvas is built. drawNumber is static and draws
 * any digit string from a strip image.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A full-screen canvas that records the screen size and draws numbers from a digit strip.
 */
public abstract class BaseCanvas extends Canvas
{
    public static int screenWidth;
    public static int screenHeight;
    public static Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );

    public BaseCanvas()
    {
        // Full-screen mode comes first because getWidth and getHeight then report the enlarged
        // area.
        setFullScreenMode( true );
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * Draws each digit of text as its slice of image, a strip of the digits 0 to 9 that are
     * digitWidth px wide each. The digits stand digitWidth + gap px apart.
     */
    public static void drawNumber( Graphics g, Image image, String text, int x, int y, int digitWidth, int gap )
    {
        // Each character picks slice (c - '0') * digitWidth, so text must hold only digits: for
        // "12" with digitWidth 6 and gap 0, the 2 comes from x 12 and lands 6 px right of the 1.
        for( int i = 0; i < text.length(); i++ )
            g.drawRegion( image, ( text.charAt( i ) - '0' ) * digitWidth, 0, digitWidth, image.getHeight(), Sprite.TRANS_NONE, x + i * ( digitWidth + gap ), y, Graphics.TOP | Graphics.LEFT );
    }
}
