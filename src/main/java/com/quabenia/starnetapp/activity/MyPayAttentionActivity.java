/*
 * Shows a pull-to-refresh list of follow entries loaded through TheSunShowApi and fills it from
 * that API's list callback. A response with status "0" and rows either replaces the list (when
 * mPage is 1) or appends to it; an empty or failed response shows the "none" label instead. Each
 * load ends by stopping the refresh spinner. A floating button appears once the user scrolls down
 * and jumps the list back to the top. Leaving by either back route returns MYSHOWCOLLPAY to the
 * caller.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyPayAttentionAdapter;
import com.quabenia.starnetapp.api.ErrorCode;
import com.quabenia.starnetapp.api.item.TheSunShowApi;
import com.quabenia.starnetapp.api.listener.OnListListener;
import com.quabenia.starnetapp.bean.PayAttentionList;
import com.quabenia.starnetapp.view.PullToRefreshBase;
import com.quabenia.starnetapp.view.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public class MyPayAttentionActivity extends BaseActivity {

    private ImageView back;

    public static final int PROVINCERESULT = 600;

    public static final int REQUESTLOGIN = 100;
    private static final int INEEDASUNORDINARY = 200;
    /**
     * Result code passed to setResult on every exit through the back arrow or the back key.
     */
    private static final int MYSHOWCOLLPAY = 900;

    private TextView follow_tv_none;

    /**
     * Page marker for the loader: 1 means the next successful response replaces the list instead
     * of adding to it.
     */
    private int mPage = 1;
    /**
     * First visible row from the previous scroll event, used to work out which way the user is
     * scrolling.
     */
    private int lastVisibleItemPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_pay_attention);
        back = (ImageView) findViewById(R.id.back);
        follow_tv_none = (TextView) findViewById(R.id.follow_tv_none);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(MYSHOWCOLLPAY);
                finish();
                overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
            }
        });

        // The listener is registered before the first getPayAttention call, so the first response
        // is not missed.
        final TheSunShowApi api = new TheSunShowApi();
        final PullToRefreshListView2 listView = (PullToRefreshListView2) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        final ImageView upward = (ImageView) findViewById(R.id.myshow_upward);
        upward.bringToFront();
        // The adapter holds this same list, so changing it and then calling notifyDataSetChanged
        // updates the screen.
        final List<PayAttentionList> theSun = new ArrayList<>();
        final MyPayAttentionAdapter adapter = new MyPayAttentionAdapter(this,
                theSun);
        listView.setAdapter(adapter);

        api.setOnGetPayAttentionListListener(new OnListListener<PayAttentionList>() {
            @Override
            public void onList(String status, List<PayAttentionList> data,
                               String totle_page, String message) {

                if (status.equals("0")) {
                    if (data != null && data.size() > 0) {
                        follow_tv_none.setVisibility(View.INVISIBLE);
                        if (mPage == 1) {
                            theSun.clear();
                        }
                        theSun.addAll(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToastDialog("暂无数据");
                        follow_tv_none.setVisibility(View.VISIBLE);

                    }
                } else {
                    follow_tv_none.setVisibility(View.VISIBLE);
                }
                // Called on every path through onList, so a pull gesture never leaves the spinner
                // showing.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(ErrorCode code) {
                listView.onRefreshComplete();
                if (code.equals(ErrorCode.NetworkError)) {
                    showToastDialog("网络错误");

                } else if (code.equals(ErrorCode.ServerError)) {
                    showToastDialog("服务器错误");

                } else if (code.equals(ErrorCode.DataError)) {
                    showToastDialog("数据错误");
                }

            }
        });
        api.getPayAttention();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int i1, int i2) {

                // Shows the button on downward scrolling and hides it only back at the top. For
                // example, firstVisibleItem going 0 to 3 shows it, 3 to 2 leaves it showing, and 2
                // to 0 hides it.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    upward.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    upward.setVisibility(View.GONE);
                }
                lastVisibleItemPosition = firstVisibleItem;

            }
        });
        upward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListView mlist = listView.getRefreshableView();

                // toggling stack-from-bottom jumps the list back to the top
                if (!mlist.isStackFromBottom()) {
                    mlist.setStackFromBottom(true);
                }
                mlist.setStackFromBottom(false);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mPage = 1;
                api.getPayAttention();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                api.getPayAttention();
            }
        });
    }

    /**
     * Deliberately empty and without a super call, so results from screens started here are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        setResult(MYSHOWCOLLPAY);
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
    }
}
