/*
 * Keeps the shopping cart in a local SQLite database with three tables: addtocart for menu items,
 * SubAddProduct for sub-products tied to an item id, and HotelIDStore for hotels. Every column
 * apart from the auto-increment keys is TEXT, so prices, quantities and totals are stored and
 * returned as strings, and any arithmetic is left to callers. Each public method opens the
 * database, runs one insert, delete, update or query, and returns, with no state kept between
 * calls besides the database file. Read methods map rows into CartItem objects by column position.
 */
package com.norvovia.soft.restaurant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvovia.soft.restaurant.model.CartItem;

import java.util.ArrayList;
import java.util.List;

public class RestaurantDatabaseHelper extends SQLiteOpenHelper {


    public RestaurantDatabaseHelper(Context context) {

        // Database "Delion" at schema version 2. onCreate runs only when no database file exists
        // yet, and raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "Delion", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("Create tabale", "CREATE TABLE SubAddProduct(SubID INTEGER PRIMARY KEY AUTOINCREMENT,SubProductSubID TEXT,SubProductID TEXT,SubProductName TEXT,SubProductPrice TEXT,SubProductLogo TEXT,SubProductQuentity TEXT,SubProductTottal TEXT)");
        db.execSQL("CREATE TABLE SubAddProduct(SubID INTEGER PRIMARY KEY AUTOINCREMENT,SubProductSubID TEXT,SubProductID TEXT,SubProductName TEXT,SubProductPrice TEXT,SubProductLogo TEXT,SubProductQuentity TEXT,SubProductTottal TEXT)");
        // HotelIDStore has no unique constraint, so inserting the same hotel twice stores two
        // rows, and both hotel reads return each of them.
        db.execSQL("CREATE TABLE HotelIDStore(Id INTEGER PRIMARY KEY AUTOINCREMENT,HotelId TEXT,HotelName TEXT)");
        Log.e("database created  ", "***** CREATE_HOTELID_TABLE");
        // addtocart positions: ID 0, ItemId 1, ItemName 2, ItemPrice 3, ItemDescription 4,
        // ItemImage 5, Quantity 6, HotelId 7, Total 8. "SELECT *" returns columns in this order,
        // so reordering columns here would shift every field that getCartItems and
        // getCartItemsByHotel fill.
        db.execSQL("CREATE TABLE addtocart(ID INTEGER PRIMARY KEY AUTOINCREMENT,ItemId TEXT,ItemName TEXT,ItemPrice TEXT,ItemDescription TEXT,ItemImage TEXT,Quantity TEXT,HotelId TEXT,Total TEXT)");
        Log.e("database created  ", "***** CREATE_CONTACTS_TABLE");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every row in all three tables is discarded and the tables are rebuilt empty, so a
        // version change clears any saved cart rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS addtocart");
        db.execSQL("DROP TABLE IF EXISTS SubAddProduct");
        db.execSQL("DROP TABLE IF EXISTS HotelIDStore");
        onCreate(db);
    }

    /**
     * Values go to columns by name, so the parameter order (Tottal before HotelId) does not have
     * to follow the table. Each call adds a new row, and an ItemId already in the cart gets a
     * second row instead of being merged.
     */
    public void insertCartItem(String ItemId, String ItemName, String ItemPrice, String ItemDescription, String ItemImage, String Quantity, String Tottal, String HotelId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ItemId",                    ItemId);
        Log.e("getItemId",ItemId);
        values.put("ItemName",                  ItemName);
        Log.e("getItemName",ItemName);
        values.put("ItemPrice",                 ItemPrice);
        Log.e("getItemPrice",ItemPrice);
        values.put("ItemDescription",           ItemDescription);
        Log.e("getItemDescription",ItemDescription);
        values.put("ItemImage",                 ItemImage);
        Log.e("getItemImage",ItemImage);
        values.put("Quantity",                  Quantity);
        Log.e("getQuantity",Quantity);
        values.put("Total",                    Tottal);
        Log.e("getTotal",Tottal);
        values.put("HotelId",                    HotelId);
        Log.e("getHotelId",HotelId);
        db.insert("addtocart", null, values);
        db.close();
    }

    /**
     * Copies the sub-product fields of cartItem into a new SubAddProduct row; SQLite assigns
     * SubID.
     */
    public void insertSubProduct(CartItem cartItem) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("SubProductSubID", cartItem.getSubProductSubId());
        Log.e("getSubProductSubID()",""+cartItem.getSubProductSubId());
        values.put("SubProductID", cartItem.getSubProductId());
        Log.e("getSubProductId()",""+cartItem.getSubProductId());
        values.put("SubProductName", cartItem.getSubProductName());
        Log.e("getSubProductName()",""+cartItem.getSubProductName());
        values.put("SubProductPrice", cartItem.getSubProductPrice());
        Log.e("getSubProductPrice()",""+cartItem.getSubProductPrice());
        values.put("SubProductLogo", cartItem.getSubProductLogo());
        Log.e("getSubProductLogo()",""+cartItem.getSubProductLogo());
        values.put("SubProductQuentity", cartItem.getSubProductQuantity());
        Log.e("getSubProductQuentity()",""+cartItem.getSubProductQuantity());
        values.put("SubProductTottal", cartItem.getTotal());
        Log.e("getSubProductTottal()",""+cartItem.getTotal());

        db.insert("SubAddProduct", null, values);
        db.close();
    }



    /**
     * Only HotelId and HotelName are taken from cartItem.
     */
    public void insertHotel(CartItem cartItem) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("HotelId", cartItem.getHotelId());
        values.put("HotelName", cartItem.getHotelName());

        db.insert("HotelIDStore", null, values);
        db.close();
    }


    public void removeCartItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row whose ItemId equals itemId, including duplicates added by
        // insertCartItem; SubAddProduct and HotelIDStore rows are left in place.
        db.delete("addtocart", "ItemId = ?",
                new String[] { itemId });
        db.close();

    }


    public void removeSubProduct(String Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on SubProductSubID, not on SubProductID, which getSubProducts compares with an
        // item id.
        db.delete("SubAddProduct", "SubProductSubID = ?",
                new String[]{Id});
        Log.e("data deleted","****");
        db.close();
    }

    public void updateCartQuantity(String qutentity, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Quantity", qutentity);
        // Only Quantity changes and Total keeps its stored value: a row inserted with Quantity "1"
        // and Total "100" still has Total "100" after this sets Quantity to "3". Every row with
        // that ItemId is updated.
        db.update("addtocart", values, "ItemId = ?", new String[]{id});
        Log.e("Update Successfully","/******");
        db.close();
    }

    public void updateSubProductQuantity(String qutentity, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SubProductQuentity", qutentity);
        // As with updateCartQuantity, SubProductTottal is left unchanged.
        db.update("SubAddProduct", values, "SubProductSubID = ?", new String[]{id});
        Log.e("data UPDATEDE","********");
        db.close();
    }

    public List<CartItem> getCartItems() {
        List<CartItem> itemsList = new ArrayList<CartItem>();
        String selectQuery = "SELECT  * FROM addtocart";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {

                // The literal strings are column names passed to the constructor; the setters
                // below fill the item from the current row.
                CartItem cartItem = new CartItem("ItemId",
                        "ItemName",
                        "ItemDescription",
                        "ItemImage",
                        "ItemPrice",
                        "Quantity",
                        "Total");
                cartItem.setItemId(cursor.getString(1));
                cartItem.setItemName(cursor.getString(2));
                cartItem.setItemPrice(cursor.getString(3));
                cartItem.setItemDescription(cursor.getString(4));
                cartItem.setItemImage(cursor.getString(5));
                cartItem.setQuantity(cursor.getString(6));
                // Total at index 8 is not copied from the row.
                cartItem.setItemHotelId(cursor.getString(7));

                itemsList.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return itemsList;
    }


    public List<CartItem> getCartHotels() {
        List<CartItem> hotelList = new ArrayList<CartItem>();
        String selectQuery = "SELECT  * FROM HotelIDStore";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {

                CartItem cartItem = new CartItem();

                // Id at index 0 is skipped; index 1 is HotelId and index 2 is HotelName, following
                // the HotelIDStore definition.
                cartItem.setHotelId(cursor.getString(1));
                cartItem.setHotelName(cursor.getString(2));

                hotelList.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return hotelList;
    }

    /**
     * SubProductID is compared as text with the decimal form of itemId. For example, 7 matches
     * only the stored "7", not "07" or " 7".
     */
    public List<CartItem> getSubProducts(int itemId) {
        List<CartItem> itemsList = new ArrayList<CartItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        // With an explicit column list, cursor indices follow this projection rather than the
        // table, so index 0 is SubProductSubID and SubID is not fetched.
        Cursor cursor = db.query("SubAddProduct", new String[]{
                        "SubProductSubID",
                        "SubProductID", "SubProductName",
                        "SubProductPrice", "SubProductLogo",
                        "SubProductQuentity", "SubProductTottal"
                },
                "SubProductID=?",
                new String[]{String.valueOf(itemId)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                CartItem cartItem = new CartItem("SubProductID",
                        "SubProductSubID",
                        "SubProductName",
                        "SubProductLogo",
                        "SubProductQuentity",
                        "SubProductPrice",
                        "SubProductTottal", "");

                cartItem.setSubProductSubId(cursor.getString(0));
                cartItem.setSubProductId(cursor.getString(1));
                cartItem.setSubProductName(cursor.getString(2));
                cartItem.setSubProductPrice(cursor.getString(3));
                cartItem.setSubProductLogo(cursor.getString(4));
                cartItem.setSubProductQuantity(cursor.getString(5));
                cartItem.setSubProductTotal(cursor.getString(6));


                itemsList.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return itemsList;
    }

    public List<CartItem> getHotels() {
        List<CartItem> itemsList = new ArrayList<CartItem>();
        String selectQuery = "SELECT  * FROM HotelIDStore";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                CartItem cartItem = new CartItem("HotelId", "HotelName");
                // Only HotelId is copied; unlike getCartHotels, HotelName is not read from the
                // row.
                cartItem.setHotelId(cursor.getString(1));
                itemsList.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return itemsList;
    }


    public List<CartItem> getCartItemsByHotel(String hotelId) {
        List<CartItem> itemsList = new ArrayList<>();
        // TRIM on both the stored HotelId and the argument lets padded ids match: a row stored
        // with HotelId " 12" is returned for hotelId "12 ".
        String selectQuery = "SELECT * FROM addtocart" +
                " WHERE TRIM(HotelId) = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // hotelId must not be null, because trim() is called on it before the query runs.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{hotelId.trim()});

        if (cursor.moveToFirst()) {
            do {
                CartItem cartItem = new CartItem();
                // column 0 is the auto-increment row ID
                cartItem.setId(cursor.getString(0));
                cartItem.setItemId(cursor.getString(1));
                cartItem.setItemName(cursor.getString(2));
                cartItem.setItemPrice(cursor.getString(3));
                cartItem.setItemDescription(cursor.getString(4));
                cartItem.setItemImage(cursor.getString(5));
                cartItem.setQuantity(cursor.getString(6));
                cartItem.setItemHotelId(cursor.getString(7));
                itemsList.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemsList;
    }
}
