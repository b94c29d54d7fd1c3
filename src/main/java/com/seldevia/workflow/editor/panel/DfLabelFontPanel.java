/*
 * Lets the inspector show and change the label font of the selected activity or flow. loadObject
 * reads the font from the object's partner drawing, a DfActivityUI or DfLinkUI, into a family
 * combo, an editable size combo and bold and italic check boxes, falling back to resource
 * defaults. saveObject reads the widgets back and applies them to the same partner. Every widget
 * change goes through panelPropertyChanged, and the family list is read from the graphics
 * environment once and reused by every panel made later.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfActivityUI;
import com.seldevia.workflow.editor.DfLinkUI;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Display tab panel of the activity and flow inspectors: the font
 * (family, size, bold, italic) of the selected objects' labels.
 */
public class DfLabelFontPanel extends DfObjectEditorPanel implements ActionListener, ItemListener
{
	// sizes offered in the size combo; any other size can be typed in
	public static final String[] FONT_SIZES = {
		"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36" };

	// font families of this machine, looked up once
	private static String[] s_fontNames = null;

	// --- components
	protected JComboBox m_fontNameCombo;
	protected JComboBox m_fontSizeCombo;
	protected JCheckBox m_boldCheck;
	protected JCheckBox m_italicCheck;

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfLabelFontPanel(DfProcessObjectEditor editor)
	{
		super(editor);

		// Filled on the first construction only; later panels reuse the same array, so fonts
		// installed while the program runs are not listed.
		if (s_fontNames == null)
		{
			s_fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		}

		JPanel fontPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		fontPanel.setBorder(new CompoundBorder(
			new EmptyBorder(5, 0, 0, 25),
			new TitledBorder(
				DfWorkflowEditor.getResourceString("DF_WF_LABEL_FONT"))));

		fontPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME_LABEL")));
		// JComboBox copies the array into its own model, so names that loadObject adds stay in
		// this combo and do not reach s_fontNames.
		m_fontNameCombo = new JComboBox(s_fontNames);
		fontPanel.add(m_fontNameCombo);

		fontPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE_LABEL")));
		m_fontSizeCombo = new JComboBox(FONT_SIZES);
		// Editable so that sizes outside FONT_SIZES, such as 13, can be typed; saveObject parses
		// whatever text is there.
		m_fontSizeCombo.setEditable(true);
		CutCopyPasteAction.registerComponent(m_fontSizeCombo);
		fontPanel.add(m_fontSizeCombo);

		m_boldCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_BOLD_LABEL"));
		m_italicCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_ITALIC_LABEL"));
		fontPanel.add(m_boldCheck);
		fontPanel.add(m_italicCheck);

		// add the listeners
		m_fontNameCombo.addItemListener(this);
		m_fontSizeCombo.addItemListener(this);
		// Besides item events, this also reports text committed in the size field's editor.
		m_fontSizeCombo.getEditor().addActionListener(this);
		m_boldCheck.addItemListener(this);
		m_italicCheck.addItemListener(this);

		// In read-only mode the controls still show the loaded font but cannot be changed.
		if (isReadOnly())
		{
			m_fontNameCombo.setEnabled(false);
			m_fontSizeCombo.setEnabled(false);
			m_boldCheck.setEnabled(false);
			m_italicCheck.setEnabled(false);
		}

		this.add("Center", fontPanel);
	}


	////////////////////////////////
	//
	//  Listener Handlers
	//
	////////////////////////////////

	public void actionPerformed(ActionEvent actionEvent)
	{
		panelPropertyChanged();
	}

	/**
	 * A new combo selection fires both a deselect and a select event, so one change can report
	 * twice; each call only signals that something changed.
	 */
	public void itemStateChanged(ItemEvent itemEvent)
	{
		panelPropertyChanged();
	}

	/**
	 * Returns the label font of the activity or flow drawn for wflObj.
	 */
	protected Font getLabelFont(DfWorkflowObject wflObj)
	{
		// Returns null when the partner is neither kind, and loadObject then shows the defaults.
		Object partner = wflObj.getPartner();
		if (partner instanceof DfActivityUI)
		{
			return ((DfActivityUI)partner).getLabelFont();
		}
		if (partner instanceof DfLinkUI)
		{
			return ((DfLinkUI)partner).getLabelFont();
		}
		return null;
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		super.loadObject(wflObj);

		if (wflObj != null)
		{
			Font font = getLabelFont(wflObj);
			// Used when the partner has no font: the resource family, the resource size and plain
			// style.
			String name = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT");
			String size = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE");
			int style = Font.PLAIN;
			if (font != null)
			{
				name = font.getName();
				// Kept as text because the size combo holds strings; a 12-point font selects "12".
				size = String.valueOf(font.getSize());
				style = font.getStyle();
			}

			// a font the machine does not list (e.g. a logical one) is offered too
			if (((DefaultComboBoxModel)m_fontNameCombo.getModel()).getIndexOf(name) < 0)
			{
				m_fontNameCombo.addItem(name);
			}
			m_fontNameCombo.setSelectedItem(name);
			m_fontSizeCombo.setSelectedItem(size);
			// The style is a bit mask with BOLD 1 and ITALIC 2, so a style of 3 ticks both boxes
			// and 0 ticks neither.
			m_boldCheck.setSelected((style & Font.BOLD) != 0);
			m_italicCheck.setSelected((style & Font.ITALIC) != 0);
		}

		// Set false only after every widget above holds the object's values.
		m_loadInProgress = false;
	}

	public void saveObject(DfWorkflowObject wflObj)
	{
		super.saveObject(wflObj);

		int fontSize;
		try
		{
			// The text is trimmed first, so " 14 " gives 14; an empty selection, or a null one
			// that becomes the text "null", fails to parse.
			fontSize = Integer.parseInt(String.valueOf(m_fontSizeCombo.getSelectedItem()).trim());
		}
		catch(NumberFormatException nfe)
		{
			// not a number: show the size the label keeps
			Font font = getLabelFont(wflObj);
			if (font != null)
			{
				m_fontSizeCombo.setSelectedItem(String.valueOf(font.getSize()));
			}
			// Returns without applying anything, so family and style changes made together with a
			// bad size are not saved either.
			return;
		}

		String fontName = (String)m_fontNameCombo.getSelectedItem();
		// Rebuilds the mask: bold and italic both ticked gives 1 | 2 = 3.
		int fontStyle = (m_boldCheck.isSelected() ? Font.BOLD : Font.PLAIN) |
						(m_italicCheck.isSelected() ? Font.ITALIC : Font.PLAIN);

		// Only activity and flow drawings are changed; any other partner leaves the object as it
		// was.
		Object partner = wflObj.getPartner();
		if (partner instanceof DfActivityUI)
		{
			DfActivityUI actui = (DfActivityUI)partner;
			actui.setLabelFont(fontName, fontSize, fontStyle, true, DfWorkflowEditor.getUnicodeFontName());
			// lay the resized label out again under the image
			actui.setLabelPosition(actui.getLabelPosition(), true);
		}
		else if (partner instanceof DfLinkUI)
		{
			DfLinkUI linkui = (DfLinkUI)partner;
			// updateLabel is called after the font is set so the flow's label follows it.
			linkui.setLabelFont(fontName, fontSize, fontStyle, true, DfWorkflowEditor.getUnicodeFontName());
			linkui.updateLabel();
		}
	}
}
