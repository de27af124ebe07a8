/**
 * One particle of a ParticleSystem: its position, velocity, age and the bursts it has left.
 */
public class Particle
{
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int age;
    /**
     * With maxAge 2, ParticleSystemTest shows the particle alive after two updates and dead after
     * three.
     */
    public int maxAge;
    public int spawnsLeft;
    public int frame;
    public boolean dead;
}
