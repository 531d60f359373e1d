// Stands in for the face-key (licence) server: reads [4-byte big-endian length][key code] frames and never sends a key.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class KeyServer {

    private static final AtomicInteger requests = new AtomicInteger();
    // accepted sockets stay open (and referenced) until the JVM ends
    private static final List<Socket> open = new ArrayList<>();

    // how many request frames arrived since the JVM started
    public static int requests() {
        return requests.get();
    }

    static int start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        synchronized (open) {
                            open.add(s);
                        }
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                refuse(s);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        return server.getLocalPort();
    }

    // counts each frame and answers nothing
    private static void refuse(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] keyCode = new byte[in.readInt()];
                in.readFully(keyCode);
                requests.incrementAndGet();
            }
        } catch (IOException e) {
            // the client went away; its socket stays as it is
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-key");
        t.setDaemon(true);
        t.start();
    }
}
