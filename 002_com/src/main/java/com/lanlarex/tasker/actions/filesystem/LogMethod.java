package com.lanlarex.tasker.actions.filesystem;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.logger.FileLog;
import com.dallelor.janoslib.logger.Log;
import com.dallelor.janoslib.logger.LogOptions;

import java.util.Json;

/**
 * Appends Text to the log file named by Filename. Both values may contain {{identifier}}
 * placeholders.
 */
public class LogMethod
        extends Action
{
    private final String _filename;
    private final String _text;

    public LogMethod(Scope parent, Json json)
    {
        super(parent, json);
        // The raw strings are kept. Placeholders are expanded again on every execute, so values
        // reflect the time of execution.
        _filename = _json.getString("Filename");
        _text = _json.getString("Text");
    }

    @Override
    public void execute() throws Throwable
    {
        // Failures are not thrown. The error, with this action's JSON, is posted to the message
        // pump and written to the app log.
        try
        {
            final String filename = replace(_filename);
            System.out.println("filename: " + filename);
            final String text = replace(_text);
            System.out.println("text: " + text);

            // get the log file
            final Log log = FileLog.getLog(new LogOptions(filename));
            log.info(text);
        } catch (Exception ex)
        {
            final Throwable throwable =
                    new Exception(String.format("error in %s: %s", this.getClass().getName(), _json.toString()))
                    .initCause(ex);
            final ErrorMessage errorMessage = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(errorMessage.build());
            AppLog.error(throwable);
        }

    }

    /**
     * Replace all {{}} double-bracketed identifiers in the text.
     *
     * @param text The text to substitute double bracketed
     *
     * @return The text with the replacements for each identifier.
     */
    private String replace(String text)
    {
        final StringBuilder sb = new StringBuilder();

        // holds the index from which to get the next substring
        int lastIndex = 0;

        // Each pass either copies the remaining text and ends, or consumes one placeholder.
        // Example: "a{{x.y}}b" copies "a", substitutes x.y, then copies "b". A null text throws
        // here, which execute reports.
        while (text.length() > lastIndex)
        {
            // index of the left side of the device identifier
            final int doubleLeftBracketPos = text.indexOf("{{", lastIndex);

            // make sure the left-bracket is found
            if (-1 == doubleLeftBracketPos)
            {
                // no more identifiers, append the rest of the text as is
                sb.append(text.substring(lastIndex));
                // set the lastIndex to the end of the string
                lastIndex = text.length();
                continue;
            }


            // index of the right side of the device identifier
            // searched from the double left bracket onwards
            final int doubleRightBracketPos = text.indexOf("}}", doubleLeftBracketPos);

            // The unclosed "{{" and everything after it is copied literally.
            if (-1 == doubleRightBracketPos)
            {
                // unclosed identifier, append the rest of the text as is
                sb.append(text.substring(lastIndex));
                lastIndex = text.length();
                continue;
            }


            // append anything from the end of the last right bracket
            // to the next left bracket
            if (doubleLeftBracketPos != lastIndex)
            {
                sb.append(text.substring(lastIndex, doubleLeftBracketPos));
            }


            // get the bind object string and query (evaluate) the bind object for the new value
            final String bindObjectString = text.substring(doubleLeftBracketPos + 2, doubleRightBracketPos);
            final Identifier identifier = new Identifier(bindObjectString);
            final Object newValue = identifier.evaluate();

            // test to make sure the text will not be null
            if (null != newValue)
            {
                newValue.toString();
                System.out.println("newValue: " + newValue);
                // Append the new value in place of the entire identifier
                sb.append(newValue);
            } else
            {
                // Append a dashed line
                sb.append("--");
            }

            // last index is now the end of the identifier
            lastIndex = doubleRightBracketPos + 2;
        }
        return sb.toString();
    }
}
