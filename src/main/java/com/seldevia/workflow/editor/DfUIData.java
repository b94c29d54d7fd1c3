package com.seldevia.workflow.editor;

import java.awt.Image;
import java.awt.Point;
import java.io.Serializable;
import java.util.BitSet;

/**
 * Serializable layout record for a diagram element: its position, icon, link endpoints, link
 * points and font settings.
 */
public class DfUIData
implements Serializable                       
{
    /**
     * The fixed serialVersionUID keeps previously written data readable across compatible changes
     * to this class.
     */
    private static final long serialVersionUID = 7279705850862308752L;
    public String           identifier;             // Activity ID or Package ID
    public Point            point;
    public int              srcIdx;                 // Data Array index of Source Activity
    public int              destIdx;                // Data Array index of Dest Activity
    /**
     * A non-null image that is not Serializable makes serialization throw
     * NotSerializableException. imageName is the serializable reference.
     */
    public Image            image = null;           // Image for Activity Icon.
    public String           imageName;              // Name of the image file - for UIData
    public Point            points[];               // Array of Points for Link Drawing
    public int              linkStyle;
    public int              imageSize = 100;        // Size of ActivityUI Image in %
    public String           fontName = null;        // Name of font; null = undefined.
    public int              fontSize = 0;           // Font size; zero = undefined.
    public int              fontStyle = 0;          // Font style; zero = undefined.
    public BitSet           showLabels = null;      // Show or hide inputPort/outputPort labels; undefined (null).
    public Object           objReserved1 = null;    // placeholder for additional data if needed
    public Object           objReserved2 = null;    // placeholder for additional data if needed

    // Constructors
    public DfUIData()
    {
      // Every constructor delegates to the eight-argument one, so font defaults are always
      // applied.
      this(null, null, 0, 0, null, null, null, 0);
    }
    public DfUIData(String identifier, Point point, int srcIdx, int destIdx, Image image, String imageName,
                    Point[] points, int linkStyle)
    {
      // This runs before any field is assigned, so on a new object fontName is always null here
      // and the defaults load. It throws NumberFormatException if the size resource is not an
      // integer.
      initResourceStrings();

      this.identifier = identifier;
      this.point      = point;
      this.srcIdx     = srcIdx;
      this.destIdx    = destIdx;
      this.image      = image;
      this.imageName  = imageName;
      this.points     = points;
      this.linkStyle  = linkStyle;
    }

    public DfUIData(int srcIdx, int destIdx, int linkStyle)
    {
        this(null, null, srcIdx, destIdx, null, null, null, linkStyle);
    }

    public DfUIData(Point point, Image image, String imageName) 
    {
      this(null, point, 0, 0, image, imageName, null, 0);
    }

    protected void initResourceStrings()
    {
      if (fontName == null)
      {
        fontName = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT");
        fontSize = Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE"));
      }
    }
}
