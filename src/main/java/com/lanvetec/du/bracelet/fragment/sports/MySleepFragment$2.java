package com.lanvetec.du.bracelet.fragment.sports;

import android.view.View;
import android.widget.AdapterView;

class MySleepFragment$2 implements android.widget.AdapterView.OnItemClickListener {  final MySleepFragment fragment;

    MySleepFragment$2(MySleepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The position is stored first because the year and month lookups below read
        // selectedPosition. dayNumbers holds numeric strings for each cell.
        fragment.selectedPosition = position;
        fragment.dateAdapter.setSeclection(position);
        fragment.dateAdapter.notifyDataSetChanged();
        int n = Integer.parseInt(fragment.dayNumbers[position]);
        fragment.selectDate(fragment.dateAdapter.getCurrentYear(fragment.selectedPosition),
                fragment.dateAdapter.getCurrentMonth(fragment.selectedPosition), n);

    }
}
