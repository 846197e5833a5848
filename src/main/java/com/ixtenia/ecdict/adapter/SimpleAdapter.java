/*
 * Shows a list of strings as rows or grid cells, each with an optional icon taken from a resource
 * array at the same index. isGrid is fixed by the constructor and picks which layout is inflated,
 * so recycled views always match the mode. If imgList is null, every icon view is hidden;
 * otherwise it must be at least as long as the string list.
 */
package com.ixtenia.ecdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenia.ecdict.R;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> strList;
    private int[] imgList;
    private boolean isGrid;

    public SimpleAdapter(Context context, boolean isGrid, List<String> strList, int[] imgList) {
        layoutInflater = LayoutInflater.from(context);
        this.isGrid = isGrid;
        this.strList = strList;
        this.imgList = imgList;
    }

    /**
     * Swaps in a new string list and redraws; the icon array stays the same.
     */
    public void notifyDataSetChanged(List<String> strList) {
        this.strList = strList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strList != null ? strList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (isGrid) {
                convertView = layoutInflater.inflate(R.layout.simple_grid_item,parent,false);
            } else
            {
                convertView = layoutInflater.inflate(R.layout.simple_list_item,parent,false);
            }

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(strList.get(position));
        // The icon is set or hidden on every bind, so a recycled view never keeps a stale icon.
        if(imgList != null) {
            holder.imageView.setImageResource(imgList[position]);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder{
        TextView textView;
        ImageView imageView;
    }
}
