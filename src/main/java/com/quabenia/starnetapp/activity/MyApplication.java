/*
 * Runs once at process start, before any activity: keeps the application context in a static
 * field, starts JPush in debug mode, configures the shared ImageLoader, and starts TalkingData
 * analytics with uncaught-exception reporting.
 */
package com.quabenia.starnetapp.activity;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tendcloud.tenddata.TCAgent;

public class MyApplication extends Application {


	/**
	 * Holds the application context, which lives as long as the process, so code without a Context
	 * can use it.
	 */
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// The returned directory is not kept and is not passed into the loader configuration
		// below.
		StorageUtils.getOwnCacheDirectory(getApplicationContext(),"/istar");

        // Three loader threads run just below normal priority; LIFO loads the newest requests
        // first, a weak memory cache lets the garbage collector reclaim bitmaps, and only one size
        // per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
        .threadPriority(Thread.NORM_PRIORITY - 1)
        .threadPoolSize(3)
        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new WeakMemoryCache())
        .build();
        ImageLoader.getInstance().init(config);
    
		TCAgent.LOG_ON=true;
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "Local");
        TCAgent.setReportUncaughtExceptions(true);
		
    }
}
