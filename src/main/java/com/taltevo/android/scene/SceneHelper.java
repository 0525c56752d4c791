package com.taltevo.android.scene;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.List;

/**
 * Keeps the current scene (saved in the preferences). EntityHelper reads the community and
 * entity context from it; changing it tells the app's context listeners.
 */
public class SceneHelper {

    private static final String PREF_KEY_CURRENT_SCENE = "pref_key_current_scene";

    private static SceneDTO sCurrent;
    // The application sCurrent belongs to (its preferences hold it).
    private static Context sApp;

    public static synchronized SceneDTO getCurrent() {
        if (sApp != TaltevoApp.getContext()) {
            sApp = TaltevoApp.getContext();
            sCurrent = null;
        }
        if (sCurrent == null && TaltevoApp.getContext() != null) {
            String json = LocalPreferences.getString(TaltevoApp.getContext(), PREF_KEY_CURRENT_SCENE, null);
            if (json != null) {
                sCurrent = GsonHelper.fromJson(json, SceneDTO.class);
            }
        }
        return sCurrent;
    }

    public static String getToken() {
        SceneDTO scene = getCurrent();
        return scene == null ? null : scene.getSceneToken();
    }

    public static void changeScene(SceneDTO scene) {
        synchronized (SceneHelper.class) {
            sCurrent = scene;
            sApp = TaltevoApp.getContext();
            LocalPreferences.saveString(TaltevoApp.getContext(), PREF_KEY_CURRENT_SCENE,
                    scene == null ? null : GsonHelper.toJson(scene));
        }
        TaltevoApp.notifyContextChanged();
        // The scene lists mark the current scene, so they reload.
        TaltevoApp.getContext().getContentResolver().notifyChange(CacheProvider.CacheUri.SCENE, null);
    }

    /**
     * Keeps the user's scenes in the scene cache. The current scene stays while it is one of them; else the
     * first of them becomes current, or none when the user has none.
     */
    public static void updateScenes(Context context, List<SceneDTO> scenes) {
        SceneCache.updateAll(context, scenes);
        String token = getToken();
        if (scenes != null) {
            for (SceneDTO scene : scenes) {
                if (token != null && token.equals(scene.getSceneToken())) {
                    return;
                }
            }
        }
        SceneDTO first = scenes == null || scenes.isEmpty() ? null : scenes.get(0);
        if (first != null || getCurrent() != null) {
            changeScene(first);
        }
    }
}
