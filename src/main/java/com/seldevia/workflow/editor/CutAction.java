/*
 * Cuts selected text from a text component by copying it through CopyAction.copy and then removing
 * it from the document, reached either as a key-bound action or through the static cut method.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.Trace;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class CutAction extends AbstractAction
{
	public void actionPerformed(ActionEvent ae)
	{
		Object object = ae.getSource();
		if (!(object instanceof JTextComponent))
		{
			Trace.traceMsg("CutAction.actionPerformed - event source not instanceof JTextComponent");
			return;
		}
		JTextComponent component = (JTextComponent)object;
		cut(component);
	}
	
	public static void cut(JTextComponent component)
	{
		CopyAction.copy(component);
		// The copy above runs first, so on a read-only component cut acts as a plain copy.
		if (!component.isEditable())
		{
			return;
		}
		
		int start = component.getSelectionStart();
		int end   = component.getSelectionEnd();
	    try 
	    {
			if (end > start)
			{
				component.getDocument().remove(start, (end - start));
				// The caret collapses to the start of the removed range.
				component.setSelectionStart(start);
				component.setSelectionEnd(start);
			}
			component.requestFocus();
		} 
	    catch (Exception e) 
		{
			Trace.traceMsg("CutAction.cut - exception -" + e.getMessage());
		}
	}
}
