/*
 * Loads the comments for one tid from TheSunShowApi and shows them in a non-scrolling list of
 * avatar, nickname, content and time rows. The tid travels in the arguments bundle, so it survives
 * re-creation. onCreate reads the tid back and builds the api. onCreateView then asks for a page
 * and registers the result listener, which fills the shared comments list and refreshes the
 * adapter. Failures and empty results show a toast through mActivity.
 */
package com.quabenia.starnetapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.TheSunDetails;
import com.quabenia.starnetapp.bean.TheSunDetailsList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollListView;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 娱乐圈评论界面
 */
public class CommentsFragment extends Fragment {
	NonScrollListView listView;
	DisplayImageOptions options;
	CommentsAdapter adapter;
	TheSunShowApi getCommentsApi;
	/**
	 * Page that is asked for; at 1 a result replaces comments instead of appending to them.
	 */
	int mPage = 1;
	String tid;
	/**
	 * Receives message 101 with the comment count after each load, but only when one has been set.
	 */
	private Handler mHandler;
	private Activity mActivity;

	/**
	 * Backs the adapter; both constructors create it, so getCount works before any load.
	 */
	List<TheSunDetails> comments;
	
	/**
	 * The system rebuilds the fragment with this one; tid comes back from the arguments, and
	 * onCreate takes the host activity as the context for toasts.
	 */
	public CommentsFragment() {
		comments = new ArrayList<TheSunDetails>();
	}

	/**
	 * The activity must be a TheSunDetailsActivity, or this cast throws ClassCastException.
	 * mActivity is the context for toasts until onCreate.
	 */
	public CommentsFragment(String tid,Activity activity) {
		this.tid = tid;
		comments = new ArrayList<TheSunDetails>();
		mActivity = (TheSunDetailsActivity) activity;
		Bundle args = new Bundle();
		args.putString("tid", tid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			tid = getArguments().getString("tid");
		}
		mActivity = getActivity();
		// Sets up the shared ImageLoader with default settings before the adapter displays any
		// avatar.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = OptionsUtil.getOptions();
		getCommentsApi = new TheSunShowApi();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comments, null);
		listView = (NonScrollListView) view.findViewById(R.id.lv_comments);
		// The callback uses adapter, which is assigned at the end of this method, so the result
		// needs to arrive after onCreateView returns.
		getCommentsApi.getCommentList(tid, mPage);
		getCommentsApi
				.setOnGetCommentListListener(new OnListListener<TheSunDetailsList>() {
					@Override
					public void onList(String status,
							List<TheSunDetailsList> data, String errorno,
							String message) {

						// Only status 0 is handled; other statuses show nothing. The comments sit
						// inside the first element of data, e.g. a page of 5 comments arrives as
						// data.get(0).getList() of size 5.
						if (status.equals("0")) {
							if (data != null && data.size() > 0) {
								if (mPage == 1) {
									comments.clear();
								}
                                comments.addAll(data.get(0).getList());
								Message msg = Message.obtain();
								msg.what=101;
								// The count is boxed as an Integer and is the total after this
								// page, not just the page's size.
								msg.obj=comments.size();
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}
								
								adapter.notifyDataSetChanged();
							}else {
								showToastDialog("暂无数据");
							}
						}

					}

					@Override
					public void onError(ErrorCode error) {
						// Each of the three known error codes shows its own toast; any other code
						// shows nothing.
						if (error.equals(ErrorCode.NetworkError)) {
							showToastDialog("网络错误");
						} else if (error.equals(ErrorCode.ServerError)) {
							showToastDialog("服务器错误");
						} else if (error.equals(ErrorCode.DataError)) {
							showToastDialog("数据错误");
						}
					}
				});
		adapter = new CommentsAdapter();
		listView.setAdapter(adapter);

		return view;
	}

	/**
	 * Rows are read straight from comments by position; getItem and getItemId give no row data.
	 */
	class CommentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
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
			ViewHolder holder;
			// Rows are inflated once and then reused, and the ViewHolder in the tag saves the four
			// findViewById lookups on each reuse.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.layout_comment_item, null);
				holder = new ViewHolder();
				holder.header = (CircleImageView) convertView
						.findViewById(R.id.header);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.datatile = (TextView) convertView
						.findViewById(R.id.datatile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The avatar URL goes through ImageLoader with the shared options, which loads it into
			// the reused view.
			ImageLoader.getInstance().displayImage(comments.get(position).getUserface(),
					holder.header, options);
			holder.name.setText(comments.get(position).getNickname());
			holder.content.setText(comments.get(position).getContent());
			holder.datatile.setText(comments.get(position).getDatetime());
			return convertView;
		}

	}

	private class ViewHolder {
		private CircleImageView header;
		private TextView name;
		private TextView content;
		private TextView datatile;
	}
	
	
	/**
	 * Uses mActivity instead of getActivity(), so the toast gets the context set by the
	 * constructor or onCreate.
	 */
	protected void showToastDialog(String msg) {
		ToastUtil.showIosToast(mActivity, msg);
	}

}
