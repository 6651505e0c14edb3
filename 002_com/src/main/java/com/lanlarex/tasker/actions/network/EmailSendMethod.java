/*
 * Sends an email built from parameters given directly in the action's JSON: a to-address string, a
 * subject and a message. The constructor reads and trims the three strings once. Execute expands
 * {{identifier}} placeholders in the subject and message through replace, then hands them to a new
 * MailComposer and sends. Failures surface as an Exception with a fixed message and the original
 * cause.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.filesystem.Identifier;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailSendMethod extends Action{
    private final String _toAddresses;
    private final String _subject;
    private final String _message;

    public EmailSendMethod(Scope parent, Json json) {
        super(parent, json);
        // Each value goes through StringUtils.trim with a space character before it is stored; the
        // address string is later passed to the composer as one value and is not split here.
        _toAddresses = StringUtils.trim(_json.getString("ToAddresses"), ' ');
        _subject = StringUtils.trim(_json.getString("Subject"), ' ');
        _message = StringUtils.trim(_json.getString("Message"), ' ');
    }

    @Override
    public void execute() throws Throwable {
        try {
            System.out.println("EmailSend command");

            // Placeholders are expanded on every execute, not in the constructor, so each run
            // evaluates identifiers afresh and the stored fields keep the raw templates.
            String subject = _subject;
            System.out.println("subject: " + subject);
            subject = replace(subject);
            System.out.println("subject: " + subject);
            String message = _message;
            System.out.println("message: " + message);
            message = replace(message);
            System.out.println("message: " + message);

            MailComposer mailComposer = new MailComposer();
            mailComposer.setToAddress(_toAddresses);
            mailComposer.setSubject(subject);
            mailComposer.setMessage(message);
            mailComposer.send();
        }
        catch (Exception ex) {
            throw new Exception("Error executing Email Send").initCause(ex);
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
                // Because the search for "}}" starts at the opening marker, "{{}}" yields an empty
                // identifier, and an opening marker with no close leaves the rest of the text
                // unchanged.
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
                    
                    lastIndex = doubleRightBracketPos + 2;
                }
            }
        }
        
        return sb.toString();
    }
}
