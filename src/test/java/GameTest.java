/*
 * Each test begins from startGame, which quits any game a previous test left running and resets
 * the statics it owns. It then waits until the new GameScreen is on display and stores it in
 * screen. The helpers let tests wait for a screen, check that the game has ended, paint a menu
 * off-screen and read colours back as plain RGB.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * Starts a fresh GameMidlet in MicroEmulator before each test, as the emulator does, with
 * in-memory record stores and the SMS stand-in refusing charged messages.
 */
public abstract class GameTest
{
    GameScreen screen;

    @Before
    public void startGame() throws Exception
    {
        if( GameMidlet.gameCanvas != null )
        {
            if( GameMidlet.gameCanvas.running )
                GameMidlet.quit();
            // Clearing gameCanvas makes startApp build a new GameScreen, and the music flag goes
            // back to on.
            GameMidlet.gameCanvas = null;
            GameScreen.musicFlags[ 0 ] = 1;
        }
        Connection.allowSending( false );
        Connection.sent.removeAllElements();
        // Loading through the system class loader lets the tests read the same GameMidlet statics
        // the emulator sets.
        Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" } );
        screen = GameMidlet.gameCanvas;
        waitForCurrent( screen );
    }

    static void waitForCurrent( Displayable displayable ) throws InterruptedException
    {
        // Waits up to a second and does not fail; the caller asserts.
        for( int i = 0; i < 100 && GameMidlet.display.getCurrent() != displayable; i++ )
            Thread.sleep( 10 );
    }

    static boolean gameEnded()
    {
        // Ended means another MIDlet is current and the music player has been closed.
        return MIDletBridge.getCurrentMIDlet() != GameMidlet.instance && GameMidlet.gameCanvas.music.player == null;
    }

    /** Paints the menu times times onto a black screen-sized image; keys count after 4. */
    static Image paint( ListMenu menu, int times )
    {
        Image image = Image.createImage( BaseCanvas.screenWidth, BaseCanvas.screenHeight );
        Graphics g = image.getGraphics();
        for( int i = 0; i < times; i++ )
        {
            g.setColor( 0 );
            g.fillRect( 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight );
            menu.paint( g );
        }
        return image;
    }

    static int pixel( Image image, int x, int y )
    {
        int rgb[] = new int[ 1 ];
        image.getRGB( rgb, 0, 1, x, y, 1, 1 );
        // The mask drops alpha so colours compare as plain RGB.
        return rgb[ 0 ] & 0xffffff;
    }

    /** Counts the pixels of the given colour in a rectangle of the image. */
    static int count( Image image, int color, int x, int y, int w, int h )
    {
        int rgb[] = new int[ w * h ];
        image.getRGB( rgb, 0, w, x, y, w, h );
        int n = 0;
        for( int i = 0; i < rgb.length; i++ )
            if( ( rgb[ i ] & 0xffffff ) == color )
                n++;
        return n;
    }
}
