/*
 * Keeps process-wide state in one lazily created instance: the logged-in User, a udid string and
 * Handlers that screens register so other code can post messages to them. Setters simply
 * overwrite, so the last caller wins, and each getter returns null until something has set its
 * field. Values live as long as the process, so a stored Handler stays referenced until it is
 * replaced or set to null.
 */
package com.quabenia.starnetapp.data;

import android.os.Handler;

import com.quabenia.starnetapp.bean.User;

public class CommonData {
    public static final String LOGINSELECTACTION = "com.quabenia.starnetapp.activity.LoginSelectActivity";
    public static final String BASEDIR = "/istar";
    private Handler mHandler;
    private User mUser;
    private static CommonData mInstance = null;
    private Handler mCollectGridHandler;
    private Handler mShowListHandler;
    private Handler mLabelListHandler;
    private Handler mLabelGridHandler;

    private String udid;

    /**
     * Private, so every caller shares the instance from getInstance.
     */
    private CommonData() {
    }

    public static final String IS_FIRST = "is_first";
    public static final String IS_FIRST_LOGIN = "is_first_login";

    /**
     * Synchronized so two threads racing on the first call cannot each build their own instance;
     * later calls return the same object.
     */
    public static synchronized CommonData getInstance() {
        if (mInstance == null) {
            mInstance = new CommonData();
        }
        return mInstance;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public Handler getmCollectGridHandler() {
        return mCollectGridHandler;
    }

    public void setmCollectGridHandler(Handler mCollectGridHandler) {
        this.mCollectGridHandler = mCollectGridHandler;
    }

    public Handler getmShowListHandler() {
        return mShowListHandler;
    }

    public void setmShowListHandler(Handler mShowListHandler) {
        this.mShowListHandler = mShowListHandler;
    }

    public Handler getmLabelListHandler() {
        return mLabelListHandler;
    }

    public void setmLabelListHandler(Handler mLabelListHandler) {
        this.mLabelListHandler = mLabelListHandler;
    }

    public Handler getmLabelGridHandler() {
        return mLabelGridHandler;
    }

    public void setmLabelGridHandler(Handler mLabelGridHandler) {
        this.mLabelGridHandler = mLabelGridHandler;
    }
}
