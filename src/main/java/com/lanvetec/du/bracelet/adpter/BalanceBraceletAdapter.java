/*
 * Binds balance trade rows to list items, showing the tenant name, trade date, an income or
 * expense label picked by the trade type flag, and the amount as text. Recycled views carry their
 * holder in the tag, so the child views are looked up once per inflated view.
 */
package com.lanvetec.du.bracelet.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.base.CommonAdapter;
import com.lanvetec.du.bracelet.bean.RowsBalanceInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BalanceBraceletAdapter extends CommonAdapter<RowsBalanceInfo> {
    public BalanceBraceletAdapter(Context context, List<RowsBalanceInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates and injects only for a fresh view; otherwise the stored holder is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_balance_bracelet, viewGroup, false);
            ViewUtils.inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RowsBalanceInfo rowsBalanceInfo = mDatas.get(i);
        // With no tenant the name is cleared, so a recycled row does not keep the previous name.
        if (rowsBalanceInfo.getBizTenant() != null) {
            // A missing tenant would throw here, which is why the null check comes first.
            viewHolder.name.setText(rowsBalanceInfo.getBizTenant().getTenantName());
        } else {
            viewHolder.name.setText("");
        }
        viewHolder.date.setText(rowsBalanceInfo.getTradeDate());
        // A true trade type shows the R.string.income label and false shows the R.string.negative
        // label.
        if (rowsBalanceInfo.isTradeType()) {
            viewHolder.income_expenses.setText(mContext.getResources().getString(R.string.income));
        } else {
            viewHolder.income_expenses.setText(mContext.getResources().getString(R.string.negative));
        }
        // The amount becomes text by string concatenation, so it uses Java's default formatting
        // for its type; a double of 10 would print as 10.0.
        viewHolder.sum.setText(rowsBalanceInfo.getTradeAmount() + "");
        return view;

    }

    /**
     * Filled by ViewUtils.inject from the annotated ids.
     */
    class ViewHolder {
        @ViewInject(R.id.date)
        private TextView date;
        @ViewInject(R.id.name)
        private TextView name;
        @ViewInject(R.id.income_expenses)
        private TextView income_expenses;
        @ViewInject(R.id.sum)
        private TextView sum;
    }

}
