/*
 * Defines the object-fetch request as six action codes, one setter that selects each code, and
 * getters for the action and its id or file name argument.
 */
package com.seldevia.workflow.http;

public interface IGetObjectRequest extends IRequest {

    /**
     * Codes start at 1; GetObjectRequest uses -1 for no action.
     */
    public static final int ALIAS_SET_MODEL = 1;
    public static final int ACTIVITY_MODEL = 2;
    public static final int MODEL_RESOURCE_BUNDLE = 3;
    public static final int EDITOR_RESOURCE_BUNDLE = 4;
    public static final int IMAGE_ICON = 5;
    public static final int FILE_CONTENT = 6;

    public void setGetAliasSetModel(String id);
    public void setGetActivityModel(String id);
    public void setGetModelResourceBundle();
    public void setGetEditorResourceBundle();
    public void setGetImageIcon(String fileName);
    public void setGetFileContent(String fileName);

    public int getAction();
    public String getId();
    public String getFileName();
}
