/*
 * Runs small GML fragments through GML3g and checks the JGeometry built for each one: gtype, SRID,
 * elem info triplets and ordinates. readerOn wraps each fragment in a root element that declares
 * the gml prefix and puts an empty next element after it. read parses from the fragment's start
 * tag and then asserts that the reader stands on next, so each test also checks that parsing stops
 * right after the geometry's end tag. The string builders nest gml-prefixed elements to keep
 * fragments short, and assertFails checks the exception class and, where given, its message.
 */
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
  /**
   * Put inside an opening tag; the tests expect SRID 4326 from it, the number that ends the name.
   */
  private static final String SRS = " srsName=\"EPSG:4326\"";

  private static XMLStreamReader readerOn(String gml) throws XMLStreamException
  {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    // The filter passes only start and end element events, as the example program's reader does,
    // so document events are never the current event.
    XMLStreamReader reader = factory.createFilteredReader(
      factory.createXMLStreamReader(new StringReader(
        "<root xmlns:gml=\"http://www.opengis.net/gml\">" + gml + "<next/></root>")),
      r -> r.isStartElement() || r.isEndElement());

    // Moves from the root's start tag to the geometry's own start tag, which is where
    // fromNodeToGeometry is called from.
    reader.next();

    return reader;
  }

  /**
   * Landing on next after parsing shows that the geometry's end tag was consumed and nothing past
   * it, so a caller can go on reading sibling elements.
   */
  private static JGeometry read(String gml) throws Exception
  {
    XMLStreamReader reader = readerOn(gml);
    JGeometry geom = GML3g.getInstance(reader).fromNodeToGeometry();

    assertEquals("the reader stands past the geometry", "next", reader.getLocalName());

    return geom;
  }

  /**
   * gtype is rebuilt as dimension * 1000 + type; a 2D polygon gives 2 * 1000 + 3 = 2003. Ordinates
   * are compared with a zero delta, which works here because values such as 0.5 and 3.5 are exact
   * in binary.
   */
  private static void assertGeometry(JGeometry geom, int gtype, int srid, int[] elemInfo,
                                     double... ordinates)
  {
    assertEquals("gtype", gtype, geom.getDimensions() * 1000 + geom.getType());
    assertEquals("srid", srid, geom.getSRID());
    assertArrayEquals("elem info", elemInfo, geom.getElemInfo());
    assertArrayEquals("ordinates", ordinates, geom.getOrdinatesArray(), 0);
  }

  /**
   * getClass is compared with equals, so a subclass of the expected type fails the check. fail
   * throws AssertionError, which is an Error, so the catch of Exception does not hide a missing
   * exception. A null message skips the message check.
   */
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

  /**
   * The content is concatenated without escaping, so it must already be well-formed XML or plain
   * text.
   */
  private static String element(String name, String content)
  {
    return "<gml:" + name + ">" + content + "</gml:" + name + ">";
  }

  private static String posList(String ordinates)
  {
    return element("posList", ordinates);
  }

  private static String linearRing(String ordinates)
  {
    return element("LinearRing", posList(ordinates));
  }

  /**
   * One exterior LinearRing and no holes.
   */
  private static String polygon(String ordinates)
  {
    return element("Polygon", element("exterior", linearRing(ordinates)));
  }

  private static String lineString(String ordinates)
  {
    return element("LineString", posList(ordinates));
  }

  /**
   * Ten ordinates: a closed 2D square of five points. A ring that follows it starts at ordinate
   * offset 11.
   */
  private static final String SQUARE = "0 0 10 0 10 10 0 10 0 0";
  /**
   * Twelve ordinates: four 3D points with the last repeating the first. A polygon that follows it
   * starts at offset 13.
   */
  private static final String TRIANGLE = "0 0 0 1 0 0 1 1 0 0 0 0";
  /**
   * A solid whose exterior shell is a composite surface with a single triangle member, reused by
   * the composite and multi solid tests.
   */
  private static final String SOLID =
    element("Solid", element("exterior", element("CompositeSurface",
      element("surfaceMember", polygon(TRIANGLE)))));

  @Test
  public void point() throws Exception
  {
    // The SRID is taken from the number that ends the URN, here 4326.
    JGeometry point = read("<gml:Point srsName=\"urn:ogc:def:crs:EPSG::4326\">" +
                           "<gml:pos>1.5 2.5</gml:pos></gml:Point>");
    assertTrue(point.isPoint());
    assertEquals(2001, point.getDimensions() * 1000 + point.getType());
    assertEquals(4326, point.getSRID());
    assertArrayEquals(new double[] {1.5, 2.5}, point.getPoint(), 0);

    // The coord form with X, Y and Z children gives a 3D point, 3001, with SRID 0 because no
    // srsName is given.
    point = read(element("Point", element("coord", "<gml:X>1</gml:X><gml:Y>2</gml:Y><gml:Z>3</gml:Z>")));
    assertEquals(3001, point.getDimensions() * 1000 + point.getType());
    assertArrayEquals(new double[] {1, 2, 3}, point.getPoint(), 0);
  }

  @Test
  public void envelope() throws Exception
  {
    // Two 2D corners give a rectangle, triplet 1, 1003, 3, which keeps only the four corner
    // ordinates.
    assertGeometry(read("<gml:Envelope" + SRS + "><gml:lowerCorner>0 0</gml:lowerCorner>" +
                        "<gml:upperCorner>10 20</gml:upperCorner></gml:Envelope>"),
                   2003, 4326, new int[] {1, 1003, 3}, 0, 0, 10, 20);
    // None of the extents is zero (10, 20, 30), so calculateJGeometryFromRectangularCoordinates
    // returns a 3008 box with etype 1007.
    assertGeometry(read(element("Envelope", "<gml:lowerCorner>0 0 0</gml:lowerCorner>" +
                                "<gml:upperCorner>10 20 30</gml:upperCorner>")),
                   3008, 0, new int[] {1, 1007, 3}, 0, 0, 0, 10, 20, 30);
    // Both z values are 5, so the z extent is 0, within EPSILON_TOLERANCE, and the result is a
    // flat 3003 rectangle.
    assertGeometry(read(element("Envelope", "<gml:lowerCorner>0 0 5</gml:lowerCorner>" +
                                "<gml:upperCorner>10 20 5</gml:upperCorner>")),
                   3003, 0, new int[] {1, 1003, 3}, 0, 0, 5, 10, 20, 5);
    // A MultiGeometry shifts the offsets of each envelope it merges, and of no other.
    String member = element("geometryMember", element("Envelope", "<gml:lowerCorner>0 0</gml:lowerCorner>" +
                                                                  "<gml:upperCorner>1 1</gml:upperCorner>"));
    // The loop reads twice so that a change to the shared rectangle constant made during the first
    // merge would show in the second. Both passes expect offsets 1 and 5, because the second
    // member starts after the first member's four ordinates.
    for (int i = 0; i < 2; i++)
    {
      assertGeometry(read(element("MultiGeometry", member + member)),
                     2004, 0, new int[] {1, 1003, 3, 5, 1003, 3}, 0, 0, 1, 1, 0, 0, 1, 1);
    }
  }

  @Test
  public void lineString() throws Exception
  {
    // srsDimension 3 makes the six numbers two 3D points, and the SRID comes from the number after
    // the hash.
    assertGeometry(read("<gml:LineString srsName=\"http://www.opengis.net/gml/srs/epsg.xml#4326\"" +
                        " srsDimension=\"3\">" + posList("0 0 0 1 1 1") + "</gml:LineString>"),
                   3002, 4326, new int[] {1, 2, 1}, 0, 0, 0, 1, 1, 1);
    // With no srsDimension, the nine numbers are still expected as three 3D points, gtype 3002.
    assertGeometry(read(lineString("0 0 0 1 1 1 2 2 2")),
                   3002, 0, new int[] {1, 2, 1}, 0, 0, 0, 1, 1, 1, 2, 2, 2);
  }

  @Test
  public void coordinateForms() throws Exception
  {
    // The same line is given in three coordinate forms, and each must give exactly these
    // ordinates.
    double[] expected = {0.5, 1, 2, 3.5};
    assertGeometry(read(element("LineString", "<gml:pos>0.5 1</gml:pos><gml:pos>2 3.5</gml:pos>")),
                   2002, 0, new int[] {1, 2, 1}, expected);
    // The decimal, cs and ts attributes make the comma the decimal point, the space the coordinate
    // separator and the semicolon the tuple separator, so "0,5 1" reads as 0.5 and 1.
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
    // An Arc segment gives interpretation 2 in the single triplet 1, 2, 2, while a
    // LineStringSegment gives 1.
    assertGeometry(read(element("Curve", element("segments", element("Arc", posList("0 0 1 1 2 0"))))),
                   2002, 0, new int[] {1, 2, 2}, 0, 0, 1, 1, 2, 0);
  }

  @Test
  public void compositeCurve() throws Exception
  {
    // The header 1, 4, 2 starts a compound line of two members. The arc starts at offset 5 because
    // the shared point 1 1 appears twice in the ordinates, once for each member, rather than being
    // merged.
    assertGeometry(read("<gml:CompositeCurve" + SRS + ">" +
                        element("curveMember", lineString("0 0 1 1")) +
                        element("curveMember", element("Curve", element("segments",
                          element("Arc", posList("1 1 2 2 3 1"))))) + "</gml:CompositeCurve>"),
                   2002, 4326, new int[] {1, 4, 2, 1, 2, 1, 5, 2, 2}, 0, 0, 1, 1, 1, 1, 2, 2, 3, 1);
    // Even a single member gets the compound header 1, 4, 1 with its own triplet after it.
    assertGeometry(read(element("CompositeCurve", element("curveMember", lineString("0 0 0 1 1 1 2 2 2")))),
                   3002, 0, new int[] {1, 4, 1, 1, 2, 1}, 0, 0, 0, 1, 1, 1, 2, 2, 2);
  }

  @Test
  public void polygon() throws Exception
  {
    // The hole's triplet starts at 11 because the square fills ordinates 1 to 10; etype 1003 marks
    // the exterior and 2003 the interior.
    assertGeometry(read("<gml:Polygon" + SRS + ">" + element("exterior", linearRing(SQUARE)) +
                        element("interior", linearRing("2 2 4 2 4 4 2 2")) + "</gml:Polygon>"),
                   2003, 4326, new int[] {1, 1003, 1, 11, 2003, 1},
                   0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 4, 2, 4, 4, 2, 2);
    // A ring's own SRID wins over the polygon's.
    assertGeometry(read("<gml:Polygon srsName=\"EPSG:4326\"><gml:exterior><gml:LinearRing srsName=\"EPSG:31467\">" +
                        posList(SQUARE) + "</gml:LinearRing></gml:exterior></gml:Polygon>"),
                   2003, 31467, new int[] {1, 1003, 1}, 0, 0, 10, 0, 10, 10, 0, 10, 0, 0);
  }

  @Test
  public void polygonRectangleCircleAndGml2Boundaries() throws Exception
  {
    // A ring of only two points, 0 0 and 10 10, is expected as a rectangle, interpretation 3.
    assertGeometry(read(polygon("0 0 10 10")), 2003, 0, new int[] {1, 1003, 3}, 0, 0, 10, 10);
    // Circle rings give interpretation 4 with three points each, so the offsets run 1, 7, 13; the
    // two-point LinearRing hole becomes a 2003 rectangle.
    assertGeometry(read(element("Polygon", element("exterior", element("Circle", posList("0 0 2 2 4 0"))) +
                                           element("interior", element("Circle", posList("1 1 2 1 2 0"))) +
                                           element("interior", linearRing("1 0 3 1")))),
                   2003, 0, new int[] {1, 1003, 4, 7, 2003, 4, 13, 2003, 3},
                   0, 0, 2, 2, 4, 0, 1, 1, 2, 1, 2, 0, 1, 0, 3, 1);
    // The GML2 outerBoundaryIs and innerBoundaryIs forms, written with comma-separated
    // coordinates, are read like exterior and interior; the hole starts at 9, after eight
    // ordinates.
    assertGeometry(read(element("Polygon",
                                element("outerBoundaryIs", element("LinearRing", element("coordinates", "0,0 4,0 4,4 0,0"))) +
                                element("innerBoundaryIs", element("LinearRing", element("coordinates", "1,1 2,1 2,2 1,1"))))),
                   2003, 0, new int[] {1, 1003, 1, 9, 2003, 1},
                   0, 0, 4, 0, 4, 4, 0, 0, 1, 1, 2, 1, 2, 2, 1, 1);
  }

  @Test
  public void polygonWithRingHole() throws Exception
  {
    // A hole made from a Ring of curve members becomes a compound interior, 2005, with 2 members.
    // Its member triplets start at 11 and 17, since the first member adds six ordinates.
    assertGeometry(read("<gml:Polygon" + SRS + ">" + element("exterior", linearRing(SQUARE)) +
                        element("interior", element("Ring", element("curveMember", lineString("2 2 4 2 4 4")) +
                                                            element("curveMember", lineString("4 4 2 2")))) +
                        "</gml:Polygon>"),
                   2003, 4326, new int[] {1, 1003, 1, 11, 2005, 2, 11, 2, 1, 17, 2, 1},
                   0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 4, 2, 4, 4, 4, 4, 2, 2);
  }

  @Test
  public void polygonWithCompoundRing() throws Exception
  {
    // A compound exterior, 1005, with two members: the first line takes six ordinates, so the
    // second starts at 7.
    assertGeometry(read("<gml:Polygon" + SRS + ">" +
                        element("exterior", element("Ring", element("curveMember", lineString("0 0 10 0 10 10")) +
                                                            element("curveMember", lineString("10 10 0 0")))) +
                        "</gml:Polygon>"),
                   2003, 4326, new int[] {1, 1005, 2, 1, 2, 1, 7, 2, 1}, 0, 0, 10, 0, 10, 10, 10, 10, 0, 0);
    // In 3D each member takes nine ordinates, so the second starts at 10, and the interior ring
    // starts at 19, after 18 ordinates.
    assertGeometry(read(element("Polygon",
                                element("exterior", element("Ring", element("curveMember", lineString("0 0 0 9 0 0 9 9 0")) +
                                                                    element("curveMember", lineString("9 9 0 0 9 0 0 0 0")))) +
                                element("interior", linearRing("1 1 0 2 1 0 2 2 0 1 1 0")))),
                   3003, 0, new int[] {1, 1005, 2, 1, 2, 1, 10, 2, 1, 19, 2003, 1},
                   0, 0, 0, 9, 0, 0, 9, 9, 0, 9, 9, 0, 0, 9, 0, 0, 0, 0, 1, 1, 0, 2, 1, 0, 2, 2, 0, 1, 1, 0);
  }

  @Test
  public void surface() throws Exception
  {
    assertGeometry(read("<gml:Surface" + SRS + ">" +
                        element("patches", element("PolygonPatch", element("exterior", linearRing(SQUARE)))) +
                        "</gml:Surface>"),
                   2003, 4326, new int[] {1, 1003, 1}, 0, 0, 10, 0, 10, 10, 0, 10, 0, 0);
    // Every patch is read; several form a composite surface.
    assertGeometry(read("<gml:Surface" + SRS + ">" +
                        element("patches", element("PolygonPatch", element("exterior", linearRing("0 0 1 0 1 1 0 0"))) +
                                           element("PolygonPatch", element("exterior", linearRing("1 0 2 0 2 1 1 0")))) +
                        "</gml:Surface>"),
                   2003, 4326, new int[] {1, 1006, 2, 1, 1003, 1, 9, 1003, 1},
                   0, 0, 1, 0, 1, 1, 0, 0, 1, 0, 2, 0, 2, 1, 1, 0);
  }

  @Test
  public void compositeSurface() throws Exception
  {
    // Two 12-ordinate triangles form a 1006 composite with count 2, with members at offsets 1 and
    // 13.
    assertGeometry(read("<gml:CompositeSurface" + SRS + ">" + element("surfaceMember", polygon(TRIANGLE)) +
                        element("surfaceMember", polygon(TRIANGLE)) + "</gml:CompositeSurface>"),
                   2003, 4326, new int[] {1, 1006, 2, 1, 1003, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void multiPoint() throws Exception
  {
    String points = element("Point", "<gml:pos>1 2</gml:pos>") + element("Point", "<gml:pos>3 4</gml:pos>");
    // Two points under pointMembers give the single triplet 1, 1, 2; createMultiPoint uses the
    // point count as the last value.
    assertGeometry(read("<gml:MultiPoint" + SRS + ">" + element("pointMembers", points) + "</gml:MultiPoint>"),
                   2005, 4326, new int[] {1, 1, 2}, 1, 2, 3, 4);

    // This case starts on a multiPointProperty wrapper and calls fromNodeToMultiPoint directly.
    // The reader must still end on next.
    XMLStreamReader reader = readerOn(element("multiPointProperty", element("MultiPoint",
      element("pointMember", element("Point", "<gml:pos>1 2 3</gml:pos>")))));
    assertGeometry(GML3g.getInstance(reader).fromNodeToMultiPoint(), 3005, 0, new int[] {1, 1, 1}, 1, 2, 3);
    assertEquals("next", reader.getLocalName());
  }

  @Test
  public void multiCurve() throws Exception
  {
    // Repeated curveMember elements give 2006, and the second line starts at 5, after four
    // ordinates.
    assertGeometry(read("<gml:MultiCurve" + SRS + ">" + element("curveMember", lineString("0 0 1 1")) +
                        element("curveMember", lineString("2 2 3 3")) + "</gml:MultiCurve>"),
                   2006, 4326, new int[] {1, 2, 1, 5, 2, 1}, 0, 0, 1, 1, 2, 2, 3, 3);
    // A single curveMembers element holding several Curves is accepted as well. The arc member
    // keeps interpretation 2.
    assertGeometry(read(element("MultiCurve", element("curveMembers",
                          element("Curve", element("segments", element("LineStringSegment", posList("0 0 1 1")))) +
                          element("Curve", element("segments", element("Arc", posList("1 1 2 2 3 1"))))))),
                   2006, 0, new int[] {1, 2, 1, 5, 2, 2}, 0, 0, 1, 1, 1, 1, 2, 2, 3, 1);
    // The dimension comes from the first member, a 3D composite curve.
    assertGeometry(read(element("MultiCurve", element("curveMember", element("CompositeCurve",
                          element("curveMember", lineString("0 0 0 1 1 1 2 2 2")))))),
                   3006, 0, new int[] {1, 4, 1, 1, 2, 1}, 0, 0, 0, 1, 1, 1, 2, 2, 2);
  }

  @Test
  public void multiSurface() throws Exception
  {
    String surface = element("Surface", element("patches", element("PolygonPatch",
                                                                   element("exterior", linearRing(TRIANGLE)))));
    int[] elemInfo = {1, 1003, 1, 13, 1003, 1};
    double[] ordinates = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0};

    // A Surface member and a Polygon member give the same plain 1003 polygons in either order.
    // That is why one pair of arrays serves both cases.
    assertGeometry(read("<gml:MultiSurface" + SRS + ">" + element("surfaceMember", surface) +
                        element("surfaceMember", polygon(TRIANGLE)) + "</gml:MultiSurface>"),
                   2007, 4326, elemInfo, ordinates);
    assertGeometry(read(element("MultiSurface", element("surfaceMembers", polygon(TRIANGLE) + surface))),
                   2007, 0, elemInfo, ordinates);
    // Each circle polygon keeps its own offsets when merged.
    String circle = element("Polygon", element("exterior", element("Circle", posList("0 0 2 2 4 0"))));
    // Each circle adds six ordinates, so the triplets sit at 1, 7 and 13, each with interpretation
    // 4.
    assertGeometry(read(element("MultiSurface", element("surfaceMembers", circle + circle + circle))),
                   2007, 0, new int[] {1, 1003, 4, 7, 1003, 4, 13, 1003, 4},
                   0, 0, 2, 2, 4, 0, 0, 0, 2, 2, 4, 0, 0, 0, 2, 2, 4, 0);
  }

  @Test
  public void multiPolygon() throws Exception
  {
    // The polygons give 2007, and the second starts at 9, after eight ordinates.
    assertGeometry(read("<gml:MultiPolygon" + SRS + ">" + element("polygonMember", polygon("0 0 1 0 1 1 0 0")) +
                        element("polygonMember", polygon("2 2 3 2 3 3 2 2")) + "</gml:MultiPolygon>"),
                   2007, 4326, new int[] {1, 1003, 1, 9, 1003, 1},
                   0, 0, 1, 0, 1, 1, 0, 0, 2, 2, 3, 2, 3, 3, 2, 2);
  }

  @Test
  public void linearRing() throws Exception
  {
    // A LinearRing read alone is expected as a plain 2002 line, not a polygon.
    assertGeometry(read("<gml:LinearRing" + SRS + ">" + posList("0 0 1 0 1 1 0 0") + "</gml:LinearRing>"),
                   2002, 4326, new int[] {1, 2, 1}, 0, 0, 1, 0, 1, 1, 0, 0);
  }

  @Test
  public void solid() throws Exception
  {
    String shell = element("CompositeSurface", element("surfaceMember", polygon(TRIANGLE)) +
                                               element("surfaceMember", polygon(TRIANGLE)));
    // The header 1, 1007, 1 opens the solid, and 1006 with count 2 heads the exterior shell. The
    // interior shell uses 2006 and 2003, and starts at 25, after the outer shell's 24 ordinates.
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
    // Each SOLID holds one 12-ordinate triangle, so the second solid's triplets all start at 13
    // under the 1008 header with count 2.
    assertGeometry(read("<gml:CompositeSolid" + SRS + ">" + element("solidMember", SOLID) +
                        element("solidMember", SOLID) + "</gml:CompositeSolid>"),
                   3008, 4326,
                   new int[] {1, 1008, 2, 1, 1007, 1, 1, 1006, 1, 1, 1003, 1, 13, 1007, 1, 13, 1006, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void multiSolid() throws Exception
  {
    // The collection is 3009. The nested composite solid keeps its 1008 header at offset 13, after
    // the first solid's 12 ordinates.
    assertGeometry(read("<gml:MultiSolid" + SRS + ">" + element("solidMember", SOLID) +
                        element("solidMember", element("CompositeSolid", element("solidMember", SOLID))) +
                        "</gml:MultiSolid>"),
                   3009, 4326,
                   new int[] {1, 1007, 1, 1, 1006, 1, 1, 1003, 1, 13, 1008, 1, 13, 1007, 1, 13, 1006, 1, 13, 1003, 1},
                   0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void multiGeometry() throws Exception
  {
    // Mixed members give a 2004 collection: a point at 1, a two-point cluster at 3, a line at 7
    // and a polygon at 11. Each offset is one past the ordinates before it (2, then 4, then 4).
    assertGeometry(read("<gml:MultiGeometry" + SRS + ">" +
                        element("geometryMember", element("Point", "<gml:pos>1 2</gml:pos>")) +
                        element("geometryMember", element("MultiPoint", element("pointMembers",
                          element("Point", "<gml:pos>3 4</gml:pos>") + element("Point", "<gml:pos>5 6</gml:pos>")))) +
                        element("geometryMember", lineString("0 0 1 1")) +
                        element("geometryMember", polygon("0 0 1 0 1 1 0 0")) + "</gml:MultiGeometry>"),
                   2004, 4326, new int[] {1, 1, 1, 3, 1, 2, 7, 2, 1, 11, 1003, 1},
                   1, 2, 3, 4, 5, 6, 0, 0, 1, 1, 0, 0, 1, 0, 1, 1, 0, 0);
  }

  @Test
  public void errors()
  {
    // These expect the exact message strings given here, so a change to either one breaks the
    // test.
    assertFails(DataException.class, "13343", linearRing("0 0 1 0 0 0"));
    assertFails(DataException.class, "54555", "<gml:MultiSurface" + SRS + "/>");
    // An unknown element is rejected with a message that names its type.
    assertFails(DataException.class, "GML Geometry type Tin not supported.", "<gml:Tin/>");
    // An empty CompositeSolid and a Solid whose interior is empty are expected to raise
    // XMLStreamException, so only the class is checked.
    assertFails(XMLStreamException.class, null, "<gml:CompositeSolid" + SRS + "/>");
    assertFails(XMLStreamException.class, null, element("Solid", element("interior", "")));
  }
}
