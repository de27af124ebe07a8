/*
 * startApp publishes the Display and a single GameScreen in static fields that the rest of the
 * code reads. quit runs the cleanup in destroyApp and then tells the platform the MIDlet is done.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it makes the game canvas current and closes the music when it ends.
 */
public class GameMidlet extends MIDlet
{
    public static Display display;
    public static GameScreen gameCanvas;
    static GameMidlet instance;

    public GameMidlet()
    {
        instance = this;
    }

    protected void startApp()
    {
        display = Display.getDisplay( this );
        // startApp runs again after a pause, so the canvas is built only once.
        if( gameCanvas == null )
            gameCanvas = new GameScreen();
        display.setCurrent( gameCanvas );
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp( boolean unconditional )
    {
        gameCanvas.running = false;
        gameCanvas.music.close();
    }

    public static void quit()
    {
        instance.destroyApp( true );
        // notifyDestroyed does not call destroyApp, so quit runs it first.
        instance.notifyDestroyed();
    }
}
