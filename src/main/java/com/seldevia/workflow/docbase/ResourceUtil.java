package com.seldevia.workflow.docbase;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import javax.swing.ImageIcon;

/**
 *
 * ResourceUtil
 * This class contains utilities methods for handling resources for
 * embadded icons, messages, etc.
 *
 */

public abstract class ResourceUtil {

    /**
     * getModelResourceBundle
     *
     * Get a resource bundle object for the message strings
     *
     * @return the opened resource bundle
     */
    public abstract PropertyResourceBundle getModelResourceBundle() throws IOException;

    /**
     * getEditorResourceBundle
     *
     * Get a resource bundle  for the message strings
     *
     * @return the opened resource bundle
     */
    public abstract PropertyResourceBundle getEditorResourceBundle() throws IOException;

    /**
     * getImageIcon
     *
     * Get an ImageIcon object from the icon file given its name
     *
     * @return the created ImageIcon object
     */
    public abstract ImageIcon getImageIcon(String imageName);

    /**
     * getFileContent
     *
     * Get the input stream from the file given its name
     *
     * @return the created InputStream object
     */
    public abstract InputStream getFileContent(String fileName);


}
