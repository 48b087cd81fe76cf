/*
 * Lists devices with name, login time and login area, and reports a tap on a row's delete text to
 * the DeviceItemCallback given at construction. The adapter does not remove anything itself; the
 * callback receives the bound entity and decides what happens.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.basics.MyDeviceBean;

import java.util.List;

/**
 * 我的设备适配器
 */
public class MyDeviceAdapter extends BaseAdapter<MyDeviceBean.DeviceEntity> {

    private List<MyDeviceBean.DeviceEntity> mList;
    /**
     * Invoked on every delete tap without a null check, so the constructor must receive a non-null
     * callback.
     */
    private DeviceItemCallback mCallback;

    public MyDeviceAdapter(Context context, List<MyDeviceBean.DeviceEntity> list, DeviceItemCallback callback) {
        super(context, list);
        mList = list;
        mCallback = callback;
    }

    @Override
    public View createView(int postion, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_device_list_item, parent, false);
            viewHolder = new MyDeviceAdapter.ViewHolder();

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyDeviceAdapter.ViewHolder) convertView.getTag();
        }

        MyDeviceBean.DeviceEntity device = mList.get(postion);
        String time = device.getLoginTime();
        // Keeps only the first 10 characters of a longer login time; e.g. a 19-character value is
        // cut to its characters 0–9. Null or shorter values are shown unchanged.
        if (time != null && time.length() > 10) {
            time = time.substring(0, 10);
        }
        viewHolder.tvName.setText(device.getDeviceName());
        viewHolder.tvTime.setText(time);
        viewHolder.tvCity.setText(device.getLoginArea());

        // The listener is replaced on each bind and captures this position's device, so a recycled
        // row deletes the entry it currently shows.
        viewHolder.tvDelete.setOnClickListener(v -> mCallback.onDelete(device));
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvCity;
        TextView tvDelete;
    }

    public interface DeviceItemCallback {
        void onDelete(MyDeviceBean.DeviceEntity device);
    }
}
