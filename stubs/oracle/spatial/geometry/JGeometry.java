// Stand-in for the geometry library's JGeometry: only the members that GML3g and the example
// call, written from those calls. It holds a gtype (dimension * 1000 + type), an SRID, elem info
// triplets and ordinates, or a point's ordinates. It is not the library itself.
package oracle.spatial.geometry;

public class JGeometry
{
  private int      gtype;
  private int      srid;
  private int[]    elemInfo;
  private double[] ordinates;
  private double[] point;

  public JGeometry(double x, double y, int srid)
  {
    this.gtype = 2001;
    this.srid  = srid;
    this.point = new double[] {x, y};
  }

  public JGeometry(double x, double y, double z, int srid)
  {
    this.gtype = 3001;
    this.srid  = srid;
    this.point = new double[] {x, y, z};
  }

  public JGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates)
  {
    this.gtype     = gtype;
    this.srid      = srid;
    this.elemInfo  = elemInfo;
    this.ordinates = ordinates;
  }

  public static JGeometry createLinearLineString(double[] ords, int dim, int srid)
  {
    return new JGeometry(dim * 1000 + 2, srid, new int[] {1, 2, 1}, ords);
  }

  public static JGeometry createArc2d(double[] ords, int dim, int srid)
  {
    return new JGeometry(dim * 1000 + 2, srid, new int[] {1, 2, 2}, ords);
  }

  /**
   * Each of points is a double[] holding one point's ordinates.
   */
  public static JGeometry createMultiPoint(Object[] points, int dim, int srid)
  {
    int count = 0;

    for (Object p : points)
    {
      count += ((double[])p).length;
    }

    double[] ords = new double[count];

    count = 0;

    for (Object p : points)
    {
      double[] values = (double[])p;

      System.arraycopy(values, 0, ords, count, values.length);

      count += values.length;
    }

    return new JGeometry(dim * 1000 + 5, srid, new int[] {1, 1, points.length}, ords);
  }

  public boolean isPoint()
  {
    return this.point != null;
  }

  public double[] getPoint()
  {
    return this.point;
  }

  /**
   * The geometry's own array, not a copy.
   */
  public int[] getElemInfo()
  {
    return this.elemInfo;
  }

  public double[] getOrdinatesArray()
  {
    return this.ordinates;
  }

  public int getSRID()
  {
    return this.srid;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }

  public int getDimensions()
  {
    return this.gtype / 1000;
  }

  public int getType()
  {
    return this.gtype % 10;
  }

  /**
   * Replaces the gtype's last digit and keeps its dimension.
   */
  public void setType(int type)
  {
    this.gtype = this.gtype - this.gtype % 10 + type;
  }
}
