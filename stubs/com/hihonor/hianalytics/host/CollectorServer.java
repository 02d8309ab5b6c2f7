/*
 * Stand-in for the analytics collector's upload server. It listens on this machine's loopback
 * address on a free port and takes every POST of uploaded events, keeping the bodies for
 * inspection. Point the launcher at it through the collect URL setting
 * (intelli_ha_access_url) with getUrl().
 */
package com.hihonor.hianalytics.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectorServer implements AutoCloseable {
    private final ServerSocket mSocket;

    private final List<String> mUploads = new CopyOnWriteArrayList<>();

    private final Thread mThread;

    /**
     * Starts listening on the loopback address, on a port the system picks.
     */
    public CollectorServer() throws IOException {
        mSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        mThread = new Thread(this::serve, "CollectorServer");
        mThread.setDaemon(true);
        mThread.start();
    }

    /**
     * @return the URL uploads go to
     */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mSocket.getLocalPort() + "/collect";
    }

    /**
     * @return bodies of the uploads taken so far
     */
    public List<String> getUploads() {
        return mUploads;
    }

    private void serve() {
        while (!mSocket.isClosed()) {
            try (Socket client = mSocket.accept()) {
                handle(client);
            } catch (IOException e) {
                if (mSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String headers = readHeaders(in);
        int length = 0;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (headers.startsWith("POST")) {
            mUploads.add(new String(body, 0, read, StandardCharsets.UTF_8));
        }
        OutputStream out = client.getOutputStream();
        out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int state = 0;
        int b;
        while ((b = in.read()) >= 0) {
            buffer.write(b);
            // Headers end at an empty line (CR LF CR LF).
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3))
                    ? state + 1 : 0;
            if (state == 4) {
                break;
            }
        }
        return buffer.toString(StandardCharsets.US_ASCII.name());
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
