/*
 * Wraps the UserAccountDTO returned by a video-conference account check in the common REST reply
 * base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class VerifyVideoConfAccountRestResponse extends RestResponseBase {

    private UserAccountDTO response;

    public UserAccountDTO getResponse() {
        return response;
    }
}
