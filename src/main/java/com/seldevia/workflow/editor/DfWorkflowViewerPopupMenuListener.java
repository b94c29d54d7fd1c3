/*
 * Builds the right-click menu of the workflow viewer and decides, each time the menu opens, which
 * of its items can be used. The constructor creates ten items. Each item gets a label and mnemonic
 * from resource strings and its own action command, and all of them report to the viewer's editor
 * as their one action listener. The constructor also registers this object with the viewer as an
 * item listener. doPopup works from four inputs: the viewer's read-only flag, whether the viewer
 * holds copied items, and the static activity and link selections shared through the base class.
 * It then shows the menu over the parent tree, if one was given, or over the viewer.
 */
package com.seldevia.workflow.editor;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ItemListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 *
 * This class is the listener for the event fired by the viewer.
 *
 */

public class DfWorkflowViewerPopupMenuListener extends DfWorkflowPopupMenuListener
                                               implements ItemListener

{
  /**
   * Each item is created once in the constructor, and doPopup rewrites its enabled state every
   * time the menu opens.
   */
  private JMenuItem m_copyMenuItem;
  private JMenuItem m_pasteMenuItem;
  private JMenuItem m_zoomInMenuItem;
  private JMenuItem m_zoomOutMenuItem;
  private JMenuItem m_zoomToFitMenuItem;
  private JMenuItem m_deleteMenuItem;
  private JMenuItem m_templatePropertiesMenuItem;
  private JMenuItem m_inspectActivitiesMenuItem;
  private JMenuItem m_inspectLinksMenuItem;
  private JMenuItem m_editLabelMenuItem;


  /**
   * Constructor.
   *
   * @param theViewer the viewer whose popup menu is built.
   * @param theParent the parent container, may be null.
   */
  public DfWorkflowViewerPopupMenuListener( DfWorkflowViewer theViewer, Container theParent)
  {
    super( theViewer, theParent );

    // The mnemonic is the first character of its resource string, so each mnemonic resource must
    // be non-empty or charAt(0) throws.
    m_copyMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_COPY"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_COPY_MNEMONIC")).charAt(0) );
    // All items share one listener, so this command string is what tells the editor's handler
    // which item fired.
    m_copyMenuItem.setActionCommand( "COPY" );

    m_pasteMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_PASTE"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_PASTE_MNEMONIC")).charAt(0) );
    m_pasteMenuItem.setActionCommand( "PASTE" );

    m_zoomInMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_IN"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_IN_MNEMONIC")).charAt(0) );
    m_zoomInMenuItem.setActionCommand( "ZOOMIN" );

    m_zoomOutMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_OUT"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_OUT_MNEMONIC")).charAt(0) );
    m_zoomOutMenuItem.setActionCommand( "ZOOMOUT" );

    m_deleteMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_DELETE"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_DELETE_MNEMONIC")).charAt(0) );
    m_deleteMenuItem.setActionCommand( "DELETE" );

    m_zoomToFitMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_TO_FIT"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_TO_FIT_MNEMONIC")).charAt(0) );
    m_zoomToFitMenuItem.setActionCommand( "ZOOMTOFIT" );

    m_templatePropertiesMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_PROPERTIES"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_PROPERTIES_MNEMONIC")).charAt(0) );
    m_templatePropertiesMenuItem.setActionCommand( "TEMPLATEPROPERTIES" );

    m_inspectActivitiesMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES_MNEMONIC")).charAt(0) );
    m_inspectActivitiesMenuItem.setActionCommand( "INSPECTACTIVITIES" );

    m_inspectLinksMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_FLOWS"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_FLOWS_MNEMONIC")).charAt(0) );
    m_inspectLinksMenuItem.setActionCommand( "INSPECTLINKS" );

    m_editLabelMenuItem =
      new JMenuItem( DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"),
                     (DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL_MNEMONIC")).charAt(0) );
    m_editLabelMenuItem.setActionCommand( "EDITLABEL" );

    //Add all menu items.
    m_viewerPopupMenu.add( m_copyMenuItem );
    // Items form three groups split by separators: copy, paste and delete; then the three zoom
    // items; then properties, the two inspect items and edit label. m_viewerPopupMenu comes from
    // the base class.
    m_viewerPopupMenu.add( m_pasteMenuItem);
    m_viewerPopupMenu.add( m_deleteMenuItem);
    m_viewerPopupMenu.add( new JPopupMenu.Separator() );
    m_viewerPopupMenu.add( m_zoomInMenuItem );
    m_viewerPopupMenu.add( m_zoomOutMenuItem );
    m_viewerPopupMenu.add( m_zoomToFitMenuItem );
    m_viewerPopupMenu.add( new JPopupMenu.Separator() );
    m_viewerPopupMenu.add( m_templatePropertiesMenuItem);
    m_viewerPopupMenu.add( m_inspectActivitiesMenuItem );
    m_viewerPopupMenu.add( m_inspectLinksMenuItem );
    m_viewerPopupMenu.add( m_editLabelMenuItem);


    // Every item sends its ActionEvent to the same object, m_viewer.getEditor().
    m_copyMenuItem.addActionListener( m_viewer.getEditor() );
    m_pasteMenuItem.addActionListener( m_viewer.getEditor() );
    m_zoomInMenuItem.addActionListener( m_viewer.getEditor() );
    m_zoomOutMenuItem.addActionListener( m_viewer.getEditor() );
    m_deleteMenuItem.addActionListener( m_viewer.getEditor() );
    m_zoomToFitMenuItem.addActionListener ( m_viewer.getEditor() );
    m_templatePropertiesMenuItem.addActionListener( m_viewer.getEditor() );
    m_inspectActivitiesMenuItem.addActionListener( m_viewer.getEditor() );
    m_inspectLinksMenuItem.addActionListener( m_viewer.getEditor() );
    m_editLabelMenuItem.addActionListener( m_viewer.getEditor() );


    // Registers this listener with the viewer so it receives the viewer's item events.
    m_viewer.addItemListener(this);

  }




    /**
     * The steps run in a fixed order, and later checks override earlier ones. Example: a read-only
     * viewer with one ordinary activity and no links selected. The read-only branch turns off
     * copy, paste, delete and edit label. The activity check leaves copy off because the viewer is
     * read-only, but turns inspect activities on. The single-activity check keeps edit label off,
     * and inspect links goes off because no link is selected.
     */
    @Override
    void doPopup(Point thePoint)
    {
        // Template properties depends only on the read-only flag and ignores the selection.
        if (  m_viewer.isReadOnly())
        {
           m_templatePropertiesMenuItem.setEnabled(false);
        }
        else
        {
           m_templatePropertiesMenuItem.setEnabled(true);
        }
        //check for nothing selected
        if ((DfWorkflowPopupMenuListener.s_selectedActivities.size() == 0) &&
            (DfWorkflowPopupMenuListener.s_selectedLinks.size() == 0))
        {

           // With nothing selected, paste is the only editing item that can be on, and only when
           // the viewer holds copied items and is editable.
           m_copyMenuItem.setEnabled(false);
           if (m_viewer.hasCopiedItems() && !m_viewer.isReadOnly())
           {
               m_pasteMenuItem.setEnabled(true);
            }
            else
            {
               m_pasteMenuItem.setEnabled(false);
            }
           m_deleteMenuItem.setEnabled(false);
           m_inspectActivitiesMenuItem.setEnabled(false);
           m_inspectLinksMenuItem.setEnabled(false);
           m_editLabelMenuItem.setEnabled(false);

        }
        else //something selected
        {
            //first handle copy/paste/delete
            if (m_viewer.isReadOnly())
            {
               // A read-only viewer turns off every item that would change the workflow, whatever
               // is selected.
               m_copyMenuItem.setEnabled(false);
               m_pasteMenuItem.setEnabled(false);
               m_deleteMenuItem.setEnabled(false);
               m_editLabelMenuItem.setEnabled(false);

            }
            else
            {
               m_copyMenuItem.setEnabled(true);
               // Paste depends on what has been copied, not on the current selection.
               if (m_viewer.hasCopiedItems())
               {
                   m_pasteMenuItem.setEnabled(true);
                }
                else
                {
                   m_pasteMenuItem.setEnabled(false);
                }

               m_deleteMenuItem.setEnabled(true);

            }
            //then handle inspect activities
            if (DfWorkflowPopupMenuListener.s_selectedActivities.size() > 0)
            {
                if ( !m_viewer.isReadOnly())
                {
                   m_copyMenuItem.setEnabled(true);
                }

                m_inspectActivitiesMenuItem.setEnabled(true);
             }
             else
             {
                // If only links are selected, copy is turned off again even in an editable viewer,
                // so copying needs at least one selected activity.
                m_copyMenuItem.setEnabled(false);
                m_inspectActivitiesMenuItem.setEnabled(false);
             }

              //now handle label & links
             if (DfWorkflowPopupMenuListener.s_selectedActivities.size() == 1)
             {
                 // A single start or end activity overrides the earlier grants: delete, copy and
                 // inspect activities go off even in an editable viewer. Paste is left as set
                 // above.
                 if
                 (
                   ( DfWorkflowPopupMenuListener.s_selectedActivities.getAt(0) instanceof DfStartActivityUI )
                    ||
                   ( DfWorkflowPopupMenuListener.s_selectedActivities.getAt(0) instanceof DfEndActivityUI )
                 )
                 {
                      m_editLabelMenuItem.setEnabled(false);

                      //no copy/paste/delete/inspect activities for start stop
                      m_copyMenuItem.setEnabled(false);
                      m_deleteMenuItem.setEnabled(false);
                      m_inspectActivitiesMenuItem.setEnabled(false);
                 }
                 else
                 {
                      // Edit label is reset to off first. It comes back on only for an activity UI
                      // that shows its label in an editable viewer.
                      m_editLabelMenuItem.setEnabled(false);

                      if
                      (
                         ( DfWorkflowPopupMenuListener.s_selectedActivities.getAt(0) instanceof DfActivityUI )
                         && ( ((DfActivityUI)DfWorkflowPopupMenuListener.s_selectedActivities.getAt(0)).getShowLabel() )
                         && ( !m_viewer.isReadOnly() )
                      )
                      {
                         m_editLabelMenuItem.setEnabled(true);
                      }
                  }
             }
             else
             {
                   // Zero or several selected activities leave edit label off.
                   m_editLabelMenuItem.setEnabled(false);
             }
             if (DfWorkflowPopupMenuListener.s_selectedLinks.size() > 0)
             {
                m_inspectLinksMenuItem.setEnabled(true);
             }
             else
             {
                m_inspectLinksMenuItem.setEnabled(false);
             }
              // A single end link turns inspect links off. With two or more links selected it
              // stays on, even if one of them is an end link.
              if (DfWorkflowPopupMenuListener.s_selectedLinks.size() == 1)
              {

                 if ( DfWorkflowPopupMenuListener.s_selectedLinks.getAt(0) instanceof DfEndLinkUI )
                 {
                     m_inspectLinksMenuItem.setEnabled(false);
                 }
                 else
                 {
                     m_inspectLinksMenuItem.setEnabled(true);
                 }
              }
        }
        // A non-null parent must be a JTree or the cast throws. The point is taken in the
        // coordinates of whichever component becomes the menu's invoker.
        if(this.m_myParent !=null)
        {
            JTree m_myParentJTree = (JTree)m_myParent;
            m_viewerPopupMenu.show(m_myParentJTree, thePoint.x, thePoint.y);
        }
        else
        {
            m_viewerPopupMenu.show( m_viewer, thePoint.x, thePoint.y );
        }
    }


}
