/*
 * Wraps a page of recharge orders and its next-page anchor as the payload of a RestResponseBase
 * reply.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListParkingRechargeOrdersRestResponse extends RestResponseBase {

    private ListParkingRechargeOrdersResponse response;

    public ListParkingRechargeOrdersResponse getResponse() {
        return response;
    }
}
