/*
 * Sends one payload over a fresh TCP connection on each execute: the Data parameter is converted
 * with StringUtils.getEscapedBytes, written and flushed to IpAddress:Port, and the socket is
 * closed in finally whatever happens. Failures are rethrown wrapped with the cause attached.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.Json;

public class TcpSendMethod extends Action {

    private final String _host = StringUtils.trim(_paramsJson.getString("IpAddress"), ' ');
    /**
     * Parsed when the action is built, so a non-numeric Port throws NumberFormatException at
     * construction rather than at execute.
     */
    private final int _port = Integer.parseInt(StringUtils.trim(_paramsJson.getString("Port"), ' '));
    private final String _data = StringUtils.trim(_paramsJson.getString("Data"), ' ');

    public TcpSendMethod(final Scope parent, final Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        System.out.println("execute Network.TcpSend: Send " + _data + " to " + _host + ":" + _port);
        Socket socket = null;
        try {
            byte[] dataBytes = StringUtils.getEscapedBytes(_data);
            System.out.println(HexUtils.hexDump(dataBytes));
            socket = new Socket(_host, _port);
            socket.getOutputStream().write(dataBytes);
            socket.getOutputStream().flush();

            // Holds the connection open half a second after the flush before finally closes it.
            Thread.sleep(500);
        } catch (Exception ex) {
            throw new Exception("Error executing TCP Send").initCause(ex);
        } finally {
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }
}
