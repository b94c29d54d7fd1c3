/*
 * Paints a view shifted by an offset (m_dx, m_dy), which it stores as whole pixels. paint moves
 * the graphics origin by the negative offset, paints, then moves it back. m_translated keeps the
 * shift from being applied twice in one pass.
 */
package com.seldevia.workflow.editor;

import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *	This class is to adjust the toolkit so it works correctly with say a JScrollPane. 
 */
class ScrollableView extends LxAbstractView
{
	int m_dx = 0;
	int m_dy = 0; 
	/**
	 * Set once the graphics has been shifted, and cleared only at the end of paint.
	 */
	protected boolean m_translated = false;
	public void paintSelection(LxComponent  comp, Graphics2D g)
	{
		if ( ! m_translated )
		{
			g.translate(-m_dx,-m_dy);
			m_translated = true;
		}
		super.paintSelection(comp,g);
	}
	
	/**
	 * The fraction is truncated toward zero. For example, 12.7 becomes 12 and -3.9 becomes -3.
	 */
	public void setDx( double dx )
	{
		m_dx = (int) dx;
		
	}


	public void setDy( double dy )
	{
		m_dy = (int) dy;
	}

	public void paint(Graphics g)
	{
		if ( ! m_translated )
		{
			g.translate(-m_dx,-m_dy);
			m_translated = true;
		}
		super.paint(g);
		if ( m_translated )
		{
			// Restores the caller's graphics origin so the shift does not carry into later drawing
			// with the same Graphics.
			g.translate(m_dx,m_dy);
	
		}
		m_translated = false;
	}

}
