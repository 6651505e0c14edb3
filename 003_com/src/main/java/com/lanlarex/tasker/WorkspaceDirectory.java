package com.lanlarex.tasker;

import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.text.QuickDateFormat;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Listens for changes to the workspace directory itself. The static maps, keyed by full path, are
 * shared by every instance.
 */
public class WorkspaceDirectory implements FileModifiedListener {

    private static final Hashtable<String, WorkspaceConfigurationFile> CONFIGURATION_FILES = new Hashtable();
    private static final Hashtable<String, Long> LAST_MODIFIED_TIME_BY_FILENAME = new Hashtable();
    private static boolean InitialLoad = true;

    private final File _workspacesDirectory;

    public WorkspaceDirectory(File workspacesDirectory) {
        this._workspacesDirectory = workspacesDirectory;
    }

    public static boolean IsInitialLoad() {
        return InitialLoad;
    }

    public void monitorWorkspaceDirectory() {
        AppLog.info("monitor workspace directory");
        ConfigurationFileMonitor.addFile(_workspacesDirectory, this);
    }

    @Override
    public boolean fileModified(FileModifiedEvent fileModifiedEvent) {
        loadWorkspaceFiles();
        // Always returns true, so the monitor records the directory's new time and does not retry
        // the scan.
        return true;
    }

    private void loadWorkspaceFiles() {
        // This copy starts with every known workspace. Each file found in the scan is removed from
        // it, which leaves only workspaces that have disappeared from disk.
        Hashtable<String, WorkspaceConfigurationFile> KnownConfigFiles = (Hashtable<String, WorkspaceConfigurationFile>) CONFIGURATION_FILES.clone();

        System.out.println("load workspace files");

        String[] workspaceFileStrings = _workspacesDirectory.list();
        for (String workspaceFilename : workspaceFileStrings) {
            // The suffix test is case-sensitive, and "#"-prefixed files are still picked up here;
            // load skips them.
            if (workspaceFilename.endsWith(".json")) {
                // did we already know about this workspace file?  if not, save it off
                String fullPathName = new File(_workspacesDirectory, workspaceFilename).getPath();
                File file = new File(fullPathName);

                // if we see the file, we KNOW it exists!
                if (KnownConfigFiles.containsKey(fullPathName)) {
                    KnownConfigFiles.remove(fullPathName);
                }

                // is the file known at all?
                WorkspaceConfigurationFile configurationFile = null;

                if (!CONFIGURATION_FILES.containsKey(fullPathName)) {
                    System.out.println("new workspace file: " + fullPathName);
                    configurationFile = new WorkspaceConfigurationFile(file);
                    // a name with spaces has just been renamed, so it is kept under the new name
                    file = configurationFile.getFile();
                    fullPathName = file.getPath();
                    CONFIGURATION_FILES.put(fullPathName, configurationFile);
                    configurationFile.load();
                    // the file itself is watched too, so editing it in place (which leaves the
                    // directory's time alone) also brings this scan round
                    ConfigurationFileMonitor.addFile(file, this);
                } else {
                    // has the file been modified?
                    long lastModifiedTime = LAST_MODIFIED_TIME_BY_FILENAME.get(fullPathName);
                    // Per-file times are compared whenever the monitor reports a change to the
                    // directory or to one of its workspace files.
                    if (file.lastModified() != lastModifiedTime) {
                        AppLog.info(file.getPath() + " has been modified at " + QuickDateFormat.getDefault().format(file.lastModified()));
                        configurationFile = CONFIGURATION_FILES.get(fullPathName);
                        configurationFile.reload();
                    }
                }

                // Recorded whatever the load outcome, because load and reload catch their own
                // errors.
                LAST_MODIFIED_TIME_BY_FILENAME.put(fullPathName, file.lastModified());
            }
        }

        // at the end of the loop, here's what's left (KnownConfigFiles) are the files that have subsequently been removed from the filesystem
        if (0 < KnownConfigFiles.size()) {
            // get the key set
            Enumeration<String> e = KnownConfigFiles.keys();
            //iterate through Hashtable keys Enumeration
            while (e.hasMoreElements()) {
                String fullPath = e.nextElement();
                String message = String.format("%s has been removed", fullPath);
                AppLog.info(message);
                WorkspaceConfigurationFile configurationFile;
                configurationFile = KnownConfigFiles.get(fullPath);
                configurationFile.stop();
                CONFIGURATION_FILES.remove(fullPath);
                LAST_MODIFIED_TIME_BY_FILENAME.remove(fullPath);
            }
        }

        // Cleared only after the first full scan, so IsInitialLoad() is true while the first
        // workspaces load.
        InitialLoad = false;
    }
}
