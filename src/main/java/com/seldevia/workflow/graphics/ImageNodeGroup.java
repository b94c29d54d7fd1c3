/*
 * A labeled node whose body is one non-resizable image, centred on the given point and scaled in
 * percent, with the label kept below it or to its right. Changing the size or the image can move
 * the label back into place and nudge the group one pixel right and back, so its connectors follow
 * the new bounds. The reported width adds a fixed margin to the image width. The two side
 * connectors sit on the group's horizontal centre line at half that width on each side.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxImage;

import java.awt.Image;
import java.awt.Point;

public class ImageNodeGroup extends LabeledNodeGroup
{
    /**
     * Sizes are percentages of the image's natural size; only 10 to 200 inclusive are applied.
     */
    static final int MIN_IMAGE_SIZE = 10;
    static final int MAX_IMAGE_SIZE = 200;
    static final int IMG_WIDTH_MARGIN = 10;

    protected LxAbstractImage m_imageNode = null;

    public ImageNodeGroup(Point location, EditViewer view, Image image)
    {
        this(location.x, location.y, view, image);
    }

    public ImageNodeGroup(int x, int y, EditViewer view, Image image)
    {

        m_imageNode = new LxImage();
        m_imageNode.setImage(image);
        m_imageNode.setCenter(x, y);
        m_imageNode.setUserResizable(false);
        add(m_imageNode);
        // The label is added by the superclass constructor; this call moves it under the newly
        // centred image.
        setLabelPosition(BOTTOM, false);

    }

    public int getImageSize()
    {
        // The scale is turned into a percent and truncated, so a scale of 0.755 reads as 75.
        return (int) (m_imageNode.getScaleX() * 100);
    }

    public void setImageSize(int size, boolean updateConnectors)
    {
        // Sizes outside the allowed range are ignored
        if (size < ImageNodeGroup.MIN_IMAGE_SIZE ||
            size > ImageNodeGroup.MAX_IMAGE_SIZE)
        {

            return;
        }

        if (getImageSize() == size)
        {
            return;
        }

        // Example: size 150 gives a scale of 1.5 on both axes. A size equal to the current one has
        // already returned above.
        double scale = size / 100.0;
        m_imageNode.setScale(scale, scale);

        // Reposition the label and nudge the group so the connectors follow
        if (updateConnectors)
        {
            setLabelPosition(m_labelPosition, updateConnectors);
            // Moving right by 1 and then back leaves X unchanged; the two moves are only a nudge.
            setX(getX() + 1);
            setX(getX() - 1);
        }
    }

    public Image setImage(Image image, boolean updateConnectors)
    {
        Image oldImage = getImage();
        m_imageNode.setImage(image);
        if (updateConnectors)
        {
            setLabelPosition(m_labelPosition, updateConnectors);
            setX(getX() + 1);
            setX(getX() - 1);
        }

        return oldImage;
    }

    public Image getImage()
    {
        return m_imageNode.getImage();
    }

    public void setLabelPosition(int labelPosition, boolean refresh)
    {

        m_labelPosition = labelPosition;

        if (m_labelPosition == RIGHT)
        {
            // The label sits 7 pixels past the image's right edge, or 7 below its bottom. LEFT and
            // TOP leave the label where it was.
            double x = m_imageNode.getX() + m_imageNode.getWidth() + 7;
            m_labelObject.setX(x);
            double y = m_imageNode.getCenterY();
            m_labelObject.setCenterY(y);
        }
        else if (m_labelPosition == BOTTOM)
        {
            // align with the center of the image.
            double cX = m_imageNode.getCenterX();
            m_labelObject.setCenterX(cX);
            double y = m_imageNode.getY() + m_imageNode.getHeight() + 7;
            m_labelObject.setY(y);
        }

        return;
    }

    public double getWidth()
    {
        double width = 0;
        if (m_imageNode != null)
        {
            // Example: an image 48 wide reports a width of 58. Without an image, the superclass
            // width is used.
            width = m_imageNode.getWidth() + IMG_WIDTH_MARGIN;
        }
        else
        {
            width = super.getWidth();
        }

        return width;
    }

    // make the connectors at the sides
    protected void updateConnectorPositions()
    {
        super.updateConnectorPositions();

        double cX = getCenterX();
        double cY = getCenterY();
        double dX = getWidth() / 2;

        // Connector 0 goes on the right edge and connector 1 on the left. Example: width 58
        // centred at x=100 puts them at x=129 and x=71.
        m_connectors[0].setLocation(cX + dX, cY);
        m_connectors[1].setLocation(cX - dX, cY);

    }
}
