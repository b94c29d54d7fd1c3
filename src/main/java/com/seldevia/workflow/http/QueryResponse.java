/*
 * Holds a query result as six independent column vectors, each null until its setter runs. The
 * class records neither how many columns are in use nor their lengths, so a reader has to know
 * from the query which columns to read.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;
import java.util.Vector;

public class QueryResponse extends ResponseResult 
    implements IQueryResponse, Serializable {

    /**
     * Null here means setColumn1 was never called or was given null, which differs from an empty
     * Vector.
     */
    protected Vector m_column1 = null;
    protected Vector m_column2 = null;
    protected Vector m_column3 = null;
    protected Vector m_column4 = null;
    protected Vector m_column5 = null;
    protected Vector m_column6 = null;

    public QueryResponse() {
        super();
    }

    public void setColumn1(Vector v) {
        m_column1 = v;
    }

    public void setColumn2(Vector v) {
        m_column2 = v;
    }

    public void setColumn3(Vector v) {
        m_column3 = v;
    }

    public void setColumn4(Vector v) {
        m_column4 = v;
    }

    public void setColumn5(Vector v) {
        m_column5 = v;
    }

    public void setColumn6(Vector v) {
        m_column6 = v;
    }

    public Vector getColumn1() {
        return m_column1;
    }

    public Vector getColumn2() {
        return m_column2;
    }

    public Vector getColumn3() {
        return m_column3;
    }

    public Vector getColumn4() {
        return m_column4;
    }

    public Vector getColumn5() {
        return m_column5;
    }

    public Vector getColumn6() {
        return m_column6;
    }
}
