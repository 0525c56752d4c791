/*
 * Request bean for a parking recharge order. It adds plate, owner, payer, card, rate and amount
 * fields to those inherited from ParkingOwnerCommand. Most fields are write-only; only cardNumber
 * and rateToken can be read back. Fields never set stay null.
 */
package com.taltevo.rest.parking;

import java.math.BigDecimal;

public class CreateParkingRechargeOrderCommand extends ParkingOwnerCommand {

    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * Boxed id; null when no paying enterprise is set.
     */
    private Long payerEnterpriseId;
    private String cardNumber;
    /**
     * One of only two fields with a getter, so it can be read back after it is set.
     */
    private String rateToken;
    /**
     * Sent beside rateToken; it has a setter but no getter.
     */
    private String rateName;
    /**
     * monthCount and price are independent fields: nothing here works out the price from the rate
     * or the months, so the caller sets both and keeps them consistent.
     */
    private Integer monthCount;
    /**
     * BigDecimal keeps the amount exact in decimal.
     */
    private BigDecimal price;

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

    public void setPayerEnterpriseId(Long payerEnterpriseId) {
        this.payerEnterpriseId = payerEnterpriseId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRateToken() {
        return rateToken;
    }

    public void setRateToken(String rateToken) {
        this.rateToken = rateToken;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public void setMonthCount(Integer monthCount) {
        this.monthCount = monthCount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
