/*
 * Replacement of the museum's backend for this machine (see README, "Replacements and stand-ins"):
 * the museum API's answers, computed from the data file stubs/server/museum-data.json.
 */
package eu.oblalix.skanzen.server;

import eu.oblalix.skanzen.server.MuseumServer.ApiError;
import eu.oblalix.skanzen.server.MuseumServer.Request;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MuseumData {

    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?(T.*)?");

    /** The collection of the data file that each link kind of a page's link element points into. */
    private static final Map<String, String> LINKED = Map.of(
            "event", "events",
            "program_item", "program_items",
            "news_article", "news_articles",
            "point_of_interest", "pois",
            "service_point_of_interest", "service_pois",
            "thematic_tour", "tours");

    private final Object raw;

    MuseumData(Path file) {
        try {
            raw = MuseumServer.JSON.fromJson(Files.readString(file.toAbsolutePath()));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the server's data file " + file.toAbsolutePath(), e);
        }
    }

    /**
     * A fresh copy of the data as of today: whole numbers as Long, "today+N" strings as dates. Each
     * request works on its own copy, so answers can be built by adding to it.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> now() {
        return (Map<String, Object>) resolve(raw, LocalDate.now(ZoneOffset.UTC));
    }

    private static Object resolve(Object value, LocalDate today) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, item) -> copy.put((String) key, resolve(item, today)));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            ((List<?>) value).forEach(item -> copy.add(resolve(item, today)));
            return copy;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).longValue();
        }
        if (value instanceof String) {
            Matcher matcher = TODAY.matcher((String) value);
            if (matcher.matches()) {
                long days = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1));
                return today.plusDays(days) + (matcher.group(2) == null ? "" : matcher.group(2));
            }
        }
        return value;
    }

    // --- home ------------------------------------------------------------------------------------

    Object home(Request request) {
        Map<String, Object> data = now();
        Set<String> identifiers = new HashSet<>(request.all("private_identifiers[]"));
        List<Object> featured = new ArrayList<>();
        for (Map<String, Object> item : list(data, "featured_items")) {
            String kind = (String) item.get("kind");
            if ("article".equals(kind)) {
                item.put("article", require(data, "news_articles", number(item, "_id")));
            } else if ("event".equals(kind)) {
                Map<String, Object> event = require(data, "events", number(item, "_id"));
                if (!visible(event, identifiers)) {
                    continue;
                }
                item.put("event", event);
            }
            featured.add(item);
        }
        List<Map<String, Object>> news = newestFirst(data);
        int shown = Math.min(news.size(), number(data, "home_news_count"));
        int today = LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getValue() - 1;
        return object("featured_items", featured, "weather", data.get("weather"),
                "news_articles", news.subList(0, shown), "news_remaining_count", news.size() - shown,
                "open_today", week(data).get(today));
    }

    Object event(Request request) {
        Map<String, Object> data = now();
        Map<String, Object> event = require(data, "events", request.id());
        if (!visible(event, request.param("identifier") == null ? Set.of() : Set.of(request.param("identifier")))) {
            throw new ApiError(404, "No event " + request.id());
        }
        event.put("news_articles", belongingTo(data, "news_articles", request.id()));
        event.put("program_items", belongingTo(data, "program_items", request.id()));
        return event;
    }

    Object programItem(Request request) {
        return require(now(), "program_items", request.id());
    }

    Object newsIndex(Request request) {
        return object("news", page(newestFirst(now()), request));
    }

    Object newsArticle(Request request) {
        return require(now(), "news_articles", request.id());
    }

    Object openingTimes(Request request) {
        Map<String, Object> data = now();
        LocalDate monday = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY);
        List<Object> notes = new ArrayList<>();
        for (Map<String, Object> note : list(data, "opening_time_notes")) {
            if (!LocalDate.parse((String) note.get("start_date")).isAfter(monday.plusDays(6))
                    && !LocalDate.parse((String) note.get("end_date")).isBefore(monday)) {
                notes.add(note);
            }
        }
        return object("opening_times", week(data), "notes", notes);
    }

    /** Monday to Sunday of the current week, each with the hours of its weekday. */
    private static List<Object> week(Map<String, Object> data) {
        List<?> hours = (List<?>) data.get("opening_hours");
        LocalDate monday = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY);
        List<Object> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            LocalDate date = monday.plusDays(day);
            week.add(object("date", date.toString(), "weekday", date.getDayOfWeek().getValue(), "value", hours.get(day)));
        }
        return week;
    }

    // --- places ----------------------------------------------------------------------------------

    Object pois(Request request) {
        Map<String, Object> data = now();
        Set<String> identifiers = new HashSet<>(request.all("private_identifiers[]"));
        List<Map<String, Object>> pois = new ArrayList<>();
        List<Map<String, Object>> servicePois = new ArrayList<>();
        for (Map<String, Object> poi : list(data, "pois")) {
            if (visible(poi, identifiers)) {
                pois.add(poi);
            }
        }
        for (Map<String, Object> poi : list(data, "service_pois")) {
            if (visible(poi, identifiers)) {
                servicePois.add(poi);
            }
        }
        return object("pois", page(pois, request), "service_pois", page(servicePois, request));
    }

    Object poi(Request request) {
        return require(now(), "pois", request.id());
    }

    Object servicePoi(Request request) {
        return require(now(), "service_pois", request.id());
    }

    Object closestServicePoi(Request request) {
        double latitude = request.requiredDouble("latitude");
        double longitude = request.requiredDouble("longitude");
        String kind = request.required(request.param("kind"), "kind");
        Map<String, Object> closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (Map<String, Object> poi : list(now(), "service_pois")) {
            if (kind.equals(poi.get("kind")) && visible(poi, Set.of())) {
                double distance = TripPlanner.distance(latitude, longitude, coordinate(poi, "latitude"), coordinate(poi, "longitude"));
                if (distance < closestDistance) {
                    closest = poi;
                    closestDistance = distance;
                }
            }
        }
        if (closest == null) {
            throw new ApiError(404, "No service point of kind " + kind);
        }
        return closest;
    }

    // --- tours -----------------------------------------------------------------------------------

    Object tours(Request request) {
        Map<String, Object> data = now();
        String maxDurationParam = request.param("max_duration");
        long maxDuration = maxDurationParam == null ? Long.MAX_VALUE : seconds(maxDurationParam, "max_duration");
        Integer poiId = request.intParam("poi_id");
        Set<Long> tagIds = new HashSet<>();
        if (request.param("tag_ids") != null) {
            for (String tagId : request.param("tag_ids").split(",")) {
                tagIds.add((long) Request.toInt(tagId, "tag_ids"));
            }
        }
        String keywords = request.param("keywords");
        List<Map<String, Object>> tours = new ArrayList<>();
        for (Map<String, Object> tour : list(data, "tours")) {
            Map<String, Object> served = tour(data, tour);
            String text = (served.get("title") + " " + served.get("description")).toLowerCase(Locale.ROOT);
            if (seconds((String) served.get("duration"), "duration") > maxDuration
                    || (poiId != null && list(served, "thematic_tour_point_of_interests").stream()
                            .noneMatch(point -> poiId.equals(number(point, "_poi_id"))))
                    || (!tagIds.isEmpty() && ((List<?>) tour.get("_tag_ids")).stream().noneMatch(tagIds::contains))
                    || (keywords != null && !containsAll(text, keywords))) {
                continue;
            }
            tours.add(served);
        }
        return object("tours", page(tours, request));
    }

    Object tourHighlights(Request request) {
        Map<String, Object> data = now();
        List<Object> highlights = new ArrayList<>();
        for (Map<String, Object> tour : list(data, "tours")) {
            if (Boolean.TRUE.equals(tour.get("_highlight"))) {
                highlights.add(tour(data, tour));
            }
        }
        return object("tours", highlights, "remaining_count", list(data, "tours").size() - highlights.size());
    }

    Object tourFilters(Request request) {
        Map<String, Object> data = now();
        Set<Long> durations = new TreeSet<>();
        for (Map<String, Object> tour : list(data, "tours")) {
            durations.add(seconds((String) tour.get("duration"), "duration"));
        }
        List<Object> formatted = new ArrayList<>();
        durations.forEach(duration -> formatted.add(duration(duration)));
        return object("tags", data.get("tags"), "durations", formatted);
    }

    Object tour(Request request) {
        Map<String, Object> data = now();
        return tour(data, require(data, "tours", request.id()));
    }

    /** The tour with its points of interest in order, the path through them and its length. */
    private static Map<String, Object> tour(Map<String, Object> data, Map<String, Object> tour) {
        List<Map<String, Object>> points = list(tour, "thematic_tour_point_of_interests");
        points.sort(Comparator.comparingInt(point -> number(point, "position")));
        List<double[]> path = new ArrayList<>();
        for (Map<String, Object> point : points) {
            Map<String, Object> poi = require(data, "pois", number(point, "_poi_id"));
            point.put("point_of_interest", poi);
            point.putIfAbsent("title", poi.get("title"));
            path.add(new double[] {coordinate(poi, "latitude"), coordinate(poi, "longitude")});
        }
        tour.put("duration", duration(seconds((String) tour.get("duration"), "duration")));
        tour.put("polyline", TripPlanner.encodePolyline(path));
        tour.put("distance", Math.round(TripPlanner.length(path)));
        return tour;
    }

    // --- pages -----------------------------------------------------------------------------------

    Object page(Request request) {
        Map<String, Object> data = now();
        Map<String, Object> page = require(data, "pages", request.id());
        List<Map<String, Object>> elements = list(page, "page_elements");
        elements.sort(Comparator.comparingInt(element -> number(element, "position")));
        for (Map<String, Object> element : elements) {
            if ("link".equals(element.get("type"))) {
                link(data, element);
            } else if ("link_list".equals(element.get("type"))) {
                list(element, "link_page_elements").forEach(link -> link(data, link));
            }
        }
        return page;
    }

    /** Embeds the object a link element points at (by link_kind and <kind>_id), or the linked page's title. */
    private static void link(Map<String, Object> data, Map<String, Object> element) {
        String kind = (String) element.get("link_kind");
        if (kind == null || "page".equals(kind)) {
            Map<String, Object> page = find(data, "pages", number(element, "linked_page_id"));
            if (page != null) {
                element.putIfAbsent("page_title", page.get("title"));
            }
        } else if (LINKED.containsKey(kind)) {
            Map<String, Object> linked = find(data, LINKED.get(kind), number(element, kind + "_id"));
            if (linked != null) {
                element.put(kind, "thematic_tour".equals(kind) ? tour(data, linked) : linked);
            }
        }
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** Public items, and private ones (an event's identifier, a place's _private_identifier) when their identifier is given. */
    private static boolean visible(Map<String, Object> item, Set<String> identifiers) {
        if (Boolean.TRUE.equals(item.get("is_private"))) {
            return identifiers.contains(item.get("identifier"));
        }
        return item.get("_private_identifier") == null || identifiers.contains(item.get("_private_identifier"));
    }

    private static List<Map<String, Object>> newestFirst(Map<String, Object> data) {
        List<Map<String, Object>> news = list(data, "news_articles");
        news.sort(Comparator.comparing((Map<String, Object> article) -> (String) article.get("created_at")).reversed());
        return news;
    }

    private static List<Object> belongingTo(Map<String, Object> data, String collection, int eventId) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : list(data, collection)) {
            if (Integer.valueOf(eventId).equals(number(item, "_event_id"))) {
                items.add(item);
            }
        }
        return items;
    }

    private static <T> List<T> page(List<T> items, Request request) {
        Integer offset = request.intParam("offset");
        Integer limit = request.intParam("limit");
        if ((offset != null && offset < 0) || (limit != null && limit < 0)) {
            throw new ApiError(400, "offset and limit must not be negative");
        }
        int from = Math.min(items.size(), offset == null ? 0 : offset);
        int to = limit == null ? items.size() : (int) Math.min(items.size(), (long) from + limit);
        return new ArrayList<>(items.subList(from, to));
    }

    private static boolean containsAll(String text, String keywords) {
        for (String word : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Seconds of a duration "H:M:S" (seconds may have a fraction). */
    private static long seconds(String duration, String name) {
        String[] parts = duration.trim().split(":");
        try {
            if (parts.length == 3) {
                return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + (long) Double.parseDouble(parts[2]);
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, name + " is not a duration H:M:S: " + duration);
    }

    private static String duration(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) map.get(key);
    }

    static Integer number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : ((Number) value).intValue();
    }

    static double coordinate(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    static Map<String, Object> find(Map<String, Object> data, String collection, Integer id) {
        for (Map<String, Object> item : list(data, collection)) {
            if (id != null && id.equals(number(item, "id"))) {
                return item;
            }
        }
        return null;
    }

    static Map<String, Object> require(Map<String, Object> data, String collection, Integer id) {
        Map<String, Object> item = find(data, collection, id);
        if (item == null) {
            throw new ApiError(404, "No " + collection.replace('_', ' ') + " with id " + id);
        }
        return item;
    }

    static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
