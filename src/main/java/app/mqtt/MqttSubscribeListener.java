package app.mqtt;

import com.yunmoxx.store.mqtt.MqttService;

import j.q.b.o_2;

import java.util.List;

import o.a.a.a.a.a;

/**
 * Subscription callback; only the success path changes service state.
 */
public final class MqttSubscribeListener implements a {

    public final MqttService service;

    /**
     * Passes the token's topics, or null when the token or its array is null, with the success
     * label, then marks the service subscribed.
     */
    @Override
    public final void b(o.a.a.a.a.e_2 token) {
        String[] strArr;
        String concat = "topic 订阅成功：";
        List list = null;
        if (token != null) {
            strArr = token.a();
            if (strArr != null) {
                list = j.n.i_2.a(strArr);
            }
        }
        o_2.n(concat, list);
        this.service.isSubscribed = true;
    }

    public MqttSubscribeListener(MqttService service1) {
        this.service = service1;
    }

    /**
     * Same reporting with the failure label; isSubscribed is left unchanged.
     */
    @Override
    public final void a(o.a.a.a.a.e_2 token, Throwable exception) {
        String[] strArr;
        List list = null;
        String concat = "topic 订阅失败：";
        if (token != null) {
            strArr = token.a();
            if (strArr != null) {
                list = j.n.i_2.a(strArr);
            }
        }
        o_2.n(concat, list);
    }
}
