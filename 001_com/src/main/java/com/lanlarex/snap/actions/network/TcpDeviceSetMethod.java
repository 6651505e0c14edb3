/*
 * Sets up a long-lived TCP device rather than a one-shot action: constructing it registers it with
 * TcpDeviceCollection, opens a TCPConnection to the configured host and port, and subscribes
 * itself as that connection's listener. From then on the connection drives it through callbacks:
 * attempts and received bytes are only logged, an established connection runs the OnConnect
 * actions on the callback's thread, and a closed connection runs the OnDisconnect actions on a new
 * thread. execute is not meant to be called and throws.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.janoslib.net.TCPConnection;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.devices.TcpDeviceCollection;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.net.BytesReceivedEvent;
import com.dallelor.janoslib.net.TcpConnectionListener;
import com.dallelor.janoslib.utils.HexUtils;

import java.util.EventObject;
import java.util.Json;

public class TcpDeviceSetMethod extends Action implements TcpConnectionListener {

    private final String _host = _paramsJson.getString("Host");
    /**
     * These initializers run before the constructor body, so host, port and both child action
     * lists exist before the connection is opened.
     */
    private final int _port = getIntParam("Port");
    private final Action[] _onConnectActions = getActions("OnConnect");
    private final Action[] _onDisconnectActions = getActions("OnDisconnect");
    
    

    public TcpDeviceSetMethod(final Scope parent, final Json json) {
        super(parent, json);
        System.out.println(String.format("Name: %s, Host: %s, Port: %d", _name, _host, _port));
        // A failure while registering or connecting is logged and swallowed, so construction still
        // succeeds and the factory gets the object back.
        try {
            TcpDeviceCollection.addTcpDevice(this);
            
            TCPConnection tcpConnection = new TCPConnection();
            tcpConnection.setHostInformation(_host, _port);
            tcpConnection.addConnectionListener(this);
            tcpConnection.connect();

        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }

    @Override
    public void execute() throws Throwable {
        throw new UnsupportedOperationException("Set method class.  should not be executed..");
    }

    @Override
    public void connectionAttempt(EventObject evt) {
        TCPConnection connection = (TCPConnection) evt.getSource();
        AppLog.info(String.format("Attempting connection to %s", connection.getConnectionInfo()));
    }

    @Override
    public void connectionEstablished(EventObject evt) {
        TCPConnection connection = (TCPConnection) evt.getSource();
        AppLog.info(String.format("Connection established to %s", connection.getConnectionInfo()));

        try {
            // One try covers the whole loop, so an action that throws stops the ones after it from
            // running.
            for (Action action : _onConnectActions) {
                action.execute();
            }
        } catch (Throwable ex) {
            AppLog.error("error executing on connect actions", ex);
        }
    }

    @Override
    public void connectionClosed(EventObject evt) {
        TCPConnection connection = (TCPConnection) evt.getSource();
        AppLog.info(String.format("Connection lost from %s", connection.getConnectionInfo()));

        // The disconnect actions run on their own thread so the close callback returns without
        // waiting; the first throw still skips the remaining actions.
        new Thread(new Runnable() {
      @Override
      public void run() {
        try
        {
          for (Action action : _onDisconnectActions)
            action.execute();
        }
        catch (Throwable ex)
        {
          AppLog.error("error executing on connect actions", ex);
        }
      }
        }).start();
    }

    @Override
    public void bytesReceived(BytesReceivedEvent evt) {
        try {
            // Only the received slice, from offset for length bytes, is hex-dumped.
            AppLog.info(String.format("--> %s: recv'd %d bytes: %s", _name, evt.getLength(), HexUtils.hexDump(evt.getBytes(), evt.getOffset(), evt.getLength())));
        } catch (Exception ex) {
            AppLog.error("error processing read bytes", ex);
        }
    }

}
