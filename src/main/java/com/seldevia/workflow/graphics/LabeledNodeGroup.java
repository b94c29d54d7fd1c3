package com.seldevia.workflow.graphics;

import com.seldevia.workflow.common.Trace;
import com.loox.jloox.LxAbstractText;
import com.loox.jloox.LxText;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * LabeledNodeGroup
 * Node group with a text label.
 */

public class LabeledNodeGroup extends NodeGroup
{
    /**
     * Label placement codes. This class only stores them, and subclasses do the placing.
     */
    public static final int RIGHT = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;

    protected int m_labelPosition;

    protected LxAbstractText m_labelObject = null;

    /**
     * Shared by every label in the process. Once found, later labels try this family before
     * searching again.
     */
    private static String s_lookUpFont = null;

    public LabeledNodeGroup()
    {
        m_labelPosition = BOTTOM;
        m_labelObject = new LxText();
        m_labelObject.setSelectable(false);
        m_labelObject.setUserResizable(false);
        add(m_labelObject);
    }

    public LxAbstractText getLabelObject()
    {
        return m_labelObject;
    }

    public Font getLabelFont()
    {
        return m_labelObject.getFont();
    }

    public void setLabelFont(Font font,
                             boolean updateConnectors,
                             String fontName)
    {
        // The font's name is passed as the family. Note that this overload takes size before
        // style.
        setLabelFont(font.getName(), font.getSize(), font.getStyle(),
                updateConnectors, fontName);
    }

    /**
     * Looks for a font appropriate for a given string which may contain
     * native chars.  The routine keeps track of the best font in a static
     * member which gets used for all future labels.
     *
     * @param label String, the label for which a font is required.
     * @param fontFamily String name family for the font like TimesRoman.
     * @param fontStyle int.
     * @param fontSize int.
     * @param fontName String preferred font to use.
     * @return the font found to display the given label.
     */
    protected static Font findLabelFont(String label,
                                        String fontFamily,
                                        int fontStyle,
                                        int fontSize,
                                        String fontName)
    {
        Font f = new Font(fontFamily, fontStyle, fontSize);
        // canDisplayUpTo returns -1 when every character can be shown, and otherwise the index of
        // the first one that cannot. A null label keeps the requested font.
        if (label != null && f.canDisplayUpTo(label) >= 0)
        {
            if (fontName != null && fontName.length() > 0)
            {
                // An explicit font name wins without checking whether it can show the label.
                f = new Font(fontName, fontStyle, fontSize);
            }
            else   // We will search automatically
            {
                boolean acceptDefault = true;

                if (s_lookUpFont != null)// We have a previously discovered good one
                {
                    Font trialFont = new Font(s_lookUpFont, fontStyle,
                            fontSize);
                    // acceptDefault stays true when the cached font also fails, which forces a
                    // fresh search.
                    acceptDefault = trialFont.canDisplayUpTo(label) >= 0;
                    if (!acceptDefault)
                    {
                        f = trialFont;
                        Trace.traceMsg("LabeledNodeGroup.setLabelFont using s_lookUpFont = " + s_lookUpFont);
                    }
                }

                // Even the discovered font does not display properly
                if (acceptDefault)
                {
                    Trace.traceMsg("LabeledNodeGroup.setLabelFont going to search a font");

                    // If no family can show the label, f stays the requested font and the cache is
                    // left unchanged.
                    String dlogFontName = findSystemFont(label);
                    if (dlogFontName != null)
                    {
                        Trace.traceMsg("LabeledNodeGroup.setLabelFont storing the s_lookUpFont = " + dlogFontName);
                        s_lookUpFont = dlogFontName;

                        // Try to display it with a discovered font
                        Trace.traceMsg("LabeledNodeGroup.setLabelFont switching to look up font= " + dlogFontName);
                        f = new Font(dlogFontName, fontStyle, fontSize);

                    }
                }
            }

        }

        return f;
    }

    /* Finds the first available font family that can display the given string.
     *
     * @return null if none found.
     */
    protected static String findSystemFont(String lableStr)
    {
        String[] dlgFaces = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getAvailableFontFamilyNames();

        // Returns the first family in the order the environment lists them, not necessarily the
        // closest match.
        for (int i = 0, n = dlgFaces.length; i < n; ++i)
        {
            {
                Font trialFont = new Font(dlgFaces[i], Font.PLAIN, 12); // Value isn't important
                if (trialFont.canDisplayUpTo(lableStr) < 0) // It does display this
                {
                    Trace.traceMsg("LabeledNodeGroup.findSystemFont returning = " + dlgFaces[i]);

                    return dlgFaces[i];
                }
            }
        }
        return null;
    }


    public void setLabelFont(String fontFamily,
                             int fontSize,
                             int fontStyle,
                             boolean updateConnectors, String fontName)
    {
        // The font is picked for the current label text. setLabel does not pick it again when the
        // text changes.
        Font f = findLabelFont(getLabel(), fontFamily, fontStyle, fontSize, fontName);
        m_labelObject.setFont(f);
    }

    public String setLabel(String label, boolean updateConnectors)
    {
        String oldLabel = m_labelObject.getText();
        // null or empty text becomes "_", so the text object never holds an empty string and
        // getLabel returns "_".
        if (label == null || label.length() == 0)
        {
            label = "_";
        }
        m_labelObject.setText(label);
        // Re-applied so subclasses can reposition the label for the new text size.
        setLabelPosition(m_labelPosition, updateConnectors);
        return oldLabel;
    }

    public String getLabel()
    {
        return m_labelObject.getText();
    }

    public void setShowLabel(boolean flag)
    {
        m_labelObject.setVisible(flag);
    }

    public boolean getShowLabel()
    {
        return m_labelObject.isVisible();
    }

    public int getLabelPosition()
    {
        return m_labelPosition;
    }

    public void setLabelPosition(int position, boolean updateConnectors)
    {
        // Only records the position. Subclasses override this to move the label.
        m_labelPosition = position;
    }
}
