package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone's SMS and premium-billing service, which the emulator does not have.
 * MicroEmulator's Connector.open("sms://...") loads this class. Like a phone that does not allow
 * the charge, send refuses every message with a SecurityException, unless a test's own call to
 * allowSending has let messages through; those are kept in sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection
{
    static boolean sendingAllowed;
    public static Vector sent = new Vector();

    public static void allowSending( boolean allowed )
    {
        sendingAllowed = allowed;
    }

    public javax.microedition.io.Connection openConnection( String name, int mode, boolean timeouts )
    {
        return new Connection();
    }

    /**
     * Any type, even an unknown one, gives a Text here; WMA throws IllegalArgumentException
     * instead.
     */
    public Message newMessage( String type )
    {
        return new Text();
    }

    public void send( Message message ) throws IOException
    {
        if( !sendingAllowed )
            throw new SecurityException( "charged message not allowed" );
        // No address check here, unlike WMA, which rejects an incomplete message with
        // IllegalArgumentException.
        sent.addElement( message );
    }

    public void close()
    {
    }

    public static class Text implements TextMessage
    {
        public String address;
        public String text;

        public void setAddress( String address )
        {
            this.address = address;
        }

        public void setPayloadText( String text )
        {
            this.text = text;
        }
    }
}
