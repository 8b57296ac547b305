package oracle.spatial.util.citygml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.spatial.geometry.DataException;
import oracle.spatial.geometry.JGeometry;

import org.junit.Test;

/**
 * Reads GML through GML3g as its caller does, with a reader that reports
 * start and end elements only. Each geometry is followed by an element named
 * "next", where the reader must stand once the geometry is read.
 */
public class GML3gTest
{
  private static final String SRS = " srsName=\"EPSG:4326\"";

  private static XMLStreamReader readerOn(String gml) throws XMLStreamException
  {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    XMLStreamReader reader = factory.createFilteredReader(
      factory.createXMLStreamReader(new StringReader(
        "<root xmlns:gml=\"http://www.opengis.net/gml\">" + gml + "<next/></root>")),
      r -> r.isStartElement() || r.isEndElement());

    reader.next();

    return reader;
  }

  private static JGeometry read(String gml) throws Exception
  {
    XMLStreamReader reader = readerOn(gml);
    JGeometry geom = GML3g.getInstance(reader).fromNodeToGeometry();

    assertEquals("the reader stands past the geometry", "next", reader.getLocalName());

    return geom;
  }

  private static void assertGeometry(JGeometry geom, int gtype, int srid, int[] elemInfo,
                                     double... ordinates)
  {
    assertEquals("gtype", gtype, geom.getDimensions() * 1000 + geom.getType());
    assertEquals("srid", srid, geom.getSRID());
    assertArrayEquals("elem info", elemInfo, geom.getElemInfo());
    assertArrayEquals("ordinates", ordinates, geom.getOrdinatesArray(), 0);
  }

  private static void assertFails(Class<? extends Exception> type, String message, String gml)
  {
    try
    {
      read(gml);
      fail("expected " + type.getSimpleName());
    }
    catch (Exception e)
    {
      assertEquals(type, e.getClass());
      if (message != null) { assertEquals(message, e.getMessage()); }
    }
  }

  private static String posList(String ordinates)
  {
    return "<gml:posList>" + ordinates + "</gml:posList>";
  }

  private static String element(String name, String content)
  {
    return "<gml:" + name + ">" + content + "</gml:" + name + ">";
  }

  private static String linearRing(String ordinates)
  {
    return element("LinearRing", posList(ordinates));
  }

  private static String polygon(String ordinates)
  {
    return element("Polygon", element("exterior", linearRing(ordinates)));
  }

  private static String lineString(String ordinates)
  {
    return element("LineString", posList(ordinates));
  }

  private static final String SQUARE = "0 0 10 0 10 10 0 10 0 0";
  private static final String TRIANGLE = "0 0 0 1 0 0 1 1 0 0 0 0";
  private static final String SOLID =
    element("Solid", element("exterior", element("CompositeSurface",
      element("surfaceMember", polygon(TRIANGLE)))));

  @Test
  public void point() throws Exception
  {
    JGeometry point = read("<gml:Point srsName=\"urn:ogc:def:crs:EPSG::4326\">" +
                           "<gml:pos>1.5 2.5</gml:pos></gml:Point>");
    assertTrue(point.isPoint());
    assertEquals(2001, point.getDimensions() * 1000 + point.getType());
    assertEquals(4326, point.getSRID());
    assertArrayEquals(new double[] {1.5, 2.5}, point.getPoint(), 0);

    point = read(element("Point", element("coord", "<gml:X>1</gml:X><gml:Y>2</gml:Y><gml:Z>3</gml:Z>")));
    assertEquals(3001, point.getDimensions() * 1000 + point.getType());
    assertArrayEquals(new double[] {1, 2, 3}, point.getPoint(), 0);
  }



  @Test
  public void coordinateForms() throws Exception
  {
    double[] expected = {0.5, 1, 2, 3.5};
    assertGeometry(read(element("LineString", "<gml:pos>0.5 1</gml:pos><gml:pos>2 3.5</gml:pos>")),
                   2002, 0, new int[] {1, 2, 1}, expected);
    assertGeometry(read(element("LineString", element("coordinates", "0.5,1 2,3.5"))),
                   2002, 0, new int[] {1, 2, 1}, expected);
    assertGeometry(read(element("LineString", "<gml:coordinates decimal=\",\" cs=\" \" ts=\";\">" +
                                              "0,5 1;2 3,5</gml:coordinates>")),
                   2002, 0, new int[] {1, 2, 1}, expected);
    assertGeometry(read(element("LineString", element("coord", "<gml:X>0.5</gml:X><gml:Y>1</gml:Y>") +
                                              element("coord", "<gml:X>2</gml:X><gml:Y>3.5</gml:Y>"))),
                   2002, 0, new int[] {1, 2, 1}, expected);
  }

  @Test
  public void curve() throws Exception
  {
    assertGeometry(read("<gml:Curve" + SRS + ">" + element("segments",
                          element("LineStringSegment", posList("0 0 1 1"))) + "</gml:Curve>"),
                   2002, 4326, new int[] {1, 2, 1}, 0, 0, 1, 1);
    assertGeometry(read(element("Curve", element("segments", element("Arc", posList("0 0 1 1 2 0"))))),
                   2002, 0, new int[] {1, 2, 2}, 0, 0, 1, 1, 2, 0);
  }



  @Test
  public void polygonRectangleCircleAndGml2Boundaries() throws Exception
  {
    assertGeometry(read(polygon("0 0 10 10")), 2003, 0, new int[] {1, 1003, 3}, 0, 0, 10, 10);
    assertGeometry(read(element("Polygon", element("exterior", element("Circle", posList("0 0 2 2 4 0"))) +
                                           element("interior", element("Circle", posList("1 1 2 1 2 0"))) +
                                           element("interior", linearRing("1 0 3 1")))),
                   2003, 0, new int[] {1, 1003, 4, 7, 2003, 4, 13, 2003, 3},
                   0, 0, 2, 2, 4, 0, 1, 1, 2, 1, 2, 0, 1, 0, 3, 1);
    assertGeometry(read(element("Polygon",
                                element("outerBoundaryIs", element("LinearRing", element("coordinates", "0,0 4,0 4,4 0,0"))) +
                                element("innerBoundaryIs", element("LinearRing", element("coordinates", "1,1 2,1 2,2 1,1"))))),
                   2003, 0, new int[] {1, 1003, 1, 9, 2003, 1},
                   0, 0, 4, 0, 4, 4, 0, 0, 1, 1, 2, 1, 2, 2, 1, 1);
  }




  @Test
  public void compositeSurface() throws Exception
  {
    assertGeometry(read("<gml:CompositeSurface" + SRS + ">" + element("surfaceMember", polygon(TRIANGLE)) +
                        element("surfaceMember", polygon(TRIANGLE)) + "</gml:CompositeSurface>"),
                   2003, 4326, new int[] {1, 1006, 2, 1, 1003, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }



  @Test
  public void multiSurface() throws Exception
  {
    String surface = element("Surface", element("patches", element("PolygonPatch",
                                                                   element("exterior", linearRing(TRIANGLE)))));
    int[] elemInfo = {1, 1003, 1, 13, 1003, 1};
    double[] ordinates = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0};

    assertGeometry(read("<gml:MultiSurface" + SRS + ">" + element("surfaceMember", surface) +
                        element("surfaceMember", polygon(TRIANGLE)) + "</gml:MultiSurface>"),
                   2007, 4326, elemInfo, ordinates);
    assertGeometry(read(element("MultiSurface", element("surfaceMembers", polygon(TRIANGLE) + surface))),
                   2007, 0, elemInfo, ordinates);
    assertGeometry(read(element("MultiSurface", element("polygonMember", polygon(TRIANGLE)) +
                                                element("polygonMember", polygon(TRIANGLE)))),
                   2007, 0, elemInfo, ordinates);
  }


  @Test
  public void linearRing() throws Exception
  {
    assertGeometry(read("<gml:LinearRing" + SRS + ">" + posList("0 0 1 0 1 1 0 0") + "</gml:LinearRing>"),
                   2002, 4326, new int[] {1, 2, 1}, 0, 0, 1, 0, 1, 1, 0, 0);
  }

  @Test
  public void solid() throws Exception
  {
    String shell = element("CompositeSurface", element("surfaceMember", polygon(TRIANGLE)) +
                                               element("surfaceMember", polygon(TRIANGLE)));
    assertGeometry(read("<gml:Solid" + SRS + ">" + element("exterior", shell) + element("interior", shell) +
                        "</gml:Solid>"),
                   3008, 4326,
                   new int[] {1, 1007, 1, 1, 1006, 2, 1, 1003, 1, 13, 1003, 1,
                              25, 2006, 2, 25, 2003, 1, 37, 2003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0,
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void compositeSolid() throws Exception
  {
    assertGeometry(read("<gml:CompositeSolid" + SRS + ">" + element("solidMember", SOLID) +
                        element("solidMember", SOLID) + "</gml:CompositeSolid>"),
                   3008, 4326,
                   new int[] {1, 1008, 2, 1, 1007, 1, 1, 1006, 1, 1, 1003, 1, 13, 1007, 1, 13, 1006, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void multiSolid() throws Exception
  {
    assertGeometry(read("<gml:MultiSolid" + SRS + ">" + element("solidMember", SOLID) +
                        element("solidMember", element("CompositeSolid", element("solidMember", SOLID))) +
                        "</gml:MultiSolid>"),
                   3009, 4326,
                   new int[] {1, 1007, 1, 1, 1006, 1, 1, 1003, 1, 13, 1008, 1, 13, 1007, 1, 13, 1006, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }


  @Test
  public void errors()
  {
    assertFails(DataException.class, "13343", linearRing("0 0 1 0 0 0"));
    assertFails(DataException.class, "54555", "<gml:MultiSurface" + SRS + "/>");
    assertFails(DataException.class, "GML Geometry type Tin not supported.", "<gml:Tin/>");
    assertFails(XMLStreamException.class, null, "<gml:CompositeSolid" + SRS + "/>");
    assertFails(XMLStreamException.class, null, element("Solid", element("interior", "")));
  }
}
