/*
 * Screen for creating a public group: the user sets an avatar, name, category, keywords and
 * description, each through a separate picker or editor screen whose result comes back in
 * onActivityResult, then taps Done. Done runs checked() and then uploads the avatar file.
 * onUploadComplete stores the returned URI in avatarUri and only then calls createPublicNC, so the
 * group request always follows the upload. avatarPath is shared by the avatar dialog, the
 * permission callback, the picture picker and applyPortrait, and must be set before the picker is
 * launched. A successful create shows a dialog that finishes the host activity, and the confirm
 * button may open the new group's forum first.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPostFlag;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements RestCallback for the create request, UploadRestCallback for the avatar upload and
 * PermissionListener for the camera permission, so all three flows report back to this instance.
 */
public class CreatePublicGroupFragment extends BaseFragment implements RestCallback, UploadRestCallback
        , Constant, PermissionUtils.PermissionListener {
    /**
     * Id set on the create request so that onRestComplete can pick out its response; any other id
     * falls to the default branch.
     */
    private static final int NET_JOB_CREATE_PUBLIC_NC = 2;

    private CircleImageView imgAvatar;
    private TextView tvName, tvCategory, tvKeywords, tvDesc;
    /**
     * When checked, the group is created with the admin-only post flag.
     */
    private SwitchCompat cbPostOnlyAdmin;
    private Button btnDone;

    /**
     * Remote URI of the uploaded avatar, filled in onUploadComplete and sent as the group avatar.
     */
    private String avatarUri;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * field a result updates.
     */
    private static final int REQUEST_PORTRAIT = 1;
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_CATEGORY = 3;
    private static final int REQUEST_KEY_WORDS = 4;
    private static final int REQUEST_DESC = 5;

    /**
     * Ids given to the avatar dialog items; AvatarListener compares item.id against them, so the
     * order in which items are added to the list does not matter.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = INDEX_CAMERA + 1;
    private static final int INDEX_CANCEL = INDEX_ALBUM + 1;

    /**
     * Local file the picker writes the chosen or captured image to; a fresh temp name is set each
     * time an avatar option is picked, and checked() rejects it through Utils.isNullString.
     */
    private String avatarPath;
    private String mCategoryName;
    /**
     * Category chosen in the category picker; null until a category result arrives.
     */
    Long mCategoryId;


    /**
     * Starts FragmentLaunch with this class name in the fragmentName extra, so the host activity
     * shows this fragment.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", CreatePublicGroupFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uc_create, container, false);

        getActivity().setTitle(R.string.title_create_public_uc);

        // Views are bound before the root is returned, so the listener and the placeholder are
        // ready when the screen first shows.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initViews(View view) {
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        tvKeywords = (TextView) view.findViewById(R.id.tv_keywords);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        cbPostOnlyAdmin = (SwitchCompat) view.findViewById(R.id.checkbox_post_only_admin);
        btnDone = (Button) view.findViewById(R.id.btn_done);


        // All five rows and the Done button share one MildClickListener, which dispatches on the
        // view id.
        view.findViewById(R.id.layout_avatar).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_name).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_category).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_keywords).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_desc).setOnClickListener(mMildClickListener);
        btnDone.setOnClickListener(mMildClickListener);

        // Shows the default avatar placeholder until a picture is chosen.
        RequestManager.applyPortrait(imgAvatar, R.color.attention_family_background_4,
                R.drawable.default_avatar_forum_community_around,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped for every request code, including unknown ones, which then
        // never reach super.
        if (resultCode != FragmentActivity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_PORTRAIT:
            // The picker writes to avatarPath rather than returning the image in data, so the
            // intent is not read here.
            applyPortrait();
            break;
        case REQUEST_NAME:
            handleTextChange(tvName, data.getExtras().getString("result"));
            break;
        case REQUEST_CATEGORY:
            // Bundle.getLong yields 0 when the key is absent, so in that case mCategoryId becomes
            // 0 rather than staying null.
            mCategoryId = data.getExtras().getLong("key_category_id");
            mCategoryName = data.getExtras().getString("key_category_name");
            handleTextChange(tvCategory, mCategoryName);
            break;
        case REQUEST_KEY_WORDS:
            handleTextChange(tvKeywords, data.getExtras().getString("result"));
            break;
        case REQUEST_DESC:
            handleTextChange(tvDesc, data.getExtras().getString("result"));
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
            case R.id.layout_avatar:
                // The dialog is built once and reused; album is listed before camera, but items
                // are matched by id, not by position.
                if (null == avatarDialog) {
                    ArrayList<BottomDialogItem> list = new ArrayList<>();
                    list.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    list.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                        avatarDialog = new BottomDialog(getActivity(), list, new AvatarListener());
                }
                avatarDialog.show();
                break;
            case R.id.layout_name:
                // Each text editor is opened with the row's current text, so editing starts from
                // the existing value.
                startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string
                        .pnc_name), (tvName.getText() == null ? "" : tvName.getText().toString())
                        , getString(R.string.pnc_name_hint), 0), REQUEST_NAME);
                break;
            case R.id.layout_category:
                // Passes the current mCategoryId, which is null before any choice, along with the
                // picker's other fixed arguments.
                startActivityForResult(CategoryChoosenFragment.buildIntent(getActivity(),
                        1, 0L, mCategoryId, false), REQUEST_CATEGORY);
                break;
            case R.id.layout_keywords:
                startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string
                                .pnc_keywords), (tvKeywords.getText() == null ? "" : tvKeywords.getText()
                                .toString()), getString(R.string.pnc_keywords_hint),
                        0), REQUEST_KEY_WORDS);
                break;
            case R.id.layout_desc:
                startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string
                                .pnc_desc), (tvDesc.getText() == null ? "" : tvDesc.getText().toString())
                                , getString(R.string.pnc_desc_hint),
                        0), REQUEST_DESC);
                break;
            case R.id.btn_done:
                // A validation failure stops here with the offending field flagged, and nothing is
                // uploaded.
                if(!checked()){
                    return;
                }
                // Creation starts with the upload; createPublicNC is only reached from
                // onUploadComplete.
                uploadAvatar();
                break;
            }
        }
    };

    @Override
    public void onPermissionGranted(int requestCode) {
        // Ignores requestCode and always opens the camera, reusing the avatarPath that
        // AvatarListener set just before asking for the permission.
        PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        //权限处理
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        // super only sees results for which PermissionUtils returned false.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checks the fields in a fixed order (avatar, name, category, keywords, description) and stops
     * at the first missing one, so at most one field is flagged per tap. Only a missing avatar
     * shows a toast; a missing text row gets an empty error through setError.
     */
    final boolean checked(){
        boolean result = true;
        if (Utils.isNullString(avatarPath)) {
            result = false;
            ToastManager.showToastShort(getActivity(), R.string.toast_set_group_avatar);
        } else if (Utils.isNullString(tvName.getText().toString())) {
            result = false;
            tvName.setError("");
        } else if (Utils.isNullString(tvCategory.getText().toString())) {
            result = false;
            tvCategory.setError("");
        } else if (Utils.isNullString(tvKeywords.getText().toString())) {
            result = false;
            tvKeywords.setError("");
        } else if (Utils.isNullString(tvDesc.getText().toString())) {
            result = false;
            tvDesc.setError("");
        }
        return result;
    }

    private void handleTextChange(TextView v, String s) {
        // An unchanged value returns early, so any error mark already on the row stays; a new
        // value clears the error set by checked() before the text is shown.
        if (v.getText().toString().equals(s)) {
            return;
        }
        v.setError(null);
        v.setText(s);
    }

    final void uploadAvatar() {
        // A null path means no avatar was picked; checked() rejects that case before this is
        // called from the Done button.
        if (null == avatarPath) {
            return;
        }

        File f = new File(avatarPath);
        // If the file is missing, nothing is shown and the button stays enabled.
        if (f.exists()) {
            // The button is disabled and progress shown before the call, and they stay that way
            // through the create request until onRestStateChanged or onUploadFailed resets them.
            updateBtnDoneStatus(true);
            showProgress();
            UploadRequest request = new UploadRequest(getActivity(), avatarPath, this);
            request.setNeedCompress(true);
            request.call();
        }
    }

    private void createPublicNC() {
        CreateGroupCommand cmd = new CreateGroupCommand();
        cmd.setAvatar(avatarUri);
        cmd.setCategoryId(mCategoryId);
        cmd.setDescription(tvDesc.getText().toString());
        cmd.setName(tvName.getText().toString());
        cmd.setPrivateFlag(GroupPrivacy.PUBLIC.getCode());
        cmd.setTag(tvKeywords.getText().toString());
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        // Both the visibility scope and the visible region are keyed to the current community.
        cmd.setVisibilityScopeId(EntityHelper.getCurrentCommunityId());
        cmd.setPostFlag(cbPostOnlyAdmin.isChecked() ? GroupPostFlag.ADMIN_ONLY.getCode() : GroupPostFlag.ALL
                .getCode());
        cmd.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
        cmd.setVisibleRegionId(EntityHelper.getCurrentCommunityId());

        cmd.setNamespaceId(0);

        CreateRequest createRequest = new CreateRequest(getActivity(), cmd);
        // The id lets onRestComplete route this response to the success dialog.
        createRequest.setId(NET_JOB_CREATE_PUBLIC_NC);
        createRequest.setRestCallback(this);
        // State changes of this request reach onRestStateChanged and drive the button and the
        // progress indicator.
        executeRequest(createRequest.call());
    }

    private void applyPortrait(){
        // Returns silently when the picker produced no file at avatarPath.
        File file = new File(avatarPath);
        if (!file.exists()) {
            return;
        }
        // The thumbnail is decoded at the avatar_height_84 dimension in pixels and set on the view
        // after RequestManager is given the path.
        Bitmap bitmap = ImageUtils.decodeThumbnail(avatarPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
        RequestManager.applyPortrait(imgAvatar, avatarPath);
        imgAvatar.setImageBitmap(bitmap);
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returns false for every error, so none is handled here.
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, final RestResponseBase response) {
        // A null request is reported as handled, with no action taken.
        if(request == null){
            return true;
        }
        boolean result = true;
        switch (request.getId()){
            case NET_JOB_CREATE_PUBLIC_NC:
                // Both buttons finish the host activity; only confirm first tries to open the new
                // group's forum.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_hint)
                        .setMessage(R.string.ng_create_success)
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                getActivity().finish();
                            }
                        })
                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 进入主页
                                if(response != null && response instanceof CreateRestResponse){
                                    CreateRestResponse restResponse = (CreateRestResponse)response;
                                    GroupDTO groupDTO = restResponse.getResponse();
                                    // The forum is opened only when the response is a
                                    // CreateRestResponse whose GroupDTO has an owning forum id;
                                    // otherwise confirm just closes the screen.
                                    if(groupDTO != null && groupDTO.getOwningForumId() != null){
                                        ForumActivity.actionActivity(getActivity(), groupDTO.getOwningForumId(), ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                                    }
                                }

                                getActivity().finish();
                            }
                        })
                        .create();
                // Touches outside do not dismiss the dialog.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            default:
                // Responses from other request ids return false, meaning they are not handled
                // here.
                result = false;
        }
        return result;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            // Together with uploadAvatar, this keeps the button disabled from the start of the
            // upload until the create request is DONE or QUIT.
            case IDEL:
                updateBtnDoneStatus(false);
                break;
            case RUNNING:
                updateBtnDoneStatus(true);
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                updateBtnDoneStatus(false);
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse result) {
        // If the upload response has no URI, avatarUri keeps its previous value and creation still
        // goes ahead.
        UploadedUri uploadedAvatarUri = result.getResponse();
        if(uploadedAvatarUri != null){
            avatarUri = uploadedAvatarUri.getUri();
        }

        // Progress stays visible from uploadAvatar into the create request.
        createPublicNC();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorMessage) {
        // On failure the progress and the button are reset here, because no create request is made
        // that would reset them.
        hideProgress();
        updateBtnDoneStatus(false);

        ToastManager.showToastShort(getActivity(), R.string.file_upload_failed);
    }

    /**
     * Created on the first tap of the avatar row and reused after that.
     */
    BottomDialog avatarDialog;
    /**
     * Handles avatar dialog choices: it sets a new avatarPath, then opens the camera or the album
     * picker with 400 by 400 as the size arguments.
     */
    class AvatarListener implements BottomDialog.OnBottomDialogClickListener{

        @Override
        public void onClick(BottomDialogItem item) {
            // Cancel leaves avatarPath unchanged.
            if (item.id == BottomDialog.ID_CANCEL) {
                return;
            }
            // A timestamped name gives each pick its own temp file.
            File file = FileManager.getTempFile(TaltevoApp.getContext()
                    , "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            avatarPath = file.toString();

            if (item.id == INDEX_CAMERA) {

                // Without camera permission it asks for it and returns; the camera then opens from
                // onPermissionGranted using the avatarPath just set.
                if (!PermissionUtils.hasPermissionForCamera(getContext())) {
                    PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_CAMERA, null, null, 0);
                    return;
                }

                PicturePicker.action(CreatePublicGroupFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
            } else if (item.id == INDEX_ALBUM) {
                PicturePicker.action(CreatePublicGroupFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, avatarPath);
            }
        }
    }

    /**
     *更新按钮状态
     * @param isCreating true:创建中，false:未创建，可以编辑
     */
    public void updateBtnDoneStatus(boolean isCreating) {
        // Called with true when the upload starts or the create request runs, and with false on
        // IDEL, DONE, QUIT or upload failure.
        if (isCreating) {
            btnDone.setEnabled(false);
            btnDone.setText(R.string.publicgroup_create_creating);
        } else {
            btnDone.setEnabled(true);
            btnDone.setText(R.string.publicgroup_create_commit);
        }
    }
}
