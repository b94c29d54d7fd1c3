/*
 * Lets the user pick a repository folder or a saved query object, turns that choice into DQL, runs
 * it through DocbaseUtil and hands the resulting template names, object ids and image names to the
 * palette. The constructor builds the controls and then sets their enabled state. After that,
 * every radio click and every text edit goes back to updateState, so OK is enabled only while the
 * chosen source field holds non-blank text. changeTemplates runs only from OK and fills three
 * parallel vectors index by index. Cancel and OK hide the dialog instead of disposing it, so the
 * typed folder and query stay when it is shown again.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The palette's "Change..." dialog. It chooses which repository templates
 * the Activities or the Workflow palette shows: the templates in a folder,
 * or those found by a saved query (a dm_query object). OK queries them and
 * puts them on the palette.
 */
public class DfChangeTemplatesDialog extends BaseDialog implements ActionListener, DocumentListener
{
    private DfTemplatePalette m_palette;
    // true for the Activities palette, false for the Workflow palette
    private boolean m_forActivities;
    private JRadioButton m_folderRadio;
    private JRadioButton m_queryRadio;
    private JTextField m_folderTF;
    private JTextField m_queryTF;
    private JCheckBox m_removeExistingCheck;
    protected JButton m_okBtn;
    private JButton m_cancelBtn;
    private JButton m_helpBtn;

    /**
     * @param palette the palette whose templates are changed
     * @param owner the main frame
     * @param title the palette's name, put into the dialog title
     */
    public DfChangeTemplatesDialog(DfTemplatePalette palette, JFrame owner, String title)
    {
        // The palette name is substituted into the localized title pattern, and the final true
        // makes the dialog modal.
        super(owner, EditorUtil.substStringParams(
            DfWorkflowEditor.getResourceString("DF_WF_CHANGE_PALETTE_TITLE"), title, null, null), true);
        m_palette = palette;
        // Activity mode is chosen when the palette's templates file name contains "ACTIVITY" in
        // any letter case (for example "activity_palette" becomes "ACTIVITY_PALETTE"); any other
        // name selects process templates.
        m_forActivities = palette.m_templatesFile.toUpperCase().indexOf("ACTIVITY") >= 0;
        buildPanel();
        // This must follow buildPanel because it reads the radios and fields. At start the folder
        // radio is selected and its field is empty, so OK begins disabled.
        updateState();
        pack();
        DfWorkflowEditor.centerDialogBox(owner, this);
        // the palette keeps this dialog and shows it again
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }

    protected void buildPanel()
    {
        getContentPane().setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add("Center",mainPanel);

        // Source Panel: a folder or a saved query
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbCons = new GridBagConstraints();
        JPanel sourcePanel = new JPanel(gbLayout);
        sourcePanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(5,5,5,5)));
        gbCons.anchor = GridBagConstraints.WEST;
        gbCons.insets = new Insets(2, 2, 2, 2);

        m_folderRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TEMPLATES_IN_FOLDER_LABEL"), true);
        m_queryRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TEMPLATES_BY_QUERY_LABEL"));
        ButtonGroup group = new ButtonGroup();
        group.add(m_folderRadio);
        group.add(m_queryRadio);
        m_folderTF = new JTextField(30);
        m_queryTF = new JTextField(30);
        CutCopyPasteAction.registerComponent(m_folderTF);
        CutCopyPasteAction.registerComponent(m_queryTF);

        JRadioButton[] radios = { m_folderRadio, m_queryRadio };
        JTextField[] fields = { m_folderTF, m_queryTF };
        // Row i holds radio i in column 0, unstretched, and field i in column 1, which takes the
        // spare width. The single constraints object is reused, so weightx and fill are set again
        // for every cell.
        for (int i = 0; i < radios.length; i++)
        {
            gbCons.gridy = i;
            gbCons.gridx = 0;
            gbCons.weightx = 0.0;
            gbCons.fill = GridBagConstraints.NONE;
            gbLayout.setConstraints(radios[i], gbCons);
            sourcePanel.add(radios[i]);
            gbCons.gridx = 1;
            gbCons.weightx = 1.0;
            gbCons.fill = GridBagConstraints.HORIZONTAL;
            gbLayout.setConstraints(fields[i], gbCons);
            sourcePanel.add(fields[i]);
            // Radio clicks reach actionPerformed's final branch, and text edits reach the three
            // DocumentListener methods; both paths end in updateState.
            radios[i].addActionListener(this);
            fields[i].getDocument().addDocumentListener(this);
        }

        m_removeExistingCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_REMOVE_PALETTE_TEMPLATES_LABEL"), true);
        gbCons.gridy = 2;
        gbCons.gridx = 0;
        // Spanning both columns puts the checkbox under the radios and fields. It starts checked,
        // so by default the palette's existing templates are replaced.
        gbCons.gridwidth = 2;
        gbCons.fill = GridBagConstraints.NONE;
        gbLayout.setConstraints(m_removeExistingCheck, gbCons);
        sourcePanel.add(m_removeExistingCheck);
        mainPanel.add("Center",sourcePanel);

        //  Button Panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1,4,4,2));
        buttonPanel.setBorder(new EmptyBorder(10,0,0,0));
        // The empty panel fills the first of the four equal grid cells, which pushes OK, Cancel
        // and Help to the right.
        buttonPanel.add(new JPanel());

        m_okBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
        m_helpBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_HELP_LABEL"));
        m_helpBtn.addActionListener(this);
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);
        buttonPanel.add(m_helpBtn);
        mainPanel.add("South",buttonPanel);

        // Enter presses OK only while updateState has it enabled.
        getRootPane().setDefaultButton(m_okBtn);
    }

    /**
     * Enables the field of the chosen source, and OK while that field is not empty.
     */
    protected void updateState()
    {
        m_folderTF.setEnabled(m_folderRadio.isSelected());
        m_queryTF.setEnabled(m_queryRadio.isSelected());
        JTextField source = m_folderRadio.isSelected() ? m_folderTF : m_queryTF;
        // Text made only of spaces counts as empty, which matches the trim that changeTemplates
        // applies before using the text.
        m_okBtn.setEnabled(source.getText().trim().length() > 0);
    }

    /**
     * Returns the DQL that selects the templates in a folder: activity
     * templates with their image (a_special_app), or process templates.
     */
    protected String buildFolderQuery(String folderPath)
    {
        // Single quotes are doubled so the path stays inside the DQL string literal, for example
        // /Cabinet/It's becomes /Cabinet/It''s.
        String folder = folderPath.replace("'", "''");
        if (m_forActivities)
        {
            // a_special_app is selected as a third column because the activity branch of
            // changeTemplates reads each template's palette image from it.
            return "select r_object_id, object_name, a_special_app from dm_activity where folder('"
                + folder + "') order by object_name";
        }
        return "select r_object_id, object_name from dm_process where folder('"
            + folder + "') order by object_name";
    }

    /**
     * Queries the templates of the chosen source and puts them on the palette.
     * The dialog stays open if the query cannot be made.
     */
    protected void changeTemplates()
    {
        DocbaseUtil docbaseUtil = DocbaseUtil.getInstance();
        String dql = null;
        if (m_folderRadio.isSelected())
        {
            dql = buildFolderQuery(m_folderTF.getText().trim());
        }
        else
        {
            String queryPath = m_queryTF.getText().trim();
            // In query mode the DQL is read from the repository query object at the typed path
            // rather than built here.
            dql = docbaseUtil.getQueryStringFromQueryObject(queryPath);
            // A missing or blank query string means the path did not yield a usable query, so a
            // message is shown and the dialog stays open.
            if (dql == null || dql.trim().length() == 0)
            {
                DfWorkflowMessageDialog.showMessage(this, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_NOT_A_QUERY_OBJECT_MSG", "DF_WF_INPUT_ERROR_TITLE", 0, queryPath, null, null);
                return;
            }
        }
        Trace.traceMsg("DfChangeTemplatesDialog.changeTemplates - " + dql);

        Vector names = new Vector();
        Vector ids = new Vector();
        Vector imageNames = new Vector();
        DfWorkflowEditor editor = m_palette.getEditor();
        // The wait cursor is stopped on both the failure path and the success path, each time
        // before any dialog is shown or the palette is rebuilt.
        editor.startWaitCursor();
        try
        {
            if (m_forActivities)
            {
                Vector specialApps = new Vector();
                docbaseUtil.queryActivityTemplates(dql, names, ids, specialApps);
                // an activity template names its palette image in a_special_app
                for (int i = 0; i < ids.size(); i++)
                {
                    // specialApps is filled in step with ids, so index i gives the image of
                    // template i. A null or blank value falls back to the default activity image,
                    // and other values are trimmed.
                    String imageName = (String)specialApps.elementAt(i);
                    if (imageName == null || imageName.trim().length() == 0)
                    {
                        imageName = DfTemplatePalette.s_defaultActivityImageName;
                    }
                    imageNames.addElement(imageName.trim());
                }
            }
            else
            {
                docbaseUtil.queryProcessTemplates(dql, names, ids);
                for (int i = 0; i < ids.size(); i++)
                {
                    // Process templates carry no image column, so each one gets the default
                    // process image, which keeps imageNames as long as ids.
                    imageNames.addElement(DfTemplatePalette.s_defaultProcessImageName);
                }
            }
        }
        catch (EditorException e)
        {
            editor.stopWaitCursor();
            DfWorkflowMessageDialog.showServerError(this, DfWorkflowEditor.getResourceBundle(),
                "DF_WF_QUERY_TEMPLATES_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
            return;
        }
        editor.stopWaitCursor();

        // The dialog is hidden before the palette rebuilds its nodes, so it no longer covers the
        // frame during that work.
        setVisible(false);
        m_palette.createPersistentTemplateNodes(names, ids, imageNames, m_removeExistingCheck.isSelected());
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_okBtn)
        {
            changeTemplates();
        }
        else if (evt.getSource() == m_cancelBtn)
        {
            setVisible(false);
        }
        else if (evt.getSource() == m_helpBtn)
        {
            // The help topic depends on which palette the dialog serves.
            WfHelpMgr.help(m_forActivities ? 11 : 12);
        }
        else
        {
            // Only the two radios fall through to here, and updateState moves the enabled field
            // and rechecks OK.
            updateState();
        }
    }

    /**
     * Each of the three document callbacks rechecks OK, so typing into or clearing either field
     * updates it immediately.
     */
    public void changedUpdate(DocumentEvent event)
    {
        updateState();
    }

    public void insertUpdate(DocumentEvent event)
    {
        updateState();
    }

    public void removeUpdate(DocumentEvent event)
    {
        updateState();
    }
}
