package stubserver;

/**
 * Stand-in lottery server: the answers to the requests of the public services for plugins: the
 * profile change a plugin asks for (account/updateUserInfo).
 */
public class ServicesRoutes {

    public static void register(final LotteryServer server) {
        server.route("account/updateUserInfo", new Route() {
            public void answer(Call call) {
                // The given fields replace the user's (name, nickName, mobile, id); a nickname
                // change (nickNameOnly=true) needs a nickname.
                User user = call.user();
                if (user == null)
                    return;
                if ("true".equals(call.param("nickNameOnly")) && (call.param("nickName") == null || call.param("nickName").trim().isEmpty())) {
                    call.fail(-1, "昵称不能为空");
                    return;
                }
                String[][] fields = {{"name", "realName"}, {"nickName", "nickName"}, {"mobile", "mobile"}, {"id", "idCard"}};
                for (String[] field : fields)
                    if (call.param(field[0]) != null)
                        user.info.put(field[1], call.param(field[0]).trim());
                call.ok("userInfo", SharedRoutes.userInfo(user));
            }
        });
    }
}
