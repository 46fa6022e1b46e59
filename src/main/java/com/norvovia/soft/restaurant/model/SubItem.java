/*
 * Holds one extra of a menu item. Each field has two getter/setter pairs, for example getId and
 * getSubItemId, and both pairs read and write the same field. Calls through either naming stay
 * consistent.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One extra of a menu item, with its selection state ("0" or "1") on the screen that lists it.
 */
public class SubItem {

    private String id;
    private String logo;
    private String name;
    private String price;
    /**
     * Any string is accepted. Nothing in this class limits it to "0" or "1", so the screens that
     * toggle it must keep to those two values.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same field as getId. setSubItemId and setId overwrite each other.
     */
    public String getSubItemId() {
        return id;
    }

    public void setSubItemId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSubItemLogo() {
        return logo;
    }

    public void setSubItemLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Alias of getName, backed by the same field.
     */
    public String getSubItemName() {
        return name;
    }

    public void setSubItemName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubItemPrice() {
        return price;
    }

    public void setSubItemPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Alias of getStatus. Setting the selection state through either name changes both.
     */
    public String getSelectionState() {
        return status;
    }

    public void setSelectionState(String status) {
        this.status = status;
    }
}
