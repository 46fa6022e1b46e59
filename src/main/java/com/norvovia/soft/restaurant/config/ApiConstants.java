/*
 * Holds string constants shared across the app: three error codes and the endpoint addresses of
 * the ordering web service. Callers append their own query strings to these addresses and send the
 * requests through MyApp's Volley queue, as the hotel fragments do with CustomerId or with
 * Longitude and Latitude. The fields are public static but not final, so an assignment anywhere
 * changes the value that every later reader sees.
 */
package com.norvovia.soft.restaurant.config;

public class ApiConstants {

     /**
      * Error codes are kept as plain strings, and the value of each equals its own name.
      */
     public static String SERVER_CONNECTION_ERROR = "SERVER_CONNECTION_ERROR";
     public static String SERVER_DATA_LOAD_FAILED_ERROR = "SERVER_DATA_LOAD_FAILED_ERROR";
     public static String SERVER_GET_DATA_ERROR = "SERVER_GET_DATA_ERROR";
     /**
      * Each address ends in a script name with no query string, so the caller adds the leading
      * question mark itself, as in HOTEL_LIST_URL + "?CustomerId=" + id.
      */
     public static String LOGIN_URL = "https://ordering.example/webservice/json_login.php";
     public static String REGISTRATION_URL = "https://ordering.example/webservice/json_registration.php";
     public static String HOTEL_LIST_URL = "https://ordering.example/webservice/json_hotellist.php";
     public static String CATEGORY_LIST_URL = "https://ordering.example/webservice/json_categorylist.php";
     public static String ITEM_LIST_URL = "https://ordering.example/webservice/json_itemlist.php";
     public static String FAV_HOTEL_LIST_URL = "https://ordering.example/webservice/json_fav_hotellist.php";
     public static String CHANGE_ADDRESS_URL = "https://ordering.example/webservice/json_changeaddress.php";
     public static String SUB_ITEM_LIST_URL = "https://ordering.example/webservice/json_subitemlist.php";
     /**
      * NearbyHotelsFragment appends the device longitude and latitude to this address and posts it
      * with an empty body.
      */
     public static String NEARBY_HOTEL_LIST_URL = "https://ordering.example/webservice/json_nearby_hotellist.php";
     public static String CUSTOMER_MESSAGE_URL = "https://ordering.example/webservice/json_customer_message.php";
     public static String GET_ADDRESS_URL = "https://ordering.example/webservice/json_getaddress.php";
     public static String CHANGE_PASSWORD_URL = "https://ordering.example/webservice/json_changepassword.php";
     public static String ADD_TO_CART_URL = "https://ordering.example/webservice/json_addtocart.php";
     public static String RECENT_ORDER_URL = "https://ordering.example/webservice/json_recentorder.php";
     public static String ORDER_LIST_URL = "https://ordering.example/webservice/json_orderlist.php";
     public static String PLACE_ORDER_URL = "https://ordering.example/webservice/json_placeorder.php";
     public static String ORDER_CANCEL_URL = "https://ordering.example/webservice/json_ordercancel.php";
     public static String FORGOT_PASSWORD_URL = "https://ordering.example/webservice/json_forgot_password.php";
     public static String MY_CART_URL = "https://ordering.example/webservice/json_mycart.php";
     public static String DISPLAY_ADD_CART_DETAILS_URL = "https://ordering.example/webservice/json_displayaddcartdetails.php";
     public static String UPDATE_QUANTITY_URL = "https://ordering.example/webservice/json_update_quantity.php";
     public static String DELETE_CART_ITEM_URL = "https://ordering.example/webservice/json_delete_cartiteam.php";
     public static String REMOVE_FROM_FAV_URL = "https://ordering.example/webservice/removefromfav.php";
     public static String ADD_TO_FAV_URL = "https://ordering.example/webservice/addtofav.php";
}
