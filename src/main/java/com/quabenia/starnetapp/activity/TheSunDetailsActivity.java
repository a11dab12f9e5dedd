/*
 * Shows one post in detail: a list header holds the author, text, an image strip, linked goods and
 * liker avatars, with a paged comment list below and a bar for liking, sharing and posting
 * comments. onCreate calls initView to bind views, then initData, which builds the lists and
 * adapters, reads the post id and sends the first detail and comment requests, then getData, which
 * registers the response listeners on the shared TheSunShowApi. Each listener copies its result
 * into one of the activity's lists and notifies the matching adapter. Those lists are the state
 * shared by callbacks, adapters and click handlers, and tid keys every request.
 */
package com.quabenia.starnetapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.TheSunStarGoodsShowAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.LikeInfo;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunDetails;
import com.quabenia.starnetapp.bean.TheSunDetailsList;
import com.quabenia.starnetapp.bean.TheSunStarGoods;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.onekeyshare.OnekeyShare;
import com.quabenia.starnetapp.receiver.ExampleUtil;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.HorizontalListView;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TheSunDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private PullToRefreshListView lv_comments;
	/**
	 * Page of comments last requested, with 20 comments per page. While it is 1, the next comment
	 * response replaces the list instead of extending it.
	 */
	private int mPage = 1;
	private CircleImageView userface;
	private TextView nickname;
	private TextView dateline;
	private TextView content;
	private TheSunShowApi getShareDetailsApi;
	private List<ImageList> imageList;
	private List<TheSunStarGoods> goodsList;
	private List<LikeInfo> likeList;
	private List<TheSunDetails> commentsList;
	private ImagesAdapter imagesAdapter;
	private CommentsAdapter commentsAdapter;
	private LikerAdapter likerAdapter;
	private NonScrollListView goodslistView;
	private HorizontalListView imgs_listview;
	private HorizontalListView horizon_listview;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private TheSunStarGoodsShowAdapter goodsAdapter;
	private TextView tv_more;
	private TextView tv_like;
	private ImageView iv_like;
	private ImageView iv_share;
	private WindowManager wm;
	private DisplayMetrics metrics;
	private int screenWidth;
	/**
	 * Pixels taken off the screen width before it is split into three image cells. Set once in
	 * initData and read again by ImagesAdapter for each cell.
	 */
	private int totalMargin;
	private TextView tv_like_after;
	private TextView tv_comments;
	private EditText et_input;
	private TextView tv_send;
	private InputMethodManager imm;
	private TextView tv_title, tv_star;
	private LinearLayout ll_liker;
	private User user;
	/**
	 * Id of the shown post, read from the launch extras in initData and passed to every API call.
	 */
	private String tid;
	private LinearLayout ll_like_and_share;
	/**
	 * True when the post id came from the push notification payload. Back navigation then starts
	 * SplashActivity instead of returning THESUN to a caller.
	 */
	private boolean receiver = false;
	/**
	 * Result code set when the screen is closed through the back button or back key.
	 */
	public static final int THESUN = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_thesun_details);
		// The keyboard stays hidden on entry, and the window resizes when it opens so the input
		// bar sits above it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initView must run first, because initData sizes and wires the views it looks up.
		initView();
		initData();
		getData();
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_star = (TextView) findViewById(R.id.tv_star);
		lv_comments = (PullToRefreshListView) findViewById(R.id.lv_comments);
		et_input = (EditText) findViewById(R.id.et_input);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		tv_like = (TextView) findViewById(R.id.tv_like);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_send = (TextView) findViewById(R.id.tv_send);
		ll_like_and_share = (LinearLayout) findViewById(R.id.ll_like_and_share);
		lv_comments.setMode(PullToRefreshBase.Mode.BOTH);
		// The post itself is a header row of the comment list, so it scrolls with the comments. It
		// is added here, before initData sets the adapter; older platform ListViews reject headers
		// added after setAdapter.
		View v = View.inflate(TheSunDetailsActivity.this,
				R.layout.layout_share_details_header, null);
		lv_comments.getRefreshableView().addHeaderView(v);
		userface = (CircleImageView) v.findViewById(R.id.userface);
		nickname = (TextView) v.findViewById(R.id.nickname);
		dateline = (TextView) v.findViewById(R.id.dateline);
		content = (TextView) v.findViewById(R.id.content);
		tv_like_after = (TextView) v.findViewById(R.id.tv_like);
		tv_comments = (TextView) v.findViewById(R.id.tv_comments);
		imgs_listview = (HorizontalListView) v.findViewById(R.id.imgs_listview);
		tv_more = (TextView) v.findViewById(R.id.tv_more);
		goodslistView = (NonScrollListView) v.findViewById(R.id.goodslistView);
		horizon_listview = (HorizontalListView) v
				.findViewById(R.id.horizon_listview);
		ll_liker = (LinearLayout) v.findViewById(R.id.ll_liker);
		back.setOnClickListener(this);
		iv_like.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		lv_comments.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initData() {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		totalMargin = DensityUtil.dip2px(this, 30);
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// The strip is as tall as one square image cell. If the 30 dp margin gives 90 px on a 1080
		// px wide screen, the height is (1080 - 90) / 3 = 330 px, which matches the cell size in
		// ImagesAdapter.
		params.height = (screenWidth - totalMargin) / 3;
		params.leftMargin = DensityUtil.dip2px(this, 10);
		params.rightMargin = DensityUtil.dip2px(this, 10);
		imgs_listview.setLayoutParams(params);
		getShareDetailsApi = new TheSunShowApi();
		imageList = new ArrayList<ImageList>();
		goodsList = new ArrayList<TheSunStarGoods>();
		likeList = new ArrayList<LikeInfo>();
		commentsList = new ArrayList<TheSunDetails>();
		imagesAdapter = new ImagesAdapter();
		imgs_listview.setAdapter(imagesAdapter);
		likerAdapter = new LikerAdapter();
		horizon_listview.setAdapter(likerAdapter);
		commentsAdapter = new CommentsAdapter();
		lv_comments.setAdapter(commentsAdapter);
		lv_comments.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 滚动停止
					view.getFirstVisiblePosition();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 用户点击
					break;
				case SCROLL_STATE_FLING:// 开始滚动
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Pulling down resets mPage to 1 and reloads the post details. Pulling up requests the
		// next comment page, derived from how many comments are already held.
		lv_comments.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mPage = 1;
				getShareDetailsApi.getWeiboDetails(tid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// With 40 comments held this gives 40 / 20 + 1 = 3. With 35 held it gives 2, and
				// the comment listener will not append that page because 35 is not a multiple of
				// 20.
				mPage = commentsList.size() / 20 + 1;
				getShareDetailsApi.getCommentList(tid, mPage);
			}
		});

		// 图片列表项点击事件
		imgs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TheSunDetailsActivity.this,
						ShowOriginalImageActivity.class);
				// The cast holds because imageList is the ArrayList created above, and ArrayList
				// is Serializable.
				intent.putExtra("imageList", (Serializable) imageList);
				intent.putExtra("currentPosition", position);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
			}
		});
		// 商品列表项点击事件
		goodslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Goods entries without an id ignore taps.
				if (goodsList.get(position).getGoods_id() != null) {
					Intent intent = new Intent(TheSunDetailsActivity.this,
							CommodityDetailsActivity.class);
					intent.putExtra("goods_id", goodsList.get(position)
							.getGoods_id());
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.null_anim);
				}
			}
		});
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's send action runs the same checks as the send button: a logged-in
				// user and non-empty text are both required before addComment is called.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String remark = et_input.getText().toString();
					if (CommonData.getInstance().getmUser() == null) {
						showToastDialog("请登录后发表评论");
					} else if (TextUtils.isEmpty(remark)) {
						showToastDialog("请输入您想发表的评论");
					} else {
						getShareDetailsApi.addComment(remark, tid, "android",
								"reply");
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
						}
					}
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});

		et_input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button and the like/share row take turns: any text shows send, and an
				// empty field brings back like and share.
				if (TextUtils.isEmpty(s.toString())) {
					tv_send.setVisibility(View.GONE);
					ll_like_and_share.setVisibility(View.VISIBLE);
				} else {
					tv_send.setVisibility(View.VISIBLE);
					ll_like_and_share.setVisibility(View.GONE);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		Intent getSunIntent = getIntent();
		// Opened from inside the app, the post id arrives as the "theSun" string extra.
		if(getSunIntent.hasExtra("theSun")){
			tid = getSunIntent.getStringExtra("theSun");
			getShareDetailsApi.getWeiboDetails(tid);
		}else{
			Intent intent = getIntent();
			if (null != intent) {
				Bundle bundle = getIntent().getExtras();
				// Otherwise the id is read from the "tid" key of the push payload's JSON extras. A
				// payload that is not valid JSON is logged and leaves tid unset.
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
					if (!ExampleUtil.isEmpty(extras)) {
						try {
							JSONObject extraJson = new JSONObject(extras);
							if (null != extraJson && extraJson.length() > 0) {
								tid = extraJson.getString("tid");
								getShareDetailsApi.getWeiboDetails(tid);
								receiver = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
				}
			}
		}
		}
		user = CommonData.getInstance().getmUser();
		options = OptionsUtil.getOptions();
		options2 = OptionsUtil.getOptions2();
		// The first comment page is requested on both launch paths, with mPage still 1.
		getShareDetailsApi.getCommentList(tid, mPage);
	}

	private void getData() {
		getShareDetailsApi
				.setOnGetWeiboDetailsListener(new OnDataListener<StarTrail>() {
					@Override
					public void onError(ErrorCode code) {
						if (code.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (code.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (code.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
						lv_comments.onRefreshComplete();
					}

					@Override
					public void onData(String status, StarTrail data,
							String errorno, String message) {
						// Status "0" marks success. On any other status the header is left as it
						// was.
						if ("0".equals(status) && data != null) {
							// A tag class of "4" shows the star label in place of the normal
							// title.
							if("4".equals(data.getTagClass())){
								tv_title.setVisibility(View.GONE);
								tv_star.setVisibility(View.VISIBLE);
							}else{
								tv_title.setVisibility(View.VISIBLE);
								tv_star.setVisibility(View.GONE);
							}
							ImageLoader.getInstance().displayImage(
									data.getUserface(), userface, options);
							nickname.setText(data.getNickname());
							dateline.setText(data.getDatetime());
							content.setText(data.getContent());
							// Clearing before adding makes each details response replace the lists
							// rather than add to them.
							imageList.clear();
							imageList.addAll(data.getImage_list());
							tv_more.setText(imageList.size() + "");
							// The image count is shown only when there are more than three images.
							// INVISIBLE keeps the label's space in the layout.
							if (imageList.size() > 3) {
								tv_more.setVisibility(View.VISIBLE);
							} else {
								tv_more.setVisibility(View.INVISIBLE);
							}
							imagesAdapter.notifyDataSetChanged();
							goodsList.clear();
							goodsList.addAll(data.getGoods_list());
							// The adapter is built from the response list, while the click handler
							// indexes goodsList. Both hold the same entries in the same order
							// after the addAll above.
							goodsAdapter = new TheSunStarGoodsShowAdapter(
									TheSunDetailsActivity.this,
									data.getGoods_list());
							goodslistView.setAdapter(goodsAdapter);
							likeList.clear();
							likeList.addAll(data.getDig_list());
							likerAdapter.notifyDataSetChanged();
							// A count of 0 hides the whole liker row.
							likerSum = Integer.valueOf(data.getDigcounts()); //点攒的人的数量
							tv_like_after.setText(data.getDigcounts()+"人赞了");
							if(likerSum == 0){
								ll_liker.setVisibility(View.GONE);
							}else{
								ll_liker.setVisibility(View.VISIBLE);
							}
							// The like button's count and selected state come from the server,
							// which replaces the optimistic state set in onClick.
							tv_like.setText(data.getDigcounts() + "");
							if("1".equals(data.getIsdig())){
								iv_like.setSelected(true);
							}else{
								iv_like.setSelected(false);
							}
						}
						// Ends the pull-to-refresh spinner on both success and failure.
						lv_comments.onRefreshComplete();
					}
				});

		getShareDetailsApi
				.setOnAssistAddListener(new OnNoDataListener() {

					@Override
					public void onError(ErrorCode code) {
						if (code.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (code.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (code.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
						iv_like.setSelected(false);
					}

					@Override
					public void onData(String status, String errorno,
							String message) {
						if ("0".equals(status)) {
							getShareDetailsApi.getWeiboDetails(tid);
						}
					}
				});

		getShareDetailsApi
				.setOnAssistDeleteListener(new OnNoDataListener() {

					@Override
					public void onError(ErrorCode code) {
						if (code.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (code.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (code.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
						iv_like.setSelected(true);
					}

					@Override
					public void onData(String status, String errorno,
							String message) {
						if ("0".equals(status)) {
							getShareDetailsApi.getWeiboDetails(tid);
						}
					}
				});

		getShareDetailsApi
				.setOnGetCommentListListener(new OnListListener<TheSunDetailsList>() {

					@Override
					public void onError(ErrorCode code) {
						if (code.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (code.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (code.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
						lv_comments.onRefreshComplete();
					}

					@Override
					public void onList(String status,
							List<TheSunDetailsList> data, String errorno,
							String message) {
						// Only the first element of the response list is read. It carries the
						// total and that page's comments.
						if ("0".equals(status) && data.size() > 0) {
							tv_comments.setText("评论(" + data.get(0).getTotal()
									+ ")");
							if (mPage == 1) {
								commentsList.clear();
							}
							// A page is appended only when the held count is a multiple of 20,
							// meaning the previous page was full. After a reset to page 1 the list
							// is empty (0 % 20 == 0), so the page always loads.
							if (commentsList.size() % 20 == 0) {
								commentsList.addAll(data.get(0).getList());
								commentsAdapter.notifyDataSetChanged();
							}
						} else if (message != null) {
							tv_comments.setText("评论(0)");
						}
						lv_comments.onRefreshComplete();
					}
				});

		getShareDetailsApi.setOnAddCommentListener(new OnNoDataListener() {

			@Override
			public void onError(ErrorCode code) {
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}

			@Override
			public void onData(String status, String errorno, String message) {
				// On success the input is cleared, which restores the like/share row through the
				// TextWatcher. Then the first page of comments is requested again, with mPage back
				// at 1 so that it replaces the rows loaded so far.
				if ("0".equals(status)) {
					et_input.setText("");
					et_input.clearFocus();
					mPage = 1;
					getShareDetailsApi.getCommentList(tid, mPage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			OnekeyShare oks = new OnekeyShare();
	 		oks.setDialogMode();
	 		// 禁用SSO方式的授权
	 		oks.disableSSOWhenAuthorize();
			// Share content comes from the first linked goods entry. With no goods, the share
			// dialog opens with none of these fields set.
			if(goodsList.size()>0){
				oks.setText(goodsList.get(0).getGoodsname());
				oks.setTitle(goodsList.get(0).getGoodsname());
				oks.setTitleUrl(goodsList.get(0).getMobileurl());
				oks.setUrl(goodsList.get(0).getMobileurl());
				oks.setImageUrl(goodsList.get(0).getGoodsthumb());
			}
			oks.show(TheSunDetailsActivity.this);
			break;
		case R.id.back:
			// This branch has the same logic as onBackPressed.
			if (receiver) {
				Intent intent = new Intent(TheSunDetailsActivity.this, SplashActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				this.setResult(THESUN, intent);
				finish();
				overridePendingTransition(R.anim.null_anim,
						R.anim.push_down_out);
			}
			break;
		case R.id.tv_send:
			// Without a logged-in user, a toast is shown and no request is sent.
			if(CommonData.getInstance().getmUser() == null){
				showToastDialog("请登录后发表评论");
				break;
			}
			String remark = et_input.getText().toString();
			if (TextUtils.isEmpty(remark)) {
				showToastDialog("请输入您想发表的评论");
			} else {
				getShareDetailsApi.addComment(remark, tid, "android", "reply");
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				}
			}
			break;
		case R.id.iv_like:
			if(CommonData.getInstance().getmUser() == null){
				// Liking needs a login. The login screen is opened for a result with the
				// REQUESTLOGIN code.
				Intent intent = new Intent(TheSunDetailsActivity.this,
						LoginSelectActivity.class);
				intent.putExtra("flag", true);
				startActivityForResult(intent, REQUESTLOGIN);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}else{
				// The button's selected state decides between unlike and like. It is flipped
				// first, and the listeners in getData correct it later.
				if (iv_like.isSelected()) {
					iv_like.setSelected(false);
					getShareDetailsApi.assistDelete(tid);
				} else {
					iv_like.setSelected(true);
					getShareDetailsApi.assistAdd(tid,"android");
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Arriving from a notification, back starts SplashActivity. Otherwise the screen returns
		// THESUN and finishes with the slide-down animation.
		if (receiver) {
			Intent i = new Intent(TheSunDetailsActivity.this,
					SplashActivity.class);
			startActivity(i);
		} else {
			Intent intent = new Intent();
			this.setResult(THESUN, intent);
			finish();
			overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
		}
	};
	/**
	 * Like count parsed from the last details response. It is read only to decide whether the
	 * liker row is shown.
	 */
	private int likerSum;
	/**
	 * Request code passed when the login screen is opened from the like button.
	 */
	private static final int REQUESTLOGIN = 100;
	/**
	 * Holder for LikerAdapter rows. CommentsAdapter declares its own ViewHolder, which shadows
	 * this one inside that adapter.
	 */
	class ViewHolder {
		CircleImageView iv_listview_item;
	}

	/**
	 * Horizontal image strip backed by imageList. Rows are found by position alone; getItem
	 * returns null and ids are all 0.
	 */
	class ImagesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder2 holder = null;
			if (null == convertView) {
				view = View.inflate(TheSunDetailsActivity.this,
						R.layout.gridview_item_imageview, null);
				holder = new ViewHolder2();
				holder.iv_listview_item = (ImageView) view
						.findViewById(R.id.iv_listview_item);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder2) view.getTag();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, 0);

			// Cells are square and one third of the usable width, so three fit across the strip,
			// whose height was set to the same value in initData.
			params.width = (screenWidth - totalMargin) / 3;
			params.height = params.width;
			params.rightMargin = DensityUtil.dip2px(TheSunDetailsActivity.this,
					5);
			holder.iv_listview_item.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(
					imageList.get(position).getImage_small(),
					holder.iv_listview_item, options);
			return view;
		}
	}

	/**
	 * Avatar strip of users who liked the post, backed by likeList and rebuilt when the details
	 * listener notifies it.
	 */
	class LikerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return likeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (null == convertView) {
				view = View
						.inflate(
								TheSunDetailsActivity.this
										.getApplicationContext(),
								R.layout.layout_likelist_item, null);
				holder = new ViewHolder();
				holder.iv_listview_item = (CircleImageView) view
						.findViewById(R.id.iv_avater);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			ImageLoader.getInstance().displayImage(likeList.get(position)
					.getFace(), holder.iv_listview_item, options);

			return view;
		}
	}

	class ViewHolder2 {
		ImageView iv_listview_item;
	}

	/**
	 * Comment rows backed by commentsList. The list grows by pages from the comment listener and
	 * is cleared when mPage is 1.
	 */
	class CommentsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (null == convertView) {
				view = View.inflate(TheSunDetailsActivity.this,
						R.layout.layout_comment_item, null);
				holder = new ViewHolder();
				holder.header = (CircleImageView) view.findViewById(R.id.header);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.content = (TextView) view.findViewById(R.id.content);
				holder.datatile = (TextView) view.findViewById(R.id.datatile);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			ImageLoader.getInstance().displayImage(
					commentsList.get(position).getUserface(), holder.header,
					options);
			holder.name.setText(commentsList.get(position).getNickname());
			holder.content.setText(commentsList.get(position).getContent());
			holder.datatile.setText(commentsList.get(position).getDatetime());
			return view;
		}

		/**
		 * This holder shadows the outer ViewHolder, so the casts in getView refer to this class.
		 */
		class ViewHolder {
			private CircleImageView header;
			private TextView name;
			private TextView content;
			private TextView datatile;
		}
	}

	@Override
	public void showDialogMessage(String msg) {
		View baseView = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog, null);
		TextView dialog_msg = (TextView) baseView
				.findViewById(R.id.progress_dialog_msg);
		dialog_msg.setText(msg);
		progDialog = new ProgressDialog(this);
		progDialog.show();
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);

		// After 7000 ms the dialog is dismissed through dimissDialog, whatever state the work is
		// in. The Handler is created on the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TheSunDetailsActivity.this.dimissDialog();
				progDialog.setCancelable(true);
			}
		}, 7000);

		progDialog.setContentView(baseView);
		progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progDialog.dismiss();
			}
		});
	}

	@Override
	public void dimissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * The last dialog created by showDialogMessage. A later call overwrites it, so the delayed
	 * dismiss acts on the newest dialog.
	 */
	private ProgressDialog progDialog = null;

	@Override
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(this, msg);
	};
}
