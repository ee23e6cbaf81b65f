/*
 * Lists one game's quick-pay products and turns a tapped product into an order for the caller's
 * QuickPay. onStart clears the list and reloads it through NetHander. addProduct builds one row
 * per product and keeps that product's ids for the row's click, and createOrder sends two of them
 * and passes the returned OrderCode, with all four ids, to getPay. setPay must be called before
 * the user can close the dialog or pick a product, because both paths call pay directly. A
 * response counts as successful only when both code and result are 0.
 */
package com.obrilor.flutter.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.flutter.HttpUtils.DataResponseCallback;
import com.obrilor.flutter.HttpUtils.ResponseDao;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内快捷充值。
 * Each time it is shown it loads the game's quick-pay products (getQuickPayList). Picking one
 * creates the order (createQuickPayOrder), hands it to QuickPay.getPay and dismisses; the close
 * button or cancelling calls QuickPay.close(). A failed or empty answer is shown as a toast.
 */
public class GameBuyDialog extends Dialog {

    /**
     * getPay receives the OrderCode first, then the product's ProductId, QuickPaymentId, PayMoney
     * and RechargeId strings as the product list gave them.
     */
    public interface QuickPay {
        void getPay(String ordId, String proId, String QuickPayId, String payMon, String rechrgeId);

        void close();
    }

    private final Activity activity;
    private final String gameId;
    private final NetHander netHander = new NetHander();
    private final LinearLayout productList;
    private QuickPay pay;

    public GameBuyDialog(Activity activity, String gameId) {
        super(activity);
        this.activity = activity;
        this.gameId = gameId;
        // The no-title feature has to be requested before setContentView; the transparent window
        // background leaves only the layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_buy);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        productList = findViewById(R.id.game_buy_list);
        // The close button calls dismiss(), which does not fire the cancel listener, so close() is
        // called here directly and runs only once.
        findViewById(R.id.game_buy_close).setOnClickListener(v -> {
            dismiss();
            pay.close();
        });
        // Back or a touch outside goes through cancel() and reaches close() here. The dismiss()
        // after a successful order does not pass through here, so close() is not called once
        // getPay has run.
        setOnCancelListener(d -> pay.close());
    }

    public void setPay(QuickPay pay) {
        this.pay = pay;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the product list is fetched again each time; the
        // removeAllViews call in loadProducts keeps rows from piling up.
        loadProducts();
    }

    private void loadProducts() {
        productList.removeAllViews();
        netHander.getQuickPayList(gameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao response) {
                if (response.getCode() != 0 || response.getResult() != 0) {
                    toast(String.valueOf(response.getDescription()));
                    return;
                }
                try {
                    // data is parsed from its string form as a JSON array. If it is not an array,
                    // or a product in it lacks a key, a JSONException ends the loop; rows already
                    // added stay, and the empty-list toast is shown. For example, if only the
                    // third product lacks RechargeId, two rows remain.
                    JSONArray products = new JSONArray(String.valueOf(response.getData()));
                    if (products.length() == 0) {
                        toast(activity.getString(R.string.game_buy_empty));
                        return;
                    }
                    for (int i = 0; i < products.length(); i++) {
                        addProduct(products.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast(activity.getString(R.string.game_buy_empty));
                }
            }

            @Override
            public void onResponseFail(String msg) {
                toast(msg);
            }
        });
    }

    /**
     * Each getString throws JSONException when its key is missing, so one malformed product stops
     * the rows after it.
     */
    private void addProduct(JSONObject product) throws JSONException {
        final String quickPaymentId = product.getString("QuickPaymentId");
        final String productId = product.getString("ProductId");
        final String payMoney = product.getString("PayMoney");
        final String rechargeId = product.getString("RechargeId");
        // The row is inflated against productList without being attached, so it gets that parent's
        // layout params before addView.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_game_buy, productList, false);
        ((TextView) row.findViewById(R.id.game_buy_item_name)).setText(product.getString("Name"));
        ((TextView) row.findViewById(R.id.game_buy_item_price)).setText(payMoney);
        row.setOnClickListener(v -> createOrder(quickPaymentId, productId, payMoney, rechargeId));
        productList.addView(row);
    }

    private void createOrder(String quickPaymentId, String productId, String payMoney, String rechargeId) {
        // Only the quick-payment id and product id go to the server; payMoney and rechargeId are
        // carried from the row straight to getPay.
        netHander.createQuickPayOrder(quickPaymentId, productId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao response) {
                if (response.getCode() != 0 || response.getResult() != 0) {
                    toast(String.valueOf(response.getDescription()));
                    return;
                }
                try {
                    // dismiss() comes after getPay. If OrderCode is missing, the dialog stays open
                    // and shows the description instead.
                    String orderCode = new JSONObject(String.valueOf(response.getData())).getString("OrderCode");
                    pay.getPay(orderCode, productId, quickPaymentId, payMoney, rechargeId);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast(String.valueOf(response.getDescription()));
                }
            }

            @Override
            public void onResponseFail(String msg) {
                toast(msg);
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
