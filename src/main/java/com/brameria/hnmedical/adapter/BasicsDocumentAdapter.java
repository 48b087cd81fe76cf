/*
 * Each model is bound to a row that shows either a round picture or a text, chosen by the model's
 * state. Both views are toggled on every bind because rows are recycled between the two kinds.
 * Local and server paths are told apart by checking the file system.
 */
package com.brameria.hnmedical.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.api.HttpDomain;
import com.brameria.hnmedical.application.HNApplication;
import com.brameria.hnmedical.bean.BasicsDocumentModel;
import com.brameria.hnmedical.widget.RoundedImageView;

import java.io.File;
import java.util.List;

/**
 * 基本资料列表. The avatar row (state 0) shows the picture: a local file just cropped, else the
 * path the server gave (relative to the server), else the default head; the other rows (1 the name,
 * 2 plain) show their text.
 */
public class BasicsDocumentAdapter extends BaseAdapter<BasicsDocumentModel> {

    private List<BasicsDocumentModel> list;

    public BasicsDocumentAdapter(Context context, List<BasicsDocumentModel> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.basics_document_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
            viewHolder.image = (RoundedImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BasicsDocumentModel model = list.get(position);
        viewHolder.typeText.setText(model.getType());
        String content = model.getContent();
        // Both visibilities are set on every bind, since a recycled row may come from the other
        // kind.
        if (model.getState() == 0) {
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            // Checked first, so null or empty content shows the default head without touching the
            // file system or the network.
            if (TextUtils.isEmpty(content)) {
                viewHolder.image.setImageResource(R.mipmap.default_header_icon);
            } else if (new File(content).isFile()) {
                HNApplication.downloadHeadImage("file://" + content, viewHolder.image);
            } else {
                // The server path is appended to HttpDomain.IP, e.g. "/a.jpg" becomes
                // HttpDomain.IP + "/a.jpg".
                HNApplication.downloadHeadImage(HttpDomain.IP + content, viewHolder.image);
            }
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.contentText.setVisibility(View.VISIBLE);
            // Null content shows as empty text, replacing whatever the recycled row showed before.
            viewHolder.contentText.setText(content == null ? "" : content);
        }
        return convertView;
    }

    class ViewHolder {
        TextView typeText;
        TextView contentText;
        RoundedImageView image;
    }
}
