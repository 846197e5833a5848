/*
 * Inflates a pager layout and, once defaultView is called, fills it with three grid pages of
 * emoticon cells taken from FaceTextUtils.faceTexts. Tapping a cell has one of two effects. A
 * delete cell sends a backspace key press to the EmoticonsEditText given through setNowEditText.
 * Any other cell passes its code to the OnEMOListener. Both targets are read at tap time, so they
 * may be set before or after defaultView, but no pages exist until defaultView runs.
 */
package com.ixtenia.common.emo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixtenia.framework.CommonUtil;
import com.ixtenia.framework.R;

import java.util.ArrayList;
import java.util.List;

public class EMOView extends RelativeLayout {
    private Context mContext;
    private ViewPager emoPager;
    private List<FaceText> emos;
    private EmoticonsEditText mEditText;

    public EMOView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        View parentView = View.inflate(mContext, R.layout.widget_emo_main, this);
        emoPager = parentView.findViewById(R.id.pager_emo);
    }

    /**
     * pos is not used. Each call builds a fresh set of grid pages and a new adapter, replacing the
     * previous ones.
     */
    public void defaultView(int pos) {
        initEmoView();
    }

    public void setNowEditText(EmoticonsEditText mEditText) {
        this.mEditText = mEditText;
    }

    private void initEmoView() {
        emos = FaceTextUtils.faceTexts;
        List<View> pageViews = new ArrayList<>();
        // The page count is fixed at three, matching the three slices taken in getGridView.
        for (int i = 0; i < 3; ++i) {
            pageViews.add(getGridView(i));
        }
        EmoViewPagerAdapter adapter = new EmoViewPagerAdapter(pageViews);
        emoPager.setAdapter(adapter);
    }

    private View getGridView(final int i) {
        View view = View.inflate(mContext, R.layout.include_emo_gridview, null);
        GridView gridView = view.findViewById(R.id.gridview);
        List<FaceText> lists = new ArrayList<>();
        // Pages hold cells 0-27, 28-55 and 56 to the end. That is four rows of seven for the first
        // two pages. With the 64-entry table the third page gets 8 cells. A table shorter than 56
        // entries makes subList throw IndexOutOfBoundsException.
        if (i == 0) {
            lists.addAll(emos.subList(0, 28));
        } else if (i == 1) {
            lists.addAll(emos.subList(28, 56));
        } else if (i == 2) {
            lists.addAll(emos.subList(56, emos.size()));
        }
        final EmoteAdapter gridAdapter = new EmoteAdapter(mContext, lists);
        gridView.setNumColumns(7);
        gridView.setHorizontalSpacing(CommonUtil.dip2px(mContext, 12));
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from this page's own adapter, so position is relative to the
                // page, not to faceTexts.
                FaceText name = (FaceText) gridAdapter.getItem(position);
                String key = name.text.toString();
                // Cells whose drawable name is "emo_del" act as a backspace key. KeyEvent(0, 67)
                // is ACTION_DOWN with KEYCODE_DEL, fed straight to onKeyDown so the field deletes
                // as if the key were pressed.
                if (name.imgName.equals("emo_del")) {
                    if (mEditText != null) {
                        KeyEvent localKeyEvent = new KeyEvent(0, 67);
                        mEditText.onKeyDown(67, localKeyEvent);
                    }
                } else {
                    if (listener != null) {
                        // The position argument is always 0 here; the tapped cell's index is not
                        // passed on.
                        listener.emo(key, 0);
                    }
                }
            }
        });

        return view;
    }


    public interface OnEMOListener {
        public void emo(String key, int position);

        public void send();
    }

    private OnEMOListener listener;


    public void setOnEMOListener(OnEMOListener l) {
        this.listener = l;
    }
}
