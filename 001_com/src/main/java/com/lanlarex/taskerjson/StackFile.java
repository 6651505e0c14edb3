/*
 * Reads one file as JSON and turns each entry of its "Snaps" array into an Action built in global
 * scope. Each Function is registered under its name in SnapsCollection's shared table and also
 * kept in this object's name list. Triggers and other action types are built but not registered. A
 * read failure is only logged. A parse or build failure is logged and posted to the client, and it
 * stops the loop, leaving earlier entries registered.
 */
package com.lanlarex.taskerjson;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.ActionFactory;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.controlstructures.Function;
import com.lanlarex.snap.triggers.Trigger;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.utils.DateUtils;
import com.dallelor.janoslib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Json;

public class StackFile {
    private final File _snapFile;
    /**
     * Names in file order; duplicates are kept here even though the shared table keeps only the
     * last action per name.
     */
    private final ArrayList<String> _stackNames = new ArrayList<String>();

    public StackFile(File snapFile) {
        _snapFile = snapFile;
    }

    public String[] getStacks() {
        return _stackNames.toArray(new String[_stackNames.size()]);
    }

    public void load() {
        AppLog.info("load " + _snapFile.getPath());
        long start = DateUtils.now();
        // Staying null marks a failed read, which skips parsing and the timing log.
        String fileContents = null;
        try {
            fileContents = FileUtils.readAllText(_snapFile.getPath());
        } catch (IOException ex) {
            AppLog.error("error reading " + _snapFile.getPath(), ex);
        }
        
        if (null != fileContents) {
            try {
            	String jsonString = fileContents;
            	Json json = new Json(jsonString);
                Object snaps = json.get("Snaps");
                
                // only an array of snaps is processed
                if (!(snaps instanceof Json)) {
                    Json[] snapsJsonArray = (Json[]) json.get("Snaps");
                    System.out.println("snapsJsonArray.length: " + snapsJsonArray.length);
                    for (Json snapJson : snapsJsonArray) {
                        Action action = ActionFactory.getActionClass(Scope.Global, snapJson);
                        // The action is still built for triggers, so any work done while
                        // constructing it still happens.
                        if (action instanceof Trigger) {
                            // triggers are not registered as stacks
                        } else if (action instanceof Function){
                            Function function = (Function)action;
                            System.out.println("Put " + function.getName());
                            _stackNames.add(function.getName());
                            // Writes into the shared static table, so a function of the same name
                            // from another file replaces this one, or is replaced by it.
                            SnapsCollection.put(function.getName(), action);
                            System.out.println("SnapCollection.size(): " + SnapsCollection.size());
                            
                        }
                    }
                }
            } catch (Exception ex) {
                Throwable throwable = new Exception("error loading " + _snapFile.getPath()).initCause(ex);
                AppLog.error(throwable);
                
                ErrorMessage errorMessage = new ErrorMessage(throwable);
                MessagePumpEngine.postMessage(errorMessage.build());
            }

            // Measured after a failed parse too, so the time includes the error posting.
            long elapsed = DateUtils.now() - start;
            AppLog.info("took " + elapsed + " millis to load " + _snapFile.getName());
         
        }
    }
}
