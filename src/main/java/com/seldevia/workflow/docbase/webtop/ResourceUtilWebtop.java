package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.ResourceUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowResourceBundle;
import com.seldevia.workflow.http.GetObjectRequest;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.model.DfWorkflowModelResourceBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import javax.swing.ImageIcon;

/**
 * This class is a webtop specific subclass of ResourceUtil and overrides
 * the necessary methods to provide implementations for Webtop specific logic.
 */
public class ResourceUtilWebtop extends ResourceUtil
{

  //-----------------------------------------------------------------------

  /**
   * This method gets a pointer to the DfWorkflowModelResourceBundle 
   * object to handle localization requests in the workflow model.
   *
   * @return a Model Resource Bundle
   * 
   * @throws IOException if there is a problem reading the resource file
   */   
  public PropertyResourceBundle getModelResourceBundle() throws IOException
  {
    Trace.traceMsg("ResourceUtilWebtop.getModelResourceBundle");
    
    DfWorkflowModelResourceBundle modelRB = null;
    InputStream is = null;
    IGetObjectRequest request = new GetObjectRequest();
    request.setGetModelResourceBundle();
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // Failure gives null rather than an exception, so callers must check the result for null.
    if ((response != null) && (response.getSuccess()))
    {
      is = ((IGetObjectResponse)response).getModelResourceBundleAsStream();
      // The stream is handed to the bundle constructor and is not closed in this method.
      modelRB = new DfWorkflowModelResourceBundle(is);
    }
    else
      Trace.traceMsg(
        "ResourceUtilWebtop.getModelResourceBundle - response is null or failed"
      );
    return modelRB;
  }


  /**
   * This method gets a pointer to the DfWorkflowResourceBundle 
   * object to handle localization requests in the workflow editor.
   * 
   * @return an Editor Resource Bundle
   * 
   * @throws IOException if there is a problem reading the resource file
   */   
  public PropertyResourceBundle getEditorResourceBundle() throws IOException
  {
    Trace.traceMsg("ResourceUtilWebtop.getEditorResourceBundle");
    
    DfWorkflowResourceBundle editorRB = null;
    InputStream is = null;
    IGetObjectRequest request = new GetObjectRequest();
    request.setGetEditorResourceBundle();
    // As with the model bundle, a null or failed response returns null and is only traced.
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    if ((response != null) && (response.getSuccess()))
    {
      is = ((IGetObjectResponse)response).getEditorResourceBundleAsStream();
      editorRB = new DfWorkflowResourceBundle(is);
    }
    else
      Trace.traceMsg(
        "ResourceUtilWebtop.getEditorResourceBundle - response is null or failed"
      );
    return editorRB;
  }


  /**
   * This method is a convenience method to obtain a reference to an
   * image using a File name.
   * <p>
   * @param filename name of file which contains image to return
   * @return ImageIcon with the given image if found, null otherwise 
   */
  public ImageIcon getImageIcon(String filename)
  {
    Trace.traceMsg("ResourceUtilWebtop.getImageIcon");
    
    ImageIcon icon = null;
    byte[] b = null;
    IGetObjectRequest request = new GetObjectRequest();
    // Image names are resolved under "webwfm/", while getFileContent uses a longer prefix. For
    // example, "a.gif" requests "webwfm/a.gif".
    request.setGetImageIcon("webwfm/" + filename);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    if ((response != null) && (response.getSuccess()))
    {
      b = ((IGetObjectResponse)response).getImageIconAsByteArray();
      // A missing byte array gives null. Bytes that are not a valid image still produce an
      // ImageIcon, whose load status reports the error.
      if (b != null)
      {
        icon = new ImageIcon(b);
      }
    }
    else
      Trace.traceMsg(
        "ResourceUtilWebtop.getImageIcon - response is null or failed"
      );
    return icon;
  }


  /**
   * This method is a convenience method for obtaining the content of a file 
   * specified in the filename given.
   * <p>
   * @param filename name of file to read content of
   * @return the InputStream for the contents of the given file if found, 
   *         null otherwise
   */ 
  public InputStream getFileContent(String filename)
  {
    Trace.traceMsg("ResourceUtilWebtop.getFileContent");
    
    InputStream is = null;
    IGetObjectRequest request = new GetObjectRequest();
    // The filename is appended as given, so "x.txt" requests "com/seldevia/web/webwfm/x.txt".
    request.setGetFileContent("com/seldevia/web/webwfm/" + filename);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // The returned stream is not closed here, so closing it is left to the caller. Any failure
    // returns null.
    if ((response != null) && (response.getSuccess()))
      is = ((IGetObjectResponse)response).getFileContentAsStream();
    else
      Trace.traceMsg(
        "ResourceUtilWebtop.getFileContent - response is null or failed"
      );
      
    return is;
  }
}
