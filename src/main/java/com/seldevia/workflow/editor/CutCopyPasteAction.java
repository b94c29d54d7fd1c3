/*
 * Binds Ctrl+X, Ctrl+C and Ctrl+V on a component to shared cut, copy and paste actions, for plain
 * components or for the editor of a combo box.
 */
package com.seldevia.workflow.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class CutCopyPasteAction
{
	/**
	 * One instance of each action serves every registered component, since each action takes its
	 * target from the event source.
	 */
	protected static CutAction   s_cutAction   = new CutAction();
	protected static CopyAction  s_copyAction  = new CopyAction();
	protected static PasteAction s_pasteAction = new PasteAction();
	
	public static void registerComponent(JComboBox combo)
	{
		if (combo == null) return;
		// For a combo box the keys are bound on its editor component.
		registerComponent((JComponent)combo.getEditor().getEditorComponent());
	}

	public static void registerComponent(JComponent component)
	{
		// A null component is ignored. The bindings go into the WHEN_FOCUSED input map, so the
		// keys act only while the component itself has focus, and they replace any binding for the
		// same keystroke in that map.
		if (component == null) return;
		
		// paste
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "PASTE");
		component.getActionMap().put("PASTE", s_pasteAction);

		// copy
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "COPY");
		component.getActionMap().put("COPY", s_copyAction);

		// cut
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "CUT");
		component.getActionMap().put("CUT", s_cutAction);
	}
	
}
