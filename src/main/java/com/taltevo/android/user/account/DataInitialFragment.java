/*
 * Runs two requests in a fixed chain, user info first and the scene list second, with this
 * fragment as the callback of both; onRestComplete tells them apart by request type. Its host must
 * be MainActivity, since both the finishing and the failure paths cast getActivity() to it.
 */
package com.taltevo.android.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.ui.user.ListUserRelatedScenesRequest;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListUserRelatedScenesCommand;
import com.taltevo.rest.ui.user.ListUserRelatedScenesRestResponse;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.GetUserInfoCommand;

/**
 * The start-up sync of MainActivity: brings the logged-on user's info into the user cache, then the user's
 * scenes, which settle the current scene, then hands on to MainActivity.onDataInitialDone(). A failed sync
 * closes the app; the next start syncs again.
 */
public class DataInitialFragment extends BaseFragment implements RestCallback {

    private static final String KEY_COMMUNITY_ID = "key_community_id";
    private static final String KEY_COMMUNITY_NAME = "key_community_name";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_initial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a logged-in user no request is made and the host is told at once that start-up
        // data is ready.
        if (LocalPreferences.isLoggedIn(getActivity())) {
            GetUserInfoCommand cmd = new GetUserInfoCommand();
            // The namespace id 1 is sent unchanged in both requests of this chain.
            cmd.setNamespaceId(1);
            GetUserInfoRequest request = new GetUserInfoRequest(getActivity(), cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        } else {
            done();
        }
    }

    /**
     * The community picked after a community switch becomes the current scene's community.
     */
    public void setCurrentCommunity(Bundle bundle) {
        SceneDTO scene = SceneHelper.getCurrent();
        // With no current scene a fresh SceneDTO is made, so the picked community is still
        // recorded.
        if (scene == null) {
            scene = new SceneDTO();
        }
        // A bundle without the id gives community id 0; one without the name gives a null name.
        scene.setCommunityId(bundle.getLong(KEY_COMMUNITY_ID, 0));
        scene.setCommunityName(bundle.getString(KEY_COMMUNITY_NAME));
        SceneHelper.changeScene(scene);
    }

    private void done() {
        ((MainActivity) getActivity()).onDataInitialDone();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The user info response is not read here; its completion only starts the scene request.
        if (request instanceof GetUserInfoRequest) {
            ListUserRelatedScenesCommand cmd = new ListUserRelatedScenesCommand();
            cmd.setNamespaceId(1);
            ListUserRelatedScenesRequest scenesRequest = new ListUserRelatedScenesRequest(getActivity(), cmd);
            scenesRequest.setRestCallback(this);
            executeRequest(scenesRequest.call());
        } else {
            // Any request other than GetUserInfoRequest is taken to be the scene request, so its
            // response is cast to ListUserRelatedScenesRestResponse.
            SceneHelper.updateScenes(getActivity(), ((ListUserRelatedScenesRestResponse) response).getResponse());
            done();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        ((MainActivity) getActivity()).exit();
        // Either request failing ends the app through the host, so start-up never goes on with
        // only part of the data.
        return false;
    }

    /**
     * Nothing is shown while the requests run.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
