/*
 * Wraps a Google Play Billing client that loads product prices, launches purchases and settles the
 * purchases Play reports back, sending outcomes to a MyListener. Prices take this path:
 * queryCommodity fetches one-time products one at a time, and once every one has a price it chains
 * into querySUBSCommodity. That method adds subscription base-plan and offer prices to the shared
 * mapList, publishes the map to NetHander.priceList and hands it to a registered GetProductPrice.
 * Purchases take this path: pay(orderId, productId) connects, queryAndPayPurchases loads the
 * product details and pay(ProductDetails) opens the Play sheet. The result comes back through
 * onPurchasesUpdated into handlePurchase, which consumes or acknowledges the purchase depending on
 * purchaseType. That field, along with orderId, is state shared across calls, so setPurchaseType
 * must run before pay, and queryHistory overwrites it while restoring old purchases.
 */
package com.obrilor.flutter.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.obrilor.flutter.App;
import com.obrilor.flutter.NetHander.NetHander;
import com.obrilor.flutter.R;
import com.obrilor.flutter.Utils.AppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this instance as the client's PurchasesUpdatedListener, so every
 * result of launchBillingFlow comes back to onPurchasesUpdated here.
 */
public class GooglePayUtils implements PurchasesUpdatedListener {
    String TAG = ".GooglePayUtils";
    private BillingClient mBillingClient = null;
    /**
     * Only the setup callback in pay(orderId, productId) sets this to true, and a disconnect
     * clears it; queryAndPayPurchases stops with not_connect while it is false.
     */
    private boolean isClientInit = false;
    private MyListener mListener = null;
    private Context mContext = null;
    NetHander netHander = new NetHander();
    /**
     * Counts subscription offers that have a non-null offer id, because each such offer adds one
     * more key to mapList; querySUBSCommodity adds it to the expected map size.
     */
    private int offerNum = 0;
    /**
     * Keys are one-time product ids, subscription offer ids and base plan ids, and values are
     * formatted prices. A key seen twice replaces its price, so size() counts distinct ids only.
     * Both query methods fill the same map.
     */
    private final HashMap<String, String> mapList = new HashMap<>();

    /**
     * 当前购买的商品类型（inapp 或 subs）
     */
    private String purchaseType = BillingClient.ProductType.INAPP;
    //旧订阅的购买令牌，目前只用于日志输出
    private String OldToken;

    /**
     * purchaseType sets the product type that queryAndPayPurchases asks for, whether
     * pay(ProductDetails) attaches an offer token, and whether handlePurchase consumes or
     * acknowledges, so call this before pay(orderId, productId).
     */
    public void setPurchaseType(String purchaseType, String OldToken) {
        this.purchaseType = purchaseType;
        this.OldToken = OldToken;
    }

    /**
     * Set by pay(orderId, productId) and returned unchanged in every onSuccess, including
     * onSuccess calls for purchases restored through queryHistory, which carry whichever order id
     * was stored last, or null if pay never ran.
     */
    private String orderId;

    /**
     * The context must be an Activity, because pay(ProductDetails) casts it for launchBillingFlow.
     * Enabling pending purchases lets PENDING states reach onPurchasesUpdated and queryHistory.
     */
    public GooglePayUtils(Context context, MyListener listener) {
        mContext = context;
        mListener = listener;

        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases() //支持待处理的购买
                .setListener(this)
                .build();
    }

    /**
     * Opens a connection and, only on an OK setup, runs queryHistory to settle purchases left
     * unconsumed or unacknowledged; a disconnect is ignored here and not retried.
     */
    public void pay2() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryHistory();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }


    /**
     * 该APP中的商品品类
     */
    public void queryCommodity(List<String> productIdList, List<String> SUBSProductIdList) {

        // Every call opens a new connection. On OK it sends one details query per one-time id, and
        // each query has its own async callback, so answers can arrive in any order.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // Each id is queried alone, so each callback contributes at most the one
                    // product it asked for.
                    for (String productId : productIdList) {
                        ImmutableList productList = ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        //productId为创建商品时的商品id
                                        .setProductId(productId)
                                        //ProductType.SUBS->订阅  ProductType.INAPP->一次性商品
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build());

                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                        mBillingClient.queryProductDetailsAsync(params,
                                (BillingResult detailsResult, List<ProductDetails> productDetailsList) -> {
                                    // check billingResult
                                    // process returned productDetailsList

                                    if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                        // Reports no_goods but does not return, so the empty-list
                                        // check and the price loop below still run on the same
                                        // response.
                                        Log.d(TAG, "onBillingSetupFinished: productId==" + productId);
                                        mListener.onError(mContext.getResources().getString(R.string.no_goods));
                                    }

                                    // An empty response also reports no_goods. The loop below then
                                    // adds nothing, so this callback never reaches the
                                    // subscription step.
                                    if (productDetailsList.isEmpty()) {
                                        Log.d(TAG, "onBillingSetupFinished: productId==" + productId);
                                        if (null != mListener) {
                                            mListener.onError(mContext.getResources().getString(R.string.no_goods));
                                        }
                                    }

                                    Log.d(TAG, "onSkuDetailsResponse: ==" + isMainThread());
                                    for (ProductDetails productDetails1 : productDetailsList) {

                                        // Reads the one-time offer of each returned product and
                                        // keys its price by the product id in the response.
                                        mapList.put(productDetails1.getProductId(), productDetails1.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                        Log.e(TAG, "queryCommodity onSkuDetailsResponse skuDetails = " + productDetailsList.get(0));
                                        // Example: with three one-time ids, the callbacks that add
                                        // the first and second price see sizes 1 and 2 and do
                                        // nothing; the one that adds the third sees 3 and starts
                                        // the subscription query. This relies on mapList holding
                                        // no subscription keys yet.
                                        if (mapList.size() == productIdList.size()) {

                                            // Both lists go on so the subscription step can work
                                            // out the total number of keys it expects.
                                            querySUBSCommodity(SUBSProductIdList, productIdList);

                                        }
                                    }
                                }
                        );


                    }
                }
            }

            // Reports not_connect and then calls queryCommodity again with the same lists, which
            // opens a fresh connection and sends every details query again.
            @Override
            public void onBillingServiceDisconnected() {
                if (mListener != null) {
                    mListener.onError(mContext.getResources().getString(R.string.not_connect));
                }
                queryCommodity(productIdList, SUBSProductIdList);
            }
        });

    }

    /**
     * Compares the main looper's thread with the current one; the result only feeds log lines that
     * show which thread delivers the billing callbacks.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * Works like queryCommodity but queries SUBS products, and its callbacks are the ones that
     * publish the finished price map.
     */
    public void querySUBSCommodity(List<String> subsProductIdList, List<String> productIdList) {

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    for (String productId : subsProductIdList) {
                        ImmutableList productList = ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        //productId为创建商品时的商品id
                                        .setProductId(productId)
                                        //ProductType.SUBS->订阅  ProductType.INAPP->一次性商品
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build());

                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                        mBillingClient.queryProductDetailsAsync(params,
                                (BillingResult detailsResult, List<ProductDetails> productDetailsList) -> {
                                    // check billingResult
                                    // process returned productDetailsList

                                    if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                                        Log.d(TAG, "onBillingSetupFinished: productId==" + productId);
                                        mListener.onError(mContext.getResources().getString(R.string.no_goods));
                                    }

                                    if (productDetailsList.isEmpty()) {
                                        Log.d(TAG, "onBillingSetupFinished: productId==" + productId);
                                        if (null != mListener) {
                                            mListener.onError(mContext.getResources().getString(R.string.no_goods));
                                        }
                                    }

                                    Log.d(TAG, "onSkuDetailsResponse: ==" + isMainThread());

                                    for (ProductDetails productDetails : productDetailsList) {

                                        // Each subscription offer entry adds keys. An entry with
                                        // an offer id stores pricing phase 0 under the offer id
                                        // and phase 1 under the base plan id, so it needs at least
                                        // two phases. An entry without an offer id stores phase 0
                                        // under the base plan id.
                                        for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : productDetails.getSubscriptionOfferDetails()) {
                                            //订阅周期
                                            Log.d(TAG, "onBillingSetupFinished: subscriptionOfferDetail==" + subscriptionOfferDetail.getOfferId());
                                            Log.d(TAG, "onBillingSetupFinished: subscriptionOfferDetail==" + subscriptionOfferDetail.getBasePlanId());
                                            if (subscriptionOfferDetail.getOfferId()!=null){
                                                // The extra offer-id key is counted here so the size
                                                // check below can expect it.
                                                offerNum++;
                                                mapList.put(subscriptionOfferDetail.getOfferId(), subscriptionOfferDetail.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                            mapList.put(subscriptionOfferDetail.getBasePlanId(), subscriptionOfferDetail.getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice());
                                            }else {
                                            mapList.put(subscriptionOfferDetail.getBasePlanId(), subscriptionOfferDetail.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                            }

                                        }

                                        Log.e(TAG, "querySUBSCommodity onSkuDetailsResponse skuDetails = " + productDetails);
                                    }

                                    // Stores a reference to the same map object on every callback,
                                    // so NetHander.priceList already shows partial prices before
                                    // the completeness check passes.
                                    NetHander.priceList = mapList;
                                    // Example: two one-time ids and two subscription ids, one of
                                    // which returns an entry with an offer id plus an entry
                                    // without one sharing its base plan id. Then keys = 2 + 2 base
                                    // plans + 1 offer id = 5, offerNum = 1, and expected = 2 + 2 +
                                    // 1 = 5, so the listener fires.
                                    if (mapList.size() == subsProductIdList.size() + productIdList.size()+offerNum) {
                                        // Fires only if getProductPriceList registered a listener
                                        // before this callback ran; otherwise the map reaches only
                                        // NetHander.priceList.
                                        if (null != getProductPrice) {
                                            getProductPrice.onPriceList(mapList);
                                        }
                                    }
                                    Log.d(TAG, "onBillingSetupFinished: mapList==" + mapList);
                                }
                        );
                    }
                }

            }

            // Like the one-time query, this reports not_connect and then reissues the whole
            // subscription query on a new connection.
            @Override
            public void onBillingServiceDisconnected() {
                if (mListener != null) {

                    mListener.onError(mContext.getResources().getString(R.string.not_connect));
                }
                querySUBSCommodity(subsProductIdList, productIdList);

            }
        });

    }

    /**
     * 初始化支付，使用服务器返回的订单号，注意下面的类型传递，不同商品类别需要传不同的值
     */
    public void pay(String orderId, String productId) {
        Log.d("googlePay", "OrderCode=01=" + orderId);
        // Stored before the connection opens because the consume and acknowledge callbacks read it
        // much later, when they call onSuccess.
        this.orderId = orderId;

        // Each purchase opens its own connection; only an OK setup marks the client ready and goes
        // on to look up the product.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    isClientInit = true;
                    queryAndPayPurchases(productId);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag: no retry and no listener call happen here.
                isClientInit = false;
            }
        });
    }


    /**
     * 查询并且支付
     */
    private void queryAndPayPurchases(String productId) {
        // Guards against a call made before a successful setup; the listener then gets not_connect
        // and no query is sent.
        if (!isClientInit) {
            if (mListener != null) {
                mListener.onError(mContext.getResources().getString(R.string.not_connect));
            }
            return;
        }

        //查询可用的商品---就只有这个商品
        Log.d("googlePay", "queryAndPayPurchases: purchaseType=="+purchaseType);
        // The query uses the current purchaseType, so an id queried under the wrong type gets the
        // no_goods path below.
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        //productId为创建商品时的商品id
                        .setProductId(productId)
                        //ProductType.SUBS->订阅  ProductType.INAPP->一次性商品
                        .setProductType(purchaseType)
                        .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {

                Log.e(TAG, "onSkuDetailsResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , productDetailsList = " + list);

                // A non-OK details result ends the purchase attempt with no_goods.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mListener.onError(mContext.getResources().getString(R.string.no_goods));
                    return;
                }

                // An empty result also ends the attempt with no_goods, so nothing is launched.
                if (list == null || list.isEmpty()) {
                    if (null != mListener) {
                        mListener.onError(mContext.getResources().getString(R.string.no_goods));
                    }
                    return;
                }
                ProductDetails productDetail = null;
                // Keeps the returned product whose id matches the requested one; if several match,
                // the last one wins.
                for (ProductDetails prod : list) {
                    Log.e(TAG, "onSkuDetailsResponse skuDetails = " + prod.toString());
                    if (productId.equals(prod.getProductId())) {
                        productDetail = prod;
                    }
                }

                if (productDetail != null) {
                    // Goes to the private overload that builds the flow parameters and opens the
                    // Play purchase sheet.
                    pay(productDetail);
                } else {
                    if (null != mListener) {
                        mListener.onError(mContext.getResources().getString(R.string.no_goods));
                    }
                }
            }
        });
    }


    /**
     * Callbacks for the caller's UI and server step. isSupplement is true only for purchases
     * reached through queryHistory. onLoading runs for each purchase before it is handled, and
     * onCloseLoading runs for pending or unspecified states.
     */
    public interface MyListener {
        //发送凭证到服务器
        void onSuccess(String purchaseToken, String orderId, boolean isSupplement, String productId, boolean isSubscribe);

        void onError(String error);

        void onCloseLoading();

        void onLoading();
    }

    /**
     * For subscriptions only the token of the first offer is sent. Example: offers [A, B] buy
     * offer A. One-time products need no offer token. A context that is not an Activity throws
     * ClassCastException at the launch cast.
     */
    private void pay(ProductDetails productDetails) {

        Log.d(TAG, "pay: OldToken=0="+OldToken);
        ImmutableList productDetailsParamsList = null;
        if (purchaseType.equals(BillingClient.ProductType.SUBS) && productDetails.getSubscriptionOfferDetails() != null) {
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList =

                    ImmutableList.of(

                            BillingFlowParams.ProductDetailsParams.newBuilder()

                                    .setProductDetails(productDetails)

                                    .setOfferToken(offerToken)

                                    .build()

                    );
        } else {
            productDetailsParamsList =

                    ImmutableList.of(

                            BillingFlowParams.ProductDetailsParams.newBuilder()

                                    .setProductDetails(productDetails)

                                    .build()

                    );
        }


        BillingFlowParams billingFlowParams =

                BillingFlowParams.newBuilder()

                        .setProductDetailsParamsList(productDetailsParamsList)

                        .build();


        //3.启动billingclient的支付流程
        BillingResult billingResult =

                mBillingClient.launchBillingFlow((Activity) mContext, billingFlowParams);


        Log.d(TAG, "pay: OldToken==code--" + billingResult.getResponseCode());
        // This checks only whether the Play sheet could be opened; the purchase outcome comes
        // later through onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {

            onFail(mContext.getResources().getString(R.string.dump_pay_fail));
        }

    }


    /**
     * 用户支付完成后的回调
     * 其中，如果发生USER_CANCELED，表明用户取消付款。
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(TAG, "onPurchasesUpdated code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        Log.e(TAG, "onPurchasesUpdated code = " + purchases);
        Log.e(TAG, "pay: OldToken==code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        Log.e(TAG, "pay: OldToken==code purchases= " + purchases);
        // Only an OK result with a non-null list walks the purchases. Each PURCHASED one goes to
        // handlePurchase, and PENDING or unspecified ones just close the loading state.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                mListener.onLoading();
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // false marks a purchase that came from the live flow, not one restored by
                    // queryHistory.
                    handlePurchase(purchase, false);
                    Log.d("googlePay", "PURCHASED 可消费");
                    Log.d(TAG, "pay: OldToken==code--PURCHASED");
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("googlePay", "PENDING 等待");
                    mListener.onCloseLoading();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("googlePay", "PENDING 异常状态");
                    mListener.onCloseLoading();
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // A cancel from the user sends an analytics event through SensorsDataAPI with the page
            // position and device id, then reports pay_cancel.
            Log.d("googlePay", "USER_CANCELED 用户取消");
            try {
                JSONObject jsonObject = new JSONObject();
                // The page position comes from the static NetHander.B_Key_PageLowPosition, so it
                // holds whatever value other code last stored there.
                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                jsonObject.put("WUID",AppUtil.getDeviceId(App.getInstance()));
                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (null != mListener) {

                mListener.onError(mContext.getResources().getString(R.string.pay_cancel));
            }
        } else {

            // Every other response code is reported as pay_fail.
            if (null != mListener) {

                mListener.onError(mContext.getResources().getString(R.string.pay_fail));
            }
        }
    }

    /**
     * 处理支付成功的订单
     * 如果是消耗型商品,即可重复购买的商品,走 consumeAsync 方法，否则走 acknowledgePurchase
     */
    private void handlePurchase(final Purchase purchase, boolean IsSupplement) {

        // Chooses its path from the shared purchaseType field, not from the purchase itself, and
        // from whether Play already marks the purchase as acknowledged.
        Log.e(TAG, "onConsumeResponse == " + purchase.isAcknowledged());
        Log.d(TAG, "pay: OldToken==code--purchase.isAcknowledged()" + purchase.isAcknowledged());
        if (!purchase.isAcknowledged()) {
            if (BillingClient.ProductType.INAPP.equals(purchaseType)) {
                //如果是消耗型商品走消耗逻辑
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                //3.调用消耗的方法

                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse11 code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchase.getPurchaseToken());
                        Log.e(TAG, "onConsumeResponse--billingResult==" + billingResult);
                        // Only an OK consume result reaches onSuccess. Codes other than OK,
                        // USER_CANCELED and ITEM_ALREADY_OWNED end here with no listener call.
                        if (BillingResponseCode.OK == billingResult.getResponseCode()) {
                            //消耗成功则可以自行扩展看需求了
                            if (mListener != null) {
                                //通知服务器验证凭证
                                ArrayList<String> skus = purchase.getSkus();

                                // The first product id of the purchase is passed as the product
                                // id. The last flag is false on the consume path and true on the
                                // acknowledge and subscription paths.
                                mListener.onSuccess(purchase.getPurchaseToken(), orderId, IsSupplement, skus.get(0), false);
                                Log.d("googlePay", "OrderCode=4.1=" + orderId);
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                            // A cancel at this point only sends the same analytics event as
                            // onPurchasesUpdated; the listener gets no error.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                                jsonObject.put("WUID",AppUtil.getDeviceId(App.getInstance()));
                                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage",jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // Re-reads both one-time and subscription purchases. Any purchase
                            // queryHistory finds returns here with isSupplement set to true.
                            queryHistory();
                        }
                    }
                });
            } else {

                // Any purchaseType other than INAPP is acknowledged instead of consumed.
                Log.d(TAG, "pay: OldToken==code--=acknowledgePurchaseParams");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // As with consume, onSuccess runs only on an OK result; the flag passed is true
                // here.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.e(TAG, "onConsumeResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchase.getPurchaseToken());
                        if (BillingResponseCode.OK == billingResult.getResponseCode()) {
                            //确认成功则可以自行扩展看需求了
                            if (mListener != null) {
                                //通知服务器验证凭证

                                ArrayList<String> skus = purchase.getSkus();
                                mListener.onSuccess(purchase.getPurchaseToken(), orderId, IsSupplement, skus.get(0), true);
                                Log.d("googlePay", "OrderCode=4.2=" + orderId);
                                Log.d(TAG, "pay: OldToken==code--=orderId==" + orderId);
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                            // The analytics event is sent again for a cancel, and no error reaches
                            // the listener.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                                jsonObject.put("WUID",AppUtil.getDeviceId(App.getInstance()));
                                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage",jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // As in the consume path, ITEM_ALREADY_OWNED re-reads purchases
                            // through queryHistory.
                            queryHistory();
                        }
                    }
                });
            }
        } else {
            // An already-acknowledged purchase makes no acknowledge call. A subscription goes
            // straight to onSuccess, while a one-time product is only consumed below.
            if (null != mListener) {
                Log.d(TAG, "pay: OldToken==code--=升降级" );
                Log.d(TAG, "pay: OldToken==code--purchaseType="+purchaseType);
                // A one-time product gets no onSuccess on this path.
                if (BillingClient.ProductType.SUBS.equals(purchaseType)){
                    ArrayList<String> skus = purchase.getSkus();
                    mListener.onSuccess(purchase.getPurchaseToken(), orderId, IsSupplement, skus.get(0), true);
                }

            }
            // The result of this consume is only logged; no listener callback follows either way.
            if (BillingClient.ProductType.INAPP.equals(purchaseType)) {
                //如果是消耗型商品走消耗逻辑
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                //3.调用消耗的方法

                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse11 code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchase.getPurchaseToken());
                        Log.e(TAG, "onConsumeResponse--billingResult==" + billingResult);
                    }
                });
            }
        }


    }


    /**
     * 本地查询历史订单
     */
    public void queryHistory() {
        // Sends two separate async queries, one for one-time products and one for subscriptions.
        // Each sets purchaseType before handlePurchase so the right settle path is chosen, which
        // leaves the field at the last type handled for later pay calls.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                        Log.e(TAG, "queryHistory--onPurchasesUpdated INAPP---code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                        Log.e(TAG, "queryHistory--onPurchasesUpdated INAPP---code = " + list);
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            //4.已经拿到绑定有该用户的商品了
                            Log.e(TAG, "queryHistory--onPurchasesUpdated purchase = " + "ok");
                            // Every PURCHASED one-time purchase goes to handlePurchase whether
                            // acknowledged or not; handlePurchase then decides between consuming
                            // with success and consuming only.
                            for (Purchase purchase : list) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    purchaseType = BillingClient.ProductType.INAPP;
                                    handlePurchase(purchase, true);
                                    Log.d("googlePay", "PURCHASED 可消费");
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                    Log.d("googlePay", "PENDING 等待");
                                    // Pending purchases only close the loading state; nothing
                                    // settles them until a later query or update.
                                    mListener.onCloseLoading();
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                    Log.d("googlePay", "PENDING 异常状态");
                                    mListener.onCloseLoading();
                                }

                                Log.e(TAG, "queryHistory--onPurchasesUpdated purchase3 = " + purchase);
                            }
                        }
                    }
                });

        //查询订阅适用
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                        Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS---code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                        Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS---code = " + list);
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            //4.已经拿到绑定有该用户的商品了
                            for (Purchase purchase : list) {
                                Log.d(TAG, "pay: OldToken==code--queryHistory=purchase==" + purchase);
                                // Only unacknowledged subscriptions are handled, so the
                                // already-acknowledged branch of handlePurchase is never reached
                                // from this query.
                                if (!purchase.isAcknowledged()) {
                                    Log.d(TAG, "onQueryPurchasesResponse: purchase.isAutoRenewing();" + purchase.isAutoRenewing());
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        purchaseType = BillingClient.ProductType.SUBS;
                                        // true marks the success as a restored purchase, not one
                                        // from the current flow.
                                        handlePurchase(purchase, true);
                                        Log.d("googlePay", "SUBS-PURCHASED 可消费");
                                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                        Log.d("googlePay", "SUBS-PENDING 等待");
                                        mListener.onCloseLoading();
                                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                        Log.d("googlePay", "SUBS-PENDING 异常状态");
                                        mListener.onCloseLoading();
                                    }

                                    Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS- purchase3 = " + purchase);
                                }

                            }

                        }

                    }


                });
    }

    /**
     * Forwards the message to onError only when a listener is set.
     */
    private void onFail(String failMsg) {
        if (null != mListener) {

            mListener.onError(failMsg);
        }
    }

    /**
     * Receives the mapList object itself, the same map stored in NetHander.priceList, so later
     * changes to mapList show up in what the listener holds.
     */
    public interface GetProductPrice {
        public void onPriceList(HashMap<String, String> hashMap);

    }

    private GetProductPrice getProductPrice;

    /**
     * Stores a single listener and replaces any earlier one; it must be set before the
     * subscription callbacks finish or the price list is not delivered.
     */
    public void getProductPriceList(GetProductPrice listener) {
        this.getProductPrice=listener;

    }
}
