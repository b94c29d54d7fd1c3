/*
 * Exposes one result as an int, a string or a boolean, each with a setter.
 */
package com.seldevia.workflow.http;

public interface IGetValueResponse extends IResponse {
    public int getIntValue();
    public String getStringValue();
    public boolean getBooleanValue();
    public void setIntValue( int v);
    public void setStringValue( String v);
    public void setBooleanValue( boolean v);
}
