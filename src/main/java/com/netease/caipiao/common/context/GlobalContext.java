/*
 * Lazily created singleton that forwards session, account, event tracker, router, bet source,
 * activity id and match list calls to AppContext.getInstance(). It holds only the new-message and
 * coupon-expiry flags itself.
 */
package com.netease.caipiao.common.context;

import com.netease.caipiao.common.event.EventTracker;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.jjc.types.MatchInfo;
import com.netease.tech.uibus.UIRouter;

import java.util.List;

/** The app context under the name some screens use; it hands on to AppContext. */
public class GlobalContext {

    private static GlobalContext instance;

    /**
     * These two public fields are read and written directly by callers; nothing here keeps the
     * flag and the count in step.
     */
    public boolean hasNewMessage;
    public int newMessageCount;
    /**
     * Kept only in memory: it is false at start and is lost when the process ends.
     */
    private boolean couponExpireNotice;

    public static synchronized GlobalContext getInstance() {
        if (instance == null) {
            instance = new GlobalContext();
        }
        return instance;
    }

    public UserSession getUserSession() {
        return AppContext.getInstance().getUserSession();
    }

    public UserSession getAccount() {
        return AppContext.getInstance().getAccount();
    }

    public EventTracker getEventTracker() {
        return AppContext.getInstance().getEventTracker();
    }

    public UIRouter getRouter() {
        return AppContext.getInstance().getRouter();
    }

    /**
     * Returns the same router as getRouter.
     */
    public UIRouter getUriRouter() {
        return AppContext.getInstance().getRouter();
    }

    /**
     * The bet entry is stored as AppContext's source.
     */
    public void setBetEntry(String source) {
        AppContext.getInstance().setSource(source);
    }

    public String getNewActivityId() {
        return AppContext.getInstance().getActivityId();
    }

    public void setMatchInfos(List<MatchInfo> matches) {
        AppContext.getInstance().setMatches(matches);
    }

    public boolean isCouponExpireNotice() {
        return couponExpireNotice;
    }

    public void setCouponExpireNotice(boolean notice) {
        couponExpireNotice = notice;
    }
}
