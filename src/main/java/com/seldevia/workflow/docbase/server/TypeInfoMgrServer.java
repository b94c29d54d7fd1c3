/*
 * Answers client requests for repository type metadata: the type names tied to a package, the
 * attributes of one type, and the labels of all types. Each static synchronized method checks the
 * session, the request and its own action code, returning null on a mismatch, then copies results
 * into parallel Vectors that are set as numbered response columns, index i in each column
 * describing the same item. DfException from the repository becomes a failed response whose
 * EditorException holds the same message.
 */
package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.TypeInfoMgrImpl;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.QueryResponse;

import java.util.Vector;

/**
 * An agent that acts on the server side.
 * 
 */
public class TypeInfoMgrServer
{
	public static synchronized IQueryResponse queryRestrictedPackageTypeInfo(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 1)
			return null;

		IQueryResponse resp = new QueryResponse();

		// argument
		String tPackageName = req.getArg1();		// arg1: package name, it could be empty string
		// A null package name is treated as empty, so the query builder always receives a string;
		// what an empty name selects is decided by TypeInfoMgrImpl.
		if (tPackageName == null)
			tPackageName = "";

		IDfQuery query = DfcUtil.getQuery();
		query.setDQL(TypeInfoMgrImpl.getQueryForPackageType(tPackageName));

		try
		{
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			// When execute yields no collection, column 1 is left unset while the response still
			// reports success.
			if (col != null)
			{
				Vector col1 = new Vector();		// r_type_name
				while (col.next())
				{
					col1.addElement(col.getString("r_type_name"));
				}
				col.close();
				resp.setColumn1(col1);
			}

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryTypeAttrInfo(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 9)
			return null;

		// argument
		String tTypeName = req.getArg1();		// arg1: type_name
		if (tTypeName == null)
			return null;

		IQueryResponse resp = new QueryResponse();

		try
		{
			// The type definition is loaded by name, and the loop below reads its attributes by
			// position from 0 to count minus 1.
			IDfType type = session.getType(tTypeName);
			
			int i, n = type.getTypeAttrCount();
			Vector col1 = new Vector(n);		// attr name
			Vector col2 = new Vector(n);		// attr data type
			Vector col3 = new Vector(n);		// attr repeating
			// For a type with 3 attributes, each of the three Vectors ends with 3 entries, entry i
			// in each belonging to attribute i.
			for (i=0; i<n; i++)
			{
				col1.addElement(type.getTypeAttrNameAt(i));
				// Data type goes out as a boxed Integer and the repeating flag as a Boolean, not
				// as strings like the other query columns in these classes.
				col2.addElement(new Integer(type.getTypeAttrDataTypeAt(i)));
				col3.addElement(new Boolean(type.getTypeAttr(i).isRepeating()));
			}

			resp.setColumn1(col1);
			resp.setColumn2(col2);
			resp.setColumn3(col3);
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryTypeNlsInfo(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 10)
			return null;

		// argument - no argument

		IQueryResponse resp = new QueryResponse();

		try
		{
			// Runs the server method GET_TYPE_NLS_INFO against the "NULL" object id; the result is
			// read as a row whose repeating type_name and label_text values pair up by position.
			IDfCollection col = session.apply("NULL", "GET_TYPE_NLS_INFO", null, null, null);
			Vector col1 = new Vector();		// type_name
			Vector col2 = new Vector();		// label_text
			// Only the first row is read, and the number of pairs is taken from the count of
			// type_name values.
			if (col.next())
			{
				String tTypeName, tLabelText;
				int i, n = col.getValueCount("type_name");
				for (i=0; i<n; i++)
				{
					tTypeName = col.getRepeatingString("type_name", i);
					tLabelText = col.getRepeatingString("label_text", i);
					
					// A null label becomes an empty string so column 2 holds no nulls and stays
					// the same length as column 1.
					if (tLabelText == null)
						tLabelText = "";
					
					col1.addElement(tTypeName);
					col2.addElement(tLabelText);
				}
			}
			col.close();
			
			resp.setColumn1(col1);
			resp.setColumn2(col2);
			// Success is set even when the result had no rows, leaving both columns empty.
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}
}
