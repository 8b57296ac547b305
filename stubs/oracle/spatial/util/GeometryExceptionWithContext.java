// Stand-in for the geometry library's exception of the same name: a plain checked exception,
// written from what GML3g declares. It is not the library itself.
package oracle.spatial.util;

public class GeometryExceptionWithContext extends Exception
{
}
