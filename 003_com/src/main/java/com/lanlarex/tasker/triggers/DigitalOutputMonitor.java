/*
 * Keeps the latest event for each digital output channel in a static table shared by all
 * instances, and passes each incoming event on to this instance's listeners. The table has a fixed
 * 16 slots, filled with blank events for channels 1 to 16 before any real event arrives. Unlike
 * the input side, adding or removing a listener prints nothing.
 */
package com.lanlarex.tasker.triggers;

import com.lanlarex.janoslib.iolog.DigitalOutputChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelEvent;
import com.lanlarex.janoslib.iolog.IoChannelLogListener;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.util.ArrayList;

public class DigitalOutputMonitor implements IoChannelLogListener
{
  /**
   * The size is fixed at 16 and not read from the unit's configuration; channel n lives at index
   * n-1.
   */
  public static final DigitalOutputChannelEvent[] DIGITAL_OUTPUTS = new DigitalOutputChannelEvent[ 16 ];
  private static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat("MM/dd/yyyy HH:mm:ss.fff");
  
  static
  {
    for (int chan = 0; chan < DIGITAL_OUTPUTS.length; chan++)     
    {
      DIGITAL_OUTPUTS[ chan ] = new DigitalOutputChannelEvent();
      DIGITAL_OUTPUTS[ chan ].Channel = chan + 1;
    }
  }

  private final ArrayList<IoChannelLogListener> _digitalOutputListeners = new ArrayList<IoChannelLogListener>();
  
  public void addDigitalOutputListener( IoChannelLogListener digitalOutputListener )
  {
    // Duplicates are allowed, and remove takes out only the first matching occurrence.
    _digitalOutputListeners.add( digitalOutputListener );
  }
  
  public void removeDigitalOutputListener( IoChannelLogListener digitalOutputListener )
  {
    _digitalOutputListeners.remove( digitalOutputListener );
  }
  
  @Override
  public void onIoChannelEvent( IoChannelEvent channelEvent )
  {    
    // A non-output event throws ClassCastException here, leaving the table unchanged.
    DigitalOutputChannelEvent logEvent = (DigitalOutputChannelEvent)channelEvent;
    // Channel 16 maps to index 15; a channel number of 0 or above 16 throws.
    DIGITAL_OUTPUTS[ logEvent.Channel - 1 ] = logEvent;

    alertDigitalOutputListeners( logEvent );
  }
  
  private void alertDigitalOutputListeners( DigitalOutputChannelEvent logEvent )
  {
    for (IoChannelLogListener listener : _digitalOutputListeners)
    {
      // Null listeners are skipped.
      if ( null != listener )
        listener.onIoChannelEvent( logEvent );
    }
  }  
}
