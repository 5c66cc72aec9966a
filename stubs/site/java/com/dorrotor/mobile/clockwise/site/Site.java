package com.dorrotor.mobile.clockwise.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the time-keeping site the app signs in to and talks to: a small HTTPS server on
 * this machine (127.0.0.1, a free port), answering from its own records (SiteData). Tests and the
 * start command run it in-process. Its certificate comes from the key store named by the system
 * property test.tls.keystore (PKCS12, password changeit), made by the build.
 *
 * The site's rules for signing in and sessions:
 * - Version: settable; 8.x and up is the newer generation (form sign-in at POST /login), 7.x and
 *   below the legacy one (POST /j_security_check; the device service takes the password hashed).
 *   GET /public/release-notes.txt names it as "Version: <version>_#<build>".
 * - Sessions: a session cookie (JSESSIONID) is handed out by GET / as a redirect to the login
 *   page. A session ends after sessionTimeoutSeconds without a request; GET
 *   /getSessionTimeout.html tells the timeout as {"sessionTimeout": N}.
 * - Sign-in: POST /login (username, password) or /j_security_check (j_username, j_password) with
 *   the session cookie. Good credentials sign the session in (the newer site answers JSON, the
 *   legacy one redirects to /); bad ones get {"loginError":"Invalid User Name or Password"}.
 *   Either path answers 404 on a site of the other generation.
 * - Pages that need a signed-in session redirect to the login page without one (see signedIn).
 * Services add their paths with route(path, handler): DeviceService (which hands device messages
 * on to PunchService and LeaveScheduleService), TimesheetService, TimesheetEditService.
 */
public class Site {

    private static final String COOKIE = "JSESSIONID";
    private static final String LOGIN_ERROR = "{\"loginError\":\"Invalid User Name or Password\"}";

    /** A browser session. username is null until it signs in. */
    private static class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        volatile String username;
        volatile long lastAccess = new Date().getTime(); // wall clock, as the app's own timer
    }

    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile SiteData data;
    private volatile String version;
    private volatile int build;
    private volatile int sessionTimeoutSeconds;
    private HttpsServer server;

    public Site() {
        reset();
        route("/public/release-notes.txt", ex -> send(ex, 200, "text/plain",
                "Release notes\nVersion: " + version + "_#" + build + "\n"));
        route("/", this::root);
        route("/login", this::login);
        route("/j_security_check", this::securityCheck);
        route("/getSessionTimeout.html", ex -> send(ex, 200, "application/json",
                "{\"sessionTimeout\": " + sessionTimeoutSeconds + "}"));
        new DeviceService(this);
        new TimesheetService(this);
        new TimesheetEditService(this);
    }

    /** Back to the first state: fresh records, version 8.2.1 build 3107, 30-minute sessions, nobody signed in. */
    public void reset() {
        data = new SiteData();
        version = "8.2.1";
        build = 3107;
        sessionTimeoutSeconds = 1800;
        sessions.clear();
    }

    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    public Site start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // The first TLS provider: under Robolectric that is Conscrypt, as for the app.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "site");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public SiteData data() {
        return data;
    }

    public String version() {
        return version;
    }

    public void setVersion(String version, int build) {
        this.version = version;
        this.build = build;
    }

    /** Legacy generation: major version 7 or below. */
    public boolean isLegacy() {
        return Integer.parseInt(version.split("\\.")[0]) <= 7;
    }

    public void setSessionTimeoutSeconds(int seconds) {
        sessionTimeoutSeconds = seconds;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            HttpHandler handler = routes.get(ex.getRequestURI().getPath());
            if (handler == null) {
                send(ex, 404, "text/plain", "Not found");
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Internal error");
        } finally {
            ex.close();
        }
    }

    // ---- sign-in pages

    private void root(HttpExchange ex) throws IOException {
        Session session = session(ex);
        if (session != null && session.username != null) {
            send(ex, 200, "text/html", page("Home", "Welcome " + session.username));
            return;
        }
        if (session == null) {
            session = new Session();
            sessions.put(session.id, session);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Path=/; Secure; HttpOnly");
        }
        redirect(ex, "/login");
    }

    private void login(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            send(ex, 200, "text/html", page("Sign in", "Enter your user name and password."));
        } else if (isLegacy()) {
            send(ex, 404, "text/plain", "Not found");
        } else {
            Map<String, String> form = form(ex);
            if (signIn(ex, form.get("username"), form.get("password"))) {
                send(ex, 200, "application/json", "{\"success\":true}");
            } else {
                send(ex, 200, "application/json", LOGIN_ERROR);
            }
        }
    }

    private void securityCheck(HttpExchange ex) throws IOException {
        if (!isLegacy()) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        Map<String, String> form = form(ex);
        if (signIn(ex, form.get("j_username"), form.get("j_password"))) {
            redirect(ex, "/");
        } else {
            send(ex, 200, "application/json", LOGIN_ERROR);
        }
    }

    private boolean signIn(HttpExchange ex, String username, String password) {
        Session session = session(ex);
        SiteData.Account account = data.account(username);
        if (session == null || account == null || !account.password.equals(password)) {
            return false;
        }
        session.username = username;
        return true;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
    }

    // ---- sessions

    /** The request's live session, or null; a live session's clock restarts. */
    private Session session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE)) {
                Session session = sessions.get(pair[1]);
                if (session == null) {
                    return null;
                }
                long now = new Date().getTime();
                if (now - session.lastAccess > sessionTimeoutSeconds * 1000L) {
                    sessions.remove(session.id);
                    return null;
                }
                session.lastAccess = now;
                return session;
            }
        }
        return null;
    }

    /** A page that answers the account signed in on the request's session. */
    public interface Page {
        void handle(HttpExchange ex, SiteData.Account account) throws IOException;
    }

    /**
     * The page as a handler that needs a signed-in session. Without one the request is answered
     * with a redirect to the login page, as the site does.
     */
    public HttpHandler signedIn(Page page) {
        return ex -> {
            Session session = session(ex);
            SiteData.Account account = session == null ? null : data.account(session.username);
            if (account == null) {
                redirect(ex, "/login");
            } else {
                page.handle(ex, account);
            }
        };
    }

    // ---- request and response helpers

    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** An application/x-www-form-urlencoded body as a map. */
    public static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(ex).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }
}
