/*
 * Shows a two-page swipeable help guide under a header with a back button. initData, which
 * BaseActivity calls, first reveals the header. It then inflates two image pages into a list,
 * which MyPagerAdapter hands to the ViewPager. The adapter reuses those same View objects rather
 * than building a new one per position.
 */
package com.lanvetec.du.bracelet.activity.settings;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class UserHelpActivity extends BaseActivity {

    @ViewInject(R.id.action_back)
    private ImageView backButton;
    @ViewInject(R.id.action_title)
    private TextView titleView;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private void showTitle() {
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.use_the_help));
        titleView.setVisibility(View.VISIBLE);
    }

    private void loadHelpPages() {
        // 装页面的容器
        List<View> list = new ArrayList<View>();
        // Each page is a separate inflation of the same item layout, told apart only by its
        // background drawable.
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_img, null);
        view1.setBackgroundResource(R.drawable.help1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_img, null);
        view2.setBackgroundResource(R.drawable.help2);
        list.add(view1);
        list.add(view2);
        MyPagerAdapter adapter = new MyPagerAdapter(list);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_help;
    }

    @Override
    protected void initData() {
        showTitle();

        loadHelpPages();
    }

    /**
     * Only the back button is bound here, so the switch has one case, and a click on it closes the
     * screen.
     */
    @OnClick(value = { R.id.action_back })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            break;
        }
    }

    /**
     * Adapter over a fixed list of pre-built views. The key object for a position is the view
     * itself, so instantiateItem, destroyItem and isViewFromObject all work by identity on the
     * same list entry.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<?> pages;

        public MyPagerAdapter(List<?> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the view up in the list by position instead of casting the passed object; both
            // refer to the same view here.
            container.removeView((View) pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) pages.get(position), 0);
            // Returning the view itself as the key is what lets isViewFromObject match pages with
            // a plain == check.
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
