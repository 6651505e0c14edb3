/*
 * Polls registered files on one background daemon thread and calls each file's listener when the
 * file's last-modified time differs from the stored one. Each file starts with a stored time of 0,
 * so the first pass after start reports every existing file. The new time is kept only when the
 * listener returns true. start must be called before polling begins and before forceReload, which
 * interrupts that thread.
 */
package com.lanlarex.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigurationFileMonitor implements Runnable {
    private static final ConfigurationFileMonitor INSTANCE = new ConfigurationFileMonitor();
    private static final Hashtable<File, FileModifiedListener> LISTENER_BY_FILE = new Hashtable();
    private static final Hashtable<File, Long> LAST_MODIFIED_TIME_BY_FILE = new Hashtable();

    private static Thread Thread = null;

    public ConfigurationFileMonitor() {
    }

    /**
     * Registering a file again replaces its listener and resets its time to 0, so it is reported
     * on the next pass.
     */
    public static void addFile(File file, FileModifiedListener fileModifiedListener) {
        AppLog.info("Added " + file.getAbsolutePath() + " to the Configuration Monitor");
        LISTENER_BY_FILE.put(file, fileModifiedListener);
        LAST_MODIFIED_TIME_BY_FILE.put(file, 0L);
    }

    public static void start() {
        if (null == Thread) {
            Thread = new Thread(INSTANCE);
            Thread.setName(INSTANCE.getClass().getName());
            Thread.setDaemon(true);
            Thread.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                ArrayList<File> files = getFiles();
                boolean allFilesProcessed = true;
                for (File file : files) {
                    if (file.exists()) {
                        // has the file been modified since we last checked?
                        long lmt = LAST_MODIFIED_TIME_BY_FILE.get(file);
                        if (file.lastModified() != lmt) {
                            // A stored 0 marks a file that has not been handled yet, so its first
                            // report is not logged as a modification.
                            if (0 != lmt)
                                AppLog.info(file.getPath() + " has been modified at " + QuickDateFormat.getDefault().format(file.lastModified()));
                            allFilesProcessed &= processFile(file);
                        }
                    }
                }

                // If any listener returned false, the pause is skipped, so the unhandled file is
                // retried on the very next pass.
                if (allFilesProcessed) Thread.sleep(10000);
            } catch (InterruptedException ex) {
                // forceReload's interrupt lands here when the thread is asleep, and the loop then
                // scans again without waiting out the rest of the 10 seconds.
                ex.printStackTrace();
            }
        }
    }

    private boolean processFile(File file) {
        boolean fileProcessed = false;
        FileModifiedListener fileModifiedListener = LISTENER_BY_FILE.get(file);

        if (null != fileModifiedListener) {
            FileModifiedEvent event = new FileModifiedEvent(this, file);
            fileProcessed = fileModifiedListener.fileModified(event);
        }

        // only remember the new modification time once the listener has handled it
        if (fileProcessed) {
            LAST_MODIFIED_TIME_BY_FILE.put(file, file.lastModified());
        }

        return fileProcessed;
    }

    public static void forceReload() {
        Thread.interrupt();
    }

    /**
     * The keys are copied, so a file added during a pass is picked up on the next one.
     */
    private ArrayList<File> getFiles() {
        ArrayList<File> files = new ArrayList<File>();
        Enumeration filesEnum = LAST_MODIFIED_TIME_BY_FILE.keys();
        while (filesEnum.hasMoreElements()) {
            files.add((File) filesEnum.nextElement());
        }
        return files;
    }
}
