/*
 * Holds one donation record (amount, ids, phone, payment type, install id) as a BmobObject
 * subclass, so the Bmob library can store and load it; each field has a plain getter and setter.
 */
package com.ixtenia.ecdict.data;

import cn.bmob.v3.BmobObject;

public class Donate extends BmobObject {

    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    private float money;
    private String onlyid;
    private String phone;

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Declared after its accessors; field order has no effect in Java.
     */
    private int pay_type;
    private String installId;

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOnlyid() {
        return onlyid;
    }

    public void setOnlyid(String onlyid) {
        this.onlyid = onlyid;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

}
