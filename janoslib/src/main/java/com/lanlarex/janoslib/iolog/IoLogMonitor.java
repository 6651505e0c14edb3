/*
 * Watches either the digital inputs or the relay outputs on one daemon thread. The device OS
 * offers no I/O log to read, so the thread polls the state bitmask every 50 ms; the states read
 * at start are the baseline and produce no event. Each change becomes one IoEvent (mask holds the
 * channels that changed, states the states after the change), which is recorded as the last I/O
 * event and the last input or output event, then given to every IoLogListener followed by
 * onIoEventsProcessed. Then each changed channel becomes one channel event, in channel order,
 * given to every IoChannelLogListener. Listeners are called on the monitor thread; a Throwable
 * from one is logged and the rest still run.
 */
package com.lanlarex.janoslib.iolog;

import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.logger.SystemOutLog;
import com.dallelor.system.IoEvent;
import com.dallelor.system.JANOS;

import java.util.ArrayList;

public abstract class IoLogMonitor implements Runnable {
	public static final Logger LOG = SystemOutLog.getLogger();

	private static final long POLL_INTERVAL_MS = 50;

	/**
	 * Shared by all monitors. An event is stored both as the last I/O event and as the last input
	 * or output event, so callers can compare the references to learn which kind came last.
	 */
	private static volatile IoEvent _lastIoEvent;
	private static volatile IoEvent _lastInputEvent;
	private static volatile IoEvent _lastOutputEvent;

	private final boolean _inputs;
	private final int _channelMask;
	private final int _channelCount;

	/**
	 * Guarded by synchronizing on the list itself; listeners are called on a copy, so they may add
	 * or remove listeners while being called.
	 */
	private final ArrayList<IoLogListener> _ioLogListeners = new ArrayList<IoLogListener>();
	private final ArrayList<IoChannelLogListener> _ioChannelLogListeners = new ArrayList<IoChannelLogListener>();

	private Thread _thread;

	protected IoLogMonitor(boolean inputs, int channelCount) {
		_inputs = inputs;
		_channelCount = Math.max(0, Math.min(32, channelCount));
		_channelMask = 32 == _channelCount ? -1 : (1 << _channelCount) - 1;
	}

	public static IoEvent getLastIoEvent() {
		return _lastIoEvent;
	}

	public static IoEvent getLastInputEvent() {
		return _lastInputEvent;
	}

	public static IoEvent getLastOutputEvent() {
		return _lastOutputEvent;
	}

	public void addIoLogEventListener(IoLogListener listener) {
		synchronized (_ioLogListeners) {
			_ioLogListeners.add(listener);
		}
	}

	public void removeIoLogEventListener(IoLogListener listener) {
		synchronized (_ioLogListeners) {
			_ioLogListeners.remove(listener);
		}
	}

	public void addIoChannelLogEventListener(IoChannelLogListener listener) {
		synchronized (_ioChannelLogListeners) {
			_ioChannelLogListeners.add(listener);
		}
	}

	/**
	 * Starts the monitor thread; later calls do nothing.
	 */
	public synchronized void start() {
		if (null == _thread) {
			_thread = new Thread(this);
			_thread.setName(getClass().getName());
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	/**
	 * Makes the channel event for the 0-based channel with its type's own fields filled in;
	 * Channel, State and TransitionTime are set by the monitor.
	 */
	protected abstract IoChannelEvent createChannelEvent(int channel);

	@Override
	public void run() {
		int states = 0;
		boolean haveBaseline = false;
		while (true) {
			try {
				int newStates = readStates();
				int mask = (states ^ newStates) & _channelMask;
				states = newStates;
				if (haveBaseline && 0 != mask) {
					processIoEvent(new IoEvent(System.currentTimeMillis(), mask, newStates));
				}
				haveBaseline = true;
				Thread.sleep(POLL_INTERVAL_MS);
			}
			catch (InterruptedException ex) {
				return;
			}
			catch (Exception ex) {
				LOG.error("error monitoring io", ex);
				try {
					Thread.sleep(POLL_INTERVAL_MS);
				}
				catch (InterruptedException iex) {
					return;
				}
			}
		}
	}

	private int readStates() {
		return _inputs ? JANOS.getInputStates() : JANOS.getOutputStates();
	}

	private void processIoEvent(IoEvent ioEvent) {
		if (_inputs) {
			_lastInputEvent = ioEvent;
		}
		else {
			_lastOutputEvent = ioEvent;
		}
		_lastIoEvent = ioEvent;

		IoLogListener[] ioLogListeners;
		synchronized (_ioLogListeners) {
			ioLogListeners = _ioLogListeners.toArray(new IoLogListener[0]);
		}
		for (IoLogListener listener : ioLogListeners) {
			try {
				listener.onIoEvent(ioEvent);
			}
			catch (Throwable ex) {
				LOG.error("error in io log listener", ex);
			}
		}
		for (IoLogListener listener : ioLogListeners) {
			try {
				listener.onIoEventsProcessed();
			}
			catch (Throwable ex) {
				LOG.error("error in io log listener", ex);
			}
		}

		IoChannelLogListener[] channelListeners;
		synchronized (_ioChannelLogListeners) {
			channelListeners = _ioChannelLogListeners.toArray(new IoChannelLogListener[0]);
		}
		for (int channel = 0; channel < _channelCount; channel++) {
			int bit = 1 << channel;
			if (0 == (ioEvent.mask & bit)) {
				continue;
			}
			IoChannelEvent channelEvent;
			try {
				channelEvent = createChannelEvent(channel);
			}
			catch (Exception ex) {
				LOG.error("error reading io channel " + (channel + 1), ex);
				continue;
			}
			channelEvent.Channel = channel + 1;
			channelEvent.State = 0 != (ioEvent.states & bit);
			channelEvent.TransitionTime = ioEvent.timestamp;
			for (IoChannelLogListener listener : channelListeners) {
				try {
					listener.onIoChannelEvent(channelEvent);
				}
				catch (Throwable ex) {
					LOG.error("error in io channel log listener", ex);
				}
			}
		}
	}
}
