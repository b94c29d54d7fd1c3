package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.DfWorkflowEventServer;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.graphics.DfXform;
import com.seldevia.workflow.graphics.Graph;
import com.seldevia.workflow.graphics.ImageNodeGroup;
import com.seldevia.workflow.graphics.NodeGroup;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfActivityModelEvent;
import com.seldevia.workflow.model.DfActivityModelListener;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfTemplateActivity;
import com.seldevia.workflow.model.DfTemplateLink;
import com.seldevia.workflow.model.DfTemplateProcess;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessEvent;
import com.seldevia.workflow.model.DfWorkflowProcessListener;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;
import com.loox.jloox.LxAbstractLink;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxContainer;
import com.loox.jloox.LxHandle;

import java.awt.Font;
import java.awt.Point;
import java.io.ObjectInputStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
    * This class is the controller that interacts with the workflow library
    * and UI classes to implement the editor
    */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener
{

   //
   // constructors
   //
   DfEditorWorkflowProcess(DfWorkflowEditor ed)
   {
      m_editor = ed;
   }

   //
   // instance data
   //
   private DfWorkflowProcessListener   m_currentActivityOpenListener = null;
   private DfActivityModelListener     m_currentActivitySavedListener = null;
   protected DfWorkflowEditor          m_editor;
   /**
    * Replaced by readDB() and reallyOpen(). Most methods dereference it without a check, so they
    * expect a process to be open.
    */
   protected DfWorkflowProcessModel    m_currentProcess = null;
   /**
    * Created on the first add. Null means no listeners, and fireProcessEvent() then returns at
    * once.
    */
   protected Vector                    m_listeners = null;
   protected DfStartActivityUI         m_startActivityUI = null;
   protected DfEndActivityUI           m_endActivityUI = null;
   /**
    * At most one progress box exists at a time. Each start method disposes any box still showing
    * before creating a new one.
    */
   protected DfWorkflowProgressBox         m_progressIndicator = null;
   /**
    * Starts at 6, the value updatePermitLevel() gives an unsaved process. Below 6, save needs the
    * user's own checkout, and validate, install and uninstall need a sysadmin or superuser.
    */
   protected int                       m_permitLevel = 6;
   /**
    * Set through setOpenNewTemplateAfterSave(). After a successful reallySave() or reallySaveAs()
    * it makes newProcess() open a blank template. It is cleared when a save fails.
    */
   private boolean                     m_openNewTemplateOnSuccessfulSave = false;

   /**
      * Indicates a process was closed
      */
   public static final int DF_WF_PROCESS_CLOSED = 1;

   public static final int DF_WF_PROCESS_OPENED = 0;

   /**
    * A reconnect also resets the class factory in fireProcessEvent().
    */
   public static final int DF_WF_PROCESS_RECONNECTED = 2;

   //
   // public methods
   //
   /**
      * Get current process model.
      *
      * @return   current process model
      */
    public DfWorkflowProcessModel getProcess()
{
return m_currentProcess;
}
       /**
        * Read and cleared by saveAs() and save() after the progress indicator is started.
        */
       public  boolean m_saveFail              = false;

   Object[]     m_selected = null;
   Object       m_copiedTemplate = null;
   /**
    * Accepts any non-empty selection except a single link or a single start or end node. Mixed
    * selections pass, and paste() filters them. The array itself is kept, not a copy, so later
    * changes to the components show up in paste().
    */
   public boolean copy( Object[] selected )
   {
       boolean hasLinks = false;
       boolean hasStartOrEnd = false;
       m_selected = selected;
       if( selected.length == 1 && selected[0] instanceof DfLinkUI )
       {
           hasLinks = true;
       }
       if( selected.length == 1 && (selected[0] instanceof DfStartActivityUI || selected[0] instanceof DfEndActivityUI ) )
       {
           hasStartOrEnd = true;
       }
       if( selected.length > 0 && !hasLinks && !hasStartOrEnd)
       {
           getViewer().setHasCopiedItems( true );
           return true;
       }
       getViewer().setHasCopiedItems( false );

       return false;
   }

   /**
    * Counts only regular activities, skipping start, end and links. For example, [link, A, start,
    * B] gives 1 for B. Returns -1 when the activity is not in the selection, and uses equals() for
    * the match.
    */
   int findActivity( Object[] objects, DfActivityModel act )
   {
       int pasted = 0; // position among the activities paste() copies
       for( int i = 0; i < objects.length; i++ )
       {
           LxComponent node = (LxComponent)objects[i];
           if( node instanceof DfActivityUI && !(node instanceof DfStartActivityUI) && !(node instanceof DfEndActivityUI))
          {
              DfActivityUI ui = (DfActivityUI)node;
              DfActivityModel cmp = (DfActivityModel)ui.getModel();
              if( cmp.equals( act ) )
              {
                  return( pasted );
              }
              pasted++;
          }
       }
       return( -1 );
   }

   /**
    * A single activity is added through the palette at (200,200) with its content copied. Several
    * items are gathered into a template process and added as one group at the same point.
    */
   public void paste()
   {
       Vector  activityModels = new Vector();
       Vector  linkModels = new Vector();
       DfTemplateProcess pc = null;
       DfTemplateActivity ta = null;
       DfTemplateLink tl = null;
       boolean oneOnly = false;

       DfWorkflowViewer viewer = getViewer();


       // Nothing was copied, so the wait cursor is never started.
       if( m_selected == null || m_selected.length == 0 ) return;
       // A one-item selection goes through the single-activity branch, so pc stays null for it.
       if( m_selected.length != 1 ) pc = new DfTemplateProcess( null );
       viewer.getEditor().startWaitCursor();

       for( int i = 0; i < m_selected.length; i++ )
       {
           LxComponent node = (LxComponent)m_selected[i];
           if( node instanceof DfActivityUI && !(node instanceof DfStartActivityUI) && !(node instanceof DfEndActivityUI))
           {
              DfActivityUI ui = (DfActivityUI)node;
              DfActivityModel srcModel = (DfActivityModel)ui.getModel();
              ta = new DfTemplateActivity( null, srcModel.getActivityName(), ui.getImage(), i, ui.getImageName() );
              activityModels.addElement( srcModel );
              if( m_selected.length == 1 )
               {
                   oneOnly = true;
                   DfActivityUI dstUI = viewer.getEditor().m_processPalette.addActivity(ta, new Point(200,200), true);
                   DfActivityModel dstAct = (DfActivityModel)dstUI.getModel();
                   if( dstAct != null ) dstAct.copyContentForPaste( srcModel );
                   break;
               }
               else
               {
                   pc.addActivity( ta );
               }
          }
           // Every selected link is collected, but a template link is made only when both of its
           // ends are selected activities.
           if( node instanceof DfLinkUI )
           {
              DfLinkUI ui = (DfLinkUI)node;
              DfLinkModel linkModel = (DfLinkModel)ui.getModel();
              linkModels.addElement( linkModel );
              int src = findActivity( m_selected, linkModel.getSourceActivity() );
              int dst = findActivity( m_selected, linkModel.getDestinationActivity() );
              // Links to an activity outside the selection are dropped.
              if( src == -1 || dst == -1 ) continue; // not selected
              tl = new DfTemplateLink( src, dst, ui.getLineStyle(), linkModel.isRevert() ? 1 : 0 );
              pc.addLink( tl );
          }
       }
       if( !oneOnly && pc != null )
       {
           // addProcess() receives the source models in the same order as the template activities.
           viewer.getEditor().m_processPalette.addProcess( pc, new Point(200,200), activityModels, linkModels );
       }
       viewer.getEditor().stopWaitCursor();
   }

   /**
      * Add a new activity to the graph.
      *
      * @param activityName the name of the activity
      * @param addToGraph if true, add new activity to graph
      * @return the newly added activity
      */
   public DfActivityUI addNewActivity(String activityName, boolean addToGraph, DfUIData uiData)
   {
       // Returns null when no process is open, when the server call fails (after showing the
       // error), or when no model comes back. Callers must handle null.
       if (m_currentProcess == null)
      {
         return null;
      }

      DfActivityModel actModel = null;
      try
      {
         actModel = m_currentProcess.addNewActivity(activityName);
      }
      catch (EditorException e)
      {
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_NEW_ACTIVITY_ERR_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE",
                                               activityName, null, null, e);
         return null;
      }

      if (actModel == null)
      {
         return null;
      }

      DfActivityUI anActivityUI = new DfActivityUI(actModel,
                                               getViewer(), uiData);
      // With addToGraph false the caller adds the UI itself.
      if (addToGraph)
      {
         getViewer().getGraph().add(anActivityUI);
      }
      return anActivityUI;
   }

   /**
      * Add an activity not created in the process definition, by
      * specifying the given activity model.
      *
      * @param activityModel a producer activity definition
      * @param uiData UI persistent Data
      * @return the newly added activity
      */
   public DfActivityUI addPersistentActivity(DfActivityModel activityModel, boolean duplicate, boolean addToGraph, DfUIData uiData)
   {
      // Needs an open process, because m_currentProcess is used without a check.
      if (activityModel == null)
      {
         return null;
      }

      DfActivityModel inst = null;
      try
      {
         inst = m_currentProcess.addPersistentActivity(activityModel, duplicate);
         WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)
       EditorClassFactory.createWorkflowTemplateMgr();
      tmplMgr.loadActivityDefinition(inst);
      } // end try
      catch (EditorException e)
      {
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
         DfWorkflowEditor.getResourceBundle(),
         "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
         "DF_WF_EDITMODE_DIALOG_TITLE",
         activityModel.getActivityName(), null, null,
                                               e);
         return null;
      } // end catch

      if (inst == null)
      {
         return null;
      } // end if

      DfActivityUI anActivityUI = new DfActivityUI(inst, getViewer(), uiData);
      if (addToGraph)
      {
         getViewer().getGraph().add(anActivityUI);
      } // end if

      return(anActivityUI);
   } // end addPersistentActivity


   /**
      * Add an activity not created in the process definition.
      *
      * @param packageName the name of the activity package
      * @param activityName the name of the activity
      * @param keepBaseId if false, the base object id of the new activity is cleared
      * @param addToGraph if true, add new activity to graph
      * @return the newly added activity
      */
   public DfActivityUI addPersistentActivity(String packageName, String activityName, boolean keepBaseId, boolean addToGraph, DfUIData uiData)
   {
      DfActivityModel inst = null;
      try
      {
         // The duplicate flag is always true on this path. When keepBaseId is false the base
         // object id is cleared after the definition is loaded.
         inst = m_currentProcess.addPersistentActivity(packageName, activityName, true);
         WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)
            EditorClassFactory.createWorkflowTemplateMgr();
         tmplMgr.loadActivityDefinition(inst);
         if(!keepBaseId) inst.setBaseSysObjectId(null);
      }
      catch (EditorException e)
      {
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                  DfWorkflowEditor.getResourceBundle(),
                  "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
                  "DF_WF_EDITMODE_DIALOG_TITLE",
                  activityName, null, null,
                  e);
         return null;
      }

      if (inst == null)
      {
         return null;
      }

      DfActivityUI anActivityUI = new DfActivityUI(inst, getViewer(), uiData);
      if (addToGraph)
      {
         getViewer().getGraph().add(anActivityUI);
      }

     return anActivityUI;
   }

   /**
      * Link two activities
      *
      * @param sourceActivity source node in the graph
      * @param sourcePort the port on the source activity
      * @param destinationActivity the destination node
      * @param destinationPort the name of new port on destination activity
      * @param revert the revert flag of the new link
      * @param addToGraph if true, add new link to graph
      * @return the newly created link UI
      */

    public DfLinkUI linkActivities(DfActivityModel sourceActivity,
                                   String sourcePort, 
                                   DfActivityModel destinationActivity,
                                   String destinationPort, 
                                   boolean revert, DfUIData uiData, 
                                   boolean addToGraph)
    {
        // The checks run in a fixed order and reject four cases: a link into the start node, a
        // link out of the end node, a link from start straight to end, and a link from start to an
        // "END" activity or from a "BEGIN" activity to the end node. All comparisons are by
        // identity with the start and end node models, so both nodes must exist first, either from
        // readDB() or readUIData().
        DfLinkModel linkInst;

        if (destinationActivity == m_startActivityUI.getModel())
        {
            Trace.traceMsg("DfEditorWorkflowProcess.linkActivities - destination is startActivityUI");
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_LINK_TO_INITIATE_MSG", 
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                0, null, null, null);
            return null;
        }
        else if (sourceActivity == m_endActivityUI.getModel())
        {
            Trace.traceMsg("DfEditorWorkflowProcess.linkActivities - source is endActivityUI");
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_LINK_TO_END_MSG", 
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                0, null, null, null);
            return null;
        }
        else if (sourceActivity == m_startActivityUI.getModel() && 
                 destinationActivity == m_endActivityUI.getModel())
        {
            Trace.traceMsg("DfEditorWorkflowProcess.linkActivities - src is start and dst is end");
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_LINK_INITIATE_TO_END_MSG", 
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                0, null, null, null);
            return null;
        }
        else if ((destinationActivity == m_endActivityUI.getModel() && sourceActivity.getActivityType().equals("BEGIN")) ||
                 (sourceActivity == m_startActivityUI.getModel() && destinationActivity.getActivityType().equals("END")))
        {
            Trace.traceMsg("DfEditorWorkflowProcess.linkActivities - last one");
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_LINK_START_END_MSG", 
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                0, null, null, null);
            return null;
        }

        // A link that touches the start or end node never carries the revert flag, whatever the
        // caller passed.
        if (sourceActivity == m_startActivityUI.getModel() 
            || destinationActivity == m_endActivityUI.getModel())
        {
            revert = false;
        }

        // The end node accepts a single input link. If a different activity already feeds it, the
        // user is asked to replace that link, and only an answer of 0 goes ahead. The old link is
        // removed before the new one is created. A repeat link from the same source returns null
        // without a message.
        if (destinationActivity == m_endActivityUI.getModel())
        {
            Vector inputLinks = destinationActivity.getInputLinks();
            if(inputLinks!= null && inputLinks.size()>0)
            {
                DfLinkModel existingLink = (DfLinkModel)inputLinks.elementAt(0);
                DfActivityModel existingActivity = existingLink.getSourceActivity();
                if(sourceActivity == existingActivity)
                    return null;
                String outStr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_NEW_END_ACTIVITY_MSG") ,existingActivity.getActivityName(),sourceActivity.getActivityName(),null);
                String title = DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE");
                if (DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), outStr, title,3) != 0)
                  return null;
                existingLink.removeFromProcess();
            }
            // Links into the end node always use this fixed source port name. The sourcePort
            // argument is ignored for them.
            sourcePort = "DF_WF_END_ACTIVITY_SOURCE_PORT_NAME";
        }


      try
      {
         linkInst = m_currentProcess.linkActivities(sourceActivity, sourcePort,
                                                    destinationActivity, destinationPort, null, revert);
      }
      catch (EditorException e)
      {
          Trace.traceMsg("DfEditorWorkflowProcess.linkActivities - exception in link act");
          DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_LINK_ACTIVITIES_ERR_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                sourceActivity.getActivityName(), destinationActivity.getActivityName(), null, e);
          return null;
      }
      if (linkInst == null)
      {
          return null;
      }

      // Stored connector positions are turned into handle indices. A negative index falls back to
      // handle 0. uiData must not be null, because both of its connector fields are read here.
      LxComponent src1 = (LxComponent)linkInst.getSourceActivity().getPartner();
      int src = NodeGroup.getHandleIndexFromConnectorPos(uiData.srcIdx);
      if( src < 0 )
         src = 0;
      LxHandle from = src1.getHandle(src);
      LxComponent dst1 = (LxComponent)linkInst.getDestinationActivity().getPartner();
      int dst = NodeGroup.getHandleIndexFromConnectorPos(uiData.destIdx);
      if( dst < 0 )
          dst = 0;
      LxHandle to = dst1.getHandle(dst);
      DfLinkUI anActivityLinkUI = null;
      // Links into the end node get the DfEndLinkUI subclass. Every other link gets a plain
      // DfLinkUI.
      if (destinationActivity == m_endActivityUI.getModel())
          anActivityLinkUI = new com.seldevia.workflow.editor.DfEndLinkUI(linkInst, getViewer(), uiData, from, to);
      else
          anActivityLinkUI = new com.seldevia.workflow.editor.DfLinkUI(linkInst, getViewer(), uiData, from, to);
      // readUIData() passes false here and adds the link to the graph it is building itself.
      if( addToGraph )
          getViewer().getGraph().add(anActivityLinkUI);
      return( anActivityLinkUI );

   }// end linkActivities

   /**
      * Get viewer
      *
      * @return viewer
      */
   public DfWorkflowViewer getViewer()
   {
      // Returns null when the controller has no editor.
      if( m_editor == null )
         return( null );
      return m_editor.getWorkflowViewer();
   }

   /**
      * Get editor
      *
      * @return editor
      */
   public DfWorkflowEditor getEditor()
   {
      return m_editor;
   }

   /**
      * Create new process by clearing appropriate state.
      */
   public void newProcess()
   {
      // Mode 0 is set before the blank process is built. This is also the fallback after a failed
      // open or read.
      m_editor.setMode(0);
      readDB(null, false);
   }

   /**
      * Get process model with the given process objectId.
      * <p>
      * If the objectId is null, a new process is created.
      *
      * @param objectId the process objectId
      * @param isUpdate not used
      * @return a new or existing process model
      */
   public DfWorkflowProcessModel getProcessDefinition(String objectId, boolean isUpdate)
   throws EditorException
   {
       // isUpdate is not used. A null objectId yields a new process.
       WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
       DfWorkflowProcessModel processModel = tmplMgr.getProcessDefinition(objectId);
       return processModel;
   }

   /**
      * Get new process model
      *
      * @return a new process model
      */
   public DfWorkflowProcessModel newProcessDefinition()
   throws EditorException
   {
      WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
      DfWorkflowProcessModel processModel = tmplMgr.getProcessDefinition(null);
      return processModel;
   }

   //
   // protected methods
   //
   /**
      * Get process model graph from the repository
      *
      * @param processId process definition identifier for the requested process
      * @param processExternal if true, listeners get a reconnect event for the
      * current process instead of a close event
      */
   protected synchronized void readDB(String processId, boolean processExternal)
   {
      // Order matters. Close or reconnect listeners are notified while the old process is still
      // current. The graph is then cleared, and the editor's listeners are detached so events from
      // the old process no longer reach the editor. Only then is the new definition loaded.
      DfWorkflowViewer viewer = m_editor.getWorkflowViewer();
      Graph g = (Graph)viewer.getGraph();

      if (m_currentProcess != null)
      {
         if (processExternal)
         {
            fireProcessEvent(m_currentProcess, DF_WF_PROCESS_RECONNECTED);
         }
         else
         {
            fireProcessEvent(m_currentProcess, DF_WF_PROCESS_CLOSED);
         }
         g.removeAll();

         getViewer().getNavigator().addPortholeObject();

         m_currentProcess.removeWorkflowProcessListener(this);
         m_currentProcess.removeWorkflowProcessListener(m_editor.getActivityEditor());
         m_currentProcess.removeWorkflowProcessListener(m_editor.getLinkEditor());
      }
      // Cleared before loading, so a failed load never leaves the previous process in place.
      m_currentProcess = null;

      try
      {
         m_currentProcess = getProcessDefinition(processId, false);
         Trace.traceMsg("DfEditorWorkflowProcess.readDB - after getting process def");
      }
      catch (EditorException e)
      {
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_GET_PROCESS_ERR_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
         // On failure the editor falls back to a blank process through newProcess().
         newProcess();
         return;
      }

      // A new process is opened through reallyOpen(null), which attaches listeners but reads no UI
      // data. The start and end nodes are then placed 50 pixels in from the left and right edges
      // at mid height, e.g. screen (50,300) and (750,300) for an 800x600 viewport.
      if (processId == null || processId.length() == 0)
      {
         // new process

         getEditor().setTitlebar();
         reallyOpen(null);

         
        
          // The zoom is set before converting screen points to world points, so the positions are
          // computed at 100% scale.
          getEditor().zoomToScale(100, true);
          int ymax = getViewer().getActualViewportSize().height;
          Point scrPt = new Point(50, ymax / 2);
          Point wrldPt = new Point();
          getViewer().screenToWorld(scrPt, wrldPt);
          ImageIcon img = m_editor.loadImage("start.gif");
          DfUIData uiData = new DfUIData(wrldPt, (img == null ? null : img.getImage()), "start.gif");
          m_startActivityUI = new DfStartActivityUI(viewer, uiData);
          g.add(m_startActivityUI);
          img = m_editor.loadImage("end.gif");
          scrPt.x = getViewer().getActualViewportSize().width - 50;
          getViewer().screenToWorld(scrPt, wrldPt);
          uiData = new DfUIData(wrldPt, (img == null ? null : img.getImage()), "end.gif");
          m_endActivityUI = new DfEndActivityUI(viewer, uiData);
          g.add(m_endActivityUI);            
      }
      else
      {
          // For an existing process readDB() does not call reallyOpen() itself. The id is handed
          // to the open progress box.
          startOpenProgressIndicator(processId);
      }
      Trace.traceMsg("DfEditorWorkflowProcess.readDB - going to return");
   }

         /**
          * Does nothing without a docbase. The progress box carries the name, folder and flags.
          * The permit level is refreshed afterwards because the saved object may have a new id.
          */
         public  synchronized void saveAs(String processName, String folderPath,
                                       boolean createFolder)
   {
       if( EditorClassFactory.getSessionConfigMgr().getDocbaseName() == null ) return;
      startSaveAsProgressIndicator(processName, createFolder, folderPath,true);
      updatePermitLevel();
      // m_saveFail is read and cleared only in saveAs() and save(). Clearing it lets the next
      // attempt start clean.
      if( !m_saveFail )
      {
         // Here the post-save prompt appears unless the preference is explicitly FALSE, so a
         // missing setting still prompts. save() prompts only on TRUE.
         if(!Boolean.FALSE.equals(DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL")) && DfWorkflowMessageDialog.showPostSaveMessage(m_editor, getProcess().getName()) )
            validate();
      }
      else
         m_saveFail = false;
   }

   /**
    * Save checks run in order. A process never saved must go through saveAs(). The lock owner must
    * equal the login name to count as the user's own checkout. Below level 6 without that
    * checkout, saving is refused, and the same applies to definition state 2. With the checkout,
    * the user chooses between save and check-in. The permit level is copied once at the start so
    * every check uses the same value.
    */
   public  synchronized void save()
   {
       int permitLevel = m_permitLevel;
       SessionConfigMgr cfgMgr = EditorClassFactory.getSessionConfigMgr();
       boolean isCheckout = false;
       if( cfgMgr.getDocbaseName() == null ) return;

      if (getProcess().getObjectId() == null)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_SAVE_NEW_TEMPLATE_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }

      boolean myCheckout = false;
      String id = getProcess().getLockOwner();
      String who = cfgMgr.getLoginUserName();
      if (id != null && id.length() > 0 && id.equals(who))
      {
         myCheckout = true;
      }

      if( permitLevel < 6 && myCheckout == false)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_SAVE_NO_PERMISSION_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, getProcess().getName(), null, null);
          return;
      }
      if (getProcess().getDefinitionState() == 2 && myCheckout == false)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_SAVE_INSTALLED_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, null, null, null);

         return;
      }
      if( myCheckout )
      {
          
         // With the user's own checkout but a level below 6, only check-in is offered. Any answer
         // other than 0 cancels.
         if (permitLevel < 6 )
         {
             String outStr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_NO_WRITE_PERMISSION_MSG") ,getProcess().getName(),null,null);
             String title = DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE");
             if (DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), outStr, title, 3)!=0)
                 return;
             isCheckout = true;
         }
         else
         {
             String[] options = {DfWorkflowEditor.getResourceString("DF_WF_SAVE_LABEL"),
                 DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_LABEL"),
                 DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")};
             // Check-in (index 1) is the default button. Index 0 saves, and anything else cancels,
             // including closing the dialog.
             int selected = JOptionPane.showOptionDialog(getEditor().getMainFrame(),DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_OR_SAVE_MSG"),DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
             if (selected == 1)
                 isCheckout = true;
             else if (selected != 0)
                 return;

         }

      }

      // A plain save of a definition in state 2 first needs an uninstall, which the user must
      // confirm.
      if (isCheckout == false && getProcess().getDefinitionState() == 2)
      {
          String objectNameUA = DfWorkflowEditor.getResourceString("DF_WF_EXIT_SAVE_INSTALLED_MSG");
          String title = DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE");

         int answer = JOptionPane.showConfirmDialog(getEditor().getMainFrame(), 
                                              objectNameUA,title,
                                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
         if (answer == JOptionPane.OK_OPTION)
         {
            uninstall();
            // uninstall() shows its own dialogs and can return without changing anything. Checking
            // the state again is how a refused or failed uninstall is detected.
            if (getProcess().getDefinitionState() == 2)
            {
                return;
            }
         }
         else
            return;
      }
      // The consistency check must run before the save starts. If the user agrees, it clears the
      // base object id of the conflicting activities, and that change has to be in the model
      // before saveUIData() and saveProcess() read it. If the user declines, the save is abandoned
      // here.
      if (!checkActivityReferenceConsistencies()) return;
    startSaveProgressIndicator(isCheckout, true); 
      
      if( !m_saveFail )
      {
         // The preference is cast to Boolean, so it must be a Boolean or null. Here the post-save
         // prompt appears only when it is TRUE.
         Boolean bvalidate = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");

         if (bvalidate != null && bvalidate.booleanValue() == true )
         {
            if(DfWorkflowMessageDialog.showPostSaveMessage(m_editor, getProcess().getName()))
               validate();
         }
      }
      else m_saveFail = false;
   }
   /**
    * Validation needs a saved process with no unsaved changes, in definition state 0, and either
    * level 6 or a sysadmin or superuser. Unlike save() and install(), an empty docbase name also
    * counts as no connection. The error path stops the wait cursor itself, so each exit stops it
    * once.
    */
   public  synchronized void validate()
   {
      SessionConfigMgr cfgMgr = EditorClassFactory.getSessionConfigMgr();
      if( cfgMgr.getDocbaseName() == null || cfgMgr.getDocbaseName().length() == 0) return;
      boolean validateOk = false;

      if (getProcess().getObjectId() == null)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_VALIDATE_NEW_TEMPLATE_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }

      if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_VALIDATE_NO_PERMISSION_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, getProcess().getName(), null, null);
          return;
      }

      if (getProcess().isDirty() == true)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_VALIDATE_UNSAVED_CHANGES_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }
      if (getProcess().getDefinitionState() != 0 )
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_VALIDATE_ALREADY_VALID_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     1, null, null, null);
         return;
      }

      getEditor().startWaitCursor();
      try
      {
         WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
         // The save event is sent only when validation succeeded.
         validateOk = tmplMgr.validateProcess(getProcess(), true);
         if( validateOk )
            EditorClassFactory.getWorkflowEventServer().sendSaveProcessEvent(getProcess(), true, true);
      } // end try
      catch (EditorException e)
      {
         getEditor().stopWaitCursor();
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_VALIDATE_TEMPLATE_ERR_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE",
                                               getProcess().getName(), null, null, e);
         return;
      } // end catch
      getEditor().stopWaitCursor();

      Trace.traceMsg("DfEditorWorkflowProcess.validate - calling setButtonStates");
      m_editor.setButtonStates(m_currentProcess);

      if (validateOk)
      {
          Boolean bvalidate = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");

          if (bvalidate != null && bvalidate.booleanValue() == true)
          {
              if(DfWorkflowMessageDialog.showPostValidateMessage(m_editor, getProcess().getName()))
                  install();
          }
      } // end if
      else
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_VALIDATE_NOT_OK_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     2, null, null, null);
      } // end else

      m_editor.setTitlebar();
   } // end validate

   /**
    * Install needs a saved process with no unsaved changes, whose definition state is neither 0
    * nor 2. If active workflows exist the user chooses: 0 resumes them, 1 installs without
    * resuming, and any other answer cancels.
    */
   public  synchronized void install()
   {
       SessionConfigMgr cfgMgr = EditorClassFactory.getSessionConfigMgr();
       if( cfgMgr.getDocbaseName() == null ) return;

      if (getProcess().getObjectId() == null)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_NEW_TEMPLATE_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }

      if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_INSTALL_NO_PERMISSION_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, getProcess().getName(), null, null);
          return;
      }

      if (getProcess().isDirty() == true)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_UNSAVED_CHANGES_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }
      if (getProcess().getDefinitionState() == 0 )
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_NOT_VALIDATED_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     0, null, null, null);
         return;
      }
      if (getProcess().getDefinitionState() == 2 )
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_ALREADY_VALID_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     1, null, null, null);
         return;
      }
      int val;
      boolean resume = false;
      boolean installOk = false;

      Trace.traceMsg("DfEditorWorkflowProcess.install - calling numActiveWorkflows");
      // numActiveWorkflows() reports 0 when the count cannot be read, so no question is asked and
      // resume stays false.
      if ((val = numActiveWorkflows()) > 0)
      {
          String msg;
          String title;

          Trace.traceMsg("DfEditorWorkflowProcess.install - numActiveWorkflows > 0");
          if (val > 1)
          {
              Trace.traceMsg("DfEditorWorkflowProcess.install - numActiveWorkflows > 1");
              // With more than one workflow the count is inserted into the message, e.g. 3 gives
              // "3".
              msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_MSG"), Integer.toString(val), null, null);
          }
          else
          {
              Trace.traceMsg("DfEditorWorkflowProcess.install - numActiveWorkflows = 1");
              msg = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOW_DIALOG_MSG");
          }
          title = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_TITLE");


          Trace.traceMsg("DfEditorWorkflowProcess.install - calling show Yes No Message");
          if ((val =DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(),msg,title,
                3)) == 0)
          {
              resume = true;
          }
          else if (val == 1)
          {
              resume = false;
          }
          else
          {
              return;
          }
      }
      Trace.traceMsg("DfEditorWorkflowProcess.install - calling startWaitCursor");
      getEditor().startWaitCursor();
      try
      {
         WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
         installOk = tmplMgr.installProcess(getProcess(), true, resume);
         if( installOk )
            EditorClassFactory.getWorkflowEventServer().sendSaveProcessEvent(getProcess(), true, true);

      } // end try
      catch (EditorException e)
      {
         getEditor().stopWaitCursor();
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_INSTALL_TEMPLATE_ERR_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE",
                                               getProcess().getName(), null, null, e);
         return;
      } // end catch
      getEditor().stopWaitCursor();

      // Setting the current mode again refreshes the mode-dependent UI after the state change.
      m_editor.setMode(m_editor.getMode());
      m_editor.setButtonStates(m_currentProcess);
      if (installOk)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_OK_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     1, m_currentProcess.getName(), null, null);
      } // end if
      else
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_INSTALL_NOT_OK_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     2, null, null, null);
      } // end else

      m_editor.setTitlebar();
   } // end install
   

   /**
    * Any error while counting is treated as no active workflows.
    */
   protected int numActiveWorkflows()
   {
    Trace.traceMsg("DfEditorWorkflowProcess.numActiveWorkflows");
    int val = 0;
    WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
    
     try
     {
         val = tmplMgr.getProcessActiveWorkflowCount(getProcess().getObjectId());
     } // end try
     catch (EditorException e)
     {
         val = 0;
     } // end catch
        
        return val;
    }
    //  displays a dialog box
   //  return false if user decides not to halt workflows to allow
   //    uninstall
    protected boolean haltWorkflowAgreement()
    {

   String mType = "";
   int count = numActiveWorkflows();
   
   if(count == 0)
      return(true);

   if (count == 1)
   {
      mType = "DF_WF_UNINSTALL_HALT_WF_WARNING_SINGLE"; 
   } // end if
   else
   {
      mType = "DF_WF_UNINSTALL_HALT_WF_WARNING_MULTIPLE";     
   } // end else

   return (DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(),
                                                      DfWorkflowEditor.getResourceBundle(),
         mType, 
         "DF_WF_UNINSTALL_ACT_TITLE", getProcess().getName(), 
         String.valueOf(count), null));

}
   /**
    * Uninstall needs a saved process in definition state 2 and sufficient rights. The user
    * confirms twice, once about halting workflows when any exist and once for the uninstall
    * itself.
    */
   public  synchronized void uninstall()
   {
       SessionConfigMgr cfgMgr = EditorClassFactory.getSessionConfigMgr();
       if( cfgMgr.getDocbaseName() == null ) return;

      if (getProcess().getObjectId() == null)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_UNINSTALL_NEW_TEMPLATE_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, null, null, null);
         return;
      }
      if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_UNINSTALL_NO_PERMISSION_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              0, getProcess().getName(), null, null);
          return;
      }

      if (getProcess().getDefinitionState() != 2)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_UNINSTALL_NOT_INSTALLED_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              1, getProcess().getName(), null, null);
         return;
      }

      if (haltWorkflowAgreement() == false)
      {
           return;
      }
      // onlyTemplate is passed to uninstallProcess() and to the save event, and it also selects
      // the success message.
      boolean onlyTemplate = true;
      String outStr = DfWorkflowEditor.getResourceString("DF_WF_UNINSTALL_ACT_INFO");
      String title = DfWorkflowEditor.getResourceString("DF_WF_UNINSTALL_ACT_TITLE");
      if (DfWorkflowMessageDialog.showYesNoMessage(m_editor.getMainFrame(), outStr, title, 3) != 0)
          return;

      boolean unInstallOk = false;


      getEditor().startWaitCursor();
      try
      {
         WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
         unInstallOk = tmplMgr.uninstallProcess(getProcess(), onlyTemplate);
         if( unInstallOk )
            EditorClassFactory.getWorkflowEventServer().sendSaveProcessEvent(getProcess(), true, onlyTemplate);

      } // end try
      catch (EditorException e)
      {
         getEditor().stopWaitCursor();
         DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_UNINSTALL_TEMPLATE_ERR_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE",
                                               getProcess().getName(), null, null, e);
         return;
      } // end catch
      getEditor().stopWaitCursor();

      m_editor.setMode(m_editor.getMode());
      m_editor.setButtonStates(m_currentProcess);
      if (unInstallOk && onlyTemplate == true)
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_UNINSTALL_OK_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     1, m_currentProcess.getName(), null, null);
      } // end if
      else if (unInstallOk && onlyTemplate == false)
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_UNINSTALL_NO_ACTS_OK_MSG",
                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                              1, m_currentProcess.getName(), null, null);
      else
      {
          DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                                     "DF_WF_UNINSTALL_NOT_OK_MSG",
                                                     "DF_WF_EDITMODE_DIALOG_TITLE",
                                                     2, null, null, null);
      }

      m_editor.setTitlebar();
   } // end uninstall

   //
   // private, package protected methods
   //
   /**
      * Read workflow UI data stored in repository.
      *
      * @param uiData the UI data retrieved from the server
      */
   protected synchronized void readUIData(WorkflowUIData uiData)
   throws EditorException
   {
      if( m_progressIndicator != null )
         m_progressIndicator.updateProgress(DfWorkflowEditor.getResourceString("DF_WF_GET_GUI_INFO_MSG"));


      // Missing UI data is not an error. The warning is queued on the event thread and reading
      // continues with defaults for every node and link.
      if (uiData == null)
      {
          Runnable doWork = new Runnable()
              {
                  public void run()
                      {
                          DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(),
                                                              DfWorkflowEditor.getResourceBundle(),
                                                              "DF_WF_NO_UI_DATA_MSG",
                                                              "DF_WF_EDITMODE_DIALOG_TITLE",
                                                              2, m_currentProcess.getName(), null, null);
                      }
              };
          try
          {
              SwingUtilities.invokeLater(doWork);
          }
          catch (Exception ex)
          {
              // ignore exceptions
          }
      }

      DfActivityUI endActivityUI = null;
      DfUIData startActivityData = null;
      Hashtable startActTable = null;
      Hashtable nodeTable = null;
      Hashtable linkTable = null;
      DfXform xform = null;
      DfUIData endActivityData = null, endLinkData = null;

      Graph graph = new Graph();
      ObjectInputStream is = null;

      try
      {
            // Any failure while unpacking the stored fields is only traced. Fields not yet read
            // stay null and are replaced by defaults further down.
            if( uiData != null )
            {
               startActivityData = (DfUIData)uiData.m_startActivityData;
               startActTable = (Hashtable)uiData.m_startTable;
               nodeTable = (Hashtable)uiData.m_nodeTable;
               linkTable = (Hashtable)uiData.m_linkTable;
               xform = (DfXform)uiData.m_xform;
               endActivityData = (DfUIData)uiData.m_endActivityData;
               // End link data is read only when end node data was stored with it.
               if( endActivityData != null )
                  endLinkData = (DfUIData)uiData.m_endLinkData;
            }
         }
         catch (Exception e)
         {
            Trace.traceMsg("in DfEditorWorkflowProcess.readUIData - exception read A");
            Trace.traceMsg("                                      - exception is " + e.getMessage());
         } 
         try
         {
            if (is != null)
            {
               is.close();
            }
         }
         catch (Exception e2)
         {
            Trace.traceMsg("in DfEditorWorkflowProcess.readUIData - exception in closing is");
            Trace.traceMsg("                                      - exception is " + e2.getMessage());
         }
      
      if( m_progressIndicator != null )
         m_progressIndicator.updateProgress(DfWorkflowEditor.getResourceString("DF_WF_GUI_FETCHED_MSG"));
      Vector v = getProcess().getAllProcessActivities();
      Vector beginVec = new Vector();
      Vector actVec = new Vector();

      Point defPt = new Point(0, 0);

      // add activityUI except for the linkage between activities

      if (v != null && v.size() > 0)
      {
         Enumeration enums = v.elements();

         while (enums.hasMoreElements())
         {
            DfActivityModel actModel = (DfActivityModel)enums.nextElement();
            DfUIData nodeRect = null;
            if( nodeTable != null )
               nodeRect = (DfUIData)nodeTable.get(actModel.getActivityName());
               
            // An activity with no stored entry gets the default image at (0,0). It is moved only
            // when the whole node table is missing, in which case doNodeLayout() places all nodes.
            if (nodeRect == null)
            {
               nodeRect = new DfUIData(defPt, null, "palette/activity.gif");
            }
            // fall back to the default image if the stored one cannot be loaded
            ImageIcon img = m_editor.loadImage(nodeRect.imageName);
            if(img == null)
               img = m_editor.loadImage("palette/activity.gif");
               
            if( img != null )
               nodeRect.image = img.getImage();
            else
               nodeRect.image = null;
            
            DfActivityUI actUI = new DfActivityUI(actModel, m_editor.getWorkflowViewer(), nodeRect);
            Trace.traceMsg("DfEditorWorkflowProcess.readUIData - created activity UI for " + actModel.getActivityName());
                     
            // If more than one activity has type "END", the last one enumerated is the one linked
            // to the end node.
            if(actModel.getActivityType().equals("END"))
               endActivityUI = actUI;
                                   
            graph.add(actUI);
            actVec.addElement(actUI);
            if(actModel.getActivityType().equals("BEGIN"))
            {
               beginVec.addElement(actUI);
            }
         } // end while
      } // end if

      //
      // add links
      v = getProcess().getAllProcessLinks();

      if (v != null && v.size() > 0)
      {
         Enumeration enums = v.elements();

         while (enums.hasMoreElements())
         {
            DfLinkModel linkModel = (DfLinkModel)enums.nextElement();
            DfUIData linkRect = null;
            if( linkTable != null )
               linkRect = (DfUIData)linkTable.get(linkModel.getIdentifier());

            // A link with no stored entry gets DfUIData(0, 1, 0), the same default used for start
            // and end links below.
            if (linkRect == null)
            {
               linkRect = new DfUIData(0, 1, 0);
            }

            DfActivityModel srcModel = (DfActivityModel)linkModel.getSourceActivity();
            LxComponent src1 = (LxComponent)srcModel.getPartner();
            int src = NodeGroup.getHandleIndexFromConnectorPos(linkRect.srcIdx);
            if( src < 0 )
               src = 0;
            if( src1 == null )
               Trace.traceMsg("DfEditorWorkflowProcess.readUIData - source is null");
            LxHandle from = src1.getHandle(src);
            DfActivityModel dstModel = (DfActivityModel)linkModel.getDestinationActivity();
            LxComponent dst1 = (LxComponent)dstModel.getPartner();
            int dst = NodeGroup.getHandleIndexFromConnectorPos(linkRect.destIdx);
            if( dst < 0 )
               dst = 0;
            LxHandle to = dst1.getHandle(dst);
            DfLinkUI actUI = new DfLinkUI(linkModel, m_editor.getWorkflowViewer(), linkRect, from, to);
            // Stored bend points are restored only when they were saved, which saveUIData() does
            // for line style 2 only.
            if( linkRect.points != null )
               actUI.setPolyLinePoints(linkRect.points);
            Trace.traceMsg("DfEditorWorkflowProcess.readUIData - created link UI for " + linkModel.getIdentifier());
            graph.add(actUI);
         } // end while
      } // end if
     
      // Automatic layout starts 100 screen pixels from the left at the vertical middle, e.g. (100,
      // 300) when getYmax() is 600, converted to world coordinates.
      if( nodeTable == null )
      {
          int ymax = getViewer().getYmax();
          Point scrPt = new Point(100, ymax / 2);
          Point wrldPt = new Point();
          getViewer().screenToWorld(scrPt, wrldPt);          
          DfActivityUI.doNodeLayout( beginVec, actVec, wrldPt);
      }
     
      // add start nodes and links start node                                                    
      ImageIcon img = m_editor.loadImage("start.gif");
      // Without stored data the start node sits at the left edge, halfway down the view.
      if(startActivityData == null)
      {
          int ymax = getViewer().getYmax();
          Point scrPt = new Point(0, ymax / 2);
          Point wrldPt = new Point();
          getViewer().screenToWorld(scrPt, wrldPt);          
          startActivityData = new DfUIData(wrldPt, img.getImage(), "start.gif");
      }
      else startActivityData.image = img.getImage();
        
    
      m_startActivityUI = new DfStartActivityUI(getViewer(), startActivityData);
      graph.add(m_startActivityUI);

      // end activity node
      img = m_editor.loadImage("end.gif");
      // The end node uses its stored position if one exists. Otherwise it goes 100 screen pixels
      // to the right of the "END" activity, e.g. screen (400,300) becomes (500,300). With no such
      // activity it goes 50 pixels in from the right edge at mid height.
      if(endActivityData == null && endActivityUI == null)
      {
          int ymax = getViewer().getYmax();          
          int xmax = getViewer().getXmax();
          Point scrPt = new Point(xmax -50, ymax/2);
          Point wrldPt = new Point();
          getViewer().screenToWorld(scrPt, wrldPt);
          endActivityData = new DfUIData(wrldPt, img.getImage(), "end.gif");
      }
      else if( endActivityData == null && endActivityUI != null)
      {
          Point endPt = endActivityUI.getNodeLocation();
          Point scrPt = new Point();
          getViewer().worldToScreen( endPt, scrPt );
          scrPt.x = scrPt.x + 100;
          getViewer().screenToWorld( scrPt, endPt );      
          endActivityData = new DfUIData(endPt, img.getImage(), "end.gif");
      }
      else endActivityData.image = img.getImage();
      
      m_endActivityUI = new DfEndActivityUI(getViewer(), endActivityData);
      graph.add(m_endActivityUI);
     
      // add links start node
      v = getProcess().getAllProcessActivities();

      // Each "BEGIN" activity gets a link from the start node. The stored identifier is passed as
      // the destination port name, matching what saveUIData() stores.
      if (v != null && v.size() > 0)
      {
         Enumeration enums = v.elements();

         while (enums.hasMoreElements())
         {
            DfActivityModel actModel = (DfActivityModel)enums.nextElement();
            if (actModel.getActivityType().equals("BEGIN"))
            {                
               DfUIData linkRect = null;
               if( startActTable != null )
                  linkRect = (DfUIData)startActTable.get(actModel.getActivityName());            
            
               if (linkRect == null)
               {
                  linkRect = new DfUIData(0, 1, 0);
               }
            
               DfLinkUI startLinkUI = (DfLinkUI)linkActivities((DfActivityModel)m_startActivityUI.getModel(),
                                                               null, actModel, linkRect.identifier,
                                                               false, linkRect, false);
            
               if( startLinkUI != null )
               {
                            
                    graph.add(startLinkUI);
                    // The packages on the activity's port are copied onto the start link's source
                    // port. An activity without that port, or a port without packages, is skipped.
                    DfPortModel startLinkPM = ((DfLinkModel)startLinkUI.getModel()).getSourcePort();
                    DfPortModel actPM = actModel.getPortByName(linkRect.identifier);
                    if( actPM == null ) continue; // no such port on the activity
                      
                    Vector startPckgVec = actPM.getPackages();
                    if (startPckgVec == null)   // port has no packages
                    {
                        continue;
                    }
                    Enumeration pckgEnums = startPckgVec.elements();
                    while (pckgEnums.hasMoreElements())
                    {
                        DfPackageModel startPMPckgVecElem = (DfPackageModel)pckgEnums.nextElement();
                        startLinkPM.addPackage(startPMPckgVecElem);
                    }
               }
            }
         } // end while
      } // end if
      
      // The link from the "END" activity to the end node is rebuilt with default data if none was
      // stored.
      if(endActivityUI != null)
      {
          if(endLinkData == null)
              endLinkData = new DfUIData(0, 1, 0);
          DfLinkUI endLinkUI = (DfLinkUI)linkActivities((DfActivityModel)endActivityUI.getModel(),null,
                                                        (DfActivityModel)m_endActivityUI.getModel(), null,
                                                        false, endLinkData, false);
          if( endLinkUI != null )
              graph.add(endLinkUI);
      }

      //
      getViewer().setGraph(graph);

      // display nodes
      int nc = graph.getComponentCount();
      // Centers are set after setGraph(). Activities missing from the node table keep the position
      // given by the layout above.
      for (int i = 0; i < nc; i ++)
      {
         LxComponent cc = graph.getComponent(i);
         if (cc instanceof DfStartActivityUI)
         {
            DfActivityUI aui = (DfActivityUI)cc;
            if(startActivityData != null)
               aui.setCenter(startActivityData.point);
         }
         else if(cc instanceof DfEndActivityUI)
         {
            DfActivityUI aui = (DfActivityUI)cc;
            if( endActivityData != null )
               aui.setCenter( endActivityData.point );
         }
         else if (cc instanceof DfActivityUI)
         {
                 
            DfActivityUI aui = (DfActivityUI)cc;
            if( nodeTable != null )
            {
               DfUIData rect = (DfUIData)nodeTable.get(((DfActivityModel)aui.getModel()).getActivityName());
            
               if (rect != null)
               {
                  aui.setCenter(rect.point);
               }
            }
         }
      } // end for

      Trace.traceMsg("DfEditorWorkflowProcess.readUIData - about to translate graph to +ve region");
      // attempt to translate graph to +ve region
      int components = graph.getComponentCount();
      // The stored transform is applied to every activity UI, including start and end. Without a
      // transform each center is still rewritten, truncated to whole numbers, e.g. (12.7, 3.2)
      // becomes (12, 3).
      for (int i = 0;i < components;i ++)
      {
         LxComponent component = graph.getComponent(i);
         if (component instanceof DfActivityUI)
       {                         
          DfActivityUI node = (DfActivityUI)component;
          double x = node.getCenterX();
          double y = node.getCenterY();
          Point point = new Point((int)x, (int)y);
          Point point2 = new Point( (int)x, (int)y );
          if (xform != null)
            xform.transform(point, point2);               
          node.setCenterX(point2.getX());
          node.setCenterY(point2.getY());       
       } 
          
      } // end for

      Trace.traceMsg("DfEditorWorkflowProcess.readUIData - about to zoom to scale");
      getEditor().zoomToScale(-1, true);
      Trace.traceMsg("DfEditorWorkflowProcess.readUIData - returning");
   }                
   
   /**
      * Save workflow UI data to repository.
      */
   protected synchronized WorkflowUIData saveUIData()
   {
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData");
      WorkflowUIData rv = null;
      
      DfWorkflowProcessModel processModel = getProcess();
      SessionConfigMgr cfgMgr = EditorClassFactory.getSessionConfigMgr();
      if( processModel == null || cfgMgr.getDocbaseName() == null ) return( null );
            
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting graph");

      Graph graph = (Graph)m_editor.getWorkflowViewer().getGraph();

      Hashtable nodeTable = new Hashtable();
      Hashtable linkTable = new Hashtable();
      DfUIData rect;
      Object objs[];

        objs = graph.getComponents();

      // save ui data to hashtable
      for (int i = 0; i < objs.length; i ++)
      {
         LxComponent cc = (LxComponent)objs[i];

         if (cc instanceof DfActivityUI)
         {
           // The start and end nodes have no model entry in the process, so they are stored
           // separately below.
           if (cc instanceof DfStartActivityUI || cc instanceof DfEndActivityUI)
               continue;
              DfActivityUI cc2 = (DfActivityUI)cc;
              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - g is act ui");
              rect = new DfUIData();
              // we need the image name here, not the image
              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting act ui img name");
              rect.imageName = cc2.getImageName();

              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting act node location");
              rect.point = cc2.getNodeLocation();

              DfActivityModel actModel = (DfActivityModel)cc2.getModel();
              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting act name");
              rect.identifier = actModel.getActivityName();
              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting act image size");
              rect.imageSize =  cc2.getImageSize();
              
             
              // preserve font info
              Font f = cc2.getLabelFont();
              if( f != null )
              {
                  rect.fontName = f.getName();
                  rect.fontSize = f.getSize();
                  rect.fontStyle = f.getStyle();
              }

              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with act font");
              // preserve switches
              // auto label, performer and port
              rect.showLabels = new BitSet(3);
              if(cc2.getShowLabel())
                  rect.showLabels.set(0);
              if(cc2.getShowPerformerLabel())
                  rect.showLabels.set(1);
              if(cc2.getShowPortsLabel())
                  rect.showLabels.set(2);

              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with act show labels");
              // Keyed by activity name, so two activities with the same name keep only the later
              // entry, and readUIData() looks entries up by name.
              nodeTable.put(rect.identifier, rect);
              Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done put act to node table");
         } // end if
         else if (cc instanceof DfLinkUI)
         {
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link");
            DfLinkUI cc2 = (DfLinkUI)cc;
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - getting link model");
            DfLinkModel linkModel = (DfLinkModel)cc2.getModel();

            // Temporary links are left out of the saved data.
            if(!linkModel.isTemporary())
            {
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link not temp");
            rect = new DfUIData(cc2.getSourceConnector(), cc2.getDestinationConnector(),
                                cc2.getLineStyle());
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link after newing data");
            
            if( rect.linkStyle == 2 )
            {
               rect.points = cc2.getPolyLinePoints();
            }
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link after storing pt");
            
            rect.identifier = linkModel.getIdentifier();
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link afater storing name");
            // preserve font info
            Font f = cc2.getLabelFont();
            if( f != null )
            {
                rect.fontName = f.getName();
                rect.fontSize = f.getSize();
                rect.fontStyle = f.getStyle();
          }
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link done storing font");
            
            rect.showLabels = new BitSet(1);
          if(cc2.getShowLabel())
            rect.showLabels.set(0);
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link done with label");
            
            linkTable.put(rect.identifier, rect);
            Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - link done putting to linktable");
         }
         }
      } // end for

      // save start activity data
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - going to store start node");
      DfUIData startActivityData = new DfUIData();
      DfStartActivityUI ssau = (DfStartActivityUI)m_startActivityUI;
      startActivityData.point = m_startActivityUI.getNodeLocation();
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done start node location");
      // we need the image name here, not the image
      startActivityData.imageName = ssau.getImageName();
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done start node img name");
      
      //save start activity link data
      Hashtable startActTable = new Hashtable();
      // Each start link is stored under its destination activity's name, with the destination port
      // name as identifier. readUIData() passes that identifier back to linkActivities() as the
      // port name.
      LxAbstractLink linksToStart[] = graph.getLinks(m_startActivityUI);
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - got start node links");
      DfLinkUI startLinkUI = null ;
      for (int i = 0; i < linksToStart.length; i ++)
      {
     startLinkUI = (DfLinkUI)linksToStart[i];
           rect = new DfUIData(startLinkUI.getSourceConnector(), startLinkUI.getDestinationConnector(),
           startLinkUI.getLineStyle());
           if( rect.linkStyle == 2 )
           {
              rect.points = startLinkUI.getPolyLinePoints();
           }
           DfLinkModel getModel = (DfLinkModel)startLinkUI.getModel();
           rect.identifier = getModel.getDestPortName();
           
           // preserve font info
           Font f = startLinkUI.getLabelFont();
           if( f != null )
           {
               rect.fontName = f.getName();
               rect.fontSize = f.getSize();
                rect.fontStyle = f.getStyle();
           }
           
           rect.showLabels = new BitSet(1);
           if(startLinkUI.getShowLabel())
                rect.showLabels.set(0);

           startActTable.put(getModel.getDestinationActivity().getActivityName(), rect);

      } // end for
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with start act links");
      
      // get gui info of end activity node
      DfUIData endActivityData = new DfUIData();
      DfEndActivityUI seau = (DfEndActivityUI)m_endActivityUI;
      endActivityData.point = m_endActivityUI.getNodeLocation();
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with end node location");
      // we need the image name here, not the image
      endActivityData.imageName = seau.getImageName();
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with end node img name");

      // get end activity link data
      LxAbstractLink linksToEnd[] = graph.getLinks(m_endActivityUI);
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - got end node links");
      DfUIData endLinkRect = null;
      // Only the first link to the end node is saved. linkActivities() keeps the end node to a
      // single input link.
      if (linksToEnd.length > 0)
      {
          DfLinkUI endLinkUI = (DfLinkUI)linksToEnd[0];
          endLinkRect = new DfUIData(endLinkUI.getSourceConnector(), endLinkUI.getDestinationConnector(), endLinkUI.getLineStyle());
          if( endLinkRect.linkStyle == 2 )
          {
             endLinkRect.points = endLinkUI.getPolyLinePoints();
          }
      }
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done with end node links");
      rv = new WorkflowUIData();
      rv.m_startActivityData = startActivityData;
      rv.m_startTable = startActTable;
      rv.m_nodeTable = nodeTable;
      rv.m_linkTable = linkTable;
      // A new DfXform is stored each time. The transform read back in readUIData() is always this
      // one.
      rv.m_xform = new DfXform();
      rv.m_endActivityData = endActivityData;
      rv.m_endLinkData = endLinkRect;
      
      Trace.traceMsg("DfEditorWorkflowProcess.saveUIData - done setting rv");
      return( rv );
   }


   //
   // event handling methods
   //
   public synchronized void addEditorWorkflowProcessListener(DfEditorWorkflowProcessListener listener)
   {
      if (m_listeners == null)
      {
         m_listeners = new Vector();
      }
      m_listeners.addElement(listener);
   }

   public synchronized void removeEditorWorkflowProcessListener(DfEditorWorkflowProcessListener listener)
   {
      if (m_listeners == null)
      {
         return;
      }
      m_listeners.removeElement(listener);
   }

   /**
      * Fire a process event
      *
      * @param proc the process firing the event
      * @param eventType the type of process event
      */
   public void fireProcessEvent(DfWorkflowProcessModel proc, int eventType)
   {
      Vector l = null;

      synchronized (this)
      {
         if (m_listeners == null)
         {
            return;
         }
         l = (Vector)m_listeners.clone();
      }
      DfEditorWorkflowProcessEvent event = new DfEditorWorkflowProcessEvent(this, proc);

      for (int i = 0; i < l.size(); ++ i)
      {
         DfEditorWorkflowProcessListener listener = (DfEditorWorkflowProcessListener)l.elementAt(i);
         if (eventType == DF_WF_PROCESS_CLOSED)
         {
            listener.processClosed(event);
         }
         else if (eventType == DF_WF_PROCESS_OPENED)
         {
            listener.processOpened(event);
         }
         else if (eventType == DF_WF_PROCESS_RECONNECTED)
         {
            listener.processReconnect(event);
         }
      }
      // After a reconnect the class factory is reset, but only once every listener has seen the
      // event.
      if (eventType == DF_WF_PROCESS_RECONNECTED)
      {
         EditorClassFactory.reset();
      }
   }

   /**
      * Dump process or selected activities to a file.
      *
      * @param fileName the name of the file to dump the content to.
      */
   public void dump(String fileName)
   {
      Object[] selectedObjects = getViewer().getGraph().getSelectedObjects();

      if (selectedObjects == null || selectedObjects.length == 0)
      {
         m_currentProcess.dump(fileName);
      }
      else
      {
         Vector objects = null;

         objects = new Vector();

         for (int i = 0; i < selectedObjects.length; ++ i)
         {
            LxComponent component = (LxComponent)selectedObjects[i];
            if (component instanceof DfActivityUI)
            {
               objects.addElement(component);
            }
         }

         if (objects.size() == 0)
         {
            m_currentProcess.dump(fileName);
            return;
         }

         Enumeration e = objects.elements();

         while (e.hasMoreElements())
         {
            DfActivityUI activityUI = (DfActivityUI)e.nextElement();
            activityUI.getModel().dump(fileName);
         }
      }
   }

   public DfStartActivityUI getStartActivityUI()
   {
       return( m_startActivityUI );
   }
   public DfEndActivityUI getEndActivityUI()
   {
       return( m_endActivityUI );
   }

   //
   // DfWorkflowProcessListener implementation
   //
   public void processObjectAdded(DfWorkflowProcessEvent event)
   {
   }

   /**
    * Removes the removed object's UI. When that UI sits inside an ImageNodeGroup, the whole group
    * is removed. Objects without a UI partner are ignored.
    */
   public void processObjectRemoved(DfWorkflowProcessEvent event)
   {
      DfWorkflowObject object = event.getObject();
      if (object.getPartner() == null)
      {
         return;
      }

      LxComponent lxc = (LxComponent)object.getPartner();
      LxContainer container = lxc.getParent();
      Graph graph = (Graph)getViewer().getGraph();

      if ((Object)container instanceof Graph)
      {
         graph.remove(lxc);
      }
      else if ((Object)container instanceof ImageNodeGroup)
      {
         graph.remove( (ImageNodeGroup)(Object)container);
      }
   }

   public void processOperationInvoked(DfWorkflowProcessEvent event)
   {
   }

   /********************************************************************************
    *
    * support for progress indicator
    *
    ********************************************************************************/


   private class ProgressOpenListener implements DfWorkflowProcessListener
   {
       ProgressOpenListener()
       {
           super();
       }
       /**
        * While a process is opening, each activity added to it updates the progress text with that
        * activity's name.
        */
       public void processObjectAdded(DfWorkflowProcessEvent e)
       {
           DfWorkflowObject obj = e.getObject();
           if (obj instanceof DfActivityModel && m_progressIndicator != null)
           {
               String outStr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_GET_ACTIVITY_GUI_MSG"), ((DfActivityModel)obj).getActivityName(), null, null);
               m_progressIndicator.updateProgress(outStr);
           }
       }

      public void processObjectRemoved(DfWorkflowProcessEvent e)
      {
      }        

      public void processOperationInvoked(DfWorkflowProcessEvent e)
      {
      }
   }
   /**
    * Returns the number of activities now reporting saves. This is the count added to the progress
    * steps, and 0 when no process is open or it has no activities.
    */
   private int beginListenForActivitySaves()
   {
    if( m_currentProcess == null )
        return( 0 );
    Vector activities = m_currentProcess.getAllProcessActivities();
    if( activities.size() == 0 ) return( 0 );
    Enumeration enums = activities.elements();

    if (m_currentActivitySavedListener == null)
    {
        m_currentActivitySavedListener = new ProgressSaveListener();  
    }

    while(enums.hasMoreElements())
    {
        DfActivityModel  model =  (DfActivityModel)enums.nextElement();
        model.addActivityModelListener( m_currentActivitySavedListener );
    }
     return( activities.size() );

   }
       /**
        * Detaches the shared save listener from every activity. stopSaveProgressIndicator() calls
        * it before disposing the box.
        */
       private void endListenForActivitySaves()
   {
      if (m_currentActivitySavedListener == null)
      {
         return;
      }
      Vector activities = m_currentProcess.getAllProcessActivities();
      if( activities.size() == 0 ) return;
      Enumeration enums = activities.elements();
    
    
      while(enums.hasMoreElements())
      {
            DfActivityModel  model =  (DfActivityModel)enums.nextElement();
            model.removeActivityModelListener( m_currentActivitySavedListener );
      }
   }
    private class ProgressSaveListener implements DfActivityModelListener
    { 
        ProgressSaveListener()
        {
            super();
        }
        
        
        public void portRemoved( DfActivityModelEvent e )
        {
        }

        public void portAdded( DfActivityModelEvent e )
        {
        }
    
        /**
         * Save notifications that arrive after the progress box is gone are ignored.
         */
        public void activitySaved( DfActivityModelEvent e )
        {    
            DfActivityModel model = (DfActivityModel)e.getSource();    
            if (m_progressIndicator == null)
                return;
            String outStr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_SAVE_ACTIVITY_GUI_MSG"), model.getActivityName(), null, null);
            m_progressIndicator.updateProgress(outStr);
        }

        public void activityValidated( DfActivityModelEvent e )
        {
        }

        public void activityInstalled( DfActivityModelEvent e )
        {
        }

        public void activityUninstalled( DfActivityModelEvent e )
        {
        }
    }


    /**
     * Steps are 2, plus one per activity, plus one for a check-in when an application id is set.
     * For example, 5 activities checked in with an id give 8. doNotClose applies only to check-in;
     * a plain save always passes false. Listening starts before any old box is disposed.
     */
    protected void startSaveProgressIndicator(boolean checkinFlag,boolean doNotClose)
   {

    int model_cnt = beginListenForActivitySaves();
    // dispose of any indicator still showing
    if( m_progressIndicator != null)
    {
        m_progressIndicator.disposeDialog();
        m_progressIndicator = null;
    }
    int totalSteps = 2;
    totalSteps += model_cnt;
    // one more step for a checkin when an application id is set
    if(checkinFlag && DfWorkflowEditor.s_applicationId != null)
        ++totalSteps;
    if( checkinFlag )
        m_progressIndicator = new DfWorkflowProgressBox(this, DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_OPS"), totalSteps, null, null, doNotClose);
    else
        m_progressIndicator = new DfWorkflowProgressBox(this, DfWorkflowEditor.getResourceString("DF_WF_SAVE_OPS"), totalSteps, null, null, false );

      
    m_progressIndicator.windowActivated(null);
    
   }

    /**
     * Steps are 2, plus one per activity, plus one when an application id is set. For example, 3
     * activities without an id give 5.
     */
    protected void startSaveAsProgressIndicator(String processName, boolean newVersion, String newFolder, boolean doNotClose)
   {
       int model_cnt = beginListenForActivitySaves(); 
    
    // dispose of any indicator still showing
    if( m_progressIndicator != null)
    {
        m_progressIndicator.disposeDialog();
        m_progressIndicator = null;
    }
    int totalSteps = 2;
    totalSteps += model_cnt;
    if(DfWorkflowEditor.s_applicationId != null)
        ++totalSteps;

    m_progressIndicator = new DfWorkflowProgressBox(this, DfWorkflowEditor.getResourceString("DF_WF_SAVEAS_OPS"), totalSteps, processName, newVersion, newFolder, doNotClose );

      
    m_progressIndicator.windowActivated(null);
    
   }

    /**
     * Returns true when the save failed and false when it succeeded, the reverse of what the name
     * suggests. The object id is read before saving so that cleanUpRegistryAndLocalFile() gets the
     * id the process had when the save began.
     */
    public boolean reallySave(boolean isCheckout, boolean isSaveAs )
   {
    
    String objectId = getProcess().getObjectId();
	WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();     
    
    try 
    {
        if(!isCheckout)
        {
            Trace.traceMsg("DfEditorWorkflowProcess.reallySave - calling current process saveProcess");
            tmplMgr.saveProcess(m_currentProcess, false, saveUIData());
            EditorClassFactory.getWorkflowEventServer().sendSaveProcessEvent(getProcess(), true, true);
        }
        else 
        {
            Trace.traceMsg("DfEditorWorkflowProcess.reallySave - calling current process checkinProcess");
            tmplMgr.checkinProcess(m_currentProcess, isSaveAs, saveUIData());
            EditorClassFactory.getWorkflowEventServer().sendCheckinProcessEvent(getProcess(), isSaveAs);
        }
    }
    catch(EditorException ex)
    {
        // stop the indicator and show the error
        stopSaveProgressIndicator( );
        m_openNewTemplateOnSuccessfulSave = false;
        getProcess().setDirty(true);
        DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
                                           DfWorkflowEditor.getResourceBundle(),
                                           "DF_WF_SAVE_FAILED_MSG",
                                           "DF_WF_EDITMODE_DIALOG_TITLE",
                                           getProcess().getName(), null, null,  ex);

        return( true );
    }
    
    // Clean-up happens only after the save call has gone through, and before the progress box is
    // closed.
    cleanUpRegistryAndLocalFile(objectId);
    
    stopSaveProgressIndicator( );
    if( m_openNewTemplateOnSuccessfulSave )
    {
   	 newProcess();
    }
    else
    {
        m_editor.setButtonStates(m_currentProcess);
        m_editor.setTitlebar();
    }
    
    
    return( false );
   }

   /**
    * Uses the same return convention as reallySave(): true means the save failed. With newVersion
    * the folder event is sent first, then the process event with the path newFolder + "/" +
    * processName, e.g. "Flows" and "Review" give "Flows/Review". Without it the process event
    * carries newFolder alone.
    */
   public boolean reallySaveAs(String processName, boolean newVersion, String newFolder, boolean sequential)
   {
       Trace.traceMsg("DfEditorWorkflowProcess.reallySaveAs");
       WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
    try 
    {
            tmplMgr.saveProcessAs(m_currentProcess, processName,
                                 newVersion, newFolder, sequential, saveUIData());
            DfWorkflowEventServer es = EditorClassFactory.getWorkflowEventServer();
            if( newVersion )
            {
                es.sendNewFolderEvent(newFolder, processName);
                es.sendNewProcessEvent(newFolder+"/"+processName, getProcess());
            }
            else
            {
                es.sendNewProcessEvent(newFolder, getProcess());
            }
    }
    catch(EditorException e)
    {
        stopSaveProgressIndicator( );
        m_openNewTemplateOnSuccessfulSave = false;
        getProcess().setDirty(true);
        DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_SAVEAS_FAILED_MSG",
                                        "DF_WF_EDITMODE_DIALOG_TITLE",
                                        processName, null, null,  e);
        return( true );
    }
    stopSaveProgressIndicator( );
   if( m_openNewTemplateOnSuccessfulSave )
        newProcess();
   else
   {
        m_editor.setButtonStates(m_currentProcess);
        m_editor.setTitlebar();
   }
   return( false );

   }


           /**
            * Does nothing when no box is showing. Otherwise it detaches the save listeners and
            * disposes the box.
            */
           protected void stopSaveProgressIndicator()
   {
    if( m_progressIndicator == null ) return;
    endListenForActivitySaves();
    m_progressIndicator.disposeDialog();
    m_progressIndicator = null;
   }
    /**
     * OPENED is fired before the editor's listeners are attached. For an existing process in mode
     * 1, activity states are loaded before the UI data is read. Errors close the progress box only
     * when one was opened, that is for a non-null id, and then fall back to a blank process.
     */
    protected void reallyOpen(String processId)
   {
      try
      {
         m_currentProcess = getProcessDefinition(processId, true);
         fireProcessEvent(m_currentProcess, DF_WF_PROCESS_OPENED);
         m_currentProcess.addWorkflowProcessListener(this);
         m_currentProcess.addWorkflowProcessListener(m_editor.getActivityEditor());
         m_currentProcess.addWorkflowProcessListener(m_editor.getLinkEditor());
      
      
         if (processId != null)
         {
            if (m_editor.getMode() == 1 && m_editor.getWorkflowInstance() != null)
            {
               m_editor.getWorkflowInstance().loadAllActivityStates();
            }

            readUIData(m_currentProcess.getUIData());
            m_editor.setTitlebar();
         }
      }
      catch (EditorException e)
      {
           if( processId != null ) stopOpenProgressIndicator();
         Trace.traceMsg("DfEditorWorkflowProcess.reallyOpen - returned from stop progress A");
         DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
                                               DfWorkflowEditor.getResourceBundle(),
                                               "DF_WF_OPEN_FAILED_MSG",
                                               "DF_WF_EDITMODE_DIALOG_TITLE",
                                               null, null, null, e);
         newProcess();
         return;
      }

      stopOpenProgressIndicator();
      Trace.traceMsg("DfEditorWorkflowProcess.reallyOpen - returned from stop progress B");
      // The loaded process starts out clean. The permit level is refreshed before the mode and
      // buttons are updated, since the button states depend on it.
      m_currentProcess.setDirty(false);
       updatePermitLevel();
      m_editor.setMode(m_editor.getMode());
      m_editor.setButtonStates(m_currentProcess);
   }

    /**
     * The open listener is created once and reused. No progress box is created when no process is
     * current.
     */
    protected void startOpenProgressIndicator(String processId)
   {
    if (m_currentActivityOpenListener == null)
    {
        m_currentActivityOpenListener = new ProgressOpenListener();
    }  
    if( m_currentProcess == null ) return;
    m_currentProcess.addWorkflowProcessListener(m_currentActivityOpenListener);
    
    // dispose of any indicator still showing
    if( m_progressIndicator != null)
    {
        m_progressIndicator.disposeDialog();
        m_progressIndicator = null;
    }
    
    WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
    int count = 0;

    try
    {
        tmplMgr.getProcessActivityCount(processId);
    }
    catch(EditorException e)
    {
        count = 0;
    }
    String procName = "";
    try
    {
        procName = tmplMgr.getProcessObjectName(processId);
    }
    catch(EditorException e)
    {
        procName = "";
    }    
    m_progressIndicator = new DfWorkflowProgressBox(this, DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS"), count+2, procName, processId, false );
   }
   
    /**
     * Does nothing unless a progress box, the open listener and a current process all exist.
     */
    protected void stopOpenProgressIndicator()
   {
        Trace.traceMsg("DfEditorWorkflowProcess.stopOpenProgressIndicator");
        if( m_progressIndicator == null || m_currentActivityOpenListener == null || m_currentProcess == null)
        {
           Trace.traceMsg("DfEditorWorkflowProcess.stopOpenProgressIndicator - null");
           return;
        }
        Trace.traceMsg("DfEditorWorkflowProcess.stopOpenProgressIndicator - removing listener");
        m_currentProcess.removeWorkflowProcessListener( m_currentActivityOpenListener );    
        Trace.traceMsg("DfEditorWorkflowProcess.stopOpenProgressIndicator - disposing dialog");
        m_progressIndicator.disposeDialog();
        Trace.traceMsg("DfEditorWorkflowProcess.stopOpenProgressIndicator - setting dialog to null");
        m_progressIndicator = null;
   }

   void setOpenNewTemplateAfterSave( boolean flag )
   {
    m_openNewTemplateOnSuccessfulSave = flag;
   }

   /**
    * Groups activities by getObjectId(). Every activity sharing an id must be equals() to the
    * first one found for that id. Groups with a differing member are collected as inconsistent.
    * Activities without an id are never checked. Returns true when nothing conflicts, or when the
    * user agrees to detach the conflicting activities. Returns false when the user declines, and
    * save() then stops.
    */
   protected boolean checkActivityReferenceConsistencies()
    {
        Vector allProcessActivities = m_currentProcess.getAllProcessActivities();

        if( allProcessActivities == null || allProcessActivities.size() == 0 )
        {
            return( true );
        }    
        
        int i = 0;
        
        Vector clonedProcessActivities = (Vector)allProcessActivities.clone();
        Hashtable inconsistentActivities = new Hashtable();
        Hashtable consistentActivities = new Hashtable();
 
        // group activities by the definition they reference
        while(i < clonedProcessActivities.size() && allProcessActivities.size() > 0)
        {
            DfActivityModel actModel = (DfActivityModel)clonedProcessActivities.elementAt(i++);
            String ref = actModel.getObjectId();
            if( ref != null )
            {
            
                if(inconsistentActivities.get(ref) == null &&
                 consistentActivities.get(ref) == null )
                {
            // check model id against model
            
                    Vector v = m_currentProcess.getProcessActivitiesByDefinitionId(ref);
                    Enumeration enums = v.elements();
                    boolean consistent = true;
            
                    while(enums.hasMoreElements())
                    {
                        DfActivityModel otherModel = (DfActivityModel)enums.nextElement();
                        if(actModel.equals(otherModel) == false)
                        {
                            consistent = false;
                            inconsistentActivities.put(ref, v);
                            break;
                        }
                    }
            
                    if(consistent) consistentActivities.put(ref, v);
    
                    // remove vector contents from allProcessActivities
                    enums = v.elements();
                    while(enums.hasMoreElements())
                        allProcessActivities.removeElement(enums.nextElement());
                }
                else
                {
                    // already found to be consistent or inconsistent
                    allProcessActivities.removeElement(actModel);
                }
            }
            else
            {
                allProcessActivities.removeElement(actModel);    
            }
        }
    
     if(inconsistentActivities.isEmpty())
     {
        // all activities are consistent
        return(true);
     }
    
     JTextArea textArea = new JTextArea(4, 12);
     textArea.setLineWrap(true);
     textArea.setEditable(false);
     JScrollPane scrollPane = new JScrollPane(textArea);
     String msg = "";
     String msg2 = "";
     Enumeration keyEnums = inconsistentActivities.keys();
    
     while(keyEnums.hasMoreElements())
     {
        Object key = keyEnums.nextElement();
        Vector v = (Vector)inconsistentActivities.get(key);
        if(v != null && v.size() != 0)
        {
            DfActivityModel actModel = (DfActivityModel)v.elements().nextElement();
            msg = EditorUtil.substStringParams(
                                                DfWorkflowEditor.getResourceString("DF_WF_ERROR_ACT_REF_CONSISTENCY") ,
                                                DfWorkflowEditor.getResourceString("DF_WF_ACT_DEF_LABEL"),
                                                actModel.getName(),
                                                actModel.getObjectId());
            msg = EditorUtil.substStringParams(
                                                DfWorkflowEditor.getResourceString("DF_WF_ERROR_ACT_REF_CONSISTENCY_ADD_FIRST") ,
                                                msg2,
                                                msg,
                                                null);
            Enumeration activities = v.elements();
            boolean first = true;
            while(activities.hasMoreElements())
            {
                actModel = (DfActivityModel)activities.nextElement();
               
                if(first == true)
                {
                    first = false;
                    msg = EditorUtil.substStringParams(
                                                DfWorkflowEditor.getResourceString("DF_WF_ERROR_ACT_REF_CONSISTENCY_ADD_FIRST") ,
                                                msg,
                                                actModel.getActivityName(),
                                                null);
                }
                else
                {
         msg = EditorUtil.substStringParams(
                                                DfWorkflowEditor.getResourceString("DF_WF_ERROR_ACT_REF_CONSISTENCY_ADD") ,
                                                msg,
                                                actModel.getActivityName(),
                                                null);
                }
            }
            msg2 = EditorUtil.substStringParams(
                                                DfWorkflowEditor.getResourceString("DF_WF_ERROR_ACT_REF_CONSISTENCY_ADD_EOL") ,
                                                msg,
                                                null, null);
                                
            }
        }
      textArea.append(msg2);
        Object outStr[] = new Object[3];
        if(inconsistentActivities.size() == 1)
        {
            outStr[0] = DfWorkflowEditor.getResourceString("DF_WF_ONE_INCONSISTENT_ACTIVITY_MSG");
        }
        else 
        {
            outStr[0] = DfWorkflowEditor.getResourceString("DF_WF_MULTIPLE_INCONSISTENT_ACTIVITY_MSG");
        }           
        outStr[1] = scrollPane;
        outStr[2] = DfWorkflowEditor.getResourceString("DF_WF_SAVE_AS_NEW_LABEL");
        String title = DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE");
        // An answer of 0 (yes) detaches every activity in every inconsistent group, not only the
        // ones that differ. The last argument is JOptionPane's question message type.
        if(JOptionPane.showConfirmDialog(m_editor.getMainFrame(), outStr, title, JOptionPane.YES_NO_OPTION, 3) == 0)
        {
         // detach the inconsistent activities from their base objects
         keyEnums = inconsistentActivities.keys();
       
         while(keyEnums.hasMoreElements())
         {
               Vector v = (Vector)inconsistentActivities.get(keyEnums.nextElement());
               if(v != null && v.size() != 0)
               {
                  Enumeration enums = v.elements();
                  while(enums.hasMoreElements())
                  {
                     DfActivityModel actModel = (DfActivityModel)enums.nextElement();
                     actModel.setBaseSysObjectId(null);
                  }     
               }        
          }                                    
         return( true );
        }    
    
    
        return( false );
        
    }

    /**
      TRUE if at least one activity is obtained from a master activity object in the repository
     */
    protected boolean anyPersistentActivity()
    {
     Vector vect = m_currentProcess.getAllProcessActivities();

     if(vect == null || vect.size() == 0)
     {
        return( false );
     }

     int ii = 0;

     for (ii = 0; ii < vect.size(); )
     {
        DfActivityModel model = (DfActivityModel)vect.elementAt(ii++);
        if(model.getObjectId() != null)
        {
           return(true);
        }
     }
     return(false);
    }

    /**
     * Called only after a successful reallySave(), with the id read before saving.
     */
    void cleanUpRegistryAndLocalFile(String objectId)
   {
        WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();     
        tmplMgr.cleanUpRegistryAndLocalFile(objectId);
    }   
    /**
     * An unsaved process always gets 6. If the level cannot be fetched it becomes 3, which is
     * below the threshold every operation checks.
     */
    public void updatePermitLevel()
    {
        if( getProcess().getObjectId() == null )
        {
            m_permitLevel = 6;
            return;
        }
        WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
        try
        {
            Trace.traceMsg("DfEditorWorkflowProcess.updatePermitLevel - calling getProcessPermitLevel");
            m_permitLevel = tmplMgr.getProcessPermitLevel(getProcess().getObjectId());
        } // end try
        catch(EditorException e)
        {
            m_permitLevel = 3 ;
        } //end catch
    }
    public int getPermitLevel()
    {
        return( m_permitLevel );
    }


}
