/*
 * Builds the home tab of a star's shop page, hosted by StarPageActivity. It loads the brand's
 * title and description and a grid of recommended goods for the uid it was created with. onCreate
 * reads the uid from the arguments, creates the API objects and registers with the host for
 * load-more events. onCreateView fires both requests and wires their listeners, and recommendation
 * replies fill the list that GvAdapter draws. After each recommendation reply, and on load-more
 * for any target other than 1, message 100 goes to the activity's handler. Taps toggle the
 * description panel or open a product list or one item's details.
 */
package com.quabenia.starnetapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.StarPageActivity;
import com.quabenia.starnetapp.activity.StarProductsGoodsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.bean.StarInfo;
import com.quabenia.starnetapp.bean.StarShopRecommendAtion;
import com.quabenia.starnetapp.bean.StarShopRecommendAtionList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 星店的首页
 */
public class SHomeFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	TextView tv_show_detail;
	TextView tv_show_brief;
	LinearLayout ll_style;
	private GvAdapter adapter;
	private DisplayImageOptions options;
	private StarPageActivity mActivity;
	private Handler mHandler;
	/**
	 * api fetches recommendations and getBrandInfoApi fetches the brand's title and description;
	 * each keeps its own listener.
	 */
	private TheSunShowApi api,getBrandInfoApi;
	public SHomeFragment(String uid) {
		this.uid = uid;
		// Kept in the arguments too, so a fragment that the system rebuilds still has it.
		Bundle args = new Bundle();
		args.putString("uid", uid);
		setArguments(args);
	}

	/** For the system, which rebuilds the fragment with the arguments it had. */
	public SHomeFragment() {
		this(null);
	}

	private String uid;
	NonScrollGridView shome_gv;
	private List<StarShopRecommendAtion> list;
	TextView tv_title;
	TextView tv_content;
	LinearLayout ll_hot;
	private MallApi getHotSoldCommoditiesApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The uid comes from the arguments, so a fragment rebuilt through the no-argument
		// constructor and restored arguments still has it.
		uid = getArguments().getString("uid");
		getBrandInfoApi = new TheSunShowApi();
		getHotSoldCommoditiesApi = new MallApi();
		list = new ArrayList<StarShopRecommendAtion>();
		api = new TheSunShowApi();
		// The cast requires the host to be StarPageActivity; any other host throws
		// ClassCastException here.
		mActivity = (StarPageActivity) this.getActivity();
		// Handler owned by the host activity; this fragment sends it message 100 and never handles
		// messages itself.
		mHandler = mActivity.mHandler;
		
		mActivity.setOnLoadMoreListener(new StarPageActivity.OnLoadMoreListener() {
			@Override
			public void loadMore(int target, int page) {
				// Target 1 reloads the recommendations, whose reply also sends message 100; any
				// other target sends message 100 straight away without fetching.
				if(target == 1){
					api.getRecommendation(uid);
				}else{
					mHandler.sendEmptyMessage(100);
				}
		}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		options = OptionsUtil.getOptions2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shome, null);
		ll_style = (LinearLayout) v.findViewById(R.id.ll_style);
		tv_show_detail = (TextView) v.findViewById(R.id.tv_show_detail);
		tv_show_brief = (TextView) v.findViewById(R.id.tv_show_brief);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		ll_hot = (LinearLayout) v.findViewById(R.id.ll_hot);
		shome_gv = (NonScrollGridView) v.findViewById(R.id.shome_gv);
		// 获取品牌信息
		getBrandInfoApi.getStarInfo(uid);
		getBrandInfoApi.setOnGetStarInfoListener(new OnDataListener<StarInfo>() {
			@Override
			public void onData(String status, StarInfo data, String errorno,
					String message) {
				// The title and description are set only when the reply succeeds and carries data.
				if("0".equals(status) && data != null){
					tv_title.setText(data.getTitle());
					tv_content.setText(data.getDesc());
				}else{
					if(message != null){
                        // A failed reply without a message shows nothing.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
				}
			}
			@Override
			public void onError(ErrorCode code) {
				errorReason(code);
			}
		});
		// The adapter draws from list, which is empty until the first recommendation reply fills
		// it.
		adapter = new GvAdapter();
		shome_gv.setAdapter(adapter);
		// Leaves focus to the enclosing view so that the grid does not take it.
		shome_gv.setFocusable(false);

		// 请求推荐数据并把它装到shome_gv中显示
		api.getRecommendation(uid);
		api.setOnGetRecommendationListener(new OnDataListener<StarShopRecommendAtionList>() {
			
			@Override
			public void onData(String status, StarShopRecommendAtionList data, String errorno, String message) {
				// A successful reply replaces the list; a failed one leaves the grid as it was. A
				// load-more reload refreshes the grid rather than paging it.
				if ("0".equals(status) && data != null) {
					list.clear();
					// getCommend supplies the items; the list object stays the same, so the
					// adapter needs only notifyDataSetChanged.
					list.addAll(data.getCommend());
					adapter.notifyDataSetChanged();
				}
				
				// Sent after every reply, whether it succeeded or failed, but not from onError.
				mHandler.sendEmptyMessage(100);
			}

			@Override
			public void onError(ErrorCode code) {
				errorReason(code);
			}
		});

		tv_show_brief.setOnClickListener(this);
		tv_show_detail.setOnClickListener(this);
		ll_hot.setOnClickListener(this);
		shome_gv.setOnItemClickListener(this);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics record one
		// visit per resume.
		MobclickAgent.onPageStart("StarHomePage");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StarHomePage");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_detail:
			ll_style.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the link's space while the full style panel is shown; tv_show_brief
			// hides the panel with GONE, so it takes no space.
			tv_show_detail.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_show_brief:
			ll_style.setVisibility(View.GONE);
			tv_show_detail.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_hot:
			// Opens the product list for the same uid that this page shows.
			Intent intent = new Intent(getActivity(), StarProductsGoodsActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		}
	}

	/*
	 * 功能: 接口请求错误原因判断并toast提示
	 */
	private void errorReason(ErrorCode code) {
		// Codes other than these three show no toast.
		if (code.equals(ErrorCode.NetworkError)) {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
		} else if (code.equals(ErrorCode.ServerError)) {
			Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
		} else if (code.equals(ErrorCode.DataError)) {
			Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Grid adapter over list: getCount follows the list size, and each cell shows the thumbnail,
	 * two names and price of one entry.
	 */
	class GvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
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
			View view;
			ViewHolder holder;
			// A new cell is inflated only when there is none to reuse; its ViewHolder is kept as
			// the view's tag so recycled cells skip the findViewById lookups.
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.layout_today_se_item, null);
				holder = new ViewHolder();
				holder.iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
				holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
				holder.tv_goods_brand = (TextView) view.findViewById(R.id.tv_goods_brand);
				holder.tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The image is loaded with the options set in onActivityCreated.
			ImageLoader.getInstance().displayImage(list.get(position).getThumb(), holder.iv_goods_image,options);
			holder.tv_goods_name.setText(list.get(position).getBrand_name());
			holder.tv_goods_brand.setText(list.get(position).getGoods_name());
			holder.tv_goods_price.setText(list.get(position).getShop_price());
			return view;
		}

	}

	/**
	 * Holds one grid cell's child views, found once when the cell is first inflated.
	 */
	class ViewHolder {
		private ImageView iv_goods_image;
		private TextView tv_goods_name;
		private TextView tv_goods_brand;
		private TextView tv_goods_price;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				CommodityDetailsActivity.class);
		// position indexes list directly, the same order the grid shows, so the goods_id belongs
		// to the tapped cell.
		intent.putExtra("goods_id", list.get(position).getGoods_id());
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_up_in,
				R.anim.null_anim);
	}
	
}
