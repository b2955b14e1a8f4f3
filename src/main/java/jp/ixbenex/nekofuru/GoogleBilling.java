/*
 * Drives Google Play in-app billing through IabHelper and reports results to native code through
 * setPrice, buySuccess, buyFail and notSupportBilling. The constructor starts IabHelper setup; on
 * success it sets iap_is_ok, and queryPrice fills the SKU and price lists. buy, restoreOrder and
 * consumeOrder do no billing themselves. They post a message to mHandler, whose handleMessage runs
 * the purchase (what 3), restore (1), consume (2) or failure dialog (8). Purchases that are found
 * or bought are kept in the static list ps, which consume searches by order ID. Purchase results
 * come back through GuoguoJP.onActivityResult, which hands them to mHelper.handleActivityResult.
 */
package jp.ixbenex.nekofuru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import jp.ixbenex.util.IabHelper;
import jp.ixbenex.util.IabResult;
import jp.ixbenex.util.Inventory;
import jp.ixbenex.util.Purchase;
import jp.ixbenex.util.SkuDetails;

import org.json.JSONException;

public class GoogleBilling {
    /**
     * Parallel lists: mprices.get(i) is the price string for mskus.get(i). Both are replaced on
     * each queryPrice call and are null until it first runs.
     */
    static ArrayList<String> mskus;
    static ArrayList<String> mprices;
    /**
     * Purchases not yet consumed: replaced by a restore, appended by a successful purchase, and
     * shrunk when a consume finishes.
     */
    static List<Purchase> ps = new ArrayList<Purchase>();
    // (arbitrary)
    static final int RC_REQUEST = 10001;
    private static IInAppBillingService billingservice;
    static IabHelper mHelper;
    /**
     * Set only by a successful setup. Until then, buy shows the failure dialog, and restoreOrder
     * and consumeOrder do nothing.
     */
    static boolean iap_is_ok = false;
    /**
     * True from the start of consumeAsync until its callback; while it is set, buy fails at once
     * through buyFail.
     */
    static boolean isConsuming = false;
    Handler mHandler;
    /**
     * Static, so each new GoogleBilling replaces the Activity used by the purchase flow, the price
     * query and the dialogs.
     */
    static Activity mActivity;
    public GoogleBilling(Activity activity)
    {
        mActivity = activity;
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkKcPpIrC7AaSzVnZRkxZC8JJFyQXbfO81Ha0XIgvLODI1neVU9UX4nFVUmogIpV/ogM4OzYKs057gN6D/eh5hLHUAhjr8PuCAa3bup5BNNALZ1FzqUyvUB4qwdwSTXjhy+k7HLJ87HPp9UGH3BPGhhcfK+CLqg1duJrkm0i5r7Ua+KtRr+5mHEIHC4mn2C/cWoKzbFUrkm3VuyjvFv8q5jJI5KGnaSHMg4uTU98c2Uhek75ZVwVo3eAB42hhhbfl3quH5NyJT1hSCQ5OIZGoNRkDM4veD1zTJs4xl/FKrXiopECvyHn4AuDUWvA82soeDgefKzENeBCXmNX1s6DaaQIDAQAB+MLUVHeMg8OPzgXzE8Lh0SoS9lTXmiEOT4uE6V0mTmkxVUTRRT31DaU5iBL/5pAB3TcQFH8oTsJLCcAL/GDnk7w1f2V+CS3ubS9yKBovsTWGhLgJ5sgOtMiw0orHQeu+G8APwHi9VwIDAQAB";
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Sets iap_is_ok and queries prices for five SKUs only when setup succeeds. A failure is
        // only logged, which leaves iap_is_ok false.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    System.out.println("result = " + result.getMessage());
                    // Oh noes, there was a problem.
                }else
                {
                    System.out.println("result = " + result.getMessage());
                    iap_is_ok = true ;
                    queryPrice(5);
                }
            }
        });

        // Created without a Looper argument, so it is bound to the constructing thread's looper,
        // the main thread when built from GuoguoJP.onCreate. Every billing call and dialog
        // therefore runs there, whichever thread posted the message.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {
                    // Posted by buy when setup has not succeeded. The dialog's OK button reports
                    // notSupportBilling and clears GuoguoJP.isBuying.
                    case 8:
                    {
                        showInfo("","Google Play初期化に失敗しました,支給されない,ゲームを再起動してください!");
                    }
                    break;
                    case 1:
                    {
                        // Replaces ps with every purchase in the inventory and reports each one
                        // through buySuccess, so native code sees unconsumed purchases again. A
                        // failed query changes nothing.
                        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result,Inventory inv) {
                                if (result.isFailure()) {
                                } else {
				                    ps = inv.getAllPurchases();
				                    for(int i = 0 ;i<ps.size();i++)
				                    {
				                    	Purchase info = ps.get(i);
				                    	System.out.println("恢复订单成功  hello sku = " +info.getSku());
                                        buySuccess(info.getOriginalJson(),info.getSignature());
				                    }
                                }
                            }});
                    }
                    break;
                    case 2:
                    {
                        String orderid = msg.getData().getString("orderId");
                        System.out.println("hello  消费订单 orderid = "+orderid);
                        // Consumes each purchase in ps whose order ID matches; an unknown ID
                        // consumes nothing. The callback clears isConsuming and removes the
                        // purchase from ps whether or not the consume succeeded.
                        for(int i = 0 ;i<ps.size();i++)
		                    {
                            Purchase info = ps.get(i);
                            if(info.getOrderId().equals(orderid))
		                    	{
		                    		isConsuming = true;
		                    		mHelper.consumeAsync(info,new IabHelper.OnConsumeFinishedListener() {
		                
		                    				@Override
		                    				public void onConsumeFinished(Purchase purchase, IabResult result) {
		                    					isConsuming = false;
		                    					ps.remove(purchase);
		                    					if(result.isSuccess())
		                    					{
		                    						System.out.println("消费成功 sku = "+purchase.getSku()+"  hello "+" orderid = "+orderid);
		                    					}
		                    					else
		                    					{
		                    						System.out.println("消费失败 sku = "+purchase.getSku()+"  hello "+" orderid = "+orderid+result.getMessage());
		                    					}
		                    				}
		                    			});
		                    	}
		                    }
                    }
                    break;
                    case 3:
                    {
                        String sku = msg.getData().getString("sku");
                        String price = msg.getData().getString("price");
                        System.out.println("google sku =" + sku + "price = " + price);
                        // The flow's result returns through GuoguoJP.onActivityResult with
                        // RC_REQUEST. A failure goes to buyFail with the helper's message. A
                        // success adds the purchase to ps, so consumeOrder can find it later, and
                        // then reports it through buySuccess.
                        mHelper.launchPurchaseFlow(mActivity, sku, price, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                if(result.isFailure())
                                {
                                    buyFail(result.getMessage());
                                    System.out.println("message" + result.getMessage());
                                }else
                                {
                                    System.out.println("buy 成功   hello "+" orderid  = "+info.getOrderId());
                                    System.out.println("Signature = "+info.getSignature());
                                    ps.add(info);
                                    buySuccess(info.getOriginalJson(),info.getSignature());
                                }
                            }
                        });
                    }
                     break;
                }
            }
        };
    }

    public void buy(String sku,String price){
        // Rejecting purchases during a pending consume means a purchase never starts while ps is
        // being changed. Otherwise the method posts the purchase (what 3) if setup succeeded, or
        // the failure dialog (what 8) if it did not.
        if(isConsuming)
        {
            System.out.println(" hello "+" isConsuming = true  ");
            buyFail("网络繁忙");
            return ;
        }
        if(iap_is_ok)
        {
            Message msg = new Message() ;
            Bundle b = new Bundle() ;
            b.putString("sku",sku);
            b.putString("price", price);
            msg.setData(b);
            msg.what = 3 ;
            mHandler.sendMessage(msg);
        }else
        {
            mHandler.sendEmptyMessage(8);
        }
    }

    public static String getPrice(int index)
    {
        // Index i is the SKU named with i+1, e.g. index 0 is nekoyg1. Its default price holds
        // until the background query replaces it.
        return mprices.get(index);
    }
    public void queryPrice(int count){


        // The defaults are filled synchronously, so getPrice works before the query returns: count
        // 5 gives nekoyg1 to nekoyg5, priced "100" to "500".
        mskus = new ArrayList<String>();
        mprices = new ArrayList<String>();
        for(int i = 0 ;i < count;i++)
        {

            mskus.add(String.format("nekoyg%d",i+1));
	        mprices.add(String.format("%d",(i+1)*100));
            System.out.println("sku "+ mskus.get(i));
        }

        new Thread(new Runnable(){
            @Override
            public void run() {
                billingservice = mHelper.getService() ;
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", mskus);

                try {
                    // Asks the billing service (API version 3, type inapp) for details of all
                    // listed SKUs in one blocking call, which is why it runs on its own thread.
                    Bundle skuDetails = billingservice.getSkuDetails(3,
                            mActivity.getPackageName(), "inapp", querySkus);

                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");


                    if(responseList!=null)
                        for (String thisResponse : responseList) {
                            SkuDetails d = new SkuDetails(thisResponse);
                            int index = mskus.indexOf(d.getSku());
                            // Drops the first character of the formatted price and removes its
                            // commas, so "$1,200" becomes "1200". That value goes to native
                            // setPrice and replaces the default in mprices.
                            setPrice(index, d.getPrice().substring(1).replace(",",""));
                            mprices.set(index,d.getPrice().substring(1).replace(",",""));

                        }
                } catch (JSONException e) {
                    // JSON or remote errors are only printed, which leaves the remaining default
                    // prices in place.
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void restoreOrder()
    {

        if(iap_is_ok)
        {
            // Does nothing before setup succeeds.
            mHandler.sendEmptyMessage(1);
        }
    }



    public void consumeOrder(String orderid){
        // Like restoreOrder, this is ignored before setup succeeds. The order ID travels in the
        // message bundle to the consume case.
        if(iap_is_ok)
        {
            Message msg = new Message() ;
            Bundle b = new Bundle() ;
            b.putString("orderId",orderid);
            msg.setData(b);
            msg.what = 2 ;
            mHandler.sendMessage(msg);
        }

    }

    private static native void setPrice(int index,String price);
    private static native void buySuccess(String originalJson,String signature);
    private static native void buyFail(String message);
    public void destory()
    {
        // Disposes the static helper and sets it to null; it is the same helper that
        // GuoguoJP.onActivityResult uses.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    private static native void notSupportBilling();
    public void notSupport()
    {
        // Reports missing billing support to native code directly, without showing the dialog.
        notSupportBilling();
    }



    public void showInfo(CharSequence title, CharSequence message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
        ad.setTitle(title);
        ad.setMessage(message);
        // Non-cancelable, so the user must press OK. That reports notSupportBilling and clears
        // GuoguoJP.isBuying, so the back key shows the finish screen again and the next onResume
        // takes its ordinary path.
        ad.setCancelable(false);
        ad.setNegativeButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                GoogleBilling.notSupportBilling();
                GuoguoJP.isBuying = false;
            }

        });
        ad.show();
    }


}
