/*
 * Two fixed map coordinates exposed as shared constants.
 */
package app.places;

import com.google.android.gms.maps.model.LatLng;

public class SiteLocations
{

	public final static LatLng ORIGIN = new LatLng(47.6935, 19.0487);
	public final static LatLng SECONDARY_POINT = new LatLng(47.692155, 19.045150);
}
