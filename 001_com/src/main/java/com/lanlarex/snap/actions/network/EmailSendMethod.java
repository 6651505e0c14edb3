/*
 * Sends an email to addresses, subject and message given directly as action parameters. execute
 * fills {{identifier}} placeholders in the subject and message through replace, passes the message
 * through StringUtils.getEscapedBytes and back to a String, and sends it with a new MailComposer.
 * Any exception is rethrown wrapped in a fixed message with the original as its cause.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.filesystem.Identifier;
import com.dallelor.janoslib.utils.StringUtils;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailSendMethod extends Action {

    /**
     * Each parameter is trimmed with StringUtils.trim on the space character once, when the action
     * is built; the addresses go to MailComposer as one string, not split into a list.
     */
    private final String _toAddresses = StringUtils.trim(_paramsJson.getString("ToAddresses"), ' ');
    private final String _subject = StringUtils.trim(_paramsJson.getString("Subject"), ' ');
    private final String _message = StringUtils.trim(_paramsJson.getString("Message"), ' ');

    public EmailSendMethod(final Scope parent, final Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            System.out.println("EmailSend command");
            String subject = _subject;
            System.out.println("subject: " + subject);
            subject = replace(subject);
            System.out.println("subject: " + subject);
            String message = _message;
            System.out.println("message: " + message);
            message = replace(message);
            System.out.println("message: " + message);
            // The conversion runs after substitution, so text produced by identifiers passes
            // through it too; new String(byte[]) then decodes the bytes with the platform default
            // charset.
            byte[] messageBytes = StringUtils.getEscapedBytes(message);

            MailComposer mailComposer = new MailComposer();
            mailComposer.setToAddress(_toAddresses);
            mailComposer.setSubject(subject);
            mailComposer.setMessage(new String(messageBytes));
            mailComposer.send();
        } catch (Exception ex) {
            throw new Exception("Error executing Email Send").initCause(ex);
        }
    }

    // Substitutes each {{identifier}} in the text with its evaluated value, or "--" when it evaluates to null
    private String replace(final String text) {
        StringBuilder sb = new StringBuilder();
        int lastIndex = 0;

        // Scans left to right, copying literal runs and replacing each {{name}} with its value.
        // Example: "Hi {{x}}!" with x evaluating to "Bob" appends "Hi ", then "Bob", then "!" on
        // the final pass. An unmatched {{ leaves the rest of the text copied as is.
        while (text.length() > lastIndex) {
            int doubleLeftBracketPos = text.indexOf("{{", lastIndex);
            if (-1 == doubleLeftBracketPos) {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }

            int doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);
            if (-1 == doubleRightBracketPos) {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }

            if (doubleLeftBracketPos != lastIndex) {
                sb.append(text.substring(lastIndex, doubleLeftBracketPos));
            }

            String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
            Identifier identifier = new Identifier(bindObjectString);
            Object newValue = identifier.evaluate();

            // A null evaluation becomes "--" instead of the text "null" that appending a null
            // would give.
            if (null != newValue) {
                newValue.toString();
                System.out.println("newValue: " + newValue);
                sb.append(newValue);
            } else {
                sb.append("--");
            }

            lastIndex = doubleRightBracketPos + 2;
        }

        return sb.toString();
    }

}
