/*
 * Copies the selected text of a text component to the system clipboard, either as a key-bound
 * action that takes the component from the event source or through the static copy method that
 * CutAction also calls.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.Trace;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class CopyAction extends AbstractAction
{
	public void actionPerformed(ActionEvent ae)
	{
		Object object = ae.getSource();
		if (!(object instanceof JTextComponent))
		{
			Trace.traceMsg("CopyAction.actionPerformed - event source not instanceof JTextComponent");
			return;
		}
		JTextComponent component = (JTextComponent)object;
		copy(component);
	}
	
	public static void copy(JTextComponent component)
	{
	    try 
	    {
	    	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			int start = component.getSelectionStart();
			int end   = component.getSelectionEnd();
			// An empty selection copies nothing and leaves the clipboard as it was.
			if (end > start)
			{
				String selection = component.getDocument().getText(start, (end - start));
				StringSelection data = new StringSelection(selection);
				clipboard.setContents(data, null);
			}
			// Focus returns to the component whether or not anything was copied.
			component.requestFocus();
		} 
	    catch (Exception e) 
		{
			// Any failure, such as a BadLocationException or no access to the clipboard, is only
			// traced.
			Trace.traceMsg("CopyAction.copy - exception -" + e.getMessage());
		}
	}
	
}
