/*
 * Tests the promotion screen: the URL it builds for each language, the loading label driven by
 * IgpWebViewClient, the back and menu keys, and how links are routed. Each test starts the game
 * first, because with no active game IGPActivity hands over to LGOLF2 at once. The static fields
 * canGoBack and language are reset before each test so that values from earlier tests do not carry
 * over.
 */
package com.solsatra.android.GAND.GloftLG2P;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGPActivityTest {
    private IGPActivity igp;
    private WebView page;
    private IgpWebViewClient client;

    @Before
    public void startGame() {
        IGPActivity.canGoBack = false;
        IGPActivity.language = 0;
        Game.start();
    }

    /**
     * The language arrives as an Intent extra. The web view is the first child of the first
     * content child, and its client is read from the shadow.
     */
    private void open(int language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IGPActivity.class).putExtra("language", language);
        igp = Robolectric.buildActivity(IGPActivity.class, intent).setup().get();
        page = (WebView) ((ViewGroup) content().getChildAt(0)).getChildAt(0);
        client = (IgpWebViewClient) shadowOf(page).getWebViewClient();
    }

    private ViewGroup content() {
        return igp.findViewById(android.R.id.content);
    }

    /**
     * Starting LGOLF2 and finishing is how the screen returns to the game.
     */
    private void assertGameStarted() {
        assertEquals(LGOLF2.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(igp.isFinishing());
    }

    @Test
    public void showsThePromotionPageInTheChosenLanguage() {
        open(1);
        // The height comes from the default display, so the expected URL is built from it instead
        // of from a constant.
        int height = igp.getWindowManager().getDefaultDisplay().getHeight();
        // Language 1 puts FR into the URL; the remaining parameters come from the test
        // environment.
        assertEquals("https://ads.publisher.example/redir/android/index.php?from=LG2P&lg=FR&udid=DEVICE_EMU_001"
                + "&d=robolectric_robolectric&f=15&ver=1.0.1&country=US&height=" + height,
                shadowOf(page).getLastLoadedUrl());
        // The page start is called by hand; the loading label it creates becomes the second child
        // of the content view.
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        TextView loading = (TextView) content().getChildAt(1);
        assertEquals("Chargement…", loading.getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void languageOutOfRangeFallsBackToEnglish() {
        // 42 is past the supported languages, so both the URL and the loading text fall back to
        // English.
        open(42);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&lg=EN&"));
        client.onPageStarted(page, "http://ads.publisher.example/x", null);
        assertEquals("Loading…", ((TextView) content().getChildAt(1)).getText().toString());
    }

    @Test
    public void withNoGameRunningStartsTheGame() {
        // A null activeInstance stands for no running game, so the screen starts LGOLF2 and
        // finishes without showing the page.
        LGOLF2.activeInstance = null;
        igp = Robolectric.buildActivity(IGPActivity.class).setup().get();
        assertGameStarted();
    }

    @Test
    public void backKeyGoesBackFromGameInfoAndOtherwiseToTheGame() {
        open(0);
        // the page's own history, as the web engine keeps it
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(IGPActivity.gameInfoUrl + "&id=3");
        // A page under gameInfoUrl sets canGoBack, so the back key steps the web view back and
        // key-up returns false.
        client.onPageStarted(page, IGPActivity.gameInfoUrl + "&id=3", null);
        assertFalse(igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(igp.isFinishing());
        // A page outside gameInfoUrl clears canGoBack, and back then returns to the game.
        client.onPageStarted(page, "http://ads.publisher.example/redir/android/index.php", null);
        igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertGameStarted();

        // Menu key-down is consumed; back key-down and menu long-press are not.
        assertTrue(igp.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(igp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(igp.onKeyLongPress(KeyEvent.KEYCODE_MENU, null));
    }

    @Test
    public void linksReturnToTheGameOpenVideosOrLoadInThePage() {
        open(0);
        // An ordinary link loads in the same view and is reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://ads.publisher.example/list"));
        assertEquals("http://ads.publisher.example/list", shadowOf(page).getLastLoadedUrl());

        // With no app for the video scheme, openUrl falls back to a web URL; once an activity is
        // registered for that intent, the original URI is opened.
        assertTrue(client.shouldOverrideUrlLoading(page, "vnd.youtube:abc"));
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=abc"), shadowOf(igp).getNextStartedActivity().getData());
        Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc"));
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "video.player";
        player.activityInfo.name = "Player";
        shadowOf(igp.getPackageManager()).addResolveInfoForIntent(video, player);
        client.shouldOverrideUrlLoading(page, "vnd.youtube:abc");
        assertEquals(Uri.parse("vnd.youtube:abc"), shadowOf(igp).getNextStartedActivity().getData());

        // A link under signalBackUrl goes back to the game.
        assertTrue(client.shouldOverrideUrlLoading(page, IGPActivity.signalBackUrl + "/done"));
        assertGameStarted();
    }
}
