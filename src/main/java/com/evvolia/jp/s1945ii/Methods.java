/*
 * Java-side services for native code, which receives this object through nativeInit and
 * nativeRender. It draws one character at a time into a 64×64 ARGB bitmap and pushes the pixels to
 * native code. It reports locale codes, country and version code. Most request methods only post a
 * Message with an integer what code to mainHandler, and native code then polls int fields that the
 * handler side sets through setters. setMainHandler must run before any posting method, and the
 * constructor must finish before renderFont.
 */
package com.evvolia.jp.s1945ii;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import unnamed.SoundWaitTask;

public class Methods
{
	/**
	 * Both the edge of the glyph bitmap and the largest text size tried; pixels therefore holds 64
	 * × 64 = 4096 entries.
	 */
	public final static int MAX_FONT_SIZE = 64;
	public final static int MIN_FONT_SIZE = 2;
	
	/**
	 * Static, so each constructor call replaces it; getCountry and getVersionCode read it.
	 */
	public static Context m_context;
	/**
	 * Null until setMainHandler is called; every posting method calls mainHandler.sendMessage,
	 * which throws NullPointerException while it is null.
	 */
	public Handler mainHandler;

	public int[] pixels = new int[MAX_FONT_SIZE * MAX_FONT_SIZE];
	public Paint paint;
	public Bitmap scratch;
	public Canvas offscreen;

	public int adFlag;
	public int moveFlag;
	public int connect_googleplay;
	public int result_googleplay;

	public int move_end_flag;

	public int stitial_end_flag;
	public int reward_get_flag;

	public int mIsPremiumItemCode;

	/**
	 * -1 means no result and -2 means an alert is pending (set by alert_message); any value >= 0
	 * is a result that getAlertResult hands out once.
	 */
	public int alert_result;

    public Methods(Context context){
		adFlag = 0;
		moveFlag = 0;
		paint = null;
		scratch  = null;
		offscreen = null;
		connect_googleplay = 0;

		result_googleplay = 0;

		move_end_flag = 0;

		stitial_end_flag = 0;

		reward_get_flag = 0;

		mIsPremiumItemCode = 0;

		alert_result = -1;

        m_context = context;
        // Creates scratch, offscreen and paint, which renderFont needs.
        setOffscreenBitmap();

        PrintDebugString(Build.MODEL);
    }

    public void restoreState(Bundle savedInstanceState){
    }

    public Bundle saveState(Bundle outState){
        return outState;
    }

    public static final void PrintDebugString(String str)
    {
        Log.i("", str);
    }

    public void setOffscreenBitmap() {

		scratch = Bitmap.createBitmap(MAX_FONT_SIZE, MAX_FONT_SIZE, Bitmap.Config.ARGB_8888);
		offscreen = new Canvas();
		offscreen.setBitmap(scratch);		

        paint = new Paint();
        paint.setAntiAlias(true);
        // The text size becomes the largest even size whose ascent plus descent fits 40 pixels,
        // leaving room inside the 64-pixel bitmap.
        paint.setTextSize(fontTestXY("ｇｊｌgjl\u212b＿「」", 40, 40, paint));
        paint.setColor(Color.argb(255, 255, 255, 255));
    }	

    // largest even font size whose line height fits into yTgt; 12 if none does
  	public static final int fontTestXY(String msg, int xTgt, int yTgt, Paint paint)
  	{
  	 Paint.FontMetrics fontMetrics;
  	 int fontSize;
  	 // Tries 64, 62, … down to 4 and stops before 2. If size 38 measured 41 and size 36 measured
  	 // 39, it returns 36.
  	 for (fontSize = MAX_FONT_SIZE; fontSize > MIN_FONT_SIZE; fontSize -= 2)
  	 {
  		 paint.setTextSize(fontSize);
  		 fontMetrics = paint.getFontMetrics();
  		 // ascent is negative because it lies above the baseline, so its absolute value plus
  		 // descent gives the line height, truncated to int.
  		 if (yTgt >= (int) (Math.abs(fontMetrics.ascent) + fontMetrics.descent))
  			 return fontSize; // 合格
  	 }
  	 // Fallback when even size 4 is too tall; 12 itself is never measured.
  	 return 12;
  	}

    public static native void updateFontTexture(int[] pixels);

    public int renderFont(char c)
    {
        String character = String.valueOf(c);
        // Clears the whole bitmap to opaque black so no pixels from the previous glyph remain.
        offscreen.drawColor(0xff000000);
        // A baseline at -ascent puts the top of the glyph at row 0; anything past 64 pixels is
        // clipped.
        offscreen.drawText(character, 0, -paint.getFontMetrics().ascent, paint);

        // Copies the full 64×64 area with stride 64; native code receives the same reused array on
        // every call.
        scratch.getPixels(pixels, 0, MAX_FONT_SIZE, 0, 0, MAX_FONT_SIZE, MAX_FONT_SIZE);
        updateFontTexture(pixels);

        // Returns the advance width, truncated, so native code can place the next character.
        return (int) paint.measureText(character);
    }

    public String getLanguage(){
        return Locale.getDefault().toString();
    }
    public int GetLanguageDefault(){
        int nMode;
        Locale primaryLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // User's preferred locale
            primaryLocale = LocaleList.getDefault().get(0);
        } else {
            // System default locale
            primaryLocale = Locale.getDefault();
        }
        String lan = primaryLocale.getLanguage();
        String country = primaryLocale.getCountry();
        String localeName = Locale.getDefault().toString();
        // Codes: ja 0, ko 2, zh 3 or 4, anything else 1. The script check reads
        // Locale.getDefault().toString(): "zh_CN" gives 3, while "zh_TW" and "zh_TW_#Hant" give 4.
        if(lan.equals("ja")) nMode = 0;
        else if(lan.equals("ko")) nMode = 2;
        else if(lan.equals("zh")) {
            if ((localeName.contains("Hans")) || (localeName.contains("Hant") == false && country.equals("CN"))) // simplified Chinese
            {
                nMode = 3;
            } else {
                nMode = 4;
            }
        }
        else nMode = 1;
        return nMode;
    }
    public int GetLanguageM(){
        int nMode;
        Locale primaryLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // User's preferred locale
            primaryLocale = LocaleList.getDefault().get(0);
        } else {
            // System default locale
            primaryLocale = Locale.getDefault();
        }
        String lan = primaryLocale.getLanguage();
        String country = primaryLocale.getCountry();
        String localeName = Locale.getDefault().toString();
        // Same mapping as GetLanguageDefault for ja, ko and zh, with codes 5 to 15 added for more
        // languages; unknown languages still give 1.
        if(lan.equals("ja")) nMode = 0;
        else if(lan.equals("ko")) nMode = 2;
        else if(lan.equals("zh")) {
            if ((localeName.contains("Hans")) || (localeName.contains("Hant") == false && country.equals("CN"))) // simplified Chinese
            {
                nMode = 3;
            } else {
                nMode = 4;
            }
        }else if(lan.equals("de"))nMode=5;
        else if(lan.equals("it")) nMode=6;
        else if(lan.equals("es")) nMode=7;
        else if(lan.equals("fr")) nMode=8;
        else if(lan.equals("in")) nMode=9;
        else if(lan.equals("pt")) nMode=10;
        else if(lan.equals("vi")) nMode=11;
        else if(lan.equals("tr")) nMode=12;
        else if(lan.equals("th")) nMode=13;
        else if(lan.equals("ru")) nMode=14;
        else if(lan.equals("hi")) nMode=15;
        else nMode = 1;
        return nMode;
    }

    public String getCountry(){
		TelephonyManager telephonyManager = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkCountryIso();
	}

	public int getVersionCode() {
        int versionCode = 0;
        PackageManager pm = m_context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(m_context.getPackageName(), 0);
            // Stays 0 if the package lookup throws.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
	public void goMarketApp(int gameno)
    {
        // Message.obtain(handler, what, arg1, arg2) puts gameno in arg1 under code 22; the handler
        // chooses the action for each code.
        Message msg = Message.obtain(mainHandler, 22, gameno, 0);
        mainHandler.sendMessage(msg);
    }
    
    public void openLeaderBoard(int board_index)
    {
        Message msg = Message.obtain(mainHandler, 0, board_index, 0);
        mainHandler.sendMessage(msg);
    }
    public void postHighScore(int board_index,int score)
    {
        Message msg = Message.obtain(mainHandler, 1, board_index,score);
        mainHandler.sendMessage(msg);
    }

    public void unlockAchievement(int id)
    {
        Message msg = Message.obtain(mainHandler, 3, id, 0);
        mainHandler.sendMessage(msg);
    }

    public void openAchievement()
    {
        Message msg = Message.obtain(mainHandler, 2, 0, 0);
        mainHandler.sendMessage(msg);
    }

    public void openUrl(final String str)
	{
		// Here the string travels in msg.obj, not in the integer args.
		Message msg = Message.obtain(mainHandler, 23, str);
		mainHandler.sendMessage(msg);
	}
	public void dispAgree()
	{
		Message msg = Message.obtain(mainHandler, 20, 0, 0);
		mainHandler.sendMessage(msg);
	}

	public void jumpStore()
    {
        Message msg = Message.obtain(mainHandler, 8, 0, 0);
        mainHandler.sendMessage(msg);
    }

	public void goGoogleEvvolia()
    {
        Message msg = Message.obtain(mainHandler, 21, 0, 0);
        mainHandler.sendMessage(msg);
    }

	public void doCharge(int product_index)
	{
		Message msg = Message.obtain(mainHandler,24,product_index, 0);
		mainHandler.sendMessage(msg);
	}

	public void dispHalfAd()
	{
		Message msg = Message.obtain(mainHandler, 5, 0, 0);
		mainHandler.sendMessage(msg);
	}

	public void dispFullAd()
	{
		// The flags are set before posting, so a poll right after this call already sees adFlag 1;
		// AdFullAdEnd clears it.
		adFlag = 1;
		stitial_end_flag = 0;
		Message msg = Message.obtain(mainHandler, 6, 0, 0);
		mainHandler.sendMessage(msg);
	}

	public void dispFullMove()
	{
		// reward_get_flag is cleared and moveFlag set before posting code 28; MoveFullAdEnd clears
		// moveFlag.
		reward_get_flag = 0;
		moveFlag = 1;
		Message msg = Message.obtain(mainHandler, 28, 0, 0);
		mainHandler.sendMessage(msg);
	}

	public int getAdFullAdEnd()
	{
		return adFlag;
	}

	public int getMoveFullAdEnd()
	{
		return moveFlag;
	}

	public void AdFullAdEnd()
	{
		adFlag = 0;  
	}

	public void setLoadMove()
	{
		Message msg = Message.obtain(mainHandler, 29, 0, 0);
		mainHandler.sendMessage(msg);
	}

	public void MoveFullAdEnd()
	{
		moveFlag = 0;
	}

	public int isConnectGooglePlay()
	{
		return connect_googleplay;
	}	

	public void setConnectGooglePlay(int flag)
	{
		connect_googleplay = flag;
	}
	public void signGooglePlay(int type)
	{
		// Type 0 posts code 13 and type 1 posts code 12. The result is reset to 0 first, so
		// getResultSignGooglePlay shows only the outcome that setResultSignGooglePlay stores
		// afterwards.
		int msgType = 13 - type;
		result_googleplay = 0;
		Message msg = Message.obtain(mainHandler, msgType, 0, 0);
		mainHandler.sendMessage(msg);
	}	

	public int getResultSignGooglePlay()
	{
		return result_googleplay;
	}
	public void setResultSignGooglePlay(int value)
	{
		result_googleplay = value;
	}				
	public int getMoveFlag()
	{
		return move_end_flag;
	}
	public void setMoveFlag(int value)
	{
		move_end_flag = value;
	}
	public void initIsPremiumItemCodeUser()
	{
		mIsPremiumItemCode = 0;
	}
	public int getIsPremiumItemCodeUser()
	{
		return mIsPremiumItemCode;
	}
	
	public void setIsPremiumItemCodeUser(int value)
	{
		mIsPremiumItemCode = value;
	}

	public int getStitialFlag(){
		return stitial_end_flag;
	}
	public void setStitialFlag(int value){
		stitial_end_flag = value;
	}

	public int getRewardGetFlag(){
		return reward_get_flag;
	}
	public void setRewardGetFlag(int value){
		reward_get_flag = value;
	}
	public void setMainHandler(Handler handler)
	{
		mainHandler = handler;
	}

	public int getAlertResult()
	{
		int ret_result = alert_result;
		// -1 and -2 are returned without change; a result >= 0 is returned once and then reset.
		// For example, with alert_result 1, one call returns 1 and the next returns -1.
		if(ret_result >= 0)
		{
			alert_result = -1;
		}
		return ret_result;
	}

	public void alert_message(int error_msg_id)
	{
		alert_result = -2;
		// The message id itself is the what code, so alert ids share one code space with the
		// handler's other codes.
		Message msg = Message.obtain(mainHandler, error_msg_id);
		mainHandler.sendMessage(msg);	
	}
	public void goOpenUrl(int page_index)
	{
		Message msg = Message.obtain(mainHandler,27,page_index, 0);
		mainHandler.sendMessage(msg);
	}
	public void goShare(){
		Message msg = Message.obtain(mainHandler,25, 0, 0);
		mainHandler.sendMessage(msg);
	}
	public void goFinish(){
		Message msg = Message.obtain(mainHandler,26, 0, 0);
		mainHandler.sendMessage(msg);
	}
	/**
	 * Each call starts another thread running a SoundWaitTask built with this object.
	 */
	public void ThreadStart(){
		(new Thread(new SoundWaitTask(this))).start();
	}


}
