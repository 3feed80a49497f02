// Stand-in for the IP-to-country lookup service that mivavo.lib.controler.ServerDataController
// asks (its host cannot be reached here). A small JDK HTTP server: GET on PATH answers
// {"code":"XX"}, the country whose address range in the given table holds the caller's IPv4
// address, or 404 when no range holds it.
package lookupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CountryLookupServer {
    public static final String PATH = "/v1/iptocountry";

    private final HttpServer server;
    private final List<long[]> ranges = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    /**
     * The table has one range a line: first address, last address and country code, separated by
     * spaces, e.g. "127.0.0.0 127.255.255.255 VN". Blank lines and lines starting with # are
     * skipped.
     */
    public CountryLookupServer(int port, Reader table) throws IOException {
        BufferedReader reader = new BufferedReader(table);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\s+");
            ranges.add(new long[] { toNumber(InetAddress.getByName(fields[0])), toNumber(InetAddress.getByName(fields[1])) });
            codes.add(fields[2]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::answer);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The country code of the range holding the address, or null. */
    String lookup(InetAddress address) {
        long number = toNumber(address);
        for (int i = 0; i < ranges.size(); i++) {
            if (number >= ranges.get(i)[0] && number <= ranges.get(i)[1]) {
                return codes.get(i);
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String code = "GET".equals(exchange.getRequestMethod()) ? lookup(exchange.getRemoteAddress().getAddress()) : null;
        byte[] body = (code == null ? "{\"error\":\"unknown address\"}" : "{\"code\":\"" + code + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static long toNumber(InetAddress address) {
        long number = 0;
        for (byte b : address.getAddress()) {
            number = (number << 8) | (b & 0xff);
        }
        return number;
    }

    /** Usage: CountryLookupServer PORT TABLE_FILE */
    public static void main(String[] args) throws IOException {
        CountryLookupServer server = new CountryLookupServer(Integer.parseInt(args[0]), new FileReader(args[1]));
        server.start();
        System.out.println("Country lookup on http://127.0.0.1:" + server.getPort() + PATH);
    }
}
