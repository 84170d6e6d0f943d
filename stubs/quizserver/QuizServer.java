// Stand-in for the game's server (not part of this project): a plain in-memory server on 127.0.0.1
// that answers the app's paths whatever the host, computing each answer from what it was sent. The
// JVM's http.proxyHost and http.proxyPort point at it, so no request leaves the machine. The start
// keeps its users and score logs in a file, so that phones started one after another meet on it.
package quizserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class QuizServer {

    static final String API = "/bollyjolly_app_admin/media_app/api/";
    static final String[] DECADES = {"1950s", "1960s", "1970s", "1980s", "1990s", "2000s"};
    static final int SONGS_PER_MODE = 7;

    private final ServerSocket server;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> logs = new HashMap<>();
    private volatile int version = 17;
    private File store;

    private QuizServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // a connection that got in while stop() closed the server is not answered
                    if (!server.isClosed()) {
                        handle(socket);
                    }
                } catch (IOException | RuntimeException e) {
                    // a broken or closed connection: serve the next one
                }
            }
        }, "QuizServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on a free port and points the JVM's HTTP proxy at it. */
    public static QuizServer start() throws IOException {
        QuizServer quizServer = new QuizServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(quizServer.server.getLocalPort()));
        return quizServer;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The version that updateversion answers. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Keeps the users and score logs in that file: takes what it holds and writes it after each change. */
    public synchronized void keepIn(File file) throws IOException, JSONException {
        store = file;
        JSONObject saved = new JSONObject(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : "{\"users\": {}, \"logs\": {}}");
        for (Iterator<String> ids = saved.getJSONObject("users").keys(); ids.hasNext(); ) {
            String id = ids.next();
            users.put(id, saved.getJSONObject("users").getJSONObject(id));
        }
        for (Iterator<String> ids = saved.getJSONObject("logs").keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONArray log = saved.getJSONObject("logs").getJSONArray(id);
            List<JSONObject> entries = logs.computeIfAbsent(id, k -> new ArrayList<>());
            for (int i = 0; i < log.length(); i++) {
                entries.add(log.getJSONObject(i));
            }
        }
    }

    private void save() throws IOException, JSONException {
        if (store != null) {
            JSONObject data = new JSONObject().put("users", new JSONObject(users)).put("logs", new JSONObject(logs));
            Files.write(store.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized JSONObject user(String imei) {
        return users.get(imei);
    }

    /** Reads one HTTP/1.1 request (a proxy's absolute URI or a path) and answers it. */
    private void handle(Socket exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getInputStream());
        String path = URI.create(readLine(in).split(" ")[1]).getPath();
        int length = 0;
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        try {
            if (path.startsWith(API)) {
                api(exchange, path.substring(API.length()).replaceAll("^/+", ""), form);
            } else if (path.endsWith("privacy.html")) {
                send(exchange, 200, "text/html", ("<html><body><h2>Privacy policy</h2><p>BollyJolly keeps your device id, "
                        + "name, location and scores only to run the quiz and its score lists.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void api(Socket exchange, String path, Map<String, String> form) throws IOException, JSONException {
        String imei = form.getOrDefault("imei_number", "");
        JSONObject answer = new JSONObject();
        if (path.equals("updateversion")) {
            answer.put("version", String.valueOf(version));
        } else if (path.equals("users/add")) {
            answer.put("status", "success").put("user", addUser(imei, form));
            save();
        } else if (path.equals("Getuser/logdata")) {
            JSONArray log = new JSONArray(logs.getOrDefault(imei, new ArrayList<>()));
            answer.put("user_total_score", String.valueOf(score(imei))).put("user_log", log);
        } else if (path.equals("users/answer")) {
            JSONObject entry = new JSONObject();
            for (String field : new String[]{"question", "marks_scored", "time_taken", "is_correct", "correct_answer"}) {
                entry.put(field, form.getOrDefault(field, ""));
            }
            logs.computeIfAbsent(imei, k -> new ArrayList<>()).add(entry);
            save();
            answer.put("status", "success");
        } else if (path.equals("users/friend") || path.equals("users/score")) {
            List<JSONObject> listed = new ArrayList<>();
            for (JSONObject user : users.values()) {
                boolean friend = !user.getString("facebook_id").isEmpty() && !user.getString("imei_number").equals(imei);
                if (path.equals("users/score") || friend) {
                    String id = user.getString("imei_number");
                    listed.add(new JSONObject().put("name", user.getString("name"))
                            .put("score", String.valueOf(score(id))).put("image", user.getString("image")));
                }
            }
            listed.sort((a, b) -> Integer.parseInt(b.optString("score")) - Integer.parseInt(a.optString("score")));
            answer.put("users", new JSONArray(listed));
        } else if (path.equals("songs/category")) {
            JSONArray categories = new JSONArray();
            for (int i = 0; i < DECADES.length; i++) {
                categories.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", DECADES[i] + " hits")
                        .put("count", String.valueOf(3 * SONGS_PER_MODE)).put("update", i == DECADES.length - 1 ? "yes" : "no"));
            }
            answer.put("categories", categories);
        } else if (path.equals("songs/round")) {
            answer.put("songs", round(form.getOrDefault("category_id", "1"), form.getOrDefault("mode", "easy")));
        } else if (path.startsWith("clips/")) {
            send(exchange, 200, "audio/wav", clip(path.hashCode()));
            return;
        } else if (path.startsWith("uploads/")) {
            send(exchange, 200, "image/png", picture(path.hashCode()));
            return;
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Adds or updates the user keyed by the device id; an empty field keeps what the user had. */
    private JSONObject addUser(String imei, Map<String, String> form) throws JSONException {
        JSONObject user = users.computeIfAbsent(imei, k -> new JSONObject());
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getValue().isEmpty() || !user.has(field.getKey())) {
                user.put(field.getKey(), field.getValue());
            }
        }
        user.put("imei_number", imei).put("facebook_id", user.optString("facebook_id"));
        String name = (user.optString("firstname") + " " + user.optString("lastname")).trim();
        user.put("name", name.isEmpty() ? "Player " + imei.substring(Math.max(0, imei.length() - 4)) : name);
        user.put("image", user.getString("facebook_id").isEmpty() ? "player.png" : "fb_" + user.getString("facebook_id") + ".png");
        return user;
    }

    private int score(String imei) {
        int total = 0;
        for (JSONObject entry : logs.getOrDefault(imei, new ArrayList<>())) {
            total += Integer.parseInt(entry.optString("marks_scored", "0"));
        }
        return total;
    }

    /** Seven songs of the category, a different seven for each mode, each with four options. */
    private JSONArray round(String categoryId, String mode) throws JSONException {
        String decade = DECADES[(Math.abs(Integer.parseInt(categoryId)) + DECADES.length - 1) % DECADES.length];
        int first = mode.equalsIgnoreCase("hard") ? 2 * SONGS_PER_MODE : mode.equalsIgnoreCase("medium") ? SONGS_PER_MODE : 0;
        JSONArray songs = new JSONArray();
        for (int n = 0; n < SONGS_PER_MODE; n++) {
            int song = first + n + 1;
            JSONArray options = new JSONArray();
            for (int k = 0; k < 4; k++) {
                int option = (song + k - n % 4 + 3 * SONGS_PER_MODE - 1) % (3 * SONGS_PER_MODE) + 1;
                options.put(decade + " song " + option);
            }
            songs.put(new JSONObject().put("question", "Clip " + (n + 1) + " (" + decade + "): which song is it?")
                    .put("url", "http://quiz-api.example" + API + "clips/" + categoryId + "_" + song + ".wav")
                    .put("options", options).put("answer", decade + " song " + song));
        }
        return songs;
    }

    /** One second of a tone as 8 kHz 8-bit mono WAV. */
    private static byte[] clip(int seed) {
        int rate = 8000, frequency = 300 + Math.abs(seed % 600);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + rate, 0x45564157, 0x20746d66, 16, 0x00010001, rate, rate, 0x00080001, 0x61746164, rate};
        for (int word : header) {
            for (int b = 0; b < 4; b++) wav.write(word >>> (8 * b));
        }
        for (int i = 0; i < rate; i++) {
            wav.write(128 + (int) (100 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return wav.toByteArray();
    }

    /** A 64 by 64 picture of one colour. */
    private static byte[] picture(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) throw new IOException("connection closed");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(Socket exchange, int status, String type, byte[] body) throws IOException {
        OutputStream out = exchange.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
