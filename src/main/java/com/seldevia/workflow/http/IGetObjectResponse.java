/*
 * Pairs a setter and a getter for each kind of fetched object: typed models for alias sets and
 * activities, and streams for the two resource bundles and file content.
 */
package com.seldevia.workflow.http;

import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.io.InputStream;

public interface IGetObjectResponse extends IResponse {
    public DfAliasSetModel getAliasSetModel();
    public void setAliasSetModel(DfAliasSetModel model);

    public DfActivityModel getActivityModel();
    public void setActivityModel(DfActivityModel model);

    public InputStream getModelResourceBundleAsStream();
    public void setModelResourceBundleAsStream(InputStream is);

    public InputStream getEditorResourceBundleAsStream();
    public void setEditorResourceBundleAsStream(InputStream is);

    /**
     * The icon is set from a stream but read back as a byte array.
     */
    public byte[] getImageIconAsByteArray();
    public void setImageIconAsStream(InputStream is);

    public InputStream getFileContentAsStream();
    public void setFileContentAsStream(InputStream is);
}
