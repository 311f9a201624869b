/*
 * Base list adapter that holds the data list, context and inflater, plus an optional Handler and
 * size for subclasses, and answers count, item and id from that list. Subclasses supply getView
 * and change data through loadMore, refreshDate and removeListItem, each of which calls
 * notifyDataSetChanged.
 */
package com.lanvetec.du.bracelet.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected  Handler mHandler;
    protected int size;
    public CommonAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
    }

    public CommonAdapter(Context ctx, List<T> datas) {
        mInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mDatas = datas;
    }

    public CommonAdapter(Context ctx, List<T> datas,Handler handler,int size) {
        mInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mDatas = datas;
        this.mHandler = handler;
        this.size = size;
    }


    @Override
    public int getCount() {
        // A null list reports no rows, so the list can be absent until data arrives.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * 添加listview的数据
     * @param data
     */
    public void loadMore(List<T> data) {
        // Appends to the list in place, so the list passed earlier is changed as well; when there
        // is no list yet, a new one is created.
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<T>();
        }
        this.mDatas.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     * @param pDatas
     */
    public void refreshDate(List<T> pDatas){
        // Keeps the caller's list reference; passing null empties the view.
        mDatas=pDatas;
        this.notifyDataSetChanged();
    }

    /**
     * 删除操作
     * @param position
     * @return
     */
    public int removeListItem(int position) {
        // Returns the size after removal, or 0 when there is no list. The local size is separate
        // from the field, which stays unchanged. An out-of-range position throws from List.remove.
        int size = 0;
        if (mDatas != null) {
            mDatas.remove(position);
            this.notifyDataSetChanged();
            size = mDatas.size();
        }
        return size;
    }
}
