/*
 * Tests of ExitScreen, which Back on the home screen opens, against a local web server that
 * answers with the contents of a JSON file in a temporary folder. serve writes that body, a status
 * and three app lists, starting the server on its first call and only rewriting the file after
 * that. exit then opens the screen with Volley's queue held, so the spinner can be checked before
 * the call returns and waited on after. The server is stopped after each test.
 */
package com.melledor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

import com.melledor.Activities.ExitScreen;
import com.melledor.Activities.SplashActivity;
import com.melledor.application.CollageApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit screen that the home screen's Back opens, and its web call. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null until the first serve; later calls rewrite the same file, which the running server
     * keeps reading.
     */
    private Path data;

    @After
    public void stop() {
        Host.stopWeb();
    }

    private static String apps(String prefix, int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"icon\":\"ic_launcher.png\",\"application_name\":\"")
                    .append(prefix).append(i).append("\",\"application_link\":\"http://apps.example/")
                    .append(prefix).append(i).append("\",\"account_name\":\"Studio\"}");
        }
        return list.append("]").toString();
    }

    /** Starts the server on data with the given status and list sizes. */
    private void serve(String status, int a, int b, int c) throws Exception {
        // serve("true", 1, 0, 2) gives result_a one app, result_b an empty array and result_c two
        // apps.
        String json = "{\"status\":\"" + status + "\",\"result_a\":" + apps("a", a) + ",\"result_b\":"
                + apps("b", b) + ",\"result_c\":" + apps("c", c) + "}";
        if (data == null) {
            data = tmp.newFile("apps.json").toPath();
            Host.startWeb(data);
        }
        // Rewriting the file changes the next answer without restarting the server.
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Back on the home screen; the exit screen it opens shows its spinner (the web queue is held
     * until then, since the stand-in answers within milliseconds) until its web call comes back.
     */
    private static ExitScreen exit() throws Exception {
        SplashActivity home = Host.home();
        RequestQueue queue = CollageApplication.getInstance().getRequestQueue();
        // While the queue is stopped the call stays queued, so the screen is caught with the
        // spinner shown and the list hidden.
        queue.stop();
        home.onBackPressed();
        ExitScreen exit = Host.next(home, ExitScreen.class);
        View pb = exit.findViewById(R.id.pb);
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.scrollView).getVisibility());
        queue.start();
        // Waits until the answer has been handled and the spinner hidden.
        Host.await(() -> pb.getVisibility() == View.GONE);
        return exit;
    }

    private static RecyclerView list(ExitScreen exit, int id) {
        return (RecyclerView) exit.findViewById(id);
    }

    @Test
    public void backShowsTheAppsAndOpensTheirLinks() throws Exception {
        serve("true", 2, 1, 3);
        ExitScreen exit = exit();
        assertEquals(2, list(exit, R.id.rv_1).getAdapter().getItemCount());
        assertEquals(1, list(exit, R.id.rv_2).getAdapter().getItemCount());
        assertEquals(3, list(exit, R.id.rv_3).getAdapter().getItemCount());
        RecyclerView rv3 = list(exit, R.id.rv_3);
        // Icons load in the background, so this waits until the third row of the third list has a
        // view holder whose icon has a drawable.
        Host.await(() -> rv3.findViewHolderForAdapterPosition(2) != null && ((ImageView) rv3
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_Icon)).getDrawable() != null);
        Host.screen(exit, "exit_screen");
        rv3.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_Relative).performClick();
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // c2 is the third entry of result_c, the row tapped.
        assertEquals("http://apps.example/c2", view.getDataString());
    }

    @Test
    public void emptyListsHideTheirCardOrCloseTheScreen() throws Exception {
        serve("true", 1, 0, 2);
        ExitScreen exit = exit();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.card1).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.card2).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.card3).getVisibility());
        assertFalse(exit.isFinishing());

        // A second exit() builds a fresh home and exit screen; with all three lists empty the
        // screen must finish.
        serve("true", 0, 0, 0);
        assertTrue(exit().isFinishing());
    }

    @Test
    public void failedCallsTellTheUser() throws Exception {
        serve("false", 1, 1, 1);
        exit();
        String internet = RuntimeEnvironment.getApplication().getString(R.string.msg_internet_connection);
        // A false status toasts the server message and the internet message on two lines.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_server_connection) + "\n"
                + internet, ShadowToast.getTextOfLatestToast());

        Host.stopWeb();
        // Port 0 gets a free port from the system; closing the socket at once leaves nothing
        // listening there.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close(); // nothing listens on its port: the server is unreachable
        // http.proxyPort is the JVM's standard proxy port setting, here set to the closed port so
        // the call fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        ExitScreen exit = exit();
        assertEquals(internet, ShadowToast.getTextOfLatestToast());
        // A failed connection toasts only the internet message and leaves the screen open.
        assertFalse(exit.isFinishing());
    }
}
