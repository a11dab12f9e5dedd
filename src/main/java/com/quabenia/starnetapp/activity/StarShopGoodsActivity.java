/*
 * Shows a star's shop page: a header with avatar, info text and star name, a grid of recommended
 * goods and a grid of hot products. onCreate binds the views, builds one MallApi and one
 * TheSunShowApi, registers a listener on each, and only then starts both requests with the uid
 * taken from the launching intent. Each successful response fills a list that was handed to a grid
 * adapter and then calls notifyDataSetChanged. The recommendation response is also kept in
 * shareData. The share row passes it to the static showContactCard, which opens a bottom sheet
 * with four ShareSDK targets.
 */
package com.quabenia.starnetapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.StarShopGoodsAdapter;
import com.quabenia.starnetapp.adapter.StarShopGoodsAtionAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.bean.StarShopRecommendAtion;
import com.quabenia.starnetapp.bean.StarShopRecommendAtionList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**明星店铺商品
 */
public class StarShopGoodsActivity extends BaseActivity {
	private ImageView ic_back;
	private ImageView iv_userface;
	private TextView  tv_name;
	private TextView  tv_content;
	private LinearLayout ll_share; 
	private LinearLayout ll_content; 
	
	/**
	 * Tapping this frame opens StarInfoActivity with the same uid.
	 */
	private FrameLayout  fl_info;
	
	private LinearLayout  ll_star_shop_best_ellers;
	private LinearLayout  ll_star_shop_recommendation;
	
	private NonScrollGridView noScrollgridview_Products;
	private NonScrollGridView noScrollgridview_shop_recommendation;
	private DisplayImageOptions options;
	/**
	 * Source of the hot-products grid and of the star name in the header.
	 */
	private MallApi			tApi;
	/**
	 * Source of the recommendation grid, the avatar thumbnail, the info text and shareData.
	 */
	private TheSunShowApi			theSunApi;
	/**
	 * Backing list for the recommendation grid; only the recommendation listener adds to it.
	 */
	private List<StarShopRecommendAtion> theSun;
	/**
	 * Backing list for the hot-products grid; only the hot-products listener adds to it.
	 */
	private List<HotStarProducts> theSun_shop;
	/**
	 * Latest recommendation response. It stays null until the first successful one arrives, and
	 * the share row checks for that before opening the dialog.
	 */
	private 				StarShopRecommendAtionList shareData;
	
	/**
	 * Read from the "uid" intent extra and forwarded unchanged to both requests and to the
	 * activities opened from this screen; it is null if the extra was not supplied.
	 */
	private				String 				uid;
	/**
	 * No shown code changes this from 1, so both listeners clear their list before adding to it. A
	 * second response therefore replaces the grid contents rather than appending to them.
	 */
	private int mPage=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_star_shop);
		
		ic_back = (ImageView) findViewById(R.id.back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_content =  (LinearLayout) findViewById(R.id.ll_content);
		
		iv_userface = (ImageView) findViewById(R.id.iv_userface);
		ll_star_shop_best_ellers = (LinearLayout) findViewById(R.id.ll_star_shop_best_ellers);
		ll_star_shop_recommendation = (LinearLayout) findViewById(R.id.ll_star_shop_recommendation);
			ll_share =  (LinearLayout) findViewById(R.id.ll_share);
			fl_info  = (FrameLayout) findViewById(R.id.fl_info);
		
		tApi =new MallApi();
		theSunApi =new TheSunShowApi();
		Intent intent = getIntent();
		uid =intent.getStringExtra("uid");
		
		// Drawable alpha runs from 0 to 255, so 100 leaves the content background about 39%
		// opaque.
		ll_content.getBackground().setAlpha(100);
	    options=OptionsUtil.getOptions();
	    // These list objects are passed to the adapters at 157 and 162. The listeners mutate these
	    // same lists and then notify, so the fields must not be reassigned after the adapters are
	    // built.
	    theSun=new ArrayList< StarShopRecommendAtion>();
	    theSun_shop=new ArrayList< HotStarProducts>();
		// Uses the same slide-down exit animation as onBackPressed.
		ic_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});
		
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// shareData stays null until the recommendation response arrives and is assigned
				// in onData; until then there is nothing to share.
				if (shareData == null) {
					return;
				}
				showContactCard(StarShopGoodsActivity.this,shareData);
			}
		});
		fl_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StarShopGoodsActivity.this,
						StarInfoActivity.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				
			}
		});
		// Opens StarProductsGoodsActivity for this star's full product listing, keyed by uid.
		ll_star_shop_best_ellers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StarShopGoodsActivity.this,
						StarProductsGoodsActivity.class);
				intent.putExtra("uid",uid);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			
			}
		});
		//此跳转方向取消
		ll_star_shop_recommendation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
			}
		});
		
		noScrollgridview_shop_recommendation = (NonScrollGridView) findViewById(R.id.noScrollgridview_shop_goods);
		// A transparent selector removes the default pressed highlight on grid cells.
		noScrollgridview_shop_recommendation.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		// Declared final so the anonymous response listener below can call notifyDataSetChanged on
		// it.
		final StarShopGoodsAtionAdapter adapterGoods=new StarShopGoodsAtionAdapter(StarShopGoodsActivity.this,theSun);
		noScrollgridview_shop_recommendation.setAdapter(adapterGoods);
		
		noScrollgridview_Products = (NonScrollGridView) findViewById(R.id.noScrollgridview_shop);
		noScrollgridview_Products.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		final StarShopGoodsAdapter adapterTodaySe=new StarShopGoodsAdapter(StarShopGoodsActivity.this,theSun_shop);
		noScrollgridview_Products.setAdapter(adapterTodaySe);
	
		//设置监听
		theSunApi.setOnGetRecommendationListener(new OnDataListener<StarShopRecommendAtionList>() {
			@Override
		public void onData(String status, StarShopRecommendAtionList data , String errorno,
				String message) {
			if (status.equals("0")) {
				if(data!=null && data!=null){
				
						// Clearing only on page 1 lets a repeated page-1 response replace the
						// items instead of duplicating them.
						if(mPage==1){
							theSun.clear();
						}
						// Assigned before the views are filled, so the share row has this data as
						// soon as the header shows it.
						shareData = data;
				ImageLoader.getInstance().displayImage(data.getThumb(), iv_userface, options);
				 tv_content.setText(data.getInfo());
		    	 theSun.addAll(data.getList());
				adapterGoods.notifyDataSetChanged();
					
				}
			}
			}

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
				});
		//设置监听
		tApi.setOnGetHotStarProductsListener(new OnDataListener<HotStarProductsList>() {
			@Override
		public void onData(String status, HotStarProductsList data , String errorno,
				String message) {
			if (status.equals("0")) {
				if(data!=null && data!=null){
				
						if(mPage==1){
							theSun_shop.clear();
						}
						
						// The star name is shown behind a fixed label prefix, for example "明星-"
						// followed by the returned name.
						tv_name.setText("明星-"+data.getStar_name());
						
				    	 theSun_shop.addAll(data.getList());
		    	adapterTodaySe.notifyDataSetChanged();
					
				}
			}
			}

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
				});
	//获取数据
		theSunApi.getRecommendation(uid);
		
		tApi.getHotStarProducts("img_url", 1, uid, "4", "", "");
		
	// The cast relies on StarShopGoodsAdapter.getItem returning HotStarProducts. The goods_id is
	// the only value the detail screen receives.
	noScrollgridview_Products.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HotStarProducts product = (HotStarProducts) parent.getItemAtPosition(position);
			Intent intent = new Intent(StarShopGoodsActivity.this, CommodityDetailsActivity.class);
			intent.putExtra("goods_id",product.getGoods_id());
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);	
		}
	});
	// Same as the product grid, but the cast relies on StarShopGoodsAtionAdapter.getItem returning
	// StarShopRecommendAtion.
	noScrollgridview_shop_recommendation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			StarShopRecommendAtion recommendation = (StarShopRecommendAtion) parent.getItemAtPosition(position);
			Intent intent = new Intent(StarShopGoodsActivity.this, CommodityDetailsActivity.class);
			
			intent.putExtra("goods_id",recommendation.getGoods_id());
			
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);	
		}
	});
	}
	
	
	
	
	
	/**
	 * Overridden so leaving by the back key plays the same exit animation as the back icon.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
	
	
	
	  /**
	 * 分享
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog showContactCard(final Context context ,final StarShopRecommendAtionList  shareData ) { 
	
		    // The sheet is built and shown first, then each target's click handler and the window
		    // placement are set, and the shown dialog is returned. shareData must be non-null
		    // because every handler dereferences it. The context is kept only to raise result
		    // toasts. The one caller ignores the return value.
		    final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout layout = (LinearLayout) inflater.inflate(
	        		R.layout.layout_share_dialog , null);
	      TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao); //取消
	   
	      LinearLayout ll_wechat_moments = (LinearLayout) layout.findViewById(R.id.ll_wechat_moments); //朋友圈
	    
	      LinearLayout ll_weixing = (LinearLayout) layout.findViewById(R.id.ll_weixing); //微信好友
	    
	      LinearLayout ll_wei_bo = (LinearLayout) layout.findViewById(R.id.ll_wei_bo); //微博
	    
	      LinearLayout ll_kongjian = (LinearLayout) layout.findViewById(R.id.ll_kongjian); //QQ空间
	      
	       // Touches outside the sheet do not close it. The cancel text (or the system back key)
	       // does.
	       dlg.setCanceledOnTouchOutside(false);
	       dlg.setContentView(layout);
	       // Showing before the listeners and window attributes are set works because the handlers
	       // only run on later taps. The window changes at 488 are applied to the dialog that is
	       // already showing.
	       dlg.show();
	       
			ll_wechat_moments.setOnClickListener(new OnClickListener() { //朋友圈
				@Override
				public void onClick(View arg0) {
					   // A new parameter object is built on each tap, so values from one share
					   // never carry over into the next.
					   SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

						// The title is taken from the first entry of getCommend(), if there is one.
						// The QQ Zone branch uses that entry's goods name instead of its brand name.
						if (!shareData.getCommend().isEmpty()) {
							sp.setTitle(shareData.getCommend().get(0).getBrand_name());
						}
							   
						sp.setText(shareData.getInfo());
						
						sp.setImageUrl(shareData.getThumb());
						
						sp.setUrl(shareData.getMobile_url());
						
						// The webpage share type makes the post a link card, with the mobile URL
						// as its target.
						sp.setShareType(Platform.SHARE_WEBPAGE);

						Platform wechatMoments = ShareSDK
								.getPlatform(WechatMoments.NAME);
						// A new listener is set on each tap and replaces the previous one on the
						// shared Platform instance, so its toasts report the outcome of this
						// share.
						wechatMoments.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								Toast.makeText(context, "操作失败", 1000).show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Toast.makeText(context, "操作成功", 1000).show();
							}

							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								Toast.makeText(context, "操作取消", 1000).show();
							}
						});
						
						// 执行分享
						wechatMoments.share(sp);
					  
				}
			});
			
			// WeChat friends get exactly the same title, text, image, URL and share type as
			// Moments.
			ll_weixing.setOnClickListener(new OnClickListener() { //微信
				@Override
				public void onClick(View arg0) {
					
					   SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

						if (!shareData.getCommend().isEmpty()) {
							sp.setTitle(shareData.getCommend().get(0).getBrand_name());
						}
							   
						sp.setText(shareData.getInfo());
						
						sp.setImageUrl(shareData.getThumb());
						
						sp.setUrl(shareData.getMobile_url());
						
						sp.setShareType(Platform.SHARE_WEBPAGE);

						Platform wechat = ShareSDK
								.getPlatform(Wechat.NAME);
						wechat.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								Toast.makeText(context, "操作失败", 1000).show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Toast.makeText(context, "操作成功", 1000).show();
							}

							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								Toast.makeText(context, "操作取消", 1000).show();
							}
							
						});
						
						// 执行分享
						wechat.share(sp);
				}
			});
			// The Weibo share sends only the info text and the thumbnail, with no title, URL or
			// share type.
			ll_wei_bo.setOnClickListener(new OnClickListener() { //微博
				@Override
				public void onClick(View arg0) {
					    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					   
					    sp.setText(shareData.getInfo());
					    
						sp.setImageUrl(shareData.getThumb());

						Platform weibo = ShareSDK
								.getPlatform(SinaWeibo.NAME);
						weibo.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								Toast.makeText(context, "操作失败", 1000).show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Toast.makeText(context, "操作成功", 1000).show();
							}

							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								Toast.makeText(context, "操作取消", 1000).show();
							}
						});
						// 执行分享
						weibo.share(sp);
					 
				}
			});
			// The QQ Zone share differs from the WeChat ones in three ways. The title comes from
			// the first entry's goods name, the link goes into titleUrl, and a fixed site name and
			// site URL are attached.
			ll_kongjian.setOnClickListener(new OnClickListener() { //空间
				@Override
				public void onClick(View arg0) {
					
					   SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

						if (!shareData.getCommend().isEmpty()) {
							sp.setTitle(shareData.getCommend().get(0).getGoods_name());
						}
							   
						sp.setText(shareData.getInfo());
						// titleUrl by qq zone
						sp.setTitleUrl(shareData.getMobile_url());
						
						sp.setImageUrl(shareData.getThumb());
						// site qq zone
						sp.setSite("示例商城");
						// siteUrl qq zone
						sp.setSiteUrl("http://wx.shop.example/mobile/");


						Platform qzone = ShareSDK
								.getPlatform(QZone.NAME);
						qzone.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1,
									Throwable arg2) {
								Toast.makeText(context, "操作失败", 1000).show();
							}

							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								Toast.makeText(context, "操作成功", 1000).show();
							}

							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								Toast.makeText(context, "操作取消", 1000).show();
							}
						});
						// 执行图文分享
						qzone.share(sp);
					 
				}
			});
			// Closes the sheet without sharing; the dialog can also close through the back key.
			tv_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}

			});
			// Pins the sheet to the bottom edge with its own enter and exit animation.
			Window window = dlg.getWindow();
			
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.popuStyleContect2);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Widening the layout params to the display width makes the sheet span the whole
			// screen instead of wrapping its content.
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
			window.setAttributes(lp);
			return dlg;
		}
	
}
