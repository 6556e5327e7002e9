package com.dalbetix.standin.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the radio link to a device's setup access point: it listens on 127.0.0.1 at a free
 * port and relays each connection to the device stand-in while the phone is on the device's
 * network ({@link #joined}); otherwise it drops the connection, as an access point out of reach.
 */
public class SetupAccessPoint {

    private final DeviceStandIn device;
    private final BooleanSupplier joined;
    private ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "setup-access-point");
        t.setDaemon(true);
        return t;
    });

    public SetupAccessPoint(DeviceStandIn device, BooleanSupplier joined) {
        this.device = device;
        this.joined = joined;
    }

    /** Starts listening; returns the address ("http://127.0.0.1:port") the app's AP setting takes. */
    public String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void relay(Socket client) {
        try (Socket phone = client) {
            if (!joined.getAsBoolean()) {
                return;
            }
            String[] host = device.host().split(":");
            try (Socket target = new Socket(host[0], Integer.parseInt(host[1]))) {
                pool.execute(() -> copy(phone, target));
                copy(target, phone);
            }
        } catch (IOException e) {
            // either side went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
