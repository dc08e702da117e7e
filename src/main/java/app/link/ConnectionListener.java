/*
 * Connection-state hooks that a Wi-Fi link reports to; the two concrete methods map client events
 * onto the four abstract states.
 */
package app.link;

/**
 * Progress of a Wi-Fi link (app.wifi.WifiSocketClient); the client calls it from its own threads.
 */
public abstract class ConnectionListener extends AbstractLink
{
    /** The client was created and starts joining the device's hotspot. */
    public void onStart()
    {
        onConnecting();
    }

    /** The device was not reached, or a send stayed blocked, for about 15 s. */
    public void onTimeout()
    {
        // Subclasses see a timeout as an ordinary failure unless they override this method.
        onConnectFailed();
    }

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void onConnectFailed();
}
