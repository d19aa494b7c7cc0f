/*
 * Main screen with two bottom text tabs over a ViewPager of two fragments, held in parallel lists
 * so tab i maps to page i. Tapping a tab jumps the pager and repaints every tab, while dragging
 * blends the two neighbouring tabs' colours through App.evaluate. The pager index is saved on
 * recreation and read back before the views are built.
 */
package com.lansalin.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansalin.progress.my.MyFrg;
import com.lansalin.progress.my.StatusBarUtil;
import com.lansalin.progress.myTime.OldFrg;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * The six-digit select colour also parses as fully opaque.
     */
    private static final int COLOR_DEFAULT = Color.parseColor("#ff000000");
    private static final int COLOR_SELECT = Color.parseColor("#00b7ff");
    private int curTabPos;
    private TextView timeTv;
    private TextView myTv;
    private ViewPager mainVp;
    private List<TextView> tabs = new ArrayList<>();
    private ArrayList<Fragment> frgs = new ArrayList();

    public static final int DEFAULT_POSITION = 0;
    public static final String KEY_POSITION = "KEY_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // On a fresh start the bundle is null and curTabPos stays 0.
            curTabPos = savedInstanceState.getInt(KEY_POSITION, DEFAULT_POSITION);
        }
        StatusBarUtil.transparentStatusbarAndLayoutInsert(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), true);
        initView();
        initEvent();
    }

    private void initView() {
        mainVp = findViewById(R.id.vp_main);
        timeTv = findViewById(R.id.tv_my_time);
        myTv = findViewById(R.id.tv_my_mine);
        // Each add to tabs is paired with one to frgs; the adapter takes its count from tabs and
        // its pages from frgs, so both lists must grow together.
        tabs.add(timeTv);
        frgs.add(new OldFrg());
        tabs.add(myTv);
        frgs.add(new MyFrg());
        setCurrentTab(curTabPos);
        initViewpagerAdapter();
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity;
            // returning true skips the default handling.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The pager's item is saved rather than curTabPos, which swiping does not update.
        int currentItem = mainVp.getCurrentItem();
        outState.putInt(KEY_POSITION, currentItem);
        super.onSaveInstanceState(outState);
    }

    private void initViewpagerAdapter() {
        // A limit equal to the page count keeps every fragment alive instead of recreating
        // off-screen ones.
        mainVp.setOffscreenPageLimit(tabs.size());
        mainVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return frgs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset above zero means the pager sits between position and position + 1, so
                // the right tab exists. At offset 0.25 the left tab is three quarters of the way
                // to the select colour and the right tab one quarter; at offset 0 nothing is
                // repainted.
                if (positionOffset > 0) {
                    TextView left = tabs.get(position);
                    TextView right = tabs.get(position + 1);

                    left.setTextColor(App.evaluate(1 - positionOffset, COLOR_DEFAULT, COLOR_SELECT));
                    right.setTextColor(App.evaluate(positionOffset, COLOR_DEFAULT, COLOR_SELECT));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * 底部切换
     */
    public void initEvent() {
        for (int i = 0; i < tabs.size(); i++) {
            final int finalI = i;
            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without animation, so no blended colours appear midway; setCurrentTab
                    // then sets the colours outright.
                    mainVp.setCurrentItem(finalI, false);
                    setCurrentTab(finalI);
                }
            });
        }
    }

    /**
     * @param curTabPos 当前位置
     */
    private void setCurrentTab(int curTabPos) {
        // The selected tab gets COLOR_SELECT and every other tab COLOR_DEFAULT, replacing any
        // blend left by a drag.
        this.curTabPos = curTabPos;
        mainVp.setCurrentItem(this.curTabPos);
        for (int i = 0; i < tabs.size(); i++) {
            TextView textView = tabs.get(i);
            if (curTabPos == i) {
                textView.setTextColor(COLOR_SELECT);
            } else {
                textView.setTextColor(COLOR_DEFAULT);
            }
        }
    }
}
