/*
 * A modal Swing dialog where the user picks a paper format, orientation, margins and how many
 * pages the workflow graph should span when printed. It also shows a scaled preview of the graph
 * with page rectangles drawn over it. Construction loads the paper tables from resource strings
 * once per JVM and copies the caller's PageFormat. It then builds the panels and calls
 * initUIValues, which pushes the last confirmed settings into the controls and draws the preview.
 * Listener callbacks write control values back into m_pageFormat through savePageFormatSettings,
 * recompute page counts in initPages and redraw through resetPreview. OK and Print run
 * saveSettings and saveUISettings before dispose, and the caller then reads the result through the
 * getters.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.help.WfHelpMgr;
import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxLayers;
import com.loox.jloox.LxRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own listener for every control, so each handler below works out what happened
 * by comparing evt.getSource() with the component fields.
 */
public class PageSetupDialog extends JDialog implements ActionListener, ItemListener,
                                                        FocusListener, WindowListener
{
   /**
    * Inch value written back into a margin field that fails validation while inches are selected.
    */
   private static final String s_defaultMargin = "1.0";
   /**
    * Centimetre counterpart of the default margin; it is also the initial text of the margin
    * fields until initMargins overwrites them.
    */
   private static final String s_defaultMarginCM = "2.54";
   /**
    * Centimetres per inch: multiply an inch value by it to get centimetres, divide a centimetre
    * value by it to get inches.
    */
   private static final double s_conversion = 2.54;
   /**
    * Paper and PageFormat measure in 1/72 inch, so inches times this gives paper units, e.g. 8.5
    * in becomes 612.
    */
   private static final double s_inchParts = 72F;
   /**
    * Stays null until initResourceStrings runs, and that method uses the null check as its "tables
    * not yet loaded" flag.
    */
   private static String s_dimensionLabelTemplate = null;
   /**
    * Format names and the four size vectors below are parallel lists indexed by the combo box
    * selection; sizes stay strings and are parsed with Double.valueOf when needed. Being static,
    * they are filled once and shared by every dialog instance.
    */
   private static final Vector s_formatNames = new Vector();
   private static final Vector s_formatSizesInchW = new Vector();
   private static final Vector s_formatSizesInchH = new Vector();
   private static final Vector s_formatSizesCMW = new Vector();
   private static final Vector s_formatSizesCMH = new Vector();

   // UI containers
   private JFrame m_frame;
   /**
    * Supplies the workflow viewer whose graph the preview displays.
    */
   private DfWorkflowEditor m_editor;

   // Preview
   private PageFormat m_pageFormat = null;
   /**
    * Preview view that shares the editor's graph object, so anything added to that graph here also
    * lives in the editor's graph.
    */
   private ScrollableView m_previewViewer = null;
   /**
    * Width and height, in paper units, of the whole printed area: imageable size times page
    * counts. It is set by every saveSettings call.
    */
   private Rectangle m_printBounds = null;
   /**
    * Overlay rectangles added to the shared graph; removeRects takes them out again.
    */
   private Vector m_previewRects = new Vector();

   // Initial UI values
   private static final int s_fitDrawing = 0;
   private static final int s_fitOnePage = 1;
   private static final int s_fitPages = 2;
   /**
    * Largest value validatePagesInput accepts in either the across or the down field.
    */
   private static final int MAX_PRINT_PAGES = 50;
   /**
    * Smallest printable width or height, in inches, that the four margins may leave on the
    * selected paper.
    */
   private static final double MIN_PRINT_AREA_INCH = 0.5;
   /**
    * The m_last fields hold the settings confirmed by OK or Print, and initUIValues restores them.
    */
   private int m_lastFormatIndex = 0;
   private boolean m_lastUseInches = false;
   private int m_lastPageAcrossValue = 1;
   private int m_lastPageDownValue = 1;
   private int m_lastFit = s_fitDrawing;
   private PageFormat m_lastPageFormat = null;

   // Current UI value
   private boolean m_usingInches = false;
   /**
    * Pages needed to cover the graph at the current imageable size, as computed by initPages; Fit
    * drawing mode uses them.
    */
   private int m_initialVPageCount = 1;
   private int m_initialHPageCount = 1;
   /**
    * Page grid used to draw the preview and returned to the caller.
    */
   private int m_pageAcrossValue = 1;
   private int m_pageDownValue = 1;
   /**
    * isCanceled returns the negation of this flag, and Print sets it as well as OK.
    */
   private boolean m_okClicked = false;
   private boolean m_printClicked = false;

   // UI components
   JComboBox m_paperFormatCombo = null;
   JLabel m_dimensionsLabel = null;
   JRadioButton m_landscapeRadio = null;
   JRadioButton m_portraitRadio = null;
   JRadioButton m_inchesRadio = null;
   JRadioButton m_cmRadio = null;
   JTextField m_topMarginText = null;
   JTextField m_leftMarginText = null;
   JTextField m_bottomMarginText = null;
   JTextField m_rightMarginText = null;
   JRadioButton m_fitDrawingRadio = null;
   JRadioButton m_fitOnePageRadio = null;
   JRadioButton m_fitPagesRadio = null;
   JTextField m_columnText = null;
   JTextField m_rowText = null;
   JButton m_okBtn = null;
   JButton m_printBtn = null;
   JButton m_cancelBtn = null;
   JButton m_helpBtn = null;

   /**
    * Splits resource strings into the static tables, only on the first call. StringTokenizer
    * treats every character of the delimiter string as a separator. Each size string must hold
    * width and height pairs, an even number of tokens, or the second nextToken throws
    * NoSuchElementException. Each table needs an entry for every name, because the combo index is
    * used to look up all of them.
    */
   protected void initResourceStrings()
   {
      if (s_dimensionLabelTemplate == null)
      {
         s_dimensionLabelTemplate = DfWorkflowEditor.getResourceString("DF_WF_PAGE_FORMAT_DIMENSION_LABEL");

         String delimiter = DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_DELIMITER");

         // Build formatNames
         String str = DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAMES");
         StringTokenizer tk = new StringTokenizer(str, delimiter);

         while (tk.hasMoreTokens())
         {
            s_formatNames.add(tk.nextToken());
         }

         // Build formatSizesInchW and formatSizesInchH
         str = DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_SIZES_INCH");
         tk = new StringTokenizer(str, delimiter);

         while (tk.hasMoreTokens())
         {
            s_formatSizesInchW.add(tk.nextToken());
            s_formatSizesInchH.add(tk.nextToken());
         }

         // Build formatSizesCMW and formatSizesCMH
         str = DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_SIZES_CM");
         tk = new StringTokenizer(str, delimiter);

         while (tk.hasMoreTokens())
         {
            s_formatSizesCMW.add(tk.nextToken());
            s_formatSizesCMH.add(tk.nextToken());
         }
      }
   }

   /**
    * Both copies are clones, so the caller's PageFormat is never modified and pageFormat must not
    * be null. build runs last because it needs m_editor and m_lastPageFormat to be set.
    */
   public PageSetupDialog(JFrame frame, DfWorkflowEditor editor, PageFormat pageFormat)
   {
      // The true flag makes the dialog modal, so setVisible blocks the caller until one of the
      // buttons or the window close disposes it.
      super(frame, DfWorkflowEditor.getResourceString("DF_WF_PAGE_SETUP_DIALOG_TITLE"), true);

      initResourceStrings();

      m_frame = frame;
      m_editor = editor;
      m_pageFormat = (PageFormat) pageFormat.clone();
      m_lastPageFormat = (PageFormat) pageFormat.clone();

      addWindowListener(this);
      // Closing with the window button disposes the dialog without setting m_okClicked, so
      // isCanceled then reports true.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);

      build();
   }

   //--------------------------------------------------------------------------
   // Getters
   //--------------------------------------------------------------------------

   public boolean isCanceled()
   {
      // True after Cancel or a window close, false after OK or Print.
      return (!m_okClicked);
   }

   public boolean isPrintHit()
   {
      return(m_printClicked);
   }

   public int getPageAcrossValue()
   {
      return m_pageAcrossValue;
   }

   public int getPageDownValue()
   {
      return m_pageDownValue;
   }

   public PageFormat getPageFormat()
   {
      return m_pageFormat;
   }

   public Rectangle getPrintBounds()
   {
      // Not null once construction finishes, because the first preview draw in initUIValues
      // already runs saveSettings.
      return m_printBounds;
   }


   //--------------------------------------------------------------------------
   // Helper functions
   //--------------------------------------------------------------------------

   protected void initPages()
   {
      // Works out the page count per axis as ceil(graph size / imageable size), comparing graph
      // units directly with paper units. For example, a graph 1000 wide on a 468-wide imageable
      // area gives ceil(2.14) = 3 pages across.
      removeRects();
      Rectangle2D gbounds = m_previewViewer.getGraph().getBounds2D();
      int destCanvasHeight = (int) Math.ceil(gbounds.getHeight() / m_pageFormat.getImageableHeight());
      int destCanvasWidth = (int) Math.ceil(gbounds.getWidth() / m_pageFormat.getImageableWidth());

      m_initialVPageCount = destCanvasHeight;
      m_initialHPageCount = destCanvasWidth;

      // Update UI
      if (((Integer.valueOf(m_columnText.getText().trim()).intValue() <= 0) || !m_fitPagesRadio.isSelected()))
      {
         m_columnText.setText(padString(destCanvasWidth));
         m_rowText.setText(padString(destCanvasHeight));
      }
   }

   // Remove old preview rects
   protected void removeRects()
   {
      int size = m_previewRects.size();
      for (int j = 0; j < size; j++)
      {
         // Each rectangle is taken out of the shared graph, so the editor's own view no longer
         // holds the overlay.
         m_previewViewer.getGraph().remove((LxComponent) m_previewRects.get(j));
      }
      m_previewRects.removeAllElements();
   }

   /**
    * saveSettings runs first so that the page counts and print bounds match the current controls.
    * The method then builds an area with the print bounds' aspect ratio that encloses the graph,
    * zooms the viewer to fit it, centres it, draws one rectangle per page and greys out everything
    * past the grid.
    */
   protected void resetPreview()
   {
      saveSettings();
      removeRects();

      Rectangle2D gbounds = m_previewViewer.getGraph().getBounds2D();
      Dimension vrect = m_previewViewer.getSize();
      double prw = m_printBounds.getWidth();
      double prh = m_printBounds.getHeight();
      double piw = m_pageFormat.getImageableWidth();
      double pih = m_pageFormat.getImageableHeight();
      double h, w, zoomFact;

      // Whichever graph side is larger relative to its print side sets the scale, and the other
      // side is stretched to keep the print aspect. Example: graph 1000x300 with print 936x648
      // gives 1.07 > 0.46, so w = 1000 and h = 1000*648/936 ≈ 692.
      if ((gbounds.getWidth() / prw) > (gbounds.getHeight() / prh))
      {
         w = gbounds.getWidth();
         h = w * prh / prw;
      }
      else
      {
         h = gbounds.getHeight();
         w = h * prw / prh;
      }

      // zoom the preview viewer to fit graph
      zoomFact = Math.min(vrect.getWidth() / w, vrect.getHeight() / h);
      m_previewViewer.setZoomFactor(zoomFact, false);

      double xi = 0;
      double yi = 0;
      double dw = w * zoomFact;
      double dh = h * zoomFact;
      double bw = dw;
      double bh = dh;
      Rectangle bb = m_previewViewer.computeBounds();

      // The centring offset is computed in screen pixels from the view bounds and then divided by
      // the zoom to place rectangles in graph coordinates.
      xi += (bb.getWidth() - bw + bb.getX()) / 2;
      yi += (bb.getHeight() - bh + bb.getY()) / 2;
      xi /= zoomFact;
      yi /= zoomFact;

      // Cell size is rounded up so that the cells always tile at least the full area; e.g. w=1000
      // over 3 pages gives cells 334 wide.
      bw = Math.ceil(w / m_pageAcrossValue);
      bh = Math.ceil(h / m_pageDownValue);

      LxRectangle r;
      for (int k = 0; k < m_pageAcrossValue; k++)
      {
         for (int j = 0; j < m_pageDownValue; j++)
         {
            r = new LxRectangle();
            m_previewViewer.getGraph().add(r);
            m_previewRects.addElement(r);
            // The rectangle is placed on layer 2 only, which the preview's LxLayers turns on.
            r.setLayer(0, false);
            r.setLayer(1, false);
            r.setLayer(2, true);
            r.setLocation(xi + k * bw, yi + j * bh);
            r.setSize(bw, bh);
            r.setLineColor(Color.gray);
            // Half transparency lets the graph show through the page outlines.
            r.setTransparency(0.5F);
         }
      }

      // Cover the area to the right of and below the printed pages
      double ow = vrect.getWidth() / zoomFact;
      // Each masking rectangle is as large as the whole viewer in graph units, so it reaches past
      // the visible edge wherever it starts.
      double oh = vrect.getHeight() / zoomFact;
      r = new LxRectangle();
      m_previewViewer.getGraph().add(r);
      m_previewRects.addElement(r);
      r.setLayer(0, false);
      r.setLayer(1, false);
      r.setLayer(2, true);
      r.setLocation(xi + m_pageAcrossValue * bw, yi);
      r.setSize(ow, oh);
      r.setPaint(Color.gray);
      r.setLineColor(Color.gray);
      r.setTransparency(1F);

      r = new LxRectangle();
      m_previewViewer.getGraph().add(r);
      m_previewRects.addElement(r);
      r.setLayer(0, false);
      r.setLayer(1, false);
      r.setLayer(2, true);
      r.setLocation(xi, yi + m_pageDownValue * bh);
      r.setSize(ow, oh);
      r.setPaint(Color.gray);
      r.setLineColor(Color.gray);
      r.setTransparency(1F);

      // Converts the grid origin back to pixels and scrolls so the view starts one pixel before
      // the grid's left and top edges.
      m_previewViewer.setDx(Math.ceil(xi * zoomFact)-1);
      m_previewViewer.setDy(Math.ceil(yi * zoomFact)-1);
   }

   protected int getScreenResolution()
   {
      // Dots per inch reported by the AWT toolkit of the preview component.
      return m_previewViewer.getToolkit().getScreenResolution();
   }

   protected void initMargins()
   {
      // Margins come from the unrotated Paper: left/top are the imageable origin, right/bottom are
      // what remains. Example: width 612, imageable X 72 and imageable width 468 give left 1.0 in
      // and right (612-72-468)/72 = 1.0 in, or 2.54 when centimetres are selected.
      Paper paper = m_pageFormat.getPaper();
      double imWidth = paper.getImageableX();
      double imHeight = paper.getImageableY();
      double height = paper.getHeight();
      double width = paper.getWidth();
      double pWidth = paper.getImageableWidth();
      double pHeight = paper.getImageableHeight();
      double marginLeft = imWidth / s_inchParts;
      double marginTop = imHeight / s_inchParts;
      double marginRight = (width - imWidth - pWidth) / s_inchParts;
      double marginBottom = (height - imHeight - pHeight) / s_inchParts;

      if (m_cmRadio.isSelected())
      {
         marginLeft *= s_conversion;
         marginTop *= s_conversion;
         marginRight *= s_conversion;
         marginBottom *= s_conversion;
      }

      // Show in UI
      m_leftMarginText.setText(convertDoubleToString(marginLeft));
      m_topMarginText.setText(convertDoubleToString(marginTop));
      m_rightMarginText.setText(convertDoubleToString(marginRight));
      m_bottomMarginText.setText(convertDoubleToString(marginBottom));
   }

   /**
    * Order matters here. Unit radios are set before the format index so updateDimenstionUnits
    * reads the right table. Orientation is set before initMargins, page counts come before
    * resetPreview, and the preview is drawn last, once every control holds its value.
    */
   public void initUIValues()
   {
      // Throws away any unconfirmed edits from an earlier session of this dialog.
      m_pageFormat = (PageFormat) m_lastPageFormat.clone();
      m_usingInches = m_lastUseInches;

      if (m_usingInches)
      {
         m_inchesRadio.setSelected(true);
      }
      else
      {
         m_cmRadio.setSelected(true);
      }

      m_paperFormatCombo.setSelectedIndex(m_lastFormatIndex);
      // Called directly because setSelectedIndex fires no item event when the index is already
      // selected.
      updateDimenstionUnits();

      int format = m_pageFormat.getOrientation();
      if (format == PageFormat.LANDSCAPE)
      {
         m_landscapeRadio.setSelected(true);
      }
      else
      {
         m_portraitRadio.setSelected(true);
      }

      initMargins();
      m_pageAcrossValue = m_lastPageAcrossValue;
      m_pageDownValue = m_lastPageDownValue;

      switch(m_lastFit)
      {
         case s_fitDrawing:
            m_fitDrawingRadio.setSelected(true);
            break;
         case s_fitOnePage:
            m_fitOnePageRadio.setSelected(true);
            break;
         case s_fitPages:
            m_fitPagesRadio.setSelected(true);
            break;
         default:
            m_fitDrawingRadio.setSelected(true);
            break;
      }

      initPages();

      // The across and down fields are editable only in Fit pages mode; actionPerformed keeps the
      // same rule when the radios change.
      boolean enabled = m_fitPagesRadio.isSelected();
      m_columnText.setEnabled(enabled);
      m_rowText.setEnabled(enabled);

      resetPreview();
   }

   protected void build()
   {
      getContentPane().setLayout(new BorderLayout());

      JPanel content = new JPanel(new BorderLayout());
      content.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add("Center", content);

      content.add("Center", buildSetupPanel());
      content.add("South", buildBtnPanel());

      // Packing must come before initUIValues, because resetPreview zooms by the preview's size,
      // and an unlaid-out component reports zero size, which would give a zoom factor of 0.
      pack();

      initUIValues();

      DfWorkflowEditor.centerDialogBox(this);
   }

   /**
    * The dimensions label starts as the raw template and gets its values from
    * updateDimenstionUnits; the left inset of 20 indents the combo and label under the heading.
    */
   protected JPanel buildPaperFormatPanel()
   {
      GridBagLayout gridbag = new GridBagLayout();
      JPanel container = new JPanel(gridbag);

      container.setBorder(new EmptyBorder(5, 5, 5, 5));

      JLabel formatLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_FORMAT_LABEL"));
      m_paperFormatCombo = new JComboBox(s_formatNames);
      m_dimensionsLabel = new JLabel(s_dimensionLabelTemplate);

      // Register listener
      m_paperFormatCombo.addItemListener(this);

      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 1, 1, 1.0, 0.0,
         GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 0, 5), 0, 0);

      gridbag.setConstraints(formatLabel, constraints);
      container.add(formatLabel);
      constraints.gridy++;
      constraints.insets.left = 20;
      gridbag.setConstraints(m_paperFormatCombo, constraints);
      container.add(m_paperFormatCombo);
      constraints.gridy++;
      gridbag.setConstraints(m_dimensionsLabel, constraints);
      container.add(m_dimensionsLabel);

      return container;
   }

   protected JPanel buildPaperOrientationPanel()
   {
      GridBagLayout gridbag = new GridBagLayout();
      JPanel container = new JPanel(gridbag);

      container.setBorder(new TitledBorder(
         DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_LABEL")));

      m_landscapeRadio = new JRadioButton(
         DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_LANDSCAPE_LABEL"));
      m_landscapeRadio.addActionListener(this);
      m_portraitRadio = new JRadioButton(
         DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_PORTRAIT_LABEL"));
      m_portraitRadio.addActionListener(this);

      // Grouping makes the two orientation radios mutually exclusive; initUIValues selects one
      // from the saved PageFormat.
      ButtonGroup group = new ButtonGroup();
      group.add(m_landscapeRadio);
      group.add(m_portraitRadio);

      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 4, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 0, 5), 0, 0);
      gridbag.setConstraints(m_landscapeRadio, constraints);
      container.add(m_landscapeRadio);
      constraints.gridy++;
      gridbag.setConstraints(m_portraitRadio, constraints);
      container.add(m_portraitRadio);

      return container;
   }

   /**
    * Lays the margin fields out as a cross: top above, left and right on one row, bottom below,
    * with the unit radios in the first rows. Each margin field is validated when it loses focus.
    */
   protected JPanel buildMarginsPanel()
   {
      GridBagLayout gridbag = new GridBagLayout();
      JPanel container = new JPanel(gridbag);

      container.setBorder(new TitledBorder(
         DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGINS_LABEL")));

      JLabel unitLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_UNIT_LABEL"));
      m_inchesRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_INCH_LABEL"));
      m_cmRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_CM_LABEL"));
      JLabel topLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_TOP_LABEL"));
      JLabel leftLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_LEFT_LABEL"));
      JLabel bottomLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_BOTTOM_LABEL"));
      JLabel rightLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_RIGHT_LABEL"));
      m_topMarginText = new JTextField(s_defaultMarginCM);
      CutCopyPasteAction.registerComponent(m_topMarginText);
      m_bottomMarginText = new JTextField(s_defaultMarginCM);
      CutCopyPasteAction.registerComponent(m_bottomMarginText);
      m_leftMarginText = new JTextField(s_defaultMarginCM);
      CutCopyPasteAction.registerComponent(m_leftMarginText);
      m_rightMarginText = new JTextField(s_defaultMarginCM);
      CutCopyPasteAction.registerComponent(m_rightMarginText);

      ButtonGroup group = new ButtonGroup();
      group.add(m_inchesRadio);
      group.add(m_cmRadio);

      // Register listener
      m_inchesRadio.addActionListener(this);
      m_cmRadio.addActionListener(this);
      m_topMarginText.addFocusListener(this);
      m_leftMarginText.addFocusListener(this);
      m_bottomMarginText.addFocusListener(this);
      m_rightMarginText.addFocusListener(this);

      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 2, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE,
         new Insets(0, 5, 0, 5), 0, 0);

      gridbag.setConstraints(unitLabel, constraints);
      container.add(unitLabel);
      constraints.gridx++;
      constraints.insets.left = 10;
      gridbag.setConstraints(m_inchesRadio, constraints);
      container.add(m_inchesRadio);
      constraints.gridy++;
      gridbag.setConstraints(m_cmRadio, constraints);
      container.add(m_cmRadio);
      constraints.gridx = 1;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.insets.left = 5;
      constraints.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(topLabel, constraints);
      container.add(topLabel);
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(m_topMarginText, constraints);
      container.add(m_topMarginText);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(leftLabel, constraints);
      container.add(leftLabel);
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(m_leftMarginText, constraints);
      container.add(m_leftMarginText);
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(rightLabel, constraints);
      container.add(rightLabel);
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(m_rightMarginText, constraints);
      container.add(m_rightMarginText);
      constraints.gridx = 1;
      constraints.gridy++;
      constraints.insets.bottom = 5;
      constraints.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(bottomLabel, constraints);
      container.add(bottomLabel);
      constraints.gridx++;
      constraints.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints(m_bottomMarginText, constraints);
      container.add(m_bottomMarginText);

      return container;
   }

   protected JPanel buildCanvasSizePanel()
   {
      GridBagLayout gridbag = new GridBagLayout();
      JPanel container = new JPanel(gridbag);

      container.setBorder(new TitledBorder(
         DfWorkflowEditor.getResourceString("DF_WF_PRINT_CANVAS_SIZE_LABEL")));

      m_fitDrawingRadio = new JRadioButton(
         DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_DRAWING_LABEL"),true);
      m_fitOnePageRadio = new JRadioButton(
         DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_ONE_PAGE_LABEL"));
      m_fitPagesRadio = new JRadioButton(
         DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_LABEL"));
      // The spaces widen the field's preferred size, and the 0 makes initPages overwrite it on its
      // first call.
      m_columnText = new JTextField("0      ");
      CutCopyPasteAction.registerComponent(m_columnText);
      m_rowText = new JTextField("0      ");
      CutCopyPasteAction.registerComponent(m_rowText);

      JLabel columnLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_ACROSS_LABEL"));
      JLabel rowLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PRINT_FIT_PAGES_DOWN_LABE"));

      ButtonGroup group = new ButtonGroup();
      group.add(m_fitDrawingRadio);
      group.add(m_fitOnePageRadio);
      group.add(m_fitPagesRadio);

      // Register listener
      m_fitDrawingRadio.addActionListener(this);
      m_fitOnePageRadio.addActionListener(this);
      m_fitPagesRadio.addActionListener(this);
      m_columnText.addFocusListener(this);
      m_rowText.addFocusListener(this);

      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 3, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 5, 0, 5), 0, 0);

      gridbag.setConstraints(m_fitDrawingRadio, constraints);
      container.add(m_fitDrawingRadio);
      constraints.gridy++;
      gridbag.setConstraints(m_fitOnePageRadio, constraints);
      container.add(m_fitOnePageRadio);
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;
      gridbag.setConstraints(m_fitPagesRadio, constraints);
      container.add(m_fitPagesRadio);
      constraints.gridx++;
      gridbag.setConstraints(m_columnText, constraints);
      container.add(m_columnText);
      constraints.gridx++;
      gridbag.setConstraints(columnLabel, constraints);
      container.add(columnLabel);
      constraints.gridx = 1;
      constraints.gridy++;
      constraints.insets.bottom = 5;
      gridbag.setConstraints(m_rowText, constraints);
      container.add(m_rowText);
      constraints.gridx++;
      gridbag.setConstraints(rowLabel, constraints);
      container.add(rowLabel);

      return container;
   }

   /**
    * The preview shares the editor's graph object, so it shows the current drawing rather than a
    * copy. Layers 0 and 2 are visible and layer 1 is hidden; resetPreview puts its overlay on
    * layer 2.
    */
   protected JPanel buildPreviewPanel()
   {
      JPanel container = new JPanel();
      GridBagLayout gridbag = new GridBagLayout();
      container.setLayout(gridbag);
      container.setBorder(new TitledBorder(""));

      // Preview
      LxAbstractView workflowViewer = m_editor.getWorkflowViewer();

      m_previewViewer = new ScrollableView();
      m_previewViewer.setGraph(workflowViewer.getGraph());
      m_previewViewer.getAction("zoom-graph-100");
      m_previewViewer.setPreferredSize(new Dimension(250, 400));
      m_previewViewer.setZoomFactor(0.2);
      m_previewViewer.setEditMode(3);

      LxLayers layers = new LxLayers();

      layers.setLayer(0, true);
      layers.setLayer(1, false);
      layers.setLayer(2, true);

      m_previewViewer.setLayers(layers);

      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 4, 4, 1.0, 1.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
         new Insets(0, 0, 0, 0), 0, 0);
      gridbag.setConstraints(m_previewViewer, constraints);
      container.add(m_previewViewer);

      return container;
   }

   /**
    * The four settings panels are stacked in the left two columns with row spans 3, 3, 5 and 5.
    * The preview sits in column 2, spans 18 rows and takes all extra space through its weights.
    */
   protected JPanel buildSetupPanel()
   {
      GridBagLayout gridbag = new GridBagLayout();
      JPanel container = new JPanel(gridbag);
      container.setBorder(new EmptyBorder(0, 0, 0, 0));

      JPanel paperformatPanel = buildPaperFormatPanel();
      JPanel orientationPanel = buildPaperOrientationPanel();
      JPanel marginsPanel = buildMarginsPanel();
      JPanel canvasPanel = buildCanvasSizePanel();
      JPanel previewPanel = buildPreviewPanel();
      GridBagConstraints constraints = new GridBagConstraints(
         0, 0, 2, 3, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 0), 0, 0);

      gridbag.setConstraints(paperformatPanel, constraints);
      container.add(paperformatPanel);
      constraints.gridy += 3;
      gridbag.setConstraints(orientationPanel, constraints);
      container.add(orientationPanel);
      constraints.gridy += 3;
      constraints.gridheight = 5;
      gridbag.setConstraints(marginsPanel, constraints);
      container.add(marginsPanel);
      constraints.gridy += 5;
      constraints.insets.bottom = 10;
      gridbag.setConstraints(canvasPanel, constraints);
      container.add(canvasPanel);
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.gridheight = 18;
      constraints.insets.left = 10;
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints(previewPanel, constraints);
      container.add(previewPanel);

      return container;
   }

   protected JPanel buildBtnPanel()
   {
      // With rows fixed at 1, GridLayout ignores the column count and makes one equal cell per
      // component. Six are added, so the two empty panels push the four buttons to the right.
      JPanel panel = new JPanel(new GridLayout(1,4,4,0));
      panel.setBorder(new EmptyBorder(5, 0, 0, 0));

      m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
      m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
      m_printBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_MENU_PRINT"));
      m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));

      // Register listener
      m_okBtn.addActionListener(this);
      m_printBtn.addActionListener(this);
      m_cancelBtn.addActionListener(this);
      m_helpBtn.addActionListener(this);

      panel.add(new JPanel());
      panel.add(new JPanel());
      panel.add(m_okBtn);
      panel.add(m_printBtn);
      panel.add(m_cancelBtn);
      panel.add(m_helpBtn);

      return panel;
   }

   //--------------------------------------------------------------------------
   // Listener implementation
   //--------------------------------------------------------------------------
   public void actionPerformed(ActionEvent evt)
   {
      // The unit radios only relabel and convert the margin fields without redrawing, since they
      // change no geometry. Orientation changes rebuild the format, the page counts and the
      // preview.
      if ((evt.getSource() == m_fitDrawingRadio)
         || (evt.getSource() == m_fitOnePageRadio)
         || (evt.getSource() == m_fitPagesRadio))
      {
         m_columnText.setEnabled(m_fitPagesRadio.isSelected());
         m_rowText.setEnabled(m_fitPagesRadio.isSelected());
         resetPreview();
      }
      else if ((evt.getSource() == m_inchesRadio)
         || (evt.getSource() == m_cmRadio))
      {
         updateDimenstionUnits();
         updateMarginUnits();
      }
      else if ((evt.getSource() == m_portraitRadio)
         || (evt.getSource() == m_landscapeRadio))
      {
         savePageFormatSettings();
         initPages();
         resetPreview();
      }
      else if (evt.getSource() == m_okBtn)
      {
         m_okClicked = true;
         // Overlays are removed before closing so the editor's graph is left without them.
         removeRects();
         saveSettings();
         // saveUISettings follows saveSettings so that the remembered counts and format are the
         // values just computed.
         saveUISettings();

         dispose();
      }
      else if (evt.getSource() == m_cancelBtn)
      {
         m_okClicked = false;
         removeRects();

         dispose();
      }
      else if (evt.getSource() == m_helpBtn)
      {
         // Opens help entry 150.
         WfHelpMgr.help(150);
      }
      else if (evt.getSource() == m_printBtn)
      {
         m_okClicked = true;
         m_printClicked = true;
         removeRects();
         saveSettings();
         saveUISettings();

         dispose();
      }
   }

   protected double getSelectedPaperWidthInch()
   {
      // Paper size always comes from the inch table; the centimetre table only feeds the
      // dimensions label.
      int selectedFormat = m_paperFormatCombo.getSelectedIndex();
      return(Double.valueOf(
         (String) s_formatSizesInchW.get(selectedFormat)).doubleValue());
   }

   protected double getSelectedPaperHeightInch()
   {
      int selectedFormat = m_paperFormatCombo.getSelectedIndex();
      return(Double.valueOf(
         (String) s_formatSizesInchH.get(selectedFormat)).doubleValue());
   }

   protected void savePageFormatSettings()
   {
      // Writes orientation, paper size and imageable area into m_pageFormat. Size is always the
      // portrait width and height, and PageFormat applies the orientation. Example: 8.5x11 in with
      // 1 in margins gives paper 612x792 and imageable area (72, 72, 468, 648); centimetre margins
      // of 2.54 are first divided back to 1.0 in.
      Paper paper = m_pageFormat.getPaper();

      // Save orientation
      if (m_portraitRadio.isSelected())
      {
         m_pageFormat.setOrientation(PageFormat.PORTRAIT);
      }
      else
      {
         m_pageFormat.setOrientation(PageFormat.LANDSCAPE);
      }

      // Save paper size
      double paperUnit = s_inchParts;
      double width = getSelectedPaperWidthInch() * paperUnit;
      double height = getSelectedPaperHeightInch() * paperUnit;
      paper.setSize(width, height);

      // Save imageable area
      double marginLeft = Double.valueOf(m_leftMarginText.getText()).doubleValue();
      double marginTop = Double.valueOf(m_topMarginText.getText()).doubleValue();
      double marginRight = Double.valueOf(m_rightMarginText.getText()).doubleValue();
      double marginBottom = Double.valueOf(m_bottomMarginText.getText()).doubleValue();

      if (m_cmRadio.isSelected())
      {
         marginLeft /=  s_conversion;
         marginTop /=  s_conversion;
         marginRight /=  s_conversion;
         marginBottom /=  s_conversion;
      }

      double xi = marginLeft * paperUnit;
      double yi = marginTop * paperUnit;
      double pWidth = (width - xi) - (marginRight * paperUnit);
      double pHeight = (height - yi) - (marginBottom * paperUnit);

      paper.setImageableArea(xi, yi, pWidth, pHeight);
      // Stores the updated Paper in the PageFormat.
      m_pageFormat.setPaper(paper);
   }

   protected void saveUISettings()
   {
      // Save last settings to be used for initialization
      m_lastPageFormat = (PageFormat) m_pageFormat.clone();
      m_lastFormatIndex = m_paperFormatCombo.getSelectedIndex();
      m_lastUseInches = m_usingInches;
      m_lastPageAcrossValue = m_pageAcrossValue;
      m_lastPageDownValue = m_pageDownValue;

      if (m_fitDrawingRadio.isSelected())
      {
         m_lastFit = s_fitDrawing;
      }
      else if (m_fitOnePageRadio.isSelected())
      {
         m_lastFit = s_fitOnePage;
      }
      else
      {
         m_lastFit = s_fitPages;
      }
   }

   public void saveSettings()
   {
      // Save page format settings
      savePageFormatSettings();

      // Save print page size
      m_pageAcrossValue = 1;
      m_pageDownValue = 1;

      if (m_fitDrawingRadio.isSelected())
      {
         m_pageAcrossValue = m_initialHPageCount;
         m_pageDownValue = m_initialVPageCount;
      }
      else if (m_fitPagesRadio.isSelected())
      {
         // The fields are padded to six characters by padString, and Integer.valueOf does not
         // accept spaces, so the text is trimmed first.
         m_pageAcrossValue = Integer.valueOf(m_columnText.getText().trim()).intValue();
         m_pageDownValue = Integer.valueOf(m_rowText.getText().trim()).intValue();
      }

      // Save print bounds
      double pageW = m_pageFormat.getImageableWidth();
      double pageH = m_pageFormat.getImageableHeight();
      double printW = pageW * m_pageAcrossValue;
      double printH = pageH * m_pageDownValue;

      // Width and height are truncated to int; e.g. imageable 468x648 with 3 across and 2 down
      // gives 1404x1296.
      m_printBounds = new Rectangle((int) printW, (int) printH);
   }

   public void itemStateChanged(ItemEvent evt)
   {
      // A combo change also fires a DESELECTED event for the old item, so filtering on SELECTED
      // runs the update once per change.
      if ((evt.getSource() == m_paperFormatCombo)
           && (evt.getStateChange() == ItemEvent.SELECTED))
      {
         updateDimenstionUnits();
         savePageFormatSettings();
         initPages();
         resetPreview();
      }
   }

   //--------------------------------------------------------------------------
   // Unit display helpers
   //--------------------------------------------------------------------------

   // Switch between inches and centimeters display units for the margins
   public void updateMarginUnits()
   {
      // Converts only when the selected radio disagrees with m_usingInches, so clicking the
      // already selected unit does nothing. Example: 2.54 cm becomes 2.54/2.54 = 1.0, shown as
      // "1.0" padded.
      if (m_inchesRadio.isSelected() && !m_usingInches)
      {
         double number = Double.valueOf(m_topMarginText.getText()).doubleValue();

         m_topMarginText.setText(convertDoubleToString(number / s_conversion));
         number = Double.valueOf(m_leftMarginText.getText()).doubleValue();
         m_leftMarginText.setText(convertDoubleToString(number / s_conversion));
         number = Double.valueOf(m_bottomMarginText.getText()).doubleValue();
         m_bottomMarginText.setText(convertDoubleToString(number / s_conversion));
         number = Double.valueOf(m_rightMarginText.getText()).doubleValue();
         m_rightMarginText.setText(convertDoubleToString(number / s_conversion));
         m_usingInches = true;
      }
      else if (m_cmRadio.isSelected() && m_usingInches)
      {
         double number = Double.valueOf(m_topMarginText.getText()).doubleValue();

         m_topMarginText.setText(convertDoubleToString(number * s_conversion));
         number = Double.valueOf(m_leftMarginText.getText()).doubleValue();
         m_leftMarginText.setText(convertDoubleToString(number * s_conversion));
         number = Double.valueOf(m_bottomMarginText.getText()).doubleValue();
         m_bottomMarginText.setText(convertDoubleToString(number * s_conversion));
         number = Double.valueOf(m_rightMarginText.getText()).doubleValue();
         m_rightMarginText.setText(convertDoubleToString(number * s_conversion));
         m_usingInches = false;
      }
   }

   // Update the dimensions label of the selected paper format
   public void updateDimenstionUnits()
   {
      // Fills the label template with the width and height strings of the selected format, taken
      // from the inch or centimetre table to match the unit radio.
      if (m_inchesRadio.isSelected())
      {
         m_dimensionsLabel.setText(EditorUtil.substStringParams(
            s_dimensionLabelTemplate, (String)s_formatSizesInchW.get(m_paperFormatCombo.getSelectedIndex()),
            (String)s_formatSizesInchH.get(m_paperFormatCombo.getSelectedIndex()),null));
      }
      else
      {
         m_dimensionsLabel.setText(EditorUtil.substStringParams(
            s_dimensionLabelTemplate, (String)s_formatSizesCMW.get(m_paperFormatCombo.getSelectedIndex()),
            (String)s_formatSizesCMH.get(m_paperFormatCombo.getSelectedIndex()),null));
      }
   }

   //--------------------------------------------------------------------------
   // FocusListener implementation
   //--------------------------------------------------------------------------
   public void focusGained(FocusEvent evt)
   {
   }

   public void focusLost(FocusEvent evt)
   {
      if ((evt.getSource() == m_topMarginText)
           || (evt.getSource() == m_leftMarginText)
           || (evt.getSource() == m_bottomMarginText)
           || (evt.getSource() == m_rightMarginText))
      {
         // Validation resets a bad field to a default before the redraw, so resetPreview's parse
         // sees a number.
         validateMarginInput((JTextField)evt.getSource());
         resetPreview();
      }
      else if ((evt.getSource() == m_columnText)
           || (evt.getSource() == m_rowText))
      {
         validatePagesInput((JTextField)evt.getSource());
         resetPreview();
      }
   }

   //--------------------------------------------------------------------------
   // Utility functions
   //--------------------------------------------------------------------------
   protected String padString(String str)
   {
      // Right-pads with spaces to at least six characters and leaves longer strings unchanged,
      // e.g. "3" becomes "3     ".
      while (str.length() < 6)
      {
         str = str.concat(" ");
      }
      return str;
   }

   protected String padString(int n)
   {
      return(padString(String.valueOf(n)));
   }

   protected String convertDoubleToString(double number)
   {
      // Truncates rather than rounds, to the first four characters; e.g. 0.3937007874 becomes
      // "0.39" and 12.345 becomes "12.3".
      String str = String.valueOf(number);

      if (str.length()> 4)
      {
         str = str.substring(0, 4);
      }

      return(padString(str));
   }

   protected void validateMarginInput(JTextField source)
   {
      // Empty, non-numeric and negative text is rejected. A value that parses is then checked with
      // all four margins against the selected paper, which must keep at least 0.5 in of printable
      // width and height. Example: 8.5 in paper with left 4 and right 4.2 leaves 0.3 in, so the
      // field is reset.
      boolean isInvalid = false;
      String text = source.getText();

      if ((text != null)  && (text.length() != 0))
      {
         try
         {
            double margin = Double.valueOf(text).doubleValue();
            if (margin < 0.0)
            {
               isInvalid = true;
            }
         }
         catch (NumberFormatException nfe)
         {
            isInvalid = true;
         }
      }
      else
      {
         isInvalid = true;
      }

      // Check against imageable width
      if (!isInvalid)
      {
         double marginLeft = Double.valueOf(m_leftMarginText.getText()).doubleValue();
         double marginTop = Double.valueOf(m_topMarginText.getText()).doubleValue();
         double marginRight = Double.valueOf(m_rightMarginText.getText()).doubleValue();
         double marginBottom = Double.valueOf(m_bottomMarginText.getText()).doubleValue();
         double width = getSelectedPaperWidthInch();
         double height = getSelectedPaperHeightInch();

         if (m_cmRadio.isSelected())
         {
            // Same factor as s_conversion, written as a literal.
            marginLeft /=  2.54;
            marginTop /=  2.54;
            marginRight /=  2.54;
            marginBottom /=  2.54;
         }

         double pWidth = width - marginLeft - marginRight;
         double pHeight = height - marginTop - marginBottom;

         if ((pWidth < MIN_PRINT_AREA_INCH)
            || (pHeight < MIN_PRINT_AREA_INCH))
         {
            isInvalid = true;
            Runnable run = new Runnable()
            {
               public void run()
               {
                  DfWorkflowMessageDialog.showMessage(
                     null, DfWorkflowEditor.getResourceBundle(),
                     "DF_WF_INVALID_MARGIN_MSG", "DF_WF_INPUT_ERROR_TITLE",
                     JOptionPane.ERROR_MESSAGE, null, null, null);
               }
            };
            try
            {
               // The error message is queued with invokeLater, so it shows after the focus change
               // in progress has finished.
               SwingUtilities.invokeLater(run);
            }
            catch (Exception e)
            {
            }
         }
      }

      if (isInvalid)
      {
         // A rejected field gets the default of 1.0 in or 2.54 cm, matching the selected unit.
         if (m_inchesRadio.isSelected())
         {
            source.setText(s_defaultMargin);
         }
         else
         {
            source.setText(s_defaultMarginCM);
         }
      }
   }

   protected void validatePagesInput(JTextField source)
   {
      boolean isInvalid = false;
      String text = source.getText();

      // Accepts a trimmed integer from 1 to 50. A larger number also shows an error message, and
      // any rejected value is replaced by the count initPages computed for that axis.
      if ((text == null) || (text.length() == 0))
      {
         isInvalid = true;
      }
      else
      {
         String number = text.trim();
         try
         {
            int n = Integer.valueOf(number).intValue();
            if (n <= 0)
            {
               isInvalid = true;
            }
            if (n > MAX_PRINT_PAGES)
            {
               isInvalid = true;
               Runnable run = new Runnable()
               {
                  public void run()
                  {
                     DfWorkflowMessageDialog.showMessage(
                        null, DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_INVALID_NUM_OF_PAGES_MSG", "DF_WF_INPUT_ERROR_TITLE",
                        JOptionPane.ERROR_MESSAGE, null, null, null);
                  }
               };
               try
               {
                  SwingUtilities.invokeLater(run);
               }
               catch (Exception e)
               {
               }
            }
         }
         catch (NumberFormatException nfe)
         {
            isInvalid = true;
         }
      }

      if (isInvalid)
      {
         if (source == m_columnText)
         {
            source.setText(padString(m_initialHPageCount));
         }
         else
         {
            source.setText(padString(m_initialVPageCount));
         }
      }
   }

   //--------------------------------------------------------------------------
   // WindowListener
   //--------------------------------------------------------------------------
   public void windowActivated(WindowEvent evt)
   {
   }

   public void windowClosed(WindowEvent evt)
   {
   }

   public void windowClosing(WindowEvent evt)
   {
      // A title-bar close skips the Cancel handler, so the overlay rectangles are taken off the
      // shared graph here before DISPOSE_ON_CLOSE disposes the dialog.
      removeRects();
   }

   public void windowDeactivated(WindowEvent evt)
   {
   }

   public void windowDeiconified(WindowEvent evt)
   {
   }

   public void windowIconified(WindowEvent evt)
   {
   }

   public void windowOpened(WindowEvent evt)
   {
   }
}
