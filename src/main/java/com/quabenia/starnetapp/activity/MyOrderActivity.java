/*
 * Hosts a five-tab order screen: each tab label is paired by index with an underline view and a
 * ViewPager page holding one order fragment. A tap on a label, or a swipe that settles on a page,
 * repaints every label and underline so that only the matching index is selected and coloured. The
 * starting tab comes from whichever known extra the launching Intent carries. The back arrow and
 * the system back key both close the screen with the same slide-down animation.
 */
package com.quabenia.starnetapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.starnetapp.R;
import com.quabenia.starnetapp.adapter.MyOrderFragmentAdapter;
import com.quabenia.starnetapp.fragment.MyAllOrderFragment;
import com.quabenia.starnetapp.fragment.MyReturnFragment;
import com.quabenia.starnetapp.fragment.MyToDeEvaluatedFragment;
import com.quabenia.starnetapp.fragment.MyToDePaidFragment;
import com.quabenia.starnetapp.fragment.MyToDeReceivedFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity {

    /**
     * Header buttons: back closes this screen, shopping_cart opens the cart.
     */
    private ImageView back, shopping_cart;

    /**
     * Tab labels in page order, 0 to 4; their selected state drives how they are drawn.
     */
    private TextView tv_all_order, tv_to_be_paid, tv_to_be_received, tv_to_be_evaluated, tv_return;

    /**
     * Underlines for the tabs, matched by number to the labels (line1 under tv_all_order, up to
     * line5 under tv_return).
     */
    private View line1, line2, line3, line4, line5;

    /**
     * Holds the five order fragments, in the same order as the labels.
     */
    private ViewPager pager;

    /**
     * Views must be looked up before the arrays and listeners that capture them are built.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_order);
        Intent intent = getIntent();

        back = (ImageView) findViewById(R.id.back);
        shopping_cart = (ImageView) findViewById(R.id.shopping_cart);
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_to_be_paid = (TextView) findViewById(R.id.tv_to_be_paid);
        tv_to_be_received = (TextView) findViewById(R.id.tv_to_be_received);
        tv_to_be_evaluated = (TextView) findViewById(R.id.tv_to_be_evaluated);
        tv_return = (TextView) findViewById(R.id.tv_return);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);

        pager = (ViewPager) findViewById(R.id.pager);

        // Parallel arrays: views[i], lines[i] and pager page i all refer to the same tab, so the
        // two click and swipe loops can work by index alone.
        final TextView[] views = {tv_all_order, tv_to_be_paid, tv_to_be_received, tv_to_be_evaluated, tv_return};
        final View[] lines = {line1, line2, line3, line4, line5};

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
            }
        });

        shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this,
                        ShoppingCartActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.null_anim);
            }
        });

        // One listener serves all five labels: it finds the clicked label's index and highlights
        // only that tab. For example, tapping tv_to_be_received matches i = 2, so pager page 2 is
        // shown and line3 turns title_swift_color while the other four turn white.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < views.length; i++) {
                    if (view.equals(views[i])) {
                        view.setSelected(true);
                        lines[i].setBackgroundColor(getResources().getColor(R.color.title_swift_color));
                        pager.setCurrentItem(i);
                    } else {
                        views[i].setSelected(false);
                        lines[i].setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        };

        tv_all_order.setOnClickListener(listener);
        tv_to_be_paid.setOnClickListener(listener);
        tv_to_be_received.setOnClickListener(listener);
        tv_to_be_evaluated.setOnClickListener(listener);
        tv_return.setOnClickListener(listener);

        // Insertion order fixes page indices and must match the label order in views; a reorder
        // here without reordering views would highlight the wrong tab.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new MyAllOrderFragment());
        fragments.add(new MyToDePaidFragment());
        fragments.add(new MyToDeReceivedFragment());
        fragments.add(new MyToDeEvaluatedFragment());
        fragments.add(new MyReturnFragment());

        MyOrderFragmentAdapter adapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count keeps all five fragments alive, so switching tabs never
        // rebuilds a page.
        pager.setOffscreenPageLimit(fragments.size());
        // The adapter is set before the Intent-driven setCurrentItem calls below, so those calls
        // have pages to move to.
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tabs in step when the user swipes instead of tapping; it repaints every
            // tab and underline for the newly selected index.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < views.length; i++) {
                    if (position == i) {
                        views[position].setSelected(true);
                        lines[i].setBackgroundColor(getResources().getColor(R.color.title_swift_color));
                    } else {
                        views[i].setSelected(false);
                        lines[i].setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the first matching extra counts, in the order checked here. If none is present, the
        // pager stays on its first page and this method leaves every label unselected and every
        // underline in its layout colour.
        if (intent.hasExtra("all_order")) {
            tv_all_order.setSelected(true);
            line1.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            pager.setCurrentItem(0);

            tv_to_be_paid.setSelected(false);
            line2.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_received.setSelected(false);
            line3.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (intent.hasExtra("be_paid")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(1);

            tv_to_be_paid.setSelected(true);
            line2.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            tv_to_be_received.setSelected(false);
            line3.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (intent.hasExtra("be_received")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(2);

            tv_to_be_paid.setSelected(false);
            line2.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_received.setSelected(true);
            line3.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (intent.hasExtra("be_evaluated")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(3);

            tv_to_be_paid.setSelected(false);
            line2.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_received.setSelected(false);
            line3.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_evaluated.setSelected(true);
            line4.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (intent.hasExtra("be_return")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(4);

            tv_to_be_paid.setSelected(false);
            line2.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_received.setSelected(false);
            line3.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(true);
            line5.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
        } else if (intent.hasExtra("success")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(2);

            tv_to_be_paid.setSelected(false);
            line2.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_received.setSelected(true);
            line3.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (intent.hasExtra("fail")) {
            tv_all_order.setSelected(false);
            line1.setBackgroundColor(getResources().getColor(R.color.white));
            pager.setCurrentItem(1);

            tv_to_be_paid.setSelected(true);
            line2.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
            tv_to_be_received.setSelected(false);
            line3.setBackgroundColor(getResources().getColor(R.color.white));
            tv_to_be_evaluated.setSelected(false);
            line4.setBackgroundColor(getResources().getColor(R.color.white));
            tv_return.setSelected(false);
            line5.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Switches to the to-be-received tab (page 2) and sets the same label and underline state as
     * the "be_received" Intent branch. It needs onCreate to have run first, because it uses the
     * views found there.
     */
    public void received() {
        tv_all_order.setSelected(false);
        line1.setBackgroundColor(getResources().getColor(R.color.white));
        pager.setCurrentItem(2);

        tv_to_be_paid.setSelected(false);
        line2.setBackgroundColor(getResources().getColor(R.color.white));
        tv_to_be_received.setSelected(true);
        line3.setBackgroundColor(getResources().getColor(R.color.title_swift_color));
        tv_to_be_evaluated.setSelected(false);
        line4.setBackgroundColor(getResources().getColor(R.color.white));
        tv_return.setSelected(false);
        line5.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Only passes the result on to the superclass; this class adds no handling of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors the back-arrow handler so that both ways out use the same slide-down exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.null_anim, R.anim.push_down_out);
    }
}
