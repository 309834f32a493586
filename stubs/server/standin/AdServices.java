/*
 * Stand-in for the ad-code service (https://games.example/android_data/getadcode.php) and the promo
 * service (http://apps.example/prank_adservice/getadexit.php), which can't be reached here. It answers both
 * on loopback from a small data file (stubs/server/adservices.json) by the posted package name, and
 * serves the icons of stubs/server/icons. The app's URLs stay as they are: start() points the JVM's proxy
 * settings at it, and for https it takes the CONNECT tunnel and presents a certificate for games.example
 * that the run trusts. MockWebServer and okhttp-tls do the HTTP and TLS work.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class AdServices implements AutoCloseable {
    public static final File DATA = new File("stubs/server/adservices.json");
    private static final File ICONS = new File("stubs/server/icons");

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final JSONObject services;
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private AdServices(JSONObject services) {
        this.services = services;
    }

    public static AdServices start() throws Exception {
        return start(DATA);
    }

    /** Starts the stand-in on loopback with that data file and points http and https proxies at it. */
    public static AdServices start(File data) throws Exception {
        AdServices server = new AdServices(new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("games.example").build();
        server.https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.http.setDispatcher(server.new Answers(false));
        server.https.setDispatcher(server.new Answers(true));
        server.http.start(InetAddress.getLoopbackAddress(), 0);
        server.https.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("http.proxyHost", server.http.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.http.getPort()));
        System.setProperty("https.proxyHost", server.https.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.https.getPort()));
        return server;
    }

    /** How many requests the service of that name (such as "getadexit.php") has answered. */
    public int requests(String service) {
        return requests.getOrDefault(service, 0);
    }

    @Override
    public void close() throws IOException {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        http.shutdown();
        https.shutdown();
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getRequestLine().split(" ")[1];
        // Every host reached through the proxy lands here, and only the path's last segment picks
        // the answer, so the same name on two hosts gets the same answer, unlike the separate real
        // services.
        String name = path.substring(path.lastIndexOf('/') + 1);
        File icon = new File(ICONS, name);
        if (path.contains("/icons/") && icon.isFile()) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Files.readAllBytes(icon.toPath())));
        }
        JSONObject service = services.optJSONObject(name);
        if (service == null) {
            return new MockResponse().setResponseCode(404);
        }
        requests.merge(name, 1, Integer::sum);
        String packageName = null;
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && (field[0].equals("package_name") || field[0].equals("packagename"))) {
                packageName = URLDecoder.decode(field[1], "UTF-8");
            }
        }
        JSONArray rows = packageName == null ? null : service.optJSONArray(packageName);
        JSONObject body = new JSONObject().put("success", rows == null ? 0 : 1);
        if (rows != null) {
            body.put("data", rows);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private final class Answers extends Dispatcher {
        private final boolean tunnel;

        Answers(boolean tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            try {
                return answer(request);
            } catch (Exception e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }

        @Override
        public MockResponse peek() {
            return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
        }
    }
}
