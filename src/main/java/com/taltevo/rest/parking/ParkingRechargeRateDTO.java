/*
 * One recharge rate offered for a card: its token, name, number of months bought and price,
 * exposed through getters only.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class ParkingRechargeRateDTO {

    private String token;
    private String rateName;
    private Integer monthCount;
    private BigDecimal price;

    public String getToken() {
        return token;
    }

    public String getRateName() {
        return rateName;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
