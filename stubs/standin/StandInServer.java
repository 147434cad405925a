package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's remote services, which can't be had here (not their code): a small
 * HTTP server on this machine, at the address that StandIn sets, serving
 * - /params: the online parameters that UMGameAgent fetches (data/params.json),
 * - /en/NAME and /NAME for NAME ending in .zip: the config zip, made of the files in data/zip/,
 * - /img/NAME: a placeholder image, one solid colour per name,
 * - /geo: the geo answer, HTTP 200 with a "geo" header holding data/geo.json.
 * In every text file "${server}" stands for the server's own address. The data folder is the
 * system property "standin.data", by default stubs/standin/data.
 * Start it with: java -cp target/classes:ANDROID_ALL_JAR standin.StandInServer [port]
 */
public class StandInServer {
    private final HttpServer server;
    private final File data;
    private final JSONObject overrides = new JSONObject();

    public StandInServer(int port) throws IOException {
        data = new File(System.getProperty("standin.data", "stubs/standin/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /** Starts a server and points StandIn at it; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        System.setProperty("standin.url", s.baseUrl());
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : StandIn.DEFAULT_PORT);
        System.out.println("stand-in server at " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces one online parameter, as the remote console would. */
    public void setParam(String key, String value) throws Exception {
        overrides.put(key, value);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/params")) {
            JSONObject params = new JSONObject(text(new File(data, "params.json")));
            for (Iterator<String> it = overrides.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, overrides.get(key));
            }
            send(exchange, 200, "application/json", params.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/geo")) {
            exchange.getResponseHeaders().add("geo", text(new File(data, "geo.json")).trim());
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png(name.hashCode()));
        } else if (name.endsWith(".zip")) {
            send(exchange, 200, "application/zip", zip(new File(data, "zip")));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("${server}", baseUrl());
    }

    private byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(text(file).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        out.close();
        return bytes.toByteArray();
    }

    /** A 16x16 PNG of one colour picked from the seed. */
    static byte[] png(int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0, i = 0; y < 16; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 16; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int len = body.length;
        out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(t);
        out.write(body);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
