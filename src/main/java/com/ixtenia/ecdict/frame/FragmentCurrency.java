/*
 * Two-field currency converter screen: typing an amount in one CurrencyItem writes the converted
 * amount into the other. On start it restores the last pair from preferences, then loads a rate
 * map on a worker thread, once at once and again after a delay; the thread stores the map in
 * curMap and signals mUiHandler, which sets both beans' rates and refreshes the display on the UI
 * thread. The pair is saved back in onPause.
 */
package com.ixtenia.ecdict.frame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseFragment;
import com.ixtenia.ecdict.data.CurrencyBean;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.ecdict.util.PrefTool;
import com.ixtenia.ecdict.widget.CurrencyItem;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCurrency extends BaseFragment {
    private CurrencyItem item1, item2;
    private TextView tvInfo;
    private ImageLoader mImageloader;
    private CurrencyBean bean1, bean2;
    /**
     * Unit-to-rate map, null until a load succeeds; the worker thread assigns it before sending
     * the message that reads it.
     */
    private Map<String, Double> curMap = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initView() {
        item1 = (CurrencyItem) getView().findViewById(R.id.item_1);
        item2 = (CurrencyItem) getView().findViewById(R.id.item_2);
        tvInfo = (TextView) getView().findViewById(R.id.info_update);


        try {
            // Reads the pair saved by onPause; restored beans keep rate 0.0 until the handler sets
            // real rates, and any parse failure, an empty preference included, falls back to the
            // defaults below.
            JSONArray mUpdatearr = new JSONArray(PrefTool.getStringData("his_cur", ""));

            JSONObject jobj1 = (JSONObject) mUpdatearr.get(0);//0是1，1是2
            JSONObject jobj2 = (JSONObject) mUpdatearr.get(1);
            bean1 = new CurrencyBean(jobj1.getString("text"), jobj1.getString("unit"), 0.0);
            bean2 = new CurrencyBean(jobj2.getString("text"), jobj2.getString("unit"), 0.0);
        } catch (Exception e) {
            bean1 = new CurrencyBean("人民币", "CNY", 6.50755);
            bean2 = new CurrencyBean("美元", "USD", 1.0);
        }

        tvInfo.setText("1" + bean1.getCurrency() + " = " + "0" + bean2.getCurrency() + " 更新于:");


        item1.setData(bean1.getCurrency(), bean1.getUnit());
        item2.setData(bean2.getCurrency(), bean2.getUnit());
        item2.setText("0", false);

        // Editing item1 converts into item2; choosing a currency stores it on bean1 and, once
        // rates are loaded, asks the handler to refresh, with arg1 naming whose amount drives the
        // recomputation.
        item1.setChangeListener(new CurrencyItem.CurrencyMoney() {

            @Override
            public void onChange(String content, double money) {
                calculateData(money, item2);

            }

            @Override
            public void changeCurrency(String cur1, String cur2, boolean isSelect) {
                //切换货币
                bean1.setCurrency(cur1);
                bean1.setUnit(cur2);

                if (curMap != null) {
                    Message msg = mUiHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = isSelect ? 1 : 2;
                    msg.sendToTarget();
                }

            }
        });

        item2.setChangeListener(new CurrencyItem.CurrencyMoney() {

            @Override
            public void onChange(String content, double money) {
                calculateData(money, item1);

            }

            @Override
            public void changeCurrency(String cur1, String cur2, boolean isSelect) {
                bean2.setCurrency(cur1);
                bean2.setUnit(cur2);
                if (curMap != null) {
                    Message msg = mUiHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = isSelect ? 2 : 1;
                    msg.sendToTarget();
                }
            }
        });

    }

    private double rate = 0;
    Handler mUiHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // What 2 comes from a failed load and shows a hint to connect to the network.
                case 2:
                    showToast("本地没有汇率信息,请连接网络后打开!");
                    break;
                // Looks both units up in curMap and shows bean2 per bean1 to four places, rounding
                // half up; with rates 6.50755 and 1.0 that is 1/6.50755 = 0.1537.
                case 1:
                    if (curMap == null) {
                        showToast("本地没有汇率信息,请连接网络后打开!");
                        return;
                    }
                    String mUpdate = CommonUtil.Date2String(PrefTool.getLongData("currency_unpdate", System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
                    bean1.setRate(curMap.get(bean1.getUnit()));
                    bean2.setRate(curMap.get(bean2.getUnit()));
                    rate = bean2.getRate() / bean1.getRate();
                    BigDecimal bd = new BigDecimal(rate);
                    bd = bd.setScale(4, bd.ROUND_HALF_UP);
                    tvInfo.setText("1" + bean1.getCurrency() + " = " + bd + bean2.getCurrency() + " 更新于:" + mUpdate);

                    // sendEmptyMessage leaves arg1 at 0, so a plain load refreshes the rate line
                    // without recomputing amounts; 1 and 2 come from the listeners.
                    switch (msg.arg1) {
                        case 0:
                            break; //默认，无操作
                        case 1: //item1切换event
                            calculateData(item1.getDoubleData(), item2);
                            break;
                        case 2: //item2切换event
                            calculateData(item2.getDoubleData(), item1);
                            break;
                        case 3: //其他event
                            calculateData(item2.getDoubleData(), item1);
                            break;
                    }


                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Direction follows whether item2 is selected, not which item is the target; e.g. rates 6.5
     * and 1.0 with item2 unselected give 1.0/6.5, so 100 becomes 15.3846.
     */
    public void calculateData(double moneyStr, CurrencyItem item22) {
        if (moneyStr == 0) {
            item22.setText(String.valueOf(0), false);
            return;
        }
        if (item2.getSelect()) {
            rate = bean1.getRate() / bean2.getRate();
        } else
            rate = bean2.getRate() / bean1.getRate();
        double renminbi = rate * moneyStr;
        // Before any load both restored rates are 0.0, so 0/0 is NaN; that case, and division by a
        // zero rate, shows 0 instead.
        if (Double.isNaN(renminbi) || Double.isInfinite(renminbi)) {
            item22.setText(String.valueOf(0), false);
            return;
        }
        BigDecimal bd = new BigDecimal(renminbi);
        bd = bd.setScale(4, bd.ROUND_HALF_UP);
        item22.setText(String.valueOf(bd), false);

    }

    /**
     * Posts a second load 666 ms after start through tvInfo, passing false where the first load
     * passed true.
     */
    public void autoReflesh() {
        tvInfo.postDelayed(new Runnable() {

            @Override
            public void run() {
                getOnlineData(false);

            }
        }, 666);

    }

    /**
     * Each call starts a new thread; a null map or any exception sends message 2, which only shows
     * a toast.
     */
    public void getOnlineData(final boolean isFirst) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    curMap = DataAccess.getCurrency(isFirst);

                    if (curMap != null)
                        mUiHandler.sendEmptyMessage(1);
                    else
                        mUiHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    mUiHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the pair built from each bean's toString; initView expects objects with text
            // and unit keys and falls back to defaults if this does not parse. Failures are
            // printed and ignored.
            PrefTool.putStringData("his_cur", new StringBuffer().append("[").append(bean1.toString()).append(",").append(bean2.toString()).append("]").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_currency;
    }

    /**
     * initView must create the beans and listeners before either load's message reaches the
     * handler.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        getOnlineData(true);
        autoReflesh();
    }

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
