/*
 * Exercises the photo grid, the introduction video and the avatar on the Mine tab against the stub
 * server and its storage. Before each test, the Gallery provider is registered under the media
 * store's authority. It answers a picker's content URI with the file path recorded in its map,
 * while picture and jpeg put real JPEG files behind those URIs. Tests read each screen's upload
 * token through reflection and wait for it before picking, then run the upload service by hand
 * from the intent the screen started. Stored bytes are compared with the local file and with what
 * the storage's URL serves; photos, video and avatar each use their own URL prefix.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.MyUpLoadService;
import com.dorraria.nashayiyuan.R;
import com.dorraria.stubserver.Data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Photos, the introduction video and the avatar: picked, uploaded to the Qiniu storage, saved and shown. */
public class PhotoVideoTest extends AppTest {

    /** The device's media store, as far as the pickers' answers need it: the file of each item. */
    public static class Gallery extends ContentProvider {
        /**
         * Maps each content URI to a file path. It is static, so the provider instance Robolectric
         * creates sees what the tests put in, and it is cleared before each test.
         */
        static final Map<Uri, String> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always one row with a single DATA column; for a URI missing from the map, the row
            // holds null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{files.get(uri)});
            return cursor;
        }

        /**
         * The other operations answer nothing: no type, no inserted URI, and no rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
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

    @Before
    public void gallery() {
        // External storage is reported as mounted, so the files written under it in these tests
        // can be placed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.files.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A JPEG written to a file, as a camera or the crop screen leaves it. */
    private static File jpeg(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        // A 90×60 picture of one color, compressed at quality 90, so pictures differ only by their
        // color.
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A picture in the gallery, as the pickers answer it. */
    private static Uri picture(String name, int color) throws IOException {
        File file = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), color);
        // Numbered from the map's size, so the second picture in a test becomes
        // .../images/media/2; the video URIs use fixed numbers 31 to 33.
        Uri uri = Uri.parse("content://media/external/images/media/" + (Gallery.files.size() + 1));
        Gallery.files.put(uri, file.getPath());
        return uri;
    }

    /** The Mine tab of the seeded translator, its guide mask passed. */
    private Activity mine() {
        Activity main = startLoggedIn(PHONE, PASSWORD);
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        waitFor(() -> "ID: NS1101".equals(text(main, R.id.tv_number)));
        // Drains every started activity, the guide mask's among them, so later checks of the next
        // started activity find only what follows.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the mask shown on the first visit
        }
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen asks for an upload token as it opens; a person picks only after it has come. */
    private static void waitForToken(Activity screen) throws ReflectiveOperationException {
        // The token is read from the screen's qiNiuToken field by reflection, and any access
        // failure is turned into a test failure.
        Field token = screen.getClass().getDeclaredField("qiNiuToken");
        token.setAccessible(true);
        waitFor(() -> {
            try {
                return token.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Runs the upload service as the system would, with the intent the screen started it with. */
    private static void runUploadService(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedService();
        // The screen must have started MyUpLoadService, or the test fails here.
        assertEquals(MyUpLoadService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the screen's own intent and delivers one start command, with
        // flags 0 and start id 1.
        Robolectric.buildService(MyUpLoadService.class, started).create().startCommand(0, 1);
    }

    /** The grid's cell at a position, as laid out on the screen. */
    private static View cell(GridView grid, int position) {
        // Idling first lets the grid lay out its cells, so getChildAt finds the one at that
        // position.
        idle();
        return grid.getChildAt(position);
    }

    /** What the storage's domain answers for a URL, as the image loader and the player fetch it. */
    private static byte[] fetch(String url) throws IOException {
        // Returns the whole response body for the URL.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void addedPhotosAreUploadedSavedAndShown() throws Exception {
        Activity main = mine();
        // The count label ends with "/2" for the two seeded photos.
        assertTrue(text(main, R.id.tv_num).endsWith("/2"));
        main.findViewById(R.id.rl_photo).performClick();
        SelectPhotoActivity photos = next(main, SelectPhotoActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.gr_view);
        // The grid shows the photos plus one more cell: two photos give 3 cells, and four give 5
        // below.
        assertEquals(3, grid.getAdapter().getCount());
        waitForToken(photos);

        // Cell 0's picture area starts an ACTION_GET_CONTENT pick for a result.
        cell(grid, 0).findViewById(R.id.rl_pic).performClick();
        IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri red = picture("red.jpg", Color.RED);
        // Both pictures come back in one ClipData, the first item made with an empty label.
        ClipData chosen = ClipData.newRawUri("", red);
        chosen.addItem(new ClipData.Item(picture("blue.jpg", Color.BLUE)));
        Intent answer = new Intent();
        answer.setClipData(chosen);
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        runUploadService(photos);

        // Both uploads have been saved once the grid goes from 3 cells to 5 and the record from 2
        // images to 4.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        Data.User user = server.user(PHONE);
        assertEquals(4, user.images.size());
        String[] names = {"red.jpg", "blue.jpg"};
        for (int i = 0; i < 2; i++) {
            // The new images follow the two seeded ones, at indices 2 and 3, in the order they
            // were picked.
            String url = user.images.get(2 + i).imageUrl;
            File local = new File(Environment.getExternalStorageDirectory(), "DCIM/" + names[i]);
            // Each image's URL is the storage's base followed by a key that begins with the local
            // file's path.
            assertTrue(url, url.startsWith("http://images.example/" + local.getPath()));
            String key = url.substring("http://images.example/".length());
            // The stored file appears only after the upload finishes, so the test waits for it
            // before comparing bytes.
            waitFor(() -> server.storedFile(key) != null);
            assertArrayEquals(Files.readAllBytes(local.toPath()), server.storedFile(key));
            // What the storage's URL serves must equal the stored bytes.
            assertArrayEquals(server.storedFile(key), fetch(url));
        }

        photos.findViewById(R.id.title_left_linearlayout).performClick();
        returnTo(main);
        waitFor(() -> text(main, R.id.tv_num).endsWith("/4"));
    }

    @Test
    public void aDeletedPhotoIsForgottenAndLeavesTheGrid() {
        Activity main = mine();
        main.findViewById(R.id.rl_photo).performClick();
        SelectPhotoActivity photos = next(main, SelectPhotoActivity.class);
        GridView grid = (GridView) photos.findViewById(R.id.gr_view);

        noNetwork();
        // Offline, the delete is refused with the network toast.
        cell(grid, 1).findViewById(R.id.ll_close).performClick();
        assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
        backOnline();
        cell(grid, 1).findViewById(R.id.ll_close).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The grid drops from 3 cells to 2, and the server keeps only image 6202.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, server.user(PHONE).images.size());
        assertEquals(6202, server.user(PHONE).images.get(0).id);

        photos.findViewById(R.id.title_left_linearlayout).performClick();
        returnTo(main);
        // On return, the Mine tab's count label ends with "/1".
        waitFor(() -> text(main, R.id.tv_num).endsWith("/1"));
    }

    @Test
    public void theIntroductionVideoAndItsCoverAreUploadedSavedAndPlayed() throws Exception {
        Activity main = mine();
        // Before any video, the label reads 去上传; after saving, it reads 编辑.
        assertEquals("去上传", text(main, R.id.tv_video));
        main.findViewById(R.id.rl_videotitle).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/intro.mp4");
        file.getParentFile().mkdirs();
        byte[] content = new byte[300 * 1024];
        // 300 KiB of random bytes from seed 7, the same in every run, written as the video file.
        new Random(7).nextBytes(content);
        Files.write(file.toPath(), content);
        Uri uri = Uri.parse("content://media/external/video/media/31");
        Gallery.files.put(uri, file.getPath());
        // the platform's decoder, which Robolectric does not run: the frame it takes for the cover
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // The frame is registered for this file's path at time 1; the second file gets none.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        SelectVideoActivity video;
        IntentForResult pick;
        synchronized (server) {     // the video is picked before the upload token has come
            video = Robolectric.buildActivity(SelectVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            pick = shadowOf(video).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        }

        // After the upload succeeds, tv_success is shown and the play icon stays hidden.
        waitFor(() -> video.findViewById(R.id.tv_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, video.findViewById(R.id.iv_play).getVisibility());
        String prefix = "http://media-cdn.example/";
        Data.User user = server.user(PHONE);
        // The video's key begins with the local path up to its first '.'.
        assertTrue(user.video, user.video.startsWith(prefix + file.getPath().substring(0, file.getPath().indexOf('.'))));
        assertArrayEquals(content, server.storedFile(user.video.substring(prefix.length())));
        String cover = user.videoImage.substring(prefix.length());
        // The cover's key begins with the path of transncustomer/IMG_ under external storage.
        assertTrue(cover, cover.startsWith(new File(Environment.getExternalStorageDirectory(), "transncustomer/IMG_").getPath()));
        waitFor(() -> server.storedFile(cover) != null);
        assertArrayEquals(server.storedFile(cover), fetch(user.videoImage));

        // an item the gallery has no file for changes nothing; a video without a frame is stored without a cover
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/32")));
        // No loading dialog is left showing, whether or not one was ever made.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        File noFrame = new File(Environment.getExternalStorageDirectory(), "Movies/other.mp4");
        Files.write(noFrame.toPath(), content);
        Gallery.files.put(Uri.parse("content://media/external/video/media/33"), noFrame.getPath());
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/33")));
        waitFor(() -> server.user(PHONE).video.contains("other"));
        noNetwork();                     // uploaded, but the video is not saved without a network
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "网络不可用,请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save, no loading dialog is left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        backOnline();

        // The title's right button finishes the video screen and returns to the Mine tab.
        video.findViewById(R.id.title_righzt_linearlayout).performClick();
        returnTo(main);
        waitFor(() -> "编辑".equals(text(main, R.id.tv_video)));
        ((ViewGroup) main.findViewById(R.id.detail_player)).getChildAt(1).performClick();
        // Tapping the player's second child makes the player log the stored video's URL as one it
        // cannot play.
        assertTrue(ShadowLog.getLogsForTag("GSYVideoPlayer").toString().contains("cannot play " + user.video));
    }

    @Test
    public void aNewAvatarIsCroppedUploadedAndSaved() throws Exception {
        Activity main = mine();
        // The avatar image opens the personal-info editor.
        main.findViewById(R.id.imageView).performClick();
        EditPersonActivity edit = next(main, EditPersonActivity.class);
        waitForToken(edit);

        edit.findViewById(R.id.rl_motifyheader).performClick();
        // The popup offers the photo choices; this button picks one from the gallery.
        shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_logo_photo).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("me.jpg", Color.YELLOW)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The picked photo goes straight to the system crop action, whose output extra names the
        // file the crop must write.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test writes the cropped JPEG where the output URI points, as the crop screen would.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), Color.YELLOW);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        edit.findViewById(R.id.title_righzt_linearlayout).performClick();
        // Saving starts the upload service, which the test runs before waiting for the screen to
        // finish.
        runUploadService(edit);
        waitFor(edit::isFinishing);
        String prefix = "http://cdn.app-server.example/";
        String logo = server.user(PHONE).logoimage;
        // The avatar's key begins with the path of Nasha/PhotoWall/ under external storage.
        assertTrue(logo, logo.startsWith(prefix + new File(Environment.getExternalStorageDirectory(), "Nasha/PhotoWall/").getPath()));
        String key = logo.substring(prefix.length());
        waitFor(() -> server.storedFile(key) != null);
        // The key is itself a local path, so the stored bytes are compared with the file at that
        // path.
        assertArrayEquals(Files.readAllBytes(new File(key).toPath()), server.storedFile(key));
        assertArrayEquals(server.storedFile(key), fetch(logo));
    }
}
