/*
 * Binds order rows showing a channel image, channel name and price, plus a pay button whose
 * visibility follows flag. Taps on the pay button are forwarded by row position to an optional
 * OnGoPayListener set through setListener. The image size is derived from the parent width when a
 * row is first inflated.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.order.OrderBean;
import com.brameria.hnmedical.util.DisplayUtil;

import java.util.List;

/**
 * 底部导航-我-我的订单
 *
 */
public class MyOrderAdapter extends BaseAdapter<OrderBean.OrderListEntity> {
    private List<OrderBean.OrderListEntity> list;
    private OnGoPayListener listener;
    // 是否为订单列表
    private boolean flag = true;
    private Context context;
    public MyOrderAdapter(Context context, List<OrderBean.OrderListEntity> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }
    public void setListener(OnGoPayListener listener){
        this.listener = listener;
    }
    public void setFlag(boolean flag){
        this.flag = flag;
    }
    /**
     * The image size is set only when a row is inflated, using parent.getWidth() at that moment;
     * recycled rows keep the size they were given.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.goPayBtn = (TextView)convertView.findViewById(R.id.go_pay);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.image);

            // 根据手机的分辨率 尺寸图片尺寸
            int width = (parent.getWidth() - DisplayUtil.dip2px(context, 25)) / 5 * 2;
            // Each division truncates. E.g. with a 1000 px parent and 25 dp converting to 75 px:
            // (1000 - 75) / 5 * 2 = 185 * 2 = 370 wide, and (370 / 3) * 2 = 123 * 2 = 246 high.
            int height = (width / 3) * 2;
            ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
            params.width = width;
            params.height = height;
            viewHolder.image.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 订单列表,则显示立即付款按钮,否则购买列表不显示
        if(flag){
            viewHolder.goPayBtn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.goPayBtn.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this position, so a recycled row reports the row it
        // shows now. With no listener set, a tap does nothing.
        viewHolder.goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onGoPayListener(position);
                }
            }
        });
        HNApplication.downloadImage(HttpDomain.IP + list.get(position).getChannelimg(),viewHolder.image);
        viewHolder.nameText.setText(list.get(position).getChannelname());
        // Price is appended exactly as getPrice returns it, with no number formatting.
        viewHolder.priceText.setText("¥" + list.get(position).getPrice());
        return convertView;

    }

    class ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView goPayBtn;
        ImageView image;
    }

    /**
     * 点击立即支付的监听事件
     *
     */
    public interface OnGoPayListener{
        /**
         * Receives the adapter position of the row whose pay button was tapped.
         */
        void onGoPayListener(int position);
    }
}
