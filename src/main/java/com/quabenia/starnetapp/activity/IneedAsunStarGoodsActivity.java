/*
 * Shows a grid of goods loaded from MallApi and lets the user pick up to PublicWay.goodsnum of
 * them into the static list Bimp.GoodsSelectBitmap, which the adapter also receives. Each toggle
 * adds or removes a goods item and refreshes the "finish (n/limit)" label and the enabled state of
 * the finish and preview buttons through isShowOkBt. Preview opens GoodsGalleryActivity with
 * request code 1. The finish button, or a gallery result of 2, returns the selection under the
 * "goods" extra with result code SETLECTREQUEST. Back discards the selection, and a Handler
 * registered with CommonData reloads the goods whenever it gets a message.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.IneedAsunStarGoodsAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.StarGoods;
import com.quabenia.starnetapp.bean.StarGoodsList;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.PublicWay;
import com.quabenia.starnetapp.util.Res;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择星商品的Activity
 *
 */
public class IneedAsunStarGoodsActivity extends BaseActivity {

	private static final int TAKE_PICTURE = 0x000001;
	private ImageView back;
	private Button okButton, preview;
	private GridView gridView;
	private TextView tv;
	private IneedAsunStarGoodsAdapter adapter;
	/**
	 * The launching intent, reused by PreviewListener. It gets the "position" extra and a new
	 * target class, so any extras the caller put on it also reach the gallery.
	 */
	private Intent intent;
	/**
	 * The same list instance is handed to the adapter, so loads change it in place and then call
	 * notifyDataSetChanged instead of swapping lists.
	 */
	private ArrayList<StarGoods> dataList;

	/**
	 * 选择商品后返回的结果码
	 */
	public static final int SETLECTREQUEST = 0x000001;

	private int mPage = 1;
	private TextView tv_star_goods;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ineedasun_star_goods);
		intent = getIntent();
		gridView = (GridView) findViewById(R.id.gridView);
		tv_star_goods = (TextView) findViewById(R.id.tv_star_goods);
		back = (ImageView) findViewById(R.id.back);
		okButton = (Button) findViewById(R.id.ok_button);
		preview = (Button) findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewListener());
		dataList = new ArrayList<StarGoods>();
		// The adapter gets the shared selection list itself, not a copy made here. Changes made
		// through Bimp.GoodsSelectBitmap are what each redraw shows as selected.
		adapter = new IneedAsunStarGoodsAdapter(IneedAsunStarGoodsActivity.this, dataList, Bimp.GoodsSelectBitmap);
		gridView.setAdapter(adapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		// Label is the "finish" string followed by "(selected/limit)". For example, two picks with
		// a limit of five give "(2/5)".
		okButton.setText(Res.getString("finish") + "(" + Bimp.GoodsSelectBitmap.size() + "/" + PublicWay.goodsnum + ")");

		final MallApi api = new MallApi();
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The selection is static and would outlive this screen, so leaving by the back
				// arrow empties it and the caller gets no picks.
				Bimp.GoodsSelectBitmap.clear();
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});

		tv_star_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears every pick at once. The grid is redrawn so toggles reflect the empty
				// selection, and isShowOkBt then greys out both buttons.
				Bimp.GoodsSelectBitmap.clear();
				adapter.notifyDataSetChanged();
				isShowOkBt();
			}
		});

		api.setOnGetGoodsDetailsListListener(new OnListListener<StarGoodsList>() {

			@Override
			public void onList(String status, List<StarGoodsList> data, String errorno, String message) {
                
                // Only a status of "0" counts as success; any other status shows the server's
                // message.
                if(status.equals("0")){
                    if(data != null && data.size() >0){
                    	// Only page 1 replaces the list. The goods come in one page, so a reload
                    	// replaces them too.
                    	if(mPage == 1){
                    		dataList.clear();
                    	}
                        
                        // Only the first StarGoodsList in the response is read; its inner list is
                        // appended to the grid data.
                        dataList.addAll(data.get(0).getList());
                        
                        adapter.notifyDataSetChanged();
                    }else{
                        showToastDialog("暂无数据");
                    }
                }else{
                    showToastDialog(message);
                }
			}

			@Override
			public void onError(ErrorCode code) {
				// Error codes other than these three produce no message.
				if (code.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (code.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (code.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }
			}
		});
		// First load on creation; later loads come only through the handler below.
		api.getetGoodsDetails();
		
		// Any message, whatever its what value, triggers a fresh goods request. The handler is
		// handed to CommonData through setmShowListHandler.
		Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                api.getetGoodsDetails();
            }
        };
        CommonData.getInstance().setmShowListHandler(handler);
        adapter.setOnItemClickListener(new IneedAsunStarGoodsAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
            	// At the limit, every tap is forced back to unchecked. A tapped item that is
            	// already selected is still removed, so deselecting works. With a limit of 3 and 3
            	// picked, tapping a fourth item shows the limit toast, while tapping a picked one
            	// drops the count to 2/3.
            	if (Bimp.GoodsSelectBitmap.size() >= PublicWay.goodsnum) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData(dataList.get(position))) {
						showToastDialog(Res.getString("only_choose_num"));
					}
				} else {
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						Bimp.GoodsSelectBitmap.add(dataList.get(position));
						okButton.setText(Res.getString("finish") + "("
								+ Bimp.GoodsSelectBitmap.size() + "/"+PublicWay.goodsnum+")");
					} else {
						// List.remove(Object) matches by equals, so removal depends on how
						// StarGoods defines equality.
						Bimp.GoodsSelectBitmap.remove(dataList.get(position));
						chooseBt.setVisibility(View.GONE);
						okButton.setText(Res.getString("finish") + "("
								+ Bimp.GoodsSelectBitmap.size() + "/"+PublicWay.goodsnum+")");
					}
					isShowOkBt();
				}
            }
        });

		okButton.setOnClickListener(new AlbumSendListener());
		isShowOkBt();
	}

	// 删除一个已选商品
	private boolean removeOneData(StarGoods imageItem) {
		if (Bimp.GoodsSelectBitmap.contains(imageItem)) {
			Bimp.GoodsSelectBitmap.remove(imageItem);
			okButton.setText(Res.getString("finish") + "("
					+ Bimp.GoodsSelectBitmap.size() + "/"+PublicWay.goodsnum+")");
			return true;
		}
		return false;
	}

	/**
	 * Both branches rewrite the label. Only the enabled state and text colour differ between an
	 * empty and a non-empty selection.
	 */
	public void isShowOkBt() {
		if (Bimp.GoodsSelectBitmap.size() > 0) {
			okButton.setText(Res.getString("finish") + "("
					+ Bimp.GoodsSelectBitmap.size() + "/"+PublicWay.goodsnum+")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			okButton.setText(Res.getString("finish") + "("
					+ Bimp.GoodsSelectBitmap.size() + "/"+PublicWay.goodsnum+")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	private class PreviewListener implements View.OnClickListener {
		public void onClick(View v) {
			// Does nothing with no picks, which backs up the non-clickable state set by
			// isShowOkBt.
			if (Bimp.GoodsSelectBitmap.size() > 0) {
				// Request code 1 here is the case that onActivityResult handles.
				intent.putExtra("position", "1");
				intent.setClass(IneedAsunStarGoodsActivity.this,
						GoodsGalleryActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		}
	}

	private class AlbumSendListener implements View.OnClickListener {
		public void onClick(View v) {
			// Sends the shared list itself; the cast throws ClassCastException if its runtime
			// class is not Serializable. Unlike the back paths, finishing here leaves the
			// selection in Bimp.
			final List<StarGoods> goods = Bimp.GoodsSelectBitmap;
			Intent intent = new Intent();
			intent.putExtra("goods", (Serializable)goods);
			// SETLECTREQUEST is used as the result code, not as a request code.
			setResult(SETLECTREQUEST, intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the gallery's request: a result of 1 only redraws the grid from the shared
		// selection. A result of 2 redraws and then finishes with the selection, the same way the
		// finish button does.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				adapter.notifyDataSetChanged();
			} else if (resultCode == 2) {
				adapter.notifyDataSetChanged();
				final List<StarGoods> goods = Bimp.GoodsSelectBitmap;
				Intent intent = new Intent();
				intent.putExtra("goods", (Serializable)goods);
				setResult(SETLECTREQUEST, intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
			break;
		}
	}

	public void onBackPressed() {
		// Same discard-and-close path as the back arrow.
		Bimp.GoodsSelectBitmap.clear();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onRestart() {
		// The shared selection can change while this screen is stopped, so the buttons are
		// refreshed before it shows again.
		isShowOkBt();
		super.onRestart();
	}

}
