/*
 * Stand-in for the bank's server (not the bank's software): a small HTTP server on loopback that
 * answers every request the app makes. Each answer is computed from the request and the server's
 * data files in stubs/server/ (users.txt, server.properties, pages/, www/). Port and servlet path
 * come from the app's own settings (src/main/assets: HOSTNAME, PULLSRV), paths relative to the
 * working directory (the Maven basedir). Plain JDK only.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BankServer {

    /*
     * The running server's state is held in JDK-typed objects under this key of
     * System.getProperties(), so that a copy of this class loaded by another class loader (each
     * Robolectric sandbox loads its own) finds the same server instead of binding the port again.
     */
    private static final String SHARED = "stub.server.BankServer";

    private final Path data = Paths.get("stubs", "server");
    private final Properties conf = new Properties();
    private final Map<String, String[]> users = new LinkedHashMap<>(); // id|password|otp|answer|name|email
    private final SecureRandom random = new SecureRandom();
    private final String servlet;
    private final int port;
    private final Map<String, Object> state;
    private final Map<String, String> sessions; // JSESSIONID -> user id
    private final Map<String, String> tokens; // token -> user id
    private final List<Map<String, String>> requests;
    private final List<Map<String, String>> pushes;
    private final AtomicReference<int[]> versions; // supportedAppVersion, minStaticResVersion, staticResVersion
    private final KeyPair keys;
    private final HttpServer http;
    private final ExecutorService pool;

    @SuppressWarnings("unchecked")
    private BankServer(Map<String, Object> shared) throws IOException, GeneralSecurityException {
        Properties app = new Properties();
        for (String f : new String[] {"gbsdroid.properties", "custom.properties"}) {
            try (Reader r = Files.newBufferedReader(Paths.get("src", "main", "assets", f), ISO_8859_1)) {
                app.load(r);
            }
        }
        int p = URI.create(app.getProperty("HOSTNAME").trim()).getPort();
        port = p < 0 ? 80 : p;
        servlet = app.getProperty("PULLSRV").trim();
        try (Reader r = Files.newBufferedReader(data.resolve("server.properties"), UTF_8)) {
            conf.load(r);
        }
        for (String line : Files.readAllLines(data.resolve("users.txt"), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] u = line.trim().split("\\|");
                users.put(u[0].toLowerCase(Locale.ROOT), u);
            }
        }
        state = shared != null ? shared : new ConcurrentHashMap<>();
        if (shared == null) {
            state.put("sessions", new ConcurrentHashMap<String, String>());
            state.put("tokens", new ConcurrentHashMap<String, String>());
            state.put("requests", new CopyOnWriteArrayList<Map<String, String>>());
            state.put("pushes", new CopyOnWriteArrayList<Map<String, String>>());
            state.put("versions", new AtomicReference<int[]>());
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            state.put("keys", gen.generateKeyPair());
            state.put("pool", Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "bank-server");
                t.setDaemon(true);
                return t;
            }));
            state.put("http", HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        }
        sessions = (Map<String, String>) state.get("sessions");
        tokens = (Map<String, String>) state.get("tokens");
        requests = (List<Map<String, String>>) state.get("requests");
        pushes = (List<Map<String, String>>) state.get("pushes");
        versions = (AtomicReference<int[]>) state.get("versions");
        keys = (KeyPair) state.get("keys");
        pool = (ExecutorService) state.get("pool");
        http = (HttpServer) state.get("http");
        if (shared == null) {
            resetVersions();
            http.createContext("/", this::handle);
            http.setExecutor(pool);
            http.start();
        }
    }

    /**
     * Starts the server once per JVM; later calls (from any class loader) return a handle on the
     * running server.
     */
    @SuppressWarnings("unchecked")
    public static BankServer start() {
        Properties global = System.getProperties();
        synchronized (global) {
            Map<String, Object> shared = (Map<String, Object>) global.get(SHARED);
            try {
                BankServer server = new BankServer(shared);
                if (shared == null) global.put(SHARED, server.state);
                return server;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Cannot start the stand-in bank server", e);
            }
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + port; }

    /** Every request received: its params plus "_method", "_path" and "_user" (UserID decrypted). */
    public List<Map<String, String>> requests() { return new ArrayList<>(requests); }

    /** The params of each push registration (NameXsl=StoreRegistrationID) received. */
    public List<Map<String, String>> pushRegistrations() { return new ArrayList<>(pushes); }

    /** User ids with an open session (login completed, no logout yet). */
    public Set<String> loggedIn() { return new TreeSet<>(sessions.values()); }

    /** Versions handed out with the login form data from now on (tests: must/may update...). */
    public void setVersions(int supportedAppVersion, int minStaticResVersion, int staticResVersion) {
        versions.set(new int[] {supportedAppVersion, minStaticResVersion, staticResVersion});
    }

    /** Back to the versions in server.properties. */
    public void resetVersions() {
        setVersions(Integer.parseInt(conf.getProperty("supportedAppVersion")),
                Integer.parseInt(conf.getProperty("minStaticResVersion")),
                Integer.parseInt(conf.getProperty("staticResVersion")));
    }

    public void clearRecords() {
        requests.clear();
        pushes.clear();
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            String path = ex.getRequestURI().getPath();
            Map<String, String> rec = new LinkedHashMap<>(p);
            rec.put("_method", ex.getRequestMethod());
            rec.put("_path", path);
            if (p.containsKey("UserID")) rec.put("_user", userId(p.get("UserID")));
            requests.add(Collections.unmodifiableMap(rec));
            if (!path.equals(servlet)) {
                file(ex, path);
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String xsl = p.get("NameXsl");
            String answer;
            if ("LOGOUT".equalsIgnoreCase(p.get("action"))) answer = logout(ex);
            else if (xsl == null) answer = form(base, p.get("LANGUAGE"));
            else if (xsl.equals("RcmFirstLevelLogin")) answer = firstStep(ex, p, base);
            else if (xsl.equals("default")) answer = secondStep(ex, p, base);
            else if (xsl.equals("VirtualPortfolioLogin")) answer = virtualLogin(ex, p, base);
            else if (xsl.equals("StoreRegistrationID")) answer = pushRegistration(p);
            else {
                send(ex, 200, "text/html; charset=UTF-8", page(ex, p));
                return;
            }
            send(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<main>" + answer + "</main>\n");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (!k.isEmpty()) into.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** Static resources (web pages' css/js/html and the files of a cache update) from www/. */
    private void file(HttpExchange ex, String path) throws IOException {
        Path root = data.resolve("www").toAbsolutePath().normalize();
        Path f = root.resolve(path.substring(1)).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=UTF-8", "Not found: " + path);
            return;
        }
        String name = f.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = Map.of("css", "text/css", "js", "application/javascript", "html", "text/html",
                "png", "image/png", "gif", "image/gif").getOrDefault(ext, "application/octet-stream");
        byte[] b = Files.readAllBytes(f);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    // ---- answers

    /** Login form data (a pagLoginFailed body, as the app's parser reads it), plus optional message fields. */
    private String form(String base, String lang, String... message) {
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        int[] v = versions.get();
        StringBuilder b = new StringBuilder("<pagLoginFailed>");
        b.append(el("pk_mod", pub.getModulus().toString(16))).append(el("pk_exp", pub.getPublicExponent().toString(16)))
                .append(el("EnablePasswordEncryption", "true"))
                .append(el("supportedAppVersion", v[0])).append(el("minStaticResVersion", v[1]))
                .append(el("staticResVersion", v[2])).append(el("appStoreID", conf.getProperty("appStoreID")))
                .append(el("copyRightYear", Year.now())).append(el("SMSOTPPattern", conf.getProperty("SMSOTPPattern")))
                .append(el("otpResendTimeout", conf.getProperty("otpResendTimeout")));
        StringBuilder gcm = new StringBuilder("<gcmRoot>");
        for (String k : new TreeSet<>(conf.stringPropertyNames())) {
            if (k.startsWith("menu.")) {
                String items = conf.getProperty(k).replace("{base}", base).replace("{servlet}", servlet);
                b.append(el("MobileLoginMenuConfig", k.substring(4) + "=" + items));
            } else if (k.startsWith("GCM.")) {
                gcm.append(el(k, conf.getProperty(k)));
            }
        }
        b.append(gcm).append("</gcmRoot>").append(fields(message));
        return b.append("</pagLoginFailed><Globali>").append(el("VirtualPortfolioURL", servlet)).append("</Globali>").toString();
    }

    private String firstStep(HttpExchange ex, Map<String, String> p, String base) {
        if (!bankOk(p.get("Bank"))) return generic("BNK01");
        String lang = p.get("LANGUAGE");
        String[] u = check(userId(p.get("UserID")), decrypt(p.get("Password")));
        if (u == null) return rcm("RcmFirstLevelLogin", "1", "PWD01", text("wrongCredentials", lang));
        switch (u[3]) {
            case "expired":
                return rcm("RcmFirstLevelLogin", "2", "PWD08", text("expired", lang), "Token", token(u));
            case "kyc":
                return rcm("RcmFirstLevelLogin", "2", "KYC01", text("kyc", lang), "Token", token(u));
            case "external":
                return rcm("RcmFirstLevelLogin", "3", "EXT01", text("external", lang), "Token", token(u),
                        "HasToRedirect", "true", "RedirectURL", base + servlet + "?NameXsl=ExternalLogin");
            case "locked":
                return form(base, lang, "msg", text("locked", lang), "msgCode", "LCK01",
                        "msgDescription", text("locked", lang), "loginCode", "AccountLocked");
            case "declaration":
                openSession(ex, u);
                return "<pagOpenTilaDeclaration/>";
            default:
                return rcm("RcmFirstLevelLogin", "0", null, null, "Token", token(u),
                        "SecondLevelCheck", String.valueOf(!"-".equals(u[2])));
        }
    }

    /** NameXsl=default: the second (OTP) step, or app.login2's one-step login when AuthKey is sent. */
    private String secondStep(HttpExchange ex, Map<String, String> p, String base) {
        if (!bankOk(p.get("CodiceABI"))) return generic("BNK01");
        String lang = p.get("LANGUAGE");
        String[] u = check(userId(p.get("UserID")), decrypt(p.get("Password")));
        if (p.containsKey("AuthKey")) {
            return u == null || "locked".equals(u[3])
                    ? form(base, lang, "msg", text("wrongCredentials", lang), "msgCode", "PWD01")
                    : user(ex, u, lang, "RETAIL");
        }
        if (u == null) return rcm("RcmSecondLevelLogin", "1", "PWD01", text("wrongCredentials", lang));
        if (!"normal".equals(u[3])) return rcm("RcmSecondLevelLogin", "1", "PWD02", text(u[3], lang));
        if (!"-".equals(u[2])) {
            String otp = p.containsKey("OTP") ? decrypt(p.get("OTP")) : null;
            if (otp == null) return rcm("RcmSecondLevelLogin", "1", "OTP02", text("noOtp", lang));
            if (!otp.equals(u[2])) return rcm("RcmSecondLevelLogin", "1", "OTP01", text("wrongOtp", lang));
        }
        return user(ex, u, lang, "RETAIL");
    }

    private String virtualLogin(HttpExchange ex, Map<String, String> p, String base) {
        if (!bankOk(p.get("Bank"))) return generic("BNK01");
        String lang = p.get("LANGUAGE");
        String[] u = check(userId(p.get("UserID")), decrypt(p.get("Password")));
        if (u == null || "locked".equals(u[3])) {
            return form(base, lang, "msg", text("virtualFailed", lang), "msgCode", "VPF01",
                    "msgDescription", text("virtualFailed", lang));
        }
        return user(ex, u, lang, "VIRTUAL");
    }

    private String pushRegistration(Map<String, String> p) {
        boolean ok = bankOk(p.get("CodBca")) && p.get("deviceID") != null && p.get("registrations") != null;
        if (ok) pushes.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
        int count = ok ? p.get("registrations").split("\"registrationToken\"", -1).length - 1 : 0;
        return "<StoreRegistrationID>" + el("ReturnCode", ok ? "0" : "1") + el("Registered", count) + "</StoreRegistrationID>";
    }

    private String logout(HttpExchange ex) {
        String sid = cookie(ex);
        String who = sid == null ? null : sessions.remove(sid);
        if (sid == null) { // no session cookie came back: this single-client stand-in ends all sessions
            who = String.join(",", new TreeSet<>(sessions.values()));
            sessions.clear();
        }
        return "<Logout>" + el("ReturnCode", "0") + el("UserID", who == null ? "" : who) + "</Logout>";
    }

    /** The web platform's page for NameXsl (start page, declaration, provider pages...). */
    private String page(HttpExchange ex, Map<String, String> p) throws IOException {
        String sid = cookie(ex);
        String id = sid != null && sessions.containsKey(sid) ? sessions.get(sid) : tokens.get(p.getOrDefault("token", ""));
        String[] u = id == null ? null : users.get(id);
        Map<String, String> values = new LinkedHashMap<>(p);
        values.put("user", u == null ? "" : u[4]);
        String template = Files.readString(data.resolve("pages").resolve("platform.html"), UTF_8);
        Matcher m = Pattern.compile("\\$\\{(\\w+)}").matcher(template);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(esc(values.getOrDefault(m.group(1), ""))));
        return m.appendTail(out).toString();
    }

    // ---- helpers

    /** datiUtente: the successful end of a login; opens a session (JSESSIONID cookie). */
    private String user(HttpExchange ex, String[] u, String lang, String profile) {
        openSession(ex, u);
        String[] name = u[4].split(" ", 2);
        return "<datiUtente>" + el("userID", u[0]) + el("nome", name[0]) + el("cognome", name.length > 1 ? name[1] : "")
                + el("email", u[5]) + el("codiceABI", conf.getProperty("bank")) + el("profilo", profile)
                + el("language", "ar".equalsIgnoreCase(lang) ? 1 : "en".equalsIgnoreCase(lang) ? 0 : 3) + "</datiUtente>";
    }

    private void openSession(HttpExchange ex, String[] u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String sid = HexFormat.of().formatHex(b);
        sessions.put(sid, u[0]);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
    }

    private String token(String[] u) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        String t = HexFormat.of().formatHex(b);
        tokens.put(t, u[0]);
        return t;
    }

    /** RcmFirstLevelLogin / RcmSecondLevelLogin answer; extra = element name/value pairs. */
    private static String rcm(String tag, String code, String error, String message, String... extra) {
        return "<" + tag + ">" + el("ReturnCode", code) + fields("ErrorCode", error, "ErrorMessage", message) + fields(extra) + "</" + tag + ">";
    }

    private static String generic(String code) {
        return "<pagMessaggio><Messaggio>" + el("tipo", "E") + "<msg>" + el("codice", code) + "</msg></Messaggio></pagMessaggio>";
    }

    private static String fields(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) b.append(el(kv[i], kv[i + 1]));
        return b.toString();
    }

    private static String el(String name, Object text) {
        return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String text(String key, String lang) {
        return conf.getProperty("msg." + key + "." + lang, conf.getProperty("msg." + key, key));
    }

    private boolean bankOk(String bank) {
        return conf.getProperty("bank").equalsIgnoreCase(bank);
    }

    private String[] check(String id, String password) {
        String[] u = id == null ? null : users.get(id.trim().toLowerCase(Locale.ROOT));
        return u != null && u[1].equals(password) ? u : null;
    }

    /** User ids come RSA-encrypted from the two login steps and in clear from the other logins. */
    private String userId(String sent) {
        String clear = decrypt(sent);
        return clear != null ? clear : sent;
    }

    /** Reverses app.device.util.RsaEncrypter.encrypt: hex of an RSA/ECB/PKCS1Padding block. */
    private String decrypt(String hex) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(HexFormat.of().parseHex(hex)), UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith("JSESSIONID=")) return t.substring("JSESSIONID=".length());
            }
        }
        return null;
    }
}
