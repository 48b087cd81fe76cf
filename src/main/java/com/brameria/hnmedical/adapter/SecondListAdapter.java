/*
 * Feeds a RecyclerView with a channel list whose first row is always a fixed "全部频道" heading and
 * whose other rows are channel tiles. Callers fill mList through clear, addTitle and addAll, in
 * that order, so that the placeholder from addTitle sits at index 0. None of these methods notify
 * the adapter, so the caller must refresh the view afterwards. The mIsEdit flag and the
 * OnEditClickListener decide whether each tile shows an add or delete badge and which of the two
 * callbacks a tap on it reports.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.R;
import com.brameria.hnmedical.activity.ChannelExampleActivity;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.channel.ChannelBean;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type used for position 0 only; every other position gets TYPE_CONTENT.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private Context mContext;
    /**
     * Backing list, handed out as the live list by getList and replaced as a whole by setList;
     * index 0 is expected to hold the title placeholder.
     */
    private List<ChannelBean.ChannellistEntity> mList = new ArrayList<>();
    private OnEditClickListener mEditClickListener;
    /**
     * Read only when a tile is bound, so a change shows on rows bound afterwards or after the
     * caller refreshes the adapter.
     */
    private boolean mIsEdit;

    public SecondListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the position alone, not on the item, so whatever entry is at index 0
        // renders as the heading; with 3 entries, positions 1 and 2 become tiles.
        return position == 0 ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleVH(LayoutInflater.from(mContext).inflate(R.layout.item_title, parent, false));
        }
        return new ContentVH(LayoutInflater.from(mContext).inflate(R.layout.item_second, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched for every position, including the title row, but only content
        // holders use it; the title row's text is fixed in TitleVH.
        ChannelBean.ChannellistEntity item = mList.get(position);
        if (holder instanceof ContentVH) {
            ContentVH contentVH = (ContentVH) holder;
            contentVH.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clear() {
        // Empties the list without notifying the RecyclerView; the caller must trigger the
        // refresh.
        mList.clear();
    }

    public void addAll(List<ChannelBean.ChannellistEntity> entities) {
        // Null or empty input leaves the list untouched, so an empty load keeps only what was
        // already there, such as the title placeholder.
        if (entities != null && entities.size() > 0) {
            mList.addAll(entities);
        }
    }

    public void addTitle() {
        // Appends an empty entity rather than inserting at the front, so it only becomes the
        // heading if the list is empty when this is called.
        mList.add(new ChannelBean.ChannellistEntity());
    }

    public List<ChannelBean.ChannellistEntity> getList() {
        return mList;
    }

    public void setList(List<ChannelBean.ChannellistEntity> list) {
        // Swaps the reference rather than copying entries, and adds no title placeholder, so the
        // given list must already start with one.
        mList = list;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * Registers the single listener that the edit badge uses for both add and delete; with null,
     * badge taps do nothing.
     */
    public void setOnAddClickListener(OnEditClickListener listener) {
        this.mEditClickListener = listener;
    }

    public interface OnEditClickListener {
        void onAdd(ChannelBean.ChannellistEntity channellistEntity);

        void onDelete(ChannelBean.ChannellistEntity channellistEntity);
    }

    public class ContentVH extends RecyclerView.ViewHolder {
        ChannelBean.ChannellistEntity bean;
        ImageView ivBackground;
        TextView tvName;
        ImageView ivEdit;

        public ContentVH(View itemView) {
            super(itemView);
            ivBackground = (ImageView) itemView.findViewById(R.id.iv_background);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
            // Opening the channel screen works in edit mode too; the bean check skips taps on a
            // holder that has not been bound yet.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        Intent intent = new Intent(mContext, ChannelExampleActivity.class);
                        // The channel id and name travel as the "id" and "title" extras.
                        intent.putExtra("id", bean.getChannelid());
                        intent.putExtra("title", bean.getChannelname());
                        mContext.startActivity(intent);
                    }
                }
            });
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditClickListener != null) {
                        // 编辑模式
                        if (bean.getIsFav() == 1) {
                            // An entry whose isFav is 1 is treated as already added, so its badge
                            // asks for removal; any other value, such as 0, asks to add it.
                            mEditClickListener.onDelete(bean);
                        } else {
                            mEditClickListener.onAdd(bean);
                        }
                    }
                }
            });
        }

        public void bind(ChannelBean.ChannellistEntity bean) {
            this.bean = bean;
            // The image URL is HttpDomain.IP with the entry's img path appended, drawn with
            // corners rounded by 25dp converted to pixels for this screen.
            HNApplication.downloadImageRounded(HttpDomain.IP + bean.getImg(), ivBackground, DisplayUtil.dip2px(mContext,25));
            tvName.setText(StringUtil.toString(bean.getChannelname()));
            // Visibility is set on every bind because a holder is reused for rows that may differ
            // from the one it showed before.
            ivEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
            boolean hasAdd = bean.getIsFav() == 1;
            // The icon matches the action the badge click will report: delete for favourites, add
            // otherwise.
            ivEdit.setImageResource(hasAdd ? R.mipmap.ic_delete : R.mipmap.ic_add);
        }
    }

    public class TitleVH extends RecyclerView.ViewHolder {
        TextView tvChannel;

        public TitleVH(View itemView) {
            super(itemView);
            tvChannel = (TextView) itemView.findViewById(R.id.tv_channel);
            // The heading text is set once at creation, since the title holder is never given item
            // data.
            tvChannel.setText("全部频道");
        }
    }
}
