/*
 * Builds an entry screen of buttons and rows, and each tap opens another screen. All clicks go
 * through one onClick switch on the view id. It opens RecordActivity with a type, ActivityFragment
 * with a type (the reading rows also pass a key and a title), or a CommonWeb page built from a
 * config value. onActivityCreated sets the title, and initViewsAndEvents calls initView, which
 * looks up the views and registers this fragment as their listener.
 */
package com.ixtenia.ecdict.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtenia.ecdict.ActivityFragment;
import com.ixtenia.ecdict.CommonWeb;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.RecordActivity;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.WealthAdBean;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.FileHelper;
import com.ixtenia.ecdict.widget.ImageTextButton;
import com.ixtenia.ecdict.widget.SettingItem;

/**
 *  发现
 */
public class FragmentFind extends BaseFragment implements View.OnClickListener {

    /**
     * Sets the title once the activity exists, separately from the view setup done in
     * initViewsAndEvents.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar("发现");
    }

    /**
     * Looks up three ImageTextButton entries and seven SettingItem rows and registers this
     * fragment as the click listener for all ten, so onClick handles every tap.
     */
    public void initView() {

        wordBook = getView().findViewById(R.id.find_wordbook);
        translate = getView().findViewById(R.id.find_translate);
        school = getView().findViewById(R.id.find_school);
        // Each button gets the same value, 36dp converted to pixels for the device's density.
        wordBook.setImageMax(CommonUtil.dip2px(getActivity(), 36.0F));
        translate.setImageMax(CommonUtil.dip2px(getActivity(), 36.0F));
        school.setImageMax(CommonUtil.dip2px(getActivity(), 36.0F));

        wordBook.setOnClickListener(this);
        translate.setOnClickListener(this);
        school.setOnClickListener(this);

        infoNew0 = getView().findViewById(R.id.info_news0);

        infoNew2 = getView().findViewById(R.id.info_sentence);

        infoNew3 = getView().findViewById(R.id.info_proviber);
        infoTran = getView().findViewById(R.id.info_trans);

        infoNew1 = getView().findViewById(R.id.info_read1);
        infoNew4 = getView().findViewById(R.id.info_read2);
        infoNew5 = getView().findViewById(R.id.info_read3);

        infoNew1.setOnClickListener(this);
        infoNew4.setOnClickListener(this);
        infoNew5.setOnClickListener(this);

        infoNew0.setOnClickListener(this);

        infoNew2.setOnClickListener(this);
        infoNew3.setOnClickListener(this);

        infoTran.setOnClickListener(this);

    }

    /**
     * Every branch that starts an activity calls onStartAnim right after startActivity; ids not
     * listed fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.find_wordbook:
                intent = new Intent();
                intent.setClass(getActivity(), RecordActivity.class);

                // RecordActivity gets type 1 here and type 2 from the translate entry, and that
                // extra alone separates the two.
                intent.putExtra("type", 1);
                startActivity(intent);
                onStartAnim();

                break;

            case R.id.find_translate:
                intent = new Intent();
                intent.setClass(getActivity(), RecordActivity.class);

                intent.putExtra("type", 2);
                startActivity(intent);
                onStartAnim();
                break;

            case R.id.find_school:

                // ActivityFragment gets type 4 here; the sentence, proverb and translation rows
                // pass 1, 2 and 3, and the reading rows pass 11.
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 4));
                onStartAnim();
                break;
            case R.id.info_news0:
                // config value is '@'-separated: title first, url in the fourth field
                String wealth = FileHelper.getConfigParams("adinfo");

                // Values shorter than five characters or with fewer than four '@' fields count as
                // absent and show a toast.
                if (wealth != null && wealth.length() >= 5 && wealth.split("\\@").length >= 4) {
                    String[] arrsw = wealth.split("\\@");

                    // Fields 1 and 2 are not used, and the bean reaches CommonWeb under the "bean"
                    // extra.
                    WealthAdBean bean = new WealthAdBean();
                    bean.setTitle(arrsw[0]);
                    bean.setUrl(arrsw[3]);
                    startActivity(new Intent(getActivity(), CommonWeb.class).putExtra("bean", bean));
                    onStartAnim();
                } else {
                    // A missing, short or malformed config value shows this toast instead of
                    // opening a page.
                    showToast("即将开放。。。");
                }

                break;
            case R.id.info_sentence:

                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 1));
                onStartAnim();
                break;
            case R.id.info_proviber:

                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 2));
                onStartAnim();
                break;
            case R.id.info_trans:

                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 3));
                onStartAnim();
                break;
            case R.id.info_read1:
                // The three reading rows share type 11 and differ only in the key and title
                // extras.
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 11).putExtra("key", 1788).putExtra("title", "科技资讯"));
                onStartAnim();
                break;
            case R.id.info_read2:
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 11).putExtra("key", 959).putExtra("title", "职场双语"));
                onStartAnim();
                break;
            case R.id.info_read3:
                startActivity(new Intent(getActivity(), ActivityFragment.class).putExtra("type", 11).putExtra("key", 2428).putExtra("title", "健康生活"));
                onStartAnim();
                break;


            default:
                break;
        }
    }

    /**
     * Assigned only in initView, so these references stay null until initViewsAndEvents has run.
     */
    private ImageTextButton wordBook;
    private ImageTextButton translate;
    private ImageTextButton school;

    private SettingItem infoNew0;
    private SettingItem infoNew1;
    private SettingItem infoNew2;
    private SettingItem infoNew3;
    private SettingItem infoNew4;
    private SettingItem infoNew5;

    private SettingItem infoTran;

    @Override
    protected void initViewsAndEvents() {
        initView();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_find;
    }

    /**
     * The visibility hooks are empty, and all setup happens once in initViewsAndEvents.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
