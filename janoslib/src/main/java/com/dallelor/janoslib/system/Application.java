package com.dallelor.janoslib.system;

import com.dallelor.janoslib.io.AppLog;

/**
 * The application framework: names the running application after its assembly and keeps its
 * watchdog.
 */
public class Application {

    private static AssemblyBase _assembly;
    private static ApplicationWatchdog _watchdog;

    public static void init(AssemblyBase assembly) {
        _assembly = assembly;
        AppLog.vital(String.format("%s v%s started (%s)", getAppName(), AssemblyBase.getVersion(),
                AssemblyBase.getBuildTime()));
    }

    /**
     * The assembly's name, known once its class has loaded.
     */
    public static String getAppName() {
        return AssemblyBase.NAME;
    }

    /**
     * Null until init, so nothing is logged to file under a name that is not yet known.
     */
    public static String getAppInstanceName() {
        return null == _assembly ? null : getAppName();
    }

    /**
     * The main thread then feeds the watchdog while it sleeps; it expires if the thread stalls.
     */
    public static void enableApplicationWatchdog(int minutes) {
        _watchdog = new ApplicationWatchdog(minutes);
    }

    public static void sleepForever() throws InterruptedException {
        while (true) {
            if (null != _watchdog) {
                _watchdog.feed();
            }
            Thread.sleep(1000);
        }
    }
}
