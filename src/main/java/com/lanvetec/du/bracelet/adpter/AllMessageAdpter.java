/*
 * Binds notification entries to message list rows, reusing recycled rows through a holder kept in
 * the view tag and filled by xUtils injection. Each row shows the creation date and message
 * content, shows the join label only for message type 0, and loads the sender's avatar from the
 * remark path resolved through ServerConfig, falling back to a bundled head image when the remark
 * is empty.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.NotifyListBean;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import com.lanvetec.du.bracelet.net.ServerConfig;

/**
 * 消息界面适配器
 */
public class AllMessageAdpter extends CommonAdapter<NotifyListBean> {

    private String imgUrl;

    public AllMessageAdpter(Context context, List<NotifyListBean> datas, String imgUrl) {
        super(context, datas);
        this.imgUrl = imgUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHole viewHole = null;
        // A new row is inflated and its holder injected once; recycled rows already carry the
        // holder in their tag.
        if (convertView == null) {
            viewHole = new ViewHole();
            convertView = mInflater.inflate(R.layout.item_allmessage, parent, false);
            ViewUtils.inject(viewHole, convertView);
            convertView.setTag(viewHole);
        } else {
            viewHole = (ViewHole) convertView.getTag();
        }
        NotifyListBean bean = mDatas.get(position);
        viewHole.item_allmessage_date_tv.setText(bean.getCreatedDate());
        viewHole.item_allmessage_context_tv.setText(bean.getBizMessage().getContent());

        //设置加入不处理
        if (bean.getBizMessage().getType() == 0) {
            // INVISIBLE keeps the label's space, so the row layout does not shift between message
            // types.
            viewHole.item_allmessage_join.setVisibility(View.VISIBLE);
        } else {
            viewHole.item_allmessage_join.setVisibility(View.INVISIBLE);
        }

        // An exception here, such as a null app user, goes to ImageLoader2.onImageLoadError; the
        // avatar then keeps whatever image the recycled row last showed.
        try {
            if (!"".equals(bean.getAppUser().getRemark())) {
                ImageLoader2.loadImage(mContext, ServerConfig.url(bean.getAppUser().getRemark()), viewHole.item_allmessage_head_iv);
            } else {
                viewHole.item_allmessage_head_iv.setImageResource(R.drawable.head);
            }
        } catch (Exception e) {
            ImageLoader2.onImageLoadError();
        }

        return convertView;
    }

    /**
     * Fields are filled by ViewUtils.inject from their annotations.
     */
    class ViewHole {
        @ViewInject(R.id.item_allmessage_head_iv)
        private ImageView item_allmessage_head_iv;

        @ViewInject(R.id.item_allmessage_join)
        private TextView item_allmessage_join;

        @ViewInject(R.id.item_allmessage_context_tv)
        private TextView item_allmessage_context_tv;

        @ViewInject(R.id.item_allmessage_date_tv)
        private TextView item_allmessage_date_tv;
    }
}
