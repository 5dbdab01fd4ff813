/*
 * Chooses which interstitial ad managers to use for an ad space, reading the platform list from
 * AdsManager's config and filling up to two priority slots on one shared singleton.
 * createInterstitialManager must run before firstInterstitialAdManager or
 * secondInterstitialAdManager is read, because each call resets and refills both slots. With two
 * platforms, a random draw against the first platform's proportion decides the order; with one
 * platform, its ad type picks the manager. findAds separately checks a concurrent map of ad
 * objects keyed by platform ID.
 */
package com.pelrolor.govpn.utils.ad.interstitial;

import android.content.Context;

import com.pelrolor.govpn.utils.ad.AdPLatform;
import com.pelrolor.govpn.utils.ad.AdSpaceList;
import com.pelrolor.govpn.utils.ad.AdsManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class MInterstitialManagerFactory {

    public static volatile MInterstitialManagerFactory instance;


    //广告池第一优先级
    public MAbsInterstitialAdManager firstInterstitialAdManager;

    //广告池第二优先级
    public MAbsInterstitialAdManager secondInterstitialAdManager;


    MInterstitialManagerFactory() {
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each building
     * one. Because the field is volatile, other threads see a fully constructed object.
     */
    public static MInterstitialManagerFactory instance() {
        if (instance == null) {
            synchronized (MInterstitialManagerFactory.class) {
                if (instance == null) {
                    instance = new MInterstitialManagerFactory();
                }
            }
        }

        return instance;
    }


    public MAbsInterstitialAdManager firstInterstitialAdManager() {
        return firstInterstitialAdManager;
    }

    public MAbsInterstitialAdManager secondInterstitialAdManager() {
        return secondInterstitialAdManager;
    }

    //key 是id  value 是广告对象
    private  ConcurrentHashMap<String,BaseAdObject> adObjectMap = new ConcurrentHashMap<>();


    /**
     * Builds the managers from the ad space config. Both fields are cleared first, so a slot that
     * no branch assigns stays empty. Exceptions are printed and swallowed.
     */
    public void createInterstitialManager(Context mContext,String adSpaceId) {
        try {
            firstInterstitialAdManager = null;
            secondInterstitialAdManager = null;
            AdSpaceList adBean = AdsManager.instance().getAdsConfig().getAdSpace().get(adSpaceId);

            if (null != adBean) {
                List<AdPLatform> adPlatforms = adBean.getAdPlatforms();
                // Only lists of exactly two or exactly one platform are handled; an empty list or
                // one with three or more entries leaves both slots null.
                if (adPlatforms.size() == 2) {
                    Random rand = new Random();
                    // proportion falls in 0 to 99. With a first proportion of 30, draws 0 to 29
                    // put the first platform's manager first, about a 30% chance, and draws 30 to
                    // 99 go to the else branch.
                    int proportion = rand.nextInt(100);//当前随机数
                    //广告位下面第一个广告比例
                    int proportion_first = adPlatforms.get(0).getPlatformProportion();

                    //随机数落在FB广告比例内（或FB广告是100%）时，FB广告为第一优先级，ADX广告为第二优先级
                    if (proportion < proportion_first || proportion_first == 100) {
                        //Facebook 广告ID
                        String facebookId = adPlatforms.get(0).getPlatformId();
                        // In this branch the first platform always becomes a Facebook manager and
                        // the second an AdMob manager, whatever types the config lists.
                        firstInterstitialAdManager = new MFbInterstitialAdManager(mContext, facebookId, adSpaceId);
                        String googleId = adPlatforms.get(1).getPlatformId();
                        secondInterstitialAdManager = new MAdMobInterstitialAdManager(mContext, googleId, adSpaceId);
                    } else {
                        //否则只用ADX广告
                        if (adPlatforms.get(1).getPlatformProportion() != 0) {
                            //第二优先级广告
                            String googleId = adPlatforms.get(1).getPlatformId();
                            // Only the first slot is set here. If the second proportion is 0,
                            // both slots stay empty.
                            firstInterstitialAdManager = new MAdMobInterstitialAdManager(mContext, googleId, adSpaceId);
                        }
                    }


                } else if (adPlatforms.size() == 1) {
                    // A proportion of 0 turns the lone platform off, leaving both slots null.
                    if (adPlatforms.get(0).getPlatformProportion() == 0) {
                        return;
                    }
                    //广告ID 和相关配置信息
                    int adsType = getAdsType(adBean, 0);//获取第一个广告对象类型
                    // Types 2 and 0 match neither branch, so the slot stays null.
                    if (adsType == 1) {//如果是FB广告
                        String facebookId = adPlatforms.get(0).getPlatformId();
                        firstInterstitialAdManager = new MFbInterstitialAdManager(mContext, facebookId, adSpaceId);
                    } else if (adsType == 3) {//如果是AdMob广告
                        String adxId = adPlatforms.get(0).getPlatformId();
                        firstInterstitialAdManager = new MAdMobInterstitialAdManager(mContext, adxId, adSpaceId);
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        }

    //判断当前item广告是哪一种广告
    public static int getAdsType(AdSpaceList adBean, int index) {
        // Maps the platform's type string, ignoring case, to a code: fb is 1, adx is 2, admob is
        // 3, and anything else is 0. A null type throws here, which the catch in
        // createInterstitialManager absorbs; index must lie within the platform list.
        AdPLatform adPLatform = adBean.getAdPlatforms().get(index);
        String type = adPLatform.getAdType();
        int mType;
        if (type.equalsIgnoreCase("fb")) {
            mType = 1;
        } else if (type.equalsIgnoreCase("adx")) {
            mType = 2;
        } else if (type.equalsIgnoreCase("admob")) {
            mType = 3;
        } else {
            mType = 0;
        }
        return mType;
    }

    /**
     * Returns true when an ad object is stored under the first platform's ID, or under the
     * second's when there are two. A missing ad space, or a list of any other size, returns false.
     */
    public boolean findAds(String adSpaceId){

        AdSpaceList adSpaceList = AdsManager.instance().getAdsConfig().getAdSpace().get(adSpaceId);
        if (adSpaceList!=null){

            List<AdPLatform> adPlatformList = adSpaceList.getAdPlatforms();
            if (adPlatformList.size()==2){
                String adFbId = adPlatformList.get(0).getPlatformId();
                String adMarketId = adPlatformList.get(1).getPlatformId();
                if (adObjectMap.get(adFbId)!=null||adObjectMap.get(adMarketId)!=null){
                    return true;
                }
            }else if (adPlatformList.size()==1){
                String adFbId = adPlatformList.get(0).getPlatformId();
                if (adObjectMap.get(adFbId)!=null){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands out the live map itself; nothing in this class writes to it, so its entries come from
     * callers.
     */
    public ConcurrentHashMap<String, BaseAdObject> getAdObjectMap() {
        return adObjectMap;
    }
}
