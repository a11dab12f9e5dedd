package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.bean.StarGoods;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows star goods with a toggle per item. The selection lives in a list owned by the caller,
 * which this adapter only reads. Clicks are passed on to OnItemClickListener.
 */
public class IneedAsunStarGoodsAdapter extends ArrayAdapter<StarGoods> {
    private ArrayList<StarGoods> dataList;
    private ArrayList<StarGoods> selectedDataList;
    private Context mContext;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both lists are held by reference, so the caller's changes appear after notifyDataSetChanged.
     */
    public IneedAsunStarGoodsAdapter(Context context, ArrayList<StarGoods> dataList, ArrayList<StarGoods> selectedDataList) {
        super(context, 0, 0, dataList);
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        this.mContext = context;
        options = OptionsUtil.getOptions2();
    }

    /**
     * The count and items are read straight from dataList.
     */
    public int getCount() {
        return dataList.size();
    }

    @Override
    public StarGoods getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ineed_asun_star_goods_adapter, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StarGoods goods = getItem(position);
        // The position is stored in the tags so the listener reads the row shown now, not the row
        // this view was first made for.
        holder.toggleButton.setTag(position);
        holder.choosetoggle.setTag(position);
        holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.choosetoggle));
        // The checked state and the choose button's visibility are recomputed on every bind from
        // membership in the selected list, which relies on StarGoods equality.
        if (selectedDataList.contains(dataList.get(position))) {
            //即用户选中了此商品
            holder.toggleButton.setChecked(true);
            holder.choosetoggle.setVisibility(View.VISIBLE);
        } else {
            holder.toggleButton.setChecked(false);
            holder.choosetoggle.setVisibility(View.GONE);
        }
        MallApi api = new MallApi();
        api.getetGoodsDetails();
        ImageLoader.getInstance().displayImage(goods.getGoods_thumb(), holder.imageView, options);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        public ToggleButton toggleButton;
        public Button choosetoggle;
    }

    private class ToggleClickListener implements View.OnClickListener {
        Button chooseBt;

        public ToggleClickListener(Button choosebt) {
            chooseBt = choosebt;
        }

        @Override
        public void onClick(View view) {
            // Only toggle buttons are handled. A click is ignored when no listener is set or the
            // tagged position is past the current list size.
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                int position = (Integer) toggleButton.getTag();
                if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
                    // isChecked is read after the click has already toggled the button, so it is
                    // the new state.
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Receives the toggle, the row position, its new checked state and that row's choose button,
     * so the caller can update both.
     */
    public interface OnItemClickListener {
        public void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }
}
