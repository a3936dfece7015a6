// Stand-in for the app's content server: serves the files under its data folder and checks
// logins against its users file (data/users.properties, lines name=password,custId,isPremium).
// Plain JDK sockets, one request per connection: com.sun.net.httpserver would send the header
// name as "X-authentication-token", but the app matches "X-Authentication-Token" exactly.
package contentserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class ContentServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("json", JSON, "html", "text/html; charset=utf-8",
            "js", "application/javascript; charset=utf-8", "png", "image/png");
    private static final Map<Integer, String> REASONS = Map.of(200, "OK", 400, "Bad Request",
            401, "Unauthorized", 404, "Not Found", 405, "Method Not Allowed", 415, "Unsupported Media Type");
    private static ServerSocket server;
    private static ExecutorService pool;
    private static Future<?> acceptor;
    private static Path root;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Content server listening on http://127.0.0.1:" + port + "/ serving " + root);
    }

    /** Listens on 127.0.0.1:port serving dataDir; does nothing if already running. */
    public static synchronized void start(int port, File dataDir) {
        if (server != null) return;
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            ExecutorService p = Executors.newCachedThreadPool();
            root = dataDir.toPath().toAbsolutePath().normalize();
            acceptor = p.submit(() -> {
                try {
                    while (true) {
                        Socket s = ss.accept();
                        p.execute(() -> serve(s));
                    }
                } catch (IOException | RejectedExecutionException stopped) {
                }
            });
            server = ss;
            pool = p;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.close();
            // the port is free only once the accept call has returned
            acceptor.get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    private static void serve(Socket s) {
        try (s) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] req = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            try {
                String path = new URI(req[1]).getPath(), method = req[0];
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                if (path.matches("/service/1\\.0/locales/[^/]+/products/RT/customers/login")) {
                    if (!method.equals("POST")) fail(out, 405, "method not allowed");
                    else login(out, headers.getOrDefault("content-type", ""), body);
                } else if (!method.equals("GET")) {
                    fail(out, 405, "method not allowed");
                } else {
                    Path file = root.resolve(path.substring(1)).normalize();
                    String name = String.valueOf(file.getFileName());
                    String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
                    if (!file.startsWith(root) || type == null || !Files.isRegularFile(file)) fail(out, 404, "not found");
                    else send(out, 200, type, Files.readAllBytes(file), "");
                }
            } catch (URISyntaxException | RuntimeException e) {
                fail(out, 400, "bad request");
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static void login(OutputStream out, String contentType, byte[] body) throws IOException {
        if (!contentType.isEmpty() && !contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            fail(out, 415, "form body expected");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String name = form.get("user.name"), password = form.get("user.password");
        Properties users = new Properties();
        try (Reader r = Files.newBufferedReader(root.resolve("users.properties"), StandardCharsets.UTF_8)) {
            users.load(r);
        }
        String entry = name == null ? null : users.getProperty(name);
        String[] f = entry == null ? new String[0] : entry.split(",", -1);
        if (password == null || f.length != 3 || !f[0].trim().equals(password)) {
            fail(out, 401, "invalid user name or password");
            return;
        }
        String json = "{\"custId\":" + quote(f[1].trim()) + ",\"email\":" + quote(name)
                + ",\"isPremium\":" + Boolean.parseBoolean(f[2].trim()) + "}";
        send(out, 200, JSON, json.getBytes(StandardCharsets.UTF_8),
                "X-Authentication-Token: " + UUID.randomUUID() + "\r\n");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void fail(OutputStream out, int status, String message) throws IOException {
        send(out, status, JSON, ("{\"error\":" + quote(message) + "}").getBytes(StandardCharsets.UTF_8), "");
    }

    private static void send(OutputStream out, int status, String type, byte[] body, String extra)
            throws IOException {
        String head = "HTTP/1.1 " + status + " " + REASONS.get(status) + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n" + extra + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
