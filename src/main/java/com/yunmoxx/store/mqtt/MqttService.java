/*
 * Runs an Android service that keeps one MQTT client connected and lets bound callers publish
 * through it. onStartCommand records the client id and calls connect while no client exists.
 * connect builds the client once, then starts an asynchronous connect. Any thrown failure or lost
 * connection posts connect again on the main-thread handler after RECONNECT_DELAY_MS. connectState
 * gates every attempt, so once onDestroy sets it to 1 no new attempt starts.
 */
package com.yunmoxx.store.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import app.mqtt.EnvironmentConfig;
import app.mqtt.MqttConnectListener;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an MQTT connection (Eclipse Paho) for uploading the device's readings. The broker comes
 * from EnvironmentConfig unless the settings mqtt.url, mqtt.user and mqtt.password (Java system
 * properties) name one. The client id is the Intent extra clientId of startService.
 */
public class MqttService extends Service {
    /** Delay before another connection attempt while the broker cannot be reached. */
    public static final long RECONNECT_DELAY_MS = 5000;

    /** 0 while the service runs and wants a connection; 1 once it is destroyed. */
    public volatile int connectState = 0;
    /** Set by MqttSubscribeListener once a subscription is confirmed. */
    public volatile boolean isSubscribed = false;

    /**
     * Built by connect on its first attempt that finds a broker URL, and reused afterwards. It
     * stays null while no URL is found, which lets a later onStartCommand try again.
     */
    public MqttAsyncClient client;
    public String clientId;
    /**
     * Bound to the main looper, so delayed retries run connect on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MqttService getService() {
            return MqttService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an existing client skips this, so the client id is read only before the
        // client is built.
        if (intent != null && client == null) {
            clientId = intent.getStringExtra("clientId");
            connect();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Set before the cleanup, so a retry or connectionLost arriving meanwhile finds the
        // service stopped and starts no new attempt.
        connectState = 1;
        handler.removeCallbacksAndMessages(null);
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /** Starts a connection attempt; MqttConnectListener retries through reconnect on failure. */
    public synchronized void connect() {
        if (connectState != 0) {
            return;
        }
        EnvironmentConfig config = new EnvironmentConfig(!com.plassen.app.BuildConfig.DEBUG, null);
        String url = System.getProperty("mqtt.url", config.serverUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (client == null) {
                // An empty clientId falls back to an id generated by Paho. MemoryPersistence keeps
                // in-flight state in memory only.
                client = new MqttAsyncClient(url, TextUtils.isEmpty(clientId) ? MqttAsyncClient.generateClientId() : clientId,
                        new MemoryPersistence());
                client.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        if (connectState == 0) {
                            reconnect(MqttService.this);
                        }
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                    }
                });
            }
            if (client.isConnected()) {
                return;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(config.connectTimeout);
            options.setKeepAliveInterval(config.readTimeout);
            String user = System.getProperty("mqtt.user", config.username);
            String password = System.getProperty("mqtt.password", config.password);
            // An empty user is left unset, but only a null password is skipped, so an empty
            // password is still sent as an empty array.
            if (!TextUtils.isEmpty(user)) {
                options.setUserName(user);
            }
            if (password != null) {
                options.setPassword(password.toCharArray());
            }
            client.connect(options, null, new MqttConnectListener(this));
        } catch (MqttException | IllegalArgumentException e) {
            e.printStackTrace();
            reconnect(this);
        }
    }

    /** Tries to connect again after RECONNECT_DELAY_MS. */
    public static void reconnect(MqttService service) {
        service.handler.postDelayed(service::connect, RECONNECT_DELAY_MS);
    }

    /** Publishes payload (UTF-8, QoS 0) while connected; dropped otherwise. */
    public void publish(String topic, String payload) {
        // Read once into a local, so the null check and the publish act on the same reference.
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            return;
        }
        try {
            // QoS 0 brings no delivery acknowledgement, and false leaves the message unretained. A
            // failure is printed and the payload is lost.
            c.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
