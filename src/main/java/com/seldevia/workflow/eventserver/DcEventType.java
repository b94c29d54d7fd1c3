package com.seldevia.workflow.eventserver;

/**
 * The type codes are consecutive from 0x100, so a further type would take 0x104.
 */
public interface DcEventType {

// DfEvent not done yet:  enable the following
// if a reply is required after send, also use the
// following types.

// (note: when send an synch/asynch event, ignore priority)

    public final static int DC_EVT_TYPE_NOTIFICATION     = 0x100; // never replied
    public final static int DC_EVT_TYPE_QUERY            = 0x101; // replied for an object
    public final static int DC_EVT_TYPE_STATE_TRANSITION = 0x102; // replied for an object
    public final static int DC_EVT_TYPE_CANCELATION      = 0x103; // replied for an object

}
