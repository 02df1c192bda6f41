package com.pelridex.printerappcoctras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class configVendTest {

    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * The handler reads this on every request, so a test can change the answer's status after the
     * server is up, as the failure cases do.
     */
    private int status;

    /** Starts a server on 127.0.0.1 that answers every request with status and body. */
    private String startServer(int status, String body) throws Exception {
        this.status = status;
        // Port 0 lets the system pick a free port, and the returned host:port, with no scheme, is
        // what the tests type as the server IP.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // A length of -1 sends no body at all, which gives the empty-body failure case when
            // the status is 200.
            exchange.sendResponseHeaders(this.status, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // server stays null in tests that never start one, such as opensWithSavedSetup.
        if (server != null) server.stop(0);
    }

    private static SharedPreferences prefs() {
        // This is the store that configVend fills its fields from when it opens and writes to
        // after a successful check.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static configVend open() {
        return Robolectric.buildActivity(configVend.class).setup().get();
    }

    private static configVend tapCont(configVend screen, String code, String ip) {
        screen.txtCodv.setText(code);
        screen.txtIpServi.setText(ip);
        screen.findViewById(R.id.cont).performClick();
        return screen;
    }

    /** Idles the main looper until the seller check's result shows. */
    private static configVend result(configVend screen) throws Exception {
        // The loop stops when the screen finishes (the success path), when the label gets text
        // (unknown seller or error), or after 10 seconds, so a hang ends in a failed assertion
        // instead of a stuck test.
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing()
                && screen.lblEstadoV.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void opensWithSavedSetup() {
        assertEquals("", open().txtCodv.getText().toString());
        prefs().edit().putString("vendedor", "12").putString("nombre_impresora", "PR-1")
                .putString("ip_servidor", "10.0.0.5").commit();
        configVend screen = open();
        assertEquals("12", screen.txtCodv.getText().toString());
        assertEquals("PR-1", screen.txtNomImpre.getText().toString());
        assertEquals("10.0.0.5", screen.txtIpServi.getText().toString());
    }

    @Test
    public void emptyFieldsAreMarkedOneAtATime() throws Exception {
        configVend screen = tapCont(open(), "", startServer(200, "[{\"VEND\":1,\"NOMBRE\":\"ANA\"}]"));
        assertEquals("Debe indicar el codigo del vendedor", screen.txtCodv.getError());
        assertNull(screen.txtIpServi.getError());
        // The first error is cleared so that the next assertions see only what the second tap
        // sets.
        screen.txtCodv.setError(null);
        tapCont(screen, "7", "");
        assertNull(screen.txtCodv.getError());
        assertEquals("Debe indicar la ip del servidor", screen.txtIpServi.getError());
        // The pause gives any request time to arrive, so an empty list shows that neither tap
        // reached the server.
        Thread.sleep(300);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void knownSellerIsSavedAndInicioStarts() throws Exception {
        String ip = startServer(200, "[{\"VEND\":3,\"NOMBRE\":\"ANA PEREZ\"}]");
        configVend screen = open();
        screen.txtNomImpre.setText("PR-2");
        result(tapCont(screen, "7 A", ip));

        // The code is sent form-encoded, so the space in "7 A" arrives as +.
        assertEquals(List.of("/facturas/verivend.php?codvend=7+A"), requests);
        assertEquals("7 A", prefs().getString("vendedor", null));
        assertEquals("ANA PEREZ", prefs().getString("nomvend", null));
        assertEquals("PR-2", prefs().getString("nombre_impresora", null));
        assertEquals(ip, prefs().getString("ip_servidor", null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(screen.isFinishing());
        assertFalse(Robolectric.buildActivity(Inicio.class, next).setup().get().isFinishing());
    }

    @Test
    public void unknownSellerIsNotSaved() throws Exception {
        // A VEND of 0 marks the seller as unknown, and nothing is saved.
        configVend screen = result(tapCont(open(), "99", startServer(200, "[{\"VEND\":0,\"NOMBRE\":\"\"}]")));
        assertEquals("El vendedor no existe", screen.lblEstadoV.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.rojo), screen.lblEstadoV.getCurrentTextColor());
        assertEquals("El vendedor no existe", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("vendedor"));
    }

    @Test
    public void serverFailuresShowTheConnectionError() throws Exception {
        int closedPort;
        // The socket is closed before use, so nothing listens on that port and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String ip = startServer(500, "");
        // No server on the port, a status other than 200, then an empty body.
        String[][] cases = {{"127.0.0.1:" + closedPort, "200"}, {ip, "500"}, {ip, "200"}};
        for (String[] failure : cases) {
            // The first case never reaches a server, so its status value is never used.
            status = Integer.parseInt(failure[1]);
            configVend screen = result(tapCont(open(), "7", failure[0]));
            assertTrue(failure[0], screen.lblEstadoV.getText().toString()
                    .startsWith("Se presento un error al intentar conectarse al servidor"));
            assertEquals(screen.getResources().getColor(R.color.rojo), screen.lblEstadoV.getCurrentTextColor());
        }
    }
}
