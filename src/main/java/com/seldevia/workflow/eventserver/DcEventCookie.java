package com.seldevia.workflow.eventserver;

public interface DcEventCookie {

    /**
     * Both -1 and 0 are below DC_EVT_COOKIE_MIN_VALID, so neither counts as a followup cookie.
     */
    public final static int DC_EVT_COOKIE_BROADCAST       = -1; 
    public final static int DC_EVT_COOKIE_NO_FOLLOWUP     = 0;  
    // valid followup cookies are passed those_cookie that's >=this value.
    public final static int DC_EVT_COOKIE_MIN_VALID       = 1;
}
