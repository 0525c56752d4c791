/*
 * Drives the public-group creation form under Robolectric against a stub backend. setUp logs a
 * session on, sets a scene with community 11 and opens the form through Screens.launch. Each
 * sub-screen the form starts for a result (avatar picker, text editor, category chooser) is
 * replayed by a helper: it reads the captured intent, builds or answers that screen, and hands the
 * result back with receiveResult. One test fills every field and follows the success dialog into
 * the forum; the other walks the validation order and then a failed upload.
 */
package com.taltevo.android.group;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.Async;
import com.taltevo.android.testing.Session;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.stub.Backend;
import com.taltevo.stub.FileApi;
import com.taltevo.stub.GroupApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePublicGroupFragmentTest {

    private Application app;
    /**
     * Stub server shared with the tests, which read its group and file records to check what the
     * form sent.
     */
    private Backend backend;
    /**
     * The form's host activity; every helper below looks views up and captures started intents on
     * it.
     */
    private FragmentLaunch activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Session.logOn is given the Backend that start returns, so start has to come first.
        backend = Backend.start(app);
        Session.logOn(app, backend);
        SceneDTO scene = new SceneDTO();
        scene.setCommunityId(11L);
        // The scene is set before the form is launched, so anything the form reads from
        // SceneHelper at start-up already sees community 11.
        SceneHelper.changeScene(scene);
        activity = Screens.launch(CreatePublicGroupFragment::actionActivity);
    }

    /** The current scene is kept in a static; the next tests start without one. */
    @After
    public void tearDown() {
        SceneHelper.changeScene(null);
    }

    /**
     * Going through Screens.tap makes every click here first pass the one-second idle.
     */
    private void tap(int id) {
        Screens.tap(activity.findViewById(id));
    }

    private TextView textView(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Picks the avatar through the bottom dialog; the picker writes a picture and answers OK. */
    private Intent pickAvatar(String item) {
        // Each child of the dialog's item list whose text equals item is clicked; if none matches,
        // nothing starts and reading .intent on the null result throws.
        tap(R.id.layout_avatar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.layout_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answerPicker(Intent picker) throws IOException {
        assertEquals(PicturePicker.class.getName(), picker.getComponent().getClassName());
        // The picker's "output" extra names the file it would write; a real 40 by 40 JPEG at
        // quality 90 is written there before OK is returned.
        try (FileOutputStream out = new FileOutputStream(picker.getStringExtra("output"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The OK result carries no data intent, only the file already written at the output path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
    }

    /** Opens the text editor the row starts, types the text and sends its result back. */
    private void edit(int row, String value) {
        tap(row);
        Intent editorIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor is its own FragmentLaunch, built from the captured intent so it gets the same
        // extras the form sent.
        FragmentLaunch editor = Robolectric.buildActivity(FragmentLaunch.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText(value);
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        ShadowActivity shadowEditor = shadowOf(editor);
        // Checked before forwarding, so a rejected edit fails here rather than later in the form.
        assertEquals(Activity.RESULT_OK, shadowEditor.getResultCode());
        shadowOf(activity).receiveResult(editorIntent, Activity.RESULT_OK, shadowEditor.getResultIntent());
    }

    /** Opens the category chooser, waits for the categories from the server and picks one. */
    private void chooseCategory(String name) {
        tap(R.id.layout_category);
        Intent chooserIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FragmentLaunch chooser = Robolectric.buildActivity(FragmentLaunch.class, chooserIntent).setup().get();
        ListView categories = (ListView) Screens.fragment(chooser).getView();
        // The chooser fills its list from the stub, so it has to reach its 4 rows before the
        // position is looked up; getPosition gives -1 for a name not in the list.
        Async.waitFor(() -> categories.getCount() == 4);
        int position = ((android.widget.ArrayAdapter<String>) categories.getAdapter()).getPosition(name);
        // Used for its one-second idle and a click on the list itself, before the item click at
        // that position, with the position also passed as the row id.
        Screens.tap(categories);
        categories.performItemClick(null, position, position);
        shadowOf(activity).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFilledFormUploadsTheAvatarCreatesTheGroupAndOpensItsForum() throws IOException {
        answerPicker(pickAvatar("从相册选择"));
        edit(R.id.layout_name, "园区咖啡群");
        chooseCategory("兴趣爱好");
        assertEquals("兴趣爱好", textView(R.id.tv_category).getText().toString());
        edit(R.id.layout_keywords, "咖啡");
        edit(R.id.layout_desc, "一起喝咖啡");
        ((SwitchCompat) activity.findViewById(R.id.checkbox_post_only_admin)).setChecked(true);

        tap(R.id.btn_done);
        // Done works asynchronously, so the test waits for the showing AlertDialog instead of
        // checking right away.
        Async.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        GroupApi groups = backend.module(GroupApi.class);
        Long id = groups.groupIdOf("园区咖啡群");
        // The group's avatar reference must have file content in the stub, so the upload finished
        // and its result was saved on the group.
        assertNotNull(backend.module(FileApi.class).content(groups.avatarOf(id)));

        // Each getNextStartedActivity call removes one intent, so the loop empties the queue and
        // the next read after the button is the forum.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the picker, editor and chooser started before
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        // The forum id is the group id plus 50000, e.g. group 1 gives 50001.
        assertEquals(50000 + id, forum.getLongExtra("key_forum_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFieldsAreFlaggedInOrderAndAFailedUploadCreatesNothing() throws IOException {
        tap(R.id.btn_done);
        // With nothing filled, the avatar is checked first and reported by toast, not as a field
        // error.
        assertEquals("请设置群组头像", ShadowToast.getTextOfLatestToast());

        // The camera asks for its permission first; the grant opens it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", pickAvatar("拍照").getAction());
        // Only the camera permission is asked for first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the shadow and the callback delivered by hand, which is what makes
        // the form go on to start the picker.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is started in camera mode through its "type" extra.
        assertEquals(PicturePicker.TYPE.TYPE_CAMERA.name(), camera.getStringExtra("type"));
        answerPicker(camera);

        // Each round taps Done, expects an error on field i and none on any later field, then
        // fills field i directly so the next round moves one field on.
        int[] order = {R.id.tv_name, R.id.tv_category, R.id.tv_keywords, R.id.tv_desc};
        for (int i = 0; i < order.length; i++) {
            tap(R.id.btn_done);
            assertNotNull(textView(order[i]).getError());
            for (int j = i + 1; j < order.length; j++) {
                assertNull(textView(order[j]).getError());
            }
            textView(order[i]).setText("值");
        }

        // Ending the stub session for the stored token makes the form's upload fail after
        // validation passes.
        backend.endSession(LocalPreferences.getToken(app));
        // A fresh name, so the last check shows that no group with it was created.
        textView(R.id.tv_name).setText("不会创建的群");
        tap(R.id.btn_done);
        Async.waitFor(() -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The Done button is enabled again after the failure.
        assertTrue(textView(R.id.btn_done).isEnabled());
        assertNull(backend.module(GroupApi.class).groupIdOf("不会创建的群"));
    }
}
