/*
 * Runs a product search screen that first shows the device's past search keywords as wrapping rows
 * of tags and, after a search, replaces that panel with a grid of matching products. onCreate
 * wires the views and registers the three MallApi callbacks in getData, then requests the keyword
 * history keyed by the device ID. A search starts from the keyboard's search action or from a
 * tapped tag, and its callback refills results and the grid adapter. Emptying the text field
 * brings the history panel back and reloads it. Laying out the tags needs resultsWidth, which is
 * measured only once the window first gains focus.
 */
package com.quabenia.starnetapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.MallApi;
import com.quabenia.starnetapp.api.listener.OnDataListener;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.api.listener.OnNoDataListener;
import com.quabenia.starnetapp.bean.HotStarProducts;
import com.quabenia.starnetapp.bean.HotStarProductsList;
import com.quabenia.starnetapp.bean.KeyWord;
import com.quabenia.starnetapp.bean.SearchKeyWords;
import com.quabenia.starnetapp.util.DensityUtil;
import com.quabenia.starnetapp.util.OptionsUtil;
import com.quabenia.starnetapp.util.ToastUtil;
import com.quabenia.starnetapp.view.NonScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索商品
 */
public class SearchGoodsActivity extends BaseActivity implements OnClickListener,
        OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener {

    private ImageView back;
    private TextView search_tv_cancel;
    private EditText et_header;
    private LinearLayout search_ll;
    /**
     * Vertical container holding one horizontal LinearLayout per row of history tags;
     * showHistoryRecords empties and rebuilds it each time.
     */
    private LinearLayout records;
    private ImageView search_iv_clear;
    private TextView search_no_history;
    /**
     * Wraps the results grid; every branch that switches panels sets this and search_ll to
     * opposite visibility, so only history or only results is shown.
     */
    private ScrollView scrollView;
    private NonScrollGridView gridView;
    private ImageView upward;

    private MallApi searchApi;
    /**
     * History keywords from the latest successful keyword response; showHistoryRecords turns each
     * entry into one tag.
     */
    private List<KeyWord> keyWords;
    /**
     * Products from the latest successful search; the adapter and onItemClick both index into this
     * list by position.
     */
    private List<HotStarProducts> results;
    private DisplayImageOptions options;
    private SearchResultsAdapter adapter;
    InputMethodManager imm;
    /**
     * Device identifier read in onCreate and sent with every keyword, search and clear request
     * made in this class.
     */
    String deviceId;
    boolean search;
    /**
     * Usable width in pixels for one row of tags: the measured width of records minus its left and
     * right padding. It stays 0 until the first window focus, and with 0 every tag starts its own
     * row.
     */
    private int resultsWidth = 0;
    /**
     * Guards onWindowFocusChanged so resultsWidth is measured only on the first focus gain and
     * later focus changes leave it untouched.
     */
    private boolean firstTime = true;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_goods);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et_header = (EditText) findViewById(R.id.et_header);
        et_header.setFocusable(true);
        et_header.setFocusableInTouchMode(true);
        et_header.requestFocus();
        back = (ImageView) findViewById(R.id.back);
        search_tv_cancel = (TextView) findViewById(R.id.search_tv_cancel);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        records = (LinearLayout) findViewById(R.id.ll_history_keywords);
        search_iv_clear = (ImageView) findViewById(R.id.search_iv_clear);
        search_no_history = (TextView) findViewById(R.id.search_no_history);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        gridView = (NonScrollGridView) findViewById(R.id.gridView);
        upward = (ImageView) findViewById(R.id.upward);


        // Asks for the soft keyboard 500 ms after creation, from the Timer's own thread, instead
        // of right away during onCreate.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_header.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_header, 0);
            }
        }, 500);

        back.setOnClickListener(this);
        search_tv_cancel.setOnClickListener(this);
        et_header.setOnClickListener(this);
        et_header.setOnFocusChangeListener(this);
        et_header.addTextChangedListener(this);
        et_header.setOnEditorActionListener(this);
        search_iv_clear.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        searchApi = new MallApi();
        keyWords = new ArrayList<KeyWord>();
        results = new ArrayList<HotStarProducts>();
        options = OptionsUtil.getOptions2();
        adapter = new SearchResultsAdapter();
        gridView.setAdapter(adapter);
        // getData must run before getKeyWords below, so that the keyword callback is already
        // registered when the request is sent.
        getData();
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read before the first request because getKeyWords on the next line already needs it.
        deviceId = telManager.getDeviceId();
        searchApi.getKeyWords(deviceId);
    }

    /**
     * Registers the callbacks for keyword history, product search and history clearing. Each one
     * switches panel visibility or shows a toast based on the status string, where only "0" counts
     * as success.
     */
    private void getData() {
        searchApi.setmOnGetKeywordsListener(new OnListListener<SearchKeyWords>() {
            @Override
            public void onError(ErrorCode errorcode) {
                // Only the network, server and data error codes produce a message; any other code
                // shows no toast.
                if (errorcode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorcode.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (errorcode.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }
                // Whatever the error, the history panel stays visible with the no-history hint in
                // place of the tags, and the results grid is hidden.
                search_ll.setVisibility(View.VISIBLE);
                records.setVisibility(View.INVISIBLE);
                search_no_history.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onList(String status, List<SearchKeyWords> obj, String errorcode,
                               String message) {
                // Only the first element's keyword list is used, so a response holding two
                // elements still shows just the first one's keywords. An empty or null list takes
                // the no-history branch.
                if ("0".equals(status) && obj != null && obj.size() > 0) {
                    keyWords.clear();
                    keyWords.addAll(obj.get(0).getList());
                    search_ll.setVisibility(View.VISIBLE);
                    records.setVisibility(View.VISIBLE);
                    search_no_history.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.GONE);
                    showHistoryRecords();
                } else {
                    search_ll.setVisibility(View.VISIBLE);
                    records.setVisibility(View.INVISIBLE);
                    search_no_history.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }
        });

        searchApi.setOnGetHotStarProductsListener(new OnDataListener<HotStarProductsList>() {
            @Override
            public void onData(String status, HotStarProductsList obj, String errorcode,
                               String message) {
                // On success the grid data is replaced rather than appended, and the history panel
                // is hidden so the results take its place.
                if ("0".equals(status) && obj != null) {
                    results.clear();
                    results.addAll(obj.getList());
                    adapter.notifyDataSetChanged();
                    search_ll.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    // Covers any status other than "0" and a null body; the panels are left as
                    // they were.
                    showToastDialog("未找到您要找的商品");
                }
            }

            @Override
            public void onError(ErrorCode errorcode) {
                if (errorcode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorcode.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (errorcode.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }
            }
        });

        searchApi.setOnClearKeywordsListener(new OnNoDataListener() {
            @Override
            public void onData(String status, String errorcode, String message) {
                // On success the list is emptied and records is hidden, while its tag views stay
                // in place until the next successful keyword load rebuilds them.
                if ("0".equals(status)) {
                    keyWords.clear();
                    adapter.notifyDataSetChanged();
                    records.setVisibility(View.INVISIBLE);
                    search_no_history.setVisibility(View.VISIBLE);
                    showToastDialog("已清空搜索历史记录");
                } else {
                    // A failed clear shows the server's message only when one was sent.
                    if (message != null) {
                        showToastDialog(message);
                    }
                }
            }

            @Override
            public void onError(ErrorCode errorcode) {
                if (errorcode.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");
                } else if (errorcode.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");
                } else if (errorcode.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }
            }
        });
    }

    /**
     * Lays out keyWords as tag TextViews in rows no wider than resultsWidth, starting a new
     * horizontal row whenever the next tag does not fit in the width left on the current one.
     */
    @SuppressWarnings("deprecation")
    private void showHistoryRecords() {
        records.removeAllViews();
        int horizontal_margin = DensityUtil.dip2px(this, 10);
        Paint paint = new Paint();
        // Template tag inflated only to read its text size and compound padding, so each keyword's
        // width can be measured before any view is created for it.
        @SuppressLint("InflateParams") TextView tv = (TextView) View.inflate(this, R.layout.layout_history_records_item, null);
        int padding = tv.getCompoundPaddingLeft() + tv.getCompoundPaddingRight();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, horizontal_margin, 0);
        paint.setTextSize(tv.getTextSize());

        LinearLayout ll_container = new LinearLayout(this);
        LayoutParams params_line = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_container.setLayoutParams(params_line);
        ll_container.setOrientation(LinearLayout.HORIZONTAL);
        // The first row uses params_line without a top margin; later rows use params_ll_container,
        // which adds horizontal_margin above them.
        records.addView(ll_container);

        LayoutParams params_ll_container = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params_ll_container.setMargins(0, horizontal_margin, 0, 0);

        // Wrap tags onto a new row once the remaining width is used up
        int rest_width = resultsWidth;
        for (int i = 0; i < keyWords.size(); i++) {
            String text = keyWords.get(i).getKeyword();
            float measureText = paint.measureText(text) + padding;
            // Example with resultsWidth 300 and a 10 px margin: tags 120 and 150 wide fit (300 to
            // 170, then 170 to 10), and a third tag 80 wide fails 10 > 80, opens a new row and
            // leaves 210. The comparison is strict, so a tag exactly as wide as the remaining
            // space wraps.
            if (rest_width > measureText) {
                addTag(ll_container, params, text);
            } else {
                ll_container = new LinearLayout(this);
                ll_container.setLayoutParams(params_ll_container);
                ll_container.setOrientation(LinearLayout.HORIZONTAL);
                addTag(ll_container, params, text);
                records.addView(ll_container);
                rest_width = resultsWidth;
            }
            // Adding 0.5 before the int cast rounds the remaining width to the nearest pixel while
            // it stays positive.
            rest_width = (int) (rest_width - measureText + 0.5f);
            rest_width -= horizontal_margin;
        }
        LayoutParams params_last = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gives the very last tag plain wrap-content params with no right margin; the last tag of
        // every earlier row keeps its margin.
        View view = ll_container.getChildAt(ll_container.getChildCount() - 1);
        if (view != null) {
            view.setLayoutParams(params_last);
        }
    }

    /**
     * Creates one tag that copies its keyword into the field and searches for it when tapped.
     * Every tag on a row shares the same params object, so they all carry the same right margin.
     */
    private void addTag(LinearLayout container, LayoutParams params, final String text) {
        @SuppressLint("InflateParams") TextView tv = (TextView) View.inflate(this, R.layout.layout_history_records_item, null);
        tv.setText(text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View e) {
                et_header.setText(text);
                searchApi.getSearchGoods(text, deviceId);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_header.getWindowToken(), 0);
                }
            }
        });
        container.addView(tv, params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured sizes are only valid once layout has happened, and the first window focus is
        // used as that point.
        if (hasFocus && firstTime) {
            firstTime = false;
            resultsWidth = records.getMeasuredWidth() - records.getPaddingLeft() - records.getPaddingRight();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-down exit animation instead of the default transition.
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
    }

    @Override
    protected void showToastDialog(String message) {
        ToastUtil.showIosToast(SearchGoodsActivity.this, message);
    }

    /**
     * Returns false in every case, so the action is not marked as consumed by this listener.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = et_header.getText().toString().trim();
            // The keyword is trimmed first, so input made only of spaces is refused with a prompt
            // instead of being searched.
            if (!"".equals(keyword)) {
                searchApi.getSearchGoods(keyword, deviceId);

                // After a search the field is made non-focusable so it does not take the keyboard
                // back; tapping the field, handled in onClick, makes it focusable again.
                et_header.clearFocus();
                et_header.setFocusable(false);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_header.getWindowToken(), 0);
                }

            } else {
                showToastDialog("请输入搜索的关键字");
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_header.getWindowToken(), 0);
                }
                break;
            case R.id.search_iv_clear://清空历史
                searchApi.clearKeywords(deviceId);
                break;
            // Restores the focusability that onEditorAction removed and forces the keyboard open.
            case R.id.et_header:
                et_header.setFocusable(true);
                et_header.setFocusableInTouchMode(true);
                et_header.requestFocus();
                imm.showSoftInput(et_header, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.search_tv_cancel:
                // Clearing the text goes through onTextChanged, which shows the history panel
                // again and reloads the keywords.
                et_header.setText("");
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_header.getWindowToken(), 0);
                }
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the results grid is handled; position indexes results directly, because the
        // adapter's getItem returns null.
        switch (parent.getId()) {
            case R.id.gridView:
                Intent intent = new Intent(this, CommodityDetailsActivity.class);
                // The product's goods_id is passed to the details screen as an extra under the key
                // "goods_id".
                intent.putExtra("goods_id", results.get(position).getGoods_id());
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Any edit that leaves the field empty, whether from the cancel button or from deleting
        // every character, goes back to the history panel and asks for the keyword list again.
        String text = s.toString();
        if (TextUtils.isEmpty(text)) {
            search_ll.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            searchApi.getKeyWords(deviceId);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Shows the results list in the grid, one product cell per entry, reading the list on every
     * call so notifyDataSetChanged after a refill is enough to update it.
     */
    class SearchResultsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches the child views only when no recycled view is passed in; a
            // recycled view brings its ViewHolder back from its tag.
            ViewHolder holder = null;
            View view;
            if (convertView == null) {
                view = View.inflate(SearchGoodsActivity.this, R.layout.layout_today_se_item, null);
                holder = new ViewHolder();
                holder.iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
                holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                holder.tv_goods_brand = (TextView) view.findViewById(R.id.tv_goods_brand);
                holder.tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Every field is set on each call, so a recycled cell never keeps values from the
            // product it showed before.
            ImageLoader.getInstance().displayImage(results.get(position).getGoods_thumb(), holder.iv_goods_image, options);
            holder.tv_goods_name.setText(results.get(position).getGoods_name());
            holder.tv_goods_brand.setText(results.get(position).getBrand_name());
            holder.tv_goods_price.setText(results.get(position).getShop_price());
            return view;
        }
    }

    /**
     * Holds one grid cell's child views, stored as the cell's tag, so a recycled cell needs no
     * findViewById calls.
     */
    class ViewHolder {
        private ImageView iv_goods_image;
        private TextView tv_goods_name;
        private TextView tv_goods_brand;
        private TextView tv_goods_price;
    }


}
