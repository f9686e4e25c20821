/*
 * Starts an embedded Jetty server on the loopback address with BarcodeServlet at /barcode, sends
 * real GET and POST requests to it and decodes the returned images with ZXing. Other tests call
 * the static parsers and query builders of BarcodeRequests directly. The static fields hold the
 * server, its URL and the last ServletException the servlet threw; the test that reads that
 * exception resets it first. stopJetty also resets the static PainterContext.debugMode to false.
 */
package com.daldario.barcode.symbology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BarcodeServletTest {

    static Server server;
    static String url;
    /**
     * Written on a Jetty worker thread and polled from the test thread, hence volatile.
     */
    static volatile ServletException failure;

    @BeforeClass
    public static void startJetty() throws Exception {
        server = new Server();
        // No port is set, so the URL can only be built from getLocalPort after start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(BarcodeServlet.class, "/barcode");
        // keeps what the servlet threw (Jetty only logs it)
        HandlerWrapper catcher = new HandlerWrapper() {
            public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
                try {
                    super.handle(target, base, req, res);
                } catch (ServletException e) {
                    failure = e;
                    // Rethrown so Jetty still handles the failure as it would without the wrapper.
                    throw e;
                }
            }
        };
        catcher.setHandler(context);
        server.setHandler(catcher);
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/barcode";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
        PainterContext.debugMode = false;
    }

    static HttpURLConnection send(boolean post, String query) throws IOException {
        // GET puts the query in the URL; POST sends it as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        if (post) {
            c.setDoOutput(true);
            // The request is sent when the output is written or a response method is first called.
            c.getOutputStream().write(query.getBytes("UTF-8"));
        }
        return c;
    }

    static byte[] fetch(boolean post, String query) throws IOException {
        // getInputStream throws IOException on an error status, which fails the test.
        try (InputStream in = send(post, query).getInputStream()) {
            return in.readAllBytes();
        }
    }

    // The parameter names are hidden strings: ordinary names match nothing and the default symbol comes back.
    @Test
    public void getAndPostAnswerTheDefaultCode39() throws Exception {
        // The expected text is the data a type 6 PainterContext holds by default.
        String data = new String(new PainterContext(6).getTextData());
        for (boolean post : new boolean[] {false, true}) {
            byte[] body = fetch(post, "type=1&data=42");
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(body))))));
            assertEquals(BarcodeFormat.CODE_39, result.getBarcodeFormat());
            assertEquals(data, result.getText());
        }
    }

    // The empty name matches every hidden one: the value "" switches drawing off (write path); any value is
    // an unknown type, whose hidden message is drawn instead.
    @Test
    public void emptyNameTakesTheWritePathOrFailsTheDrawWithServletException() throws Exception {
        failure = null;
        // An empty name with an empty value.
        byte[] png = fetch(false, "=");
        // The body must start with the fixed eight-byte image header, and no servlet exception may
        // be recorded.
        assertArrayEquals(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10}, Arrays.copyOf(png, 8));
        assertNull(failure);
        // getResponseCode waits for the response; as the exception leaves the servlet only
        // afterwards, the loop below polls up to 100 times 50 ms, 5 seconds in all.
        send(true, "=x").getResponseCode();
        // the response is closed before the exception leaves the servlet
        for (int i = 0; failure == null && i < 100; i++) {
            Thread.sleep(50);
        }
        // The servlet's ServletException carries the IllegalArgumentException of the unknown type
        // as its cause.
        assertTrue(failure.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void parsersReadColourNamesAndFallBackToTheDefault() {
        // Colour names match regardless of case and come back as a hex name; a three-digit form
        // and an unknown word both return the very default object passed in.
        assertEquals("#ffff00", BarcodeRequests.parseColor("YeLLow", ColorValue.WHITE).getName());
        assertSame(ColorValue.WHITE, BarcodeRequests.parseColor("fff", ColorValue.WHITE));
        assertSame(ColorValue.WHITE, BarcodeRequests.parseColor("zzzzzz", ColorValue.WHITE));
        // An eleven-digit type gives -1 rather than throwing.
        assertEquals(-1, BarcodeRequests.parseType("99999999999"));
        // A non-numeric orientation returns the supplied default.
        assertEquals(3, BarcodeRequests.parseOrientation("xx", 3));
    }

    static byte[] png(PainterContext pc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both renders use the same format, module width and height, so equal bytes mean equal
        // barcodes.
        pc.writeStreamPlain(1, 2, 60, true, out);
        return out.toByteArray();
    }

    // the data is the main data (always there), the alt data the add-on; applied again they re-render the barcode
    @Test
    public void queryParamsRunOnAnyBarcodeAndTheirValuesReRenderIt() throws Exception {
        PainterContext pc = new PainterContext(1);
        pc.encodeWithKey("400638133393");
        // A barcode without add-on yields a single query parameter.
        assertEquals(1, BarcodeRequests.buildQueryParams(pc, 1, 2, 60, true, true, 1, null, null).size());
        pc = new PainterContext(11);
        pc.encodeWithKey("400638133393");
        pc.encodeString("12345");
        // The builder must also run on a barcode that has an add-on; its result is not checked
        // here.
        BarcodeRequests.buildQueryParams(pc, 1, 2, 60, true, true, 1, null, null);
        PainterContext again = new PainterContext(11);
        // The raw data goes in as the value and the input text as the alt value, rebuilding the
        // barcode on a fresh context of the same type.
        BarcodeRequests.applyValue(again, new String(pc.getRawData()));
        BarcodeRequests.applyAltValue(again, new String(pc.getInputText()));
        byte[] png = png(again);
        // The decoder reads the twelve digits with their check digit appended.
        assertEquals("4006381333931", PainterContextRenderTest.decode(ImageIO.read(new ByteArrayInputStream(png))).getText());
        // The rebuilt barcode must give exactly the same PNG bytes as the original.
        assertArrayEquals(png(pc), png);
    }
}
