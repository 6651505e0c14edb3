/*
 * Posts text to a URL over HTTP each time the action runs. Url and Data are read from the
 * parameters on every call rather than in the constructor. Only the data gets placeholder
 * replacement from the runtime scope.
 */
package com.lanlarex.tasker.tasks.actions.network;

import com.lanlarex.tasker.TextReplacer;
import com.lanlarex.tasker.tasks.Task;
import com.lanlarex.tasker.tasks.TaskRuntime;
import com.lanlarex.tasker.tasks.actions.Action;
import com.dallelor.janoslib.http.HttpPostRequest;
import com.dallelor.janoslib.http.HttpResponse;
import com.dallelor.janoslib.http.HttpURL;

import java.util.Json;

public class HTTPPostMethod extends Action {

  public HTTPPostMethod(Task parentTask, Json json) {
    super(parentTask, json);
  }

  @Override
  public void execute(TaskRuntime taskRuntime) throws Throwable {
    HttpPostRequest httpPostRequest = null;
    try {
      String urlString = _paramsJson.getString("Url");
      String data = _paramsJson.getString("Data");
      data = TextReplacer.replace(data, taskRuntime.Scope);

      HttpURL url = new HttpURL(urlString);
      httpPostRequest = new HttpPostRequest(url);
      // getBytes encodes with the platform default charset.
      httpPostRequest.setData(data.getBytes());
      System.out.println("httpResponse: "+httpPostRequest.toString());

      HttpResponse httpResponse = httpPostRequest.sendRequest();

      // processResponse is called before the body is read with getData. The body is only printed,
      // not kept.
      httpResponse.processResponse();

      String response = httpResponse.getData();
      System.out.println("httpResponse: "+response);

    } catch (Exception ex) {
      throw new Exception("Error executing HTTP Post").initCause(ex);
    } finally {
      // The request is closed after both success and failure. Exceptions from close are ignored so
      // they cannot replace the exception already being thrown.
      if(null != httpPostRequest) {
        try {
          httpPostRequest.close();
        } catch (Exception ex) {
        }
      }
    }
  }
}
