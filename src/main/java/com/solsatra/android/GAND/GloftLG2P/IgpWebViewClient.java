/*
 * Steers navigation inside the promotion web page and shows a loading label while pages load.
 * Links under the signal-back prefix return to the game, and links with the video scheme leave
 * through IGPActivity.openUrl. Everything else loads in the same view. Each page start also
 * records whether the back key may step back in the page history.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

class IgpWebViewClient extends WebViewClient
{

    public IgpWebViewClient(IGPActivity activity)
    {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(url.startsWith(IGPActivity.signalBackUrl))
            activity.launchGame();
        else
        if(url.startsWith("vnd.youtube:"))
            IGPActivity.openUrl(activity, url);
        else
            view.loadUrl(url);
        // Every branch returns true, so the web view never loads a URL on its own; the last branch
        // loads it into the view explicitly.
        return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Set on every page start, so canGoBack is true only while the current page begins with
        // gameInfoUrl.
        IGPActivity.canGoBack = url.startsWith(IGPActivity.gameInfoUrl);
        // The label is created on the first page start and then reused. addContentView layers it
        // over the page at wrap-content size, since -2 is WRAP_CONTENT.
        if(loadingText == null)
        {
            loadingText = new TextView(activity);
            // light text on a dark band, readable over the white page
            loadingText.setTextColor(0xffffffff);
            loadingText.setBackgroundColor(0xff202020);
            activity.addContentView(loadingText, new ViewGroup.LayoutParams(-2, -2));
        }
        loadingText.setText(IGPActivity.loadingStringIds[IGPActivity.language]);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void onPageFinished(WebView view, String url)
    {
        // Null until a page has started, so a finish callback that comes before any start does
        // nothing.
        if(loadingText != null)
            loadingText.setVisibility(View.GONE);
    }

    private final IGPActivity activity;
    private TextView loadingText;
}
