package com.taltevo.rest.techpark.punch;

/**
 * How many punches a rule asks for a day: on and off work, or also around the noon break.
 */
public enum PunchTimesPerDay {
    TWICE((byte) 2),
    FORTH((byte) 4);

    private final Byte code;

    PunchTimesPerDay(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
