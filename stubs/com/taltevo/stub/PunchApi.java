// Part of the stand-in for the app's REST server (stubs/): the punch clock endpoints. Each enterprise's punch
// rule (its place with a range, its Wi-Fi address, the punches a day asks for and the work times) and its punch
// administrators come from the "punch" section of stubs/seed.json; the punches and the exception applications
// are kept here, and every day's status is worked out from them.
package com.taltevo.stub;

import com.taltevo.rest.approval.ApprovalStatus;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;
import com.taltevo.rest.techpark.punch.CheckPunchAdminCommand;
import com.taltevo.rest.techpark.punch.CheckPunchAdminResponse;
import com.taltevo.rest.techpark.punch.ClockCode;
import com.taltevo.rest.techpark.punch.ExceptionStatus;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommandResponse;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommandResponse;
import com.taltevo.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.techpark.punch.PunchClockResponse;
import com.taltevo.rest.techpark.punch.PunchLogDTO;
import com.taltevo.rest.techpark.punch.PunchLogsDay;
import com.taltevo.rest.techpark.punch.PunchLogsMonthList;
import com.taltevo.rest.techpark.punch.PunchStatus;
import com.taltevo.rest.techpark.punch.PunchTimesPerDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PunchApi {

    public static final int ERROR_OUT_OF_RANGE = 10008;
    public static final int ERROR_RULE_UNSET = 10010;
    public static final int ERROR_BAD_APPLICATION = 10011;
    public static final int ERROR_LOCATION_REQUIRED = 13000;

    static class Seed {
        List<Rule> rules;
    }

    static class Rule {
        long enterpriseId;
        double latitude;
        double longitude;
        /** metres around the place */
        double range;
        String wifiMac;
        byte punchTimesPerDay;
        /** "HH:mm" */
        String startTime;
        String noonEndTime;
        String noonStartTime;
        String endTime;
        List<String> adminPhones;
    }

    static class Punch {
        long uid;
        long enterpriseId;
        long time;
    }

    static class Application {
        String token;
        long uid;
        long enterpriseId;
        String date;
        byte type;
        String description;
        byte status;
    }

    private final Backend backend;
    private final Seed seed;
    private final List<Punch> punches = new ArrayList<>();
    private final List<Application> applications = new ArrayList<>();

    public PunchApi(Backend b) {
        backend = b;
        seed = Backend.seed("punch", Seed.class);
        b.handle("/techpark/punch/punchClock", call -> punch(call.uid(), call.body(PunchClockCommand.class),
                System.currentTimeMillis()));
        b.handle("/techpark/punch/getDayPunchLogs", call -> {
            GetDayPunchLogsCommand cmd = call.body(GetDayPunchLogsCommand.class);
            return day(call.uid(), rule(cmd.getEnterpirseId()), parseDate(cmd.getQueryDate()));
        });
        b.handle("/techpark/punch/listMonthPunchLogs", call -> {
            ListMonthPunchLogsCommand cmd = call.body(ListMonthPunchLogsCommand.class);
            return month(call.uid(), rule(cmd.getEnterpriseId()), cmd.getQueryTime());
        });
        b.handle("/techpark/punch/getPunchNewException", call -> newException(call.uid(),
                call.body(GetPunchNewExceptionCommand.class).getEnterpriseId()));
        b.handle("/techpark/punch/checkPunchAdmin", call -> checkAdmin(call.uid(),
                call.body(CheckPunchAdminCommand.class).getOrganizationId()));
        b.handle("/techpark/punch/addPunchExceptionRequest", call -> apply(call.uid(),
                call.body(AddPunchExceptionRequestCommand.class)));
    }

    /**
     * Records the user's punch at this time when the enterprise's rule allows it: a location is needed, and it
     * must be within the range of the place unless the device is on the rule's Wi-Fi.
     */
    public synchronized PunchClockResponse punch(long uid, PunchClockCommand cmd, long time) throws ApiError {
        Rule rule = rule(cmd.getEnterpriseId());
        if (rule == null) {
            throw new ApiError(ERROR_RULE_UNSET, "打卡规则不存在");
        }
        if (cmd.getLatitude() == null || cmd.getLongitude() == null) {
            throw new ApiError(ERROR_LOCATION_REQUIRED, "需要定位");
        }
        boolean onWifi = cmd.getWifiMac() != null && cmd.getWifiMac().equalsIgnoreCase(rule.wifiMac);
        if (!onWifi && distance(rule.latitude, rule.longitude, cmd.getLatitude(), cmd.getLongitude()) > rule.range) {
            throw new ApiError(ERROR_OUT_OF_RANGE, "未连接公司WiFi且不在打卡范围内");
        }
        Punch punch = new Punch();
        punch.uid = uid;
        punch.enterpriseId = rule.enterpriseId;
        punch.time = time;
        punches.add(punch);
        PunchClockResponse response = new PunchClockResponse();
        response.setPunchCode(ClockCode.SUCESS.getCode());
        response.setPunchTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time));
        return response;
    }

    /** The user's exception applications, oldest first. */
    public synchronized List<String> applicationTokens(long uid) {
        List<String> tokens = new ArrayList<>();
        for (Application a : applications) {
            if (a.uid == uid) {
                tokens.add(a.token);
            }
        }
        return tokens;
    }

    private Rule rule(Long enterpriseId) {
        for (Rule rule : seed.rules) {
            if (enterpriseId != null && rule.enterpriseId == enterpriseId) {
                return rule;
            }
        }
        return null;
    }

    private synchronized CheckPunchAdminResponse checkAdmin(long uid, Long organizationId) {
        Rule rule = rule(organizationId);
        byte flag = 0;
        if (rule != null && rule.adminPhones != null) {
            for (String phone : rule.adminPhones) {
                Long admin = backend.module(UserApi.class).uidOf(phone);
                if (admin != null && admin == uid) {
                    flag = 1;
                }
            }
        }
        CheckPunchAdminResponse response = new CheckPunchAdminResponse();
        response.setIsAdminFlag(flag);
        return response;
    }

    /** An exception when any day of this month before today has one that no application covers. */
    private synchronized GetPunchNewExceptionCommandResponse newException(long uid, Long enterpriseId) throws ApiError {
        GetPunchNewExceptionCommandResponse response = new GetPunchNewExceptionCommandResponse();
        response.setExceptionCode(ExceptionStatus.NORMAL.getCode());
        Rule rule = rule(enterpriseId);
        Calendar day = startOfDay(System.currentTimeMillis());
        long today = day.getTimeInMillis();
        day.set(Calendar.DAY_OF_MONTH, 1);
        for (; rule != null && day.getTimeInMillis() < today; day.add(Calendar.DAY_OF_MONTH, 1)) {
            PunchLogsDay logs = day(uid, rule, day);
            if (logs.getPunchTimesPerDay() != null && logs.getExceptionStatus() == ExceptionStatus.EXCEPTION.getCode()
                    && !Byte.valueOf((byte) 1).equals(logs.getRequestFlag())
                    && !Byte.valueOf((byte) 1).equals(logs.getMorningRequestFlag())
                    && !Byte.valueOf((byte) 1).equals(logs.getAfternoonRequestFlag())) {
                response.setExceptionCode(ExceptionStatus.EXCEPTION.getCode());
            }
        }
        return response;
    }

    private synchronized String apply(long uid, AddPunchExceptionRequestCommand cmd) throws ApiError {
        Rule rule = rule(cmd.getEnterpriseId());
        if (rule == null) {
            throw new ApiError(ERROR_RULE_UNSET, "打卡规则不存在");
        }
        parseDate(cmd.getPunchDate());
        if (cmd.getExceptionRequestType() == null || cmd.getDescription() == null
                || cmd.getDescription().trim().isEmpty()) {
            throw new ApiError(ERROR_BAD_APPLICATION, "请填写申请理由");
        }
        if (application(uid, rule.enterpriseId, cmd.getPunchDate(), cmd.getExceptionRequestType()) != null) {
            throw new ApiError(ERROR_BAD_APPLICATION, "该时段已提交过申请");
        }
        Application a = new Application();
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.uid = uid;
        a.enterpriseId = rule.enterpriseId;
        a.date = cmd.getPunchDate();
        a.type = cmd.getExceptionRequestType();
        a.description = cmd.getDescription().trim();
        a.status = ApprovalStatus.WAITING_FOR_APPROVING.getCode();
        applications.add(a);
        return a.token;
    }

    private Application application(long uid, long enterpriseId, String date, byte type) {
        for (Application a : applications) {
            if (a.uid == uid && a.enterpriseId == enterpriseId && a.date.equals(date) && a.type == type) {
                return a;
            }
        }
        return null;
    }

    /** The month of queryTime: every day up to today that is a workday or has punches. */
    private synchronized ListMonthPunchLogsCommandResponse month(long uid, Rule rule, Long queryTime) throws ApiError {
        if (rule == null) {
            throw new ApiError(ERROR_RULE_UNSET, "打卡规则不存在");
        }
        Calendar day = startOfDay(queryTime == null ? System.currentTimeMillis() : queryTime);
        day.set(Calendar.DAY_OF_MONTH, 1);
        int month = day.get(Calendar.MONTH);
        long now = System.currentTimeMillis();
        ListMonthPunchLogsCommandResponse response = new ListMonthPunchLogsCommandResponse();
        response.setPunchYear(String.valueOf(day.get(Calendar.YEAR)));
        PunchLogsMonthList monthList = new PunchLogsMonthList();
        monthList.setPunchMonth(String.valueOf(month + 1));
        monthList.setPunchLogsDayList(new ArrayList<PunchLogsDay>());
        for (; day.get(Calendar.MONTH) == month && day.getTimeInMillis() <= now; day.add(Calendar.DAY_OF_MONTH, 1)) {
            PunchLogsDay logs = day(uid, rule, day);
            if (logs.getPunchTimesPerDay() != null) {
                monthList.getPunchLogsDayList().add(logs);
            }
        }
        response.setPunchLogsMonthList(new ArrayList<PunchLogsMonthList>());
        response.getPunchLogsMonthList().add(monthList);
        return response;
    }

    /**
     * One day of the user's punches and statuses. A day off with no punch has no rule (punchTimesPerDay null);
     * one with punches is overtime.
     */
    private synchronized PunchLogsDay day(long uid, Rule rule, Calendar date) throws ApiError {
        if (rule == null) {
            throw new ApiError(ERROR_RULE_UNSET, "打卡规则不存在");
        }
        long start = date.getTimeInMillis();
        Calendar next = (Calendar) date.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        List<Long> times = new ArrayList<>();
        PunchLogsDay logs = new PunchLogsDay();
        logs.setPunchDay(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        logs.setPunchLogs(new ArrayList<PunchLogDTO>());
        for (Punch p : punches) {
            if (p.uid == uid && p.enterpriseId == rule.enterpriseId && p.time >= start && p.time < next.getTimeInMillis()) {
                times.add(p.time);
                PunchLogDTO log = new PunchLogDTO();
                log.setPunchTime(p.time);
                logs.getPunchLogs().add(log);
            }
        }
        int weekday = date.get(Calendar.DAY_OF_WEEK);
        boolean workday = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
        if (!workday && times.isEmpty()) {
            return logs;
        }
        logs.setPunchTimesPerDay(PunchTimesPerDay.TWICE.getCode().byteValue() == rule.punchTimesPerDay
                ? PunchTimesPerDay.TWICE.getCode() : PunchTimesPerDay.FORTH.getCode());
        String dateText = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date.getTime());
        boolean exception;
        if (PunchTimesPerDay.TWICE.getCode().equals(logs.getPunchTimesPerDay())) {
            logs.setPunchStatusNew(workday ? status(times, start, 0, 24 * 60, rule.startTime, rule.endTime)
                    : PunchStatus.OVERTIME.getCode());
            Application a = application(uid, rule.enterpriseId, dateText, ExceptionRequestType.ALL_DAY.getCode());
            if (a != null) {
                logs.setRequestFlag((byte) 1);
                logs.setRequestToken(a.token);
                logs.setApprovalStatusNew(a.status);
            }
            exception = isException(logs.getPunchStatusNew(), a);
        } else {
            int noon = (minutes(rule.noonEndTime) + minutes(rule.noonStartTime)) / 2;
            logs.setMorningPunchStatusNew(workday ? status(times, start, 0, noon, rule.startTime, rule.noonEndTime)
                    : PunchStatus.OVERTIME.getCode());
            logs.setAfternoonPunchStatusNew(workday ? status(times, start, noon, 24 * 60, rule.noonStartTime, rule.endTime)
                    : PunchStatus.OVERTIME.getCode());
            Application am = application(uid, rule.enterpriseId, dateText, ExceptionRequestType.MORNING.getCode());
            Application pm = application(uid, rule.enterpriseId, dateText, ExceptionRequestType.AFTERNOON.getCode());
            if (am != null) {
                logs.setMorningRequestFlag((byte) 1);
                logs.setMorningRequestToken(am.token);
                logs.setMorningApprovalStatusNew(am.status);
            }
            if (pm != null) {
                logs.setAfternoonRequestFlag((byte) 1);
                logs.setAfternoonRequestToken(pm.token);
                logs.setAfternoonApprovalStatusNew(pm.status);
            }
            exception = isException(logs.getMorningPunchStatusNew(), am) || isException(logs.getAfternoonPunchStatusNew(), pm);
        }
        logs.setExceptionStatus(exception ? ExceptionStatus.EXCEPTION.getCode() : ExceptionStatus.NORMAL.getCode());
        return logs;
    }

    /** A status other than normal or overtime is an exception until its application is agreed. */
    private static boolean isException(byte status, Application a) {
        return status != PunchStatus.NORMAL.getCode() && status != PunchStatus.OVERTIME.getCode()
                && (a == null || a.status != ApprovalStatus.AGREEMENT.getCode());
    }

    /**
     * The status of the punches between from and to (minutes of the day): none is unpunched, a first one after
     * the on time is late, a last one before the off time is early.
     */
    private static byte status(List<Long> times, long dayStart, int from, int to, String onTime, String offTime) {
        Long first = null;
        Long last = null;
        for (long t : times) {
            long minute = (t - dayStart) / 60000;
            if (minute >= from && minute < to) {
                first = first == null || t < first ? t : first;
                last = last == null || t > last ? t : last;
            }
        }
        if (first == null) {
            return PunchStatus.UNPUNCH.getCode();
        }
        boolean late = first > dayStart + minutes(onTime) * 60000L;
        boolean early = last < dayStart + minutes(offTime) * 60000L;
        if (late && early) {
            return PunchStatus.BELATE_AND_LEAVE_EARLY.getCode();
        }
        return late ? PunchStatus.BELATE.getCode() : early ? PunchStatus.LEAVE_EARLY.getCode() : PunchStatus.NORMAL.getCode();
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar parseDate(String date) throws ApiError {
        try {
            return startOfDay(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime());
        } catch (ParseException | NullPointerException e) {
            throw new ApiError(ERROR_BAD_APPLICATION, "日期格式错误");
        }
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
