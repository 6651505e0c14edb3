/*
 * Keeps the latest event for each digital input channel in a static table shared by all instances,
 * and passes each incoming event on to this instance's listeners. The table is sized from the
 * unit's input count and filled with blank events numbered from 1. This gives readers an entry for
 * every channel before any real event arrives. On each event the stored entry is replaced first,
 * so listeners and table readers see the same latest value.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.DigitalInputChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelLogListener;
import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.util.ArrayList;

public class DigitalInputMonitor implements IoChannelLogListener
{
  /**
   * Slot index is channel number minus one, because channels are numbered from 1.
   */
  public static final DigitalInputChannelEvent[] DIGITAL_INPUTS = new DigitalInputChannelEvent[UnitConfig.getInputCount()];
  private static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat("MM/dd/yyyy HH:mm:ss.fff");

  static
  {
    // With four inputs, for example, slots 0 to 3 get channels 1 to 4.
    for (int chan = 0; chan < UnitConfig.getInputCount(); chan++)
    {
      DIGITAL_INPUTS[chan] = new DigitalInputChannelEvent();
      DIGITAL_INPUTS[chan].Channel = chan + 1;
    }
  }

  private final ArrayList<IoChannelLogListener> _digitalInputListeners = new ArrayList<IoChannelLogListener>();

  public void addDigitalInputListener( IoChannelLogListener digitalInputListener )
  {
    // Duplicates are allowed: a listener added twice is notified twice, and one remove call takes
    // out only one occurrence.
    _digitalInputListeners.add(digitalInputListener);

    System.out.println( String.format("%d digital input listeners", _digitalInputListeners.size() ) );
  }

  public void removeDigitalInputListener( IoChannelLogListener digitalInputListener )
  {
    _digitalInputListeners.remove(digitalInputListener);

    System.out.println( String.format("%d digital input listeners", _digitalInputListeners.size() ) );
  }

  @Override
  public void onIoChannelEvent( IoChannelEvent logEvent )
  {
    // The cast accepts only digital input events; any other event type throws ClassCastException
    // before the table changes.
    DigitalInputChannelEvent channelEvent = (DigitalInputChannelEvent)logEvent;

    // The slot is replaced with the incoming event object. Channel 3 lands at index 2, and a
    // channel outside 1 to the input count throws.
    DIGITAL_INPUTS[ channelEvent.Channel - 1 ] = channelEvent;

    alertDigitalInputListeners(channelEvent);
  }

  private void alertDigitalInputListeners( DigitalInputChannelEvent channelEvent )
  {
    // Null entries in the list are skipped rather than failing the loop.
    for (IoChannelLogListener listener : _digitalInputListeners)
      if (null != listener)
        listener.onIoChannelEvent(channelEvent);
  }
}
