/*
 * A Screen subclass that adds no members or behavior of its own.
 */
package app.misc;

final public class EmptyScreen extends Screen {

}
