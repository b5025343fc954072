// A stand-in label printer (a device), for the Brother and Zebra SDK stand-ins, and the search and
// raster helpers those stand-ins share. Run it with
//   java -cp target/classes com.quaretro.stubs.StandInPrinter ADDRESS MODEL FRIENDLY_NAME FOLDER [ready|paused]
// It listens on ADDRESS: TCP port 9100 takes jobs and queries, UDP port SEARCH_PORT answers a search
// with the model name. Each job is kept in FOLDER: a raster job as job-N.pbm, a ZPL job as job-N.zpl.
package com.quaretro.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInPrinter implements Closeable {
    public static final int SEARCH_PORT = 4201;

    private final String model;
    private final String friendlyName;
    private final File folder;
    private final boolean ready;
    private final ServerSocket server;
    private final DatagramSocket searchSocket;
    private int jobs = 0;

    public static void main(String[] args) throws Exception {
        new StandInPrinter(args[0], args[1], args[2], new File(args[3]), args.length < 5 || args[4].equals("ready"));
        System.out.println("Printer " + args[1] + " \"" + args[2] + "\" listening on " + args[0] + ", jobs in " + args[3]);
        Thread.sleep(Long.MAX_VALUE);
    }

    public StandInPrinter(String address, String model, String friendlyName, File folder, boolean ready) throws IOException {
        this.model = model;
        this.friendlyName = friendlyName;
        this.folder = folder;
        this.ready = ready;
        folder.mkdirs();
        InetAddress host = InetAddress.getByName(address);
        server = new ServerSocket(9100, 50, host);
        searchSocket = new DatagramSocket(SEARCH_PORT, host);
        start(new Runnable() {
            @Override
            public void run() {
                answerSearches();
            }
        });
        start(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        start(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        // Closed
                    }
                }
            }
        });
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[64];
        byte[] answer = model.getBytes(StandardCharsets.UTF_8);
        while (!searchSocket.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                searchSocket.receive(probe);
                searchSocket.send(new DatagramPacket(answer, answer.length, probe.getSocketAddress()));
            } catch (IOException e) {
                // Closed
            }
        }
    }

    /**
     * Reads commands until the client closes: a PBM raster job, a ZPL job or command on one line,
     * a host status request (~HS) or an SGD getvar.
     */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            OutputStream out = client.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.equals("P4")) {
                    ByteArrayOutputStream job = new ByteArrayOutputStream();
                    while (line.startsWith("#") || line.equals("P4")) {
                        job.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
                        line = readLine(in);
                    }
                    job.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
                    String[] size = line.split(" ");
                    byte[] bits = new byte[(Integer.parseInt(size[0]) + 7) / 8 * Integer.parseInt(size[1])];
                    in.readFully(bits);
                    job.write(bits);
                    keep("pbm", job.toByteArray());
                } else if (line.startsWith("^XA") || line.startsWith("~JC")) {
                    keep("zpl", (line + "\n").getBytes(StandardCharsets.US_ASCII));
                } else if (line.equals("~HS")) {
                    // Paper out and pause flags in the first string, head open in the second.
                    String paused = ready ? "0" : "1";
                    out.write(("\u0002030,0," + paused + ",1245,000,0,0,0,000,0,0,0\u0003\r\n"
                            + "\u0002000,0,0,0,0,2,4,0,00000000,1,000\u0003\r\n\u00021234,0\u0003\r\n").getBytes(StandardCharsets.US_ASCII));
                } else if (line.startsWith("! U1 getvar ")) {
                    String name = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    String value = name.equals("device.languages") ? "zpl" : name.equals("device.friendly_name") ? friendlyName : "?";
                    out.write(("\"" + value + "\"\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void keep(String extension, byte[] job) throws IOException {
        File file = new File(folder, "job-" + (++jobs) + "." + extension);
        Files.write(file.toPath(), job);
        System.out.println("Printer " + model + " kept " + file);
    }

    @Override
    public void close() throws IOException {
        server.close();
        searchSocket.close();
    }

    /**
     * One line without its CR LF, or null at the end of the stream.
     */
    public static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() > 0 ? line.toString(StandardCharsets.UTF_8) : null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /**
     * Probes the addresses of the printer.search.addresses setting (comma-separated; this machine by
     * default) and gathers for millis milliseconds the printers that answer: address to model name.
     * Nothing is broadcast.
     */
    public static Map<String, String> search(int millis) throws IOException {
        Map<String, String> printers = new LinkedHashMap<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] probe = "search".getBytes(StandardCharsets.US_ASCII);
            for (String address : System.getProperty("printer.search.addresses", "127.0.0.1").split(",")) {
                socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(address.trim()), SEARCH_PORT));
            }
            long end = System.currentTimeMillis() + millis;
            byte[] buffer = new byte[256];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                printers.put(answer.getAddress().getHostAddress(), new String(buffer, 0, answer.getLength(), StandardCharsets.UTF_8));
            }
        }
        return printers;
    }

    /**
     * Packs ARGB pixels into rows of bits, the first pixel in the high bit, 1 for a dark pixel:
     * the layout of both a PBM raster and a ZPL graphic field.
     */
    public static byte[] oneBitRows(int[] pixels, int width, int height) {
        int bytesPerRow = (width + 7) / 8;
        byte[] rows = new byte[bytesPerRow * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int luminance = ((pixel >> 16 & 0xff) * 299 + (pixel >> 8 & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
                // A transparent pixel counts as the paper's white.
                if ((pixel >>> 24) >= 128 && luminance < 128) {
                    rows[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return rows;
    }
}
