/*
 * Runs an in-memory Moquette broker on a free local port and points the app at it through
 * mqtt.url. A Paho client subscribed to the reporting topic of CODE collects each payload as UTF-8
 * text. The first test drives the app from the home tab to a connected MQTT client and a Wi-Fi
 * link, then reads the first report. The second checks how subscribe messages compare.
 */
package com.yunmoxx.store.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.norronor.comunication.HomeLink;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mqtt.MqttSubscribeMessage;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import testing.TestApp;

/** Each reading of the linked device is published to a local MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    private final Server broker = new Server();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private MqttClient subscriber;
    private HomeLink link;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            // The socket is closed at once; only the free port number it was given is kept for the
            // broker.
            port = free.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(p));
        // Set before HomeLink is built, so it is in place before any app service is created.
        System.setProperty("mqtt.url", "tcp://127.0.0.1:" + port);
        subscriber = new MqttClient("tcp://127.0.0.1:" + port, "watcher", new MemoryPersistence());
        subscriber.connect();
        subscriber.subscribe("demoapp/device/" + HomeLink.CODE + "/reporting",
                (topic, message) -> reports.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        link = new HomeLink().savedWifi();
    }

    @After
    public void tearDown() throws Exception {
        link.close();
        subscriber.disconnect();
        broker.stopServer();
    }

    @Test
    public void readingsOfTheLinkedDeviceArePublished() throws Exception {
        link.device.device().setReading(0x06, 1234, 2);
        link.open();
        TestApp.waitFor(() -> link.home.getMqttBound());
        // deliverStarts runs again after the home tab reports the MQTT binding, to hand over
        // starts sent since open returned.
        link.deliverStarts();
        TestApp.waitFor(() -> link.mqttService.client != null && link.mqttService.client.isConnected());
        link.connectWifi();
        TestApp.waitFor(() -> !reports.isEmpty());
        // A reading of 1234 at 0x06 is reported under d_06 as 123.4.
        assertEquals("123.4", new JSONObject(reports.get(0)).getString("d_06"));
    }

    @Test
    public void subscribeMessagesAreEqualByTopicAndQos() {
        MqttSubscribeMessage[] m = new MqttSubscribeMessage[3];
        for (int i = 0; i < 3; i++) m[i] = new MqttSubscribeMessage();
        m[0].topic = m[1].topic = "demoapp/device/" + HomeLink.CODE + "/reporting";
        m[0].qos = m[1].qos = 1;
        // m[0] and m[1] share topic and qos, so the set keeps two of the three, and m[2] with
        // neither set differs from m[0].
        assertEquals(2, new HashSet<>(List.of(m)).size());
        assertNotEquals(m[0], m[2]);
    }
}
