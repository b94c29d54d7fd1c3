/*
 * Asks the user for one line of text in a modal dialog with a question icon, a 32-column field
 * holding the initial text, and OK and Cancel buttons. The constructor builds the layout, makes OK
 * the default button, centers the dialog and shows it, so it returns only after a button hides the
 * dialog. Either button ends the dialog through actionPerformed, which records only whether OK was
 * the source; the caller then reads isOKSelected and getInputText. A listener on the field's
 * document disables OK while the field is empty.
 */
package com.seldevia.workflow.editor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Prompts the user for text. The caller must call isOKSelected() to determine
 * whether or not the user clicked the OK button. The dialog itself is modal.
 */
public class TextInputDialog extends BaseDialog implements ActionListener
{
	private JTextField m_inputText = null;

	private JButton m_okBtn = null;
	private JButton m_cancelBtn = null;

	/**
	 * Set only by the OK button; Cancel or closing the window leaves it false.
	 */
	private boolean m_okSelected = false;

	// our unique icons
	private static final String s_infoIconName = "question.gif";
	
	/**
	 * @param editor	needed to put up the info icon and get the main frame.
	 */
	public TextInputDialog(DfWorkflowEditor editor, String dialogTitle, String initialText)
	{
		super(editor.getMainFrame(), dialogTitle);

		this.setModal(true);
		this.setResizable(false);
		this.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

		this.getContentPane().setLayout(new BorderLayout());
		JPanel seaPanel = new JPanel(new BorderLayout());
		seaPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add("Center", seaPanel);

		// The main panel is built first, so m_okBtn is still null until buildBtnPanel runs, and
		// the field's listener must not fire before then.
		seaPanel.add("Center", buildMainPanel(editor, initialText));
		seaPanel.add("South", buildBtnPanel());

		this.pack();

		// we're modal and the dialog layout has been done
		getRootPane().setDefaultButton(m_okBtn);
		DfWorkflowEditor.centerDialogBox(this);
		// Being modal, this call blocks until actionPerformed hides the dialog, so the caller can
		// test isOKSelected as soon as the constructor returns.
		setVisible(true);
	}

	public boolean isOKSelected()
	{
		return m_okSelected;
	}

	public String getInputText()
	{
		return m_inputText.getText();
	}

	/////////////// -- Component layout -- ///////////////
	protected JPanel buildBtnPanel()
	{
		// Four equal columns with the first two filled by empty panels, which pushes OK and Cancel
		// into the right half.
		JPanel panel = new JPanel(new GridLayout(1, 4, 4, 0));
		panel.setBorder(new EmptyBorder(5, 0, 0, 0));

		m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));

		m_okBtn.addActionListener(this);
		m_cancelBtn.addActionListener(this);

		panel.add(new JPanel());
		panel.add(new JPanel());
		panel.add(m_okBtn);
		panel.add(m_cancelBtn);

		return panel;
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object eventSrc = evt.getSource();
		if (eventSrc == m_okBtn)
		{
			m_okSelected = true;
		}

		// Hidden but not disposed, so the field still holds the text for getInputText.
		setVisible(false);
	}

	protected JPanel buildMainPanel(DfWorkflowEditor editor, String initialText)
	{
		JPanel mainPanel = new JPanel();

		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCons = new GridBagConstraints();
		mainPanel.setLayout(gbLayout);

		// place the icon
		gbCons.gridx = 0;
		gbCons.gridy = 0;
		gbCons.gridwidth = 1;
		gbCons.gridheight = 2;
		gbCons.insets.top = 3;
		gbCons.insets.left = 5;
		gbCons.insets.right = 5;
		gbCons.fill = GridBagConstraints.NONE;
		JLabel iconLbl = new JLabel(editor.loadImage(s_infoIconName));
		gbLayout.setConstraints(iconLbl, gbCons);
		mainPanel.add(iconLbl);

		// place the input field
		m_inputText = new JTextField();
		gbCons.gridx = 1;
		gbCons.gridwidth = 5;
		gbCons.gridheight = 1;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbLayout.setConstraints(m_inputText, gbCons);
		mainPanel.add(m_inputText);
		m_inputText.setColumns(32);
		// The text is set before the document listener is attached, so an empty initial text
		// leaves OK enabled until the first edit.
		m_inputText.setText(initialText);
		CutCopyPasteAction.registerComponent(m_inputText);

		// the OK button is only enabled while the text is not empty
		m_inputText.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent event)
			{
				if ((m_inputText.getText().length() == 0) ||
					(m_inputText.getText().length() == 0)
				   )
				{
					m_okBtn.setEnabled(false);
				}
				else
				{
					m_okBtn.setEnabled(true);
				}
			}

			public void insertUpdate(DocumentEvent event)
			{
				changedUpdate(event);
			}

			public void removeUpdate(DocumentEvent event)
			{
				changedUpdate(event);
			}
		});

		return mainPanel;
	}
}
