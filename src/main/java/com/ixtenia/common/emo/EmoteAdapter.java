/*
 * Grid adapter that draws each FaceText as an image, resolving the drawable from its imgName by
 * name at run time. Item storage, getItem, mInflater and mContext come from the base class.
 */
package com.ixtenia.common.emo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtenia.framework.R;

import java.util.List;

public class EmoteAdapter extends BaseArrayListAdapter {
    public EmoteAdapter(Context context, List<FaceText> list) {
        super(context, list);
    }

    class ViewHolder {
        ImageView mIvImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard view-holder reuse: a recycled cell keeps its ImageView in the tag, so the
        // lookup by id runs only once per inflated cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_face_img, null);
            holder = new ViewHolder();
            holder.mIvImage = convertView.findViewById(R.id.v_face_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FaceText name = (FaceText) getItem(position);
        // getIdentifier returns 0 when no drawable has that name, so the name must match a
        // drawable resource in this package.
        int res = mContext.getResources().getIdentifier(
                name.imgName, "drawable", mContext.getPackageName());
        holder.mIvImage.setImageResource(res);
        return convertView;
    }
}
