/*
 * Sends an email built from the action's own parameters: recipient, subject, body and an optional
 * attachment, all read once in the constructor. Each execute call fills placeholders in the
 * subject and body from the task runtime's scope, passes the body through
 * StringUtils.getEscapedBytes, and hands the results to a new MailComposer.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailSendMethod extends Action {
  private final String _toRecipient;
  private final String _subject;
  private final String _attachment;
  private final String _body;

  public EmailSendMethod(Task parentTask, Json json) throws Throwable {
    super(parentTask, json);

    try {
      _toRecipient = StringUtils.trim(_paramsJson.getString("ToRecipient"), ' ');

      _subject = StringUtils.trim(_paramsJson.getString("Subject"), ' ');

      String attachmentString = null;
      // The attachment is optional. When the key is absent the field stays null. A present but
      // empty value is kept as the empty string without trimming. Either value is passed unchanged
      // to setAttachment.
      if(_paramsJson.containsKey("Attachment")) {
        attachmentString = _paramsJson.getString("Attachment");
        if(null != attachmentString && 0 < attachmentString.length()) {
          attachmentString = StringUtils.trim(attachmentString, ' ');
        }
      }
      _attachment = attachmentString;

      _body = StringUtils.trim(_paramsJson.getString("Body"), ' ');
    } catch (Exception ex) {
      throw new RuntimeException("Error loading Email Send class").initCause(ex);
    }
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    try {
      System.out.println("EmailSend command");

      String subject = _subject;
      System.out.println("subject: " + subject);
      // Only subject and body get placeholder replacement; the recipient and attachment are sent
      // exactly as configured.
      subject = TextReplacer.replace(subject, taskRuntime.Scope);
      System.out.println("subject: " + subject);

      String message = _body;
      System.out.println("message: " + message);
      message = TextReplacer.replace(message, taskRuntime.Scope);
      System.out.println("message: " + message);

      // Escaping runs after placeholder replacement, so substituted values are escaped too. The
      // bytes become a String again with the platform default charset just before setMessage.
      byte[] messageBytes = StringUtils.getEscapedBytes(message);

      MailComposer mailComposer = new MailComposer();
      mailComposer.setToAddress(_toRecipient);
      mailComposer.setSubject(subject);
      mailComposer.setAttachment(_attachment);
      message = new String(messageBytes);
      mailComposer.setMessage(message);
      mailComposer.send();

    } catch (Exception ex) {
      // Only Exception is wrapped; the cause is kept through initCause.
      throw new Exception("Error executing Email Send").initCause(ex);
    }
  }
}
