package main;

/**
 * Implemented by an activity that hosts a scrolling fragment and wants to know how far it is
 * scrolled, e.g. to raise its toolbar once the content scrolls under it.
 */
public interface ScrollPositionListener {
    void onScrollPositionChanged(int scrollY);
}
