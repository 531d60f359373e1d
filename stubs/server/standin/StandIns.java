// Stands in for all outside servers: starts the HTTP stand-in and the face-key stand-in on 127.0.0.1 and routes the fixed web hosts to them.
package standin;

import java.io.IOException;

public class StandIns {

    private static int httpPort;
    private static int keyPort;

    public static synchronized void start() {
        if (httpPort != 0) {
            // each test sandbox (graphics mode) runs its own servers: the fixed hosts go to this one's again
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(httpPort));
            return;
        }
        AccountApi.register();
        FaceApi.register();
        ShiftApi.register();
        AttendApi.register();
        FlowApi.register();
        VisitorApi.register();
        final int[] ports = new int[2];
        final IOException[] failure = new IOException[1];
        // started from a daemon thread, so the server's own threads are daemons too
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ports[0] = Http.start();
                    ports[1] = KeyServer.start();
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
        httpPort = ports[0];
        keyPort = ports[1];
        // http://attend.example/... (and other fixed hosts) go through the stand-in as a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
    }

    public static int httpPort() {
        return httpPort;
    }

    public static int keyPort() {
        return keyPort;
    }

    public static String attendUrl() {
        return "http://127.0.0.1:" + httpPort + "/attend";
    }

    public static String cloudUrl() {
        return "http://127.0.0.1:" + httpPort + "/cloud";
    }
}
