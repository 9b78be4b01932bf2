// Part of the replacement for the app's backend (which can't be had): the user's own pages (MyService).
package askserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Profile, identity check, WeChat binding, rules, money (bills, withdrawal, top-up orders),
 * credits (bills, exchange) and invitations, account cancellation. The Q&A video endpoints and
 * get_credit live in QaApi.
 */
final class MyApi extends Api {

    MyApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("userEditInfo", r -> userInfo(auth(r)));
        obj("userIndexInfo", r -> userInfo(auth(r)));
        obj("userEdit", this::edit);
        obj("binding", this::binding);
        obj("weChatPublicNumber", r -> m("name", s.config.wechatName, "logo", url(s.config.wechatLogo), "img", url(s.config.wechatImg)));
        obj("weChatVerification", this::wechatVerification);
        obj("privacy_policy", r -> m("privacy_policy", s.config.privacyPolicy));
        list("role", this::roles);
        obj("authentication_see", this::authenticationSee);
        obj("authentication", this::authentication);
        obj("bill", this::bill);
        obj("credit_bill", this::creditBill);
        obj("putForward", this::putForward);
        obj("userRecharge", r -> m("balance", State.money(auth(r).balance), "balanceRule", s.config.balanceRule));
        obj("rechargeFee", this::rechargeFee);
        obj("invitationRecord", this::invitations);
        obj("invitationRule", r -> m("invitationRule", s.config.invitationRule));
        list("credit_exchange_list", this::packages);
        str("credit_exchange_agreement", r -> s.config.creditAgreement);
        obj("account_cancellation", this::cancel);
        obj("credit_exchange", this::exchange);
        list("credit_exchange_log", this::exchangeLog);
    }

    // ---- profile ----

    private Object edit(Req r) {
        State.User u = auth(r);
        String name = r.str("name", r.str("userName", r.str("nickname")));
        if (name != null) {
            if (name.length() > 20) throw fail("昵称不能超过20个字");
            u.name = name;
        }
        // the role comes as a role id (role.php) or as text
        String role = r.str("role", r.str("roleId", r.str("userRole")));
        if (role != null) {
            for (State.Role x : s.roles) if (x.id.equals(role)) role = x.name;
            u.role = role;
        }
        String describe = r.str("describe", r.str("introduce", r.str("signature")));
        if (describe != null) u.describe = describe;
        String sex = r.str("sex");
        if (sex != null) u.sex = sex;
        if (!r.files.isEmpty() && r.files.get(0).data.length > 0) u.avatar = store(r.files.get(0), "image/jpeg");
        r.message = "修改成功";
        return null;
    }

    private Object roles(Req r) {
        auth(r);
        List<Object> out = new ArrayList<>();
        for (State.Role x : s.roles) out.add(m("id", x.id, "name", x.name));
        return out;
    }

    private Object authenticationSee(Req r) {
        State.User u = auth(r);
        Map<String, Object> out = m("cardPicture", imgs(u.cardPics));
        if (u.otherCardPic != null) out.put("otherCardPicture", img(u.otherCardPic));
        if (u.authRecUrl != null) {
            out.put("recordingName", u.authRecName);
            out.put("recordingDuration", u.authRecTime);
            out.put("recordingUrl", url(u.authRecUrl));
        }
        return out;
    }

    private Object authentication(Req r) {
        State.User u = auth(r);
        if (u.authStatus == 3) throw fail("已认证，无需重复提交");
        List<State.Img> cards = new ArrayList<>(u.cardPics);
        String removed = r.str("cardPicture_id");
        if (removed != null) {
            List<Integer> positions = new ArrayList<>();
            for (String p : removed.replace("[", "").replace("]", "").split(",")) {
                if (p.trim().isEmpty()) continue;
                try {
                    positions.add(Integer.parseInt(p.trim()));
                } catch (NumberFormatException e) {
                    throw fail("参数错误");
                }
            }
            positions.sort(java.util.Collections.reverseOrder());
            for (int p : positions) if (p >= 1 && p <= cards.size()) cards.remove(p - 1);
        }
        List<Req.Part> newCards = r.files("cardPicture");
        if (cards.size() + newCards.size() != 2) throw fail("请添加身份证正反面");
        Req.Part other = r.file("otherCardPicture");
        if (other == null && u.otherCardPic == null) throw fail("请添加其他证件照");
        Req.Part rec = r.file("recording");
        if (rec == null && u.authRecUrl == null) throw fail("请添加录音文件");
        cards.addAll(storeImages(newCards));
        u.cardPics = cards;
        if (other != null) u.otherCardPic = storeImage(other);
        if (rec != null) {
            u.authRecUrl = store(rec, "application/octet-stream");
            u.authRecName = rec.fileName == null || rec.fileName.isEmpty() ? "recording" : rec.fileName;
            u.authRecTime = audioMillis(rec.data);
            // m4a/3gp (what the app records) are MP4 files: their length is in the mvhd box
            if (u.authRecTime == 0) u.authRecTime = Math.round(mp4Seconds(rec.data) * 1000);
        }
        u.authStatus = 2;
        r.message = "提交成功，等待审核";
        return null;
    }

    // ---- WeChat ----

    private Object binding(Req r) {
        State.User u = auth(r);
        String code = r.need("code", "验证码不能为空");
        String expected = s.wechatCodes.get(u.id);
        if (expected == null || !expected.equals(code)) throw fail("验证码错误");
        s.wechatCodes.remove(u.id);
        u.wechatBound = true;
        r.message = "绑定成功";
        return null;
    }

    private Object wechatVerification(Req r) {
        State.User u = auth(r);
        if (!u.wechatBound) {
            s.issueWeChatBindCode(u.id);
            throw fail("请先关注公众号并绑定微信");
        }
        r.message = "已绑定微信";
        return null;
    }

    // ---- money ----

    private Object bill(Req r) {
        State.User u = auth(r);
        double in = 0, out = 0;
        List<State.Bill> mine = new ArrayList<>();
        for (State.Bill b : s.bills) {
            if (!b.userId.equals(u.id)) continue;
            mine.add(b);
            if (b.income) in += b.amount;
            else out += b.amount;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Bill b : r.page(mine)) {
            rows.add(m("income", (b.income ? "+" : "-") + State.money(b.amount), "state", b.income ? "1" : "2",
                    "type", b.type));
        }
        return m("balance", State.money(u.balance), "totalIncome", State.money(in), "totalExpenditure", State.money(out),
                "bill", rows);
    }

    private Object creditBill(Req r) {
        State.User u = auth(r);
        double in = 0, out = 0;
        List<State.Bill> mine = new ArrayList<>();
        for (State.Bill b : s.creditBills) {
            if (!b.userId.equals(u.id)) continue;
            mine.add(b);
            if (b.income) in += b.amount;
            else out += b.amount;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Bill b : r.page(mine)) {
            rows.add(m("fee", (b.income ? "+" : "-") + State.num(b.amount), "status", b.income ? 1 : 2,
                    "type", b.type));
        }
        return m("credit", State.num(u.credit), "income", State.num(in), "expenditure", State.num(out), "bill", rows);
    }

    private Object putForward(Req r) {
        State.User u = auth(r);
        if (!u.wechatBound) {
            s.issueWeChatBindCode(u.id);
            throw fail(401, "请先关注公众号并绑定微信");
        }
        String name = r.need("name", "姓名不能为空");
        double fee = number(r.need("fee", "输入的金额不能为空"), "请输入正确的金额");
        if (fee <= 0 || State.round2(fee) != fee) throw fail("请输入正确的金额");
        if (fee > u.balance) throw fail("余额不足");
        s.addMoney(u, -fee, "提现");
        s.message(u, 0, "提现申请", "-" + State.money(fee), "处理中", null, "提现至微信（" + name + "）");
        r.message = "提现申请已提交";
        return null;
    }

    private Object rechargeFee(Req r) {
        State.User u = auth(r);
        double fee = number(r.need("fee", "请输入充值金额"), "请输入正确的金额");
        if (fee <= 0 || fee > 50000 || State.round2(fee) != fee) throw fail("请输入正确的金额");
        r.message = "订单已生成";
        return wxPay(newOrder(u, "recharge", null, fee));
    }

    // ---- credits ----

    private Object packages(Req r) {
        List<Object> out = new ArrayList<>();
        for (State.CreditPackage p : s.creditPackages.values()) {
            out.add(m("balanceCreditId", p.id, "balance", State.money(p.balance), "credit", State.num(p.credit)));
        }
        return out;
    }

    private Object exchange(Req r) {
        State.User u = auth(r);
        State.CreditPackage p = s.creditPackages.get(r.need("balance_credit_id", "暂未选择"));
        if (p == null) throw fail(404, "兑换套餐不存在");
        if (u.balance < p.balance) throw fail("余额不足，请先充值");
        s.addMoney(u, -p.balance, "学分兑换");
        s.addCredit(u, p.credit, "学分兑换");
        State.ExchangeLog log = new State.ExchangeLog();
        log.userId = u.id;
        log.title = "使用" + State.money(p.balance) + "元兑换" + State.num(p.credit) + "学分";
        log.createTime = s.now();
        s.exchangeLogs.add(0, log);
        r.message = "兑换成功";
        return null;
    }

    private Object exchangeLog(Req r) {
        State.User u = auth(r);
        List<State.ExchangeLog> mine = new ArrayList<>();
        for (State.ExchangeLog x : s.exchangeLogs) if (x.userId.equals(u.id)) mine.add(x);
        List<Object> out = new ArrayList<>();
        for (State.ExchangeLog x : r.page(mine)) out.add(m("title", x.title, "createTime", x.createTime));
        return out;
    }

    // ---- invitations ----

    private Object invitations(Req r) {
        State.User u = auth(r);
        List<State.User> invited = new ArrayList<>();
        for (State.User x : s.users.values()) if (!x.deleted && u.id.equals(x.inviterId)) invited.add(0, x);
        List<Object> rows = new ArrayList<>();
        for (State.User x : r.page(invited)) rows.add(m("uid", x.uid, "income", State.num(s.config.inviteRewardCredit)));
        return m("totalIncome", State.num(u.inviteIncome), "recordSum", String.valueOf(invited.size()), "uid", u.uid,
                "userIcon", url(u.avatar), "invitee", rows);
    }

    // ---- account ----

    private Object cancel(Req r) {
        State.User u = auth(r);
        for (State.Call c : s.calls.values()) {
            if (c.callerId.equals(u.id) && c.status != 2) throw fail("您有未结算的通话订单，请先结算");
        }
        u.deleted = true;
        u.token = null;
        u.tokenExpiry = 0;
        r.message = "账号已注销";
        return null;
    }
}
