/*
 * Draws one workflow activity as a node in the graphical editor: an image with a name label, an
 * optional performer label, in/out port-count labels and a run-mode status badge, all held as
 * children of the node group. The constructor binds the node to its activity model as partner and
 * listener, so name, state and activity-type changes arrive in propertyChange and port events
 * refresh the port counts, while the inner performer label listens to the performer model on its
 * own. Adding or removing links keeps the model's BEGIN/END/STEP type in step with links to the
 * start and end nodes, and a change into or out of BEGIN adds or removes a link from the start
 * node. A static helper places a set of activities in columns by breadth-first level.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.graphics.ComponentIterator;
import com.seldevia.workflow.graphics.Graph;
import com.seldevia.workflow.graphics.ImageNodeGroup;
import com.seldevia.workflow.graphics.Link;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfActivityModelEvent;
import com.seldevia.workflow.model.DfActivityModelListener;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxAbstractText;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxText;

import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

public class DfActivityUI extends ImageNodeGroup implements PropertyChangeListener, DfUIObject, DfActivityModelListener, LxMouseListener {

    /**
     * Image names for the status badge, re-read from editor resources by initResourceStrings each
     * time a node is constructed.
     */
    public static String ACTIVE_ACTIVITY_IMAGE = null;
    public static String FINISHED_ACTIVITY_IMAGE = null;
    public static String FAILED_ACTIVITY_IMAGE = null;
    public static String HALTED_ACTIVITY_IMAGE = null;
    public static String DORMANT_ACTIVITY_IMAGE = null;
    static public ImageIcon s_stopImage = null;
    /**
     * Icons shown by the status badge; setState picks one from the model state and
     * setupModeStatusImage starts with the active icon.
     */
    static public ImageIcon s_activeImage = null;
    static public ImageIcon s_finishedImage = null;
    static public ImageIcon s_haltedImage = null;
    static public ImageIcon s_failedImage = null;
    static public ImageIcon s_dormantImage = null;
    protected DfActivityModel m_activityModel;
    protected String m_displayPropertyName;
    protected String m_imageName;
    protected boolean m_showPortCounts;
    protected LxAbstractText m_inPortCountLabelObject;
    protected LxAbstractText m_outPortCountLabelObject;
    protected DfActivityPerformerLabel m_performerLabelObject;
    protected DfWorkflowViewer m_workflowViewer;
    /**
     * Column index written only by doNodeLayout and read back by it when placing nodes.
     */
    private int m_layoutLevel;
    /**
     * Small badge drawn one unit below the name label; shown only in editor mode 1 and never on
     * start or end nodes.
     */
    protected LxAbstractImage m_modeStatusImage;


    protected void initResourceStrings()
    {
        ACTIVE_ACTIVITY_IMAGE = DfWorkflowEditor.getResourceString("DF_WF_IMAGE_ACTIVE_ACTIVITY");
        FINISHED_ACTIVITY_IMAGE = DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FINISHED_ACTIVITY");
        FAILED_ACTIVITY_IMAGE = DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FAILED_ACTIVITY");
        HALTED_ACTIVITY_IMAGE = DfWorkflowEditor.getResourceString("DF_WF_IMAGE_HALTED_ACTIVITY");
        DORMANT_ACTIVITY_IMAGE = DfWorkflowEditor.getResourceString("DF_WF_IMAGE_INACTIVE_ACTIVITY");
    }


    protected DfActivityUI(DfActivityModel activitymodel, DfWorkflowViewer workflowviewer, DfUIData uidata) {
        super(uidata.point, workflowviewer, uidata.image);
        m_activityModel = null;
        m_displayPropertyName = null;
        m_imageName = null;
        m_showPortCounts = false;
        m_inPortCountLabelObject = null;
        m_outPortCountLabelObject = null;
        m_performerLabelObject = null;
        m_workflowViewer = null;
        m_layoutLevel = 0;
        m_modeStatusImage = null;
        initResourceStrings();
        DfWorkflowEditor workfloweditor = workflowviewer.getEditor();
        workfloweditor.getActivityStateImages();
        m_workflowViewer = workflowviewer;
        m_imageName = uidata.imageName;
        m_activityModel = activitymodel;
        // The performer label does not exist yet, so the override's null check skips it here; the
        // font is applied again once the name text is set.
        setLabelFont(uidata.fontName, uidata.fontSize, uidata.fontStyle, false, DfWorkflowEditor.getUnicodeFontName());
        // The display property is fixed to the activity name, which propertyChange matches to keep
        // the label current.
        m_type = m_activityModel.getObjectType();
        if(activitymodel != null) {
            activitymodel.setPartner(this);
            m_displayPropertyName = "activityName";
            setLabel(m_activityModel.getActivityName(), false);
            setLabelFont(uidata.fontName, uidata.fontSize, uidata.fontStyle, false, DfWorkflowEditor.getUnicodeFontName());
            activitymodel.setSpecialApp(m_imageName);
            // Registering for both UI property changes and model events makes this node react to
            // renames, state and type changes and port additions or removals.
            m_activityModel.addUIPropertyChangeListener(this);
            m_activityModel.addActivityModelListener(this);
            Trace.traceMsg((new StringBuilder()).append("DfActivityUI.constructor - added self as listener to act ").append(m_activityModel.getActivityName()).toString());
        }
        setImageSize(uidata.imageSize, true);
        // Must be created after m_activityModel is assigned so its constructor can register with
        // the performer model, and before the showLabels handling that toggles it.
        m_performerLabelObject = new DfActivityPerformerLabel("");
        m_performerLabelObject.setLabelFont(getLabelFont(), DfWorkflowEditor.getUnicodeFontName());
        m_performerLabelObject.changePerformerLabel(false);
        m_performerLabelObject.setVisible(false);
        // showLabels holds at least three Booleans: name label, performer label, port counts. A
        // false first entry swaps to the performer label; otherwise a false second entry keeps the
        // name only; when both are true neither branch runs and the performer label stays hidden.
        if(uidata.showLabels != null && uidata.showLabels.size() >= 3) {
            if(!((Boolean)uidata.showLabels.get(0)).booleanValue()) {
                setShowLabel(false);
                setShowPerformerLabel(true);
            } else
            if(!((Boolean)uidata.showLabels.get(1)).booleanValue()) {
                setShowLabel(true);
                setShowPerformerLabel(false);
            }
            // Only the flag is stored here, since the port-count labels are created later by
            // setupPortCountLabels.
            if(!((Boolean)uidata.showLabels.get(2)).booleanValue())
                setShowPortsLabel(false);
        }
        // Both helpers add children positioned from the name label and the image, so they run
        // after the label, font and image size are settled.
        setupModeStatusImage();
        setupPortCountLabels();
        addMouseListener(this);
    }

    public String getImageName() {
        return m_imageName;
    }

    public void setImageByName(String imageName) {
        // Choosing the current name is a no-op; an image the editor cannot load leaves name and
        // picture unchanged.
        if(imageName != null && imageName.equals(m_imageName))
            return;
        ImageIcon icon = m_workflowViewer.getEditor().loadImage(imageName);
        if(icon == null)
            return;
        // The model's special-app value is kept equal to m_imageName so the chosen image is stored
        // with the activity.
        m_activityModel.setSpecialApp(imageName);
        m_imageName = imageName;
        setImage(icon.getImage(), true);
    }

    public boolean getShowPortsLabel() {
        return m_showPortCounts;
    }

    public void setShowPortsLabel(boolean show) {
        // Stores the flag even before the labels exist, so the constructor can call this ahead of
        // setupPortCountLabels.
        m_showPortCounts = show;
        if(m_inPortCountLabelObject != null)
            m_inPortCountLabelObject.setVisible(show);
        if(m_outPortCountLabelObject != null)
            m_outPortCountLabelObject.setVisible(show);
    }

    public boolean getShowPerformerLabel() {
        return m_performerLabelObject.isVisible();
    }

    public void setShowPerformerLabel(boolean show) {
        // The label is both toggled and added to or removed from the group; adding it re-runs
        // setLabelPosition so it is placed against the current name label.
        m_performerLabelObject.setVisible(show);
        Graph graph = (Graph)getGraph();
        if(show && getComponentIndex(m_performerLabelObject) == -1) {
            add(m_performerLabelObject);
            setLabelPosition(getLabelPosition(), false);
        } else
        if(!show && getComponentIndex(m_performerLabelObject) != -1)
            remove(m_performerLabelObject);
    }

    public void setState(int state, boolean refresh) {
        // The state argument and refresh flag are not consulted; the icon comes from the model's
        // current state. Example: in mode 1 a model in state 3 gets the halted icon, state 0 the
        // dormant one, and any state other than 0, 2, 3 or 4 keeps the active icon. In other
        // modes, or for start and end nodes, the badge is hidden.
        if(m_workflowViewer.getEditor().getMode() == 1 && !(this instanceof DfStartActivityUI) && !(this instanceof DfEndActivityUI)) {
            ImageIcon imageicon = s_activeImage;
            if(((DfActivityModel)getModel()).getState() == 2)
                imageicon = s_finishedImage;
            else
            if(((DfActivityModel)getModel()).getState() == 3)
                imageicon = s_haltedImage;
            else
            if(((DfActivityModel)getModel()).getState() == 4)
                imageicon = s_failedImage;
            else
            if(((DfActivityModel)getModel()).getState() == 0)
                imageicon = s_dormantImage;
            m_modeStatusImage.setImage(imageicon.getImage());
            m_modeStatusImage.setVisible(true);
        } else {
            m_modeStatusImage.setVisible(false);
        }
    }

    @Override
    public void setLabelPosition(int position, boolean repaint) {
        super.setLabelPosition(position, repaint);
        LxAbstractText lxabstracttext = getLabelObject();
        // Position 0 aligns the performer label's left edge and vertical centre with the name
        // label, position 3 its horizontal centre and top; other positions leave it where it is.
        if(m_performerLabelObject != null) {
            if(m_labelPosition == 0) {
                m_performerLabelObject.setX(lxabstracttext.getX());
                m_performerLabelObject.setCenterY(lxabstracttext.getCenterY());
            } else
            if(m_labelPosition == 3) {
                m_performerLabelObject.setCenterX(lxabstracttext.getCenterX());
                m_performerLabelObject.setY(lxabstracttext.getY());
            }
        }
        // Re-anchors the badge under the moved label, matching the placement in
        // setupModeStatusImage.
        if(m_modeStatusImage != null) {
            m_modeStatusImage.setCenterX(m_labelObject.getCenterX());
            m_modeStatusImage.setY(m_labelObject.getY() + m_labelObject.getHeight() + 1.0D);
        }
    }

    public void setLabelFont(Font font, boolean repaint) {
        // Passes the editor's Unicode font name so the same font choice is applied to the name and
        // performer labels.
        super.setLabelFont(font.getName(), font.getSize(), font.getStyle(), repaint, DfWorkflowEditor.getUnicodeFontName());
        if(m_performerLabelObject != null)
            m_performerLabelObject.setLabelFont(font.getName(), font.getSize(), font.getStyle(), repaint, DfWorkflowEditor.getUnicodeFontName());
    }

    @Override
    public void setLabelFont(String fontName, int fontSize, int fontStyle, boolean repaint, String unicodeFontName) {
        super.setLabelFont(fontName, fontSize, fontStyle, repaint, unicodeFontName);
        if(m_performerLabelObject != null)
            m_performerLabelObject.setLabelFont(fontName, fontSize, fontStyle, repaint, unicodeFontName);
    }

    @Override
    public void setShowLabel(boolean show) {
        super.setShowLabel(show);
        Graph graph = (Graph)getGraph();
        // Mirrors setShowPerformerLabel: the name label joins the group and is repositioned when
        // shown, and leaves the group when hidden.
        if(show && getComponentIndex(m_labelObject) == -1) {
            add(m_labelObject);
            setLabelPosition(getLabelPosition(), false);
        } else
        if(!show && getComponentIndex(m_labelObject) != -1)
            remove(m_labelObject);
    }

    @Override
    public void addIncidentLink(Link link) {
        super.addIncidentLink(link);
        // An outgoing link to the end node marks the activity END before the BEGIN check runs, so
        // END wins for a node linked to both start and end.
        if(link.getSrc() == this && (link.getDest() instanceof DfEndActivityUI)) {
            m_activityModel.setActivityType("END");
            return;
        }
        if(m_activityModel.getActivityType().equals("BEGIN"))
            return;
        // An incoming link from the start node turns a non-BEGIN activity into BEGIN.
        if(link.getDest() == this && link.getSrc() != null && (link.getSrc() instanceof DfStartActivityUI))
            m_activityModel.setActivityType("BEGIN");
    }

    @Override
    public void removeIncidentLink(Link link) {
        super.removeIncidentLink(link);
        // After the link is gone, a BEGIN activity falls back to STEP only when no remaining
        // incoming link from the start node is found; END is handled the same way with outgoing
        // links to the end node.
        if(m_activityModel != null && m_activityModel.getActivityType().equals("BEGIN")) {
            for(ComponentIterator links = m_incidentLinks.getIterator(); links.hasMoreElements();)
            {
                DfLinkUI linkUI = (DfLinkUI)links.nextElement();
                if(linkUI.getDest() == this && linkUI.getSrc() != null && (linkUI.getSrc() instanceof DfStartActivityUI))
                    return;
            }

            m_activityModel.setActivityType("STEP");
        } else
        if(m_activityModel != null && m_activityModel.getActivityType().equals("END")) {
            for(ComponentIterator links = m_incidentLinks.getIterator(); links.hasMoreElements();)
            {
                DfLinkUI linkUI = (DfLinkUI)links.nextElement();
                if(linkUI.getSrc() == this && linkUI.getDest() != null && (linkUI.getDest() instanceof DfEndActivityUI))
                    return;
            }

            m_activityModel.setActivityType("STEP");
        }
    }

    // Assigns each activity a level by walking outgoing links breadth-first from the roots,
    // then places each level in its own column centred vertically on the origin.
    public static void doNodeLayout(Vector roots, Vector activities, Point origin) {
        // Roots are cloned so the caller's vector is not emptied. With no roots, each activity
        // gets its own level in list order, levelCount ends at the list size and the loop below is
        // skipped, giving one node per column.
        Vector pending = (Vector)roots.clone();
        int levelCount = 0;
        if(pending.isEmpty()) {
            for(Enumeration en = activities.elements(); en.hasMoreElements();)
                ((DfActivityUI)en.nextElement()).m_layoutLevel = levelCount++;
        }
        Vector visited = new Vector();
        while(!pending.isEmpty())
        {
            // One pass per level: the pending set becomes the current level and the next level is
            // collected from outgoing links of its members. A destination already queued or
            // visited is skipped, so cycles end and a node reached from several levels keeps the
            // first level it was given.
            Vector current = (Vector)pending.clone();
            pending.removeAllElements();
            Enumeration en = current.elements();
            while(en.hasMoreElements()) 
            {
                DfActivityUI activity = (DfActivityUI)en.nextElement();
                activity.m_layoutLevel = levelCount;
                visited.addElement(activity);
                for(ComponentIterator links = activity.getIncidentLinks().getIterator(); links.hasMoreElements();)
                {
                    DfLinkUI linkUI = (DfLinkUI)links.nextElement();
                    if(activity == linkUI.getSrc() && pending.indexOf(linkUI.getDest()) == -1 && visited.indexOf(linkUI.getDest()) == -1)
                        pending.addElement(linkUI.getDest());
                }

            }
            levelCount++;
        }
        int spacing = 100;
        Vector levelNodes = new Vector();
        Point location = new Point(origin);
        // Levels are rebuilt from the activities list, so only listed activities are placed, and
        // an activity the walk never reaches keeps its earlier m_layoutLevel, which starts at 0.
        for(int level = 0; level < levelCount; level++) {
            for(Enumeration en = activities.elements(); en.hasMoreElements();) {
                DfActivityUI activity = (DfActivityUI)en.nextElement();
                if(activity.m_layoutLevel == level)
                    levelNodes.addElement(activity);
            }

            // Nodes in a level are 200 apart and centred on origin.y. Example: three nodes with
            // origin.y 300 start at 100 and land at 100, 300 and 500; a single node sits at 300.
            // Each level moves 100 to the right.
            location.y = origin.y - spacing * (levelNodes.size() - 1);
            for(Enumeration en = levelNodes.elements(); en.hasMoreElements();) {
                ((DfActivityUI)en.nextElement()).setNodeLocation(location);
                location.y += 2 * spacing;
            }

            location.x += spacing;
            levelNodes.removeAllElements();
        }

    }

    /**
     * Only port additions and removals change what this node shows; the other model notifications
     * need no display update.
     */
    public void activitySaved(DfActivityModelEvent event)
    {
    }

    public void activityValidated(DfActivityModelEvent event)
    {
    }

    public void activityInstalled(DfActivityModelEvent event)
    {
    }

    public void activityUninstalled(DfActivityModelEvent event)
    {
    }

    public void portRemoved(DfActivityModelEvent event) {
        updatePortCountLabels();
    }

    public void portAdded(DfActivityModelEvent event) {
        updatePortCountLabels();
    }

    public DfWorkflowObject getModel() {
        return m_activityModel;
    }

    public void mouseDoubleClicked(LxMouseEvent lxmouseevent) {
        // A double click on the node opens the editor's activity editor.
        m_workflowViewer.getEditor().getActivityEditor().showObjectEditor();
    }

    public void mousePopup(LxMouseEvent lxmouseevent)
    {
    }

    public void mousePressed(LxMouseEvent lxmouseevent)
    {
    }

    public void mouseReleased(LxMouseEvent lxmouseevent)
    {
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        Trace.traceMsg("DfActivityUI.propertyChange");
        // Renames update the label text and refit its font; a null new value leaves the label as
        // it was.
        if(propertychangeevent.getPropertyName().equals(m_displayPropertyName)) {
            if(propertychangeevent.getNewValue() != null) {
                setLabel(propertychangeevent.getNewValue().toString(), true);
                setLabelFont(getLabelFont(), true, DfWorkflowEditor.getUnicodeFontName());
            }
        } else
        if(propertychangeevent.getPropertyName().equals("state"))
            setState(((Integer)propertychangeevent.getNewValue()).intValue(), true);
        else
        if(propertychangeevent.getPropertyName().equals("activityType")) {
            String oldValue = (String)propertychangeevent.getOldValue();
            String newValue = (String)propertychangeevent.getNewValue();
            // Leaving BEGIN removes temporary start links, entering BEGIN from a non-null
            // non-BEGIN type adds one; a null old value never triggers linking.
            if(oldValue != null && oldValue.equals("BEGIN")) {
                if(!newValue.equals("BEGIN"))
                    linkToStartActivity(false);
            } else
            if(newValue.equals("BEGIN") && oldValue != null && !oldValue.equals("BEGIN"))
                linkToStartActivity(true);
        }
    }

    protected void linkToStartActivity(boolean link) {
        // The viewer is taken from the graph's first view; with no view the method does nothing.
        Graph graph = (Graph)getGraph();
        DfWorkflowViewer viewer = null;
        if(graph.getViewCount() > 0)
            viewer = (DfWorkflowViewer)getGraph().getView(0);
        if(viewer == null)
            return;
        DfEditorWorkflowProcess process = viewer.getEditor().getProcessModel();
        ComponentIterator links = m_incidentLinks.getIterator();
        if(link) {
            // Returns without linking when an incoming link from the start node already exists, so
            // this method never adds a second one.
            while(links.hasMoreElements())  {
                DfLinkUI linkUI = (DfLinkUI)links.nextElement();
                if(linkUI.getDest() == this && linkUI.getSrc() != null && (linkUI.getSrc() instanceof DfStartActivityUI))
                    return;
            }
            DfUIData uiData = new DfUIData(0, 1, 0);
            process.linkActivities((DfActivityModel)process.getStartActivityUI().getModel(), null, (DfActivityModel)getModel(), null, false, uiData, true);
        } else {
            // Only temporary links whose source model's partner is the start node are removed;
            // they are collected first and removed afterwards, so the incident-link iteration
            // finishes before any removal begins.
            Vector temporaryLinks = new Vector();
            while(links.hasMoreElements())  {
                DfLinkModel linkModel = (DfLinkModel)((DfLinkUI)links.nextElement()).getModel();
                if(linkModel != null && linkModel.isTemporary() && (linkModel.getSourceActivity().getPartner() instanceof DfStartActivityUI))
                    temporaryLinks.addElement(linkModel);
            }
            if(temporaryLinks.size() == 0)
                return;
            for(Enumeration en = temporaryLinks.elements(); en.hasMoreElements(); ((DfLinkModel)en.nextElement()).removeFromProcess());
        }
    }

    private void setupModeStatusImage()
    {
        // Starts with the active icon and hidden, then setState decides visibility from the editor
        // mode and model state.
        m_modeStatusImage = new LxImage();
        ImageIcon imageicon = s_activeImage;
        m_modeStatusImage.setImage(imageicon.getImage());
        m_modeStatusImage.setUserResizable(false);
        m_modeStatusImage.setSelectable(false);
        m_modeStatusImage.setVisible(false);
        add(m_modeStatusImage);
        m_modeStatusImage.setCenterX(m_labelObject.getCenterX());
        m_modeStatusImage.setY(m_labelObject.getY() + m_labelObject.getHeight() + 1.0D);
        setState(-1, true);
    }

    private void setupPortCountLabels()
    {
        m_inPortCountLabelObject = new LxText("0");
        m_inPortCountLabelObject.setFont(getLabelFont());
        m_inPortCountLabelObject.setUserResizable(false);
        m_inPortCountLabelObject.setSelectable(false);
        m_inPortCountLabelObject.setVisible(false);
        add(m_inPortCountLabelObject);
        // The in-count label is right-aligned one unit left of the image, and the out-count label
        // starts three units right of it; both sit four units above the image top and show "0"
        // until a port event updates them.
        double x = m_imageNode.getX() - m_inPortCountLabelObject.getWidth() - 1.0D;
        m_inPortCountLabelObject.setX(x);
        double y = m_imageNode.getY() - 4D;
        m_inPortCountLabelObject.setY(y);
        m_outPortCountLabelObject = new LxText("0");
        m_outPortCountLabelObject.setFont(getLabelFont());
        m_outPortCountLabelObject.setUserResizable(false);
        m_outPortCountLabelObject.setSelectable(false);
        m_outPortCountLabelObject.setVisible(false);
        add(m_outPortCountLabelObject);
        x = m_imageNode.getX() + m_imageNode.getWidth() + 3D;
        m_outPortCountLabelObject.setX(x);
        y = m_imageNode.getY() - 4D;
        m_outPortCountLabelObject.setY(y);
    }

    private void updatePortCountLabels()
    {
        // Counts are recomputed from the model on each port event rather than incremented, so add
        // and remove notifications in any order still give the current totals.
        int inCount = m_activityModel.getInputPorts(true).size();
        int outCount = m_activityModel.getOutputPorts().size();
        String inText = Integer.toString(inCount);
        String outText = Integer.toString(outCount);
        m_inPortCountLabelObject.setText(inText);
        m_outPortCountLabelObject.setText(outText);
    }

    private class DfActivityPerformerLabel extends LxAbstractText
        implements PropertyChangeListener {

        DfActivityPerformerLabel(String text)
        {
            setText(text);
            // Registers with the activity's performer model so performer type or name changes
            // relabel this text directly, without going through the activity.
            if(m_activityModel != null)
                m_activityModel.getPerformer().addUIPropertyChangeListener(this);
            setSelectable(false);
            setUserResizable(false);
        }

        public void propertyChange(PropertyChangeEvent propertychangeevent) {
            Trace.traceMsg("DfActivityPerformerLabel.propertyChange");
            // Only performerType and name changes relabel; other property names and a null name
            // are ignored.
            if(propertychangeevent.getPropertyName() != null && propertychangeevent.getPropertyName().equals("performerType"))
                changePerformerLabel(true);
            else
            if(propertychangeevent.getPropertyName() != null && propertychangeevent.getPropertyName().equals("name"))
                changePerformerLabel(true);
        }

        public void changePerformerLabel(boolean repaint) {
            String label = "";
            if(m_activityModel == null)
            {
                label = DfPerformerModel.PERFORMER_NAMES[0];
            } else
            {
                // Performer types 0, 1 and 2 use fixed names from PERFORMER_NAMES; any other type
                // builds the label from the performer model below.
                switch(m_activityModel.getPerformerType())
                {
                case 0:
                    label = DfPerformerModel.PERFORMER_NAMES[0];
                    break;

                case 2:
                    label = DfPerformerModel.PERFORMER_NAMES[2];
                    break;

                case 1:
                    label = DfPerformerModel.PERFORMER_NAMES[1];
                    break;

                default:
                    DfPerformerModel performer = m_activityModel.getPerformer();
                    String performerName = performer.getPerformerName(0);
                    // When another activity chooses this performer, the label names that activity,
                    // with dm_wf_start shown as the workflow-initiation text, and the group suffix
                    // below is skipped.
                    String chooserActivity = m_activityModel.getProcess().getActChooseByUsingActChooseFor(m_activityModel.getActivityName());
                    if(chooserActivity != null && chooserActivity.length() != 0)
                    {
                        if(chooserActivity.equals("dm_wf_start"))
                            chooserActivity = DfWorkflowEditor.getResourceString("DF_WF_WORKFLOW_INITIATION");
                        label = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERF_DETERMINED_IN_ACT"), chooserActivity, null, null);
                        break;
                    } else
                    if(DfPerformerModel.isAlias(performerName))
                        label = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_ALIAS"), performerName.substring(1, performerName.length()), null, null);
                    else
                        label = performerName;
                    // Only performer types 8 and 9 with more than one name get the some-in-group
                    // wrapping. Example: type 8 with three names wraps the first name's label;
                    // type 8 with one name keeps it plain.
                    if(performer.getPerformerType() != 8 && performer.getPerformerType() != 9 || performer.getPerformerNameCount() <= 1)
                        break;
                    label = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LABEL_SOME_IN_GROUP"), label, null, null);
                    break;
                }
            }
            setLabel(label, false);
        }

        public Font getLabelFont() {
            return getFont();
        }

        public void setLabelFont(Font font, String unicodeFontName) {
            setLabelFont(font, false, unicodeFontName);
        }

        public void setLabelFont(Font font, boolean repaint, String unicodeFontName) {
            setLabelFont(font.getName(), font.getSize(), font.getStyle(), repaint, unicodeFontName);
        }

        public void setLabelFont(String fontName, int fontSize, int fontStyle, boolean repaint, String unicodeFontName) {
            // The current text is passed to findLabelFont, so the chosen font can differ once the
            // text changes.
            setFont(DfActivityUI.findLabelFont(getLabel(), fontName, fontStyle, fontSize, unicodeFontName));
        }

        public String setLabel(String label, boolean repaint) {
            String oldLabel = getText();
            setText(label);
            // The outer node is repositioned after every text change, so the performer label stays
            // aligned as its width changes; the previous text is returned.
            DfActivityUI.this.setLabelPosition(DfActivityUI.this.m_labelPosition, repaint);
            return oldLabel;
        }

        public String getLabel() {
            return getText();
        }

        public void setShowLabel(boolean show) {
            setVisible(show);
        }

        public boolean getShowLabel() {
            return isVisible();
        }

        
    }

}
