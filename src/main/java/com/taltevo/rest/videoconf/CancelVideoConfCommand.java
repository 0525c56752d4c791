/*
 * Carries the id of the conference to cancel, set through its one setter.
 */
package com.taltevo.rest.videoconf;

public class CancelVideoConfCommand {

    private Long confId;

    public void setConfId(Long confId) {
        this.confId = confId;
    }
}
