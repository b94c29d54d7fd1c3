package com.seldevia.workflow.http;

import com.seldevia.workflow.common.EditorException;

/**
 * This status is shared by every response. Check getSuccess before reading any payload.
 */
public interface IResponse {

    // return true if the operation is successful
    public boolean getSuccess();
    public void setSuccess(boolean success);

    // if the operation is not successful, this method will return
    // the exception that was thrown
    public EditorException getException();
    public void setException(EditorException exception);
}
