package com.garlavo.services.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The library's set-up over HTTP: config file from the CDN setting, signature check, then a call. */
@RunWith(RobolectricTestRunner.class)
public class NLSClientSetupTest {

    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<>();

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String config = "<config><locServer>" + base + "/nls</locServer><locServer_Secure>" + base + "/nls</locServer_Secure>"
                + "<locServer_SignatureValidation>" + base + "/validate</locServer_SignatureValidation></config>";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("BTN2GO".getBytes("UTF-8"), 16), "AES"));
        final String file = Base64.encodeToString(cipher.doFinal(config.getBytes("UTF-8")), Base64.DEFAULT);
        server.createContext("/commonlib/sdk/config/btn2go_config_lib.nmc", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException { reply(exchange, file); }
        });
        server.createContext("/validate", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                boolean signed = "cid=btn2go&scid=signed".equals(exchange.getRequestURI().getQuery());
                reply(exchange, "<validation><result>" + signed + "</result></validation>");
            }
        });
        server.createContext("/nls/service/program", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                if (query.contains("id=14")) {
                    // this answer is deflated whenever the client accepts deflate
                    String body = "<program><code>success</code><id>14</id><name>Highlights</name></program>";
                    if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("deflate")) {
                        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                        exchange.getResponseHeaders().add("Content-Encoding", "deflate");
                        exchange.sendResponseHeaders(200, deflated.size());
                        try (OutputStream out = exchange.getResponseBody()) {
                            deflated.writeTo(out);
                        }
                        return;
                    }
                    reply(exchange, body);
                    return;
                }
                if (query.contains("id=13")) {
                    reply(exchange, "<program><code>success</code><id>13</id><name>Cr\u00f3nica</name></program>");
                    return;
                }
                reply(exchange, query.contains("id=12") ? "<program><code>success</code><id>12</id><name>Replay</name></program>"
                        : "<program><code>notfound</code></program>");
            }
        });
        server.start();
        System.setProperty(NLSLibConfigParser.CDN_SETTING, base);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(NLSLibConfigParser.CDN_SETTING);
    }

    private void setUp(String signedAppId) throws InterruptedException {
        NLSClient.setupWithAppId(RuntimeEnvironment.getApplication(), "btn2go", signedAppId, new NLSInitListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFailed() { events.add("failed"); }
        });
        await(() -> events.size() >= 2);
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSignedAppIsSetUpFromItsConfigFileAndCallsTheServerItNames() throws Exception {
        setUp("signed");
        assertEquals("[start, success]", events.toString());

        NLSProgramDetailsResponse response = NLSClient.newInstance().executeProgramDetails(new NLSProgramDetailsRequest("12"));
        assertNotNull(response);
        assertEquals("success", response.getCode());
        assertEquals("Replay", response.getName());
    }

    @Test
    public void aUtf8AnswerWithoutCharsetKeepsItsText() throws Exception {
        setUp("signed");
        assertEquals("Cr\u00f3nica", NLSClient.newInstance().executeProgramDetails(new NLSProgramDetailsRequest("13")).getName());
    }

    @Test
    public void anAnswerFromAServerThatDeflatesWhenAskedIsRead() throws Exception {
        setUp("signed");
        NLSProgramDetailsResponse response = NLSClient.newInstance().executeProgramDetails(new NLSProgramDetailsRequest("14"));
        assertNotNull(response);
        assertEquals("Highlights", response.getName());
    }

    @Test
    public void aSetUpWithoutListenerStillConfiguresTheClients() throws Exception {
        NLSClient.sConfiguration = null;
        NLSClient.setupWithAppId(RuntimeEnvironment.getApplication(), "btn2go", "signed", null);
        await(() -> NLSClient.sConfiguration != null);
        assertNotNull(NLSClient.newInstance().executeProgramDetails(new NLSProgramDetailsRequest("12")));
    }

    @Test
    public void anAppWhoseSignatureTheServerRefusesIsNotSetUp() throws Exception {
        setUp("forged");
        assertEquals("[start, failed]", events.toString());
    }
}
