/*
 * Sends an email whose recipients, subject and message are stored in the registry under a profile
 * named by the "EmailProfile" parameter. On each execute the subject and message are read, their
 * {{identifier}} placeholders are expanded by replace, and everything is handed to a new
 * MailComposer that sends it. Any Exception is wrapped in one with a fixed message and the
 * original as cause.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.filesystem.Identifier;
import com.dallelor.system.JANOS;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailProfileSendMethod extends Action{
    private final String _emailProfileName;

    public EmailProfileSendMethod(Scope parent, Json json) {
        super(parent, json);
        // Trimmed so spaces around the JSON value do not enter the key path: " Alarm " reads keys
        // under "Email/Alarm/".
        _emailProfileName = _json.getString("EmailProfile").trim();
    }

    @Override
    public void execute() throws Throwable {
        try {
            System.out.println("EmailProfile command: " + _emailProfileName);
            
            String[] toAddresses = JANOS.getRegistryKey("Email/" + _emailProfileName + "/ToAddress");
            String[] toCcAddresses = JANOS.getRegistryKey("Email/" + _emailProfileName + "/CcAddress");
            String[] toBccAddresses = JANOS.getRegistryKey("Email/" + _emailProfileName + "/BccAddress");
            
            // An absent subject or message falls back to the empty default, which replace returns
            // as an empty string without evaluating any identifier.
            String subject = JANOS.getRegistryString("Email/" + _emailProfileName + "/Subject", "");
            System.out.println("subject: " + subject);
            subject = replace(subject);
            System.out.println("subject: " + subject);
            String message = JANOS.getRegistryString("Email/" + _emailProfileName + "/Message", "");
            System.out.println("message: " + message);
            message = replace(message);
            System.out.println("message: " + message);

            MailComposer mailComposer = new MailComposer();
            mailComposer.setToAddress(toAddresses);
            mailComposer.setCcAddress(toCcAddresses);
            mailComposer.setBccAddress(toBccAddresses);
            mailComposer.setSubject(subject);
            mailComposer.setMessage(message);
            mailComposer.send();
        }
        catch (Exception ex) {
            // initCause returns Throwable, which the throws Throwable clause allows; Throwables
            // that are not Exceptions are not caught and pass through unwrapped.
            throw new Exception("Error executing Email Profile Send").initCause(ex);
        }
    }
    
    // Replaces each {{identifier}} placeholder with the identifier's evaluated value, or "--" when it is null
    private String replace (String text) {
        StringBuilder sb = new StringBuilder();
        int lastIndex = 0;
        
        while (text.length() > lastIndex) {
            int doubleLeftBracketPos = text.indexOf("{{", lastIndex);
            if (-1 == doubleLeftBracketPos) {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
            }
            else {
                // The closing search starts at the opening marker, so everything between them,
                // including an inner "{{", becomes the identifier: "{{a{{b}}" evaluates "a{{b".
                // With no closing marker the rest is copied verbatim, so "T={{x" stays "T={{x".
                int doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);
                if (-1 == doubleRightBracketPos) {
                    sb.append(text.substring(lastIndex));
                    lastIndex = text.length();
                }
                else {
                    if (doubleLeftBracketPos != lastIndex) {
                        sb.append(text.substring(lastIndex, doubleLeftBracketPos));
                    }
                    
                    String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
                    Identifier identifier = new Identifier(bindObjectString);
                    Object value = identifier.evaluate();
                    String newValue = (null != value) ? value.toString() : "--";
                    System.out.println("newValue: " + newValue);
                    
                    sb.append(newValue);
                    
                    // Skips past both closing characters; for "T={{x}}C" with x evaluating to 5,
                    // the opening is at 2, the closing at 5, the identifier is "x", lastIndex
                    // becomes 7 and the output is "T=5C".
                    lastIndex = doubleRightBracketPos + 2;
                }
            }
        }
        
        return sb.toString();
    }
}
