/*
 * Lists the customer's recent orders and lets one be cancelled. getView inflates a new row showing
 * the order id, date, total and payment type. A row tap opens RecentProductListActivity with the
 * order id, and the cancel label asks for confirmation before cancelOrder posts to the server.
 * Confirming removes the order from the backing list and redraws at once, without waiting for the
 * server. The reply only decides which toast appears, and a network error shows a toast without
 * putting the row back.
 */
package com.norvovia.soft.restaurant.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvovia.soft.restaurant.R;
import com.norvovia.soft.restaurant.activity.RecentProductListActivity;
import com.norvovia.soft.restaurant.config.ApiConstants;
import com.norvovia.soft.restaurant.database.RestaurantDatabaseHelper;
import com.norvovia.soft.restaurant.model.RecentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecentOrderAdapter extends BaseAdapter {

    Context context;
    /**
     * Shared by all rows and overwritten by every getView and click, which is why each listener
     * looks it up again by position before using it.
     */
    RecentOrder currentOrder;
    SQLiteDatabase database;
    private ArrayList<RecentOrder> orders = new ArrayList<>();
    /**
     * Holds the "success" value of the latest cancel reply and keeps it across requests.
     */
    private String orderStatus;
    private static final String TAG = RecentOrderAdapter.class.getSimpleName();

    public RecentOrderAdapter(Context context, ArrayList<RecentOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the RecentOrder at that position, so a caller holding the adapter can reach the
        // model.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.recentorderlist, parent, false);
        currentOrder = orders.get(position);
        // A writable database is opened on every getView call and stored in the shared field; the
        // row reads nothing from it, so it is closed again before the row is returned.
        database = new RestaurantDatabaseHelper(context).getWritableDatabase();

        TextView totalamount = (TextView) view.findViewById(R.id.txttottalamount);
        TextView orderdata = (TextView) view.findViewById(R.id.txtorderdate);
        TextView orderid = (TextView) view.findViewById(R.id.txtorderid);
        TextView paymenttype = (TextView) view.findViewById(R.id.txtpaymenttype);
        TextView txt_cancelorder = (TextView) view.findViewById(R.id.txt_cancelorder);

        orderid.setText("Order ID: " + currentOrder.getOrderId());
        orderdata.setText("Order Date:" + currentOrder.getOrderDate());
        totalamount.setText("Tottal Amount: " + currentOrder.getTotalAmount());
        paymenttype.setText("Payment Type: " + currentOrder.getPaymentType());


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read so the id belongs to this row and not to whichever row was drawn last.
                currentOrder = orders.get(position);

                Intent intent = new Intent(context, RecentProductListActivity.class);
                intent.putExtra("SendOrderid", currentOrder.getOrderId());
                context.startActivity(intent);
            }
        });

        txt_cancelorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentOrder = orders.get(position);

                // Captured as final so the dialog's Yes callback sends this row's id even if
                // currentOrder changes before the user confirms.
                final String getOrderId = currentOrder.getOrderId();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you Sure Cancel this Order.");
                // Back or an outside tap closes the dialog without cancelling anything.
                builder.setCancelable(true);

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The request goes out and the row is removed in the same click,
                                // so the order leaves the list even if the server later refuses.
                                cancelOrder(getOrderId);

                                orders.remove(position);
                                // The redraw rebuilds every row, so the listeners pick up the
                                // shifted positions after the removal.
                                notifyDataSetChanged();
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        database.close();

        return view;
    }

    /**
     * Shows a non-cancelable dialog, then posts the order id in the query string with no JSON
     * body. The dialog is dismissed on both the reply and the error path.
     */
    private void cancelOrder(String orderId) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String REQUEST_TAG = "json_obj_req";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                ApiConstants.ORDER_CANCEL_URL + "?OrderId=" + orderId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // A reply without "success" counts as not cancelled.
                            orderStatus = response.optString("success");

                        } catch (Exception e) {
                            System.out.print("ERROR: " + e.getMessage().toString());
                        }
                        progressDialog.dismiss();
                        // Only the exact string "1" counts as cancelled, so "0", "true" or an
                        // empty value all show "No history found".
                        if (orderStatus.equals("1")) {

                            Toast.makeText(context, "Order canceled successfully ", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, "No history found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Every Volley error, whether a timeout, a server error or a parse failure, shows
                // the same no-connection message.
                Toast.makeText(context, "You Don't have internet connection", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();
                return postParam;
            }

        };

        // Queued on the shared app-wide Volley queue under the common "json_obj_req" tag.
        MyApp.getInstance().addToRequestQueueWithTag(jsonObjReq, REQUEST_TAG);
    }
}
