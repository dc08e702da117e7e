/*
 * Drives CommunicationService's frame handling over a real loopback TCP connection to the device
 * server. setUp connects the Wi-Fi link directly, gives the service a fresh response buffer and
 * records every frame its listeners hear. Each test sends through the service on a worker thread
 * and waits until the device has received the command. It then pushes the reply bytes itself and
 * checks the return value, the buffer, the status or the listener record.
 */
package com.norronor.comunication.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norronor.comunication.HomeLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import app.link.ConnectionListener;
import stand.device.DeviceStandIn;
import stand.device.DeviceTcpServer;
import testing.TestApp;

/** The frame rules the device link rests on: checksums and resync, replies, acks, timeouts and retries. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {
    private HomeLink link;
    private CommunicationService service;
    private DeviceTcpServer device;
    private final List<Object[]> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        link = new HomeLink();
        service = link.service;
        device = link.device;
        device.device().setSilent(true);
        service.connectWifi(new ConnectionListener() {
            @Override public void onConnecting() { }
            @Override public void onConnected() { }
            @Override public void onDisconnected() { }
            @Override public void onConnectFailed() { }
        });
        // Connecting straight to loopback skips the hotspot join; setUp then waits for the device
        // server to see the client.
        service.wifiConnection.connect(InetAddress.getLoopbackAddress());
        service.responseBuffer = new byte[10240];
        // Each heard frame is stored as its command and a copy trimmed to len, so comparing the
        // array also checks the length the service passed.
        service.listeners.add((cmd, len, data) -> heard.add(new Object[] {cmd, Arrays.copyOf(data, len)}));
        TestApp.waitFor(device::isClientConnected);
    }

    @After
    public void tearDown() {
        link.close();
    }

    private long sent(int cmd) {
        return device.device().received().stream().filter(f -> f.cmd() == cmd).count();
    }

    private CompletableFuture<Integer> send(int cmd, int... payload) {
        byte[] data = new byte[payload.length];
        // Each int is narrowed to a byte, so 0xFF goes out as the byte -1 and 'A' as 65.
        for (int i = 0; i < data.length; i++) data[i] = (byte) payload[i];
        // service.send blocks until a reply, a final ack or the last timeout, so it runs on the
        // common pool while the test thread pushes the reply; get() then yields its result.
        return CompletableFuture.supplyAsync(() -> service.send(cmd, data, data.length));
    }

    @Test
    public void unsolicitedFramesAreReassembledAfterGarbageAndBadChecksumsAndCarryTheirPayloadLength() throws Exception {
        service.sendCommand(0xA1, new byte[] {1}, 1); // picks the Wi-Fi link for what comes back
        byte[] good = DeviceStandIn.frame(0x02, new byte[] {2, 6, 2, 0, (byte) 235});
        byte[] bad = good.clone();
        bad[bad.length - 1]++;
        // The stream is three junk bytes, then a copy of the good frame with its last byte raised
        // by one, then the good frame, so only the last of them may reach the listeners.
        byte[] stream = new byte[3 + bad.length + good.length];
        stream[0] = (byte) 0xFE;
        stream[1] = 0x55;
        stream[2] = (byte) 0xFE;
        System.arraycopy(bad, 0, stream, 3, bad.length);
        System.arraycopy(good, 0, stream, 3 + bad.length, good.length);
        // Pushing the first 12 bytes and the rest 50 ms later makes frames arrive split across two
        // reads, which the service must join.
        device.push(Arrays.copyOf(stream, 12));
        Thread.sleep(50);
        device.push(Arrays.copyOfRange(stream, 12, stream.length));
        device.push(DeviceStandIn.frame(0x02, new byte[] {1, 1, 1})); // a marker: all before it has been read
        TestApp.waitFor(() -> heard.size() >= 2);
        // Exactly two heard frames, the good one and the marker, show that the junk and the
        // altered frame produced nothing.
        assertEquals(2, heard.size());
        assertEquals(0x02, heard.get(0)[0]);
        assertArrayEquals(new byte[] {2, 6, 2, 0, (byte) 235}, (byte[]) heard.get(0)[1]);
    }

    @Test
    public void replyReturnsItsLengthAndOnly0x32ReachesTheListeners() throws Exception {
        CompletableFuture<Integer> r = send(0x0E, 0xFF, 'A');
        TestApp.waitFor(() -> sent(0x0E) == 1);
        device.push(DeviceStandIn.frame(0x33, new byte[] {9, 8, 7}));
        // A 0x33 reply ends the send with its payload length, 3, and leaves its payload at the
        // start of responseBuffer, but is not passed to the listeners.
        assertEquals(3, (int) r.get());
        assertArrayEquals(new byte[] {9, 8, 7}, Arrays.copyOf(service.responseBuffer, 3));
        r = send(0xFD);
        TestApp.waitFor(() -> sent(0xFD) == 1);
        device.push(DeviceStandIn.frame(0x32, new byte[] {(byte) 0xFC, 4, 1, 10}));
        assertEquals(4, (int) r.get());
        // heard holds only the 0x32 reply, which both ended the send with 4 and reached the
        // listeners.
        assertEquals(1, heard.size());
        assertArrayEquals(new byte[] {(byte) 0xFC, 4, 1, 10}, (byte[]) heard.get(0)[1]);
    }

    @Test
    public void ackFFAndTimeoutsAreRetriedOtherAcksEndTheSend() throws Exception {
        CompletableFuture<Integer> r = send(0x04, 0, 1, 2);
        TestApp.waitFor(() -> sent(0x04) == 1);
        device.push(DeviceStandIn.frame(0x34, new byte[] {(byte) 0xFF}));
        // A 0x34 frame carrying 0xFF makes the service send the same command again; the 0x33 with
        // no payload then ends the send with 0.
        TestApp.waitFor(() -> sent(0x04) == 2);
        device.push(DeviceStandIn.frame(0x33, new byte[0]));
        assertEquals(0, (int) r.get());

        r = send(0x0E, 1, 2);
        TestApp.waitFor(() -> sent(0x0E) == 1);
        device.push(DeviceStandIn.frame(0x34, new byte[] {0x49}));
        // Any other 0x34 value ends the send with -1 at once, keeps the value in status and sends
        // no retry.
        assertEquals(-1, (int) r.get());
        assertEquals(0x49, service.status);
        assertEquals(1, sent(0x0E));

        service.setTimeouts(3, 1); // 0.3 s a try, for this send only
        assertEquals(-1, (int) send(0xFF).get());
        // With no reply at all, three frames go out, one per try, before the send fails with -1,
        // and the limit is back at 20 afterwards.
        assertEquals(3, sent(0xFF));
        assertEquals(20, service.timeoutLimit);
    }
}
