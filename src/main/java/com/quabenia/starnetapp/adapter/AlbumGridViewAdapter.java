/*
 * Image grid adapter for choosing album photos. Each cell shows the item's bitmap if it has one,
 * else loads the file path through ImageLoader. Its toggle and the choose button under it reflect
 * whether the caller's selected list contains the item. The adapter never edits that list: a
 * toggle tap is passed with its position and new checked state to the OnItemClickListener, which
 * must update the selection.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 相册图片宫格，每张图带选择开关；选中状态取自调用方的已选列表，点击交给 OnItemClickListener
 */
public class AlbumGridViewAdapter extends ArrayAdapter<ImageItem> {
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private Context mContext;
	private DisplayImageOptions options;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		super(context, 0, 0, dataList);
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.mContext = context;
		options = OptionsUtil.getOptions2();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_album_grid_view, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = getItem(position);
		if (item.getBitmap() != null) {
			holder.imageView.setImageBitmap(item.getBitmap());
		} else {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.getImagePath()), holder.imageView, options);
		}
		// Cells are recycled, so the position is stored on the toggle and a fresh listener bound
		// to this cell's choose button is set on every bind.
		holder.toggleButton.setTag(position);
		holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.choosetoggle));
		// Selection is re-derived on each bind, so a recycled cell does not keep an earlier item's
		// check.
		if (selectedDataList.contains(item)) {
			holder.toggleButton.setChecked(true);
			holder.choosetoggle.setVisibility(View.VISIBLE);
		} else {
			holder.toggleButton.setChecked(false);
			holder.choosetoggle.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private ToggleButton toggleButton;
		private Button choosetoggle;
	}

	private class ToggleClickListener implements View.OnClickListener {
		Button chooseBt;

		public ToggleClickListener(Button choosebt) {
			chooseBt = choosebt;
		}

		@Override
		public void onClick(View view) {
			ToggleButton toggleButton = (ToggleButton) view;
			// A ToggleButton flips its checked state before onClick runs, so isChecked is the
			// state after the tap.
			int position = (Integer) toggleButton.getTag();
			// The size check skips a tap whose stored position is past the end of a list that has
			// since shrunk.
			if (mOnItemClickListener != null && position < dataList.size()) {
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
