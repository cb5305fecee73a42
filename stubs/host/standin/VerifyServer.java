// Stand-in for the game's receipt verify server: HTTP on 127.0.0.1 at the path ReceiptVerifyTask
// posts to. It answers OK only when the posted signature checks against the posted data with the
// store's key, NG otherwise. Starting it points the verify.url setting at it.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class VerifyServer {
    public static final String PATH = "/VerifyServer/Google201908.aspx";
    public final HttpServer server;

    public VerifyServer(PublicKey storeKey) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
            }
            byte[] answer = (checks(storeKey, form.get("signedData"), form.get("signature")) ? "OK" : "NG").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        System.setProperty("verify.url", "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    static boolean checks(PublicKey key, String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("verify.url");
    }
}
