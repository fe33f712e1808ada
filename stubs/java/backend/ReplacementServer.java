package backend;

import backend.Store.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnorel.xiangqin.util.DES;
import com.telnorel.xiangqin.util.HmacSHA1;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which cannot be had: every host the app names (app, image,
 * kit and share hosts; stubs/hosts maps them to 127.0.0.1) is answered by this one small server
 * on 127.0.0.1:80, in the JVM that runs the app (tests and the start command call startOnce()).
 * POSTs are the app's API (see Api); GETs serve uploaded and seeded images, the update package
 * and the page a share link opens. The verification SMS is printed on standard output.
 */
public class ReplacementServer implements HttpHandler {

    /** Set once this JVM's server is bound; a System property, since each Robolectric sandbox loads this class anew. */
    private static final String STARTED = "backend.ReplacementServer.started";

    private static final String DOWNLOAD_BODY = "淘亲家 update package (served by the replacement server)\n";

    private final Store store;
    private final Api api;

    private ReplacementServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts the server unless this JVM already runs it. */
    public static void startOnce() {
        synchronized (System.class) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                Store store = new Store(System.getProperty("user.dir"));
                // another loopback address (and a hosts file that names it) lets two test runs work side by side
                String address = System.getProperty("backend.address", "127.0.0.1");
                HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
                server.createContext("/", new ReplacementServer(store));
                server.setExecutor(Executors.newFixedThreadPool(4));
                server.start();
                System.setProperty(STARTED, "true");
                System.out.println("[backend] replacement server on " + address + ":80, " + store.users.size() + " people");
            } catch (BindException e) {
                System.out.println("[backend] port 80 is taken by another process; its server answers");
            } catch (Exception e) {
                throw new RuntimeException("replacement server did not start", e);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("GET")) {
                get(exchange, path);
                return;
            }
            Form form = Form.parse(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            JSONObject reply;
            synchronized (store) {
                String auth = exchange.getRequestHeaders().getFirst("AUTHSTR");
                reply = api.call(path, form, signer(auth, exchange.getRequestHeaders().getFirst("DATE"),
                        exchange.getRequestMethod(), path), auth != null);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(Store.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(Store.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(Store.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The user whose token signs the request exactly as the app's Request does:
     * AUTHSTR = "smartmad " + uid + ":" + URLEncode(Base64(hmac_sha1(method||DATE||path, token))).
     */
    private User signer(String auth, String date, String method, String path) throws IOException {
        if (auth == null || date == null || !auth.startsWith("smartmad ") || auth.indexOf(':') < 0) {
            return null;
        }
        User u = store.users.get(auth.substring("smartmad ".length(), auth.indexOf(':')));
        if (u == null || u.token == null) {
            return null;
        }
        String sign = HmacSHA1.hmac_sha1(method + "||" + date + "||" + path, u.token);
        String expected = URLEncoder.encode(Base64.getEncoder().encodeToString(sign.getBytes(Store.UTF_8)), "UTF-8");
        return auth.substring(auth.indexOf(':') + 1).equals(expected) ? u : null;
    }

    private void get(HttpExchange exchange, String path) throws IOException {
        byte[] image;
        synchronized (store) {
            image = store.images.get(path);
        }
        if (image != null) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
        } else if (path.equals(store.version.optString("url"))) {
            send(exchange, 200, "application/vnd.android.package-archive", DOWNLOAD_BODY.getBytes(Store.UTF_8));
        } else {
            // A share or invite link: ...?uid=<DES(uid)>.
            String query = exchange.getRequestURI().getQuery();
            Matcher m = Pattern.compile("uid=([^&]+)").matcher(query == null ? "" : query);
            String uid = m.find() ? new DES().decrypt(m.group(1)) : null;
            User u;
            synchronized (store) {
                u = uid == null ? null : store.users.get(uid);
            }
            String who = u == null ? "" : "<p>" + u.base.optString("surname")
                    + ("2".equals(u.base.optString("sex")) ? "女士" : "先生") + "在淘亲家为"
                    + ("2".equals(u.base.optString("childsex")) ? "女儿" : "儿子") + "找对象。</p>";
            send(exchange, 200, "text/html; charset=UTF-8",
                    ("<html><body><h1>淘亲家</h1>" + who + "</body></html>").getBytes(Store.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
