// Stand-in for the bump-map download server (not served here): a small HTTP file server on
// 127.0.0.1 answering GET /bump_<surface> with a placeholder PNG (a plain 64x32 image in the
// surface's own grey). Start it from the command line with `java bumpserver.BumpMapServer [port]`
// (default 8765, the port of the bump_base_url resource) or from tests with start(port).
package bumpserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BumpMapServer {

    /** Surfaces with a bump map; earth_topography uses the file of earth_transparent. */
    public static final List<String> SURFACES =
            Arrays.asList("earth_classic", "earth_night_lights", "earth_ocean_depth", "earth_transparent");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            int index = name.startsWith("bump_") ? SURFACES.indexOf(name.substring(5)) : -1;
            byte[] body = index < 0 ? new byte[0] : png(64, 32, 0x40 + 0x30 * index);
            exchange.sendResponseHeaders(index < 0 ? 404 : 200, index < 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** A greyscale PNG of one shade. */
    static byte[] png(int width, int height, int grey) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[width + 1];
            Arrays.fill(row, 1, row.length, (byte) grey);
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Serving bump maps on http://127.0.0.1:" + port + "/");
    }
}
