/*
 * Plain holder for one product record: an int id, a double price and five string fields, all
 * public, mutable and set together by one constructor.
 */
package com.pay.model;

public class ProductInfo {
    public int id;
    public String name;
    public String code;
    public String type;
    public double price;
    public String detail;
    public String icon;

    public ProductInfo(int id, String name, String code, String type, double price, String detail, String icon) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.type = type;
        this.price = price;
        this.detail = detail;
        this.icon = icon;
    }
}
