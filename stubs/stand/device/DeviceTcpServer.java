// Stand-in for the connected device's Wi-Fi side: the device's TCP endpoint (the app's
// WifiSocketClient dials port 8200 on the device's hotspot), here bound to 127.0.0.1 on this
// machine. It feeds what the app sends to a DeviceStandIn and writes back what that returns.
package stand.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class DeviceTcpServer {
    /** The port the app's WifiSocketClient connects to. */
    public static final int APP_PORT = 8200;

    private final DeviceStandIn device;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private volatile Socket client;

    public DeviceTcpServer(DeviceStandIn device) {
        this.device = device;
    }

    public DeviceTcpServer() {
        this(new DeviceStandIn());
    }

    public DeviceStandIn device() {
        return device;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the port taken. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ServerSocket listening = serverSocket;
        acceptThread = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket s = listening.accept();
                    // The app keeps one link; a new connection replaces the old one.
                    synchronized (this) {
                        close(client);
                        device.linkClosed();
                        client = s;
                    }
                    Thread reader = new Thread(() -> serve(s), "device-link");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "device-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return serverSocket.getLocalPort();
    }

    public synchronized int port() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public boolean isClientConnected() {
        Socket s = client;
        return s != null && !s.isClosed();
    }

    private void serve(Socket s) {
        try (InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                for (byte[] reply : device.receive(Arrays.copyOf(buffer, n))) {
                    write(s, reply);
                }
            }
        } catch (IOException e) {
            // link dropped
        } finally {
            close(s);
            synchronized (this) {
                if (client == s) {
                    client = null;
                    device.linkClosed();
                }
            }
        }
    }

    private static void write(Socket s, byte[] bytes) throws IOException {
        synchronized (s) {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * Sends bytes the device produces on its own, e.g. DeviceStandIn.frame(0xA0, new byte[] {5})
     * when its navigation mode is switched on the device. Returns false with no app connected.
     */
    public boolean push(byte[] bytes) {
        Socket s = client;
        if (s == null) {
            return false;
        }
        try {
            write(s, bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        close(client);
        client = null;
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Port from the first argument, else the system property device.port, else 8200. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("device.port", APP_PORT);
        DeviceTcpServer server = new DeviceTcpServer();
        System.out.println("Device stand-in listening on 127.0.0.1:" + server.start(port));
        server.acceptThread.join();
    }
}
