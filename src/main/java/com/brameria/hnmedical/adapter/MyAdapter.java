/*
 * Binds the fixed menu rows of this screen. Each row's text comes from its list item, while its
 * icon and which of two divider lines shows depend only on the row position. createView reuses a
 * recycled row through the ViewHolder stored in its tag, then applies the position-specific
 * styling and the item's type and content text. Styling is defined for positions 0 through 8, so
 * the list is expected to hold its entries in that fixed order.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.FragmentMyModel;

import java.util.List;

/**
 * 底部导航-我适配器
 */
public class MyAdapter extends BaseAdapter<FragmentMyModel> {
    /**
     * Kept so createView can read entries by position; it is the same reference handed to the base
     * class.
     */
    private List<FragmentMyModel> list;

    public MyAdapter(Context context, List<FragmentMyModel> list) {
        super(context, list);
        this.list = list;
    }
    /**
     * Inflates my_list_item only when no recycled view is given, and caches its child views in a
     * ViewHolder tag so later binds skip findViewById. Every case of the switch sets both divider
     * visibilities and the icon, because a recycled row still carries the previous row's state. A
     * position outside 0–8 matches no case and keeps whatever the recycled row last showed.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView ==null){
            convertView = inflater.inflate(R.layout.my_list_item,parent,false);
            viewHolder  =new ViewHolder();

            viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
            viewHolder.typeText =(TextView)convertView.findViewById(R.id.item_type);
            viewHolder.contentText=(TextView)convertView.findViewById(R.id.item_content);
            viewHolder.imageView=(ImageView)convertView.findViewById(R.id.item_image);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_image);
            viewHolder.view1 = convertView.findViewById(R.id.viewLine);
            viewHolder.view2 = convertView.findViewById(R.id.viewLine2);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Position picks icon and divider: positions 0, 4 and 6 show viewLine2 and hide viewLine,
        // position 8 hides both, and every other position shows viewLine only. E.g. position 5
        // gives viewLine visible, viewLine2 gone and the ic_my_play icon.
        switch (position) {
            case 0:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_basisc);
                break;
            case 1:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_money);
                break;
            case 2:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_msg);
                break;
            case 3:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_coll);
                break;
            case 4:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_channel);
                break;
            case 5:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_play);
                break;
            case 6:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(R.mipmap.icon_class_hour_query);
                break;
            case 7:
                viewHolder.view1.setVisibility(View.VISIBLE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_share);
                break;
            case 8:
                viewHolder.view1.setVisibility(View.GONE);
                viewHolder.view2.setVisibility(View.GONE);
                viewHolder.icon.setImageResource(R.mipmap.ic_my_setting);
                break;
        }

        viewHolder.typeText.setText(list.get(position).getType());
        // TextUtils.isEmpty is true for both null and "", so either case writes "" and clears text
        // left over from a recycled row.
        if(TextUtils.isEmpty(list.get(position).getContent())){
            viewHolder.contentText.setText("");
        }else{
            viewHolder.contentText.setText(list.get(position).getContent());
        }
        return convertView;
    }
    /**
     * Holds the child views found once per inflated row and kept in that row's tag.
     */
    class ViewHolder{
        RelativeLayout layout;
        TextView typeText;
        TextView contentText;
        ImageView imageView;
        ImageView icon;
        View view1;
        View view2;
    }
}
