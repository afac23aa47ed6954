/*
 * Tests that push-message and token-refresh intents reach whichever app service the manifest
 * registers for each action. The checks cover the notification posted through NotificationManager
 * and the token posts that Host's web server records. deliver resolves the service through the
 * package manager, so the tests follow the manifest rather than a class name. Only the token test
 * starts the web server, but the @After stop runs after every test.
 */
package com.melledor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the push token, delivered as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void stop() {
        // Runs after each test, including those that never started the server.
        Host.stopWeb();
    }

    /** Delivers the intent to the app's one service registered for its action. */
    private static void deliver(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager()
                .queryIntentServices(new Intent(intent.getAction()).setPackage(app.getPackageName()), 0);
        // Exactly one service must claim the action, or which one receives it would be ambiguous.
        assertEquals(1, services.size());
        Class<? extends Service> service = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        // The intent is given to buildService, then create and startCommand run onCreate and
        // onStartCommand with it as a started service would see it.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void messageShowsANotificationThatOpensItsLink() throws Exception {
        // Extras give the notification's title, its text and the link a tap should open.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("app_name", "Photo Frames")
                .putExtra("message", "New frames are out").putExtra("play_link", "http://apps.example/frames"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Photo Frames", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("New frames are out", shadowOf(shown.get(0)).getContentText());
        // The saved intent inside the PendingIntent shows what a tap does without firing it.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://apps.example/frames", tap.getDataString());
    }

    @Test
    public void messageWithoutALinkStillShowsItsNotification() throws Exception {
        // Without play_link a notification is still posted with the message text.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("app_name", "Photo Frames")
                .putExtra("message", "New frames are out"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New frames are out", shadowOf(shown.get(0)).getContentText());
    }

    @Test
    public void tokenRefreshSendsThisInstallsToken() throws Exception {
        Host.startWeb();
        // Two refreshes, each of which must produce its own post.
        for (int i = 1; i <= 2; i++) {
            deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
            // The lambda needs an effectively final copy of i.
            int count = i;
            // Waits until the server holds exactly i posts, so each delivery is counted on its
            // own.
            Host.await(() -> Host.server.tokenPosts().size() == count);
        }
        Map<String, String> first = Host.server.tokenPosts().get(0);
        assertEquals("19", first.get("app_id"));
        // The token sent is the one FirebaseInstanceId reports for this install.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), first.get("device_token"));
        // The second post repeats the first field for field, so a refresh resends the same app id
        // and token.
        assertEquals(first, Host.server.tokenPosts().get(1));
    }
}
