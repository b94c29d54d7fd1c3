package com.seldevia.workflow.docbase.server;

import com.seldevia.dart.DfDart;
import com.seldevia.dart.IDfDart;
import com.seldevia.dart.IDfQualComp;
import com.seldevia.dart.IDfQualCompEnumeration;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.QueryResponse;

import java.util.Vector;

/**
 * Package operations info manager server 
 * 
 */
public class PackageOperationsMgrServer
{
	/**
	 * Retrieve a list of DART operations available for objects
	 * of the given type
	 * 
	 * @param queryRequest
	 *            QueryRequest with the type name in Arg1
	 * 
	 * @return  a new <code>IQueryResponse</code> containing
	 *            <li> functional class name in column1 </li>
	 *            <li> localized label name in column2</li>
	 */
	public static synchronized IQueryResponse getDartOperationsForType(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 14)
		{
			String type = queryRequest.getArg1();
			if (type == null || type.length() == 0)
			{
				return null;
			}

			IQueryResponse response = new QueryResponse();

			try
			{
				// Any DfException from discovery or label lookup makes the whole call fail with no
				// partial lists.
				IDfDart dartFactory = new DfDart(session, 4);
				IDfQualCompEnumeration enumeration = dartFactory
						.discoverFunctionality(type, DfcUtil.getId(
								""), "", -1);
				if (enumeration != null)
				{
					Vector classNames = new Vector();
					Vector labels = new Vector();
					IDfQualComp qualComp;
					String qualCompClass, qualCompLabel;

					while (enumeration.hasMoreElements())
					{
						qualComp = enumeration.nextElement();
						qualCompClass = qualComp.getFunctionalClassName();
						// Components without a functional class name are skipped before anything
						// is added, so class names and labels stay aligned index for index.
						if (qualCompClass == null
								|| qualCompClass.length() == 0)
						{
							continue;
						}
						qualCompLabel = lookupQualCompMultlingualLabel(session,
								type, qualCompClass);
						// The multilingual label wins; the component's own label is used only when
						// none is found in the type hierarchy.
						if (qualCompLabel == null || qualCompLabel.length() == 0)
						{
							qualCompLabel = qualComp.getLabel();
                        }
                        classNames.addElement(qualCompClass);
						labels.addElement(qualCompLabel);
                    }
					response.setColumn1(classNames);
					response.setColumn2(labels);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Attempt to resolve a multilingual label for a DART qualified component
	 * 
	 * @param  typeName
	 * 				package object type name
	 * @param  itemname
	 * 				DART qualified component functional class name
	 * 
	 * @return String
	 * 				the multilingual label for this dart item
	 */
	protected static synchronized String lookupQualCompMultlingualLabel(
            IDfSession session, String typeName, String itemname)
	{
		// Walks from typeName up through its supertypes until one maps "FC:<class>" in
		// map_data_string. It returns the map_display_string at the same index, or null if none
		// matches.
		String qualCompLabel = null;
		String tmpTypeName = typeName;
		try
		{
			// Stops once a label is found or the super name becomes empty. typeName must not be
			// null.
			while (qualCompLabel == null && tmpTypeName.length() > 0)
			{
				IDfTypedObject typeObj = session.getTypeDescription(
						tmpTypeName, null, null, null);
				// For an item class "a.b.Op" the key is "FC:a.b.Op".
				String qualCompKey = "FC:" + itemname;
				int index = typeObj.findString(
						"map_data_string", qualCompKey);
				if (index >= 0)
				{
					qualCompLabel = typeObj.getRepeatingString(
							"map_display_string",
							index);
				}
                else
                {
                	// walk up the type hierarchy
                	tmpTypeName = session.getType(tmpTypeName).getSuperName();
                }
            }
        }
        catch (DfException e)
        {
    		// do nothing
        }
        // A DfException anywhere in the walk is swallowed and yields null, so the caller falls
        // back to the component label.
        return qualCompLabel;
    }
}
