/*
 * Serializable holder of a goods term's name and price, both kept as strings, so it can be placed
 * in Intent or Bundle extras.
 */
package com.syvotix.chemishop.merchantmanage.model;

/**
 * 商品已选择的类型及价格
 */
public class GoodsTermModel implements java.io.Serializable {

    private String term_name;
    private String term_price;

    public String getTerm_name() {
        return term_name;
    }

    public void setTerm_name(String term_name) {
        this.term_name = term_name;
    }

    public String getTerm_price() {
        return term_price;
    }

    public void setTerm_price(String term_price) {
        this.term_price = term_price;
    }
}
