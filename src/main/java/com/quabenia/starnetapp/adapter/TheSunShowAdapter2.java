/*
 * Binds StarTrail posts to list rows and builds a share dialog for a post. Each row shows the
 * author's avatar, nickname, text, date, like and reply counts, the first image sized to the
 * screen width, and the first goods item. getView reuses inflated rows through a ViewHolder kept
 * in the view's tag, then attaches new click listeners on every bind. Those listeners open the
 * image viewer, goods details, post details or login, or toggle a like. A like changes the row and
 * its StarTrail item at once, and a per-bind TheSunShowApi undoes the change when the server
 * reports failure. The static showContactCard builds a bottom dialog that shares a post to four
 * ShareSDK platforms.
 */
package com.quabenia.starnetapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.activity.CommodityDetailsActivity;
import com.quabenia.starnetapp.activity.LoginSelectActivity;
import com.quabenia.starnetapp.activity.ShowOriginalImageActivity;
import com.quabenia.starnetapp.activity.TheSunDetailsActivity;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.ImageList;
import com.quabenia.starnetapp.bean.StarTrail;
import com.quabenia.starnetapp.bean.TheSunStarGoods;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TheSunShowAdapter2 extends ArrayAdapter<StarTrail> {
    /**
     * Cast to Activity in several click handlers for transitions and startActivityForResult, so
     * the adapter must be built with an Activity context.
     */
    private Context mContext;
    /**
     * Used only by the avatar click, so that result code 700 reaches this fragment's
     * onActivityResult rather than the activity's.
     */
    private Fragment fragment;
    /**
     * options is used for avatars; options2 is used for post images and goods thumbnails.
     */
    private DisplayImageOptions options, options2;
    /**
     * Display width in pixels, read once in the constructor. It is both the width of each row's
     * main image and the base for that image's height.
     */
    private int mWidth;

    public TheSunShowAdapter2(final Context context, final List<StarTrail> objects, Fragment fragment) {
        // Both resource ids are 0 because getView inflates its own layout and never relies on
        // ArrayAdapter's default view creation; getItem reads from the list passed here.
        super(context, 0, 0, objects);
        this.mContext = context;
        this.fragment = fragment;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        options2 = OptionsUtil.getOptions2();
        options = OptionsUtil.getOptions();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and looked up; the holder is stored in the tag so later binds
        // skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_thesunshow_item2, null);

            holder = new ViewHolder();
            holder.userface = (CircleImageView) convertView.findViewById(R.id.userface);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
            holder.lay_share = (LinearLayout) convertView.findViewById(R.id.lay_share);
            holder.lay_assist = (LinearLayout) convertView.findViewById(R.id.lay_assist);
            holder.lay_msg = (LinearLayout) convertView.findViewById(R.id.lay_msg);
            holder.tv_assistNum = (TextView) convertView.findViewById(R.id.tv_assistNum);
            holder.tv_msgNum = (TextView) convertView.findViewById(R.id.tv_msgNum);
            holder.iv_assist_bg = (ImageView) convertView.findViewById(R.id.iv_assist_bg);
            holder.share_tv_sum = (TextView) convertView.findViewById(R.id.share_tv_sum);
            holder.recommend_iv = (ImageView) convertView.findViewById(R.id.recommend_iv);
            holder.tv_img_sum = (TextView) convertView.findViewById(R.id.tv_img_sum);
            holder.ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
            holder.goodsimage = (ImageView) convertView.findViewById(R.id.goodsimage);
            holder.goodsbrand = (TextView) convertView.findViewById(R.id.goodsbrand);
            holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
            holder.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
            holder.goodsprice_previous = (TextView) convertView.findViewById(R.id.goodsprice_previous);
            holder.goodsprice_discount = (TextView) convertView.findViewById(R.id.goodsprice_discount);
            convertView.setTag(holder);
        } else {
            // A reused row still shows the previous post, so every view below is set on each bind,
            // not only when the post has a value.
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners can capture it; like clicks change this item, and any later bind
        // reads the changed state from it.
        final StarTrail theSun = getItem(position);
        final MallApi mapi = new MallApi();
        // Each bind has its own like api, so a reply reaches the post that sent the like.
        final TheSunShowApi apiLike = new TheSunShowApi();

        ImageLoader.getInstance().displayImage(theSun.getUserface(), holder.userface, options);
        // The count text is set on every bind, even when the badge is then hidden.
        holder.tv_img_sum.setText(theSun.getImage_list().size() + "");

        // The badge appears only for two or more images. INVISIBLE keeps its layout space, so the
        // row does not shift.
        if (theSun.getImage_list().size() > 1) {
            holder.tv_img_sum.setVisibility(View.VISIBLE);
        } else {
            holder.tv_img_sum.setVisibility(View.INVISIBLE);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The width is fixed to the screen width so that the height below can follow the image's
        // aspect ratio.
        params.width = mWidth;

        try {
            // Height is screen width times converted height over converted width, multiplied first
            // and then divided in integers. With mWidth 1080, density 2 and a 400×800 image, this
            // gives 1080*800/1600 = 540. An empty list, a non-numeric size or a zero divisor
            // throws; the exception is caught, and the height stays WRAP_CONTENT.
            params.height = mWidth * DensityUtil.dip2px(mContext, Integer.valueOf(theSun.getImage_list().get(0).getImage_height())) / DensityUtil.dip2px(mContext, Integer.valueOf(theSun.getImage_list().get(0).getImage_width()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on each bind so that a reused row drops the height it had for its last post.
        holder.recommend_iv.setLayoutParams(params);

        // Guards the image load against posts with no images, which clear the image that a reused
        // row still shows. The click handler below still passes the whole list, even when it is
        // empty.
        if (theSun.getImage_list().size() > 0) {
            ImageLoader.getInstance().displayImage(theSun.getImage_list().get(0).getImage_original(), holder.recommend_iv, options2);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.recommend_iv, options2);
        }

        holder.recommend_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(mContext, ShowOriginalImageActivity.class);
                // The cast requires the list's runtime class to implement Serializable, or it
                // throws ClassCastException.
                intent.putExtra("imageList", (Serializable) theSun.getImage_list());
                // The viewer opens on the first image, which is the one the row shows.
                intent.putExtra("currentPosition", 0);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
            }
        });

        holder.nickname.setText(theSun.getNickname());

        // Null and empty content both clear the text, so a reused row never keeps the previous
        // post's text.
        if (theSun.getContent() != null && !theSun.getContent().equals("")) {
            holder.content.setText(theSun.getContent());
        } else {
            holder.content.setText("");
        }

        holder.tv_assistNum.setText(theSun.getDigcounts());
        holder.tv_msgNum.setText(theSun.getReplys());
        holder.dateline.setText(theSun.getDatetime());

        // The selected state both picks the like drawable and serves as the liked flag that the
        // like click reads. Only the string "1" counts as liked.
        if ("1".equals(theSun.getIsdig())) {
            holder.iv_assist_bg.setSelected(true);
        } else {
            holder.iv_assist_bg.setSelected(false);
        }


        // The goods panel shows only the first goods item of the post, and is hidden for a post
        // without goods.
        if (theSun.getGoods_list().size() > 0) {
            holder.ll_add.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(theSun.getGoods_list().get(0).getGoodsthumb(), holder.goodsimage, options2);
            holder.goodsbrand.setText(theSun.getGoods_list().get(0).getGoodsbrand());
            holder.goodsname.setText(theSun.getGoods_list().get(0).getGoodsname());
            holder.goodsprice.setText(theSun.getGoods_list().get(0).getGoodsprice());

            // "".equals(null) is false, so a null price passes the first test and is rejected by
            // the second; only a non-empty price is shown.
            if (!"".equals(theSun.getGoods_list().get(0).getMarketprice()) && theSun.getGoods_list().get(0).getMarketprice() != null) {
                holder.goodsprice_previous.setVisibility(View.VISIBLE);
                holder.goodsprice_previous.setText(theSun.getGoods_list().get(0).getMarketprice());
            } else {
                holder.goodsprice_previous.setVisibility(View.GONE);
            }
            // Applied on every bind, so the struck-through style holds for recycled rows as well.
            holder.goodsprice_previous.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            // Same null-or-empty rule as the market price; with no discount the view is GONE and
            // takes no space.
            if (!"".equals(theSun.getGoods_list().get(0).getDiscount()) && theSun.getGoods_list().get(0).getDiscount() != null) {
                holder.goodsprice_discount.setVisibility(View.VISIBLE);
                holder.goodsprice_discount.setText(theSun.getGoods_list().get(0).getDiscount());
            } else {
                holder.goodsprice_discount.setVisibility(View.GONE);
            }
        } else {
            holder.ll_add.setVisibility(View.GONE);
        }

        // Attached even when the panel is hidden; the check inside decides whether anything opens.
        holder.ll_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Product details open only when the post has goods and the first has a non-empty id.
                if (theSun.getGoods_list().size() > 0 && theSun.getGoods_list().get(0).getGoods_id() != null && !theSun.getGoods_list().get(0).getGoods_id().equals("")) {
                    Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                    intent.putExtra("goods_id", theSun.getGoods_list().get(0).getGoods_id());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
                }

            }
        });

        // With no logged-in user, the click opens login with request code 100 and changes nothing.
        // Otherwise the like toggles at once, before the server replies.
        holder.lay_assist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonData.getInstance().getmUser() == null) {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("flag", true);
                    ((Activity) mContext).startActivityForResult(intent, 100);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                } else {

                    // The selected state, not theSun.getIsdig(), decides the direction, so the
                    // holder and the item must stay in step.
                    if (!holder.iv_assist_bg.isSelected()) {

                        apiLike.assistAdd(theSun.getTid(), "Android");
                        holder.iv_assist_bg.setSelected(true);
                        theSun.setIsdig("1");
                        // The count must parse as an integer. Liking turns "12" into "13", and the
                        // isdig flag and count are changed on the item so that later rebinds keep
                        // them.
                        theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) + 1 + "");

                    } else {
                        apiLike.assistDelete(theSun.getTid());
                        holder.iv_assist_bg.setSelected(false);
                        theSun.setIsdig("0");
                        // Unliking turns "13" into "12". The request is sent first; the listeners
                        // below undo this change if the server fails.
                        theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) - 1 + "");
                    }
                    // Both branches change the count, so the text is refreshed once after either.
                    holder.tv_assistNum.setText(theSun.getDigcounts());
                }
            }
        });

        // apiLike belongs to this bind, so callbacks roll back this row's item, and the rows are
        // then redrawn from the items in case this view shows another post by now.
        apiLike.setOnAssistAddListener(new OnNoDataListener() {

            @Override
            public void onError(ErrorCode error) {
                // Each known error code shows its own message; other codes show no toast, but the
                // rollback below still runs.
                if (error.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (error.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (error.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }

                // Undoes the optimistic like: the item is marked not liked and its count falls by
                // one, so "13" returns to "12".
                holder.iv_assist_bg.setSelected(false);
                theSun.setIsdig("0");
                theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) - 1 + "");
                // Rebinds every visible row from the items, so the rollback shows even if this
                // holder's view now shows another post.
                notifyDataSetChanged();
            }

            @Override
            public void onData(String status, String errorno, String message) {
                // Status "0" means the like was stored; any other status takes the same rollback
                // as an error.
                if (status.equals("0")) {
                    showToastDialog("已赞！");
                } else {
                    holder.iv_assist_bg.setSelected(false);
                    theSun.setIsdig("0");
                    theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) - 1 + "");
                    notifyDataSetChanged();
                }

            }
        });

        apiLike.setOnAssistDeleteListener(new OnNoDataListener() {

            @Override
            public void onError(ErrorCode error) {
                if (error.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (error.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (error.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }

                // Undoes the optimistic unlike: the item is marked liked again and its count rises
                // by one.
                holder.iv_assist_bg.setSelected(true);
                theSun.setIsdig("1");
                theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) + 1 + "");
                notifyDataSetChanged();
            }

            @Override
            public void onData(String status, String errorno, String message) {
                // Status "0" confirms the unlike; any other status restores the like, in the same
                // way as an error.
                if (status.equals("0")) {
                    showToastDialog("取消了赞！");
                } else {
                    holder.iv_assist_bg.setSelected(true);
                    theSun.setIsdig("1");
                    theSun.setDigcounts(Integer.valueOf(theSun.getDigcounts()) + 1 + "");
                    notifyDataSetChanged();
                }
            }
        });

        holder.lay_msg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
                // The post id is passed under the key "theSun". The activity is started without a
                // result, unlike the avatar click.
                intent.putExtra("theSun", theSun.getTid());
                mContext.startActivity(intent);
            }
        });

        holder.lay_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Calls the static dialog builder with this row's item; the dialog reads the item
                // only when a share button is tapped.
                showContactCard(mContext, theSun);
            }
        });

        //点击个人头像
        holder.userface.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TheSunDetailsActivity.class);
                intent.putExtra("theSun", theSun.getTid());
                // Started through the fragment with request code 700, so the fragment can handle
                // the result when details close.
                fragment.startActivityForResult(intent, 700);
                ((Activity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
            }
        });

        return convertView;
    }

    class GridViewHolder {
        ImageView gv_item_iv;
    }

    /**
     * One holder per inflated row, filled once in getView and reused from the view tag on every
     * later bind of that row.
     */
    private class ViewHolder {
        private CircleImageView userface;
        private TextView nickname;
        private TextView content;
        private TextView dateline;
        private LinearLayout lay_share, lay_assist, lay_msg;
        private TextView tv_assistNum, tv_msgNum;
        private ImageView iv_assist_bg, recommend_iv;
        private TextView share_tv_sum;
        private TextView tv_img_sum;
        private LinearLayout ll_add;
        /**
         * 商品展示
         **/
        private TextView goodsbrand, goodsname, goodsprice, goodsprice_previous, goodsprice_discount;
        private ImageView goodsimage;
    }

    protected void showToastDialog(String msg) {
        // All like toasts go through this one method, which uses the adapter's context.
        ToastUtil.showIosToast(mContext, msg);
    }

    /**
     * Static, so it needs no adapter instance. The dialog is shown before its listeners and window
     * settings are applied, and it is returned already visible.
     */
    public static Dialog showContactCard(final Context context, final StarTrail theSun) {
        final Dialog dlg = new Dialog(context, R.style.Pop_Ui);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_share_dialog, null);
        TextView tv_quxiao = (TextView) layout.findViewById(R.id.tv_quxiao);
        LinearLayout ll_wechat_moments = (LinearLayout) layout.findViewById(R.id.ll_wechat_moments);
        LinearLayout ll_weixing = (LinearLayout) layout.findViewById(R.id.ll_weixing);
        LinearLayout ll_wei_bo = (LinearLayout) layout.findViewById(R.id.ll_wei_bo);
        LinearLayout ll_kongjian = (LinearLayout) layout.findViewById(R.id.ll_kongjian);
        // An outside touch does not close the dialog. Share buttons leave it open too, so only the
        // cancel text below dismisses it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();


        //朋友圈
        ll_wechat_moments.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The title is the content cut to 10 characters when it is 11 or more long, and
                // "..." is always appended. A 15-character text gives its first 10 characters plus
                // "...". A 10-character text stays whole, plus "...", and no text gives "..." alone.
                String title = "";
                if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
                    title = theSun.getContent().substring(0, 10);
                } else if (theSun.getContent() != null) {
                    title = theSun.getContent();
                }

                // Moments shares as a web page: the title, text and first image describe the link,
                // and the link is built from the post's goodsid.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title + "...");
                sp.setText(theSun.getContent());
                // A post with no images is shared without one.
                sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
                sp.setUrl("http://www.shop.example/mobile/mtopic/" + (theSun.getGoodsid()) + ".html");
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                // The listener only reports the outcome with a toast for failure, success or
                // cancel; the dialog stays open in every case.
                wechatMoments.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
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
                wechatMoments.share(sp);
            }
        });


        //微信
        ll_weixing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same title rule as the moments share: at most 10 characters of the content,
                // followed by "...".
                String title = "";
                if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
                    title = theSun.getContent().substring(0, 10);
                } else if (theSun.getContent() != null) {
                    title = theSun.getContent();
                }

                // Built in the same way as the moments share; only the target platform differs.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title + "...");
                sp.setText(theSun.getContent());
                sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
                sp.setUrl("http://www.shop.example/mobile/mtopic/" + (theSun.getGoodsid()) + ".html");
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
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
                wechat.share(sp);

            }
        });


        //微博
        ll_wei_bo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Weibo gets only the text and the first image, with no title, link or share type.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(theSun.getContent());
                sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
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
                weibo.share(sp);
            }
        });


        //QQ空间
        ll_kongjian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                String title = "";
                if (theSun.getContent() != null && theSun.getContent().length() >= 11) {
                    title = theSun.getContent().substring(0, 10);
                } else if (theSun.getContent() != null) {
                    title = theSun.getContent();
                }

                // QZone gets a title link through setTitleUrl plus a site name and site URL,
                // instead of the setUrl and share type that the WeChat targets use.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title + "...");
                sp.setText(theSun.getContent());
                sp.setTitleUrl("http://www.shop.example/mobile/mtopic/" + (theSun.getGoodsid()) + ".html");
                sp.setImageUrl(theSun.getImage_list().size() > 0 ? theSun.getImage_list().get(0).getImage_original() : null);
                sp.setSite("示例商城");
                sp.setSiteUrl("http://wx.shop.example/mobile/");
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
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
                qzone.share(sp);
            }
        });


        tv_quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The only handler in the dialog that dismisses it.
                dlg.dismiss();
            }
        });

        // The window is set up after show(): it sits at the bottom of the screen and uses the
        // popuStyleContect2 animation.
        Window window = dlg.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popuStyleContect2);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is set to the full display width, so the sheet spans the screen whatever width
        // the Pop_Ui style gives.
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(wl);
        return dlg;
    }


}
