package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
* DfInstructionsPanel is the Instructions editor panel of the Activity Property Sheet
*/
public class DfInstructionsPanel extends DfObjectEditorPanel
							  implements DocumentListener
{
  JTextArea m_instructionsText;

  /**
   * Create a Instructions editor panel where the editor that owns this
   * panel is "editor".
   */
  public DfInstructionsPanel(DfProcessObjectEditor editor)
  {
    super(editor);

    JPanel pn = new JPanel();
    pn.setBorder(new CompoundBorder(new EmptyBorder(0, 5,0, 5),
                                new TitledBorder(DfWorkflowEditor.getResourceString(
                                     "DF_WF_TITLE_LABEL"))));
    pn.setLayout(new GridLayout(1, 1, 0, 0));

    GridBagLayout layout = new GridBagLayout();
    pn.setLayout(layout);
    GridBagConstraints constraints = new GridBagConstraints();
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 3;
    constraints.weightx =1.0;
    constraints.weighty =1.0;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    m_instructionsText = new JTextArea();
    CutCopyPasteAction.registerComponent(m_instructionsText);
    // The preferred height is four lines. Longer text scrolls inside the scroll pane.
    m_instructionsText.setRows(4);
    m_instructionsText.setLineWrap(true);
    // Wrapping at word boundaries keeps lines within the visible width instead of scrolling
    // horizontally.
    m_instructionsText.setWrapStyleWord(true);
    JScrollPane scrollPane = new JScrollPane(m_instructionsText);
    // Every edit, including the setText in loadObject, reaches panelPropertyChanged through this
    // listener.
    m_instructionsText.getDocument().addDocumentListener(this);

    layout.setConstraints(scrollPane, constraints);
    pn.add(scrollPane);
    // Gray out editor if in readonly mode
    if (editor.isReadOnly()) {
        m_instructionsText.setEnabled(false);
    }
    this.add(BorderLayout.CENTER, pn);
    }

  /**
   * Refresh the contents of the panel fields from the given object
   */
  public void loadObject(DfWorkflowObject obj)
  {
    super.loadObject(obj);
    if (obj ==null)
	{
      m_instructionsText.setText("");

    }
   else {
      DfActivityModel act = (DfActivityModel) obj;
      String instr = act.getInstructions();
 

      // Remove the carriage return of every carriage return + line feed
      // pair so the text area only contains line feeds

      char cr = 13;
      char lf = 10;
      Character LF = new Character(lf);
      Character CR = new Character(cr);
      // crlf is the two-character sequence CR followed by LF.
      String crlf = CR.toString() + LF.toString();
      int pos = 0;
      // Each match drops the CR and leaves pos on the LF, so the next search starts past it. For
      // example, "a\r\nb\r\nc" becomes "a\nb\nc". A lone CR is kept.
      while ((pos = instr.indexOf(crlf, pos)) != -1) {
        instr = instr.substring(0, pos) +
                instr.substring(pos + 1);
      }
      
      m_instructionsText.setText(instr);

    }
    // Cleared after setText, whose document events have already passed through the listener
    // methods.
    m_loadInProgress = false; 
  }

  /**
   * Copies values entered in the editor panel to the given object
   */
  public void saveObject(DfWorkflowObject obj)
  {
    super.saveObject(obj);
 
    DfActivityModel act = (DfActivityModel) obj;
   
    String instr = m_instructionsText.getText();

    //Code added for handling carriage return.
    //Replace 'LF' at all places with 'CR' + 'LF' in the string.

    char cr = 13;
    char lf = 10;
    // This reverses loadObject. A CR is inserted before every LF that lacks one, so the stored
    // text always uses CRLF line ends.
    int pos = 0;
    while ((pos= instr.indexOf(lf,pos)) != -1)
    {
      // An LF at index 0 has no preceding character to check. For example, "\nx" becomes "\r\nx"
      // and pos moves to 2, past the LF.
      if (pos == 0)
      {
        instr = cr + instr;
	pos += 2;
      }
      else
      {
        char charPos = (char) instr.charAt(pos-1);
        if ( charPos != cr ) {
          instr = instr.substring(0, pos) +
                  cr + instr.substring(pos);
          // Skips both the inserted CR and the LF. For example, in "a\nb" the LF at 1 becomes
          // "a\r\nb" and the search resumes at 3.
          pos += 2;
        }
        else {
          // An existing CRLF is left unchanged.
          pos++;
        }
      }
   }
    act.setInstructions(instr);
  }
  
  /**
   * Validates the instructions field
   * @return bool which is true if the Instructions entered are valid, false otherwise
   */
  public boolean validateBeforeSave()
  {
    boolean retVal = true;

    // Validate instructions length
    String instructions = m_instructionsText.getText();
    if (instructions != null)
    {
        // The limit is 400 UTF-8 bytes, not characters. For example, 200 two-byte characters
        // already reach it.
        if (EditorUtil.getLengthInUTF8Bytes(instructions) > 400)
        {
        // String is longer than maximum length: show error dialog
        DfWorkflowMessageDialog.showMessage(getEditor().getWindow(),
                         DfWorkflowEditor.getResourceBundle(),
                                         "DF_WF_ACTIVITY_INSTRUCTIONS_TOO_LONG_MSG",
                                         "DF_WF_EDITMODE_DIALOG_TITLE",
                                          0, null, null, null);
        // Focus goes back to the field so the user can shorten the text. A false result reports
        // the panel as invalid.
        m_instructionsText.requestFocus();
        retVal = false;
        }
    }

    return retVal;
  }
  
  /**
   * Method implementation for insertUpdate of DocumentEvent 
   */
  public void insertUpdate(DocumentEvent e)
  {
    this.panelPropertyChanged();
  }
  
  /**
   * Method implementation for removeUpdate of DocumentEvent 
   */
  public void removeUpdate(DocumentEvent e)
  {
    this.panelPropertyChanged();
  }
  
  /**
   * Method implementation for changedUpdate of DocumentEvent 
   */
  public void changedUpdate(DocumentEvent e)
  {
    // Changes of any kind mark the panel as changed, not only inserts and removals.
    this.panelPropertyChanged();
  }
}
