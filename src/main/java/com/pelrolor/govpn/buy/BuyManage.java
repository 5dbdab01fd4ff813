/*
 * Keeps premium status and day-based purchase prompts in shared preferences, through a lazily
 * created singleton. Both day checks measure the gap from the date stored under FIRST_SETUP to
 * now, and only for users who are not premium. eventUser2Day logs an analytics event once the gap
 * reaches 2 and then resets the stored date to now, which also moves the baseline isUser3Day
 * measures from. isUser3Day returns true only while the User3Day_BUY flag is unset, and sets that
 * flag as it does.
 */
package com.pelrolor.govpn.buy;

import com.pelrolor.govpn.AppConstants;
import com.pelrolor.govpn.preference.DataStore;
import com.pelrolor.govpn.utils.AnalysisEventEnums;
import com.pelrolor.govpn.utils.AnalysisEventUtils;
import com.pelrolor.govpn.utils.FriverUtils;
import com.pelrolor.govpn.utils.SharedPreferencesUitl;

import java.util.Date;

public class BuyManage {
    /**
     * Volatile, so the double-checked locking in instance() publishes a fully built object to
     * other threads.
     */
    private static volatile BuyManage instance;

    public static BuyManage instance() {
        if (instance == null) {
            synchronized (BuyManage.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new BuyManage();
                }
            }
        }
        return instance;
    }

    private BuyManage() {
    }

    /**
     * 是否已经购买过
     */
    public boolean isPremium() {
        return SharedPreferencesUitl.getUserDefaultBool(AppConstants.isPremium, false);

    }

    /**
     * 标记是否已经购买会员
     */
    public void setPremuim(boolean isPro) {
        SharedPreferencesUitl.setUserDefaultBool(AppConstants.isPremium, isPro);
        if (isPro) {
            // Turning premium on zeroes the countdown; turning it off leaves the countdown
            // unchanged.
            DataStore.INSTANCE.setCountDown(0L);
        }
    }


    /**
     * 是否用户第二天才联网
     */
    public void eventUser2Day() {
        String lastDate = SharedPreferencesUitl.getUserDefaultString(AppConstants.FIRST_SETUP, "");
        // An empty stored date means no setup date exists, so nothing is checked or logged.
        if (lastDate.length() > 0) {
            Date first = FriverUtils.strToDateLong(lastDate);
            Date now = new Date();
            int day = FriverUtils.getGapCount(first, now);
            if (day >= 2 && !isPremium()) {
                AnalysisEventUtils.logEvent(AnalysisEventEnums.User2Day);
                // Resetting the date to now means another gap of at least 2 from this moment is
                // needed before the event logs again.
                SharedPreferencesUitl.setUserDefaultString(AppConstants.FIRST_SETUP, FriverUtils.dateToStrLong(now));
            }
        }
    }
    /**
     *用户第三天是否第一次联网
     */
    public boolean isUser3Day() {
        String lastDate = SharedPreferencesUitl.getUserDefaultString(AppConstants.FIRST_SETUP, "");
        boolean isShow = SharedPreferencesUitl.getUserDefaultBool(AppConstants.User3Day_BUY, false);
        if (lastDate.length() > 0 && !isShow) {
            Date first = FriverUtils.strToDateLong(lastDate);
            Date now = new Date();
            int day = FriverUtils.getGapCount(first, now);
            if (day >= 3 && !isPremium()) {
                // The flag is stored before returning true, so later calls return false even when
                // the gap stays at or above 3.
                SharedPreferencesUitl.setUserDefaultBool(AppConstants.User3Day_BUY, true);
                return true;
            }
        }
        return false;
    }
}
