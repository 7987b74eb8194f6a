/*
 * Replacement of the museum's backend and of the transit trip planner for this machine (see README,
 * "Replacements and stand-ins"): the real servers can't be had here. It serves the museum API under
 * http://localhost:<port>/api/ and the trip planner under /transit/, computed from
 * stubs/server/museum-data.json. Started in-process by the tests and by the start launcher.
 */
package eu.oblalix.skanzen.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MuseumServer {

    /** The data file, relative to the project root (the working directory of mvn and of the start). */
    static final Path DATA_FILE = Paths.get("stubs", "server", "museum-data.json");

    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private static final Map<Integer, MuseumServer> RUNNING = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    public static synchronized MuseumServer start(int port) {
        MuseumServer running = RUNNING.get(port);
        if (port != 0 && running != null) {
            return running;
        }
        MuseumServer server = new MuseumServer(port);
        RUNNING.put(server.getPort(), server);
        return server;
    }

    private MuseumServer(int port) {
        MuseumData museum = new MuseumData(DATA_FILE);
        Geocaching geocaching = new Geocaching(museum);
        // literal paths before {id} paths
        route("GET", "/api/home", museum::home);
        route("GET", "/api/home/events/(\\d+)", museum::event);
        route("GET", "/api/home/program-items/(\\d+)", museum::programItem);
        route("GET", "/api/home/news_articles", museum::newsIndex);
        route("GET", "/api/pois", museum::pois);
        route("GET", "/api/pois/closest_service_poi", museum::closestServicePoi);
        route("GET", "/api/pois/(\\d+)", museum::poi);
        route("GET", "/api/service-pois/(\\d+)", museum::servicePoi);
        route("GET", "/api/news/opening_times_for_current_week", museum::openingTimes);
        route("GET", "/api/news/(\\d+)", museum::newsArticle);
        route("GET", "/api/tours", museum::tours);
        route("GET", "/api/tours/highlights", museum::tourHighlights);
        route("GET", "/api/tours/filters", museum::tourFilters);
        route("GET", "/api/tours/(\\d+)", museum::tour);
        route("GET", "/api/pages/(\\d+)", museum::page);
        route("POST", "/api/users/hello", geocaching::hello);
        route("GET", "/api/geocaching/get_current_game", geocaching::currentGame);
        route("GET", "/api/geocaching/get_question_for_code", geocaching::questionForCode);
        route("POST", "/api/geocaching/answer", geocaching::answer);
        route("GET", "/api/geocaching/get_qr_code_for_game", geocaching::qrCode);
        route("GET", "/transit/where/plan-trip.json", TripPlanner::planTrip);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "museum-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts it: started from a
        // daemon thread, the server never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (MuseumServer.class) {
            RUNNING.remove(getPort(), this);
        }
        http.stop(0);
        executor.shutdown();
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object result = dispatch(exchange);
            if (result instanceof byte[]) {
                type = "image/png";
                body = (byte[]) result;
            } else {
                body = JSON.toJson(served(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error(500, "Internal server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(exchange.getRequestMethod())) {
                Request request = new Request(matcher.groupCount() > 0 ? matcher.group(1) : null,
                        parse(exchange.getRequestURI().getRawQuery()),
                        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return route.handler.handle(request);
            }
        }
        throw pathKnown ? new ApiError(405, "Method " + exchange.getRequestMethod() + " not allowed")
                : new ApiError(404, "Not found: " + path);
    }

    private static byte[] error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return JSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    /** A copy of the value without the data file's own keys (those starting with "_"). */
    private static Object served(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                if (!key.startsWith("_")) {
                    copy.put(key, served(entry.getValue()));
                }
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(served(item));
            }
            return copy;
        }
        return value;
    }

    /** Query strings and form bodies: name=value pairs, a name may repeat. */
    private static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return params;
    }

    interface Handler {
        Object handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** An answer other than 2xx: its status and the message of the {status, message} body. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The id of the path (or null), the query parameters and the form fields of one request. */
    static final class Request {
        final String pathId;
        private final Map<String, List<String>> query;
        private final Map<String, List<String>> form;

        Request(String pathId, Map<String, List<String>> query, Map<String, List<String>> form) {
            this.pathId = pathId;
            this.query = query;
            this.form = form;
        }

        int id() {
            return Integer.parseInt(pathId);
        }

        List<String> all(String name) {
            return query.getOrDefault(name, List.of());
        }

        /** A query parameter, null when absent or empty. */
        String param(String name) {
            return first(query, name);
        }

        /** A form field, null when absent or empty. */
        String field(String name) {
            return first(form, name);
        }

        String required(String value, String name) {
            if (value == null) {
                throw new ApiError(400, "Parameter " + name + " is required");
            }
            return value;
        }

        Integer intParam(String name) {
            return toInt(param(name), name);
        }

        static Integer toInt(String value, String name) {
            if (value == null) {
                return null;
            }
            try {
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Parameter " + name + " is not a whole number: " + value);
            }
        }

        static double toDouble(String value, String name) {
            try {
                double number = Double.parseDouble(value.trim());
                if (Double.isFinite(number)) {
                    return number;
                }
            } catch (NumberFormatException ignored) {
                // answered below
            }
            throw new ApiError(400, "Parameter " + name + " is not a number: " + value);
        }

        double requiredDouble(String name) {
            return toDouble(required(param(name), name), name);
        }

        private static String first(Map<String, List<String>> params, String name) {
            List<String> values = params.get(name);
            return values == null || values.get(0).isEmpty() ? null : values.get(0);
        }
    }
}
