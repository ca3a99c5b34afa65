/*
 * Holds one product's catalogue data, with prices as strings and a thumbnail File, and keeps a
 * single static selection shared by all code. One screen stores the chosen product with
 * setSelectedProduct and another reads it with getSelectedProduct. The selection must therefore be
 * set before it is read, and it stays until it is replaced.
 */
package com.brideno.Beans;

import java.io.File;

/**
 * One e-market product of ECOM_GetProductList; the product picked in ProductFragment is kept for ProductBuy.
 */
public class ProductGeSe {

    /**
     * Static, so the whole process has one selection; it is null until the first
     * setSelectedProduct call, and nothing in this class clears it.
     */
    private static ProductGeSe selectedProduct;

    /**
     * The ids default to 0 when unset; the strings default to "", so their getters return null
     * only if null was set explicitly.
     */
    private int category_id, product_id;
    private String category_name = "", product_name = "", product_dealer_price = "", product_mrp = "",
            product_discount = "", product_shipping_charge = "", thumbImageName = "", imageName = "", itemDescription = "";
    /**
     * Starts null, and nothing here creates or checks the file, so callers must handle both null
     * and a file that does not exist.
     */
    private File thumbImageFile;

    /**
     * Replaces any earlier selection; passing null clears it.
     */
    public static void setSelectedProduct(ProductGeSe product) {
        selectedProduct = product;
    }

    public static ProductGeSe getSelectedProduct() {
        return selectedProduct;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_dealer_price(String product_dealer_price) {
        this.product_dealer_price = product_dealer_price;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    public void setProduct_discount(String product_discount) {
        this.product_discount = product_discount;
    }

    public String getProduct_shipping_charge() {
        return product_shipping_charge;
    }

    public void setProduct_shipping_charge(String product_shipping_charge) {
        this.product_shipping_charge = product_shipping_charge;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        this.thumbImageName = thumbImageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public File getThumbImageFile() {
        return thumbImageFile;
    }

    public void setThumbImageFile(File thumbImageFile) {
        this.thumbImageFile = thumbImageFile;
    }
}
