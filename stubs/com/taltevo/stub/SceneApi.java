// Part of the stand-in for the app's REST server (stubs/): the logged-on user's scenes, one for each enterprise
// the user is a member of (memberships are VideoConfApi's), in the enterprise's community of the seed.
package com.taltevo.stub;

import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

public class SceneApi {

    private final Backend mBackend;

    public SceneApi(Backend b) {
        mBackend = b;
        b.handle("/ui/user/listUserRelatedScenes", this::listUserRelatedScenes);
    }

    private Object listUserRelatedScenes(Call call) throws ApiError {
        long uid = call.uid();
        List<SceneDTO> scenes = new ArrayList<>();
        for (VideoConfApi.Enterprise e : mBackend.module(VideoConfApi.class).enterprisesOf(uid)) {
            SceneDTO scene = new SceneDTO();
            scene.setSceneToken("enterprise-" + e.id);
            scene.setName(e.name);
            scene.setCommunityId(e.communityId);
            EnterpriseApi.Community community = mBackend.module(EnterpriseApi.class).community(e.communityId);
            if (community != null) {
                scene.setCommunityName(community.name);
                scene.setCommunityType(community.communityType);
            }
            scene.setEntityId(e.id);
            scene.setEntityDisplayName(e.name);
            scenes.add(scene);
        }
        return scenes;
    }
}
