/*
 * Pages a list of ImageViews in a ViewPager, adding and removing the list's own view objects as
 * pages are created and destroyed. Each page remembers its position in a view tag so one shared
 * click handler can report which page was tapped to an optional listener.
 */
package com.lanvetec.du.bracelet.adpter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvetec.august.bracelet.R;

import java.util.List;

public class AdvPageAdper extends PagerAdapter implements View.OnClickListener {
    //创建一个普通ImageView集合
    private List<ImageView> infos;
    /**
     * Null with the one-argument constructor, in which case clicks are ignored.
     */
    private OnAdvPicClickImpl onAdvPicClickImpl;

    public AdvPageAdper(List<ImageView> mList) {
        infos = mList;
    }

    public AdvPageAdper(List<ImageView> mList, OnAdvPicClickImpl onAdvPicClickImpl) {
        infos = mList;
        this.onAdvPicClickImpl = onAdvPicClickImpl;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        //从viewpager中移除infos中的对应位置的view
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        //获取infos的数量
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //将infos中的对应位置的view添加到viewpager中
        ImageView pic = infos.get(position);
        ((ViewPager) container).addView(pic);
        // Stores the position under the adv_click id so onClick can read it back from whichever
        // page was tapped.
        pic.setTag(R.id.adv_click, position);
        pic.setOnClickListener(this);
        return pic;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }


    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag(R.id.adv_click);
        if (onAdvPicClickImpl != null)
            onAdvPicClickImpl.onAdvClick(tag);
    }

    public interface OnAdvPicClickImpl {
        void onAdvClick(int postion);
    }
}
