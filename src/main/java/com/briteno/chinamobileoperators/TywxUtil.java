/*
 * Keeps one shared instance that checks the app signature at startup, then reports the device,
 * install and usage counters to a game server on a background thread. The server's JSON reply can
 * open an upgrade link or close the activity, and UsePay reads the same reply later to decide
 * whether payment is allowed. Counters persist in the "tywx_data" preferences between launches.
 * GetArg fetches a separate server argument on demand and caches it.
 */
package com.briteno.chinamobileoperators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.Calendar;
import java.util.HashMap;

public class TywxUtil {
	
	private static TywxUtil mTywxInit = null;
	
	private static final String UrlGetArg = "http://function.gameserver.example/InfoManagerServer/GetArg";
	private static final String UrlOpenApp = "http://function.gameserver.example/InfoManagerServer/OpenApp";
	
	private static String PRE_NAME = "tywx_data";
	
	/**
	 * Static and replaced on every Init call, so the metadata lookup and the background report use
	 * the latest activity passed in.
	 */
	private static Activity mActivity;
	private static String LOG_TAG = "TywxUtil";
	
	private Integer mGameid = null;
	private String mChannelid = null;
	private Integer mVersion = null;
	
	private String mSubjectDN = null;
	private String mPubKey = null;
	private String mSignNumber = null;
	private boolean mIsCracked = false;
	
	private String mRespStrGetArg; 
	private String mRespStrOpenApp;
	public RespOpenApp mRespOpenApp;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unused")
			int what = msg.what;
		}
	};
	
	private TywxUtil(){
	}
	
	/**
	 * Only the first call builds the instance; later calls only swap mActivity and return the
	 * existing one. CheckCrack runs before the thread starts, so the "crack" field sent in the
	 * report is already set.
	 */
	public static TywxUtil Init(Activity act, Integer gameid, String channelid, Integer version, String subjectDN, String pubKey, String signNumber){
		mActivity = act;
		if(mTywxInit == null){
			Log.i(LOG_TAG, "init with gameid:"+gameid+" channelid:"+channelid+" version:"+version);
			mTywxInit = new TywxUtil();
			mTywxInit.mGameid = gameid;
			mTywxInit.mChannelid = channelid;
			mTywxInit.mVersion = version;
			mTywxInit.mSubjectDN = subjectDN;
			mTywxInit.mPubKey = pubKey;
			mTywxInit.mSignNumber = signNumber;
			mTywxInit.CheckCrack();
			new Thread() {
		        public void run() {
		        	mTywxInit.CallOpenApp();
		        }
		    }.start();
		}
		return mTywxInit;
	}
	
	public static TywxUtil Instance(){
		return mTywxInit;
	}
	
	/**
	 * Needs Init to have run first, since it reads the package through mActivity; returns null
	 * only when the package lookup fails.
	 */
	public static String GetMetaData(String key){
		PackageManager packageManager = mActivity.getPackageManager();
		String packageName = mActivity.getPackageName();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs the GET on the caller's thread when nothing is cached, and caches only a non-null
	 * reply, so a failed call is retried next time.
	 */
	public String GetArg(){
		if(mRespStrGetArg == null){
			CallGetArg();
		}
		return mRespStrGetArg;
	}
	
	/**
	 * Blocks payment only when the signature check failed and the server reply asked for crack
	 * action 2; a crack action of 1 instead closes the activity in OpenAppAction.
	 */
	public boolean UsePay(){
		if(mIsCracked == true){
			if(mRespOpenApp.getCrackaction() == 2){
				Log.i(LOG_TAG, "is cracked can`t use pay"); 
				return false;
			}
		}
		return true;
	}
		
	/**
	 * Accepts a reply only when it is non-empty and does not parse as an integer, so "-1" is
	 * rejected while "{...}" goes on to JSON parsing.
	 */
	private boolean CheckRespStr(String respstr){
		boolean result = false;
		if(respstr != null && respstr.length() != 0){
			try{
				Integer.parseInt(respstr);
			}catch(NumberFormatException e){
				result = true;
			}
		}
		return result;
	}
	
	private void CallOpenApp(){
		HashMap<String, String> arg = new HashMap<String, String>();
		arg.put("gameid", mGameid.toString());
		arg.put("channelid", mChannelid);
		arg.put("version", mVersion.toString());
		arg.put("imei", TywxCheckSimtype.GetIMEI(mActivity));
		arg.put("osver", TywxCheckSimtype.GetAndroidVer());
		arg.put("phonetype", TywxCheckSimtype.GetPhoneType());
		// The same SIM type value that CheckCPActivity uses to pick its start screen, sent as a
		// decimal string.
		int opt = TywxCheckSimtype.getSimType(mActivity.getApplication());
		arg.put("operator", Integer.valueOf(opt).toString());
		arg.put("firststart", FirstStart().toString());
		// Each of these helpers reads and updates the saved counters, so every report moves them
		// forward.
		arg.put("uploadcount", UploadCount().toString());
		arg.put("dayscount", DaysCount().toString());
		if(mIsCracked == true){
			arg.put("crack", "1");
		}else{
			arg.put("crack", "0");
		}
		mRespStrOpenApp = HttpRequestUtils.sendPost(UrlOpenApp, arg);
		Log.i(LOG_TAG, "RespStrOpenApp:"+mRespStrOpenApp);
		if(CheckRespStr(mRespStrOpenApp)){
			try{
				mRespOpenApp = JSON.parseObject(mRespStrOpenApp, RespOpenApp.class);
			}catch(JSONException e){
				e.printStackTrace();
				return;
			}
			OpenAppAction();
		}
	}
	
	private void OpenAppAction(){
		// The upgrade link is opened only when its host matches the report URL's host.
		if(mRespOpenApp.getUpgrade() == 1 && Uri.parse(UrlOpenApp).getHost().equals(Uri.parse(mRespOpenApp.getApkurl()).getHost())){
			new Thread() {
		        public void run() {
		        	Log.i(LOG_TAG, "upgrade url:"+mRespOpenApp.getApkurl());
		        	Uri uri = Uri.parse(mRespOpenApp.getApkurl());
		        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
		        }
		    }.start();
		}
		if(mRespOpenApp.getCrackaction() == 1){
			Log.i(LOG_TAG, "is cracked close");
			mActivity.finish();
		}
	}
	
	private void CallGetArg(){
		HashMap<String, String> arg = new HashMap<String, String>();
		arg.put("gameid", mGameid.toString());
		arg.put("channelid", mChannelid);
		arg.put("version", mVersion.toString());
		mRespStrGetArg = HttpRequestUtils.sendGet(UrlGetArg, arg);
	}
	
	private void CheckCrack(){
		mIsCracked = CheckSign.isCracked(mActivity, mSubjectDN, mPubKey, mSignNumber);
		Log.i(LOG_TAG, "CheckCrack: "+mIsCracked); 
	}
	
	/**
	 * Stores the current time in milliseconds once, on the first report, and returns that same
	 * value on every later call.
	 */
	private Long FirstStart(){
		SharedPreferences userdata = mActivity.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		long firststart = userdata.getLong("firststart", 0);
		if(firststart==0){  
			SharedPreferences.Editor editor = userdata.edit();
			Calendar now = Calendar.getInstance();
		    long curtim = now.getTime().getTime();  
			firststart = curtim;
			editor.putLong("firststart", firststart);
			editor.commit();
		}
		return firststart;
	}
	
	/**
	 * Incremented and saved on every call, so the first report sends 1, the second 2.
	 */
	private Integer UploadCount(){
		SharedPreferences userdata = mActivity.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		Integer uploadcount = userdata.getInt("uploadcount", 0);
		uploadcount++;
		SharedPreferences.Editor editor = userdata.edit();
		editor.putInt("uploadcount", uploadcount);
		editor.commit();
		return uploadcount;
	}
	
	/**
	 * Days are compared by day of year: with lastday 45, a report on day 46 raises the count and
	 * stores 46, and a second report that day leaves both unchanged.
	 */
	private Integer DaysCount(){
		SharedPreferences userdata = mActivity.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		Integer dayscount = userdata.getInt("dayscount", 0);
		Integer lastday = userdata.getInt("lastday", 0);
		Calendar now = Calendar.getInstance();
	    int today = now.get(Calendar.DAY_OF_YEAR);
	    if(today!=lastday){
			dayscount++;
			SharedPreferences.Editor editor = userdata.edit();
			editor.putInt("dayscount", dayscount);
			editor.putInt("lastday", today);
			editor.commit();
	    }
		return dayscount;
	}
	
}
