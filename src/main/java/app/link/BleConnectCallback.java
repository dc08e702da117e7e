/*
 * Connection-state hooks that a BLE link reports to; onConnectStart is the only method with a
 * body, and it treats the start as connecting.
 */
package app.link;

/**
 * Progress of a BLE link (app.bluetooth.BluetoothConnector); the connector calls it from its own
 * threads.
 */
public abstract class BleConnectCallback extends AbstractLink
{
    /** The connector starts pairing and connecting. */
    public void onConnectStart()
    {
        onConnecting();
    }

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void onConnectFailed();
}
