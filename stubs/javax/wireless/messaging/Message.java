package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) Message interface, which no registry serves: only the member
 * that the game calls.
 */
public interface Message
{
    public void setAddress( String address );
}
