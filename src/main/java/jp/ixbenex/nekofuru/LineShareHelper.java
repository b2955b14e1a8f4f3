package jp.ixbenex.nekofuru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class LineShareHelper {
	
	Activity mActivity;
	Handler mHandler;
	
	public LineShareHelper(Activity activity){
		mActivity = activity;
		
		//初期化
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					showInfo("", " LINEをインストールしていません");
					isInstall(false);
					break;
				case 2:
					isInstall(true);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * LINEに共有
	 * @param text 共有テキスト
	 */
	 public void shareText(String text){
		// The text is appended to the URI as given.
		Uri uri = Uri.parse("line://msg/text/" + text);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		try{
			mActivity.startActivity(intent);
			mHandler.sendEmptyMessage(2);
		}catch(ActivityNotFoundException e){
			mHandler.sendEmptyMessage(1);
		}
	}
	
	 public void goTwitter(){
		 Uri uri = Uri.parse("https://twitter.com/example_account");
		 Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		 try{
			 mActivity.startActivity(intent);
			 System.out.println("goTwitter success");
		 }catch(ActivityNotFoundException e){
			 System.out.println("goTwitter error");
		 }
	 }
	 
	/**
	 * 確認ダイアログ
	 * @param title
	 * @param message
	 */
	public void showInfo(CharSequence title,CharSequence message){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(
			"ok",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		builder.show();
	}
	
	/**
	 * Receives true or false from the Handler, never directly from shareText.
	 */
	private static native void isInstall(boolean install);
}
