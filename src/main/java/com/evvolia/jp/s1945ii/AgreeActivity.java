/*
 * Builds an agreement screen with two stacked panels, each made of an image backdrop, a scrolling
 * text view filled from entries of an XML raw resource, and an image button whose touch listener
 * is constructed with this activity. Every position and size is given on a 720 by 1280 design grid
 * and scaled to the real display, so initScale must run before any createLayoutParams call. The
 * topChecked and bottomChecked ints hold the check state, are reset in onCreate and are read and
 * written through the static accessors. onDestroy clears drawables, text and child views and nulls
 * each view field.
 */
package com.evvolia.jp.s1945ii;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.FirstCheckTouchListener;
import unnamed.SecondCheckTouchListener;

public class AgreeActivity extends Activity {

	public ImageView topImage;
	public ImageView bottomImage;
	public ImageButton topButton;
	public ImageButton bottomButton;
	public ScrollView topScroll;
	public ScrollView bottomScroll;
	public TextView topText;
	public TextView bottomText;

	/**
	 * Display pixels per design unit; a 1080 by 1920 display gives 1.5 for both.
	 */
	public float    scaleX;
	public float    scaleY;

	/**
	 * Both are 0 after onCreate and change only through setTopChecked and setBottomChecked.
	 */
	public int topChecked,bottomChecked;

	public static int getTopChecked(AgreeActivity activity) {
		return activity.topChecked;
	}

	public static int getBottomChecked(AgreeActivity activity) {
		return activity.bottomChecked;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topChecked=0;
		bottomChecked=0;

		// Must come before the first createLayoutParams call, because both scales are 0 until then
		// and every view would get zero size.
		initScale();
	    AbsoluteLayout layout = new AbsoluteLayout(this);
	    layout.setBackgroundColor(Color.rgb(43,139,181));
	    setContentView(layout);

        // 利用規約１
	    topImage = new ImageView(this);
	    topImage.setImageResource(R.drawable.popup);
	    topImage.setScaleType(ImageView.ScaleType.FIT_XY);
	    topImage.setLayoutParams(createLayoutParams(0, 0,   720,  480));
	    layout.addView(topImage);

	    topScroll = new ScrollView(this);
	    // The scroll area is inset 16 units inside its backdrop: 16 + 688 + 16 = 720 and 16 + 448
	    // + 16 = 480.
	    topScroll.setLayoutParams(createLayoutParams(16, 16, 688, 448));
	    topScroll.setVerticalScrollBarEnabled(false);
	    topText = new TextView(this);
	    topText.setTextColor(Color.rgb(0,0,0));
	    topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
	    topText.setLayoutParams(createLayoutParams(16,16,   688,  448));
	    topScroll.addView(topText);
	    layout.addView(topScroll);

	    topButton = new ImageButton(this);
	    topButton.setBackgroundResource(R.drawable.notice_check_00);
	    topButton.setLayoutParams(createLayoutParams(106,508,  507,  104));
	    topButton.setOnTouchListener(new FirstCheckTouchListener(this));
	    layout.addView(topButton);

	    // 利用規約２
	    bottomImage = new ImageView(this);
	    bottomImage.setImageResource(R.drawable.popup);
	    bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
	    // The bottom panel spans design rows 640 to 1120, and its button ends at 1148 + 104 =
	    // 1252, inside the 1280 grid.
	    bottomImage.setLayoutParams(createLayoutParams(0, 640,   720,  480));
	    layout.addView(bottomImage);

	    bottomScroll = new ScrollView(this);
	    bottomScroll.setLayoutParams(createLayoutParams(16, 656, 688, 448));
	    bottomScroll.setVerticalScrollBarEnabled(false);
	    bottomText = new TextView(this);
	    bottomText.setTextColor(Color.rgb(0,0,0));
	    bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
	    bottomText.setLayoutParams(createLayoutParams(16,656,   688,  448));
	    bottomScroll.addView(bottomText);
	    layout.addView(bottomScroll);

	    bottomButton = new ImageButton(this);
	    bottomButton.setBackgroundResource(R.drawable.notice_check_00);
	    bottomButton.setLayoutParams(createLayoutParams(106,1148,  507,  104));
	    bottomButton.setOnTouchListener(new SecondCheckTouchListener(this));
	    layout.addView(bottomButton);



	    // Both ranges are inclusive: the top panel gets entries 0 to 73, the bottom 100 to 121.
	    topText.setText(loadAgreeText(0,73));
	    bottomText.setText(loadAgreeText(100, 121));


	}

	@Override
    public void onDestroy() {
		super.onDestroy();
	   	if(bottomButton != null) {
   	   		bottomButton.setImageDrawable(null);
       		bottomButton = null;
	    }

	   	if(bottomImage != null) {
   	   		bottomImage.setImageDrawable(null);
       		bottomImage = null;
	    }

	   	if(bottomText != null) {
   	   		bottomText.setText(null);
       		bottomText = null;
	    }

	   	if(bottomScroll != null) {
   	   		bottomScroll.removeAllViews();
   	   		bottomScroll.removeAllViewsInLayout();
       		bottomScroll = null;
	    }

	   	if(topButton != null) {
   	   		topButton.setImageDrawable(null);
       		topButton = null;
	    }

	   	if(topImage != null) {
   	   		topImage.setImageDrawable(null);
       		topImage = null;
	    }

	   	if(topText != null) {
   	   		topText.setText(null);
       		topText = null;
	    }

	   	if(topScroll != null) {
   	   		topScroll.removeAllViews();
   	   		topScroll.removeAllViewsInLayout();
       		topScroll = null;
	    }

	}

	/**
	 * Returns the stored value.
	 */
	public static int setTopChecked(AgreeActivity activity, int topChecked) {
		activity.topChecked = topChecked;
		return topChecked;
	}

	public static int setBottomChecked(AgreeActivity activity, int bottomChecked) {
		activity.bottomChecked = bottomChecked;
		return bottomChecked;
	}

	// サイズの初期化
	public final void initScale() {
		Display disp = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		scaleX = disp.getWidth() / 720.0f;
		// Width and height are scaled separately, so a display that is not 9:16 stretches the
		// layout unevenly.
		scaleY = disp.getHeight() / 1280.0f;
	}

	// サイズに合わせたレイアウトの作成
	public final AbsoluteLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
	    // The constructor takes width, height, x, y in that order, and each cast truncates, so 507
	    // × 1.5 = 760.5 becomes 760.
	    return new AbsoluteLayout.LayoutParams(
	    		(int)(width * scaleX), 		// width
	    		(int)(height * scaleY), 	// height
	    		(int)(x * scaleX), 			// x
	    		(int)(y * scaleY));			// y
	}

	// 利用規約テキストのロード
	public String loadAgreeText(int start, int end) {
		// The stream is closed on every exit, including the early return from inside the loop.
		try (InputStream agree = getResources().openRawResource(R.raw.agree_k)) {
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser parser = xmlFactoryObject.newPullParser();

			parser.setInput(agree, "UTF-8");
			int event = parser.next();
			// flag 0 waits for text equal to target, flag 1 waits for an event named "string", and
			// flag 2 appends the next event's text.
			int flag = 0;
			int count = start;
			String target = "agree_cotent_"+count;
			String result = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				String text = parser.getText();
				// getText is null on start tags, and equals(null) is false there, so only text
				// events match.
				if(target.equals(text)){
					flag=1;
				}else
				if(flag==1){
					String name = parser.getName();
					if(("string").equals(name)){
						flag=2;
					}
				}else {
					if(flag==2){
						result += text + "\n" ;
						count++;
						// The check follows the increment, so even when end is below start one
						// entry is appended before returning.
						if(count>end){
							return result;
						}
						target = "agree_cotent_"+count;
						flag=0;
					}
				}
				event = parser.next();
			}
			// Reached only when the document ends before entry end is found, returning whatever
			// was collected, possibly empty.
			return result;
	     } catch (Exception e) {
	    	 // Any parse or I/O failure yields null instead of partial text.
	    	 return null;
	     }
	}


}
