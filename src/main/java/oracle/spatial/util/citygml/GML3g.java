/*
 * Turns GML geometry markup read through a StAX XMLStreamReader into Oracle Spatial JGeometry
 * objects. fromNodeToGeometry dispatches on the current element's local name to one fromNodeTo*
 * method per geometry kind. Aggregate kinds call the simpler methods for their members, then
 * flatten the parts into one elem info list and one ordinate list through mergeGeometryList, which
 * shifts each part's start offsets. All methods share one reader cursor: each expects it on a
 * given tag, consumes that element's subtree with next() calls and leaves it on the following tag,
 * so calls must follow document order. Coordinates come from pos, posList, coordinates, coord or
 * lowerCorner/upperCorner elements, and SRIDs and dimensions fall back between outer and inner
 * elements when an attribute is missing.
 */
package oracle.spatial.util.citygml;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.spatial.geometry.DataException;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.GeometryExceptionWithContext;

/**
 * Instances come only from getInstance, and the wrapped reader is their only state.
 */
public class GML3g
{
  //////////////////
  // Static Members
  /////////////////

  public static final String[] SUPPORTED_GML_NAMESPACES = {
    "http://www.opengis.net/gml",
    "http://www.opengis.net/gml/3.1",
    "http://www.opengis.net/gml/3.2"};

  /**
   * readCoordElement requires exactly this URI, so a coord element in any other namespace,
   * including the 3.1 and 3.2 URIs above, yields null.
   */
  public static final String GML_NAMESPACE = "http://www.opengis.net/gml";

  /**
   * Both attributes are read with a null namespace, so they are matched by local name whatever
   * their prefix.
   */
  public static final String GML_SRS_NAME_ATTRIBUTE = "srsName";
  public static final String GML_SRS_DIMENSION_ATTRIBUTE = "srsDimension";

  /**
   * The coordinate readers compare these names case-sensitively with equals, while the geometry
   * methods compare them with equalsIgnoreCase.
   */
  public static final String GML_POS_LIST_ELEMENT = "posList";
  public static final String GML_COORDINATES_ELEMENT = "coordinates";
  public static final String GML_COORD_ELEMENT = "coord";
  public static final String GML_LOWER_CORNER_ELEMENT = "lowerCorner";
  public static final String GML_UPPER_CORNER_ELEMENT = "upperCorner";
  public static final String GML_X = "X";
  public static final String GML_Y = "Y";
  public static final String GML_Z = "Z";
  public static final String GML_POS_ELEMENT = "pos";
  /**
   * Defaults used by readCoordinatesElement when the attribute is absent; cs and ts are passed to
   * String.split, so they act as regular expressions, and only the first character of decimal is
   * used.
   */
  public static final String GML_CS_ATTRIBUTE = "cs";
  public static final String GML_CS_ATTRIBUTE_DEFAULT_VALUE = ",";
  public static final String GML_TS_ATTRIBUTE = "ts";
  public static final String GML_TS_ATTRIBUTE_DEFAULT_VALUE = "\\s+";
  public static final String GML_DECIMAL_ATTRIBUTE = "decimal";
  public static final String GML_DECIMAL_ATTRIBUTE_DEFAULT_VALUE = ".";
  public static final String GML_SEGMENTS = "segments";
  public static final String GML_LINE_STRING_SEGMENT = "LineStringSegment";
  public static final String GML_ARC = "Arc";
  public static final String GML_BSPLINE = "BSpline";
  public static final String GML_DEGREE = "degree";
  public static final String GML_KNOT = "knot";
  public static final String GML_EXTERIOR = "exterior";

  public static final String GML_OUTER_BOUNDARY_IS = "outerBoundaryIs";

  public static final String GML_INTERIOR = "interior";

  public static final String GML_INNER_BOUNDARY_IS = "innerBoundaryIs";

  public static final String GML_LINEAR_RING = "LinearRing";
  public static final String GML_CIRCLE = "Circle";
  public static final String GML_RING = "Ring";

  public static final String GML_CURVE_MEMBER = "curveMember";
  public static final String GML_CURVE_MEMBERS = "curveMembers";
  public static final String GML_CURVE = "Curve";
  public static final String GML_SURFACE = "Surface";
  public static final String GML_SURFACE_MEMBER = "surfaceMember";
  public static final String GML_SURFACE_MEMBERS = "surfaceMembers";
  public static final String GML_MULTI_SURFACE = "MultiSurface";
  public static final String GML_SOLID = "Solid";
  public static final String GML_COMPOSITE_SOLID = "CompositeSolid";
  public static final String GML_SOLID_MEMBER = "solidMember";
  public static final String GML_MULTI_SOLID = "MultiSolid";
  public static final String GML_SOLID_MEMBERS = "solidMembers";
  public static final String GML_COMPOSITE_SURFACE = "CompositeSurface";
  public static final String GML_PATCHES = "patches";
  public static final String GML_POLYGON = "Polygon";
  public static final String GML_MULTI_POLYGON = "MultiPolygon";
  public static final String GML_POLYGON_MEMBER = "polygonMember";
  public static final String GML_POLYGON_PATCH = "PolygonPatch";
  public static final String GML_MULTI_CURVE = "MultiCurve";
  public static final String GML_COMPOSITE_CURVE = "CompositeCurve";
  public static final String GML_LINE_STRING = "LineString";

  public static final String GML_POINT = "Point";
  public static final String GML_MULTI_POINT = "MultiPoint";
  public static final String GML_MULTI_POINT_PROPERTY = "multiPointProperty";
  public static final String GML_POINT_MEMBER = "pointMember";
  public static final String GML_POINT_MEMBERS = "pointMembers";

  public static final String GML_MULTI_GEOMETRY = "MultiGeometry";
  public static final String GML_GEOMETRY_MEMBER = "geometryMember";
  public static final String GML_GEOMETRY_MEMBERS = "geometryMembers";

  /**
   * SDO elem info triplets of start offset, element type and interpretation; callers clone them
   * before use so the shared arrays keep these values.
   */
  public static final int[] ELEM_INFO_POLYGON_BOUNDARY_STRAIGH_LINE_CONNECTED =
    new int[] {1, 1003, 1};
  public static final int[] ELEM_INFO_POLYGON_BOUNDARY_ARC_CONNECTED =
    new int[] {1, 1003, 2};
  public static final int[] ELEM_INFO_RECTANGLE_POLYGON =
    new int[] {1, 1003, 3};
  public static final int[] ELEM_INFO_CIRCLE_POLYGON =
    new int[] {1, 1003, 4};
  public static final int[] ELEM_INFO_SIMPLE_SOLID = new int[] {1, 1007, 3};

  public static final int GTYPE_3D_POLYGON = 3003;
  /**
   * Gtype given to every solid and composite solid built here, whatever srsDimension says.
   */
  public static final int GTYPE_3D_SOLID = 3008;

  public static final double EPSILON_TOLERANCE = 1e-16;

  ////////////////////////
  // Instance Members
  ///////////////////////
  private XMLStreamReader reader = null;

  ///////////////////////
  // Constructors
  //////////////////////
  private GML3g(XMLStreamReader inputReader)
  {
    // Every parse method reads from and advances this one cursor.
    reader = inputReader;
  }

  ///////////////////////////////////
  // Static Methods
  //////////////////////////////////

  /**
   * Factory Mehtod for creating a GML3 instance that will be used to parse
   * GML 3 Geometry data.
   * @param inputReader
   * @return
   */
  public static GML3g getInstance(XMLStreamReader inputReader)
  {
    // Each call wraps the reader in a new instance; instances built on the same reader share its
    // position.
    return new GML3g(inputReader);
  }

  public static GML3g getInstance(XMLStreamReader inputReader,
                                  Connection        connection,
                                  String            schemaName)
  {
    return new GML3g(inputReader);
  }

  /////////////////////////
  // Public Methods
  ////////////////////////

  /**
   * Return the XMLStreamReader
   * @return
   */
  public XMLStreamReader getReader()
  {
    return reader;
  }

  public JGeometry fromNodeToPoint() throws XMLStreamException
  {
    JGeometry p    = null;

    boolean   hasElement = false;
    int       srid     = 0;

    // Accepts the cursor either on a Point start tag or directly on its coordinate element; only
    // in the first case does it step in and later step past the closing Point tag.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT))
    {
      hasElement = true;

      srid = this.getSRIDAttribute();

      this.reader.next();

    }

    // When the Point has no srsName, the srsName of the coordinate element reached after stepping
    // in is tried; 0 means none was found.
    if (srid == 0) { if (this.getSRIDAttribute() != 0) { srid = this.getSRIDAttribute(); } }

    // Reads a single coordinate element and leaves the cursor past its end tag.
    double[] ordinates = this.readPointOrdinates();



    // Only 2 or 3 ordinates produce a point; a missing or empty element or more than 3 values
    // returns null here, and a single value falls through with p still null.
    if (ordinates == null || ordinates.length <= 0 ||  ordinates.length > 3)
    {
      return null;
    }

    if (ordinates.length == 2)
    {
      p = new JGeometry(ordinates[0], ordinates[1], srid);
    }
    else if (ordinates.length == 3)
    {
      p = new JGeometry(ordinates[0], ordinates[1], ordinates[2], srid);
    }


    if (hasElement)
    {
      // Steps past the closing Point tag.
      this.reader.next();
    }

    return p;

  }

  public JGeometry fromNodeToEnvelope() throws XMLStreamException, DataException
  {
    // Expects the cursor on an Envelope start tag; next() moves onto lowerCorner.
    int srid = this.getSRIDAttribute();

    this.reader.next();

    // readOrdinates reads lowerCorner and then upperCorner, so corners 0 0 and 10 5 give
    // {0,0,10,5}; the following next() passes the closing Envelope tag.
    JGeometry envelope =
      StAXCityGMLUtilities.calculateJGeometryFromRectangularCoordinates(srid,
                                                                        this.readOrdinates());

    this.reader.next();

    return envelope;
  }

  public JGeometry fromNodeToLineString() throws XMLStreamException
  {
    boolean hasElement = false;

    // SRID and srsDimension come from whatever element the cursor is on, so a caller that already
    // stepped inside gets the coordinate element's attributes.
    int srid = this.getSRIDAttribute();

    int[] dimensions = new int[] {this.getSRSDimensionAttribute()};

    if (this.reader.getLocalName().equalsIgnoreCase(GML_LINE_STRING))
    {
      hasElement = true;

      this.reader.next();
    }

    double[] ords = null;

    // With a declared dimension the ordinates are read as they are; otherwise
    // readOrdinatesAndDimension fills dimensions[0] from the content, e.g. a posList of 6 values
    // with no srsDimension gives 2.
    if (dimensions[0] > 0)
    {
      ords = readOrdinates();
    }
    else
    {
      ords = readOrdinatesAndDimension(dimensions);
    }

    // Passes the closing LineString tag only when this method entered it.
    if (hasElement) { this.reader.next(); }

    // A dimension of 0 here means neither the attributes nor the content gave one.
    return JGeometry.createLinearLineString(ords, dimensions[0], srid);
  }

  public JGeometry fromNodeToCurve() throws XMLStreamException, DataException
  {
    boolean   hasElement    = false;
    boolean   hasSegments   = false;
    JGeometry geom          = null;
    double[]  ordinates     = null;
    String    segmentType   = null;
    int[]     dimensions    = null;
    int       curveSRID     = 0;

    // The Curve and segments wrappers are both optional; each one entered is remembered so its
    // closing tag is passed at the end, and a missing Curve srsName falls back to the one on
    // segments.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE))
    {
      curveSRID = this.getSRIDAttribute();

      hasElement = true;

      this.reader.next();

    }

    if (this.reader.getLocalName().equalsIgnoreCase(GML_SEGMENTS))
    {
      hasSegments = true;

      if (curveSRID == 0) { curveSRID = this.getSRIDAttribute(); }

      this.reader.next();
    }

    // Only the first segment is read; fromNodeToCompositeCurve calls this method repeatedly to
    // read the remaining ones.
    segmentType = this.reader.getLocalName();

    // Any other segment name skips this block, so null is returned with only the wrapper tags
    // passed.
    if (segmentType.equalsIgnoreCase(GML_LINE_STRING_SEGMENT) ||
        segmentType.equalsIgnoreCase(GML_ARC) ||
        segmentType.equalsIgnoreCase(GML_BSPLINE))
    {
      dimensions = new int[1];

      // next() enters the segment, the ordinates and their dimension are read, and the second
      // next() passes the segment's closing tag.
      if (segmentType.equalsIgnoreCase(GML_LINE_STRING_SEGMENT) ||
          segmentType.equalsIgnoreCase(GML_ARC))
      {
        List ord = new ArrayList();

        this.reader.next();

        // Ords should be: double[]
        double[] ords = this.readOrdinatesAndDimension(dimensions);

        for (double d : ords)
        {
          ord.add(d);
        }

        this.reader.next();

        ordinates = StAXCityGMLUtilities.asDoubleArray(ord);
      }

      if (segmentType.equalsIgnoreCase(GML_LINE_STRING_SEGMENT))
      {
        // A LineStringSegment becomes a linear line string with the dimension found in its
        // coordinates.
        geom = JGeometry.createLinearLineString(ordinates,
                                                dimensions[0],
                                                curveSRID);
      }
      else if (segmentType.equalsIgnoreCase(GML_ARC))
      {
        // An Arc goes to createArc2d with the same ordinates and dimension.
        geom = JGeometry.createArc2d(ordinates, dimensions[0], curveSRID);

      }
      else if (segmentType.equalsIgnoreCase(GML_BSPLINE))
      {
        // TODO: Manage BSplines, no geometry is built for them yet.
        if (this.reader.getLocalName().equalsIgnoreCase(GML_KNOT))
        {
        }

        this.reader.next();
      }
      else
      {
        throw new DataException("Unsupported Curve type");
      }
    }

    if (hasSegments)
    {
      // Passes the closing segments tag, then below the closing Curve tag.
      this.reader.next();
    }

    if (hasElement)
    {
      this.reader.next();
    }

    return geom;
  }

  /**
   * Method for parsing and returning a Polygon with its exterior and
   * interior rings.
   * @return
   * @throws XMLStreamException
   */
  public JGeometry fromNodeToPolygon() throws XMLStreamException, DataException,
    GeometryExceptionWithContext
  {

    JGeometry        geom          = null;
    double[]         exterior      = null;
    int[]            exteriorElemInfo = null;
    int[]            interiorElemInfo = null;
    int              dimensions       = 2;
    int              srid             = 0;

    // Both for external and external rings
    JGeometry              extInteBdry = null;

    // Aux List to merge polygon boundary
    ArrayList              elemInfoList         = null;
    ArrayList              ordinatesList        = null;

    ArrayList<JGeometry>   listOfInnerBdries     = new ArrayList<JGeometry>();

    boolean                hasElement           = false;

    // The Polygon wrapper is optional; its srsDimension, when present, replaces the default of 2.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON))
    {
      hasElement = true;

      srid = this.getSRIDAttribute();

      int dimAttribute = this.getSRSDimensionAttribute();

      if (dimAttribute != 0) { dimensions = dimAttribute; }

      this.reader.next();

    }

    // exterior and outerBoundaryIs are handled alike; after next() the cursor is on the ring
    // element, so locSRID is the ring's own srsName.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_EXTERIOR) ||
        this.reader.getLocalName().equalsIgnoreCase(GML_OUTER_BOUNDARY_IS))
    {
      this.reader.next();

      int locSRID = this.getSRIDAttribute();

      if (this.reader.getLocalName().equalsIgnoreCase(GML_LINEAR_RING) ||
          this.reader.getLocalName().equalsIgnoreCase(GML_CIRCLE))
      {
        // After stepping into the ring the cursor is on the coordinate element, whose srsName is
        // ringSRID.
        this.reader.next();

        int[] dim = new int[1];

        int ringSRID = this.getSRIDAttribute();

        // A ring-level SRID overrides the one on the boundary element, and either the Polygon's.
        srid = ringSRID != 0 ? ringSRID : locSRID != 0 ? locSRID : srid;

        exterior = this.readOrdinatesAndDimension(dim);

        // The content dimension replaces the Polygon's srsDimension; reading leaves the cursor on
        // the ring's closing tag.
        dimensions = dim[0];
      }

      // This name test matches the closing LinearRing or Circle tag where the read left the
      // cursor, and next() below passes it.
      if (this.reader.getLocalName().equalsIgnoreCase(GML_LINEAR_RING))
      {
        // At most two positions means two corners: 4 values in 2D give the rectangle
        // interpretation 3, while 10 values, five points, give straight-line interpretation 1.
        if (exterior.length > dimensions * 2)
        {
          exteriorElemInfo = ELEM_INFO_POLYGON_BOUNDARY_STRAIGH_LINE_CONNECTED.clone();
        }
        else
        {
          exteriorElemInfo = ELEM_INFO_RECTANGLE_POLYGON.clone();
        }

        this.reader.next();
      }
      else if (this.reader.getLocalName().equalsIgnoreCase(GML_CIRCLE))
      {
        // A copy, as mergeGeometryList shifts the offsets of the array it is given.
        exteriorElemInfo = ELEM_INFO_CIRCLE_POLYGON.clone();

        this.reader.next();
      }
      else if (this.reader.getLocalName().equalsIgnoreCase(GML_RING))
      {
        // A Ring is read as a composite curve from its first child; setting the second elem info
        // entry to 1005 turns the compound line header into a compound exterior ring header, and
        // setType(3) marks it as a polygon.
        this.reader.next();

        int ringSRID = this.getSRIDAttribute();

        srid = ringSRID != 0 ? ringSRID : locSRID != 0 ? locSRID : srid;

        geom = this.fromNodeToCompositeCurve();

        dimensions = geom.getDimensions();

        if (geom.getSRID() == 0) { geom.setSRID(srid); }

        geom.getElemInfo()[1] = 1005;

        geom.setType(3);

        this.reader.next();

        // The ring's elem info and ordinates are kept in lists so that inner boundaries can be
        // appended after them.
        elemInfoList = new ArrayList();

        for (int i : geom.getElemInfo())
        {
          elemInfoList.add(i);
        }

        ordinatesList = new ArrayList();

        for (double d : geom.getOrdinatesArray())
        {
          ordinatesList.add(d);
        }
      }
      else
      {
        // Any other child of exterior stops the parse.
        throw new DataException("Invalid or unsupported Polygon element: " +
                                this.reader.getLocalName());
      }

      // Passes the closing exterior or outerBoundaryIs tag.
      this.reader.next();
    }

    // Each interior or innerBoundaryIs adds one boundary geometry; they are collected here and
    // merged after the loop.
    while (this.reader.getLocalName().equalsIgnoreCase(GML_INTERIOR) ||
           this.reader.getLocalName().equalsIgnoreCase(GML_INNER_BOUNDARY_IS))
    {
      this.reader.next();

      String localName = this.reader.getLocalName();

      if (localName.equalsIgnoreCase(GML_LINEAR_RING) ||
          localName.equalsIgnoreCase(GML_CIRCLE))
      {
        this.reader.next();

        // Inner rings use readOrdinates, so they take the dimension settled for the exterior or
        // the Polygon, not one of their own.
        double[] interior = this.readOrdinates();

        // Interpretation 4 for Circle, 1 for more than two positions, and 3 for exactly two
        // corners, e.g. 4 values in 2D.
        interiorElemInfo = new int[] {1, 2003, 1};

        if (localName.equalsIgnoreCase(GML_CIRCLE))
        {
          interiorElemInfo[2] = 4;
        }
        else if (interior.length > dimensions * 2)
        {
          interiorElemInfo[2] = 1;
        }
        else
        {
          interiorElemInfo[2] = 3;
        }

        // The wrapper only carries the ring's elem info and ordinates into mergeGeometryList; its
        // gtype is dimensions*1000+3, e.g. 2003 in 2D.
        extInteBdry = new JGeometry(dimensions * 1000 + 3,
                                    srid,
                                    interiorElemInfo,
                                    interior);

        listOfInnerBdries.add(extInteBdry);

        this.reader.next();

      }
      else if (this.reader.getLocalName().equalsIgnoreCase(GML_RING))
      {
        this.reader.next();

        extInteBdry = this.fromNodeToCompositeCurve();

        // 2005 marks the composite ring as a compound interior ring.
        extInteBdry.getElemInfo()[1] = 2005;

        listOfInnerBdries.add(extInteBdry);

        // Consume composite curve wrapper!
        this.reader.next();
      }

      // Passes the closing interior or innerBoundaryIs tag.
      this.reader.next();
    }

    // Without inner boundaries, a Ring exterior is returned as already built; otherwise a simple
    // polygon is made from the exterior ordinates and elem info.
    if (listOfInnerBdries.size() == 0)
    {
      if (geom == null)
      {
        geom = new JGeometry(dimensions * 1000 + 3,
                             srid,
                             exteriorElemInfo,
                             exterior);
      }
    }
    else
    {
      if (elemInfoList == null)
      {
        elemInfoList = new ArrayList();
      }

      if (ordinatesList == null)
      {
        ordinatesList = new ArrayList();
      }

      // Append the exterior ring, if any, ahead of the inner boundaries
      if (exteriorElemInfo != null)
      {
        // For a Ring exterior these are null and its entries are already in the lists; for a
        // LinearRing or Circle they go first, so its offset stays 1.
        for (int i : exteriorElemInfo)
        {
          elemInfoList.add(i);
        }
      }

      if (exterior != null)
      {
        for (double d : exterior)
        {
          ordinatesList.add(d);
        }
      }

      // Inner rings follow with offsets shifted by the values collected so far: after a 2D
      // exterior of 10 values an inner {1,2003,1} becomes {11,2003,1}.
      this.mergeGeometryList(listOfInnerBdries, elemInfoList, ordinatesList);

      // Create a Composite Polygon with both external and internal boundaries
      geom = new JGeometry(dimensions * 1000 + 3,
                           srid,
                           StAXCityGMLUtilities.asIntArray(elemInfoList),
                           StAXCityGMLUtilities.asDoubleArray(ordinatesList));
    }

    if (hasElement)
    {
      // Passes the closing Polygon tag only when this method entered it.
      this.reader.next();
    }

    return geom;
  }

  public JGeometry fromNodeToCompositeCurve() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    ArrayList<JGeometry> listCurveSegments = new ArrayList<JGeometry>();
    // The SRID starts from the current element; on a CompositeCurve the first child's srsName can
    // replace it after stepping in.
    int                  srid              = this.getSRIDAttribute();

    boolean              hasElement        = false;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_CURVE))
    {
      hasElement = true;

      this.reader.next();

      if (this.getSRIDAttribute() != 0) { srid = this.getSRIDAttribute(); }
    }

    // Each curveMember holds either a Curve, whose segments are read one at a time through
    // fromNodeToCurve, or a LineString.
    while (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE_MEMBER))
    {
      this.reader.next();

      if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE))
      {
        int curveSRID = this.getSRIDAttribute();

        // A Curve's srsName replaces the collected SRID, so the last Curve with one wins.
        srid = curveSRID != 0 ? curveSRID : srid;

        this.reader.next();

        if (this.reader.getLocalName().equalsIgnoreCase(GML_SEGMENTS))
        {
          this.reader.next();

          // At least one segment is read; the loop ends when fromNodeToCurve leaves the cursor on
          // the closing segments tag.
          do
          {
            listCurveSegments.add(this.fromNodeToCurve());
          }
          while (!this.reader.getLocalName().equalsIgnoreCase(GML_SEGMENTS));

          // Passes the closing segments tag, and the next() below passes the closing Curve tag.
          this.reader.next();
        }

        this.reader.next();
      }
      else if (this.reader.getLocalName().equalsIgnoreCase(GML_LINE_STRING))
      {
        // fromNodeToLineString consumes the whole LineString including its closing tag.
        listCurveSegments.add(this.fromNodeToLineString());
      }

      // Passes the closing curveMember tag.
      this.reader.next();
    }

    if (listCurveSegments.size() > 0)
    {
      ArrayList elemInfoList     = new ArrayList();
      ArrayList ordinatesList    = new ArrayList();

      // The header {1,4,n} describes a compound line of n segments, followed by one (offset, 2,
      // interpretation) triplet per segment; two segments of 6 and 4 values give {1,4,2, 1,2,i1,
      // 7,2,i2}, with each interpretation copied from the segment's elem info.
      elemInfoList.add(1);
      elemInfoList.add(4);
      elemInfoList.add(listCurveSegments.size());

      for (JGeometry jCurveSegment : listCurveSegments)
      {
        elemInfoList.add(ordinatesList.size() + 1);
        elemInfoList.add(2);
        elemInfoList.add(jCurveSegment.getElemInfo()[2]);

        for (double d : jCurveSegment.getOrdinatesArray())
        {
          ordinatesList.add(d);
        }
      }

      if (hasElement) { this.reader.next(); }

      // The gtype d002 takes its dimension from the first segment.
      return new JGeometry(listCurveSegments.get(0).getDimensions() * 1000 + 2,
                           srid,
                           StAXCityGMLUtilities.asIntArray(elemInfoList),
                           StAXCityGMLUtilities.asDoubleArray(ordinatesList));

    }
    // A composite curve with no member read is rejected.
    throw new XMLStreamException("At least a single curve element was expected");
  }

  public JGeometry fromNodeToSurface() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    // Auxiliary Surface object for parsing and creation.
    JGeometry     partialSurface   = null;

    // Stack to manage top level SRID elements
    Deque<Integer>   sridStack        = new ArrayDeque();

    boolean       hasElement       = false;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE))
    {
      hasElement = true;

      // The stack holds the Surface SRID; the result takes it when its polygon has none.
      sridStack.push(this.getSRIDAttribute());

      this.reader.next();
    }

    if (this.reader.getLocalName().equalsIgnoreCase(GML_PATCHES))
    {
      this.reader.next();

      ArrayList<JGeometry> listOfPatches = new ArrayList<JGeometry>();

      // Each PolygonPatch is entered so fromNodeToPolygon starts at its exterior; the next() after
      // it passes the closing PolygonPatch tag.
      while (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON_PATCH))
      {
        this.reader.next();

        partialSurface = this.fromNodeToPolygon();

        listOfPatches.add(partialSurface);

        this.reader.next();
      }

      // Several patches form a composite surface with the header {1,1006,n}, as in
      // fromNodeToCompositeSurface.
      if (listOfPatches.size() > 1)
      {
        // With two 2D patches of 10 values and elem info {1,1003,1} each, the merge gives
        // {1,1006,2, 1,1003,1, 11,1003,1}.
        ArrayList elemInfoList  = new ArrayList(Arrays.asList(1, 1006, listOfPatches.size()));
        ArrayList ordinatesList = new ArrayList();

        this.mergeGeometryList(listOfPatches, elemInfoList, ordinatesList);

        // The composite takes the dimension and SRID of the last patch read; with one patch that
        // patch is returned as parsed.
        partialSurface = new JGeometry(partialSurface.getDimensions() * 1000 + 3,
                                       partialSurface.getSRID(),
                                       StAXCityGMLUtilities.asIntArray(elemInfoList),
                                       StAXCityGMLUtilities.asDoubleArray(ordinatesList));
      }

      // Passes the closing patches tag.
      this.reader.next();
    }

    // The Surface's srsName is used only when the parsed result has none; with no patches the
    // result is null.
    if (partialSurface != null && partialSurface.getSRID() == 0 && !sridStack.isEmpty())
    {
      partialSurface.setSRID(sridStack.pop());
    }

    if (hasElement)
    {
      this.reader.next();
    }

    return partialSurface;
  }

  public JGeometry fromNodeToMultiCurve() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    boolean                hasElement     = false;
    ArrayList<JGeometry>   listOfCurves   = new ArrayList<JGeometry>();
    int                    srid           = 0;
    int                    dimensions     = 0;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_CURVE))
    {
      hasElement    = true;
      srid          = this.getSRIDAttribute();
      dimensions    = this.getSRSDimensionAttribute();

      this.reader.next();
    }

    // Members come either as repeated curveMember elements or as Curve elements inside one
    // curveMembers; readCurveMember consumes each member with its wrapper.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE_MEMBER))
    {
      while (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE_MEMBER))
      {
        listOfCurves.add(readCurveMember());
      }
    }
    else if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE_MEMBERS))
    {
      this.reader.next();

      while (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE))
      {
        listOfCurves.add(readCurveMember());
      }

      this.reader.next();
    }

    ArrayList elemInfoList  = new ArrayList();
    ArrayList ordinatesList = new ArrayList();

    // Each curve's elem info is appended with shifted offsets; no header triplet is added.
    mergeGeometryList(listOfCurves, elemInfoList, ordinatesList);

    // Without srsDimension the first curve with a non-zero dimension decides; with no curves the
    // dimension stays 0.
    if (dimensions == 0)
    {
      for (JGeometry g : listOfCurves)
      {
        if (g.getDimensions() != 0)
        {
          dimensions = g.getDimensions();

          break;
        }
      }
    }

    if (hasElement) { this.reader.next(); }

    // Create MultiCurve JGeom Object
    return new JGeometry(dimensions * 1000 + 6,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));
  }

  public JGeometry fromNodeToMultiPoint() throws XMLStreamException
  {
    boolean                hasElement         = false;
    boolean                hasMultiPointProp  = false;
    int                    srid               = 0;
    int                    dimension          = 0;

    // An optional multiPointProperty and an optional MultiPoint wrapper may surround the members;
    // each one entered is passed at the end.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_POINT_PROPERTY))
    {
      hasMultiPointProp = true;

      this.reader.next();
    }

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_POINT))
    {
      hasElement      = true;
      srid            = this.getSRIDAttribute();
      dimension       = this.getSRSDimensionAttribute();

      this.reader.next();
    }

    ArrayList ordinateArrays = new ArrayList();

    int[] dim = new int[1]; // Reusable to collect dimensions.

    // Two layouts are read: pointMember elements each holding a Point, or one pointMembers holding
    // Points directly.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBER) ||
        this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBERS)  )
    {
      if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBERS))
      {
        this.reader.next();
      }

      while (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBER) ||
             this.reader.getLocalName().equalsIgnoreCase(GML_POINT))
      {
        // gml:pointMembers will consume a gml:point element as well.
        if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBER))
        {
          this.reader.next();
        }

        if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT))
        {
          // A Point's srsName replaces the collected SRID, so the last Point with one wins.
          int pointSRID = this.getSRIDAttribute();

          if (pointSRID != 0)
          {
            srid = pointSRID;
          }

          this.reader.next();

          // Each array within ordinatesArrays corresponds
          // to an individual points ordinates.
          //
          // When retrieving the points ordinates we should
          // also get the dimension of each individual point.
          // This will help setting JGeometry dimension
          // further.
          ordinateArrays.add(this.readOrdinatesAndDimension(dim));

          // dim is reused and readOrdinatesAndDimension fills dim[0] only while it is 0, so every
          // later point reports the first point's dimension, which replaces srsDimension.
          if (dim[0] != 0)
          {
            dimension = dim[0];
          }

          // Passes the closing Point tag, then the closing pointMember when one follows.
          this.reader.next();

          if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBER))
          {
            this.reader.next();
          }

        }
        else
        {
          // A pointMember whose child is not a Point stops the parse.
          throw new XMLStreamException("Invalid XML, a gml:Point element was expected inside gml:pointMember");
        }
      }

      // Passes the closing pointMembers tag.
      if (this.reader.getLocalName().equalsIgnoreCase(GML_POINT_MEMBERS))
      {
        this.reader.next();
      }
    }

    if (hasElement) { this.reader.next(); }

    if (hasMultiPointProp) { this.reader.next(); }

    // createMultiPoint receives one ordinate array per point; with no members the array is empty.
    return JGeometry.createMultiPoint(ordinateArrays.toArray(), dimension, srid);
  }

  public JGeometry fromNodeToLinearRing() throws XMLStreamException, DataException
  {
    int[]     dimensions = new int[1];
    // SRID comes from the current element; on a LinearRing without srsName, the coordinate
    // element's srsName is tried after stepping in.
    int       srid       = this.getSRIDAttribute();
    boolean   hasElement = false;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_LINEAR_RING))
    {
      hasElement       = true;
      dimensions[0] = this.getSRSDimensionAttribute();

      this.reader.next();

      if (srid == 0) { srid = this.getSRIDAttribute(); }
    }

    // A LinearRing srsDimension is kept, since readOrdinatesAndDimension fills dimensions[0] only
    // while it is 0.
    double[] exterior = this.readOrdinatesAndDimension(dimensions);

    int[] elemInfo = new int[] {1, 2, 1};

    // A ring needs at least four positions: fewer than 8 values in 2D or 12 in 3D raise a
    // DataException; other dimensions skip this check.
    if (dimensions[0] == 2 && exterior.length < 8 ||
        dimensions[0] == 3 && exterior.length < 12)
    {
      throw new DataException("13343");
    }

    if (hasElement)
    {
      this.reader.next();
    }

    // The ring is returned as a line string with gtype d002 and elem info {1,2,1}, e.g. 2002 in
    // 2D.
    return new JGeometry(dimensions[0] * 1000 + 2,
                         srid,
                         elemInfo,
                         exterior);
  }

  public JGeometry fromNodeToMultiSurface() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    boolean        hasElement      = false;
    ArrayList      listOfSurfaces  = new ArrayList();
    ArrayList      elemInfoList    = new ArrayList();
    ArrayList      ordinatesList   = new ArrayList();
    int            srid            = 0;
    int            dimension       = 0;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_SURFACE))
    {
      hasElement = true;
      srid       = this.getSRIDAttribute();
      dimension  = this.getSRSDimensionAttribute();

      this.reader.next();
    }

    // Members may be polygonMember or surfaceMember wrappers, bare Surface or Polygon elements, or
    // these inside one surfaceMembers.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON_MEMBER) ||
        this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER) ||
        this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBERS))
    {
      boolean hasSurfaceElement = false;

      if (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBERS))
      {
        hasSurfaceElement = true;

        this.reader.next();
      }

      while (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER) ||
             this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE) ||
             this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON) ||
             this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON_MEMBER))
      {
        boolean hasSurfaceMemberElement = false;

        if (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER) ||
            this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON_MEMBER))
        {
          hasSurfaceMemberElement = true;

          this.reader.next();
        }

        // A wrapper holding neither a Surface nor a Polygon adds nothing.
        JGeometry partialSurface = null;

        if (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE))
        {
          partialSurface = this.fromNodeToSurface();
        }
        else if (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON))
        {
          partialSurface = this.fromNodeToPolygon();
        }
        if (partialSurface != null)
        {
          listOfSurfaces.add(partialSurface);

          // A member's non-zero dimension overrides srsDimension, so the last such member decides.
          if (partialSurface.getDimensions() != 0)
          {
            dimension = partialSurface.getDimensions();
          }
        }

        if (hasSurfaceMemberElement)
        {
          // Passes the closing surfaceMember or polygonMember tag.
          this.reader.next();
        }
      }

      if (hasSurfaceElement)
      {
        this.reader.next();
      }
    }

    // Each member's elem info, including any header it has, is appended with offsets shifted by
    // the values collected before it.
    mergeGeometryList(listOfSurfaces, elemInfoList, ordinatesList);

    if (hasElement)
    {
      this.reader.next();
    }

    // When neither srsDimension nor any member gives a dimension, including the case of no
    // members, a DataException is raised.
    if (dimension == 0)
    {
      throw new DataException("54555");
    }

    // Gtype d007, e.g. 3007 for 3D surfaces.
    return new JGeometry(dimension * 1000 + 7,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));

  }

  public JGeometry fromNodeToMultiPolygon() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    JGeometry multiPolygon = null;

    int       srid         = 0;

    boolean   hasElement   = false;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_POLYGON))
    {
      hasElement = true;

      srid = this.getSRIDAttribute();

      this.reader.next();
    }

    // fromNodeToMultiSurface starts at the first member, so it reads no srsName of its own; the
    // MultiPolygon's srsName fills in when the merged result has none.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON_MEMBER) ||
        this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER))
    {
      multiPolygon = this.fromNodeToMultiSurface();

      if (multiPolygon.getSRID() == 0)
      {
        multiPolygon.setSRID(srid);
      }
    }

    if (hasElement)
    {
      this.reader.next();
    }

    // Null when no polygonMember or surfaceMember follows.
    return multiPolygon;
  }

  public JGeometry fromNodeToSolid() throws XMLStreamException
  {
    boolean         hasElement     = false;
    ArrayList       elemInfoList   = new ArrayList();
    ArrayList       ordinatesList  = new ArrayList(30);
    int             srid           = 0;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_SOLID))
    {
      hasElement = true;

      srid = this.getSRIDAttribute();

      this.reader.next();
    }

    // Only a shell under exterior is accepted first; any other first child raises an exception.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_EXTERIOR))
    {
      //////////////////////////////////////////////
      // Setup Elem Info for the new 3D solid!
      // (use the memebers of the list instead of
      // creating a new one.
      //////////////////////////////////////////////
      elemInfoList.add(1);
      elemInfoList.add(1007);
      elemInfoList.add(1);

      int solidMembers = 0;

      while (this.reader.getLocalName().equalsIgnoreCase(GML_EXTERIOR) ||
             this.reader.getLocalName().equalsIgnoreCase(GML_INTERIOR))
      {
        int    countIndexOffset     = 0;
        int    numberOfSurfaces     = 0;
        String surfaceType          = this.reader.getLocalName();

        if (surfaceType.equalsIgnoreCase(GML_EXTERIOR))
        {
          // An exterior shell is written as (offset, 1006, 1); the count of the first one is set
          // at index 5 after the loop.
          elemInfoList.add(ordinatesList.size() + 1);
          elemInfoList.add(1006);
          elemInfoList.add(1);
        }
        else // This will be an interior Surface
          {
          // An interior shell gets (offset, 2006, 1), and countIndexOffset keeps the index of its
          // count so the number of its polygons can be written once known.
          elemInfoList.add(ordinatesList.size() + 1);
          elemInfoList.add(2006);
          elemInfoList.add(1);

          // Calculate offset to come back later and write the number of subelements!
          countIndexOffset = elemInfoList.size() - 1;
        }

        this.reader.next();

        if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_SURFACE))
        {
          // The SRID is taken from the first element with an srsName along CompositeSurface,
          // surfaceMember, Polygon, exterior, LinearRing, checked as each is entered.
          if (srid == 0) { srid = this.getSRIDAttribute(); }

          this.reader.next();

          while (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER))
          {
            if (srid == 0) { srid = this.getSRIDAttribute(); }

            // Increase the number of surfaces inside a this composite SURFACE.
            numberOfSurfaces = numberOfSurfaces + 1;

            this.reader.next();

            // The path surfaceMember, Polygon, exterior, LinearRing is required; each missing step
            // throws.
            if (!this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON))
            {
              throw new XMLStreamException("Expected a gml:Polygon element inside gml:surfaceMember.");
            }

            if (srid == 0) { srid = this.getSRIDAttribute(); }

            this.reader.next();

            if (!this.reader.getLocalName().equalsIgnoreCase(GML_EXTERIOR))
            {
              throw new XMLStreamException("Expected a gml:exterior element inside gml:Polygon.");
            }

            if (srid == 0) { srid = this.getSRIDAttribute(); }

            this.reader.next();

            if (!this.reader.getLocalName().equalsIgnoreCase(GML_LINEAR_RING))
            {
              throw new XMLStreamException("Expected a gml:LinearRing inside gml:exterior.");
            }

            if (srid == 0) { srid = this.getSRIDAttribute(); }

            this.reader.next();

            // Polygons of an exterior shell get (offset, 1003, 1) and are counted in solidMembers;
            // those of an interior shell get (offset, 2003, 1).
            if (surfaceType.equalsIgnoreCase(GML_EXTERIOR))
            {
              elemInfoList.add(ordinatesList.size() + 1);
              elemInfoList.add(1003);
              elemInfoList.add(1);

              solidMembers += 1;
            }
            else
            {
              elemInfoList.add(ordinatesList.size() + 1);
              elemInfoList.add(2003);
              elemInfoList.add(1);
            }

            // Each offset is the size of the flat ordinate list plus 1 before the ring is
            // appended.
            double[] ords = this.readOrdinates();

            if (ords != null)
            {
              for (double d : ords)
              {
                ordinatesList.add(d);
              }
            }

            // Passes the closing LinearRing and exterior tags.
            this.reader.next();

            this.reader.next();

            // Each interior ring of the polygon adds (offset, 2003, 1) and its ordinates.
            while (this.reader.getLocalName().equalsIgnoreCase(GML_INTERIOR))
            {
              this.reader.next();

              if (!this.reader.getLocalName().equalsIgnoreCase(GML_LINEAR_RING))
              {
                throw new XMLStreamException("Expected a gml:LinearRing inside gml:interior.");
              }

              this.reader.next();

              elemInfoList.add(ordinatesList.size() + 1);
              elemInfoList.add(2003);
              elemInfoList.add(1);

              double[] interiorOrds = this.readOrdinates();

              if (interiorOrds != null)
              {
                for (double d : interiorOrds)
                {
                  ordinatesList.add(d);
                }
              }

              // Passes the closing LinearRing and interior tags.
              this.reader.next();

              this.reader.next();
            }

            // Passes the closing Polygon and surfaceMember tags.
            this.reader.next();

            this.reader.next();
          }

          if (surfaceType.equalsIgnoreCase(GML_INTERIOR))
          {
            // Writes the interior shell's polygon count into its triplet.
            elemInfoList.set(countIndexOffset, numberOfSurfaces);
          }

          // Passes the closing CompositeSurface tag and the closing exterior or interior tag.
          this.reader.next();

          this.reader.next();
        }
        else
        {
          throw new XMLStreamException("Expected gml:CompositeSurface inside gml:exterior.");
        }
      }

      // Index 5 is the count of the first exterior shell triplet; it receives the number of
      // exterior polygons counted over all shells.
      elemInfoList.set(5, solidMembers);

    }
    else
    {
      throw new XMLStreamException("Expected gml:exterior element inside gml:exterior element.");
    }

    if (hasElement)
    {
      this.reader.next();
    }

    // No dimension attribute is read; the ordinates are taken as they were collected.
    return new JGeometry(GTYPE_3D_SOLID,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));
  }

  public JGeometry fromNodeToCompositeSolid() throws XMLStreamException
  {
    int            srid          = 0;
    ArrayList<JGeometry> listOfSolids = new ArrayList<JGeometry>();
    ArrayList      elemInfoList  = new ArrayList();
    ArrayList      ordinatesList = new ArrayList();

    boolean        hasElement    = false;

    if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_SOLID))
    {
      hasElement = true;
      srid       = this.getSRIDAttribute();
      this.reader.next();
    }

    // Header {1,1008,n}; n is set to the number of solids after the loop.
    elemInfoList.add(1);
    elemInfoList.add(1008);
    elemInfoList.add(1);

    // This is the main cycle to iterate all the solid members inside a gml:compositeSolid element!
    while (this.reader.getLocalName().equalsIgnoreCase(GML_SOLID_MEMBER))
    {
      // The SRID falls back to the first solidMember with an srsName, then after the loop to the
      // first solid with a non-zero SRID.
      if (srid == 0) { srid = this.getSRIDAttribute(); }

      this.reader.next();

      // A solidMember whose child is not a Solid adds nothing but is still stepped over.
      if (this.reader.getLocalName().equalsIgnoreCase(GML_SOLID))
      {
        listOfSolids.add(this.fromNodeToSolid());
      }

      this.reader.next();
    }

    // A composite solid with no Solid read is rejected.
    if (listOfSolids.size() == 0)
    {
      throw new XMLStreamException("Invalid gml:CompositeSolid element, " +
                                   "expected at least one gml:SolidMember.");
    }

    elemInfoList.set(2, listOfSolids.size());

    if (srid == 0)
    {
      for (JGeometry jGeom : listOfSolids)
      {
        if (jGeom.getSRID() != 0)
        {
          srid = jGeom.getSRID();
          break;
        }
      }
    }

    // Each solid's own {1,1007,1,...} entries follow the header with offsets shifted by the values
    // already merged, e.g. a second solid after 90 values starts at 91.
    mergeGeometryList(listOfSolids, elemInfoList, ordinatesList);

    if (hasElement) { this.reader.next(); }

    return new JGeometry(GTYPE_3D_SOLID,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));
  }

  public JGeometry fromNodeToMultiSolid() throws XMLStreamException
  {
    int             srid         = 0;
    boolean         hasElement   = false;
    ArrayList<JGeometry>       listOfSolids = new ArrayList<JGeometry>();

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_SOLID))
    {
      srid       = this.getSRIDAttribute();
      hasElement = true;

      this.reader.next();
    }

    // Each member must be a Solid or a CompositeSolid; anything else throws.
    while (this.reader.getLocalName().equalsIgnoreCase(GML_SOLID_MEMBER))
    {
      this.reader.next();

      if (this.reader.getLocalName().equalsIgnoreCase(GML_SOLID))
      {
        listOfSolids.add(this.fromNodeToSolid());
      }
      else if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_SOLID))
      {
        listOfSolids.add(this.fromNodeToCompositeSolid());
      }
      else
      {
        throw new XMLStreamException("Expected gml:Solid or gml:CompositeSolid inside gml:solidMember");
      }

      this.reader.next();
    }

    ArrayList elemInfo  = new ArrayList();
    ArrayList ordinates = new ArrayList();

    // Elem info is the members' entries concatenated with shifted offsets, with no header.
    this.mergeGeometryList(listOfSolids, elemInfo, ordinates);

    if (srid == 0)
    {
      for (JGeometry jGeom : listOfSolids)
      {
        if (jGeom.getSRID() != 0)
        {
          srid = jGeom.getSRID();
          break;
        }
      }
    }

    if (hasElement) { this.reader.next(); }

    return new JGeometry(3009,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfo),
                         StAXCityGMLUtilities.asDoubleArray(ordinates));
  }

  public JGeometry fromNodeToCompositeSurface() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    int               srid           = 0;
    int               dimension      = 0;

    ArrayList<JGeometry>         listOfPolygons = new ArrayList<JGeometry>();
    ArrayList         elemInfoList    = new ArrayList();
    ArrayList         ordinatesList   = new ArrayList();

    boolean           hasElement      = false;

    // Header {1,1006,n}, with n set to the number of polygons after the loop.
    elemInfoList.add(1);
    elemInfoList.add(1006);
    elemInfoList.add(1);

    if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_SURFACE))
    {
      hasElement = true;

      srid       = this.getSRIDAttribute();

      dimension  = this.getSRSDimensionAttribute();

      this.reader.next();
    }

    while (this.reader.getLocalName().equalsIgnoreCase(GML_SURFACE_MEMBER))
    {
      // SRID and dimension fall back to the first surfaceMember with the attribute, then to the
      // first polygon with a non-zero value.
      if (srid == 0) { srid = this.getSRIDAttribute(); }

      if (dimension == 0) { dimension = this.getSRSDimensionAttribute(); }

      this.reader.next();

      // Only Polygon members are read; other children add nothing but are stepped over.
      if (this.reader.getLocalName().equalsIgnoreCase(GML_POLYGON))
      {
        listOfPolygons.add(this.fromNodeToPolygon());
      }

      this.reader.next();
    }

    elemInfoList.set(2, listOfPolygons.size());

    if (srid == 0)
    {
      for (JGeometry jGeom : listOfPolygons)
      {
        if (jGeom.getSRID() != 0)
        {
          srid = jGeom.getSRID();
          break;
        }
      }
    }

    if (dimension == 0)
    {
      for (JGeometry jGeom : listOfPolygons)
      {
        if (jGeom.getDimensions() != 0)
        {
          dimension = jGeom.getDimensions();
          break;
        }
      }
    }

    // The closing tag is passed before the merge; the merge works only on the lists, so this order
    // has no effect on the result.
    if (hasElement) { this.reader.next(); }

    mergeGeometryList(listOfPolygons, elemInfoList, ordinatesList);

    // Gtype d003, e.g. 3003 for 3D.
    return new JGeometry(dimension * 1000 + 3,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));
  }

  public JGeometry fromNodeToGeometry() throws DataException, XMLStreamException,
    GeometryExceptionWithContext
  {
    JGeometry result = null;

    // The local name is compared ignoring case, and each called method sees its own wrapper
    // element; Envelope is matched by a literal name.
    String geometryType    = this.reader.getLocalName();

    if (geometryType.equalsIgnoreCase(GML_POINT))
    {
      result = this.fromNodeToPoint();
    }
    else if (geometryType.equalsIgnoreCase(GML_LINE_STRING))
    {
      result = this.fromNodeToLineString();
    }
    else if (geometryType.equalsIgnoreCase(GML_CURVE))
    {
      result = this.fromNodeToCurve();
    }
    else if (geometryType.equalsIgnoreCase(GML_COMPOSITE_CURVE))
    {
      result = this.fromNodeToCompositeCurve();
    }
    else if (geometryType.equalsIgnoreCase(GML_POLYGON))
    {
      result = this.fromNodeToPolygon();
    }
    else if (geometryType.equalsIgnoreCase(GML_SURFACE))
    {
      result = this.fromNodeToSurface();
    }
    else if (geometryType.equalsIgnoreCase(GML_COMPOSITE_SURFACE))
    {
      result = this.fromNodeToCompositeSurface();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_GEOMETRY))
    {
      result = this.fromNodeToGeometryCollection();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_POINT))
    {
      result = this.fromNodeToMultiPoint();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_CURVE))
    {
      result = this.fromNodeToMultiCurve();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_POLYGON))
    {
      result = this.fromNodeToMultiPolygon();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_SURFACE))
    {
      result = this.fromNodeToMultiSurface();
    }
    else if (geometryType.equalsIgnoreCase("Envelope"))
    {
      result = this.fromNodeToEnvelope();
    }
    else if (geometryType.equalsIgnoreCase(GML_LINEAR_RING))
    {
      result = this.fromNodeToLinearRing();
    }
    else if (geometryType.equalsIgnoreCase(GML_SOLID))
    {
      result = this.fromNodeToSolid();
    }
    else if (geometryType.equalsIgnoreCase(GML_COMPOSITE_SOLID))
    {
      result = this.fromNodeToCompositeSolid();
    }
    else if (geometryType.equalsIgnoreCase(GML_MULTI_SOLID))
    {
      result = this.fromNodeToMultiSolid();
    }
    else
    {
      // Any other element name is rejected.
      throw new DataException("GML Geometry type " + geometryType + " not supported.");
    }

    return result;
  }

  public JGeometry fromNodeToGeometryCollection() throws XMLStreamException,
    DataException, GeometryExceptionWithContext
  {
    int                    srid            = 0;
    int                    dimension       = 0;

    boolean                hasElement      = false;

    ArrayList<JGeometry>          listOfGeometries = new ArrayList<JGeometry>();
    ArrayList              elemInfoList     = new ArrayList();
    ArrayList              ordinatesList    = new ArrayList();

    if (this.reader.getLocalName().equalsIgnoreCase(GML_MULTI_GEOMETRY))
    {
      hasElement = true;

      srid       = this.getSRIDAttribute();

      dimension  = this.getSRSDimensionAttribute();

      this.reader.next();
    }

    // Each geometryMember is entered, its single child geometry is parsed through
    // fromNodeToGeometry, and the closing geometryMember tag is passed.
    while (this.reader.getLocalName().equalsIgnoreCase(GML_GEOMETRY_MEMBER))
    {
      this.reader.next();

      listOfGeometries.add(this.fromNodeToGeometry());

      this.reader.next();
    }

    if (hasElement)
    {
      this.reader.next();
    }

    // SRID and dimension fall back to the first member with a non-zero value.
    if (srid == 0)
    {
      for (JGeometry jGeom : listOfGeometries)
      {
        if (jGeom.getSRID() != 0)
        {
          srid = jGeom.getSRID();

          break;
        }
      }
    }

    if (dimension == 0)
    {
      for (JGeometry jGeom : listOfGeometries)
      {
        if (jGeom.getDimensions() != 0)
        {
          dimension = jGeom.getDimensions();

          break;
        }
      }
    }

    mergeGeometryList(listOfGeometries, elemInfoList, ordinatesList);

    // Gtype d004; the members' elem info is concatenated with shifted offsets, points as (offset,
    // 1, 1).
    return new JGeometry(dimension * 1000 + 4,
                         srid,
                         StAXCityGMLUtilities.asIntArray(elemInfoList),
                         StAXCityGMLUtilities.asDoubleArray(ordinatesList));
  }

  ////////////////////////
  // Protected Methods
  ////////////////////////

  protected JGeometry readCurveMember() throws XMLStreamException, DataException,
    GeometryExceptionWithContext
  {
    JGeometry            curveMember     = null;
    boolean              hasCurveElement = false;

    // An optional curveMember wrapper is entered here and passed at the end.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE_MEMBER))
    {
      hasCurveElement = true;

      this.reader.next();
    }

    // Each kind's start tag is stepped over before delegating, so the delegate starts at its first
    // child: fromNodeToCompositeCurve at the first curveMember, fromNodeToCurve at segments,
    // fromNodeToLineString at the coordinate element. The closing tag is then passed here, and
    // null is returned when no kind matches.
    if (this.reader.getLocalName().equalsIgnoreCase(GML_COMPOSITE_CURVE))
    {
      this.reader.next();

      curveMember = this.fromNodeToCompositeCurve();

      this.reader.next();
    }
    else if (this.reader.getLocalName().equalsIgnoreCase(GML_CURVE))
    {
      this.reader.next();

      curveMember = this.fromNodeToCurve();

      this.reader.next();
    }
    else if (this.reader.getLocalName().equalsIgnoreCase(GML_LINE_STRING))
    {
      this.reader.next();

      curveMember = this.fromNodeToLineString();

      this.reader.next();
    }

    if (hasCurveElement)
    {
      this.reader.next();
    }

    return curveMember;
  }

  protected int getSRSDimensionAttribute()
  {
    int srsDimension =  0;

    // Read with a null namespace so any prefix matches; absent gives 0, and a non-integer value
    // makes Integer.parseInt throw NumberFormatException.
    String srsDim = this.reader.getAttributeValue(null,
                                                  GML_SRS_DIMENSION_ATTRIBUTE);

    if (srsDim != null)
    {
      srsDimension = Integer.parseInt(srsDim);
    }

    return srsDimension;
  }

  protected double[] readPointOrdinates() throws XMLStreamException
  {
    double[] ord = null;

    // Reads exactly one coordinate element chosen by case-sensitive name, so a lowerCorner is read
    // without its upperCorner; other names return null without moving the cursor.
    if (this.reader.getLocalName().equals(GML_LOWER_CORNER_ELEMENT))
    {
      ord = readLowerCornerElement();
    }
    else if (this.reader.getLocalName().equals(GML_UPPER_CORNER_ELEMENT))
    {
      ord = readUpperCornerElement();
    }
    else if (this.reader.getLocalName().equals(GML_POS_LIST_ELEMENT))
    {
      ord = readGMLPosListElement();
    }
    else if (this.reader.getLocalName().equals(GML_POS_ELEMENT))
    {
      ord = readGMLPosElement();
    }
    else if (this.reader.getLocalName().equals(GML_COORDINATES_ELEMENT))
    {
      ord = readCoordinatesElement();
    }
    else if (this.reader.getLocalName().equals(GML_COORD_ELEMENT))
    {
      ord = readCoordElement();
    }

    return ord;
  }



  protected double[] readOrdinates() throws XMLStreamException
  {
    double[] ords = null;

    ArrayList ord = new ArrayList();

    // A lowerCorner is read together with the upperCorner that follows it, so corners 1 2 and 3 4
    // are concatenated.
    if (this.reader.getLocalName().equals(GML_LOWER_CORNER_ELEMENT))
    {
      ords = StAXCityGMLUtilities.concatenateArrays(readLowerCornerElement(),
                                                    readUpperCornerElement());
    }
    else if (this.reader.getLocalName().equals(GML_POS_LIST_ELEMENT))
    {
      ords = readGMLPosListElement();
    }
    else if (this.reader.getLocalName().equals(GML_POS_ELEMENT))
    {
      // Consecutive pos elements are read until readGMLPosElement returns null on a different
      // element; their values are appended in order.
      double[] temp = readGMLPosElement();

      while (temp != null)
      {
        StAXCityGMLUtilities.copyDoubleValues(ord, temp);

        temp = readGMLPosElement();
      }

      ords = StAXCityGMLUtilities.asDoubleArray(ord);
    }
    else if (this.reader.getLocalName().equals(GML_COORDINATES_ELEMENT))
    {
      ords = readCoordinatesElement();
    }
    else if (this.reader.getLocalName().equals(GML_COORD_ELEMENT))
    {
      // Consecutive coord elements are read the same way until readCoordElement returns null.
      double[] temp = readCoordElement();

      while (temp != null)
      {
        StAXCityGMLUtilities.copyDoubleValues(ord, temp);

        temp = readCoordElement();
      }

      ords = StAXCityGMLUtilities.asDoubleArray(ord);
    }

    // Null when the cursor is on none of these elements.
    return ords;
  }

  /**
   * dimensions is an in-out one-element array: a non-zero value passed in is kept, otherwise it
   * receives the dimension found here.
   */
  protected double[] readOrdinatesAndDimension(int[] dimensions) throws XMLStreamException
  {
    double[] ords          = null;
    int      dim           = 0;
    ArrayList ordinatesList = new ArrayList();

    if (this.reader.getLocalName().equals(GML_LOWER_CORNER_ELEMENT))
    {
      // For corners the lowerCorner srsDimension is used, else its value count, e.g. 3 for 0 0 0.
      dim = this.getSRSDimensionAttribute();
      double[] temp = readLowerCornerElement();

      if (dim == 0)
      {
        dim = temp.length;
      }

      // Here ords should have dimension * 2 points
      ords = StAXCityGMLUtilities.concatenateArrays(temp,
                                                    readUpperCornerElement());
    }
    else if (this.reader.getLocalName().equals(GML_POS_LIST_ELEMENT))
    {
      dim = this.getSRSDimensionAttribute();

      ords = readGMLPosListElement();

      if (dim == 0)
      {
        // Without extra information about the dimension of the coordinates,
        // 2 is used unless the ordinate count is 3 or an odd multiple of 3.
        if (ords.length == 3 || (ords.length % 3 == 0 && ords.length % 2 != 0))
        {
          // So 3 or 9 values give 3, while 6 or 12 values give 2.
          dim = 3;
        }
        else
        {
          dim = 2;
        }
      }
    }
    else if (this.reader.getLocalName().equals(GML_POS_ELEMENT))
    {
      // For pos the srsDimension of the first pos is used, else its value count.
      dim = this.getSRSDimensionAttribute();

      double[] temp = this.readGMLPosElement();

      if (dim == 0)
      {
        dim = temp.length;
      }

      while (temp != null)
      {
        StAXCityGMLUtilities.copyDoubleValues(ordinatesList, temp);

        temp = readGMLPosElement();
      }

      ords = StAXCityGMLUtilities.asDoubleArray(ordinatesList);
    }
    else if (this.reader.getLocalName().equals(GML_COORDINATES_ELEMENT))
    {
      // readCoordinatesElement writes the tuple size into dimensions[0] itself, replacing any
      // value passed in, and dim stays 0.
      ords = readCoordinatesElement(dimensions);
    }
    else if (this.reader.getLocalName().equals(GML_COORD_ELEMENT))
    {
      double[] temp = readCoordElement();

      // The first coord is read before the loop, and its value count is the dimension.
      dim = temp.length;

      while (temp != null)
      {
        StAXCityGMLUtilities.copyDoubleValues(ordinatesList, temp);

        temp = readCoordElement();
      }

      ords = StAXCityGMLUtilities.asDoubleArray(ordinatesList);
    }

    // A dimension passed in by the caller wins over the one found here.
    if (dimensions[0] == 0)
    {
      dimensions[0] = dim;
    }

    return ords;
  }

  protected double[] readCoordElement() throws XMLStreamException
  {
    double[] coords = null;

    // Only coord elements in exactly GML_NAMESPACE are read; otherwise, or on another element,
    // null is returned without moving, which ends the loops in the readers above.
    if (this.reader.getNamespaceURI().equals(GML_NAMESPACE))
    {
      if (reader.getLocalName().equals(GML_COORD_ELEMENT))
      {
        this.reader.next();

        // X, Y and Z are optional children read in that order; readTextElement returns null for
        // one the cursor is not on.
        String x = readCoordXElement();
        String y = readCoordYElement();
        String z = readCoordZElement();

        // The array size follows the children present: X alone gives 1 value, X and Y give 2, all
        // three give 3; a Z without Y is left out.
        if (x != null)
        {
          if (y == null)
          {
            coords = new double[1];
          }
          else
          {
            if (z == null)
            {
              coords = new double[2];
            }
            else
            {
              coords = new double[3];

              coords[2] = Double.parseDouble(z);
            }
          }

          coords[0] = Double.parseDouble(x);

          if (y != null) { coords[1] = Double.parseDouble(y); }
        }
        else
        {
          // A coord without X raises an exception.
          throw new XMLStreamException("Unable to retrieve the value for the gml:X (" +
                                       x + ")");
        }

        // Passes the closing coord tag.
        this.reader.next();
      }
    }

    return coords;
  }

  protected double[] readLowerCornerElement() throws XMLStreamException
  {
    return this.readDoubleArray(GML_LOWER_CORNER_ELEMENT);
  }

  protected double[] readUpperCornerElement() throws XMLStreamException
  {
    return this.readDoubleArray(GML_UPPER_CORNER_ELEMENT);
  }

  protected String readCoordXElement() throws XMLStreamException
  {
    return this.readTextElement(GML_X);
  }

  protected String readCoordYElement() throws XMLStreamException
  {
    return this.readTextElement(GML_Y);
  }

  protected String readCoordZElement() throws XMLStreamException
  {
    return this.readTextElement(GML_Z);
  }

  protected double[] readGMLPosElement() throws XMLStreamException
  {
    return this.readDoubleArray(GML_POS_ELEMENT);
  }

  protected double[] readGMLPosListElement() throws XMLStreamException
  {
    return this.readDoubleArray(GML_POS_LIST_ELEMENT);
  }

  protected double[] readCoordinatesElement() throws XMLStreamException
  {
    return this.readCoordinatesElement(new int[1]);
  }

  protected double[] readCoordinatesElementAndDimension(int[] dimensions) throws XMLStreamException
  {
    return this.readCoordinatesElement(dimensions);
  }

  protected double[] readCoordinatesElement(int[] dimensions) throws XMLStreamException
  {
    double[] coordinates = null;
    // Attributes are collected before readTextElement moves the cursor, since they are readable
    // only on the start tag.
    Map<String, String> attributes = this.readAttributeValues();

    StAXCityGMLUtilities.printMapElements(attributes);

    String decimal = attributes.get(GML_DECIMAL_ATTRIBUTE) == null ?
                     GML_DECIMAL_ATTRIBUTE_DEFAULT_VALUE :
                     attributes.get(GML_DECIMAL_ATTRIBUTE);

    String cs = attributes.get(GML_CS_ATTRIBUTE) == null ?
                GML_CS_ATTRIBUTE_DEFAULT_VALUE :
                attributes.get(GML_CS_ATTRIBUTE);

    String ts = attributes.get(GML_TS_ATTRIBUTE) == null ?
                GML_TS_ATTRIBUTE_DEFAULT_VALUE :
                attributes.get(GML_TS_ATTRIBUTE);

    String origOrdinates = this.readTextElement(GML_COORDINATES_ELEMENT);

    List<String> ords = new ArrayList<String>();

    String[] segment = null;

    // Tuples are split by ts and values by cs, and empty tuples are skipped; with the defaults,
    // "1,2 3,4" gives values {1,2,3,4} and dimension 2.
    for (String seg : origOrdinates.split(ts))
    {
      if (seg.length() > 0)
      {
        segment = seg.split(cs);

        // This should return the last segment dimension every segment should have the same number
        dimensions[0] = segment.length;

        ords.addAll(Arrays.asList(segment));
      }
    }

    try
    {

      if (ords.size() > 0)
      {
        // Each value is parsed with a DecimalFormat whose decimal separator is the first character
        // of decimal, e.g. decimal="," with cs=";" reads "1,5;2,5" as 1.5 and 2.5.
        coordinates = new double[ords.size()];

        DecimalFormat       decimalFormat = new DecimalFormat();
        DecimalFormatSymbols dfs           = new DecimalFormatSymbols();

        dfs.setDecimalSeparator(decimal.charAt(0));

        decimalFormat.setDecimalFormatSymbols(dfs);

        for (int i = 0; i < ords.size(); i++)
        {
          coordinates[i] =
              decimalFormat.parse(ords.get(i).trim()).doubleValue();
        }
      }
    }
    catch (ParseException e)
    {
      // A value DecimalFormat cannot parse becomes an XMLStreamException.
      throw new XMLStreamException("Error parsing double value from gml:coordinates: " +
                                   e.getMessage());
    }

    // Null when the text holds no values.
    return coordinates;
  }

  protected int readDegree() throws XMLStreamException, DataException
  {
    int degree = 0;

    // Reads the integer content of a degree element; on any other element a DataException names
    // the element found.
    if (reader.getLocalName().equalsIgnoreCase(GML_DEGREE))
    {
      degree = this.readInteger();
    }
    else
    {
      throw new DataException("Expected degree element, but instead it was found: " +
                              this.reader.getLocalName());
    }

    return degree;
  }

  public int getSRIDAttribute()
  {
    // Callers treat 0 as meaning no SRID was given.
    return StAXCityGMLUtilities.getSRIDFromSRSName(this.reader.getAttributeValue(null,
        GML_SRS_NAME_ATTRIBUTE));
  }

  protected String readTextElement(String elementName) throws XMLStreamException
  {
    String elementText = null;

    // On a matching start tag, getElementText reads the text and leaves the cursor on the end tag,
    // which next() passes; on any other name null is returned and the cursor does not move.
    if (this.reader.getLocalName().equals(elementName))
    {
      elementText = this.reader.getElementText();

      this.reader.next();
    }

    return elementText;
  }

  /**
   * Return a Map<String, String> with the current read XML Element attribute values.
   * @return
   */
  protected Map<String, String> readAttributeValues()
  {
    Map attributes = new HashMap();

    // Keys are attribute local names, so prefixes are dropped; off a start element the map is
    // empty.
    if (this.reader.isStartElement())
    {
      int attributeCount = this.reader.getAttributeCount();

      if (attributeCount > 0)
      {
        for (int i = 0; i < attributeCount; i++)
        {
          attributes.put(this.reader.getAttributeName(i).getLocalPart(),
                         this.reader.getAttributeValue(i));
        }
      }
    }

    return attributes;
  }

  /**
   * Read a double array, 'same as readDoubleArray()' but it checks that the
   * current element name is equal to the elementName argument.
   * @param elementName
   * @return
   * @throws XMLStreamException
   */
  protected double[] readDoubleArray(String elementName) throws XMLStreamException
  {
    double[] values = null;

    // The null returned for a different name is what ends the pos and coord loops in the readers
    // above.
    if (this.reader.getLocalName().equals(elementName))
    {
      values = readDoubleArray();
    }

    return values;
  }

  /**
   * Read a double array of values from the content of the current gml element,
   * values have to be separated by white space.
   * @return
   * @throws XMLStreamException
   */
  protected double[] readDoubleArray() throws XMLStreamException
  {
    double[] result = null;

    // Off a start element null is returned and the cursor does not move.
    if (this.reader.isStartElement())
    {
      String    coordsValue  = this.reader.getElementText().trim();
      // Text is trimmed and split on runs of whitespace, e.g. " 1 2\n3 " gives {1,2,3}; an empty
      // element leaves one empty token, which Double.parseDouble rejects with
      // NumberFormatException.
      String[] coordsValues = coordsValue.split("\\s+");

      result = new double[coordsValues.length];

      for (int i = 0; i < coordsValues.length; i++)
      {
        result[i] = Double.parseDouble(coordsValues[i]);
      }


      // getElementText left the cursor on the end tag, so this passes it.
      this.reader.next();
    }

    return result;
  }

  /**
   * Read a single double value from the current element.
   * @return
   * @throws XMLStreamException
   */
  protected double readDouble() throws XMLStreamException
  {
    double result = 0.0;

    // Parses the whole element text as one double and passes the end tag; off a start element an
    // XMLStreamException is raised.
    if (this.reader.isStartElement())
    {
      result = Double.parseDouble(this.reader.getElementText());

      this.reader.next();
    }
    else
    {
      throw new XMLStreamException("No double value element found.");
    }

    return result;
  }

  protected int readInteger() throws XMLStreamException
  {
    int result = 0;

    if (this.reader.isStartElement())
    {
      // Integer.parseInt rejects text with surrounding whitespace or a fractional part with
      // NumberFormatException.
      result = Integer.parseInt(this.reader.getElementText());

      this.reader.next();
    }
    else
    {
      throw new XMLStreamException("No double value element found.");
    }

    return result;
  }

  protected boolean isSupportedGMLNamespace(String curElemNameSpace)
  {
    for (String supNamespace : SUPPORTED_GML_NAMESPACES)
    {
      // Compares the current element's namespace URI, ignoring case, with each supported URI.
      if (this.reader.getNamespaceURI().equalsIgnoreCase(supNamespace))
      {
        return true;
      }
    }

    return false;
  }

  /////////////////////////////////
  // Private Helper Components
  ///////////////////////////////

  /**
   * Append the elem info and ordinates of each geometry in the list to the
   * given lists, shifting the starting offsets of the elem info entries by
   * the number of ordinates already collected.
   * @param listOfGeometries
   * @param elemInfoList
   * @param ordinatesList
   */
  private void mergeGeometryList(List<JGeometry> listOfGeometries,
                                 List            elemInfoList,
                                 List            ordinatesList)
  {
    for (JGeometry jGeom : listOfGeometries)
    {
      // Treat points differently.
      if (jGeom.isPoint())
      {
        // A point is added as (offset, 1, 1) followed by its getPoint ordinates, e.g. after 8
        // values a 2D point gives {9,1,1} and 2 more values.
        elemInfoList.add(ordinatesList.size() + 1);
        elemInfoList.add(1);
        elemInfoList.add(1);

        for (double d : jGeom.getPoint())
        {
          ordinatesList.add(d);
        }
      }
      else
      {
        // Get the element info array from the geometry
        int[] localElemInfo = jGeom.getElemInfo();

        /////////////////////////////////////////////////////////
        // Considering current ordinates size as offset
        // means that we are aligning the ordinates for each
        // invidiual geometry in specific position in the
        // flat array of the whole collection.
        /////////////////////////////////////////////////////////
        for (int i = 0; i < localElemInfo.length; i++)
        {
          // Every third entry is a start offset; adding the count collected so far keeps it
          // pointing at this geometry's values, e.g. {1,1003,1, 11,2003,1} after 20 values becomes
          // {21,1003,1, 31,2003,1}. The addition is made in the array returned by getElemInfo.
          if (i % 3 == 0)
          {
            localElemInfo[i] += ordinatesList.size();
          }

          elemInfoList.add(localElemInfo[i]);
        }

        // Ordinates are appended after the offsets are computed, so the size used above is the
        // count before this geometry.
        for (double d : jGeom.getOrdinatesArray())
        {
          ordinatesList.add(d);
        }
      }
    }
  }
}
