/*
 * Receives the outcome of a Paho MQTT action for one MqttService. Success does nothing, and
 * failure asks the service to reconnect.
 */
package app.mqtt;

import com.yunmoxx.store.mqtt.MqttService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class MqttConnectListener implements IMqttActionListener {

    public final MqttService service;

    @Override
    public final void onFailure(IMqttToken token, Throwable exception) {
        // Any connectState other than 0 leaves the failure with no response from this listener.
        if (service.connectState == 0) {
            MqttService.reconnect(service);
        }
    }

    @Override
    public final void onSuccess(IMqttToken token) {
    }

    public MqttConnectListener(MqttService service) {
        this.service = service;
    }
}
