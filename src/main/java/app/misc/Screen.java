package app.misc;

/**
 * Base class of the screens in this package.
 */
public abstract class Screen {

}
