/*
 * Wraps the app's content, comment, like, report, follow, upload and star-profile endpoints as one
 * request helper built on JsonHttpHelper. Each public request method builds a String map of form
 * parameters and hands it, with a private event id and a URL constant, to beginRequestCookie or
 * beginRequestCookiePhone. The base class later calls onResult or onError with that same event id,
 * and the two switches route the outcome to whichever listener field the matching setter stored. A
 * listener should be registered before its request starts, and requests that share an event id
 * also share a listener.
 */
package com.quabenia.starnetapp.api.item;

import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.JsonHttpHelper;
import com.quabenia.starnetapp.api.JsonResult;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.HomeList;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.bean.ImagePhoneList;
import com.quabenia.starnetapp.bean.IstarfragmentList;
import com.quabenia.starnetapp.bean.MyAllOrderSing;
import com.quabenia.starnetapp.bean.PayAttentionList;
import com.quabenia.starnetapp.bean.StarExList;
import com.quabenia.starnetapp.bean.StarInfo;
import com.quabenia.starnetapp.bean.StarInfoShow;
import com.quabenia.starnetapp.bean.StarShopList;
import com.quabenia.starnetapp.bean.StarShopRecommendAtionList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.StarTrailList;
import com.quabenia.starnetapp.bean.TheSunDetailsList;
import com.quabenia.starnetapp.bean.TheSunImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one listener slot per event rather than per call. A setter simply replaces the stored
 * reference, so only the most recently set listener for a slot hears the next result for that
 * event.
 */
public class TheSunShowApi extends JsonHttpHelper {

    /**
     * Receives HomeList results and errors for EVENT_GET_HOME_ATIONS, which only getHomeAll
     * starts.
     */
    private OnListListener<HomeList> mOnGetHomeAllListener;
    /**
     * Shared slot: getTheSunAll, getSpecifiedRecommendations and CommentCount all report here.
     * Both setOnGetTheSunAllListener and setOnGetSpecifiedRecommendations overwrite it, so two
     * callers cannot hold separate listeners for these lists at once.
     */
    private OnListListener<StarTrailList> mOnGetTheSunAllListener;
    /**
     * Also shared: getInformationsImages and getStarProductsImages both use
     * EVENT_GET_INFORMATIONIMAGES, so their TheSunImage results arrive here without anything to
     * tell them apart.
     */
    private OnListListener<TheSunImage> mOnGetInformationsImagesListener;
    private OnListListener<TheSunDetailsList> mOnGetCommentListListener;
    /**
     * OnNoDataListener slots like this one are always given to handleData with null in place of a
     * result class, and their request methods pass an empty string instead of "data".
     */
    private OnNoDataListener mOnAddCommentListener;
    private OnNoDataListener mOnAssistAddListener;
    private OnNoDataListener mOnAssistDeleteListener;
    /**
     * Single-object slot: getWeiboDetails results are handled as one StarTrail, not as a list.
     */
    private OnDataListener<StarTrail> mOnGetWeiboDetailsListener;
    private OnNoDataListener mOnMyShowDeleteListener;
    private OnListListener<StarTrailList> mOnMyShowAllListener;
    /**
     * Filled by both getUploadUser and getUploadUserShow. Those methods post to the same URL as
     * addComment but use EVENT_GET_UPLOAD_USER, so their StarTrailList result lands here and never
     * in mOnAddCommentListener.
     */
    private OnDataListener<StarTrailList> mOnUploadUserListener;
    private OnDataListener<ImagePhoneList> mOnUploadPhotoListener;
    private OnNoDataListener mOnReportListener;
    private OnDataListener<IstarfragmentList> mOnGetIstarListener;
    private OnListListener<StarShopList> mOnGetStarShopAllListener;
    private OnListListener<TheSunImage> mOnGetStarShopImagesListener;
    private OnDataListener<StarShopRecommendAtionList> mOnGetRecommendationListener;
    private OnListListener<StarExList> mOnGetStarExAllListener;
    private OnListListener<PayAttentionList> mOnGetPayAttentionListListener;
    private OnDataListener<StarInfo> mOnGetStarInfoListener;
    private OnDataListener<StarInfoShow> mOnGetStarInfoShowListener;
    /**
     * Receives results of both getReleaseMulti and getReleaseMultiSingle, which share
     * EVENT_RELEASE_SEVERAL_WEIBO.
     */
    private OnListListener<StarTrailList> mReleaseMultiListener;

    private OnNoDataListener mOnCancelAttentionListener;
    private OnNoDataListener mOnAddAttentionListener;

    /**
     * Every event id below is this base plus a fixed offset, giving 3001 to 3024 with no repeats.
     * The ids only need to be distinct so the switches in onResult and onError can tell requests
     * apart. Reusing a value would make two case labels equal, which does not compile, so a new
     * request needs an unused offset.
     */
    private static final int EVENT_HOTEL_API_BASE = 3000;
    private static final int EVENT_GET_HOME_ATIONS = EVENT_HOTEL_API_BASE + 1;
    private static final int EVENT_GET_INFORMATIONS = EVENT_HOTEL_API_BASE + 2;
    private static final int EVENT_GET_INFORMATIONIMAGES = EVENT_HOTEL_API_BASE + 3;
    private static final int EVENT_GET_REPLY_LIST = EVENT_HOTEL_API_BASE + 4;
    private static final int EVENT_ADD_COMMETNT = EVENT_HOTEL_API_BASE + 5;
    private static final int EVENT_ASSIST_ADD = EVENT_HOTEL_API_BASE + 6;
    private static final int EVENT_GET_WEIBO_DETAILS = EVENT_HOTEL_API_BASE + 7;
    private static final int EVENT_MYSHOW_DELETE = EVENT_HOTEL_API_BASE + 8;
    private static final int EVENT_GET_MYSHOW_DETAILS = EVENT_HOTEL_API_BASE + 9;
    private static final int EVENT_GET_UPLOAD_USER = EVENT_HOTEL_API_BASE + 10;
    private static final int EVENT_GET_UPLOAD_PHOTO = EVENT_HOTEL_API_BASE + 11;
    private static final int EVENT_REPORT = EVENT_HOTEL_API_BASE + 12;
    private static final int EVENT_ASSIST_DELETE = EVENT_HOTEL_API_BASE + 13;
    private static final int EVENT_GET_ISTAR = EVENT_HOTEL_API_BASE + 14;
    private static final int EVENT_GET_INFORMATIONS_EX = EVENT_HOTEL_API_BASE + 15;
    private static final int EVENT_GET_STARSHOP_IMAGES = EVENT_HOTEL_API_BASE + 17;
    private static final int EVENT_GET_STAR_COMMEND = EVENT_HOTEL_API_BASE + 20;
    private static final int EVENT_GET_PAYATTENTION = EVENT_HOTEL_API_BASE + 21;
    private static final int EVENT_GET_STAR_INFO = EVENT_HOTEL_API_BASE + 22;
    private static final int EVENT_GET_STAR_INFO_SHOW = EVENT_HOTEL_API_BASE + 23;
    /**
     * Offsets are not declared in numeric order: this one is 3016, while the two attention ids
     * below are 3019 and 3018.
     */
    private static final int EVENT_GET_STAR_SHOP = EVENT_HOTEL_API_BASE + 16;
    private static final int EVENT_RELEASE_SEVERAL_WEIBO = EVENT_HOTEL_API_BASE + 24;
    private static final int EVENT_CANCEL_ATTENTION = EVENT_HOTEL_API_BASE + 19;
    private static final int EVENT_ADD_ATTENTION = EVENT_HOTEL_API_BASE + 18;

    /**
     * URL constants are passed unchanged as the request target, and several are reused.
     * URL_GET_STAR_ALL serves three list methods, and URL_ADD_COMMETNT serves addComment and both
     * upload-user methods.
     */
    private static final String URL_GET_HOME_ALL = "https://www.photo-api.example/iapi.php?m=istar&c=api&a=index";

    private static final String URL_GET_PRODUCTS = "https://i.photo-api.example/iapi.php?mod=fragment&code=goods";

    private static final String URL_GET_REPLY_LIST = "https://i.photo-api.example/iapi.php?mod=public&code=commentlist";

    private static final String URL_ADD_COMMETNT = "https://i.photo-api.example/iapi.php?mod=topic&code=add";

    private static final String URL_ASSIST_ADD = "https://i.photo-api.example/iapi.php?mod=topic&code=adddig";

    private static final String URL_ASSIST_DELETE = "https://i.photo-api.example/iapi.php?mod=topic&code=canceldig";

    private static final String URL_GET_WEIBO_DETAILS = "https://i.photo-api.example/iapi.php?mod=public&code=showtopic";

    private static final String MYSHOW_URL = "https://i.photo-api.example/iapi.php?mod=topic&code=delete";

    private static final String URL_GET_MYSHOW_DETAILS = "https://i.photo-api.example/iapi.php?mod=topic&code=getmytopic";

    private static final String URL_UPLOAD_PHONE_LIST = "https://i.photo-api.example/iapi.php?mod=topic&code=topicpic&type=upload";

    private static final String URL_REPORT = "https://i.photo-api.example/iapi.php?mod=user&code=report";

    private static final String URL_GET_ISTAR = "https://i.photo-api.example/iapi.php?mod=fragment";

    private static final String URL_GET_STARSHOP = "https://i.photo-api.example/iapi.php?mod=fragment&code=star";

    private static final String URL_GET_STAR_EX_ALL = "https://www.photo-api.example/iapi.php?m=istar&c=api&a=specail";

    private static final String URL_GET_THESUN = "https://i.photo-api.example/iapi.php?mod=fragment&code=index";

    private static final String URL_GET_STAR_ALL = "https://i.photo-api.example/iapi.php?mod=public&code=getlistbytagclass";

    private static final String URL_GET_STAR_SHOP_ALL = "https://i.photo-api.example/iapi.php?mod=public&code=starpeople";

    private static final String URL_ADD_ATTENTION = "https://i.photo-api.example/iapi.php?mod=user&code=follow&act=add";

    private static final String URL_CANCEL_ATTENTION = "https://i.photo-api.example/iapi.php?mod=user&code=follow&act=del";

    private static final String URL_GET_STAR_COMMEND = "https://www.photo-api.example/iapi.php?m=istar&c=api&a=star";

    private static final String URL_GET_PAYATTENTION = "https://i.photo-api.example/iapi.php?mod=user&code=starfavorite&act=goods";

    private static final String URL_GET_STAR_INFO = "https://www.photo-api.example/iapi.php?m=istar&c=api&a=star_info";

    private static final String URL_GET_STAR_INFO_SHOW = "https://i.photo-api.example/iapi.php?mod=public&code=showuser";

    private static final String URL_RELEASE_SEVERAL_WEIBO = "https://i.photo-api.example/iapi.php?mod=topic&code=addmore";


    /**
     * 获取资讯列表
     *
     * @param listener
     */

    public void setOnGetHomeAllListener(OnListListener<HomeList> listener) {
        // Stores the listener that onResult and onError read for EVENT_GET_HOME_ATIONS. The field
        // is read when the response arrives, so replacing it while a request is in flight
        // redirects that response.
        mOnGetHomeAllListener = listener;
    }

    public void getHomeAll(int page){
        Map<String, String> params = new HashMap<String, String>();
        // The page is sent as decimal text; for example, getHomeAll(2) puts page=2 and starts
        // event 3001.
        params.put("page", String.valueOf(page));
        beginRequestCookie(EVENT_GET_HOME_ATIONS, URL_GET_HOME_ALL, params, "data");
    }



    public void setOnGetTheSunAllListener(OnListListener<StarTrailList> listener) {
        mOnGetTheSunAllListener = listener;
    }

    public void getTheSunAll(String tagClass, int page) {
        Map<String, String> params = new HashMap<String, String>();
        // tagClass is put exactly as given. A null argument becomes a null map value, because
        // HashMap accepts null values.
        params.put("tagClass", tagClass);
        params.put("page", String.valueOf(page));
        beginRequestCookie(EVENT_GET_INFORMATIONS, URL_GET_STAR_ALL, params, "data");
    }

    /*获取指定明星类型下的推荐	*/
    public void getSpecifiedRecommendations(String uid, String tagClass, int page) {
        // Uses the same URL and event as getTheSunAll plus an extra uid entry, so its results
        // reach the same listener as getTheSunAll results.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("tagClass", tagClass);
        params.put("page", String.valueOf(page));
        beginRequestCookie(EVENT_GET_INFORMATIONS, URL_GET_STAR_ALL, params, "data");
    }

    /**
     * Writes the same field as setOnGetTheSunAllListener, so calling either one replaces the
     * other's listener.
     */
    public void setOnGetSpecifiedRecommendations(OnListListener<StarTrailList> listener) {
        mOnGetTheSunAllListener = listener;
    }

    /*按商品获取列表，结果与 getTheSunAll 共用同一个监听	*/
    public void CommentCount(String tagClass, String goodsId, int page) {
        // Sends three entries, tagClass, goodsId and page; for example, ("a", "7", 1) gives
        // tagClass=a, goodsId=7, page=1 under event 3002.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tagClass", tagClass);
        params.put("goodsId", goodsId);
        params.put("page", String.valueOf(page));
        beginRequestCookie(EVENT_GET_INFORMATIONS, URL_GET_STAR_ALL, params, "data");
    }

    /*获取专题列表	*/

    public void setOnGeStarExAllListener(OnListListener<StarExList> listener) {
        mOnGetStarExAllListener = listener;
    }

    public void getStarExAll(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Uses EVENT_GET_INFORMATIONS_EX (3015), so its StarExList result stays separate from the
        // StarTrailList listing under 3002.
        beginRequestCookie(EVENT_GET_INFORMATIONS_EX, URL_GET_STAR_EX_ALL, params, "data");
    }

    /**
     * 获取首页图片
     *
     * @param listener
     */
    public void setOnGetInformationsImagesListener(OnListListener<TheSunImage> listener) {
        mOnGetInformationsImagesListener = listener;
    }

    public void getInformationsImages() {
        // Calls the beginRequestCookie overload without a parameter map, so only the event, the
        // URL and the "data" key are passed.
        beginRequestCookie(EVENT_GET_INFORMATIONIMAGES, URL_GET_THESUN, "data");
    }

    public void getStarProductsImages() {
        // Reuses EVENT_GET_INFORMATIONIMAGES, so the response is parsed as TheSunImage and
        // delivered to mOnGetInformationsImagesListener, exactly as for getInformationsImages.
        beginRequestCookie(EVENT_GET_INFORMATIONIMAGES, URL_GET_PRODUCTS, "data");
    }


    /**
     * post 本人发表评论
     *
     * @param listener
     */
    public void setOnAddCommentListener(OnNoDataListener listener) {
        mOnAddCommentListener = listener;
    }

    public void addComment(String content, String totid, String from, String type) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("totid", totid);
        params.put("from", from);
        params.put("type", type);
        // Posts under EVENT_ADD_COMMETNT with the "data" key. onResult still passes null as the
        // class for this event, so the listener learns only success or failure.
        beginRequestCookie(EVENT_ADD_COMMETNT, URL_ADD_COMMETNT, params, "data");
    }

    /**
     * 获取评论列表
     *
     * @param listener
     */

    public void setOnGetCommentListListener(OnListListener<TheSunDetailsList> listener) {
        mOnGetCommentListListener = listener;
    }

    public void getCommentList(String tid, int page) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("page", String.valueOf(page));
        // Each page arrives as TheSunDetailsList in mOnGetCommentListListener; page is sent as
        // decimal text, as in the other paged calls.
        beginRequestCookie(EVENT_GET_REPLY_LIST, URL_GET_REPLY_LIST, params, "data");
    }

    /**
     * 点击赞
     *
     * @param listener
     */

    public void setOnAssistAddListener(OnNoDataListener listener) {
        mOnAssistAddListener = listener;
    }

    public void assistAdd(String tid, String platform) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("tid", tid);
        params.put("platform", platform);


        // The empty key here, as in the other like, report, delete and follow calls, pairs with
        // the null class that onResult passes for this event.
        beginRequestCookie(EVENT_ASSIST_ADD, URL_ASSIST_ADD, params, "");

    }

    /******删除我发的点赞**********/

    public void setOnAssistDeleteListener(OnNoDataListener listener) {
        mOnAssistDeleteListener = listener;
    }

    public void assistDelete(String tid) {
        Map<String, String> params = new HashMap<String, String>();
        //tid 动态id
        params.put("tid", tid);

        // Sends the same single tid entry as assistAdd but under event 3013. Adding and removing a
        // like therefore keep separate listeners.
        beginRequestCookie(EVENT_ASSIST_DELETE, URL_ASSIST_DELETE, params, "");
    }


    /**
     * 举报
     *
     * @param listener
     */
    public void setOnReportListener(OnNoDataListener listener) {
        mOnReportListener = listener;
    }

    public void getReport(String tid, String reason, String content) {
        Map<String, String> params = new HashMap<String, String>();
        //评论id tid
        //举报原因 reason
        //内容 content

        params.put("tid", tid);
        params.put("reason", reason);
        params.put("content", content);

        // tid, reason and content are sent exactly as passed. onResult forwards only the outcome,
        // using a null class, to mOnReportListener.
        beginRequestCookie(EVENT_REPORT, URL_REPORT, params, "");
    }


    /**
     * 获取微博详情内容
     *
     * @param listener
     */

    public void setOnGetWeiboDetailsListener(OnDataListener<StarTrail> listener) {
        mOnGetWeiboDetailsListener = listener;
    }

    public void getWeiboDetails(String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        // The reply is parsed as a single StarTrail for an OnDataListener, not as a list.
        beginRequestCookie(EVENT_GET_WEIBO_DETAILS, URL_GET_WEIBO_DETAILS, params, "data");
    }


    /******删除我发的自拍**********/

    public void setOnMyShowDeleteListener(OnNoDataListener listener) {
        mOnMyShowDeleteListener = listener;
    }

    public void myShowDelete(String tid) {
        Map<String, String> params = new HashMap<String, String>();
        //tid 动态id
        params.put("tid", tid);

        // Deletion uses MYSHOW_URL with event 3008. assistDelete sends the same single tid
        // parameter but uses a different event, so the two keep separate listeners.
        beginRequestCookie(EVENT_MYSHOW_DELETE, MYSHOW_URL, params, "");
    }

    /**
     * 获取我发的话题列表
     *
     * @param listener
     */

    public void setOnMyShowAllListener(OnListListener<StarTrailList> listener) {
        mOnMyShowAllListener = listener;
    }

    public void getMyShow(int page) {
        // The constant contains no format specifiers and no arguments are given, so String.format
        // returns the same text and url equals URL_GET_MYSHOW_DETAILS.
        String url = String.format(URL_GET_MYSHOW_DETAILS);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));

        beginRequestCookie(EVENT_GET_MYSHOW_DETAILS, url, params, "data");
    }


    /**
     * post 发布日记到后台
     *
     * @param listener
     */
    public void setOnUploadUserListener(OnDataListener<StarTrailList> listener) {
        mOnUploadUserListener = listener;
    }

    /**
     * Builds eight entries, including order_sn, and posts them to URL_ADD_COMMETNT under
     * EVENT_GET_UPLOAD_USER. The result therefore arrives as StarTrailList in
     * mOnUploadUserListener rather than in the comment listener.
     */
    public void getUploadUser(String content, String content2, String from,
                              String imageid, String type, String tag_class, String goods_id, String order_sn) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);  //话题内容
        params.put("content2", content2);  //话题内容
        params.put("from", from);    //终端类型
        params.put("imageid", imageid);  //图片上传成功之后返回的id
        params.put("type", type);     //话题类型
        params.put("tag_class", tag_class);

        params.put("goods_id", goods_id);   //商品ID
        params.put("order_sn", order_sn); //订单编号
        beginRequestCookie(EVENT_GET_UPLOAD_USER, URL_ADD_COMMETNT, params, "data");
    }

    /**
     * Differs from getUploadUser only by leaving out order_sn. The event, URL and listener are the
     * same, so the callback alone does not show which of the two methods ran.
     */
    public void getUploadUserShow(String content, String content2, String from,
                                  String imageid, String type, String tag_class, String goods_id) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);  //话题内容
        params.put("content2", content2);  //话题内容
        params.put("from", from);    //终端类型
        params.put("goods_id", goods_id);  //商品id
        params.put("imageid", imageid);  //图片上传成功之后返回的id
        params.put("type", type);     //话题类型
        params.put("tag_class", tag_class);

        beginRequestCookie(EVENT_GET_UPLOAD_USER, URL_ADD_COMMETNT, params, "data");
    }

    /**
     * post 发布日记到后台(多条)
     *
     * @param listener
     */
    public void setOnGetReleaseMultiListener(OnListListener<StarTrailList> listener) {
        mReleaseMultiListener = listener;
    }

    /**
     * Flattens parallel inputs into indexed keys for one multi-post request. The loop length comes
     * from imagesId, so contents needs an Integer key with a String value for each index 0..n-1,
     * and goodsIds needs at least n items. A missing contents key puts null, a non-String value
     * throws ClassCastException, and a short goodsIds throws IndexOutOfBoundsException before any
     * request starts.
     */
    public void getReleaseMulti(Map<Integer, Object> contents, String from,
                                List<String> imagesId, String type, String tag_class, List<MyAllOrderSing> goodsIds) {
        Map<String, String> params = new HashMap<String, String>();
        // With two images the keys are content[0], content[1], from[0], from[1] and so on, twelve
        // entries in all, and from, type and tag_class repeat the same value at each index. An
        // empty imagesId leaves the map empty, but the request is still started.
        for (int i = 0; i < imagesId.size(); i++) {
            // contents.get(i) autoboxes i to an Integer, so the map must be keyed by Integer
            // values, not by strings such as "0".
            params.put("content[" + i + "]", (String) contents.get(i));  //话题内容
            params.put("from[" + i + "]", from);    //终端类型
            params.put("imageid[" + i + "]", imagesId.get(i));  //图片上传成功之后返回的id
            params.put("type[" + i + "]", type);     //话题类型
			params.put("tag_class["+i+"]", tag_class);
			// Only getGoods_id() of each MyAllOrderSing is sent, paired with the image at the same
			// index.
			params.put("goods_id["+i+"]", goodsIds.get(i).getGoods_id());   //商品ID

		}

		beginRequestCookie(EVENT_RELEASE_SEVERAL_WEIBO, URL_RELEASE_SEVERAL_WEIBO, params, "data");
	}

	/**
	 * Single-item form of getReleaseMulti: every key carries index 0. It also sends content2[0],
	 * which the multi version never sends.
	 */
	public void getReleaseMultiSingle(String content, String content2, String from, String imagesId, String type, String tag_class, String goodsId) {
		Map<String, String> params = new HashMap<String, String>();
			params.put("content[0]", content);  //话题内容
			params.put("content2[0]", content2);  //话题内容
			params.put("from[0]", from);    //终端类型
			params.put("imageid[0]", imagesId);  //图片上传成功之后返回的id
			params.put("type[0]", type);     //话题类型

			params.put("tag_class[0]", tag_class);
			params.put("goods_id[0]", goodsId);   //商品ID

		beginRequestCookie(EVENT_RELEASE_SEVERAL_WEIBO, URL_RELEASE_SEVERAL_WEIBO, params, "data");
	}




    /**
     * post 上传照片
     *
     * @param listener
     */
    public void setOnUploadPhotoListener(OnDataListener<ImagePhoneList> listener) {
        mOnUploadPhotoListener = listener;
    }

    /**
     * Keys the images as topic[0], topic[1] and so on, in the list's iteration order, and sends
     * each ImageItem's path; three items give topic[0] to topic[2]. It uses
     * beginRequestCookiePhone rather than beginRequestCookie. An empty list still starts a request
     * with no entries.
     */
    public void getUploadPhoto(List<ImageItem> list) {
        String url = String.format(URL_UPLOAD_PHONE_LIST);
        Map<String, String> params = new HashMap<String, String>();
        // A manual counter is needed because for-each has no index. It must increment after each
        // put to keep the keys contiguous from 0.
        int i = 0;
        for (ImageItem imageItem : list) {
            params.put("topic[" + i + "]", imageItem.getImagePath());
            i++;
        }
        beginRequestCookiePhone(EVENT_GET_UPLOAD_PHOTO, url, params, "data");
    }

    /**
     * Builds the same request as getUploadPhoto but sends the strings directly as topic values.
     * Both methods report to mOnUploadPhotoListener with an ImagePhoneList.
     */
    public void getUploadPhotoNew(List<String> uriPath) {
        String url = String.format(URL_UPLOAD_PHONE_LIST);
        Map<String, String> params = new HashMap<String, String>();
        int i = 0;
        for (String imageItem : uriPath) {
            params.put("topic[" + i + "]", imageItem);
            i++;
        }
        beginRequestCookiePhone(EVENT_GET_UPLOAD_PHOTO, url, params, "data");
    }

    /**
     * 获取碎片列表
     *
     * @param listener
     */

    public void setOnGetIstarListener(OnDataListener<IstarfragmentList> listener) {
        mOnGetIstarListener = listener;
    }

    public void getIstar(String device) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", device);
        // device is the only parameter; the result is a single IstarfragmentList delivered through
        // an OnDataListener.
        beginRequestCookie(EVENT_GET_ISTAR, URL_GET_ISTAR, params, "data");
    }


    /**
     * 获取明星店铺列表
     *
     * @param listener
     */
    public void setOnGetStarShopAllListener(OnListListener<StarShopList> listener) {
        mOnGetStarShopAllListener = listener;
    }

    public void getStarShopAll(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // EVENT_GET_STAR_SHOP is 3016, and onResult parses its response as StarShopList.
        beginRequestCookie(EVENT_GET_STAR_SHOP, URL_GET_STAR_SHOP_ALL, params, "data");
    }

    /**
     * 获取明星店铺图片
     *
     * @param listener
     */
    public void setOnGetStarShopImagesListener(OnListListener<TheSunImage> listener) {
        mOnGetStarShopImagesListener = listener;
    }

    public void getStarShopImages() {
        // Sends no parameters. The result goes to a separate listener from the home images, even
        // though both are parsed as TheSunImage.
        beginRequestCookie(EVENT_GET_STARSHOP_IMAGES, URL_GET_STARSHOP, "data");
    }

    /**
     * 我的--关注--关注
     *
     * @param listener
     */
    public void setOnAddAttentionListener(OnNoDataListener listener) {
        mOnAddAttentionListener = listener;
    }

    public void getAddAttention(String uid) {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("uid", uid);
        // Follow and unfollow both send only uid and differ only in URL and event (3018 versus
        // 3019), so each keeps its own listener.
        beginRequestCookie(EVENT_ADD_ATTENTION, URL_ADD_ATTENTION, parms, "");
    }

    /**
     * 我的--关注--取消关注
     *
     * @param listener
     */
    public void setOnCancelAttentionListener(OnNoDataListener listener) {
        mOnCancelAttentionListener = listener;
    }

    public void getCancelAttention(String uid) {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("uid", uid);
        beginRequestCookie(EVENT_CANCEL_ATTENTION, URL_CANCEL_ATTENTION, parms, "");
    }

    /**
     * 获取明星详情推荐
     *
     * @param listener
     */
    public void setOnGetRecommendationListener(OnDataListener<StarShopRecommendAtionList> listener) {
        mOnGetRecommendationListener = listener;
    }

    public void getRecommendation(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // uid is the only parameter; the reply is parsed as one StarShopRecommendAtionList.
        beginRequestCookie(EVENT_GET_STAR_COMMEND, URL_GET_STAR_COMMEND, params, "data");
    }


    /**
     * 获取付费关注
     *
     * @param listener
     */
    public void setOnGetPayAttentionListListener(OnListListener<PayAttentionList> listener) {
        mOnGetPayAttentionListListener = listener;
    }

    public void getPayAttention() {
        // Starts a request with no parameters; the response is parsed as PayAttentionList for a
        // list listener.
        beginRequestCookie(EVENT_GET_PAYATTENTION, URL_GET_PAYATTENTION, "data");
    }

    /**
     * 获取明星信息
     *
     * @param listener
     */
    public void setOnGetStarInfoListener(OnDataListener<StarInfo> listener) {
        mOnGetStarInfoListener = listener;
    }

    public void getStarInfo(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // getStarInfo and getStarInfoShow both send only uid, but they use different URLs and
        // events and parse to StarInfo and StarInfoShow respectively.
        beginRequestCookie(EVENT_GET_STAR_INFO, URL_GET_STAR_INFO, params, "data");
    }

    /**
     * 获取当前访问用户信息
     *
     * @param listener
     */
    public void setOnGetStarInfoShowListener(OnDataListener<StarInfoShow> listener) {
        mOnGetStarInfoShowListener = listener;
    }

    public void getStarInfoShow(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        beginRequestCookie(EVENT_GET_STAR_INFO_SHOW, URL_GET_STAR_INFO_SHOW, params, "data");
    }


    @Override
    protected void onResult(int event, JsonResult result) {
        // Routes each successful response by event id. The class argument tells handleData what to
        // parse, and null is used for the OnNoDataListener events. An unlisted event has no
        // default branch and does nothing, so a new request needs a case here and in onError.
        switch (event) {
            case EVENT_GET_HOME_ATIONS:
                handleData(result, HomeList.class, mOnGetHomeAllListener);
                break;
            // This one case serves getTheSunAll, getSpecifiedRecommendations and CommentCount.
            case EVENT_GET_INFORMATIONS:
                handleData(result, StarTrailList.class, mOnGetTheSunAllListener);
                break;
            case EVENT_GET_INFORMATIONS_EX:
                handleData(result, StarExList.class, mOnGetStarExAllListener);
                break;
            // Serves both getInformationsImages and getStarProductsImages.
            case EVENT_GET_INFORMATIONIMAGES:
                handleData(result, TheSunImage.class, mOnGetInformationsImagesListener);
                break;
            case EVENT_GET_REPLY_LIST:
                handleData(result, TheSunDetailsList.class, mOnGetCommentListListener);
                break;
            case EVENT_ADD_COMMETNT:
                handleData(result, null, mOnAddCommentListener);
                break;
            case EVENT_ASSIST_ADD:
                handleData(result, null, mOnAssistAddListener);
                break;
            case EVENT_ASSIST_DELETE:
                handleData(result, null, mOnAssistDeleteListener);
                break;
            case EVENT_REPORT:
                handleData(result, null, mOnReportListener);
                break;
            case EVENT_GET_WEIBO_DETAILS:
                handleData(result, StarTrail.class, mOnGetWeiboDetailsListener);
                break;
            case EVENT_MYSHOW_DELETE:
                handleData(result, null, mOnMyShowDeleteListener);
                break;
            case EVENT_GET_MYSHOW_DETAILS:
                handleData(result, StarTrailList.class, mOnMyShowAllListener);
                break;
            // Serves both getUploadUser and getUploadUserShow, parsing either reply as
            // StarTrailList.
            case EVENT_GET_UPLOAD_USER:
                handleData(result, StarTrailList.class, mOnUploadUserListener);
                break;
            case EVENT_GET_UPLOAD_PHOTO:
                handleData(result, ImagePhoneList.class, mOnUploadPhotoListener);
                break;
            case EVENT_GET_ISTAR:
                handleData(result, IstarfragmentList.class, mOnGetIstarListener);
                break;
            case EVENT_GET_STAR_SHOP:
                handleData(result, StarShopList.class, mOnGetStarShopAllListener);
                break;
            case EVENT_GET_STARSHOP_IMAGES:
                handleData(result, TheSunImage.class, mOnGetStarShopImagesListener);
                break;
            case EVENT_ADD_ATTENTION:
                handleData(result, null, mOnAddAttentionListener);
                break;
            case EVENT_CANCEL_ATTENTION:
                handleData(result, null, mOnCancelAttentionListener);
                break;
            case EVENT_GET_STAR_COMMEND:
                handleData(result, StarShopRecommendAtionList.class, mOnGetRecommendationListener);
                break;
            case EVENT_GET_PAYATTENTION:
                handleData(result, PayAttentionList.class, mOnGetPayAttentionListListener);
                break;
            case EVENT_GET_STAR_INFO:
                handleData(result, StarInfo.class, mOnGetStarInfoListener);
                break;
            case EVENT_GET_STAR_INFO_SHOW:
                handleData(result, StarInfoShow.class, mOnGetStarInfoShowListener);
                break;
            // Serves both getReleaseMulti and getReleaseMultiSingle.
            case EVENT_RELEASE_SEVERAL_WEIBO:
                handleData(result, StarTrailList.class, mReleaseMultiListener);
                break;
        }
    }

    @Override
    protected void onError(int event, ErrorCode errorCode) {
        // Mirrors the routing in onResult for failures: each event sends its ErrorCode to the same
        // listener that would have received its data, and unknown events are ignored.
        switch (event) {
            case EVENT_GET_HOME_ATIONS:
                handleError(errorCode, mOnGetHomeAllListener);
                break;
            case EVENT_GET_INFORMATIONS:
                handleError(errorCode, mOnGetTheSunAllListener);
                break;
            case EVENT_GET_INFORMATIONIMAGES:
                handleError(errorCode, mOnGetInformationsImagesListener);
                break;
            case EVENT_GET_REPLY_LIST:
                handleError(errorCode, mOnGetCommentListListener);
                break;
            case EVENT_ADD_COMMETNT:
                handleError(errorCode, mOnAddCommentListener);
                break;
            case EVENT_ASSIST_ADD:
                handleError(errorCode, mOnAssistAddListener);
                break;
            case EVENT_ASSIST_DELETE:
                handleError(errorCode, mOnAssistDeleteListener);
                break;
            case EVENT_REPORT:
                handleError(errorCode, mOnReportListener);
                break;
            case EVENT_GET_WEIBO_DETAILS:
                handleError(errorCode, mOnGetWeiboDetailsListener);
                break;
            case EVENT_MYSHOW_DELETE:
                handleError(errorCode, mOnMyShowDeleteListener);
                break;
            case EVENT_GET_MYSHOW_DETAILS:
                handleError(errorCode, mOnMyShowAllListener);
                break;
            case EVENT_GET_UPLOAD_USER:
                handleError(errorCode, mOnUploadUserListener);
                break;
            case EVENT_GET_UPLOAD_PHOTO:
                handleError(errorCode, mOnUploadPhotoListener);
                break;
            case EVENT_GET_ISTAR:
                handleError(errorCode, mOnGetIstarListener);
                break;
            // The cases run in a different order from onResult, but the same 24 events are
            // covered.
            case EVENT_GET_INFORMATIONS_EX:
                handleError(errorCode, mOnGetStarExAllListener);
                break;
            case EVENT_GET_STAR_SHOP:
                handleError(errorCode, mOnGetStarShopAllListener);
                break;
            case EVENT_GET_STARSHOP_IMAGES:
                handleError(errorCode, mOnGetStarShopImagesListener);
                break;
            case EVENT_ADD_ATTENTION:
                handleError(errorCode, mOnAddAttentionListener);
                break;
            case EVENT_CANCEL_ATTENTION:
                handleError(errorCode, mOnCancelAttentionListener);
                break;
            case EVENT_GET_STAR_COMMEND:
                handleError(errorCode, mOnGetRecommendationListener);
                break;
            case EVENT_GET_PAYATTENTION:
                handleError(errorCode, mOnGetPayAttentionListListener);
                break;
            case EVENT_GET_STAR_INFO:
                handleError(errorCode, mOnGetStarInfoListener);
                break;
            case EVENT_GET_STAR_INFO_SHOW:
                handleError(errorCode, mOnGetStarInfoShowListener);
                break;
            case EVENT_RELEASE_SEVERAL_WEIBO:
                handleError(errorCode, mReleaseMultiListener);
                break;

        }
    }
}
