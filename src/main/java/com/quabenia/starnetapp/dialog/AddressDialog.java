/*
 * Lets the user pick a province, city and area, reading the lower levels from a local SQLite file
 * off the main thread. When the province picker comes to rest, a worker thread queries its cities
 * at level 2 and posts message 101; the handler rebuilds the city picker on the first city and
 * starts a level-3 area query, posted as 1001. When the city picker comes to rest, only the area
 * query runs. Every query carries a sequence number so only the newest reply is applied, and the
 * sure button passes the chosen entries to OnAddressClickListener.
 */
package com.quabenia.starnetapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.bean.GoodsAddress;
import com.quabenia.starnetapp.util.AddressDatabaseQueryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Three linked pickers for province, city and area. The caller's lists are stored by reference,
 * then cleared and refilled in place on the main thread with what the worker threads looked up
 * as the user scrolls. mProvince, mCity and mArea are indexes into those lists.
 */
public class AddressDialog extends Dialog {
    private LinearLayout province_layout;
    /**
     * Each of these layouts holds at most one picker; reloads remove the old picker and add a new
     * NumberPicker instead of updating it.
     */
    private LinearLayout city_layout;
    private LinearLayout area_layout;
    private NumberPicker np_province;
    private NumberPicker np_city;
    private NumberPicker np_area;
    private Context mContext;
    private List<GoodsAddress> mProvinces;
    private List<GoodsAddress> mCities;
    private List<GoodsAddress> mAreas;
    private int mProvince;
    private int mCity;
    private int mArea;
    private String mFlag;
    private OnAddressClickListener mOnAddressClickListener;
    /**
     * Opened once in the constructor and shared by every lookup thread this dialog starts.
     */
    private SQLiteDatabase database;
    private int tempProvince;
    private int tempCity;
    // 最近一次城市、地区查询的序号，较早的查询结果晚到时不用
    private int mCityQuery;
    private int mAreaQuery;
    // 101: city list reloaded, rebuild the city picker; 1001: area list reloaded, rebuild the area picker
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 101:
                    // Example: two quick province scrolls issue queries 1 and 2; if reply 1
                    // arrives last, mCityQuery is already 2 and that list is dropped.
                    if (msg.arg1 != mCityQuery) {
                        break;
                    }
                    // Refilling here rather than in the worker keeps every change to mCities on
                    // the handler's thread, where the pickers and the sure button also read it.
                    mCities.clear();
                    mCities.addAll((List<GoodsAddress>) msg.obj);
                    if (city_layout.getChildCount() > 0) {
                        city_layout.removeAllViews();
                    }
                    String[] cities = new String[mCities.size()];
                    for (int i = 0; i < mCities.size(); i++) {
                        cities[i] = mCities.get(i).getRegion_name();
                    }
                    // A new picker starts at value 0, which matches the reset of mCity below.
                    np_city = new NumberPicker(mContext);
                    np_city.setDisplayedValues(cities);
                    // Values run from 0 to count minus 1, e.g. 5 cities give 0..4, each value an
                    // index into mCities.
                    np_city.setMaxValue(np_city.getDisplayedValues().length - 1);
                    np_city.setMinValue(0);
                    city_layout.addView(np_city);
                    // The old index may not exist in the new list, so the selection goes back to
                    // the first city.
                    mCity = 0;
                    // Raising mAreaQuery also voids any area reply still pending for a city of the
                    // previous province.
                    final int areaQuery = ++mAreaQuery;
                    // Read on this thread before the worker starts, so the worker never touches
                    // mCities.
                    final String cityId = mCities.get(0).getRegion_id();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This fills a new list, which the 1001 branch puts into mAreas.
                            // Level 3 queries areas under a city id.
                            List<GoodsAddress> newAreas = new ArrayList<GoodsAddress>();
                            AddressDatabaseQueryUtil
                                    .getAddressList(database, newAreas, cityId, 3);
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            msg.arg1 = areaQuery;
                            msg.obj = newAreas;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                    // The listener set in onCreate belonged to the removed picker, so the new one
                    // needs its own; it does the same area lookup for the city it stops on.
                    np_city.setOnScrollListener(new net.simonvt.numberpicker.NumberPicker.OnScrollListener() {
                        @Override
                        public void onScrollStateChange(NumberPicker view, int scrollState) {
                            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                                mCity = view.getValue();
                                final int areaQuery = ++mAreaQuery;
                                final String cityId = mCities.get(mCity).getRegion_id();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<GoodsAddress> newAreas = new ArrayList<GoodsAddress>();
                                        AddressDatabaseQueryUtil
                                                .getAddressList(database, newAreas, cityId, 3);
                                        Message msg = Message.obtain();
                                        msg.what = 1001;
                                        msg.arg1 = areaQuery;
                                        msg.obj = newAreas;
                                        mHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        }
                    });
                    break;
                case 1001:
                    // Same rule as for cities: a reply whose number is not the latest mAreaQuery
                    // is dropped.
                    if (msg.arg1 != mAreaQuery) {
                        break;
                    }
                    mAreas.clear();
                    mAreas.addAll((List<GoodsAddress>) msg.obj);
                    // Clearing before the empty check means a city without areas leaves the area
                    // column blank instead of showing the previous city's areas.
                    if (area_layout.getChildCount() > 0) {
                        area_layout.removeAllViews();
                    }
                    // 没有下级地区时不显示地区选择，确定时地区为空
                    if (mAreas.size() == 0) {
                        break;
                    }
                    String[] areas = new String[mAreas.size()];
                    for (int i = 0; i < mAreas.size(); i++) {
                        areas[i] = mAreas.get(i).getRegion_name();
                    }
                    np_area = new NumberPicker(mContext);
                    np_area.setDisplayedValues(areas);
                    np_area.setMaxValue(np_area.getDisplayedValues().length - 1);
                    np_area.setMinValue(0);
                    area_layout.addView(np_area);
                    // Matches the new picker's starting value; the sure button checks mArea
                    // against the refreshed mAreas.
                    mArea = 0;
                    np_area.setOnScrollListener(new net.simonvt.numberpicker.NumberPicker.OnScrollListener() {
                        @Override
                        public void onScrollStateChange(NumberPicker view, int scrollState) {
                            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                                mArea = view.getValue();
                            }
                        }
                    });
                    break;
            }
        }

    };

    public AddressDialog(Context context, List<GoodsAddress> provinces, List<GoodsAddress> cities,
                         List<GoodsAddress> areas, int currentProvince, int currentCity, int currentDistrict) {
        super(context, R.style.DialogTheme);
        mContext = context;
        mProvinces = provinces;
        mCities = cities;
        mAreas = areas;
        mProvince = currentProvince;
        mCity = currentCity;
        mArea = currentDistrict;
        // Touching outside closes the dialog without calling the listener's cancel, which only the
        // cancel button triggers.
        setCanceledOnTouchOutside(true);
        // openOrCreateDatabase opens the file at this path, creating it when it does not exist.
        database = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath()
                + "istar_mall.sqlite", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_diaolog);
        province_layout = (LinearLayout) findViewById(R.id.province);
        // Labels come from the caller's lists as they are now; the constructor's indexes are
        // expected to fall inside them, since the sure button also uses them directly.
        String[] provinces = new String[mProvinces.size()];
        String[] cities = new String[mCities.size()];
        String[] areas = new String[mAreas.size()];
        for (int i = 0; i < mProvinces.size(); i++) {
            provinces[i] = mProvinces.get(i).getRegion_name();
        }
        for (int i = 0; i < mCities.size(); i++) {
            cities[i] = mCities.get(i).getRegion_name();
        }
        for (int i = 0; i < mAreas.size(); i++) {
            areas[i] = mAreas.get(i).getRegion_name();
        }
        np_province = new NumberPicker(mContext);
        // Blocks focus from reaching the picker's inner text field, so a value is chosen by
        // scrolling rather than by typing.
        np_province.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        province_layout.addView(np_province);
        np_province.setDisplayedValues(provinces);
        np_province.setMaxValue(provinces.length - 1);
        np_province.setMinValue(0);
        np_province.setValue(mProvince);
        city_layout = (LinearLayout) findViewById(R.id.city);
        np_city = new NumberPicker(mContext);
        np_city.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        city_layout.addView(np_city);
        np_city.setDisplayedValues(cities);
        np_city.setMaxValue(np_city.getDisplayedValues().length - 1);
        np_city.setMinValue(0);
        np_city.setValue(mCity);
        area_layout = (LinearLayout) findViewById(R.id.area);
        np_area = new NumberPicker(mContext);
        np_area.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With no areas, the picker is created but never added, and mArea keeps the caller's
        // value; the sure button's bounds check covers that case.
        if (areas.length > 0) {
            area_layout.addView(np_area);
            np_area.setDisplayedValues(areas);
            np_area.setMaxValue(np_area.getDisplayedValues().length - 1);
            np_area.setMinValue(0);
            np_area.setValue(mArea);
        }

        // Lookups start only when scrolling stops, not for every value passed during a fling.
        np_province.setOnScrollListener(new net.simonvt.numberpicker.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    mProvince = view.getValue();
                    // Incremented and captured on the main thread; the worker only carries the
                    // number back in arg1.
                    final int cityQuery = ++mCityQuery;
                    final String provinceId = mProvinces.get(mProvince).getRegion_id();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<GoodsAddress> newCities = new ArrayList<GoodsAddress>();
                            // Level 2 fetches the cities under a province id, into a new list that
                            // the 101 branch copies into mCities.
                            AddressDatabaseQueryUtil.getAddressList(database,
                                    newCities, provinceId, 2);
                            Message msg = Message.obtain();
                            msg.what = 101;
                            msg.arg1 = cityQuery;
                            msg.obj = newCities;
                            // mHandler was created with the no-argument constructor, so it runs on
                            // the thread that built the dialog; this call hands the list over to
                            // that thread.
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
        // Serves only the picker built here; a 101 reply replaces the picker and installs its own
        // copy of this listener.
        np_city.setOnScrollListener(new net.simonvt.numberpicker.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    mCity = view.getValue();
                    final int areaQuery = ++mAreaQuery;
                    final String cityId = mCities.get(mCity).getRegion_id();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<GoodsAddress> newAreas = new ArrayList<GoodsAddress>();
                            AddressDatabaseQueryUtil.getAddressList(database,
                                    newAreas, cityId, 3);
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            msg.arg1 = areaQuery;
                            msg.obj = newAreas;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
        // Installed even when np_area was never added to the layout, in which case it cannot fire.
        np_area.setOnScrollListener(new net.simonvt.numberpicker.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    mArea = view.getValue();
                }
            }
        });

        // Neither button dismisses the dialog itself, so the listener is expected to close it;
        // with no listener set, both buttons do nothing.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnAddressClickListener != null) {
                    mOnAddressClickListener.cancel();
                }
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnAddressClickListener != null) {
                    Map<String, GoodsAddress> map = new HashMap<String, GoodsAddress>();
                    // Province and city are taken by index; the area falls back to a placeholder
                    // when the index is out of range, e.g. an empty mAreas with mArea 0 yields an
                    // entry whose region name is empty.
                    map.put("province", mProvinces.get(mProvince));
                    map.put("city", mCities.get(mCity));
                    if (mArea < mAreas.size()) {
                        map.put("area", mAreas.get(mArea));
                    } else {
                        // Only region_name is set, so the placeholder's other fields keep whatever
                        // GoodsAddress defaults to.
                        GoodsAddress address = new GoodsAddress();
                        address.setRegion_name("");
                        map.put("area", address);
                    }
                    mOnAddressClickListener.sure(map);
                }
            }
        });
    }


    public void setOnAddressClickListener(OnAddressClickListener listener) {
        mOnAddressClickListener = listener;
    }

    public interface OnAddressClickListener {
        void cancel();

        /**
         * The map always holds the keys province, city and area.
         */
        void sure(Map<String, GoodsAddress> mAddresses);
    }



}
