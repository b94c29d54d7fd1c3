/*
 * Holds one result value from the server in one of three typed slots. Nothing records which slot
 * was filled, so unset slots read as 0, null or false.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;

public class GetValueResponse extends ResponseResult 
    implements IGetValueResponse, Serializable {

    protected int m_intVal = 0;
    protected String m_strVal = null;
    protected boolean m_boolVal = false;

    public GetValueResponse() {
        super();
    }

    public int getIntValue() {
        return m_intVal;
    }

    public String getStringValue() {
        return m_strVal;
    }

    public boolean getBooleanValue() {
        return m_boolVal;
    }

    public void setIntValue(int v) {
        m_intVal = v;
    }

    public void setStringValue(String v) {
        m_strVal = v;
    }

    public void setBooleanValue(boolean v) {
        m_boolVal = v;
    }
}
