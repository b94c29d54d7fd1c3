/*
 * Edits the image file name and the size percentage of an activity's UI partner object. The
 * constructor lays out a file-name field, a button that opens a file chooser, and an editable size
 * combo; every edit in them reaches panelPropertyChanged. The chooser accepts only files below the
 * images directory of the working directory and shows the path relative to it. loadObject copies
 * the name and size from the DfActivityUI partner into the fields and saveObject writes them back,
 * while reflectRejectPrevSequentialSetting swaps the file name to one of two default images.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfActivityUI;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DfActivityImagePanel extends DfObjectEditorPanel
	implements ActionListener, DocumentListener, ItemListener
{
	/**
	 * Shared by every instance and filled from resources by the first constructor call through
	 * initResourceStrings.
	 */
	public static String[] IMAGE_SIZES = null;

	// default images
	public static String DEFAULT_IMG = null;
	public static String SEQ_PERF_REJECT_IMG = null;

	// --- components
	protected JTextField m_imageFileTextF;
	protected JComboBox m_imageSizeCombo;
	protected JButton m_invokeFileChooserBtn;

	/**
	 * Created on the first chooser click and reused afterwards; m_imageDir is set at the same
	 * time.
	 */
	protected FileDialog m_fileDialog = null;
	protected String m_imageDir = null;
	/**
	 * Reject setting last seen, used by reflectRejectPrevSequentialSetting to ignore calls that
	 * change nothing.
	 */
	protected boolean m_allowReject = false;

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfActivityImagePanel(DfProcessObjectEditor editor)
	{
		super(editor);

		// Must run before the combo is built, because the combo's items come from IMAGE_SIZES,
		// which is null until loaded.
		initResourceStrings();

		JPanel imageMainPanel = new JPanel();

		// with a titled border
		imageMainPanel.setBorder(new CompoundBorder(
					new EmptyBorder(5, 0, 0, 25),
					new TitledBorder(
						DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_IMAGE"))));
		GridBagLayout gbLayout = new GridBagLayout();
		imageMainPanel.setLayout(gbLayout);

		// constraints
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.gridx = 0;
		gbCons.gridy = 0;
		gbCons.gridwidth = 1;
		gbCons.gridheight = 1;
		gbCons.weightx = 0.0;
		gbCons.weighty = 1.0;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.insets = new Insets(3, 3, 0, 0);
		JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_IMAGE_FILE"));
		gbLayout.setConstraints(label, gbCons);
		imageMainPanel.add(label);

		gbCons.gridy = 1;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_IMAGE_SIZE"));
		gbLayout.setConstraints(label, gbCons);
		imageMainPanel.add(label);

		// filename text field
		gbCons.gridy = 0;
		gbCons.gridx = 1;
		gbCons.gridwidth = 3;
		gbCons.weightx = 1.0;
		gbCons.weighty = 1.0;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		m_imageFileTextF = new JTextField();
		CutCopyPasteAction.registerComponent(m_imageFileTextF);
		gbLayout.setConstraints(m_imageFileTextF, gbCons);
		imageMainPanel.add(m_imageFileTextF);
		// add listener for Document to get keystrokes
		m_imageFileTextF.getDocument().addDocumentListener(this);

		// dots button
		gbCons.gridx = 4;
		gbCons.weightx = 0.0;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.insets.top = 2;
		m_invokeFileChooserBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS"));
		m_invokeFileChooserBtn.setMargin(new Insets(1, 2, 1, 2));
		gbLayout.setConstraints(m_invokeFileChooserBtn, gbCons);
		imageMainPanel.add(m_invokeFileChooserBtn);
		// add actionlistener to the button
		m_invokeFileChooserBtn.addActionListener(this);
		// When the editor reports running as an applet the chooser stays disabled; a name can
		// still be typed into the field.
		if (getEditor().getWorkflowEditor().areWeAnApplet())
		{
			m_invokeFileChooserBtn.setEnabled(false);
		}

		m_imageSizeCombo = new JComboBox(DfActivityImagePanel.IMAGE_SIZES);
		m_imageSizeCombo.setEditable(true);
		CutCopyPasteAction.registerComponent(m_imageSizeCombo);
		gbCons.gridy = 1;
		gbCons.gridx = 1;
		gbCons.gridwidth = 1;
		gbCons.weightx = 0.0;
		gbCons.weighty = 1.0;
		gbCons.insets.top = 3;
		gbCons.fill = GridBagConstraints.NONE;
		gbLayout.setConstraints(m_imageSizeCombo, gbCons);
		imageMainPanel.add(m_imageSizeCombo);
		// add actionlistener to the combo
		m_imageSizeCombo.addItemListener(this);
		// Enter in the combo's editable text reaches actionPerformed, whose non-button branch
		// calls panelPropertyChanged.
		m_imageSizeCombo.getEditor().addActionListener(this);

		// percent label
		gbCons.insets.left = 0;
		gbCons.gridy = 1;
		gbCons.gridx = 2;
		gbCons.gridwidth = 1;
		gbCons.weightx = 1.0;
		gbCons.weighty = 1.0;
		gbCons.fill = GridBagConstraints.NONE;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERCENT_SIGN"));
		gbLayout.setConstraints(label, gbCons);
		imageMainPanel.add(label);

		// in case of ReadOnly do not allow modification
		if ( isReadOnly() )
		{
			m_imageFileTextF.setEnabled(false);
			m_imageSizeCombo.setEnabled(false);
			m_invokeFileChooserBtn.setEnabled(false);
		}
		this.add("Center", imageMainPanel);
	}

	protected void initResourceStrings()
	{
		// DEFAULT_IMG doubles as the loaded flag, so the statics are loaded by the first instance
		// and reused by later ones.
		if (DEFAULT_IMG == null)
		{
			DEFAULT_IMG = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_ACTIVITY_IMG");
			SEQ_PERF_REJECT_IMG = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_ACTIVITY_WREJECT_IMG");

			IMAGE_SIZES = new String[] {
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE1"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE2"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE3"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE4"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE5"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE6"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE7"),
				DfWorkflowEditor.getResourceString("DF_WF_IMG_SIZE8")
			};
		}
	}


	////////////////////////////////
	//
	//  Listener Handlers
	//
	////////////////////////////////

	public void actionPerformed(ActionEvent actionEvent)
	{
		if (actionEvent.getSource() == m_invokeFileChooserBtn)
		{
			if (m_fileDialog == null)
			{
				// With working directory C:\wf and separator \, m_imageDir becomes C:\wf\images\
				// with a trailing separator.
				m_fileDialog =
					new FileDialog(getEditor().getFrame(),
								   DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_IMAGE_FILE"));
				m_fileDialog.setMode(FileDialog.LOAD);
				// images are looked up below the working directory
				String basePath = System.getProperty("user.dir");
				String fileSep = System.getProperty("file.separator");
				m_imageDir = basePath + fileSep + "images" + fileSep;
				DfWorkflowEditor.centerDialogBox(m_fileDialog);
			}

			if (m_imageDir != null)
			{
				m_fileDialog.setDirectory(m_imageDir);
			}
			// The dialog is modal, so this returns after the user picks a file or cancels; a
			// cancel leaves getFile null and the field unchanged.
			m_fileDialog.setVisible(true);

			String fileName;
			String dirName;
			fileName = m_fileDialog.getFile();
			if (fileName == null)
				return;
			dirName = m_fileDialog.getDirectory();
			File file = new File(dirName, fileName);
			// A missing file changes nothing. An existing one is accepted only when its directory
			// starts, ignoring case, with m_imageDir; that prefix is dropped, so a file directly
			// in it is shown by name alone.
			if (!file.exists())
				return;
			// determine where in dirname m_imageDir string is
			if (dirName.toUpperCase().indexOf(m_imageDir.toUpperCase()) == 0)
			{
				//   if the dirname starts with m_imageDir then strip that part and display the rest
				if (m_imageDir.length() == dirName.length())
				{
					// same directory - just the filename
					m_imageFileTextF.setText(fileName);
				}
				else if (m_imageDir.length() < dirName.length())
				{
					// using a subdirectory
					String tempName = dirName.substring(m_imageDir.length());

					// replace file.separator with "/"
					String fileSep = System.getProperty("file.separator");
					// Subdirectory separators are rewritten to this resource separator, so the
					// stored name uses it whatever the platform.
					String defaultDirSep = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_DIR_SEPARATOR");

					if (!fileSep.equals(defaultDirSep))
					{
						// Each pass replaces the first remaining separator. With the default
						// separator /, the remainder icons\big\ becomes icons/big\ and then
						// icons/big/, and the field shows icons/big/ followed by the file name.
						while (tempName.indexOf(fileSep) != -1)
						{
							// change the file separator; a trailing one
							// ends the path
							if (tempName.indexOf(fileSep) + 1 == tempName.length())
							{
								tempName = tempName.substring(0, tempName.indexOf(fileSep)) + defaultDirSep;
							}
							else
							{
								tempName = tempName.substring(0, tempName.indexOf(fileSep)) +
									defaultDirSep +
									tempName.substring(tempName.indexOf(fileSep) + 1);
							}
						}
					}
					// display a name with "/" as dir separator
					m_imageFileTextF.setText(tempName + fileName);
				}
			}
			else
			{
				// A file outside the images directory is refused with an error box and the field
				// keeps its old text.
				JOptionPane.showMessageDialog(getEditor().getWindow(),
					"DF_WF_BAD_IMAGE_FILE_LOCATION_MSG",
					"DF_WF_BAD_IMAGE_FILE_LOCATION_TITLE",
					JOptionPane.ERROR_MESSAGE);
			}
		}
		else
			panelPropertyChanged();
	}
	public void itemStateChanged(ItemEvent e)
	{
		panelPropertyChanged();
	}

	public void insertUpdate(DocumentEvent e)
	{
		panelPropertyChanged();
	}

	public void removeUpdate(DocumentEvent e)
	{
		panelPropertyChanged();
	}

	public void changedUpdate(DocumentEvent e)
	{
		panelPropertyChanged();
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		super.loadObject(wflObj);

		if(wflObj == null)
		{
			m_imageFileTextF.setText("");
		}
		else
		{
			DfActivityModel actModel = (DfActivityModel)wflObj;
			// The image settings live on the partner, which must be a DfActivityUI.
			DfActivityUI actui = (DfActivityUI)actModel.getPartner();
			
			m_allowReject = actModel.getAllowRejectPrevSequential();
			
			m_imageFileTextF.setText(actui.getImageName());
			// The stored integer is selected as text, for example 100 as 100; the combo is
			// editable, so a size outside the list still shows.
			m_imageSizeCombo.setSelectedItem(String.valueOf(actui.getImageSize()));

			// The setText and setSelectedItem calls above fire this panel's listeners, so
			// panelPropertyChanged runs before the flag is cleared here.
			m_loadInProgress = false;
		}
	}

	public void saveObject(DfWorkflowObject wflObj)
	{
		super.saveObject(wflObj);
		DfActivityUI actui = (DfActivityUI)((DfActivityModel)wflObj).getPartner();

		actui.setImageByName(m_imageFileTextF.getText());
		
		int imageSize;
		// Enter the validation of imagesize. 
		try
		{
			// A plain integer such as 75 becomes the new size. An entry such as 75% or an empty
			// entry throws NumberFormatException: the combo is reset to the partner's current size
			// and the size is left unchanged, though the file name above is already saved.
			imageSize = Integer.valueOf((String)m_imageSizeCombo.getSelectedItem()).intValue();
		}
		catch(NumberFormatException nfc)
		{
			imageSize = actui.getImageSize();
			m_imageSizeCombo.setSelectedItem(Integer.toString(imageSize));
			return;
		}
		
		// activity image size
		actui.setImageSize(imageSize, true);
	}
	
	public void reflectRejectPrevSequentialSetting(boolean allowReject)
	{
		// An unchanged setting returns early, so a custom file name survives repeated calls with
		// the same value.
		if( m_allowReject == allowReject)
		{
			return;
		}

		// change m_allowReject and update the field if needed
		m_allowReject = allowReject;
	
		// A change overwrites any custom file name with the default image for the new setting.
		if (m_allowReject)
		{
			m_imageFileTextF.setText(SEQ_PERF_REJECT_IMG);
		}
		else
		{
			m_imageFileTextF.setText(DEFAULT_IMG);
		}
	
		panelPropertyChanged();
	}
}
