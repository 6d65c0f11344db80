/*
 * Sends activity lifecycle events to two analytics helpers: an EasyTracker built in onCreate gets
 * the start, stop and retain-instance events, and MobclickAgent gets resume and pause with any
 * exception ignored. Subclasses must call super.onCreate first, as the tracker is null until it
 * runs.
 */
package com.wellavo.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.wellavo.common.analytics.EasyTracker;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	EasyTracker easyTracker = null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		easyTracker = new EasyTracker();
		easyTracker.setContext(this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		easyTracker.trackActivityStart(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance(){
		// The base result is returned unchanged; the tracker is only notified.
		Object instance = super.onRetainNonConfigurationInstance();
		easyTracker.trackActivityRetainNonConfigurationInstance();
		return instance;
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		easyTracker.trackActivityStop(this);
	}

    protected void onResume(){
    	super.onResume();
    	// Any exception is swallowed, so an analytics failure cannot abort resuming.
    	try{
    		MobclickAgent.onResume(this);
    	}catch(Exception e){
    		
    	}
    }

    protected void onPause() {
        super.onPause();
        try{
        	MobclickAgent.onPause(this);
        }catch(Exception e){
        	
        }
    }
	
	public EasyTracker getEasyTracker() {
		return easyTracker;
	}

	public void setEasyTracker(EasyTracker easyTracker) {
		this.easyTracker = easyTracker;
	}
	
	/**
	 * Needs a tracker from onCreate or setEasyTracker, else this throws.
	 */
	protected void registerAppKey(String appKey){	
		easyTracker.loadParameters(appKey);
	}
}
