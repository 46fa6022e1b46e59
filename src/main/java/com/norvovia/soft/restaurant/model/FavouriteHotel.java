package com.norvovia.soft.restaurant.model;

/**
 * One hotel of the customer's favourites list.
 */
public class FavouriteHotel {

    private String hotelId;
    private String hotelName;
    private String hotelLogo;
    private String hotelAddress;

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
}
