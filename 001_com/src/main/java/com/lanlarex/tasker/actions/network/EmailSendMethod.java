/*
 * Sends an email whose subject and body may hold "{{...}}" placeholders that are filled in when
 * the action runs. ToAddresses, Subject and Message are read and trimmed when the action is built.
 * execute expands the subject and message, runs the message through escape handling and hands
 * everything to a new MailComposer to send. The address list is used as given, with no placeholder
 * expansion. Any exception is rethrown wrapped as an email send error.
 */
package com.lanlarex.tasker.actions.network;

import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.tasker.actions.filesystem.Identifier;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.MailComposer;

import java.util.Json;

/**
 * Email send method, which sends the message using the MailComposer.
 */
public class EmailSendMethod extends Action
{
        private final String _toAddresses;
        private final String _subject;
        private final String _message;

    public EmailSendMethod(Scope parent, Json json)
    {
        super(parent, json);
        // get the data string and trim spaces
        _toAddresses = StringUtils.trim(_json.getString("ToAddresses"), ' ');
        _subject = StringUtils.trim(_json.getString("Subject"), ' ');
        _message = StringUtils.trim(_json.getString("Message"), ' ');
    }

    @Override
    public void execute() throws Throwable
    {
        try
        {
            System.out.println("EmailSend command");
            String subject = _subject;
            System.out.println("subject: " + subject);
            subject = replace(subject);
            System.out.println("subject: " + subject);
            String message = _message;
            System.out.println("message: " + message);
            message = replace(message);
            System.out.println("message: " + message);
            // Only the message body goes through escape handling; the subject gets placeholder
            // expansion alone.
            byte[] messageBytes = StringUtils.getEscapedBytes(message);

            MailComposer mailComposer = new MailComposer();
            mailComposer.setToAddress(_toAddresses);
            mailComposer.setSubject(subject);
            // The escaped bytes are turned back into a String using the platform default charset.
            mailComposer.setMessage(new String(messageBytes));
            mailComposer.send();
        }
        catch(Exception ex)
        {
            throw new Exception("Error executing Email Send").initCause(ex);
        }
    }

    /**
     * Fills placeholders: each "{{name}}" becomes the value its Identifier evaluates to, or "--"
     * if that value is null. An unclosed "{{" leaves the rest of the text unchanged. With "Hi
     * {{user}}!", the text "Hi " is copied and "user" is evaluated. lastIndex then moves past "}}"
     * to 11 and "!" is copied.
     */
    private String replace(String text)
    {
        StringBuilder sb = new StringBuilder();
        int lastIndex = 0;

        while(text.length() > lastIndex)
        {
            int doubleLeftBracketPos = text.indexOf("{{", lastIndex);
            if(-1 == doubleLeftBracketPos)
            {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }
            
            int doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);
            if(-1 == doubleRightBracketPos)
            {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }

            if(doubleLeftBracketPos != lastIndex)
            {
                sb.append(text.substring(lastIndex, doubleLeftBracketPos));
            }

            String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
            Identifier identifier = new Identifier(bindObjectString);
            Object newValue = identifier.evaluate();
            if(null != newValue)
            {
                newValue.toString();
                System.out.println("newValue: " + newValue);
                sb.append(newValue);
            }
            else
            {
                sb.append("--");
            }

            lastIndex = doubleRightBracketPos + 2;
        }

        return sb.toString();
    }

}
