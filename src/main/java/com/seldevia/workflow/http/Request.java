package com.seldevia.workflow.http;

import com.seldevia.workflow.common.Trace;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A request object for information from the editor servlet.
 * 
 */
//////////////////////////////////////////////////////////////////////
// A request object for information from the editor servlet.
// 
//////////////////////////////////////////////////////////////////////
public class Request implements IRequest, Serializable {

  //---------------------------------------------------------------------
  //	Public Methods
  //---------------------------------------------------------------------
  /**
   * 	Constructs a URL that will be used to contact the workflow server.
   * 
   * @param baseUrl - Base URL of the workflow servlet.
   * @param jsessionId - Session ID for the user to use
   * @param useEditor - True to use editor servlet, false to use regular
   *          servlet.
   * 
   * @return - the URL.
   * @exception MalformedURLException - if a valid URL cannot be constructed.
   */
  public static URL constructUrl(String baseUrl, String jsessionId, boolean useEditor) 
      throws MalformedURLException {
    String workflowUrl = baseUrl;

    if (useEditor) {
      workflowUrl += "workfloweditorservlet";
    }

    if (jsessionId != null && jsessionId.length() > 0) {
      workflowUrl += ";jsessionid=" + jsessionId;
    }

    URL url = new URL(workflowUrl);

    return url;
  }

  /**
   * Send the request object to the server
   * 
   * @param url - The URL of the editor servlet.
   * 
   * @return The response object if the request was successfully sent. If there is a communications 
   * problem, a null value is returned.
   */
  public IResponse sendRequest(URL url) {
    Trace.traceMsg("Request.sendRequest");
    if (url == null) {
      return null;
    }

    ObjectOutputStream objectOutputStream = null;
    ObjectInputStream objectInputStream = null;
    IResponse response = null;
    try {
      Trace.traceMsg("Request.sendRequest - newing URL");      
      URL workflowServerUrl = new URL(url.toString());

      // Create the connection to the server and setup the connection.
      Trace.traceMsg("Request.sendRequest - opening connection - " + workflowServerUrl.toString());      
      URLConnection urlConnection = workflowServerUrl.openConnection();
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      urlConnection.setUseCaches(false);

      Trace.traceMsg("Request.sendRequest - setting property for content type");      
      urlConnection.setRequestProperty("Content-Type", "application/x-deflated-java-serialized-object");

      // Send the request object to workflow server.
      Trace.traceMsg("Request.sendRequest - newing object output stream");      
      DeflaterOutputStream deflater = new DeflaterOutputStream(urlConnection.getOutputStream());
    
      objectOutputStream = new ObjectOutputStream(deflater);
      objectOutputStream.writeObject(this);
      deflater.finish();
      objectOutputStream.flush();
      objectOutputStream.close();
      Trace.traceMsg("Rquest.sendRequest - object sent");      

      // check for session timeout error
      if (urlConnection instanceof HttpURLConnection) {
        HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;

        if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
          Trace.traceMsg("Rquest.sendRequest - session time out");          
          return null;
        }
      }

      // Now get the response object from the server
      Object responseObject = null;
      if (urlConnection.getContentType().equalsIgnoreCase("application/x-deflated-java-serialized-object")) {
        objectInputStream = new ObjectInputStream(
                        new InflaterInputStream(
                           urlConnection.getInputStream()));
      } else {
        objectInputStream = new ObjectInputStream(urlConnection.getInputStream());      
      }
      objectInputStream.setObjectInputFilter(IConstants.SERIALIZED_CLASS_FILTER);
      Trace.traceMsg("Rquest.sendRequest - object in");      
      response = (IResponse) objectInputStream.readObject();
      if(response == null) {
        Trace.traceMsg("Rquest.sendRequest - response is null");      
	  }
	  else {
 		Trace.traceMsg("Rquest.sendRequest - response is NOT null");      
	  }	
    } catch (Exception e) {
      Trace.traceMsg("exception in Request.sendRequest - e" + e.getMessage());
      Trace.traceMsg("                                  e - " + e.getClass().toString());      
    }
    return response;
  }
}
