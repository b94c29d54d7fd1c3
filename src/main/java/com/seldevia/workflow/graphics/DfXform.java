package com.seldevia.workflow.graphics;

import java.io.Serializable;

/**
 * DfXform - Xform (2D transformation matrix) programming class.
 * 
 */
public class DfXform implements Serializable
{
	private static final long serialVersionUID = -8525542444501751448L;
	
	/* 3x3 matrix for 2D homogeneous coordinate transformation */
	protected double matrix[][] = new double[3][3];
   /**
    * Cofactor sign pattern (-1)^(i+j), used to turn minors into cofactors.
    */
   private static double sgnmat[][] =
   {
         { 1, -1, 1 },
         { -1, 1, -1 },
         { 1, -1, 1 }
   };

   /**
    * Inverse by adjugate: adj holds the 2x2 minors, d is the determinant expanded down column 0,
    * and im[i][j] is cofactor(j,i) / d. A singular m gives d = 0, so entries become infinite or
    * NaN rather than throwing.
    */
   public static void invertMatrix(double[][] m, double[][] im) 
   {
         double adj[][] = new double[3][3];
         adj[0][0] = m[1][1] * m[2][2] - m[2][1] * m[1][2];
         adj[0][1] = m[1][0] * m[2][2] - m[2][0] * m[1][2];
         adj[0][2] = m[1][0] * m[2][1] - m[2][0] * m[1][1];
         adj[1][0] = m[0][1] * m[2][2] - m[2][1] * m[0][2];
         adj[1][1] = m[0][0] * m[2][2] - m[2][0] * m[0][2];
         adj[1][2] = m[0][0] * m[2][1] - m[2][0] * m[0][1];
         adj[2][0] = m[0][1] * m[1][2] - m[1][1] * m[0][2];
         adj[2][1] = m[0][0] * m[1][2] - m[1][0] * m[0][2];
         adj[2][2] = m[0][0] * m[1][1] - m[1][0] * m[0][1];

         double d = 0.0;

         for (int i = 0; i < 3; i++)
         {
            d += m[i][0] * sgnmat[i][0] * adj[i][0];
         }

         // im may be the same array as m, since m is only read before this loop writes.
         for (int i = 0; i < 3; i++)
         {
            for (int j = 0; j < 3; j++)
               im[i][j] = sgnmat[i][j] * adj[j][i] / d;
         }
   }

   /**
    * Create an xform with identity matrix.
    */
   public DfXform()
   {
      int row, col;
      
      for (row = 0; row < 3; row++)
         for (col = 0; col < 3; col++)
            matrix[row][col] = (row == col) ? 1.0f : 0.0f;
   }

   /**
    * Copy constructor.
    * 
    * @param original
    *          The original DfXform object to copy from.
    * 
    */
   public DfXform(DfXform original)
   {
      int row, col;

      for (row = 0; row < 3; row++)
         for (col = 0; col < 3; col++)
            matrix[row][col] = original.matrix[row][col];
   }
   
   public DfXform makeClone()
   {
         return new DfXform(this);  
   }  

   public DfXform create()
   {
         return new DfXform();  
   }  

   /**
    * Scale this xform proportionally with specified factor. Scaled instance
    * always use the original coordinate system (0, 0) as origin.
    * 
    * @param factor
    *          The scaling factor.
    * 
    * @see scale(double, double);
    */
   public void scale(double factor)
   {
      DfXform xf = new DfXform();
      xf.matrix[0][0] = factor;
      xf.matrix[1][1] = factor;
      concatenate(xf);
   }

   /**
    * Scale this xform with specified non-uniform x/y-scaling factors.
    * 
    * This method always use the original coordinate system (0, 0) as origin.
    * 
    * @param sx
    *          X scaling factor.
    * @param sy
    *          Y scaling factor.
    */
   public void scale(double sx, double sy)
   {
      DfXform xf = new DfXform();
      xf.matrix[0][0] = sx;
      xf.matrix[1][1] = sy;
      concatenate(xf);
   }

   /**
    * Rotate this xform with the counterclockwise angle (in radian)
    * 
    * @param radian
    *          The couterclockwise angle in the unit of radian.
    */
   public void rotate(double radian)
   {
      double s = Math.sin(radian);
      double c = Math.cos(radian);
      
      DfXform xf = new DfXform();
      // With row vectors x' = c*x + s*y and y' = -s*x + c*y, so rotate(pi/2) maps (1, 0) to (0,
      // -1).
      xf.matrix[0][0] = c;
      xf.matrix[0][1] = -s;
      xf.matrix[1][0] = s;
      xf.matrix[1][1] = c;
      concatenate(xf);
   }
   
   /**
    * Translate this xform to a new location specified by deltaX/deltaY.
    * 
    * @param dx location offset on x axis.
    * @param dy location offset on y axis.
    */
   public void translate(double dx, double dy)
   {
      DfXform xf = new DfXform();
      // A point is the row [x y 1] times the matrix, so translation lives in row 2 (see
      // transformX).
      xf.matrix[2][0] = dx;
      xf.matrix[2][1] = dy;
      // Because concatenate multiplies on the right, this offset is applied after earlier
      // operations: scale(2) then translate(10, 0) maps (1, 1) to (12, 2).
      concatenate(xf);
   }
   
   /**
    * Update self matrix with this xform concatenate with the parameter xf.
    * The follow matrix multiplication will be performed.
    * 
    * [ self matrix ] = [ self matrix x xf matrix ]
    * 
    * @param xf the DfXform parameter to concatenate.
    */
   public void concatenate(DfXform xf)
   {
      // The product goes into temp first; writing matrix in place would feed changed entries into
      // later sums, and xf may be this.
      int     i, j, k;
      double sum, temp[][] = new double[3][3];
      
   /* A = A*X */  
   for (i = 0; i < 3; i++)
     for (j = 0; j < 3; j++)
     {
       sum = 0.0;
       for (k = 0; k < 3; k++) 
        sum += (matrix[i][k] * xf.matrix[k][j]);
       temp[i][j] = sum;
     }

   for (i = 0; i < 3; i++)
    for (j = 0; j < 3; j++)
      matrix[i][j] = temp[i][j];
   }

   public DfXform makeInverse()
   {
         // create() supplies an identity matrix that invertMatrix fully overwrites.
         DfXform result = create();
         
         invertMatrix(matrix, result.matrix);
         return result;
   }

   /**
    * Apply the xform operation with input point and output result point
    * to the output port.
    * 
    * @param p The input point to transform.
    * 
    * @param fp The result point after apply the xform transformation.
    */
   public void transform(final java.awt.Point p, java.awt.Point fp)
   {
      // fp must be a different object from p: fp.x is written before p.x is read again for y.
      fp.x = transformX(p.x, p.y);
      fp.y = transformY(p.x, p.y);
   }
   
   public int transformX(int x, int y)
   {
      // The double result is truncated toward zero by the cast: 2.7 becomes 2 and -2.7 becomes -2.
      return (int)(matrix[0][0] * x + matrix[1][0] * y + matrix[2][0]);
   }

   public int transformY(int x, int y)
   {
      return (int)(matrix[0][1] * x + matrix[1][1] * y + matrix[2][1]);
   }
   
   public void transform(final DfRect r, DfRect r2)
   {
      // the result rect is the bounding box of the transformed corners,
      // so it may not have the same size as the original rect

      java.awt.Point p1 = new java.awt.Point(0, 0);
      java.awt.Point p2 = new java.awt.Point(0, 0);
      java.awt.Point p3 = new java.awt.Point(0, 0);
      java.awt.Point p4 = new java.awt.Point(0, 0);

      // Corners are inclusive pixels. Scaling [0,0,10,5] by 2 maps (9,4) to (18,8), giving a 19 by
      // 9 result, not 20 by 10. r2 may be r, since r is read first.
      p1.x = r.x;
      p1.y = r.y;
      p2.x = r.x + r.width - 1;
      p2.y = r.y;
      p3.x = r.x + r.width - 1;
      p3.y = r.y + r.height - 1;
      p4.x = r.x;
      p4.y = r.y + r.height - 1;

      java.awt.Point np1 = new java.awt.Point(0, 0);
      java.awt.Point np2 = new java.awt.Point(0, 0);
      java.awt.Point np3 = new java.awt.Point(0, 0);
      java.awt.Point np4 = new java.awt.Point(0, 0);

      this.transform(p1, np1);
      this.transform(p2, np2);
      this.transform(p3, np3);
      this.transform(p4, np4);

      r2.x = Math.min(np1.x, Math.min(np2.x, Math.min(np3.x, np4.x)));
      r2.y = Math.min(np1.y, Math.min(np2.y, Math.min(np3.y, np4.y)));
      int px2 = Math.max(np1.x, Math.max(np2.x, Math.max(np3.x, np4.x)));
      int px3 = Math.max(np1.y, Math.max(np2.y, Math.max(np3.y, np4.y)));
      r2.width = px2 - r2.x + 1;
      r2.height = px3 - r2.y + 1;
   }
   
   public void set(DfXform xf)
   {
      int row, col;
      
      for (row = 0; row < 3; row++)
         for (col = 0; col < 3; col++)
            matrix[row][col] = xf.matrix[row][col];
   }
   
   public void dump(String info)
   {
   }
}
