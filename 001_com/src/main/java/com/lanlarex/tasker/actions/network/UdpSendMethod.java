/*
 * Sends a fixed payload as one UDP datagram each time it runs. Host, port and data are read and
 * trimmed when the action is built. execute escapes the data, resolves the host, sends the packet
 * from a fresh socket and then closes it.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Json;

public class UdpSendMethod extends Action
{

    private final String _host;
    private final int _port;
    private final String _data;

    public UdpSendMethod(Scope parent, Json json)
    {
        super(parent, json);
        // get the data string and trim spaces
        _host = StringUtils.trim(_json.getString("IpAddress"), ' ');
        // Integer.parseInt runs here, so a Port value that is not a whole number fails while the
        // action is built.
        _port = Integer.parseInt(StringUtils.trim(_json.getString("Port"), ' '));
        _data = StringUtils.trim(_json.getString("Data"), ' ');
    }

    @Override
    public void execute() throws Throwable
    {
        System.out.println("execute Network.UdpSend: Send " + _data + " to " + _host + ":" + _port);
        // The socket is created before the try block, so a failure to create it escapes without
        // the UDP send wrapper.
        DatagramSocket datagramSocket = new DatagramSocket();
        try
        {
            byte[] dataBytes = StringUtils.getEscapedBytes(_data);
            System.out.println(HexUtils.hexDump(dataBytes));
            InetAddress address = InetAddress.getByName(_host);
            DatagramPacket dp = new DatagramPacket(dataBytes, dataBytes.length, address, _port);
            datagramSocket.send(dp);
        }
        catch(Exception ex)
        {
            throw new Exception("Error executing UDP Send").initCause(ex);
        }
        finally
        {
            if(null != datagramSocket)
            {
                datagramSocket.close();
            }
        }
    }

}
