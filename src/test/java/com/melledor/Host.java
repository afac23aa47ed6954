package com.melledor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.Activities.SplashActivity;
import com.melledor.multiselect.ImagePickerActivity;
import com.melledor.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the stand-in web server, the next screen that an
 * activity starts, waiting for background work, and pictures of the screen.
 */
public class Host {

    public static StandInServer server;

    /**
     * Starts the stand-in web server on the given data and points the app's JVM at it. Glide
     * outlives each test's app, and a served icon whose answer the last test's end dropped would
     * keep its key pending for good, so the served icons load through a fresh Glide.
     */
    public static StandInServer startWeb(Path data) throws Exception {
        // tearDown is not public, hence the reflection. It drops Glide's singleton, so the next
        // Glide.get builds a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Icons are served from the app's mipmap folder, so the data's ic_launcher.png resolves.
        server = new StandInServer(data, Paths.get("src/main/res/mipmap"));
        server.start();
        server.pointAppAtThis();
        return server;
    }

    public static StandInServer startWeb() throws Exception {
        return startWeb(Paths.get("stubs/server/data/apps.json"));
    }

    public static void stopWeb() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Builds and starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started and fails here. It is checked before
        // getComponent is read.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built with the intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds, for at
     * most ten seconds: background work (Glide, Volley) posts its results to it.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because background threads run in real time, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // This moves the looper's clock on 50 ms and runs whatever fell due. The sleep below
            // then gives background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds at the very end
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Draws a frame of the activity's screen and lets 400 ms pass, as a device's display would:
     * drawable transitions (Glide fades its pictures in) start at their first frame.
     */
    public static Bitmap frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The 400 ms covers a fade-in that the draw above started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return bitmap;
    }

    /** Writes a picture of the activity's screen to target/screens/NAME.png. */
    public static File screen(Activity activity, String name) throws Exception {
        // The first frame starts any transitions, and the second, 400 ms later, shows them
        // finished.
        frame(activity);
        Bitmap bitmap = frame(activity);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The launcher's start: the home screen. */
    public static SplashActivity home() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Taps an item of a list or grid as the user would. */
    public static void tapItem(AdapterView<?> list, int position) {
        // Each tap builds a fresh row view, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Grants the permissions that the template screen asks for. */
    public static void grantGallery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes real JPEG photos, one solid colour each, and lists them in the device's media index
     * (the part of the device that the picker queries). Returns their paths, oldest first.
     */
    public static List<String> photos(int... colors) throws Exception {
        // Registering under MediaStore's authority routes the picker's queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // Clearing first means each call lists only its own photos. Files are named by index, so a
        // later call overwrites earlier ones.
        Media.paths.clear();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, "photo" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Media.paths.add(file.getAbsolutePath());
        }
        return new ArrayList<>(Media.paths);
    }

    /** Home's Start: the template screen. */
    public static CollageSelecterActivity templates(SplashActivity home) {
        home.findViewById(R.id.btnStart).performClick();
        return next(home, CollageSelecterActivity.class);
    }

    /** A tap on the template at the given position of the grid for count photos: the picker. */
    public static ImagePickerActivity picker(CollageSelecterActivity selecter, int count, int position) {
        int[] grids = {R.id.grid_collage_1, R.id.grid_collage_2, R.id.grid_collage_3,
                R.id.grid_collage_4, R.id.grid_collage_5, R.id.grid_collage_6};
        // The grid index is count - 1, so count must be 1 to 6.
        tapItem((AdapterView<?>) selecter.findViewById(grids[count - 1]), position);
        return next(selecter, ImagePickerActivity.class);
    }

    /** The first count photos of the picker picked, then Done: the editor. */
    public static CollageEditingActivity pick(ImagePickerActivity picker, int count) {
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gvImages);
        for (int i = 0; i < count; i++) {
            tapItem(grid, i);
        }
        picker.findViewById(R.id.btnDone).performClick();
        CollageEditingActivity editor = next(picker, CollageEditingActivity.class);
        // Idling lets the editor's posted setup run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * From the start to the editor: home, Start, the template at the given position of the grid
     * for count photos, the first count photos picked, Done. Needs photos() first.
     */
    public static CollageEditingActivity editor(int count, int position) throws Exception {
        grantGallery();
        return pick(picker(templates(home()), count, position), count);
    }

    /** The device's media index of photos: their paths, newest first. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so the provider instance that Robolectric creates sees what photos()
         * added. Paths are stored oldest first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Paths are returned newest first with only the DATA column. The projection, selection
            // and order arguments are ignored.
            for (int i = paths.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{paths.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // There are no MIME types, and insert, delete and update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
