/*
 * Receives the outcome of a Paho subscribe action for one MqttService. On success it marks the
 * service as subscribed, and on failure the flag is left as it was. Both paths turn the token's
 * topics into a list, tolerating a null token or a null topic array, and pair that list with a
 * label.
 */
package app.mqtt;

import com.yunmoxx.store.mqtt.MqttService;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public final class MqttSubscribeListener implements IMqttActionListener {

    public final MqttService service;

    @Override
    public final void onSuccess(IMqttToken token) {
        String[] topics;
        String label = "topic 订阅成功：";
        List list = null;
        if (token != null) {
            topics = token.getTopics();
            if (topics != null) {
                list = ArraysKt.asList(topics);
            }
        }
        Intrinsics.stringPlus(label, list);
        // Set only here. onFailure never clears it, so a later failed subscription leaves an
        // earlier true in place.
        this.service.isSubscribed = true;
    }

    public MqttSubscribeListener(MqttService service) {
        this.service = service;
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable exception) {
        String[] topics;
        List list = null;
        String label = "topic 订阅失败：";
        if (token != null) {
            topics = token.getTopics();
            if (topics != null) {
                list = ArraysKt.asList(topics);
            }
        }
        Intrinsics.stringPlus(label, list);
    }
}
