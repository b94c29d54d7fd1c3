package com.seldevia.workflow.docbase.desktop;

import com.seldevia.dart.DfDart;
import com.seldevia.dart.IDfDart;
import com.seldevia.dart.IDfQualComp;
import com.seldevia.dart.IDfQualCompEnumeration;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.PackageOperationsMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the desktop implementation of PackageOperationsMgr. It provide the
 * method to query dm_dart_functionality object to retrieve the internal and
 * external operations.
 * 
 * 
 */
public class PackageOperationsMgrDesktop extends PackageOperationsMgr
{
	// dart object
	private IDfDart m_dart = null;

	/**
	 * Dropping the cached dart makes the next discovery build a new one from the current session.
	 */
	public void reset()
	{
		super.reset();
		m_dart = null;
	}

	/**
	 * Query dm_dart_functionality to get internal and external operations
	 * 
	 * @param name package name
	 * @param classlabelHT all operations mapping, class = label
	 * @param labelclassHT all operations mapping, label = class
	 * 
	 * @throws EditorException
	 */
	protected void doDartDiscovery(String name, Hashtable classlabelHT, Hashtable labelclassHT)
			throws EditorException
	{
		// get session
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return;
		}

		// initiation
		Hashtable classlabels = null;
		Hashtable labelclasses = null;

		// init the vector
		if (m_excludeOperationVector == null)
		{
			// init the vector
			m_excludeOperationVector = new Vector();
			// get not show operations
			String ids = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_OPERATION");
			// get the separator
			String sepa = DfWorkflowEditor
					.getResourceString("DF_WF_NOT_SHOW_PACKAGE_OPERATION_SEPARATOR");
			// The exclude list is split once and then reused. For "ab;cd" with separator ";":
			// idsLen is 4, "ab" is taken up to index 2, then from index 3 no separator is found
			// and "cd" is taken up to the end. A trailing separator adds no empty entry.
			int idsLen = ids.length() - 1;
			int idsbegin = 0;
			int idsend = 0;
			int sepaLen = sepa.length();

			// loop the string
			while (idsbegin < idsLen)
			{
				idsend = ids.indexOf(sepa, idsbegin);

				if (idsend == -1)
				{
					// get the last one and add into the vector
					m_excludeOperationVector.addElement(ids.substring(idsbegin, idsLen + 1));
					break;
				}

				// add the id into vector
				m_excludeOperationVector.addElement(ids.substring(idsbegin, idsend));

				// move the begin to next
				idsbegin = idsend + sepaLen;
			}
		}

		// try to use the extended functionality
		try
		{
			// create IDfDart object
			if (m_dart == null)
			{
				// Created once with the session current at that time, then reused until reset.
				m_dart = new DfDart(session, 4);
			}

			// try to get enumeration by the package name
			IDfQualCompEnumeration enu = m_dart.discoverFunctionality(name, DfcUtil.getId(""), "", -1);

			// check if the enumeration exists
			if (enu != null)
			{
				// create a new hashtable for handling classs = label
				classlabels = new Hashtable();
				// and label = class
				labelclasses = new Hashtable();

				// loop all the elements in the enumeration
				while (enu.hasMoreElements())
				{
					// get element
					IDfQualComp compEnu = (IDfQualComp) enu.nextElement();

					// get the class name
					String classNameTmp = compEnu.getFunctionalClassName();

					// sanity
					if (classNameTmp == null || classNameTmp.length() == 0)
					{
						// Components with no class name are left out of both tables.
						continue;
					}

					// initiation
					String label = lookupQualCompMultlingualLabel(name, classNameTmp);
					if ((label == null) || (label.length() == 0))
					{
						// Falls back to the component's own label when the type hierarchy gives
						// none.
						label = compEnu.getLabel();
					}

					// sanity...
					if (label != null && label.length() != 0 && !m_excludeOperationVector.contains(classNameTmp))
					{
						// put classname = label into the hashtable
						classlabels.put(classNameTmp, label);

						// put label = classname into the hashtable
						labelclasses.put(label, classNameTmp);
					}
				}
			}

			// check if it is not null, than add into hashtable
			if (classlabels != null)
			{
				// Tables are stored only when discovery returned an enumeration. If every entry
				// was filtered out, the stored tables are empty.
				classlabelHT.put(name, classlabels);
			}
			// check if it is not null, than add into hashtable
			if (labelclasses != null)
			{
				labelclassHT.put(name, labelclasses);
			}
		}
		catch (DfException dfe)
		{
			throw new EditorException(dfe.getMessage());
		}
	}

	/**
	 * Look up the multilingual label for the specified QC
	 * 
	 * @param componentTypeName <code>String</code> containing the component
	 *            type name
	 * @param functionalMap <code>String</code> containing the functional map
	 * @return <code>String</code> containing the desired label, or null if one
	 *         could not be found.
	 */
	private String lookupQualCompMultlingualLabel(String componentTypeName, String functionalMap)
	{
		// start with the specified type and work up the supertype chain
		String label = null;
		// Searches this type and then each supertype until a label is found or the super name is
		// empty. For class "x.Y" the value matched is "FC:x.Y". A DfException ends the search with
		// the label still null.
		String currentType = componentTypeName;
		IDfSession sess = SessionConfigMgrDesktop.getSession();
		try
		{
			// search the map values, if necessary, up the supertype chain until
			// we find a label or run out of supertypes
			while ((label == null) && (currentType.length() > 0))
			{
				// retrieve the type description
				IDfTypedObject objTypeDesc = sess.getTypeDescription(currentType, null, null, null);
				// find the map_data_string value matching the functional class
				// name
				int index = objTypeDesc.findString("map_data_string", "FC:" + functionalMap);
				// map_display_string uses the same repeating index as the matching
				// map_data_string.
				if (index >= 0)
				{
					// if found, grab the corresponding map_display_string
					label = objTypeDesc.getRepeatingString("map_display_string", index);
				}
				else
				{
					// if not found, lookup the object's supertype and repeat
					IDfType currentTypeObj = sess.getType(currentType);
					currentType = currentTypeObj.getSuperName();
				}
			}
		}
		catch (DfException ex)
		{
			// ignored, the label found so far is returned
		}
		return label;
	}
}
