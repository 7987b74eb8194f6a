/*
 * Callback through which a tapped link row hands its LinkItem back.
 */
package app.openingtimes;

public interface OnLinkClickListener {
    void onLinkClick(OpeningTimesFragment.LinkItem linkItem);
}
