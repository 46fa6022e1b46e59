package com.norvovia.soft.restaurant.model;

/**
 * An entry of hotel_activity's menu list; the screen keeps the list but reads no member of it.
 */
public class MenuItem {
}
