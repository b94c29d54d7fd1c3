/*
 * Shows and sets whether a flow is drawn as one straight line or as segments. loadObject selects a
 * radio button from the line style of the flow's DfLinkUI partner. saveObject writes the chosen
 * style back and, for segments, computes a routed path between the connectors of the two
 * activities. Clicks report through panelPropertyChanged.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfLinkUI;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.graphics.DfLineLayout;
import com.seldevia.workflow.graphics.Link;
import com.seldevia.workflow.graphics.NodeGroup;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Display tab panel of the flow inspector: the flow's line style,
 * straight or segmented (the two styles the link tools draw).
 */
public class DfLinkStylePanel extends DfObjectEditorPanel implements ActionListener
{
	// --- radio buttons
	protected JRadioButton m_straightRadio;
	protected JRadioButton m_segmentedRadio;

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfLinkStylePanel(DfProcessObjectEditor editor)
	{
		super(editor);

		JPanel stylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		stylePanel.setBorder(new CompoundBorder(
			new EmptyBorder(5, 0, 0, 25),
			new TitledBorder(
				DfWorkflowEditor.getResourceString("DF_WF_FLOW_STYLE_LABEL"))));

		// radio buttons
		m_straightRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_FLOW_STRAIGHT_LABEL"));
		m_segmentedRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_FLOW_SEGMENTED_LABEL"));
		// The group makes the buttons exclusive, so choosing one clears the other; before the
		// first load neither is selected.
		ButtonGroup group = new ButtonGroup();
		group.add(m_straightRadio);
		group.add(m_segmentedRadio);

		stylePanel.add(m_straightRadio);
		stylePanel.add(m_segmentedRadio);

		// add the listener
		m_straightRadio.addActionListener(this);
		m_segmentedRadio.addActionListener(this);

		if (editor.isReadOnly())
		{
			m_straightRadio.setEnabled(false);
			m_segmentedRadio.setEnabled(false);
		}

		this.add("Center", stylePanel);
	}


	////////////////////////////////
	//
	//  Listener Handlers
	//
	////////////////////////////////

	public void actionPerformed(ActionEvent actionEvent)
	{
		// Only user clicks reach here, because setSelected in loadObject fires no action event.
		panelPropertyChanged();
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		super.loadObject(wflObj);

		if (wflObj != null)
		{
			DfLinkUI linkui = (DfLinkUI)wflObj.getPartner();
			// Every style other than SINGLE_LINE shows as segmented.
			if (linkui.getLineStyle() == Link.SINGLE_LINE)
			{
				m_straightRadio.setSelected(true);
			}
			else
			{
				m_segmentedRadio.setSelected(true);
			}
		}

		m_loadInProgress = false;
	}

	public void saveObject(DfWorkflowObject wflObj)
	{
		super.saveObject(wflObj);
		DfLinkUI linkui = (DfLinkUI)wflObj.getPartner();

		// With neither button selected the style becomes POLY_LINE.
		int lineStyle = m_straightRadio.isSelected() ? Link.SINGLE_LINE : Link.POLY_LINE;
		if (lineStyle == linkui.getLineStyle())
		{
			// An unchanged style returns early, so the flow keeps its present points and nothing
			// is laid out again.
			return;
		}
		linkui.setLineStyle(lineStyle, true);

		if (lineStyle == Link.POLY_LINE)
		{
			// route the flow in orthogonal segments, as the segmented flow tool does
			Point[] points = new Point[6];
			// Fills the six-slot buffer from the source and destination connectors and their ids,
			// and returns how many slots it used.
			int numPoints = DfLineLayout.computeLineSegments(
				linkui.getSrc().getConnector(linkui.getSourceConnector()), linkui.getSourceConnector(),
				linkui.getDest().getConnector(linkui.getDestinationConnector()), linkui.getDestinationConnector(),
				points);
			// Trimmed to the used points: a return of 4 copies points[0] through points[3] into a
			// four-element path.
			Point[] path = new Point[numPoints];
			System.arraycopy(points, 0, path, 0, numPoints);
			linkui.setPolyLinePoints(path);
		}

		// nudge both activities down and back so the flow is laid out again
		NodeGroup[] nodes = { linkui.getSrc(), linkui.getDest() };
		// The two moves cancel out: a center at y 100 goes to 101 and back to 100, so the nodes
		// end where they were.
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i].setCenter(nodes[i].getCenterX(), nodes[i].getCenterY() + 1);
			nodes[i].setCenter(nodes[i].getCenterX(), nodes[i].getCenterY() - 1);
		}
	}
}
