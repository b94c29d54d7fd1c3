package com.seldevia.workflow.docbase.desktop;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.ResourceUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This is the desktop implementation of ResourceUtil. It provides utility
 * methods to get resources used by DF Workflow Editor.
 * 
 * 
 */
public class ResourceUtilDesktop extends ResourceUtil
{
	/**
	 * Get string resource bundle for the workflow model.
	 * 
	 * @return the resource bundle
	 */
	public PropertyResourceBundle getModelResourceBundle() throws IOException
	{
		Trace.traceMsg("ResourceUtilDesktop.getModelResourceBundle");
		// Looked up for the default locale. The cast requires a properties-based bundle, and a
		// class-based bundle throws ClassCastException.
		return (PropertyResourceBundle)ResourceBundle.getBundle(
			"com.seldevia.workflow.model.DfWorkflowModelResourceBundle", Locale.getDefault() );
	}

	/**
	 * Get string resource bundle for the workflow editor.
	 * 
	 * @return the resource bundle
	 */
	public PropertyResourceBundle getEditorResourceBundle() throws IOException
	{
		Trace.traceMsg("ResourceUtilDesktop.getEditorResourceBundle");
		return (PropertyResourceBundle)ResourceBundle.getBundle(
			"com.seldevia.workflow.editor.DfWorkflowResourceBundle", Locale.getDefault() );
	}

	/**
	 * Get a ImageIcon for a given path.
	 * 
	 * @param path path to the image icon file
	 * @return ImageIcon
	 */
	public ImageIcon getImageIcon(String path)
	{
		Trace.traceMsg("ResourceUtilDesktop.getImageIcon");
		ImageIcon imageIcon = null;
		// The path is resolved by the system class loader relative to the classpath root. An image
		// that is not found gives null.
		URL url = ClassLoader.getSystemResource(path);
		if (url != null)
		{
			imageIcon = new ImageIcon(url);
		}
		return imageIcon;
	}

	/**
	 * Open the file with the given name plus ".txt" as inputstream.
	 * 
	 * @param filename name of the file without the ".txt" extension
	 * @return InputStream of the file, or null if it could not be opened
	 */
	public InputStream getFileContent(String filename)
	{
		FileInputStream result = null;
		try
		{
			// The name is resolved against the working directory. The caller must close the
			// stream, and any open failure gives null.
			String fullName = filename + ".txt";
			result = new FileInputStream(fullName);
		}
		catch (IOException ex)
		{
		}
		return result;
	}
}
