// Stand-in for the course server that services/GoGolfGPSService talks to (the real one can't be had):
// a small plain-JDK HTTP server on 127.0.0.1 that keeps users in memory, finds the fictional courses
// of the course XML files in its data folder (stubs/server/courses) near a position or by name, city
// and state, and serves a course's file encoded as util/Encoder reads it.
//
// Command line (single-file source launch):
//   java stubs/server/com/app/gogolfgps/stubserver/CourseServer.java [port] [courseDir]
// In-process: CourseServer server = CourseServer.start(0, courseDir); server.baseUrl(); server.stop();
package com.app.gogolfgps.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class CourseServer {

    /** Courses whose position lies within this distance of the posted position are "nearby". */
    public static final double NEARBY_KM = 50.0;

    /** The path under which the app's base URL puts the endpoints. */
    public static final String API_PATH = "/index.php/api/";

    private final HttpServer server;
    private final List<CourseEntry> courses;
    private final List<User> users = new ArrayList<>();
    private volatile boolean log;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/courses");
        CourseServer courseServer = start(port, dataDir);
        courseServer.log = true;
        System.out.println("Course server stand-in: " + courseServer.courses.size() + " courses from " + dataDir);
        System.out.println(courseServer.baseUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. dataDir holds the course XML files. */
    public static CourseServer start(int port, Path dataDir) throws IOException {
        return new CourseServer(port, dataDir);
    }

    private CourseServer(int port, Path dataDir) throws IOException {
        courses = loadCourses(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL for CommonUtilities.API_BASE_URL, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Map<String, Object> reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = result(0, "Use POST");
            } else {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                reply = answer(endpoint, form);
                if (reply == null) {
                    status = 404;
                    reply = result(0, "Unknown endpoint: " + endpoint);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = result(0, "Server error: " + e);
        }
        byte[] body = toJson(Collections.singletonMap("responsedata", reply)).getBytes(StandardCharsets.UTF_8);
        if (log) {
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status + " " + reply.get("message"));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "user_register":
                return register(form.get("uname"), form.get("fname"), form.get("lname"), form.get("email"),
                        form.get("password"));
            case "user_login":
                return login(form.get("uname"), form.get("password"));
            case "user_forgot_password":
                return forgotPassword(form.get("email"));
            case "user_change_password":
                return changePassword(form.get("email"), form.get("old_password"), form.get("new_password"));
            case "nearby":
                return nearby(form.get("latitude"), form.get("longitude"));
            case "search_lat_lng":
                return search(form.get("place_name"), form.get("city_name"), form.get("state_name"));
            case "course_details":
                return courseDetails(form.get("course_id"));
            default:
                return null;
        }
    }

    // ---- users (success as a number: the login models read an int) ----

    private synchronized Map<String, Object> register(String uname, String fname, String lname, String email,
                                                      String password) {
        if (empty(uname) || empty(email) || empty(password)) {
            return result(0, "User name, e-mail and password are required");
        }
        for (User user : users) {
            if (user.uname.equalsIgnoreCase(uname.trim())) {
                return result(0, "The user name " + uname.trim() + " is already taken");
            }
            if (user.email.equalsIgnoreCase(email.trim())) {
                return result(0, "An account with the e-mail " + email.trim() + " already exists");
            }
        }
        User user = new User(String.valueOf(users.size() + 1), uname.trim(), orEmpty(fname), orEmpty(lname),
                email.trim(), password);
        users.add(user);
        Map<String, Object> reply = result(1, "Registration successful");
        reply.put("user_data", user.toMap());
        return reply;
    }

    private synchronized Map<String, Object> login(String uname, String password) {
        User user = empty(uname) ? null : findUser(uname.trim());
        if (user == null || !user.password.equals(password)) {
            return result(0, "Invalid user name or password");
        }
        Map<String, Object> reply = result(1, "Login successful");
        reply.put("user_data", user.toMap());
        return reply;
    }

    private synchronized Map<String, Object> forgotPassword(String email) {
        User user = empty(email) ? null : findByEmail(email.trim());
        if (user == null) {
            return result(0, "No account found with that e-mail");
        }
        return result(1, "A password reset link has been sent to " + user.email);
    }

    private synchronized Map<String, Object> changePassword(String email, String oldPassword, String newPassword) {
        User user = empty(email) ? null : findByEmail(email.trim());
        if (user == null) {
            return result(0, "No account found with that e-mail");
        }
        if (!user.password.equals(oldPassword)) {
            return result(0, "The old password is incorrect");
        }
        if (empty(newPassword)) {
            return result(0, "The new password is required");
        }
        user.password = newPassword;
        return result(1, "Password changed successfully");
    }

    /** By user name or e-mail. */
    private User findUser(String name) {
        for (User user : users) {
            if (user.uname.equalsIgnoreCase(name) || user.email.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private User findByEmail(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    // ---- courses (success as a string: the course models hold a String that callers parse) ----

    private Map<String, Object> nearby(String latitude, String longitude) {
        final double lat;
        final double lon;
        try {
            lat = Double.parseDouble(latitude.trim());
            lon = Double.parseDouble(longitude.trim());
        } catch (RuntimeException e) {
            return result("0", "Latitude and longitude are required");
        }
        List<CourseEntry> found = new ArrayList<>();
        final Map<CourseEntry, Double> km = new HashMap<>();
        for (CourseEntry course : courses) {
            double d = distanceKm(lat, lon, course.latitude, course.longitude);
            if (d <= NEARBY_KM) {
                found.add(course);
                km.put(course, d);
            }
        }
        if (found.isEmpty()) {
            return result("0", "No golf course found within " + (int) NEARBY_KM + " km");
        }
        Collections.sort(found, Comparator.comparing(km::get));
        return courseList(found, found.size() + " golf course(s) found within " + (int) NEARBY_KM + " km");
    }

    private Map<String, Object> search(String placeName, String cityName, String stateName) {
        if (empty(placeName) && empty(cityName) && empty(stateName)) {
            return result("0", "Enter a course name, city or state");
        }
        List<CourseEntry> found = new ArrayList<>();
        for (CourseEntry course : courses) {
            if (matches(course.name, placeName) && matches(course.city, cityName) && matches(course.state, stateName)) {
                found.add(course);
            }
        }
        if (found.isEmpty()) {
            return result("0", "No golf course found");
        }
        Collections.sort(found, Comparator.comparing(c -> c.name.toLowerCase(Locale.ROOT)));
        return courseList(found, found.size() + " golf course(s) found");
    }

    private Map<String, Object> courseDetails(String courseId) {
        for (CourseEntry course : courses) {
            if (course.id.equals(orEmpty(courseId).trim())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", course.id);
                item.put("name", course.name);
                item.put("file", encrypt(course.xml));
                Map<String, Object> reply = result("1", "Course details");
                reply.put("data", Collections.singletonList(item));
                return reply;
            }
        }
        return result("0", "No course found with id " + orEmpty(courseId));
    }

    private Map<String, Object> courseList(List<CourseEntry> found, String message) {
        List<Object> data = new ArrayList<>();
        for (CourseEntry course : found) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("course_id", course.id);
            item.put("course_name", course.name);
            item.put("course_place", course.city + ", " + course.state);
            item.put("course_city", course.city);
            item.put("course_state", course.state);
            item.put("course_country", course.country);
            data.add(item);
        }
        Map<String, Object> reply = result("1", message);
        reply.put("data", data);
        return reply;
    }

    private static boolean matches(String value, String wanted) {
        return empty(wanted) || value.toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT));
    }

    /** Great-circle distance (haversine, mean Earth radius). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Each *.xml file of dir: root course element with id, name, city, state, country, latitude, longitude. */
    private static List<CourseEntry> loadCourses(Path dir) throws IOException {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".xml"));
        if (files == null) {
            throw new IOException("No course folder: " + dir);
        }
        Arrays.sort(files);
        List<CourseEntry> list = new ArrayList<>();
        for (File file : files) {
            try {
                String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                String id = root.getAttribute("id");
                CourseEntry course = new CourseEntry(id.isEmpty() ? file.getName().replace(".xml", "") : id,
                        root.getAttribute("name"), root.getAttribute("city"), root.getAttribute("state"),
                        root.getAttribute("country"), Double.parseDouble(root.getAttribute("latitude")),
                        Double.parseDouble(root.getAttribute("longitude")), xml);
                list.add(course);
            } catch (Exception e) {
                throw new IOException("Bad course file " + file + ": " + e, e);
            }
        }
        return list;
    }

    // ---- the course file format of util/Encoder ----

    /** As Encoder.Encrypt: Base64("<?xml" + CharSwap("z" + Base64(txt))). */
    static String encrypt(String txt) {
        return toBase64("<?xml" + charSwap("z" + toBase64(txt)));
    }

    /** As Encoder.Decrypt: the MIME decoder skips line breaks as Android's Base64.DEFAULT does. */
    static String decrypt(String txt) {
        return fromBase64(charSwap(fromBase64(txt).substring(5)).substring(1));
    }

    private static String toBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String fromBase64(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static String charSwap(String text) {
        StringBuilder swapped = new StringBuilder();
        for (char c : text.toCharArray()) {
            swapped.append(Character.isUpperCase(c) ? Character.toLowerCase(c)
                    : Character.isLowerCase(c) ? Character.toUpperCase(c) : c);
        }
        return swapped.toString();
    }

    // ---- form and JSON ----

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> result(Object success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        if (value instanceof Map) {
            json.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(toJson(String.valueOf(entry.getKey()))).append(':').append(toJson(entry.getValue()));
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            for (Object item : (List<?>) value) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(toJson(item));
            }
            json.append(']');
        } else if (value instanceof Number) {
            json.append(value);
        } else {
            json.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        return json.toString();
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static final class User {
        final String id, uname, fname, lname, email;
        String password;

        User(String id, String uname, String fname, String lname, String email, String password) {
            this.id = id;
            this.uname = uname;
            this.fname = fname;
            this.lname = lname;
            this.email = email;
            this.password = password;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("uname", uname);
            map.put("fname", fname);
            map.put("lname", lname);
            map.put("email", email);
            return map;
        }
    }

    private static final class CourseEntry {
        final String id, name, city, state, country, xml;
        final double latitude, longitude;

        CourseEntry(String id, String name, String city, String state, String country, double latitude,
                    double longitude, String xml) {
            this.id = id;
            this.name = name;
            this.city = city;
            this.state = state;
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
            this.xml = xml;
        }
    }
}
