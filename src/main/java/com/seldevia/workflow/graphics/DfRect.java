package com.seldevia.workflow.graphics;

import java.awt.Rectangle;

/**
 * This class extends default java.awt.rectangle class by adding
 * a set of methods.
 * 
 */
public class DfRect extends Rectangle
{
   public DfRect()
   {
      this(0, 0, 0, 0);
   }

   public DfRect(int x, int y, int w, int h)
   {
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
   }

   public DfRect(DfRect r)
   {
      set(r);
   }

   /**
    * determines if the rect contains the point
    * 
    * @param pt the point
    * @return true if the rect contains the point
    */
   public boolean intersect(java.awt.Point pt)
   {
      // Half-open test: the point at x + width is outside, so a 10-wide rect at x = 0 covers 0..9.
      return (pt.x >= x && pt.x < x + width && pt.y >= y && pt.y < y + height);
   }

   /**
    * determines if the two rect intersects
    * @param r2 the other rect
    * @return true if the two rect are intersect
    */
   public boolean intersect(DfRect r2)
   {
     return super.intersects(r2);
   }
   
   /**
    * clips this rect to the other rect
    * 
    * @param clip the other rect
    */
   public void clip(DfRect clip)
   {
      DfRect r = new DfRect();

      // Edges are inclusive, with the last pixel at x + width - 1. Clipping [0,0,10,10] by
      // [5,5,10,10] gives x = 5, width = min(9, 14) - 5 + 1 = 5.
      r.x = Math.max(x, clip.x);
      r.y = Math.max(y, clip.y);
      r.width = Math.min(x + width - 1, clip.x + clip.width - 1) - r.x + 1;
      r.height = Math.min(y + height - 1, clip.y + clip.height - 1) - r.y + 1;

      // Disjoint rects give a negative size, reset to 0 by 0; rects that only touch can leave one
      // side exactly 0.
      if (r.width < 0 || r.height < 0)
      {
         r.height = 0;
         r.width = 0;
      }

      this.set(r);
   }
   
   public boolean contains(DfRect r)
   {
	   return (r.x >= x && (r.x + r.width - 1) <= (x + width - 1) && r.y >= y && (r.y + r.height - 1) <= (y + height-1) );
   }
   
   /**
    * Merge the r with this
    * if the rect is empty perform a copy
    * @param r
    */
   public void merge(DfRect r)
   {
      // Only a 0 by 0 rect counts as empty and is replaced by r.
      if (width == 0 && height  == 0)
      {
         x = r.x;
         y = r.y;
         width = r.width;
         height = r.height;
         return;
      }

      DfRect tmp = new DfRect();

      tmp.x = Math.min(r.x, x);
      tmp.y = Math.min(r.y, y);

      // Merging [5,5,1,1] into [0,0,2,2] gives max(5, 1) - 0 + 1 = 6, so the result is [0,0,6,6].
      tmp.width = Math.max(r.x + r.width - 1, x + width - 1) - tmp.x + 1;
      tmp.height = Math.max(r.y + r.height - 1, y + height - 1) - tmp.y + 1;
      set(tmp);
   }

   /**
    * Merge the point with this
    * if the rect is empty We'll set the width & height as 1 pixel
    * 
    * @param p
    */
   public void merge(java.awt.Point p)
   {
      this.merge(new DfRect(p.x, p.y, 1, 1));
   }

   /**
    * Compute a rect assuming the p1 ,and p2 are the corners of the rect
    */

   public void corner(java.awt.Point p1, java.awt.Point p2)
   {
      x = Math.min(p1.x, p2.x);
      y = Math.min(p1.y, p2.y);
      // Corners are inclusive: (1,1) and (3,4) give width 3 and height 4.
      width = Math.max(p1.x, p2.x) - x + 1;
      height = Math.max(p1.y, p2.y) - y + 1;
   }

   public void dumpRect(String info)
   {
	   
   }
   
   public void set(DfRect r)
   {
	      if (r == null)
	      {
	          x = 0;
	          y = 0;
	          width = 0;
	          height = 0;
	      }
	      else
	      {
	          x = r.x;
	          y = r.y;
	          width = r.width;
	          height = r.height;
	      }

   }

}
