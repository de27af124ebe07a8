/*
 * Checks MidiPlayer through the game's own music and through players built from a stream. play
 * starts only while musicFlags[0] is 1, and rewind takes a started player back to prefetched. A
 * type the emulator cannot play leaves no player, and close releases the player and clears the
 * field.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The game's music: the flag gate, rewind, close, and the one-shot stream player.
 */
public class MidiPlayerTest extends GameTest
{
    @Test
    public void playIsGatedByMusicFlagZeroAndRewindStops()
    {
        MidiPlayer music = screen.music;
        // GameScreen has already started the music, so this rewind shows it stopping.
        music.rewind();
        assertEquals( Player.PREFETCHED, music.player.getState() );
        GameScreen.musicFlags[ 0 ] = 0;
        music.play();
        assertEquals( Player.PREFETCHED, music.player.getState() );
        GameScreen.musicFlags[ 0 ] = 1;
        music.play();
        assertEquals( Player.STARTED, music.player.getState() );
        music.rewind();
        assertEquals( Player.PREFETCHED, music.player.getState() );
        // The emulator has no player for this type, which leaves player null.
        MidiPlayer amr = new MidiPlayer( getClass().getResourceAsStream( "/music.mid" ), "audio/amr" );
        assertNull( amr.player );
        // rewind returns without throwing when there is no player.
        amr.rewind();
    }

    @Test
    public void theStreamConstructorBuildsAPlayerAndCloseReleasesIt()
    {
        MidiPlayer sound = new MidiPlayer( getClass().getResourceAsStream( "/music.mid" ), "audio/midi" );
        assertEquals( Player.PREFETCHED, sound.player.getState() );
        sound.play();
        assertEquals( Player.STARTED, sound.player.getState() );
        Player player = sound.player;
        sound.close();
        assertNull( sound.player );
        assertEquals( Player.CLOSED, player.getState() );
    }
}
