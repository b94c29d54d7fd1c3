package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object will keep track of aliases that are available in a workflow
 * template. The object injects itself into a workflow process's object model
 * as a member of the process object model, and if the process is using some
 * aliases, then the aliases' names and values will be kept record of within
 * this object model.
 * 
 */
///////////////////////////////////////////////////////////////////////////////
// This object will keep track of aliases that are available in a workflow
// template. The object injects itself into a workflow process's object model
// as a member of the process object model, and if the process is using some
// aliases, then the aliases' names and values will be kept record of within
// this object model.
// 
// @see #DfWorkflowProcessModel
///////////////////////////////////////////////////////////////////////////////
public class DfAliasSetModel extends DfWorkflowObject implements PropertyChangeListener, Serializable {
	/**
	 * The four tables are keyed by alias name and kept in step with m_aliasNameVector. Only that
	 * vector fixes the order seen by the index-based getters.
	 */
	protected String m_id;
	protected String m_ownerName;
	protected String m_objDescription;
	protected Hashtable m_aliasUserCategoryHash;//name maps user category
	protected Hashtable m_aliasValueHash; //name maps alias's value
	protected Hashtable m_aliasCategoryHash; //name map alias's int category
	protected Hashtable m_aliasDescriptionHash; //name maps alias's description
	protected Vector m_aliasNameVector; //holds alias names that were added into this process
	protected boolean m_dirty = false;
	protected DfWorkflowProcessModel m_process; //the parent process object
	
	public static final String DF_WF_PAS_ID = "performerAliasSetId";
	public static final String DF_WF_PAS_OWNER_NAME = "performerAliasSetOwner";
	public static final String DF_WF_PAS_DESCRIPTION = "performerAliasSetDescription";
	public static final String DF_WF_PAS_ALIAS_VALUES = "performerAliasSetValues";
	
	/**
	 * A factory method for creating instances of this object model.
	 * @param process The process object model that owns this object model.
	 */
	public static DfAliasSetModel getInstance( DfWorkflowProcessModel process ) 
	{
		return new DfAliasSetModel( process );
	}

	
	
	
	/**
	 * initializes member data of this object model.
	 * 
	 * @param process The process object model that this object model belongs to.
	 */
	public void init( DfWorkflowProcessModel process )
	{
		// Strings start empty, not null, so the equals checks in the setters and in equals() work
		// on a fresh object. Calling init again also discards every alias.
		m_id = "";
		m_ownerName = "";
		m_objDescription = "";
		m_process = process;
		m_aliasUserCategoryHash = new Hashtable();
		m_aliasValueHash = new Hashtable();
		m_aliasCategoryHash = new Hashtable();
		m_aliasDescriptionHash = new Hashtable();
		m_aliasNameVector = new Vector();

		// The parent process listens for this object's property changes; with a null process no
		// listener is added.
		if( m_process != null )
			addPropertyChangeListener( m_process );
	}

	/**
	 * Constructor.
	 * 
	 * @param process The process object model that the object model belongs to
	 */
	public DfAliasSetModel( DfWorkflowProcessModel process )
	{
		super();
		init( process );
	}	

	/**
	 * Constructor without a parent process object model.
	 */
	public DfAliasSetModel() {
		super();
		init( null );
	}

	/**
	 * Gets the process object model that this object model belongs to.
	 * @return the process object model that this object model belongs to.
	 */
	public DfWorkflowProcessModel getProcess()
	{
		return m_process;
	}

	/**
	 * Sets the process object model that this object model belongs to.
	 * @param processModel The process object model to set.
	 */
	public void setProcess( DfWorkflowProcessModel processModel )
	{
		m_process = processModel;
		// Registers the new process as a listener; nothing here removes the previous one.
		if( m_process != null )
			addPropertyChangeListener( m_process );
	}

	/**
	 * Removes this alias set model from its parent process model.
	 * @return true
	 */
	public boolean removeFromProcess()
	{
		// Detaches only by clearing the parent's reference; this object's own link to the process
		// stays in place.
		m_process.setPerformerAliasSet( null );

		return true;
	}
	
	/**
	 * Gets this alias set model's object ID.
	 * @return this alias set model's object ID.
	 */
	public String getId() {
		return m_id;
	}

	/**
	 * Sets this alias set model's object ID.
	 * @param id This alias set model's object ID.
	 */
	public void setId( String id ) {
		// An unchanged value returns early, so listeners are told only of real changes.
		if( m_id.equals( id ) )
			return;
			
		String oldId = new String( m_id );
		m_id = id;
		firePropertyChange( DF_WF_PAS_ID, oldId, new String( m_id ) );
	}

	/**
	 * Gets the owner name of this alias set object.
	 * @return the owner name of this alias set object.
	 */
	public String getOwnerName() 
	{
		return m_ownerName;
	}
	
	/**
	 * Sets the owner name of this alias set object. 
	 * @param ownerName The owner name to set.
	 */
	public void setOwnerName( String ownerName )
	{
		if( m_ownerName.equals( ownerName ) )
			return;
			
		String oldOwnerName = new String( m_ownerName );
		m_ownerName = new String( ownerName );
		firePropertyChange( DF_WF_PAS_OWNER_NAME, oldOwnerName, m_ownerName );
	}
	
	/**
	 * Gets this objects description.
	 * @return this objects description.
	 */
	public String getObjectDescription()
	{
		return m_objDescription;
	}

	/**
	 * Sets this objects description.
	 * @param descr This objects description.
	 */
	public void setObjectDescription( String descr )
	{
		if( m_objDescription.equals( descr ) )
			return;

		String oldDescription = new String( m_objDescription );
		m_objDescription = new String( descr );
		firePropertyChange( DF_WF_PAS_DESCRIPTION, oldDescription, m_objDescription );
	}
	
	/**
	 * This functions ensures that the alias set's name does not exceed
	 * the maximum length according to the editor requirements.
	 * 
	 * @param name The name of this alias set.
	 * @exception EditorException If the alias set's name cannot be set
	 * at this point.
	 */
	public void setName( String name )  throws EditorException
	{
		// A name equal to the current one returns before any other handling or event.
		if( m_name.equals( name ) )
			return;
		if( name != null && name.length() > 32 ) {
		  name = name.substring(0, 31 );
		}				
		super.setName( name );			
	}

	/**
	 * Gets the number of aliases that this alias set model contains.
	 * @return the number of aliases that this alias set model contains.
	 */
	public int getAliasCount()
	{
		return m_aliasNameVector.size();
	}

	/**
	 * Gets whether or not the given alias exists somewhere in the
	 * alias set model.
	 * @param alias The alias name to find.
	 * @return true if the alias name exists in the alias set
	 * model. false if otherwise.
	 */
	public boolean aliasExist( String alias )
	{
		return m_aliasNameVector.contains( alias );
	}
	
	/**
	 * Add a new alias with a corresponding name, value, category, and description.
   * If the name already exists, the existing alias is replaced.
	 *
	 * @param alias The alias name.
	 * @param value The value of the alias.
	 * @param category The alias's int category.
	 * @param userCategory The alias's user category.
	 * @param description The description of this alias.
	 */
	public void addAlias( String alias, String value, int category, int userCategory, String description )
	{
     // A null alias name is ignored. Because the old entry is removed first, a re-added alias
     // moves to the end of the order. Listeners then get a removal event followed by an add event.
     if ( alias == null ) return;

    // remove alias if its already in set
     removeAlias( alias ); 		

		// Add the alias's name
		m_aliasNameVector.addElement( alias );

		// Add the alias's value...this has nothing to do with checking the existence of the alias's name.
		if( value == null )
			value = "";
		// Null values and descriptions are stored as empty strings, since Hashtable rejects null
		// values.
		m_aliasValueHash.put( alias, value );

		// Add the alias's category
		m_aliasCategoryHash.put( alias, new Integer( category ) );

    // Add the alias's user category
		m_aliasUserCategoryHash.put( alias, new Integer( userCategory ) );
		
		// Add the alias's description
		if( description == null )
			description = "";
		m_aliasDescriptionHash.put( alias, description );

		// notify listeners to indicate that the alias set model's values have changed.
		firePropertyChange( DF_WF_PAS_ALIAS_VALUES, null, alias );
	}

	/**
	 * Removes an alias that is matched by the given alias name. 
	 *
	 * @param alias The name of the alias to remove. 
	 */
	public void removeAlias( String alias )
	{
		// An unknown name returns without firing an event.
		if( aliasExist( alias ) == false )
			return;
				
		// Remove the alias's name.
		m_aliasNameVector.removeElement( alias );

		// Remove the alias's value.
		m_aliasValueHash.remove( alias );

		// Remove the alias's category.
		m_aliasCategoryHash.remove( alias );

		// Remove the alias's user category.
		m_aliasUserCategoryHash.remove( alias );

		// Remove the alias's description.
		m_aliasDescriptionHash.remove( alias );

		// notify listeners to indicate that the alias set model's values have changed.
		firePropertyChange( DF_WF_PAS_ALIAS_VALUES, alias, null );
	}

	/**
	 * Gets the name of the alias at the given index.
	 *
	 * @param index The array position of the desired alias name.
	 * @return the name of the alias at the given index. If an invalid index
	 * was given, an empty string will be returned.
	 */
	public String getAliasName( int index )
	{
		// An out-of-range index gives "" rather than throwing. For example, index 3 in a set of 3
		// aliases returns "".
		String aliasName = "";

		if( index >= 0 && index < m_aliasNameVector.size() )
		{
			aliasName = (String)m_aliasNameVector.elementAt( index );
		}			

		return aliasName;
	}

	/**
	 * Gets the value of the alias who is positioned at the given index.
	 *
	 * @param index The array position of the desired alias value.
	 * @return the value of the alias who is positioned at the given index.
	 * If an invalid index was given, an empty string will be returned.
	 */
	public String getAliasValue( int index )
	{
		String aliasValue = "";

		if( index >= 0 && index < m_aliasNameVector.size() )
		{
			aliasValue = (String)m_aliasValueHash.get( m_aliasNameVector.elementAt( index ) );
		}

		return aliasValue;
	}

	/**
	 * Gets the description of the alias who is positioned at the given index.
   *
	 * @param index The array position of the desired alias description.
	 * @return the description of the alias who is positioned at the given index.
   * If an invalid index was given, an empty string is returned.
	 */
	public String getAliasDescription( int index )
	{
		String aliasDescription = "";

		if( index >= 0 && index < m_aliasNameVector.size() )
		{
			aliasDescription = (String)m_aliasDescriptionHash.get( m_aliasNameVector.elementAt( index ) );
		}

		return aliasDescription;
	}
	
	/**
	 * Gets the category of the alias who is positioned at the given index.
   * 
	 * @param index The array position of the desired alias category.
	 * @return the category of the alias who is positioned at the given index.
   * If an invalid index was given, 0 is returned.
	 */
	public int getAliasCategory( int index )
	{
		int category = 0;

		if( index >= 0 && index < m_aliasNameVector.size() )
		{
			// addAlias always stores a category, so an in-range index never unboxes a missing
			// value here.
			category = ((Integer)m_aliasCategoryHash.get( m_aliasNameVector.elementAt( index ) )).intValue();
		}

		return category;
	}
	
	/**
	 * Gets the user category of the alias who is positioned at the given index. If an invalid
	 * index was given, 0 is returned. If no user category is stored, 1 is returned.
	 * @param index The array position of the desired alias category.
	 * @return the user category of the alias who is positioned at the given index. If an invalid
	 * index was given, 0 is returned.
	 */
	public int getAliasUserCategory( int index )
	{
		int userCategory = 0;

		if( index >= 0 && index < m_aliasNameVector.size() )
		{
			Integer tempValue = (Integer)m_aliasUserCategoryHash.get( m_aliasNameVector.elementAt( index ) );
			if( tempValue != null ) {
			  userCategory = tempValue.intValue();
      }
      else {
        // A missing user category reads as 1, while an out-of-range index reads as 0.
        userCategory = 1;
      }
		}

		return userCategory;
	}

	/**
	 * Gets the index where this alias begins. If the name of the alias is not found,
   * this function returns -1.
	 */
	public int getAliasIndex( String name )
	{
		if( containsAlias( name ) == false )
			return -1;

		return m_aliasNameVector.indexOf( name );
	}

	/**
	 * Gets whether or not the given alias name matches any of the alias names
	 * within the alias set model.
	 *
	 * @param name The name of the alias to search for. Cannot be null.
	 * @return true if the name matches any of the alias names
	 * within the alias set model. false if otherwise. If the name parameter
	 * is null, false will also be returned.
	 */
	public boolean containsAlias( String name )
	{
		// A null name gives false, since addAlias never stores a null name.
		return m_aliasNameVector.contains( name );
	}

	/**
	 * Returns the alias set's name.
	 * @return the alias set's name.
   */
	public String toString()
	{
		return m_name;
	}

	/**
	 * Simply performs a comparison with respect to how a DfAliasSetModel
	 * will be persisted. 
	 *
	 * @param obj The object to check if it equals this object.
	 * @return true if the object passed in is of the type DfAliasSetModel
	 * and is equivalent with this object. False if otherwise.
	 */
	public boolean equals( Object obj )
	{
		// Only the superclass state, ID, owner and description are compared. Two sets that differ
		// only in their aliases or dirty flag are equal.
		if( obj == this )
			return true;
		if( super.equals( obj ) == false )
			return false;
		if( obj instanceof DfAliasSetModel == false )
			return false;

		DfAliasSetModel objToCompare = (DfAliasSetModel)obj;

		if( !m_id.equals( objToCompare.getId() ) )
			return false;
		if( !m_ownerName.equals( objToCompare.getOwnerName() ) )
			return false;
		if( !m_objDescription.equals( objToCompare.getObjectDescription() ) )
			return false;

		return true;
	}
	
	/**
	 * Gets the dirty bit of this alias set model.
	 *
	 * @return true if the changes that were made to this alias set model
	 * need to be saved, false if otherwise.
	 */
	public boolean isDirty()
	{
		return m_dirty;
	}

	/**
	 * Sets the dirty bit of the alias set model.
	 *
	 * @param dirty If true, the changes that were made to this alias set model
	 * need to be saved. If false, then the changes made to this alias set model
	 * do not need to be saved.
	 */
	public void setDirty(boolean dirty)
	{
		m_dirty = dirty;
    // Only true propagates up to the process; clearing the flag here leaves the process dirty.
    if ( m_dirty == true ) {
      // bubble dirty up the containment hierarchy
      m_process.setDirty(m_dirty);
    }
	}

	/**
	 * Simply indicates that this alias set model has been modified. This method
	 * will be called by other objects that needs to let this alias set know that
	 * its information has changed.
	 * @param evt The PropertyChangeEvent that caused this method to be called.
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Any change from an observed object marks this set dirty. Unlike setDirty(true), this
		// does not pass the flag to the process.
		m_dirty = true;
	}

  public synchronized void dump( String indent )
  {	
  }

}
