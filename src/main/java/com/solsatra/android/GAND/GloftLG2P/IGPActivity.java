/*
 * Shows a full-screen portrait web page built from a URL template. The template is filled with the
 * language, country, device id, device name, firmware, version and screen height. Without a
 * running game instance, the game is started at once instead. The back key walks the web history
 * while canGoBack is set, and otherwise launches the game and closes this activity.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
        activity.startActivity(intent);
    }

    /**
     * Starts the game activity and finishes this one, absorbing any exception. This includes the
     * one from removing the web view when onCreate returned before the layout was built, which is
     * raised only after the game has started.
     */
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.setWebViewClient(new IgpWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        setContentView(layout);
        Intent intent = getIntent();
        int languageIndex;
        // The language index comes from the "language" extra, or else the last stored value, and
        // falls back to 0 (EN) when it lies outside languageCodes. The result is kept in language
        // for later calls.
        if(intent.getExtras() != null)
            languageIndex = intent.getExtras().getInt("language");
        else
            languageIndex = language;
        if(languageIndex < 0 || languageIndex >= languageCodes.length)
            languageIndex = 0;
        Log.d("IGP", "Starting igp..");
        language = languageIndex;
        String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // A null device id is replaced with a fixed string, so the udid parameter is never empty.
        if(deviceId == null)
        {
            deviceId = "DEVICE_EMU_001";
        }
        String country = Locale.getDefault().getCountry();
        Log.d("IGP", "device settings detected..3");
        String device = Build.MANUFACTURER + "_" + Build.MODEL;
        String firmware = Build.VERSION.RELEASE;
        Log.d("IGP", "device settings detected..");
        // Each token in the template is swapped for its value; for example, LANGUAGE becomes FR
        // when language is 1. Spaces are then removed from the whole URL, so a device name
        // containing spaces arrives joined up.
        loadedUrl = urlTemplate;
        loadedUrl = loadedUrl.replace("LANGUAGE", languageCodes[language]);
        loadedUrl = loadedUrl.replace("GAME_CODE", "LG2P");
        loadedUrl = loadedUrl.replace("COUNTRY_DETECTED", country);
        loadedUrl = loadedUrl.replace("UDIDPHONE", deviceId);
        loadedUrl = loadedUrl.replace("DEVICE_ANDROID", device);
        loadedUrl = loadedUrl.replace("FIRMWARE_ANDROID", firmware);
        loadedUrl = loadedUrl.replace("GAME_VERSION", "1.0.1");
        loadedUrl = loadedUrl.replace("DEVICE_HEIGHT", String.valueOf(screenHeight));
        loadedUrl = loadedUrl.replaceAll(" ", "");
        Log.d("IGP HTML", "adding view mWebView...");
        webView.loadUrl(loadedUrl);
        // The web view is sized to the display size read above.
        layout.addView(webView, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        webView.requestFocus();
        igpShown = true;        
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Tracking the menu key lets a long press reach onKeyLongPress, and returning true
            // consumes the press.
            event.startTracking();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        // Returns false for the menu key and true for every other key.
        return keyCode != KeyEvent.KEYCODE_MENU;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            if(canGoBack)
                webView.goBack();
            else
                launchGame();
        // BACK, already handled above, returns false; every other key returns true.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Not changed in this class; while it is true, the back key navigates the web view history
     * instead of leaving.
     */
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
    
    /**
     * One loading string per entry of languageCodes, in the same order, so both can be indexed by
     * language.
     */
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
