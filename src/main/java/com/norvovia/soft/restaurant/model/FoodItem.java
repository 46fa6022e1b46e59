/*
 * Adds two coordinate pairs and a distance, all as text, to the inherited hotel fields. Its
 * getters give both the inherited fields and its own under different names.
 */
package com.norvovia.soft.restaurant.model;

/**
 * One hotel of the nearby list: the hotel, its position and distance, and the user's position
 * the distance was measured from.
 */
public class FoodItem extends Hotel {

    /**
     * The hotel's position, read back through getLatitude and getLongitude.
     */
    private String hotelLatitude;
    private String hotelLongitude;
    /**
     * The user's position, read back through getCurrentLatitude and getCurrentLongitude.
     */
    private String userLatitude;
    private String userLongitude;
    /**
     * Kept as given; nothing here computes it from the two positions.
     */
    private String distance;

    // category_activity reads the hotel id from the "rank" extra.
    public String getRank() {
        return getHotelId();
    }

    /**
     * Returns the inherited hotel name under a different getter name.
     */
    public String getTitle() {
        return getHotelName();
    }

    public String getLatitude() {
        return hotelLatitude;
    }

    public void setHotelLatitude(String hotelLatitude) {
        this.hotelLatitude = hotelLatitude;
    }

    public String getLongitude() {
        return hotelLongitude;
    }

    public void setHotelLongitude(String hotelLongitude) {
        this.hotelLongitude = hotelLongitude;
    }

    public String getCurrentLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getCurrentLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
