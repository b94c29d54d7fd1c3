package com.seldevia.workflow.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Collator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Utility methods for the workflow editor.
 */
public class EditorUtil
{
    // ------------------------------------------------------------------
    // STATIC
    // ------------------------------------------------------------------

    /**
     * This method returns a byte array for a given input byte stream
     *
     * @param inStream is the stream to read; it is closed afterwards.
     * @return byte array for the input stream, or null if the stream is null.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inStream)
    {
        // A null stream gives null, not an empty array.
        if (inStream == null)
        {
            return null;
        }

        final int INIT_BUFFER = 256;
        // Data is copied in chunks of at most 256 bytes. A read may return fewer, and only nread
        // bytes are written.
        byte[] expBuf = new byte[INIT_BUFFER];

        int nread = 0;
        ByteArrayOutputStream outStream = null;

        try
        {
            outStream = new ByteArrayOutputStream();
            while ((nread = inStream.read(expBuf, 0, INIT_BUFFER)) != -1)
            {
                outStream.write(expBuf, 0, nread);
            }
        }
        catch (Exception exp)
        {
            // A read failure is printed, and the bytes read before it are still returned.
            exp.printStackTrace();
        }
        finally
        {
            // The stream is closed even after a failure, and an error on close is ignored.
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
            }
            catch (Exception exp) {}
        }

        return outStream.toByteArray();
    }

    /**
     * This method sorts the elements of a vector by their toString() value
     * using a Collator of the default locale with SECONDARY strength, so
     * case differences are ignored.
     *
     * Each pass moves every element whose string is not greater than the
     * current smallest string into the result, and determines the smallest
     * string of the remaining elements for the next pass. The first pass
     * starts with "0".
     *
     * The input vector is emptied by this method.
     *
     * The output vector will be sorted "largest to smallest" if
     * isDescending is true, otherwise "smallest to largest".
     */
    public static Vector sortStringUtil(Vector IN_elements, boolean isDescending)
    {
        // SECONDARY strength ignores case but still tells accented letters apart, so "a" and "A"
        // compare equal.
        Collator colHandle = Collator.getInstance();
        colHandle.setStrength(Collator.SECONDARY);
        // The first pass takes the elements collating at or before "0". Each later pass takes the
        // smallest remaining value and everything comparing equal to it. For example, ["b", "A",
        // "a"] ascending gives [A, a, b].
        String smallest = "0";
        String nextSmallest = null;

        Vector sortedElements = new Vector(IN_elements.size());
        while (IN_elements.size() > 0)
        {
            Object elementObj = null;
            int NEXT_TOKEN = 0;
            while (NEXT_TOKEN < IN_elements.size())
            {
                elementObj = IN_elements.elementAt(NEXT_TOKEN);
                String elementStr = elementObj.toString();

                // Elements that compare equal keep their input order when ascending. Descending
                // inserts at the front, so their order is reversed.
                if (colHandle.compare(elementStr, smallest) <= 0)
                {
                    if (isDescending)
                    {
                        sortedElements.insertElementAt(elementObj, 0);
                    }
                    else
                    {
                        sortedElements.addElement(elementObj);
                    }

                    /*
                     * Now remove this element and leave the others in the
                     *  collection elements
                     *  Do Not increment loop counter index
                     */
                    IN_elements.removeElementAt(NEXT_TOKEN);
                    continue;
                }

                // Remember the smallest of the remaining strings
                if (nextSmallest == null)
                {
                    nextSmallest = elementStr;
                }
                else
                {
                    nextSmallest = colHandle.compare(nextSmallest, elementStr) < 0 ? nextSmallest : elementStr;
                }
                NEXT_TOKEN++;
            }

            /*
             * Start the process for the next smallest
             */
            smallest = nextSmallest;
            // Reset so that the next pass finds the minimum of what is left. Each pass after the
            // first moves at least one element, so the outer loop ends.
            nextSmallest = null;

        } // while (IN_elements.size() > 0)

        return sortedElements;
    } // sortStringUtil()


    /**
     * This method is used to substitute parameters in a string.
     *
     * @param original is a string with "%1" "%2" "%3" to substitute.
     * @param p1, p2, p3 are parameters passed in.
     * @return String is a string to process messages. For example,
     * "Element number %1 is not an instance of class %2 specified" can be
     * passed in as original. It will replace %1 and %2 respectively by
     * p1 and p2.
     *
     * @example sample
     * <pre>
     * <code>
     *
     * String strRawMessage = "Element number %1 is not an instance of class %2 specified";
     * Object elemObj = elems.elementAt(index);
     * actualMessage = EditorUtil.substStringParams(strRawMessage,
     *         "" + (index+1), elemObj.getClass().getName(), null);
     * </code>
     * </pre>
     */
    public static String substStringParams(String original, String p1, String p2, String p3)
    {
        // A null pattern is treated as empty. For example, "Element %1 of %2" with p1 "3" and p2
        // "X" gives "Element 3 of X".
        if (original == null)
        {
            original = "";
        }

        StringBuffer result = new StringBuffer(original.length() + 256);
        String param = null;
        boolean isParam;
        int paramLen;
        int pos;
        int oldPos;
        int start;
        // len is the index of the last character, so a '%' there has no following digit and is
        // copied as it is.
        int len = original.length()-1;

        oldPos = start = 0;

        // Substituted text goes into result, not back into the scan, so a "%2" inside p1 stays
        // literal.
        while (start < len && (pos = original.indexOf("%", start)) >= start)
        {
            // The pos < len test keeps charAt(pos + 1) within the string.
            char cParamIndex = (pos < len) ? original.charAt(pos + 1) : ' ';

            isParam = true;
            paramLen = 2;
            switch (cParamIndex)
            {
                case '1':
                    param = p1;
                    break;
                case '2':
                    param = p2;
                    break;
                case '3':
                    param = p3;
                    break;
                default:
                    /*
                     * Ignore other similar patterns
                     */
                    isParam = false;
                    // Advancing by one character lets "%%1" become "%" followed by p1, while "%4"
                    // and "%x" are copied unchanged.
                    paramLen = 1;
                    break;
            }

            if (isParam)
            {
                result.append(original.substring(oldPos, pos));
                // A null parameter is replaced by an empty string.
                result.append(EditorUtil.toString(param));
                oldPos = pos + paramLen;
            }

            /*
             * Skip this pattern
             */
            start = Math.min(pos + paramLen, len);
        }

        // This copies the text after the last substitution, including a trailing lone '%'.
        result.append(original.substring(oldPos));

        return result.toString();
    }

    /**
     * Booleans map to the single letters "T" and "F", not to "true" or "false".
     */
    public static String toString(boolean target)
    {
        String result = null;
        result = target ? "T" : "F";
        return result;
    }

    public static String toString(int target)
    {
        return Integer.toString(target);
    }

    public static String toString(double target)
    {
        return String.valueOf(target);
    }

    public static String toString(String target)
    {
        return target == null ? "" : target;
    }

    /**
     * Get the message string from some property table with
     * the input key.
     *
     * @param   bundle is the property table.
     * @param   key is a key value into the property table.
     * @return  the string, or "" if it is not found.
     */
    public static String getBundleString(ResourceBundle bundle,
                                         String key)
    {
        String targetStr = null;

        try
        {
            // A null bundle or key gives an empty string, the same as a missing key, rather than
            // an exception.
            if (bundle != null && key != null)
            {
                targetStr = bundle.getString(key);
            }
        }
        catch (MissingResourceException mre)
        {
            targetStr = "";
        }

        return EditorUtil.toString(targetStr);
    }

    /**
     * Get the message string from some property table with
     * given input parameters. This routine gets a string
     * with the input key. Then, it tries to substitute the
     * string with the given values.
     *
     * @param   bundle is the property table.
     * @param   key is a key value into the property table.
     * @param   p1 is value1 to replace %1 in a string.
     * @param   p2 is value2 to replace %2 in a string.
     * @param   p3 is value3 to replace %3 in a string.
     */
    public static String getBundleString(ResourceBundle bundle,
                                         String key,
                                         String p1,
                                         String p2,
                                         String p3)
    {
        return
            substStringParams(
                getBundleString(bundle, key),
                p1,
                p2,
                p3);
    }

    /**
     * This method is a utility to escape DM' quoted string.
     */
    public static String escapeQuotedString(String arg)
    {
        int oldLen = 0;
        int pos;
        StringBuffer resultStr = new StringBuffer();

        if (arg != null)
        {
            // Each single quote is doubled: the quote at pos is written here and again as the
            // first character of the next copied part. For example, it's becomes it''s. A null
            // argument gives an empty string.
            pos = arg.indexOf('\'');

            if (pos != -1)
            {
                while (pos != -1)
                {
                resultStr.append(arg.substring(oldLen, pos));
                resultStr.append("'");

                oldLen = pos;
                pos = arg.indexOf('\'', oldLen+1);
                }

                resultStr.append(arg.substring(oldLen, arg.length()));
            }
            else
            {
                resultStr.append(arg);
            }
        }

        return resultStr.toString();
    }

    public static String[] getServerVersionAsArray(String serverVersion)
    {

        String sSubString = "0";
        final int MAX_MAJOR = 4;
        String[] ver = new String[MAX_MAJOR];
        for (int i = 0; i < MAX_MAJOR; ++i)
        {
            ver[i] = sSubString;
        }

        // serverVersion must not be null, and text after the first space is dropped.
        int index = serverVersion.indexOf(' ');
        if (index >= 0)
        {
            serverVersion = serverVersion.substring(0, index);
        }

        int nStart = 0;
        int nIndex = 0;

        for (; nIndex < MAX_MAJOR; nIndex++)
        {
            index = serverVersion.indexOf('.', nStart);
            if (index != -1)
            {
                ver[nIndex] = serverVersion.substring(nStart, index);
                nStart = index + 1;
            }
            else
            {
                ver[nIndex] = serverVersion.substring(nStart);
                break;
            }
        }

        return ver;
    }



    /**
     * This method finds the maximum inputString length in characters that
     * does not exceed maxByteLen, if translated to a utf8 string.
     *
     * @param inputString is the string to analyze.
     * @param maxByteLen is the max byte limit for the utf8 equivalent of
     *                   inputString.
     * @return the maximum length of inputString in characters that does not
     *         exceed maxByteLen, if translated to a utf8 string.
     */
    public static int getMaxLengthInChars(String inputString, int maxByteLen)
    {
        // Each char counts 1 byte up to 0x7F, 2 up to 0x7FF, and 3 otherwise. For example, "aé€"
        // with maxByteLen 4 counts 1, 3, 6 and returns 2.
        int currentByteLen = 0;
        int currentMaxIndex = 0;
        int maxLen = inputString.length();
        char iChar;
        for (int i = 0; i < maxLen; i++)
        {
            iChar = inputString.charAt(i);
            if (iChar <= 0x007F)
            {
                currentByteLen++;
            }
            else if (iChar <= 0x07FF)
            {
                currentByteLen += 2;
            }
            else
            {
                currentByteLen += 3;
            }
            // The char that would pass the limit is not counted, so a maxByteLen of 0 or less
            // returns 0.
            if (currentByteLen > maxByteLen)
            {
                break;
            }
            currentMaxIndex++;
        }

        return currentMaxIndex;
    }

    /**
     * This method calculates inputString length when converted to UTF8
     * @param inputString is the string to measure.
     * @return the inputString length when converted to UTF8
     */
    public static int getLengthInUTF8Bytes(String inputString)
    {
        // This uses the same per-char byte counts as getMaxLengthInChars, so the two must stay in
        // step. "aé€" gives 6.
        int currentByteLen = 0;
        int len = inputString.length();
        char iChar;
        for (int i = 0; i < len; i++)
        {
            iChar = inputString.charAt(i);
            if (iChar <= 0x007F)
            {
                currentByteLen++;
            }
            else if (iChar <= 0x07FF)
            {
                currentByteLen += 2;
            }
            else
            {

                currentByteLen += 3;
            }
        }
        return currentByteLen;
    }
}
