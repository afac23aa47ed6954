/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the "app_name", "message" and "play_link" entries, keeps the link in the path field and calls
 * sendNotification. sendNotification posts a max-priority ongoing notification with the default
 * sound, and tapping it fires an ACTION_VIEW intent for that link. The inner AsyncTask downloads
 * an image off the main thread. Its onPostExecute then posts the same kind of notification with
 * the picture as large icon and big-picture style, reading path from the enclosing service.
 */
package com.melledor.application;

import static android.content.ContentValues.TAG;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melledor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Holds the most recent "play_link" value, or null when the message data has no such key; both
     * notification builders turn null into an intent with no data URI.
     */
    private String path;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getData is the message's key/value payload; Map.get returns null for a missing key, so
        // the title and text passed on may be null.
        Map<String, String> m = remoteMessage.getData();
        Log.e(TAG, "Notification Message MSG:::: " + m.get("message"));
        // Stored in a field because both notification builders read it later; on the picture path a
        // newer message can overwrite it before the older one is posted.
        path = m.get("play_link");
        sendNotification(m.get("app_name"), m.get("message"));
    }


    private void sendNotification(String title, String message) {
        // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998; if two messages draw the
        // same id, the later notification replaces the earlier one.
        int notificationID = new Random().nextInt(8999) + 1000;
        // A message without "play_link" gets an intent with no link.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                path == null ? null : Uri.parse(path));
        // The id doubles as the request code, so each notification gets its own PendingIntent
        // instead of matching an existing one with the same intent; FLAG_ONE_SHOT lets it fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotifyManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setTicker(message)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSound(soundUri)
                .setContentText(message) // message for notification
                .setSmallIcon(R.mipmap.ic_launcher); // mipmap icon
        Notification notification = builder.build();
        // Setting FLAG_AUTO_CANCEL on the built notification overrides the builder's
        // setAutoCancel(false), so a tap dismisses it, while setOngoing keeps the user from
        // swiping it away.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyManager.notify(notificationID, notification);
    }

    /**
     * Takes its title, text and image URL from the constructor; the varargs passed to execute are
     * not read.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {


        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        /**
         * Runs on a background thread and returns the decoded bitmap. It returns null on a
         * malformed URL or an I/O error, and BitmapFactory.decodeStream also yields null when the
         * bytes are not an image.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                connection.disconnect();
                return myBitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            int notificationID = new Random().nextInt(8999) + 1000;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    path == null ? null : Uri.parse(path));
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationID,
                    intent, PendingIntent.FLAG_ONE_SHOT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager mNotifyManager =
                    (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(mContext)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(soundUri)
                    .setContentText(message) // message for notification
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotifyManager.notify(notificationID, notification);
        }
    }

}
