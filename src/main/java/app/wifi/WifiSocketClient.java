/*
 * Keeps a TCP connection to a device over a Wi-Fi hotspot and passes received bytes to a listener.
 * The constructor starts a monitor that every 5 s requests the hotspot network when the session
 * holds hotspot info with a password, counts down blocked sends and failed ticks, and reports
 * timeouts. When wifiCallback sees the hotspot SSID it stores the network and calls connect, which
 * binds a socket, starts a single-thread read loop and schedules ReconnectTask retries after a
 * connect timeout. disconnect closes everything, clears the network and unregisters the callbacks,
 * so a later tick may request again.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import app.link.ConnectionListener;
import device.protocol.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于WiFi网络的socket客户端
 */
public class WifiSocketClient
{
    /**
     * Receives start, connect, disconnect and timeout events; it may be null everywhere except in
     * the constructor, which calls onStart on it directly.
     */
    public ConnectionListener listener;
    /**
     * Both streams are taken from the socket on each successful connect and closed by disconnect;
     * send writes to the output stream and the read loop reads the input stream.
     */
    public InputStream        inputStream;
    public OutputStream       outputStream;
    /**
     * A single thread, so a read loop queued by a later connect waits until the running loop
     * returns.
     */
    public ExecutorService readExecutor = Executors.newSingleThreadExecutor();
    public Socket socket       = null;
    public Timer  monitorTimer = new Timer();
    /**
     * Non-null only while a ReconnectTask is scheduled after a connect timeout; ReconnectTask
     * cancels it and sets it back to null once connected.
     */
    public Timer  retryTimer;
    /**
     * When true, monitor ticks return at once and connect returns false without dialing.
     */
    public boolean stopped     = false;
    /**
     * Set by wifiCallback only for a network whose SSID matches the hotspot; while non-null,
     * connect binds to it and the monitor does not request again.
     */
    public Network network     = null;

    public int retriesLeft = 3;    // socket断开后，重试次数
    public int busyCounter = 0;    // 用于探测socket是否长时间繁忙

    /**
     * Writes length bytes from the start of buffer and flushes; returns false when not connected
     * or on any IOException.
     */
    public boolean send(byte[] buffer, int length)
    {
        if (!isConnected())
            return false;

        try
        {
            // If the write blocks, the monitor counts this down one per 5 s tick and disconnects
            // when it reaches 0, so a stuck write is abandoned after 15 to 20 s.
            busyCounter = 4;    // 设置block计数器
            outputStream.write(buffer, 0, length);
            outputStream.flush();
            busyCounter = 0;    // 数据发送成功，清除计数器
            return true;
        }
        catch (IOException e)
        {
            e.getMessage();

            // Only the exact message "Broken pipe" disconnects; other failures leave busyCounter
            // at 4, so the monitor still counts it down to a timeout unless a later send clears
            // it.
            if ("Broken pipe".equals(e.getMessage()))
                disconnect();

            return false;
        }
    }

    // 每5秒判断一次，重试次数用尽后报告超时
    public TimerTask monitorTask = new TimerTask()
    {
        // Each tick runs three steps in order: request the hotspot network if needed, advance the
        // blocked-send countdown, then update the retry countdown.
        @Override
        public void run()
        {
            if(stopped)
                return;

            // 请求WiFi Network
            try
            {
                // 存在WiFi密码时才发起请求
                if (SessionManager.getInstance().hotspotInfo != null
                        && !TextUtils.isEmpty(SessionManager.getInstance().hotspotInfo.getPass())
                        && !requesting && network == null && !stopped)
                {
                    // Set before requesting so later ticks skip the request; wifiCallback clears
                    // it in onAvailable and onLost.
                    requesting = true;

                    // Android 10 and later ask for the exact BSSID, SSID and WPA2 passphrase, and
                    // remove the internet capability so a Wi-Fi network without internet access
                    // can satisfy the request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                                .setBssid(MacAddress.fromString(SessionManager.getInstance().hotspotInfo.getBssid()))
                                .setSsid(SessionManager.getInstance().hotspotInfo.getSsid())
                                .setWpa2Passphrase(SessionManager.getInstance().hotspotInfo.getPass())
                                .build();

                        NetworkRequest request = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)    // 获取WiFi网络
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .setNetworkSpecifier(specifier)
                                .build();

                        connectivityManager.requestNetwork(request, wifiCallback);
                    }
                    else
                    {
                        // Older versions save and enable a configuration for the hotspot, and also
                        // request a cellular network with internet access, which bindCallback
                        // binds the process to.
                        if (!wifiManager.isWifiEnabled())
                            wifiManager.setWifiEnabled(true);
                        NetworkRequest request
                                = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)    // 获取蜂窝网络
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build();
                        connectivityManager.requestNetwork(request, bindCallback);


                        request = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)    // 获取WiFi网络
                                .build();
                        WifiConfiguration cfg = createWifiConfiguration();
                        int networkId = wifiManager.addNetwork(cfg);
                        wifiManager.enableNetwork(networkId, true);
                        wifiManager.reconnect();

                        WifiManager.WifiLock  wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
                        if (!wifiLock.isHeld())
                            wifiLock.acquire();
                        if (wifiLock.isHeld())
                            wifiLock.release();
                        // This request matches any Wi-Fi network, so wifiCallback checks the SSID
                        // itself.
                        connectivityManager.requestNetwork(request, wifiCallback);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure here is only logged; the countdown steps below still run on this tick.
                e.printStackTrace();
            }

            // socket发送持续阻塞
            if (busyCounter > 0)
            {
                // Example: a blocked send sets 4, and the ticks leave 3, 2, 1, then 0 on the
                // fourth, which reports a timeout; a send that completes first resets it to 0.
                busyCounter--;
                if (busyCounter == 0)
                {
                    // 计数耗尽，报告超时
                    if (listener != null)
                        listener.onTimeout();

                    disconnect();   // 主动断开
                }
            }

            if (isConnected())
            {
                // Any connected tick restores the full budget of 3.
                retriesLeft = 3;
            }
            else
            {
                // Post-decrement: from 3, disconnected ticks leave 2, 1, 0, and the fourth tick
                // sees 0, reports and leaves -1; later ticks never see 0 again, so the report
                // happens once until a connected tick resets the budget.
                if (retriesLeft-- == 0)     // 重试次数用尽，报告超时
                {
                    if (listener != null)
                        listener.onTimeout();
                }
            }
        }
    };

    /**
     * True while a network request is outstanding, keeping the monitor from issuing another.
     */
    public boolean requesting = false;
    public final ConnectivityManager connectivityManager;
    public final WifiManager         wifiManager;

    /**
     * Decides whether an available Wi-Fi network is the hotspot, and drops the connection when the
     * network is lost.
     */
    public final ConnectivityManager.NetworkCallback wifiCallback = new ConnectivityManager.NetworkCallback()
    {
        @Override
        public void onAvailable(Network network)
        {
            super.onAvailable(network);

            // getSSID returns the name in double quotes, so the hotspot SSID is wrapped the same
            // way before comparing.
            String ssid = wifiManager.getConnectionInfo().getSSID();

            // 确认连接成功
            if (SessionManager.getInstance().hotspotInfo != null && ssid.equals(
                    String.format("\"%s\"", SessionManager.getInstance().hotspotInfo.getSsid())))
            {
                // Stored before connect so that connect binds the socket to this network and dials
                // the hotspot IP; the null address passed below is then ignored.
                WifiSocketClient.this.network = network;

                // WiFi连接成功，连上主机
                connect(null);
            }
            else
            {
                // Not the hotspot: the callbacks are given back so that the next tick may request again.
                connectivityManager.unregisterNetworkCallback(this);
                // Before Android 10 the monitor also registered bindCallback, so both callbacks
                // are released.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    connectivityManager.unregisterNetworkCallback(bindCallback);
            }
            // Also cleared after a match, but the stored network then keeps the monitor from
            // requesting.
            requesting = false;
        }

        // disconnect also clears network, so together with the cleared flag the monitor may
        // request the hotspot again on its next tick.
        @Override
        public void onLost(Network network)
        {
            super.onLost(network);
            requesting = false;
            disconnect();
        }
    };

    /**
     * Registered only before Android 10; on Android 6 and later it binds the whole process to the
     * cellular network it receives, and disconnect undoes the binding.
     */
    public final ConnectivityManager.NetworkCallback bindCallback = new ConnectivityManager.NetworkCallback()
    {
        @Override
        public void onAvailable(Network network)
        {
            super.onAvailable(network);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                connectivityManager.bindProcessToNetwork(network);
            }
        }
    };

    /**
     * Guards connect against overlapping calls, such as a ReconnectTask tick and wifiCallback
     * dialing at once; cleared after success or an IOException.
     */
    public boolean dialing = false;
    /**
     * Dials the device, starts the reader and returns true; returns false when stopped, already
     * dialing or on an IOException, where only a connect timeout schedules retries.
     */
    public boolean connect(InetAddress remote)
    {
        // 连接
        try
        {
            if (!stopped)
            {
                // 标记正在拨入，防止重复连接
                synchronized (this)
                {
                    if (dialing)
                        return false;
                    dialing = true;
                }

                socket = new Socket();
                // With a network set, remote is ignored and the hotspot IP is used. Both paths use
                // the device port and a 5 s connect timeout. The settings device.wifi.host and
                // device.wifi.port (Java system properties) take the place of the device's address.
                int port = Integer.getInteger("device.wifi.port", 8200);
                if (network != null)
                {
                    // 绑定到网络连接
                    network.bindSocket(socket);

                    // 绑定后连接
                    socket.connect(new InetSocketAddress(System.getProperty("device.wifi.host", SessionManager.getInstance().hotspotInfo.getIp()), port), 5000);
                }
                else
                    // 直接连接
                    socket.connect(new InetSocketAddress(remote, port), 5000);       // 5s 超时

                // IO 接管
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                if (listener != null)
                    listener.onConnected();

                // The loop polls available() every 1 ms instead of blocking in read, so it can
                // notice isConnected turning false and return.
                readExecutor.execute(() ->
                {
                    // One buffer is reused for every read, so onData must copy any bytes it keeps
                    // before returning.
                    byte[] buffer = new byte[65536];
                    int read = 0;

                    while (true)
                    {
                        try
                        {
                            while (inputStream.available() == 0)
                            {
                                Thread.sleep(1);
                                if (!isConnected())
                                    break;
                            }

                            // Checked again because the wait loop also ends by break when the
                            // connection drops.
                            if (!isConnected())
                                return;

                            read = inputStream.read(buffer);
                        }
                        catch (IOException | InterruptedException e)
                        {
                            // The socket was closed or the reader stopped: nothing new was read.
                            return;
                        }

                        // Without a data listener the bytes read are dropped.
                        if (dataListener != null)
                        {
                            dataListener.onData(buffer, read);
                        }
                    }
                });

                // Cleared only after the reader is queued, so a concurrent connect cannot open a
                // second socket meanwhile.
                dialing = false;

                return true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();

            // Only a timeout starts retries: one timer runs ReconnectTask every 2 s after a 2 s
            // delay with the same remote, which is null and ignored when dialing through the
            // network.
            if (e instanceof SocketTimeoutException)
            {
                // 将同步锁的范围缩到最小
                synchronized (this)
                {
                    // Checked under the lock so concurrent timeouts create only one timer.
                    if(retryTimer==null)
                    {
                        retryTimer = new Timer();
                        retryTimer.schedule(new ReconnectTask(this, remote), 2000, 2000);
                    }
                }
            }
            else if (e instanceof NoRouteToHostException)
            {
                // 不做处理
            }
            else if (e instanceof ConnectException)
            {
                // 不做处理
            }

            dialing = false;

            return false;
        }
        // Reached only when stopped is true.
        return false;
    }

    /**
     * Builds a pre-shared-key configuration from the session hotspot info; SSID and key are
     * wrapped in double quotes, as WifiConfiguration expects for plain text, while BSSID is set as
     * given.
     */
    public final WifiConfiguration createWifiConfiguration()
    {
        WifiConfiguration configuration = new WifiConfiguration();

        configuration.SSID = String.format("\"%s\"", SessionManager.getInstance().hotspotInfo.getSsid());
        configuration.preSharedKey = String.format("\"%s\"", SessionManager.getInstance().hotspotInfo.getPass());
        configuration.BSSID = SessionManager.getInstance().hotspotInfo.getBssid();

        return configuration;
    }

    public WifiSocketClient(Context context, ConnectionListener stateListener)
    {
        this.listener = stateListener;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager         = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        stateListener.onStart();
        // Scheduled after the managers are assigned, because the first tick runs at once on the
        // timer thread and uses them.
        monitorTimer.schedule(monitorTask, 0, 5000);
    }

    // 断开连接并释放资源
    public final void disconnect()
    {
        // Copied to a local so a concurrent change of the field cannot null it between the check
        // and the call.
        ConnectionListener listener = this.listener;
        if (listener != null)
            listener.onDisconnected();

        // Reset so a send that was blocked cannot cause a later timeout report.
        busyCounter = 0;
        try
        {
            // Cleared first so the next monitor tick may request the hotspot network again.
            network = null;

            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();

            if (socket != null)
                socket.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                connectivityManager.bindProcessToNetwork(null);

            connectivityManager.unregisterNetworkCallback(wifiCallback);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                connectivityManager.unregisterNetworkCallback(bindCallback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True only for a socket that exists, is connected and not closed, and whose output is not
     * shut down; a peer that has gone away is not detected here.
     */
    public boolean isConnected()
    {
        // 套接字未初始化
        if (socket == null)
            return false;

        // 套接字已关闭或未连接
        if (socket.isClosed() || !socket.isConnected() || socket.isOutputShutdown())
        {
            return false;
        }
        else
            return true;
    }

    /**
     * Called on the reader thread with the shared buffer and the number of bytes read.
     */
    public DataListener dataListener;

    public interface DataListener
    {
        /**
         * len counts the valid bytes from index 0, and data is overwritten by the next read.
         */
        void onData(byte[] data, int len);
    }
}
