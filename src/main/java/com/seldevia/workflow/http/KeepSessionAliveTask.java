/*
 * Timer job that sends one empty request to a fixed URL on each run; KeepSessionAlive schedules it
 * periodically.
 */
package com.seldevia.workflow.http;

import java.net.URL;
import java.util.TimerTask;

class KeepSessionAliveTask extends TimerTask {

    protected URL m_url = null;
    protected KeepSessionAliveRequest m_request = null;

    public KeepSessionAliveTask(URL url) {
        m_url = url;
        m_request = new KeepSessionAliveRequest();
    }

    /**
     * Reuses the same request object every time and ignores the reply.
     */
    public void run() {
        m_request.sendRequest(m_url);
    }
}
