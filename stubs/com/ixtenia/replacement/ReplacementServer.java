/*
 * Replacement web services (a stand-in on this machine, not the real services). No machine here
 * reaches the internet, so the content services the app calls are answered by this one small
 * server: http on 127.0.0.1:80 and https on 127.0.0.1:443 (self-signed certificate whose names
 * cover the hosts), choosing the service by the Host header. The JVM is pointed at it by a
 * setting, not by code: -Djdk.net.hosts.file=stubs/replacement/hosts and
 * -Djavax.net.ssl.trustStore=target/replacement/truststore.p12.
 *
 * Every answer is computed from the request over the small data files in stubs/replacement/
 * (words.tsv, phrases.tsv, sentences.tsv, daily.tsv, news.tsv, news_lines.tsv, rates.tsv,
 * config.properties, hosts). Speech is made by Debian's espeak-ng. Sign-in hosts answer a refusal;
 * anything else is 404.
 *
 * Data files are found, in this order: in the folder named by -Dreplacement.data, on the class
 * path under replacement/, in stubs/replacement/ below the working directory.
 * The keystore is -Dreplacement.keystore (default target/replacement/keystore.p12), the truststore
 * -Dreplacement.truststore (default truststore.p12 beside it), password -Dreplacement.storepass
 * (default changeit); when the keystore is missing, start() makes both with keytool.
 *
 * main(String[]) runs it until the process is stopped; start()/stop() are for tests (start() is
 * idempotent, and when port 80 is held by another running instance that one is used).
 */
package com.ixtenia.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {

    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final String PING_HOST = "replacement.local";
    private static final Set<String> IMAGE_HOSTS = Set.of(
            "cdn.iciba.com", "cms.iyuba.cn", "static.iyuba.cn", "images.example");
    private static final Set<String> SIGN_IN_HOSTS = Set.of("login.example", "u.wallet.example");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static boolean started;

    private final Translator translator;
    private final List<String[]> sentences;
    private final List<String[]> daily;
    private final List<String[]> news;
    private final List<String[]> newsLines;
    private final List<String[]> rates;
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, String> configNotes = new LinkedHashMap<>();
    private final Map<String, byte[]> speechCache = Collections.synchronizedMap(
            new LinkedHashMap<String, byte[]>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                    return size() > 200;
                }
            });
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    private final boolean verbose = Boolean.getBoolean("replacement.verbose");

    private ReplacementServer() throws IOException {
        translator = new Translator(tsv("words.tsv"), tsv("phrases.tsv"));
        sentences = tsv("sentences.tsv");
        daily = tsv("daily.tsv");
        news = tsv("news.tsv");
        newsLines = tsv("news_lines.tsv");
        rates = tsv("rates.tsv");
        StringBuilder note = new StringBuilder();
        for (String line : dataText("config.properties").split("\\r?\\n")) {
            String t = line.trim();
            if (t.startsWith("#")) {
                note.append(note.length() > 0 ? " " : "").append(t.substring(1).trim());
            } else if (t.contains("=")) {
                String key = t.substring(0, t.indexOf('=')).trim();
                config.put(key, t.substring(t.indexOf('=') + 1).trim());
                configNotes.put(key, note.toString().replaceFirst("^" + Pattern.quote(key) + ":\\s*", ""));
                note.setLength(0);
            } else {
                note.setLength(0);
            }
        }
    }

    // ---------------------------------------------------------------- starting and stopping

    public static void main(String[] args) throws Exception {
        System.setProperty("replacement.verbose", System.getProperty("replacement.verbose", "true"));
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(ReplacementServer::stop));
        System.out.println("replacement server: http 127.0.0.1:" + HTTP_PORT + ", https 127.0.0.1:" + HTTPS_PORT);
        Thread.currentThread().join();
    }

    /** Starts the server once; a second call, or a port 80 held by a running instance, does nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        ReplacementServer service = new ReplacementServer();
        HttpServer h;
        try {
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 64);
        } catch (BindException e) {
            if (ping()) {
                started = true;
                return;
            }
            throw e;
        }
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException | RuntimeException e) {
            h.stop(0);
            throw e;
        }
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        h.createContext("/", service::handle);
        s.createContext("/", service::handle);
        h.setExecutor(pool);
        s.setExecutor(pool);
        // Started from a daemon thread, the servers' dispatcher threads are daemons too, so a JVM
        // that never calls stop() can still end.
        Thread starter = new Thread(() -> {
            h.start();
            s.start();
        }, "replacement-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http = h;
        https = s;
        started = true;
    }

    /** Stops what start() started here; an instance found running elsewhere is left alone. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        started = false;
    }

    /** True when a replacement server already answers on port 80. */
    private static boolean ping() {
        try (Socket socket = new Socket("127.0.0.1", HTTP_PORT)) {
            socket.setSoTimeout(3000);
            socket.getOutputStream().write(("GET /ping HTTP/1.0\r\nHost: " + PING_HOST + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return reply.startsWith("HTTP/1.") && reply.contains("replacement ok");
        } catch (IOException e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws IOException {
        try {
            Path keystore = Paths.get(System.getProperty("replacement.keystore",
                    "target/replacement/keystore.p12"));
            char[] pass = System.getProperty("replacement.storepass", "changeit").toCharArray();
            if (!Files.exists(keystore)) {
                makeKeystore(keystore, new String(pass));
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("replacement server: cannot load its keystore", e);
        }
    }

    /**
     * Makes the self-signed keystore (its names: every host in the hosts file) and a truststore
     * holding its certificate, with the JDK's keytool, as the build does.
     */
    private static void makeKeystore(Path keystore, String pass) throws IOException, InterruptedException {
        Path dir = keystore.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path truststore = Paths.get(System.getProperty("replacement.truststore",
                dir.resolve("truststore.p12").toString()));
        Path cert = dir.resolve("replacement.crt");
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : hostNames()) {
            san.append("dns:").append(name).append(',');
        }
        san.append("ip:127.0.0.1");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "replacement", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=replacement.local", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", pass, "-keypass", pass);
        run(keytool, "-exportcert", "-rfc", "-alias", "replacement", "-keystore", keystore.toString(),
                "-storepass", pass, "-file", cert.toString());
        Files.deleteIfExists(truststore);
        run(keytool, "-importcert", "-noprompt", "-alias", "replacement", "-file", cert.toString(),
                "-storetype", "PKCS12", "-keystore", truststore.toString(), "-storepass", pass);
    }

    private static void run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException(cmd[0] + " failed: " + output);
        }
    }

    /** The names in the hosts file, except localhost. */
    private static Set<String> hostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : dataText("hosts").split("\\r?\\n")) {
            String t = line.replaceFirst("#.*", "").trim();
            if (t.isEmpty()) {
                continue;
            }
            String[] parts = t.split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                if (!parts[i].equals("localhost")) {
                    names.add(parts[i]);
                }
            }
        }
        return names;
    }

    // ---------------------------------------------------------------- data files

    static byte[] data(String name) throws IOException {
        String dir = System.getProperty("replacement.data");
        if (dir != null && Files.exists(Paths.get(dir, name))) {
            return Files.readAllBytes(Paths.get(dir, name));
        }
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/replacement/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        Path local = Paths.get("stubs", "replacement", name);
        if (Files.exists(local)) {
            return Files.readAllBytes(local);
        }
        throw new FileNotFoundException("replacement server: data file " + name + " not found");
    }

    private static String dataText(String name) throws IOException {
        return new String(data(name), StandardCharsets.UTF_8);
    }

    /** Rows of a tab-separated file; blank lines and lines starting with # are skipped. */
    private static List<String[]> tsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : dataText(name).split("\\r?\\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] cells = line.split("\t", -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- requests

    /** What one request says: host, path, method and its parameters (query and form body). */
    private static final class Request {
        String method;
        String host;
        String path;
        String body;
        String range;
        final Map<String, String> params = new LinkedHashMap<>();

        String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }
    }

    /** One answer. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Request req = new Request();
        try {
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            req.path = ex.getRequestURI().getRawPath();
            req.range = ex.getRequestHeaders().getFirst("Range");
            byte[] raw = ex.getRequestBody().readAllBytes();
            req.body = new String(raw, StandardCharsets.UTF_8);
            form(ex.getRequestURI().getRawQuery(), req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                form(req.body, req.params);
            }
            reply = route(req);
        } catch (Exception e) {
            reply = text(500, "text/plain", "replacement server: " + e);
        }
        if (verbose) {
            System.out.println("replacement " + req.method + " " + req.host + " " + req.path
                    + " " + req.params + " -> " + reply.status);
        }
        send(ex, req, reply);
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, Request req, Reply reply) throws IOException {
        byte[] body = reply.body;
        int status = reply.status;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = req.range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(req.range);
        if (status == 200 && m != null && m.matches()) {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(m.group(2)), body.length - 1);
            if (from >= body.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                status = 416;
                body = new byte[0];
            } else {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                byte[] part = new byte[(int) (to - from + 1)];
                System.arraycopy(body, (int) from, part, 0, part.length);
                body = part;
                status = 206;
            }
        }
        if ("HEAD".equals(req.method) || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Reply text(int status, String type, String s) {
        return new Reply(status, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object o) {
        return text(200, "application/json", Json.write(o));
    }

    private static Reply notFound(Request req) {
        return text(404, "text/plain", "Not Found: " + req.host + req.path);
    }

    private Reply route(Request req) throws Exception {
        String path = req.path;
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (IMAGE_HOSTS.contains(req.host)) {
            // Every path on these hosts gets the same one-colour 320×200 PNG, made once and then
            // kept, even where the URL names a .jpg file; the real image hosts serve the picture
            // stored at that path.
            return new Reply(200, "image/png", file("placeholder.png"));
        }
        if (SIGN_IN_HOSTS.contains(req.host)) {
            return signInRefusal();
        }
        switch (req.host) {
            case PING_HOST:
                return path.equals("/ping") ? text(200, "text/plain", "replacement ok") : notFound(req);
            case "fy.iciba.com":
                return path.equals("/ajax.php") ? iciba(req) : notFound(req);
            case "fanyi.youdao.com":
                return youdaoXml(req);
            case "dict.youdao.com":
                if (path.equals("/jsonresult")) {
                    return youdaoJson(req);
                }
                if (path.equals("/dictvoice")) {
                    String word = req.param("audio", "");
                    return speech(word, "1".equals(req.param("type", "2")) ? "en-gb" : "en-us", 0);
                }
                return notFound(req);
            case "tts.yeshj.com":
                if (path.startsWith("/s/") || path.startsWith("/uk/s/")) {
                    return speech(decode(last), path.startsWith("/uk/") ? "en-gb" : "en-us", 0);
                }
                return notFound(req);
            case "fanyi.baidu.com":
                if (path.equals("/gettts")) {
                    String lan = req.param("lan", "en");
                    String voice = lan.startsWith("zh") ? "cmn" : lan.equals("uk") ? "en-gb" : "en-us";
                    int speed = 0;
                    try {
                        speed = 80 + 20 * Integer.parseInt(req.param("spd", ""));
                    } catch (NumberFormatException ignored) {
                    }
                    return speech(req.param("text", ""), voice, speed);
                }
                return notFound(req);
            case "stream.51voa.com":
                if (path.startsWith("/words/")) {
                    // A name ending in .mp3 or .wav is answered the same way, with WAV audio that
                    // espeak-ng speaks from the word in the name, where the real host serves the
                    // file stored under that name.
                    return speech(decode(last).replaceFirst("\\.(wav|mp3)$", ""), "en-us", 0);
                }
                return notFound(req);
            case "www.jukuu.com":
                return path.equals("/search.php") ? jukuu(req) : notFound(req);
            case "qq.ip138.com":
                return path.equals("/xml/hl.asp") ? rates() : notFound(req);
            case "cloud-vip.bmob.cn":
            case "dict-api.example":
                return backend(req, last);
            case "oc.umeng.com":
                return path.equals("/v2/check_config_update") ? umeng(req) : notFound(req);
            case "downloads.example":
                return download(req);
            default:
                return notFound(req);
        }
    }

    // ---------------------------------------------------------------- translation and dictionary

    /**
     * Direction: text holding Chinese goes into English, any other into Chinese, whatever the
     * request's from/to say (f=zh with English text still gets a translation).
     */
    private static boolean toChinese(String text) {
        return !Translator.isChinese(text);
    }

    private static boolean singleWord(String w) {
        return w.trim().matches("[A-Za-z]+(?:['-][A-Za-z]+)?");
    }

    private static String voiceUrl(String word, int type) {
        return "http://dict.youdao.com/dictvoice?audio=" + encode(word) + "&type=" + type;
    }

    /** fy.iciba.com: {"status":..,"content":{..}}: word_mean and phonetics for a known word, else out. */
    private Reply iciba(Request req) {
        String w = req.param("w", "").trim();
        boolean toZh = toChinese(w);
        Map<String, Object> content = new LinkedHashMap<>();
        Translator.Entry e = toZh && singleWord(w) ? translator.lookup(w) : null;
        if (e != null) {
            content.put("ph_en", e.phEn);
            content.put("ph_am", e.phAm);
            content.put("ph_en_mp3", voiceUrl(e.word, 1));
            content.put("ph_am_mp3", voiceUrl(e.word, 2));
            content.put("word_mean", e.meanings);
        } else {
            content.put("from", toZh ? "en" : "zh");
            content.put("to", toZh ? "zh" : "en");
            content.put("out", translator.translate(w, toZh).replace("\n", "<br/>"));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("status", e != null ? 0 : 1);
        o.put("content", content);
        return json(o);
    }

    /** The translation XML: <input> and <translation>, for q (or i, text) on any path. */
    private Reply youdaoXml(Request req) {
        String q = req.param("q", req.param("i", req.param("text", ""))).trim();
        boolean toZh = toChinese(q);
        String out = translator.translate(q, toZh);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<youdao-fanyi>\n"
                + "  <errorCode>" + (out.isEmpty() ? 20 : 0) + "</errorCode>\n"
                + "  <type>" + (toZh ? "EN2ZH_CN" : "ZH_CN2EN") + "</type>\n"
                + "  <input>" + xmlEscape(q) + "</input>\n"
                + "  <translation>" + xmlEscape(out) + "</translation>\n"
                + "</youdao-fanyi>\n";
        return text(200, "text/xml", xml);
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** dict.youdao.com/jsonresult: oq, ussm, sm, basic[]; {} when nothing of q is known. */
    private Reply youdaoJson(Request req) {
        String q = req.param("q", "").trim();
        Map<String, Object> o = new LinkedHashMap<>();
        Translator.Entry e = singleWord(q) ? translator.lookup(q) : null;
        if (e != null) {
            o.put("oq", q);
            o.put("ussm", e.phAm);
            o.put("sm", e.phEn);
            o.put("basic", e.meanings);
            return json(o);
        }
        List<String> basic = Translator.isChinese(q) ? translator.reverse(q) : new ArrayList<>();
        if (basic.isEmpty()) {
            String t = translator.translate(q, !Translator.isChinese(q));
            if (!t.isEmpty()) {
                basic.add(t);
            }
        }
        if (!basic.isEmpty()) {
            o.put("oq", q);
            o.put("basic", basic);
        }
        return json(o);
    }

    /** www.jukuu.com/search.php: tr.e / tr.c rows of the sentence pairs that contain q. */
    private Reply jukuu(Request req) {
        String q = req.param("q", "").trim();
        String lq = q.toLowerCase(Locale.ROOT);
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (String[] s : sentences) {
            if (s.length >= 2 && !lq.isEmpty() && n < 20
                    && (s[0].toLowerCase(Locale.ROOT).contains(lq) || s[1].contains(q))) {
                rows.append("<tr class=\"e\"><td>").append(xmlEscape(s[0])).append("</td></tr>\n")
                        .append("<tr class=\"c\"><td>").append(xmlEscape(s[1])).append("</td></tr>\n");
                n++;
            }
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xmlEscape(q)
                + " - 例句</title></head>\n<body>\n<p>" + n + " 个例句</p>\n<table>\n" + rows
                + "</table>\n</body></html>\n";
        return text(200, "text/html", html);
    }

    // ---------------------------------------------------------------- speech

    /** The text spoken by espeak-ng with the given voice, as WAV (speed 0: espeak-ng's default). */
    private Reply speech(String text, String voice, int speed) throws IOException, InterruptedException {
        String t = text.trim();
        if (t.isEmpty()) {
            return text(400, "text/plain", "no text");
        }
        if (t.length() > 500) {
            t = t.substring(0, 500);
        }
        if (Translator.isChinese(t) && voice.startsWith("en")) {
            voice = "cmn";
        }
        return new Reply(200, "audio/wav", speak(t, voice, speed));
    }

    private byte[] speak(String text, String voice, int speed) throws IOException, InterruptedException {
        String key = voice + "|" + speed + "|" + text;
        byte[] cached = speechCache.get(key);
        if (cached != null) {
            return cached;
        }
        Path wav = Files.createTempFile("replacement-speech", ".wav");
        try {
            List<String> cmd = new ArrayList<>(List.of("espeak-ng", "-v", voice));
            if (speed > 0) {
                cmd.add("-s");
                cmd.add(String.valueOf(speed));
            }
            cmd.add("-w");
            cmd.add(wav.toString());
            cmd.add("--stdin");
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (OutputStream in = p.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0 || Files.size(wav) == 0) {
                p.destroy();
                throw new IOException("espeak-ng failed: " + output);
            }
            byte[] audio = Files.readAllBytes(wav);
            speechCache.put(key, audio);
            return audio;
        } finally {
            Files.deleteIfExists(wav);
        }
    }

    // ---------------------------------------------------------------- rates, backend, config

    /** qq.ip138.com: [{"CODE":rate},..], rates per US dollar. */
    private Reply rates() {
        double usd = 1;
        for (String[] r : rates) {
            if (r[0].equals("USD")) {
                usd = Double.parseDouble(r[1]);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String[] r : rates) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put(r[0], new BigDecimal(Double.parseDouble(r[1]) / usd).round(new MathContext(8)).stripTrailingZeros());
            out.add(o);
        }
        return json(out);
    }

    /** cloud-vip.bmob.cn/<app key>/<name> and its mirror dict-api.example/api/<name>. */
    private Reply backend(Request req, String name) {
        switch (name) {
            case "DailyHomeSub":
                return dailySentences(req);
            case "DailyInfo":
                String pt = req.param("pt", "");
                if (pt.equals("15")) {
                    return newsList(req);
                }
                if (pt.equals("10")) {
                    return newsContent(req);
                }
                return notFound(req);
            case "NOperate":
                return operate(req);
            default:
                return notFound(req);
        }
    }

    private static int intParam(Request req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** DailyHomeSub: {"Results":[..]} newest first, pc a page; pi 0 and 1 both give the first page. */
    private Reply dailySentences(Request req) {
        int pc = Math.max(1, intParam(req, "pc", 10));
        int page = Math.max(intParam(req, "pi", 0) - 1, 0);
        List<String[]> rows = new ArrayList<>(daily);
        rows.sort(Comparator.comparing((String[] r) -> r[0]).reversed());
        List<Object> results = new ArrayList<>();
        for (int i = page * pc; i < Math.min(rows.size(), (page + 1) * pc); i++) {
            String[] r = rows.get(i);
            String day = r[0].replace("-", "");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("sid", day);
            o.put("title", r[0]);
            o.put("content", r[1]);
            o.put("note", r.length > 2 ? r[2] : "");
            o.put("translation", r.length > 3 ? r[3] : "");
            o.put("picture", "http://cdn.iciba.com/news/word/" + day + ".jpg");
            o.put("pic_big", "http://cdn.iciba.com/news/word/big_" + day + "b.jpg");
            o.put("dayFlag", "0");
            o.put("tts", voiceUrl(r[1], 2));
            o.put("ttsSize", "");
            results.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Results", results);
        o.put("total", rows.size());
        return json(o);
    }

    /** DailyInfo pt=15: {"data":[..]} of category key, newest first, page pi from 1, pc (10) a page. */
    private Reply newsList(Request req) {
        String key = req.param("key", "").trim();
        int pc = Math.max(1, intParam(req, "pc", 10));
        int page = Math.max(intParam(req, "pi", 1) - 1, 0);
        List<String[]> rows = new ArrayList<>();
        for (String[] r : news) {
            if (r[0].equals(key)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing((String[] r) -> r[2]).reversed());
        List<Object> data = new ArrayList<>();
        for (int i = page * pc; i < Math.min(rows.size(), (page + 1) * pc); i++) {
            String[] r = rows.get(i);
            int words = 0;
            for (String[] l : newsLines) {
                if (l[0].equals(r[1])) {
                    words += l[2].split("\\s+").length;
                }
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("NewsId", r[1]);
            o.put("CreatTime", r[2]);
            o.put("Title_cn", r[3]);
            o.put("DescCn", r[4]);
            o.put("Source", r[5]);
            o.put("ReadCount", r[6]);
            o.put("WordCount", String.valueOf(words));
            data.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("data", data);
        return json(o);
    }

    /** DailyInfo pt=10: {"results":[{"content":"[{millisecond,time,en,cn},..]"}]} for NewsId key. */
    private Reply newsContent(Request req) {
        String key = req.param("key", "").trim();
        List<Object> lines = new ArrayList<>();
        for (String[] l : newsLines) {
            if (l[0].equals(key)) {
                int sec = Integer.parseInt(l[1]);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("millisecond", sec * 1000);
                o.put("time", String.format(Locale.ROOT, "%02d:%02d", sec / 60, sec % 60));
                o.put("en", l[2]);
                o.put("cn", l.length > 3 ? l[3] : "");
                lines.add(o);
            }
        }
        List<Object> results = new ArrayList<>();
        if (!lines.isEmpty()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("objectId", key);
            item.put("content", Json.write(lines));
            results.add(item);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("results", results);
        return json(o);
    }

    /** NOperate: {"results":{params}, "params":[{key,value,desc}], pt, pi, v}. */
    private Reply operate(Request req) {
        List<Object> described = new ArrayList<>();
        for (Map.Entry<String, String> e : config.entrySet()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("key", e.getKey());
            p.put("value", e.getValue());
            p.put("desc", configNotes.get(e.getKey()));
            described.add(p);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("pt", req.param("pt", ""));
        o.put("pi", req.param("pi", ""));
        o.put("v", req.param("v", ""));
        o.put("results", config);
        o.put("params", described);
        return json(o);
    }

    /** oc.umeng.com/v2/check_config_update: {"online_params":{..}} for the appkey in the JSON body. */
    private Reply umeng(Request req) {
        Map<String, Object> o = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\"appkey\"\\s*:\\s*\"([^\"]*)\"").matcher(req.body);
        o.put("appkey", m.find() ? m.group(1) : "");
        Matcher v = Pattern.compile("\"version_code\"\\s*:\\s*\"?([0-9]*)").matcher(req.body);
        o.put("version_code", v.find() ? v.group(1) : "");
        o.put("config_update", "Yes");
        o.put("online_params", config);
        return json(o);
    }

    private static Reply signInRefusal() {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("result", "fail");
        o.put("money", "0");
        o.put("msg", "登录服务暂不可用");
        return json(o);
    }

    // ---------------------------------------------------------------- files

    /** downloads.example: / (the voice pack) and /Sound/words/library/fanyi.7z. */
    private Reply download(Request req) throws Exception {
        String path = req.path;
        if (path.isEmpty() || path.equals("/") || path.equals("/voiceUs.app")) {
            return new Reply(200, "application/zip", file("voiceUs.app"));
        }
        if (path.equals("/Sound/words/library/fanyi.7z")) {
            return new Reply(200, "application/x-7z-compressed", file("fanyi.7z"));
        }
        return notFound(req);
    }

    /** A file made once from the data and then kept. */
    private byte[] file(String name) throws Exception {
        byte[] b = files.get(name);
        if (b != null) {
            return b;
        }
        switch (name) {
            case "placeholder.png":
                b = Generated.png(320, 200, new Color(0x90, 0xA4, 0xAE));
                break;
            case "voiceUs.app": {
                // The offline voice pack: voice/<first letter>/<word>.voc, speech of each listed word.
                Map<String, byte[]> entries = new LinkedHashMap<>();
                for (Translator.Entry e : translator.entries()) {
                    String w = e.word.toLowerCase(Locale.ROOT);
                    entries.put("voice/" + w.charAt(0) + "/" + w + ".voc", speak(w, "en-us", 0));
                }
                b = Generated.zip(entries);
                break;
            }
            case "fanyi.7z": {
                // The offline translation data: fanyi/e2c (word, translation, meanings) and fanyi/c2e.
                StringBuilder e2c = new StringBuilder();
                StringBuilder c2e = new StringBuilder();
                for (Translator.Entry e : translator.entries()) {
                    e2c.append(e.word).append('\t').append(e.primary).append('\t')
                            .append(String.join(" | ", e.meanings)).append('\n');
                    for (String m : e.meanings) {
                        for (String s : Translator.senses(m)) {
                            c2e.append(s).append('\t').append(e.word).append('\n');
                        }
                    }
                }
                Map<String, byte[]> entries = new LinkedHashMap<>();
                entries.put("fanyi/e2c", e2c.toString().getBytes(StandardCharsets.UTF_8));
                entries.put("fanyi/c2e", c2e.toString().getBytes(StandardCharsets.UTF_8));
                b = Generated.sevenZip(entries);
                break;
            }
            default:
                throw new FileNotFoundException(name);
        }
        files.put(name, b);
        return b;
    }

    // ---------------------------------------------------------------- JSON

    /** Writes maps, lists, strings, numbers and booleans as JSON. */
    static final class Json {
        private Json() {
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    string(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof Iterable) {
                sb.append('[');
                boolean first = true;
                for (Object v : (Iterable<?>) o) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof BigDecimal) {
                sb.append(((BigDecimal) o).toPlainString());
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                string(o.toString(), sb);
            }
        }

        private static void string(String s, StringBuilder sb) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
