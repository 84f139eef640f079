/*
 * Exposes static calls that forward attribution events, purchases and session starts to TenjinSdk
 * through one lazily created manager. Each call asks TenjinSdk.getInstance for an instance using
 * the current activity and the stored static apiKey. The key is set by LLTenjinManagerInit, so
 * that call should come before the logging and transaction calls. Constructing the manager
 * registers an activity handler that starts the SDK again on every resume.
 */
package com.beldavel.LLTenjinManager;

import app.camera.ActivityEvents;
import app.camera.Logger;
import app.camera.TenjinSdk;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;

public class LLTenjinManager {
	private final static String TAG = "LLTenjin";
	/**
	 * Static and shared by all calls. It holds the key from the last LLTenjinManagerInit call, and
	 * the later SDK calls and the resume handler reuse it.
	 */
	private static String apiKey = "";
	private ActivityEvents.ActivityHandler _activityListener = new ActivityEvents.ActivityHandler() {
		@Override
		public void onPause() {
		}
		@Override
		public void onStop() {
		}
		@Override
		public void onResume() {
			// Restarts the SDK session with the stored key each time the host activity resumes.
			TenjinSdk.getInstance(getCurrentActivity(), apiKey).start();
		}
		@Override
		public boolean onActivityResult(int requestCode,int resultCode,Intent data) {
			return false;
		}
		@Override
		public void onDestroy() {
		}
	};
	static class Singleton
	{
		/**
		 * Built on first use of the holder, which runs the constructor and registers the resume
		 * handler above.
		 */
		private final static LLTenjinManager instance = new LLTenjinManager();

		private Singleton()
		{
		}

		private static LLTenjinManager getInstance()
		{
			return instance;
		}
	}
	private static LLTenjinManager getInstance() {
		return Singleton.getInstance();
	}
	private LLTenjinManager(){
		Logger.log(TAG, "Start LLTenjinManager");
		LLActivity.selfInstance.AddHandler(_activityListener);
	}
	private void initialize(String key){
		// The key is stored before starting, so that onResume and every later forwarding method
		// pass the same key.
		apiKey = key;
		TenjinSdk.getInstance(getCurrentActivity(), apiKey).start();
		Logger.log(TAG, "LLTenjinManager initialize");
	}
	private void completeTransaction(String productId, String currencyCode, int quantity, String priceString){
		// Double.parseDouble turns "4.99" into 4.99. A non-numeric string throws
		// NumberFormatException, and null throws NullPointerException, so nothing is reported in
		// either case.
		TenjinSdk.getInstance(getCurrentActivity(), apiKey).completeTransaction(productId, currencyCode, quantity, Double.parseDouble(priceString));
	}
	/**
	 * Same parsing as the overload above, but it also forwards the transaction id and receipt
	 * data.
	 */
	private void completeTransaction(String productId, String currencyCode, int quantity, String priceString, String transactionId, String receiptData){
		TenjinSdk.getInstance(getCurrentActivity(), apiKey).completeTransaction(productId, currencyCode, quantity, Double.parseDouble(priceString), transactionId, receiptData);
	}
	private void logEvent(String value){
		TenjinSdk.getInstance(getCurrentActivity(), apiKey).logEvent(value);
	}
	private void logEventWithParam(String value, String param){
		TenjinSdk.getInstance(getCurrentActivity(), apiKey).logEventWithParam(value, param);
	}
	private Activity getCurrentActivity() {
		return LLActivity.selfInstance;
	}
	public ActivityEvents.ActivityHandler getActivityListener() {
		return _activityListener;
	}
	/**
	 * The first call of any static entry point constructs the manager, so LLActivity.selfInstance
	 * must be set by then.
	 */
	public static void LLTenjinManagerInit(String key){
		getInstance().initialize(key);
	}
	
	public static void LLTenjinManagerLogEvent(String value){
		getInstance().logEvent(value);
	}
	
	public static void LLTenjinManagerLogEventWithParam(String value, String param){
		getInstance().logEventWithParam(value, param);
	}
	
	public static void LLTenjinManagerCompleteTransaction(String productId, String currencyCode, int quantity, String priceString){
		getInstance().completeTransaction(productId, currencyCode, quantity, priceString);
	}
	
	public static void LLTenjinManagerCompleteTransaction(String productId, String currencyCode, int quantity, String priceString, String transactionId, String receiptData){
		getInstance().completeTransaction(productId, currencyCode, quantity, priceString, transactionId, receiptData);
	}
}
