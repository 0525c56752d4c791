/*
 * Read-only view of a parking card as received: its lot, number and type, the plate and its owner,
 * the card's end time and a free amount.
 */
package com.taltevo.rest.parking;

public class ParkingCardDTO {

    private Long parkingLotId;
    private String cardNumber;
    private String cardType;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    private Long endTime;
    /**
     * The amount is kept as text, not as a number, so callers must parse it before any arithmetic.
     */
    private String freeAmount;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getFreeAmount() {
        return freeAmount;
    }
}
