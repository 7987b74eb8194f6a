package app.places;

public class GeoBounds
{

	// Checks whether the coordinates fall inside the site's bounding box
	public static boolean isInsideArea(double latitude, double longitude)
	{
		// The comparisons are strict, so points exactly on an edge count as outside.
		return latitude > 47.686137 && latitude < 47.7019764 && longitude > 19.0362046 && longitude < 19.0615644;
	}
}
