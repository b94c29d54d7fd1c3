package com.seldevia.workflow.http;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class KeepSessionAlive {

    protected URL m_url = null;
    protected long m_period = 0;
    protected Timer m_timer = null;
    protected TimerTask m_task = null;

    // Prepares the timer and task; sending only starts once run() is called
    public KeepSessionAlive(URL url, int secondsPeriod) {
        m_url = url;
        // Converts seconds to milliseconds for Timer, for example 300 becomes 300000. The multiply
        // is done in int, so periods above 2147483 seconds overflow.
        m_period = secondsPeriod * 1000;
        m_timer = new Timer();
        m_task = new KeepSessionAliveTask(m_url);
    }

    // Not starting keeping session alive thread if this method is not called
    public void run() {
        // The first send happens one period after this call and repeats every period. A period of
        // zero or less throws, and so does calling this twice or after destroy().
        m_timer.schedule(m_task, m_period, m_period);
    }

    /**
     * The Timer thread is not a daemon, so it runs until this cancels it.
     */
    public void destroy() {
        m_timer.cancel();
        m_task.cancel();
    }
}
