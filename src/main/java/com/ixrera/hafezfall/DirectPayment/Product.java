/*
 * Holds one payment product as Gson fills it from the server's JSON, each field bound by
 * @SerializedName to a key of the same name. Name, category, icon and unit each come in Persian
 * and English variants. Every value, price and discount included, is kept as a String, and
 * compareTo orders products by their parsed price.
 */
package com.ixrera.hafezfall.DirectPayment;

import com.google.gson.annotations.SerializedName;

public class Product implements Comparable<Product> {

    @SerializedName("ProductId")
    private String ProductId;

    @SerializedName("ProductFaName")
    private String ProductFaName;

    @SerializedName("ProductEnName")
    private String ProductEnName;

    @SerializedName("ProductCategoryEn")
    private String ProductCategoryEn;

    @SerializedName("ProductCategoryFa")
    private String ProductCategoryFa;

    @SerializedName("ProductIconFa")
    private String ProductIconFa;

    @SerializedName("ProductIconEn")
    private String ProductIconEn;

    /**
     * Kept as text; compareTo parses it with Integer.parseInt, so it must hold a plain integer for
     * two products to be compared.
     */
    @SerializedName("ProductPrice")
    private String ProductPrice;

    @SerializedName("ProductDiscount")
    private String ProductDiscount;

    @SerializedName("ProductEnUnit")
    private String ProductEnUnit;

    @SerializedName("ProductFaUnit")
    private String ProductFaUnit;


    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductEnUnit() {
        return ProductEnUnit;
    }

    public void setProductEnUnit(String productEnUnit) {
        ProductEnUnit = productEnUnit;
    }

    public String getProductFaUnit() {
        return ProductFaUnit;
    }

    public void setProductFaUnit(String productFaUnit) {
        ProductFaUnit = productFaUnit;
    }

    public String getProductFaName() {
        return ProductFaName;
    }

    public void setProductFaName(String productFaName) {
        ProductFaName = productFaName;
    }

    public String getProductEnName() {
        return ProductEnName;
    }

    public void setProductEnName(String productEnName) {
        ProductEnName = productEnName;
    }

    public String getProductCategoryEn() {
        return ProductCategoryEn;
    }

    public void setProductCategoryEn(String productCategoryEn) {
        ProductCategoryEn = productCategoryEn;
    }

    public String getProductCategoryFa() {
        return ProductCategoryFa;
    }

    public void setProductCategoryFa(String productCategoryFa) {
        ProductCategoryFa = productCategoryFa;
    }

    public String getProductIconFa() {
        return ProductIconFa;
    }

    public void setProductIconFa(String productIconFa) {
        ProductIconFa = productIconFa;
    }

    public String getProductIconEn() {
        return ProductIconEn;
    }

    public void setProductIconEn(String productIconEn) {
        ProductIconEn = productIconEn;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductDiscount() {
        return ProductDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        ProductDiscount = productDiscount;
    }


    /**
     * Orders by ascending price, returning this price minus the other's. For this "5000" against
     * "3000" it returns 2000, so this product sorts after the other. A null or non-integer price
     * on either side makes parseInt throw NumberFormatException.
     */
    @Override
    public int compareTo(Product product) {
        int price1 = Integer.parseInt(product.getProductPrice());
        int price2 = Integer.parseInt(getProductPrice());
        return price2 - price1;

    }
}
