/*
 * Runs repeatedly on the owner's retry timer and re-dials a fixed address until the owner reports
 * a connection, then cancels that timer.
 */
package app.wifi;

import java.net.InetAddress;
import java.util.TimerTask;

public class ReconnectTask extends TimerTask
{
    public final InetAddress address;
    public final WifiSocketClient owner;
    public ReconnectTask(WifiSocketClient socketClient, InetAddress address)
    {
        owner = socketClient;
        this.address = address;
    }

    @Override
    public void run()
    {
        if(owner.isConnected())
        {
            owner.retryTimer.purge();
            owner.retryTimer.cancel();
            // Clearing the field lets the owner's next connect timeout create a fresh retry timer.
            owner.retryTimer = null;
        }
        else
        {
            owner.connect(address);
        }
    }
}
