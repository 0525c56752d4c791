package com.taltevo.rest.videoconf;

/**
 * A user's video-conference account. accountId 0: the user holds none in the enterprise.
 * status: 0 expired, 1 usable, 2 usable for appointments only. occupyFlag: 1 while a meeting (confId) runs on it.
 */
public class UserAccountDTO {

    private Long accountId;
    private Byte status;
    private Byte occupyFlag;
    private Long confId;
    private boolean purchaseAuthority;

    public Long getAccountId() {
        return accountId;
    }

    public Byte getStatus() {
        return status;
    }

    public Byte getOccupyFlag() {
        return occupyFlag;
    }

    public Long getConfId() {
        return confId;
    }

    public boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }
}
