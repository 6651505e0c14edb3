/*
 * Appends a timestamped line to a file, filling in "{{...}}" placeholders in both the file name
 * and the text when the action runs. Filename and Text come from the action's JSON. execute
 * expands them through replace, puts the formatted current time in front, adds CRLF and appends
 * the escaped bytes. Failures are not rethrown: they are posted as an ErrorMessage on the message
 * pump and logged, so a failing log step does not stop its caller.
 */
package com.lanlarex.tasker.actions.filesystem;

import com.lanlarex.janoslib.messagepump.MessagePumpEngine;
import com.lanlarex.tasker.actions.Action;
import com.lanlarex.tasker.actions.Scope;
import com.lanlarex.taskerjson.messagehandlers.ErrorMessage;
import com.dallelor.janoslib.io.AppLog;
import com.dallelor.janoslib.text.QuickDateFormat;
import com.dallelor.janoslib.utils.FileUtils;
import com.dallelor.janoslib.utils.StringUtils;

import java.util.Json;

public class LogMethod extends Action
{

    private final static QuickDateFormat DATE_FORMAT = new QuickDateFormat("MM/dd/yy HH:mm:ss.fff zzz");
    private final String _filename;
    private final String _text;

    public LogMethod(Scope parent, Json json)
    {
        super(parent, json);
        _filename = _json.getString("Filename");
        _text = _json.getString("Text");
    }

    @Override
    public void execute() throws Throwable
    {
        try
        {
            String filename = replace(_filename);
            System.out.println("filename: " + filename);
            String text = replace(_text);
            text = String.format("%s, %s", DATE_FORMAT.format(System.currentTimeMillis()), text);
            System.out.println("text: " + text);
            text += "\r\n";
            FileUtils.appendAllBytes(filename, StringUtils.getEscapedBytes(text));
        }
        catch(Exception ex)
        {
            Throwable throwable = new Exception(String.format("error in %s: %s", getClass().getName(), _json.toString())).initCause(ex);
            ErrorMessage errorMessage = new ErrorMessage(throwable);
            MessagePumpEngine.postMessage(errorMessage.build());
            AppLog.error(throwable);
        }
    }

    /**
     * Copies the text and swaps each "{{name}}" for the value its Identifier evaluates to, or for
     * "--" when that value is null. A "{{" with no later "}}" leaves the rest of the text as it
     * is. For "a{{x}}b", "{{" is found at 1 and "}}" at 4, so "a" is copied and "x" is evaluated
     * and appended. lastIndex then moves to 6 and the remaining "b" is copied.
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
