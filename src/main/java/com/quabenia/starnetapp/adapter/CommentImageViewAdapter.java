/*
 * Fills a horizontal strip with thumbnail views for one item's ImageList entries. Each entry's
 * small image is loaded through ImageLoader with the options from OptionsUtil.getOptions2. Views
 * are inflated once and reused through a ViewHolder in the tag.
 */
package com.quabenia.starnetapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 到底多少人评论的ImageView
 * 
 */
public class CommentImageViewAdapter extends ArrayAdapter<ImageList> {

    private DisplayImageOptions options;
    private Context mContext;

    public CommentImageViewAdapter(Context context, List<ImageList> mArticles) {
        // The resource ids of 0 are never used, because getView inflates its own layout.
        super(context, 0, 0, mArticles);
        mContext = context;
        options = OptionsUtil.getOptions2();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_comment_image_item, null);
            mHolder = new ViewHolder();
            mHolder.showimage = (ImageView) convertView
                    .findViewById(R.id.showimage);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ImageList theSun = getItem(position);
        // The small image URL is loaded on every bind, so a recycled view is pointed at the new
        // entry's image.
        ImageLoader.getInstance().displayImage(theSun.getImage_small(), mHolder.showimage, options);
        return convertView;
    }

    private class ViewHolder {
        private ImageView showimage;
    }

}
