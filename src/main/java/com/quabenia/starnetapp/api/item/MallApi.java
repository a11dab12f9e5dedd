/*
 * Sends the shop's HTTP requests and routes each reply back to a listener that the caller
 * registered. Each public request method packs its arguments into a string map and calls
 * beginRequestCookie with an integer event id, a fixed endpoint URL and a key. The key is "data"
 * for every request whose reply is parsed into a bean, and an empty string for every request whose
 * listener takes no bean. When the inherited helper reports back, onResult or onError switches on
 * that same event id, picks the bean class and listener field, and hands them to handleData or
 * handleError. A caller sets the matching listener before firing the request; each event keeps one
 * listener, so setting it again replaces the previous one.
 */
package com.quabenia.starnetapp.api.item;

import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.JsonHttpHelperMall;
import com.quabenia.starnetapp.api.JsonResult;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.AddOrder;
import com.quabenia.starnetapp.bean.BonusList;
import com.quabenia.starnetapp.bean.BonusVadd;
import com.quabenia.starnetapp.bean.CollectCount;
import com.quabenia.starnetapp.bean.CollectList;
import com.quabenia.starnetapp.bean.CommodityDetails;
import com.quabenia.starnetapp.bean.CommoditySpecifications;
import com.quabenia.starnetapp.bean.GoodsReceiptAddressList;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.bean.IndexMainStar;
import com.quabenia.starnetapp.bean.IneedAsunOrdinaryList;
import com.quabenia.starnetapp.bean.MyAllOrder;
import com.quabenia.starnetapp.bean.MyAllOrderSing;
import com.quabenia.starnetapp.bean.MyBonus;
import com.quabenia.starnetapp.bean.OrderDetails;
import com.quabenia.starnetapp.bean.PowderPeopleList;
import com.quabenia.starnetapp.bean.PowderSales;
import com.quabenia.starnetapp.bean.SearchKeyWords;
import com.quabenia.starnetapp.bean.ShoppingCartList;
import com.quabenia.starnetapp.bean.ShoppingCartOrderList;
import com.quabenia.starnetapp.bean.StarGoodsList;
import com.quabenia.starnetapp.bean.StarLogList;
import com.quabenia.starnetapp.bean.StarProductsType;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城模块相关接口
 */
public class MallApi extends JsonHttpHelperMall {
	/**
	 * Success callback from the helper. The event id given when the request began selects both the
	 * bean class to parse into and the listener to notify, so the class passed here must match
	 * that listener's type parameter.
	 */
	@Override
	protected void onResult(int event, JsonResult result) {
		// There is no default branch, so an event id missing from this switch is silently dropped.
		// A new request needs a constant, a case here and a matching case in onError.
		switch (event) {
		case EVENT_GET_MAIN_STAR:
			handleData(result, IndexMainStar.class, mOnGetMainStarListener);
			break;
		case EVENT_GET_INEEDASUNORDINARY:
			handleData(result, IneedAsunOrdinaryList.class,
					mOnIneedAsunOrdinary);
			break;
		case EVENT_GET_GOODS_DETAILS:
			handleData(result, StarGoodsList.class, mOnGetGoodsDetailsList);
			break;
		case EVENT_GET_LOG_DETAILS:
			handleData(result, StarLogList.class, mOnGetLogDetailsList);
			break;
		// This one case serves three request methods: the product list, the category list and the
		// keyword search. All their replies reach one listener as HotStarProductsList, and the
		// event id alone cannot tell which call produced a given reply.
		case EVENT_GET_HOT_STAR_PRODUCTS:
			handleData(result, HotStarProductsList.class,
					mOnGetHotStarProductsListener);
			break;
		case EVENT_GET_STAR_TYPE:
			handleData(result, StarProductsType.class,
					mOnGetStarProductsTypeListener);
			break;
		case EVENT_GET_COMMODITY_DETAILS:
			handleData(result, CommodityDetails.class,
					mOnGetCommodityDetailsListener);
			break;
		case EVENT_GET_COMMODITY_SPECIFIC:
			handleData(result, CommoditySpecifications.class,
					mOnGetCommoditySpecificationsListener);
			break;
		case EVENT_GET_SHOPPING_CART:
			// Every event whose request passed an empty key is handled this way: a null bean class
			// paired with an OnNoDataListener. The same pairing recurs for cart, address,
			// collection, order-state, bonus-add and keyword-clear events below.
			handleData(result, null, mOnGetShoppingCartListener);
			break;
		case EVENT_GET_SHOPPING_CART_LIST:
			handleData(result, ShoppingCartList.class,
					mOnGetShoppingCartListListener);
			break;
		case EVENT_GET_UPDATE_NUM:
			handleData(result, null, mOnGetUpdateNumListener);
			break;
		case EVENT_GET_SELECT_CART:
			handleData(result, null, mOnGetSelectCartListener);
			break;
		case EVENT_GET_DELETE_CART:
			handleData(result, null, mOnGetDeleteCartListener);
			break;
		case EVENT_GET_GOODS_ADDRESS:
			handleData(result, GoodsReceiptAddressList.class,
					mOnGetGoodsAddressListener);
			break;
		case EVENT_GET_UPDATE_AND_SAVE:
			handleData(result, null, mOnGetUpdateAndSaveListener);
			break;
		case EVENT_GET_SHOPPING_CART_ORDER:
			handleData(result, ShoppingCartOrderList.class,
					mOnGetShoppingCartOrderListener);
			break;
		case EVENT_GET_DEFAULT_SAVE:
			handleData(result, null, mOnGetDefaultSaveListener);
			break;
		case EVENT_GET_BONUS:
			handleData(result, BonusList.class, mOnGetBonusListener);
			break;
		case EVENT_GET_COLLECT:
			handleData(result, CollectList.class, mOnGetCollectListener);
			break;
		case EVENT_GET_DELETE_COLLECT:
			handleData(result, null, mOnGetDeleteCollectListener);
			break;
		case EVENT_GET_ADD_COLLECT:
			handleData(result, null, mOnGetAddCollectListener);
			break;
		case EVENT_GET_POWDER_SALES:
			handleData(result, PowderSales.class, mOnGetPowderSalesListener);
			break;
		case EVENT_GET_POWDER_PEOPLE:
			handleData(result, PowderPeopleList.class,
					mOnGetPowderPeopleListener);
			break;
		case EVENT_GET_ADD_ORDER:
			handleData(result, AddOrder.class, mOnGetAddOrderListener);
			break;
		case EVENT_GET_COLLECT_COUNT:
			handleData(result, CollectCount.class, mOnGetCollectCountListener);
			break;
		case EVENT_GET_MY_ALL_ORDER:
			handleData(result, MyAllOrder.class, mOnGetMyAllOrderListener);
			break;
		case EVENT_GET_CANCEL_ORDER:
			handleData(result, null, mOnGetCancelOrderListener);
			break;
		case EVENT_GET_DELETE_ORDER:
			handleData(result, null, mOnGetDeleteOrderListener);
			break;
		case EVENT_GET_RECEIVING:
			handleData(result, null, mOnGetReceivingListener);
			break;
		case EVENT_GET_ORDER_DETAILS:
			handleData(result, OrderDetails.class, mOnGetOrderDetailsListener);
			break;
		// Order payment is parsed into the same AddOrder bean as order creation, but each has its
		// own event, so the two listeners stay separate.
		case EVENT_GET_ORDER_PAYMENT:
			handleData(result, AddOrder.class, mOnGetOrderPaymentListener);
			break;
		case EVENT_GET_DELETE_ADDRESS:
			handleData(result, null, mOnGetAddressDeleteCartListener);
			break;
		// Both getValidateBonus and getChangeBonus start requests under this event, so both
		// replies arrive here as BonusVadd for the same listener.
		case EVENT_GET_VALIDATE_BONUS:
			handleData(result, BonusVadd.class, mOnGetValidateBonusListener);
			break;
		case EVENT_GET_MY_BONUS:
			handleData(result, MyBonus.class, mOnGetMyBonusListener);
			break;
		case EVENT_GET_ADD_BONUS:
			handleData(result, null, mOnGetAddBonusListener);
			break;
		case EVENT_GET_ORDER_SINGLE:
			handleData(result, MyAllOrderSing.class, mOnGetOrderSingListener);
			break;
		case EVENT_GET_KEYWORDS:
			handleData(result, SearchKeyWords.class, mOnGetKeywordsListener);
			break;
		case EVENT_CLEAR_KEYWORDS:
			handleData(result, null, mClearKeywordsListener);
			break;
		}

	}

	/**
	 * Failure path that mirrors onResult with the same event-to-listener mapping, passing the
	 * ErrorCode to handleError instead of a parsed bean. If a listener is changed in one switch
	 * and not the other, successes and failures reach different listeners.
	 */
	@Override
	protected void onError(int event, ErrorCode code) {
		// Again there is no default branch, so a failure for an unlisted event id reaches no
		// listener.
		switch (event) {
		case EVENT_GET_MAIN_STAR:
			handleError(code, mOnGetMainStarListener);
			break;

		case EVENT_GET_INEEDASUNORDINARY:
			handleError(code, mOnIneedAsunOrdinary);
			break;

		case EVENT_GET_GOODS_DETAILS:
			handleError(code, mOnGetGoodsDetailsList);
			break;

		case EVENT_GET_LOG_DETAILS:
			handleError(code, mOnGetLogDetailsList);
			break;

		// Failures from the product list, category list and keyword search all land on this one
		// listener, just as their successes do.
		case EVENT_GET_HOT_STAR_PRODUCTS:
			handleError(code, mOnGetHotStarProductsListener);
			break;
		case EVENT_GET_STAR_TYPE:
			handleError(code, mOnGetStarProductsTypeListener);
			break;
		case EVENT_GET_COMMODITY_DETAILS:
			handleError(code, mOnGetCommodityDetailsListener);
			break;
		case EVENT_GET_COMMODITY_SPECIFIC:
			handleError(code, mOnGetCommoditySpecificationsListener);
			break;

		case EVENT_GET_SHOPPING_CART:
			handleError(code, mOnGetShoppingCartListener);
			break;
		case EVENT_GET_SHOPPING_CART_LIST:
			handleError(code, mOnGetShoppingCartListListener);
			break;
		case EVENT_GET_UPDATE_NUM:
			handleError(code, mOnGetUpdateNumListener);
			break;
		case EVENT_GET_SELECT_CART:
			handleError(code, mOnGetSelectCartListener);
			break;
		case EVENT_GET_DELETE_CART:
			handleError(code, mOnGetDeleteCartListener);
			break;
		case EVENT_GET_GOODS_ADDRESS:
			handleError(code, mOnGetGoodsAddressListener);
			break;
		case EVENT_GET_UPDATE_AND_SAVE:
			handleError(code, mOnGetUpdateAndSaveListener);
			break;
		case EVENT_GET_SHOPPING_CART_ORDER:
			handleError(code, mOnGetShoppingCartOrderListener);
			break;
		case EVENT_GET_DEFAULT_SAVE:
			handleError(code, mOnGetDefaultSaveListener);
			break;

		case EVENT_GET_BONUS:
			handleError(code, mOnGetBonusListener);
			break;
		case EVENT_GET_COLLECT:
			handleError(code, mOnGetCollectListener);
			break;
		case EVENT_GET_DELETE_COLLECT:
			handleError(code, mOnGetDeleteCollectListener);
			break;
		case EVENT_GET_ADD_COLLECT:
			handleError(code, mOnGetAddCollectListener);
			break;
		case EVENT_GET_POWDER_SALES:
			handleError(code, mOnGetPowderSalesListener);
			break;
		case EVENT_GET_POWDER_PEOPLE:
			handleError(code, mOnGetPowderPeopleListener);
			break;

		case EVENT_GET_ADD_ORDER:
			handleError(code, mOnGetAddOrderListener);
			break;
		case EVENT_GET_COLLECT_COUNT:
			handleError(code, mOnGetCollectCountListener);
			break;
		case EVENT_GET_MY_ALL_ORDER:
			handleError(code, mOnGetMyAllOrderListener);
			break;
		case EVENT_GET_CANCEL_ORDER:
			handleError(code, mOnGetCancelOrderListener);
			break;
		case EVENT_GET_DELETE_ORDER:
			handleError(code, mOnGetDeleteOrderListener);
			break;
		case EVENT_GET_RECEIVING:
			handleError(code, mOnGetReceivingListener);
			break;
		case EVENT_GET_ORDER_DETAILS:
			handleError(code, mOnGetOrderDetailsListener);
			break;
		case EVENT_GET_ORDER_PAYMENT:
			handleError(code, mOnGetOrderPaymentListener);
			break;
		case EVENT_GET_DELETE_ADDRESS:
			handleError(code, mOnGetAddressDeleteCartListener);
			break;
		case EVENT_GET_VALIDATE_BONUS:
			handleError(code, mOnGetValidateBonusListener);
			break;
		case EVENT_GET_MY_BONUS:
			handleError(code, mOnGetMyBonusListener);
			break;
		case EVENT_GET_ADD_BONUS:
			handleError(code, mOnGetAddBonusListener);
			break;
		case EVENT_GET_ORDER_SINGLE:
			handleError(code, mOnGetOrderSingListener);
			break;
		case EVENT_GET_KEYWORDS:
			handleError(code, mOnGetKeywordsListener);
			break;
		case EVENT_CLEAR_KEYWORDS:
			handleError(code, mClearKeywordsListener);
			break;

		}
	}

	/**
	 * Event ids are this base plus 1 to 38, that is 3001 to 3038. They are compile-time constants,
	 * which is what lets the switches above use them as case labels before they are declared. A
	 * repeated value would be a duplicate case label and would not compile.
	 */
	private static final int EVENT_HOTEL_API_BASE = 3000;

	private static final int EVENT_GET_MAIN_STAR = EVENT_HOTEL_API_BASE + 1;

	private static final int EVENT_GET_INEEDASUNORDINARY = EVENT_HOTEL_API_BASE + 2;

	private static final int EVENT_GET_GOODS_DETAILS = EVENT_HOTEL_API_BASE + 3;

	private static final int EVENT_GET_LOG_DETAILS = EVENT_HOTEL_API_BASE + 4;

	private static final int EVENT_GET_HOT_STAR_PRODUCTS = EVENT_HOTEL_API_BASE + 5;

	private static final int EVENT_GET_STAR_TYPE = EVENT_HOTEL_API_BASE + 6;

	private static final int EVENT_GET_COMMODITY_DETAILS = EVENT_HOTEL_API_BASE + 7;

	private static final int EVENT_GET_COMMODITY_SPECIFIC = EVENT_HOTEL_API_BASE + 8;

	private static final int EVENT_GET_SHOPPING_CART = EVENT_HOTEL_API_BASE + 9;

	private static final int EVENT_GET_SHOPPING_CART_LIST = EVENT_HOTEL_API_BASE + 10;

	private static final int EVENT_GET_UPDATE_NUM = EVENT_HOTEL_API_BASE + 11;

	private static final int EVENT_GET_SELECT_CART = EVENT_HOTEL_API_BASE + 12;

	private static final int EVENT_GET_DELETE_CART = EVENT_HOTEL_API_BASE + 13;

	private static final int EVENT_GET_GOODS_ADDRESS = EVENT_HOTEL_API_BASE + 14;

	private static final int EVENT_GET_UPDATE_AND_SAVE = EVENT_HOTEL_API_BASE + 15;

	private static final int EVENT_GET_SHOPPING_CART_ORDER = EVENT_HOTEL_API_BASE + 16;

	private static final int EVENT_GET_DEFAULT_SAVE = EVENT_HOTEL_API_BASE + 17;

	private static final int EVENT_GET_BONUS = EVENT_HOTEL_API_BASE + 18;

	private static final int EVENT_GET_COLLECT = EVENT_HOTEL_API_BASE + 19;

	private static final int EVENT_GET_DELETE_COLLECT = EVENT_HOTEL_API_BASE + 20;

	private static final int EVENT_GET_ADD_COLLECT = EVENT_HOTEL_API_BASE + 21;

	private static final int EVENT_GET_POWDER_SALES = EVENT_HOTEL_API_BASE + 22;

	private static final int EVENT_GET_POWDER_PEOPLE = EVENT_HOTEL_API_BASE + 23;

	private static final int EVENT_GET_ADD_ORDER = EVENT_HOTEL_API_BASE + 24;

	private static final int EVENT_GET_COLLECT_COUNT = EVENT_HOTEL_API_BASE + 25;

	private static final int EVENT_GET_MY_ALL_ORDER = EVENT_HOTEL_API_BASE + 26;

	private static final int EVENT_GET_CANCEL_ORDER = EVENT_HOTEL_API_BASE + 27;

	private static final int EVENT_GET_DELETE_ORDER = EVENT_HOTEL_API_BASE + 28;

	private static final int EVENT_GET_RECEIVING = EVENT_HOTEL_API_BASE + 29;

	private static final int EVENT_GET_ORDER_DETAILS = EVENT_HOTEL_API_BASE + 30;

	private static final int EVENT_GET_ORDER_PAYMENT = EVENT_HOTEL_API_BASE + 31;

	private static final int EVENT_GET_DELETE_ADDRESS = EVENT_HOTEL_API_BASE + 32;

	private static final int EVENT_GET_VALIDATE_BONUS = EVENT_HOTEL_API_BASE + 33;

	private static final int EVENT_GET_MY_BONUS = EVENT_HOTEL_API_BASE + 34;

	private static final int EVENT_GET_ADD_BONUS = EVENT_HOTEL_API_BASE + 35;

	private static final int EVENT_GET_ORDER_SINGLE = EVENT_HOTEL_API_BASE + 36;

	private static final int EVENT_GET_KEYWORDS = EVENT_HOTEL_API_BASE + 37;

	/**
	 * Highest id in use is 3038, so the next new event would be base + 39.
	 */
	private static final int EVENT_CLEAR_KEYWORDS = EVENT_HOTEL_API_BASE + 38;

	/**
	 * Each endpoint is a complete URL with a fixed query string. Per-call arguments never alter
	 * the URL; they travel separately in the parameter map.
	 */
	private static final String URL_INEEASUN = "https://api.shop.example/api.php?m=app&c=goods&a=get_buy_goods";

	/**
	 * Receives replies for EVENT_GET_INEEDASUNORDINARY through onResult and onError. It has no
	 * initializer, so it stays null until the setter below is called.
	 */
	private OnListListener<IneedAsunOrdinaryList> mOnIneedAsunOrdinary;

	public void setIneedAsunOrdinary(OnListListener<IneedAsunOrdinaryList> ineListener) {
		mOnIneedAsunOrdinary = ineListener;
	}

	/**
	 * 请求原始数据
	 * 
	 */
	public void getIneedAsunOrdinary() {
		// Uses the overload without a parameter map, because this endpoint takes nothing beyond
		// its query string. The "data" key matches the bean-parsing case for IneedAsunOrdinaryList
		// in onResult.
		beginRequestCookie(EVENT_GET_INEEDASUNORDINARY, URL_INEEASUN, "data");
	}

	/**
	 * 商品详情
	 */
	private static final String URL_GET_GOODS_DETAILS = "https://api.shop.example/api.php?m=app&c=goods&a=get_brand_goods";

	/**
	 * Typed as a list listener so that onResult can pair it with the StarGoodsList class.
	 */
	private OnListListener<StarGoodsList> mOnGetGoodsDetailsList;

	public void setOnGetGoodsDetailsListListener(OnListListener<StarGoodsList> listener) {
		mOnGetGoodsDetailsList = listener;
	}

	/**
	 * The URL goes through String.format with no arguments. It contains no percent sign, so the
	 * string comes back unchanged.
	 */
	public void getetGoodsDetails() {
		String url = String.format(URL_GET_GOODS_DETAILS);
		beginRequestCookie(EVENT_GET_GOODS_DETAILS, url, "data");
	}

	/**
	 * 走动历程
	 */
	private static final String URL_GET_LOG_DETAILS = "https://api.shop.example/api.php?m=app&m=api&c=brand&a=public_brand_list";

	/**
	 * Paired with StarLogList in onResult under EVENT_GET_LOG_DETAILS.
	 */
	private OnListListener<StarLogList> mOnGetLogDetailsList;

	public void setOnGetLogDetailsListListener(OnListListener<StarLogList> listener) {
		mOnGetLogDetailsList = listener;
	}

	/**
	 * Uses the no-parameter overload; the reply is parsed as a StarLogList.
	 */
	public void getetLogDetails() {
		beginRequestCookie(EVENT_GET_LOG_DETAILS, URL_GET_LOG_DETAILS, "data");
	}

	/**
	 * 走起/明星
	 */
	private static final String URL_GET_MAIN_STAR = "https://api.shop.example/api.php?m=app&m=api&c=brand&a=public_brand_click";

	/**
	 * Paired with IndexMainStar in onResult under EVENT_GET_MAIN_STAR.
	 */
	private OnListListener<IndexMainStar> mOnGetMainStarListener;

	public void setOnGetMainStarListener(OnListListener<IndexMainStar> listener) {
		mOnGetMainStarListener = listener;
	}

	/**
	 * The limit is sent exactly as given, with no check in this method. A null argument still
	 * enters the map, because HashMap accepts null values.
	 */
	public void getMainStar(String limit) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", limit);
		beginRequestCookie(EVENT_GET_MAIN_STAR, URL_GET_MAIN_STAR, params, "data");
	}

	/**
	 * 热门明星商品列表
	 */
	private static final String URL_GET_HOT_STAR_PRODUCTS = "https://api.shop.example/api.php?m=api&c=goods&a=public_goods_list";

	/**
	 * Unlike most listeners that receive a parsed bean, this is an OnDataListener. It is shared by
	 * getHotStarProducts, getStarProducts and getSearchGoods, because all three use
	 * EVENT_GET_HOT_STAR_PRODUCTS.
	 */
	private OnDataListener<HotStarProductsList> mOnGetHotStarProductsListener;

	public void setOnGetHotStarProductsListener(OnDataListener<HotStarProductsList> listener) {
		mOnGetHotStarProductsListener = listener;
	}

	/**
	 * 热门明星商品列表
	 * 
	 * @param gallery
	 * @param page
	 * @param uid
	 * @param page_size
	 * @param order
	 * @param sort
	 */
	public void getHotStarProducts(String gallery, int page, String uid, String page_size, String order, String sort) {
		// HashMap keeps no insertion order, so the six parameters reach beginRequestCookie in an
		// unspecified order. Anything downstream that depended on order would need a LinkedHashMap
		// instead.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gallery", gallery);
		// Page is the only int argument, and String.valueOf turns, for example, 2 into "2". The
		// paging size is already a string and is passed through untouched.
		params.put("page", String.valueOf(page));
		params.put("uid", uid);
		params.put("page_size", page_size);
		params.put("order", order);
		params.put("sort", sort);
		// The reply is parsed as HotStarProductsList and delivered to
		// mOnGetHotStarProductsListener.
		beginRequestCookie(EVENT_GET_HOT_STAR_PRODUCTS, URL_GET_HOT_STAR_PRODUCTS, params, "data");
	}

	/**
	 * 爱豆商品列表
	 * 
	 * @param gallery
	 * @param page
	 * @param cat_id
	 */
	public void getStarProducts(String gallery, int page, String cat_id) {
		// Same endpoint and event as getHotStarProducts, but the map holds only gallery, page and
		// cat_id. The uid, page_size, order and sort keys are absent rather than empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gallery", gallery);
		params.put("page", String.valueOf(page));
		params.put("cat_id", cat_id);
		// Because the event is shared, a reply from this call is indistinguishable in onResult
		// from one started by getHotStarProducts.
		beginRequestCookie(EVENT_GET_HOT_STAR_PRODUCTS, URL_GET_HOT_STAR_PRODUCTS, params, "data");
	}

	/**
	 * 搜索明星商品
	 * 
	 * @param keyword
	 * @param app_id
	 */
	public void getSearchGoods(String keyword, String app_id) {
		// Sends only keyword and app_id, with no paging, so the request carries no page value at
		// all.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("app_id", app_id);
		// The search reuses the product-list endpoint and event. If a list request and a search
		// are both in flight, their replies reach the same listener in arrival order, with nothing
		// in the event to separate them.
		beginRequestCookie(EVENT_GET_HOT_STAR_PRODUCTS, URL_GET_HOT_STAR_PRODUCTS, params, "data");
	}

	/**
	 * 明星商品的类型
	 */
	private static final String URL_GET_STAR_TYPE = "https://api.shop.example/api.php?m=api&c=category&a=public_getcategory";

	/**
	 * Paired with StarProductsType in onResult under EVENT_GET_STAR_TYPE.
	 */
	private OnListListener<StarProductsType> mOnGetStarProductsTypeListener;

	public void setOnGetStarProductsTypeListener(OnListListener<StarProductsType> listener) {
		mOnGetStarProductsTypeListener = listener;
	}

	/**
	 * Takes no arguments, so it uses the overload without a parameter map.
	 */
	public void getStarProductsType() {
		beginRequestCookie(EVENT_GET_STAR_TYPE, URL_GET_STAR_TYPE, "data");
	}

	/**
	 * 热门明星商品详情
	 * 
	 * @param goods_id
	 */
	private static final String URL_GET_COMMODITY_DETAILS = "https://api.shop.example/api.php?m=app&c=goods&a=detail";

	/**
	 * A single-object listener, matched in onResult by the CommodityDetails class.
	 */
	private OnDataListener<CommodityDetails> mOnGetCommodityDetailsListener;

	public void setOnGetCommodityDetailsListener(OnDataListener<CommodityDetails> listener) {
		mOnGetCommodityDetailsListener = listener;
	}

	/**
	 * Sends one goods_id; the reply is parsed as CommodityDetails.
	 */
	public void getCommodityDetails(String goods_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		beginRequestCookie(EVENT_GET_COMMODITY_DETAILS, URL_GET_COMMODITY_DETAILS, params, "data");
	}

	/**
	 * 获取商品的规格
	 * 
	 * @param goods_id
	 * @param goodsattr
	 *            ||from
	 */
	private static final String URL_GET_COMMODITY_SPECIFIC = "https://api.shop.example/api.php?m=api&c=goods&a=public_buy_goods";

	/**
	 * Paired with CommoditySpecifications under EVENT_GET_COMMODITY_SPECIFIC.
	 */
	private OnListListener<CommoditySpecifications> mOnGetCommoditySpecificationsListener;

	public void setOnGetCommoditySpecificationsListener(OnListListener<CommoditySpecifications> listener) {
		mOnGetCommoditySpecificationsListener = listener;
	}

	public void getCommoditySpecifications(String goods_id, String goodsattr) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		// The second argument is sent under the key "from", not under its parameter name, so the
		// server sees goods_id and from.
		params.put("from", goodsattr);
		beginRequestCookie(EVENT_GET_COMMODITY_SPECIFIC, URL_GET_COMMODITY_SPECIFIC, params, "data");
	}

	/**
	 * 添加到购物车
	 * 
	 * @param goods_id
	 * @param spec0
	 * @param number
	 * @param quick
	 */
	private static final String URL_GET_SHOPPING_CART = "https://api.shop.example/api.php?m=app&c=cart&a=add";

	/**
	 * Shared by both add-to-cart methods, because both use EVENT_GET_SHOPPING_CART. It receives no
	 * bean, only the outcome passed through handleData with a null class.
	 */
	private OnNoDataListener mOnGetShoppingCartListener;

	public void setOnShoppingCartListener(OnNoDataListener listener) {
		mOnGetShoppingCartListener = listener;
	}

	/**
	 * Sends four entries, with the single specification value under "spec[0]". The empty key
	 * matches the null bean class for this event in onResult.
	 */
	public void getShoppingCart1(String goods_id, String spec0, String number, String quick) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		// The bracketed index is part of the literal key string; getShoppingCart2 adds a second
		// entry, "spec[1]", alongside it.
		params.put("spec[0]", spec0);
		params.put("number", number);
		params.put("quick", quick);
		beginRequestCookie(EVENT_GET_SHOPPING_CART, URL_GET_SHOPPING_CART, params, "");
	}

	/**
	 * 添加到购物车
	 * 
	 * @param goods_id
	 * @param spec0
	 * @param spec1
	 * @param number
	 * @param quick
	 */
	public void getShoppingCart2(String goods_id, String spec0, String spec1, String number, String quick) {
		// Identical to getShoppingCart1 except for the extra "spec[1]" entry. For example, spec0
		// "a" and spec1 "b" produce five keys: goods_id, spec[0], spec[1], number and quick. Both
		// methods report to the same listener.
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("spec[0]", spec0);
		params.put("spec[1]", spec1);
		params.put("number", number);
		params.put("quick", quick);
		beginRequestCookie(EVENT_GET_SHOPPING_CART, URL_GET_SHOPPING_CART, params, "");
	}

	/**
	 * 购物车列表
	 */
	private static final String URL_GET_SHOPPING_CART_LIST = "https://api.shop.example/api.php?m=app&c=cart&a=list";

	/**
	 * Paired with ShoppingCartList under EVENT_GET_SHOPPING_CART_LIST.
	 */
	private OnListListener<ShoppingCartList> mOnGetShoppingCartListListener;

	public void setOnGetShoppingCartListListener(OnListListener<ShoppingCartList> listener) {
		mOnGetShoppingCartListListener = listener;
	}

	/**
	 * Takes no arguments and has no parameter map; the reply is parsed as ShoppingCartList.
	 */
	public void getShoppingCartList() {
		beginRequestCookie(EVENT_GET_SHOPPING_CART_LIST, URL_GET_SHOPPING_CART_LIST, "data");
	}

	/**
	 * 编辑购物车
	 * 
	 * @param id
	 * @param goods_number
	 */
	private static final String URL_GET_UPDATE_NUM = "https://api.shop.example/api.php?m=app&c=cart&a=update";

	/**
	 * Outcome-only listener for quantity edits, under EVENT_GET_UPDATE_NUM.
	 */
	private OnNoDataListener mOnGetUpdateNumListener;

	public void setOnUpdateNumListener(OnNoDataListener listener) {
		mOnGetUpdateNumListener = listener;
	}

	/**
	 * Both values are strings sent unchanged. This method does not check the quantity, so "0" or a
	 * non-numeric string is forwarded as is.
	 */
	public void getUpdateNum(String id, String goods_number) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("goods_number", goods_number);
		beginRequestCookie(EVENT_GET_UPDATE_NUM, URL_GET_UPDATE_NUM, params, "");
	}

	/**
	 * 购物车的选择
	 * 
	 * @param id
	 * @param checked
	 */
	private static final String URL_GET_SELECT_CART = "https://api.shop.example/api.php?m=app&c=cart&a=select";

	/**
	 * Outcome-only listener for EVENT_GET_SELECT_CART.
	 */
	private OnNoDataListener mOnGetSelectCartListener;

	public void setOnSelectCartListener(OnNoDataListener listener) {
		mOnGetSelectCartListener = listener;
	}

	/**
	 * The checked flag is a plain string; whatever value the caller supplies is what the server
	 * receives.
	 */
	public void getSelectCart(String id, String checked) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("checked", checked);
		beginRequestCookie(EVENT_GET_SELECT_CART, URL_GET_SELECT_CART, params, "");
	}

	/**
	 * 购物车的删除
	 * 
	 * @param id
	 */
	private static final String URL_GET_DELETE_CART = "https://api.shop.example/api.php?m=app&c=cart&a=delete";

	/**
	 * Outcome-only listener for EVENT_GET_DELETE_CART.
	 */
	private OnNoDataListener mOnGetDeleteCartListener;

	public void setOnDeleteCarListener(OnNoDataListener listener) {
		mOnGetDeleteCartListener = listener;
	}

	/**
	 * Sends one id per request, so removing several cart rows takes several calls, each reported
	 * separately to this listener.
	 */
	public void getDeleteCar(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		beginRequestCookie(EVENT_GET_DELETE_CART, URL_GET_DELETE_CART, params, "");
	}

	/**
	 * 删除收货地址
	 * 
	 * @param id
	 */
	private static final String URL_GET_DELETE_ADDRESS = "https://api.shop.example/api.php?m=app&c=address&a=delete";

	/**
	 * Wired to EVENT_GET_DELETE_ADDRESS in both switches, so it receives address deletions, not
	 * cart deletions.
	 */
	private OnNoDataListener mOnGetAddressDeleteCartListener;

	public void setOnAddressDeleteCarListener(OnNoDataListener listener) {
		mOnGetAddressDeleteCartListener = listener;
	}

	/**
	 * Uses the same "id" key as getDeleteCar but a different URL and event, so the two deletions
	 * never share a listener.
	 */
	public void getAddressDeleteCar(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		beginRequestCookie(EVENT_GET_DELETE_ADDRESS, URL_GET_DELETE_ADDRESS, params, "");
	}

	/**
	 * 查收货人地址
	 * 
	 * @param addressId
	 */
	private static final String URL_GET_GOODS_ADDRESS = "https://api.shop.example/api.php?m=app&c=address&a=list";

	/**
	 * Paired with GoodsReceiptAddressList under EVENT_GET_GOODS_ADDRESS.
	 */
	private OnListListener<GoodsReceiptAddressList> mOnGetGoodsAddressListener;

	public void setOnGetGoodsAddressListener(OnListListener<GoodsReceiptAddressList> listener) {
		mOnGetGoodsAddressListener = listener;
	}

	/**
	 * The caller's addressId is sent under the key "address_id".
	 */
	public void getGoodsAddress(String addressId) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("address_id", addressId);
		beginRequestCookie(EVENT_GET_GOODS_ADDRESS, URL_GET_GOODS_ADDRESS, parms, "data");
	}

	/**
	 * 添加新地址
	 * 
	 * @param address_id
	 *            ||consignee||country||province||city||district||address||
	 *            zipocode||mobile||is_default
	 */
	private static final String URL_GET_UPDATE_AND_SAVE = "https://api.shop.example/api.php?m=app&c=address&a=save";

	/**
	 * Outcome-only listener for the address save, under EVENT_GET_UPDATE_AND_SAVE.
	 */
	private OnNoDataListener mOnGetUpdateAndSaveListener;

	public void setOnUpdateAndSaveListener(OnNoDataListener listener) {
		mOnGetUpdateAndSaveListener = listener;
	}

	/**
	 * Ten string arguments map one-to-one onto ten keys of the same names. Since all are strings,
	 * passing two in the wrong order still compiles but sends the values under the wrong keys.
	 */
	public void getUpdateAndSave(

	String address_id, String consignee, String country, String province, String city, String district, String address,
			String zipocode, String mobile, String is_default) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("address_id", address_id);
		params.put("consignee", consignee);
		params.put("country", country);
		params.put("province", province);
		params.put("city", city);
		params.put("district", district);
		params.put("address", address);
		params.put("zipocode", zipocode);
		params.put("mobile", mobile);
		params.put("is_default", is_default);
		// The empty key pairs with the null bean class in onResult, so the caller learns only the
		// outcome.
		beginRequestCookie(EVENT_GET_UPDATE_AND_SAVE, URL_GET_UPDATE_AND_SAVE, params, "");
	}

	/**
	 * 检验订单信息
	 */
	private static final String URL_GET_SHOPPING_CART_ORDER = "https://api.shop.example/api.php?m=app&c=order&a=checkout";

	/**
	 * Paired with ShoppingCartOrderList under EVENT_GET_SHOPPING_CART_ORDER.
	 */
	private OnListListener<ShoppingCartOrderList> mOnGetShoppingCartOrderListener;

	public void setOnGetShoppingCartOrderListener(OnListListener<ShoppingCartOrderList> listener) {
		mOnGetShoppingCartOrderListener = listener;
	}

	/**
	 * The checkout request carries no parameter map; only the endpoint and the "data" key are
	 * passed.
	 */
	public void getShoppingCartOrder() {
		beginRequestCookie(EVENT_GET_SHOPPING_CART_ORDER, URL_GET_SHOPPING_CART_ORDER, "data");
	}

	/**
	 * 设置默认地址
	 * 
	 * @param id
	 * @param is_default
	 */
	private static final String URL_GET_DEFAULT_SAVE = "https://api.shop.example/api.php?m=app&c=address&a=default";

	/**
	 * Outcome-only listener for EVENT_GET_DEFAULT_SAVE.
	 */
	private OnNoDataListener mOnGetDefaultSaveListener;

	public void setOnDefaultSaveListener(OnNoDataListener listener) {
		mOnGetDefaultSaveListener = listener;
	}

	/**
	 * Sends the same "id" key as the other address calls, plus is_default as a string.
	 */
	public void getDefaultSave(String id, String is_default) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("is_default", is_default);
		beginRequestCookie(EVENT_GET_DEFAULT_SAVE, URL_GET_DEFAULT_SAVE, params, "");
	}

	/**
	 * 可使用的红包
	 * 
	 * @param price
	 */
	private static final String URL_GET_BONUS = "https://api.shop.example/api.php?m=app&c=order&a=bonus_list";

	/**
	 * Paired with BonusList under EVENT_GET_BONUS.
	 */
	private OnListListener<BonusList> mOnGetBonusListener;

	public void setOnGetBonusListener(OnListListener<BonusList> listener) {
		mOnGetBonusListener = listener;
	}

	/**
	 * The price is forwarded as the caller's string, with no numeric conversion.
	 */
	public void getBonus(String price) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("price", price);
		beginRequestCookie(EVENT_GET_BONUS, URL_GET_BONUS, params, "data");
	}

	/**
	 * 红包是否正确
	 * 
	 * @param bonus_sn
	 */
	private static final String URL_GET_VALIDATE_BONUS = "https://api.shop.example/api.php?m=app&c=order&a=validate_bonus";

	/**
	 * This endpoint has no event of its own; getChangeBonus reuses EVENT_GET_VALIDATE_BONUS with
	 * it.
	 */
	private static final String URL_GET_CHE_BONUS = "https://api.shop.example/api.php?m=app&c=order&a=change_bonus";

	/**
	 * Receives replies from both the validate and the change requests, each parsed as BonusVadd.
	 */
	private OnDataListener<BonusVadd> mOnGetValidateBonusListener;

	public void setOnGetValidateBonusListener(OnDataListener<BonusVadd> listener) {
		mOnGetValidateBonusListener = listener;
	}

	/**
	 * Sends bonus_sn, while getChangeBonus sends bonus_id. Both replies reach this same listener.
	 */
	public void getValidateBonus(String bonus_sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bonus_sn", bonus_sn);
		beginRequestCookie(EVENT_GET_VALIDATE_BONUS, URL_GET_VALIDATE_BONUS, params, "data");
	}

	/**
	 * Shares the validate event, so its reply is parsed as BonusVadd and its failure goes to
	 * mOnGetValidateBonusListener as well.
	 */
	public void getChangeBonus(String bonus_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bonus_id", bonus_id);
		beginRequestCookie(EVENT_GET_VALIDATE_BONUS, URL_GET_CHE_BONUS, params, "data");
	}

	/**
	 * 我的收藏
	 * 
	 * @param page
	 */
	private static final String URL_GET_COLLECT_ALL = "https://api.shop.example/api.php?m=app&c=users&a=collect";

	/**
	 * Paired with CollectList under EVENT_GET_COLLECT.
	 */
	private OnListListener<CollectList> mOnGetCollectListener;

	public void setOnGetCollectListener(OnListListener<CollectList> listener) {
		mOnGetCollectListener = listener;
	}

	/**
	 * The int page is converted with String.valueOf before being put in the map.
	 */
	public void getCollectList(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		beginRequestCookie(EVENT_GET_COLLECT, URL_GET_COLLECT_ALL, params, "data");
	}

	/**
	 * 收藏标签数量
	 * 
	 */
	private static final String URL_GET_COLLECT_COUNT = "https://api.shop.example/api.php?m=app&c=users&a=info";

	/**
	 * A list listener paired with CollectCount under EVENT_GET_COLLECT_COUNT.
	 */
	private OnListListener<CollectCount> mOnGetCollectCountListener;

	public void setOnGetCollectCountListener(OnListListener<CollectCount> listener) {
		mOnGetCollectCountListener = listener;
	}

	/**
	 * Takes no parameters, so it uses the overload without a map.
	 */
	public void getCollectCountList() {
		beginRequestCookie(EVENT_GET_COLLECT_COUNT, URL_GET_COLLECT_COUNT, "data");
	}

	/**
	 * 删除收藏
	 * 
	 * @param goods_id
	 */
	private static final String URL_GET_DELETE_COLLECT = "https://api.shop.example/api.php?m=app&c=users&a=cancel_collect";

	/**
	 * Outcome-only listener for removing a favourite.
	 */
	private OnNoDataListener mOnGetDeleteCollectListener;

	public void setOnDeleteCollectListener(OnNoDataListener listener) {
		mOnGetDeleteCollectListener = listener;
	}

	/**
	 * Uses the same goods_id key as getAddCollect but its own URL and event, so add and delete
	 * report to separate listeners.
	 */
	public void getDeleteCollect(String goods_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		beginRequestCookie(EVENT_GET_DELETE_COLLECT, URL_GET_DELETE_COLLECT, params, "");
	}

	/**
	 * 添加收藏
	 * 
	 * @param goods_id
	 */
	private static final String URL_GET_ADD_COLLECT = "https://api.shop.example/api.php?m=app&c=users&a=add_collect";

	/**
	 * Outcome-only listener for adding a favourite.
	 */
	private OnNoDataListener mOnGetAddCollectListener;

	public void setOnAddCollectListener(OnNoDataListener listener) {
		mOnGetAddCollectListener = listener;
	}

	/**
	 * The empty key pairs with the null class for EVENT_GET_ADD_COLLECT in onResult.
	 */
	public void getAddCollect(String goods_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		beginRequestCookie(EVENT_GET_ADD_COLLECT, URL_GET_ADD_COLLECT, params, "");
	}

	/**
	 * 找爱豆、兜风、品牌
	 */
	private static final String URL_GET_POWDER_SALES = "https://api.shop.example/api.php?m=app&c=brand&a=list";

	/**
	 * Paired with PowderSales under EVENT_GET_POWDER_SALES.
	 */
	private OnListListener<PowderSales> mOnGetPowderSalesListener;

	public void setOnGetPowderSalesListener(OnListListener<PowderSales> listener) {
		mOnGetPowderSalesListener = listener;
	}

	/**
	 * Takes no arguments and uses the overload without a map.
	 */
	public void getPowderSales() {
		beginRequestCookie(EVENT_GET_POWDER_SALES, URL_GET_POWDER_SALES, "data");
	}

	/**
	 * 花痴告白
	 * 
	 */
	private static final String URL_GET_POWDER_PEOPLE = "https://api.shop.example/api.php?m=app&c=goods&a=users_buy";

	/**
	 * Paired with PowderPeopleList under EVENT_GET_POWDER_PEOPLE.
	 */
	private OnListListener<PowderPeopleList> mOnGetPowderPeopleListener;

	public void setOnGetPowderPeopleListener(OnListListener<PowderPeopleList> listener) {
		mOnGetPowderPeopleListener = listener;
	}

	/**
	 * Takes no arguments and uses the overload without a map.
	 */
	public void getPowderPeople() {
		beginRequestCookie(EVENT_GET_POWDER_PEOPLE, URL_GET_POWDER_PEOPLE, "data");
	}

	/**
	 * 生成订单
	 * 
	 * @param payment
	 * @param bankcode
	 * @param bonus
	 * @param bonus_sn
	 * @param integral
	 * @param shipping
	 * @param postscript
	 */
	private static final String URL_GET_ADD_ORDER = "https://api.shop.example/api.php?m=app&c=order&a=done";

	/**
	 * Receives the created order parsed as AddOrder, the same bean type that order payment uses.
	 */
	private OnListListener<AddOrder> mOnGetAddOrderListener;

	public void setOnGetAddOrderListener(OnListListener<AddOrder> listener) {
		mOnGetAddOrderListener = listener;
	}

	/**
	 * All seven arguments are put into the map unconditionally, so it always holds seven keys,
	 * even when some values are null or empty.
	 */
	public void getAddOrder(String payment, String bankcode, String bonus, String bonus_sn, String integral,
			String shipping, String postscript) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("payment", payment);
		params.put("bankcode", bankcode);
		params.put("bonus", bonus);
		params.put("bonus_sn", bonus_sn);
		params.put("integral", integral);
		params.put("shipping", shipping);
		params.put("postscript", postscript);
		// The "data" key matches the AddOrder parsing case for EVENT_GET_ADD_ORDER.
		beginRequestCookie(EVENT_GET_ADD_ORDER, URL_GET_ADD_ORDER, params, "data");
	}

	/**
	 * 全部订单
	 * 
	 * @param status
	 * @param page
	 */
	private static final String URL_GET_MY_ALL_ORDER = "https://api.shop.example/api.php?m=app&c=users&a=order";

	/**
	 * Paired with MyAllOrder under EVENT_GET_MY_ALL_ORDER.
	 */
	private OnListListener<MyAllOrder> mOnGetMyAllOrderListener;

	public void setOnGetMyAllOrderListener(OnListListener<MyAllOrder> listener) {
		mOnGetMyAllOrderListener = listener;
	}

	/**
	 * Status is sent as the caller's string, and page is converted from int; for example, page 3
	 * becomes "3".
	 */
	public void getMyAllOrderList(String status, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", status);
		params.put("page", String.valueOf(page));
		beginRequestCookie(EVENT_GET_MY_ALL_ORDER, URL_GET_MY_ALL_ORDER, params, "data");

	}

	/**
	 * 取消订单
	 * 
	 * @param order_id
	 */
	private static final String URL_GET_CANCEL_ORDER = "https://api.shop.example/api.php?m=app&c=users&a=cancel_order";

	/**
	 * Cancel, delete and confirm-receipt each send a lone order_id and an empty key, but each has
	 * its own event and listener.
	 */
	private OnNoDataListener mOnGetCancelOrderListener;

	public void setOnCancelOrderListener(OnNoDataListener listener) {
		mOnGetCancelOrderListener = listener;
	}

	/**
	 * Reply is outcome only, delivered to mOnGetCancelOrderListener.
	 */
	public void getCancelOrder(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		beginRequestCookie(EVENT_GET_CANCEL_ORDER, URL_GET_CANCEL_ORDER, params, "");
	}

	/**
	 * 删除订单
	 * 
	 * @param order_id
	 */
	private static final String URL_GET_DELETE_ORDER = "https://api.shop.example/api.php?m=app&c=users&a=delete_order";

	private OnNoDataListener mOnGetDeleteOrderListener;

	public void setOnDeleteOrderListener(OnNoDataListener listener) {
		mOnGetDeleteOrderListener = listener;
	}

	/**
	 * Reply is outcome only, delivered to mOnGetDeleteOrderListener.
	 */
	public void getDeleteOrder(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		beginRequestCookie(EVENT_GET_DELETE_ORDER, URL_GET_DELETE_ORDER, params, "");
	}

	/**
	 * 确认收货
	 * 
	 * @param order_id
	 */
	private static final String URL_GET_RECEIVING = "https://api.shop.example/api.php?m=app&c=users&a=receiving";

	private OnNoDataListener mOnGetReceivingListener;

	public void setOnReceivingListener(OnNoDataListener listener) {
		mOnGetReceivingListener = listener;
	}

	/**
	 * Reply is outcome only, delivered to mOnGetReceivingListener.
	 */
	public void getReceiving(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		beginRequestCookie(EVENT_GET_RECEIVING, URL_GET_RECEIVING, params, "");
	}

	/**
	 * 订单详情
	 * 
	 * @param order_id
	 */
	private static final String URL_GET_ORDER_DETAILS = "https://api.shop.example/api.php?m=app&c=users&a=order_info";

	/**
	 * A single-object listener, paired with OrderDetails under EVENT_GET_ORDER_DETAILS.
	 */
	private OnDataListener<OrderDetails> mOnGetOrderDetailsListener;

	public void setOnGetOrderDetailsListener(OnDataListener<OrderDetails> listener) {
		mOnGetOrderDetailsListener = listener;
	}

	/**
	 * Sends order_id with the "data" key, so the reply is parsed into OrderDetails.
	 */
	public void getOrderDetails(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		beginRequestCookie(EVENT_GET_ORDER_DETAILS, URL_GET_ORDER_DETAILS, params, "data");
	}

	/**
	 * 订单支付跳转
	 * 
	 * @param pay_code
	 * @param order_sn
	 */
	private static final String URL_GET_ORDER_PAYMENT = "https://api.shop.example/api.php?m=app&c=payment&a=selectpay";

	/**
	 * Typed on AddOrder, like the order-creation listener, because onResult parses payment replies
	 * into that bean.
	 */
	private OnListListener<AddOrder> mOnGetOrderPaymentListener;

	public void setOnGetOrderPaymentListener(OnListListener<AddOrder> listener) {
		mOnGetOrderPaymentListener = listener;
	}

	/**
	 * Both values are passed through unchanged under their own names.
	 */
	public void getOrderPayment(String pay_code, String order_sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pay_code", pay_code);
		params.put("order_sn", order_sn);
		beginRequestCookie(EVENT_GET_ORDER_PAYMENT, URL_GET_ORDER_PAYMENT, params, "data");
	}

	/**
	 * 红包余额
	 * 
	 * @param page
	 */
	private static final String URL_GET_MY_BONUS= "https://api.shop.example/api.php?m=app&c=users&a=bonus";

	/**
	 * Paired with MyBonus under EVENT_GET_MY_BONUS.
	 */
	private OnListListener<MyBonus> mOnGetMyBonusListener;

	public void setOnGetMyBonusListener(OnListListener<MyBonus> listener) {
		mOnGetMyBonusListener = listener;
	}

	/**
	 * Paged like the other list calls: the int page becomes a string entry.
	 */
	public void getMyBonus(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		beginRequestCookie(EVENT_GET_MY_BONUS, URL_GET_MY_BONUS, params, "data");

	}

	/**
	 * 添加红包
	 * 
	 * @param bonus_sn
	 */
	private static final String URL_GET_ADD_BONUS = "https://api.shop.example/api.php?m=app&c=users&a=add_bonus";

	/**
	 * Outcome-only listener for EVENT_GET_ADD_BONUS.
	 */
	private OnNoDataListener mOnGetAddBonusListener;

	public void setOnAddBonusListener(OnNoDataListener listener) {
		mOnGetAddBonusListener = listener;
	}

	/**
	 * Sends bonus_sn, the same key as getValidateBonus, but to a different endpoint and event, and
	 * with an empty key, so no bean is parsed.
	 */
	public void getAddBonus(String bonus_sn) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bonus_sn", bonus_sn);
		beginRequestCookie(EVENT_GET_ADD_BONUS, URL_GET_ADD_BONUS, params, "");
	}

	/**
	 * 订单商品列表
	 * 
	 * @param order_id
	 */
	private static final String URL_GET_ORDER_SINGLE = "https://api.shop.example/api.php?m=app&c=order&a=goods_list";

	/**
	 * Paired with MyAllOrderSing under EVENT_GET_ORDER_SINGLE.
	 */
	private OnListListener<MyAllOrderSing> mOnGetOrderSingListener;

	public void setOnGetOrderSingListener(OnListListener<MyAllOrderSing> listener) {
		mOnGetOrderSingListener = listener;
	}

	/**
	 * Sends a single order_id; the reply is parsed as MyAllOrderSing.
	 */
	public void getOrderSingList(String order_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		beginRequestCookie(EVENT_GET_ORDER_SINGLE, URL_GET_ORDER_SINGLE, params, "data");
	}
	
	/**
	 * 查询关键字
	 * 
	 * @param device_id
	 */
	private static final String URL_GET_KEYWORDS = "https://api.shop.example/api.php?m=app&c=goods&a=get_keywords";
	
	/**
	 * Paired with SearchKeyWords under EVENT_GET_KEYWORDS.
	 */
	private OnListListener<SearchKeyWords> mOnGetKeywordsListener;
	
	/**
	 * This setter is the only way this field gets assigned.
	 */
	public void setmOnGetKeywordsListener(OnListListener<SearchKeyWords> listener) {
		mOnGetKeywordsListener = listener;
	}
	
	public void getKeyWords(String device_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The device_id argument is sent under the key "app_id", the same key getSearchGoods uses
		// for its app_id argument.
		params.put("app_id", device_id);
		beginRequestCookie(EVENT_GET_KEYWORDS, URL_GET_KEYWORDS, params, "data");
	}
	
	/**
	 * 清除关键字
	 * 
	 * @param device_id
	 */
	private static final String URL_CLEAR_KEYWORDS= "https://api.shop.example/api.php?m=app&c=goods&a=clean_keywords";
	
	/**
	 * Outcome-only listener for EVENT_CLEAR_KEYWORDS.
	 */
	private OnNoDataListener mClearKeywordsListener;
	
	public void setOnClearKeywordsListener(OnNoDataListener listener) {
		mClearKeywordsListener = listener;
	}
	
	/**
	 * Sends the same "app_id" entry as getKeyWords, but with an empty key, so onResult passes a
	 * null bean class.
	 */
	public void clearKeywords(String device_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", device_id);
		beginRequestCookie(EVENT_CLEAR_KEYWORDS, URL_CLEAR_KEYWORDS, params, "");
	}
}
