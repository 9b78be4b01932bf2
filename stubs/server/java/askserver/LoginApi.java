// Part of the replacement for the app's backend (which can't be had): LoginService endpoints.
package askserver;

/**
 * Sign-in flow. login.php sends only the phone, so the proof happens before it:
 * getVerificationCode(phone,type) issues a code (the SMS stand-in logs it); register(phone,code,
 * [invitation]) checks it, creates the account when the phone is new and marks the phone proven
 * for 10 minutes; login(phone) then signs in a proven phone once, with a new token.
 */
final class LoginApi extends Api {

    static final long PROOF_MS = 10 * 60_000L;

    LoginApi(AskServer server) {
        super(server);
    }

    @Override
    void register() {
        obj("getVerificationCode", this::getVerificationCode);
        obj("register", this::registerUser);
        obj("login", this::login);
        obj("registrationAgreement", r -> m("registrationAgreement", s.config.registrationAgreement));
    }

    static String phone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return phone;
    }

    private Object getVerificationCode(Req r) {
        String phone = phone(r);
        String type = r.str("type", "1");
        s.sendSms(phone, type);
        r.message = "验证码已发送";
        // VerificationCodeBean: never the code itself
        return m("phone", phone, "expire", 600);
    }

    private Object registerUser(Req r) {
        String phone = phone(r);
        String code = r.str("code");
        if (code == null) code = r.str("verificationCode");
        if (code == null) throw fail("请输入验证码");
        State.Sms sms = s.smsCodes.get(phone);
        if (sms == null || sms.expiry < System.currentTimeMillis()) throw fail("验证码已失效，请重新获取");
        if (!sms.code.equals(code)) {
            if (++sms.failures >= 5) s.smsCodes.remove(phone);
            throw fail("验证码错误");
        }
        s.smsCodes.remove(phone);
        s.verifiedPhones.put(phone, System.currentTimeMillis() + PROOF_MS);
        State.User u = s.userByPhone(phone);
        if (u != null) {
            r.message = "验证成功";
            return m("userId", u.id, "isNew", 0);
        }
        u = new State.User();
        u.id = s.newId();
        u.uid = String.valueOf(100000 + Long.parseLong(u.id));
        u.phone = phone;
        u.createTime = s.now();
        String invitation = r.str("invitation", r.str("invitationCode", r.str("invite_code", r.str("inviter"))));
        if (invitation != null) {
            for (State.User x : s.users.values()) {
                if (!x.deleted && (invitation.equals(x.phone) || invitation.equals(x.uid))) {
                    u.inviterId = x.id;
                    double reward = s.config.inviteRewardCredit;
                    if (reward > 0) {
                        s.addCredit(x, reward, "邀请奖励");
                        x.inviteIncome += reward;
                    }
                    break;
                }
            }
        }
        s.users.put(u.id, u);
        r.message = "注册成功";
        return m("userId", u.id, "isNew", 1);
    }

    private Object login(Req r) {
        String phone = phone(r);
        Long until = s.verifiedPhones.get(phone);
        State.User u = s.userByPhone(phone);
        if (until == null || until < System.currentTimeMillis() || u == null) {
            throw fail("请先获取验证码并完成验证");
        }
        s.verifiedPhones.remove(phone);
        s.issueToken(u);
        r.message = "登录成功";
        java.util.Map<String, Object> info = userInfo(u);
        info.put("token", u.token);
        return info;
    }
}
