/*
 * Turns a source point, a destination point and a side code for each end into an axis-aligned
 * polyline of three to six points, written into an array the caller supplies. computeLineSegments
 * first classifies where dest lies from src with getRelativeDestPosition, then picks a helper for
 * that direction and source side. The diagonal helpers choose a route shape from the destination
 * side and hand off to twoSegments, threeSegments, fourSegments or fiveSegments. The aligned
 * helpers either reuse a diagonal helper or build a six-point detour inline. Detours step out by
 * the shared LAYOUT_PAD offset or split the gap between the ends at a half or a third.
 */
package com.seldevia.workflow.graphics;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This utility class is responsible for computing the points of an orthogonal
 * line segment given a starting and an ending point and the sides from where
 * the line must begin and end (from where lines are allowed to connect at the
 * terminating nodes)
 */
public class DfLineLayout
{
    //This constants to determine if the line goes to the SE or NE of the source point or some
    //other relative position
    public static final int NE = 0;
    public static final int SE = 1;
    public static final int SW = 2;
    public static final int NW = 3;
    /**
     * The four straight codes come back only when both points share an x or a y; NE, SE, SW and NW
     * cover every other pair, and a smaller y means higher on screen.
     */
    public static final int S = 4;
    public static final int N = 5;
    public static final int E = 6;
    public static final int W = 7;

    /**
     * These two constants only size LAYOUT_PAD; the routing methods read the pad, not these
     * values.
     */
    public static final int LAYOUTWIDTH = 30; //minimum orthogonal layout width
    public static final int LAYOUTHEIGHT = 30;//minimum orthogonal layout height
    /**
     * Public and not final, so replacing or resizing this shared Dimension changes every route
     * computed afterwards; each fixed detour steps out by its width or height.
     */
    public static Dimension LAYOUT_PAD =
    	new Dimension(LAYOUTWIDTH,LAYOUTHEIGHT);/*minimum allowable layout padding
                                               between node and the orthogonal
                                               line*/
    /**
     * Used to determine where the line points initially
     */
    public static int getRelativeDestPosition(Point src,Point dest)
    {
    	// Checked before the y test, so equal points land here and report N, because dest.y >
    	// src.y is false.
    	if (src.x == dest.x)
    	{
    		// With y growing downward, as in AWT, a larger dest.y is below the source: src (5,10)
    		// and dest (5,40) give S.
    		return (dest.y > src.y)
    			? S
    			: N;
    	}
    	else if (src.y == dest.y)
    	{
    		// Reached only with equal y and different x.
    		return (dest.x > src.x)
    			? E
    			: W;
    	}
    	else if (src.x < dest.x)
    	{
    		// dest lies to the right here; a smaller dest.y puts it higher on screen, so src
    		// (0,50) and dest (20,10) give NE.
    		return (src.y > dest.y)
    			? NE
    			: SE;
    	}
    	else
    	{
    		// Equal x was taken above, so dest lies strictly to the left here.
    		return (src.y > dest.y)
				? NW
    			: SW;
    	}
    }
	/**
	   * This method includes all the possible cases to computing line segments
	   * while maintaining orthogonality of the lines.  Source side must either be
	   * 1 for left 0 for right 2 for top or 3 for bottom.  This is for the
	   * source endpoint.  The same applies for the destination side.
	   * @param source The source starting location of the line
	   * @param srcSide An integer side code (LEFT,RIGHT,TOP,BOTTOM)
	   * @param dest The destination ending location of the line
	   * @param dstSide An integer destination side code (LEFT,RIGHT,TOP,
	   * BOTTOM)
	   * @param points Receives the computed points of the line
	   * @return the number of points written to points
	   */
	  public static int computeLineSegments(Point source,
	                                        int srcSide,
	                                        Point dest,int dstSide,Point[] points)
	  {
	    // The direction picks the helper group and srcSide picks the helper inside it: 2 is top, 3
	    // bottom, 1 left, and any other value, 0 included, is routed as right. The value returned
	    // is the number of points written, three to six, so points needs room for six. It is 0
	    // only in some aligned cases where dstSide lies outside 0 to 3, and then nothing is
	    // written.
	    switch(getRelativeDestPosition(source,dest))
	    {
	        case NE:
	          if(srcSide==2)
	              return sourceTOPDestNE(source,dest,dstSide,points);
	        else if(srcSide==3)
	              return sourceBOTTOMDestNE(source,dest,dstSide,points);
	        else if(srcSide==1)
	          return sourceLEFTDestNE(source,dest,dstSide,points);
	        else return sourceRIGHTDestNE(source,dest,dstSide,points);
           case NW:
             if(srcSide==2)
             {
               return sourceTOPDestNW(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
               return sourceBOTTOMDestNW(source,dest,dstSide,points);
             }
             else if(srcSide==1)
               return sourceLEFTDestNW(source,dest,dstSide,points);
             else return sourceRIGHTDestNW(source,dest,dstSide,points);
           case SE:
             if(srcSide==2)
             {
	               return sourceTOPDestSE(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestSE(source,dest,dstSide,points);
             }
             else if(srcSide==1)
                 return sourceLEFTDestSE(source,dest,dstSide,points);
             else return sourceRIGHTDestSE(source,dest,dstSide,points);
           case SW:
             if(srcSide==2)
             {
	               return sourceTOPDestSW(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestSW(source,dest,dstSide,points);
             }
             else if(srcSide==1)
              return sourceLEFTDestSW(source,dest,dstSide,points);
             else return sourceRIGHTDestSW(source,dest,dstSide,points);
           case N:
             if(srcSide==2)
             {
	               return sourceTOPDestN(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestN(source,dest,dstSide,points);
             }
             else if(srcSide==1)
                 return sourceLEFTDestN(source,dest,dstSide,points);
             else return sourceRIGHTDestN(source,dest,dstSide,points);
           case S:
             if(srcSide==2)
             {
	               return sourceTOPDestS(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestS(source,dest,dstSide,points);
             }
             else if(srcSide==1)
              return sourceLEFTDestS(source,dest,dstSide,points);
             else return sourceRIGHTDestS(source,dest,dstSide,points);
           // Every value getRelativeDestPosition can return except E has its own label, so this
           // default serves E; each branch returns, so control never falls into case W below.
           default:
             if(srcSide==2)
             {
	               return sourceTOPDestE(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestE(source,dest,dstSide,points);
             }
             else if(srcSide==1)
                 return sourceLEFTDestE(source,dest,dstSide,points);
             else
               return sourceRIGHTDestE(source,dest,dstSide,points);
           case W:
             if(srcSide==2)
             {
	               return sourceTOPDestW(source,dest,dstSide,points);
             }
             else if(srcSide==3)
             {
	               return sourceBOTTOMDestW(source,dest,dstSide,points);
             }
             else if(srcSide==1)
              return sourceLEFTDestW(source,dest,dstSide,points);
             else return sourceRIGHTDestW(source,dest,dstSide,points);
	    }
	  }
	/**
	 * dest is above and right of a line that leaves upward. A left entry (1) needs one corner at
	 * (src.x, dest.y). A right entry (0) must swing past dest.x + 30, so it takes four segments. A
	 * bottom entry crosses at the midway y and a top entry crosses at dest.y - 30. Example: src
	 * (100,200), dest (300,50), dstSide 0 gives (100,200),(100,125),(330,125),(330,50),(300,50).
	 */
	private static int sourceTOPDestNE (Point  src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fourSegments(src,2,dest,
												dstSide,points);
				break;
			case 1:
				segments = twoSegments(src,2,dest,
											   dstSide,points);
				break;
			case 3:
				segments = threeSegments(src,2,dest,
													dstSide,points);
				break;
			default:
				segments = threeSegments(src,2,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Mirror of sourceTOPDestNE: a right entry (0) gets the single corner at (src.x, dest.y). A
	 * left entry (1) climbs halfway and swings to dest.x - 30 before coming in. Bottom and top
	 * entries take three segments across the midway y or dest.y - 30.
	 */
	private static int sourceTOPDestNW (Point  src, Point dest,
											 int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = twoSegments(src,2,dest,
											   dstSide,points);
				break;
			case 1:
				segments = fourSegments(src,2,dest,
												dstSide,points);
				break;
			case 3:
				segments = threeSegments(src,2,dest,
												 dstSide,points);
				break;
			default:
				segments = threeSegments(src,2,dest,
													dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is below and right while the line leaves upward, so every route first climbs 30. Right
	 * and left entries cross to dest.x + 30 or the midway x and then drop to dest.y. A bottom
	 * entry (3) loops round: example src (100,100), dest (300,300) gives
	 * (100,70),(200,70),(200,330),(300,330),(300,300). A top entry climbs, runs across to dest.x
	 * and drops straight in.
	 */
	private static int sourceTOPDestSE (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fourSegments(src,2,dest,
												dstSide,points);
				break;
			case 1:
				segments = fourSegments(src,2,dest,
												dstSide,points);
				break;
			case 3:
				segments = fiveSegments(src,2,dest,
													   dstSide,points);
				break;
			default:
				segments = threeSegments(src,2,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * Same shapes as sourceTOPDestSE mirrored leftward. In fourSegments a right entry (0) turns at
	 * the midway x and a left entry (1) at dest.x - 30.
	 */
	private static int sourceTOPDestSW (Point src, Point dest,
											 int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments =fourSegments(src,2,dest,
											   dstSide,points);
				break;
			case 1:
				segments = fourSegments(src,2,dest,
												dstSide,points);
				break;
			case 3:
				segments = fiveSegments(src,2,dest,
													  dstSide,points);
				break;
			default:
				segments = threeSegments(src,2,dest,
														dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is level and to the left, so the diagonal rules are reused. Right entries and bottom or
	 * unknown codes follow the SW rules; left and top entries follow the NW rules.
	 */
	private static int sourceTOPDestW (Point src,Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceTOPDestSW(src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceTOPDestNW(src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceTOPDestNW(src,dest,dstSide,points);
				break;
			default:
				segments = sourceTOPDestSW(src,dest,dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is level and to the right; only a top entry (2) uses the NE rules, and every other code
	 * uses the SE rules.
	 */
	private static int sourceTOPDestE (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceTOPDestSE(src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceTOPDestSE(src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceTOPDestNE(src,dest,dstSide,points);
				break;
			default:
				segments = sourceTOPDestSE(src,dest,dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is straight below a line that leaves upward. Right and left entries reuse the SE and SW
	 * rules. Top and bottom entries get an inline six-point loop out to the right of the shared x.
	 * Any other code writes nothing and returns 0.
	 */
	private static int sourceTOPDestS (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceTOPDestSE(src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceTOPDestSW (src,dest,dstSide,points);
				break;
			case 2:
			case 3:
				//Source position
				points[0] = new Point(src);
				//Terminating position
				points[5] = new Point(dest);
				//line goes up vertical pad
				points[1] = new Point(src.x,src.y - LAYOUT_PAD.height);
				//line goes below the dest
				int new_y = 0;
				// A bottom entry turns 30 below dest so its last leg rises into it; a top entry
				// turns at the midway y and drops. Example: src (100,100), dest (100,200), top
				// gives (100,100),(100,70),(130,70),(130,150),(100,150),(100,200); bottom puts the
				// last two turns at y 230.
				if(dstSide==3)
					new_y = dest.y + LAYOUT_PAD.height;
			    else new_y = src.y + (dest.y - src.y)/2;

				// The sideways jog goes right, and its size is read from LAYOUT_PAD.height, which
				// equals the width while the pad stays 30 by 30.
				points[2]= new Point(src.x + LAYOUT_PAD.height,
									 src.y - LAYOUT_PAD.height);
				//bump off the end
				points[3] = new Point(src.x + LAYOUT_PAD.height,
									  new_y);
				//now back to the destination x
				points[4] = new Point(dest.x,new_y);
				// All six slots 0 to 5 are now filled; points[4] shares dest.x, so the final leg
				// is vertical.
				segments = 6;
				break;
		}
		return segments;
	}
	/**
	 * If the source side is to the top and dest is bottom one cannot assume to
	 * drag the location of the node to the top to terminate the point.  The
	 * rule is that at least 30 px should separate the distance between doing
	 * this.
	 */
	private static int sourceTOPDestN (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		// Right and left entries reuse the NE and NW rules. Top and bottom entries build a
		// six-point loop to the left of the shared x, splitting the rise into thirds. Other codes
		// write nothing and return 0.
		switch (dstSide)
		{
			case 0:
				segments =sourceTOPDestNE(src,dest,dstSide,points);
				break;
			case 1:
				segments =sourceTOPDestNW(src,dest,dstSide,points);
				break;
			case 2:
			case 3:
				//Source position
				points[0] = new Point(src);
				//Terminating position
				points[5] = new Point(dest);

				//line goes up vertical pad
				points[1] = new Point(src.x,src.y - (src.y - dest.y)/3);
				//line goes west
				points[2] = new Point(src.x - LAYOUT_PAD.height,
									  src.y - (src.y - dest.y)/3);
				//bump off the end at reasonable distance
				int new_y = 0;
				// A bottom entry turns two thirds of the way up and rises into dest. A top entry
				// climbs 30 past dest and drops back. Example: src (100,200), dest (100,50) first
				// turns at y 150 and jogs to x 70; bottom then turns at y 100, since 150*2 is
				// computed before dividing by 3, and top turns at y 20.
				if(dstSide==3)
					new_y = src.y - (src.y - dest.y)*2/3;
				else new_y = dest.y - LAYOUT_PAD.height;
				points[3] = new Point(src.x - LAYOUT_PAD.height,
                                 new_y);
				//now back to the destination x
				points[4] = new Point(dest.x,new_y);
				segments = 6;
				break;
		}
		return segments;
	}

	//BOTTOM
	private static int sourceBOTTOMDestNE (Point src, Point dest,
											 int dstSide, Point[] points)
	{
		// dest is above and right while the line leaves downward, so most routes drop 30 first.
		// Right and left entries use fourSegments: down 30, across to dest.x + 30 or the midway x,
		// then up. A bottom entry goes down 30, across to dest.x, and up into dest. Top and other
		// codes take fiveSegments: down, across to the middle x, up to 30 above dest, across and
		// down.
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fourSegments (src,3,dest,
													 dstSide,points);
				break;
			case 1:
				segments = fourSegments (src,3,dest,
												 dstSide,points);
				break;
			case 3:
				segments = threeSegments (src,3,
												 dest,dstSide,points);
				break;
			default:
				segments = fiveSegments (src,3,dest,
												dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Mirror of sourceBOTTOMDestNE. In fourSegments a right entry (0) turns at the midway x and a
	 * left entry (1) at dest.x - 30.
	 */
	private static int sourceBOTTOMDestNW (Point src, Point dest,
											 int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fourSegments (src,3,
													  dest,dstSide,points);
				break;
			case 1:
				segments = fourSegments (src,3,dest,
												 dstSide,points);
				break;
			case 3:
				segments = threeSegments (src,3,
												 dest,dstSide,points);
				break;
			default:
				segments = fiveSegments (src,3,dest,
												dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is below and right of a downward start. A left entry (1) needs one corner at (src.x,
	 * dest.y). A right entry drops halfway and swings out to dest.x + 30. A bottom entry passes to
	 * dest.y + 30 and rises in; a top entry crosses at the midway y.
	 */
	private static int sourceBOTTOMDestSE (Point src, Point dest,
											 int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fourSegments (src,3,dest,
												 dstSide,points);
				break;
			case 1:
				segments = twoSegments (src,3,
												  dest,dstSide,points);
				break;
			case 3:
				segments = threeSegments (src,3,
													dest,dstSide,points);
				break;
			default:
				segments = threeSegments (src,3,
												 dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Mirror of sourceBOTTOMDestSE: a right entry (0) takes the single corner. A left entry drops
	 * halfway and swings out to dest.x - 30.
	 */
	private static int sourceBOTTOMDestSW (Point src, Point dest,
											 int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = twoSegments (src,3,
												  dest,dstSide,points);
				break;
			case 1:
				segments = fourSegments (src,3,
													 dest,dstSide,points);
				break;
			case 3:
				segments = threeSegments (src,3,
												 dest,dstSide,points);
				break;
			default:
				segments = threeSegments (src,3,
												 dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Every code, listed or not, goes through the NW rules, so the four cases only differ in what
	 * they pass along as dstSide.
	 */
	private static int sourceBOTTOMDestW (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceBOTTOMDestNW (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceBOTTOMDestNW (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceBOTTOMDestNW (src,dest,dstSide,points);
				break;
			default:
				segments = sourceBOTTOMDestNW (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * As with the W case, every code is routed through the NE rules.
	 */
	private static int sourceBOTTOMDestE (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceBOTTOMDestNE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceBOTTOMDestNE (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceBOTTOMDestNE (src,dest,dstSide,points);
				break;
			default:
				segments = sourceBOTTOMDestNE (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is straight below a downward start. Right and left entries reuse the SE and SW rules.
	 * Top and bottom entries get a six-point loop to the right of the shared x, with the first
	 * turn a third of the way down. Other codes return 0.
	 */
	private static int sourceBOTTOMDestS (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceBOTTOMDestSE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceBOTTOMDestSW (src,dest,dstSide,points);
				break;
			case 2:
			case 3:
				points[0] = new Point(src);
				points[5] = new Point(dest);
				//line goes down a third of the way
				points[1] = new Point(src.x,src.y + (dest.y - src.y)/3);
				points[2] = new Point(src.x + LAYOUT_PAD.width,
								   	  src.y + (dest.y - src.y)/3);
                int new_y = 0;
                // Example: src (100,100), dest (100,250) first turns at y 150 and jogs to x 130. A
                // top entry turns at y 200 and falls into dest, while a bottom entry goes on to y
                // 280 and rises back.
                if (dstSide == 2)
                    new_y = src.y + (dest.y - src.y)*2/3;
                else new_y = dest.y + LAYOUT_PAD.height;
				//bump off the end
				points[3] = new Point(src.x + LAYOUT_PAD.width,
									  new_y);
				//now back to the destination x
				points[4] = new Point(dest.x,new_y);
				segments = 6;
				break;
		}
		return segments;
	}
	/**
	 * dest is straight above a downward start, so the line has to double back. Right and left
	 * entries reuse the NE and NW rules. Top and bottom entries drop 30, jog 30 left, then climb
	 * past the source.
	 */
	private static int sourceBOTTOMDestN (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceBOTTOMDestNE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceBOTTOMDestNW (src,dest,dstSide,points);
				break;
			case 2:
			case 3:
				points[0] = new Point(src);
				points[5] = new Point(dest);
				//line goes down vertical pad
				points[1] = new Point(src.x,src.y+LAYOUT_PAD.height);
				//line goes west
				points[2] = new Point (src.x - LAYOUT_PAD.height,
									   src.y + LAYOUT_PAD.height);
				//bump off the end at reasonable distance
				int new_y = 0;
				// A top entry turns 30 above dest and drops in; a bottom entry turns halfway.
				// Example: src (100,200), dest (100,50) passes (100,230),(70,230), then turns at y
				// 20 for top or y 125 for bottom.
				if(dstSide==2)
					new_y = dest.y - LAYOUT_PAD.height;
                else new_y = src.y - (src.y - dest.y)/2;
				points[3] = new Point(src.x - LAYOUT_PAD.width,
									  new_y);
				//now back to the destination x
				points[4] = new Point(dest.x,new_y);
				segments = 6;
				break;
		}
		return segments;
	}

	//LEFT
	private static int sourceLEFTDestNE (Point src, Point dest,
										   int dstSide, Point[] points)
	{
		// dest is above and right of a line that leaves leftward, so routes start by heading away
		// from it. A right entry (0) uses fiveSegments: example src (100,200), dest (300,50) gives
		// (70,200),(70,125),(330,125),(330,50),(300,50). A left entry steps out 30, climbs to
		// dest.y and runs across. Bottom and top entries step out 30, turn at the midway y or 30
		// above dest, then run to dest.x.
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fiveSegments(src,1,dest,
												dstSide,points);
				break;
			case 1:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
			default:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is above and left. Right and left entries take three segments along a vertical at the
	 * midway x or at dest.x - 30. A bottom entry (3) has one corner at (dest.x, src.y). A top
	 * entry goes halfway left, rises to 30 above dest, then runs across and drops.
	 */
	private static int sourceLEFTDestNW (Point src, Point dest,
										   int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 1:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 3:
				segments = twoSegments (src,1,dest,
												dstSide,points);
				break;
			default:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Same choices as sourceLEFTDestNE with dest below. In the four-segment case a bottom entry
	 * turns 30 below dest, and a top entry turns at the midway y.
	 */
	private static int sourceLEFTDestSE (Point src, Point dest,
									   int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = fiveSegments (src,1,dest,
												 dstSide,points);
				break;
			case 1:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
			default:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is below and left. Right and left entries take three segments, as in sourceLEFTDestNW.
	 * A top entry has one corner at (dest.x, src.y) and drops in. A bottom entry goes halfway
	 * left, descends to 30 below dest, then runs across and rises.
	 */
	private static int sourceLEFTDestSW (Point src, Point dest,
									   int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 1:
				segments = threeSegments (src,1,dest,
												  dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,1,dest,
												 dstSide,points);
				break;
			default:
				segments = twoSegments (src,1,dest,
												dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is straight below; only a left entry (1) follows the SW rules, and every other code
	 * follows the SE rules.
	 */
	private static int sourceLEFTDestS (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceLEFTDestSE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceLEFTDestSW (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceLEFTDestSE (src,dest,dstSide,points);
				break;
			default:
				segments = sourceLEFTDestSE (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is straight above; right, left and top entries follow the NW rules, and bottom and
	 * unknown codes follow the NE rules.
	 */
	private static int sourceLEFTDestN (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceLEFTDestNW (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceLEFTDestNW (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceLEFTDestNW (src,dest,dstSide,points);
				break;
			default:
				segments = sourceLEFTDestNE (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is level and to the left. Top and bottom entries reuse the NW and SW rules. Right and
	 * left entries build a loop below the shared y, with the first turn a third of the way across.
	 * Other codes return 0.
	 */
	private static int sourceLEFTDestW (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
			case 1:
						points[0] = new Point(src);
						points[5] = new Point(dest);
						//line goes left
						points[1] = new Point(src.x-(src.x-dest.x)/3,src.y);
						points[2] = new Point (src.x - (src.x-dest.x)/3,
											   src.y + LAYOUT_PAD.height);

						int new_x = 0;
						// Example: src (300,100), dest (0,100) turns at x 200 and drops to y 130.
						// A right entry then turns at x 100, which is 300 - 600/3, and a left
						// entry at x -30. Both rise back to y 100 and run horizontally into dest.
						if (dstSide  == 0)
							new_x = src.x - (src.x - dest.x)*2/3;
						else new_x = dest.x - LAYOUT_PAD.height;
						//drop down
						points[3] = new Point(new_x,src.y +
											  LAYOUT_PAD.height);
						//now back to the dest y
						points[4] = new Point(new_x,dest.y);
						segments = 6;
						break;
			case 2:
				segments = sourceLEFTDestNW (src,dest,dstSide,points);
				break;
			case 3:
				segments = sourceLEFTDestSW (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is level and to the right of a leftward start. Top and bottom entries reuse the NE and
	 * SE rules. Right and left entries loop above the shared y. Other codes return 0.
	 */
	private static int sourceLEFTDestE (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
			case 1:
					points[0] = new Point(src);
					points[5] = new Point(dest);
					points[1] = new Point(src.x - LAYOUT_PAD.width,src.y);
					//let's go north too
					points[2] = new Point(src.x - LAYOUT_PAD.width,
										  src.y - LAYOUT_PAD.height);
					//need to get out of the way
					int new_x = 0;
					// Example: src (100,100), dest (300,100) passes (70,100) and (70,70). A right
					// entry then turns at x 330 and a left entry at the midway x 200. Both drop to
					// y 100 and run horizontally into dest.
					if (dstSide == 0)
						new_x = dest.x + LAYOUT_PAD.width;
					else new_x = src.x + (dest.x - src.x)/2;
					//travel new distance
					points[3] = new Point(new_x,src.y - LAYOUT_PAD.height);
					//now go to north of destination
					points[4] = new Point(new_x,dest.y);
					segments = 6;
					break;
			case 2:
				segments = sourceLEFTDestNE (src,dest,dstSide,points);
				break;
			case 3:

				segments = sourceLEFTDestSE (src,dest,dstSide,points);
				break;
		}
		return segments;
	}

	//RIGHT
	private static int sourceRIGHTDestNE (Point src, Point dest,
										   int dstSide, Point[] points)
	{
		// dest is above and right of a rightward start. A right entry runs to dest.x + 30 and
		// climbs; a left entry climbs at the midway x. A bottom entry has one corner at (dest.x,
		// src.y). A top entry goes halfway across, climbs to 30 above dest, then runs across and
		// drops.
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments (src,0,dest,
												  dstSide,points);
				break;
			case 1:
				segments = threeSegments(src,0,dest,
												 dstSide,points);
				break;
			case 3:
				segments = twoSegments (src,0,dest,
											  dstSide,points);
				break;
			default:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is above and left, behind a rightward start, so every route steps 30 right first. A
	 * right entry climbs at src.x + 30. A left entry uses fiveSegments to cross over to dest.x -
	 * 30. Bottom and top entries climb to the midway y or 30 above dest, then run to dest.x.
	 */
	private static int sourceRIGHTDestNW (Point src, Point dest,
										   int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments (src,0,dest,
												  dstSide,points);
				break;
			case 1:
				segments = fiveSegments (src,0,dest,
												 dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
			default:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is below and right. Right and left entries take three segments as in sourceRIGHTDestNE.
	 * A top entry has one corner at (dest.x, src.y). A bottom entry goes halfway across, descends
	 * to 30 below dest, then runs across and rises.
	 */
	private static int sourceRIGHTDestSE (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments (src,0,dest,
												  dstSide,points);
				break;
			case 1:
				segments = threeSegments(src,0,dest,
													dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
			default:
				segments= twoSegments (src,0,dest,
											 dstSide,points);
				break;
		}
		return segments;

	}
	/**
	 * dest is below and left, behind the start. A right entry descends at src.x + 30. A left entry
	 * loops over to dest.x - 30. A bottom entry turns 30 below dest and a top entry at the midway
	 * y.
	 */
	private static int sourceRIGHTDestSW (Point src, Point dest,
										   int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = threeSegments(src,0,dest,
													dstSide,points);
				break;
			case 1:
				segments = fiveSegments (src,0,dest,
													 dstSide,points);
				break;
			case 3:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
			default:
				segments = fourSegments (src,0,dest,
												 dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is straight below; right and top entries follow the SE rules, and left, bottom and
	 * unknown codes follow the SW rules.
	 */
	private static int sourceRIGHTDestS (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceRIGHTDestSE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceRIGHTDestSW (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceRIGHTDestSE (src,dest,dstSide,points);
				break;
			default:
				segments = sourceRIGHTDestSW (src,dest,dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is straight above; only a right entry (0) follows the NE rules, and every other code
	 * follows the NW rules.
	 */
	private static int sourceRIGHTDestN (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
				segments = sourceRIGHTDestNE (src,dest,dstSide,points);
				break;
			case 1:
				segments = sourceRIGHTDestNW (src,dest,dstSide,points);
				break;
			case 2:
				segments = sourceRIGHTDestNW (src,dest,dstSide,points);
				break;
			default:
				segments = sourceRIGHTDestNW (src,dest,dstSide,points);
				break;
		}
		return segments;
	}

	/**
	 * dest is level and behind a rightward start. Top and bottom entries reuse the NW and SW
	 * rules. Right and left entries loop below the shared y. Other codes return 0.
	 */
	private static int sourceRIGHTDestW (Point src, Point dest,
										  int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
			case 1:
					points[0] = new Point(src);
					points[5] = new Point(dest);
					//line goes right
					points[1] = new Point(src.x + LAYOUT_PAD.width,src.y);
					//let's go south too
					points[2] = new Point(src.x + LAYOUT_PAD.width,
										  src.y + LAYOUT_PAD.height);
					//need to get out of the way horizontally
					int new_x = 0;
					// Example: src (300,100), dest (100,100) passes (330,100) and (330,130). A
					// right entry turns at the midway x 200 and a left entry at x 70. Both rise to
					// y 100 and run horizontally in.
					if (dstSide == 0)
						new_x = src.x-(src.x-dest.x)/2;
					else new_x = dest.x - LAYOUT_PAD.width;
					//travel new distance
					points[3] = new Point(new_x,src.y + LAYOUT_PAD.height);
					//now go to the destination y
					points[4] = new Point(new_x,dest.y);
					segments = 6;
					break;
			case 2:
				segments = sourceRIGHTDestNW (src,dest,dstSide,points);
				break;
			case 3:
				segments = sourceRIGHTDestSW (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * dest is level and ahead of a rightward start. Top and bottom entries reuse the NE and SE
	 * rules. Right and left entries loop above the shared y, with the first turn a third of the
	 * way across. Other codes return 0.
	 */
	private static int sourceRIGHTDestE (Point src, Point dest,
											int dstSide, Point[] points)
	{
		int segments = 0;
		switch (dstSide)
		{
			case 0:
			case 1:
					points[0] = new Point(src);
					points[5] = new Point(dest);
					points[1] = new Point (src.x + (dest.x - src.x)/3,src.y);
					//need to get north
					points[2] = new Point (src.x + (dest.x - src.x)/3,
										   src.y - LAYOUT_PAD.height);
                    int new_x = 0;
					// Example: src (100,100), dest (400,100) turns at x 200 and climbs to y 70. A
					// right entry goes on to x 430, while a left entry turns at x 300, which is
					// 100 + 600/3. Both drop to y 100 and enter horizontally.
					if (dstSide == 0)
						new_x = dest.x + LAYOUT_PAD.height;
					else new_x = src.x + (dest.x - src.x)*2/3;
					//bump off the end
					points[3] = new Point(new_x,src.y -
										  LAYOUT_PAD.height);
					//now back to the destination y
					points[4] = new Point(new_x,dest.y);
					segments = 6;
					break;
			case 2:
				segments = sourceRIGHTDestNE (src,dest,dstSide,points);
				break;
			case 3:
				segments = sourceRIGHTDestSE (src,dest,dstSide,points);
				break;
		}
		return segments;
	}
	/**
	 * Computes a line with a single bend.
	 * @param src The source point
	 * @param srcSide The side code from where the line starts
	 * @param dest The ending point
	 * @param points An array of point for which this operation will populate.
	 * The size of the array must be at least three in length.
	 */
	private static int twoSegments (Point src, int srcSide,Point dest,
								  int dstSide,Point[] points)
	{
		points[0] = new Point(src);
		int x = 0;
		int y = 0;
		// A line leaving a left or right side runs horizontally first, so the corner takes dest.x
		// and src.y; top and bottom starts run vertically first. Example: src (0,0) from the
		// right, dest (100,50) gives (0,0),(100,0),(100,50). Only srcSide steers the corner.
		if(srcSide==1||srcSide==0)
		{
			x = dest.x;
			y = src.y;
		}
		else
		{
			x = src.x;
			y = dest.y;
		}
		points[1] = new Point(x,y);
		points[2] = new Point(dest);
		return 3;
	}

	/**
	 * Builds a route with two corners that share one coordinate: a common y for top or bottom
	 * starts, a common x for left or right starts. That value is 30 beyond src when dest lies
	 * behind the start side, 30 beyond dest when both ends face the same way, and the midpoint
	 * otherwise. Writes slots 0 to 3 and returns 4.
	 */
	private static int threeSegments (Point src, int srcSide, Point dest,
							  int dstSide, Point[] points)
	{
		points[0] = new Point(src);
		switch (srcSide)
		{
			case 2:
				int x = src.x;
				int new_y = 0;
				// Example for a top start: src (100,200), dest (300,50), dstSide 3 gives the
				// midway y 125, so (100,200),(100,125),(300,125),(300,50). With dstSide 2 the
				// shared y is 20 instead.
				if (src.y < dest.y)
					new_y = src.y - LAYOUT_PAD.height;
				else
				{
					if (dstSide == 2)
						new_y = dest.y - LAYOUT_PAD.height;
					else
					{
						new_y = src.y - (src.y - dest.y)/2;
					}
				}
				points[1] = new Point(x,new_y);
				points[2] = new Point(dest.x,new_y);
				break;
			case 1:
				int new_x = src.x;
				int new_y2 = src.y;
				if (src.x < dest.x)
					new_x = src.x - LAYOUT_PAD.width;
				else
				{
					if (dstSide == 1)
						new_x = dest.x - LAYOUT_PAD.width;
					else
					{
						new_x = src.x - (src.x - dest.x)/2;
					}
				}
				points[1] = new Point(new_x,new_y2);
				points[2] = new Point(new_x,dest.y);
				break;
			case 3:
				int new_y3 = src.y;
				int new_x3 = src.x;
				if (src.y > dest.y)
					new_y3 = src.y + LAYOUT_PAD.height;
				else
				{
					if (dstSide == 3)
						new_y3 = dest.y + LAYOUT_PAD.height;
					else
					{
						new_y3 = src.y + (dest.y - src.y)/2;
					}

				}
				points[1] = new Point(new_x3,new_y3);
				points[2] = new Point(dest.x,new_y3);
				break;
			// Right side code 0 and any unrecognised srcSide land here.
			default:
				int newer_x = src.x;
				int newer_y = src.y;
				if (src.x > dest.x)
					newer_x = src.x + LAYOUT_PAD.width;
				else
				{
					if (dstSide == 0)
						newer_x = dest.x + LAYOUT_PAD.width;
					else
					{
						newer_x = src.x + (dest.x - src.x)/2;
					}
				}
				points[1] = new Point(newer_x,newer_y);
				points[2] = new Point(newer_x,dest.y);
				break;
	   }
	   //set the destination point
	   points[3] = new Point(dest);
	   return 4;
	}




  /**
   * Builds a route with three corners. A left or right start moves horizontally to new_x,
   * vertically to new_y, horizontally to dest.x, then vertically into dest; top and bottom starts
   * swap the axes. Each coordinate is a midpoint or 30 beyond an end, chosen by where dest lies
   * and which side it is entered from. Writes slots 0 to 4 and returns 5.
   */
  private static int fourSegments (Point src, int srcSide,Point dest,
								  int dstSide,Point[] points)
  {
    points[0] = new Point(src);
    switch (srcSide)
    {
    case 1:

      int new_x = src.x;
      // When heading left, the route turns halfway if dest lies left; otherwise it first steps 30
      // out to the left, away from dest.
      if (dest.x < src.x)
        new_x = src.x - (src.x - dest.x)/2;
      else new_x = src.x - LAYOUT_PAD.width ;
      //make equal to 1/2 or greater the X dist
      points[1] = new Point(new_x,src.y);
      int new_y = 0;
      // Example: src (100,200), dest (300,50), dstSide 3 sets new_x to 70. dest lies above, so
      // new_y = 50 + 75 = 125, giving (70,200),(70,125),(300,125), then up into (300,50).
      if (dest.x < src.x)
      {
          if (dstSide == 2)
            new_y = dest.y - LAYOUT_PAD.height;
          else new_y = dest.y + LAYOUT_PAD.height;
      }
      else if (dest.y < src.y)
      {
        if (dstSide == 2)
          new_y = dest.y - LAYOUT_PAD.height;
        else new_y = dest.y + (src.y - dest.y)/2;
      }
      else
      {
        //src.y <= dest.y
        if (dstSide == 3)
          new_y = dest.y + LAYOUT_PAD.height;
        else new_y = dest.y - (dest.y - src.y)/2;
      }
      points[2] = new Point(new_x,new_y);
      points[3] = new Point(dest.x,new_y);
      points[4] = new Point(dest);
      return 5;
    case 2:
      int new_y2 = src.y;
      // A top start climbs 30 when dest lies below; otherwise it rises halfway to dest.
      if (dest.y > src.y)
        new_y2 = src.y - LAYOUT_PAD.height;
      else new_y2 = src.y - (src.y - dest.y)/2;
      points[1] = new Point(src.x,new_y2);
      int new_x2 = src.x;
      // new_x2 is the x of the vertical leg. It is halfway when dest's entry side faces the
      // source, and otherwise 30 beyond dest, so the last horizontal leg meets that side.
      if (dest.x < src.x)
      {
        if (dstSide == 0)
          new_x2 = src.x - (src.x - dest.x)/2;
        else new_x2 = dest.x - LAYOUT_PAD.width;
      }
      else
      {
        if (dstSide == 1)
          new_x2 = src.x + (dest.x - src.x)/2;
        else new_x2 = dest.x + LAYOUT_PAD.width;
      }
      points[2] = new Point(new_x2,new_y2);
      points[3] = new Point(new_x2,dest.y);
      points[4] = new Point(dest);
      return 5;
    case 3:
      // Mirror of the top case: drop 30 when dest lies above, otherwise go halfway down.
      int yer_y2 = src.y;
      if (dest.y < src.y)
        yer_y2 = src.y + LAYOUT_PAD.height;
      else yer_y2 = src.y + (dest.y - src.y)/2;
      points[1] = new Point(src.x,yer_y2);
      int yer_x2 = src.x;
      if (dest.x < src.x)
      {
        if (dstSide == 0)
          yer_x2 = src.x - (src.x - dest.x)/2;
        else yer_x2 = dest.x - LAYOUT_PAD.width;
      }
      else
      {
        if (dstSide == 1)
          yer_x2 = src.x + (dest.x - src.x)/2;
        else yer_x2 = dest.x + LAYOUT_PAD.width;
      }
      points[2] = new Point(yer_x2,yer_y2);
      points[3] = new Point(yer_x2,dest.y);
      points[4] = new Point(dest);
      return 5;
    default:
    //EAST
    int new_x3 = src.x;
    // Right start and any other code: turn halfway when dest lies right, otherwise step 30 out to
    // the right.
    if (dest.x > src.x)
      new_x3 = src.x + (dest.x - src.x)/2;
    else new_x3 = src.x + LAYOUT_PAD.width ;

    points[1] = new Point(new_x3,src.y);
    int new_y3 = 0;
    // With dest to the right, the crossing sits 30 above or below dest. With dest left and above,
    // a top entry crosses 30 above and other entries halfway. With dest left and not above, a
    // bottom entry crosses 30 below and other entries halfway.
    if (dest.x > src.x)
    {
        if (dstSide == 2)
          new_y3 = dest.y - LAYOUT_PAD.height;
        else new_y3 = dest.y + LAYOUT_PAD.height;
    }
    else if (dest.y < src.y)
    {
      if (dstSide == 2)
        new_y3 = dest.y - LAYOUT_PAD.height;
      else new_y3 = dest.y + (src.y - dest.y)/2;
    }
    else
    {
      //src.y <= dest.y
      if (dstSide == 3)
        new_y3 = dest.y + LAYOUT_PAD.height;
      else new_y3 = dest.y - (dest.y - src.y)/2;
    }
    points[2] = new Point(new_x3,new_y3);
    points[3] = new Point(dest.x,new_y3);
    points[4] = new Point(dest);
    return 5;

   }
  }

  /**
   * Builds a four-corner detour for ends that face away from each other. It steps 30 out of the
   * source side, moves to the midline between the ends, crosses to 30 beyond dest on its far side,
   * then comes back in. Left and right starts cross along the middle y; top and bottom starts
   * cross along the middle x. Writes slots 0 to 5 and returns 6.
   */
  private static int fiveSegments (Point src, int srcSide,Point dest,
								  int dstSide,Point[] points)
  {
    points[0] = new Point(src);
    switch (srcSide)
    {
    case 1:
      points[1] = new Point(src.x - LAYOUT_PAD.width,src.y);
      // Example: src (100,100), dest (300,300) gives
      // (70,100),(70,200),(330,200),(330,300),(300,300). Integer division truncates toward zero,
      // so a gap of 201 gives a midline offset of 100.
      points[2] = new Point(src.x - LAYOUT_PAD.width,src.y + (dest.y - src.y)/2);
      points[3] = new Point(dest.x + LAYOUT_PAD.width,src.y + (dest.y - src.y)/2);
      points[4] = new Point(dest.x + LAYOUT_PAD.width,dest.y);
      points[5] = new Point(dest);
      return 6;
    case 2:
    points[1] = new Point(src.x,src.y - LAYOUT_PAD.height);
    // Example: src (100,100), dest (300,300) gives
    // (100,70),(200,70),(200,330),(300,330),(300,300), reaching dest from below.
    points[2] = new Point(src.x + (dest.x - src.x)/2,src.y- LAYOUT_PAD.height);
    points[3] = new Point(src.x + (dest.x - src.x)/2,dest.y + LAYOUT_PAD.height);
    points[4] = new Point(dest.x,dest.y + LAYOUT_PAD.height);
    points[5] = new Point(dest);
      return 6;
    case 3:
      points[1] = new Point(src.x,src.y + LAYOUT_PAD.height);
      // Mirror of the top case: out 30 below the source, across at the middle x, then to 30 above
      // dest and down into it.
      points[2] = new Point(src.x + (dest.x - src.x)/2,src.y + LAYOUT_PAD.height);
      points[3] = new Point(src.x + (dest.x - src.x)/2,dest.y - LAYOUT_PAD.height);
      points[4] = new Point(dest.x,dest.y - LAYOUT_PAD.height);
      points[5] = new Point(dest);
        return 6;
    default:
    //yaddle over to the east
      points[1] = new Point(src.x + LAYOUT_PAD.width,src.y);
      points[2] = new Point(src.x + LAYOUT_PAD.width,src.y + (dest.y - src.y)/2);
      points[3] = new Point(dest.x - LAYOUT_PAD.width,src.y+ (dest.y - src.y)/2);
      points[4] = new Point(dest.x - LAYOUT_PAD.width,dest.y);
      points[5] = new Point(dest);
        return 6;
    }
  }



}
