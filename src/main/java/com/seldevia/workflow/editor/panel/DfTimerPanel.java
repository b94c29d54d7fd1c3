/*
 * Edits an activity's pre and post timers, which the model stores as a total number of hours and
 * this panel shows as days plus hours. Each timer has its own checkbox and pair of fields, and a
 * stored value of 0 means the timer is off. loadObject splits the stored hours with setDates, and
 * saveObject joins them again with getDates or writes 0 for an unchecked timer. validateBeforeSave
 * should run before saveObject, because getDates throws NumberFormatException on text that is not
 * a whole number. Checkbox clicks and every text edit call panelPropertyChanged, and chgTimerCheck
 * keeps each pair of fields enabled only while its checkbox is checked.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This is the DfTimerPanel. It is used as a panel to specify the
 * pre and post timers to go with the DfActivityModel.
 */
 public class DfTimerPanel extends DfObjectEditorPanel
                  implements DocumentListener, ActionListener
{

   /**
    * Checked means the timer is stored as a nonzero hour count; unchecked saves 0.
    */
   JCheckBox m_preTimerCheck;
   JCheckBox m_postTimerCheck;
   /**
    * The days and hours fields must hold integer text; one day counts as 24 hours.
    */
   JTextField m_preDaysTF;
   JTextField m_preHoursTF;
   JTextField m_postDaysTF;
   JTextField m_postHoursTF;

   public DfTimerPanel(DfProcessObjectEditor cpoe)
   {
      super(cpoe);

      JPanel panel = new JPanel();
      // Pretty up the panel
      CompoundBorder border = new CompoundBorder(
                                 new EmptyBorder(5, 5, 0, 5),
                                 new TitledBorder(
                                    DfWorkflowEditor.getResourceString("DF_WF_NOTIFY_SUPERVISOR")));
      panel.setBorder(border);

      GridBagLayout layout = new GridBagLayout();
      panel.setLayout(layout);
      GridBagConstraints gbc = new GridBagConstraints();

      //--------------------First Panel for PreTimer
      gbc.gridx = 0;
      gbc.gridy = 0;

      gbc.weightx = 1;
      gbc.weighty = 0.1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0, 0, 0, 125);
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridwidth = 6;
      // The pre panel spans rows 0 to 3, so the post panel placed at gridy 4 sits directly below
      // it.
      gbc.gridheight = 4;      // need 4 rows here

      JPanel pretimerpanel = new JPanel();
      // Three rows: the checkbox, the days/hours row, and the trailing label.
      pretimerpanel.setLayout(new GridLayout(3, 1, 5, 5));
      pretimerpanel.setBorder(
            new CompoundBorder(
               new EtchedBorder(EtchedBorder.LOWERED),
               new EmptyBorder(5, 5, 5, 5)));
      // setConstraints stores a copy of gbc and its insets, so the later edits to gbc.insets for
      // the post panel leave this panel's constraints unchanged.
      layout.setConstraints(pretimerpanel, gbc);

      m_preTimerCheck = new JCheckBox(
                              DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_NOT_TRIGGER_WITHIN"));
      pretimerpanel.add(m_preTimerCheck);

      JPanel predatespanel = new JPanel();
      predatespanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
      m_preDaysTF = new JTextField();
      CutCopyPasteAction.registerComponent(m_preDaysTF);
      m_preDaysTF.setColumns(4);
      predatespanel.add(m_preDaysTF);
      predatespanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DAYS_LABEL")));
      m_preHoursTF = new JTextField();
      CutCopyPasteAction.registerComponent(m_preHoursTF);
      m_preHoursTF.setColumns(4);
      predatespanel.add(m_preHoursTF);
      predatespanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOURS_LABEL")));

      pretimerpanel.add(predatespanel);

      pretimerpanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_AFTER_ACTIVITY_STARTED")));

      panel.add(pretimerpanel);
      //----------------------------------------------------Second Panel for PostTimer
      gbc.insets.bottom = 0;
      gbc.insets.top = 10;
      gbc.gridy = 4;

      // Create a grid where the labels and text boxes align...
      JPanel posttimerpanel = new JPanel();
      posttimerpanel.setLayout(new GridLayout(3, 1, 5, 5));
      posttimerpanel.setBorder(
         new CompoundBorder(
            new EtchedBorder(EtchedBorder.LOWERED),
            new EmptyBorder(5, 5, 5, 5)));
      // The post panel has weighty 1.0 against the pre panel's 0.1, so it takes most of any extra
      // height.
      gbc.weighty = 1.0;
      layout.setConstraints(posttimerpanel, gbc);

      m_postTimerCheck = new JCheckBox(
                              DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_NOT_FINISHED"));
      posttimerpanel.add(m_postTimerCheck);
      JPanel postdatespanel = new JPanel();
      postdatespanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
      m_postDaysTF = new JTextField();
      CutCopyPasteAction.registerComponent(m_postDaysTF);
      m_postDaysTF.setColumns(4);
      postdatespanel.add(m_postDaysTF);
      postdatespanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DAYS_LABEL")));
      m_postHoursTF = new JTextField();
      CutCopyPasteAction.registerComponent(m_postHoursTF);
      m_postHoursTF.setColumns(4);
      postdatespanel.add(m_postHoursTF);
      postdatespanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOURS_LABEL")));
      posttimerpanel.add(postdatespanel);

      posttimerpanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_AFTER_ACTIVITY_TRIGGERED")));
      panel.add(posttimerpanel);

      // Don't let people try and change the timers if they can't
      if (cpoe.isReadOnly())
      {
         // Read-only editors get every checkbox and field disabled, although the listeners below
         // are still attached.
         m_preTimerCheck.setEnabled(false);
         m_postTimerCheck.setEnabled(false);
         m_preDaysTF.setEnabled(false);
         m_preHoursTF.setEnabled(false);
         m_postDaysTF.setEnabled(false);
         m_postHoursTF.setEnabled(false);
      }

      add("Center", panel);

      // set the button listeners
      m_preTimerCheck.addActionListener(this);
      m_postTimerCheck.addActionListener(this);

      // set the text field observers
      m_preDaysTF.getDocument().addDocumentListener(this);
      // Each insert, removal or attribute change in any of the four fields, including setText
      // calls made by this class, marks the panel changed.
      m_preHoursTF.getDocument().addDocumentListener(this);
      m_postDaysTF.getDocument().addDocumentListener(this);
      m_postHoursTF.getDocument().addDocumentListener(this);

      // Enable out text boxes
      chgTimerCheck();
   }

   /*
    * Will enable/disable fields according to how  the timer 
    * current settings
    */
   private void chgTimerCheck()
   {
      // Only the enabled state changes here; the text already in the fields is kept.
      if (m_preTimerCheck.isSelected())
      {
         m_preDaysTF.setEnabled(true);
         m_preHoursTF.setEnabled(true);
      }
      else
      {
         m_preDaysTF.setEnabled(false);
         m_preHoursTF.setEnabled(false);
      }

      if (m_postTimerCheck.isSelected())
      {
         m_postDaysTF.setEnabled(true);
         m_postHoursTF.setEnabled(true);
      }
      else
      {
         m_postDaysTF.setEnabled(false);
         m_postHoursTF.setEnabled(false);
      }
   }

   public void loadObject(DfWorkflowObject dfwo)
   {
      super.loadObject(dfwo);

      // With no object, both timers start unchecked with default text, and the method returns
      // before m_loadInProgress is cleared and before chgTimerCheck runs.
      if (dfwo == null)
      {
         // loaded up with no object set some defaults

         m_preTimerCheck.setSelected(false);
         m_postTimerCheck.setSelected(false);

         m_preDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREDAYS_TIMER_CHECK"));
         m_preHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREHOURS_TIMER_CHECK"));
         m_postDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTDAYS_TIMER_CHECK"));
         m_postHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTHOURS_TIMER_CHECK"));

         return;
      }

      DfActivityModel dfms = (DfActivityModel) dfwo;

      // A stored 0 means no timer, so the fields get the resource defaults that appear if the user
      // later checks the box.
      if (dfms.getPreTimer() == 0)
      {
         m_preTimerCheck.setSelected(false);
         m_preDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREDAYS_TIMER_CHECK"));
         m_preHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREHOURS_TIMER_CHECK"));

      }
      else
      {
         m_preTimerCheck.setSelected(true);
         // For example, a stored pre timer of 50 hours shows as 2 days and 2 hours.
         setDates(m_preDaysTF, m_preHoursTF, dfms.getPreTimer());

      }

      if (dfms.getPostTimer() == 0)
      {
         m_postTimerCheck.setSelected(false);
         m_postDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTDAYS_TIMER_CHECK"));
         m_postHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTHOURS_TIMER_CHECK"));

      }
      else
      {
         m_postTimerCheck.setSelected(true);
         setDates(m_postDaysTF, m_postHoursTF, dfms.getPostTimer());
      }

      // Cleared after the setText calls above, so their document events fire while the flag is
      // still unchanged.
      m_loadInProgress = false;
      // Runs last so the fields' enabled state matches the checkboxes just loaded.
      chgTimerCheck();
   }


   // Split the timer hours into days and hours

   private void setDates(JTextField daysTF, JTextField hoursTF, int timer)
   {

      // Integer division truncates: 50 / 24 gives 2 days, and hours = 50 - 48 = 2; -5 gives 0 days
      // and -5 hours.
      int days = Math.round(timer / 24);
      int hours = Math.round(timer - days * 24);

      daysTF.setText(String.valueOf(days));
      hoursTF.setText(String.valueOf(hours));

   }

   /*
    * Convert the days and hours back to a total number of hours.
    */
   private int getDates(String daysTF, String hoursTF)
   {

      // Integer.valueOf throws NumberFormatException on empty text, spaces or decimals. For
      // example, "3" and "5" return 3 * 24 + 5 = 77, and a very large day count wraps in the int
      // multiplication.
      int days = Integer.valueOf(daysTF).intValue();
      int hours = Integer.valueOf(hoursTF).intValue();

      return days * 24 + hours;

   }

   /*
    * A checked timer's days and hours must be whole numbers.
    */
   public boolean validateBeforeSave()
   {
      try
      {
         // Only checked timers are parsed, because saveObject writes 0 for an unchecked timer
         // whatever its fields hold.
         if (m_preTimerCheck.isSelected())
            getDates(m_preDaysTF.getText(), m_preHoursTF.getText());
         if (m_postTimerCheck.isSelected())
            getDates(m_postDaysTF.getText(), m_postHoursTF.getText());
      }
      catch (NumberFormatException e)
      {
         // The error dialog is parented to the editor's window, and returning false tells the
         // caller not to save.
         JOptionPane.showMessageDialog(getEditor().getWindow(),
            DfWorkflowEditor.getResourceString("DF_WF_VALIDATE_TIMER_ERR_MSG"),
            DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }

   public void saveObject(DfWorkflowObject ddwo)
   {
      super.saveObject(ddwo);

      DfActivityModel dfms = (DfActivityModel) ddwo;

      // An unchecked timer is saved as 0, matching loadObject's rule; a checked timer of 0 days
      // and 0 hours also saves 0 and reloads as unchecked.
      if (!m_postTimerCheck.getModel().isSelected())
      {
         dfms.setPostTimer(0);
      }
      else
      {
         // Parses the field text again, so unvalidated text throws NumberFormatException here.
         dfms.setPostTimer(
            getDates(m_postDaysTF.getText(), m_postHoursTF.getText()));
      }

      if (!m_preTimerCheck.getModel().isSelected())
      {
         dfms.setPreTimer(0);
      }
      else
      {
         dfms.setPreTimer(
            getDates(m_preDaysTF.getText(), m_preHoursTF.getText()));
      }
   }

   /**
    * On a checkbox click, an unchecked timer's fields are reset to the defaults, and those setText
    * calls raise more change events before the enabled state is updated.
    */
   public void actionPerformed(ActionEvent e)
   {
      panelPropertyChanged();

      if (!m_preTimerCheck.isSelected())
      {
         m_preDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREDAYS_TIMER_CHECK"));
         m_preHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PREHOURS_TIMER_CHECK"));
      }

      if (!m_postTimerCheck.isSelected())
      {
         m_postDaysTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTDAYS_TIMER_CHECK"));
         m_postHoursTF.setText(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_POSTHOURS_TIMER_CHECK"));
      }

      // Enable the text fields
      chgTimerCheck();
   }

   /**
    * Each document notification for the four text fields marks the panel changed.
    */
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

};
