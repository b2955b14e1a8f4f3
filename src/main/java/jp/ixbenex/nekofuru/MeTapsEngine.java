/*
 * Initializes the offer-wall SDK for appId in test or live mode, then opens its offer wall on
 * request.
 */
package jp.ixbenex.nekofuru;

import android.app.Activity;

import net.metaps.sdk.Factory;

public class MeTapsEngine {
	
	String endUserId = "USER0000";
	String scenario  = "REWARD01";
	String userId    = "YOUR_USER_ID";
	String appName   = "ねこねこフルーツ?";
	String appKey    = "YOUR_APP_KEY";
	String appId     = "YOUR_APP_ID";
	
	Activity mActivity;
	
	/**
	 * onTest picks the final initialize argument: 1 when true, 0 when false.
	 */
	public MeTapsEngine(Activity activity,boolean onTest){
		mActivity = activity;
		
		//initialize
		if (onTest) {
			Factory.initialize(activity, null, appId, 1);
		}else{
			Factory.initialize(activity, null, appId, 0);
		}
	}
	
	public void showAd(){
		
		try{
			System.out.println("showAd  success");
			// Any exception here is only printed, so callers cannot tell that launching failed.
			Factory.launchOfferWall(mActivity, endUserId, scenario);
		}catch(Exception e){
			System.out.println("showAd failed");
			e.printStackTrace();
		}
	}
}
