/*
 * Lets the user choose a commercial community and an enterprise, enter a name and an optional
 * department, and submit a request to join that enterprise as a contact. On view creation, launch
 * arguments are read first, then views are bound and filled, then the current community may
 * overwrite the argument community. The community and company rows open picker activities whose
 * results come back through onActivityResult and update the fields that apply() and checkValid()
 * read. The submit menu item validates the displayed texts and sends the request. The REST
 * callback, keyed by request id, then closes screens or hands off depending on mType.
 */
package com.taltevo.android.enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.enterprise.EnterpriseChoosenActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.modual.address.JoinEnterpriseByMailActivity;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.rest.org.ApplyForEnterpriseContactRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommandResponse;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;
import com.taltevo.rest.organization.CreateOrganizationMemberCommand;

import java.util.List;

public class EnterpriseCertificateApplicationCreateFragment extends BaseFragment implements RestCallback   {
    /**
     * Keys shared by the four-argument actionActivity, which writes them, and parseArguments,
     * which reads them; renaming one side alone makes the arguments read back as defaults.
     */
    private static final String INTENT_COMMUNITY_ID = "community_id"; // Long
    private static final String INTENT_COMMUNITY_NAME = "community_name"; // String
    private static final String INTENT_TYPE = "type"; // int
    /**
     * Request code for the community picker; the company picker uses the literal 11, so the two
     * cases in onActivityResult must stay distinct.
     */
    private static final int REQUEST_CODE_COMMUNITY = 101;
    private static final int REST_ID_JOIN_ENTERPRISE = 1;
    private static final int REST_ID_LIST_COMMUNITY_BY_NAMESPACE = 2;
    public static final int TYPE_JOIN = 1;
    private TextView tvCommunity;
    private TextView tvCompany;
    private CleanableEditText etDepartment;
    private CleanableEditText etName;
    private LinearLayout mLayoutCommunity;
    private ImageView mIvArrow;

    /**
     * Selected community id, 0 until set; written by the arguments, initCommunity, the picker
     * result and the namespace listing, with the latest write winning.
     */
    long mCommunityId;
    private String mCommunityName;
    /**
     * Set only in onResultReturn; apply() sends whatever value it holds, 0 if no enterprise was
     * picked.
     */
    private long mEnterpriseId;
    private String mEnterpriseName;
    private int mType;

    /**
     * Shared by both clickable rows; the home case is reached only if this listener is also
     * attached to a view with that id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case android.R.id.home:
                    getActivity().finish();
                    break;
                case R.id.layout_community:
                    CommunityChooseActivity.actionActivityForResult(EnterpriseCertificateApplicationCreateFragment.this, REQUEST_CODE_COMMUNITY, CommunityType.COMMERCIAL.getCode());
                    break;
                case R.id.layout_company:
                    // Passes the current mCommunityId, so the company list depends on the
                    // community chosen before it; if none was chosen, 0 or the argument value is
                    // sent.
                    EnterpriseChoosenActivity.actionActivityForResult(EnterpriseCertificateApplicationCreateFragment.this, mCommunityId, 11);
                    break;
            }
        }
    };

    /**
     * Opens the fragment without arguments, so parseArguments leaves mType at 0 and a successful
     * submit takes the non-join branch.
     */
    public static void actionActivity(Context context){
        FragmentLaunch.launch(context, EnterpriseCertificateApplicationCreateFragment.class);
    }

    /**
     * With type equal to TYPE_JOIN, a successful submit finishes this activity and the open
     * join-flow activities instead of showing the review state.
     */
    public static void actionActivity(Context context, int type, long communityId, String communityName) {
        Bundle args = new Bundle();
        args.putInt(INTENT_TYPE, type);
        args.putLong(INTENT_COMMUNITY_ID, communityId);
        args.putString(INTENT_COMMUNITY_NAME, communityName);
        FragmentLaunch.launch(context, EnterpriseCertificateApplicationCreateFragment.class.getName(), args);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eca_create, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Must run before initViews, which shows mCommunityName, and before initCommunity, which
        // may replace it.
        parseArguments();
        initViews();
        initCommunity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_submit:
                if (checkValid()) {
                    apply();
                }
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK return before the super call, so super.onActivityResult is
        // reached only for OK results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_COMMUNITY:
                if (data == null) {
                    return ;
                }
                // A missing extra gives id 0 while the name may be null, which leaves the
                // community row empty and fails checkValid.
                mCommunityId = data.getLongExtra("key_community_id", 0);
                mCommunityName = data.getStringExtra("key_community_name");
                tvCommunity.setText(mCommunityName);
                break;
            // Literal request code used by the company row's picker.
            case 11:
                onResultReturn(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without arguments, the fields keep their defaults: id 0, null name, type 0.
     */
    private void parseArguments() {
        if (getArguments() != null) {
            mCommunityId = getArguments().getLong(INTENT_COMMUNITY_ID, 0);
            mCommunityName = getArguments().getString(INTENT_COMMUNITY_NAME);
            mType = getArguments().getInt(INTENT_TYPE, 0);
        }
    }

    private void initViews() {
        setTitle(R.string.enterprise_enter);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        etDepartment = (CleanableEditText) findViewById(R.id.et_department);
        etName = (CleanableEditText) findViewById(R.id.et_name);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mLayoutCommunity = (LinearLayout) findViewById(R.id.layout_community);
        setOnClickListener(R.id.layout_community);
        setOnClickListener(R.id.layout_company);
        // A null name leaves the layout's own text in place.
        if (mCommunityName != null) {
            tvCommunity.setText(mCommunityName);
        }
    }

    private void setOnClickListener(int resId) {
        findViewById(resId).setOnClickListener(mMildClickListener);
    }

    /**
     * If the user's current community is commercial, it replaces any community given in the
     * arguments, because this runs after parseArguments.
     */
    private void initCommunity() {
        if (EntityHelper.getCurrentCommunityType() == CommunityType.COMMERCIAL.getCode()) {
            mCommunityId = EntityHelper.getCurrentCommunityId();
            mCommunityName = EntityHelper.getCurrentCommunityName();
            tvCommunity.setText(mCommunityName);
        }
    }

    /**
     * Checks the displayed texts, not the stored ids, in the order community, company, name; only
     * the first empty field gets a toast. Department is optional.
     */
    private boolean checkValid() {
        boolean isPass = false;
        if (TextUtils.isEmpty(tvCommunity.getText())) {
            ToastManager.showToastShort(getActivity(), R.string.toast_enterprise_community_choose);
        } else if (TextUtils.isEmpty(tvCompany.getText())) {
            ToastManager.showToastShort(getActivity(), R.string.toast_enterprise_choose);
        } else if (TextUtils.isEmpty(etName.getText())) {
            ToastManager.showToastShort(getActivity(), R.string.toast_input_name);
        } else {
            isPass = true;
        }
        return isPass;
    }
    
    /**
     * The response is matched in onRestComplete by REST_ID_JOIN_ENTERPRISE.
     */
    private void apply() {
        CreateOrganizationMemberCommand cmd = new CreateOrganizationMemberCommand();
        cmd.setOrganizationId(mEnterpriseId);
        cmd.setContactName(etName.getText().toString());
        // An empty department leaves the description unset rather than sending an empty string.
        if (!TextUtils.isEmpty(etDepartment.getText())) {
            cmd.setContactDescription(etDepartment.getText().toString());
        }
        ApplyForEnterpriseContactRequest request = new ApplyForEnterpriseContactRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_JOIN_ENTERPRISE);
        executeRequest(request.call());
    }

    /**
     * Results arrive in onRestComplete under REST_ID_LIST_COMMUNITY_BY_NAMESPACE, where a single
     * community gets locked in.
     */
    private void listCommunityByNamespace() {
        ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
        cmd.setNamespaceId(0);
        cmd.setPageAnchor(null);
        cmd.setPageSize(10);
        ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_LIST_COMMUNITY_BY_NAMESPACE);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the id set before each call, since both requests share this callback.
        switch (request.getId()) {
            case REST_ID_JOIN_ENTERPRISE:
                // hide keyboard
                SmileyUtils.hideSoftInput(getActivity(), etDepartment);
                // Join flow: starts a data sync for the after-join scenes and finishes any
                // still-open community chooser and mail join activities before closing itself.
                if (mType == TYPE_JOIN) {
                    DataSync.startService(getContext(), DataSync.TYPE_SCENES_AFTER_JOIN);
                    if (CommunityChooseActivity.instance != null) {
                        CommunityChooseActivity.instance.finish();
                    }
                    if (JoinEnterpriseByMailActivity.instance != null) {
                        JoinEnterpriseByMailActivity.instance.finish();
                    }
                    getActivity().finish();
                } else {
                    // Outside the join flow, a host activity of that type handles the submitted
                    // state itself; any other host gets the in-review fragment launched and is
                    // then closed.
                    if (getActivity() instanceof EnterpriseCertificateApplicationActivity) {
                        ((EnterpriseCertificateApplicationActivity)getActivity()).onCertificateSubmit();
                    } else {
                        FragmentLaunch.launch(getActivity(), EnterpriseCertificateApplicationInReviewFragment.class);
                        getActivity().finish();
                    }
                }
                break;
            case REST_ID_LIST_COMMUNITY_BY_NAMESPACE:
                ListCommunityByNamespaceRestResponse listCommunityByNamespaceRestResponse = (ListCommunityByNamespaceRestResponse) response;
                ListCommunityByNamespaceCommandResponse listCommunityByNamespaceCommandResponse = listCommunityByNamespaceRestResponse.getResponse();
                // A null response body or community list leaves the selection unchanged.
                if (listCommunityByNamespaceCommandResponse == null) {
                    break;
                }

                List<CommunityDTO> list = listCommunityByNamespaceCommandResponse.getCommunities();
                if (list == null) {
                    break;
                }
                // Only a list of exactly one community is applied; for example, two results keep
                // the row clickable for a manual choice.
                if (list.size() == 1) {
                    CommunityDTO communityDTO = list.get(0);
                    mCommunityId = communityDTO.getId();
                    mCommunityName = communityDTO.getName();
                    tvCommunity.setText(mCommunityName);
                    // Disables the community row and hides its arrow so the single community
                    // cannot be changed.
                    mLayoutCommunity.setClickable(false);
                    mIvArrow.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is hidden on both DONE and QUIT, so it does not stay on screen after an
        // error.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    /**
     * Company picker result: stores the enterprise id used by apply() and shows its name, which
     * checkValid() requires to be non-empty.
     */
    public void onResultReturn(Intent data) {
        if (data == null)
            return;
        // A missing extra yields id 0, and a missing name leaves the company text empty, so
        // validation then fails.
        mEnterpriseId = data.getLongExtra("key_enterprise_id", 0);
        mEnterpriseName = data.getStringExtra("key_enterprise_name");
        tvCompany.setText(mEnterpriseName);
    }

}
