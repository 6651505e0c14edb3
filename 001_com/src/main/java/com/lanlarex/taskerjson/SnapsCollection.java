/*
 * Keeps one process-wide table from function name to Action and lets the rest of the application
 * load, list and run those actions. loadFiles hands each directory entry to loadFile, which builds
 * a StackFile whose load calls put for every Function it parses. After that, loadFiles posts a
 * StackNamesMessage with every key in the table. executeByName looks up and runs an action on a
 * thread pool, posting an ErrorMessage when the name is missing or the action throws. The table is
 * static, so all instances and static callers share it, and reloading adds or replaces entries
 * without clearing old ones.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.lanlarex.taskerjson.messagehandlers.StackNamesMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.threading.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SnapsCollection {
    private final File _directory;
    /**
     * Hashtable synchronizes each call and rejects null keys and values, so put with a null name
     * throws NullPointerException. A second put under the same name replaces the earlier action.
     */
    private static final Hashtable<String, Action> SnapCollection = new Hashtable<String, Action>();

    public SnapsCollection(File directory) {
        _directory = directory;
    }

    static void put(String name, Action action) {
        System.out.println("snapcollection put: " + name);
        SnapCollection.put(name, action);
    }

    static int size() {
        return SnapCollection.size();
    }

    public void loadFiles() {
        try {
            // list returns null when the path is not a readable directory. The length access then
            // throws, which the catch below logs, and the stack names are still posted.
            String[] filenames = _directory.list();
            System.out.println("filenames length: " + filenames.length);
            for (String filename : filenames) {
                System.out.println("filename: " + filename);
            }
            // loadFile catches its own exceptions, so one bad file does not stop the remaining
            // files from loading.
            for (String filename : filenames) {
                File file = new File(_directory.getPath() + "/" + filename);
                loadFile(file);
            }
        } catch (Exception ex) {
            AppLog.error("error loading files", ex);
        }
        
        // Tell the client what stacks we have
        try {
            // This runs even when loading failed, so the client always gets the current table
            // keys, possibly an empty array.
            String[] stackNames = getStacks();
            StackNamesMessage stackNamesMessage = new StackNamesMessage(stackNames);
            MessagePumpEngine.postMessage(stackNamesMessage.build());
        } catch (Throwable ex) {
            AppLog.error("error sending stack names", ex);
        }
    }

    public static Action getActionFor(String functionName) {
        Action action = SnapCollection.get(functionName);
        return action;
    }

    /**
     * Names come out in Hashtable enumeration order, not in file or insertion order.
     */
    public static String[] getStacks() {
        ArrayList<String> stackNames = new ArrayList<String>();
        Enumeration<String> e = SnapCollection.keys();
        while (e.hasMoreElements()) {
            stackNames.add(e.nextElement());
        }
        return stackNames.toArray(new String[stackNames.size()]);
    }

    public static void loadFile(File file) {
        try {
            AppLog.info("load " + file.getPath());
            StackFile snapFile = new StackFile(file);
            snapFile.load();

            AppLog.info(file.getPath() + " loaded");
        } catch (Exception ex) {
            AppLog.error("error loading " + file, ex);
        }
        
    }

    /**
     * Returns at once; lookup and execution happen later on a pool thread, so the caller never
     * sees the outcome.
     */
    public static void executeByName(String functionNameString, String requester) {
        ThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    Action action = SnapsCollection.getActionFor(functionNameString);
                    if (null == action) {
                        // A missing name is turned into an exception so it takes the same logging
                        // and client-notification path as a failing action.
                        throw new RuntimeException(functionNameString + " not found");
                    }
                    
                    AppLog.info("execute " + functionNameString + " requested by " + requester);
                    action.execute();
                } catch (Throwable ex) {
                    // Wrapping puts the original message into the chain, so ErrorMessage lists it
                    // under Causes.
                    Throwable throwable = new Exception("error processing execute script handler").initCause(ex);
                    AppLog.error(throwable);
                    
                    // Tell the client something is amiss
                    ErrorMessage errorMessage = new ErrorMessage(throwable);
                    MessagePumpEngine.postMessage(errorMessage.build());
                }
            }
        });
    }

}
