/*
 * Builds a side palette of labelled image nodes and lets the user drag or double-click them to add
 * activities or whole processes to the workflow viewer. Entries come either from a text resource
 * parsed at construction or from parallel vectors of persistent template ids, names and image
 * names given to createPersistentTemplateNodes. Two hashtables tie each palette node to its
 * template definition and each persistent id back to its node, while m_currentYPos stacks the
 * nodes in one column. Mouse events go to the inner behavior, which paints the dragged image over
 * saved backgrounds and, on a release over the viewer, calls addActivity or addProcess. Persistent
 * processes are fetched through the template manager and copied in by reallyAddPersistentProcess.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.graphics.ComponentIterator;
import com.seldevia.workflow.graphics.ComponentSet;
import com.seldevia.workflow.graphics.DfXform;
import com.seldevia.workflow.graphics.EditViewer;
import com.seldevia.workflow.graphics.Graph;
import com.seldevia.workflow.graphics.ImageNodeGroup;
import com.seldevia.workflow.graphics.InputBehavior;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfTemplateActivity;
import com.seldevia.workflow.model.DfTemplateLink;
import com.seldevia.workflow.model.DfTemplateProcess;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;
import com.loox.jloox.LxComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A palette is tied to one owning process and its viewer for its whole life, and it handles its
 * own mouse events and the clicks of its edit button.
 */
public class DfTemplatePalette extends EditViewer
        implements ActionListener, MouseListener, MouseMotionListener {
    static final String s_defaultActivityImageName = "palette/activity.gif";
    static final String s_defaultProcessImageName = "palette/process.gif";
    private static final int READ_AHEAD_LIMIT = 1024;
    protected DfWorkflowViewer m_workflowViewer;
    protected DfEditorWorkflowProcess m_theProcess = null;
    JButton m_editButton = null;
    protected String m_templatesFile;
    DfChangeTemplatesDialog m_changeDialog = null;
    /**
     * Every palette node is placed at this x; only the y changes, through m_currentYPos.
     */
    protected static final int s_xpos = 25;
    protected DfWorkflowProgressBox m_progressBox = null;
    /**
     * Maps each palette ImageNodeGroup to its DfTemplateActivity or DfTemplateProcess; drag
     * release and double-click look the definition up here.
     */
    protected Hashtable m_graphicalObjectToDefinitionTable = null;
    /**
     * Maps persistent template ids to their palette node; it holds only entries added with an id
     * and is used to skip ids already shown.
     */
    protected Hashtable m_objectIdToGraphicalTable = null;
    /**
     * Y of the next palette node; each added node advances it by 40 and each removed persistent
     * node takes 40 back, so from the start value of 20 nodes sit at 20, 60, 100 and so on.
     */
    protected int m_currentYPos = 20;
    /**
     * -1 means no double-click placement has happened yet; the first double-click sets both values
     * to the viewport center.
     */
    protected int m_nextActivityXPos = -1;
    protected int m_nextActivityYPos = -1;
    /**
     * Step added to the double-click placement per click, 15 across and 10 down.
     */
    protected int m_nextActivityXPosOffset = 15;
    protected int m_nextActivityYPosOffset = 10;
    /**
     * Progress fields recorded by addPersistentProcess: the palette itself, the process id, the
     * drop point and a maximum of the activity count plus 2.
     */
    protected DfTemplatePalette m_progressTemplatePalette;
    protected int m_progressMax;
    protected String m_progressId;
    protected Point m_progressPt;

    /**
     * Sizes the palette to the bounds of its graph so a surrounding container can scroll to every
     * node; revalidate makes the new preferred size take effect in layout.
     */
    private void resetGraphSize() {
        setPreferredSize(getGraph().getBounds2D().getBounds().getSize());
        revalidate();
    }

    public DfTemplatePalette(DfEditorWorkflowProcess theProcess,
                             String templatesFile) {
        this.m_templatesFile = templatesFile;
        setBackground(Color.white);
        setForeground(Color.black);
        m_navigator = null;
        this.m_theProcess = theProcess;
        this.m_workflowViewer = this.m_theProcess.getViewer();
        new DfPaletteBehavior();
        this.m_graphicalObjectToDefinitionTable = null;
        // Loading runs after m_theProcess and the viewer are set, because getEditor, which reads
        // the templates file and loads images, goes through m_theProcess; it also runs before the
        // mouse listeners are added.
        createTemplateNodesFromResource();
        createEditButton();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Copy and paste are passed to the editor reached through the owning process.
     */
    public void copy() {
        getEditor().copy();
    }

    public void paste() {
        getEditor().paste();
    }

    public DfEditorWorkflowProcess getProcess() {
        return this.m_theProcess;
    }

    public DfWorkflowEditor getEditor() {
        return this.m_theProcess.getEditor();
    }

    /**
     * Reads the templates resource line by line, skipping blank and '#' lines, and turns each
     * entry into a labelled palette node. An entry line has the form type,label,image; type A also
     * consumes the attribute lines that follow it, while any other type carries two more fields,
     * the activity and link counts, and consumes that many activity and link lines. All nodes are
     * collected in one set, inserted into the graph at once, and the palette is then resized.
     */
    public void createTemplateNodesFromResource() {
        ComponentSet componentSet = new ComponentSet();
        Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromResource - " + this.m_templatesFile);
        BufferedReader reader = getEditor().getContentsOfFile(this.m_templatesFile);
        // A missing resource leaves the palette empty; nothing is inserted and the size is not
        // reset.
        if (reader == null) {
            Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromResource - cannot get resource file");
            return;
        }
        String imageName;
        String line = null;
        DfTemplateActivity activity = null;
        DfTemplateProcess process = null;
        try {
            while ((line = reader.readLine()) != null) {
                if ((line.length() == 0) || (line.startsWith("#")))
                    continue;
                StringTokenizer tokenizer = new StringTokenizer(line, ",");
                String type = tokenizer.nextToken();
                String label = tokenizer.nextToken();
                imageName = tokenizer.nextToken();
                // No node is made for an entry whose image and the fallback image both fail to
                // load.
                Image image = getPaletteImage(imageName);
                if (image == null)
                    continue;
                ImageNodeGroup group = new ImageNodeGroup(s_xpos, this.m_currentYPos, this, image);
                group.setLabelPosition(0, false);
                group.setLabel(label, false);
                // Font name and size come from resource strings; the size must parse as an
                // integer, otherwise parseInt throws NumberFormatException, which the IOException
                // handler below does not catch.
                group.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"),
                        Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")), 0, true, DfWorkflowEditor.getUnicodeFontName());
                componentSet.addElement(group);
                // Resource entries are registered with a null id, so removeTemplateObject refuses
                // them and removePersistentTemplates leaves them on the palette.
                if (type.equals("A")) {
                    activity = new DfTemplateActivity(null, label, image, 0, imageName);
                    loadTemplateActivityFromResourceFile(activity, reader);
                    addTemplateObject(group, activity, null);
                } else {
                    process = new DfTemplateProcess(null);
                    // For an entry such as P,Review flow,palette/process.gif,3,2 the two tokens
                    // after the image ask for 3 activity entries and then 2 link entries to be
                    // read next.
                    Integer activityCount = new Integer(tokenizer.nextToken());
                    Integer linkCount = new Integer(tokenizer.nextToken());
                    loadTemplateProcessFromResourceFile(process, reader, activityCount, linkCount);
                    addTemplateObject(group, process, null);
                }
                this.m_currentYPos += 40;
            }
            // A read error ends parsing silently; nodes built before it are still inserted below.
            reader.close();
        } catch (IOException e) {
        }
        Graph graph = (Graph) getGraph();
        graph.insert(componentSet, false);
        resetGraphSize();
    }

    /**
     * Adds palette nodes for persistent templates given as parallel vectors, where element j of
     * names, ids and imageNames describes one template. When removeExisting is set, earlier
     * persistent nodes are removed first and their count is reported in the closing message
     * together with the number of nodes added. Each return path stops the wait cursor started
     * here.
     */
    public void createPersistentTemplateNodes(Vector names, Vector ids, Vector imageNames, boolean removeExisting) {
        int removedCount = 0;
        getEditor().startWaitCursor();
        if (removeExisting)
            removedCount = removePersistentTemplates();
        if ((names == null) || (ids == null)) {
            getEditor().stopWaitCursor();
            return;
        }
        // Mismatched lengths or an empty id list count as no templates: the palette is resized to
        // reflect any removal and a message is shown.
        if ((ids.size() != names.size()) || (ids.size() == 0)) {
            resetGraphSize();
            getEditor().stopWaitCursor();
            DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_TEMPLATES_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 1, null, null, null);
            return;
        }
        // The kind of definition depends on the palette's file name, not on each entry: if its
        // uppercase form contains ACTIVITY every id becomes a DfTemplateActivity, otherwise a
        // DfTemplateProcess.
        String templatesFile = this.m_templatesFile.toUpperCase();
        ComponentSet componentSet = new ComponentSet(ids.size());
        for (int j = 0; j < ids.size(); j++) {
            String id = (String) ids.elementAt(j);
            // skip templates that are already on the palette
            if ((this.m_objectIdToGraphicalTable != null) && (this.m_objectIdToGraphicalTable.get(id.toString()) != null))
                continue;

            // A template whose image fails to load, fallback included, gets no node and is not
            // counted as added.
            String imageName = (String)imageNames.elementAt(j);
            Image image = getPaletteImage(imageName);
            if (image == null)
                continue;
            ImageNodeGroup group = new ImageNodeGroup(s_xpos, this.m_currentYPos, this, image);
            group.setLabelPosition(0, false);
            String label = (String)names.elementAt(j);
            group.setLabel(label, false);
            group.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"),
                    Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")), 0, false, DfWorkflowEditor.getUnicodeFontName());
            componentSet.addElement(group);
            if (templatesFile.indexOf("ACTIVITY") >= 0) {
                DfTemplateActivity activity = new DfTemplateActivity(id, label, image, 0, imageName);
                // The id is kept both in the definition and in m_objectIdToGraphicalTable, which
                // lets a later call skip it and lets removeTemplateObject remove it.
                addTemplateObject(group, activity, id.toString());
            } else {
                DfTemplateProcess process = new DfTemplateProcess(id);
                addTemplateObject(group, process, id.toString());
            }

            this.m_currentYPos += 40;
        }
        // The graph is touched only when something was added; the message then reports both
        // counts, for example 3 removed and 2 added when two of the ids were new.
        if (componentSet.size() > 0) {
            Graph graph = (Graph) getGraph();
            graph.insert(componentSet, true);
            resetGraphSize();
        }
        getEditor().stopWaitCursor();
        DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_TEMPLATES_UPDATED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                1, String.valueOf(removedCount), String.valueOf(componentSet.size()), null);
    }

    /**
     * Reads activityCount activity entries and then linkCount link entries that follow a process
     * entry. Each activity slot is set once: to a template activity for an A line, or to null for
     * a line of another type or at end of input. Activity lines have the form A,label,image, and
     * their attribute lines are consumed by loadTemplateActivityFromResourceFile.
     */
    protected void loadTemplateProcessFromResourceFile(DfTemplateProcess process, BufferedReader reader, int activityCount, int linkCount) {
        String line = null;
        DfTemplateActivity[] activities = new DfTemplateActivity[activityCount];
        int index = 0;
        // comment and blank lines do not count as entries
        while (index < activityCount) {
            try {
                line = reader.readLine();
            } catch (IOException e) {
                line = null;
            }
            // At end of input the slot still counts, so the loop finishes after the remaining
            // slots are filled with null instead of waiting for more lines.
            if (line == null) {
                activities[(index++)] = null;
                continue;
            }
            if ((line.length() == 0) || (line.startsWith("#")))
                continue;
            StringTokenizer tokenizer = new StringTokenizer(line, ",");
            String type = tokenizer.nextToken();
            if ((type == null) || (!type.equals("A"))) {
                activities[(index++)] = null;
            } else {
                String label = tokenizer.nextToken();
                String imageName = tokenizer.nextToken();
                Image image = getPaletteImage(imageName);
                // The slot number becomes the activity's index, so with entries A, X, A the two
                // activities get indexes 0 and 2 and slot 1 stays null.
                activities[index] = new DfTemplateActivity(null, label, image, index, imageName);
                loadTemplateActivityFromResourceFile(activities[index], reader);
                process.addActivity(activities[(index++)]);
            }
        }
        int linkIndex = 0;
        // A link line has five comma-separated fields; the first is skipped and the other four
        // must be integers, otherwise the Integer constructor throws NumberFormatException out of
        // this method. End of input counts as a link, so the loop finishes there.
        while (linkIndex < linkCount) {
            try {
                line = reader.readLine();
            } catch (IOException e) {
                line = null;
            }
            if (line == null) {
                linkIndex++;
                continue;
            }
            if ((line.startsWith("#")) || (line.length() == 0))
                continue;
            StringTokenizer tokenizer = new StringTokenizer(line, ",");
            tokenizer.nextToken();
            Integer value1 = new Integer(tokenizer.nextToken());
            Integer value2 = new Integer(tokenizer.nextToken());
            Integer value3 = new Integer(tokenizer.nextToken());
            Integer value4 = new Integer(tokenizer.nextToken());
            // The four values go to DfTemplateLink in file order; addProcess later reads the
            // source and destination indexes, the reject flag and the line style from it.
            process.addLink(new DfTemplateLink(value1, value2, value3, value4));
            linkIndex++;
        }
    }

    /**
     * Copies name:value attribute lines into the activity until an entry line starting with A, P
     * or L, or end of input. The reader is marked before each line, so reset rewinds exactly to
     * the start of the entry line and the caller reads it next. Marks allow 1024 characters of
     * read-ahead; a longer line makes reset throw IOException, which ends the method with the
     * reader past that line.
     */
    protected void loadTemplateActivityFromResourceFile(DfTemplateActivity activity, BufferedReader reader) {
        String line = null;
        try {
            reader.mark(1024);
            String value = null;
            // reads "name:value" attribute lines until the next A, P or L entry, which is pushed back
            while ((line = reader.readLine()) != null) {
                if (line == null)
                    return;
                if ((line.startsWith("#")) || (line.length() == 0)) {
                    reader.mark(1024);
                    continue;
                }
                // Lines are classified by their first character only, so an attribute whose name
                // starts with A, P or L is taken as the next entry and never stored.
                if ((!line.startsWith("A")) && (!line.startsWith("P")) && (!line.startsWith("L"))) {
                    int separator = line.indexOf(':');
                    // A line without a colon is ignored but still re-marks the reader.
                    if (separator == -1) {
                        reader.mark(1024);
                        continue;
                    }
                    String name = line.substring(0, separator);
                    // For timeout:30 the name is timeout and the value 30; for note: the value is
                    // null, so setAttr receives null.
                    if (line.length() > separator + 1)
                        value = line.substring(separator + 1);
                    else
                        value = null;
                    activity.setAttr(name, value);
                    reader.mark(1024);
                    continue;
                }
                reader.reset();
                return;
            }
        } catch (IOException e) {
        }
    }

    /**
     * Registers a palette node: the node maps to its definition and, only when id is non-null, the
     * id maps back to the node. Both tables are created lazily here, so removeTemplateObject finds
     * them null until the first node is added.
     */
    public void addTemplateObject(ImageNodeGroup group, Object definition, String id) {
        if (this.m_graphicalObjectToDefinitionTable == null)
            this.m_graphicalObjectToDefinitionTable = new Hashtable();
        this.m_graphicalObjectToDefinitionTable.put(group, definition);
        if (this.m_objectIdToGraphicalTable == null)
            this.m_objectIdToGraphicalTable = new Hashtable();
        if (id != null)
            this.m_objectIdToGraphicalTable.put(id, group);
    }

    /**
     * Returns true when the node was removed from the definition table. Nodes with no definition,
     * and template activities or processes whose m_id is null, stay registered and give false. A
     * definition of any other class is dropped from the definition table without an id lookup.
     */
    public boolean removeTemplateObject(ImageNodeGroup group) {
        if ((this.m_graphicalObjectToDefinitionTable == null) || (this.m_objectIdToGraphicalTable == null))
            return false;
        Object definition = this.m_graphicalObjectToDefinitionTable.get(group);
        if (definition == null)
            return false;
        if ((definition instanceof DfTemplateActivity)) {
            DfTemplateActivity activity = (DfTemplateActivity)definition;
            if (activity.m_id == null)
                return false;
            // The id is looked up through toString, matching the key form used when the node was
            // registered.
            this.m_objectIdToGraphicalTable.remove(activity.m_id.toString());
        } else if ((definition instanceof DfTemplateProcess)) {
            DfTemplateProcess process = (DfTemplateProcess)definition;
            if (process.m_id == null)
                return false;
            this.m_objectIdToGraphicalTable.remove(process.m_id.toString());
        }
        Object removed = this.m_graphicalObjectToDefinitionTable.remove(group);
        if (removed != null)
            return true;
        return false;
    }

    /**
     * Removes from the graph each palette node that removeTemplateObject accepts, which for
     * activity and process definitions means those registered with an id, and returns their count.
     * Each removal takes 40 back from m_currentYPos so the next added node starts that much
     * higher; the remaining nodes keep their positions.
     */
    int removePersistentTemplates() {
        int removedCount = 0;
        Graph graph = (Graph) getGraph();
        LxComponent[] components = graph.getComponents();
        ComponentSet componentSet = new ComponentSet();
        for (int j = 0; j < components.length; j++) {
            LxComponent component = components[j];
            if (!(component instanceof ImageNodeGroup))
                continue;
            ImageNodeGroup group = (ImageNodeGroup)component;
            if ((group == null) || (!removeTemplateObject(group)))
                continue;
            removedCount++;
            componentSet.add(component);
            this.m_currentYPos -= 40;
        }
        // All accepted nodes leave the graph in one call after the loop, so the components array
        // is not changed while it is being walked.
        graph.remove(componentSet, true);
        return removedCount;
    }

    /**
     * Adds one activity to the process at the given world point and returns its UI, or null when
     * the template has no image or the process adds nothing. A non-empty m_id adds the stored
     * activity by id and name; otherwise a new activity named after the template is created and
     * the template's attributes are copied into its model.
     */
    protected DfActivityUI addActivity(DfTemplateActivity activity, Point point, boolean select) {
        if (activity.m_image == null)
            return null;
        DfUIData uiData = new DfUIData(point, activity.m_image, activity.m_imageName);
        DfActivityUI activityUI = null;
        if ((activity.m_id != null) && (activity.m_id.length() != 0)) {
            activityUI = this.m_theProcess.addPersistentActivity(activity.m_id, activity.m_name, false, true, uiData);
        } else {
            activityUI = this.m_theProcess.addNewActivity(activity.m_name, true, uiData);
            if (activityUI != null) {
                DfActivityModel activityModel = (DfActivityModel)activityUI.getModel();
                activity.setActivityModelAttrs(activityModel);
            }
        }
        // Selection is optional so addProcess can add several activities and select them together
        // at the end.
        if ((select) && (activityUI != null))
            this.m_workflowViewer.selectOnlyObject(activityUI, null);
        return activityUI;
    }

    /**
     * Adds a template process at a world point. A persistent template, one with a non-empty m_id,
     * is loaded through addPersistentProcess; otherwise each template activity is laid out on
     * screen around the point, links are made between the resulting models by their indexes, and
     * everything added is selected at the end.
     */
    protected void addProcess(DfTemplateProcess process, Point point) {
        if ((process.m_id != null) && (process.m_id.length() != 0)) {
            addPersistentProcess(process.m_id, point);
            return;
        }

        if (process.m_activities == null)
            return;
        ComponentSet componentSet = new ComponentSet();
        Point screenPoint = new Point();
        this.m_workflowViewer.worldToScreen(point, screenPoint);
        DfActivityModel[] models = new DfActivityModel[process.m_activities.size()];
        int lastIndex = -1;
        // Starting 100 pixels to the left lets the first activity's new column land exactly on the
        // drop point.
        Point nextScreenPoint = new Point(screenPoint.x - 100, screenPoint.y);
        Point worldPoint = new Point();
        // activities sharing an index are stacked vertically, a new index starts a new column
        for (int k = 0; k < process.m_activities.size(); k++) {
            DfTemplateActivity activity = (DfTemplateActivity)process.m_activities.elementAt(k);
            // Trace with the drop point at screen (300,200) and indexes 0, 0, 1: the first
            // activity goes to (300,200), the second repeats index 0 and goes to (300,285), the
            // third starts a new column at (400,200).
            if (activity.m_index == lastIndex) {
                nextScreenPoint.y += 85;
            } else {
                nextScreenPoint.x += 100;
                nextScreenPoint.y = screenPoint.y;
            }

            lastIndex = activity.m_index;
            // Positions are worked out in screen space and converted back to world coordinates for
            // each activity.
            this.m_workflowViewer.screenToWorld(nextScreenPoint, worldPoint);
            DfActivityUI activityUI = addActivity(activity, worldPoint, false);
            if (activityUI == null)
                models[k] = null;
            else
                models[k] = ((DfActivityModel)activityUI.getModel());
            componentSet.addTail(activityUI);
        }
        if (process.m_links == null) {
            this.m_workflowViewer.selectOnlyObjects(componentSet);
            return;
        }
        // Link ends are addressed by position in models, which follows the order of m_activities.
        for (int k = 0; k < process.m_links.size(); k++) {
            DfTemplateLink link = (DfTemplateLink)process.m_links.elementAt(k);
            DfUIData uiData = new DfUIData(0, 1, link.m_lineStyle);
            DfPortModel sourcePort = models[link.m_srcIdx].getAvailablePort(1);
            DfPortModel destPort = models[link.m_destIdx].getAvailablePort(0);
            DfLinkUI linkUI = this.m_theProcess.linkActivities(models[link.m_srcIdx], sourcePort
                    .getName(), models[link.m_destIdx], destPort.getName(), link.m_isReject,
                    uiData, true);
            // A link the process does not create is left out of the selection.
            if (linkUI == null)
                continue;
            componentSet.addTail(linkUI);
        }

        this.m_workflowViewer.selectOnlyObjects(componentSet);
    }

    /**
     * Same layout and linking as the other addProcess, used for pasting: after each activity is
     * created, its model copies the content of the activity model at the same position in
     * activityModels, so that vector is read by the index of m_activities.
     */
    protected void addProcess(DfTemplateProcess process, Point point, Vector activityModels, Vector linkModels) {
        if ((process.m_id != null) && (process.m_id.length() != 0)) {
            addPersistentProcess(process.m_id, point);
            return;
        }

        if (process.m_activities == null)
            return;
        ComponentSet componentSet = new ComponentSet();
        Point screenPoint = new Point();
        this.m_workflowViewer.worldToScreen(point, screenPoint);
        DfActivityModel[] models = new DfActivityModel[process.m_activities.size()];
        int lastIndex = -1;
        Point nextScreenPoint = new Point(screenPoint.x - 100, screenPoint.y);
        Point worldPoint = new Point();
        for (int k = 0; k < process.m_activities.size(); k++) {
            DfTemplateActivity activity = (DfTemplateActivity)process.m_activities.elementAt(k);
            if (activity.m_index == lastIndex)
                nextScreenPoint.y += 85;
            else {
                nextScreenPoint.x += 100;
                nextScreenPoint.y = screenPoint.y;
            }

            lastIndex = activity.m_index;
            this.m_workflowViewer.screenToWorld(nextScreenPoint, worldPoint);
            DfActivityUI activityUI = addActivity(activity, worldPoint, false);
            if (activityUI == null)
                models[k] = null;
            else {
                models[k] = ((DfActivityModel)activityUI.getModel());
                // activityModels needs an element at k for each activity that was added, otherwise
                // elementAt throws ArrayIndexOutOfBoundsException.
                DfActivityModel sourceModel = (DfActivityModel)activityModels.elementAt(k);
                models[k].copyContentForPaste(sourceModel);
            }
            componentSet.addTail(activityUI);
        }
        if (process.m_links == null) {
            this.m_workflowViewer.selectOnlyObjects(componentSet);
            return;
        }
        for (int k = 0; k < process.m_links.size(); k++) {
            DfTemplateLink link = (DfTemplateLink)process.m_links.elementAt(k);
            DfUIData uiData = new DfUIData(0, 1, link.m_lineStyle);
            DfPortModel sourcePort = models[link.m_srcIdx].getAvailablePort(1);
            DfPortModel destPort = models[link.m_destIdx].getAvailablePort(0);
            DfLinkUI linkUI = this.m_theProcess.linkActivities(models[link.m_srcIdx], sourcePort
                    .getName(), models[link.m_destIdx], destPort.getName(), link.m_isReject,
                    uiData, true);
            if (linkUI == null)
                continue;
            DfLinkModel linkModel = (DfLinkModel)linkUI.getModel();
            DfLinkModel sourceLinkModel = (DfLinkModel)linkModels.elementAt(k);
            componentSet.addTail(linkUI);
        }
        this.m_workflowViewer.selectOnlyObjects(componentSet);
    }

    /**
     * Checks that the stored process has activities, records the progress parameters and then
     * loads it through reallyAddPersistentProcess. A template manager error is swallowed and
     * leaves the count at 0, so it shows the same no-activities message as an empty process.
     */
    protected void addPersistentProcess(String processId, Point point) {
        int activityCount = 0;
        WorkflowTemplateMgr templateMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
        try {
            activityCount = templateMgr.getProcessActivityCount(processId);
        } catch (EditorException e) {
        }
        if (activityCount == 0) {
            DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_PROCESS_NO_ACTIVITIES_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE", 1, null, null, null);
            return;
        }
        this.m_progressTemplatePalette = this;
        this.m_progressId = processId;
        this.m_progressMax = (activityCount + 2);
        this.m_progressPt = point;
        reallyAddPersistentProcess(processId, point);
    }

    /**
     * Loads a stored process definition and copies its activities and links into the edited
     * process near the given point. Node positions come from the stored UI data when present,
     * shifted so the first BEGIN node, or else the last named node, lands at the drop point;
     * without stored node positions doNodeLayout is run first. Each return path disposes the
     * progress box, if there is one, and clears the field.
     */
    void reallyAddPersistentProcess(String processId, Point point) {
        // When the session configuration manager reports no name, nothing is loaded and no message
        // is shown.
        if (EditorClassFactory.getSessionConfigMgr().getDocbaseName() == null) {
            if (this.m_progressBox != null)
                this.m_progressBox.disposeDialog();
            this.m_progressBox = null;
            return;
        }
        String processObjectName = "";
        DfWorkflowProcessModel processModel = null;
        WorkflowTemplateMgr templateMgr = (WorkflowTemplateMgr)EditorClassFactory.createWorkflowTemplateMgr();
        try {
            processObjectName = templateMgr.getProcessObjectName(processId);
            processModel = templateMgr.getProcessDefinition(processId);
        } catch (EditorException e) {
            if (this.m_progressBox != null)
                this.m_progressBox.disposeDialog();
            this.m_progressBox = null;
            DfWorkflowMessageDialog.showServerError(
                    getEditor().getMainFrame(),
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_GET_TEMPLATE_EXCEPTION_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    null, null, null,
                    e);
            return;
        }
        // An empty definition returns quietly; addPersistentProcess has already filtered the zero
        // case using the manager's count.
        Vector activities = processModel.getAllProcessActivities();
        int activityCount = (activities != null) ? activities.size() : 0;
        if (activityCount == 0) {
            if (this.m_progressBox != null) {
                this.m_progressBox.disposeDialog();
            }
            this.m_progressBox = null;
            return;
        }
        Hashtable nodeTable = null;
        Hashtable linkTable = null;
        DfXform xform = null;
        ComponentSet nodeSet = new ComponentSet(activityCount);
        ComponentSet activitySet = new ComponentSet(activityCount);
        Vector beginActivities = new Vector<DfActivityUI>();
        WorkflowUIData workflowUIData = processModel.getUIData();
        // Stored UI data supplies node data keyed by activity name, link data keyed by link
        // identifier, and the transform applied to stored positions; any of these may be missing.
        if (workflowUIData != null) {
            nodeTable = (Hashtable)workflowUIData.m_nodeTable;
            linkTable = (Hashtable)workflowUIData.m_linkTable;
            xform = (DfXform)workflowUIData.m_xform;
        }

        // maps template activity names to the names of the added activities
        Hashtable nameTable = new Hashtable();
        Point offset = null;
        // Without a stored transform a new DfXform is used for all position transforms below.
        if (xform == null) {
            xform = new DfXform();
        }

        Point defaultPoint = new Point(point);
        DfUIData nodeData = null;
        // nodeData is reset for each activity, so after the loop it holds the data of the last
        // activity with a name, which the offset fallback below uses.
        for (int m = 0; m < activityCount; m++) {
            nodeData = null;
            DfActivityModel activityModel = (DfActivityModel)activities.elementAt(m);
            String activityName = activityModel.getActivityName();
            if (activityName == null)
                continue;
            String progressMessage = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_GET_ACTIVITY_GUI_MSG"), activityName, null, null);

            if (this.m_progressBox != null) {
                this.m_progressBox.updateProgress(progressMessage);
            }
            if (nodeTable != null) {
                nodeData = (DfUIData)nodeTable.get(activityName);
            }
            // An activity without stored node data is placed at the drop point with the default
            // activity image.
            if (nodeData == null)
                nodeData = new DfUIData(defaultPoint, null, "palette/activity.gif");
            // The stored image name is tried first and the default activity image second; if both
            // fail the node has no image.
            ImageIcon icon = getEditor().loadImage(nodeData.imageName);
            if (icon == null)
                icon = getEditor().loadImage("palette/activity.gif");
            if (icon != null)
                nodeData.image = icon.getImage();
            else
                nodeData.image = null;
            String activityType = activityModel.getActivityType();
            // Only the first BEGIN activity fixes the offset: the difference between its
            // transformed stored point and the drop point in screen coordinates. Example: a BEGIN
            // point transformed to (500,400) and a drop point at screen (120,80) give offset
            // (380,320).
            if ((offset == null) && (activityType.equals("BEGIN"))) {
                Point transformedPoint = new Point();
                xform.transform(nodeData.point, transformedPoint);
                Point screenPoint = new Point();
                this.m_workflowViewer.worldToScreen(point, screenPoint);
                offset = new Point(transformedPoint.x - screenPoint.x, transformedPoint.y - screenPoint.y);
            }
            // The added activity's name is read back after adding, since the link pass resolves
            // stored names through nameTable.
            DfActivityUI activityUI = this.m_theProcess.addPersistentActivity(activityModel, false, true, nodeData);
            if (activityUI != null) {
                activitySet.add(activityUI);
                nodeSet.add(activityUI);
                // BEGIN activities are collected for doNodeLayout using the type read before the
                // model is retyped to STEP just below.
                if (activityType.equals("BEGIN")) {
                    beginActivities.addElement(activityUI);
                }
                activityModel = (DfActivityModel)activityUI.getModel();
                activityModel.setActivityType("STEP");
                nameTable.put(activityName, activityModel.getActivityName());
            }
        }
        Point nodePoint = new Point();
        // With no BEGIN activity the last named activity fixes the offset; with no named activity
        // at all the offset is zero.
        if ((offset == null) && (nodeData != null)) {
            Point transformedPoint = new Point();
            xform.transform(nodeData.point, transformedPoint);
            Point screenPoint = new Point();
            this.m_workflowViewer.worldToScreen(point, screenPoint);
            offset = new Point(transformedPoint.x - screenPoint.x, transformedPoint.y - screenPoint.y);
        } else if ((offset == null) && (nodeData == null)) {
            offset = new Point(0, 0);
        }
        // Each node location is transformed, shifted by the offset and converted back to world
        // coordinates; with offset (380,320) a node transformed to (600,450) ends at screen
        // (220,130), keeping its 100 by 50 distance from the BEGIN node at the drop point.
        if (nodeTable != null) {
            ComponentIterator iterator = nodeSet.getIterator();
            while (iterator.hasMoreElements()) {
                LxComponent component = iterator.nextElement();
                if ((component instanceof ImageNodeGroup)) {
                    ImageNodeGroup group = (ImageNodeGroup)component;
                    Point nodeLocation = group.getNodeLocation();
                    xform.transform(nodeLocation, nodePoint);
                    nodePoint.x -= offset.x;
                    nodePoint.y -= offset.y;
                    this.m_workflowViewer.screenToWorld(nodePoint, nodeLocation);
                    group.setNodeLocation(nodeLocation);
                }
            }
        }
        String flowMessage = DfWorkflowEditor.getResourceString("DF_WF_GET_FLOW_INFO_MSG");
        if (this.m_progressBox != null)
            this.m_progressBox.updateProgress(flowMessage);
        // Links are rebuilt by mapping both end names through nameTable to the names of the added
        // activities and looking those up in the edited process.
        Vector links = processModel.getAllProcessLinks();
        int linkCount = links != null ? links.size() : 0;
        ComponentSet linkSet = new ComponentSet();
        for (int i2 = 0; i2 < linkCount; i2++) {
            DfUIData linkData = null;
            DfLinkModel linkModel = (DfLinkModel)links.elementAt(i2);
            String identifier = linkModel.getIdentifier();
            String sourceName = linkModel.getSourceActivity().getActivityName();
            String destName = linkModel.getDestinationActivity().getActivityName();
            String sourcePortName = linkModel.getSourcePortName();
            String destPortName = linkModel.getDestPortName();
            sourceName = (String) nameTable.get(sourceName);
            destName = (String) nameTable.get(destName);
            DfActivityModel sourceActivity = this.m_theProcess.getProcess()
                    .getProcessActivityByName(sourceName);
            DfActivityModel destActivity = this.m_theProcess.getProcess()
                    .getProcessActivityByName(destName);
            // A link whose end cannot be found is reported with its identifier and skipped; the
            // loop carries on with the other links.
            if ((sourceActivity == null) || (destActivity == null)) {
                DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_GET_FLOW_MISSING_ENDPT_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE", 2, identifier, (sourceActivity == null) ? sourceName : destName, null);
            } else {
                DfPortModel destPort = destActivity.getPortByName(destPortName);
                boolean isReject = false;
                // A destination port of type 2 makes the new link a reject link.
                if ((destPort != null) && (destPort.getType() == 2))
                    isReject = true;
                // Stored link data is looked up by the link identifier; links without it get
                // default data.
                if (linkTable != null)
                    linkData = (DfUIData) linkTable.get(identifier);
                if (linkData == null)
                    linkData = new DfUIData(0, 1, 0);
                DfLinkUI linkUI = this.m_theProcess.linkActivities(sourceActivity, sourcePortName, destActivity,
                        destPortName, isReject, linkData, false);
                if (linkUI != null)
                    linkSet.add(linkUI);
            }
        }

        // Missing UI data is reported only after the copy is done, naming the process object.
        if (workflowUIData == null) {
            DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_NO_UI_DATA_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 2, processObjectName, null, null);
        }
        // Without stored node positions, doNodeLayout is run on the nodes with the BEGIN
        // activities and the drop point, and the same transform and offset shift as above is
        // applied to the result.
        if (nodeTable == null) {
            DfActivityUI.doNodeLayout(beginActivities, nodeSet, point);
            ComponentIterator iterator = nodeSet.getIterator();

            while (iterator.hasMoreElements()) {
                LxComponent component = iterator.nextElement();
                if ((component instanceof ImageNodeGroup)) {
                    ImageNodeGroup group = (ImageNodeGroup) component;
                    Point nodeLocation = group.getNodeLocation();
                    xform.transform(nodeLocation, nodePoint);
                    nodePoint.x -= offset.x;
                    nodePoint.y -= offset.y;
                    this.m_workflowViewer.screenToWorld(nodePoint, nodeLocation);
                    group.setNodeLocation(nodeLocation);
                }
            }
        }

        // Activities go into the viewer graph before links; nodeSet is then put in front of
        // linkSet so one selection covers both nodes and links.
        Graph graph = (Graph) this.m_workflowViewer.getGraph();
        graph.insert(activitySet, true);
        graph.insert(linkSet, true);
        linkSet.addHead(nodeSet);
        this.m_workflowViewer.selectOnlyObjects(linkSet);
        if (this.m_progressBox != null)
            this.m_progressBox.disposeDialog();
        this.m_progressBox = null;
    }

    /**
     * Converts a point in palette coordinates to workflow-viewer coordinates by adding the
     * difference of their screen locations. Example: palette at screen (0,100), viewer at
     * (200,100) and point (50,30) give (-150,30), which dragMotion treats as outside the viewer.
     * Both components must be showing, since getLocationOnScreen throws
     * IllegalComponentStateException otherwise.
     */
    Point getRelativePointInWorkflowViewer(Point point) {
        if (this.m_workflowViewer == null)
            return new Point();
        Point paletteLocation = getLocationOnScreen();
        Point viewerLocation = this.m_workflowViewer.getLocationOnScreen();
        return new Point(point.x + (paletteLocation.x - viewerLocation.x), point.y
                + (paletteLocation.y - viewerLocation.y));
    }

    /**
     * Returns the named image or, if it cannot be loaded, the default activity image; null for a
     * null name or when neither loads.
     */
    private Image getPaletteImage(String imageName) {
        if (imageName == null)
            return null;
        Image image = null;
        ImageIcon icon = getEditor().loadImage(imageName);
        if (icon == null)
            icon = getEditor().loadImage("palette/activity.gif");
        if (icon != null)
            image = icon.getImage();
        return image;
    }

    /**
     * The button is only created here; the component that shows it gets it from getEditButton, and
     * its clicks reach actionPerformed.
     */
    protected void createEditButton() {
        this.m_editButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_PALETTE_LABEL"));
        this.m_editButton.addActionListener(this);
    }

    public Component getEditButton() {
        return this.m_editButton;
    }

    /**
     * The change dialog is created on the first click and reused afterwards; its title depends on
     * whether the uppercase file name contains ACTIVITY, the same test
     * createPersistentTemplateNodes uses.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.m_editButton) {
            if (this.m_changeDialog == null)
                if (this.m_templatesFile.toUpperCase().indexOf("ACTIVITY") >= 0)
                    this.m_changeDialog = new DfChangeTemplatesDialog(this, getEditor().getMainFrame(), DfWorkflowEditor
                            .getResourceString("DF_WF_ACT_ACTIVITY"));
                else
                    this.m_changeDialog = new DfChangeTemplatesDialog(this, getEditor().getMainFrame(), DfWorkflowEditor
                            .getResourceString("DF_WF_WORKFLOW_LABEL"));
            this.m_changeDialog.setVisible(true);
        }
    }

    public DfChangeTemplatesDialog getChangeDialog() {
        return this.m_changeDialog;
    }

    public void mouseMoved(MouseEvent event) {
        Point point = event.getPoint();
        this.m_behavior.pointerMotion(event, point);
    }

    public void mouseDragged(MouseEvent event) {
        Point point = event.getPoint();
        this.m_behavior.selectMotion(event, point);
    }

    /**
     * m_inMousePress drops a second press that arrives before the release. A press that is a popup
     * trigger opens the popup and is remembered so its release does not also run selectRelease.
     * Control toggles, Shift extends and a plain press selects, which on the palette starts a drag
     * from the node under the pointer.
     */
    public void mousePressed(MouseEvent event) {
        if (this.m_inMousePress)
            return;
        this.m_inMousePress = true;
        Point point = event.getPoint();
        if (event.isPopupTrigger()) {
            this.m_triggerPopupOnPress = true;
            this.m_behavior.triggerPopup(event, point);
            return;
        }
        this.m_triggerPopupOnPress = false;
        if (event.isControlDown())
            this.m_behavior.toggleDepress(event, point);
        else if (event.isShiftDown())
            this.m_behavior.extendDepress(event, point);
        else
            this.m_behavior.selectDepress(event, point);
    }

    public void mouseReleased(MouseEvent event) {
        this.m_inMousePress = false;
        Point point = event.getPoint();
        // After a popup press the release never ends a drag; it opens the popup only if the
        // release itself is a popup trigger.
        if ((this.m_triggerPopupOnPress) || (event.isPopupTrigger())) {
            if (event.isPopupTrigger())
                this.m_behavior.triggerPopup(event, point);
        } else
            this.m_behavior.selectRelease(event, point);
    }

    /**
     * Only a click count of exactly 2 adds the node's template; a triple click does nothing here.
     */
    public void mouseClicked(MouseEvent event) {
        Point point = event.getPoint();
        if (event.getClickCount() == 2)
            this.m_behavior.doubleClick(event, point);
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * Drag and double-click handling for palette nodes. During a drag it paints the node image
     * straight onto the palette's or the viewer's Graphics over a saved background image,
     * switching target as the pointer crosses into the viewer; on a release over the viewer the
     * node's definition is added at that point.
     */
    private class DfPaletteBehavior extends InputBehavior {
        Graphics m_paletteGraphics = null;
        Graphics m_viewerGraphics = null;
        Image m_paletteDragBackground = null;
        Image m_viewerDragBackground = null;
        Image m_draggedImage = null;
        int m_imageWidth;
        int m_imageHeight;
        /**
         * Counts motion events of the current drag; 0 means nothing was drawn, so release has no
         * background to restore.
         */
        int m_dragMotionCount = 0;
        /**
         * Whether the pointer is over the viewer now and at the previous motion event; a change
         * triggers repainting of the component just left and a cursor change.
         */
        boolean m_inViewer = false;
        boolean m_lastInViewer = false;

        DfPaletteBehavior() {
            super(DfTemplatePalette.this);
            this.m_imageWidth = 0;
            this.m_imageHeight = 0;
        }

        /**
         * Anchors the drag on the palette component under the point; a press on empty space clears
         * the anchor, so later motion and release do nothing.
         */
        public void selectDepress(MouseEvent event, Point point) {
            this.m_viewer.requestFocus();
            this.m_viewer.m_anchorObject = null;
            LxComponent component = this.m_viewer.getGraph().getComponentAt(point.getX(), point.getY());
            if (component != null) {
                this.m_viewer.m_anchorPoint.x = point.x;
                this.m_viewer.m_anchorPoint.y = point.y;
                this.m_viewer.m_anchorObject = component;
                dragDepress(event, point);
            }
        }

        public void selectMotion(MouseEvent event, Point point) {
            if (this.m_viewer.m_anchorObject == null)
                return;
            dragMotion(event, point);
        }

        public void selectRelease(MouseEvent event, Point point) {
            if (this.m_viewer.m_anchorObject == null)
                return;
            dragRelease(event, point);
        }

        /**
         * Starts a drag unless the editor is read only: it resets the state so dragMotion fetches
         * fresh Graphics and takes the image size from the anchored node. Cursor 13 is
         * Cursor.MOVE_CURSOR.
         */
        public void dragDepress(MouseEvent event, Point point) {
            if (DfTemplatePalette.this.m_workflowViewer.getEditor().isReadOnly())
                return;
            this.m_inViewer = false;
            this.m_lastInViewer = this.m_inViewer;
            DfTemplatePalette.this.setCursor(Cursor.getPredefinedCursor(13));
            this.m_dragMotionCount = 0;
            this.m_paletteGraphics = null;
            this.m_viewerGraphics = null;
            if ((this.m_viewer.m_anchorObject != null) && ((this.m_viewer.m_anchorObject instanceof ImageNodeGroup))) {
                this.m_draggedImage = ((ImageNodeGroup)this.m_viewer.m_anchorObject).getImage();
                if (this.m_draggedImage != null) {
                    this.m_imageWidth = this.m_draggedImage.getWidth(null);
                    this.m_imageHeight = this.m_draggedImage.getHeight(null);
                }
            }
        }

        /**
         * Redraws the drag on each motion event: it restores the saved background of the target
         * component and draws the image centered on the pointer. When the pointer crosses the
         * viewer edge, the component just left is repainted from its background and the cursor
         * changes to MOVE_CURSOR (13) over the palette or HAND_CURSOR (12) over the viewer.
         */
        public void dragMotion(MouseEvent event, Point point) {
            if (this.m_draggedImage == null)
                return;
            Point viewerPoint = DfTemplatePalette.this.getRelativePointInWorkflowViewer(point);
            // Inside means 0 to getXmax and 0 to getYmax in viewer coordinates, bounds included.
            if ((viewerPoint.x >= 0) && (viewerPoint.x <= DfTemplatePalette.this.m_workflowViewer.getXmax()) && (viewerPoint.y >= 0)
                    && (viewerPoint.y <= DfTemplatePalette.this.m_workflowViewer.getYmax()))
                this.m_inViewer = true;
            else
                this.m_inViewer = false;
            // The palette's Graphics and background are taken at the first motion of a drag; the
            // viewer's are taken the first time the pointer enters it and kept until release.
            if ((this.m_dragMotionCount == 0) || (this.m_paletteGraphics == null)) {
                this.m_paletteGraphics = DfTemplatePalette.this.getGraphics();
                this.m_paletteDragBackground = DfTemplatePalette.this.getDragBackground();
            }
            if ((this.m_inViewer) && (this.m_viewerGraphics == null)) {
                this.m_viewerGraphics = DfTemplatePalette.this.m_workflowViewer.getGraphics();
                this.m_viewerDragBackground = DfTemplatePalette.this.m_workflowViewer.getDragBackground();
            }
            this.m_dragMotionCount += 1;
            if (!this.m_inViewer) {
                this.m_paletteGraphics.drawImage(this.m_paletteDragBackground, 0, 0, null);
                // Centering example: a 32 by 32 image with the pointer at (100,60) is drawn at
                // (84,44).
                this.m_paletteGraphics.drawImage(this.m_draggedImage, event.getX() - this.m_imageWidth / 2, event
                        .getY() - this.m_imageHeight / 2, this.m_imageWidth, this.m_imageHeight, null);
                if (this.m_inViewer != this.m_lastInViewer) {
                    this.m_viewerGraphics.drawImage(this.m_viewerDragBackground, 0, 0, null);
                    DfTemplatePalette.this.setCursor(Cursor.getPredefinedCursor(13));
                }
            } else {
                this.m_viewerGraphics.drawImage(this.m_viewerDragBackground, 0, 0, null);
                this.m_viewerGraphics.drawImage(this.m_draggedImage, viewerPoint.x - this.m_imageWidth / 2, viewerPoint.y
                        - this.m_imageHeight / 2, this.m_imageWidth, this.m_imageHeight, null);
                if (this.m_inViewer != this.m_lastInViewer) {
                    this.m_paletteGraphics.drawImage(this.m_paletteDragBackground, 0, 0, null);
                    DfTemplatePalette.this.setCursor(Cursor.getPredefinedCursor(12));
                }
            }
            this.m_lastInViewer = this.m_inViewer;
        }

        /**
         * Ends the drag: restores the background of the component under the pointer if anything
         * was drawn, disposes both Graphics and clears the drag state. Only a release over the
         * viewer with an anchored node creates anything: its definition is looked up and added at
         * the release point, converted to viewer and then world coordinates, under a wait cursor.
         */
        public void dragRelease(MouseEvent event, Point point) {
            if (DfTemplatePalette.this.m_workflowViewer.getEditor().isReadOnly())
                return;
            DfTemplatePalette.this.setCursor(Cursor.getDefaultCursor());
            this.m_viewer.setCursor(Cursor.getDefaultCursor());
            // The anchor is cleared before any early return so the next press starts fresh.
            ImageNodeGroup anchorGroup = (ImageNodeGroup)this.m_viewer.m_anchorObject;
            this.m_viewer.m_anchorObject = null;
            if ((!this.m_inViewer) && (this.m_dragMotionCount > 0) && (this.m_paletteGraphics != null)
                    && (this.m_paletteDragBackground != null))
                this.m_paletteGraphics.drawImage(this.m_paletteDragBackground, 0, 0, null);
            if (this.m_paletteGraphics != null)
                this.m_paletteGraphics.dispose();
            if ((this.m_inViewer) && (this.m_dragMotionCount > 0) && (this.m_viewerGraphics != null)
                    && (this.m_viewerDragBackground != null))
                this.m_viewerGraphics.drawImage(this.m_viewerDragBackground, 0, 0, null);
            if (this.m_viewerGraphics != null)
                this.m_viewerGraphics.dispose();
            this.m_paletteGraphics = null;
            this.m_draggedImage = null;
            this.m_paletteDragBackground = null;
            this.m_viewerGraphics = null;
            this.m_viewerDragBackground = null;
            this.m_imageWidth = 0;
            this.m_imageHeight = 0;
            // m_inViewer is reset only on the drop path; after a release over the palette it is
            // already false.
            if (!this.m_inViewer)
                return;
            if (anchorGroup == null)
                return;
            this.m_inViewer = false;
            this.m_lastInViewer = this.m_inViewer;
            if (DfTemplatePalette.this.m_workflowViewer == null)
                return;
            Object definition = DfTemplatePalette.this.m_graphicalObjectToDefinitionTable.get(
                    anchorGroup);
            if (definition == null)
                return;
            Point viewerPoint = DfTemplatePalette.this.getRelativePointInWorkflowViewer(point);
            Point worldPoint = new Point();
            DfTemplatePalette.this.m_workflowViewer.screenToWorld(viewerPoint, worldPoint);
            DfTemplatePalette.this.m_workflowViewer.getEditor().startWaitCursor();
            if ((definition instanceof DfTemplateActivity))
                DfTemplatePalette.this.addActivity((DfTemplateActivity)definition, worldPoint, true);
            else
                DfTemplatePalette.this.addProcess((DfTemplateProcess)definition, worldPoint);
            DfTemplatePalette.this.m_workflowViewer.requestFocus();
            DfTemplatePalette.this.m_workflowViewer.getEditor().stopWaitCursor();
        }

        /**
         * Adds the double-clicked node's template to the viewer without dragging; a double-click
         * on empty palette space goes to the base behavior, and a read-only editor ignores it.
         */
        public void doubleClick(MouseEvent event, Point point) {
            if (DfTemplatePalette.this.m_workflowViewer.getEditor().isReadOnly())
                return;
            LxComponent component = this.m_viewer.getGraph().getComponentAt(point.getX(), point.getY());
            if (component == null) {
                super.doubleClick(event, point);
                return;
            }

            ImageNodeGroup group = (ImageNodeGroup)component;
            // The viewer's own x and y, taken as positive, are added so the placement is measured
            // from the visible area; with the viewer at (-300,-200) the point moves 300 right and
            // 200 down.
            int scrollX = Math.abs(DfTemplatePalette.this.m_workflowViewer.getX());
            int scrollY = Math.abs(DfTemplatePalette.this.m_workflowViewer.getY());
            // each new activity is placed a little further from the viewport center, wrapping back when it leaves the viewport
            if (DfTemplatePalette.this.m_nextActivityXPos == -1) {
                DfTemplatePalette.this.m_nextActivityXPos = ((int) DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getWidth() / 2);
                DfTemplatePalette.this.m_nextActivityYPos = ((int) DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getHeight() / 2);
            } else if ((DfTemplatePalette.this.m_nextActivityXPos >= DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getWidth())
                    || (DfTemplatePalette.this.m_nextActivityYPos >= DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getHeight())) {
                DfTemplatePalette.this.m_nextActivityXPos = ((int) DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getWidth() / 2);
                DfTemplatePalette.this.m_nextActivityYPos = ((int) DfTemplatePalette.this.m_workflowViewer.getActualViewportSize().getHeight() / 2);
            } else {
                DfTemplatePalette.this.m_nextActivityXPos += DfTemplatePalette.this.m_nextActivityXPosOffset;
                DfTemplatePalette.this.m_nextActivityYPos += DfTemplatePalette.this.m_nextActivityYPosOffset;
            }
            Point screenPoint = new Point(scrollX + DfTemplatePalette.this.m_nextActivityXPos, scrollY + DfTemplatePalette.this.m_nextActivityYPos);
            Point worldPoint = new Point();
            DfTemplatePalette.this.m_workflowViewer.screenToWorld(screenPoint, worldPoint);
            Object definition = DfTemplatePalette.this.m_graphicalObjectToDefinitionTable.get(
                    group);
            if (definition == null)
                return;
            DfTemplatePalette.this.m_workflowViewer.getEditor().startWaitCursor();
            if ((definition instanceof DfTemplateActivity))
                DfTemplatePalette.this.addActivity((DfTemplateActivity)definition, worldPoint, true);
            else
                DfTemplatePalette.this.addProcess((DfTemplateProcess)definition, worldPoint);
            DfTemplatePalette.this.m_workflowViewer.getEditor().stopWaitCursor();
        }
    }
}
