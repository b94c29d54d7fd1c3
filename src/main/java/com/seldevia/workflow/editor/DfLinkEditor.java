/*
 * Builds and drives the property editor for the selected workflow link. It has two tabs: packages
 * at index 0 and display at index 1. These indexes are relied on when a link is loaded and when
 * help is requested. Selecting a link registers this editor as that link's model listener, and
 * releasing it unregisters. An endpoint change on the current link therefore reloads the read-only
 * name. The packages panel is recreated by buildPackagesPanel and has its session reset when the
 * process reconnects.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.panel.DfApplyAllPanel;
import com.seldevia.workflow.editor.panel.DfLabelFontPanel;
import com.seldevia.workflow.editor.panel.DfLinkShowLabelPanel;
import com.seldevia.workflow.editor.panel.DfLinkStylePanel;
import com.seldevia.workflow.editor.panel.DfPackagesPanel;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfLinkModelEvent;
import com.seldevia.workflow.model.DfLinkModelListener;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class DfLinkEditor extends DfProcessObjectEditor
  implements DfLinkModelListener,DfEditorWorkflowProcessListener
{
  /**
   *  Holds the packages tab and the display tab
   */
  protected JTabbedPane m_linkTabbedPane;

  /** It displays the attributes which are packages of the selected DfLinkUI */
  private DfPackagesPanel m_packagesPanel;

  public DfLinkEditor(DfWorkflowEditor inEditor)
  {
    super(inEditor,
        2,
        DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_FLOW_NAME"),
        650,
        470);
  }
  /**
   * Called when the process has been reconnected.
   * The packages panel must reset its session.
   **/
  public void processReconnect(DfEditorWorkflowProcessEvent e)
  {
    // The packages panel exists only after buildPackagesPanel has run, so a reconnect before the
    // editor is built is ignored.
    if(m_packagesPanel != null)
      m_packagesPanel.resetSession();
  }
  /**
    * Called when the process has been closed.
    * The link editor need not react to this event.
    **/
  public void processClosed (DfEditorWorkflowProcessEvent e)
  {
    // NOTE: no action
  }
  /**
    * Called when the process has been opened.
    * The link editor need not react to this event.
    **/
  public void processOpened(DfEditorWorkflowProcessEvent e)
  {
    //NOTE: no action
  }
  // This method is overridden.  We will make the name field non-editable.
  protected Container buildObjectPropertiesEditor()
  {
    // Build the tabs
    m_linkTabbedPane = new JTabbedPane();

    // Tab order matters: packages is added first (index 0) and display second (index 1), matching
    // the indexes used in loadCurrentObject and actionPerformed.
    JScrollPane packagesScroll = new JScrollPane(buildPackagesPanel());
    String label = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
    m_linkTabbedPane.addTab(label, packagesScroll);

    label = DfWorkflowEditor.getResourceString("DF_WF_DISPLAY_LABEL");
    JScrollPane displayScroll = new JScrollPane(buildDisplayPanel());
    m_linkTabbedPane.addTab(label, displayScroll);
    // The name field may not exist yet when the tabs are built, hence the null guard.
    if (m_nameTextField != null) {
      m_nameTextField.setEditable(false);
    }
    return m_linkTabbedPane;
  }

  //Protected Builders
  protected Container buildPackagesPanel() {
    GridBagLayout mainGridbag = null;
    GridBagConstraints gridBagConstraints = null;

    // Single-column grid: the apply-all row sits at gridy 0 and the packages panel at gridy 1.
    mainGridbag = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(mainGridbag);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = .8;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0,0,0,0);
    gridBagConstraints.gridy = 0;

    // Each tab gets its own apply-all panel instance, because a Swing component can have only one
    // parent container.
    DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
    addPanel(applyAllPanel);
    mainGridbag.setConstraints(applyAllPanel, gridBagConstraints);
    mainPanel.add(applyAllPanel);

    gridBagConstraints.gridy++;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Kept in a field so processReconnect can reset its session; it is replaced each time this
    // builder runs.
    m_packagesPanel = new DfPackagesPanel(this);
    addPanel(m_packagesPanel);
    mainGridbag.setConstraints(m_packagesPanel, gridBagConstraints);
    mainPanel.add(m_packagesPanel);

    return (JPanel)mainPanel;
  } //buildPackagesPanel

  protected Container buildDisplayPanel() {
    GridBagLayout mainGridbag = null;
    GridBagConstraints gridBagConstraints = null;

    mainGridbag = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(mainGridbag);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = .8;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0,0,0,0);
    gridBagConstraints.gridy = 0;

    DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
    addPanel(applyAllPanel);
    mainGridbag.setConstraints(applyAllPanel, gridBagConstraints);
    mainPanel.add(applyAllPanel);

    // Rows in this column are apply-all at 0, link style at 1, label font spanning 2 and 3, and
    // show-label at 4.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = .8;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridy++;
    Container linkStylePanel = buildLinkStylePanel();
    mainGridbag.setConstraints(linkStylePanel, gridBagConstraints);
    mainPanel.add(linkStylePanel);
    // This changes the Insets object created above, so the right inset of 75 applies only to the
    // font panel row. It is reset before the next row, because setConstraints stores a copy taken
    // at call time.
    gridBagConstraints.insets.top = 0;
    gridBagConstraints.insets.right = 75;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = .8;
    gridBagConstraints.gridheight = 2;
    Container linkLabelFontPanel = buildLinkLabelFontPanel();
    mainGridbag.setConstraints(linkLabelFontPanel, gridBagConstraints);
    mainPanel.add(linkLabelFontPanel);
    gridBagConstraints.insets.right = 0;
    // Skips two rows because the font panel above occupies gridheight 2.
    gridBagConstraints.gridy+=2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weighty = .75;
    Container linkLabelPanel = buildLinkLabelPanel();
    mainGridbag.setConstraints(linkLabelPanel,gridBagConstraints);
    mainPanel.add(linkLabelPanel);
    return (JPanel)mainPanel;
  } //buildDisplayPanel

  protected Container buildLinkLabelPanel() {
    DfLinkShowLabelPanel panel = new DfLinkShowLabelPanel(this);
    addPanel(panel);
    return panel;
  }
  protected Container buildLinkLabelFontPanel() {
    DfLabelFontPanel panel = new DfLabelFontPanel(this);
    addPanel(panel);
    return panel;
  }
  protected Container buildLinkStylePanel() {
    DfLinkStylePanel panel = new DfLinkStylePanel(this);
    addPanel(panel);
    return panel;
  }

  // This method is overridden.  We will make the name field non-editable.
  // The field shows the default link name built from the link identifier
  protected void loadCurrentObject()
  {
    super.loadCurrentObject();
    // The field is unlocked only while its text is replaced and is locked again below, so the user
    // can never edit the derived name.
    m_nameTextField.setEditable(true);
    if(m_curSelObject == null) {
      m_nameTextField.setText("");
    } else {
      DfLinkModel linkModel = (DfLinkModel) m_curSelObject;
      m_nameTextField.getForeground();
      // Revert links are shown in red here, matching the red line colour DfLinkUI uses for them.
      if(linkModel.isRevert()) {
        m_nameTextField.setForeground(Color.red);
      } else {
        m_nameTextField.setForeground(Color.black);
      }
      // Insert the identifier into the default name
      String nameTempl = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_LINK_NAME");
      // Fills the template with the link identifier and the source and destination activity names.
      // Both endpoint activities must therefore be set on the model.
      String newName = EditorUtil.substStringParams(nameTempl,
                                                    linkModel.getIdentifier(),
                                                    linkModel.getSourceActivity().getActivityName(),
                                                    linkModel.getDestinationActivity().getActivityName());
      m_nameTextField.setText(newName);
    }
    m_nameTextField.setEditable(false);

    // Load shared components
    m_linkTabbedPane.setSelectedIndex(0);
    // With no selection, both tabs are disabled; tab 0 is reselected on every load either way.
    boolean enabled = true;
    if(m_curSelObject == null)
      enabled = false;
    m_linkTabbedPane.setEnabledAt(0, enabled);
    m_linkTabbedPane.setEnabledAt(1, enabled);
  }

  protected void releaseCurrentObject(DfWorkflowObject unselectingObject)
  {
    // The base class runs first; the cast below assumes every object released here is a
    // DfLinkModel.
    super.releaseCurrentObject(unselectingObject);
    if(unselectingObject == null)
      return ;
    DfLinkModel linkModel = (DfLinkModel)unselectingObject;
    // Pairs with the addLinkModelListener call in setCurrentObject, so only the currently selected
    // link notifies this editor.
    linkModel.removeLinkModelListener(this);
  }

  protected void setCurrentObject(DfWorkflowObject inCurSelObject)
  {
    super.setCurrentObject(inCurSelObject);
    if(inCurSelObject == null)
      return ;
    DfLinkModel linkModel = (DfLinkModel)inCurSelObject;
    // Registers after the base class has stored the selection, so linkModelChangeActivity can
    // compare the event source with m_curSelObject.
    linkModel.addLinkModelListener(this);
  }

  public void linkModelChangeActivity(DfLinkModelEvent event)
  {
    // Reloads only for the selected link and only while the editor window is visible. The
    // displayed name embeds the endpoint activity names, so it must be rebuilt after a move.
    if ((event.getSource() == m_curSelObject) &&
        (m_objectEditorWindow != null) && m_objectEditorWindow.isVisible())
      loadCurrentObject();
  }

  protected void applyToAll(boolean makeApplyAll)
  {
    super.applyToAll(makeApplyAll);
    // Locks the name field again after the base apply-to-all handling, keeping it read-only as in
    // loadCurrentObject.
    m_nameTextField.setEditable(false);
  }

  public void actionPerformed(ActionEvent evt)
  {
    if(evt.getSource() == m_helpBtn) {
      // The help topic follows the visible tab: index 0 maps to topic 8, index 1 to topic 10, and
      // any other index (for example -1 with no tab selected) to topic 0.
      int selIdx = m_linkTabbedPane.getSelectedIndex();
      switch(selIdx) {
      case 0:  // Packages Tab
        WfHelpMgr.help(8);
        break;
      case 1: // Display Tab
        WfHelpMgr.help(10);
        break;
      default:
        WfHelpMgr.help(0);
        break;
      }
    } else {
      super.actionPerformed(evt);
    }
  }

} // Class DfLinkEditor
