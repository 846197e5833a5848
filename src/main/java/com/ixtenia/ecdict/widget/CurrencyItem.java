/*
 * Shows one currency row: a tappable name area that opens a list of 18 currencies, an icon loaded
 * with Glide, and an amount field with a clear icon. The two arrays are parallel, so a picked
 * index gives both the Chinese name and the code passed to setData and to changeCurrency. Amount
 * edits are checked after each change and reported through onChange with the current code, but
 * only while isSelect is true, which follows the field's focus or the flag given to setText.
 */
package com.ixtenia.ecdict.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.util.CommonUtil;

import java.util.Locale;

public class CurrencyItem extends RelativeLayout {
    private RelativeLayout moneyChange;
    private TextView moneyUnit;
    private EditText money;
    private ImageView icon, ivClear;
    private CurrencyMoney listener;
    private String unit;
    /**
     * Codes at the same index as the names in curTotal; setData lowercases one to build the icon
     * address.
     */
    private String[] curTotalE = {
            "CNY", "USD", "HKD", "TWD", "EUR",
            "KRW", "JPY", "GBP", "SGD", "THB",
            "RUB", "AUD", "CAD", "NOK", "DKK",
            "NZD", "SEK", "CHF"
    };
    private String[] curTotal = {
            "人民币", "美元", "港币", "新台币", "欧元",
            "韩元", "日元", "英镑", "新加坡元", "泰铢",
            "俄罗斯卢布", "澳大利亚元", "加拿大元", "挪威克朗", "丹麦克朗",
            "新西兰元", "瑞典克朗", "瑞士法郎"};
    private String imagePath = "http://images.example/pic/money/ic_hello.png";
    /**
     * Starts true, so edits made before any focus change are reported.
     */
    private boolean isSelect = true;

    /**
     * Inflates nothing and wires no listeners, so the view fields stay null; methods that touch
     * them need the layout inflated by the two-argument constructor.
     */
    public CurrencyItem(Context context) {
        super(context);
    }

    public CurrencyItem(Context context, AttributeSet attr) {
        super(context, attr);
        View view = LayoutInflater.from(context).inflate(R.layout.item_tools_currency, this, true);
        moneyChange = (RelativeLayout) view.findViewById(R.id.left_place);
        moneyUnit = (TextView) view.findViewById(R.id.place_text);
        icon = (ImageView) view.findViewById(R.id.place_icon);
        money = (EditText) view.findViewById(R.id.place_money);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        ivClear.setVisibility(GONE);
        money.setHint("请输入金额");

        money.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isSelect = hasFocus;
            }
        });

        moneyChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(curTotal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A pick is applied only when a listener is attached; without one the row
                        // keeps its currency.
                        if (listener != null) {
                            setData(curTotal[which], curTotalE[which]);
                            listener.changeCurrency(curTotal[which], curTotalE[which], isSelect);
                        }
                    }
                });
                builder.create().show();
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                money.setText("");
            }
        });

        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The local name shadows the EditText field, hence CurrencyItem.this.money.
                String money = CurrencyItem.this.money.getText().toString();
                if (isSelect && listener != null) {
                    if (CommonUtil.checkEmpty(money)) {
                        try {
                            // Each deletion edits s inside afterTextChanged, which runs the
                            // watcher again on the shorter text: typing "00" leaves "0", which
                            // parses and is reported.
                            if (money.startsWith("00")) {
                                s.delete(money.length() - 1, money.length());
                            } else if (money.length() >= 11) {
                                s.delete(money.length() - 1, money.length());
                            } else {
                                listener.onChange(unit, Double.parseDouble(money));
                            }
                        } catch (Exception e) {
                            // Unparsable text such as "1.2." loses its last character and is
                            // checked again.
                            s.delete(money.length() - 1, money.length());
                        }
                        ivClear.setVisibility(VISIBLE);
                    } else {
                        ivClear.setVisibility(GONE);
                        // An empty field reports an amount of 0.
                        listener.onChange(unit, 0);
                    }
                } else {
                    // With isSelect false a text change reports nothing, so setText(text, false)
                    // fills the field silently.
                    ivClear.setVisibility(GONE);
                }
            }
        });
    }

    public boolean getSelect() {
        return isSelect;
    }

    /**
     * length is the display name for the label; unit is the code used by onChange and, lowercased,
     * in the icon address, so "USD" puts "usd" in place of the placeholder word.
     */
    public void setData(String length, String unit) {
        moneyUnit.setText(length);
        this.unit = unit;
        Glide.with(this)
                .load(imagePath.replace("hello", unit.toLowerCase(Locale.getDefault())))
                .into(icon);
    }

    /**
     * Returns 0 for empty or unparsable text instead of throwing.
     */
    public double getDoubleData() {
        try {
            return Double.parseDouble(money.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sets isSelect before the text so the watcher sees it: false fills the field without
     * onChange, true reports the new amount.
     */
    public void setText(String text, boolean isChangeC) {
        this.isSelect = isChangeC;
        money.setText(text);
    }

    public void setTextSize(float textSize) {
        money.setTextSize(textSize);
    }

    public void setChangeListener(CurrencyMoney listener) {
        this.listener = listener;
    }

    public interface CurrencyMoney {
        void onChange(String unit, double money);

        /**
         * isChange carries isSelect as it was when the currency was picked.
         */
        void changeCurrency(String name, String unit, boolean isChange);
    }

}
