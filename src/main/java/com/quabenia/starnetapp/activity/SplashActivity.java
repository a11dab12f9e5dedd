/*
 * Launch screen that routes the user onward. On the first run (IS_FIRST empty) it builds the
 * region database from an asset script and shows three guide pages; only the last page's start
 * button saves IS_FIRST and moves on. Later runs wait two seconds instead. goNext restores a user
 * saved as JSON in the "user" preferences into CommonData, then opens MainActivity when a user is
 * present and LoginSelectActivity otherwise, finishing itself either way.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.GuidePageAdapter;
import com.quabenia.starnetapp.api.JsonParser;
import com.quabenia.starnetapp.bean.User;
import com.quabenia.starnetapp.data.CommonData;
import com.quabenia.starnetapp.util.LocalHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：首次运行时建地区数据库并显示引导页，之后恢复已登录用户并进入首页或登录页
 */
public class SplashActivity extends BaseActivity {

	/**
	 * One guide page is built per entry; the last index gets the visible start button.
	 */
	private static final int[] GUIDE_TEXTS = { R.string.guide_text1, R.string.guide_text2, R.string.guide_text3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (LocalHelper.getDataByKey(this, CommonData.IS_FIRST).equals("")) {
			createRegionDatabase();
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < GUIDE_TEXTS.length; i++) {
				View page = View.inflate(this, R.layout.activity_splash_guide, null);
				((TextView) page.findViewById(R.id.tv_guide)).setText(GUIDE_TEXTS[i]);
				View start = page.findViewById(R.id.tv_start);
				if (i == GUIDE_TEXTS.length - 1) {
					start.setVisibility(View.VISIBLE);
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LocalHelper.SaveLocal(SplashActivity.this, CommonData.IS_FIRST, "1");
							goNext();
						}
					});
				}
				views.add(page);
			}
			ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
			pager.setAdapter(new GuidePageAdapter(views));
			pager.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goNext();
				}
			}, 2000);
		}
	}

	/**
	 * 地区数据库：由 assets/istar_mall.sql 建在收货地址页打开的位置
	 */
	private void createRegionDatabase() {
		// Any earlier file is deleted first, so the script always runs against an empty database.
		File file = new File(getFilesDir().getAbsolutePath() + "istar_mall.sqlite");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// All statements run in one transaction. An IOException skips setTransactionSuccessful, so
		// endTransaction rolls every statement back.
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("istar_mall.sql"), "UTF-8"));
			String line;
			// Each non-blank line is executed as one statement, so the script must keep every
			// statement on a single line.
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					db.execSQL(line);
				}
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	private void goNext() {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String json = sp.getString("user", "");
		if (!json.equals("")) {
			// If parsing fails the saved user is not restored, and the check below sends the user
			// to login unless CommonData already holds one.
			try {
				CommonData.getInstance().setmUser(JsonParser.parse(json, User.class));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 已保存的会话 cookie 交给之后的请求
			getCookieText();
		}
		Intent intent;
		if (CommonData.getInstance().getmUser() != null) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginSelectActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
