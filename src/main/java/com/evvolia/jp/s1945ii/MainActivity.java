/*
 * Hosts the native game view and bridges the native renderer to Android services. The renderer
 * posts Message codes to messageHandler, which dispatches them to Play Games sign-in, leaderboards
 * and achievements, ads, in-app billing, sharing and external links. Results go back through
 * mainView.renderer.methods setters and the static native methods. Sign-in is asynchronous, so a
 * leaderboard or achievement request made while disconnected is stored in pendingAction and
 * replayed in onConnected. resolutionInProgress stops a second sign-in resolution from starting
 * while one is pending. Key and controller input is folded into the MainView.padX bit mask.
 */
package com.evvolia.jp.s1945ii;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BillingHelper;
import unnamed.AdsInitListener;
import unnamed.SetupCallback;
import unnamed.InventoryCallback;
import unnamed.PurchaseCallback;
import unnamed.ConsumeCallback;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Assigned at the end of onCreate. The purchase branch of the handler, onActivityResult and
     * onDestroy read billing state through it, so those paths assume onCreate has completed.
     */
    static public MainActivity instance = null;    
    public MainView mainView;
    public boolean connectRequested = false;  // 접속 요청이 이뤄졌는가?
    public GoogleApiClient googleApiClient = null;  // 구글 플레이 API 클라이언트
    /**
     * Set while a sign-in resolution (request 1001) is showing, or after a failure that has no
     * resolution. onStart and onConnectionFailed return early while it is set. It is cleared on
     * result 1001 and before each explicit connect from the handler.
     */
    public boolean resolutionInProgress = false;
    /**
     * -1 means nothing is queued. 0 opens the leaderboard list and 2 opens achievements once
     * onConnected fires. These values match the handler's message codes.
     */
    public int pendingAction = -1;
    public static FirebaseAnalytics analytics;
    public static InterstitialAd interstitialAd;
    public static RewardedVideoAd rewardedVideoAd;
    public final String billingAppCode = "1393";
    public String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Direction bits from the previous onGenericMotionEvent. They are XORed with the new bits so
     * that only directions that changed produce key transitions.
     */
    public int lastButtonState = 0;
    public BillingHelper.InventoryFinishedListener inventoryListener = new InventoryCallback(this);
    public BillingHelper.PurchaseFinishedListener signListener = new PurchaseCallback(this);
    public BillingHelper.ConsumeFinishedListener consumeListener = new ConsumeCallback(this);
    /**
     * Passed to the renderer in onCreate so native code can post requests. The handler is created
     * while the activity object is constructed, so it binds to that thread's looper.
     */
    public Handler messageHandler = new MainHandler(this);
    public native static void setBack(); // 뒤로 가기 버튼을 눌렀을 때.
    public native static void setAgree(int arg); // 약관 동의하고 돌아왔을 때.

    public BillingHelper mHelper = null;
    /**
     * Indexed by msg.arg1 in message 24. The array position is the number the native side sends,
     * so reordering entries changes which product each index buys.
     */
    public final String[] productIds = {
        "jp.s1945ii_dia_3000",
        "jp.s1945ii_dia_5000",
        "jp.s1945ii_dia_10000",
        "jp.s1945ii_dia_30000",
        "jp.s1945ii_dia_50000",
        "jp.s1945ii_dia_100000"
    };
    /**
     * A purchase is launched only while this is true; onCreate sets it to true.
     */
    public boolean purchase_ready = true;
    public native static void setChargePrices(String str);
	
    // 메시지 핸들러 객체
    private class MainHandler extends Handler
    {
        /**
         * Only the purchase branch checks this reference. The other branches use the outer
         * activity directly.
         */
        public final WeakReference<MainActivity> mActivity;

        public MainHandler(MainActivity activity) 
        {
            mActivity = new WeakReference<MainActivity>(activity);            
        }
        // 네이티브 인터페이스에서 받은 메시지를 처리한다.
        @Override
        public void handleMessage(Message msg)
        {  
            // Codes 4, 5 and 7 are accepted and ignored. Codes not listed fall through with no
            // effect.
            switch (msg.what) 
            {
            case 0: // 리더보드
                if (googleApiClient == null) { break; }  // 접속 객체가 아직 없었다면 끝냄.
                // When signed out, the request is queued and a connect starts; the leaderboard
                // then opens from onConnected. Resetting resolutionInProgress lets a failure of
                // this connect start a new resolution.
                if (googleApiClient.isConnected() == false) 
                {
                    // 만약 로그인을 하고 있지 않다면 로그인.
                    pendingAction = 0;  // 바로 실행할 수는 없으니 예약.
                    resolutionInProgress = false;
                    googleApiClient.connect();
                    break;
                }
                // Request code 1002 has no branch in onActivityResult, so its result only passes
                // through the billing helper and super.
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
                break;
            case 2: // 도전과제 
                if (googleApiClient == null) { break; }  // 접속 객체가 아직 없었다면 끝냄.
                if (googleApiClient.isConnected() == false) 
                {
                    // 만약 로그인을 하고 있지 않다면 로그인.
                    pendingAction = 2;  // 바로 실행할 수는 없으니 예약.
                    resolutionInProgress = false;
                    googleApiClient.connect();
                    break;
                }
                // 접속중이었다면 표시한다.
                startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
                break;
            case 1: // 점수 전송
                if (googleApiClient == null) { break; }
                // Scores are dropped when not connected; nothing queues them for later.
                if (googleApiClient.isConnected() == false) break;
                // 리더보드 ID 문자열 리소스는 연속된 번호로 배치되어 있다.
                Games.Leaderboards.submitScore(googleApiClient,
                        getString(msg.arg1 + 2131492963), msg.arg2);
                Log.d("Leaderboards", "Post " + getString(msg.arg1 + 2131492963) + " : " + msg.arg2);
                break;
            case 3: // 도전과제 전송
                if (googleApiClient == null) { break; }
                if (googleApiClient.isConnected() == false) { break; }
                // 도전과제 ID 문자열 리소스는 연속된 번호로 배치되어 있다.
                Games.Achievements.unlock(googleApiClient, getString(msg.arg1 + 2131492935));
                break;
            case 5:
                break;
            case 6: // 인터스티셜 광고 보여주기 요청
                // The ad is shown only if it has finished loading; otherwise the renderer is not
                // notified at all.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The renderer is notified right after show() returns, not when the ad is
                    // dismissed.
                    mainView.renderer.methods.AdFullAdEnd();
                }
                break;
            case 4:
                break;
            case 7:
                break;
            case 8: // 개발자 페이지 열기
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case 20: // 약관 표시
            	try {                   
	                // The agreement screen returns through onActivityResult with request code 1,
	                // which either reports agreement to native code or closes the game.
	                Intent intent = new Intent(MainActivity.this, AgreeActivity.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                MainActivity.this.startActivityForResult(intent, 1);
	            }
            	catch(ActivityNotFoundException ex) {            		
            	}
                break;                
            case 21: // 다른 앱 추천 바로가기
            	Intent shopIntent;
                try{
                    String packageName = "com.android.vending";
                    PackageManager pm = getPackageManager();
		     ApplicationInfo info;
		
		     // If the store app is installed, its launch intent is turned into a browsable VIEW of
		     // the developer page. If it is missing, NameNotFoundException falls back to a plain
		     // VIEW intent. The else branch runs only if the returned package name differs.
		     info = pm.getApplicationInfo(packageName, 0);
		     if(info.packageName.equals(packageName)){
		            shopIntent = pm.getLaunchIntentForPackage(packageName);
		            shopIntent.setAction(Intent.ACTION_VIEW);
		            shopIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		            shopIntent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789"));
		     }
		     else{
		            Uri uri2 = Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789");
		            shopIntent = new Intent(Intent.ACTION_VIEW, uri2);
		     }                    
		}catch(PackageManager.NameNotFoundException e){
                    Uri uri2 = Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789");
                    shopIntent = new Intent(Intent.ACTION_VIEW, uri2);
                }
                startActivity(shopIntent);
                break;
            case 22: // 추천 앱 상점 페이지 열기
            	try {
                    // The native side maps arg1 to a package name; any failure is printed and
                    // ignored.
                    Uri uri2 = Uri.parse("market://details?id=" + MainView.NativeJumpPackageName(msg.arg1) );                    
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(intent2);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23: // 전달받은 웹사이트 바로가기
                // obj must hold a String, or the cast throws ClassCastException.
                String urlStr = (String)msg.obj;
                openUrl(urlStr);
                break;
            case 24: // 구글 인앱 결제 코드
            	{
		    MainActivity ctx = mActivity.get();
		
		    // Example: with six products, arg1 = 6 fails the check 6 > 6 and reports 2 to the
		    // renderer. A purchase also needs a live activity, purchase_ready and a billing
		    // helper.
		    if(ctx != null
			&& true == instance.purchase_ready 
			&& instance.mHelper != null
			&& 0 <= msg.arg1
			&& instance.productIds.length > msg.arg1) 
		    { 
			// Request code 10001. The result comes back through onActivityResult, where the
			// billing helper handles it before anything else.
			instance.mHelper.launchPurchaseFlow(instance, instance.productIds[msg.arg1], 10001, instance.signListener);
		    }
		    else {
			mainView.renderer.methods.setIsPremiumItemCodeUser(2);
		    }
            	}            	
            	break;
            case 12: // 로그인
                if (googleApiClient == null) { break; }
                if (googleApiClient.isConnected() == false) 
                {
                    // 만약 로그인을 하고 있지 않다면 로그인.
                    pendingAction = -1;  // 예약된 동작 없음.
                    resolutionInProgress = false;
                    googleApiClient.connect();
                    break;
                }          
            	break;
            case 13: // 로그아웃
                if (googleApiClient == null) { break; }
                if (googleApiClient.isConnected() == true) 
                {
                	// Clears the default account before disconnecting, then reports state 0 to the
                	// renderer. onStart and onStop then skip auto-connect and disconnect.
                	googleApiClient.clearDefaultAccountAndReconnect();
                    googleApiClient.disconnect();
                    mainView.renderer.methods.setConnectGooglePlay(0);
                    mainView.renderer.methods.setResultSignGooglePlay(1);
                    break;
                }
                break;
            case 25: // 공유하기
			try{
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)); // 공유하기 제목
				// The shared text is a store link built from this app's own package name.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n"); // 공유하기 내용
				startActivity(Intent.createChooser(sendIntent, getString(R.string.mx_sharevia)));
				}catch(Exception ex){
				    ex.printStackTrace();
				}
				break;
	         
            case 26: // 뒤로가기
            	// Finishing makes onPause call nativeDone because isFinishing is true, and
            	// onDestroy then exits the process.
            	MainActivity.this.finish();
            	break;
            case 27: // 웹페이지나 상점 바로가기
            	try {
            		int arg = msg.arg1;
            		Uri url = null;
            		// arg values 0 to 4 pick fixed destinations. Any other value leaves url null,
            		// so the VIEW intent carries no data. Exceptions from startActivity are
            		// printed and ignored.
            		if (0 == arg) { // 고객센터 (한글)
            			url = Uri.parse("https://support.example/hc/ko");             			
            		} else if (1 == arg) { // 고객센터 (영문)
            			url = Uri.parse("https://support.example/hc/en-us");             			
            		} else if (2 == arg) { // 페이스북
            			url = Uri.parse("https://www.facebook.com/examplestudio");             			
            		} else if (3 == arg) { // 유투브
            			url = Uri.parse("https://www.youtube.com/user/examplestudio");
            		} else if (4 == arg) { // 구글플레이
            			url = Uri.parse("market://details?id=com.evvolia.jp.s1945ii"); 
            		}            		
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);                    
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }            
            	break;
            case 28:
            	// As with the interstitial, MoveFullAdEnd is called right after show(), and not at
            	// all if nothing is loaded.
            	if (rewardedVideoAd.isLoaded()) {
            		rewardedVideoAd.show();
            		mainView.renderer.methods.MoveFullAdEnd();
                }
            	break;
            case 29:
            	// Move flags 3 and 2 both request a rewarded ad unless one is already loaded, then
            	// reset the flag to 0. Other values do nothing.
            	if (3 == mainView.renderer.methods.getMoveFlag()) { // 큰광고 로드 요청
					if (!rewardedVideoAd.isLoaded()) {
		    		    rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
		    		}
					mainView.renderer.methods.setMoveFlag(0);
            	}
            	else if (2 == mainView.renderer.methods.getMoveFlag()) { // 큰광고 로드 요청
					if (!rewardedVideoAd.isLoaded()) {
		    		    rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
		    		}          	
					mainView.renderer.methods.setMoveFlag(0);
            	}
            	break;
            }
        }
    }  
    // 주어진 URL을 VIEW 인텐트로 연다.
    public void openUrl(String url) {
        // Not wrapped in a try block, so an ActivityNotFoundException reaches the caller.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }    

    // 내부 결과 처리.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing helper gets first claim on every result, and super is called only if the
        // helper does not consume it. The switch below still runs for every request code.
        BillingHelper helper = instance.mHelper;
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) 
        {
            super.onActivityResult(requestCode, resultCode, data);
        }        
        switch(requestCode) 
        {
        case 1001: // 코드가 동일할 경우 로그인 과정을 수행한다.
            // The resolution has ended, so a later failure may start a new one. RESULT_OK
            // reconnects; any other result reports 1 to the renderer.
            resolutionInProgress = false;
            if (resultCode == Activity.RESULT_OK) 
            {
                if (!googleApiClient.isConnected())
                    googleApiClient.reconnect();
            } 
            else 
            {
                // Connection error.
                mainView.renderer.methods.setResultSignGooglePlay(1);
            }
            break;
        case 1: // 약관
        	// RESULT_OK passes 1 to native code. Any other result, such as backing out of the
        	// screen, closes the game.
        	if (resultCode == Activity.RESULT_OK) 
        	{
        		MainActivity.setAgree(1);
        	}
        	else {
        		finish();
        	}
        	break;
        }
    }    
    
    // 구글 API 객체가 접속이 끊어졌을 때
    @Override
    public void onConnectionSuspended(int cause) 
    {
        // Reports -1 to the renderer. No reconnect is started here.
        mainView.renderer.methods.setResultSignGooglePlay(-1);
    }
    // 구글 API 객체에 정상적으로 접속이 이뤄졌을 때
    @Override
    public void onConnected(Bundle connectionHint) 
    {
        // Sets both connect and sign-in state to 1, then replays the queued request once and
        // clears it, so it does not run again on a later connect.
        mainView.renderer.methods.setConnectGooglePlay(1);
        mainView.renderer.methods.setResultSignGooglePlay(1);
        if (pendingAction != -1) 
        {
            switch(pendingAction) 
            {
            case 0: // Leaderboard
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
                break;
            case 2: // Achievement
                startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
                break;
            }
            pendingAction = -1;
        }
    }
    // 구글 API객체에 접속이 실패했을 때
    @Override
    public void onConnectionFailed(ConnectionResult result) 
    {
        // -1 is reported first, even when the method returns early because a resolution is already
        // in progress.
        mainView.renderer.methods.setConnectGooglePlay(-1);
        if (resolutionInProgress) 
        {       
            return;
        }
        if (result.hasResolution()) 
        {
            // 뭔가 문제가 생겼다면 처리한다.
            try 
            {
                // The flag is set before the resolution starts, so a second failure callback
                // during it returns early. If sending fails, connect is retried at once while the
                // flag stays true.
                resolutionInProgress = true;
                result.startResolutionForResult(this, 1001);
            } 
            catch (IntentSender.SendIntentException e) 
            {
                googleApiClient.connect();
            }
        } 
        else 
        {
            // 해결 방법이 없으면 더 이상 시도하지 않는다.
            resolutionInProgress = true;          
        }
    }   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Volume keys adjust the music stream instead of the ringer while this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC );     // 소리 크기 조절과 조절하는게 가능하도록.      
        
        // 렌더러 화면 객체 생성.
        mainView = new MainView(getApplication());        
        // Must run before any native message is posted; the handler is the renderer's only route
        // to the Android services below.
        mainView.renderer.methods.setMainHandler(messageHandler);
        setContentView(mainView);
        
        // 스마트폰 뒷단 버튼 안보이도록
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode needs API 19; the check is greater than 18 (JELLY_BEAN_MR2), which
        // means 19 or higher.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }    
        
        // 구글 API 클라이언트 객체, 분석 초기화.
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES)
            .build();        
        if (googleApiClient != null && googleApiClient.isConnected()) {
            mainView.renderer.methods.setConnectGooglePlay(1);
        }  
        
        // Firebase 분석 객체 초기화
    	analytics = FirebaseAnalytics.getInstance(this);
        
    	// 광고 객체 사전에 초기화  	
	    MobileAds.initialize(this, new AdsInitListener(this));
	    purchase_ready = true;
	    // The app code passed here is the same literal held by billingAppCode. Setup finishes
	    // asynchronously in SetupCallback.
	    mHelper = new BillingHelper(this, "1393", "0");
	    mHelper.enableDebugLogging(false);
	    mHelper.startSetup(new SetupCallback(this));
        instance = this;
        
        // 설치된 관련 앱 패키지를 네이티브에 알린다.
        try
        {       	
	        PackageManager pm = getPackageManager();
	        // Each installed package whose name contains the fixed substring is reported to native
	        // code, one call per package. Any exception stops the scan silently.
	        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	        
	        for (int i = 0, size = packages.size(); i < size; ++i)
	        {
	        	ApplicationInfo p = packages.get(i);	        	
	        	if (p.packageName.contains(".evvolia.")) {
	        		
	        		MainView.NativeInstallPackage(p.packageName);	        		
	        	}	        	
	        }
    	}
        catch (Exception ex)
        {	        
        }             
    }  
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing helper, then ends the whole process, so native state and static
        // fields do not carry over to another launch.
        BillingHelper helper = instance.mHelper;
        if (helper != null){ helper.dispose(); }
        instance.mHelper = null;        
        System.exit(0);
    }
    
    @Override
    public void onPause() {
        super.onPause();        
        mainView.onPause();
        // nativeDone runs only when the activity is finishing, not on an ordinary pause.
        if(isFinishing()) {
            MainJNILib.nativeDone();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // Immersive mode is applied again on every resume, with the same API 19 check as onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        mainView.onResume();
    }
    @Override
    public void onStart() 
    {
        super.onStart();        
        if (resolutionInProgress) { return; }
        // Auto-connect is skipped while a resolution is pending or when the renderer's connect
        // state is 0. Logout sets that state to 0, so the game stays signed out across stop and
        // start.
        if (mainView.renderer.methods.isConnectGooglePlay() == 0) { return; }
        if (googleApiClient != null) 
        {
            googleApiClient.connect();  
        }
    }    
    @Override
    public void onStop() {        
    	// Mirrors onStart: the client disconnects only when the connect state is non-zero.
    	if (mainView.renderer.methods.isConnectGooglePlay() != 0) {
	        if (googleApiClient != null) 
	        {
	            googleApiClient.disconnect();        
	        }
    	}
        super.onStop();        
    }
    /**
     * keyDownFlag 1 sets the key's bit in MainView.padX and any other value clears it. Returns
     * false for unmapped keys so callers fall back to the default handling.
     */
    public final boolean handleKeyState(int keyCode, int keyDownFlag) {
        // Example: DPAD_UP down sets 0x10 in padX, and the matching key up clears it. Unmapped
        // keys return before padY is touched.
        if (keyDownFlag == 1) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
				MainView.padX |= 0x10;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				MainView.padX |= 0x20;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				MainView.padX |= 0x40;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				MainView.padX |= 0x80;
			else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) // O
				MainView.padX |= 0x1000; /** A **/
            else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) // 세모
				MainView.padX |= 0x2000; /** B **/
			else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) // 네모
				MainView.padX |= 0x4000; /**　C **/
			else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) // X
				MainView.padX |= 0x8000; /** D **/
			else if (keyCode == KeyEvent.KEYCODE_BUTTON_START)
				MainView.padX |= 0x8; /** MENU, START 동일 **/
			else
                return false;
                
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
				MainView.padX &= ~0x10;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				MainView.padX &= ~0x20;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				MainView.padX &= ~0x40;
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				MainView.padX &= ~0x80;
            else if (keyCode == KeyEvent.KEYCODE_BUTTON_B)
				MainView.padX &= ~0x1000; /** A **/
            else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y)
				MainView.padX &= ~0x2000; /** B **/
			else if (keyCode == KeyEvent.KEYCODE_BUTTON_X)
				MainView.padX &= ~0x4000; /** C **/
            else if (keyCode == KeyEvent.KEYCODE_BUTTON_A)
				MainView.padX &= ~0x8000; /** D **/
            else if (keyCode == KeyEvent.KEYCODE_BUTTON_START)
				MainView.padX &= ~0x8; /** MENU, START 동일 **/
            else
                return false;
        }
        // Each mapped key change resets padY to 0.
        MainView.padY = 0;
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {             
		// Back is passed to native code through setBack and never reaches super.onKeyDown; the
		// native side may then post message 26 to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 뒤로가기 버튼이 눌러졌을 때
			setBack(); // 시스템으로 넘어가는 것을 방지.
            return false;
        }
        if (handleKeyState(keyCode, 1))
            return true;
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handleKeyState(keyCode, 0))
            return true;
        return super.onKeyUp(keyCode, event);
    }
    
    // 방향 상태 비트: 1 = 위, 2 = 아래, 4 = 왼쪽, 8 = 오른쪽 (DPAD_UP부터 키코드 순서)
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The hat axes are read first. The stick axes X and Y are used only when the hat is
        // neutral, and both use a threshold of ±0.5.
        int dpadState = 0;
        float roll = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        float pitch = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        if (roll < -0.5f) {
            dpadState = 4;
        } else if (roll > 0.5f) {
            dpadState = 8;
        }
        if (pitch < -0.5f) {
            dpadState |= 1;
        } else if (pitch > 0.5f) {
            dpadState |= 2;
        }
        if (0 == dpadState) {
            roll = event.getAxisValue(MotionEvent.AXIS_X);
            pitch = event.getAxisValue(MotionEvent.AXIS_Y);
            if (roll < -0.5f) {
                dpadState |= 4;
            } else if (roll > 0.5f) {
                dpadState |= 8;
            }
            if (pitch < -0.5f) {
                dpadState |= 1;
            } else if (pitch > 0.5f) {
                dpadState |= 2;
            }
        }
        // Example: previous 0, now up and right gives 1|8 = 9. Bit 0 sends DPAD_UP down, and bit 3
        // sends keycode DPAD_UP + 3, which is DPAD_RIGHT, down.
        int change = lastButtonState ^ dpadState;
        lastButtonState = dpadState;
        int keycode = KeyEvent.KEYCODE_DPAD_UP;
        int bit = 0;
        while (change != 0) {
            if ((change & 1) != 0) {
                handleKeyState(keycode, (dpadState & (1 << bit)) != 0 ? 1 : 0);
            }
            keycode++;
            bit++;
            change >>= 1;
        }
        // Returns true for every generic motion event, even one with no direction change.
        return true;
    }
}
