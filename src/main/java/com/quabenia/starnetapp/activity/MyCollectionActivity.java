/*
 * Shows the user's saved goods in a pull-to-refresh list that loads 20 items per page through
 * MallApi, with an edit mode for checking rows and deleting them in bulk. onCreate binds the
 * views, registers the delete and list listeners, requests page 1, then adds the scroll and
 * refresh handlers. Selection lives in three places that are updated together: the ivStatus array
 * indexed by row position, each Collect's checked flag, and posList with selectCount. A delete
 * removes the checked items locally, sends their goods ids joined by commas, and on success
 * reloads from page 1.
 */
package com.quabenia.starnetapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.Collect;
import com.quabenia.starnetapp.bean.CollectList;
import com.quabenia.starnetapp.util.MyDialog;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshBase.Mode;
import com.quabenia.starnetapp.view.PullToRefreshBase.OnRefreshListener2;
import com.quabenia.starnetapp.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

	public static final int PROVINCERESULT = 600;
	public static final int REQUESTLOGIN = 100;
	// 返回时设置的结果码
	private static final int MYSHOWCOLLPAY = 900;
	private static final int INEEDASUNORDINARY = 200;

	PullToRefreshListView listView;
	private ImageView back;
	/**
	 * The adapter is built over this same list, so any change here shows after
	 * notifyDataSetChanged.
	 */
	List<Collect> theSun;
	MyCollectionAdapter adapter;
	MallApi api;

	private DisplayImageOptions options;

	private TextView collections_tv_operation;
	private TextView collections_tv_none;
	private LinearLayout collections_ll_op;
	private TextView op_tv_delete;
	private TextView select_all;
	private boolean selectAll=false;
	/**
	 * Page number of the next list request; onList treats page 1 as a reset and clears theSun
	 * first.
	 */
	private int mPage = 1;
	private int lastVisibleItemPosition = 0;
	// 是否处于编辑状态
	boolean isEditing = false;
	// 已选择的个数
	int selectCount = 0;
	/**
	 * One flag per row of theSun, indexed by position; it is recreated at theSun.size() after each
	 * load and each delete, which sets every flag back to false.
	 */
	boolean[] ivStatus;
	// 被选中条目的位置
	List<String> posList;
	// 收藏总数，用来判断是否分页
	int collectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_collection);
		options = OptionsUtil.getOptions2();

		back = (ImageView) findViewById(R.id.back);
		collections_tv_operation = (TextView) findViewById(R.id.collections_tv_operation);
		collections_tv_none = (TextView) findViewById(R.id.collections_tv_none);
		collections_ll_op = (LinearLayout) findViewById(R.id.collections_ll_op);
		op_tv_delete = (TextView) findViewById(R.id.op_tv_delete);
		select_all = (TextView) findViewById(R.id.op_tv_cancel);
		posList = new ArrayList<String>();
		api = new MallApi();
		// A missing extra gives 0, and then the check in onList never appends any rows.
		collectCount = getIntent().getIntExtra("collectCount", 0);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back button and the back key both finish with result code 900 and the same
				// slide-down animation.
				setResult(MYSHOWCOLLPAY);
				finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		});

		collections_tv_operation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditing = !isEditing;
				// Leaving edit mode restores pulling in both directions and clears every selection
				// store for each row.
				if (!isEditing) {
					listView.setMode(Mode.BOTH);
					isEditing = false;
					collections_tv_operation.setText("编辑");
					collections_ll_op.setVisibility(View.GONE);
					for (int i = 0; i < adapter.getCount(); i++) {
						ivStatus[i] = false;
						theSun.get(i).setChecked(false);
					}
					selectCount = 0;
					posList.clear();
					adapter.notifyDataSetChanged();
				} else {
					collections_tv_operation.setText("完成");
					collections_ll_op.setVisibility(View.VISIBLE);
					// Pulling is turned off while editing.
					listView.setMode(Mode.DISABLED);
					adapter.notifyDataSetChanged();
				}

			}
		});
		op_tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deleting needs edit mode and at least one checked row; otherwise only a toast is
				// shown.
				if (isEditing && selectCount > 0) {
					final MyDialog dialog = new MyDialog(
							MyCollectionActivity.this, R.style.dialog);
					dialog.show();
					dialog.setMsg("确定删除吗？");
					dialog.setCancelable(false);
					dialog.canceltv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.suretv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The iterator's remove drops checked items from theSun while walking
							// it, which a plain for-each loop could not do without an exception.
							Iterator<Collect> iterator = theSun.iterator();
							StringBuffer sBuffer = new StringBuffer();
							while (iterator.hasNext()) {
								Collect collection = iterator.next();
								if (collection.isChecked()) {
									iterator.remove();
									// Each id gets a trailing comma; for ids 12 and 34 the buffer
									// is "12,34,", and the last character is cut to send "12,34".
									sBuffer.append(collection.getGoods_id());
									sBuffer.append(",");
								}
							}
							// 删除后条目位置已变化，重置选中状态
							ivStatus = new boolean[theSun.size()];
							selectCount = 0;
							posList.clear();
							adapter.notifyDataSetChanged();
							// An empty buffer means no item was checked, so no request is sent.
							if (!"".equals(sBuffer.toString())
									&& sBuffer.toString() != null) {
								sBuffer.deleteCharAt(sBuffer.toString()
										.length() - 1);
								api.getDeleteCollect(sBuffer.toString());
							}
							dialog.dismiss();
						}
					});

				} else {
					Toast.makeText(MyCollectionActivity.this, "请选择您要删除的收藏",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		api.setOnDeleteCollectListener(new OnNoDataListener() {

			@Override
			public void onData(String status, String errorno, String message) {
				// Status "0" means success. A failure with a null message shows nothing. After a
				// delete the list is loaded again from page 1, so that it holds whole pages of 20
				// again and the server's later pages, shifted by the delete, can be appended.
				if (status.equals("0")) {
					ToastUtil.showIosToast(MyCollectionActivity.this, "删除成功");
					mPage = 1;
					api.getCollectList(mPage);
				} else if (message != null) {
					ToastUtil.showIosToast(MyCollectionActivity.this, message);
				}
			}

			@Override
			public void onError(ErrorCode code) {

				// Error codes other than these three show no message.
				if (code.equals(ErrorCode.NetworkError)) {
					ToastUtil
							.showIosToast(MyCollectionActivity.this, "网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					ToastUtil.showIosToast(MyCollectionActivity.this, "服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					ToastUtil.showIosToast(MyCollectionActivity.this, "数据错误");
				}
			}

		});
		select_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a toggle: with 20 rows and 5 selected, a tap selects all 20; a second
				// tap, with selectCount now 20, clears them all.
				if (selectCount != adapter.getCount()) {
					selectAll=true;
				}else{
					selectAll=false;
				}
				if(selectAll){
					for(int i=0;i<adapter.getCount();i++){
						ivStatus[i] = true;
						// posList holds positions as strings; the contains check keeps each
						// position in it once.
						if (!posList.contains(i + "")) {
							posList.add(i + "");
						}
						theSun.get(i).setChecked(true);
					}
					selectCount=adapter.getCount();
					adapter.notifyDataSetChanged();
				}else{
					for(int i=0;i<adapter.getCount();i++){
						ivStatus[i] = false;
						theSun.get(i).setChecked(false);
					}
					selectCount=0;
					posList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		final ImageView upward = (ImageView) findViewById(R.id.myshow_upward);
		// Keeps the scroll-to-top arrow drawn above the list.
		upward.bringToFront();

		theSun = new ArrayList<Collect>();
		adapter = new MyCollectionAdapter(this, theSun);
		listView.setAdapter(adapter);

		api.setOnGetCollectListener(new OnListListener<CollectList>() {
			@Override
			public void onList(String status, List<CollectList> data,
					String errorno, String message) {

				// Status "0" is success; any other status leaves the list as it is and shows the
				// empty-state text.
				if (status.equals("0")) {
					if (data != null && data.size() > 0) {
						collections_tv_operation.setClickable(true);
						collections_tv_operation.setEnabled(true);
						collections_tv_none.setVisibility(View.INVISIBLE);
						if (mPage == 1) {
							theSun.clear();
						}
						// 防止重复添加数据，只有满页且未加载完时才追加
						if(theSun.size() % 20 == 0 && theSun.size() < collectCount){
							// With collectCount 45, page 1 fills 20 rows, page 2 makes 40 and page
							// 3 makes 45; a further pull-up asks for page 3 again, but 45 % 20 is
							// not 0, so nothing is added twice.
							theSun.addAll(data.get(0).getList());
						} 
						// The new array starts all false, so any earlier checks are dropped from
						// ivStatus.
						ivStatus = new boolean[theSun.size()];
						adapter.notifyDataSetChanged();
					} else {
						showToastDialog("暂无数据");
						collections_tv_operation.setClickable(false);
						collections_tv_operation.setEnabled(false);
						collections_tv_none.setVisibility(View.VISIBLE);
					}
				} else {
					collections_tv_operation.setClickable(false);
					collections_tv_operation.setEnabled(false);
					collections_tv_none.setVisibility(View.VISIBLE);
				}
				// Ends the refresh indicator in every branch, including errors.
				listView.onRefreshComplete();

			}

			@Override
			public void onError(ErrorCode code) {
				listView.onRefreshComplete();
				if (code.equals(ErrorCode.NetworkError)) {
					showToastDialog("网络错误");
				} else if (code.equals(ErrorCode.ServerError)) {
					showToastDialog("服务器错误");
				} else if (code.equals(ErrorCode.DataError)) {
					showToastDialog("数据错误");
				}
			}

		});

		api.getCollectList(mPage);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The arrow appears when the first visible row moves down past the last seen one
				// and hides only when the list is back at row 0; scrolling up elsewhere leaves it
				// as it is.
				if (firstVisibleItem > lastVisibleItemPosition) {
					upward.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					upward.setVisibility(View.GONE);
				}
				lastVisibleItemPosition = firstVisibleItem;
			}

		});
		
		upward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Works on the ListView inside the pull-to-refresh wrapper; after each click its
				// stackFromBottom flag ends false.
				ListView mlist = listView.getRefreshableView();
				if (!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always starts again from page 1, so onList replaces the rows.
				mPage = 1;
				api.getCollectList(mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page follows from how many rows are held: 40 rows give page 3, and 45
				// rows also give page 3.
				mPage = theSun.size() / 20 + 1;
				api.getCollectList(mPage);
			}

		});

	}

	/**
	 * Builds each row itself in getView, so the layout and text view ids passed to the superclass
	 * are 0.
	 */
	class MyCollectionAdapter extends ArrayAdapter<Collect> {

		public MyCollectionAdapter(Context context, List<Collect> objects) {
			super(context, 0, 0, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views keep their child views in a ViewHolder tag, so each child is
			// looked up only once.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(MyCollectionActivity.this,
						R.layout.layout_my_collection_item, null);
				holder = new ViewHolder();
				holder.iv_goods_image = (ImageView) convertView
						.findViewById(R.id.iv_goods_image);
				holder.tv_goods_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				holder.tv_goods_brand = (TextView) convertView
						.findViewById(R.id.tv_goods_brand);
				holder.tv_goods_price = (TextView) convertView
						.findViewById(R.id.tv_goods_price);
				holder.cb_operation = (ImageView) convertView
						.findViewById(R.id.collections_item_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox shows only in edit mode; outside it the image is also set to unchecked.
			if (isEditing) {
				holder.cb_operation.setVisibility(View.VISIBLE);
			} else {
				holder.cb_operation.setVisibility(View.GONE);
				holder.cb_operation
						.setImageResource(R.drawable.cb_unchecked2);
			}
			// This local theSun is the Collect for this row and hides the list field of the same
			// name.
			final Collect theSun = getItem(position);
			ImageLoader.getInstance().displayImage(theSun.getGoods_thumb(),
					holder.iv_goods_image, options);
			holder.tv_goods_name.setText(theSun.getGoods_name());
			holder.tv_goods_brand.setText(theSun.getBrand_name());
			holder.tv_goods_price.setText(theSun.getShop_price());

			final ViewHolder holder1 = holder;
			// A new listener is set on each bind, so a recycled view acts on its current position
			// and item.
			holder.cb_operation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Flips the row's flag and updates selectCount, the image, the item's checked
					// flag and posList together, so select-all and delete see the same state.
					ivStatus[position] = !ivStatus[position];
					if (ivStatus[position]) {
						selectCount++;
						holder1.cb_operation
								.setImageResource(R.drawable.cb_checked2);
						theSun.setChecked(true);
						if (!posList.contains(position + "")) {
							posList.add(position + "");
						}
					} else {
						selectCount--;
						holder1.cb_operation
								.setImageResource(R.drawable.cb_unchecked2);
						theSun.setChecked(false);
						posList.remove(position + "");
					}

				}

			});
			// The checkbox image is set from ivStatus on every bind, so a recycled view never
			// keeps another row's check.
			if (ivStatus[position]) {
				holder.cb_operation.setImageResource(R.drawable.cb_checked2);
			} else {
				holder.cb_operation.setImageResource(R.drawable.cb_unchecked2);
			}
			// Tapping a row opens the goods details with its goods_id, but only outside edit mode.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEditing) {
						Intent intent = new Intent(MyCollectionActivity.this,
								CommodityDetailsActivity.class);
						intent.putExtra("goods_id", theSun.getGoods_id());
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.null_anim);
					}

				}
			});
			return convertView;
		}

	}
	/**
	 * Same result code and animation as the back button in onCreate.
	 */
	@Override
	public void onBackPressed() {
		setResult(MYSHOWCOLLPAY);
		finish();
		overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * Caches one row's child views for reuse in getView.
	 */
	class ViewHolder {
		private ImageView iv_goods_image;
		private TextView tv_goods_name;
		private TextView tv_goods_brand;
		private TextView tv_goods_price;
		private ImageView cb_operation;
	}
}
