/*
 * Every stream method and close is passed on to one StreamConnection that the constructor opens,
 * so all streams handed out share it and close ends it for all of them. Construction reads
 * GameManager.midlet, which must already be set, and fails with IOException when the property is
 * missing, so no connection is opened then.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The game's connection to its server, opened with Connector at the address that the MIDlet
 * property "Connection-URL" gives.
 */
public class NetworkConnection implements StreamConnection
{
    private StreamConnection connection;

    public NetworkConnection() throws IOException
    {
        String url = GameManager.midlet.getAppProperty("Connection-URL");
        if (url == null) {
            throw new IOException("Connection-URL is not set");
        }
        // Connector.open returns a plain Connection, so the cast throws ClassCastException for a
        // URL whose scheme gives no stream connection.
        connection = (StreamConnection) Connector.open(url);
    }

    public InputStream openInputStream() throws IOException
    {
        return connection.openInputStream();
    }

    public DataInputStream openDataInputStream() throws IOException
    {
        return connection.openDataInputStream();
    }

    public OutputStream openOutputStream() throws IOException
    {
        return connection.openOutputStream();
    }

    public DataOutputStream openDataOutputStream() throws IOException
    {
        return connection.openDataOutputStream();
    }

    public void close() throws IOException
    {
        connection.close();
    }
}
