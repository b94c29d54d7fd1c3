package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.DfOpInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * PackageOperationsMgr
 * This class contains utilities methods for handling queries for
 * allowed operations upon different process packages.
 * An abstract discovery method is provided for subclasses
 * to discover the qualified components and store them.
 *
 */

public abstract class PackageOperationsMgr {

	/** a hashtable for storing <content class> -> <qualified component Hashtable> mapping */
	protected Hashtable m_typeNameToQualCompsClassTable = null;

	/** a hashtable for storing <content class> -> <label Hashtable> mapping */
	protected Hashtable m_typeNameToQualCompsLabelTable = null;

	/** a vector containing  operations that not allowed on packages */
	protected Vector m_excludeOperationVector = null;

	/**
	 * reset()
	 * reset the internal states of this class
	 */
	public void reset(){
		// The tables are cleared in place, so later getQualComps calls discover each type again.
		// The exclude-operation vector is not touched.
		if (m_typeNameToQualCompsClassTable != null)
			m_typeNameToQualCompsClassTable.clear();
		if (m_typeNameToQualCompsLabelTable != null)
			m_typeNameToQualCompsLabelTable.clear();
	}

	/**
	 * Do Discovery for the Qualified Components
	 * @param containerType the container type name
	 * @param typeNameToQualComps the hashtable to be used to store the qualified components
	 * @param typeNameToQualCompLabels the hashtable to be used to store the qualified component labels
	 */
	protected abstract void doDartDiscovery(String containerType, Hashtable typeNameToQualComps,
										 Hashtable typeNameToQualCompLabels) throws EditorException;

	/**
	 * getQualComps()
	 * @param typeName the container type name
	 * @returns a hashtable of qualComps, either discovered previously and
	 * stored in the hashtables of this class, or discovered now
	 */
	Hashtable getQualComps(String typeName) {
		// A null or empty type gives null without running discovery.
		if (typeName == null || typeName.length() == 0)
			return null;

		//first check if we have a table of qulifiable
		//operations for the given type
		if (m_typeNameToQualCompsClassTable == null)
			m_typeNameToQualCompsClassTable = new Hashtable();
		if (m_typeNameToQualCompsLabelTable == null)
			m_typeNameToQualCompsLabelTable = new Hashtable();

		Hashtable qualComps = null;
		try {
			qualComps = (Hashtable)m_typeNameToQualCompsClassTable.get(typeName);
			//if this is not discovered yet
			if (qualComps == null) {
				//do the discovery now
				try{
					// Discovery writes straight into the shared tables instead of returning a
					// result. Its failure is swallowed, so a type that fails is tried again on
					// every call.
					doDartDiscovery(typeName, m_typeNameToQualCompsClassTable, m_typeNameToQualCompsLabelTable);
					}catch(EditorException dfe){
						
					}
				// The table is re-read because discovery fills it. This is still null if discovery
				// did not add the type.
				qualComps = (Hashtable)m_typeNameToQualCompsClassTable.get(typeName);
				//if discovery didnt set it in the hashtable, or has
				//wrong method signatures, etc., then do nothing
			}
		}
		catch (Throwable t) {
		}

		// Any Throwable caught above, for example a wrong value type in the table, also ends here
		// as null.
		return qualComps;

	}

	/**
	 * getLabelName()
	 *
	 * @param containerType the container type
	 * @param qualCompStr the qualified component, i.e. class name of the package
	 * @return the label name
	 */
	public String getLabelName(String containerType, String qualCompStr){
		if (qualCompStr == null || qualCompStr.length() == 0)
			return null;
		if (containerType == null || containerType.length() == 0)
			return null;
		//get the hashtable of qualified components for the type
		Hashtable labelCompsHashTable = null;
		labelCompsHashTable = getQualComps(containerType);
		if (labelCompsHashTable == null)
			return null;

		String labelName = "";
		// The label is looked up in the component table for the type, keyed by component class
		// name. An unknown component gives null.
		labelName = (String)labelCompsHashTable.get(qualCompStr);

		return labelName;
	}


	/**
	 * getAllQualCompLabels
	 *
	 * @param containerType the container type(e.g. dm_package)
	 * @returns a vector of DfOpInfo objects holding the qualified components and their label names
	 */
	public Vector getAllQualCompLabels(String containerType) {
		Vector vector = new Vector();

		if (containerType == null)
			return vector;

		//get the hashtable of qualified components for the type
		Hashtable qualCompsHashTable = null;
		qualCompsHashTable = getQualComps(containerType);


		if (qualCompsHashTable == null)
			return vector;

		Enumeration keys = qualCompsHashTable.keys();
		Enumeration elements = qualCompsHashTable.elements();

		DfOpInfo op = null;
		String key = null;
		String element = null;
		// keys() and elements() of an unmodified Hashtable walk the entries in the same order, so
		// each key lines up with its own value.
		while (keys.hasMoreElements() && elements.hasMoreElements()){
			key = (String)keys.nextElement();
			element = (String)elements.nextElement();
			op = null;
			// An empty label falls back to the class name, so every entry has visible text.
			if (element.equals(""))
				op = newOperation(key, key);
			else
				op = newOperation(key, element);
			vector.addElement(op);
		}
		
		// Each result is sorted before it is returned, so the caller never sees the hashtable's
		// own order.
		vector = EditorUtil.sortStringUtil(vector, false);
		return vector;
	}

	/**
	 * getAllQualCompClasses()
	 * @param containerType the container type(e.g. dm_package)
	 * @returns a vector of Strings, which are the full class names for the quarlified components for the container
	 *          of the given type
	 */
	public Vector getAllQualCompClasses(String containerType) {
		Vector vector = new Vector();

		if (containerType == null)
			return vector;

		//get the hashtable of qualified components for the type
		Hashtable qualCompsHashTable = null;
		qualCompsHashTable = getQualComps(containerType);

		if (qualCompsHashTable == null)
			return vector;

		Enumeration keys = qualCompsHashTable.keys();

		Object obj = null;
		while (keys.hasMoreElements()){
			obj = keys.nextElement();
			vector.addElement(obj);
		}
		vector = EditorUtil.sortStringUtil(vector, false);
		return vector;
	}

	/**
	 * create and returns a new DfOpInfo
	 * subclasses can override this method to create a DfOpInfo with more information
	 *
	 * @param qualCompStr the string storing the qualified component. i.e. class name of the package
	 * @param label   the label name for the package
	 * @return the created DfOpInfo object.
	 */
	public DfOpInfo newOperation(String qualCompStr, String label){
		// Subclasses override this hook to return a richer DfOpInfo; getAllQualCompLabels builds
		// every entry through it.
		return new DfOpInfo(qualCompStr, label);
	}
}
