/*
 * Stand-in for the course server: a small working HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1
 * answering the routes of api.CalendarApi (course/add, course/update, course/delete, course/list under
 * /user/). It keeps the courses it is sent, per student, in memory and answers {code, msg, data} in JSON;
 * course/list answers an object keyed by course id, each key holding an array of courses. A request with
 * another token than the accepted one gets code 401. start() points the app's setting course.server.url at it.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CourseServerStandIn {
    private final String acceptedToken;
    private final Map<Long, JsonObject> courses = new LinkedHashMap<>();
    private long nextId = 100;
    private HttpServer server;

    public CourseServerStandIn(String acceptedToken) {
        this.acceptedToken = acceptedToken;
    }

    public CourseServerStandIn start() throws IOException {
        // The app reads the address once (calendar.network.ServiceCreator), so a later server of the
        // same run takes the port of the first one, which the setting still names.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", portOfSetting()), 0);
        server.createContext("/user/course/", this::handle);
        server.start();
        System.setProperty("course.server.url", url());
        return this;
    }

    private static int portOfSetting() {
        String url = System.getProperty("course.server.url");
        return url == null ? 0 : Math.max(java.net.URI.create(url).getPort(), 0);
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/user/";
    }

    /** The courses kept, by course id. */
    public synchronized Map<Long, JsonObject> courses() {
        return new LinkedHashMap<>(courses);
    }

    /** A course that another device of the student sent; returns its id. */
    public synchronized long putCourse(JsonObject course) {
        long id = nextId++;
        course.addProperty("id", id);
        course.addProperty("courseId", id);
        courses.put(id, course);
        return id;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String route = exchange.getRequestURI().getPath().substring("/user/course/".length());
        JsonObject answer = new JsonObject();
        if (!acceptedToken.equals(params.get("token"))) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", "token");
        } else {
            answer.addProperty("code", 200);
            answer.addProperty("msg", "ok");
            long studentId = Long.parseLong(params.get("student_id"));
            switch (route) {
                case "add": {
                    JsonObject course = fromParams(new JsonObject(), params);
                    course.addProperty("studentId", studentId);
                    putCourse(course);
                    answer.add("data", course);
                    break;
                }
                case "update": {
                    // The app names the course in application_instance_id and its title in full_date.
                    JsonObject course = courses.get(Long.parseLong(params.get("application_instance_id")));
                    if (course == null) {
                        answer.addProperty("code", 404);
                    } else {
                        answer.add("data", fromParams(course, params));
                    }
                    break;
                }
                case "delete":
                    // The app names the course to delete in application_instance_id.
                    if (courses.remove(Long.parseLong(params.get("application_instance_id"))) == null) {
                        answer.addProperty("code", 404);
                    }
                    break;
                case "list": {
                    JsonObject data = new JsonObject();
                    for (Map.Entry<Long, JsonObject> e : courses.entrySet()) {
                        JsonElement owner = e.getValue().get("studentId");
                        if (owner != null && owner.getAsLong() == studentId) {
                            JsonArray array = new JsonArray();
                            array.add(e.getValue());
                            data.add(String.valueOf(e.getKey()), array);
                        }
                    }
                    answer.add("data", data);
                    break;
                }
                default:
                    answer.addProperty("code", 404);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The course fields from what the app sends (see app.calendar.course.CourseToCurriculum, which
     * passes the title in application_instance_id on add and in full_date on update, the last day in reminder_type, the reminder in
     * repeat_end_time on add and in course on update, and the app's name and package last).
     */
    private static JsonObject fromParams(JsonObject course, Map<String, String> p) {
        boolean add = !p.containsKey("update_type");
        putString(course, "title", p.get(add ? "application_instance_id" : "full_date"));
        putLong(course, "courseDate", p.get("course_date"));
        putLong(course, "startDate", p.get("course_date"));
        putLong(course, "repeatEndDate", p.get("reminder_type"));
        putLong(course, "repeatType", p.get("repeat_type"));
        putLong(course, "alarmType", p.get("repeat_type"));
        putString(course, "startTime", p.get("time_start"));
        putString(course, "endTime", p.get("time_end"));
        putString(course, "weekDays", p.get("repeat_value"));
        putString(course, "rule", p.get("repeat_value"));
        putString(course, "remindValue", p.get(add ? "repeat_end_time" : "course"));
        putString(course, "appName", p.get(add ? "course" : "location"));
        putString(course, "packageName", p.get(add ? "location" : "object_value"));
        return course;
    }

    private static void putLong(JsonObject o, String name, String value) {
        if (value != null) {
            o.addProperty(name, Long.parseLong(value));
        }
    }

    private static void putString(JsonObject o, String name, String value) {
        if (value != null) {
            o.addProperty(name, value);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
