/*
 * Sends the Data parameter, converted with StringUtils.getEscapedBytes, as a single UDP datagram
 * to IpAddress:Port from a new DatagramSocket bound to any free local port, closing it in finally.
 * Errors inside the try are rethrown wrapped with the cause.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Json;

public class UdpSendMethod extends Action {

    private final String _host = StringUtils.trim(_paramsJson.getString("IpAddress"), ' ');
    /**
     * Parsed at construction, so a non-numeric Port fails when the action is built.
     */
    private final int _port = Integer.parseInt(StringUtils.trim(_paramsJson.getString("Port"), ' '));
    private final String _data = StringUtils.trim(_paramsJson.getString("Data"), ' ');

    public UdpSendMethod(final Scope parent, final Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        System.out.println("execute Network.TcpSend: Send " + _data + " to " + _host + ":" + _port);

        // Created before the try, so a failure opening the socket propagates unwrapped and skips
        // the finally.
        DatagramSocket datagramSocket = new DatagramSocket();
        try {
            byte[] dataBytes = StringUtils.getEscapedBytes(_data);
            System.out.println(HexUtils.hexDump(dataBytes));
            InetAddress address = InetAddress.getByName(_host);
            DatagramPacket dp = new DatagramPacket(dataBytes, dataBytes.length, address, _port);
            datagramSocket.send(dp);
        } catch (Exception ex) {
            throw new Exception("Error executing UDP Send").initCause(ex);
        } finally {
            if (null != datagramSocket) {
                datagramSocket.close();
            }
        }
    }
}
