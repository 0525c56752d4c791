/*
 * Base fragment that ties network requests to its own lifetime, passes progress and title calls on
 * to its host activity, and throttles options-menu clicks. Requests added through executeRequest
 * are tagged with this fragment and cancelled together in onDestroy. Progress calls act only when
 * the host is a BaseFragmentActivity, and title calls only when the host is an AppCompatActivity
 * with an action bar; in other cases they do nothing.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment的基类
 */
public class BaseFragment extends Fragment {

    protected String mActionBarTitle;

    /**
     * Keyed by menu item id: the time of the last accepted click.
     */
    private Map<Integer, Long> mClickTimeMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The "displayName" argument becomes the title subclasses can pass to setTitle. It
            // stays null when the fragment has no arguments.
            mActionBarTitle = getArguments().getString("displayName");
        }
    }

    @Override
    public void onDestroy() {
        // cancel all network requests belong to this fragment.
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    public View findViewById(int id) {
        View view = getView();
        // Returns null before onCreateView has produced a view and after that view is destroyed.
        return view == null ? null : view.findViewById(id);
    }

    public void showProgress() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideProgress();
        }
    }

    public void setTitle(int resId) {
        if (getActivity() != null) {
            setTitle(getActivity().getString(resId));
        }
    }

    public void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        // A title that Utils.isNullString rejects leaves the current title unchanged.
        if (actionBar != null && !Utils.isNullString(title)) {
            actionBar.setTitle(title);
        }
    }

    public ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    public boolean isFinishing() {
        // A detached fragment counts as finishing, so callbacks that arrive after detachment can
        // check this and skip UI work.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Per-item throttle, as in BaseFragmentActivity: a click within 200 ms of the last
        // accepted one goes to super instead of the hook.
        long currentTimeMillis = System.currentTimeMillis();
        Long lastTimeMillis = mClickTimeMap.get(item.getItemId());
        // For example, a click at 1000 ms is accepted and stored. A click at 1150 ms is refused
        // and does not reset the timer, and a click at 1250 ms is accepted. A gap of exactly 200
        // ms is refused. Each item id keeps its own time, so different items never throttle each
        // other.
        if (lastTimeMillis == null || (currentTimeMillis - lastTimeMillis) > 200L) {
            mClickTimeMap.put(item.getItemId(), currentTimeMillis);
            return onOptionsItemMildSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses override this instead of onOptionsItemSelected to get throttled handling.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // By default the item is reported as not handled.
        return false;
    }
}
