/*
 * Replacement of the transit trip planner for this machine (see README, "Replacements and stand-ins"):
 * a walking plan between two points, first along the meridian, then along the parallel, in the
 * envelope the app reads ({version, status, code, text, currentTime, data: {entry: {plan}}}).
 */
package eu.oblalix.skanzen.server;

import eu.oblalix.skanzen.server.MuseumServer.ApiError;
import eu.oblalix.skanzen.server.MuseumServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static eu.oblalix.skanzen.server.MuseumData.object;

/**
 * Builds the whole answer from the two coordinates alone: planTrip parses them with point, joins
 * them by one or two straight segments, and reports each segment as a step with haversine
 * distance, bearing and turn, plus a duration at a fixed walking speed and a polyline of the
 * corners. No street or transit network is consulted, unlike a real trip planner, which routes
 * along streets.
 */
final class TripPlanner {

    /** Metres per second. */
    private static final double WALK_SPEED = 1.33;
    private static final double EARTH_RADIUS = 6_371_008.8;
    private static final String[] COMPASS = {"NORTH", "NORTHEAST", "EAST", "SOUTHEAST", "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST"};

    private TripPlanner() {
    }

    /** GET where/plan-trip.json?fromPlace=lat,lon&toPlace=title::lat,lon&mode=WALK&numItineraries=1 */
    static Object planTrip(Request request) {
        double[] from = point(request.required(request.param("fromPlace"), "fromPlace"), "fromPlace");
        String toPlace = request.required(request.param("toPlace"), "toPlace");
        int separator = toPlace.lastIndexOf("::");
        String title = separator < 0 ? "" : toPlace.substring(0, separator);
        double[] to = point(toPlace.substring(separator < 0 ? 0 : separator + 2), "toPlace");
        String mode = request.param("mode");
        if (mode != null && !mode.equals("WALK")) {
            throw new ApiError(400, "Only WALK trips are planned, not " + mode);
        }
        // numItineraries is only checked for being at least 1; the plan always holds exactly one
        // itinerary with one leg, whatever number is asked for.
        Integer itineraries = request.intParam("numItineraries");
        if (itineraries != null && itineraries < 1) {
            throw new ApiError(400, "numItineraries must be at least 1");
        }

        List<double[]> path = new ArrayList<>();
        path.add(from);
        for (double[] point : List.of(new double[] {to[0], from[1]}, to)) {
            if (distance(path.get(path.size() - 1), point) >= 1) {
                path.add(point);
            }
        }
        if (path.size() == 1) {
            path.add(to);
        }
        List<Object> steps = new ArrayList<>();
        double previousBearing = 0;
        for (int i = 0; i + 1 < path.size(); i++) {
            double[] start = path.get(i);
            double bearing = bearing(start, path.get(i + 1));
            // Every step gets the fixed street name path and bogusName true, since no real street
            // is known here.
            steps.add(object("distance", distance(start, path.get(i + 1)),
                    "relativeDirection", i == 0 ? "DEPART" : turn(bearing - previousBearing),
                    "streetName", "path",
                    "absoluteDirection", COMPASS[(int) Math.round(bearing / 45) % 8],
                    "bogusName", true,
                    "lat", start[0],
                    "lon", start[1]));
            previousBearing = bearing;
        }
        double walkDistance = length(path);
        long duration = Math.round(walkDistance / WALK_SPEED * 1000);
        Map<String, Object> leg = object("mode", "WALK", "distance", walkDistance, "duration", duration,
                "legGeometry", object("points", encodePolyline(path), "length", path.size()),
                "steps", steps);
        Map<String, Object> plan = object(
                "from", object("name", "Origin", "lon", from[1], "lat", from[0]),
                "to", object("name", title, "lon", to[1], "lat", to[0]),
                "itineraries", List.of(object("duration", duration, "walkDistance", walkDistance, "legs", List.of(leg))));
        return object("version", 2, "status", "OK", "code", 200, "text", "OK",
                "currentTime", System.currentTimeMillis(),
                "data", object("entry", object("plan", plan)));
    }

    /** "lat,lon" */
    private static double[] point(String text, String name) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new ApiError(400, name + " is not lat,lon: " + text);
        }
        double latitude = Request.toDouble(parts[0], name);
        double longitude = Request.toDouble(parts[1], name);
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new ApiError(400, name + " is out of range: " + text);
        }
        return new double[] {latitude, longitude};
    }

    private static String turn(double change) {
        double degrees = ((change % 360) + 540) % 360 - 180;
        if (Math.abs(degrees) < 10) {
            return "CONTINUE";
        }
        return degrees > 0 ? "RIGHT" : "LEFT";
    }

    /** Initial bearing from a to b, degrees clockwise from north, 0..360. */
    private static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static double distance(double[] a, double[] b) {
        return distance(a[0], a[1], b[0], b[1]);
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Metres along the path. */
    static double length(List<double[]> path) {
        double length = 0;
        for (int i = 0; i + 1 < path.size(); i++) {
            length += distance(path.get(i), path.get(i + 1));
        }
        return length;
    }

    /** Google's encoded polyline: each coordinate in 1e-5 degrees, as the difference from the previous point. */
    static String encodePolyline(List<double[]> path) {
        StringBuilder encoded = new StringBuilder();
        long previousLatitude = 0;
        long previousLongitude = 0;
        for (double[] point : path) {
            long latitude = Math.round(point[0] * 1e5);
            long longitude = Math.round(point[1] * 1e5);
            encodeValue(encoded, latitude - previousLatitude);
            encodeValue(encoded, longitude - previousLongitude);
            previousLatitude = latitude;
            previousLongitude = longitude;
        }
        return encoded.toString();
    }

    private static void encodeValue(StringBuilder encoded, long value) {
        long bits = value < 0 ? ~(value << 1) : value << 1;
        while (bits >= 0x20) {
            encoded.append((char) ((0x20 | (bits & 0x1f)) + 63));
            bits >>= 5;
        }
        encoded.append((char) (bits + 63));
    }
}
