/*
 * Holds a hotel's id, name, logo, address and favourite mark as text, with some getters and
 * setters named differently from their fields.
 */
package com.norvovia.soft.restaurant.model;

/**
 * A hotel of the server's lists; in the hotel list, with the customer's favourite mark ("1" or "0").
 */
public class Hotel {

    private String hotelId;
    private String hotelName;
    private String hotelLogo;
    private String hotelAddress;
    /**
     * Plain text, not parsed, so any value other than 1 or 0 is kept as is.
     */
    private String myFav;

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * Returns the logo field, so the image URL is whatever setHotelLogo stored.
     */
    public String getImageUrl() {
        return hotelLogo;
    }

    public void setHotelLogo(String hotelLogo) {
        this.hotelLogo = hotelLogo;
    }

    // The list row shows the address in its hoteldist line.
    public String getHotelDist() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getFavouriteStatus() {
        return myFav;
    }

    /**
     * setFavouriteStatus and setMyFav both write myFav, and the last call wins; getFavouriteStatus
     * reads it back.
     */
    public void setFavouriteStatus(String favouriteStatus) {
        this.myFav = favouriteStatus;
    }

    public void setMyFav(String myFav) {
        this.myFav = myFav;
    }
}
