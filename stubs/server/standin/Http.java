// Stands in for the web hosts: the directory lookup (/auth/query.do), the attendance server (/attend/*.do), the cloud server (/cloud/*.do) and the static map (/v3/staticmap).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Http {

    // "attend/login" -> the area answering it
    private static final Map<String, Api> apis = new HashMap<>();

    // registers names under a base: on("attend", api, "login") answers /attend/login.do
    public static synchronized void on(String base, Api api, String... names) {
        for (String name : names) {
            apis.put(base + "/" + name, api);
        }
    }

    // binds 127.0.0.1 on an ephemeral port; requests run one at a time on a daemon thread
    static int start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange ex) throws IOException {
        // a proxy client sends absolute-form targets; the path is the same either way
        String key = ex.getRequestURI().getPath().substring(1);
        if (key.endsWith(".do")) {
            key = key.substring(0, key.length() - 3);
        }
        Api api;
        synchronized (Http.class) {
            api = apis.get(key);
        }
        if (api == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String json;
        Reply reply;
        try {
            Req r = new Req(ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()));
            r.cookie = ex.getRequestHeaders().getFirst("Cookie");
            synchronized (Store.class) {
                try {
                    reply = api.call(key.substring(key.lastIndexOf('/') + 1), r);
                } catch (Req.Expired e) {
                    reply = Reply.fail(3, "token过期");
                }
            }
            json = reply.toJson();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        byte[] out = reply.file != null ? reply.file : json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.file != null ? "image/*" : "application/json;charset=UTF-8");
        if (reply.cookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", reply.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
