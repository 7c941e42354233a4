package com.solsatra.android.GAND.GloftLG2P;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Locale;

public class IGPActivity extends Activity
{      
    // opens the url, falling back to the YouTube web page when no app handles it
    static void openUrl(IGPActivity activity, String url)
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        if(activity.getPackageManager().queryIntentActivities(intent, 65536).size() == 0)
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
        activity.startActivity(intent);
    }

    public final void launchGame()
    {
        try
        {
            igpShown = false;
            startActivity(new Intent(this, LGOLF2.class));
            finish();
            layout.removeView(webView);      
        }
        catch(Exception exception) { }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if (LGOLF2.activeInstance == null) {
            launchGame();
            return;
			}
        getWindow().addFlags(1024);
        getWindow().clearFlags(2048);
        setRequestedOrientation(1);

        display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.setWebViewClient(new IgpWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        setContentView(layout);
        Intent intent = getIntent();
        int i;
        if(intent.getExtras() != null)
            i = intent.getExtras().getInt("language");
        else
            i = language;
        if(i < 0 || i >= languageCodes.length)
            i = 0;
        Log.d("IGP", "Starting igp..");
        language = i;
        TelephonyManager telephonymanager = (TelephonyManager)getSystemService("phone");
        String s = telephonymanager.getDeviceId();
        if(s == null)
        {
            s = "DEVICE_EMU_001";
        }
        String s1 = Locale.getDefault().getCountry();
        Log.d("IGP", "device settings detected..3");
        String s2 = (new StringBuilder(String.valueOf(Build.MANUFACTURER))).append("_").append(Build.MODEL).toString();
        String s3 = Build.VERSION.RELEASE;
        Log.d("IGP", "device settings detected..");
        loadedUrl = urlTemplate;
        loadedUrl = loadedUrl.replace("LANGUAGE", languageCodes[language]);
        loadedUrl = loadedUrl.replace("GAME_CODE", "LG2P");
        loadedUrl = loadedUrl.replace("COUNTRY_DETECTED", s1);
        loadedUrl = loadedUrl.replace("UDIDPHONE", s);
        loadedUrl = loadedUrl.replace("DEVICE_ANDROID", s2);
        loadedUrl = loadedUrl.replace("FIRMWARE_ANDROID", s3);
        loadedUrl = loadedUrl.replace("GAME_VERSION", "1.0.1");
        loadedUrl = loadedUrl.replace("DEVICE_HEIGHT", (new StringBuilder()).append(screenHeight).toString());
        loadedUrl = loadedUrl.replaceAll(" ", "");
        Log.d("IGP HTML", "adding view mWebView...");
        webView.loadUrl(loadedUrl);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layout.addView(webView, layoutparams);
        webView.requestFocus();
        igpShown = true;        
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        if(i == 82)
        {
            keyevent.startTracking();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean onKeyLongPress(int i, KeyEvent keyevent)
    {
        return i != 82;
    }

    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        if(i == 4)
            if(canGoBack)
                webView.goBack();
            else
                launchGame();
        return !(i == 4);
    }

    public static boolean canGoBack = false;
    public static int language = 0;
    private RelativeLayout layout;   
    private WebView webView;
    private static boolean igpShown = false;
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    private static String urlTemplate = "https://ads.publisher.example/redir/android/index.php?from=GAME_CODE&lg=LANGUAGE&udid=UDIDPHONE&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&ver=GAME_VERSION&country=COUNTRY_DETECTED&height=DEVICE_HEIGHT";
    private static String loadedUrl = "";

    public static String signalBackUrl = "http://signal-back.com";
    public static String gameInfoUrl = "https://ads.publisher.example/redir/android/index.php?page=gameinformation";
    
    public static int loadingStringIds[] = {
R.string.IGP_LOADING_EN, R.string.IGP_LOADING_FR, R.string.IGP_LOADING_DE, 
R.string.IGP_LOADING_IT, R.string.IGP_LOADING_SP, R.string.IGP_LOADING_JP, 
R.string.IGP_LOADING_KR, R.string.IGP_LOADING_CN, R.string.IGP_LOADING_BR
    };

    private static String languageCodes[] = {
        "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR"
    };
    
    private Display display;

}
