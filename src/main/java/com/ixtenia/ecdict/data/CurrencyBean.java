package com.ixtenia.ecdict.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One currency of the converter: its name (currency), code (unit) and rate against the rate map's
 * base. toString gives the JSON object {"text": currency, "unit": unit} that FragmentCurrency
 * stores under "his_cur" and reads back.
 */
public class CurrencyBean {
    private String currency;
    private String unit;
    private double rate;

    public CurrencyBean(String currency, String unit, double rate) {
        this.currency = currency;
        this.unit = unit;
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("text", currency);
            obj.put("unit", unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
