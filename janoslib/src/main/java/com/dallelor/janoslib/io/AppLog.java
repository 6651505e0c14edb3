/*
 * Static logging front end. Each call lazily opens per-instance file logs, writes to them when
 * they exist, and also forwards the line to the JANOS syslog. Ordinary lines go to the main log,
 * while throwables go with their stack traces to a separate exception log, and the first throwable
 * also leaves a one-time pointer in the main log. Syslog forwarding depends on an OS version check
 * made once when the class loads, and fatal bypasses that check.
 */
package com.dallelor.janoslib.io;

import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.Log;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.system.ExceptionHandler;
import com.dallelor.janoslib.system.MinimumVersion;
import com.dallelor.janoslib.text.QuickDateFormat;
import com.dallelor.system.JANOS;

public class AppLog {

    private final static boolean REQUIRED_OS_VERSION = MinimumVersion.atLeast("SysLog", "1.3-b10");
    private static QuickDateFormat _dateFormat = new QuickDateFormat("MM/dd/yy HH:mm:ss zzz");
    private static Log _log;
    private static Log _exceptionLog;
    /**
     * One-shot flags: _warnSysLog lets the version notice be written once, and _logErrorOccured
     * lets the exception-log pointer be written once.
     */
    private static boolean _warnSysLog = true;
    private static boolean _logErrorOccured = true;

    /**
     * Creates each log only while it is null and an app instance name exists, naming the files
     * <instance>.log and <instance>_exception.log with a 64 KB cap. Until a name exists both logs
     * stay null, every call retries, and file writes are skipped.
     */
    private static synchronized void ensureLogFile() {
        try {
            if(_log==null && Application.getAppInstanceName()!=null) {
                _log = FileLog.getLog(new LogOptions(Application.getAppInstanceName()+ ".log").setMaxFileSizeInKb(64));
            }
            if(_exceptionLog==null && Application.getAppInstanceName()!=null) {
                _exceptionLog = FileLog.getLog(new LogOptions(Application.getAppInstanceName() + "_exception.log").setMaxFileSizeInKb(64));
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append(_dateFormat.format(System.currentTimeMillis()));
            sb.append(", ");
            sb.append(ex.toString());
            System.err.println(sb.toString());
        }
    }

    /**
     * Gets the internal Log object
     */
    public static Log getLog() {
        return _log;
    }

    /**
     * Sets the internal log; allows app to specify their own log
     */
    public static void setAppLog(Log log) {
        _log = log;
    }

    /**
     * Sets the internal exception log
     */
    public static void setAppExceptionLog(Log log) {
        _exceptionLog = log;
    }

    public static void fatal(String line) {
        ensureLogFile();
        if(_log!=null) _log.fatal(line);
        // Goes to the syslog directly, with level 2 and a third argument of 1, even when the
        // version check failed.
        JANOS.syslog(line, 2, 1);
    }

    public static void warn(String line) {
        ensureLogFile();
        if(_log!=null) _log.warn(line);
        sendToSyslogServer(line, 4);
    }

    public static void error(String error) {

        ensureLogFile();

        if(_log!=null) _log.error(error);
        sendToSyslogServer(error, 3);
    }

    /**
     * The exception log gets the full stack trace, or stdout gets it when that log is missing,
     * while the syslog gets only ex.toString().
     */
    public static void error(Throwable ex) {
        String stackTrace = ExceptionHandler.getStackTrace(ex);
        ensureLogFile();
        anErrorHasOccuredEntry();

        if (_exceptionLog != null) {
            _exceptionLog.error(stackTrace);
        } else {
            ex.printStackTrace(System.out);
        }

        sendToSyslogServer(ex.toString(), 3);
    }

    public static void error(String description, Throwable ex) {
        String stackTrace = ExceptionHandler.getStackTrace(ex);
        ensureLogFile();
        anErrorHasOccuredEntry();

        if (_exceptionLog != null) {
            _exceptionLog.error(description + ": " + stackTrace);
        } else {
            ex.printStackTrace(System.out);
        }

        sendToSyslogServer(description + ": " + ex.toString(), 3);
    }

    /**
     * While _log is null nothing is written and the flag stays set, so the pointer appears once a
     * main log exists.
     */
    private static void anErrorHasOccuredEntry() {
        if (null != _log) {
            synchronized (_log) {
                if (_log != null && _logErrorOccured) {
                    _log.error("An ERROR has occured.  Please check the application exception log");
                    _logErrorOccured = false;
                }
            }
        }
    }

    /**
     * Without the required OS version nothing reaches the syslog. The notice is attempted only at
     * the first miss, and it is written only if the main log existed then.
     */
    private static void sendToSyslogServer(String message, int level) {
        if(REQUIRED_OS_VERSION) {
            JANOS.syslog(message, level, 2);
        } else if(_warnSysLog) {
            if(_log!=null) _log.info("!! Sending to the syslog server requires v1.3 or later");
            _warnSysLog=false;
        }
    }

    /**
     * Uses syslog level 6, the same level as info and vital.
     */
    public static void debug(String line) {
        ensureLogFile();
        if(_log!=null) _log.debug(line);
        sendToSyslogServer(line, 6);
    }

    public static void info(String line) {
        ensureLogFile();
        if(_log!=null) _log.info(line);
        sendToSyslogServer(line, 6);
    }

    /**
     * Logs a vital entry to the file log and the syslog server
     */
    public static void vital(String line) {
        ensureLogFile();
        if(_log!=null) _log.vital(line);
        sendToSyslogServer(line, 6);
    }

}
