/*
 * Asks for one page of an owner's parking recharge orders; pageAnchor and pageSize add paging to
 * the owner and lot fields inherited from ParkingOwnerCommand.
 */
package com.taltevo.rest.parking;

public class ListParkingRechargeOrdersCommand extends ParkingOwnerCommand {

    private Long pageAnchor;
    private Integer pageSize;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
