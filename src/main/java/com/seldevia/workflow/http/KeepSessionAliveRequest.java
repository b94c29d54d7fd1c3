package com.seldevia.workflow.http;

// A request without any action, sent only to keep the session alive.
class KeepSessionAliveRequest extends Request {

    /**
     * This request has no fields. Sending it is all that matters.
     */
    public KeepSessionAliveRequest() {
        super();
    }
}
