// Part of the replacement for the app's backend (which can't be had): calls and their settlement.
package askserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calls about experiences. A single-person call (dialing.php) needs the callee's weekly window and
 * a prepayment (config.prepayRate of the experience fee, taken from the balance); a multi-person
 * call (dialingTwo.php) needs an accepted Me2 link and config.manyCallFee on the balance. The call
 * result (dialingResult*.php, the order by orderId or code) ends the call, unless the relay below
 * has ended it already; the caller then settles (settlement.php): 1 = per
 * minute (refund when below the prepayment), 2 = the full fee (remaining 70%), 3 = the
 * multi-person fee. The callee gets the amount as profit and balance.
 * <p>
 * It is also the call-signalling relay that the app's signalling stand-in (stubs/java/callsignal)
 * talks to, at POST signal/&lt;name&gt; with the same envelope: signal/poll {userId, token} waits up
 * to POLL_MS for the session's next signal ({type: call (code, extra = the CallingBean JSON),
 * answer, end (code), logout (token replaced or expired) or idle}); signal/ring {userId, token,
 * code} lets the caller ring the callee of its order made by dialing.php; signal/send {userId,
 * token, code, event = answer | refuse | hangup} passes a party's answer or end on to the other.
 * An end ends the order as dialingResult.php would, with the talk time the relay measured, unless
 * the caller's result has ended it already.
 */
final class CallApi extends Api {

    static final long POLL_MS = 15000;

    /** Signals waiting for each user's signalling session, oldest first. */
    private final Map<String, Deque<Map<String, Object>>> signals = new HashMap<>();

    CallApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("dialing", r -> dial(r, false));
        obj("dialingTwo", r -> dial(r, true));
        obj("privacy", this::privacy);
        obj("dialingResult", r -> result(r, false));
        obj("dialingResultTwo", r -> result(r, true));
        list("passiveCallList", r -> calls(r, "passive"));
        list("activeCallList", r -> calls(r, "active"));
        list("settlementList", r -> calls(r, "settle"));
        obj("settlementEndDetail", r -> detail(r, true));
        obj("settlementDetail", r -> detail(r, false));
        str("get_recording_url", this::recording);
        obj("settlement", this::settle);
        obj("signal/poll", this::poll);
        obj("signal/ring", this::ring);
        obj("signal/send", this::signal);
    }

    static double minuteCost(State.Call c) {
        if (c.isTwo == 1 || c.expTime <= 0) return c.expFee;
        return State.round2(c.expFee * Math.min(c.minutes, c.expTime) / c.expTime);
    }

    String title(State.Call c) {
        if (c.isTwo == 1) {
            State.ManyExp e = s.manyExperiences.get(c.expId);
            return e == null ? "" : e.title;
        }
        State.SingleExp e = s.experiences.get(c.expId);
        return e == null ? "" : e.title;
    }

    /** CallBean as the viewer (caller or callee) sees it. */
    Map<String, Object> callJson(State.Call c, State.User viewer) {
        State.User other = s.users.get(viewer.id.equals(c.callerId) ? c.calleeId : c.callerId);
        return m("id", c.id, "code", c.code, "name", other == null ? "" : other.name,
                "userIcon", other == null ? "" : url(other.avatar), "title", title(c),
                "fee", State.money(c.status == 2 ? c.paid : c.isTwo == 1 ? c.expFee : minuteCost(c)),
                "allFee", State.money(c.expFee - c.payInAdvance), "payInAdvance", State.money(c.payInAdvance),
                "minuteFee", State.money(minuteCost(c) - c.payInAdvance), "time", String.valueOf(c.minutes),
                "payType", c.payType, "status", c.status == 2 ? "2" : "1", "isTwo", c.isTwo);
    }

    /** CheckCallingBean / CallResultBean: the order and both parties. */
    Map<String, Object> orderJson(State.Call c) {
        State.User caller = s.users.get(c.callerId), callee = s.users.get(c.calleeId);
        return m("orderId", c.id, "code", c.code, "channelId", c.channelId, "status", c.status,
                "time", String.valueOf(c.minutes), "payInAdvance", State.money(c.payInAdvance), "fee", State.money(c.expFee),
                "passiveUserId", c.calleeId, "passiveUserName", callee == null ? "" : callee.name,
                "passiveUserIcon", callee == null ? "" : url(callee.avatar), "passiveExpTitle", title(c),
                "initiativeUserId", c.callerId, "initiativeUserName", caller == null ? "" : caller.name,
                "initiativeUserIcon", caller == null ? "" : url(caller.avatar));
    }

    /** Whether now lies in today's "HH:mm~HH:mm" window (index 0 = Monday); "不可拨打" never. */
    static boolean open(List<String> week) {
        if (week == null || week.size() != 7) return true;
        Calendar cal = Calendar.getInstance();
        String today = week.get((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        String[] range = today == null ? new String[0] : today.split("~");
        if (range.length != 2) return false;
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(cal.getTime());
        return now.compareTo(range[0].trim()) >= 0 && now.compareTo(range[1].trim()) <= 0;
    }

    private Object dial(Req r, boolean two) {
        State.User u = auth(r);
        String expId = r.need("experienceId", "请选择经验");
        String calleeId;
        double fee;
        int expTime = 0;
        if (two) {
            State.ManyExp e = s.manyExperiences.get(expId);
            if (e == null) throw fail(404, "经验不存在");
            calleeId = e.userId;
            fee = s.config.manyCallFee;
            if (!u.id.equals(calleeId) && !linked(u.id, calleeId)) throw fail("需先与对方完成Me2拼图");
        } else {
            State.SingleExp e = s.experiences.get(expId);
            if (e == null) throw fail(404, "经验不存在");
            calleeId = e.userId;
            fee = e.fee;
            expTime = e.time;
            if (!open(e.convenientTime)) throw fail("当前不在对方可通话时间内");
        }
        if (u.id.equals(calleeId)) throw fail("不能拨打自己的经验");
        if (s.user(calleeId) == null) throw fail(404, "对方账号不存在");
        for (State.Call c : s.calls.values()) {
            if (c.callerId.equals(u.id) && c.status == 1) throw fail("您有未结算的通话，请先结算");
        }
        // a call of this caller that never reported its result is dropped, its prepayment returned
        for (State.Call c : new ArrayList<>(s.calls.values())) {
            if (c.callerId.equals(u.id) && c.status == 0) {
                if (c.payInAdvance > 0) s.addMoney(u, c.payInAdvance, "通话预付退回");
                s.calls.remove(c.id);
            }
        }
        double prepay = two ? 0 : State.round2(fee * s.config.prepayRate);
        if (u.balance < (two ? fee : prepay)) throw fail("余额不足，请先充值");
        State.Call c = new State.Call();
        c.id = s.newId();
        c.code = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + c.id;
        c.channelId = "ch" + s.randomHex(8);
        c.callerId = u.id;
        c.calleeId = calleeId;
        c.expId = expId;
        c.isTwo = two ? 1 : 0;
        c.expFee = State.round2(fee);
        c.expTime = expTime;
        c.payInAdvance = prepay;
        c.createTime = s.now();
        if (prepay > 0) s.addMoney(u, -prepay, "通话预付");
        s.calls.put(c.id, c);
        r.message = "可以通话";
        return orderJson(c);
    }

    private State.Call call(Req r, State.User u) {
        State.Call c = s.calls.get(r.need("orderId", "请选择订单"));
        if (c == null || !(u.id.equals(c.callerId) || u.id.equals(c.calleeId))) throw fail(404, "订单不存在");
        return c;
    }

    private Object privacy(Req r) {
        State.User u = auth(r);
        State.Call c = call(r, u);
        if (c.status != 0) throw fail("该通话已结束");
        return orderJson(c);
    }

    private Object result(Req r, boolean two) {
        State.User u = auth(r);
        State.Call c = r.str("code") != null ? byCode(r, u) : call(r, u);
        if ((c.isTwo == 1) != two) throw fail("通话类型不正确");
        if (c.status != 0 && c.endedByRelay) {
            r.message = "提交成功";
            return orderJson(c);
        }
        if (c.status != 0) throw fail("该通话已结束");
        int minutes;
        if (r.str("time") != null) {
            minutes = (int) Math.ceil(number(r.str("time"), "通话时长不正确"));
        } else {
            double seconds = number(r.str("duration", r.str("seconds", "0")), "通话时长不正确");
            minutes = (int) Math.ceil(seconds / 60.0);
        }
        if (minutes < 0) throw fail("通话时长不正确");
        end(c, minutes);
        r.message = "提交成功";
        return orderJson(c);
    }

    /** Ends a call of status 0: unsettled with its minutes, or settled at nothing when never connected. */
    private void end(State.Call c, int minutes) {
        c.minutes = minutes;
        State.User caller = s.user(c.callerId), callee = s.user(c.calleeId);
        if (minutes == 0) {
            // never connected: the prepayment goes back, nothing to settle
            if (caller != null && c.payInAdvance > 0) s.addMoney(caller, c.payInAdvance, "通话预付退回");
            c.status = 2;
            c.paid = 0;
        } else {
            c.status = 1;
        }
        String sign = c.status == 2 ? "未接通" : "待结算";
        if (caller != null) s.message(caller, 2, "通话结束", "通话" + minutes + "分钟", sign, callee, title(c));
        if (callee != null) s.message(callee, 2, "通话结束", "通话" + minutes + "分钟", sign, caller, title(c));
    }

    private Object calls(Req r, String which) {
        State.User u = auth(r);
        List<State.Call> all = new ArrayList<>();
        for (State.Call c : s.calls.values()) {
            boolean take = which.equals("passive") ? u.id.equals(c.calleeId) && c.status >= 1
                    : which.equals("active") ? u.id.equals(c.callerId) && c.status == 2   // all shown as settled
                    : u.id.equals(c.callerId) && c.status == 1;
            if (take) all.add(0, c);
        }
        List<Object> out = new ArrayList<>();
        for (State.Call c : r.page(all)) out.add(callJson(c, u));
        return out;
    }

    private Object detail(Req r, boolean settled) {
        State.User u = auth(r);
        State.Call c = call(r, u);
        if (settled && c.status != 2) throw fail("订单未结算");
        if (!settled && c.status != 1) throw fail("订单不是待结算状态");
        return callJson(c, u);
    }

    private Object recording(Req r) {
        State.Call c = s.calls.get(r.need("orderId", "请选择订单"));
        if (c == null || c.recordingUrl == null || !s.files.containsKey(c.recordingUrl) && !c.recordingUrl.startsWith("http")) {
            throw fail(404, "该通话未录入或文件已被删除");
        }
        return url(c.recordingUrl);
    }

    private Object settle(Req r) {
        State.User u = auth(r);
        State.Call c = call(r, u);
        if (!u.id.equals(c.callerId)) throw fail(403, "只有付款方可以结算");
        if (c.status != 1) throw fail("该订单无需结算");
        String type = r.str("type", "");
        double total;
        if (c.isTwo == 0 && type.equals("1")) total = minuteCost(c);
        else if (c.isTwo == 0 && type.equals("2")) total = c.expFee;
        else if (c.isTwo == 1 && type.equals("3")) total = c.expFee;
        else throw fail("结算方式不正确");
        double pay = State.round2(total - c.payInAdvance);
        if (pay > 0 && u.balance < pay) throw fail("余额不足，请先充值");
        if (pay > 0) s.addMoney(u, -pay, "通话结算");
        if (pay < 0) s.addMoney(u, -pay, "通话退款");
        State.User callee = s.user(c.calleeId);
        if (callee != null && total > 0) {
            s.addMoney(callee, total, "通话收益");
            callee.profit = State.round2(callee.profit + total);
        }
        c.paid = State.round2(total);
        c.status = 2;
        s.message(u, 0, "通话支付", "-" + State.money(total), "支付成功", callee, title(c));
        if (callee != null) s.message(callee, 1, "通话收益", "+" + State.money(total), "已到账", u, title(c));
        r.message = "结算成功";
        return null;
    }

    // ---- the call-signalling relay ----

    private Object poll(Req r) {
        State.User u = s.user(r.str("userId"));
        String token = r.str("token");
        long end = System.currentTimeMillis() + POLL_MS;
        while (true) {
            // a session whose token was replaced (signed in elsewhere) or has expired is over
            if (u == null || token == null || !token.equals(u.token) || u.tokenExpiry < System.currentTimeMillis()) {
                return m("type", "logout");
            }
            Deque<Map<String, Object>> q = signals.get(u.id);
            if (q != null && !q.isEmpty()) return q.poll();
            long left = end - System.currentTimeMillis();
            if (left <= 0) return m("type", "idle");
            try {
                s.wait(Math.min(left, 200));   // the handler holds the state lock; waiting lets it go
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return m("type", "idle");
            }
        }
    }

    private void queue(String userId, Map<String, Object> signal) {
        signals.computeIfAbsent(userId, k -> new ArrayDeque<>()).add(signal);
        s.notifyAll();
    }

    private State.Call byCode(Req r, State.User u) {
        String code = r.need("code", "请选择订单");
        for (State.Call c : s.calls.values()) {
            if (code.equals(c.code) && (u.id.equals(c.callerId) || u.id.equals(c.calleeId))) return c;
        }
        throw fail(404, "订单不存在");
    }

    private Object ring(Req r) {
        State.User u = auth(r);
        State.Call c = byCode(r, u);
        if (!u.id.equals(c.callerId)) throw fail(403, "只有主叫方可以呼叫");
        if (c.status != 0) throw fail("该通话已结束");
        queue(c.calleeId, m("type", "call", "code", c.code, "extra", server.gson.toJson(orderJson(c))));
        r.message = "呼叫中";
        return null;
    }

    private Object signal(Req r) {
        State.User u = auth(r);
        State.Call c = byCode(r, u);
        String event = r.str("event", "");
        if (event.equals("answer")) {
            if (c.status != 0) throw fail("该通话已结束");
            if (!u.id.equals(c.calleeId) || c.answeredAt > 0) throw fail("无法接听");
            c.answeredAt = System.currentTimeMillis();
        } else if (event.equals("refuse") || event.equals("hangup")) {
            // an order the caller's result has ended already: the end is only passed on
            if (c.status == 0) {
                long talked = c.answeredAt == 0 ? 0 : System.currentTimeMillis() - c.answeredAt;
                end(c, c.answeredAt == 0 ? 0 : (int) Math.max(1, Math.ceil(talked / 60000.0)));
                c.endedByRelay = true;
            }
            event = "end";
        } else {
            throw fail("未知信令");
        }
        queue(u.id.equals(c.callerId) ? c.calleeId : c.callerId, m("type", event, "code", c.code));
        return null;
    }
}
