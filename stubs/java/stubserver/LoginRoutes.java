package stubserver;

import java.util.Random;

/**
 * Stand-in lottery server: registration and the identity details: account/register,
 * account/mobileCode (the code a bound mobile is texted, kept in the user's info as "mobileCode"
 * = "mobile|code", where a test reads it as the phone would; a virtual operator's number instead
 * gets -35 with the text the user must send to the server's number), account/submitUserInfo, and
 * the check of that SMS account/smsVerify.
 */
public class LoginRoutes {

    /** The server's number that takes the users' SMS. */
    static final String SMS_NUMBER = "1069016388";

    public static void register(final LotteryServer server) {
        server.route("account/register", new Route() {
            public void answer(Call call) {
                String account = call.param("account");
                String password = call.param("password");
                if (account == null || password == null) {
                    call.fail(-1, "帐号或密码不能为空");
                } else if (server.user(account) != null) {
                    call.fail(-1, "该帐号已被注册");
                } else {
                    User user = new User(Call.map("account", account, "password", password, "balance", "0"));
                    server.addUser(user);
                    call.ok("sessionId", server.login(user).id);
                }
            }
        });
        server.route("account/mobileCode", mobileCode("mobileCode", "BD"));
        server.route("account/submitUserInfo", new Route() {
            public void answer(Call call) {
                // Fields already kept are not sent again; a kept field cannot be changed here.
                User user = call.user();
                if (user == null)
                    return;
                String name = call.param("name");
                String id = call.param("id");
                String mobile = call.param("mobile");
                String[][] fields = {{name, "realName"}, {id, "idCard"}, {mobile, "mobile"}};
                for (String[] field : fields) {
                    if (field[0] == null ? user.info.get(field[1]) == null : user.info.get(field[1]) != null) {
                        call.fail(-1, field[0] == null ? "身份信息不完整" : "身份信息已绑定，不能修改");
                        return;
                    }
                }
                if (id != null && !id.matches("\\d{15}|\\d{17}[\\dXx]")) {
                    call.fail(-1, "身份证号码格式不正确");
                } else if (mobile != null && !(mobile + "|" + call.param("verifyCode")).equals(user.info.get("mobileCode"))) {
                    call.fail(-1, "验证码错误");
                } else {
                    for (String[] field : fields)
                        if (field[0] != null)
                            user.info.put(field[1], field[0].trim());
                    user.info.remove("mobileCode");
                    call.ok("resultDesc", "身份信息提交成功", "userInfo", SharedRoutes.userInfo(user));
                }
            }
        });
        server.route("account/smsVerify", smsVerify("mobileCode", "mobile", -105));
    }

    /**
     * Texts a code to the mobile, kept in the user's info under codeKey as "mobile|code"; a virtual
     * operator's number gets -35 and the text (prefix and four digits) to send to SMS_NUMBER.
     * okPayload is the answer's payload when a code is texted.
     */
    static Route mobileCode(final String codeKey, final String prefix, final Object... okPayload) {
        final Random random = new Random();
        return new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                String mobile = call.param("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    call.fail(-1, "手机号码格式不正确");
                } else if (mobile.startsWith("170") || mobile.startsWith("171")) {
                    // Virtual operators' numbers get no text: the user texts content to the server.
                    String content = prefix + (1000 + random.nextInt(9000));
                    user.info.put(codeKey, mobile + "|" + content);
                    call.json(Call.map("result", -35, "resultDesc", "请发送短信验证手机", "content", content, "smsTo", SMS_NUMBER));
                } else {
                    user.info.put(codeKey, mobile + "|" + (100000 + random.nextInt(900000)));
                    call.ok(okPayload);
                }
            }
        };
    }

    /** The mobile that mobileCode asked an SMS from is kept under mobileKey; another mobile gets failCode. */
    static Route smsVerify(final String codeKey, final String mobileKey, final int failCode) {
        return new Route() {
            public void answer(Call call) {
                User user = call.user();
                if (user == null)
                    return;
                String mobile = call.param("mobile");
                if (mobile == null || !String.valueOf(user.info.get(codeKey)).startsWith(mobile + "|")) {
                    call.fail(failCode, "短信还未到达");
                } else {
                    user.info.remove(codeKey);
                    user.info.put(mobileKey, mobile);
                    call.ok();
                }
            }
        };
    }
}
