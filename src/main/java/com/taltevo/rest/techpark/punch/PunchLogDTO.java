/*
 * A single punch, holding only its time as a nullable Long.
 */
package com.taltevo.rest.techpark.punch;

public class PunchLogDTO {

    private Long punchTime;

    public Long getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(Long punchTime) {
        this.punchTime = punchTime;
    }
}
