package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A BTN+ package on offer: its SKU (e.g. "BANNUAL", "BMONTHLYLAKESHORE", "BINTLDAY"), name,
 * description, group (conference, school or international pass) and display price. The real SKU
 * is the one a purchase sends.
 */
public class UIPurchaseItem implements Serializable {

    private static final long serialVersionUID = -7402826164395364791L;

    private int id;
    private String sku;
    private String name;
    private String desc;
    private String group;
    private String period;
    private String amount;
    private String display;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * The SKU a purchase sends; the shown SKU without surrounding blanks.
     */
    public String getRealSKU() {
        return sku == null ? null : sku.trim();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
