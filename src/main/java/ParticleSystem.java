/*
 * Moves and draws a fixed set of image particles in world coordinates. spawnParticle fills a slot,
 * update advances positions each tick and marks particles dead by age, and render draws the live
 * ones offset by the camera. Once enough dead slots have been counted the system finishes, and at
 * that point some dead particles start a new burst through the game canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ParticleSystem
{

    public ParticleSystem( Image img, int particleCount, int particleLifeTime )
    {
        imageMode = 0;
        images = new Image[1];
        images[ 0 ] = img;
        particles = new Particle[ particleCount ];
        lifetime = particleLifeTime;
    }
    
    /**
     * Copies the images into a new array; mode 1 lets each particle use its own frame.
     */
    public ParticleSystem( Image imgs[], int particleCount, int particleLifeTime )
    {
        imageMode = 0;
        images = new Image[ imgs.length ];
        for( int i = 0; i < images.length; i++ )
            images[ i ] = imgs[ i ];
        imageMode = 1;

        particles = new Particle[ particleCount ];
        lifetime = particleLifeTime;
    }

    public void spawnParticle( int num, int sx, int sy, int vx, int vy, int life )
    {
        // Screen coordinates become world coordinates by adding the absolute camera offset; render
        // adds cameraX and cameraY back. Frames cycle through the images by slot number.
        particles[ num ] = new Particle();
        particles[ num ].x = sx + Math.abs( GameScreen.cameraX );
        particles[ num ].y = sy + Math.abs( GameScreen.cameraY );
        particles[ num ].vx = vx;
        particles[ num ].vy = vy;
        particles[ num ].maxAge = life;
        particles[ num ].spawnsLeft = lifetime;
        particles[ num ].frame = num % images.length;
    }

    public void setVelocity( int vx, int vy )
    {
        velocityX = vx;
        velocityY = vy;
    }

    public void update(){
        if( finished )
            return;
        // Every slot must have been spawned before this runs, since each slot is dereferenced.
        // velocityX and velocityY are added to each velocity every tick, acting as acceleration.
        for( int i = 0; i < particles.length; i++ ){
            if( !particles[ i ].dead ){
                particles[ i ].x += particles[ i ].vx;
                particles[ i ].y += particles[ i ].vy;
                particles[ i ].vx += velocityX;
                particles[ i ].vy += velocityY;
                particles[ i ].age++;
                if( particles[ i ].age > particles[ i ].maxAge )
                    particles[ i ].dead = true;
            }
            else{
                // deadCount is not reset between ticks, so it grows by the number of dead slots
                // each tick. With 10 slots all dead, the eleventh count sets finished; from then
                // on, each dead slot in that pass spends one spawn and may start a new burst.
                deadCount++;
                if( deadCount > particles.length ){
                    finished = true;
                    particles[ i ].spawnsLeft--;
                    if( particles[ i ].spawnsLeft >= 1 )
                    {
                        GameMidlet.gameCanvas.spawnParticles( particles[ i ].x, particles[ i ].y, 40, 20, 0, 1, false );
                    }
                }
            }
        }

    }

    public void render( Graphics g )
    {
        if( finished )
            return;
        for( int i = 0; i < particles.length; i++ )
            if( !particles[ i ].dead )
                if( imageMode == 0 )
                    g.drawImage( images[ 0 ], particles[ i ].x + GameScreen.cameraX, particles[ i ].y + GameScreen.cameraY, Graphics.TOP | Graphics.LEFT );
                else
                    g.drawImage( images[ particles[ i ].frame ], particles[ i ].x + GameScreen.cameraX, particles[ i ].y + GameScreen.cameraY, Graphics.TOP | Graphics.LEFT );

    }

    Particle particles[];
    public boolean finished;
    public int deadCount;
    public String label;
    public Image images[];
    public byte imageMode;
    public int lifetime;
    public int velocityX;
    public int velocityY;


}
