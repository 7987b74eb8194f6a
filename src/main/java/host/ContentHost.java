package host;

/**
 * A screen that hosts a content fragment and can move that content away from where it is laid out.
 */
public interface ContentHost {

    /**
     * Moves the hosted content down by offset pixels; 0 puts it back in place.
     */
    void setContentOffset(int offset);
}
