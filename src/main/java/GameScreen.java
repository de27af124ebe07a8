/*
 * Keys go to the menu until showText raises a text box; after that a key closes the box or, in
 * mode 5, settles the charged next-stage offer. Menu items hand their work to SmsGame and
 * MidiPlayer. The loop thread, paint and spawnParticles share the particleSystems vector, and the
 * loop and paint walk it under its lock while finished systems are dropped.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas: the main menu, the particle effects, the music and the text box of showText.
 * Its thread updates and repaints it about every 100 ms.
 */
public class GameScreen extends BaseCanvas implements Runnable
{
    // Flag 0 is the music: 1 on, 0 off.
    public static byte musicFlags[] = { 1 };
    /**
     * ParticleSystemTest shows that with cameraX -40 a particle spawned at x 10 is held as 50 and
     * drawn at 10.
     */
    public static int cameraX;
    public static int cameraY;
    public static int colorWhite = 0xffffff;
    public static int colorYellow = 0xffff00;
    public static int colorRed = 0xff0000;
    public static int colorNegative = 0x00ff00;
    // Blank placeholders: the art is not part of the project yet.
    public static Image arrowImage = Image.createImage( 8, 8 );
    public static Image numberImage = Image.createImage( 60, 8 );
    public static Image particleFrames[] = { Image.createImage( 1, 1 ), Image.createImage( 2, 2 ), Image.createImage( 3, 3 ) };
    // Maps an icon's index to the index of its number in ListMenu.values.
    public static byte flagBytes[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    SmsGame smsGame;
    MidiPlayer music;
    ListMenu menu;
    Vector particleSystems;
    /**
     * Non-null exactly while the text box is up: keyPressed then stops passing keys to the menu,
     * and paint draws the box.
     */
    String textLines[];
    /**
     * Only 5 has its own key handling, the charged next-stage offer; a box in any other mode
     * closes on any key.
     */
    int textMode;
    boolean running;
    Random random;

    public GameScreen()
    {
        particleSystems = new Vector();
        random = new Random();
        smsGame = new SmsGame();
        music = new MidiPlayer( "/music.mid" );
        music.play();
        String items[] = { "下一关", "音乐", "排名", "结束游戏", "退出" };
        menu = new ListMenu( null, items, 0, 0, items.length, 1, 80 );
        menu.alignment = ListMenu.ALIGN_CENTER;
        menu.centerVertically();
        running = true;
        new Thread( this ).start();
    }

    public void run()
    {
        while( running )
        {
            // addElement in spawnParticles takes this same lock, since Vector synchronizes its
            // methods on itself, so a new burst waits until the pass is over.
            synchronized( particleSystems )
            {
                // A system may start new bursts while it updates; they are added at the end and
                // first updated on the next tick.
                for( int i = particleSystems.size() - 1; i >= 0; i-- )
                {
                    ParticleSystem system = (ParticleSystem)particleSystems.elementAt( i );
                    system.update();
                    // Removing at i only shifts systems at higher indices, which this backward
                    // walk has already updated, so none is skipped.
                    if( system.finished )
                        particleSystems.removeElementAt( i );
                }
            }
            menu.tickScroll();
            repaint();
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException err ){}
        }
    }

    protected void paint( Graphics g )
    {
        g.setColor( 0 );
        g.fillRect( 0, 0, screenWidth, screenHeight );
        g.setFont( font );
        menu.paint( g );
        synchronized( particleSystems )
        {
            for( int i = 0; i < particleSystems.size(); i++ )
                ( (ParticleSystem)particleSystems.elementAt( i ) ).render( g );
        }
        // A key may close the text while this paints, so it reads textLines once.
        String lines[] = textLines;
        if( lines != null )
        {
            // Centres the text vertically: with 3 lines of a font 18 px high on a 320 px screen,
            // top is (320 - 54) / 2 = 133.
            int top = ( screenHeight - lines.length * font.getHeight() ) / 2;
            // The frame reaches 4 px beyond the text on every side, since the lines start at x 8
            // and wrap 16 px short of the screen width.
            drawFrame( g, 4, top - 4, screenWidth - 8, lines.length * font.getHeight() + 8, true );
            g.setColor( colorWhite );
            for( int i = 0; i < lines.length; i++ )
                g.drawString( lines[ i ], 8, top + i * font.getHeight(), Graphics.TOP | Graphics.LEFT );
        }
    }

    protected void keyPressed( int key )
    {
        if( textLines == null )
            menu.handleKey( key );
        else
        if( textMode != 5 )
            textLines = null;
        else
        if( key != -7 && smsGame.sendSms( smsGame.gateway, smsGame.orderSms ) )
            textLines = null;
        else
        {
            // Mode 5 is the charged next-stage offer: cancel (the right soft key) or a message
            // that did not go through ends the game.
            GameMidlet.quit();
        }
        repaint();
    }

    /**
     * Runs the main menu item at index y: 下一关, 音乐, 排名, 结束游戏, 退出.
     */
    public void handleMenuEvent( ListMenu list, int x, int y )
    {
        switch( y )
        {
        case 0:
            // checkNextStage judges the raised value; SmsGameTest shows it puts up the mode 5
            // offer once presses take the stage past 5.
            smsGame.stage++;
            spawnParticles( screenWidth / 2, screenHeight / 2, 8, 10, 1, 2, false );
            smsGame.checkNextStage();
            break;
        case 1:
            musicFlags[ 0 ] ^= 1;
            if( musicFlags[ 0 ] != 0 )
                music.play();
            else
                music.rewind();
            break;
        case 2:
            smsGame.showRankForm();
            break;
        case 3:
            smsGame.showGameOverForm();
            break;
        case 4:
            smsGame.showExitPrompt();
            break;
        default:
            break;
        }
    }

    /**
     * Shows text wrapped in a framed box over the game until a key is pressed.
     */
    public void showText( String text, int mode )
    {
        // The mode is stored before textLines shows the box, so a key in between never meets the
        // new text with the old mode.
        textMode = mode;
        textLines = wrapText( text, screenWidth - 16 );
        repaint();
    }

    /**
     * Starts a burst of count particles at (x, y) that live for life updates, with gravity added
     * to their downward speed on each update. A dead particle with spawns left sets off a new
     * burst.
     */
    public void spawnParticles( int x, int y, int count, int life, int gravity, int spawns, boolean frames )
    {
        ParticleSystem system;
        if( frames )
            system = new ParticleSystem( particleFrames, count, spawns );
        else
            system = new ParticleSystem( particleFrames[ 1 ], count, spawns );
        for( int i = 0; i < count; i++ )
            system.spawnParticle( i, x, y, random.nextInt( 7 ) - 3, random.nextInt( 7 ) - 3, life );
        // setVelocity sets what is added to each particle's speed after it moves, so with gravity
        // 1 a particle starting at vy -3 moves -3, -2, -1, 0, 1 px on successive updates.
        system.setVelocity( 0, gravity );
        particleSystems.addElement( system );
    }

    /**
     * Splits text into lines no wider than width in BaseCanvas.font, breaking between any two
     * characters.
     */
    public static String[] wrapText( String text, int width )
    {
        Vector lines = new Vector();
        int start = 0;
        // A line breaks before the character that would make it too wide: with 6 px characters and
        // width 20, "abcdefg" gives "abc", "def", "g". Every line holds at least one character,
        // and empty text gives an empty array.
        for( int i = 1; i <= text.length(); i++ )
        {
            if( i == text.length() || font.substringWidth( text, start, i + 1 - start ) > width )
            {
                lines.addElement( text.substring( start, i ) );
                start = i;
            }
        }
        String result[] = new String[ lines.size() ];
        lines.copyInto( result );
        return result;
    }

    public static void drawFrame( Graphics g, int x, int y, int w, int h, boolean fill )
    {
        if( fill )
        {
            g.setColor( 0x000080 );
            g.fillRect( x, y, w, h );
        }
        g.setColor( colorWhite );
        // drawRect covers one pixel more than its width and height, so both are cut by one to keep
        // the outline inside the filled area.
        g.drawRect( x, y, w - 1, h - 1 );
    }

    public static int stringWidth( String text, Font textFont )
    {
        return textFont.stringWidth( text );
    }

    public static void drawOutlinedText( Graphics g, String text, int x, int y, int outlineColor, int color )
    {
        g.setColor( outlineColor );
        g.drawString( text, x - 1, y, Graphics.TOP | Graphics.LEFT );
        g.drawString( text, x + 1, y, Graphics.TOP | Graphics.LEFT );
        g.drawString( text, x, y - 1, Graphics.TOP | Graphics.LEFT );
        g.drawString( text, x, y + 1, Graphics.TOP | Graphics.LEFT );
        g.setColor( color );
        g.drawString( text, x, y, Graphics.TOP | Graphics.LEFT );
    }

    /**
     * The action key is fire (-5 in the emulator) or the 5 key.
     */
    public static boolean isActionKey( int key )
    {
        return key == -5 || key == Canvas.KEY_NUM5;
    }
}
