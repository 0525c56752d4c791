// Part of the stand-in for the app's REST server (stubs/): the parking endpoints. Parking cards and the recharge
// rates of each parking lot come from the "parking" section of stubs/seed.json; the recharge orders it creates
// are kept here, priced from the chosen rate.
package com.taltevo.stub;

import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersResponse;
import com.taltevo.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ParkApi {

    private static final String APP_KEY = "stub-parking";
    private static final String APP_SECRET = "stub-parking-secret";
    private static final int DEFAULT_PAGE_SIZE = 10;

    static class Seed {
        List<Lot> lots;
        List<ParkingCardDTO> cards;
    }

    static class Lot {
        Long id;
        String name;
        List<ParkingRechargeRateDTO> rates;
    }

    static class Order {
        long id;
        long uid;
        String ownerType;
        Long ownerId;
        Long parkingLotId;
        String orderNo;
        ParkingRechargeOrderDTO dto;
    }

    private final Seed seed;
    private final List<Order> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public ParkApi(Backend backend) {
        seed = Backend.seed("parking", Seed.class);
        backend.handle("/parking/listParkingRechargeRates", this::listRates);
        backend.handle("/parking/createParkingRechargeOrder", call -> createOrder(call.uid(),
                call.body(CreateParkingRechargeOrderCommand.class)));
        backend.handle("/parking/listParkingRechargeOrders", this::listOrders);
    }

    /** The parking cards the server keeps. */
    public List<ParkingCardDTO> cards() {
        return seed.cards;
    }

    /** The rates of the card's parking lot. */
    private Object listRates(Call call) throws ApiError {
        call.uid();
        ListParkingRechargeRatesCommand cmd = call.body(ListParkingRechargeRatesCommand.class);
        ParkingCardDTO card = card(cmd.getParkingLotId(), cmd.getCardNo());
        if (cmd.getPlateNumber() != null && !cmd.getPlateNumber().equals(card.getPlateNumber())) {
            throw new ApiError(404, "车牌与月卡不符");
        }
        return new ArrayList<>(lot(card.getParkingLotId()).rates);
    }

    /**
     * Creates the user's recharge order for the card; the price is the rate's, whatever the client sent.
     */
    public synchronized CommonOrderDTO createOrder(long uid, CreateParkingRechargeOrderCommand cmd) throws ApiError {
        ParkingCardDTO card = card(cmd.getParkingLotId(), cmd.getCardNumber());
        Lot lot = lot(card.getParkingLotId());
        ParkingRechargeRateDTO rate = null;
        for (ParkingRechargeRateDTO r : lot.rates) {
            if (r.getToken().equals(cmd.getRateToken())) {
                rate = r;
            }
        }
        if (rate == null) {
            throw new ApiError(404, "充值费率不存在");
        }
        Order order = new Order();
        order.id = orders.size() + 1;
        order.uid = uid;
        order.ownerType = cmd.getOwnerType();
        order.ownerId = cmd.getOwnerId();
        order.parkingLotId = card.getParkingLotId();
        order.dto = new ParkingRechargeOrderDTO();
        order.dto.setCreateTime(System.currentTimeMillis());
        order.orderNo = String.format(Locale.US, "PK%1$tY%1$tm%1$td%2$06d", order.dto.getCreateTime(), order.id);
        order.dto.setPlateNumber(card.getPlateNumber());
        order.dto.setRateName(rate.getRateName());
        order.dto.setPrice(rate.getPrice());
        orders.add(order);

        CommonOrderDTO dto = new CommonOrderDTO();
        dto.setOrderType("PARKING_RECHARGE");
        dto.setSubject(lot.name + "月卡充值");
        dto.setBody(card.getPlateNumber() + " " + rate.getRateName());
        dto.setTotalFee(rate.getPrice());
        dto.setOrderNo(order.orderNo);
        dto.setAppKey(APP_KEY);
        dto.setTimestamp(order.dto.getCreateTime());
        dto.setRandomNum(random.nextInt(1000000));
        dto.setSignature(sha256(APP_KEY + dto.getOrderNo() + dto.getTotalFee() + dto.getTimestamp()
                + dto.getRandomNum() + APP_SECRET));
        return dto;
    }

    /** The user's orders of that owner (and parking lot, if given), newest first, paged by order id. */
    private synchronized Object listOrders(Call call) throws ApiError {
        long uid = call.uid();
        ListParkingRechargeOrdersCommand cmd = call.body(ListParkingRechargeOrdersCommand.class);
        int pageSize = cmd.getPageSize() == null ? DEFAULT_PAGE_SIZE : cmd.getPageSize();
        ListParkingRechargeOrdersResponse response = new ListParkingRechargeOrdersResponse();
        response.setOrders(new ArrayList<ParkingRechargeOrderDTO>());
        long lastId = 0;
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.uid != uid || !Objects.equals(order.ownerType, cmd.getOwnerType())
                    || !Objects.equals(order.ownerId, cmd.getOwnerId())
                    || (cmd.getParkingLotId() != null && !cmd.getParkingLotId().equals(order.parkingLotId))
                    || (cmd.getPageAnchor() != null && order.id >= cmd.getPageAnchor())) {
                continue;
            }
            if (response.getOrders().size() == pageSize) {
                // More rows follow: the next page starts below the last one sent.
                response.setNextPageAnchor(lastId);
                break;
            }
            response.getOrders().add(order.dto);
            lastId = order.id;
        }
        return response;
    }

    private ParkingCardDTO card(Long parkingLotId, String cardNumber) throws ApiError {
        for (ParkingCardDTO card : seed.cards) {
            if (card.getCardNumber().equals(cardNumber) && card.getParkingLotId().equals(parkingLotId)) {
                return card;
            }
        }
        throw new ApiError(404, "月卡不存在");
    }

    private Lot lot(Long id) throws ApiError {
        for (Lot lot : seed.lots) {
            if (lot.id.equals(id)) {
                return lot;
            }
        }
        throw new ApiError(404, "停车场不存在");
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
