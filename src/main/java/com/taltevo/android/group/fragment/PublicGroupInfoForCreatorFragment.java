/*
 * Shows a group's details to its creator and lets them act on the group. The group id comes from
 * the launching intent; the cached copy is drawn first, then a detail request replaces it, redraws
 * the views and writes the result back to the cache. Taps open the avatar viewer, a QR code
 * preview, the manager and member lists, a post-scope chooser, or a confirmation that sends a
 * delete request and closes the activity when it completes. Request ids set on outgoing calls let
 * the shared REST callbacks tell the detail load from the delete. Avatar picking stores a temp
 * file path in picPath before any picker starts, and later callbacks read that path.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.DeleteGroupByIdRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.DeleteGroupByIdCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.launchpad.ActionType;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosted by FragmentLaunch, which receives this class's name as an extra; it is also its own REST
 * callback and permission listener.
 */
public class PublicGroupInfoForCreatorFragment extends BaseFragment implements RestCallback, Constant, PermissionUtils.PermissionListener {

    /**
     * Intent extra key for the group id; parseArguments reads it from the hosting activity's
     * intent, not from fragment arguments.
     */
    private static final String KEY_PNC_ID = "key_pnc_id";
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them and passes any
     * other code to the superclass.
     */
    private static final int REQUEST_PORTRAIT = 1;
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_KEY_WORDS = 3;
    private static final int REQUEST_DESC = 4;

    /**
     * INDEX_CAMERA and INDEX_ALBUM are the ids given to the avatar dialog's items, and
     * AvatarListener compares the clicked item's id against them.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    /**
     * Set as request ids so onRestComplete and onRestStateChanged can tell the detail load from
     * the delete.
     */
    private static final int NET_JOB_GET_DETAIL = 1;
    private static final int REST_DELETE_GROUP_BY_ID = 2;

    private CircleImageView imgAvatar;
    private TextView tvName;
    private TextView tvCategory;
    TextView tvKeywords;
    TextView tvDesc;
    private TextView tvSubscribedCount;

    BottomDialog avatarDialog;

    /**
     * Latest known group: first the cached copy, which may be null, then each non-empty detail
     * response; click cases that need it return early while it is null.
     */
    GroupDTO mGroupDTO;
    /**
     * Group id read from the intent; 0 when the extra is missing.
     */
    long mNcId;

    private String portraitKey;
    /**
     * Temp file the picture picker writes to; set in AvatarListener before the picker starts and
     * read by applyPortrait when the result arrives.
     */
    private String picPath;

    /**
     * Packs this class's name and the group id into the FragmentLaunch intent; parseArguments
     * later reads the id from that same intent.
     */
    public static void actionActivity(Context context, long ncId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PublicGroupInfoForCreatorFragment.class.getName());
        intent.putExtra(KEY_PNC_ID, ncId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_uc_manager, container, false);
        // Must run before initData in onViewCreated, which loads by mNcId.
        parseArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until initViews has run, because updateUI writes into those views.
        initData();
    }

    private void parseArguments() {
        // Depends on the host activity's intent, so the id is only found when the screen was
        // started through actionActivity.
        mNcId = getActivity().getIntent().getLongExtra(KEY_PNC_ID, 0);
    }

    private void initViews(View view) {
        imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        tvKeywords = (TextView) view.findViewById(R.id.tv_keywords);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvSubscribedCount = (TextView) view.findViewById(R.id.tv_subscribed_count);

        imgAvatar.setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_qr).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_managers).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.layout_subscribed_count).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.btn_suggest).setOnClickListener(mMildClickListener);
        view.findViewById(R.id.btn_delete).setOnClickListener(mMildClickListener);
    }

    private void initData() {
        // Drawing the cached copy first gives an immediate screen that the network load then
        // overwrites; with no cache entry updateUI returns at once.
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mNcId);
        updateUI();
        loadGroupInfo(mNcId);
    }

    private void loadGroupInfo(long groupId) {
        GetGroupCommand command = new GetGroupCommand();
        command.setGroupId(groupId);
        // The reply reaches onRestComplete under NET_JOB_GET_DETAIL, and its RUNNING state shows
        // no progress.
        GetRequest request = new GetRequest(getActivity(), command);
        request.setId(NET_JOB_GET_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Only usable values are written, so a blank field in a newer DTO leaves the previous text on
     * screen instead of clearing it. The member count needs a non-null, non-negative value: 0
     * shows "0", while -1 or null keeps the old text.
     */
    private void updateUI() {
        if(mGroupDTO == null) {
            return;
        }
        //avatar
        RequestManager.applyPortrait(imgAvatar, R.color.sdk_color_theme, R.drawable.default_avatar_forum_community_around, mGroupDTO.getAvatarUrl());
        //name
        if(!Utils.isNullString(mGroupDTO.getName())) {
            // The name also becomes the screen title.
            setTitle(mGroupDTO.getName());
            tvName.setText(mGroupDTO.getName());
        }
        //description
        if(!Utils.isNullString(mGroupDTO.getDescription())) {
            tvDesc.setText(mGroupDTO.getDescription());
        }
        //subscribed count
        if(mGroupDTO.getMemberCount() != null && mGroupDTO.getMemberCount() >= 0) {
            tvSubscribedCount.setText(String.valueOf(mGroupDTO.getMemberCount()));
        }
        //category
        if(!Utils.isNullString(mGroupDTO.getCategoryName())) {
            tvCategory.setText(mGroupDTO.getCategoryName());
        }
        //keywords
        if(!Utils.isNullString(mGroupDTO.getTag())) {
            tvKeywords.setText(mGroupDTO.getTag());
        }
        //description
        if(!Utils.isNullString(mGroupDTO.getDescription())) {
            tvDesc.setText(mGroupDTO.getDescription());
        }
    }

    /**
     * Dispatches each tap by view id; an id with no case does nothing.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.img_avatar:
                    if(mGroupDTO == null) {
                        return;
                    }
                    // Opens the full avatar image for viewing; the picker is reached through the
                    // avatar layout case instead.
                    ImageViewerActivity.activeActivity(getActivity(), mGroupDTO.getAvatarUrl());
                    break;
                case R.id.layout_avatar:
                    // Built on first use and reused; its choices are handled by AvatarListener.
                    if(avatarDialog == null) {
                        ArrayList<BottomDialogItem> dialogItems = new ArrayList<>();
                        dialogItems.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                        dialogItems.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                        avatarDialog = new BottomDialog(getActivity(), dialogItems, new AvatarListener());
                    }
                    avatarDialog.show();
                    break;
                case R.id.layout_keywords:
                    // Seeds the editor with the current text, or an empty string when getText is
                    // null; the edited value returns under REQUEST_KEY_WORDS.
                    startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_keywords)
                            , tvKeywords.getText() == null ? "" : tvKeywords.getText().toString()
                            , getString(R.string.pnc_keywords_hint), 0), REQUEST_KEY_WORDS);
                    break;
                case R.id.layout_desc:
                    startActivityForResult(TextEditorFragment.buildIntent(getActivity(), getString(R.string.pnc_desc)
                            , tvDesc.getText() == null ? "" : tvDesc.getText().toString()
                            , getString(R.string.pnc_desc_hint), 0), REQUEST_DESC);
                    break;
                case R.id.layout_qr:
                    if(mGroupDTO == null) {
                        return;
                    }
                    //qr code
                    GroupDetailActionData actionData = new GroupDetailActionData();
                    actionData.setGroupId(mGroupDTO.getId());
                    actionData.setPrivateFlag(mGroupDTO.getPrivateFlag());
                    actionData.setInviterId(LocalPreferences.getUid(getActivity()));
                    QRCodePreviewActivity.action(getActivity(),
                            mGroupDTO.getName(),
                            mGroupDTO.getAvatarUrl(),
                            "",
                            null,
                            ActionType.GROUP_DETAILS.getCode(),
                            actionData.toString());
                    break;
                case R.id.layout_managers:
                    // Uses mNcId rather than the DTO, so this works before any details have
                    // loaded.
                    PublicGroupManagersFragment.actionActivity(getActivity(), mNcId);
                    break;
                case R.id.layout_subscribed_count:
                    // Also keyed by mNcId, so no loaded DTO is needed.
                    PublicGroupMemberListFragment.actionActivity(getActivity(), mNcId);
                    break;
                case R.id.btn_suggest:
                    getActivity().startActivity(PostVisibleScopeChosenFragment.buildIntent(getActivity(), 2, mNcId, 0L));
                    break;
                case R.id.btn_delete:
                    if(mGroupDTO == null) {
                        return;
                    }
                    //delete current group
                    String itemName = Utils.isNullString(mGroupDTO.getName()) ? getActivity().getString(R.string.pnc_default_item_name) : mGroupDTO.getName();
                    String message = getActivity().getString(R.string.pnc_dialog_title_delete_item, itemName);
                    String title = getActivity().getString(R.string.prompt_dialog_title);
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the group held when Confirm is pressed; completion
                                    // is handled in onRestComplete, which closes the activity.
                                    PublicGroupInfoForCreatorFragment.this.delete(mGroupDTO);
                                }
                            })
                            .create();
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Sends the DTO's own id, not mNcId; the caller has already checked that groupDTO is not null.
     */
    final void delete(GroupDTO groupDTO) {
        DeleteGroupByIdCommand command = new DeleteGroupByIdCommand();
        command.setGroupId(groupDTO.getId());

        DeleteGroupByIdRequest request = new DeleteGroupByIdRequest(getActivity(), command);
        request.setId(REST_DELETE_GROUP_BY_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow closes the host activity; the method returns true for every item id.
            case android.R.id.home: {
                getActivity().finish();
                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here and never reach the superclass, even for request
        // codes this fragment does not own.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PORTRAIT:
                applyPortrait();
                break;
            case REQUEST_NAME:
                // Editors return text under the "result" extra; these cases only update the views
                // and send no request.
                handleTextChange(tvName, data.getExtras().getString("result"));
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

    @Override
    public void onPermissionGranted(int requestCode) {
        // Runs after camera permission is granted and reuses the picPath that AvatarListener set;
        // only the camera branch asks for permission, so the picker type here is always camera.
        PicturePicker.action(this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first; the superclass only sees it when that call
        // returns false.
        if(!PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Equal text returns early, leaving any error marker in place; otherwise the error is cleared
     * and the new text set. A null result never equals the old text, so it is passed straight to
     * setText.
     */
    private void handleTextChange(TextView tv, String text) {
        String oldText = tv.getText().toString();
        if (oldText.equals(text)) {
            return;
        }
        tv.setError(null);
        tv.setText(text);
    }

    private void applyPortrait() {
        // When the picker left no file at picPath, the current avatar stays as it is.
        File file = new File(picPath);
        if(!file.exists()) {
            return;
        }
        // Decodes a thumbnail sized to the avatar dimension instead of the full picture before
        // showing it.
        Bitmap bitmap = ImageUtils.decodeThumbnail(picPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
        imgAvatar.setImageBitmap(bitmap);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // A null reply, a reply of another type or an empty payload all break out, so the
            // cached data stays on screen.
            case NET_JOB_GET_DETAIL:
                if (response == null) {
                    break;
                }
                if (!(response instanceof GetRestResponse)) {
                    break;
                }
                GetRestResponse getRestResponse = (GetRestResponse) response;
                if(getRestResponse.getResponse() == null) {
                    break;
                }
                mGroupDTO = getRestResponse.getResponse();

                updateUI();
                // Writes the fresh DTO back so the next open starts from current data.
                GroupCacheSupport.update(getActivity(), mGroupDTO);
                break;
            case REST_DELETE_GROUP_BY_ID:
                // Closes the screen on any completion of the delete request; the response is not
                // inspected.
                PublicGroupInfoForCreatorFragment.this.getActivity().finish();
                break;
        }

        // Returns true for every request id, including ids with no case.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {

        // Takes no action on any error and returns false; whatever data is already shown stays on
        // screen.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A null request has no id or state to act on, so it is ignored.
        if(request == null) {
            return;
        }

        switch (state) {
            case RUNNING:
                // The detail load runs silently because cached data is already on screen. DONE and
                // QUIT still hide progress for every request, including the detail load.
                if (request.getId() == NET_JOB_GET_DETAIL) {
                    break;
                }
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * Handles choices from the avatar bottom dialog; the cancel item does nothing.
     */
    class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // cancel item
            if(item.id == BottomDialog.ID_CANCEL) {
                return;
            }

            // The timestamp gives each pick its own temp file name, and picPath is set before any
            // picker or permission request so the later callbacks find the same path.
            File file = FileManager.getTempFile(TaltevoApp.getContext(),
                    "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            picPath = file.toString();

            if(item.id == INDEX_CAMERA) {
                if(!PermissionUtils.hasPermissionForCamera(getContext())) {
                    // Without camera permission this only asks for it; the camera picker is
                    // started later from onPermissionGranted.
                    PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_CAMERA, null, null, 0);
                } else {
                    PicturePicker.action(PublicGroupInfoForCreatorFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, picPath);
                }
            } else if(item.id == INDEX_ALBUM) {
                PicturePicker.action(PublicGroupInfoForCreatorFragment.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, picPath);
            }
        }
    }

}
