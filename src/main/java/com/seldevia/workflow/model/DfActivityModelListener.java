package com.seldevia.workflow.model;

import java.util.EventListener;

/** 
 * A activity model listener will be hooked on to an activity model's event.
 * This listener will be informed whenever the activity model's port list state changes. 
 */
public interface DfActivityModelListener extends EventListener 
{
	/**
	 * All six callbacks take the same event type, so each one sees the activity as the source and
	 * the sender's port through getPort().
	 */
	public void portRemoved( DfActivityModelEvent event );
  public void portAdded( DfActivityModelEvent event );
  public void activitySaved( DfActivityModelEvent event );
  public void activityValidated( DfActivityModelEvent event );
  public void activityInstalled( DfActivityModelEvent event );
  public void activityUninstalled( DfActivityModelEvent event );

}
