/*
 * Declares an empty listener interface; MqttInterface holds one field of this type.
 */
package com.lanlarex.taskerjson;

public interface MqttInterfaceListener
{

}
