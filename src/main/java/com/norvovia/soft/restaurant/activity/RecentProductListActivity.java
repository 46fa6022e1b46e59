/*
 * Shows the products of one order. onCreate reads "SendOrderid" from the launching intent's extras
 * and starts one Volley request for that order. The response callback turns each "ProductList"
 * entry into a HashMap of strings. Each entry's nested "SubProductList" is flattened into
 * bracketed list strings in that same map, and the maps are collected in products. When the
 * success flag is "1" the list goes to a RecentOrderAdapter2; otherwise a toast appears. A network
 * error shows a connectivity toast, and the non-cancelable progress dialog stays up until one of
 * the callbacks runs.
 */
package com.norvovia.soft.restaurant.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.adapter.MyApp;
import com.norvovia.soft.restaurant.adapter.RecentOrderAdapter2;
import com.norvovia.soft.restaurant.config.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentProductListActivity extends AppCompatActivity {
    /**
     * Takes RecentPlaceOrderActivity's simple name, so log lines from this screen carry that tag.
     */
    private static final String logTag = RecentPlaceOrderActivity.class.getSimpleName();
    private String successStatus;
    private String productId;
    private String quantity;
    private String productName;
    private String productPrice;
    private String productImage;
    private String subproductId;
    private String subQuantity;
    private String subProductName;
    private String subProductPrice;
    private String subProductImage;
    private String orderId;
    /**
     * Reused buffers: they are cleared at the start of each product and read only through
     * toString, so each product keeps its own copy of their contents.
     */
    ArrayList<String>subproductIds = new ArrayList<>();
    ArrayList<String>subQuantities = new ArrayList<>();
    ArrayList<String>subProductNames = new ArrayList<>();
    ArrayList<String>subProductPrices = new ArrayList<>();
    ArrayList<String>subProductImages = new ArrayList<>();
    /**
     * One map per product, keyed by the JSON field names plus "ientify" and the five *_array
     * entries.
     */
    ArrayList<HashMap<String,String>> products = new ArrayList<HashMap<String,String>>();
    private ListView productListView;

    private void bindViews(){
        productListView = (ListView) findViewById(R.id.orderplaced_product_list);
    }

    private void loadProducts(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // making fresh volley request and getting json
        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.RECENT_ORDER_URL + "?" + "OrderId" + "=" + orderId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(logTag, response.toString());
                        try {
                            successStatus = response.optString("success");
                            // Logs the flag at error level, even when it is "1".
                            Log.e("Print msg",successStatus);
                            if (successStatus.equals("1")) {
                                JSONArray jArray = response.getJSONArray("ProductList");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObjects = jArray.getJSONObject(i);
                                    // Overwritten for each product; only the copies put into the
                                    // map below persist.
                                    productId = jObjects.getString("ProductId");
                                    quantity = jObjects.getString("Quantity");
                                    productName = jObjects.getString("ProductName");
                                    productPrice = jObjects.getString("Productprice");
                                    productImage = jObjects.getString("ProductImage");
                                    HashMap<String, String> product = new HashMap<String, String>();
                                    product.put("ProductId", productId);
                                    product.put("Quantity", quantity);
                                    product.put("ProductName", productName);
                                    product.put("Productprice", productPrice);
                                    product.put("ProductImage", productImage);

                                    // getJSONArray throws when "SubProductList" is absent, which
                                    // ends parsing at this product through the catch.
                                    JSONArray jArray1 = jObjects.getJSONArray("SubProductList");
                        /*sub products
                        * Check if array is empty add a value*/
                                    if (jArray1.length() == 0) {
                                        product.put("ientify","0");
                                    } else {
                                        product.put("ientify","1");
                                    }
                                    // Without clearing, the second product's lists would also
                                    // contain the first product's sub-products.
                                    subproductIds.clear();
                                    subQuantities.clear();
                                    subProductNames.clear();
                                    subProductPrices.clear();
                                    subProductImages.clear();
                                    for (int y = 0; y < jArray1.length(); y++) {
                                        JSONObject jObjects1 = jArray1.getJSONObject(y);
                                        subproductId = jObjects1.getString("SubproductId");
                                        subQuantity = jObjects1.getString("SubQuantity");
                                        subProductName = jObjects1.getString("SubProductName");
                                        subProductPrice = jObjects1.getString("SubProductprice");
                                        subProductImage = jObjects1.getString("SubProductImage");

                                        subproductIds.add(subproductId);
                                        subProductNames.add(subProductName);
                                        subProductPrices.add(subProductPrice);
                                        subQuantities.add(subQuantity);
                                        subProductImages.add(subProductImage);

                                    }
                                    // toString copies the list into a string now. For example, ids
                                    // "7" and "9" become "[7, 9]", and an empty list becomes "[]".
                                    // Because the string is stored, clearing the list for the next
                                    // product does not change it.
                                    product.put("SubproductId_array", subproductIds.toString());
                                    product.put("SubProductName_array", subProductNames.toString());
                                    product.put("SubProductprice_array", subProductPrices.toString());
                                    // Quantities are stored under "SubQuantityd_array", so any
                                    // reader of this map has to use that exact key.
                                    product.put("SubQuantityd_array", subQuantities.toString());
                                    product.put("SubProductImage_array", subProductImages.toString());
                                    // The product is added only after all its fields and
                                    // sub-products have parsed, so a product whose parse fails
                                    // never appears half-filled.
                                    products.add(product);
                                }
                            }
                        } catch (Exception e) {
                            // Products parsed before the failure stay in products, and they are
                            // still shown if the flag was "1".
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        pDialog.dismiss();
                        // Checked after the try, so the dialog is dismissed on every path before
                        // the list or the toast appears.
                        if (successStatus.equals("1")) {
                            // recent order custom list adapter
                            RecentOrderAdapter2 adapter;
                            adapter = new RecentOrderAdapter2(RecentProductListActivity.this, products);
                            productListView.setAdapter(adapter);
                        } else {
                            Toast.makeText(getApplicationContext(), "No history found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());

                // Shown for any Volley error, not only a missing connection.
                Toast.makeText(RecentProductListActivity.this, "You Don't have internet connection", Toast.LENGTH_LONG).show();

                pDialog.dismiss();
            }
        }) {

            // passing parameters to the server
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map; the order id is sent only in the URL's query string.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueueWithTag(jsonReq, "json_obj_req");

    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.recent_productlist_view);
        bindViews();
        // With no extras, orderId stays null, and string concatenation then produces a URL ending
        // in "OrderId=null".
        Bundle b = getIntent().getExtras();
        if(b!=null){
            orderId = b.getString("SendOrderid");
        }
        // Called after bindViews and after orderId is read, because both the URL and the response
        // callback depend on them.
        loadProducts();

    }
}
