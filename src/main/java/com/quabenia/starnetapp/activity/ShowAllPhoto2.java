/*
 * Shows the photos of one album folder in a grid and lets the user select up to PublicWay.num of
 * them. Selections go into the list that Bimp.imagesMap holds under the "current" extra, which is
 * shared with the preview gallery and the folder list. Each tap adds or removes the photo and
 * refreshes the finish label, and isShowOkBt enables or greys out the preview and OK buttons
 * depending on whether anything is selected. A broadcast with action "data.broadcast.action"
 * redraws the grid, and the incoming intent is reused when navigating to the gallery or back to
 * the folder list.
 */
package com.quabenia.starnetapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.AlbumGridViewAdapter;
import com.quabenia.starnetapp.bean.ImageItem;
import com.quabenia.starnetapp.util.Bimp;
import com.quabenia.starnetapp.util.PublicWay;
import com.quabenia.starnetapp.util.Res;

import java.util.ArrayList;

public class ShowAllPhoto2 extends Activity {
	/**
	 * Static photo list that the grid reads; this class only reads from it.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	private GridView gridView;
	private Button preview;
	private AlbumGridViewAdapter gridImageAdapter;
	private Button okButton, back, cancel;
	private Intent intent;
	private TextView headTitle;
	private ProgressBar progressBar;
	/**
	 * Key into Bimp.imagesMap that selects which selection list this screen edits.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("plugin_camera_show_all_photo"));
		PublicWay.activityList.add(this);
		back = (Button) findViewById(Res.getWidgetID("showallphoto_back"));
		cancel = (Button) findViewById(Res.getWidgetID("showallphoto_cancel"));

		preview = (Button) findViewById(Res.getWidgetID("showallphoto_preview"));

		okButton = (Button) findViewById(Res.getWidgetID("showallphoto_ok_button"));
		headTitle = (TextView) findViewById(Res.getWidgetID("showallphoto_headtitle"));
		intent = getIntent();
		current = intent.getIntExtra("current", 0);
		String folderName = intent.getStringExtra("folderName");
		// Long names are cut to their first nine characters plus "...", so "Screenshots" becomes
		// "Screensho...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);
		cancel.setOnClickListener(new CancelListener());// 取消按钮监听
		back.setOnClickListener(new BackListener(intent));// 返回按钮监听
		preview.setOnClickListener(new PreviewListener());

		init();
		initListener();
		isShowOkBt();
	}

	// 预览按钮的监听
	private class PreviewListener implements View.OnClickListener {
		public void onClick(View v) {
			// Preview opens only when something is selected; the same intent is reused, so the
			// extras it arrived with are passed on along with position "2" and current.
			if (Bimp.imagesMap.get(current).size() > 0) {
				intent.putExtra("position", "2");
				intent.setClass(ShowAllPhoto2.this, GalleryActivity2.class);
				intent.putExtra("current", current);
				startActivity(intent);
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}
		}

	}

	// 返回按钮监听
	private class BackListener implements View.OnClickListener {// 返回按钮功能
		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		public void onClick(View v) {
			// Returns to the folder list with the original intent and its extras but leaves this
			// activity open, unlike the back key.
			intent.setClass(ShowAllPhoto2.this, ImageFile2.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	// 取消按钮的监听
	private class CancelListener implements View.OnClickListener {// 取消按钮的监听
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { // 刷新图片
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	private void init() {

		// Lets other screens trigger a grid redraw, for example after the selection changes
		// somewhere else.
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, intentFilter);

		progressBar = (ProgressBar) findViewById(Res.getWidgetID("showallphoto_progressbar"));
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(Res.getWidgetID("showallphoto_myGrid"));
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.imagesMap.get(current));
		gridView.setAdapter(gridImageAdapter);
		okButton = (Button) findViewById(Res.getWidgetID("showallphoto_ok_button"));
	}

	private void initListener() {

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				// At the limit, a new check is undone at once and a toast is shown, so the
				// selection never grows past PublicWay.num.
				if (Bimp.imagesMap.get(current).size() >= PublicWay.num && isChecked) {
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					Toast.makeText(ShowAllPhoto2.this, Res.getString("only_choose_num"), 200).show();
					return;
				}
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					Bimp.imagesMap.get(current).add(dataList.get(position));
					// The label shows the count against the limit, so three picks with a limit of
					// nine reads "(3/9)" after the finish text.
					okButton.setText(Res.getString("finish") + "(" + Bimp.imagesMap.get(current).size() + "/" + PublicWay.num + ")");
				} else {
					chooseBt.setVisibility(View.GONE);
					Bimp.imagesMap.get(current).remove(dataList.get(position));
					okButton.setText(Res.getString("finish") + "(" + Bimp.imagesMap.get(current).size() + "/" + PublicWay.num + ")");
				}
				isShowOkBt();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabling the button first stops a second tap from acting while the activity
				// closes.
				okButton.setClickable(false);
				ShowAllPhoto2.this.finish();
				overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
			}

		});
	}

	public void isShowOkBt() {
		// With an empty selection both buttons are made unclickable and greyed out, which also
		// blocks preview from opening an empty gallery.
		if (Bimp.imagesMap.get(current).size() > 0) {
			okButton.setText(Res.getString("finish") + "(" + Bimp.imagesMap.get(current).size() + "/" + PublicWay.num + ")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			okButton.setText(Res.getString("finish") + "(" + Bimp.imagesMap.get(current).size() + "/" + PublicWay.num + ")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Goes back to the folder list with the same intent and finishes this screen; it
			// returns false for every key.
			intent.setClass(ShowAllPhoto2.this, ImageFile2.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
		}
		return false;
	}

	protected void onRestart() {
		// Refreshes the buttons on return, because the shared selection list may have changed
		// while another screen was in front.
		isShowOkBt();
		super.onRestart();
	}

}
