/*
 * Sends an email whose recipients, subject and body are read from registry keys under
 * Email/<profile>, where the profile name comes from the action's EmailProfile parameter. execute
 * reads the To, Cc and Bcc address lists and the subject and message strings, runs the subject and
 * message through replace to fill {{identifier}} placeholders, then hands everything to a new
 * MailComposer and sends. Any exception along the way is rethrown wrapped in a fixed message, with
 * the original as its cause.
 */
package com.lanlarex.snap.actions.network;

import com.lanlarex.snap.actions.Action;
import com.lanlarex.snap.actions.Scope;
import com.lanlarex.snap.actions.filesystem.Identifier;
import com.dallelor.system.JANOS;
import com.dallelor.system.MailComposer;

import java.util.Json;

public class EmailProfileSendMethod extends Action {

    /**
     * Field initializers run after the Action constructor returns, so this relies on _paramsJson
     * being set there; trimming keeps surrounding spaces out of every registry path built from the
     * name.
     */
    private final String _emailProfileName = _paramsJson.getString("EmailProfile").trim();

    public EmailProfileSendMethod(final Scope parent, final Json json) {
        super(parent, json);
    }

    @Override
    public void execute() throws Throwable {
        try {
            System.out.println("EmailProfile command: " + _emailProfileName);
            // Addresses come back as arrays, one entry per recipient, and go to MailComposer
            // unchanged; the subject and message lookups pass an empty-string default for when the
            // key yields no value.
            final String[] to = JANOS.getRegistryKey("Email/" + _emailProfileName + "/ToAddress");
            final String[] toCc = JANOS.getRegistryKey("Email/" + _emailProfileName + "/CcAddress");
            final String[] toBcc = JANOS.getRegistryKey("Email/" + _emailProfileName + "/BccAddress");
            String subject = JANOS.getRegistryString("Email/" + _emailProfileName + "/Subject", "");
            System.out.println("subject: " + subject);
            // Substitution runs on every execute, so placeholders take the values current at send
            // time rather than when the action was built.
            subject = replace(subject);
            System.out.println("subject: " + subject);
            String message = JANOS.getRegistryString("Email/" + _emailProfileName + "/Message", "");
            System.out.println("message: " + message);
            message = replace(message);
            System.out.println("message: " + message);

            MailComposer mailComposer = new MailComposer();
            mailComposer.setToAddress(to);
            mailComposer.setCcAddress(toCc);
            mailComposer.setBccAddress(toBcc);
            mailComposer.setSubject(subject);
            mailComposer.setMessage(message);
            mailComposer.send();
        } catch (Exception ex) {
            throw new Exception("Error executing Email Profile Send").initCause(ex);
        }
    }

    // Substitutes each {{identifier}} in the text with the identifier's evaluated value, or "--" when it is null
    private String replace(final String text) {
        StringBuilder sb = new StringBuilder();
        int lastIndex = 0;

        // Each pass either copies the rest of the text and ends, or copies the literal run before
        // the next {{, appends the evaluated identifier and resumes just past its }}. Example:
        // "T={{a}}C" with a evaluating to 5 gives "T=", then "5", then "C", so "T=5C".
        while (text.length() > lastIndex) {
            int doubleLeftBracketPos = text.indexOf("{{", lastIndex);
            if (-1 == doubleLeftBracketPos) {
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }

            // The search starts at the opening braces, so a {{ with no later }} makes the whole
            // remainder, braces included, copy through literally.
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
            Object value = identifier.evaluate();
            // A null evaluation is shown as "--" so the gap stays visible in the mail.
            String newValue = (null != value) ? value.toString() : "--";

            System.out.println("newValue: " + newValue);
            sb.append(newValue);
            lastIndex = doubleRightBracketPos + 2;
        }

        return sb.toString();
    }

}
