/*
 * Client side of one TCP link that reports every event to registered listeners. connect opens a
 * socket to the configured host and port and starts a daemon thread running run. That thread reads
 * chunks of up to 1024 bytes and passes each one to the listeners as a BytesReceivedEvent. send
 * writes on the caller's thread, connecting first when no socket is open. _client is the shared
 * state: null means not connected, and both close and a failed read set it to null, which also
 * ends the reader loop.
 */
package com.lanlarex.janoslib.net;

import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.logger.SystemOutLog;
import com.dallelor.janoslib.net.BytesReceivedEvent;
import com.dallelor.janoslib.net.TcpConnectionListener;
import com.dallelor.janoslib.utils.HexUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.EventObject;

public class TCPConnection implements Runnable {
  private Logger _log = new SystemOutLog();
  private Socket _client = null;
  /**
   * This placeholder means no host is configured, and connect then returns without opening a
   * socket.
   */
  private String _host = "0.0.0.0";
  private int _port;
  private String _connectionInfomationString = null;
  private Thread _thread = null;

  private final TCPConnectionListenerNotifier _connectionListenerNotifier = new TCPConnectionListenerNotifier();

  public TCPConnection() {
  }

  public TCPConnection setLog(Logger log) {
    _log = log;
    return this;
  }

  public TCPConnection setHostInformation(String host, int port) {
    _host = host;
    _port = port;
    // It stays host:port until connect succeeds, which rebuilds it to add the local port. It is
    // null if this method was never called.
    _connectionInfomationString = String.format("%s:%d", _host, _port);
    return this;
  }

  public String getConnectionInfo() {
    return _connectionInfomationString;
  }

  public void addConnectionListener(TcpConnectionListener listener) {
    _connectionListenerNotifier.addConnectionListener(listener);
  }

  public synchronized void connect() throws Exception {
    try {
      _connectionListenerNotifier.notifyConnectionAttempt(new EventObject(this));
      _log.info(String.format("connect to %s:%d", _host, _port));
      // Listeners still receive the attempt event before this early return, but never an
      // established event.
      if ("0.0.0.0".equals(_host)) {
        return;
      }

      _client = new Socket(_host, _port);
      _connectionInfomationString = String.format("%s:%d using local %d", _host, _client.getPort(), _client.getLocalPort());
      _log.info(String.format("connected to %s", _connectionInfomationString));

      _thread = new Thread(this);
      _thread.setName(getClass().getName());
      // Daemon, so an open connection does not keep the JVM running.
      _thread.setDaemon(true);
      _thread.start();

      _connectionListenerNotifier.notifyConnectionEstablished(new EventObject(this));
    } catch (Exception ex) {
      // A failure clears any half-set socket before the caller sees the exception.
      close();
      throw ex;
    }
  }

  public void close() {
    close(false);
  }

  public void close(boolean graceful) {
    try {
      // The closed event fires only when a socket existed, so a second close stays silent.
      if (null != _client) {
        _log.info(String.format("closing connection to %s", _connectionInfomationString));
        _client.close();
        _connectionListenerNotifier.notifyConnectionClosed(new EventObject(this));
      }
    } catch (IOException ex) {
      _log.error("error closing socket", ex);
    } finally {
      // Cleared even if closing threw. The reader thread then sees null and leaves its loop, and a
      // read blocked on the closed socket throws instead.
      _client = null;
    }
  }

  //<editor-fold defaultstate="collapsed" desc="Thread">
  @Override
  public void run() {
    // One buffer is reused for every read, and each event covers only offsets 0 to bytesRead-1.
    byte[] buffer = new byte[1024];
    try {
      while (null != _client) {
        int bytesRead = _client.getInputStream().read(buffer);
        if (-1 == bytesRead) {
          // End of stream is turned into an exception so that the same catch closes the
          // connection.
          throw new IOException();
        }

        _connectionListenerNotifier.notifyBytesReceived(new BytesReceivedEvent(this, buffer, 0, bytesRead));
      }
    } catch (Exception ex) {
      close();
      _log.error("error in run()", ex);
    }
  }
  //</editor-fold>

  public void send(byte[] bytes) {
    try {
      if (null == _client) {
        connect();
      }
      if (null != _client) {
        // Locking on the socket keeps two callers' byte arrays from interleaving on the stream.
        synchronized (_client) {
          _client.getOutputStream().write(bytes);
          _client.getOutputStream().flush();
        }
      }
    } catch (Exception ex) {
      _log.error(String.format("error sending: %s", HexUtils.bytesToHex(bytes)), ex);
      // A failed send drops the connection, and the next send reconnects.
      close(false);
    }
  }

  /**
   * Calls the registered listeners in the order they were added; a Throwable from one is logged
   * and the rest still run.
   */
  private class TCPConnectionListenerNotifier {
    private final ArrayList<TcpConnectionListener> _listeners = new ArrayList<TcpConnectionListener>();

    synchronized void addConnectionListener(TcpConnectionListener listener) {
      _listeners.add(listener);
    }

    /**
     * Returning a copy taken under the lock lets a listener be added while a notification loop is
     * running.
     */
    private synchronized TcpConnectionListener[] listeners() {
      return _listeners.toArray(new TcpConnectionListener[0]);
    }

    void notifyConnectionAttempt(EventObject evt) {
      for (TcpConnectionListener listener : listeners()) {
        try {
          listener.connectionAttempt(evt);
        } catch (Throwable ex) {
          _log.error("error in connection listener", ex);
        }
      }
    }

    void notifyConnectionEstablished(EventObject evt) {
      for (TcpConnectionListener listener : listeners()) {
        try {
          listener.connectionEstablished(evt);
        } catch (Throwable ex) {
          _log.error("error in connection listener", ex);
        }
      }
    }

    void notifyConnectionClosed(EventObject evt) {
      for (TcpConnectionListener listener : listeners()) {
        try {
          listener.connectionClosed(evt);
        } catch (Throwable ex) {
          _log.error("error in connection listener", ex);
        }
      }
    }

    void notifyBytesReceived(BytesReceivedEvent evt) {
      for (TcpConnectionListener listener : listeners()) {
        try {
          listener.bytesReceived(evt);
        } catch (Throwable ex) {
          _log.error("error in connection listener", ex);
        }
      }
    }
  }
}
