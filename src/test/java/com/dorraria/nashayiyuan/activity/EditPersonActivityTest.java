/*
 * Edits the nickname and avatar from the Mine tab's avatar. The first test checks that a nickname
 * is cut to 12 characters and a blank one is refused. It then waits for the activity's upload
 * token, picks a picture and answers the crop. On save it checks the upload service start, the
 * server's name and logo, the stored login and the Mine tab's name. The second test makes a crop
 * that cannot be written and a cancelled crop. It checks that saving starts no upload and leaves
 * the server's logo unchanged.
 */
package com.dorraria.nashayiyuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.dorraria.nashayiyuan.AppTest;
import com.dorraria.nashayiyuan.DB.LoginManager;
import com.dorraria.nashayiyuan.MyUpLoadService;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.UpLoadBean;
import com.dorraria.nashayiyuan.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Editing the nickname and the avatar, from the Mine tab's avatar. */
public class EditPersonActivityTest extends AppTest {

    @Test
    public void aNewNicknameAndACroppedAvatarAreSavedShownAndHandedToTheUploadService() throws Exception {
        Activity main = mineTab(PHONE, PASSWORD);
        MineFragment.getInstance().getView().findViewById(R.id.imageView).performClick();
        EditPersonActivity edit = next(main, EditPersonActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.tv_username);
        assertEquals("李明", name.getText().toString());
        name.setText("一二三四五六七八九十甲乙丙丁");
        // Fourteen characters are typed and only the first 12 are kept.
        assertEquals("一二三四五六七八九十甲乙", name.getText().toString());    // held to 12
        // A name of spaces counts as empty, and the save is refused with a toast.
        name.setText("  ");
        edit.findViewById(R.id.title_righzt_linearlayout).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("李小明");

        // Waits, by reading the private field through reflection, until the activity has received
        // its upload token from its request.
        waitFor(() -> ReflectionHelpers.getField(edit, "qiNiuToken") != null);
        edit.findViewById(R.id.rl_motifyheader).performClick();
        // The photo choice is offered in a popup window. The test clicks its pick-photo button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_logo_photo).performClick();
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returns the picked image. The activity answers it by starting a crop that carries the
        // same Uri as its data.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        // A 450 by 450 JPEG named small.jpg is written to external storage before the crop result
        // arrives.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop answers with no data Intent, so the activity has to find the cropped image some
        // other way than reading the result data.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        edit.findViewById(R.id.title_righzt_linearlayout).performClick();

        // Saving starts MyUpLoadService with the bean under "mylist" and the upload token under
        // "token".
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyUpLoadService.class.getName(), service.getComponent().getClassName());
        UpLoadBean bean = (UpLoadBean) service.getSerializableExtra("mylist");
        File cropped = new File(bean.getPhoto().get(0));
        assertTrue(cropped.length() > 0);
        // Each key handed to the upload service equals that photo's path.
        assertEquals(bean.getPhoto(), bean.getKeys());
        assertTrue(service.getStringExtra("token").startsWith("stubAccessKey:"));
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The expected logo URL is a fixed prefix followed by the cropped file's path.
        String url = "http://cdn.app-server.example/" + cropped.getPath();
        synchronized (server) {
            assertEquals("李小明 " + url, server.user(PHONE).username + " " + server.user(PHONE).logoimage);
        }
        // The stored login must also hold the new logo URL, not only the server.
        assertEquals(url, LoginManager.getUserInfo().getLogoimage());
        backTo(main);
        // The Mine tab shows the new name after the user returns to the main screen.
        waitFor(() -> texts(MineFragment.getInstance().getView(), R.id.tv_name).equals("李小明"));
    }

    /** Picks a picture for the avatar and answers the crop screen with the given result. */
    private static void crop(EditPersonActivity edit, int result) {
        edit.findViewById(R.id.rl_motifyheader).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_logo_photo).performClick();
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The next activity started for a result is the crop. It is answered with the given result
        // code and no data.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, result, null);
    }

    @Test
    public void anUnwritableCropOrACancelledOneLeavesTheAvatar() throws Exception {
        // External storage is marked mounted, so the activity's storage checks pass and its photo
        // folder path can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        // A prior crop's file is already present, so the test shows that a failed new crop does
        // not pick it up.
        try (FileOutputStream out = new FileOutputStream(new File(storage, "small.jpg"))) {   // an earlier crop
            Bitmap.createBitmap(450, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The logo is taken before any edit so it can be compared after saving.
        String logo = server.user(PHONE).logoimage;
        Activity main = mineTab(PHONE, PASSWORD);
        MineFragment.getInstance().getView().findViewById(R.id.imageView).performClick();
        EditPersonActivity edit = next(main, EditPersonActivity.class);
        File blocked = new File(storage, "Nasha");                      // a file where the photo folder goes
        assertTrue(blocked.createNewFile());
        // The crop returns OK, but the photo folder's path is taken by a plain file, so the
        // cropped image cannot be saved there.
        crop(edit, Activity.RESULT_OK);
        assertTrue(blocked.delete());
        // With the folder unblocked, this crop is cancelled instead.
        crop(edit, Activity.RESULT_CANCELED);
        edit.findViewById(R.id.title_righzt_linearlayout).performClick();
        waitFor(edit::isFinishing);
        // After both failed crops, saving starts no upload service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(logo, server.user(PHONE).logoimage);
    }
}
