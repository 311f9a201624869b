/*
 * Binds coin history entries to list rows with remark, creation time and a signed amount. Recycled
 * views keep their holder in the tag, so the child views are looked up once per inflated view.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.DuCoinDetailedInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DuCoinDetailedAdpter extends CommonAdapter<DuCoinDetailedInfo> {

    public DuCoinDetailedAdpter(Context context, List<DuCoinDetailedInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHole viewHole = null;
        // Fresh views are inflated and injected; recycled ones reuse the holder stored in their
        // tag.
        if (convertView == null) {
            viewHole = new ViewHole();
            convertView = mInflater.inflate(R.layout.item_ducoindetailed, parent, false);
            ViewUtils.inject(viewHole, convertView);
            convertView.setTag(viewHole);
        } else {
            viewHole = (ViewHole) convertView.getTag();
        }
        DuCoinDetailedInfo info = mDatas.get(position);
        viewHole.item_ducoindetailed_belongto_tv.setText(info.getRemark());
        viewHole.item_ducoindetailed_time_tv.setText(info.getCreatedDate());
        // Type 0 gets a minus and type 1 a plus, e.g. amount 5 with type 0 shows "-5DU币"; any
        // other type leaves the amount text unchanged, so a recycled row keeps its previous
        // amount.
        switch (info.getType()) {
            //0表示消费
            case 0:
                viewHole.item_ducoindetailed_amount_tv.setText("-" + info.getAmount() + ("DU币"));
                break;
            //1表示收入
            case 1:
                viewHole.item_ducoindetailed_amount_tv.setText("+" + info.getAmount() + ("DU币"));
                break;
        }

        return convertView;
    }

    /**
     * Filled by ViewUtils.inject from the annotated ids.
     */
    class ViewHole {
        @ViewInject(R.id.item_ducoindetailed_belongto_tv)
        public TextView item_ducoindetailed_belongto_tv;

        @ViewInject(R.id.item_ducoindetailed_time_tv)
        public TextView item_ducoindetailed_time_tv;
        @ViewInject(R.id.item_ducoindetailed_amount_tv)
        public TextView item_ducoindetailed_amount_tv;
    }
}
