package com.quabenia.starnetapp.api.listener;

/**
 * This onData has different parameters from OnDataListener's, so one class can implement both.
 */
public interface OnNoDataListener extends OnErrorListener {

    /**
     * 返回的数据会少有data值，所以只需要回传title以及description
     * @param code
     * @param title
     * @param description
     */
    public void onData(String code,String title,String description);
}
