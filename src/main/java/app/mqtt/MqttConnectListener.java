package app.mqtt;

import com.yunmoxx.store.mqtt.MqttService;

import o.a.a.a.a.a;

/**
 * Connection callback tied to one MqttService.
 */
public final class MqttConnectListener implements a {

    public final MqttService service;

    /**
     * Reconnects only while the service's connectState is 0; any other state is left alone.
     */
    @Override
    public final void a(o.a.a.a.a.e_2 token, Throwable exception) {
        MqttService mqttService = this.service;
        if (mqttService.connectState == 0) {
            MqttService.reconnect(mqttService);
        }
    }

    /**
     * Intentionally empty here.
     */
    @Override
    public final void b(o.a.a.a.a.e_2 token) {
    }

    public MqttConnectListener(MqttService service1) {
        this.service = service1;
    }
}
