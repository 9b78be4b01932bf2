// Part of the replacement for the app's backend (which can't be had): experiences, Me2 requests, users.
package askserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single-person experiences (单问经验: bookable calls), multi-person experiences (众问经验) with
 * their Me2 requests and 觉厉/加油 reactions, user profiles and user search.
 */
final class ExpApi extends Api {

    ExpApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        list("indexExperienceList", r -> singles(r, null));
        list("userExperienceList", r -> singles(r, r.need("userId", "请选择用户")));
        list("experienceList", r -> singles(r, auth(r).id));
        obj("experienceDetail", r -> singleJson(single(r)));
        obj("experienceAdd", r -> saveSingle(r, false));
        obj("experienceEdit", r -> saveSingle(r, true));
        obj("experienceDelete", this::deleteSingle);
        obj("experienceTwoAdd", this::addMany);
        list("experienceTwoList", r -> manies(r, auth(r), r.user.id));
        list("userExperienceTwoList", r -> manies(r, null, r.need("userId", "请选择用户")));
        obj("experienceTwoDelete", this::deleteMany);
        obj("experienceTwoDetail", r -> {
            State.User u = auth(r);
            return manyJson(many(r), u, null);
        });
        obj("encourage", this::encourage);
        list("metooExperienceTwoList", this::choosable);
        obj("sendMeetoo", this::sendMeetoo);
        list("metooList", this::receivedRequests);
        obj("handle", this::handle);
        obj("userExperienceInfo", this::userData);
        list("searchUserList", this::searchUsers);
    }

    // ---- single-person experiences ----

    State.SingleExp single(Req r) {
        State.SingleExp e = s.experiences.get(r.need("experienceId", "请选择经验"));
        if (e == null) throw fail(404, "经验不存在");
        return e;
    }

    Map<String, Object> singleJson(State.SingleExp e) {
        State.User o = s.users.get(e.userId);
        int minutes = 0;
        double income = 0;
        for (State.Call c : s.calls.values()) {
            if (c.isTwo == 0 && e.id.equals(c.expId) && c.status == 2) {
                minutes += c.minutes;
                income += c.paid;
            }
        }
        String phone = o == null || o.phone == null || o.phone.length() < 11 ? "" : o.phone.substring(0, 3) + "****" + o.phone.substring(7);
        return m("id", e.id, "headpic", o == null ? "" : url(o.avatar), "name", o == null ? "" : o.name, "userId", e.userId,
                "role", e.role, "title", e.title, "describe", e.describe, "lengthOfTime", String.valueOf(minutes),
                "time", String.valueOf(e.time), "fee", State.money(e.fee), "voucher", imgs(e.voucher),
                "createtime", e.createTime, "totalAmount", State.money(income), "experienceNumber", e.number,
                "field", e.field, "convenientTime", e.convenientTime, "phone", phone, "domainId", e.domainId);
    }

    private Object singles(Req r, String userId) {
        List<State.SingleExp> all = new ArrayList<>();
        for (State.SingleExp e : s.experiences.values()) {
            if ((userId == null || userId.equals(e.userId)) && s.user(e.userId) != null) all.add(0, e);
        }
        List<Object> out = new ArrayList<>();
        for (State.SingleExp e : r.page(all)) out.add(singleJson(e));
        return out;
    }

    private Object saveSingle(Req r, boolean edit) {
        State.User u = auth(r);
        State.SingleExp e;
        if (edit) {
            e = single(r);
            if (!e.userId.equals(u.id)) throw fail(403, "只能编辑自己的经验");
        } else {
            e = new State.SingleExp();
        }
        String title = r.need("title", "请填写标题描述");
        String role = r.need("role", "请填写经验角色");
        String domainId = r.str("domainId", edit ? e.domainId : null);
        if (domainId == null || !s.fields.containsKey(domainId)) throw fail("请选择经验领域");
        String field = r.need("field", "请选择经验地域");
        String describe = r.need("describe", "请填写经验描述");
        double fee = number(r.need("fee", "请填写预计总费用"), "预计总费用不正确");
        if (fee <= 0) throw fail("预计总费用不正确");
        int time;
        try {
            time = Integer.parseInt(r.need("time", "请选择经验分享时间").replaceAll("\\D", ""));
        } catch (NumberFormatException ex) {
            throw fail("请选择经验分享时间");
        }
        if (time <= 0) throw fail("请选择经验分享时间");
        List<String> week;
        try {
            String[] arr = new Gson().fromJson(r.need("convenientTime", "请设置可通话时间"), String[].class);
            week = new ArrayList<>(java.util.Arrays.asList(arr));
        } catch (RuntimeException ex) {
            throw fail("可通话时间不正确");
        }
        if (week.size() != 7) throw fail("可通话时间不正确");
        List<State.Img> vouchers = new ArrayList<>(e.voucher);
        String removed = r.str("voucher_id");
        if (removed != null) {
            for (String id : removed.replace("[", "").replace("]", "").split(",")) {
                String x = id.trim();
                vouchers.removeIf(i -> x.equals(i.id));
            }
        }
        List<Req.Part> parts = r.files("voucher");
        if (vouchers.size() + parts.size() == 0) throw fail("请添加经验凭证");
        if (vouchers.size() + parts.size() > 6) throw fail("经验凭证最多6张");
        vouchers.addAll(storeImages(parts));
        e.title = title;
        e.role = role;
        e.domainId = domainId;
        e.field = field;
        e.describe = describe;
        e.fee = State.round2(fee);
        e.time = time;
        e.convenientTime = week;
        e.voucher = vouchers;
        if (!edit) {
            e.id = s.newId();
            e.userId = u.id;
            e.createTime = s.now();
            e.number = "D" + e.id;
            s.experiences.put(e.id, e);
        }
        r.message = edit ? "修改成功" : "添加成功";
        return null;
    }

    private Object deleteSingle(Req r) {
        State.User u = auth(r);
        State.SingleExp e = single(r);
        if (!e.userId.equals(u.id)) throw fail(403, "只能删除自己的经验");
        for (State.Call c : s.calls.values()) {
            if (c.isTwo == 0 && e.id.equals(c.expId) && c.status != 2) throw fail("该经验有未结算的通话");
        }
        s.experiences.remove(e.id);
        r.message = "删除成功";
        return null;
    }

    // ---- multi-person experiences and Me2 ----

    State.ManyExp many(Req r) {
        State.ManyExp e = s.manyExperiences.get(r.need("experienceId", "请选择经验"));
        if (e == null) throw fail(404, "经验不存在");
        return e;
    }

    /** Accepted Me2 requests this experience took part in. */
    int fraction(State.ManyExp e) {
        int n = 0;
        for (State.Me2Request q : s.me2Requests.values()) {
            if (q.status == 1 && (e.id.equals(q.fromExpId) || e.id.equals(q.toExpId))) n++;
        }
        return n;
    }

    /** ManyExpBean; viewer may be null; request is the Me2 request the row stands for, if any. */
    Map<String, Object> manyJson(State.ManyExp e, State.User viewer, State.Me2Request request) {
        State.User o = s.users.get(e.userId);
        int pending = 0, interactions = 0;
        for (State.Me2Request q : s.me2Requests.values()) {
            if (e.id.equals(q.toExpId) && q.status == 0) pending++;
            if (e.id.equals(q.toExpId) || e.id.equals(q.fromExpId)) interactions++;
        }
        Map<String, Object> out = m("id", e.id, "fraction", String.valueOf(fraction(e)), "title", e.title,
                "describe", e.content, "experienceNumber", e.number,
                "encourage", String.valueOf(e.encourageUsers.size()), "fighting", String.valueOf(e.fightingUsers.size()),
                "headpic", o == null ? "" : url(o.avatar), "name", o == null ? "" : o.name, "userId", e.userId,
                "userRole", o == null ? "" : o.role, "picture", firstPic(e.pics),
                "experienceTwoSum", String.valueOf(interactions), "isCheck", false, "voucher", imgs(e.pics),
                "me2", pending, "createtime", e.createTime, "see_sum", pending,
                "usertype", viewer != null && viewer.id.equals(e.userId) ? 1 : 2,
                "tel_status", viewer != null && !viewer.id.equals(e.userId) && linked(viewer.id, e.userId) ? 1 : 0);
        if (e.recUrl != null) {
            out.put("recording", e.recName);
            out.put("recording_url", url(e.recUrl));
            out.put("recording_time", e.recTime);
        }
        if (request != null) {
            out.put("metooId", request.id);
            out.put("metoo_status", String.valueOf(request.status));
            out.put("status", request.status);
            out.put("type", 1);
        }
        return out;
    }

    private Object manies(Req r, State.User viewer, String userId) {
        List<State.ManyExp> all = new ArrayList<>();
        for (State.ManyExp e : s.manyExperiences.values()) {
            if (userId.equals(e.userId) && s.user(e.userId) != null) all.add(0, e);
        }
        List<Object> out = new ArrayList<>();
        for (State.ManyExp e : r.page(all)) out.add(manyJson(e, viewer, null));
        return out;
    }

    private Object addMany(Req r) {
        State.User u = auth(r);
        State.ManyExp e = new State.ManyExp();
        e.title = r.need("title", "请添加标题描述");
        List<Req.Part> parts = r.files("voucher");
        if (parts.isEmpty()) throw fail("请添加经验凭证");
        if (parts.size() > 6) throw fail("经验凭证最多6张");
        fillMedia(e, r, u, "describe", false);
        e.pics = storeImages(parts);
        e.id = s.newId();
        e.userId = u.id;
        e.createTime = s.now();
        e.number = "Z" + e.id;
        s.manyExperiences.put(e.id, e);
        r.message = "添加成功";
        return null;
    }

    private Object deleteMany(Req r) {
        State.User u = auth(r);
        State.ManyExp e = many(r);
        if (!e.userId.equals(u.id)) throw fail(403, "只能删除自己的经验");
        s.manyExperiences.remove(e.id);
        s.me2Requests.values().removeIf(q -> q.status == 0 && (e.id.equals(q.fromExpId) || e.id.equals(q.toExpId)));
        r.message = "删除成功";
        return null;
    }

    private Object encourage(Req r) {
        State.User u = auth(r);
        State.ManyExp e = many(r);
        if (e.userId.equals(u.id)) throw fail("不能给自己的经验点赞");
        String type = r.str("type", "");
        boolean added;
        if (type.equals("1") || type.equals("觉厉")) added = e.encourageUsers.add(u.id);
        else if (type.equals("2") || type.equals("加油")) added = e.fightingUsers.add(u.id);
        else throw fail("参数错误");
        if (!added) throw fail("您已经点过了");
        r.message = "操作成功";
        return null;
    }

    /** My experiences that can be sent as a Me2 request to the given one. */
    private Object choosable(Req r) {
        State.User u = auth(r);
        State.ManyExp target = many(r);
        List<State.ManyExp> all = new ArrayList<>();
        for (State.ManyExp e : s.manyExperiences.values()) {
            if (e.userId.equals(u.id) && !e.id.equals(target.id)) all.add(0, e);
        }
        List<Object> out = new ArrayList<>();
        for (State.ManyExp e : r.page(all)) out.add(manyJson(e, u, null));
        return out;
    }

    private Object sendMeetoo(Req r) {
        State.User u = auth(r);
        State.ManyExp from = s.manyExperiences.get(r.need("requestExperienceId", "未选中任何经验"));
        State.ManyExp to = s.manyExperiences.get(r.need("receiveExperienceId", "请选择经验"));
        if (from == null || to == null) throw fail(404, "经验不存在");
        if (!from.userId.equals(u.id)) throw fail(403, "只能用自己的经验发送");
        if (to.userId.equals(u.id)) throw fail("不能向自己的经验发送Me too");
        for (State.Me2Request q : s.me2Requests.values()) {
            if (q.fromExpId.equals(from.id) && q.toExpId.equals(to.id) && q.status != 2) throw fail("已发送过Me too请求");
        }
        State.Me2Request q = new State.Me2Request();
        q.id = s.newId();
        q.fromExpId = from.id;
        q.toExpId = to.id;
        q.createTime = s.now();
        s.me2Requests.put(q.id, q);
        r.message = "发送成功";
        return null;
    }

    /** Pending Me2 requests to my experiences (optionally to one of them), shown as the sender's experience. */
    private Object receivedRequests(Req r) {
        State.User u = auth(r);
        String expId = r.str("experienceId");
        List<State.Me2Request> all = new ArrayList<>();
        for (State.Me2Request q : s.me2Requests.values()) {
            State.ManyExp to = s.manyExperiences.get(q.toExpId);
            if (q.status == 0 && to != null && to.userId.equals(u.id) && (expId == null || expId.equals(to.id))
                    && s.manyExperiences.containsKey(q.fromExpId)) {
                all.add(0, q);
            }
        }
        List<Object> out = new ArrayList<>();
        for (State.Me2Request q : r.page(all)) out.add(manyJson(s.manyExperiences.get(q.fromExpId), u, q));
        return out;
    }

    private Object handle(Req r) {
        State.User u = auth(r);
        String ids = r.need("metooId", "请选择Me2请求");
        String status = r.str("status", "");
        if (!status.equals("1") && !status.equals("2") && !status.equals("3")) throw fail("参数错误");
        List<State.Me2Request> todo = new ArrayList<>();
        for (String id : ids.replace("[", "").replace("]", "").split(",")) {
            State.Me2Request q = s.me2Requests.get(id.trim());
            State.ManyExp to = q == null ? null : s.manyExperiences.get(q.toExpId);
            if (q == null || to == null || !to.userId.equals(u.id)) throw fail(404, "Me2请求不存在");
            if (q.status != 0) throw fail("该请求已处理");
            todo.add(q);
        }
        for (State.Me2Request q : todo) q.status = Integer.parseInt(status);
        r.message = "操作成功";
        return null;
    }

    // ---- users ----

    private Object userData(Req r) {
        State.User o = s.user(r.need("userId", "请选择用户"));
        if (o == null) throw fail(404, "用户不存在");
        int singles = 0, manies = 0, fraction = 0;
        for (State.SingleExp e : s.experiences.values()) if (e.userId.equals(o.id)) singles++;
        for (State.ManyExp e : s.manyExperiences.values()) {
            if (e.userId.equals(o.id)) {
                manies++;
                fraction += fraction(e);
            }
        }
        return m("id", o.id, "name", o.name, "userIcon", url(o.avatar), "userRole", o.role, "describe", o.describe,
                "experienceTwoFraction", String.valueOf(fraction), "experienceSum", String.valueOf(singles),
                "experienceTwoSum", String.valueOf(manies));
    }

    private Object searchUsers(Req r) {
        String key = r.str("keyword", r.str("name", r.str("search", r.str("key"))));
        List<Object> all = new ArrayList<>();
        for (State.User o : s.users.values()) {
            if (o.deleted) continue;
            if (key != null && !o.name.contains(key) && !key.equals(o.uid) && !key.equals(o.phone)) continue;
            int minutes = 0, fraction = 0;
            for (State.Call c : s.calls.values()) if (o.id.equals(c.calleeId) && c.status == 2) minutes += c.minutes;
            for (State.ManyExp e : s.manyExperiences.values()) if (e.userId.equals(o.id)) fraction += fraction(e);
            all.add(m("id", o.id, "userIcon", url(o.avatar), "describe", o.describe, "fraction", String.valueOf(fraction),
                    "level", o.level, "timeTotal", String.valueOf(minutes), "userRole", o.role));
        }
        return r.page(all);
    }
}
