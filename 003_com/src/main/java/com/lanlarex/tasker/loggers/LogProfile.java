/*
 * Parses one logger definition from JSON into public fields describing a log file: its name,
 * header, schema, retention count and timestamp format. Defaults are assigned first and are then
 * overwritten by whichever optional "Params" keys are present. Each value read is echoed to
 * standard output.
 */
package com.lanlarex.tasker.loggers;

import com.dallelor.janoslib.text.QuickDateFormat;

import java.util.Json;

public class LogProfile {
    public boolean Enabled;
    public String Name;

    public String FileName;
    public String Header;
    public String Schema;
    public int FilesToRetain;
    public String TimestampFormat;
    public QuickDateFormat DateFormat;
    public boolean LogNullOnBoot;
    public String ValueToLogOnError;

    LogProfile(Json logProfileJson){
        String key = "";

        // These defaults must be set before parsing, because the optional keys below overwrite
        // them only when present.
        FilesToRetain = 1; // only keep 1 file by default
        DateFormat = new QuickDateFormat("MM/dd/yy HH:mm:ss zzz");
        LogNullOnBoot = true;
        ValueToLogOnError = "null";

        key = "Enabled";
        Enabled = logProfileJson.getBoolean(key);
        System.out.println(key + ": " + Enabled);

        key = "Name";
        Name = logProfileJson.getString(key);
        System.out.println(key + ": " + Name);

        Json paramsJson = (Json) logProfileJson.get("Params");

        // FileName, Header and Schema are read with no presence check, unlike every key after
        // Schema.
        key = "FileName";
        FileName = paramsJson.getString(key);
        System.out.println(key + ": " + FileName);

        key = "Header";
        Header = paramsJson.getString(key);
        System.out.println(key + ": " + Header);

        key = "Schema";
        Schema = paramsJson.getString(key);
        System.out.println(key + ": " + Schema);

        key = "FilesToRetain";
        if(paramsJson.containsKey(key)) {
            FilesToRetain = paramsJson.getInt(key);
            System.out.println(key + ": " + FilesToRetain);
        }

        // A custom format replaces the default DateFormat. Without one, TimestampFormat stays null
        // while DateFormat keeps "MM/dd/yy HH:mm:ss zzz", so DateFormat holds a format in both
        // cases.
        key = "TimestampFormat";
        if(paramsJson.containsKey(key)) {
            TimestampFormat = paramsJson.getString(key);
            System.out.println(key + ": " + TimestampFormat);

            DateFormat = new QuickDateFormat(TimestampFormat);
        }

        key = "LogNullOnBoot";
        if(paramsJson.containsKey(key)){
            LogNullOnBoot = paramsJson.getBoolean(key);
            System.out.println(key + ": " + LogNullOnBoot);
        }

        key = "ValueToLogOnError";
        if(paramsJson.containsKey(key)) {
            ValueToLogOnError = paramsJson.getString(key);
            System.out.println(key + ": " + ValueToLogOnError);
        }
    }
}
