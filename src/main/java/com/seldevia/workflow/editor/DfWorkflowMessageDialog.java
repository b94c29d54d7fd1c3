/*
 * Shows the workflow editor's message, confirmation and error dialogs through OptionPane, and
 * every call passes along the editor registered with setWorkflowEditor. The bundle-based methods
 * look up a message and a title from a ResourceBundle. When the first parameter is non-null, they
 * fill up to three parameters into the message with EditorUtil.substStringParams. They then pick a
 * dialog shape: a plain message, OK plus a details button, yes/no, or confirm. showServerError
 * builds its details text from a chain of EditorException objects before handing off to
 * showMessageMoreDetails, and the post-save and post-validate methods delegate to
 * DfWorkflowInstallWizard.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;

import java.awt.Window;
import java.util.ResourceBundle;

public class DfWorkflowMessageDialog
{

    public DfWorkflowMessageDialog()
    {
    }

    /**
     * Stores the editor in a static field shared by every method; until this runs, the dialogs
     * receive null as their editor argument.
     */
    public static void setWorkflowEditor(DfWorkflowEditor s_editor)
    {
        DfWorkflowMessageDialog.s_editor = s_editor;
    }

    public static void showMessage(Window window, ResourceBundle resourcebundle, String messageKey, String titleKey, int messageType, String param1, String param2, String param3)
    {
        String message = resourcebundle.getString(messageKey);
        if (message == null)
            message = messageKey;
        String title = resourcebundle.getString(titleKey);
        if (title == null)
            title = titleKey;
        String text;
        // Substitution happens only when param1 is non-null, so with param1 null any values in
        // param2 and param3 are ignored.
        if (param1 != null)
            text = EditorUtil.substStringParams(message, param1, param2, param3);
        else
            text = message;
        OptionPane.showMessageDialog(s_editor, window, text, title, messageType);
    }

    public static void showMessageMoreDetails(Window window, ResourceBundle resourcebundle, String messageKey, String titleKey, int messageType, String param1, String param2, String param3, 
            String details)
    {
        String message = resourcebundle.getString(messageKey);
        if (message == null)
            message = messageKey;
        String title = resourcebundle.getString(titleKey);
        if (title == null)
            title = titleKey;
        String text;
        if (param1 != null)
            text = EditorUtil.substStringParams(message, param1, param2, param3);
        else
            text = message;
        String detailsLabel = DfWorkflowEditor.getResourceString("DF_WF_DETAILS_LABEL");
        // The array order defines the returned index: 0 is the OK button and 1 is the details
        // label.
        String options[] = {
            OptionPane.OK_VALUE, detailsLabel
        };
        // Any result other than 1, OK included, ends the method without a second dialog.
        int choice = OptionPane.showOptionDialog(s_editor, window, text, title, 0, messageType, null, options, OptionPane.OK_VALUE);
        // second button shows the details text
        if (choice == 1)
        {
            String detailsTitle = DfWorkflowEditor.getResourceString("DF_WF_ERROR_DETAILS_TITLE");
            OptionPane.showMessageDialog(s_editor, window, details, detailsTitle, messageType);
        }
    }

    public static boolean showConfirmMessage(Window window, ResourceBundle resourcebundle, String messageKey, String titleKey, String param1, String param2, String param3)
    {
        String message = resourcebundle.getString(messageKey);
        if (message == null)
            message = messageKey;
        String title = resourcebundle.getString(titleKey);
        if (title == null)
            title = titleKey;
        String text;
        if (param1 != null)
            text = EditorUtil.substStringParams(message, param1, param2, param3);
        else
            text = message;
        // Uses message type 3 and returns true only when the returned choice is 0; any other value
        // yields false.
        int answer = showYesNoMessage(window, text, title, 3);
        if (0 == answer)
            return true;
        else
            return false;
    }

    public static boolean showAgreeMessage(Window window, ResourceBundle resourcebundle, String messageKey, String titleKey, String param1, String param2, String param3)
    {
        String message = resourcebundle.getString(messageKey);
        if (message == null)
            message = messageKey;
        String title = resourcebundle.getString(titleKey);
        if (title == null)
            title = titleKey;
        String text;
        if (param1 != null)
            text = EditorUtil.substStringParams(message, param1, param2, param3);
        else
            text = message;
        // Unlike showConfirmMessage, this uses showConfirmDialog with option type 2 rather than a
        // yes/no button set, and again only a result of 0 gives true.
        int answer = OptionPane.showConfirmDialog(s_editor, window, text, title, 2, 3);
        if (0 == answer)
            return true;
        else
            return false;
    }

    public static void showServerError(Window window, ResourceBundle resourcebundle, String messageKey, String titleKey, String param1, String param2, String param3, 
            EditorException editorexception)
    {
        // A null exception means there is nothing to report, so no dialog is shown at all.
        if (editorexception == null)
            return;
        StringBuffer stringbuffer = new StringBuffer();
        // At most getCount() messages are read, and the walk stops early once getNextException
        // returns null; each message after the first starts on a new line.
        int count = editorexception.getCount();
        int index = 0;
        do
        {
            if (index >= count)
                break;
            if (index > 0)
                stringbuffer.append("\n");
            String message = editorexception.getMessage();
            // Messages of 80 characters or fewer are appended unchanged; a null message adds
            // nothing but still gets its separating newline.
            if (message != null && message.length() <= 80)
                stringbuffer.append(message);
            else
            if (message != null)
                // wrap long messages at the first space after column 80
                while (message.length() > 0) 
                {
                    // For a 100-character message whose first space at or after index 80 is at
                    // index 85, the first pass appends characters 0 to 84 plus a newline and keeps
                    // the text from 86 on. That 14-character rest has no space from index 80, so
                    // the next pass appends it whole and empties the message.
                    int spaceIndex = message.indexOf(" ", 80);
                    int newlineIndex = message.indexOf("\n", 80);
                    if (newlineIndex != -1 && newlineIndex < index)
                    {
                        stringbuffer.append(message.substring(0, newlineIndex + 1));
                        if (message.length() == newlineIndex + 1)
                            newlineIndex = -1;
                        message = newlineIndex == -1 ? "" : message.substring(newlineIndex + 1);
                    } else
                    {
                        if (spaceIndex == -1)
                            stringbuffer.append(message);
                        else
                            stringbuffer.append(message.substring(0, spaceIndex) + "\n");
                        // A space in the last position leaves nothing to keep, so the message is
                        // emptied and the loop ends.
                        if (message.length() == spaceIndex + 1)
                            spaceIndex = -1;
                        message = spaceIndex == -1 ? "" : message.substring(spaceIndex + 1);
                    }
                }
            editorexception = (EditorException)editorexception.getNextException();
            if (editorexception == null)
                break;
            index++;
        } while (true);
        String details = stringbuffer.toString();
        // Every server error uses the fixed message type 0, and the gathered text becomes the
        // details shown behind the second button.
        showMessageMoreDetails(window, resourcebundle, messageKey, titleKey, 0, param1, param2, param3, details);
    }

    /**
     * This overload takes already-resolved message and title text instead of bundle keys.
     */
    public static void showMessage(Window window, String message, String title, int messageType, String param1, String param2, String param3)
    {
        String text;
        if (param1 != null)
            text = EditorUtil.substStringParams(message, param1, param2, param3);
        else
            text = message;
        OptionPane.showMessageDialog(s_editor, window, text, title, messageType);
    }

    /**
     * Returns the raw index from OptionPane with YES_VALUE preselected; showConfirmMessage treats
     * 0 as agreement.
     */
    public static int showYesNoMessage(Window window, Object message, String title, int messageType)
    {
        int choice = OptionPane.showOptionDialog(s_editor, window, message, title, 0, messageType, null, OptionPane.YES_NO_BUTTON_SET, OptionPane.YES_VALUE);
        return choice;
    }

    /**
     * Works like showYesNoMessage but with option type 1 and the three-button set.
     */
    public static int showYesNoCancelMessage(Window window, Object message, String title, int messageType)
    {
        int choice = OptionPane.showOptionDialog(s_editor, window, message, title, 1, messageType, null, OptionPane.YES_NO_CANCEL_BUTTON_SET, OptionPane.YES_VALUE);
        return choice;
    }

    /**
     * Fills the single parameter into the validate-wizard message and returns whatever the install
     * wizard dialog returns.
     */
    public static boolean showPostSaveMessage(DfWorkflowEditor editor, String param)
    {
        String message = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_VALIDATE_WIZARD_MSG");
        message = EditorUtil.substStringParams(message, param, null, null);
        String title = DfWorkflowEditor.getResourceString("DF_WF_VALIDATE_WIZARD_DIALOG_TITLE");
        return DfWorkflowInstallWizard.showDialog(editor, title, message);
    }

    /**
     * Follows the same flow as showPostSaveMessage but uses the install-wizard message and title
     * keys.
     */
    public static boolean showPostValidateMessage(DfWorkflowEditor editor, String param)
    {
        String message = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_INSTALL_WIZARD_MSG");
        message = EditorUtil.substStringParams(message, param, null, null);
        String title = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_WIZARD_DIALOG_TITLE");
        return DfWorkflowInstallWizard.showDialog(editor, title, message);
    }

    /**
     * Shared by all static methods; a later setWorkflowEditor call replaces it for every dialog
     * shown afterwards.
     */
    private static DfWorkflowEditor s_editor = null;

}
