package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in lottery server: an account with its balance and coupons. info is the user's entry in
 * the seed data (nickName, mobile, realName, credits, ...), kept as read.
 */
public class User {
    public final String account;
    public final String password;
    public final Map<String, Object> info;
    public BigDecimal balance;
    public final List<Map<String, Object>> coupons;

    @SuppressWarnings("unchecked")
    public User(Map<String, Object> info) {
        this.info = info;
        account = (String) info.get("account");
        password = (String) info.get("password");
        balance = new BigDecimal(String.valueOf(info.get("balance")));
        Object list = info.get("coupons");
        coupons = list == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) list;
    }

    /** The unused coupon with this id, or null. */
    public Map<String, Object> coupon(String id) {
        for (Map<String, Object> coupon : coupons)
            if (String.valueOf(coupon.get("id")).equals(id) && !Boolean.TRUE.equals(coupon.get("used")))
                return coupon;
        return null;
    }
}
