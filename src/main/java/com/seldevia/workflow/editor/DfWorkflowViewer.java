/*
 * A graph viewer for a workflow editor that turns keyboard and mouse events into calls on the
 * current InputBehavior held in the inherited m_behavior field. It also handles zooming, fitting
 * and scrolling the graph, confirmed deletion of the selection, and renaming activity labels. Link
 * creation swaps in the inner DfCreateLinkMode behavior, saves the previous behavior in
 * m_oldBehavior, and tracks the active style and direction in m_createLinkMode and m_revertLink.
 * restoreOldBehavior later puts the saved behavior back. Code that measures graph bounds first
 * removes the navigator's porthole object and then adds it back, so the porthole is left out of
 * the measurement.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.graphics.ComponentIterator;
import com.seldevia.workflow.graphics.ComponentSet;
import com.seldevia.workflow.graphics.DfLineLayout;
import com.seldevia.workflow.graphics.EditViewer;
import com.seldevia.workflow.graphics.Graph;
import com.seldevia.workflow.graphics.ImageNodeGroup;
import com.seldevia.workflow.graphics.InputBehavior;
import com.seldevia.workflow.graphics.Navigator;
import com.seldevia.workflow.graphics.NodeGroup;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxAbstractText;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxLink;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;



/**
 * Uses the inherited Navigator, behavior and mouse-press fields of EditViewer, and listens to
 * itself for key, mouse, component and change events.
 */
public class DfWorkflowViewer
        extends EditViewer
        implements ChangeListener, ComponentListener, KeyListener, MouseListener, MouseMotionListener
{

    /**
     * Set again on every key press and release. Shift is tested first with else-if, so while both
     * Shift and Ctrl are held only m_shiftMod is true and the Ctrl shortcuts do not fire.
     */
    private boolean m_shiftMod = false;
    private boolean m_ctrlMod = false;
    /**
     * Holds the behavior that was active before link creation began; it is null while no link mode
     * is active.
     */
    private InputBehavior m_oldBehavior = null;
    private DfWorkflowEditor m_editor = null;
    private DfWorkflowPopupMenuListener m_popupHandler = null;
    /**
     * Only setHasCopiedItems assigns this flag; copy() and paste() in this class leave it
     * unchanged.
     */
    private boolean m_hasCopied = false;
    /**
     * Holds the link style passed to the active createNewLink call, or -1 when no link mode is
     * active.
     */
    private int m_createLinkMode = -1;
    /**
     * Takes one of the REVERT_* values and, together with m_createLinkMode, tells createNewLink
     * whether a repeated request should switch the mode off.
     */
    private int m_revertLink = -1;
    /**
     * Zoom factor in force just before the latest zoom call. Because zoomLast also goes through
     * zoom, calling zoomLast twice swaps back and forth between two factors.
     */
    private double m_lastZoomFactor = 1.0;


    /**
     * Margin in world units that translateGraph leaves between the origin and the graph after
     * shifting activities out of negative coordinates.
     */
    public static final double RECENTER_EXTRA_SPACE = 100.0;
    /**
     * The limits are factors, where 1.0 means 100%. zoom() takes a percentage and clamps the
     * result to this range.
     */
    public static final double MAX_ZOOM = 5.0;
    public static final double MIN_ZOOM = 0.1;


    /**
     * Values held by m_revertLink: no link mode, normal link mode, or revert link mode.
     */
    public static final int REVERT_NONE = -1;
    public static final int REVERT_NO = 0;
    public static final int REVERT_YES = 1;

    /**
     * The editor must be non-null, because its read-only state is read here. The navigator must
     * exist before fitToGraph and later setGraph calls, which use it.
     */
    public DfWorkflowViewer(DfWorkflowEditor editor) {
        m_shiftMod = false;
        m_ctrlMod = false;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        m_oldBehavior = null;
        m_editor = editor;
        setBackground(Color.white);
        setForeground(Color.black);
        m_navigator = new Navigator(this);

        m_popupHandler = new DfWorkflowViewerPopupMenuListener(this, null);
        setReadOnly(m_editor.isReadOnly());


        // Starts in edit mode 2. restoreOldBehavior returns to the same mode, and createNewLink
        // switches to mode 1 while a link is being drawn.
        setEditMode(2);

        setSelectionDistance(10);
        setAntialiasingActivated(true);
        // Listens for item events on the initial graph; setGraph registers on each replacement
        // graph in the same way.
        getGraph().addItemListener(this);
        addComponentListener(this);
        fitToGraph(0, 0);
    }

    /**
     * The navigator is only retargeted when it exists, since m_navigator stays null until the
     * constructor assigns it. The graph must be non-null, because a listener is added to it
     * unconditionally.
     */
    public void setGraph(Graph graph) {

        super.setGraph(graph);
        if (m_navigator != null) {
            m_navigator.setGraph(graph);
        }
        graph.addItemListener(this);
    }


    /**
     * Disposes the current behavior (for link creation this resets the cursor) and reinstates the
     * behavior saved by createNewLink. It then clears the saved slot, leaves link mode, and
     * re-adds the porthole that createNewLink removed.
     */
    public void restoreOldBehavior() {
        if (m_behavior != null) {
            m_behavior.disposeBehavior();
        }
        m_behavior = m_oldBehavior;
        m_oldBehavior = null;
        setCursor(Cursor.getDefaultCursor());
        setEditMode(2);
        setLinkMode(false);
        getNavigator().addPortholeObject();
    }

    public DfWorkflowEditor getEditor() {
        return m_editor;
    }


    /**
     * The popup handler decides the menu contents; p is in this viewer's coordinates.
     */
    public void popupMenu(Point p) {
        m_popupHandler.doPopup(p);
    }




    public void copy() {

        if (m_editor != null) {
            m_editor.copy();
        }
    }

    public void paste() {
        if (m_editor != null) {
            m_editor.paste();
        }
    }

    public boolean hasCopiedItems() {
        return m_hasCopied;
    }

    public void setHasCopiedItems(boolean hasCopied) {
        m_hasCopied = hasCopied;
    }

    public void selectAll() {
        ((Graph) getGraph()).selectAll();
    }

    /**
     * Runs in two passes over the selection, and each pass skips start and end activities. The
     * first pass decides whether anything deletable is selected and gathers the names of source
     * activities with transition type 2 that the deletion touches. After the user confirms, the
     * second pass resets those sources to transition type 0 and removes each model from the
     * process. Exceptions in either pass are swallowed; if the first pass throws partway, the
     * dialog still appears with whatever was gathered so far.
     */
    public void deleteSelected() {
        int print = 0;
        int conditional = 0;
        String names = "";
        int selected = 0;
        try {
            LxComponent comp = null;
            ComponentSet set = new ComponentSet();
            // getSelectedObjects is cast to LxComponent[] and loaded into a ComponentSet so it can
            // be walked with the library iterator.
            set.addHead((LxComponent[]) getSelectedObjects());
            ComponentIterator i = set.getIterator();
            ComponentSet result = new ComponentSet();
            while (i.hasMoreElements()) {
                comp = (LxComponent) i.nextElement();
                // start and end activities are never deleted
                if ((comp instanceof DfStartActivityUI) || (comp instanceof DfEndActivityUI)) {
                    continue;
                }
                if (comp.isSelected()) {
                    selected = 1;
                    DfUIObject ourObject = (DfUIObject) comp;
                    if (ourObject.getModel() instanceof DfLinkModel) {
                        DfLinkModel linkModel = (DfLinkModel) ourObject.getModel();
                        DfActivityModel source = linkModel.getSourceActivity();
                        // Example: a selected link that leaves activity "Review", whose transition
                        // type is 2, sets conditional and appends "Review, " to names, so the
                        // warning dialog lists that activity.
                        if ((source != null) && (source.getTransitionType() == 2)) {
                            conditional = 1;
                            names += (source.getName()) + ", ";
                        }
                    } else if (ourObject.getModel() instanceof DfActivityModel) {
                        DfActivityModel actModel = (DfActivityModel) ourObject.getModel();
                        if (actModel != null) {
                            // For a selected activity, every link from getAllLinks is checked,
                            // incoming and outgoing alike. The warning is raised if any of those
                            // links has a type-2 source, including the activity itself when it is
                            // that source.
                            Vector linkVector = actModel.getAllLinks();
                            if (linkVector != null) {
                                for (int p = 0; p < linkVector.size(); p++) {
                                    DfLinkModel link = (DfLinkModel) linkVector.elementAt(p);
                                    if (link != null) {
                                        DfActivityModel source = link.getSourceActivity();
                                        if ((source != null) && (source.getTransitionType() == 2)) {
                                            conditional = 1;
                                            names += source.getName();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else
                {
                    if (!(comp instanceof DfStartActivityUI) && !(comp instanceof DfEndActivityUI)) {
                        print = 0;
                    }
                }
            }
            if (print != 0) {
                conditional = 0;
            }
        } catch (Exception x) {
        }
        boolean result = false;
        String warningMessage = "";
        // When only start or end activities are selected, or nothing is, no dialog appears and
        // nothing changes.
        if (selected != 0) {
            if (conditional != 0) {
                // The gathered names are passed as the message argument, so the user sees which
                // activities lose their transition type.
                result = DfWorkflowMessageDialog.showAgreeMessage(m_editor.getMainFrame(),
                        DfWorkflowEditor.getResourceBundle(), "DF_WF_DELETE_SELECTED_WARNING_MSG",
                        "DF_WF_DELETE_SELECTED_TITLE", names, null, null);
            } else {
                result = DfWorkflowMessageDialog.showAgreeMessage(m_editor.getMainFrame(),
                        DfWorkflowEditor.getResourceBundle(), "DF_WF_DELETE_SELECTED_MSG", "DF_WF_DELETE_SELECTED_TITLE", null, null, null);
            }
            try {
                // The selection is read again and filtered the same way, but this pass changes the
                // models instead of only inspecting them.
                if (result == true) {
                    LxComponent comp = null;
                    ComponentSet set = new ComponentSet();
                    set.addHead((LxComponent[]) getSelectedObjects());
                    ComponentIterator i = set.getIterator();
                    ComponentSet result1 = new ComponentSet();
                    while (i.hasMoreElements()) {
                        comp = (LxComponent) i.nextElement();
                        // start and end activities are never deleted
                        if ((comp instanceof DfStartActivityUI) || (comp instanceof DfEndActivityUI)) {
                            continue;
                        }
                        if (comp.isSelected()) {
                            DfUIObject ourObject = (DfUIObject) comp;
                            if (ourObject.getModel() instanceof DfLinkModel) {
                                DfLinkModel linkModel = (DfLinkModel) ourObject.getModel();

                                DfActivityModel source = linkModel.getSourceActivity();
                                if ((source != null) && (source.getTransitionType() == 2)) {
                                    // The source's transition type is reset before the link is
                                    // removed from the process.
                                    source.setTransitionType(0);
                                }

                                linkModel.removeFromProcess();
                            } else if (ourObject.getModel() instanceof DfActivityModel) {
                                DfActivityModel actModel = (DfActivityModel) ourObject.getModel();
                                if (actModel != null) {
                                    Vector linkVector = actModel.getAllLinks();
                                    if (linkVector != null) {
                                        for (int p = 0; p < linkVector.size(); p++) {
                                            DfLinkModel link = (DfLinkModel) linkVector.elementAt(p);
                                            if (link != null) {
                                                DfActivityModel source = link.getSourceActivity();
                                                if ((source != null) && (source.getTransitionType() == 2)) {
                                                    source.setTransitionType(0);
                                                }
                                            }
                                        }
                                    }
                                    // The sources of all the activity's links are reset before the
                                    // activity itself is removed from the process.
                                    actModel.removeFromProcess();
                                    DfWorkflowEditor tempWfEditor = getEditor();
                                }
                            }
                        }
                    }
                    // Once the models are removed, the popup handler's remembered items are
                    // cleared and the editor's buttons are set to the state for no selected
                    // activity or link.
                    m_popupHandler.resetSelectedItems();
                    getEditor().updateButtonStateForActivityDeselected();
                    getEditor().updateButtonStateForLinkDeselected();

                }
            }
            catch (Exception x) {
            }
        }
    }

    /**
     * Moves activities out of negative space, then scales the factor by 0.8 and clamps it at
     * MIN_ZOOM. Example: 1.0 becomes 0.8, then 0.64; 0.11 would give 0.088, so it becomes 0.1. At
     * the minimum the method returns early, so m_lastZoomFactor is not changed.
     */
    public void zoomOut() {
        translateGraph();
        double zoomFactor = getZoomFactor();
        if (zoomFactor <= MIN_ZOOM) {
            return;
        }
        final double INC_AMOUNT = 0.8;
        double incAmount = INC_AMOUNT;
        if (zoomFactor * incAmount < MIN_ZOOM) {
            zoomFactor = MIN_ZOOM;
        } else {
            zoomFactor *= incAmount;
        }

        zoom(zoomFactor * 100);
    }

    /**
     * Same as zoomOut but with a factor of 1.2, clamped at MAX_ZOOM. Example: 1.0 becomes 1.2,
     * then 1.44; 4.5 would give 5.4, so it becomes 5.0.
     */
    public void zoomIn() {
        translateGraph();
        double zoomFactor = getZoomFactor();
        if (zoomFactor >= MAX_ZOOM) {
            return;
        }
        final double INC_AMOUNT = 1.2;
        double incAmount = INC_AMOUNT;
        if (zoomFactor * incAmount > MAX_ZOOM) {
            zoomFactor = MAX_ZOOM;
        } else {
            zoomFactor *= incAmount;
        }

        zoom(zoomFactor * 100);
    }

    /**
     * Takes a percentage. Example: zoom(750) gives a factor of 7.5, which is clamped to 5.0, and
     * zoom(5) gives 0.05, which is clamped to 0.1. The previous factor is saved before the new one
     * is set, so zoomLast can return to it.
     */
    public void zoom(double val) {
        double zoomFactor = val / 100.0;
        if (zoomFactor < MIN_ZOOM) {
            zoomFactor = MIN_ZOOM;
        } else if (zoomFactor > MAX_ZOOM) {
            zoomFactor = MAX_ZOOM;
        }

        m_lastZoomFactor = getZoomFactor();
        setZoomFactor(zoomFactor, true);

        // revalidate makes the enclosing scroll pane lay out again for the new scaled size.
        this.revalidate();
    }

    public void zoomLast() {
        zoom(m_lastZoomFactor * 100);
    }

    /**
     * Fits the graph's width to the visible extent. The parent must be a JViewport. Example: an
     * 800-pixel extent and a 1600-unit-wide graph give zoom(50). A graph of zero width gives an
     * infinite ratio, which zoom clamps to MAX_ZOOM.
     */
    public void zoomWidth() {
        translateGraph();
        getNavigator().removePortholeObject();
        Rectangle2D gBounds = getGraph().getBounds2D();
        getNavigator().addPortholeObject();

        Dimension vSize = ((JViewport) getParent()).getExtentSize();
        zoom(vSize.getWidth() / gBounds.getWidth() * 100);
        centerGraph();
    }

    /**
     * Scales the graph so it fits the viewport extent, then scrolls to it. In every branch the
     * chosen scale equals the smaller of the two ratios. Example: graph 2000x500 and viewport
     * 1000x800 give only widthGreater, xRatio 0.5, so zoom(50). Graph 400x200 in the same viewport
     * fits both ways and gets min(2.5, 4.0) = 2.5, so the view is enlarged to 250%.
     */
    public void zoomToFit() {
        Trace.traceMsg("DfWorkflowViewer.zoomToFit");
        translateGraph();

        getNavigator().removePortholeObject();
        Rectangle2D gBounds = getGraph().getBounds2D();
        getNavigator().addPortholeObject();

        Trace.traceMsg("DfWorkflowViewer.zoomToFit - graph bounds " + String.valueOf(gBounds.getWidth()) + " " + String.valueOf(gBounds.getHeight()));


        Dimension vSize = ((JViewport) getParent()).getExtentSize();

        Trace.traceMsg("DfWorkflowViewer.zoomToFit - viewport size " + String.valueOf(vSize.getWidth()) + " " + String.valueOf(vSize.getHeight()));

        boolean widthGreater = false;
        boolean heightGreater = false;

        if (gBounds.getWidth() > vSize.width) {
            widthGreater = true;
        }

        if (gBounds.getHeight() > vSize.height) {
            heightGreater = true;
        }

        double zoomScale = 1.0;
        // vSize.width is an int, but dividing by the double from getWidth gives a fractional
        // ratio.
        double xRatio = vSize.width / gBounds.getWidth();
        double yRatio = vSize.height / gBounds.getHeight();



        if (widthGreater && heightGreater) {
            zoomScale = Math.min(xRatio, yRatio);
        } else if (widthGreater || heightGreater) {
            if (widthGreater) {
                zoomScale = xRatio;
            } else {
                zoomScale = yRatio;
            }
        } else {
            zoomScale = Math.min(xRatio, yRatio);
        }

        Trace.traceMsg("DfWorkflowViewer.zoomToFit - zoom scale " + String.valueOf(zoomScale));

        zoom(zoomScale * 100);
        centerGraph();
    }

    /**
     * Moves every DfActivityUI by the same offset so the graph bounds start at
     * RECENTER_EXTRA_SPACE on any axis that was negative. Axes that were already non-negative stay
     * where they are. Example: bounds at x=-40, y=30 give xAmt 140 and yAmt 0, so every activity
     * moves 140 units right and the left edge lands at 100.
     */
    public void translateGraph() {
        Rectangle2D gBounds = getGraph().getBounds2D();

        double gbX = gBounds.getX();
        double gbY = gBounds.getY();

        double xAmt = 0.0;
        double yAmt = 0.0;


        // shift activities so that none lie at negative coordinates
        if (gbX < 0) {
            xAmt = RECENTER_EXTRA_SPACE - gbX;
        }
        if (gbY < 0) {
            yAmt = RECENTER_EXTRA_SPACE - gbY;
        }

        // Graphs that already lie in non-negative space are left alone.
        if ((xAmt == 0) && (yAmt == 0)) {
            return;
        }

        LxAbstractGraph g = getGraph();
        int count = g.getComponentCount();

        for (int idx = 0; idx < count; idx++) {
            LxComponent cmp = g.getComponent(idx);
            // Only activities are moved explicitly; other components in the graph are not shifted
            // by this loop.
            if (cmp instanceof DfActivityUI) {

                double gX = cmp.getX();
                double gY = cmp.getY();
                cmp.setX(gX + xAmt);
                cmp.setY(gY + yAmt);
            }
        }

    }

    /**
     * Sizes the viewer to the graph, then scrolls the viewport so the top-left corner of
     * computeBounds() is at the viewport origin. The int casts drop fractional coordinates.
     */
    public void centerGraph() {
        resetGraphSize();

        Rectangle gBounds = computeBounds();
        Point newPoint = new Point((int) gBounds.getX(), (int) gBounds.getY());
        ((JViewport) getParent()).setViewPosition(newPoint);


    }

    /**
     * Sets the preferred size to the width and height of the graph bounds, rounded outward by
     * getBounds(). The bounds are measured without the porthole object. revalidate lets the scroll
     * pane pick up the new scrollable area.
     */
    private void resetGraphSize() {
        getNavigator().removePortholeObject();
        Rectangle2D gBounds = getGraph().getBounds2D();
        getNavigator().addPortholeObject();

        setPreferredSize(gBounds.getBounds().getSize());
        this.revalidate();
    }

    /**
     * Opens a rename dialog for each selected activity other than start and end activities.
     * Cancelling returns at once and skips any remaining selected activities. A label of "_" is
     * shown as an empty field. The model name is set only if the text is 32 characters or fewer
     * and the model accepts it; otherwise the label is restored to its previous text.
     */
    public void editLabel() {
        LxComponent[] temp = (LxComponent[]) getSelectedObjects();
        for (int p = 0; p < temp.length; p++) {
            LxComponent oneComp = temp[p];
            if (oneComp instanceof ImageNodeGroup) {
                ImageNodeGroup imageGroup = (ImageNodeGroup) oneComp;
                if ((imageGroup instanceof DfStartActivityUI) ||
                        (imageGroup instanceof DfEndActivityUI)) {
                } else if (imageGroup instanceof DfActivityUI) {
                    LxAbstractText label = imageGroup.getLabelObject();
                    String previousLabel = label.getText();
                    if ("_".equals(previousLabel)) {
                        previousLabel = "";
                    }
                    TextInputDialog dialog =
                            new TextInputDialog(getEditor(),
                                    DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"),
                                    previousLabel);
                    // The dialog's result is read straight after it is constructed.
                    if (!dialog.isOKSelected()) {
                        return;
                    }
                    DfActivityModel activityModel = (DfActivityModel) ((DfActivityUI) oneComp).getModel();
                    String labelName = dialog.getInputText();
                    // Example: entering "  Approve " shows a notice with "Approve", sets the label
                    // to the trimmed text, and continues with "Approve".
                    if (!labelName.equals(labelName.trim())) {
                        DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(),
                                DfWorkflowEditor.getResourceBundle(), "DF_WF_TRIM_ACTIVITY_NAME", "DF_WF_EDITMODE_DIALOG_TITLE",
                                2,
                                labelName.trim(), null, null);
                        labelName = labelName.trim();
                        label.setText(labelName);
                    }
                    // A 40-character name triggers a message showing its first 32 characters and
                    // restores the old label; the model keeps its old name.
                    if (labelName != null && labelName.length() > 32) {
                        DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(),
                                DfWorkflowEditor.getResourceBundle(), "DF_WF_TRUNCATE_ACTIVITY_NAME", "DF_WF_EDITMODE_DIALOG_TITLE",
                                2,
                                labelName.substring(0, 32), null, null);
                        label.setText(previousLabel);
                    } else {
                        try {
                            activityModel.setActivityName(labelName);
                        } catch (EditorException ex) {
                            DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
                                    DfWorkflowEditor.getResourceBundle(), "DF_WF_ACTIVITY_NAME_EXISTS_MSG",
                                    "DF_WF_EDITMODE_DIALOG_TITLE", labelName, null, null, ex);
                            label.setText(previousLabel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each change event rebuilds the navigator's porthole area from the current view position and
     * size.
     */
    public void stateChanged(ChangeEvent e) {
        setupNavigator();
    }

    /**
     * The superclass handles the resize first, then the porthole is recomputed for the new size.
     */
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        setupNavigator();
    }

    /**
     * No range check is done; callers are expected to pass one of the REVERT_* values.
     */
    public void setRevertLink(int revertLink) {
        m_revertLink = revertLink;
    }

    public void setCreateLinkMode(int linkMode) {
        m_createLinkMode = linkMode;
    }

    /**
     * Toggles link creation. Repeating the active style and direction switches it off and returns
     * false; any other request restarts the mode with the new settings and returns true. Example:
     * with style 2 active and m_revertLink 0, calling createNewLink(2, false) turns the mode off,
     * while createNewLink(2, true) restarts it as a revert link.
     */
    public boolean createNewLink(int linkMode, boolean isRevert) {
        boolean isActivated = true;

        {
            // a second request for the same link mode switches it off again
            if ((m_createLinkMode == linkMode) &&
                    ((isRevert && m_revertLink == 1) ||
                    ((!isRevert) && m_revertLink == 0))) {
                restoreOldBehavior();
                m_revertLink = -1;
                m_createLinkMode = -1;
                isActivated = false;
            } else {
                restoreOldBehavior();
                // The selection is cleared, so node highlighting during link drawing starts from a
                // clean state.
                unselectAll();
                setLinkMode(true);
                setEditMode(1);
                // The porthole stays out of the graph while drawing; restoreOldBehavior adds it
                // back.
                getNavigator().removePortholeObject();
                m_createLinkMode = linkMode;
                if (isRevert) {
                    m_revertLink = 1;
                } else {
                    m_revertLink = 0;
                }

                // Saves whatever behavior is in place after the restore, so a later
                // restoreOldBehavior puts it back.
                m_oldBehavior = m_behavior;
                m_behavior = new DfCreateLinkMode(linkMode, isRevert);
            }
        }
        return isActivated;
    }

    /**
     * The viewer must sit in a JViewport inside a JScrollPane. The scroll pane's size is raised to
     * its preferred size on each axis where the preferred size is larger, then the insets are
     * subtracted. Example: size 600x400, preferred 800x300 and insets of 2 on every side give
     * 796x396.
     */
    public Dimension getActualViewportSize() {
        Trace.traceMsg("DfWorkflowViewer.getActualViewportSize");
        JScrollPane parentScrollPane = (JScrollPane) ((JViewport) getParent()).getParent();
        Dimension rcSize = parentScrollPane.getSize();
        if (parentScrollPane.isPreferredSizeSet()) {
            if (rcSize.width < parentScrollPane.getPreferredSize().width) {
                rcSize.width = parentScrollPane.getPreferredSize().width;
            }
            if (rcSize.height < parentScrollPane.getPreferredSize().height) {
                rcSize.height = parentScrollPane.getPreferredSize().height;
            }
        }
        Insets insets = parentScrollPane.getInsets();
        rcSize = new Dimension(rcSize.width - insets.left - insets.right, rcSize.height - insets.top - insets.bottom);
        return rcSize;
    }

    /**
     * Keys are handled only while a behavior is installed, and that includes the copy and paste
     * shortcuts. Plain C, V and A end in their own cases without calling keyDown, so the behavior
     * never receives them.
     */
    public void keyPressed(KeyEvent evt) {
        m_shiftMod = false;
        m_ctrlMod = false;
        if (evt.isShiftDown()) {
            m_shiftMod = true;
        } else if (evt.isControlDown()) {
            m_ctrlMod = true;
        }

        int keyID = evt.getKeyCode();

        if (m_behavior != null) {
            switch (keyID) {
                case KeyEvent.VK_ESCAPE:
                    m_behavior.keyCancel(evt, keyID);
                    break;

                case KeyEvent.VK_SPACE:
                    // Space selects; Shift+Space extends the selection instead.
                    if (!m_shiftMod) {
                        m_behavior.keySelect(evt, keyID);
                        break;
                    } else {
                        m_behavior.keyExtend(evt, keyID);
                        break;
                    }

                case KeyEvent.VK_LEFT:
                    m_behavior.keyCursorLeft(evt, keyID);
                    break;

                case KeyEvent.VK_RIGHT:
                    m_behavior.keyCursorRight(evt, keyID);
                    break;

                case KeyEvent.VK_UP:
                    m_behavior.keyCursorUp(evt, keyID);
                    break;

                case KeyEvent.VK_DOWN:
                    m_behavior.keyCursorDown(evt, keyID);
                    break;

                case KeyEvent.VK_F8:
                    if (m_shiftMod) {
                        m_behavior.keyAddMode(evt, keyID);
                    }
                    break;

                case KeyEvent.VK_C:
                    if (m_ctrlMod) {
                        copy();
                    }
                    break;

                case KeyEvent.VK_V:
                    if (m_ctrlMod) {
                        paste();
                    }
                    break;

                case KeyEvent.VK_A:
                    if (m_ctrlMod) {
                        m_behavior.keySelectAll(evt, keyID);
                    }
                    break;

                case KeyEvent.VK_F1:
                    // F1 selects everything just as Ctrl+A does, but does not need the modifier.
                    m_behavior.keySelectAll(evt, keyID);
                    break;

                case KeyEvent.VK_F2:
                    m_behavior.keyDeselectAll(evt, keyID);
                    break;

                case KeyEvent.VK_HELP:
                    m_behavior.keyHelp(evt, keyID);
                    break;

                case KeyEvent.VK_DELETE:
                    m_behavior.keyDelete(evt, keyID);
                    break;

                default:
                    m_behavior.keyDown(evt, keyID);
                    break;
            }
        }
    }

    /**
     * Refreshes the modifier flags in the same way as keyPressed and forwards every released key
     * to keyUp.
     */
    public void keyReleased(KeyEvent evt) {
        m_shiftMod = false;
        m_ctrlMod = false;
        if (evt.isShiftDown()) {
            m_shiftMod = true;
        } else if (evt.isControlDown()) {
            m_ctrlMod = true;
        }

        int keyID = evt.getKeyCode();

        if (m_behavior != null) {
            m_behavior.keyUp(evt, keyID);
        }
    }

    /**
     * Typed characters are not used; all handling is done on key codes.
     */
    public void keyTyped(KeyEvent evt) {
    }

    public void mouseMoved(MouseEvent evt) {
        Point p = evt.getPoint();

        if (m_behavior != null) {
            m_behavior.pointerMotion(evt, p);
        }
    }

    /**
     * While something is selected and the drag passes the right or bottom edge of the visible
     * size, the viewer is resized to the graph bounds so the scrollable area can grow. The drag is
     * then forwarded to the behavior.
     */
    public void mouseDragged(MouseEvent evt) {
        if (((LxComponent[]) getSelectedObjects()).length > 0) {
            int m_moveX = evt.getX();
            int m_moveY = evt.getY();
            Dimension w_dim = getActualViewportSize();
            if ((m_moveX > w_dim.getWidth()) || (m_moveY > w_dim.getHeight())) {
                resetGraphSize();
            }
        }

        Point p = evt.getPoint();

        if (m_behavior != null) {
            m_behavior.selectMotion(evt, p);
        }
    }

    /**
     * The inherited m_inMousePress flag ignores further presses until the next release. A popup
     * trigger on press is recorded, so the matching release does not also run selectRelease. Ctrl
     * toggles, Shift extends, and a plain press selects.
     */
    public void mousePressed(MouseEvent evt) {
        if (m_inMousePress) {
            return;
        }

        m_inMousePress = true;
        Point p = evt.getPoint();


        if (evt.isPopupTrigger()) {
            m_triggerPopupOnPress = true;
            if (m_behavior != null) {
                m_behavior.triggerPopup(evt, p);
            } else {
                popupMenu(p);
            }
            return;
        } else {
            m_triggerPopupOnPress = false;
        }

        if (m_behavior != null) {
            if (evt.isControlDown()) {
                m_behavior.toggleDepress(evt, p);
            } else if (evt.isShiftDown()) {
                m_behavior.extendDepress(evt, p);
            } else {
                m_behavior.selectDepress(evt, p);
            }
        }
    }

    /**
     * Clears the press guard first. Because Swing platforms differ on whether the press or the
     * release is the popup trigger, a popup on release is shown only when the release itself is
     * the trigger, and selection release is skipped in both cases.
     */
    public void mouseReleased(MouseEvent evt) {
        m_inMousePress = false;

        Point p = evt.getPoint();

        if (m_triggerPopupOnPress || evt.isPopupTrigger()) {
            if (evt.isPopupTrigger()) {
                if (m_behavior != null) {
                    m_behavior.triggerPopup(evt, p);
                } else {
                    popupMenu(p);
                }
            }
        } else if (m_behavior != null) {
            m_behavior.selectRelease(evt, p);
        }
    }

    public void mouseClicked(MouseEvent evt) {
        Point p = evt.getPoint();

        // Only a click count of exactly 2 counts as a double click; a third click of the same
        // series is not forwarded.
        if ((evt.getClickCount() == 2) &&
                (m_behavior != null)) {
            m_behavior.doubleClick(evt, p);
        }
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }


    /**
     * Converts a viewport point to view coordinates and divides by the zoom factor. Example: at
     * zoom 2.0 a view point of (300, 100) maps to (150, 50). Point.setLocation rounds the doubles
     * to the nearest int.
     */
    public void screenToWorld(Point screenPt, Point worldLocation) {

        Point viewPos = ((JViewport) getParent()).toViewCoordinates(screenPt);

        double factor = getZoomFactor();

        double x = (viewPos.getX()) / factor;
        double y = (viewPos.getY()) / factor;
        worldLocation.setLocation(x, y);
    }

    /**
     * Only multiplies by the zoom factor; no viewport offset is applied. Example: world (150, 50)
     * at zoom 2.0 becomes (300, 100).
     */
    public void worldToScreen(Point worldLocation, Point screenPt) {
        double factor = getZoomFactor();
        Point pt = new Point();
        pt.setLocation(worldLocation.getX() * factor, worldLocation.getY() * factor);
        screenPt.setLocation(pt.getX(), pt.getY());
    }

    /**
     * Passes the navigator the graph bounds, the world position of the viewport's top-left corner,
     * and the visible size converted through screenToWorld. Nothing is done while there is no
     * graph.
     */
    private void setupNavigator() {
        if (getGraph() != null) {
            Navigator n = getNavigator();
            Rectangle2D gBounds = getGraph().getBounds2D();
            Point viewPos = ((JViewport) getParent()).getViewPosition();
            Point topLeft = new Point();

            screenToWorld(viewPos, topLeft);

            Dimension rc = getActualViewportSize();
            Point pt = new Point(rc.width, rc.height);

            Point visibleSize = new Point();
            screenToWorld(pt, visibleSize);

            n.setPortholeArea(gBounds, topLeft, new Dimension(visibleSize.x, visibleSize.y));
        }
    }


    /**
     * While this behavior is installed, pressing on a node starts a temporary LxLink at one of
     * that node's connectors. Dragging moves the far end and snaps it to the closest connector of
     * any other node under the pointer. Releasing removes the temporary link and, when
     * DfLinkUI.checkValidity accepts the connectors, creates a real link through the process
     * model. initialize runs after every release, so several links can be drawn before the mode is
     * turned off.
     */
    class DfCreateLinkMode extends InputBehavior {
        private Point m_lastPoint = null;
        private Point m_srcPoint = null;
        private NodeGroup m_srcNode = null;
        /**
         * Connector positions at the source and target. m_destIdx keeps its last value when the
         * pointer leaves a node.
         */
        private int m_srcIdx = 0;
        private int m_destIdx = 0 + 1;
        private int m_linkStyle = -1;
        private boolean m_isRevert = false;
        /**
         * m_connectingNode is the node highlighted while hovering before a press;
         * m_connectingNode2 is the target highlighted during a drag.
         */
        private NodeGroup m_connectingNode = null;
        private NodeGroup m_connectingNode2 = null;
        private Point m_lastConnectedPoint = null;
        /**
         * Scratch buffer of six screen points, allocated only for link style 2 and filled by
         * DfLineLayout.computeLineSegments.
         */
        private Point[] m_points = null;
        private int m_numPoints = 0;
        private LxHandle m_srcHandle = null;
        private LxHandle m_destHandle = null;
        private LxLink m_tempDrawLink = null;

        public DfCreateLinkMode(int linkStyle, boolean isRevert) {
            super(DfWorkflowViewer.this);
            m_linkStyle = linkStyle;
            m_isRevert = isRevert;
            initialize();
        }

        /**
         * Resets all drag state and takes the temporary link out of the graph if it is still
         * there. It is called from the constructor, after each release, and when a press misses
         * every node, and it sets the crosshair cursor each time.
         */
        private void initialize() {
            m_srcNode = null;
            m_srcPoint = null;
            m_lastPoint = null;
            m_srcIdx = 0;
            m_destIdx = 0 + 1;
            m_points = null;
            m_numPoints = 0;
            m_connectingNode = null;
            m_connectingNode2 = null;
            m_lastConnectedPoint = null;
            m_srcHandle = null;
            m_destHandle = null;
            if (m_tempDrawLink != null) {
                Graph graph = (Graph) getGraph();
                int b = graph.getComponentIndex(m_tempDrawLink);
                if (b != -1) {
                    graph.remove(m_tempDrawLink);
                }
                m_tempDrawLink = null;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

        /**
         * Hover highlighting: the node under the pointer is selected and the previously hovered
         * node is deselected. A handle under the pointer wins over the component found at that
         * point. The component search uses world coordinates, while handles are looked up with
         * screen coordinates.
         */
        public void pointerMotion(MouseEvent evt, Point p) {
            Point wPoint = new Point(0, 0);
            screenToWorld(p, wPoint);

            LxComponent comp = getGraph().getComponentAt(wPoint.getX(), wPoint.getY());
            LxHandle handle = getHandleAt(p.x, p.y);
            if (handle != null) {
                comp = handle.getComponent();
            }
            if (comp != null &&
                    comp instanceof NodeGroup) {
                NodeGroup node = (NodeGroup) comp;
                if (m_connectingNode != node) {
                    node.setSelected(true);
                }
                if ((m_connectingNode != node) &&
                        (m_connectingNode != null)) {
                    m_connectingNode.setSelected(false);
                }
                m_connectingNode = node;
            } else {
                if (m_connectingNode != null) {
                    m_connectingNode.setSelected(false);
                }
                m_connectingNode = null;
            }
        }

        /**
         * Starts a link from the node under the pointer. A pressed handle gives its own connector;
         * otherwise the closest connector is used, and a negative index leaves the link anchored
         * at the press point. A press on empty space leaves the mode by sending SELECT_MODE to the
         * editor.
         */
        public void selectDepress(MouseEvent evt, Point p) {
            Point wPoint = new Point(0, 0);
            Point wPoint2 = null;
            m_srcNode = null;
            m_lastConnectedPoint = null;

            screenToWorld(p, wPoint);
            LxComponent comp = getGraph().getComponentAt(wPoint.getX(), wPoint.getY());
            LxHandle handle = getHandleAt(p.x, p.y);
            if (handle != null) {
                comp = handle.getComponent();
            }
            if (comp != null &&
                    comp instanceof NodeGroup) {
                m_srcNode = (NodeGroup) comp;
                if (handle != null) {
                    m_srcHandle = handle;
                    m_srcIdx = NodeGroup.getConnectorPosFromHandleIndex(m_srcNode.getHandleIndex(m_srcHandle));
                    wPoint2 = m_srcNode.getConnector(m_srcIdx);
                } else {
                    m_srcIdx = m_srcNode.getClosestConnector(wPoint);
                    if (m_srcIdx >= 0) {
                        int ii = NodeGroup.getHandleIndexFromConnectorPos(m_srcIdx);
                        m_srcHandle = m_srcNode.getHandle(ii);
                        wPoint2 = m_srcNode.getConnector(m_srcIdx);
                    }
                }

                if (wPoint2 != null) {
                    m_lastPoint = new Point();
                    m_srcPoint = new Point();
                    worldToScreen(wPoint2, m_lastPoint);
                    worldToScreen(wPoint2, m_srcPoint);
                    wPoint = wPoint2;
                } else {
                    m_lastPoint = new Point(p);
                    m_srcPoint = new Point(p);
                }
                m_tempDrawLink = new LxLink();
                ((Graph) getGraph()).add(m_tempDrawLink);
                m_tempDrawLink.setLineArrow(6);
                // The temporary link gets two identical points, so selectMotion can move point
                // index 1 as the free end.
                m_tempDrawLink.addPath(wPoint.getX(), wPoint.getY());
                m_tempDrawLink.addPath(wPoint.getX(), wPoint.getY());

                if (m_isRevert) {
                    m_tempDrawLink.setLineColor(Color.red);
                } else {
                    m_tempDrawLink.setLineThickness(2.0f);
                }
                // Style 2 draws a segmented path, so the point buffer is allocated here and
                // recomputed on every move.
                if (m_linkStyle == 2) {
                    m_points = new Point[6];
                    m_numPoints = 0;
                    m_tempDrawLink.setLinkType((short) 1);
                }
                // The source node is deselected so that only the target highlight shows during the
                // drag.
                m_srcNode.setSelected(false);
            } else {
                initialize();
                ActionEvent actionEvent =
                        new ActionEvent(this, 0, "SELECT_MODE");
                getEditor().actionPerformed(actionEvent);
            }
        }

        /**
         * Ignored until selectDepress has set the start and end points. The free end follows the
         * pointer but snaps to the closest connector of another node under it. m_lastPoint stays
         * in screen coordinates and is converted to world coordinates when the path is updated.
         */
        public void selectMotion(MouseEvent evt, Point p) {
            if ((m_lastPoint != null) &&
                    (m_srcPoint != null)) {
                Point wPoint = new Point();
                screenToWorld(p, wPoint);

                m_lastPoint.setLocation(p);
                LxComponent comp = getGraph().getComponentAt(wPoint.getX(), wPoint.getY());
                LxHandle handle = getHandleAt(p.x, p.y);
                if (handle != null) {
                    comp = handle.getComponent();
                }
                if (comp != null &&
                        comp instanceof NodeGroup &&
                        comp != m_srcNode) {
                    NodeGroup node = (NodeGroup) comp;
                    Point wPoint2 = null;
                    m_destIdx = node.getClosestConnector(wPoint);
                    if (m_destIdx >= 0) {
                        wPoint2 = node.getConnector(m_destIdx);
                    }
                    if (wPoint2 != null) {
                        if (m_lastConnectedPoint == null) {
                            m_lastConnectedPoint = new Point(wPoint2);
                        } else {
                            m_lastConnectedPoint.setLocation(wPoint2);
                        }
                        worldToScreen(m_lastConnectedPoint, m_lastPoint);
                    }
                    if (m_connectingNode2 != node) {
                        node.setSelected(true);
                    }
                    if ((m_connectingNode2 != node) &&
                            (m_connectingNode2 != null)) {
                        m_connectingNode2.setSelected(false);
                    }
                    m_connectingNode2 = node;
                } else {
                    if (m_connectingNode2 != null) {
                        m_connectingNode2.setSelected(false);
                    }
                    m_connectingNode2 = null;
                }
                // Style 2 rebuilds the whole path from the computed screen segments; other styles
                // move only the end point at index 1.
                if (m_linkStyle == 2) {
                    m_tempDrawLink.removeAllPathPoints();
                    m_numPoints = DfLineLayout.computeLineSegments(m_srcPoint, m_srcIdx, m_lastPoint, m_destIdx, m_points);
                    Point temp = new Point();
                    for (int ii = 0; ii < m_numPoints; ii++) {
                        screenToWorld(m_points[ii], temp);
                        m_tempDrawLink.addPath(temp.getX(), temp.getY());
                    }
                } else {
                    Point temp = new Point();
                    screenToWorld(m_lastPoint, temp);
                    m_tempDrawLink.replacePath(temp.getX(), temp.getY(), 1);
                }
            }
        }

        /**
         * Hit-tests at m_lastPoint, which may already be snapped to a connector, instead of at the
         * raw release point. The temporary link is removed first, so it cannot be hit. Both nodes
         * must be DfActivityUI, because they are cast to it before linking. A created link is
         * selected alone; otherwise the target highlight is cleared.
         */
        public void selectRelease(MouseEvent evt, Point p) {
            Point wPoint = new Point();
            screenToWorld(m_lastPoint, wPoint);

            if (m_tempDrawLink != null) {
                Graph graph = (Graph) getGraph();
                int b = graph.getComponentIndex(m_tempDrawLink);
                if (b != -1) {
                    graph.remove(m_tempDrawLink);
                }
                m_tempDrawLink = null;
            }
            LxComponent comp = getGraph().getComponentAt(wPoint.getX(), wPoint.getY());
            LxHandle handle = getHandleAt(p.x, p.y);
            if (handle != null) {
                comp = handle.getComponent();
            }

            DfActivityUI srcObj = null;
            DfActivityUI destObj = null;

            DfLinkUI link = null;
            if (comp != null &&
                    comp instanceof NodeGroup &&
                    comp != m_srcNode) {
                NodeGroup node = (NodeGroup) comp;
                if (m_srcHandle != null) {
                    // The source connector is taken again from the stored handle when a handle was
                    // found at press time.
                    m_srcIdx = NodeGroup.getConnectorPosFromHandleIndex(m_srcNode.getHandleIndex(m_srcHandle));
                }
                if (handle != null) {
                    m_destHandle = handle;
                    m_destIdx = NodeGroup.getConnectorPosFromHandleIndex(node.getHandleIndex(m_destHandle));
                } else {
                    m_destIdx = node.getClosestConnector(wPoint);
                    if (m_destIdx >= 0) {
                        m_destHandle = node.getHandle(NodeGroup.getHandleIndexFromConnectorPos(m_destIdx));
                    }
                }
                if (DfLinkUI.checkValidity(m_srcNode, m_srcIdx, node, m_destIdx)) {
                    DfUIData data = new DfUIData(m_srcIdx, m_destIdx, m_linkStyle);
                    data.points = m_points;
                    DfEditorWorkflowProcess process = m_editor.getProcessModel();
                    srcObj = ((DfActivityUI) m_srcNode);
                    destObj = ((DfActivityUI) node);
                    link = process.linkActivities((DfActivityModel) srcObj.getModel(),
                            null,
                            (DfActivityModel) destObj.getModel(),
                            null,
                            m_isRevert,
                            data,
                            true);

                    // Keeps the end points the process model placed and inserts the drawn interior
                    // points between them. Example: with m_numPoints 4, buffer points 1 and 2 are
                    // converted to world coordinates and added between the two ends.
                    if (link != null && data.linkStyle == 2) {
                        int n = link.getPathPointCount();
                        Point2D srcP = link.getPathPoint(0);
                        Point2D destP = link.getPathPoint(n - 1);
                        link.removeAllPathPoints();
                        link.addPath(srcP.getX(), srcP.getY());
                        Point temp = new Point();
                        for (int ii = 1; ii < m_numPoints - 1; ii++) {
                            screenToWorld(m_points[ii], temp);
                            link.addPath(temp.getX(), temp.getY());
                        }
                        link.addPath(destP.getX(), destP.getY());
                    }
                    // nudge both activities down and back so the new link is laid out again
                    srcObj.setCenter(srcObj.getCenterX(), srcObj.getCenterY() + 1);
                    destObj.setCenter(destObj.getCenterX(), destObj.getCenterY() + 1);
                    srcObj.setCenter(srcObj.getCenterX(), srcObj.getCenterY() - 1);
                    destObj.setCenter(destObj.getCenterX(), destObj.getCenterY() - 1);
                }
            }
            if (link != null) {
                selectOnlyObject(link, null);
            } else {
                if (m_connectingNode2 != null) {
                    m_connectingNode2.setSelected(false);
                }
                m_connectingNode2 = null;
            }
            cleanUp();
            initialize();
        }

        /**
         * Called through restoreOldBehavior when link mode ends; it restores the default cursor
         * and drops the point buffer.
         */
        public void disposeBehavior() {
            setCursor(Cursor.getDefaultCursor());
            cleanUp();
        }

        /**
         * Only releases the style-2 point buffer; initialize resets every other field.
         */
        private void cleanUp() {
            if (m_points != null) {
                m_points = null;
            }
        }
    }

}
