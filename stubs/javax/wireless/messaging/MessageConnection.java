package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA (JSR 120) MessageConnection interface, which no registry serves: only the
 * members that the game calls.
 */
public interface MessageConnection extends Connection
{
    public static final String TEXT_MESSAGE = "text";

    public Message newMessage( String type );

    public void send( Message message ) throws IOException;
}
