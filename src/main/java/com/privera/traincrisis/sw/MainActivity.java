/*
 * Bridges a Unity game to several carrier billing SDKs and a game service SDK, and reports results
 * back to the Unity object "AndroidManager". Unity calls the public methods, which mostly just
 * post a message code to `handler`; `handler` then runs the matching order, dialog, toast or exit
 * step on the main thread. Every billing callback writes its outcome into the shared `Resulte`
 * field and posts message 9, and `PayResult` turns that value into a status string for Unity.
 * `onCreate` must run first: it reads manifest metadata, picks the billing SDK from the SIM type,
 * starts a background config request, and begins the game service chain of key fetch, init, then
 * login and update check.
 */
package com.privera.traincrisis.sw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.huawei.gameservice.sdk.GameServiceSDK;
import com.huawei.gameservice.sdk.control.GameEventHandler;
import com.huawei.gameservice.sdk.model.PayResult;
import com.huawei.gameservice.sdk.model.Result;
import com.huawei.gameservice.sdk.model.UserResult;
import com.welreria.zswlw.R;
import com.briteno.chinamobileoperators.TywxCheckSimtype;
import com.briteno.chinamobileoperators.TywxUtil;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Written by `OrderPrice` and read later by the order methods through message 0, so a second
	 * `OrderPrice` before that message is handled replaces the code of the first.
	 */
	private static String mPaycode;
	/**
	 * Shared purchase outcome: 0 is cancel, 1 is success and 2 is failure. `PayResult` resets it
	 * to -1 after reporting, and 3 or any other value sends nothing to Unity.
	 */
	private int Resulte = 0;
	private final String TAG = "huawei";
	private String pathData = "";
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * Keeps the name and exchange-code dialogs from stacking; only their buttons clear it, because
	 * both dialogs are built non-cancelable.
	 */
	boolean AlertHadShow = false;
	
	/**
	 * Set in `onCreate` and used by `handler` and the SDK callbacks. `GetPhoneSimState` casts it
	 * to `Activity`.
	 */
	public static Context mActivity;
	public static String mCompany;
	public static String mGameId;
	public static String mChannel;
	public static String mVersion;
	public static String mOperate;
	/**
	 * Host for the exchange-code request on port 8090 and the UI config request on port 9090.
	 */
	public static String mServer;
	
	public boolean isConnect;
	/**
	 * SIM type from `TywxCheckSimtype`: 1, 2 and 3 each select one billing SDK. Any other value
	 * keeps the fallback SDK initialised, but `order` then reports failure.
	 */
	private int CurrentCP;
	/**
	 * Rows of item name and price string. The index is the `num` passed to `OrderPrice_huaWei`,
	 * and each price must keep two decimals, such as "6.00", to pass the check in `pay_huaWei`.
	 */
	private static String[][] payWay={
		{"60黄金","6.00"},
		{"1088黄金","68.00"},
		{"180黄金","15.00"},
		{"1688黄金","98.00"},
		{"400黄金","30.00"},
		{"终身超级会员","30.00"},
		{"超值大礼包","18.00"},
		{"超多体力","8.00"},
		{"本场景无限体力","8.00"},
		{"解锁全部关卡","10.00"},
		{"立即复活","3.00"},
		{"新手大礼包","2.00"},
		{"特惠礼包","8.00"},
		{"炸药","2.00"},
		{"冰冻","2.00"},
		{"双倍积分","3.00"},
		{"放大镜","3.00"}};
	private static String name = null;
	private static String price = null;
	/**
	 * Set only by the login callback; `pay_huaWei` refuses to start a payment while it is false.
	 */
	private static boolean isLogin = false;
	
	/**
	 * Copies the meta-data entries into the static fields. `MY_GAMEID` is read with `getInt`, so
	 * `mGameId` is always a numeric string, such as "0" when the key is absent, and
	 * `Integer.valueOf` in `onCreate` can parse it.
	 */
	public void InitGameConfigInfo() {
		try {  
	          PackageManager manager = getPackageManager();  
	          // 包名
	          String packageName = getPackageName();
	          ApplicationInfo ai = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	          
	          mCompany = ai.metaData.getString("MY_COMPANY");
	          mGameId = String.valueOf(ai.metaData.getInt("MY_GAMEID"));
	          mChannel = ai.metaData.getString("MY_CHANNEL");
	          mVersion = ai.metaData.getString("MY_VERSION");
	          mOperate = ai.metaData.getString("MY_OPERATE");
	          mServer = ai.metaData.getString("MY_SERVER");
	          
	          Log.i(TAG, "####### MY_COMPANY: "+ mCompany);
	          Log.i(TAG, "####### MY_GAMEID: "+ mGameId);
	          Log.i(TAG, "####### MY_CHANNEL: "+ mChannel);
	          Log.i(TAG, "####### MY_VERSION: "+ mVersion);
	          Log.i(TAG, "####### MY_OPERATE: "+ mOperate);
	          
	     } catch (PackageManager.NameNotFoundException e) {  
	         e.printStackTrace();
	         Log.e(TAG, "得到游戏配置失败！");
	     }
	}
	
	/**
	 * The argument is ignored. The fields are joined with "|", for example "c|12|ch|1.0", and a
	 * missing field shows up as "null".
	 */
	public String GetGameConfigInfo(String strTemp)
	{
		String retStr = mCompany + "|" + mGameId + "|" +mChannel + "|" + mVersion;
		Log.i(TAG, "####### GetGameConfigInfo: " + retStr);
		return retStr;
	}
	
	/**
	 * Like the other config getters, ignores its argument and returns the value cached by
	 * `InitGameConfigInfo`.
	 */
	public String getGameConfigChannel(String strTemp)
	{
		Log.i(TAG, "####### getGameConfigChannel: " + mChannel);
		return mChannel;
	}

	public String getGameConfigCompany(String strTemp)
	{
		Log.i(TAG, "####### getGameConfigCompany: " + mCompany);
		return mCompany;
	}

	public String getGameConfigGameId(String strTemp)
	{
		Log.i(TAG, "####### getGameConfigGameId: " + mGameId);
		return mGameId;
	}

	public String getGameConfigVersion(String strTemp)
	{
		Log.i(TAG, "####### getGameConfigVersion: " + mVersion);
		return mVersion;
	}

	public String getGameConfigOperate(String strTemp)
	{
		Log.i(TAG, "####### getGameConfigOperate: " + mOperate);
		return mOperate;
	}
	
	public void showMyToast(String str)
	{
		Log.e(TAG, str);
		Toast.makeText(this, str,
			 Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The order of steps matters: config must be read before `TywxUtil.Init`, which needs
	 * `mGameId` and `mChannel`, and `operatorName` must be set before `getUiState`, whose request
	 * sends it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		InitGameConfigInfo();
		//华为和移动运营商信息计费配置
		String subjectDN = "C=123123, ST=Beijing, L=China, O=Sample Games, OU=dev, CN=developer";
		String pubKey="OpenSSLRSAPublicKey{modulus=bcd2146e43254a75debb9cbc907b87055a6865fafe16f6f738a34a3bffef9a480769412cf64a27455a10b7a7c41744cd8e053aa24de3765934ec937e88bf28338324a0bdaea53deb0bf0e085ea49c0b24ef94fb183ebf623618f4618b50e6595a78eef26c531393528a2a7b601701c9c8e35973c57e405925d7c91d417095ccd,publicExponent=10001}";
		String signNumber = "847255509";
		TywxUtil.Init(this,Integer.valueOf(mGameId),mChannel,20160202,subjectDN,pubKey, signNumber);
		
		mContext = this;
        mActivity = this;
		AlertHadShow = false;
        
      //判断运营商
		CurrentCP = TywxCheckSimtype.getSimType(this.getApplication());
		// SIM type 1 maps to operator "1" and `GameInterface`, 3 maps to "2" and `EgamePay`, and 2
		// maps to "3" and `Utils`. Any other type falls back to `GameInterface` with operator "1"
		// and shows a toast.
		if (CurrentCP == 1) {
			operatorName="1";
			InitJDSDK();
		}else if (CurrentCP == 3) {
			operatorName="2";
			InitDXSDK();
		}else if (CurrentCP == 2) {
			operatorName="3";
			InitLTSDK();
		} else {
			operatorName="1";
			InitJDSDK();
			showMyToast("Unknow");
		}
        
        getUiState();
        HuaWeiInit();
	}

	public int GetGameCPType(String text) {
		Log.e(TAG, "This is Android Java GetGameCPType !!!! :" + text + "-" + CurrentCP);
		return CurrentCP;
	}
	/**
	 * Delegates to `TywxCheckSimtype`; the argument is only logged.
	 */
	public int GetPhoneSimState(String text) {
		Log.e(TAG, "This is Android Java GetGameCPType !!!! :" + text + "-" );
		return TywxCheckSimtype.GetSimState((Activity) mActivity);
	}
	//移动
	private void InitJDSDK() {
		GameInterface.initializeApp(this);
	}
	//联通
	private void InitLTSDK() {
		Log.e(TAG, "InitLTSDK in MyAppliction");
		// The listener given here does nothing; purchase results arrive through the listener that
		// `orderByLT` passes for each order.
		Utils.getInstances().initPayContext(this,
				new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String arg0, int arg1, int arg2,
							String arg3) {
					}
				});
	}
	//电信
	private void InitDXSDK() {
		Log.e(TAG, "DX init");
		EgamePay.init(this);
	}
	
	public int getResulte() {
		return Resulte;
	}
	public void setResulte(int resulte) {
		Resulte = resulte;
	}
	public void init(String text) {
		Log.e(TAG, "This Android Java Init()v In !!!");
	
	}
	/**
	 * Used for every billing SDK, not only one, to send the status string to `GetJavaResulte_DX`
	 * on "AndroidManager".
	 */
	public void javaResluteFunc(String strFromUnity) {
		UnityPlayer.UnitySendMessage("AndroidManager", "GetJavaResulte_DX", strFromUnity);
		Log.d(TAG,"javaResluteFunc Java Send = "+ strFromUnity);
	}
	/**
	 * `num` indexes the pay-code table of the current SIM type, and an out-of-range index throws
	 * here before any message is posted. For an unknown SIM type `mPaycode` stays unchanged, and
	 * `order` then reports failure.
	 */
	public void OrderPrice(int num) {
		Log.e(TAG, "This Android Java OrderPrice In !!! : ");
		switch (CurrentCP) {
		case 1:
			mPaycode = ConfigJd.PayCodeJd[num];
			break;
		case 3:
			mPaycode = ConfigDx.PayCodeDx[num];
			break;
			
		case 2:
			mPaycode = ConfigLt.PayCodeLt[num];
			break;

		default:
			break;
		}
		// Message 0 makes `handler` call `order`, so the SDK billing call runs on the main thread.
		handler.sendEmptyMessage(0);
	}
	public void shareWX(String text) {
		Log.e(TAG, "This is Android Java shareWX()v In !!!! :" + text);
		handler.sendEmptyMessage(4);
	}
	/**
	 * Opens the dialer with the number filled in rather than placing the call; a blank string
	 * after trimming does nothing.
	 */
	public void callPhone(String num) {
		String phoneNumber = num.trim();
		if (phoneNumber != null && !phoneNumber.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}
	}
	public void MoreGames(String text) {
		Log.e(TAG, "JNI Call MoreGames :" + text);
	}
	/**
	 * Routed through message 8 so `exit` shows the SDK exit dialog from `handler`.
	 */
	public void ExitGame(String text) {
		Log.e(TAG, "JNI Call ExitGame :" + text);
		handler.sendEmptyMessage(8);
	}
	
	/**
	 * Acts only when SIM type is 1; for other types nothing happens. Confirming the exit dialog
	 * finishes this activity.
	 */
	public void Exitgame(int text) {
		Log.i(TAG, "JNI Call ExitGame :" + text);
		if (CurrentCP == 1)
		{
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
        	
        	@Override
        	public void onConfirmExit() {
        		finish();
        	}
        	
        	@Override
        	public void onCancelExit() {
        		
        	}
        });
		}
	}

	public void exit() {
		if (CurrentCP == 1)
			{
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
        	
        	@Override
        	public void onConfirmExit() {
        		finish();
        	}
        	
        	@Override
        	public void onCancelExit() {
        		
        	}
        });
			}
	}
	//等待条显示
	public void showUnCancelWaitView(String str) {
		// Message 55 shows the wait dialog without back-key cancel, while `showWaitView` posts 5
		// for a cancelable one. The text always comes from `R.string.wait`, not from `str`.
		handler.sendEmptyMessage(55);
	}
	public void showWaitView(String str) {
		handler.sendEmptyMessage(5);
	}
	public void closeWaitView(String str) {
		handler.sendEmptyMessage(6);
	}
	/**
	 * Reached through message 0. An unknown SIM type skips billing and reports failure through
	 * message 9.
	 */
	public void order() {
		Log.d(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! [ BuyItem : " + mPaycode + " ] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		switch (CurrentCP) {
		case 1:
			Log.e(TAG, "JD order");
			orderByJD();
			break;
		case 3:
			Log.e(TAG, "DX order");
			orderByDX();
			break;
			
		case 2:
			Log.e(TAG, "LT order");
			orderByLT();
			break;

		default:
			PayByJDResult(2);
			break;
		}
	}
	/**
	 * Maps the callbacks onto `Resulte`: success gives 1, failure gives 2 and cancel gives 0.
	 */
	private void Pay(HashMap<String, String> payParams)
	{
		EgamePay.pay(this, payParams,new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> arg0) {
				PayByDxResult(1);
			}

			
			@Override
			public void payFailed(Map<String, String> arg0, int arg1) {
				Log.e(TAG, "Error Code:" + arg1);
				PayByDxResult(2);
			}
			 
			@Override
			public void payCancel(Map<String, String> arg0) {
				PayByDxResult(0);
			}
		});
	}
	private void orderByDX() {
		HashMap<String, String> payParams = new HashMap<String, String>();//新建一个HashMap对象
		payParams.put("toolsAlias", mPaycode);//此处为计费指令代码
		Pay(payParams);
	}
	
	
	
	/**
	 * The channel name is padded to 16 characters by `ChannelNameFormat`. In the callback, code 1
	 * is success, 2 is failure and every other code counts as cancel.
	 */
	private void orderByJD() {//启动计费方法
		GameInterface.doBilling(
				mContext,
				true, 
				true, 
				mPaycode, 
				ChannelNameFormat(GameConfig.ChannelName),
				new GameInterface.IPayCallback() {
					public void onResult(int arg0, String arg1, Object arg2) {
						switch (arg0) {
						case 1:
							PayByJDResult(1);
							break;
						case 2:{
							Log.e(TAG, "Error Code:" + arg0 + " Error text:"+ arg1 +" object:"+ arg2);
							PayByJDResult(2);
							}
							break;
						default:
							PayByJDResult(0);
							break;
						}
					}
				});

	}
	/**
	 * Every case falls through to the default, so each state posts message 9; the value only
	 * matters later in `PayResult`. `PayByDxResult`, `PayByMMResult` and `PayByLTResult` behave
	 * the same way.
	 */
	private void PayByJDResult(int state) {
		Resulte = state;
		switch (Resulte) {
		case 0:
		case 1:
		case 2:
		case 3:
		default:
		 handler.sendEmptyMessage(9);
			break;
		}
	}
	private void PayByDxResult(int state) {
		Resulte = state;
		switch (Resulte) {
		case 0:
		case 1:
		case 2:  
		case 3:
		default:
		 handler.sendEmptyMessage(9);
			break;
		}
	}
	public void PayByMMResult(int state) {
		Resulte = state;
		switch (Resulte) {
		case 0:
		case 1:
		case 2:
		case 3:
		default:
		 handler.sendEmptyMessage(9);
			break;
		}
	}

	private void orderByLT() {
		Utils.getInstances().pay(mActivity,mPaycode,
				new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String paycode, int flag, int flag2,
							String error) {
						Log.e(TAG, paycode + " " + flag + " " + flag2+ " " + error);
						// Flag 1 gives success, 2 gives failure and 3 gives cancel. Any other flag
						// posts nothing, so Unity receives no result for that order.
						switch (flag) {
						case 1:
							PayByLTResult(1);
							break;
						case 2:
							PayByLTResult(2);
							break;
						case 3:
							PayByLTResult(0);
							break;
						default:
							break;
						}
					}

				});
	}

	private void PayByLTResult(int state) {
		Resulte = state;
		switch (Resulte) {
		case 0:
		case 1:
		case 2:
		case 3:
		default:
		 handler.sendEmptyMessage(9);
			break;
		}
	}

	/**
	 * Runs from message 9 after a billing callback stores its state. Resetting to -1 means a
	 * repeated message 9 with no new state sends nothing.
	 */
	public void PayResult() {
		switch (Resulte) {
		case -1:
			break;
		case 0:
			javaResluteFunc("STATE_COMPLETE_CANCEL");
			break;
		case 1:
			javaResluteFunc("STATE_COMPLETE_OK");
			break;
		case 2:
			javaResluteFunc("STATE_COMPLETE_FAIL");
			break;
		case 3:
			break;
		default:
			break;
		}
		Log.e(TAG, "Closed Dialog !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + " Resulte : [" + Resulte + "]");
		Resulte = -1;
	}

	/**
	 * Reuses one dialog: each call updates its message and cancel flag, and it is only shown if it
	 * is not already visible.
	 */
	private void showProgressDialog(String str,boolean canCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setCancelable(canCancel);// 按返回键可以取消
		mProgressDialog.setMessage(str);
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();// 无论按钮点击多少次，只要等待对话框不消失，则只显示一次等待对话框
	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * The name field is prefilled by `getRandomName`, and OK sends the edited text to
	 * `GetAndroidPlayerName`.
	 */
	public void showMyAlert2() {
		if (AlertHadShow == false) 
		{
			AlertHadShow = true;
			final EditText input = new EditText(this);
			input.setText(getRandomName());
			input.setFocusable(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.input_name))
		.setIcon(R.drawable.app_icon).setView(input)
		.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface p1, int p2) {
				
				AlertHadShow = false;
				UnityPlayer.UnitySendMessage("AndroidManager", "GetAndroidPlayerName", input.getText().toString());
			}							
		}).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				AlertHadShow = false;
			}
		}).show();
		}
	}	
	/**
	 * OK starts a new thread because Android does not allow network calls on the main thread.
	 * Unity receives the body on status 200, "-1" on any other status and "-2" on an exception.
	 */
	public void showMyAlert() {
		if (AlertHadShow == false) 
		{
			AlertHadShow = true;
			final EditText input = new EditText(this);
			input.setFocusable(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.input_exchangecode))
				.setIcon(R.drawable.app_icon).setView(input)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface p1, int p2) 
					{
						AlertHadShow = false;
						
						new Thread()
						{
							@Override
							public void run() 
							{
								String strUrl = "http://" + mServer + ":8090/opcode/Huoche?channel=tt&opcode=";
								// `Uri.encode` keeps characters such as spaces or "&" in the typed
								// code from breaking the query string.
								strUrl = strUrl + Uri.encode(input.getText().toString());
								HttpGet request = new HttpGet(strUrl);
								HttpClient client = new DefaultHttpClient();
								try 
								{   			
									HttpResponse response = client.execute(request);
									Log.e(TAG,"http response code:"+ response.getStatusLine().getStatusCode());
									if (response.getStatusLine().getStatusCode() == 200) 
									{
										String result = EntityUtils.toString(response.getEntity());
										UnityPlayer.UnitySendMessage("AndroidManager", "GetExchangeCodeResult", result);
										Log.e(TAG, "the result:" + result);
									} 
									else 
									{
										UnityPlayer.UnitySendMessage("AndroidManager", "GetExchangeCodeResult", "-1");
									}
								} 
								catch (Exception e) 
								{
									Log.e(TAG, " intent error.....");
									UnityPlayer.UnitySendMessage("AndroidManager", "GetExchangeCodeResult", "-2");
									e.printStackTrace();
								}
								finally
								{
									// Runs on every path, so the client's connections are released
									// even after an exception.
									client.getConnectionManager().shutdown();
								}
							}
						}.start();
					}
				}).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						AlertHadShow = false;
					}
				}).show();
		}
	}

	public void goWXShare() {
		
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Recycling happens only after
	 * compressing, so the bytes are already written, but the caller's bitmap is unusable
	 * afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		System.out.println("==============bmpToByteArray(Util)================");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 显示Toast
	public void showToast(String str) {
		Log.e(TAG, str);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = str;
		handler.sendMessage(msg);
	}
	// Unity 通知显示兑换码
	public void showExchangeCodeAlert(String str) {
		Log.e(TAG, "This Android Java showExchangeCodeAlert(String str)v In !!!");
		handler.sendEmptyMessage(1);
	}
	
	// Unity 通知提交玩家名称
	public void showSubmitPlayerNameAlert(String str) {
		Log.e(TAG, "This Android Java showSubmitPlayerNameAlert(String str)v In !!!");
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * The index runs from 0 to 9, so `R.array.names` needs at least ten entries, and the suffix
	 * runs from 1000 to 9999. For example, random values 0.57 and 0.3 give index 5 and suffix
	 * 3700.
	 */
	public String getRandomName() {
		String[] namesArr = getResources().getStringArray(R.array.names);
		int rIndex = (int) (Math.random() * 10);
		int randomNum = (int) (Math.random() * 9000 + 1000);
		return namesArr[rIndex] + randomNum;
	}
	/**
	 * Built with no-argument `Handler()` while the activity is constructed on the main thread, so
	 * every message runs there. Codes: 0 order, 1 exchange code, 2 toast, 3 name, 4 share, 5 and
	 * 55 wait dialog, 6 dismiss, 7 second payment path, 8 exit, 9 report result, 99 init.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 0:
				order();
				break;
			case 1:
				showMyAlert();
				break;
			case 2:
				Toast.makeText(MainActivity.mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3:
				showMyAlert2();
				break;
			case 4:
				goWXShare();
				break;
			case 5:
				showProgressDialog(MainActivity.mActivity.getString(R.string.wait),true);
				break;			
			case 55:
				showProgressDialog(MainActivity.mActivity.getString(R.string.wait),false);
				break;
			case 6:
				dismissProgressDialog();
				break;
			case 7:
				pay_huaWei();
				break;
			case 8:
				exit();
				break;
			case 9:
				PayResult();
				break;
			case 99:
				init("Init");
				break;
			default:
				break;
			}
		}
	};

	public int isMusicEnable(String text) {
		return GameInterface.isMusicEnabled() ? 1 : 0;
	}
	/**
	 * Overwrites the start of sixteen zeros: "abc" becomes "abc0000000000000".
	 * `StringBuilder.replace` clamps its end index, so a name longer than 16 characters comes back
	 * unchanged.
	 */
	private String ChannelNameFormat(String ChannelName) {
		StringBuilder strB = new StringBuilder("0000000000000000");
		strB.replace(0, ChannelName.length(), ChannelName);
		return strB.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The game service float window is shown while resumed and hidden in `onPause`.
		GameServiceSDK.showFloatWindow(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		GameServiceSDK.hideFloatWindow(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the game service SDK only when this activity is the root of its task.
		if (isTaskRoot()) {
			GameServiceSDK.destroy(this);
		}
	}
	
	/**
	 * Sets the loop flag before starting the thread. `openUrl` catches its own exceptions, so the
	 * loop normally clears `isConnect` after one pass.
	 */
	public void getUiState() 
	{
		isConnect=true;
		new ConnectHttp().start();
	}
	public class ConnectHttp extends Thread 
	{
		@Override
		public void run() 
		{
			while (isConnect) {
				try 
				{
					// The trailing "?" is harmless because the parameters go in the POST body, not
					// the URL.
					String path = "http://" + mServer + ":9090/product/config?";
					openUrl(path);
					isConnect = false;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	};

	private String operatorName="";
	
	/**
	 * Posts the form fields with a 3000 ms connect timeout, then reads the body as flags. If
	 * character 5 is not '0', Unity gets SECONDCHOOSE; otherwise character 0 '0' gives OTHERPAY,
	 * '1' gives SMSPAY, and anything else sends nothing. For example, "1abcd0" gives SMSPAY, while
	 * a body shorter than six characters throws inside the try and sends nothing.
	 */
	public void openUrl(String url){
	    System.out.println("请求地址："+ url);        
	    
	    HttpPost httpRequest=new HttpPost(url);
	    List<NameValuePair> params=new ArrayList<NameValuePair>();
	    NameValuePair paramsE1 = new BasicNameValuePair("productId","103");
	    params.add(paramsE1);
	    NameValuePair paramsE2 = new BasicNameValuePair("channelId","1017");
	    params.add(paramsE2);
	    NameValuePair paramsE3 = new BasicNameValuePair("operator",operatorName);
	    params.add(paramsE3);
	    NameValuePair paramsE4 = new BasicNameValuePair("mm",  "0");
	    params.add(paramsE4);
	    for (NameValuePair item : params) {
	    	System.out.println(item.getName()+":"+ item.getValue() );  
		}
	    
	     //发出HTTP request        
	    HttpClient httpclient=new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
	    
	    HttpEntity httpentity;
		
		try {
			httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);   
			System.out.println("执行请求参数项!!!!!!!!");         
			//取得HTTP response        
			HttpResponse httpResponse=httpclient.execute(httpRequest);         
			//若状态码为200 ok        
			if(httpResponse.getStatusLine().getStatusCode()==200){         
			System.out.println("成功!  获得响应信息!!!!!!");            
			//取出响应字符串  
			String strResult=EntityUtils.toString(httpResponse.getEntity());  
			System.out.println("响应信息 content  = " +strResult); 
			
			Log.d(TAG, "界面控制为" + strResult);
			
			if(strResult.charAt(5) == '0'){
				if(strResult.charAt(0) == '0'){
					UnityPlayer.UnitySendMessage("AndroidManager", "GetJavaUI", "OTHERPAY");
					Log.d(TAG, "界面控制为直接调用三方支付");
				} else if(strResult.charAt(0) == '1'){
					UnityPlayer.UnitySendMessage("AndroidManager", "GetJavaUI", "SMSPAY");
					Log.d(TAG, "界面控制为调用短信支付界面");
				}
			}else{
				UnityPlayer.UnitySendMessage("AndroidManager", "GetJavaUI", "SECONDCHOOSE");
				Log.d(TAG, "界面控制为调用二级支付界面");
			}
				        
			}else{         
			System.out.println("链接失败！！！！！！！！");         
			}                 
		} catch (Exception e) {  
			e.printStackTrace(); 
			System.out.println("连接异常！！！！！！！！");         
	    }finally{
			httpclient.getConnectionManager().shutdown();
		}
	    
	}
	
	//华为
	private String buoyPrivateKey = null;
	/**
	 * The callback ignores the fetched result and takes the key from `GlobalParam.BUOY_SECRET`.
	 * The key must be set before `init`, because `init`'s signing callback uses it. `pay_huaWei`
	 * calls this again when no login has happened.
	 */
	private void HuaWeiInit() {
		ReqTask getBuoyPrivate = new ReqTask(new ReqTask.Delegate() {
	        @Override
	        public void execute(String result) {
	            buoyPrivateKey = GlobalParam.BUOY_SECRET;
	            init();
	        }
	    }, null, "https://ip:port/HuaweiServerDemo/getBuoyPrivate");
	    getBuoyPrivate.execute();
	}

	// 计算游戏签名
	private String createGameSign(String data) {
	    String sign = null;
	    try {
	        sign = RSAUtil.sha256WithRsa(data.getBytes("UTF-8"),
	        		buoyPrivateKey);
	    } catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    return sign;
	}
	/**
	 * Handles the result of the second payment path. For returnCode "0" with errMsg "success", it
	 * removes the marker and "sign" and keeps returnCode only when isCheckReturnCode is "yes". It
	 * then checks the signature over the remaining fields and stores 1 or 2. The code "30002"
	 * (query timeout) and every other outcome store 2, and a toast is always shown.
	 */
	private GameEventHandler payHandler = new GameEventHandler() 
	{
		    @Override
		    public String getGameSign(String appId, String cpId, String ts) 
		    {
		        return null;
		    }
		    @Override
		    public void onResult(Result result) 
		    {
		        Map<String, String> payResp = ((PayResult)result).getResultMap();
		        String pay ="支付未成功！";
		        if ("0".equals(payResp.get("returnCode"))) {
		            if ("success".equals(payResp.get("errMsg"))) {
		                if (payResp.containsKey("isCheckReturnCode")
		                        && ("yes".equals(payResp.get("isCheckReturnCode")))) {
		                    payResp.remove("isCheckReturnCode");
		                } else {
		                    payResp.remove("isCheckReturnCode");
		                    payResp.remove("returnCode");
		                }
		                String sign = payResp.remove("sign");
		                boolean s = RSAUtil.doCheck(GameBoxUtil.getSignData(payResp), sign, "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIKt+g6FueFqzuE0Jena1w648wWj1nfGKP+RGRt2qA0zlZZY/YgBLxn0m21D8CA1Dt252jI32jT35Nzi7tIocx8CAwEAAQ==");
		                if (s) {
		                	PayByResult(1);
		                	pay ="支付成功！";
		                } else {
		                	PayByResult(2);
		                	pay ="支付失败";
		                }
		            } else {
		            	PayByResult(2);
		            }
		        } else if ("30002".equals(payResp.get("returnCode"))) {
		            pay = "支付结果查询超时！";
		            PayByResult(2);
		        } else {
		        	PayByResult(2);
		        }
		        Toast.makeText(mActivity, pay, Toast.LENGTH_SHORT).show();
		        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
		        String orderId = format.format(new Date());//订单号
		    }
	};
	/**
	 * The signing callback signs appId, cpId and ts joined with no separator. Only a zero rtnCode
	 * continues to `login(1)` and `checkUpdate`.
	 */
	private void init() {
	    GameServiceSDK.init(this, "YOUR_APP_ID", "YOUR_CP_ID", "com.welreria.zswlw.huawei.installnewtype.provider", 
	            new GameEventHandler() {
	                @Override
	                public String getGameSign(String appId, String cpId, String ts) {
	                   return MainActivity.this.createGameSign(appId + cpId + ts);
	                }
	                @Override
	                public void onResult(Result result) {
	                   if (result.rtnCode != 0) {
	                       Log.d(TAG, "init the game service SDK failed:" + result.rtnCode);
	                   }else{
	                	   MainActivity.this.login(1);
	                	   MainActivity.this.checkUpdate();
	                   }
	                }
	    });
	}
	/**
	 * With isAuth 1, the signature over the app id, ts and playerId must verify before `isLogin`
	 * is set. With isChange 1, login starts again. Otherwise `isLogin` is set without a check.
	 */
	private void login(int authType) {
	    GameServiceSDK.login(this, new GameEventHandler() {

	        @Override
	        public String getGameSign(String appId, String cpId, String ts) {
	            return null;
	        }
	        @Override
	        public void onResult(Result result) {
	        	
	            if (result.rtnCode != 0) {
	                Log.d(TAG, "login failed:" + result.toString());
	            } else {
	                UserResult userResult = (UserResult)result;
	                if (userResult.isAuth != null && userResult.isAuth == 1) {
	                    boolean checkResult = MainActivity.this.checkSign("YOUR_APP_ID" + userResult.ts + userResult.playerId, userResult.gameAuthSign);
	                    if (!checkResult) {
	                        Log.d(TAG, "login auth failed check game auth sign error");
	                    } else {
	                        //校验通过，用户登陆成功
	                        MainActivity.isLogin = true;
	                        Log.d(TAG, "login auth success:" + userResult.toString());
	                        
	                    }
	                } else if (userResult.isChange != null && userResult.isChange == 1) {
	                    //用户切换了账号，需要重新登陆
	                	MainActivity.this.login(1);
	                } else {
	                    //登陆成功
	                	MainActivity.isLogin = true;
	                    Log.d(TAG, "login success:" + userResult.toString());
	                }
	            }
	        }
	    }, authType);
	}

	/**
	 * Any exception leaves the result false, so a failure to verify counts as a failed check.
	 */
	protected boolean checkSign(String data, String gameAuthSign) {
		boolean result = false;
	    try {
	        result = RSAUtil.verify(data.getBytes("UTF-8"), 
	                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB",
	                gameAuthSign);
	    } catch (Exception e) {
	    }
	    return result;
	}
	private void checkUpdate() {
	    GameServiceSDK.checkUpdate(this, new GameEventHandler() {
	        @Override
	        public String getGameSign(String appId, String cpId, String ts) {
	            return null;
	        }

	        @Override
	        public void onResult(Result result) {
	            if (result.rtnCode != 0) {
	                Log.d(TAG, "check update failed:" + result.rtnCode);
	            }
	        }
	    });
	}
	/**
	 * `num` must be 0 to 16, because an out-of-range index throws before message 7 is posted. The
	 * static `name` and `price` carry the item to `pay_huaWei`.
	 */
	public void OrderPrice_huaWei(int num)
	{
		name = payWay[num][0];
		price = payWay[num][1];
		handler.sendEmptyMessage(7);
	}
	/**
	 * Each failed validation only shows a toast and reports nothing to Unity. The request id is
	 * the current time down to milliseconds.
	 */
	private void pay_huaWei()
	{
		if(isLogin)
		{
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
	        String requestId = format.format(new Date());//请求id，除了在重试的情况下传入重复的requestId,其他情况下请声明一个根据当前时间生成的唯一标识
	        
	        String productDesc = "游戏道具";//道具描述，由用户自定
	        
	        // Requires digits, a dot and exactly two decimals: "6.00" passes, while "6" or "6.0"
	        // fails.
	        boolean priceCheckRet = Pattern.matches("^\\d+[.]\\d{2}$", price);
	        if (!priceCheckRet) {
	            Toast.makeText(mActivity, "价格必填且精确到小数点后两位", Toast.LENGTH_SHORT).show();
	        } 
	        else if("".equals(name)){
	        	Toast.makeText(mActivity, "道具名称必填", Toast.LENGTH_SHORT).show();
	        }
	        else if(Pattern.matches(".*[#\\$\\^&*)=|\",/<>\\?:].*", name)){
	        	Toast.makeText(mActivity, "道具名称不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG).show();
	        }
	        else if("".equals(productDesc)){
	        	Toast.makeText(mActivity, "道具描述必填", Toast.LENGTH_SHORT).show();
	        }
	        else if(Pattern.matches(".*[#\\$\\^&*)=|\",/<>\\\\?\\^:].*", productDesc)){
	        	Toast.makeText(mActivity, "道具描述不能存在  #$^&*)=|\",/<>\\?:", Toast.LENGTH_LONG).show();
	        }
	        else {
	            GameBoxUtil.startPay(MainActivity.this, price, name, productDesc, requestId, payHandler);
	            Log.d(TAG,"??????===============");
	        }
		}
		else
		{
			// Without a login, restarts the chain that ends in `login` and reports failure right
			// away, so Unity must retry the purchase.
			HuaWeiInit();
			PayByResult(2);
		}
	}
	/**
	 * Stores the outcome and posts message 9, like the per-SDK result methods.
	 */
	private void PayByResult(int state) {
		Resulte = state;
		handler.sendEmptyMessage(9);
	}
}
