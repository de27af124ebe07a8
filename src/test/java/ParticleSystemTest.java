/*
 * Drives ParticleSystem by hand, update by update. The tests cover motion with the per-update
 * speed change, death after the particle's life, and the new bursts dead particles set off into
 * the running GameScreen. The last test covers drawing with cycled frames at camera-adjusted
 * positions.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * ParticleSystem's ageing, death, new bursts and drawing.
 */
public class ParticleSystemTest extends GameTest
{
    static Image image( int color )
    {
        // A solid 2 by 2 image, so its colour can be read back from the screen.
        Image image = Image.createImage( 2, 2 );
        Graphics g = image.getGraphics();
        g.setColor( color );
        g.fillRect( 0, 0, 2, 2 );
        return image;
    }

    @Test
    public void particlesMoveThenAccelerateAndDieAfterTheirAge()
    {
        ParticleSystem system = new ParticleSystem( image( 0xffffff ), 1, 1 );
        system.spawnParticle( 0, 10, 20, 2, -1, 2 );
        system.setVelocity( 1, 3 );
        Particle particle = system.particles[ 0 ];
        // Worked numbers: x goes 10 + 2 = 12, then vx becomes 3 and x becomes 15; y goes 20 - 1 =
        // 19, then vy becomes 2 and y becomes 21.
        system.update();
        assertEquals( 12, particle.x );
        assertEquals( 19, particle.y );
        system.update();
        assertEquals( 15, particle.x );
        assertEquals( 21, particle.y );
        assertFalse( particle.dead );
        // Life 2 keeps the particle alive for two updates; the third marks it dead, but finished
        // waits for later passes.
        system.update();
        assertTrue( particle.dead );
        assertFalse( system.finished );
    }

    @Test
    public void deadParticlesWithSpawnsLeftSetOffNewBursts()
    {
        ParticleSystem system = new ParticleSystem( image( 0xffffff ), 2, 2 );
        system.spawnParticle( 0, 30, 40, 0, 0, 0 );
        system.spawnParticle( 1, 50, 60, 0, 0, 0 );
        // Pass 1 marks both dead, pass 2 counts 2 dead slots, pass 3 passes 2 at slot 0.
        system.update();
        system.update();
        assertFalse( system.finished );
        // No burst has reached the game's list yet.
        assertEquals( 0, screen.particleSystems.size() );
        synchronized( screen.particleSystems )
        {
            // Held so that the game loop does not move the new bursts before they are read.
            system.update();
            assertTrue( system.finished );
            // Each dead particle adds a 40-particle burst at its own spot: the burst at index 1
            // starts at slot 1's x, 50.
            assertEquals( 2, screen.particleSystems.size() );
            ParticleSystem burst = (ParticleSystem)screen.particleSystems.elementAt( 1 );
            assertEquals( 40, burst.particles.length );
            assertEquals( 50, burst.particles[ 0 ].x );
            // A burst's particles use up their one spawn when they die, like last below.
            assertEquals( 1, burst.particles[ 0 ].spawnsLeft );
        }
        ParticleSystem last = new ParticleSystem( image( 0xffffff ), 1, 1 );
        last.spawnParticle( 0, 0, 0, 0, 0, 0 );
        for( int i = 0; i < 3; i++ )
            last.update();
        // With one spawn the particle ends with none left and sets off nothing, so the list stays
        // at 2.
        assertTrue( last.finished );
        assertEquals( 0, last.particles[ 0 ].spawnsLeft );
        assertEquals( 2, screen.particleSystems.size() );
    }

    @Test
    public void framesAreDrawnRoundRobinAtCameraRelativePositions()
    {
        ParticleSystem system = new ParticleSystem( new Image[] { image( 0xff0000 ), image( 0x00ff00 ) }, 3, 1 );
        GameScreen.cameraX = -40;
        // cameraX is static, so finally puts it back for the tests that follow.
        try
        {
            for( int i = 0; i < 3; i++ )
                system.spawnParticle( i, 10 + 20 * i, 100, 0, 0, 5 );
            Image screenImage = Image.createImage( 100, 120 );
            system.render( screenImage.getGraphics() );
            // 10 - (-40) = 50 is held; drawing adds the camera back, so the particle shows at 10.
            assertEquals( 50, system.particles[ 0 ].x );
            // Particle i takes frame i mod 2: red, green, red.
            assertEquals( 0xff0000, pixel( screenImage, 10, 100 ) );
            assertEquals( 0x00ff00, pixel( screenImage, 30, 100 ) );
            assertEquals( 0xff0000, pixel( screenImage, 50, 100 ) );
        }
        finally
        {
            GameScreen.cameraX = 0;
        }
    }
}
