/*
 * Returns a query result as up to six columns, each a Vector with its own getter and setter; the
 * interface gives the columns no fixed meaning.
 */
package com.seldevia.workflow.http;

import java.util.Vector;

public interface IQueryResponse extends IResponse {

    public Vector getColumn1();
    public Vector getColumn2();
    public Vector getColumn3();
    public Vector getColumn4();
    public Vector getColumn5();
    public Vector getColumn6();

    public void setColumn1(Vector v);
    public void setColumn2(Vector v);
    public void setColumn3(Vector v);
    public void setColumn4(Vector v);
    public void setColumn5(Vector v);
    public void setColumn6(Vector v);
}
