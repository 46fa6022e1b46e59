/*
 * Holds one extra of a cart line as plain text fields. The delete id and the extra's own id are
 * stored separately even when they carry the same value.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One extra of a cart line: Delete_id is the id the server cart knows it by, subcat_id the
 * extra's own id (both the SubAddProduct row's SubProductSubID for the local cart).
 */
public class SubItem2 {

    /**
     * Kept apart from subcatId. Nothing here keeps the two in step, so whoever builds a line must
     * fill both.
     */
    private String deleteId;
    private String subcatId;
    private String productImage;
    private String productName;
    private String productPrice;
    /**
     * Text, not a number. Callers parse it when they need to count or multiply.
     */
    private String productQuantity;

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    public String getSubcatId() {
        return subcatId;
    }

    public void setSubcatId(String subcatId) {
        this.subcatId = subcatId;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }
}
