/*
 * Checks that the application class named in the manifest starts under Robolectric with its font
 * and time-zone setup. It then checks that the dependency component, rebuilt against a local HTTP
 * server, calls the current-user endpoint with the stored auth token. The server answers every
 * path with an empty JSON object and records the last request, so the assertion reads what the
 * client actually sent.
 */
package com.belretor.advance.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class ReleaseApplicationTest {

    @Test
    public void startsFromTheManifestAndCallsTheGivenEndpointWithTheStoredToken() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ReleaseApplication);
        assertEquals("fonts/DINOT.otf", CalligraphyConfig.get().getFontPath());
        // Resolving a named zone throws if the time-zone rules were not initialised, so this line
        // checks that the rules were loaded.
        assertEquals("Europe/Paris", ZonedDateTime.now(ZoneId.of("Europe/Paris")).getZone().getId());

        AtomicReference<String> seen = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // This records the path and the value of a header literally named "Bearer", the header
            // the client puts the token in.
            seen.set(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Bearer"));
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/services/api20/";
            ((BaseApplication) RuntimeEnvironment.getApplication()).initApplicationComponent(new ApiModule(url));
            ApplicationComponent component = BaseApplication.getApplicationComponent();
            component.getPreferencesRepository().setAuthToken("token-1");
            assertEquals(url, component.getEndpoint());
            // toBlocking().first() waits for the response, so seen is already set when the next
            // line reads it.
            component.getZoziAPI().getCurrentUser().toBlocking().first();
            // The expected value is the endpoint's path with "authorize/current-user" appended,
            // followed by the token set above.
            assertEquals("/services/api20/authorize/current-user token-1", seen.get());
        } finally {
            server.stop(0);
        }
    }
}
