/*
 * Asks for the recharge rates of one parking card, naming the card and its plate on top of the
 * owner and lot inherited from ParkingOwnerCommand.
 */
package com.taltevo.rest.parking;

public class ListParkingRechargeRatesCommand extends ParkingOwnerCommand {

    private String cardNo;
    private String plateNumber;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
