// Stand-in for the geometry library's exception of the same name: a plain checked exception,
// written from what GML3g throws. It is not the library itself.
package oracle.spatial.geometry;

public class DataException extends Exception
{
  public DataException(String message)
  {
    super(message);
  }
}
