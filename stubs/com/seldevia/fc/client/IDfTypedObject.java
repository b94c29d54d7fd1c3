/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfValue;

/**
 * Generic access to the single and repeating attributes of an object or of a query row.
 */
public interface IDfTypedObject
{
    /** @return the value as text (first value of a repeating attribute) */
    String getString(String attr) throws DfException;

    /** @return the value as an int */
    int getInt(String attr) throws DfException;

    /** @return the value as an id (null id when unset) */
    IDfId getId(String attr) throws DfException;

    /** @return the (first) value */
    IDfValue getValue(String attr) throws DfException;

    /** @return value i of a repeating attribute as text */
    String getRepeatingString(String attr, int index) throws DfException;

    /** @return value i of a repeating attribute as an int */
    int getRepeatingInt(String attr, int index) throws DfException;

    /** @return number of values (1 for a single attribute) */
    int getValueCount(String attr) throws DfException;

    /** @return index of the first value equal to the text, or -1 */
    int findString(String attr, String value) throws DfException;

    /** @return index of the first value equal to the int, or -1 */
    int findInt(String attr, int value) throws DfException;

    /** @return index of the first value equal to the id, or -1 */
    int findId(String attr, IDfId value) throws DfException;

    /** Sets the (first) value from text. */
    void setString(String attr, String value) throws DfException;

    /** Sets the (first) value from an int. */
    void setInt(String attr, int value) throws DfException;

    /** Sets value i of a repeating attribute (i == count appends). */
    void setRepeatingString(String attr, int index, String value) throws DfException;

    /** Removes every value of a repeating attribute. */
    void removeAll(String attr) throws DfException;

    /** @return every value as text, joined by the separator */
    String getAllRepeatingStrings(String attr, String separator) throws DfException;

    /** @return true if the object has that attribute */
    boolean hasAttr(String attr) throws DfException;
}
