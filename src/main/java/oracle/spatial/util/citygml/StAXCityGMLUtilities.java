package oracle.spatial.util.citygml;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.geometry.DataException;
import oracle.spatial.geometry.JGeometry;

/**
 * Static helpers that GML3g uses to turn what it reads into arrays and
 * JGeometry objects.
 */
public class StAXCityGMLUtilities
{
  // The number that ends an srsName: EPSG:4326, urn:ogc:def:crs:EPSG::4326,
  // http://www.opengis.net/gml/srs/epsg.xml#4326
  private static final Pattern SRID_PATTERN = Pattern.compile("(\\d+)$");

  public static double[] asDoubleArray(List list)
  {
    double[] values = new double[list.size()];

    for (int i = 0; i < values.length; i++)
    {
      // Every element must be a Double. Any other type throws ClassCastException, and a null
      // throws NullPointerException on unboxing.
      values[i] = (Double)list.get(i);
    }

    return values;
  }

  public static int[] asIntArray(List list)
  {
    int[] values = new int[list.size()];

    for (int i = 0; i < values.length; i++)
    {
      // The same rule applies here with Integer elements.
      values[i] = (Integer)list.get(i);
    }

    return values;
  }

  public static double[] concatenateArrays(double[] a, double[] b)
  {
    double[] values = new double[a.length + b.length];

    System.arraycopy(a, 0, values, 0, a.length);
    System.arraycopy(b, 0, values, a.length, b.length);

    return values;
  }

  public static void copyDoubleValues(List list, double[] values)
  {
    for (double d : values)
    {
      // Values are boxed as Double, so asDoubleArray can read the list back.
      list.add(d);
    }
  }

  public static void printMapElements(Map<?, ?> map)
  {
    for (Map.Entry<?, ?> e : map.entrySet())
    {
      System.out.println(e.getKey() + " = " + e.getValue());
    }
  }

  /**
   * Returns the SRID that ends the srsName, or 0 ("no SRID") for a null
   * name or one that ends in no number.
   */
  public static int getSRIDFromSRSName(String srsName)
  {
    if (srsName == null)
    {
      return 0;
    }

    Matcher matcher = SRID_PATTERN.matcher(srsName);

    // The $ anchor takes only the last run of digits, so "urn:ogc:def:crs:EPSG::4326" gives 4326,
    // while "EPSG:4326 " with a trailing space gives 0. A digit run beyond int range throws
    // NumberFormatException.
    return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
  }

  /**
   * Builds the geometry of a lower corner followed by an upper corner: a
   * rectangle for 2D corners; for 3D corners a box, or a flat rectangle where
   * one extent is zero. Each gets a copy of the elem info constant, as a
   * collection shifts the offsets of the array it merges.
   */
  public static JGeometry calculateJGeometryFromRectangularCoordinates(int      srid,
                                                                       double[] ordinates)
    throws DataException
  {
    if (ordinates != null && ordinates.length == 4)
    {
      return new JGeometry(2003, srid, GML3g.ELEM_INFO_RECTANGLE_POLYGON.clone(), ordinates);
    }

    if (ordinates != null && ordinates.length == 6)
    {
      for (int i = 0; i < 3; i++)
      {
        // One extent within EPSILON_TOLERANCE makes the box flat. For example, lower z 5 and upper
        // z 5 give a 3003 rectangle, not a solid.
        if (Math.abs(ordinates[i + 3] - ordinates[i]) <= GML3g.EPSILON_TOLERANCE)
        {
          return new JGeometry(GML3g.GTYPE_3D_POLYGON,
                               srid,
                               GML3g.ELEM_INFO_RECTANGLE_POLYGON.clone(),
                               ordinates);
        }
      }

      return new JGeometry(GML3g.GTYPE_3D_SOLID, srid, GML3g.ELEM_INFO_SIMPLE_SOLID.clone(), ordinates);
    }

    // A null array, or any length but 4 or 6, ends here.
    throw new DataException("Expected a lower and an upper corner of 2 or 3 ordinates each");
  }
}
