/*
 * RecyclerView adapter that mixes section titles and channel cards, chosen by
 * MultiChannelModel.getType. Cards show a rounded image and the channel name. Tapping a card opens
 * a second-level channel screen chosen by channel type, passing the id and title. While edit mode
 * is on, each card shows an edit icon whose taps go to OnDeleteClickListener. clear, addAll and
 * setEdit change state but never notify the adapter, so the caller must call a notify method for
 * the list to redraw.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.CooperationSecondActivity;
import com.brameria.hnmedical.activity.MyChannelSecondActivity;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.model.MultiChannelModel;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：多栏目的adapter
 */
public class MultiChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must equal the values MultiChannelModel.getType returns for section headers.
     */
    public static final int TYPE_TITLE = 1;
    /**
     * Any type other than TYPE_TITLE is built as a content card.
     */
    public static final int TYPE_CONTENT = 2;
    private Context mContext;
    /**
     * Owned by the adapter; addAll copies elements into it rather than keeping the caller's list.
     */
    private List<MultiChannelModel> mList = new ArrayList<>();
    /**
     * Read in ContentVH.bind, so a change shows only on rows bound afterwards.
     */
    private boolean mIsEdit;


    public MultiChannelAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 标题
        if (viewType == TYPE_TITLE) {

            // Only TYPE_TITLE gets a title holder; every other viewType falls through to the card
            // layout.
            return new TitleVH(LayoutInflater.from(mContext).inflate(R.layout.item_multi_channel_title, parent, false));
        }

        // 普通内容
        return new ContentVH(LayoutInflater.from(mContext).inflate(R.layout.item_multi_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MultiChannelModel multiChannelModel = mList.get(position);
        // Dispatches by holder class, which onCreateViewHolder chose from the same getType value.
        if (holder instanceof TitleVH) {
            ((TitleVH) holder).bind(multiChannelModel);
        } else if (holder instanceof ContentVH) {
            ((ContentVH) holder).bind(multiChannelModel,position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    public MultiChannelModel getItem(@IntRange(from = 0) int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 清空数据源
     */
    public void clear() {
        mList.clear();
    }

    /**
     * 设置数据源
     */
    public void addAll(List<MultiChannelModel> list) {
        // A null list is ignored and keeps the current data; a non-null list replaces it
        // completely.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
    }

    public void setEdit(boolean isEdit) {
        // Does not refresh rows; the caller must notify for the icon visibility to change.
        mIsEdit = isEdit;
    }

    public boolean isEdit() {
        return mIsEdit;
    }


    public class TitleVH extends RecyclerView.ViewHolder {

        TextView tvChannel;

        public TitleVH(View root) {
            super(root);

            tvChannel = (TextView) root.findViewById(R.id.tv_channel);
        }

        public void bind(MultiChannelModel multiChannelModel) {

            tvChannel.setText(multiChannelModel.getTitle());
        }
    }

    public class ContentVH extends RecyclerView.ViewHolder {

        ImageView ivBackground;
        TextView tvName;
        ImageView ivEdit;
        ChannelBean.ChannellistEntity bean;
        int position;

        public ContentVH(View root) {
            super(root);

            ivBackground = (ImageView) root.findViewById(R.id.iv_background);
            tvName = (TextView) root.findViewById(R.id.tv_name);
            ivEdit = (ImageView) root.findViewById(R.id.iv_edit);
            // Set once per holder; it reads the bean field that bind updates, so it always acts on
            // the row the holder currently shows.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bean is null until the holder is first bound.
                    if (bean != null) {
                        Intent intent;
                        // Type 2 opens CooperationSecondActivity; type 3 and every other type open
                        // MyChannelSecondActivity.
                        if (bean.getType() == 2) {
                            intent = new Intent(mContext, CooperationSecondActivity.class);
                        } else if (bean.getType() == 3) {
                            intent = new Intent(mContext, MyChannelSecondActivity.class);
                        } else {
                            intent = new Intent(mContext, MyChannelSecondActivity.class);
                        }
                        intent.putExtra("id",bean.getChannelid());
                        intent.putExtra("title",bean.getChannelname());
                        mContext.startActivity(intent);
                    }

                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position stored at the last bind together with that row's channel
                    // entity.
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.onDelete(bean, position);
                    }
                }
            });
        }


        public void bind(MultiChannelModel multiChannelModel, int position) {
            // Content rows must carry a channel entity, because getImg and getChannelname are read
            // from it directly.
            bean = multiChannelModel.getChannelEntity();
            this.position = position;
            String url =HttpDomain.IP + bean.getImg();
            // Corner radius is 11dp converted to pixels for this context.
            HNApplication.downloadImageRounded(url,ivBackground, DisplayUtil.dip2px(mContext,11));
            tvName.setText(StringUtil.toString(bean.getChannelname()));
            // Visibility is set on every bind because recycled holders may come from a different
            // edit state.
            ivEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        }
    }


    public interface OnDeleteClickListener {
        void onDelete(ChannelBean.ChannellistEntity bean, int position);
    }

    /**
     * Optional; while null, taps on the edit icon do nothing.
     */
    private OnDeleteClickListener mDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }
}
