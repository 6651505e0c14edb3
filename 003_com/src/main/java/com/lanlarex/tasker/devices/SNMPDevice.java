/*
 * Holds the address, port and community name of an SNMP device, read from the "Params" object of
 * its JSON definition; it provides only getters and does no network I/O.
 */
package com.lanlarex.tasker.devices;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.web.handlers.ErrorMessage;

import java.util.Json;

public class SNMPDevice extends Device {
    private String _ipAddress;
    private int _port;
    private String _communityName;

    public SNMPDevice(Json json) {
        super(json);

        // As in the Ethernet device, a parse failure is logged and posted as an error message
        // instead of being thrown. The object still exists, with every field not yet read left
        // null or 0.
        try {
            Json paramsJson = (Json) json.get("Params");
            _ipAddress = paramsJson.getString("IpAddress");
            _port = paramsJson.getInt("Port");
            _communityName = paramsJson.getString("CommunityName");

            LOG.info(String.format("SNMP Device: ipAddress: %s, port: %d, community name: %s", _ipAddress, _port, _communityName));
        }
        catch (Throwable ex) {
            Throwable throwable = new Exception("unable to load " + Name).initCause(ex);
            LOG.error(throwable);
            ErrorMessage message = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(message.build());
        }
    }
    public String getIpAddress() {
        return _ipAddress;
    }

    public int getPort(){
        return _port;
    }

    public String getCommunityName(){
        return _communityName;
    }

}
