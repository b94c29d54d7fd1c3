package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * TypeInfoMgr
 * This class contains utilities methods for handling type attribute, super/sub
 * type relationship and type's NLS label.
 *
 */

public abstract class TypeInfoMgr {

	/**the hashtable for storing <type_nls_label>->dm_type_name pair */
	protected Hashtable m_nlsToTypeHashtable;

	/** the hashtable for storing <dm_type_name>->type_nls_label pair */
	protected Hashtable m_typeToNlsHashtable;

	/** the message string used when a derived NLS label is already taken by another type */
	protected String m_dupTypeNlsString;

	/**
	 * Default constructor
	 */
	public TypeInfoMgr() {
		super();

		m_nlsToTypeHashtable = new Hashtable();
		m_typeToNlsHashtable = new Hashtable();
		m_dupTypeNlsString = null;

		// This runs inside the constructor, before any subclass field initializers. Overrides of
		// these two methods see subclass fields at their default values. The hashtables are
		// created first because the query fills them.
		initResourceStrings();

        queryTypeNlsInfo();
	}


	protected void initResourceStrings() {
		if (m_dupTypeNlsString == null) {
			m_dupTypeNlsString = DfWorkflowEditor.getResourceString("DF_WF_DUP_TYPE_NLS_NAME");
		}
	}

	/**
	 * reset the internal states of this class
	 */
	public void reset(){
		// The duplicate-label message is kept. Both tables are refilled from the docbase at once
		// rather than lazily.
		m_nlsToTypeHashtable.clear();
		m_typeToNlsHashtable.clear();
		queryTypeNlsInfo();
	}

	/**
	 * getDataTypeFromAttrName
	 *
	 * @param typeName the type name
	 * @param attrName the name of the attr used in dfc
	 *
	 */
	public abstract int getDataTypeFromAttrName(String typeName, String attrName);

	/**
	 * getNlsLabel
	 * @param type the dfc type name
	 * @returns the NLS label of the type
	 */
	public String getNlsLabel(String type){
		String nlsLabel = (String)m_typeToNlsHashtable.get(type);
		// With no known label, one is derived from the type name. For example, "dm_my_type"
		// becomes "My Type". The type must be non-null and not just "dm_", because an empty name
		// fails at charAt(0).
		if (nlsLabel == null || nlsLabel.length() == 0){
			//get rid of the "dm_" prefix
			String labelName = type;
			if (labelName.startsWith("dm_"))
				labelName = labelName.substring(3);
			//substitute "_" with " "
			labelName = labelName.replace('_', ' ');
			//uppercase the first character of each word
			int len = labelName.length();
			int fromIndex = 0;
			int spaceIndex = 0;
			while ((spaceIndex = labelName.indexOf(" ", fromIndex)) != -1){
				fromIndex = spaceIndex + 1;
				// A trailing space has no following character to uppercase.
				if (spaceIndex != len - 1)
					labelName = labelName.substring(0, spaceIndex + 1) +
								Character.toUpperCase(labelName.charAt(spaceIndex + 1)) +
								labelName.substring(spaceIndex + 2);
			}
			//uppercase the first character
			labelName = Character.toUpperCase(labelName.charAt(0)) + labelName.substring(1) ;
			nlsLabel = labelName;
			//test the derived label if it has been used
			if (m_nlsToTypeHashtable.containsKey(nlsLabel)){
				//append the type after the nls label
				nlsLabel = EditorUtil.substStringParams(m_dupTypeNlsString, nlsLabel, type , null);
			}
			//add it to the cache
			m_nlsToTypeHashtable.put(nlsLabel, type);
			// The derived label is cached both ways, so getTypeName can map it back and the next
			// call skips the derivation. A derived label that clashes with another type is
			// combined with the type name once, and the result is not checked again.
			m_typeToNlsHashtable.put(type, nlsLabel);
		}
		return nlsLabel;
	}

	/**
	 * getTypeName
	 * @param label the NLS label of the type
	 * @returns the dfc type name
	 */
	public String getTypeName(String label){
		// Null for an unknown label, including derived labels that getNlsLabel has not produced
		// yet.
		return (String)m_nlsToTypeHashtable.get(label);
	}

	/**
	 * getTypeAttributes(String) : get all attributes for the given type
	 * @param type the type name
	 * @returns a vector of strings
	 */
	public abstract Vector getTypeAttributes(String type);

	/**
	 * isTypeAttrRepeating(String) : check if an attribute is repeating
	 * @param type the type name
	 * @param attrName the attribute name
	 * @returns true if the attribute is repeating, false otherwise
	 */
	public abstract boolean isTypeAttrRepeating(String type, String attrName);

	/**
	 * queryRestrictedPackageTypeInfo
	 * @param type the type name
	 * @return the valid package types for the input type
	 */
	public abstract Vector queryRestrictedPackageTypeInfo(String type) throws EditorException;

	/**
	 * queries the NLS labels of the types
	 */
	protected abstract void queryTypeNlsInfo();

}
