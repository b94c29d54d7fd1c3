/*
 * Drives the editor's process model the way a user would, through the EditorFixture helpers.
 * newTemplate gives a fresh DfEditorWorkflowProcess, and each test then works inside onEdt on the
 * event thread: it adds activities with addFromPalette, draws flows with drawFlow, selects with
 * click, and fires menu items or editor actions. Questions the editor asks take their answers in
 * order from s_answers, and every message shown is kept in s_messages. Recorder listens to the
 * model or the editor process and turns each event into a short string, so the order of events can
 * be compared as a list.
 */
package com.seldevia.workflow.editor;

import static com.seldevia.workflow.editor.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfWorkflowProcessEvent;
import com.seldevia.workflow.model.DfWorkflowProcessListener;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.loox.jloox.LxAbstractGraph;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * A template built through the editor's own process: new template,
 * activities from the palette, flows drawn in the view, copy/paste, delete;
 * the model holds it, fires its events and knows when it is dirty.
 */
public class DfEditorWorkflowProcessTest
{
    /** Records the model's events as "+name" / "-name" and the editor process's as "opened" / "closed". */
    static class Recorder implements DfWorkflowProcessListener, DfEditorWorkflowProcessListener
    {
        /**
         * Events are kept in the order they fire; tests clear the list between phases so each
         * assertion sees one phase only.
         */
        final Vector m_events = new Vector();

        public void processObjectAdded(DfWorkflowProcessEvent e)
        {
            m_events.addElement("+" + name(e));
        }

        public void processObjectRemoved(DfWorkflowProcessEvent e)
        {
            m_events.addElement("-" + name(e));
        }

        /**
         * Operation events are not recorded, so only adds, removes and the editor's own events
         * appear.
         */
        public void processOperationInvoked(DfWorkflowProcessEvent e)
        {
        }

        public void processOpened(DfEditorWorkflowProcessEvent e)
        {
            m_events.addElement("opened");
        }

        public void processClosed(DfEditorWorkflowProcessEvent e)
        {
            m_events.addElement("closed");
        }

        public void processReconnect(DfEditorWorkflowProcessEvent e)
        {
            m_events.addElement("reconnect");
        }

        /**
         * The event object must be a link or an activity; anything else fails the cast below.
         */
        static String name(DfWorkflowProcessEvent e)
        {
            // A link is named "source>destination" by activity names, the same form flows uses, so
            // event lists and flow lists read alike.
            if (e.getObject() instanceof DfLinkModel)
            {
                DfLinkModel l = (DfLinkModel) e.getObject();
                return l.getSourceActivity().getActivityName() + ">" + l.getDestinationActivity().getActivityName();
            }
            return ((DfActivityModel) e.getObject()).getActivityName();
        }
    }

    /** "source>destination" of every flow of the template. */
    static Vector flows(DfWorkflowProcessModel model)
    {
        Vector v = new Vector();
        // The order follows getAllProcessLinks, and tests compare the result as a list, so that
        // order is part of what they check.
        for (Object o : model.getAllProcessLinks())
        {
            DfLinkModel l = (DfLinkModel) o;
            v.addElement(l.getSourceActivity().getActivityName() + ">" + l.getDestinationActivity().getActivityName());
        }
        return v;
    }

    @AfterClass
    public static void detachEditor() throws Exception
    {
        detach();
    }

    @Test
    public void newTemplateHoldsWhatIsAddedFiresEventsAndTracksDirty() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfWorkflowProcessModel model = p.getProcess();
            LxAbstractGraph graph = p.getViewer().getGraph();
            // Start and End are drawn in the graph while the model holds no activities, so they
            // are view objects, not process activities.
            assertTrue(graph.getComponentIndex(p.getStartActivityUI()) >= 0);
            assertTrue(graph.getComponentIndex(p.getEndActivityUI()) >= 0);
            assertEquals(0, model.getAllProcessActivities().size());
            assertFalse(model.isDirty());

            Recorder rec = new Recorder();
            // Listening starts only after the checks above, so the recorded list holds exactly the
            // two adds and the flow.
            model.addWorkflowProcessListener(rec);
            // Palette entry 0 gives "Manual Task" and entry 1 gives "Automatic Task", the names
            // that every later assertion uses.
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityModel am = (DfActivityModel) a.getModel();
            // the palette entry's attributes (palette/activity.txt)
            assertEquals("A task done by a person", am.getDescription());
            // Adding a single activity is enough to make the model dirty.
            assertTrue(model.isDirty());
            DfActivityUI b = addFromPalette(1, 450, 150);
            DfLinkUI flow = drawFlow(a, b);
            assertSame(am, ((DfLinkModel) flow.getModel()).getSourceActivity());
            assertSame(b.getModel(), ((DfLinkModel) flow.getModel()).getDestinationActivity());
            assertSame(am, model.getProcessActivityByName("Manual Task"));
            assertEquals(Arrays.asList("Manual Task>Automatic Task"), flows(model));
            // Events come in build order: each activity as it is dropped, then the flow once it is
            // drawn.
            assertEquals(Arrays.asList("+Manual Task", "+Automatic Task", "+Manual Task>Automatic Task"), rec.m_events);

            // New on a dirty template asks first; No drops it for a clean one
            rec.m_events.clear();
            p.addEditorWorkflowProcessListener(rec);
            // Answer 1 is the No to the unsaved-changes question: the dirty template is dropped
            // unsaved and replaced.
            s_answers.addElement(Integer.valueOf(1));
            s_editor.newProcess();
            p.removeEditorWorkflowProcessListener(rec);
            // The one message is the unsaved-changes text, with the model's name as its first
            // parameter.
            assertEquals(Arrays.asList(EditorUtil.substStringParams(
                    DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"), model.getName(), null, null)),
                    s_messages);
            // The editor process closes the old model before it opens the new one.
            assertEquals(Arrays.asList("closed", "opened"), rec.m_events);
            assertNotSame(model, p.getProcess());
            assertFalse(p.getProcess().isDirty());
            assertEquals(0, p.getProcess().getAllProcessActivities().size());
            // The old activity's view is gone from the graph, which the same viewer now shows for
            // the new model.
            assertEquals(-1, graph.getComponentIndex(a));
            // a clean template is replaced without a question
            s_editor.newProcess();
            assertEquals(1, s_messages.size());
        });
    }

    @Test
    public void pasteAddsCopiesWithUniqueNamesContentAndTheirFlow() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            ((DfActivityModel) a.getModel()).setInstructions("Check the drawings");
            // Palette entry 2 gives "Review".
            DfActivityUI b = addFromPalette(2, 450, 150);
            DfLinkUI flow = drawFlow(a, b);

            // a lone Start (Ctrl-C) is not copied
            click(p.getStartActivityUI(), 0);
            s_editor.actionPerformed(new ActionEvent(p.getViewer(), 0, DfWorkflowEditor.ACTION_COMMAND_COPY));
            assertFalse(menuItem("DF_WF_MENU_EDIT_PASTE").isEnabled());

            // Shift-click adds to the selection: two activities and the flow between them.
            click(a, 0);
            click(b, InputEvent.SHIFT_DOWN_MASK);
            click(flow, InputEvent.SHIFT_DOWN_MASK);
            menuItem("DF_WF_MENU_EDIT_COPY").doClick();
            assertTrue(menuItem("DF_WF_MENU_EDIT_PASTE").isEnabled());
            menuItem("DF_WF_MENU_EDIT_PASTE").doClick();

            DfWorkflowProcessModel model = p.getProcess();
            // Two originals plus two copies. Each copy takes its original's name with "1"
            // appended, because the plain name is already taken.
            assertEquals(4, model.getAllProcessActivities().size());
            DfActivityModel copy = model.getProcessActivityByName("Manual Task1");
            assertNotNull(copy);
            assertNotNull(model.getProcessActivityByName("Review1"));
            // Copies keep their content, here the instructions that were set before copying.
            assertEquals("Check the drawings", copy.getInstructions());
            // The copied flow joins the two copies, not the originals.
            assertEquals(Arrays.asList("Manual Task>Review", "Manual Task1>Review1"), flows(model));
            // the pasted objects are the selection
            Object[] sel = p.getViewer().getGraph().getSelectedObjects();
            assertEquals(3, sel.length);
            // The first selected object is the partner of the first pasted activity.
            assertSame(copy.getPartner(), sel[0]);
        });
    }

    @Test
    public void pasteAfterSelectAllBringsOnlyTheFlowsBetweenCopies() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            drawFlow(a, b);
            // After paste only the two new activities and the flow between them are selected, so
            // this flow to End is not copied with them.
            drawFlow(b, p.getEndActivityUI());
            menuItem("DF_WF_MENU_SELECT_ALL").doClick();
            menuItem("DF_WF_MENU_EDIT_COPY").doClick();
            menuItem("DF_WF_MENU_EDIT_PASTE").doClick();

            assertEquals(Arrays.asList("Manual Task>Automatic Task", "Automatic Task>End",
                    "Manual Task1>Automatic Task1"), flows(p.getProcess()));
            assertEquals(3, p.getViewer().getGraph().getSelectedObjectCount());
        });
    }

    @Test
    public void deleteRemovesActivitiesWithTheirFlowsButNotStart() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            DfLinkUI in = drawFlow(p.getStartActivityUI(), a);
            DfLinkUI out = drawFlow(a, b);
            Recorder rec = new Recorder();
            p.getProcess().addWorkflowProcessListener(rec);

            // Start is selected along with Manual Task; the delete removes Manual Task and its
            // flows but keeps Start.
            click(a, 0);
            click(p.getStartActivityUI(), InputEvent.SHIFT_DOWN_MASK);
            menuItem("DF_WF_MENU_DELETE").doClick();

            // Delete shows one confirmation message; no answer is queued for it.
            assertEquals(Arrays.asList(DfWorkflowEditor.getResourceString("DF_WF_DELETE_SELECTED_MSG")), s_messages);
            DfWorkflowProcessModel model = p.getProcess();
            // Only Automatic Task is left, and it has no links, so both flows touching Manual Task
            // went with it, including the one from Start.
            assertEquals(Arrays.asList(b.getModel()), model.getAllProcessActivities());
            assertEquals(0, model.getAllProcessLinks().size());
            assertEquals(0, ((DfActivityModel) b.getModel()).getAllLinks().size());
            // containsAll leaves the order of the remove events unchecked and allows other events
            // in the list.
            assertTrue(rec.m_events.containsAll(Arrays.asList("-Manual Task", "-Initiate>Manual Task",
                    "-Manual Task>Automatic Task")));
            LxAbstractGraph graph = p.getViewer().getGraph();
            assertEquals(-1, graph.getComponentIndex(a));
            assertEquals(-1, graph.getComponentIndex(in));
            assertEquals(-1, graph.getComponentIndex(out));
            // Start's view stays in the graph.
            assertTrue(graph.getComponentIndex(p.getStartActivityUI()) >= 0);
        });
    }

    @Test
    public void flowRulesRefuseStartAndEndMisuse() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            DfStartActivityUI start = p.getStartActivityUI();
            DfEndActivityUI end = p.getEndActivityUI();

            // Each refused flow returns null and leaves one message, in this order: into Initiate,
            // out of End, and Initiate straight to End.
            assertNull(drawFlow(a, start));
            assertNull(drawFlow(end, a));
            assertNull(drawFlow(start, end));
            assertEquals(Arrays.asList(DfWorkflowEditor.getResourceString("DF_WF_LINK_TO_INITIATE_MSG"),
                    DfWorkflowEditor.getResourceString("DF_WF_LINK_TO_END_MSG"),
                    DfWorkflowEditor.getResourceString("DF_WF_LINK_INITIATE_TO_END_MSG")), s_messages);
            assertEquals(0, p.getProcess().getAllProcessLinks().size());

            // a second activity into End asks whether it replaces the first; No keeps one
            assertNotNull(drawFlow(a, end));
            // Clearing the messages leaves only the replace question's text; answer 1 (No) refuses
            // the second flow into End.
            s_messages.clear();
            s_answers.addElement(Integer.valueOf(1));
            assertNull(drawFlow(b, end));
            // The question names the activity already linked to End first and the new one second.
            assertEquals(Arrays.asList(EditorUtil.substStringParams(
                    DfWorkflowEditor.getResourceString("DF_WF_NEW_END_ACTIVITY_MSG"), "Manual Task", "Automatic Task", null)),
                    s_messages);
            assertEquals(Arrays.asList("Manual Task>End"), flows(p.getProcess()));
            // a flow from Initiate makes its activity the starting one (b: a goes straight to End)
            assertNotNull(drawFlow(start, b));
            assertEquals("BEGIN", ((DfActivityModel) b.getModel()).getActivityType());
        });
    }

    @Test
    public void yesReplacesTheFlowIntoEnd() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            // Nothing is queued in s_answers and the question is taken as Yes: the new flow
            // replaces the old one, whose view leaves the graph.
            DfLinkUI first = drawFlow(a, p.getEndActivityUI());
            // the question is answered Yes
            assertNotNull(drawFlow(b, p.getEndActivityUI()));
            assertEquals(Arrays.asList("Automatic Task>End"), flows(p.getProcess()));
            assertEquals(-1, p.getViewer().getGraph().getComponentIndex(first));
        });
    }

    @Test
    public void renameToTakenNameIsRefusedWithModelBundleMessage() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            // b is selected so that Edit Label renames it; the first answer is the typed label and
            // the second asks for the error's details.
            click(b, 0);
            // Edit Label: type the other activity's name, then ask for the error's details
            s_answers.addElement("Manual Task");
            s_answers.addElement(Integer.valueOf(1));
            s_editor.actionPerformed(new ActionEvent(p.getViewer(), 0, DfWorkflowEditor.ACTION_COMMAND_EDIT_LABEL));

            // After the refusal, both the model name and the view label keep their old values.
            assertEquals("Automatic Task", ((DfActivityModel) b.getModel()).getActivityName());
            assertEquals("Automatic Task", b.getLabel());
            // The expected text comes from the model's resource bundle, formatted with the refused
            // name, and must be the last message shown.
            String modelMsg = ResourceBundle.getBundle("com.seldevia.workflow.model.DfWorkflowModelResourceBundle")
                    .getString(String.valueOf(0x1206)); // DM_WFEDIT_E_SET_ACTIVITY_NAME
            assertEquals(EditorUtil.substStringParams(modelMsg, "Manual Task", null, null), s_messages.lastElement());
        });
    }
}
