/*
 * Sends a fixed payload over a new TCP connection each time it runs. Host, port and data are read
 * and trimmed when the action is built. execute escapes the data, opens a socket, writes and
 * flushes the bytes, waits and then closes the socket.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.dallelor.janoslib.utils.HexUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.Json;

public class TcpSendMethod extends Action
{

    private final String _host;
    private final int _port;
    private final String _data;

    public TcpSendMethod(Scope parent, Json json)
    {
        super(parent, json);
        // get the data string and trim spaces
        _host = StringUtils.trim(_json.getString("IpAddress"), ' ');
        // Integer.parseInt runs here, so a Port value that is not a whole number fails while the
        // action is built, not when it runs.
        _port = Integer.parseInt(StringUtils.trim(_json.getString("Port"), ' '));
        _data = StringUtils.trim(_json.getString("Data"), ' ');
    }

    @Override
    public void execute() throws Throwable
    {
        System.out.println("execute Network.TcpSend: Send " + _data + " to " + _host + ":" + _port);
        Socket socket = null;
        try
        {
            byte[] dataBytes = StringUtils.getEscapedBytes(_data);
            System.out.println(HexUtils.hexDump(dataBytes));
            socket = new Socket(_host, _port);
            socket.getOutputStream().write(dataBytes);
            // be sure to flush the data
            socket.getOutputStream().flush();
            // sleep a little to be sure the data gets there
            // before we close the socket
            Thread.sleep(500);
        }
        catch(Exception ex)
        {
            // Failures in connecting, writing or waiting are rethrown wrapped as a TCP send error.
            throw new Exception("Error executing TCP Send").initCause(ex);
        }
        finally
        {
            // The socket stays null when the Socket constructor fails, so there is nothing to
            // close. Errors from close are only printed.
            if(null != socket)
            {
                try
                {
                    socket.close();
                }
                catch(IOException ex)
                {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }

}
