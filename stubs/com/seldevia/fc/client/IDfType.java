/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Object type with its attributes (inherited ones first). Data type codes: 0 boolean, 1 int, 2 string,
 * 3 id, 4 time, 5 double, 6 undefined.
 */
public interface IDfType
{
    /** Data type code of string attributes. */
    int DF_STRING = 2;

    /** @return index of the attribute or -1 */
    int findTypeAttrIndex(String attr) throws DfException;

    /** @return type name */
    String getName() throws DfException;

    /** @return name of the supertype, "" for a root type */
    String getSuperName() throws DfException;

    /** @return attribute i */
    IDfAttr getTypeAttr(int index) throws DfException;

    /** @return number of attributes */
    int getTypeAttrCount() throws DfException;

    /** @return data type code of the attribute */
    int getTypeAttrDataType(String attr) throws DfException;

    /** @return data type code of attribute i */
    int getTypeAttrDataTypeAt(int index) throws DfException;

    /** @return name of attribute i */
    String getTypeAttrNameAt(int index) throws DfException;

    /** @return true if the attribute is repeating */
    boolean isTypeAttrRepeating(String attr) throws DfException;
}
