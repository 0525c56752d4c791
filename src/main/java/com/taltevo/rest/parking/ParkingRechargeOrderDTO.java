/*
 * One listed recharge order: the plate recharged, the name of the rate bought, what it cost and
 * when the order was made.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class ParkingRechargeOrderDTO {

    private String plateNumber;
    private String rateName;
    /**
     * BigDecimal keeps the exact decimal amount; compare prices with compareTo, since equals tells
     * 10.0 from 10.00.
     */
    private BigDecimal price;
    private Long createTime;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
