/*
 * Describes one object fetch from the server. A setGet... method picks the kind of object by
 * storing an action code and, for some kinds, an id or file name. The getters let the receiving
 * side read these back. sendRequest comes from Request unchanged.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;

// To send GetObjectRequest, need to call one of the setter methods first
// before calling sendRequest() to communicate with server
public class GetObjectRequest extends Request 
    implements IGetObjectRequest, Serializable { 

    /**
     * Starts at -1, outside the codes 1 to 6 in IGetObjectRequest, so an untouched request is
     * distinguishable.
     */
    protected int m_action = -1;
    protected String m_id = null;
    protected String m_fileName = null;

    public GetObjectRequest() {
        super();
    }

    public int getAction() {
        return m_action;
    }

    public String getId() {
        return m_id;
    }

    public String getFileName() {
        return m_fileName;
    }

    /**
     * Each setter overwrites m_action, so the last one called decides the request; fields it
     * doesn't set, here m_fileName, keep any earlier value.
     */
    public void setGetAliasSetModel(String id) {
        m_action = ALIAS_SET_MODEL;
        m_id = id;
    }

    public void setGetActivityModel(String id) {
        m_action = ACTIVITY_MODEL;
        m_id = id;
    }

    public void setGetModelResourceBundle() {
        m_action = MODEL_RESOURCE_BUNDLE;
    }

    public void setGetEditorResourceBundle() {
        m_action = EDITOR_RESOURCE_BUNDLE;
    }

    public void setGetImageIcon(String fileName) {
        m_action = IMAGE_ICON;
        m_fileName = fileName;
    }

    public void setGetFileContent(String fileName) {
        m_action = FILE_CONTENT;
        m_fileName = fileName;
    }
}
