/*
 * Appends a timestamped line to a file chosen by a named log profile from the workspace
 * configuration. Afterwards it prunes files whose names fit the profile's file name format.
 * execute looks up the profile on every run and calls logEntry. logEntry expands the file name,
 * writes the header for a file not yet present, and optionally writes one all-null entry first.
 * Whenever the expanded name differs from the last one written, newFileCreated builds a regular
 * expression from the name format and deletes surplus matches. Fields carry the profile, directory
 * and last name between these calls.
 */
package com.lanlarex.tasker.tasks.actions.logger;

import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.WorkspaceConfigurationFile;
import com.lanlarex.tasker.loggers.LogProfile;
import com.lanlarex.tasker.loggers.LogProfilesCollection;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskConfiguration;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.LogOptions;
import com.dallelor.janoslib.logger.LogTypes;
import com.dallelor.janoslib.logger.Logger;
import com.dallelor.janoslib.system.Application;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Json;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogProfileMethod extends Action {
  /**
   * A shared, static log that records each retention pass and deletion for all instances.
   */
  private static final Logger FILE_RETENTION_LOG = FileLog.getLog( new LogOptions(Application.getAppName()  + "_fileretention.log").setLogType(LogTypes.HalfBak));
  private final String _logProfileName;
  /**
   * Set on each execute, then read by every helper below, so the helpers are valid only after the
   * lookup succeeds.
   */
  private LogProfile _logProfile;
  /**
   * Set by logEntry or nullEntry before newFileCreated lists and deletes files in it.
   */
  private File _parentDirectory;
  /**
   * Last file name written. It starts empty, so the first successful write always triggers a
   * retention pass, and each later change of the expanded name, for example a new date, triggers
   * another.
   */
  private String _compiledName = "";
  /**
   * Makes the optional null entry happen at most once per instance.
   */
  private boolean _nullEntryCreated = false;
  private boolean _debug_ = false;

  public LogProfileMethod(Task parentTask, Json json) {
    super(parentTask, json);
    _logProfileName = _paramsJson.getString("ProfileName");
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    long start = System.currentTimeMillis();
    try {
      // The debug flag comes from the current scope, so tracing can differ from run to run.
      _debug_ = taskRuntime.Scope.isDebug();
      if(_debug_) System.out.println("      Log to " + _logProfileName);
      TaskConfiguration taskConfiguration = _parentTask.getTaskConfiguration();
      WorkspaceConfigurationFile workspaceConfigurationFile = taskConfiguration.getWorkspaceConfigurationFile();
      LogProfilesCollection logProfileCollection = workspaceConfigurationFile.getLoggerProfileCollection();
      if(_debug_) System.out.println("      logProfileCollection = " + logProfileCollection);
      // An unknown profile name leaves _logProfile null, and nothing is written.
      _logProfile = logProfileCollection.getByName(_logProfileName);
      if(_debug_) System.out.println("      logProfile: " + _logProfile);
      if(null != _logProfile){
        logEntry(taskRuntime);
      }
    } catch (Exception ex) {
      // Only failures in the lookup reach this wrapper; logEntry catches and logs its own errors.
      throw new Exception("Error executing Log Profile: " + _logProfileName).initCause(ex);
    }
    long elapsed = System.currentTimeMillis() - start;
    System.out.println(String.format("      %s took %d", getClass().getName(), elapsed));
  }

  /**
   * Writes one line in which every placeholder of the schema is replaced by the literal "null",
   * prefixed with the current timestamp, to mark a gap before the first real entry.
   */
  private void nullEntry(TaskRuntime taskRuntime) {
    long start = System.currentTimeMillis();
    String filename = evaluateFilename(taskRuntime);
    try {
      if(_debug_) System.out.println("filename: " + filename);
      File file = new File(filename);

      //create the folder if it doesn't already exist
      _parentDirectory = file.getAbsoluteFile().getParentFile();
      if(_debug_) System.out.println("parentDirectory.getPath(): " + _parentDirectory.getPath());
      if(_debug_) System.out.println("parentDirectory.exists(): " + _parentDirectory.exists());
      if(!_parentDirectory.exists()){
        if(_debug_) System.out.println("Create directory for " + _parentDirectory.getPath());
        _parentDirectory.mkdir();
      }

      //use schema but substitute 'null' for our values
      String nullEntry = _logProfile.Schema;
      // Each pass replaces the first "{{...}}" pair, so "{{a}}, {{b}}" becomes "null, {{b}}" and
      // then "null, null".
      while( -1 != nullEntry.indexOf("{{")){
        nullEntry = nullEntry.substring(0, nullEntry.indexOf("{{")) + "null" + nullEntry.substring(nullEntry.indexOf("}}")+2);
      }
      if(_debug_) System.out.println("nullEntry: " + nullEntry);
      String line = _logProfile.DateFormat.format(System.currentTimeMillis()) + ", ";
      line += nullEntry + "\r\n";
      FileUtils.appendAllBytes(filename, line.getBytes());
      // The same new-file check as in logEntry, so a null entry that starts a new file also
      // triggers retention.
      if(!_compiledName.equals(filename)){
        //new file has been or is about to be created
        newFileCreated();
        _compiledName = filename;
      }

    } catch (Exception ex) {
      // Errors are logged and not rethrown, so logEntry goes on to write the real entry.
      AppLog.error("error logging entry to " + filename, ex);
    }
    long elapsed = System.currentTimeMillis() - start;
    System.out.println("elapsed: " + elapsed);
  }

  /**
   * Writes the header, with placeholders filled from the scope, as one CRLF-ended line; a null or
   * empty header writes nothing.
   */
  private void logHeader(String filename, TaskRuntime taskRuntime) throws IOException {
    if(null == _logProfile.Header || 0 == _logProfile.Header.length()){
      //nothing to log here
    }else{
      String schemaResult = TextReplacer.replace(_logProfile.Header, taskRuntime.Scope);
      if(_debug_) System.out.println("schemaResult: " + schemaResult);
      String line = schemaResult + "\r\n";
      byte[] bytes = StringUtils.getEscapedBytes(line);
      FileUtils.appendAllBytes(filename, bytes);
    }
  }

  private void logEntry(TaskRuntime taskRuntime) {
    // The name is expanded on every call, so date placeholders in FileName can move logging to a
    // new file.
    String filename = evaluateFilename(taskRuntime);
    try {
      if(_debug_) System.out.println("filename: " + filename);
      File file = new File(filename);
      if(_debug_) System.out.println(String.format("%s exists? %s", filename, String.valueOf(file.exists())));


      //create the folder if it doesn't already exist
      _parentDirectory = file.getAbsoluteFile().getParentFile();
      if(_debug_) System.out.println("parentDirectory.getPath(): " + _parentDirectory.getPath());
      if(_debug_) System.out.println("parentDirectory.exists(): " + _parentDirectory.exists());
      if(!_parentDirectory.exists()){
        if(_debug_) System.out.println("Create directory for " + _parentDirectory.getPath());
        _parentDirectory.mkdirs();
      }

      // The header is written only when the target file does not exist yet, so it appears once at
      // the top of each new file.
      if(!file.exists()){
        if(null != _logProfile.Header){
          logHeader(filename, taskRuntime);
        }
      }

      // The flag is set even when LogNullOnBoot is false, so the null entry can appear only on the
      // first call.
      if(!_nullEntryCreated){
        if(_logProfile.LogNullOnBoot){
          nullEntry(taskRuntime);
        }
        _nullEntryCreated = true;
      }

      //format our line
        String line = _logProfile.DateFormat.format(System.currentTimeMillis()) + ", ";
        if (null != _logProfile.Schema && !"".equals(_logProfile.Schema)) {
          if(_debug_) System.out.println("_logProfile.Schema: " + _logProfile.Schema);
          // Placeholders are filled from the scope, and ValueToLogOnError is passed as the third
          // argument. evaluateFilename passes an empty string in that position.
          String schemaResult = TextReplacer.replace(_logProfile.Schema, taskRuntime.Scope, _logProfile.ValueToLogOnError);
          if(_debug_) System.out.println("schemaResult: " + schemaResult);
          line += schemaResult + "\r\n";
        }

        if (_debug_) System.out.println("line: " + line);
        // The line is always appended, never overwritten. Without a schema it holds only the
        // timestamp and ", ".
        FileUtils.appendAllBytes(filename, line.getBytes());
        // The comparison runs after the write, so retention sees the new file among the matches.
        if (!_compiledName.equals(filename)) {
          //new file has been or is about to be created
          newFileCreated();
          _compiledName = filename;
        }
      } catch(Exception ex){
        AppLog.error("error logging entry to " + filename, ex);
      }
    }

  /**
   * Expands the profile's FileName template against the current scope, with an empty string as the
   * third argument.
   */
  private String evaluateFilename(TaskRuntime taskRuntime) {
    String filename = _logProfile.FileName;
    filename = TextReplacer.replace(filename, taskRuntime.Scope, "");
    if(_debug_) System.out.println("filename: " + filename);
    return filename;
  }

  /**
   * Turns FileName into a regular expression, lists the matching files in the parent directory and
   * deletes them beyond FilesToRetain.
   */
  private void newFileCreated() {
    FILE_RETENTION_LOG.info("LogProfileMethod perform file retention logic");
    FILE_RETENTION_LOG.info("_filenameFormat: " + _logProfile.FileName);
    FILE_RETENTION_LOG.info("_fileRetentionCount: " + _logProfile.FilesToRetain);
    //convert our filenameFormat to a regular expression
    String filenameFormat = _logProfile.FileName;
    FILE_RETENTION_LOG.info("filenameFormat: " + filenameFormat);
    // A date placeholder becomes the regex from getDateReplacer, and any other placeholder becomes
    // ".*". So "/logs/{{name}}.txt" becomes "/logs/.*.txt".
    while( -1 != filenameFormat.indexOf("{{")){
      int endOfReplacer = filenameFormat.indexOf("}}");
      if(filenameFormat.indexOf("{{") == filenameFormat.indexOf("{{date(")){
        filenameFormat = filenameFormat.substring(0, filenameFormat.indexOf("{{")) + getDateReplacer(filenameFormat, endOfReplacer) + filenameFormat.substring(endOfReplacer+2);
      }else{
        filenameFormat = filenameFormat.substring(0, filenameFormat.indexOf("{{")) + ".*" + filenameFormat.substring(endOfReplacer+2);
      }
      FILE_RETENTION_LOG.info("filenameFormat: " + filenameFormat);
    }

    final Pattern pattern = Pattern.compile(filenameFormat);
    //find the other files that match the pattern
    String files[] = _parentDirectory.list(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        try {
          String fullFilename = dir + "/" + name;
          Matcher matcher = pattern.matcher(fullFilename);
          // find accepts a match anywhere in directory plus "/" plus name, not only a match of the
          // whole path.
          boolean accept = matcher.find();
          FILE_RETENTION_LOG.info("accept? " + fullFilename + "  " + accept);
          return accept;
        } catch (Exception ex) {
          FILE_RETENTION_LOG.error(ex);
          return false;
        }
      }
    });

    //loop through files and remove as necessary
    FILE_RETENTION_LOG.info("files.length: " + files.length);
    Arrays.sort(files, Comparator.comparingLong(name -> new File(_parentDirectory, name).lastModified()));
    // Oldest first, so files[0] up to files[length-FilesToRetain-1] are the oldest, leaving the
    // FilesToRetain newest. With 7 matches and 5 to keep, files[1] and files[0] go; with 5 or fewer
    // matches the loop does not run.
    for(int i = files.length - _logProfile.FilesToRetain -1;i>=0;i--){
      FILE_RETENTION_LOG.info("remove files[" + i + "]");
      String filenameString = files[i];
      String fullFilename = _parentDirectory.getPath() + "/" + filenameString;
      File file = new File(fullFilename);
      if(file.delete()){
        FILE_RETENTION_LOG.info(" removed " + fullFilename);
      }
    }
  }

  /**
   * Builds a regex for the date pattern between "{{date(" and the ")" before endOfReplacer. For
   * "/logs/log_{{date(MMdd)}}.txt" it yields "((0[0-9])|(1[0-2]))[0-3][0-9]".
   */
  private String getDateReplacer(String filenameFormat, int endOfReplacer){
    //replace each of the date codes with a regular expression
    String replacer = "";
    // Each recognized code advances i by 2. An unmatched character is copied as is, and i-1 makes
    // the net step 1. The stop at endOfReplacer-1 leaves out the closing ")".
    for(int i = filenameFormat.indexOf("{{date(") + 7; i<endOfReplacer-1;i+=2) {
      //cover the case when they provide say mm for minutes instead of MM for months
      if (i == filenameFormat.indexOf("MM")) {//date month
        replacer += "((0[0-9])|(1[0-2]))";
      } else if (i == filenameFormat.indexOf("DD") || i == filenameFormat.indexOf("dd")) {//date day
        replacer +="[0-3][0-9]";
      } else if (i == filenameFormat.indexOf("YYYY") || i == filenameFormat.indexOf("yyyy")) {//date year
        replacer +="20[0-2][0-9]";
      } else if (i == filenameFormat.indexOf("YY") || i == filenameFormat.indexOf("yy")) {//date 2 digit year
        replacer +="[0-2][0-9]";
      } else if (i == filenameFormat.indexOf("HH")) {//date hours
        replacer +="(([0-1][0-9])|(2[0-3]))";
      } else if (i == filenameFormat.indexOf("hh")) {//date hours
        replacer +="((0[1-9])|(1[0-2]))";
      } else if (i == filenameFormat.indexOf("mm")) {//date minutes
        replacer +="[0-5][0-9]";
      } else if (i == filenameFormat.indexOf("ss")) {//date seconds
        replacer +="[0-5][0-9]";
      } else if (i == filenameFormat.indexOf("f") || i == filenameFormat.indexOf("S")) {//date fractions of a second
        replacer +="[0-9]";
      } else if (i == filenameFormat.indexOf("f") || i == filenameFormat.indexOf("S")) {//date fractions of a second
        replacer +="[0-9]";
      } else if (i == filenameFormat.indexOf("zzz")) {//date GMT
        replacer +="([a-z]|[A-Z])";
      } else if (i == filenameFormat.indexOf("aa")) {//date A.M. or P.M.
        replacer +="(am|pm)";
      } else {
        //format everything else exactly as we find it
        char c = filenameFormat.charAt(i);
        replacer += c;
        i = i - 1;
      }
    }
    return replacer;
  }
}
