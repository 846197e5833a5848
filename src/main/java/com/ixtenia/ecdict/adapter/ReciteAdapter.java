/*
 * Binds a list of words to rows that carry a group title, a description line and a pronunciation
 * button, and supplies the section data that a pinned-header list needs. mFriendsSections and
 * mFriendsPositions are parallel lists: entry i holds the title of section i and the list position
 * where that section starts. The starts must be in ascending order, because the
 * position-to-section lookup uses a binary search. As the list scrolls, onScroll asks
 * PinnedHeaderListView to redraw its header, which then reads getPinnedHeaderState and
 * configurePinnedHeader here. The refresh methods swap the word list or the description flag and
 * then redraw all rows.
 */
package com.ixtenia.ecdict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.data.WordBean;
import com.ixtenia.ecdict.util.SoundPlayer;
import com.ixtenia.ecdict.widget.MySectionIndexer;
import com.ixtenia.ecdict.widget.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class ReciteAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener {
    private LayoutInflater mInflater;
    private List<WordBean> mList;
    private Context mContext;

    /**
     * Starts at -1, and the shown code only ever sets it back to -1, so the early "hidden" return
     * in getPinnedHeaderState never fires from this class alone.
     */
    private int mLocationPosition = -1;// 标识第一个item的位置
    /**
     * When false, getView hides the description line of every row.
     */
    private boolean zhTag = true;

    /**
     * Section titles, in the same order and of the same length as mFriendsPositions.
     */
    private List<String> mFriendsSections;
    /**
     * Start position of each section, ascending; getSectionForPosition depends on this order.
     */
    private List<Integer> mFriendsPositions;

    /**
     * May be null; the first click on a sound button then creates and initialises one.
     */
    private SoundPlayer soundPlayer;

    public ReciteAdapter(List<WordBean> list, List<String> mFriendsSections, List<Integer> mFriendsPositions,
                         Context context, boolean zhTag, SoundPlayer soundPlayer) {
        this.mContext = context;
        this.mList = list;
        this.mFriendsSections = mFriendsSections;
        this.mFriendsPositions = mFriendsPositions;
        this.zhTag = zhTag;
        this.soundPlayer = soundPlayer;

        mInflater = LayoutInflater.from(context);
    }

    //刷新list
    public void notifyDataSetChanged(List<WordBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the word list and the description flag, then redraws; the indexer argument is not
     * read.
     */
    public void updateAdapterComplex(List<WordBean> mList, MySectionIndexer indexer, boolean zhTag) {
        this.zhTag = zhTag;
        this.mList = mList;

        notifyDataSetChanged();
    }

    /**
     * Only changes the description flag and redraws; historyType is not read.
     */
    public void updateAdapterSimp(int historyType, boolean zhTag) {
        this.zhTag = zhTag;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView groupTitle;
        private TextView itemWord;
        private TextView itemSys;
        private TextView itemDesc;
        private ImageButton wordsound;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_word, parent, false);
            holder = new ViewHolder();

            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.itemWord = (TextView) convertView.findViewById(R.id.item_wd);
            holder.itemSys = (TextView) convertView.findViewById(R.id.item_sys);
            holder.itemDesc = (TextView) convertView.findViewById(R.id.item_zh);
            holder.wordsound = (ImageButton) convertView.findViewById(R.id.word_sound);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row shows its group title only if it is the first row of its section, e.g. with starts
        // [0,5,9], row 5 shows title 1 and row 6 hides it.
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(mFriendsSections.get(section));
        } else {
            holder.groupTitle.setVisibility(View.GONE);
        }

        // Visibility is set on every bind, because a recycled row may still hold the state from
        // its previous position.
        if (zhTag) {
            holder.itemDesc.setVisibility(View.VISIBLE);
        } else {
            holder.itemDesc.setVisibility(View.GONE);
        }

        // The description line shows the word's date-time value, not a translation.
        String create = mList.get(position).getDateTime();

        holder.itemWord.setText(mList.get(position).getWord());
        holder.itemDesc.setText(create);

        //点击事件
        addClick(holder, position);
        return convertView;
    }

    public void addClick(final ViewHolder holder, final int position) {

        //发音
        holder.wordsound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Creates the player lazily and keeps it in the field for later clicks. Any
                    // exception from creating or playing is swallowed, so a failed playback does
                    // nothing visible.
                    if (soundPlayer == null) {
                        soundPlayer = SoundPlayer.getSoundPlayer();
                        soundPlayer.initTttsSpeechs(mContext, "");
                    }

                    soundPlayer.playAudioYD(mList.get(position).getWord(), true);
                } catch (Exception e) {

                }
            }
        });
    }

    // 返回值: 0 隐藏, 1 显示, 2 被下一组标题推上
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }

        if (mLocationPosition != -1) {
            if (mLocationPosition == position) {
                return 0;
            }
        }
        // A row is in state 2 when it is the last row before the next section begins, e.g. with
        // starts [0,5,9], row 4 gives 2 and the header is pushed up. For the last section,
        // getPositionForSection returns -1, so the state stays 1.
        mLocationPosition = -1;
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        // Looks up the title by the index of the section that contains the first visible row.
        String title = (String) getSections()[section];
        ((TextView) header.findViewById(R.id.group_title_text)).setText(title);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Forwards the first visible row to the list, which then queries the header state and
            // title from this adapter.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Object[] getSections() {
        return mFriendsSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1; callers use that value as "no such section".
        if (section < 0 || section >= mFriendsSections.size()) {
            return -1;
        }

        return mFriendsPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // A miss returns -(insertionPoint)-1, so -index-2 gives the section that starts before the
        // position. For example, with starts [0,5,9] and row 7, the search returns -3 and the
        // section is 1. With a first start greater than 0, rows before it map to -1.
        int index = Arrays.binarySearch(mFriendsPositions.toArray(), position);

        return index >= 0 ? index : -index - 2;
    }
}
