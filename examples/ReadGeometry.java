import java.io.FileInputStream;
import java.util.Arrays;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.citygml.GML3g;

/**
 * Reads the GML geometry that is the root element of a file and prints the
 * JGeometry built from it:
 *   java -cp target/classes examples/ReadGeometry.java FILE.gml
 */
public class ReadGeometry
{
  public static void main(String[] args)
  {
    // A missing argument throws inside the try, so the catch below reports it and the program
    // exits with status 1.
    try (FileInputStream in = new FileInputStream(args[0]))
    {
      XMLInputFactory factory = XMLInputFactory.newInstance();

      // GML3g expects a reader that reports start and end elements only.
      XMLStreamReader reader =
        factory.createFilteredReader(factory.createXMLStreamReader(in),
                                     r -> r.isStartElement() || r.isEndElement());

      JGeometry geom = GML3g.getInstance(reader).fromNodeToGeometry();

      if (geom == null)
      {
        System.out.println("no geometry");
        return;
      }

      // Rebuilds the gtype as dimension * 1000 + type. For example, a 2D polygon gives 2 * 1000 +
      // 3 = 2003.
      String line = "gtype=" + (geom.getDimensions() * 1000 + geom.getType()) +
                    " srid=" + geom.getSRID();

      if (geom.isPoint())
      {
        line += " point=" + Arrays.toString(geom.getPoint());
      }
      else
      {
        line += " elemInfo=" + Arrays.toString(geom.getElemInfo()) +
                " ordinates=" + Arrays.toString(geom.getOrdinatesArray());
      }

      System.out.println(line);
    }
    catch (Exception e)
    {
      System.err.println(e.getClass().getName() + ": " + e.getMessage());
      System.exit(1);
    }
  }
}
