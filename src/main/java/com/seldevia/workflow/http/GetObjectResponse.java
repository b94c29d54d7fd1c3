/*
 * Carries the result of an object fetch back to the client. The two model kinds share the single
 * m_model field. The resource bundles, icon and file content all share m_byteArray, which each
 * stream setter fills by turning the incoming stream into bytes through EditorUtil. Stream getters
 * wrap those bytes in a fresh ByteArrayInputStream on every call.
 */
package com.seldevia.workflow.http;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class GetObjectResponse extends ResponseResult 
    implements IGetObjectResponse, Serializable {

    /**
     * Holds whichever model was set last; reading it through the getter for the other model type
     * throws ClassCastException when the field holds that other type.
     */
    protected Object m_model = null;
    protected byte[] m_byteArray = null;

    public GetObjectResponse() {
        super();
    }

    public DfAliasSetModel getAliasSetModel() {
        return (DfAliasSetModel)m_model;
    }

    public void setAliasSetModel(DfAliasSetModel model) {
        m_model = model;
    }

    public DfActivityModel getActivityModel() {
        return (DfActivityModel)m_model;
    }

    public void setActivityModel(DfActivityModel model) {
        m_model = model;
    }

    public InputStream getModelResourceBundleAsStream() {
        return getInputStream();
    }

    public void setModelResourceBundleAsStream(InputStream is) {
        setInputStream(is);
    }

    public InputStream getEditorResourceBundleAsStream() {
        return getInputStream();
    }

    public void setEditorResourceBundleAsStream(InputStream is) {
        setInputStream(is);
    }

    /**
     * Returns the stored array itself, not a copy, so edits by the caller show up in every later
     * stream getter.
     */
    public byte[] getImageIconAsByteArray() {
        return m_byteArray;
    }

    public void setImageIconAsStream(InputStream is) {
        setInputStream(is);
    }

    public InputStream getFileContentAsStream() {
        return getInputStream();
    }

    public void setFileContentAsStream(InputStream is) {
        setInputStream(is);
    }

    /**
     * Returns null when nothing was set; otherwise each call yields a new stream starting at byte
     * 0, so the payload can be read more than once.
     */
    protected InputStream getInputStream() {
        if (m_byteArray == null) {
            return null;
        }
        return new ByteArrayInputStream(m_byteArray);
    }

    protected void setInputStream(InputStream is) {
        m_byteArray = EditorUtil.convertInputStreamToByteArray(is);
    }
}
