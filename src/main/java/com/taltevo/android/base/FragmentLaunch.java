/*
 * Generic host activity. launch packs a fragment class name and its arguments into one intent, and
 * onCreate builds that fragment from them and adds it as the whole screen content. On a restore
 * the fragment manager has already recreated the fragment, so it is only looked up. In both cases
 * mFragment is set, and permission results can be passed on to it.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Hosts one fragment, named by the "fragmentName" extra. The other extras are its arguments.
 */
public class FragmentLaunch extends BaseFragmentActivity {

    public static final String KEY_FRAGMENT_NAME = "fragmentName";

    private Fragment mFragment;

    public static void launch(Context context, Class<? extends Fragment> fragmentClass) {
        launch(context, fragmentClass.getName(), null);
    }

    public static void launch(Context context, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClassName);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mActionBarTitle);
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
            // The extras are copied, so removing the class name leaves the intent unchanged. The
            // fragment gets every other extra as its arguments, and an empty bundle when there
            // were none.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            args.remove(KEY_FRAGMENT_NAME);
            mFragment = Fragment.instantiate(this, fragmentName, args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment)
                    .commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /**
     * Fragments ask for permissions through their activity, so the result is handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
