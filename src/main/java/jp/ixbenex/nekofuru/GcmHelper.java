package jp.ixbenex.nekofuru;

import android.app.Activity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers this device for Google Cloud Messaging push messages. Registration is a blocking call,
 * so it runs off the main thread; the registration id or the failure is printed.
 */
public class GcmHelper {
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GcmHelper(final Activity activity){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					String regid = GoogleCloudMessaging.getInstance(activity).register(SENDER_ID);
					System.out.println("GCM registration id = " + regid);
				} catch (IOException e) {
					System.out.println("GCM registration failed " + e.getMessage());
				}
			}
		}).start();
	}
}
