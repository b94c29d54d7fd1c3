/*
 * Tracks which activities and links are selected in a workflow viewer and updates the editor's
 * button states to match. itemStateChanged clears the two selection sets and resets the editor
 * buttons, then walks the event source's selected objects. It sorts each one into activities or
 * links and enables the buttons that fit start/end activities, other activities or links. The
 * selection sets are static, so every listener instance shares them and each new instance replaces
 * them with empty sets.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.graphics.ComponentSet;
import com.loox.jloox.LxComponent;

import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPopupMenu;

public class DfWorkflowPopupMenuListener implements ItemListener
{

    /**
     * A null parent leaves m_myParent null; the static sets are re-created here, which discards
     * any selection recorded by an earlier listener.
     */
    public DfWorkflowPopupMenuListener(DfWorkflowViewer m_viewer, Container m_myParent)
    {
        this.m_myParent = null;
        this.m_viewer = m_viewer;
        if (m_myParent != null)
            this.m_myParent = m_myParent;
        s_selectedLinks = new ComponentSet();
        s_selectedActivities = new ComponentSet();
        this.m_viewerPopupMenu = new JPopupMenu();
    }

    public void resetSelectedItems()
    {
        s_selectedActivities.removeAllElements();
        s_selectedLinks.removeAllElements();
    }

    public void itemStateChanged(ItemEvent event)
    {
        ItemSelectable itemsel;
        LxComponent components[];
        LxComponent component;
        itemsel = event.getItemSelectable();
        // Starting from cleared sets and deselected button states means the result reflects only
        // the objects in this event's current selection.
        resetSelectedItems();
        m_viewer.getEditor().updateButtonStateForStartEndActivitySelected();
        m_viewer.getEditor().updateButtonStateForActivityDeselected();
        m_viewer.getEditor().updateButtonStateForLinkDeselected();
        if (itemsel.getSelectedObjects() == null)
            return;
        // The cast requires the source to return an LxComponent array; a null result has already
        // returned above.
        components = (LxComponent[])itemsel.getSelectedObjects();
        int i = 0;
        do
        {
            if (i >= components.length)
                break;
            component = components[i];
            if (component instanceof DfActivityUI)
            {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    // Because the sets were just cleared, this check only skips a component that
                    // appears twice in the same array.
                    if (!s_selectedActivities.contains(component))
                        s_selectedActivities.addElement(component);
                    if ((component instanceof DfEndActivityUI) || (component instanceof DfStartActivityUI))
                        m_viewer.getEditor().updateButtonStateForStartEndActivitySelected();
                    else
                        m_viewer.getEditor().updateButtonStateForActivitySelected();
                } else
                {
                    s_selectedActivities.removeElement(component);
                    // While other activities stay selected, the method returns at once, leaving
                    // the remaining components unprocessed and the activity buttons untouched.
                    if (s_selectedActivities.size() > 0)
                        return;
                    if ((s_selectedActivities.size() == 1) && (s_selectedActivities.elementAt(0) instanceof DfLinkUI))
                        return;
                    m_viewer.getEditor().updateButtonStateForActivityDeselected();
                }
            } else
            if (component instanceof DfLinkUI)
            {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    // Links are added without the duplicate check that activities get.
                    s_selectedLinks.addElement(component);
                    m_viewer.getEditor().updateButtonStateForLinkSelected();
                } else
                {
                    s_selectedLinks.removeElement(component);
                    m_viewer.getEditor().updateButtonStateForLinkDeselected();
                }
            }
            i++;
        } while (true);
    }

    void doPopup(Point point)
    {
    }

    protected JPopupMenu m_viewerPopupMenu;
    protected DfWorkflowViewer m_viewer;
    protected Container m_myParent;
    protected static ComponentSet s_selectedLinks;
    protected static ComponentSet s_selectedActivities;
}
