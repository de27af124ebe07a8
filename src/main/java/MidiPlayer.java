/*
 * Wraps one MMAPI Player for music and sounds. A constructor creates, realizes and prefetches it,
 * and play starts it only when the first music flag is nonzero. rewind and close stop the player
 * first if it is running. Creation errors are swallowed, leaving player null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer
{
    public Player player;
    private Thread playThread;

    public MidiPlayer( String midiName )
    {
        try
        {
            // A loop count of -1 repeats this resource endlessly; the stream constructor below
            // plays once.
            player = Manager.createPlayer("0".getClass().getResourceAsStream(midiName), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
            player.prefetch();
        }
        catch( Exception err ){}
    }
    
    public MidiPlayer( InputStream iStream, String type )
    {
        try
        {   
            player = Manager.createPlayer(iStream, type);
            player.realize();
            player.setLoopCount(1);
            player.prefetch();
        }
        catch( Exception err ){
        }
    }
    
    public void play()
    {
        if( GameScreen.musicFlags[0] == 0 )
            return;
        try{
            player.start();
        }catch( Exception err ){
        }
    }
    
    public void rewind()
    {
        try{  
            if (player.getState()== Player.STARTED)
                player.stop();
            player.setMediaTime( 0 );
        }catch( Exception err ){
        }
    }
    
    public void close()
    {
        try{
            if (player.getState()== Player.STARTED)
                player.stop();
            player.deallocate();
            player.close();
            // Dropping the reference means this object cannot be played again.
            player = null;
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }
}
