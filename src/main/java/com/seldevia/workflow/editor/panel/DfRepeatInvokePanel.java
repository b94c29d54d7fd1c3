/*
 * Shows one checkbox that mirrors an activity model's repeatable flag. loadObject runs the
 * superclass load, then copies the flag into the checkbox. saveObject writes the checkbox state
 * back after the superclass save. Every checkbox change is reported through panelPropertyChanged.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This is the DfRepeatInvokePanel. It is used as a panel to mark
 * whether an activity may run more than once.
  */
 public class DfRepeatInvokePanel extends DfObjectEditorPanel
                                  implements ItemListener
{
   /**
    * Its selected state is the activity's repeatable flag; the constructor creates it and attaches
    * this panel as its item listener.
    */
   JCheckBox m_repeatCheck;

   public DfRepeatInvokePanel(DfProcessObjectEditor cpoe)
   {
      super(cpoe);

      JPanel panel = new JPanel(new GridLayout(1, 1, 0, 2));
      panel.setBorder(
         new CompoundBorder(
            new EmptyBorder(5, 2, 5, 11),
            new EtchedBorder(EtchedBorder.LOWERED)));

      JPanel panelcheck = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      panelcheck.setBorder(new EmptyBorder(0,0,0,0));
      panel.add(panelcheck);

      m_repeatCheck =
         new JCheckBox(
            DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_RUN_MORE_THAN_ONCE"));
      panelcheck.add(m_repeatCheck);
      m_repeatCheck.addItemListener(this);
      // In a read-only editor the checkbox is disabled, but its listener is still attached.
      if (cpoe.isReadOnly()) {
         m_repeatCheck.setEnabled(false);
      }

      add("Center", panel);
   }

   public void loadObject(DfWorkflowObject dfwo)
   {
      super.loadObject(dfwo);

      if (dfwo == null)
         return;

      // A non-null object that is not an activity model fails here with a ClassCastException.
      DfActivityModel dfms = (DfActivityModel) dfwo;
      m_repeatCheck.setSelected(dfms.isRepeatable());

      // Cleared only after setSelected, so the item event that setSelected may raise fires first.
      m_loadInProgress = false;
   }

   public void saveObject(DfWorkflowObject ddwo)
   {
      super.saveObject(ddwo);

     ((DfActivityModel) ddwo).setRepeatable(m_repeatCheck.isSelected());
   }

   /**
    * Any selection change, including one made by loadObject, calls panelPropertyChanged.
    */
   public void itemStateChanged(ItemEvent e)
   {
      panelPropertyChanged();
   }
}
