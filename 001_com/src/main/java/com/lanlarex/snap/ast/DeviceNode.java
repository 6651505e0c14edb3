/*
 * Node for device references that reads live hardware values when evaluated. It picks the value
 * source by device name and the field name case-insensitively. Digital input and relay output
 * values are read through JANOS calls, while temperature and environmental values come from
 * sensors looked up in ExternalDeviceMap. Any combination that is not matched, or a sensor that is
 * not found, ends in a RuntimeException.
 */
package com.lanlarex.snap.ast;

import com.lanlarex.janoslib.externalmodules.EnvironSensor;
import com.lanlarex.janoslib.externalmodules.ExternalDeviceMap;
import com.lanlarex.janoslib.externalmodules.TempProbe;
import com.dallelor.janoslib.system.UnitConfig;
import com.dallelor.system.JANOS;

public class DeviceNode
    extends ASTVariableNode
{
    
    /**
     * Starts the external device map once, when the class is loaded, so that sensor lookups in
     * evaluate have a map to search.
     */
    static
    {
        ExternalDeviceMap.start();
    }
    
    /**
     * Holds the parsed parts of the reference string, built once in the constructor and read again
     * on every evaluation.
     */
    private final ASTDeviceIdentifier _deviceIdentifier;
    
    protected DeviceNode(String variableString)
    {
        super(variableString);
        _deviceIdentifier = new ASTDeviceIdentifier(variableString);
    }
    
    public Number evaluate()
    {
        // Channels are 1-based here; each branch subtracts 1 to get a zero-based bit or index.
        String deviceString = _deviceIdentifier.getDeviceString();
        int channel = _deviceIdentifier.getChannel();
        String fieldName = _deviceIdentifier.getFieldName();
        
        if( deviceString.equalsIgnoreCase("rout") )
        {
            // The state is a single bit of the output mask: channel 3 shifts right by 2 and masks
            // with 0x01, giving 0 or 1.
            if( "state".equalsIgnoreCase( fieldName ) )
                return  ( JANOS.getOutputStates() >> (channel - 1) ) & 0x01;
            else
            if( "usagemeter".equalsIgnoreCase(fieldName) )
                return JANOS.getUsageMeter(channel - 1 + UnitConfig.getInputCount() );
        }
        else
        if( deviceString.equalsIgnoreCase("din") )
        {
            // Input state uses the same bit extraction as outputs, but on the input mask.
            if( "state".equalsIgnoreCase( fieldName ) )
                return  ( JANOS.getInputStates() >> (channel - 1) ) & 0x01;
            else
            if( "counter".equalsIgnoreCase(fieldName) )
                return JANOS.getInputCounter(channel - 1);
            else
            if( "usagemeter".equalsIgnoreCase(fieldName) )
                return JANOS.getUsageMeter(channel - 1);
            
        }
        else
        if( deviceString.equalsIgnoreCase("temp") )
        {
            // The sensor is found by a type key made from a fixed prefix and the channel number,
            // and a missing sensor falls through to the exception.
            TempProbe tempProbe = (TempProbe)ExternalDeviceMap.getByType("Type28_" + channel);
            
            System.out.println("tempProbe: " + tempProbe);
            
            if( null != tempProbe )
            {
                // update is called before each read, so every evaluation refreshes the reading.
                tempProbe.update();
                
                if( "c".equalsIgnoreCase(fieldName) ||
                    "celsius".equalsIgnoreCase(fieldName) )
                    return tempProbe.Celsius;
                else
                if( "f".equalsIgnoreCase(fieldName) ||
                    "fahrenheit".equalsIgnoreCase(fieldName) )
                    return tempProbe.getFahrenheit( tempProbe.Celsius );
            }
                                
        }
        else
        if( deviceString.equalsIgnoreCase("env") )
        {
            EnvironSensor environSensor = (EnvironSensor)ExternalDeviceMap.getByType("Type7E_" + channel);
            
            System.out.println("environSensor: " + environSensor);
            
            if( null != environSensor )
            {
                environSensor.update();
                
                if( "c".equalsIgnoreCase(fieldName) ||
                    "celsius".equalsIgnoreCase(fieldName) )
                    return environSensor.Celsius;
                else
                if( "f".equalsIgnoreCase(fieldName) ||
                    "fahrenheit".equalsIgnoreCase(fieldName) )
                    return environSensor.getFahrenheit( environSensor.Celsius );
                else
                if( "h".equalsIgnoreCase(fieldName) ||
                    "humidity".equalsIgnoreCase(fieldName) )
                    return environSensor.Humidity;
            }
                                
        }
        else
        if( deviceString.equalsIgnoreCase("date") )
        {
            if( "format".equalsIgnoreCase(fieldName) )
            {
            }
        }
                
        
        // Reached for an unknown device name, an unknown field, a missing sensor, or a "date"
        // device.
        throw new RuntimeException(fieldName + " not a member of " + deviceString);
    }
}
