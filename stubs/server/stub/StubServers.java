// Stand-in servers for runs and tests: one HTTPS server on 127.0.0.1:443 answers for the user
// server, the wallet server and the Zalo Graph API, by the request's host name. The hosts file
// and the trust store that the build makes point those names at it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    /** A request that the server refuses, with its HTTP status. */
    public static class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static HttpsServer server = null;

    /**
     * Starts the server once for this JVM and empties every stand-in.
     */
    public static synchronized void start() throws Exception {
        UserServer.reset();
        WalletServer.reset();
        ZaloGraphServer.reset();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.keyStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(factory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", StubServers::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            synchronized (StubServers.class) {
                if (host.equals("user.example")) {
                    answer = UserServer.answer(path, params);
                } else if (host.equals("graph.zalo.me")) {
                    answer = ZaloGraphServer.answer(path, params);
                } else if (host.startsWith("wallet.")) {
                    answer = WalletServer.answer(path, params);
                } else {
                    throw new Refused(404, "unknown host " + host);
                }
            }
        } catch (Refused refused) {
            status = refused.status;
            answer = new JSONObject(Map.of("error", refused.getMessage()));
        } catch (Exception e) {
            status = 500;
            answer = new JSONObject(Map.of("error", String.valueOf(e)));
        }
        try {
            byte[] body = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Pages a list by the request's offset and limit. */
    static <T> java.util.List<T> page(java.util.List<T> all, Map<String, String> params) {
        int offset = Math.min(Integer.parseInt(params.getOrDefault("offset", "0")), all.size());
        int limit = Integer.parseInt(params.getOrDefault("limit", "50"));
        return all.subList(offset, Math.min(all.size(), offset + limit));
    }
}
