package backend;

import com.jaltalor.util.Crypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

/**
 * Stand-in for the maker's ad-config backend (not rebuilt), on loopback at the addresses of the settings
 * asset. Each request is decrypted with {@link Crypto} and the shared secret key; the config request is
 * answered with the encrypted ad config (AdAuthResponse JSON) it was given, and every event report is
 * recorded as it arrives. A request that does not decrypt is answered 400.
 */
public class AdConfigServer {
    /** The app's third Crypto argument is a hidden string: "" at run time. */
    private static final String IV = "";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final String config;
    private final HttpServer server;

    public AdConfigServer(String config, String dataUrl, String reportUrl) throws IOException {
        this.config = config;
        URI data = URI.create(dataUrl);
        server = HttpServer.create(new InetSocketAddress(data.getHost(), data.getPort()), 0);
        server.createContext(data.getPath(), exchange -> answer(exchange, requests, true));
        server.createContext(URI.create(reportUrl).getPath(), exchange -> answer(exchange, reports, false));
    }

    public AdConfigServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, List<String> record, boolean sendConfig) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String plain = Crypto.decrypt(body, Crypto.secretKey, IV);
        byte[] out = new byte[0];
        if (plain != null) {
            record.add(plain);
            if (sendConfig) out = encrypt(config).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(plain == null ? 400 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String encrypt(String text) throws UnsupportedEncodingException {
        return Crypto.encrypt(text, Crypto.secretKey, IV);
    }
}
