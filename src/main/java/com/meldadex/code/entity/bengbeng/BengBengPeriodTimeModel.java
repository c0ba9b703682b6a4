/*
 * Tracks how many times a popup has been shown for each coupon id and when it was last shown, and
 * uses the entity's popup rule to decide whether another popup may appear now. allowPop only reads
 * that record, creating an empty one if none exists, and never counts a pop. The caller must call
 * update after actually showing the popup, or the same step keeps being allowed. The records are
 * held in memory per instance.
 */
package com.meldadex.code.entity.bengbeng;

import android.support.annotation.NonNull;

import com.meldadex.code.retrofitok.responseEntity.BengBengEntity;
import com.meldadex.code.util.StatLog;

import java.util.Date;
import java.util.HashMap;

public class BengBengPeriodTimeModel {

    /**
     * Per-id record: popTimes starts at 0 and lastPopTime at null until the first whenPop.
     */
    private class PeriodModel {
        private Date lastPopTime;   // 上次弹出时间
        private int popTimes;       // 第几次弹出

        public Date getLastPopTime() {
            return lastPopTime;
        }

        public int getPopTimes() {
            return popTimes;
        }

        public void whenPop() {
            lastPopTime = new Date();
            popTimes++;
        }

        public boolean hasPoppedUpOnce() {
            return lastPopTime != null && popTimes > 0;
        }
    }

    /**
     * 缓存每个兑换券的间隔弹出信息
     */
    private HashMap<String, PeriodModel> mPeriodModelHashMap = new HashMap<>();
    /**
     * Milliseconds per day: 1000*60*60*24 = 86,400,000, which fits in an int before it is widened
     * to long.
     */
    private long dayDivisor = 1000 * 60 * 60 * 24;

    /**
     * 记录兑换券的一次弹出
     */
    public void update(String id) {
        // A null id is ignored; otherwise the existing or new record is stamped with the current
        // time and its count goes up by one.
        if(id != null) {
            PeriodModel periodModel = mPeriodModelHashMap.get(id);
            if (periodModel == null) {
                periodModel = new PeriodModel();
            }
            periodModel.whenPop();
            mPeriodModelHashMap.put(id, periodModel);
        }
    }

    /**
     * 判断是否有至少弹出一次
     *
     * @param id
     * @return
     */
    public boolean hasPoppedUpOnce(String id) {
        // Returns true when the id is null or has no record, so unknown ids count as already
        // shown. A record that allowPop created but update never touched returns false.
        boolean result = true;
        if (id != null) {
            PeriodModel model = mPeriodModelHashMap.get(id);
            if (model != null) {
                result = model.hasPoppedUpOnce();
            }
        }
        return result;
    }

    /**
     * 按弹出规则判断是否允许弹出
     */
    public boolean allowPop(@NonNull BengBengEntity bengBengEntity) {

        boolean allow = false;
        String id = bengBengEntity.getId();
        // A null id returns false and creates no record.
        if (id != null) {
            PeriodModel model = mPeriodModelHashMap.get(id);
            if (model != null) {
                // nothing to do
            } else {
                model = new PeriodModel();
                mPeriodModelHashMap.put(id, model);
            }
            Date currDate = new Date();
            int[] popupRule = bengBengEntity.getPopupRule();
            if(popupRule == null) {
                // 为了兼容 没有下发 空数组的时候
                popupRule = new int[1];
            }
            // 已经弹出的次数
            int popTimes = model.getPopTimes();
            // 上次弹出时间
            Date lastPopTime = model.getLastPopTime();
            // popTimes is the index of the next rule entry, so popups stop once the count reaches
            // the rule length. A null rule is replaced by a length-1 array, which allows exactly
            // one pop.
            if (popupRule.length > popTimes) {
                // The first pop is allowed at once. After that, the required gap is the difference
                // between adjacent rule entries. For the rule {0, 1, 3}, the second pop needs 1
                // day after the first and the third needs 3 - 1 = 2 days after the second. A
                // fourth pop is refused because length 3 is not greater than 3.
                if (lastPopTime != null && 0 != popTimes) {
                    // 获取上次弹出与本次弹出的间隔
                    int intervalDay = popupRule[popTimes] - popupRule[popTimes - 1];

                    StatLog.logWithKey("p_type6", "当前时间    ---> " + currDate.toString());
                    StatLog.logWithKey("p_type6", "上次弹出时间 ---> " + lastPopTime.toString());

                    long timeDuration = currDate.getTime() - lastPopTime.getTime();
                    // Integer division drops any partial day, so 47 hours since the last pop
                    // counts as 1 day.
                    long numOfDays = timeDuration / dayDivisor;
                    StatLog.logWithKey("p_type6", "时间差 ---> " + (numOfDays));

                    if (numOfDays >= intervalDay) {
                        allow = true;
                    }
                    StatLog.logWithKey("p_type6", "是否需要弹出 " + allow);
                } else {
                    allow = true;
                }
            } else {
                StatLog.logWithKey("p_type6", "弹窗次数，已完成弹出的次数了：popupRule.length == popTimes");
                allow = false;
            }
        }
        return allow;
    }

}
