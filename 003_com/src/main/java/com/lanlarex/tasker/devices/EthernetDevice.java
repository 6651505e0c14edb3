/*
 * Represents a device that exchanges raw bytes over one TCP socket, using the host and port from
 * its "Params" JSON. The socket opens lazily on the first send and is reused by later sends and
 * receives. Any I/O failure closes the socket and sets it to null, so the next send reconnects.
 * Received bytes are stored in a task scope variable named after the device.
 */
package com.lanlarex.tasker.devices;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.tasks.Scope;
import com.lanlarex.tasker.web.handlers.ErrorMessage;
import com.dallelor.janoslib.utils.HexUtils;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Json;

public class EthernetDevice extends Device{
    private String _ipAddress;
    private int _port;

    private Socket _socket = null;


    public EthernetDevice(Json json) {
        super(json);

        // Parse errors are not rethrown: they are logged and posted as an error message. The
        // device is still built, and any field not yet parsed keeps its default (null address,
        // port 0).
        try {
            Json paramsJson = (Json) json.get("Params");
            _ipAddress = paramsJson.getString("IpAddress");
            _port = paramsJson.getInt("Port");

            LOG.info(String.format("ipAddress: %s, port: %d", _ipAddress, _port));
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

    public int getPort() {
        return _port;
    }

    public void send(byte[] bytes) throws Exception {
        String host = getIpAddress();
        int port = getPort();

        boolean retry = true;
        if(retry) {
            try {
                if (null == _socket) {
                    LOG.info(String.format("connecting to %s", Name));

                    _socket = new Socket(host, port);
                }

                if(null != _socket) {
                    _socket.getOutputStream().write(bytes);
                }
            }
            catch (Exception ex) {
                close();
                retry = false;
                throw ex;
            }
        }
    }
    public void receive(Scope scope) throws Exception {
        try {
            if(null != _socket) {
                DataInputStream dis = new DataInputStream(_socket.getInputStream());
                // Reads only what is already buffered, without blocking; with nothing waiting, the
                // array has length 0 and an empty buffer is stored.
                byte[] newArray = new byte[dis.available()];
                int bytesRead = dis.read(newArray);

                // For a device named "Pump", the variable is "Pump_buffer", overwritten on every
                // receive.
                scope.setVariable(String.format("%s_buffer", Name), newArray);

                LOG.info(String.format("%s read %d bytes: %s", Name, bytesRead, HexUtils.bytesToHex(newArray)));
            }
        }
        catch (Exception ex) {
            close();
            throw ex;
        }
    }

    public void close() throws Exception {
        try {
            if(null != _socket) {
                LOG.info(String.format("closing %s", Name));
                _socket.close();
                _socket = null;
            }
        }
        catch (Exception ex) {
            // The reference is dropped even when close fails, so a later send opens a fresh
            // socket.
            _socket = null;
            throw ex;
        }
    }
}
