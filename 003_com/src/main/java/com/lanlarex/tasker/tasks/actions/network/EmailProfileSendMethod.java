/*
 * Sends an email whose recipients, subject and body all come from registry entries grouped under a
 * profile name that is fixed when the action is built. The constructor reads only that name from
 * the action's parameters. Each execute call reads the registry again, so changes to a profile
 * apply to later runs without rebuilding the action.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.JANOS;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailProfileSendMethod extends Action {
  private final String _emailProfileName;

  public EmailProfileSendMethod(Task parentTask, Json json) throws Throwable {
    super(parentTask, json);

    try {
      String emailProfileName = _paramsJson.getString("ProfileName");
      // The name goes through StringUtils.trim with the double-quote character before it is used
      // to build any registry path.
      emailProfileName = StringUtils.trim(emailProfileName, '"');

      _emailProfileName = emailProfileName;
    } catch (Exception ex) {
      // Only Exception is caught; initCause returns the new RuntimeException, which is what gets
      // thrown with the original as its cause.
      throw new RuntimeException("Error loading Email Profile Send class").initCause(ex);
    }
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      System.out.println("EmailProfile command: " + _emailProfileName);
      // Keys follow Email/<profile>/<field>, so a profile named Alerts reads
      // Email/Alerts/ToAddress here and the matching CcAddress and BccAddress keys next. Addresses
      // are used as stored, with no placeholder replacement.
      String[] toAddresses = JANOS.getRegistryKey("Email/"+_emailProfileName+"/ToAddress");
      String[] toCcAddresses = JANOS.getRegistryKey("Email/"+_emailProfileName+"/CcAddress");
      String[] toBccAddresses = JANOS.getRegistryKey("Email/"+_emailProfileName+"/BccAddress");

      String subject = JANOS.getRegistryString("Email/"+_emailProfileName+"/Subject","");
      System.out.println("subject: " + subject);
      // Placeholders are filled from the task runtime's scope, so one stored subject can differ
      // from run to run. Subject and message are read with an empty-string default.
      subject = TextReplacer.replace(subject, taskRuntime.Scope);
      System.out.println("subject: " + subject);

      String message = JANOS.getRegistryString("Email/"+_emailProfileName+"/Message","");
      System.out.println("message: " + message);
      message = TextReplacer.replace(message, taskRuntime.Scope);
      System.out.println("message: " + message);

      MailComposer mailComposer = new MailComposer();
      mailComposer.setToAddress(toAddresses);
      mailComposer.setCcAddress(toCcAddresses);
      mailComposer.setBccAddress(toBccAddresses);
      mailComposer.setSubject(subject);
      mailComposer.setMessage(message);
      mailComposer.send();


    } catch (Exception ex) {
      throw new Exception("Error executing Email Profile Send").initCause(ex);
    }
  }
}
