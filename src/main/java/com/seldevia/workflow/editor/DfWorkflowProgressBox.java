/*
 * Shows a small progress dialog and runs a long editor operation once that dialog becomes active.
 * Each constructor records the operation and its arguments, creates the dialog, registers itself
 * as the dialog's window listener and calls build. build lays out a label over a progress bar,
 * centres the dialog and shows it. windowActivated then picks the work by comparing the operation
 * text with localized resource strings: saving, checking in, saving as or opening through
 * DfEditorWorkflowProcess, or fetching a process through DfTemplatePalette. updateProgress changes
 * the label and advances the bar, and disposeDialog hides the dialog and drops the reference so
 * later activations do nothing.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class DfWorkflowProgressBox extends WindowAdapter
{

    /**
     * Editor-process constructor that takes a target id; m_palette stays null, so build centres
     * the dialog on the process editor's frame.
     */
    public DfWorkflowProgressBox(DfEditorWorkflowProcess process, String operation, int maxValue, String name, String targetId, boolean boolData)
    {
        m_curVal = 0;
        m_panelSize = null;
        m_palette = null;
        m_editorProcess = process;
        m_targetId = targetId;
        m_name = name;
        m_boolData = boolData;
        m_dialog = new BaseDialog(process.getEditor().getMainFrame(), operation, false);
        m_dialog.addWindowListener(this);
        m_operation = operation;
        m_maxValue = maxValue;
        build();
    }

    /**
     * Carries the new-folder flag and folder path that the save-as branch passes to reallySaveAs;
     * m_targetId is null here.
     */
    public DfWorkflowProgressBox(DfEditorWorkflowProcess process, String operation, int maxValue, String name, boolean newFolder, String folderPath, boolean boolData)
    {
        m_curVal = 0;
        m_panelSize = null;
        m_palette = null;
        m_editorProcess = process;
        m_targetId = null;
        m_name = name;
        m_newFolder = newFolder;
        m_folderPath = folderPath;
        m_boolData = boolData;
        m_dialog = new BaseDialog(process.getEditor().getMainFrame(), operation, false);
        m_dialog.addWindowListener(this);
        m_operation = operation;
        m_maxValue = maxValue;
        build();
    }

    /**
     * Palette constructor: m_editorProcess is left null and the operation text is fixed to the
     * DF_WF_GET_WF_OPS_MSG string, which matches the last branch of windowActivated.
     */
    public DfWorkflowProgressBox(DfTemplatePalette palette, int maxValue, String targetId, Point point)
    {
        m_curVal = 0;
        m_panelSize = null;
        m_palette = null;
        m_palette = palette;
        m_targetId = targetId;
        m_point = point;
        m_dialog = new BaseDialog(palette.getEditor().getMainFrame(), DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_TITLE"), false);
        m_dialog.addWindowListener(this);
        m_maxValue = maxValue;
        m_operation = DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_MSG");
        build();
    }

    // the actual operation runs once the dialog is activated
    @Override
    public void windowActivated(WindowEvent event)
    {
        // Once disposeDialog has nulled m_dialog, further activations return here, which keeps the
        // operation from running again.
        if (m_dialog == null)
            return;
        // Predefined cursor 3 is the AWT wait cursor; disposeDialog later restores cursor 0, the
        // default.
        m_dialog.setCursor(Cursor.getPredefinedCursor(3));
        // Clears the panel to its background and syncs the toolkit so the dialog is drawn before
        // the blocking work below starts.
        Graphics g = m_p1.getGraphics();
        m_panelSize = m_p1.getSize();
        g.setClip(new Rectangle(0, 0, m_panelSize.width, m_panelSize.height));
        Color oldcolor = g.getColor();
        g.setColor(m_p1.getBackground());
        g.fillRect(0, 0, m_panelSize.width, m_panelSize.height);
        g.setColor(oldcolor);
        m_p1.update(g);
        m_dialog.getToolkit().sync();
        g.dispose();
        // The branches compare against localized strings, so m_operation must be the exact text
        // getResourceString returns for the same key; text that matches no branch does nothing.
        if (m_operation.equals(DfWorkflowEditor.getResourceString("DF_WF_SAVE_OPS")))
        {
            String progressText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation, DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null);
            updateProgress(progressText);
            // The work runs right here inside the window event, and the result is stored on the
            // process in m_saveFail.
            m_editorProcess.m_saveFail = m_editorProcess.reallySave(false, false);
        } else
        if (m_operation.equals(DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_OPS")))
        {
            String progressText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation, DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null);
            updateProgress(progressText);
            // Check-in takes the same save path with the first flag set and m_boolData passed
            // through.
            m_editorProcess.m_saveFail = m_editorProcess.reallySave(true, m_boolData);
        } else
        if (m_operation.equals(DfWorkflowEditor.getResourceString("DF_WF_SAVEAS_OPS")))
        {
            String progressText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_NAME_STRING"), m_operation, m_name, DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
            updateProgress(progressText);
            m_editorProcess.m_saveFail = m_editorProcess.reallySaveAs(m_name, m_newFolder, m_folderPath, m_boolData);
        } else
        if (m_operation.equals(DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS")))
        {
            String progressText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_OPEN_PROGRESS_NAME_STRING"), DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS_LABEL"), m_name, DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS_PLEASE_WAIT_MSG"));
            updateProgress(progressText);
            // Unlike the save branches, open records no result here.
            m_editorProcess.reallyOpen(m_targetId);
        } else
        if (m_operation.equals(DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_MSG")))
        {
            String progressText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation, DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null);
            updateProgress(progressText);
            m_palette.reallyAddPersistentProcess(m_targetId, m_point);
        }
    }

    protected void build()
    {
        m_p1 = new JPanel();
        m_p1.setBorder(new EmptyBorder(10, 5, 20, 5));
        // The two grid rows put the label above the bar.
        m_p1.setLayout(new GridLayout(2, 1, 5, 10));
        m_dialog.getContentPane().setLayout(new BorderLayout());
        String label = new String(DF_WF_PLEASE_WAIT_MSG);
        m_progressLabel = new JLabel(label);
        m_progressLabel.setLabelFor(m_progressBar);
        m_p1.add(m_progressLabel);
        m_progressBar = new JProgressBar();
        m_progressBar.setMinimum(0);
        m_progressBar.setMaximum(m_maxValue);
        m_progressBar.setValue(m_curVal);
        m_progressBar.setStringPainted(true);
        m_p1.add(m_progressBar);
        m_dialog.getContentPane().add("Center", m_p1);
        m_dialog.setSize(325, 110);
        m_dialog.setResizable(false);
        // Close operation 1 is WindowConstants.HIDE_ON_CLOSE, so closing the window hides the
        // dialog rather than disposing of it.
        m_dialog.setDefaultCloseOperation(1);
        JFrame p = null;
        if (m_editorProcess != null)
            p = m_editorProcess.getEditor().getMainFrame();
        else
        if (m_palette != null)
            p = m_palette.getEditor().getMainFrame();
        if (p != null)
            DfWorkflowEditor.centerDialogBox(p, m_dialog);
        // Showing, syncing and painting immediately, then showing again, gets the contents on
        // screen before the operation holds the event thread.
        m_dialog.setVisible(true);
        m_dialog.getToolkit().sync();
        repaintDialogImmediately();
        m_dialog.getToolkit().sync();
        m_dialog.setVisible(true);
    }

    public synchronized void updateProgress(String s)
    {
        // Repeating the current text is ignored and does not advance the bar.
        if (!s.equals(m_progressLabel.getText()))
        {
            m_dialog.getToolkit().sync();
            m_progressLabel.setText(s);
            // Post-increment means the bar shows the count from before this call: the first update
            // sets 0 and the second sets 1, so with m_maxValue 4, four updates end at 3 of 4.
            m_progressBar.setValue(m_curVal++);
            repaintDialogImmediately();
            m_dialog.getToolkit().sync();
        }
    }

    /**
     * Updates the stored maximum and the bar's range; m_curVal is left as it is.
     */
    public void setMaximum(int maxValue)
    {
        m_maxValue = maxValue;
        m_progressBar.setMaximum(m_maxValue);
    }

    public JDialog getDialog()
    {
        return m_dialog;
    }

    public void disposeDialog()
    {
        // A second call finds m_dialog null and only writes the final trace.
        if (m_dialog != null)
        {
            Trace.traceMsg("DfWorkflowProgressBox.disposeDialog - setting cursor");
            m_dialog.setCursor(Cursor.getPredefinedCursor(0));
            Trace.traceMsg("DfWorkflowProgressBox.disposeDialog - set invisible");
            m_dialog.setVisible(false);
            Trace.traceMsg("DfWorkflowProgressBox.disposeDialog - disposing");
            Trace.traceMsg("DfWorkflowProgressBox.disposeDialog - set null");
            m_dialog = null;
        }
        Trace.traceMsg("DfWorkflowProgressBox.disposeDialog - returning");
    }

    /**
     * paintImmediately draws synchronously, which is needed because ordinary repaint requests
     * would wait until the operation running in windowActivated returns.
     */
    private void repaintDialogImmediately()
    {
        Dimension size = m_progressLabel.getSize();
        m_progressLabel.paintImmediately(0, 0, size.width, size.height);
        size = m_progressBar.getSize();
        m_progressBar.paintImmediately(0, 0, size.width, size.height);
        size = m_p1.getSize();
        m_p1.paintImmediately(0, 0, size.width, size.height);
    }

    /**
     * Resolved once when the class is initialized and used as the label's first text.
     */
    private static final String DF_WF_PLEASE_WAIT_MSG = DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG");
    private JLabel m_progressLabel;
    private JProgressBar m_progressBar;
    private JPanel m_p1;
    private BaseDialog m_dialog;
    private int m_maxValue;
    /**
     * The next value given to the bar; only updateProgress advances it.
     */
    private int m_curVal;
    private Dimension m_panelSize;
    DfEditorWorkflowProcess m_editorProcess;
    private String m_operation;
    private String m_targetId;
    private String m_name;
    private boolean m_boolData;
    private boolean m_newFolder;
    private String m_folderPath;
    DfTemplatePalette m_palette;
    private Point m_point;

}
