/*
 * Shows recharge amounts as radio buttons, one per row, with the single selection held in the
 * price list as the chosen row index. Checking a button replaces that index and calls
 * notifyDataSetChanged. Every row then re-binds and stays checked only if it is the stored index.
 * getPrice exposes the selection to callers.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.MoneyModel;
import com.brameria.hnmedical.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户设置-充值适配器
 */
public class MyMoneyAdapter extends BaseAdapter<MoneyModel> {
    /**
     * Holds at most one row index, not an amount; it starts as 3, which selects the fourth row.
     */
    private List<Integer> price = new ArrayList<>();
    private List<MoneyModel> list;

    public MyMoneyAdapter(Context context, List<MoneyModel> list) {
        super(context, list);
        this.list = list;
        // 默认选择第四个
        price.add(3);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_money_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.choice_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind with this row's position. Only a change to checked alters the
        // selection; unchecking does nothing.
        viewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price.clear();
                    price.add(position);
                    notifyDataSetChanged();
                }
            }
        });
        if (price.contains(position)) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }
        // Label is ¥ followed by NumberUtil.double2String of the model's price.
        viewHolder.radioButton.setText("¥" + NumberUtil.double2String(list.get(position).getPrice()));
        return convertView;
    }

    class ViewHolder {
        RadioButton radioButton;

    }
    /**
     * Returns the live list rather than a copy; its single element is the selected row index.
     */
    public List<Integer> getPrice(){
        return price;
    }
}
