/*
 * Wraps the account and settings endpoints of the remote service: login, registration, password
 * recovery, profile edits, address lookups, feedback, push settings, version checks and device and
 * verification-code requests. Each public request method builds a string map of form parameters
 * and hands it to a JsonHttpHelper request method along with its own event number and endpoint.
 * When the reply or failure comes back, onResult or onError switches on that event number and
 * passes it to the listener field set for that request. Callers register a listener through the
 * matching setter and then call the request method. The field is read only when the reply arrives,
 * so replacing it while a request is in flight sends the reply to the new listener.
 */
package com.quabenia.starnetapp.api.item;

import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.JsonHttpHelper;
import com.quabenia.starnetapp.api.JsonResult;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.Address;
import com.quabenia.starnetapp.bean.DeviceInfo;
import com.quabenia.starnetapp.bean.DeviceToken;
import com.quabenia.starnetapp.bean.ForgetSend;
import com.quabenia.starnetapp.bean.GoodsAddressList;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.bean.VersionList;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds one listener per request kind, so two screens sharing an instance overwrite
 * each other's listener for the same kind.
 */
public class SettingApi extends JsonHttpHelper {

	public static final String LOCAL = "istar";

	// 请求事件编号
	private static final int EVENT_HOTEL_API_BASE = 5000;
	/**
	 * Event numbers are the base plus one to twenty-four, giving 5001 to 5024. Each must stay
	 * distinct within this class, because the number is the only thing onResult and onError use to
	 * choose a listener.
	 */
	private static final int EVENT_LOGIN = EVENT_HOTEL_API_BASE + 1;
	private static final int EVENT_LOGINBY = EVENT_HOTEL_API_BASE + 2;
	private static final int EVENT_REGIST = EVENT_HOTEL_API_BASE + 3;
	private static final int EVENT_GET_USERINFO = EVENT_HOTEL_API_BASE + 4;
	private static final int EVENT_VERIFY_SMS = EVENT_HOTEL_API_BASE + 5;
	private static final int EVENT_USEROUT = EVENT_HOTEL_API_BASE + 6;
	private static final int EVENT_GET_ADDRESS_ALL = EVENT_HOTEL_API_BASE + 7;
	private static final int EVENT_UPDATE_ADDRESS = EVENT_HOTEL_API_BASE + 8;
	private static final int EVENT_UPLOAD_PHOTO = EVENT_HOTEL_API_BASE + 9;
	private static final int EVENT_UPDATE_NICKNAME = EVENT_HOTEL_API_BASE + 10;
	private static final int EVENT_UPDATE_GENDER = EVENT_HOTEL_API_BASE + 11;
	private static final int EVENT_FEEDBACK = EVENT_HOTEL_API_BASE + 12;
	private static final int EVENT_PUSH_ONOFF = EVENT_HOTEL_API_BASE + 13;
	private static final int EVENT_GET_ADDRESS = EVENT_HOTEL_API_BASE + 14;
	private static final int EVENT_VERIFY_FORGET_PHONE = EVENT_HOTEL_API_BASE + 15;
	private static final int EVENT_FORGET_PHONE = EVENT_HOTEL_API_BASE + 16;
	private static final int EVENT_VERIFY_FORGET_SEND = EVENT_HOTEL_API_BASE + 17;
	private static final int EVENT_FORGET_SEND = EVENT_HOTEL_API_BASE + 18;
	private static final int EVENT_GET_VERSION = EVENT_HOTEL_API_BASE + 19;
	private static final int EVENT_GET_GOODS_ADDRESS_ALL = EVENT_HOTEL_API_BASE + 20;
	private static final int EVENT_ADD_DEVICE = EVENT_HOTEL_API_BASE + 21;
	private static final int EVENT_REFRESH_VERIFICATION_CODE = EVENT_HOTEL_API_BASE + 22;
	private static final int EVENT_GET_VERIFICATION_CODE = EVENT_HOTEL_API_BASE + 23;
	private static final int EVENT_GET_VERIFICATION_CODE4PWD = EVENT_HOTEL_API_BASE + 24;

	/**
	 * Each request method pairs one event constant with one of these endpoints. URL_UPDATE_ADDRESS
	 * and URL_UPDATE_USER hold the same endpoint, and the requests are told apart only by their
	 * parameters and event numbers.
	 */
	private static final String URL_LOGIN = "https://i.appservice.example/iapi.php?mod=public&code=login";
	// 第三方登录
	private static final String URL_LOGINBY = "https://i.appservice.example/iapi.php?mod=auth&code=login";
	// 手机号注册接口
	private static final String URL_REGIST = "https://i.appservice.example/iapi.php?"
			+ "mod=public&code=registerphone";
	// 手机短信验证接口
	private static final String CODE_URL = "https://i.appservice.example/iapi.php?"
			+ "mod=public&code=sendverify";
	// 忘记密码，手机号找回密码第一步
	private static final String FORGET_PHONE_CODE_URL = "https://i.appservice.example/iapi.php?"
			+ "mod=public&code=phoneverify";
	// 忘记密码，邮件第一步发送邮件
	private static final String FORGET_SEND_CODE_URL = "https://i.appservice.example/iapi.php?"
			+ "mod=public&code=emailverify";
	// 退出帐号URL
	private static final String USER_OUT = "https://i.appservice.example/iapi.php?mod=public&code=logout";
	// 获取用户资料URL
	private static final String URL_GET_USERINFO = "https://i.appservice.example/iapi.php?"
			+ "mod=user&code=getmember";
	// 获取地址信息URL
	private static final String URL_GET_ADDRESS_ALL = "https://i.appservice.example/iapi.php?"
			+ "mod=public&code=getdistrict";
	// 获取地址信息URL
	private static final String URL_GET_GOODS_ADDRESS_ALL = "https://api.appservice.example/app.php?"
			+ "m=app&c=address&a=city";
	// 更新地址信息URL
	private static final String URL_UPDATE_ADDRESS = "https://i.appservice.example/iapi.php?mod=user&code=modify";
	// 更新用户个人资料URL
	private static final String URL_UPDATE_USER = "https://i.appservice.example/iapi.php?mod=user&code=modify";
	// 更新用户头像
	private static final String URL_UPLOAD_PHOTO = "https://i.appservice.example/iapi.php?mod=user&code=uploadface";
	// 用户意见反馈接口
	private static final String URL_FEEDBACK = "https://i.appservice.example/iapi.php?mod=public&code=idea";
	// 用户推送提醒设置接口
	private static final String URL_PUSH_ONOFF = "https://i.appservice.example/iapi.php?mod=user&code=setpushstatus";
	// 手机忘记密码-重置密码
	private static final String URL_FORGET_PHONE = "https://i.appservice.example/iapi.php?mod=public&code=getpwdbyphone";
	// 邮箱忘记密码-重置密码
	private static final String URL_FORGET_SEND = "https://i.appservice.example/iapi.php?mod=public&code=getpwdbyemail";
	// 获取新版本接口
	private static final String URL_GET_VERSION = "https://i.appservice.example/iapi.php?mod=public&code=version";
	// 添加设备接口
	private static final String URL_ADD_DEVICE = "https://i.appservice.example/iapi.php?mod=public&code=add_device";
	// 刷新验证码
	private static final String URL_REFRESH_VERIFICATION_CODE = "https://i.appservice.example/iapi.php?mod=public&code=in_code_view";
	// 获取手机验证码
	private static final String URL_GET_VERIFICATION_CODE = "https://i.appservice.example/iapi.php?mod=public&code=send_phone_msg";
	// 忘记密码获取手机验证码
	private static final String URL_GET_VERIFICATION_CODE4PWD = "https://i.appservice.example/iapi.php?mod=public&code=forget_pass_phone_msg";
	
	/**
	 * Called with the event number the request was started with. The class argument is the type
	 * the chosen listener receives, and null is passed wherever the listener is an
	 * OnNoDataListener. A new request kind needs a case here and a case in onError, or its replies
	 * are dropped by the default branch.
	 */
	@Override
	protected void onResult(int event, JsonResult result) {
		switch (event) {
		case EVENT_LOGIN:
			// Login, third-party login, registration and user-info replies are all read as a User,
			// each going to its own listener.
			handleData(result, User.class, mOnLoginListener);
			break;
		case EVENT_LOGINBY:
			handleData(result, User.class, mOnLoginByListener);
			break;
		case EVENT_REGIST:
			handleData(result, User.class, mOnRegistListener);
			break;
		case EVENT_GET_USERINFO:
			handleData(result, User.class, mOnGetUserInfoListener);
			break;

		// Null class: the SMS verification, logout, address and profile updates, feedback, push
		// setting and recovery-email replies carry nothing the listener reads.
		case EVENT_VERIFY_SMS:
			handleData(result, null, mOnRegisCodeListener);
			break;
		case EVENT_USEROUT:
			handleData(result, null, mOnUserOutListener);
			break;
		case EVENT_UPDATE_ADDRESS:
			handleData(result, null, mOnUpdateAddressListener);
			break;
		case EVENT_UPLOAD_PHOTO:
			// Photo uploads are read as a User and go to mOnUploadPhotoListener.
			handleData(result, User.class, mOnUploadPhotoListener);
			break;
		case EVENT_UPDATE_NICKNAME:
			handleData(result, null, mOnUpdateNickNameListener);
			break;
		case EVENT_UPDATE_GENDER:
			handleData(result, null, mOnUpdateGenderListener);
			break;
		case EVENT_FEEDBACK:
			handleData(result, null, mOnFeedBackListener);
			break;
		case EVENT_PUSH_ONOFF:
			handleData(result, null, mOnPushOnoffListener);
			break;
		case EVENT_GET_ADDRESS:
			// Address is the element type here because mOnGetAddressListener is an OnListListener,
			// which takes a list rather than a single object. The goods-address case below works
			// the same way with GoodsAddressList.
			handleData(result, Address.class, mOnGetAddressListener);
			break;
		case EVENT_VERIFY_FORGET_PHONE:
			handleData(result, null, mOnForgetPhoneCodeListener);
			break;
		case EVENT_FORGET_PHONE:
			handleData(result, User.class, mOnForgetPhoneListener);
			break;
		case EVENT_VERIFY_FORGET_SEND:
			// The recovery-email first step is the only verification step whose reply is read as
			// an object, a ForgetSend.
			handleData(result, ForgetSend.class, mOnForgetSendCodeListener);
			break;
		case EVENT_FORGET_SEND:
			handleData(result, null, mOnForgetSendListener);
			break;
		case EVENT_GET_VERSION:
			handleData(result, VersionList.class, mOnGetVersionListener);
			break;
		case EVENT_GET_GOODS_ADDRESS_ALL:
			handleData(result, GoodsAddressList.class, mOnGetGoodsAddressAllListener);
			break;
		case EVENT_ADD_DEVICE:
			// Device registration yields DeviceInfo and code refresh yields DeviceToken. Both go
			// to OnDataListener fields typed to match.
			handleData(result, DeviceInfo.class, mOnAddDeviceListener);
			break;
		case EVENT_REFRESH_VERIFICATION_CODE:
			handleData(result, DeviceToken.class, mOnRefreshVerificationCodeListener);
			break;
		case EVENT_GET_VERIFICATION_CODE:
			handleData(result, null, mOnGetVerificationCodeListener);
			break;
		// Both verification-code events go to mOnGetVerificationCodeListener. The listener
		// receives no event number, so it cannot tell a registration code reply from a password
		// code reply.
		case EVENT_GET_VERIFICATION_CODE4PWD:
			handleData(result, null, mOnGetVerificationCodeListener);
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors onResult case for case, sending each failure code to the same listener that would
	 * have received the success. The two must be kept in step when events are added or renamed.
	 */
	@Override
	protected void onError(int event, ErrorCode code) {
		switch (event) {
		case EVENT_LOGIN:
			handleError(code, mOnLoginListener);
			break;
		case EVENT_LOGINBY:
			handleError(code, mOnLoginByListener);
			break;
		case EVENT_REGIST:
			handleError(code, mOnRegistListener);
			break;
		case EVENT_GET_USERINFO:
			handleError(code, mOnGetUserInfoListener);
			break;
		case EVENT_VERIFY_SMS:
			handleError(code, mOnRegisCodeListener);
			break;
		case EVENT_USEROUT:
			handleError(code, mOnUserOutListener);
			break;
		case EVENT_UPDATE_ADDRESS:
			handleError(code, mOnUpdateAddressListener);
			break;
		case EVENT_UPLOAD_PHOTO:
			handleError(code, mOnUploadPhotoListener);
			break;
		case EVENT_UPDATE_NICKNAME:
			handleError(code, mOnUpdateNickNameListener);
			break;
		case EVENT_UPDATE_GENDER:
			handleError(code, mOnUpdateGenderListener);
			break;
		case EVENT_FEEDBACK:
			handleError(code, mOnFeedBackListener);
			break;
		case EVENT_PUSH_ONOFF:
			handleError(code, mOnPushOnoffListener);
			break;
		case EVENT_GET_ADDRESS:
			handleError(code, mOnGetAddressListener);
			break;
		case EVENT_VERIFY_FORGET_PHONE:
			handleError(code, mOnForgetPhoneCodeListener);
			break;
		case EVENT_FORGET_PHONE:
			handleError(code, mOnForgetPhoneListener);
			break;
		case EVENT_VERIFY_FORGET_SEND:
			handleError(code, mOnForgetSendCodeListener);
			break;
		case EVENT_FORGET_SEND:
			handleError(code, mOnForgetSendListener);
			break;
		case EVENT_GET_VERSION:
			handleError(code, mOnGetVersionListener);
			break;
		case EVENT_GET_GOODS_ADDRESS_ALL:
			handleError(code, mOnGetGoodsAddressAllListener);
			break;
		case EVENT_ADD_DEVICE:
			handleError(code, mOnAddDeviceListener);
			break;
		case EVENT_REFRESH_VERIFICATION_CODE:
			handleError(code, mOnRefreshVerificationCodeListener);
			break;
		case EVENT_GET_VERIFICATION_CODE:
			handleError(code, mOnGetVerificationCodeListener);
			break;
		case EVENT_GET_VERIFICATION_CODE4PWD:
			handleError(code, mOnGetVerificationCodeListener);
			break;
		// Event numbers with no case, such as EVENT_GET_ADDRESS_ALL, produce no callback.
		default:
			break;
		}
	}

	/**
	 * Each request below follows the same order: a listener field, a setter, then the method that
	 * starts the call. The setter must run before the reply arrives.
	 */
	private OnNoDataListener mOnRegisCodeListener;
	public void setRegisCodeListener(OnNoDataListener listener) {
		mOnRegisCodeListener = listener;
	}
	public void regisCode(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The map holds only the phone number. The final argument is passed through unchanged to
		// beginRequestCookie.
		beginRequestCookie(EVENT_VERIFY_SMS, CODE_URL, params, "");
	}

	private OnNoDataListener mOnForgetPhoneCodeListener;
	public void setForgetPhoneCodeListener(OnNoDataListener listener) {
		mOnForgetPhoneCodeListener = listener;
	}
	/**
	 * Sends the phone number as the first step of phone-based password recovery. The reply reaches
	 * mOnForgetPhoneCodeListener with no data.
	 */
	public void ForgetPhoneCode(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		beginRequestCookie(EVENT_VERIFY_FORGET_PHONE, FORGET_PHONE_CODE_URL, params, "");
	}

	private OnDataListener<ForgetSend> mOnForgetSendCodeListener;
	public void setForgetSendCodeListener(OnDataListener<ForgetSend> listener) {
		mOnForgetSendCodeListener = listener;
	}
	public void ForgetSendCode() {
		// Uses the overload that takes no parameter map, so the request carries no form fields
		// from this class.
		beginRequestCookie(EVENT_VERIFY_FORGET_SEND, FORGET_SEND_CODE_URL, "data");
	}

	private OnListListener<Address> mOnGetAddressListener;

	// 获取地址分类
	public void setOnGetAddressListener(OnListListener<Address> listener) {
		mOnGetAddressListener = listener;
	}

	/**
	 * Looks up addresses by the disid value. The reply is parsed as a list of Address and goes to
	 * the list listener set just above.
	 */
	public void getAddress(String disid) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("disid", disid);
		beginRequestCookie(EVENT_GET_ADDRESS, URL_GET_ADDRESS_ALL, parms,
				"data");
	}

	private OnNoDataListener mOnUpdateAddressListener;

	// 更新地址接口
	public void setOnUpdateAddressListener(OnNoDataListener listener) {
		mOnUpdateAddressListener = listener;
	}

	/**
	 * All four values are sent as given. The field argument is sent as its own parameter alongside
	 * province, city and area, and the reply carries no data.
	 */
	public void updateAddress(String field, String province, String city,
			String area) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("field", field);
		parms.put("province", province);
		parms.put("city", city);
		parms.put("area", area);
		beginRequestCookie(EVENT_UPDATE_ADDRESS, URL_UPDATE_ADDRESS, parms,
				"");
	}

	private OnDataListener<User> mOnLoginListener;

	public void setOnLoginListener(OnDataListener<User> listener) {
		mOnLoginListener = listener;
	}

	/**
	 * The only request started with beginRequestLogin; every other request except third-party
	 * login uses beginRequestCookie. The reply is read as a User.
	 */
	public void login(String username, String password) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("username", username);
		parms.put("password", password);
		beginRequestLogin(EVENT_LOGIN, URL_LOGIN, parms, "data");
	}

	private OnDataListener<User> mOnRegistListener;

	public void setOnRegistListener(OnDataListener<User> listener) {
		mOnRegistListener = listener;
	}

	/**
	 * Sends phone, msgid and both password entries without comparing them here, so any check that
	 * the passwords match happens on the server.
	 */
	public void regist(String phone, String msgid, String password,
			String password2) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("phone", phone);
		parms.put("msgid", msgid);
		parms.put("password", password);
		parms.put("password2", password2);
		beginRequestCookie(EVENT_REGIST, URL_REGIST, parms, "");
	}

	private OnDataListener<User> mOnForgetPhoneListener;

	public void setOnForgetPhoneListener(OnDataListener<User> listener) {
		mOnForgetPhoneListener = listener;
	}

	/**
	 * Takes the same four parameters as regist but posts to the phone password-reset endpoint. The
	 * reply is read as a User and goes to mOnForgetPhoneListener.
	 */
	public void forgetPhone(String phone, String msgid, String password,
			String password2) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("phone", phone);
		parms.put("msgid", msgid);
		parms.put("password", password);
		parms.put("password2", password2);
		beginRequestCookie(EVENT_FORGET_PHONE, URL_FORGET_PHONE, parms, "");
	}

	private OnNoDataListener mOnForgetSendListener;

	public void setOnForgetSendListener(OnNoDataListener listener) {
		mOnForgetSendListener = listener;
	}

	/**
	 * Second step of email recovery. The three values are sent unchanged, and the reply carries no
	 * data.
	 */
	public void forgetSend(String email, String seccode, String sectoken) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("email", email);
		parms.put("seccode", seccode);
		parms.put("sectoken", sectoken);
		beginRequestCookie(EVENT_FORGET_SEND, URL_FORGET_SEND, parms, "");
	}

	private OnDataListener<User> mOnGetUserInfoListener;

	public void setOnGetUserInfoListener(OnDataListener<User> listener) {
		mOnGetUserInfoListener = listener;
	}

	/**
	 * String.format with no arguments returns the same text here, because the constant contains no
	 * format specifiers. The same holds in getVersion, uploadPhoto and feedBack.
	 */
	public void getUserInfo() {
		String url = String.format(URL_GET_USERINFO);
		beginRequestCookie(EVENT_GET_USERINFO, url, "data");
	}

	private OnDataListener<VersionList> mOnGetVersionListener;

	public void setOnGetVersionListener(OnDataListener<VersionList> listener) {
		mOnGetVersionListener = listener;
	}

	public void getVersion() {
		String url = String.format(URL_GET_VERSION);
		beginRequestCookie(EVENT_GET_VERSION, url, "data");
	}

	private OnDataListener<User> mOnUploadPhotoListener;

	public void setOnUploadPhotoListener(OnDataListener<User> listener) {
		mOnUploadPhotoListener = listener;
	}

	/**
	 * Unlike the other requests, this returns uploadFile's result directly to the caller, using
	 * the path and flag it was given.
	 */
	public String uploadPhoto(String path, String flag) {
		String url = String.format(URL_UPLOAD_PHOTO);
		return uploadFile(url, path, flag);
	}

	private OnNoDataListener mOnUserOutListener;

	public void setUserOutListener(OnNoDataListener listener) {
		mOnUserOutListener = listener;
	}

	/**
	 * Logout sends no parameters, and its reply goes to the no-data listener set through
	 * setUserOutListener.
	 */
	public void getUserOut() {
		beginRequestCookie(EVENT_USEROUT, USER_OUT, "");
	}

	private OnDataListener<User> mOnLoginByListener;

	public void setOnLoginByListener(OnDataListener<User> listener) {
		mOnLoginByListener = listener;
	}

	/**
	 * The code argument selects the authtype. The values sina, qq and wx each set the same
	 * endpoint and copy code into authtype; any other value leaves url as an empty string and adds
	 * no authtype. A null code throws NullPointerException at the first equals call.
	 */
	public void loginBy(String code, String authopenid, String authname,
			String authsecret, String nickname, String gender, String avatar, String location, String unionid) {
		String url = "";
		Map<String, String> parms = new HashMap<String, String>();
		if (code.equals("sina")) {
			parms.put("authtype", code);
			url = URL_LOGINBY;
		} else if (code.equals("qq")) {
			url = URL_LOGINBY;
			parms.put("authtype", code);
		} else if (code.equals("wx")) {
			url = URL_LOGINBY;
			parms.put("authtype", code);
		}
		System.out.println("authopenid="+authopenid);
		System.out.println("authname="+authname);
		System.out.println("nickname="+nickname);
		System.out.println("gender="+gender);
		System.out.println("avatar="+avatar);
		System.out.println("location="+location);
		System.out.println("unionid="+unionid);
		// Every profile field is added whether or not a branch matched. HashMap accepts null
		// values, so missing fields are kept as null entries.
		parms.put("authopenid", authopenid);
		parms.put("authname", authname);
		parms.put("authsecret", authsecret);
		parms.put("nickname", nickname);
		parms.put("gender", gender);
		parms.put("avatar", avatar);
		parms.put("location", location);
		parms.put("unionid", unionid);
		// Third-party login is sent through beginRequestXml rather than beginRequestCookie or
		// beginRequestLogin.
		beginRequestXml(EVENT_LOGINBY, url, parms, "data");
	}

	private OnNoDataListener mOnUpdateNickNameListener;
	
	public void setOnUpdateNickNameListener(OnNoDataListener listener) {
		mOnUpdateNickNameListener = listener;
	}
	
	// 更新用户资料接口更新nickname
	public void updateNickName(String field, String nickname) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("field", field);
		parms.put("nickname", nickname);
		beginRequestCookie(EVENT_UPDATE_NICKNAME, URL_UPDATE_USER, parms, "");
	}
	
	private OnNoDataListener mOnUpdateGenderListener;
	
	public void setOnUpdateGenderListener(OnNoDataListener listener) {
		mOnUpdateGenderListener = listener;
	}
	
	// 更新用户资料接口更新性别字段gender
	public void updateGender(String field, String gender) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("field", field);
		parms.put("gender", gender);
		beginRequestCookie(EVENT_UPDATE_GENDER, URL_UPDATE_USER, parms, "");
	}

	private OnNoDataListener mOnFeedBackListener;

	public void setOnFeedBackListener(OnNoDataListener listener) {
		mOnFeedBackListener = listener;
	}

	// 用户意见反馈接口
	public void feedBack(String message) {
		String url = String.format(URL_FEEDBACK);
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		beginRequestCookie(EVENT_FEEDBACK, url, params, "");
	}

	private OnNoDataListener mOnPushOnoffListener;

	public void setOnPushOnoffListener(OnNoDataListener listener) {
		mOnPushOnoffListener = listener;
	}

	// 用户推送提醒设置接口
	public void getPushOnoff(String pushtype, String onoff) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("pushtype", pushtype);
		parms.put("onoff", onoff);
		beginRequestCookie(EVENT_PUSH_ONOFF, URL_PUSH_ONOFF, parms, "");
	}
	
	private OnListListener<GoodsAddressList> mOnGetGoodsAddressAllListener;
	
	// 获取地址分类
	public void setOnGetGoodsAddressAllListener(
			OnListListener<GoodsAddressList> listener) {
		mOnGetGoodsAddressAllListener = listener;
	}

	/**
	 * Sends type and parent, and the reply is parsed as a list of GoodsAddressList for
	 * mOnGetGoodsAddressAllListener. It uses its own endpoint, separate from getAddress.
	 */
	public void getGoodsAddressAll(String type, String parent) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("type", type);
		parms.put("parent", parent);
		beginRequestCookie(EVENT_GET_GOODS_ADDRESS_ALL,
				URL_GET_GOODS_ADDRESS_ALL, parms, "data");
	}
	
	private OnDataListener<DeviceInfo> mOnAddDeviceListener;
	public void setOnAddDeviceListener(OnDataListener<DeviceInfo> listener) {
		mOnAddDeviceListener = listener;
	}
	/**
	 * Registers app_key and device_no, and the reply arrives as a DeviceInfo through
	 * mOnAddDeviceListener.
	 */
	public void addDevice(String app_key, String device_no) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("app_key", app_key);
		parms.put("device_no", device_no);
		beginRequestCookie(EVENT_ADD_DEVICE, URL_ADD_DEVICE, parms, "data");
	}
	
	private OnDataListener<DeviceToken> mOnRefreshVerificationCodeListener;
	public void setOnRefreshVerificationCodeListener(OnDataListener<DeviceToken> listener) {
		mOnRefreshVerificationCodeListener = listener;
	}
	/**
	 * Sends app_key and device_key, and the reply arrives as a DeviceToken through
	 * mOnRefreshVerificationCodeListener.
	 */
	public void refreshVerificationCode(String app_key, String device_key) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("app_key", app_key);
		parms.put("device_key", device_key);
		beginRequestCookie(EVENT_REFRESH_VERIFICATION_CODE, URL_REFRESH_VERIFICATION_CODE, parms, "data");
	}
	
	private OnNoDataListener mOnGetVerificationCodeListener;
	public void setOnGetVerificationCode(OnNoDataListener listener) {
		mOnGetVerificationCodeListener = listener;
	}
	/**
	 * Sends app_key, device_token, device_no and phone to the registration code endpoint. The
	 * outcome goes to the shared no-data listener set by setOnGetVerificationCode.
	 */
	public void getVerificationCode(String app_key, String device_token, String device_no, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", app_key);		
		params.put("device_token", device_token);
		params.put("device_no", device_no);
		params.put("phone", phone);
		beginRequestCookie(EVENT_GET_VERIFICATION_CODE, URL_GET_VERIFICATION_CODE, params, "data");
	}
	
	/**
	 * Same four parameters as getVerificationCode, but sent to the password-recovery code endpoint
	 * under its own event number. Its outcome still goes to the same shared listener.
	 */
	public void getVerificationCode4Pwd(String app_key, String device_token, String device_no, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", app_key);		
		params.put("device_token", device_token);
		params.put("device_no", device_no);
		params.put("phone", phone);
		beginRequestCookie(EVENT_GET_VERIFICATION_CODE4PWD, URL_GET_VERIFICATION_CODE4PWD, params, "data");
	}
}
