/*
 * Builds each row of a post's comment list: the commenter's name, an optional "回复" plus the
 * replied-to name, and the comment text split over two TextViews. The split aims to fill the rest
 * of the first line after the names, with the overflow going on the second line. The replied-to
 * entry is found by traverseToCommentName, which scans this same list for the comment whose
 * getSubuserId equals the row's getUid2. createView writes the name prefix into the shared
 * stringBuilder, and isSingLine uses it to estimate how much comment text fits beside it. Clicks
 * on names and text are passed to OnCommentsListener with the row position.
 */
package com.brameria.hnmedical.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.bean.circle.FriendsCircleBean;
import com.brameria.hnmedical.util.DisplayUtil;
import com.brameria.hnmedical.util.StringUtil;

import java.util.List;

/**
 * 正在使用的朋友圈
 */
public class FriendsCircleCommentAdapter extends BaseAdapter<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> {
    /**
     * Optional; while null, every click handler in createView does nothing.
     */
    private OnCommentsListener listener;
    /**
     * The same list handed to the base class, read directly for row data and for reply-target
     * lookups.
     */
    private List<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> list;
    private Activity context;
    /**
     * Reused by every createView call to hold the current row's name prefix, which isSingLine then
     * measures.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    public FriendsCircleCommentAdapter(Activity context, List<FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    public void setListener(OnCommentsListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(final int position, View convertView, final ViewGroup parent) {
        // Inflates and caches the views only for a new row; a recycled convertView brings its
        // ViewHolder back through the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_circle_comment_item, parent, false);
            holder = new ViewHolder();
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.toCommentName = (TextView) convertView.findViewById(R.id.to_comment_name);
            holder.repText = (TextView) convertView.findViewById(R.id.rep);
            //一行文字
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            //两行文字
            holder.commentContent2 = (TextView) convertView.findViewById(R.id.comment_content2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //清空数据
        stringBuilder.delete(0, stringBuilder.length());

        // A non-empty getUid2 marks a reply, shown as "name 回复 target:"; otherwise the row is
        // "name:".
        if (!TextUtils.isEmpty(list.get(position).getUid2())) {
            holder.commentName.setText(TextUtils.isEmpty(list.get(position).getSubnickname()) ? "评论人空" : list.get(position).getSubnickname());
            holder.repText.setText("回复");
            // When no comment in the list has that sub-user id, the builder stays empty, so
            // isSingLine measures the prefix as zero width.
            if (traverseToCommentName(list.get(position).getUid2()) != null) {
                holder.toCommentName.setText(TextUtils.isEmpty(traverseToCommentName(list.get(position).getUid2()).getSubnickname()) ? "被品论人空" : traverseToCommentName(list.get(position).getUid2()).getSubnickname() + ":");
                //获取点击两行评论跳转文条那一行评论数据
                stringBuilder.append(TextUtils.isEmpty(list.get(position).getSubnickname()) ? "评论人空" : list.get(position).getSubnickname()).append("回复")
                        .append(TextUtils.isEmpty(traverseToCommentName(list.get(position).getUid2()).getSubnickname()) ? "被品论人空" : traverseToCommentName(list.get(position).getUid2()).getSubnickname() + ":");
            }
        } else {
            // The reply and target views are blanked because a recycled row may still hold text
            // from an earlier reply row.
            holder.commentName.setText(TextUtils.isEmpty(list.get(position).getSubnickname()) ? "评论人空" : list.get(position).getSubnickname() + ":");
            holder.repText.setText("");
            holder.toCommentName.setText("");
            stringBuilder.append(TextUtils.isEmpty(list.get(position).getSubnickname()) ? "评论人空" : list.get(position).getSubnickname() + ":");
        }

        // Three cases: both parts non-empty means a split; both empty means the prefix leaves no
        // room, so the whole comment goes to the second view; anything else hides the second view
        // and puts everything on the first.
        if (!TextUtils.isEmpty(list.get(position).getComment()) && !TextUtils.isEmpty(isSingLine(list.get(position).getComment(), stringBuilder.toString())[1])
                && !TextUtils.isEmpty(isSingLine(list.get(position).getComment(), stringBuilder.toString())[0])) {
            holder.commentContent2.setVisibility(View.VISIBLE);
            holder.commentContent2.setTextSize(14);
            holder.commentContent2.setText(isSingLine(list.get(position).getComment(), stringBuilder.toString())[1]);
            holder.commentContent.setText(isSingLine(list.get(position).getComment(), stringBuilder.toString())[0]);
        } else if (!TextUtils.isEmpty(list.get(position).getComment()) && TextUtils.isEmpty(isSingLine(list.get(position).getComment(), stringBuilder.toString())[1])
                && TextUtils.isEmpty(isSingLine(list.get(position).getComment(), stringBuilder.toString())[0])) {

            holder.commentContent2.setVisibility(View.VISIBLE);
            holder.commentContent2.setTextSize(14);
            holder.commentContent2.setText(TextUtils.isEmpty(list.get(position).getComment()) ? "评论内容空" : list.get(position).getComment());
        } else {
            // INVISIBLE still keeps layout space, so the text size is also set to 0 to shrink the
            // view; the other branches set it back to 14.
            holder.commentContent2.setVisibility(View.INVISIBLE);
            holder.commentContent2.setTextSize(0);
            holder.commentContent.setText(TextUtils.isEmpty(list.get(position).getComment()) ? "评论内容空" : list.get(position).getComment());
        }

        // Handlers are made on each bind so the captured position always matches the data now
        // shown in the recycled row.
        holder.commentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsNameListener(position);
                }
            }
        });

        holder.toCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Can be null when the target is not in the list; the listener receives it as
                    // is.
                    FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity toCommentEntity = traverseToCommentName(list.get(position).getUid2());
                    listener.onToCommentsNameListener(toCommentEntity, position);
                }
            }
        });

        holder.commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsListener(position);
                }
            }
        });

        holder.commentContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsListener(position);
                }
            }
        });
        return convertView;
    }


    /**
     * Returns {first line, rest}. Example with 42px per 14sp character, a 1080px screen and 96dp =
     * 288px: prefix "张三回复李四:" is 6*42 + (7-6)/2*42 = 252px, leaving 540px, so singLine = 12, and a
     * 20-character comment splits 12/8.
     */
    private String[] isSingLine(String comment, String s1) {
        String[] commentWord = new String[2];
        //默认整条评论放在第一行
        commentWord[0] = StringUtil.toSBC(comment);
        commentWord[1] = "";
        //前一个控件的位置
        int s1Width = StringUtil.isChinese(s1) * DisplayUtil.sp2px(context, 14) + (s1.length() - StringUtil.isChinese(s1)) / 2 * DisplayUtil.sp2px(context, 14);
        //一行可以容纳的字数,判断时候一行,以及确定标题的分割位置
        int singLine = (DisplayUtil.getWidth(context) - s1Width - DisplayUtil.dip2px(context, 96)) /
                DisplayUtil.sp2px(context, 14);

        //总长度与总字数以及本身所占的字数,判断马甲+评论是否长过一行
        int allWordWidth = comment.length() * DisplayUtil.sp2px(context, 14);

        //把多余的文字截断到下一行.
        if (DisplayUtil.getWidth(context) - s1Width - DisplayUtil.dip2px(context, 96) > 0 && allWordWidth > DisplayUtil.getWidth(context) - s1Width - DisplayUtil.dip2px(context, 96) && singLine > 0) {
            // Safe bounds: the comment is wider than the space and singLine characters fit inside
            // it, so singLine is less than comment.length().
            commentWord[0] = StringUtil.toSBC(comment.substring(0, singLine));
            commentWord[1] = StringUtil.toSBC(comment.substring(singLine, comment.length()));
            return commentWord;
        } else if (singLine <= 0) {
            //当标题就已经长过控件时候
            commentWord[0] = "";
            // Both parts empty tells createView that the prefix alone fills the line, even when
            // the free space is positive but narrower than one character.
            commentWord[1] = "";
            return commentWord;
        }

        // The comment fits on one line, or the free space was zero or less: all of it stays in [0]
        // and [1] is empty.
        return commentWord;
    }


    /**
     * Callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnCommentsListener {
        void onCommentsNameListener(int position);

        void onToCommentsNameListener(FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity toCommentEntity, int position);

        void onCommentsListener(int position);
    }


    class ViewHolder {
        TextView commentName;
        TextView toCommentName;
        TextView repText;
        TextView commentContent;
        TextView commentContent2;
    }

    /**
     * 遍历返回appointedCommenterCode相同的名字对象
     */
    private FriendsCircleBean.ResultdataEntity.DynamicListEntity.CommentEntity traverseToCommentName(String appointedCommenterCode) {
        // Linear scan that returns the first match; a null code never matches, so it returns null.
        // createView calls this several times per reply row.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSubuserId() != null && list.get(i).getSubuserId().equals(appointedCommenterCode)) {
                return list.get(i);
            }
        }
        return null;
    }
}
