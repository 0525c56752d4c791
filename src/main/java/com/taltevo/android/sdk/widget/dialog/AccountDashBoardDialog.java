/*
 * A centred dialog with a header for the cached user and a list of cached scenes, where a check
 * mark shows the current scene. The constructor builds the window and views, fills the list, wires
 * the clicks, then watches the scene cache URI and starts a scene sync. When the cache reports a
 * change, onContentDirty rebuilds the adapter from the cache. Tapping a row switches scene through
 * SceneHelper, and dismiss() stops watching the cache.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDashBoardDialog extends Dialog implements ChangeNotifier.ContentListener {
    private CircleImageView imgCurrentAvatar;
    private TextView tvCurrentName;
    private TextView tvPersonalData;

    Context mContext;
    ListView mListView;
    private DashAddressAdapter mAdapter;
    private LinearLayout layoutGuidance;
    private List<SceneDTO> mItems = new ArrayList<>();
    private ChangeNotifier mObserver;
    private String mSceneToken;
    private UserInfo userInfo;
    private boolean mHasQuickEnter = false;

    /**
     * The order matters, because initData and initListener use views found in initView. The
     * observer is registered before the sync starts, so the refreshed scenes arrive through
     * onContentDirty.
     */
    public AccountDashBoardDialog(Context context, boolean hasQuickEnter) {
        super(context);
        mContext = context;
        mHasQuickEnter = hasQuickEnter;
        initView();
        initData();
        initListener();
        mObserver = new ChangeNotifier(mContext, CacheProvider.CacheUri.SCENE, this).register();
        DataSync.startService(mContext, DataSync.TYPE_SCENES);
    }

    private void initView() {

        WindowManager.LayoutParams m_wmLayoutParams = getWindow().getAttributes();
        m_wmLayoutParams.gravity = Gravity.CENTER;
        Window m_window = getWindow(); // 得到对话框
        // requestFeature must come before setContentView, or Android throws because content has
        // already been added.
        m_window.requestFeature(Window.FEATURE_NO_TITLE);
        m_window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
        onWindowAttributesChanged(m_wmLayoutParams);
        setCanceledOnTouchOutside(true);// 可取消

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dashBoard = inflater.inflate(R.layout.dialog_account_dash_board, null);
        // A minimum width of the full display width makes the dialog span the screen even though
        // the view is inflated with no parent.
        dashBoard.setMinimumWidth(StaticUtils.getDisplayWidth());
        setContentView(dashBoard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = (ListView) findViewById(R.id.list);
        imgCurrentAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvPersonalData = (TextView) findViewById(R.id.tv_personal_data);
        tvCurrentName = (TextView) findViewById(R.id.tv_name);
        layoutGuidance = (LinearLayout) findViewById(R.id.layout_guidance);

        // With quick enter on, tapping the header closes the dialog and opens the account screen.
        // Otherwise the name's side drawables are cleared.
        if (mHasQuickEnter) {
            findViewById(R.id.layout_dashboard_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    FragmentLaunch.launch(mContext, AccountFragment.class);
                }
            });
        } else {
            tvCurrentName.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
        }

    }

    /**
     * Runs at construction and again on each scene-cache change, each time making a new adapter
     * over the same shared mItems list.
     */
    private void initData() {
        initialData();
        initialHeader();

        mAdapter = new DashAddressAdapter(mContext, mItems);
        mListView.setAdapter(mAdapter);
        // Cap the list height at four rows
        if (mAdapter.getCount() > 4) {
            // The first row is measured with zero specs (UNSPECIFIED), and the list is sized to
            // four of its heights, so a 48px row gives a 192px list. With four rows or fewer, the
            // list keeps its layout height.
            View view = mAdapter.getView(0, null, mListView);
            view.measure(0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view.getMeasuredHeight() * 4);
            mListView.setLayoutParams(params);
        }
    }

    private void initListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is read back from the parent, and a null scene is ignored.
                DashAddressAdapter dashAddressAdapter = (DashAddressAdapter) parent.getAdapter();
                SceneDTO sceneDTO = dashAddressAdapter.getSceneItem(position);
                if(null == sceneDTO){
                    return;
                }

                // The dialog stays open after switching.
                SceneHelper.changeScene(sceneDTO);
            }
        });

        layoutGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * If the cache is null or empty, it returns early and leaves the earlier mItems and
     * mSceneToken as they were. Otherwise it replaces the list's contents in place.
     */
    private void initialData() {
        List<SceneDTO> items = SceneCache.getAll(mContext);

        if (items == null || items.size() == 0) {
            return;
        }
        mItems.clear();
        for (SceneDTO dto : items) {
            this.mItems.add(dto);
        }

        // This token is what bindView compares each row against to pick the checked row.
        mSceneToken = SceneHelper.getToken();
    }

    class DashAddressAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * The initial list is replaced in the constructor, so the adapter reads the dialog's own
         * mItems rather than a copy.
         */
        private List<SceneDTO> dataSet = new ArrayList<>();

        public DashAddressAdapter(Context context, List<SceneDTO> dataSet) {
            this.mInflater = LayoutInflater.from(context);
            this.dataSet = dataSet;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return getSceneItem(position);
        }

        public SceneDTO getSceneItem(int i) {
            return dataSet.get(i);
        }

        @Override
        public long getItemId(int position) {
            SceneDTO dto = getSceneItem(position);
            // The id comes from the scene's hashCode, or 0 for a null entry.
            return dto == null ? 0 : dto.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_dashboard_addr, parent, false);
            }

            SceneDTO dto = getSceneItem(position);
            Holder holder = getHolder(convertView);
            holder.bindView(dto);
            return convertView;
        }

        /**
         * The Holder is cached in the view's tag, so recycled rows skip the findViewById lookups.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder {
            public ImageView imgCheckable;
            public TextView tvAddr;
            public TextView tvAddrStatus;
            public SceneDTO sceneDTO;

            public Holder(View view) {

                // The check image id comes from the sdk R class, while the other ids come from the
                // app R class.
                imgCheckable = (ImageView) view.findViewById(com.taltevo.android.sdk.R.id.img_checkable);
                tvAddr = (TextView) view.findViewById(R.id.tv_addr);
                tvAddrStatus = (TextView) view.findViewById(R.id.tv_addr_status);

            }

            public void bindView(SceneDTO dto) {
                this.sceneDTO = dto;

                tvAddr.setText(sceneDTO.getName());
                // Only the scene whose token equals mSceneToken shows the check. INVISIBLE rather
                // than GONE keeps the space, so the names stay aligned.
                if (sceneDTO.getSceneToken().equals(mSceneToken)) {
                    imgCheckable.setVisibility(View.VISIBLE);
                } else {
                    imgCheckable.setVisibility(View.INVISIBLE);
                }

            }

        }
    }

    @Override
    public void dismiss() {

        // The observer is cleared after unregistering, so calling dismiss again does not
        // unregister twice.
        if(null != mObserver){
            mObserver.unregister();
            mObserver = null;
        }

        super.dismiss();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Changes to other cache URIs are ignored.
        if (!uri.equals(CacheProvider.CacheUri.SCENE)) {
            return;
        }
        initData();
    }

    private void initialHeader() {
        userInfo = UserCacheSupport.get(mContext);
        // The status line is set only when it is non-empty; otherwise the layout's own text stays.
        if (!Utils.isNullString(userInfo.getStatusLine())) {
            this.tvPersonalData.setText(userInfo.getStatusLine());
        }

        this.tvCurrentName.setText(userInfo.getNickName());

        RequestManager.applyPortrait(this.imgCurrentAvatar, R.drawable.default_avatar_person, userInfo.getAvatarUrl());
    }

}
