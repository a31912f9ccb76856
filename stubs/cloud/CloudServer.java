/*
 * Stand-in for the cloud service that the app signs in to: the service that records a sign shop's
 * print and cut jobs and answers the app with the account, its jobs, storage, notifications and
 * monthly trends. The real service cannot be reached here, so this small HTTP server on the JDK
 * alone (com.sun.net.httpserver, javax.imageio) takes its place. It keeps accounts, users, jobs,
 * notifications, device tokens and sign-in tokens in memory, loaded from plain seed text, and
 * computes every answer from that data: nothing is canned.
 *
 * Run alone (one file, no build):
 *     java stubs/cloud/CloudServer.java stubs/cloud/seed.txt 8080
 * Use in-process (stubs/cloud is a test source root):
 *     CloudServer server = new CloudServer(seedText);
 *     int port = server.start(0);              // 0 picks a free port
 *     System.setProperty("cloud.api.url", server.url());
 *     ...
 *     server.load("job|1001||print|0|now|extra.pdf|Roll printer|Glossy vinyl|1|24|36|1048576");
 *     server.stop();
 *
 * Seed format: one record per line, fields separated by '|' (no '|' inside a field); blank lines
 * and lines starting with '#' are ignored. Dates are relative to today (UTC), so the data never
 * ages. Accounts come before the lines that name them.
 *     account|id|name|region|units|subscription|email|locale|capacityBytes
 *     user|username|password|accountId
 *     job|accountId|id|type|daysAgo|HH:mm|name|device|profile|copies|width|height|sizeBytes
 *         id: a number (written zero-padded to 8 digits), or empty for the next free number;
 *         type: print or cut (PrintJob and CutJob are accepted too); HH:mm may be "now";
 *         a time later than now (daysAgo 0) is moved back to now;
 *         device: the printer of a print job, the cutter of a cut job;
 *         width and height in inches, sizeBytes the stored file's size (0: no file, so no
 *         thumbnails: they answer 404).
 *     notification|accountId|id|daysAgo|HH:mm|lang|title|body|link
 *         one line per language; lines with the same account and id form one notification;
 *         link is an http(s) address for the browser, or empty for none.
 *
 * Figures:
 *     a job's area   = width x height x copies (square inches, rounded to 2 decimals);
 *     a job's length = height x copies (inches);
 *     trends: one entry per month (UTC) for the 24 months up to and including the current one,
 *             oldest first, each the sum over the account's jobs of that month (count, area and
 *             length, in total, for print jobs and for cut jobs); zeros for a month without jobs;
 *     storage: count = the account's jobs, used = the sum of their sizeBytes, capacity from the
 *             account line.
 *
 * HTTP interface (token in the header X-Auth-Token, or the query parameter token):
 *     POST   api/v1/sessions                       form username, password -> {"token","account_id"}
 *                                                  401 wrong user or password, 400 empty field
 *     DELETE api/v1/sessions[?device_token=...]    ends the token, drops the named device token
 *     GET    api/v1/account                        {"account":{...},"login":{...}}
 *     GET    api/v1/accounts/{id}/jobs?after={jobId}   jobs with a greater id, newest first
 *     GET    api/v1/accounts/{id}/wear/jobs        the newest ten jobs at most
 *     GET    api/v1/accounts/{id}/storage          {"count","used","capacity"}
 *     GET    api/v1/accounts/{id}/notifications    {"notifications":[...]}, newest first
 *     GET    api/v1/accounts/{id}/trends           [ {"month":"yyyy-MM",...} x 24 ]
 *     POST   api/v1/accounts/{id}/devices          form device_token -> 201
 *     GET    thumbs/{jobId}/{small|medium|large}.png       60, 120, 240 px (no token needed)
 *     GET    icons/{accountId}/{notificationId}.png        64 px (no token needed)
 * Any api request with a missing, unknown or ended token gets 401; an account id that is not the
 * token's account gets 403. Errors carry {"error":"..."}. Images carry no token because the app
 * loads them by plain URL, as image addresses are.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CloudServer {

    /** Width of the written job ids, zero-padded so that text order is number order. */
    public static final int JOB_ID_WIDTH = 8;
    /** Months in the trends answer, the current one included. */
    public static final int TREND_MONTHS = 24;
    /** Jobs in the watch answer at most. */
    public static final int WEAR_JOBS = 10;

    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.ROOT);
    private static final String API = "api/v1/";
    private static final String TOKEN_HEADER = "X-Auth-Token";
    private static final Map<String, Integer> THUMB_SIZES = new LinkedHashMap<>();
    static {
        THUMB_SIZES.put("small", 60);
        THUMB_SIZES.put("medium", 120);
        THUMB_SIZES.put("large", 240);
    }
    private static final int ICON_SIZE = 64;
    private static final Color PRINT_COLOUR = new Color(0x1E, 0x6F, 0xD9);
    private static final Color CUT_COLOUR = new Color(0x2E, 0x9E, 0x44);
    private static final Color[] ICON_COLOURS = {
            new Color(0xE5, 0x8E, 0x26), new Color(0x8E, 0x44, 0xAD), new Color(0xC0, 0x39, 0x2B),
            new Color(0x16, 0xA0, 0x85), new Color(0x2C, 0x3E, 0x50)};

    // ---- data ----------------------------------------------------------------------------

    private static final class Account {
        String id, name, region, units, email, locale;
        boolean subscription;
        long capacity;
        final Set<String> deviceTokens = new LinkedHashSet<>();
    }

    private static final class User {
        String name, password, accountId;
    }

    private static final class Job {
        long id;
        String accountId, name, device, profile;
        boolean print;
        int copies;
        double width, height;
        long sizeBytes;
        LocalDateTime time; // UTC

        String idText() {
            return padId(id);
        }

        double area() {
            return round2(width * height * copies);
        }

        double length() {
            return round2(height * copies);
        }
    }

    private static final class Notification {
        String accountId, id;
        LocalDateTime time; // UTC
        final Map<String, String[]> content = new LinkedHashMap<>(); // lang -> title, body, link
    }

    private static final class Session {
        final String userName, accountId;

        Session(String userName, String accountId) {
            this.userName = userName;
            this.accountId = accountId;
        }
    }

    private final Object lock = new Object();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Job> jobs = new HashMap<>();
    private final Map<String, Notification> notifications = new LinkedHashMap<>(); // accountId + "/" + id
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private ExecutorService executor;
    private int port = -1;

    // ---- public API ----------------------------------------------------------------------

    /** A server holding the records of the given seed text; not listening until start. */
    public CloudServer(String seedText) {
        load(seedText);
    }

    /** A server holding the records of the seed file at the given path. */
    public static CloudServer fromSeedFile(Path seedFile) throws IOException {
        return new CloudServer(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
    }

    /**
     * Adds the records of the seed text to the data (accounts before the lines that name them; an
     * id already held is refused). Safe to call while the server runs.
     *
     * @throws IllegalArgumentException naming the line, for a malformed record
     */
    public void load(String seedText) {
        if (seedText == null) {
            return;
        }
        String[] lines = seedText.split("\r?\n");
        synchronized (lock) {
            for (int n = 0; n < lines.length; n++) {
                String line = lines[n].trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    loadLine(line);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("seed line " + (n + 1) + ": " + e.getMessage()
                            + ": " + line, e);
                }
            }
        }
    }

    /**
     * Listens on the loopback address at the given port (0 for a free one) and returns the bound
     * port.
     */
    public int start(int wantedPort) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started on port " + port);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        http = server;
        port = server.getAddress().getPort();
        return port;
    }

    /** The bound port, or -1 before start. */
    public int port() {
        return port;
    }

    /** "http://localhost:<port>/", the value for the system property cloud.api.url. */
    public String url() {
        return "http://localhost:" + port + "/";
    }

    /** Stops listening; the data stays and start may be called again. */
    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Whether the sign-in token is currently valid. */
    public boolean isSignedIn(String token) {
        synchronized (lock) {
            return token != null && sessions.containsKey(token);
        }
    }

    /** The device tokens registered for the account, in registration order. */
    public List<String> deviceTokens(String accountId) {
        synchronized (lock) {
            Account account = accounts.get(accountId);
            return account == null ? Collections.emptyList() : new ArrayList<>(account.deviceTokens);
        }
    }

    /** The zero-padded ids of the account's jobs, newest first. */
    public List<String> jobIds(String accountId) {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            for (Job job : jobsOf(accountId)) {
                ids.add(job.idText());
            }
            return ids;
        }
    }

    /** java CloudServer.java [seedFile [port]]: serves until stopped. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/cloud/seed.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        CloudServer server = fromSeedFile(seed);
        server.start(port);
        synchronized (server.lock) {
            System.out.println("Cloud service stand-in: " + server.accounts.size() + " accounts, "
                    + server.users.size() + " users, " + server.jobs.size() + " jobs, "
                    + server.notifications.size() + " notifications from " + seed);
        }
        System.out.println("Listening on " + server.url() + " (Ctrl-C to stop)");
    }

    // ---- seed parsing ----------------------------------------------------------------------

    private void loadLine(String line) {
        String[] f = line.split("\\|", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        switch (f[0]) {
            case "account": {
                fields(f, 9);
                Account a = new Account();
                a.id = nonEmpty(f[1], "account id");
                if (accounts.containsKey(a.id)) {
                    throw new IllegalArgumentException("account " + a.id + " already loaded");
                }
                a.name = f[2];
                a.region = nonEmpty(f[3], "region");
                a.units = f[4];
                if (!a.units.equals("imperial") && !a.units.equals("metric")) {
                    throw new IllegalArgumentException("units must be imperial or metric");
                }
                a.subscription = Boolean.parseBoolean(f[5]);
                a.email = f[6];
                a.locale = f[7];
                a.capacity = parseLong(f[8], "capacityBytes");
                accounts.put(a.id, a);
                break;
            }
            case "user": {
                fields(f, 4);
                User u = new User();
                u.name = nonEmpty(f[1], "user name");
                u.password = nonEmpty(f[2], "password");
                u.accountId = knownAccount(f[3]);
                if (users.containsKey(u.name)) {
                    throw new IllegalArgumentException("user " + u.name + " already loaded");
                }
                users.put(u.name, u);
                break;
            }
            case "job": {
                fields(f, 13);
                Job j = new Job();
                j.accountId = knownAccount(f[1]);
                if (f[2].isEmpty() || f[2].equalsIgnoreCase("auto")) {
                    long max = 0;
                    for (Long id : jobs.keySet()) {
                        max = Math.max(max, id);
                    }
                    j.id = max + 1;
                } else {
                    j.id = parseLong(f[2], "job id");
                    if (j.id <= 0) {
                        throw new IllegalArgumentException("job id must be positive");
                    }
                }
                if (jobs.containsKey(j.id)) {
                    throw new IllegalArgumentException("job " + j.id + " already loaded");
                }
                String type = f[3].toLowerCase(Locale.ROOT);
                if (type.equals("print") || type.equals("printjob")) {
                    j.print = true;
                } else if (type.equals("cut") || type.equals("cutjob")) {
                    j.print = false;
                } else {
                    throw new IllegalArgumentException("job type must be print or cut");
                }
                j.time = when(f[4], f[5]);
                j.name = f[6];
                j.device = f[7];
                j.profile = f[8];
                j.copies = (int) parseLong(f[9], "copies");
                j.width = parseDouble(f[10], "width");
                j.height = parseDouble(f[11], "height");
                j.sizeBytes = parseLong(f[12], "sizeBytes");
                jobs.put(j.id, j);
                break;
            }
            case "notification": {
                fields(f, 9);
                String accountId = knownAccount(f[1]);
                String id = nonEmpty(f[2], "notification id");
                String key = accountId + "/" + id;
                Notification n = notifications.get(key);
                if (n == null) {
                    n = new Notification();
                    n.accountId = accountId;
                    n.id = id;
                    n.time = when(f[3], f[4]);
                    notifications.put(key, n);
                }
                String lang = nonEmpty(f[5], "language");
                String link = f[8];
                if (!link.isEmpty() && !link.startsWith("https://") && !link.startsWith("http://")) {
                    throw new IllegalArgumentException("link must be an http(s) address or empty");
                }
                if (n.content.containsKey(lang)) {
                    throw new IllegalArgumentException("notification " + id + " already has " + lang);
                }
                n.content.put(lang, new String[] {f[6], f[7], link});
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private static void fields(String[] f, int count) {
        if (f.length != count) {
            throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
        }
    }

    private static String nonEmpty(String s, String what) {
        if (s.isEmpty()) {
            throw new IllegalArgumentException(what + " is empty");
        }
        return s;
    }

    private String knownAccount(String id) {
        if (!accounts.containsKey(id)) {
            throw new IllegalArgumentException("unknown account " + id);
        }
        return id;
    }

    private static long parseLong(String s, String what) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(what + " is not a whole number");
        }
    }

    private static double parseDouble(String s, String what) {
        try {
            double d = Double.parseDouble(s);
            if (Double.isNaN(d) || Double.isInfinite(d) || d < 0) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(what + " is not a number");
        }
    }

    /** daysAgo and HH:mm (or "now") as a UTC time, never later than now. */
    private static LocalDateTime when(String daysAgo, String hhmm) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        long days = parseLong(daysAgo, "daysAgo");
        if (days < 0) {
            throw new IllegalArgumentException("daysAgo is negative");
        }
        LocalDate date = now.toLocalDate().minusDays(days);
        LocalDateTime t;
        if (hhmm.equalsIgnoreCase("now")) {
            t = date.atTime(now.toLocalTime());
        } else {
            try {
                t = date.atTime(LocalTime.parse(hhmm));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("time must be HH:mm or now");
            }
        }
        return t.isAfter(now) ? now : t;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8",
                    json.getBytes(StandardCharsets.UTF_8));
        }

        static Answer error(int status, String message) {
            return json(status, "{\"error\":" + quote(message) + "}");
        }

        static Answer png(byte[] png) {
            return new Answer(200, "image/png", png);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange);
        } catch (Throwable t) {
            answer = Answer.error(500, "server error: " + t);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(answer.status, head ? -1 : answer.body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String base = baseUrl(exchange);

        if (path.isEmpty()) {
            return new Answer(200, "text/plain; charset=utf-8",
                    "Cloud service stand-in. See the top of CloudServer.java for its paths.\n"
                            .getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("thumbs/") || path.startsWith("icons/")) {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                return Answer.error(405, "method not allowed");
            }
            return image(path);
        }
        if (!path.startsWith(API)) {
            return Answer.error(404, "no such path");
        }
        String[] p = path.substring(API.length()).split("/");

        if (p.length == 1 && p[0].equals("sessions") && method.equals("POST")) {
            return signIn(parseForm(readBody(exchange)));
        }

        // Everything else needs a valid token.
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (token == null || token.isEmpty()) {
            token = query.get("token");
        }
        synchronized (lock) {
            Session session = token == null ? null : sessions.get(token);
            if (p.length == 1 && p[0].equals("sessions")) {
                if (!method.equals("DELETE")) {
                    return Answer.error(405, "method not allowed");
                }
                if (session == null) {
                    return Answer.error(401, "missing, unknown or ended token");
                }
                return signOut(token, session, query.get("device_token"));
            }
            boolean known = (p.length == 1 && p[0].equals("account"))
                    || (p.length >= 3 && p[0].equals("accounts"));
            if (!known) {
                return Answer.error(404, "no such path");
            }
            if (session == null) {
                return Answer.error(401, "missing, unknown or ended token");
            }
            Account account = accounts.get(session.accountId);
            if (account == null) {
                return Answer.error(401, "the token's account is gone");
            }
            if (p.length == 1) {
                return method.equals("GET") ? Answer.json(200, accountJson(account))
                        : Answer.error(405, "method not allowed");
            }
            if (!p[1].equals(account.id)) {
                return Answer.error(accounts.containsKey(p[1]) ? 403 : 404,
                        "account " + p[1] + " is not the token's account");
            }
            String rest = String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length));
            if (rest.equals("devices")) {
                if (!method.equals("POST")) {
                    return Answer.error(405, "method not allowed");
                }
                String deviceToken = parseForm(readBody(exchange)).get("device_token");
                if (deviceToken == null || deviceToken.isEmpty()) {
                    deviceToken = query.get("device_token");
                }
                if (deviceToken == null || deviceToken.isEmpty()) {
                    return Answer.error(400, "device_token is empty");
                }
                account.deviceTokens.add(deviceToken);
                return Answer.json(201, "{\"registered\":true,\"device_token\":" + quote(deviceToken) + "}");
            }
            if (!method.equals("GET")) {
                return Answer.error(405, "method not allowed");
            }
            switch (rest) {
                case "jobs": {
                    String after = query.getOrDefault("after", "0");
                    long afterId;
                    try {
                        afterId = after.isEmpty() ? 0 : Long.parseLong(after);
                    } catch (NumberFormatException e) {
                        return Answer.error(400, "after is not a job id");
                    }
                    List<Job> list = new ArrayList<>();
                    for (Job job : jobsOf(account.id)) {
                        if (job.id > afterId) {
                            list.add(job);
                        }
                    }
                    return Answer.json(200, jobsJson(list, base));
                }
                case "wear/jobs": {
                    List<Job> list = jobsOf(account.id);
                    return Answer.json(200, jobsJson(list.subList(0, Math.min(WEAR_JOBS, list.size())), base));
                }
                case "storage":
                    return Answer.json(200, storageJson(account));
                case "notifications":
                    return Answer.json(200, notificationsJson(account, base));
                case "trends":
                    return Answer.json(200, trendsJson(account, YearMonth.now(ZoneOffset.UTC)));
                default:
                    return Answer.error(404, "no such path");
            }
        }
    }

    private Answer signIn(Map<String, String> form) {
        String name = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return Answer.error(400, "user name and password are required");
        }
        synchronized (lock) {
            User user = users.get(name);
            if (user == null || !user.password.equals(password)) {
                return Answer.error(401, "wrong user name or password");
            }
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b & 0xff));
            }
            sessions.put(token.toString(), new Session(user.name, user.accountId));
            return Answer.json(200, "{\"token\":" + quote(token.toString()) + ",\"account_id\":"
                    + quote(user.accountId) + "}");
        }
    }

    private Answer signOut(String token, Session session, String deviceToken) {
        sessions.remove(token);
        boolean dropped = false;
        Account account = accounts.get(session.accountId);
        if (account != null && deviceToken != null && !deviceToken.isEmpty()) {
            dropped = account.deviceTokens.remove(deviceToken);
        }
        return Answer.json(200, "{\"signed_out\":true,\"device_token_removed\":" + dropped + "}");
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // A malformed pair is left out.
            }
        }
        return map;
    }

    /** The address the client used, so that image URLs work from where it stands. */
    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            return url();
        }
        return "http://" + host + "/";
    }

    // ---- answers -----------------------------------------------------------------------------

    /** The account's jobs, newest first (time, then id). Call with the lock held. */
    private List<Job> jobsOf(String accountId) {
        List<Job> list = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (job.accountId.equals(accountId)) {
                list.add(job);
            }
        }
        list.sort(Comparator.comparing((Job j) -> j.time).thenComparingLong(j -> j.id).reversed());
        return list;
    }

    private static String accountJson(Account a) {
        return "{\"account\":{\"id\":" + quote(a.id) + ",\"name\":" + quote(a.name)
                + ",\"region\":" + quote(a.region) + ",\"units\":" + quote(a.units)
                + ",\"subscription\":" + a.subscription + "},\"login\":{\"email\":" + quote(a.email)
                + ",\"locale\":" + quote(a.locale) + "}}";
    }

    private static String jobsJson(List<Job> list, String base) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            Job j = list.get(i);
            if (i > 0) {
                sb.append(',');
            }
            String thumbs = base + "thumbs/" + j.idText() + "/";
            sb.append("{\"id\":").append(quote(j.idText()))
                    .append(",\"name\":").append(quote(j.name))
                    .append(",\"job_type\":").append(quote(j.print ? "PrintJob" : "CutJob"))
                    .append(",\"printer\":").append(quote(j.print ? j.device : ""))
                    .append(",\"cutter\":").append(quote(j.print ? "" : j.device))
                    .append(",\"profile\":").append(quote(j.profile))
                    .append(",\"copies\":").append(j.copies)
                    .append(",\"width\":").append(num(j.width))
                    .append(",\"height\":").append(num(j.height))
                    .append(",\"area\":").append(num(j.area()))
                    .append(",\"thumb_url_small\":").append(quote(thumbs + "small.png"))
                    .append(",\"thumb_url_medium\":").append(quote(thumbs + "medium.png"))
                    .append(",\"thumb_url_large\":").append(quote(thumbs + "large.png"))
                    .append(",\"timestamp\":").append(quote(TIMESTAMP.format(j.time)))
                    .append('}');
        }
        return sb.append(']').toString();
    }

    private String storageJson(Account a) {
        long count = 0;
        long used = 0;
        for (Job j : jobs.values()) {
            if (j.accountId.equals(a.id)) {
                count++;
                used += j.sizeBytes;
            }
        }
        return "{\"count\":" + count + ",\"used\":" + used + ",\"capacity\":" + a.capacity + "}";
    }

    private String notificationsJson(Account a, String base) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications.values()) {
            if (n.accountId.equals(a.id)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((Notification n) -> n.time).reversed());
        StringBuilder sb = new StringBuilder("{\"notifications\":[");
        for (int i = 0; i < list.size(); i++) {
            Notification n = list.get(i);
            if (i > 0) {
                sb.append(',');
            }
            String icon = base + "icons/" + pathPart(n.accountId) + "/" + pathPart(n.id) + ".png";
            sb.append("{\"id\":").append(quote(n.id))
                    .append(",\"timestamp\":").append(quote(TIMESTAMP.format(n.time)))
                    .append(",\"content\":{");
            boolean first = true;
            for (Map.Entry<String, String[]> e : n.content.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                String[] c = e.getValue();
                sb.append(quote(e.getKey())).append(":{\"title\":").append(quote(c[0]))
                        .append(",\"body\":").append(quote(c[1]))
                        .append(",\"icon\":").append(quote(icon))
                        .append(",\"link\":").append(quote(c[2])).append('}');
            }
            sb.append("}}");
        }
        return sb.append("]}").toString();
    }

    private String trendsJson(Account a, YearMonth current) {
        StringBuilder sb = new StringBuilder("[");
        for (int back = TREND_MONTHS - 1; back >= 0; back--) {
            YearMonth month = current.minusMonths(back);
            int count = 0, countPrint = 0, countCut = 0;
            double area = 0, areaPrint = 0, areaCut = 0, length = 0, lengthPrint = 0, lengthCut = 0;
            for (Job j : jobs.values()) {
                if (!j.accountId.equals(a.id) || !YearMonth.from(j.time).equals(month)) {
                    continue;
                }
                count++;
                area += j.area();
                length += j.length();
                if (j.print) {
                    countPrint++;
                    areaPrint += j.area();
                    lengthPrint += j.length();
                } else {
                    countCut++;
                    areaCut += j.area();
                    lengthCut += j.length();
                }
            }
            if (back != TREND_MONTHS - 1) {
                sb.append(',');
            }
            sb.append("{\"month\":").append(quote(String.format(Locale.ROOT, "%04d-%02d",
                            month.getYear(), month.getMonthValue())))
                    .append(",\"count\":").append(count)
                    .append(",\"count_print\":").append(countPrint)
                    .append(",\"count_cut\":").append(countCut)
                    .append(",\"area\":").append(num(area))
                    .append(",\"area_print\":").append(num(areaPrint))
                    .append(",\"area_cut\":").append(num(areaCut))
                    .append(",\"length\":").append(num(length))
                    .append(",\"length_print\":").append(num(lengthPrint))
                    .append(",\"length_cut\":").append(num(lengthCut))
                    .append('}');
        }
        return sb.append(']').toString();
    }

    // ---- images ------------------------------------------------------------------------------

    private Answer image(String path) throws IOException {
        String[] p = path.split("/");
        if (p.length != 3 || !p[2].endsWith(".png")) {
            return Answer.error(404, "no such image");
        }
        String last = p[2].substring(0, p[2].length() - 4);
        if (p[0].equals("thumbs")) {
            Integer size = THUMB_SIZES.get(last);
            Job job;
            synchronized (lock) {
                job = null;
                try {
                    job = jobs.get(Long.parseLong(p[1]));
                } catch (NumberFormatException e) {
                    // not a job id
                }
            }
            if (size == null || job == null || job.sizeBytes == 0) {
                return Answer.error(404, "no such thumbnail");
            }
            final Job j = job;
            return Answer.png(imageCache.computeIfAbsent("thumb/" + j.id + "/" + size,
                    k -> thumbnail(j.print, j.width, j.height, size)));
        }
        Notification n;
        synchronized (lock) {
            n = notifications.get(p[1] + "/" + last);
        }
        if (n == null) {
            return Answer.error(404, "no such icon");
        }
        final Notification found = n;
        return Answer.png(imageCache.computeIfAbsent("icon/" + p[1] + "/" + last,
                k -> icon(found.accountId + "/" + found.id)));
    }

    /** A light square with the job's sheet in its proportions: blue for print, green for cut. */
    private static byte[] thumbnail(boolean print, double width, double height, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF4, 0xF4, 0xF4));
        g.fillRect(0, 0, size, size);
        double w = width > 0 ? width : 1;
        double h = height > 0 ? height : 1;
        double scale = size * 0.8 / Math.max(w, h);
        int pw = Math.max(size / 8, (int) Math.round(w * scale));
        int ph = Math.max(size / 8, (int) Math.round(h * scale));
        int x = (size - pw) / 2;
        int y = (size - ph) / 2;
        g.setColor(print ? PRINT_COLOUR : CUT_COLOUR);
        if (print) {
            g.fillRect(x, y, pw, ph);
        } else {
            int arc = Math.min(pw, ph) / 2;
            g.fillRoundRect(x, y, pw, ph, arc, arc);
        }
        g.dispose();
        return png(img);
    }

    /** A filled circle whose colour follows the notification. */
    private static byte[] icon(String key) {
        BufferedImage img = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(ICON_COLOURS[Math.floorMod(key.hashCode(), ICON_COLOURS.length)]);
        g.fillOval(2, 2, ICON_SIZE - 4, ICON_SIZE - 4);
        g.setColor(Color.WHITE);
        int bar = ICON_SIZE / 8;
        g.fillRect((ICON_SIZE - bar) / 2, ICON_SIZE / 4, bar, ICON_SIZE / 3);
        g.fillRect((ICON_SIZE - bar) / 2, ICON_SIZE * 5 / 8, bar, bar);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers -----------------------------------------------------------------------

    private static String padId(long id) {
        return String.format(Locale.ROOT, "%0" + JOB_ID_WIDTH + "d", id);
    }

    private static double round2(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A JSON number with at most two decimals and no exponent. */
    private static String num(double d) {
        BigDecimal b = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (b.scale() < 0) {
            b = b.setScale(0);
        }
        return b.toPlainString();
    }

    private static String pathPart(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            return s;
        }
    }

    /** A JSON string literal. */
    static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
