/*
 * Wraps the user's scenes, a list of SceneDTO, as a RestResponseBase payload.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListUserRelatedScenesRestResponse extends RestResponseBase {

    private List<SceneDTO> response;

    public List<SceneDTO> getResponse() {
        return response;
    }
}
