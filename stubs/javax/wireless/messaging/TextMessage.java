package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) TextMessage interface, which no registry serves: only the member
 * that the game calls.
 */
public interface TextMessage extends Message
{
    public void setPayloadText( String text );
}
