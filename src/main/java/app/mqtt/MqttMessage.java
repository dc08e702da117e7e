/*
 * Empty base type that MqttSubscribeMessage extends; it carries no state.
 */
package app.mqtt;

public class MqttMessage {
    public MqttMessage() {}
}
