/*
 * Constants for the workflow HTTP layer: the content-type header name and values for plain or
 * deflated Java-serialized bodies, a deserialization class filter, and relative paths for the
 * editor servlet, applet and image resources.
 */
package com.seldevia.workflow.http;

import java.io.ObjectInputFilter;

public interface IConstants {
    public static final String PROPERTY_CONTENT_TYPE = "Content-Type";
    public static final String JAVA_SERIALIZED_CONTENT = "application/x-java-serialized-object";
    /**
     * Same as the type above, with "deflated" added to mark a compressed serialized body.
     */
    public static final String DEFLATED_JAVA_SERIALIZED_CONTENT = "application/x-deflated-java-serialized-object";
    // the classes a serialized request or response may hold; any other is refused
    public static final ObjectInputFilter SERIALIZED_CLASS_FILTER = ObjectInputFilter.Config.createFilter(
            "com.seldevia.**;java.lang.*;java.util.*;java.awt.Point;java.beans.PropertyChangeSupport;!*");

    /**
     * No leading slash; the trailing slash lets a file name be appended directly.
     */
    public static final String WEB_WFM_APPLET_PATH = "wdk/webwfm/";
    public static final String WEB_WORKFLOW_SERVLET_URL = "workfloweditorservlet";

    public static final String IMAGE_ICON_FOLDER = "webwfm/";
    public static final String TEMPLATE_PALLETE_FOLDER = "com/seldevia/web/webwfm/";
}
