/*
 * Serializable bean holding the settings of one ad platform entry: a type string, an enable flag,
 * order, proportion, interval, platform type and show-count integers, a layout string, an ID and a
 * free-form custom value. It has no logic of its own; each field is read and written only through
 * its getter and setter. Int fields start at 0 and references at null until they are set.
 */
package com.pelrolor.govpn.utils.ad;

import java.io.Serializable;

public class AdPLatform implements Serializable {
    private String adType;
    private boolean nextAdEnable;
    /**
     * Declared on one line; all three stay 0 when no setter is called.
     */
    private int platformOrder,platformProportion,platformIntervals;
    private int platformType;
    private String layoutType;
    private String platformId;
    /**
     * Typed as Object so any value fits, but Java serialization of an AdPLatform succeeds only if
     * the value held here is itself serializable, or null.
     */
    private Object platformCustom;
    private int platformShowAgain;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean getNextAdEnable() {
        return nextAdEnable;
    }

    public void setNextAdEnable(boolean nextAdEnable) {
        this.nextAdEnable = nextAdEnable;
    }

    /**
     *  广告平台类型
     */
    public int getPlatformType() {
        return platformType;
    }
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * 广告优先级顺序
     */
    public int getPlatformOrder() {
        return platformOrder;
    }
    public void setPlatformOrder(int platformOrder) {
        this.platformOrder = platformOrder;
    }

    /**
     * 广告加载比例
     */
    public int getPlatformProportion() {
        return platformProportion;
    }
    public void setPlatformProportion(int platformProportion) {
        this.platformProportion = platformProportion;
    }

    /**
     *  广告触发间隔
     */
    public int getPlatformIntervals() {
        return platformIntervals;
    }

    public void setPlatformIntervals(int platformIntervals) {
        this.platformIntervals = platformIntervals;
    }

    /**
     * 广告展示页面布局
     */
    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * 广告平台广告 ID
     */
    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public Object getPlatformCustom() {
        return platformCustom;
    }

    public void setPlatformCustom(Object platformCustom) {
        this.platformCustom = platformCustom;
    }

    /**
     *  此广告被展示的最大次数
     */
    public int getPlatformShowAgain() {
        return platformShowAgain;
    }

    public void setPlatformShowAgain(int platformShowAgain) {
        this.platformShowAgain = platformShowAgain;
    }
}
