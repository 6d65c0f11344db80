/*
 * Persists user account details and two app settings in a private SharedPreferences file named
 * userconfiurename. Each setter puts one key through the shared editor and commits it at once.
 * Each getter reads the same key, with a default of an empty string, false or 0 when nothing has
 * been stored. Setters and getters pair only by their string keys, so a key must be spelled the
 * same in both.
 */
package com.ixvovel.b02.sgybqks.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class VipUserCache {
	/**
	 * 用户登陆文件
	 */
	private static   final String USERCONFIURENAME="userconfiurename";
	private SharedPreferences userCacheconfiure;
	/**
	 * Created once in the constructor and reused by every setter; because it is public, values put
	 * through it from outside are saved at the next commit here.
	 */
	public final SharedPreferences.Editor userEditor;
	
	@SuppressLint("CommitPrefEdits") 
	public VipUserCache(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		userCacheconfiure = context.getSharedPreferences(USERCONFIURENAME,Context.MODE_PRIVATE);
		this.userEditor = userCacheconfiure.edit();
	}
	
	public void setUserId(String userid){
		userEditor.putString("userId", userid);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        userEditor.commit();
    }
	public String getUserId(){
        return userCacheconfiure.getString("userId", "");
    }

	public void setUserName(String userName){
		userEditor.putString("userName", userName);
        userEditor.commit();
    }
	
	public String getUserName(){
        return userCacheconfiure.getString("userName", "");
    }
	
	public void setUserPassword(String password){
		userEditor.putString("userPassword", password);
        userEditor.commit();
    }
	
	public String getUserPassword(){
        return userCacheconfiure.getString("userPassword", "");
    }
	
	public void setUserEmail(String email){
		userEditor.putString("userEmail", email);
        userEditor.commit();
    }
	
	public String getUserEmail(){
        return userCacheconfiure.getString("userEmail", "");
    }
	
	/**
	 * @see 获取用户的手机号码
	 */
	public String getphone(){
      return userCacheconfiure.getString("userPhonenum", "");
  }
	/**
	 * @see 设置手机号码
	 */
	
	public void setphone(String phone){
		userEditor.putString("userPhonenum", phone);
        userEditor.commit();
    }
	
	
	/**
	 * @see 设置是否登录
	 * @param isLogin
	 */
	public void setIsLogin(boolean isLogin){
		userEditor.putBoolean("isLogin", isLogin);
        userEditor.commit();
    }
	
	public boolean getIsLogin(){
        return userCacheconfiure.getBoolean("isLogin", false);
    }
	
	
	/**
	 * @see 设置昵称
	 * @param name
	 */
	public void setNickName(String name){
		userEditor.putString("userNickName", name);
        userEditor.commit();
    }
	
	public String getNickName(){
        return userCacheconfiure.getString("userNickName", "");
    }
	
	
	//设置wifi开关
	public void setWifiIsOpen(boolean wifi){
		userEditor.putBoolean("wifi", wifi);
        userEditor.commit();
    }
	
	public boolean getWifiIsOpen(){
        return userCacheconfiure.getBoolean("wifi", false);
    }
	
	
	//设置锁屏时间
	public void setLockTime(int time){
		userEditor.putInt("locktime", time);
        userEditor.commit();
    }   
	
	public int getLockTime(){
        // Returns 0 when no lock time has been saved.
        return userCacheconfiure.getInt("locktime", 0);
    }
	
}
