package com.norvovia.soft.restaurant.model;

/**
 * One hotel of the customer's favourites list.
 */
public class FavouriteHotel extends Hotel {
}
