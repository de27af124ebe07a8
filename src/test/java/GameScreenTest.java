/*
 * Each test drives the whole game as GameTest starts it. The tests check what start-up shows and
 * plays, that keys move through and run main menu items, and that a next-stage burst sets off
 * further bursts through the game loop. The last test checks that quit shuts down the music and
 * the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The start, the main menu, the particle effects and quitting, through the running game.
 */
public class GameScreenTest extends GameTest
{
    @Test
    public void startShowsTheMainMenuAndStartsTheMusic()
    {
        assertSame( screen, GameMidlet.display.getCurrent() );
        assertArrayEquals( new String[] { "下一关", "音乐", "排名", "结束游戏", "退出" }, screen.menu.items );
        assertTrue( screen.menu.isActive() );
        Image image = Image.createImage( BaseCanvas.screenWidth, BaseCanvas.screenHeight );
        // Four paints let the menu's opening frames run out before its corner is read.
        for( int i = 0; i < 4; i++ )
            screen.paint( image.getGraphics() );
        // The menu's filled frame stands just inside its corner.
        assertEquals( 0x000080, pixel( image, screen.menu.originX, screen.menu.originY ) );
        assertEquals( Player.STARTED, screen.music.player.getState() );
    }

    @Test
    public void keysMoveTheSelectionAndTheActionKeyRunsTheItem()
    {
        // -2 and 56, KEY_NUM8, each step down and -1 steps back up, leaving item 1, 音乐.
        paint( screen.menu, 4 );
        screen.keyPressed( -2 );
        screen.keyPressed( 56 );
        screen.keyPressed( -1 );
        assertEquals( 1, screen.menu.getSelectedIndex() );
        // 音乐 turns the music off, then on again.
        screen.keyPressed( -5 );
        assertEquals( 0, GameScreen.musicFlags[ 0 ] );
        assertEquals( Player.PREFETCHED, screen.music.player.getState() );
        // 53 is KEY_NUM5, which isActionKey accepts alongside -5.
        screen.keyPressed( 53 );
        assertEquals( 1, GameScreen.musicFlags[ 0 ] );
        assertEquals( Player.STARTED, screen.music.player.getState() );
    }

    @Test
    public void nextStageRaisesTheStageAndStartsABurstThatSetsOffMore() throws InterruptedException
    {
        paint( screen.menu, 4 );
        screen.keyPressed( -5 );
        assertEquals( 1, screen.smsGame.stage );
        assertEquals( 1, screen.particleSystems.size() );
        ParticleSystem burst = (ParticleSystem)screen.particleSystems.elementAt( 0 );
        // spawnParticles gives each particle of the 下一关 burst 2 spawns.
        assertEquals( 2, burst.particles[ 0 ].spawnsLeft );
        // The game loop ages the burst until its dead particles set off bursts of 40.
        for( int i = 0; i < 50 && !burst.finished; i++ )
            Thread.sleep( 100 );
        assertTrue( burst.finished );
        assertFalse( screen.particleSystems.contains( burst ) );
        // The finished burst is gone, so index 0 now holds one of the bursts its particles set
        // off.
        assertEquals( 40, ( (ParticleSystem)screen.particleSystems.elementAt( 0 ) ).particles.length );
    }

    @Test
    public void theGameLoopUpdatesAndPaintsSpawnedParticles() throws InterruptedException
    {
        screen.spawnParticles( 20, 200, 3, 100, 0, 1, false );
        ParticleSystem system = (ParticleSystem)screen.particleSystems.lastElement();
        // Waits up to a second for the game loop's first update.
        for( int i = 0; i < 50 && system.particles[ 0 ].age == 0; i++ )
            Thread.sleep( 20 );
        assertTrue( system.particles[ 0 ].age > 0 );
        Image image = Image.createImage( BaseCanvas.screenWidth, BaseCanvas.screenHeight );
        // Holding the lock stops the loop from moving the particle between painting and reading
        // its pixel.
        synchronized( screen.particleSystems )
        {
            screen.paint( image.getGraphics() );
            // A new mutable image starts white, so the blank particle frame paints white.
            assertEquals( 0xffffff, pixel( image, system.particles[ 0 ].x, system.particles[ 0 ].y ) );
        }
    }

    @Test
    public void quitClosesTheMusicAndEndsTheMidlet()
    {
        // quit runs destroyApp, which clears running and closes the music, then ends the MIDlet.
        GameMidlet.quit();
        assertNull( screen.music.player );
        assertFalse( screen.running );
        assertTrue( gameEnded() );
    }
}
