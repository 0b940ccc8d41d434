/*
 * Tests NLSCoreClient with a handler that records the URL and form parameters instead of calling a
 * network. Each request becomes a GET on the plain base URL or a POST on the secure one, and the
 * XML reply is parsed into a response bean. An invalid request is refused before any call is made.
 * A transport exception reaches the caller wrapped in NLSException.
 */
package com.garlavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;



import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.request.NLSDeviceLinkingRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.response.NLSDeviceLinkingResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NLSCoreClientTest {

    /** Answers every call with a fixed body and keeps what was sent. */
    static class RecordingHandler implements NLSHttpHandler {
        /**
         * The reply every call returns; the other fields keep the last call's URL and POST
         * parameters and count the calls, so a test can check what was sent and whether anything
         * was.
         */
        final String body;
        String url;
        Map<String, String> postParams;
        int calls;

        RecordingHandler(String body) {
            this.body = body;
        }

        @Override
        public String doPost(String url, Map<String, String> params, Map<String, String> headers) {
            calls++;
            this.url = url;
            this.postParams = params;
            return body;
        }

        @Override
        public String doGet(String url, Map<String, String> headers) {
            calls++;
            this.url = url;
            return body;
        }

        @Override
        public void setGlobalUserAgent(String userAgent) {
        }

        @Override
        public void setGlobalHeaders(Map<String, String> headers) {
        }
    }

    /**
     * The first URL is the plain server and the second the secure one; the tests check which of
     * the two each kind of request is sent to.
     */
    private static NLSCoreClient client(NLSHttpHandler handler) {
        return new NLSCoreClient(RuntimeEnvironment.getApplication(),
                new NLSConfiguration("http://nls.test", "https://secure.nls.test"), handler);
    }

    @Test
    public void contentRequestIsAGetOnThePlainServerAndItsListsAreParsed() {
        // The reply puts an unknown element between two games and leaves isFree out of the second
        // game, to check that unknown elements are skipped and the list still holds exactly two
        // entries.
        RecordingHandler handler = new RecordingHandler("<?xml version=\"1.0\"?><result>"
                + "<code>success</code><day>2016-11-05</day>"
                + "<paging><pageNumber>2</pageNumber><totalPages>3</totalPages><count>41</count></paging>"
                + "<games><game><id>7</id><gameId>g7</gameId><isFree>true</isFree>"
                + "<homeTeam><name>Home</name></homeTeam></game>"
                + "<other>skipped</other><game><id>8</id><gameId>g8</gameId></game></games></result>");
        NLSGameScheduleRequest request = new NLSGameScheduleRequest("2016-11-05", false);
        request.setPs(20);

        NLSGameScheduleResponse response = client(handler).execute(request);

        assertTrue(handler.url, handler.url.startsWith("http://nls.test/schedule?"));
        assertTrue(handler.url.contains("day=2016-11-05"));
        assertTrue(handler.url.contains("ps=20"));
        assertTrue(handler.url.contains("format=xml"));
        // The URL must not end in a dangling separator after its last parameter.
        assertFalse(handler.url.endsWith("&"));
        // A GET never reaches doPost, so the recorded parameters stay null.
        assertNull(handler.postParams);
        assertEquals("success", response.getCode());
        assertEquals(2, response.getPaging().getPageNumber());
        assertEquals(41, response.getPaging().getCount());
        assertEquals(2, response.getGames().size());
        assertEquals("g7", response.getGames().get(0).getGameId());
        assertTrue(response.getGames().get(0).isFree());
        assertEquals(8, response.getGames().get(1).getId());
    }

    @Test
    public void aSearchTermWithASpaceIsEncodedInTheQueryString() {
        RecordingHandler handler = new RecordingHandler("<result><code>success</code></result>");
        NLSSearchRequest request = new NLSSearchRequest();
        request.setParam(new String[] {"big ten"});

        client(handler).execute(request);

        // The space is form-encoded as a plus sign rather than %20.
        assertTrue(handler.url, handler.url.contains("paramArray=big+ten"));
    }

    @Test
    public void accountRequestIsAFormPostOnTheSecureServerAndAnErrorCodeIsNoSuccess() {
        // A code other than success with an empty token: the response keeps the code as given and
        // reports no success.
        RecordingHandler handler = new RecordingHandler(
                "<result><code>loginfailed</code><token></token></result>");
        NLSDeviceLinkingRequest request = new NLSDeviceLinkingRequest(
                RuntimeEnvironment.getApplication(), "fan@example.org", "secret");

        NLSDeviceLinkingResponse response = client(handler).execute(request);

        // The secure base URL with the authenticate path; the credentials travel as POST fields,
        // not in the URL.
        assertEquals("https://secure.nls.test/secure/authenticate", handler.url);
        assertEquals("fan@example.org", handler.postParams.get("username"));
        assertEquals("secret", handler.postParams.get("password"));
        assertEquals("loginfailed", response.getCode());
        assertFalse(response.isSuccess());
    }

    @Test
    public void anInvalidRequestIsRefusedBeforeAnythingIsSent() {
        RecordingHandler handler = new RecordingHandler("<result/>");
        try {
            // An empty program id fails validation; calls staying at zero shows that validation
            // runs before the handler is reached.
            client(handler).execute(new NLSProgramDetailsRequest(""));
            fail();
        } catch (NLSValidateException expected) {
            assertEquals(0, handler.calls);
        }
    }

    @Test
    public void aTransportFailureReachesTheCallerAsNLSException() {
        // The body is never used: doGet throws, as a refused connection would, and the client is
        // expected to wrap that exception as the cause of an NLSException.
        NLSHttpHandler failing = new RecordingHandler(null) {
            @Override
            public String doGet(String url, Map<String, String> headers) {
                throw new IllegalStateException("connection refused");
            }
        };
        try {
            client(failing).execute(new NLSProgramDetailsRequest("12"));
            fail();
        } catch (NLSException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }
}
