/*
 * The main Cocos2d-x Activity: it loads the native game library and, in onCreate, builds the ad,
 * billing, notification and sharing helpers into static fields that its static methods forward to.
 * Static flags carry state across lifecycle calls. isBuying is set by buy and cleared by the next
 * onResume or by the billing failure dialog; isInNewApp is set by showNewApp; isFirst marks the
 * first resume. onResume uses these flags to choose which Exchanger ads to show, onKeyUp turns the
 * back key into the Exchanger finish screen, and billing results come back through
 * onActivityResult.
 */
package jp.ixbenex.nekofuru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import it.partytrack.sdk.Track;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GuoguoJP extends Cocos2dxActivity{
    static {
        System.loadLibrary("game");
    }
	private static Context context;

	static DirectTapEngine directTapEngine;
	static ExchangerEngine exchangerEngine;
	static MeTapsEngine meTapsEngine;
	static GoogleBilling googleBilling ;
	static LineShareHelper line;
	static String macAddress;
	static  boolean isBuying = false;
	static  boolean isSharing = false ;
	static int shareState = 0 ;
	static int preSize = 60;
	GcmHelper gcmHelper;
	static boolean isInNewApp = false ;
	static  boolean isFirst = true ;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

		// Read once per onCreate; getDeviceID returns this value.
		macAddress = getLocalMacAddress();
		directTapEngine = new DirectTapEngine(this);
		exchangerEngine = new ExchangerEngine(this,false);
		meTapsEngine = new MeTapsEngine(this,false);
		googleBilling   = new GoogleBilling(this);
		gcmHelper  = new GcmHelper(this);
		line = new LineShareHelper(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The width in density-independent pixels divided by 6.5. For example, 1080 px at density
		// 3 gives 360 / 6.5 = 55.38, truncated to 55, which becomes the prelude icon size.
		preSize = (int) (dm.widthPixels/dm.density/6.5);
		
		Track.start(this, 0, "YOUR_PARTYTRACK_APP_KEY");


    }
	 static void trackEvent(int eventId){
	 	Track.event(eventId);
	 }
	 static void trackPayment(String skuName,float price){
		 Track.payment(skuName, price, "392",1);
	 }
	
	static void setuserid(String userid)
	{
		// Writes straight to the engine's endUserId field, so it must be called after onCreate has
		// built meTapsEngine.
		meTapsEngine.endUserId = userid;
	}

	static void showNewApp()
	{
		meTapsEngine.showAd();
		// Makes the next onResume restore the fullscreen window flags before it shows the ads
		// again.
		isInNewApp = true;
	}
	
	static void goTwitter()
	{
		line.goTwitter();
	}
	static String getDeviceID(){
		return macAddress ;
	}
	static void buy(String sku,String price){
		googleBilling.buy(sku,price);
		// Set after the request is posted. While it is set, the back key is swallowed, and the
		// next onResume shows only the prelude.
		isBuying = true;
	}
	
	public static void restoreOrder(){
		googleBilling.restoreOrder();
	}
	public static void consumeOrder(String orderid)
	{
		googleBilling.consumeOrder(orderid);
	}
    
     public String getLocalMacAddress(){

    	 String  macAddress = null;
         // Any exception from the Wi-Fi service leaves macAddress null, which leads to the dialog
         // path below.
         try
        {
         	WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
	         WifiInfo info = wifi.getConnectionInfo();
	         macAddress = info.getMacAddress();
         }catch(Exception ex)
        {
        	 System.out.println("Exception hah"+ex.getMessage());
        }
        if(macAddress!= null)
        {
        	System.out.println("wifi address");
        	
        }
        else
        {
	       // A non-cancelable dialog whose OK button calls endGame. Meanwhile the method returns a
	       // fixed fallback string, so callers still get a non-null value.
	       AlertDialog.Builder ad = new AlertDialog.Builder(this);
	
	
	        ad.setTitle("ねこフル公式からのお願い");
	        ad.setMessage("お手数ですが、初回起動時はWiFiをオンにして起動してにゃ");
	        ad.setCancelable(false);
	        ad.setNegativeButton("ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	
	            	endGame();
	            }
	
	        });
	        ad.show();
	        macAddress = "123456";
        }
        
        return macAddress;
    }

	public static void share(String content){
		line.shareText(content);
		shareState = 1;
	}

	public static void flurryEvnet(String event,String[] keys,String[] values){
		 HashMap hm = new HashMap();
		 // Pairs keys[i] with values[i], so values must be at least as long as keys. A later
		 // duplicate key overwrites the earlier value.
		 for(int i = 0 ;i<keys.length;i++)
		 {
			 hm.put(keys[i], values[i]);
		 }
		 FlurryAgent.onEvent(event, hm);
	}

	@Override
    public void onPause() {
        super.onPause();
    }

    public static void setAdVisible(boolean isVisible){
		// Forwards to the Exchanger prelude, sized with the preSize computed in onCreate.
		if(isVisible){
			exchangerEngine.showPrelude(preSize);
		}else
		{
			exchangerEngine.dismissPrelude();
		}
	}
	
	public static void setFullAdVisible(boolean isVisible){
		if(isVisible){
			exchangerEngine.showFullScreenWith();
		}else
		{
			exchangerEngine.dismissFullScreen();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
		// The first resume shows only the prelude, and so does a return from a purchase, which
		// also clears isBuying. A return from showNewApp re-applies the fullscreen window flags
		// and then shows the prelude and the full-screen ad. Any other resume shows both ads.
		if(isFirst){
			isFirst = false ;
			setAdVisible(true);
		}else 
		
        if(isBuying)
        {
        	isBuying = false;
	       setAdVisible(true);
        }else if(isInNewApp){
		    	isInNewApp = false;
		    	WindowManager.LayoutParams winParams = getWindow().getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(winParams);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				setAdVisible(true);
				exchangerEngine.showFullScreenWith();
		    }else
		    {
		    	 setAdVisible(true);
		       exchangerEngine.showFullScreenWith();
		    }
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			 // Lets the billing helper handle the purchase-flow result first; only results it does
			 // not claim reach the superclass.
			 if (!GoogleBilling.mHelper.handleActivityResult(requestCode, resultCode, data)) {
		            super.onActivityResult(requestCode, resultCode, data);
		 }
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is swallowed while a purchase is in progress. Otherwise it opens the Exchanger
		// finish screen instead of the default back behaviour, and the press is consumed either
		// way.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isBuying)
			{
				return true;
			}else
			{   
				System.out.println("onKeyUp");
				exchangerEngine.showFinishScreen();
				return true;
			}
			
		}

		return super.onKeyUp(keyCode, event);
	}

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	private static native void quitGame();
	/**
	 * Reached from the Exchanger finish screen's Finish button and from the MAC-address dialog; it
	 * hands off to native quitGame.
	 */
	public static void endGame(){
		quitGame();
	}
    
}
