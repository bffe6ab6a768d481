/*
 * A WebView that builds its own view tree, blocks requests that AdBlocker matches, and shows HTML5
 * video full screen. init inflates custom_screen into a wrapper FrameLayout and adds the WebView
 * to that layout's main_content child, so callers place the wrapper from getLayout rather than the
 * WebView itself. When a page finishes, it hides the loading views held statically by
 * ViewArcVideoFragment. For the "vn" category in VideoTabFragment, it also removes page elements
 * with JavaScript. The chrome client swaps the WebView with the fullscreen container, and
 * customView records which of them is showing; onKeyDown and isCustomViewShown read that field.
 */
package com.minotec.docbao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.minotec.docbao.Detailnews.ViewArcVideoFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HihiWebView90 extends WebView {
    private FrameLayout layoutContainer;
    private FrameLayout contentContainer;
    private FrameLayout customLayout;
    private FrameLayout fullscreenContainer;
    private CustomChromeClient chromeClient;
    private Context context;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    static final String TAG = "HTML5WebView";
    /**
     * Default height is four sevenths of HomeActivity.displayHeight, dividing first. For
     * example, 1400 gives 1400 / 7 * 4 = 800, and 1000 gives 142 * 4 = 568.
     */
    FrameLayout.LayoutParams layoutParams = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            HomeActivity.displayHeight / 7 * 4);
    public HihiWebView90(Context context) {
        super(context);
        init(context);
    }
    public HihiWebView90(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HihiWebView90(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void init(Context context) {
        this.context = context;
         // The cast requires an Activity; construction with any other Context throws
         // ClassCastException.
         final Activity activity = (Activity) context;
        AdBlocker.loadBlockListAsync(activity);
        layoutContainer = new FrameLayout(context);
        customLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.custom_screen, null);
        contentContainer = (FrameLayout) customLayout.findViewById(R.id.main_content);
        fullscreenContainer = (FrameLayout) customLayout.findViewById(R.id.fullscreen_custom_content);
        // The "vn" category uses the full displayHeight. This must run before addView
        // below, which takes the params in effect at that moment.
        if(VideoTabFragment.category.equalsIgnoreCase("vn")) layoutParams = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  HomeActivity.displayHeight);
        layoutContainer.addView(customLayout, layoutParams);
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets media start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);

        chromeClient = new CustomChromeClient();
        setWebChromeClient(chromeClient);
        WebViewClient client = new WebViewClient() {
            // Caches the AdBlocker verdict per URL so repeated requests skip the lookup. Entries
            // are never removed while this client lives. Requests are checked on several threads
            // at once, hence the concurrent map.
            private Map<String, Boolean> blockCache = new ConcurrentHashMap<>();
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
               // Each loadUrl runs its snippet as a javascript: URL in the current page. If an
               // element is missing, remove on null throws inside that snippet only, so the other
               // three snippets still run.
               if(VideoTabFragment.category.equalsIgnoreCase("vn")) {
                   view.loadUrl("javascript:(function(){document.getElementById('banner_top').remove();document.getElementsByClassName('width_common')[0].remove();document.getElementsByClassName('width_common submenu_bar')[0].remove();})()");
                   view.loadUrl("javascript:(function(){document.getElementById('header').remove();document.getElementById('banner_top').remove();document.getElementById('scroll_pane_right').remove();})()");
                   view.loadUrl("javascript:(function(){document.getElementsByClassName('the-article-header inner_section clearfix')[0].remove();})()");
                   view.loadUrl("javascript:(function(){document.getElementById('header_sticky').remove();document.getElementById('same_category').remove();document.getElementById('footer').remove();})()");
               }
                // The fragment's views are static and may be null or detached; the empty catch
                // swallows that and any other failure here.
                try {
                    ViewArcVideoFragment.cheView.setVisibility(View.GONE);
                    ViewArcVideoFragment.cheView.getLayoutParams().height = 0;
                    ViewArcVideoFragment.progressBar.setVisibility(GONE);
                } catch (Exception e) {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the user follows loads inside this WebView, and returning true stops
                // the system from handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Boolean block;
                // The check and the put are separate steps, so two threads can both compute a
                // verdict for the same URL; whichever put runs last stays in the cache.
                if (!blockCache.containsKey(url)) {
                    block = AdBlocker.isBlockedUrl(url);
                    blockCache.put(url, block);
                }
                else {
                    block = blockCache.get(url);
                }
                // A blocked request gets AdBlocker's empty response and its real content is never
                // fetched; every other request loads normally.
                if (block) {
                    return AdBlocker.emptyResponse();
                }
                return super.shouldInterceptRequest(view, url);
            }
        };
        setWebViewClient(client);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        // The WebView sits inside main_content, so it appears on screen only once the wrapper from
        // getLayout is attached.
        contentContainer.addView(this);
    }
  /**
   * Handles fullscreen video, geolocation prompts and page progress. It shares customView and
   * customViewCallback with the outer view.
   */
  private class CustomChromeClient extends WebChromeClient {
      private Bitmap defaultVideoPoster;
      private View videoProgressView;

      @Override
      public View getVideoLoadingProgressView() {
          // Inflated on first use and then reused for every later video.
          if (videoProgressView == null) {
              LayoutInflater inflater = LayoutInflater.from(context);
              videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
          }
          return videoProgressView;
      }
      @Override
      public void onGeolocationPermissionsShowPrompt(final String origin,
                                                     final GeolocationPermissions.Callback callback) {
          // Shows the requesting origin and grants or denies location access; the final false
          // means the choice is not remembered. Cancelling the dialog counts as a denial, so the
          // callback is answered on every path.
          new AlertDialog.Builder(context)
                  .setMessage(origin)
                  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          callback.invoke(origin, true, false);
                      }
                  })
                  .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          callback.invoke(origin, false, false);
                      }
                  })
                  .setOnCancelListener(new DialogInterface.OnCancelListener() {
                      @Override
                      public void onCancel(DialogInterface dialog) {
                          callback.invoke(origin, false, false);
                      }
                  })
                  .show();
      }

      @Override
      public void onHideCustomView() {
          System.out.println("customview hideeeeeeeeeeeeeeeeeeeeeeeeeee");
          // With no fullscreen view showing, there is nothing to undo.
          if (customView == null)
              return;

          customView.setVisibility(View.GONE);
          fullscreenContainer.removeView(customView);
          customView = null;
          fullscreenContainer.setVisibility(View.GONE);
          // Tells WebView that the fullscreen view is gone, then shows the WebView again and steps
          // back one entry in its history.
          customViewCallback.onCustomViewHidden();
          setVisibility(VISIBLE);
          goBack();
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
          ((Activity)context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS,newProgress*100);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {

      }

      @Override
      public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
          // The WebView is hidden before the check. A second request while a view is already
          // showing is refused through its callback, and the WebView stays hidden.
          setVisibility(View.GONE);
          if (customView != null) {
              callback.onCustomViewHidden();
              return;
          }
          // The video view goes into the fullscreen container, and its callback is kept so that
          // onHideCustomView can report the exit.
          fullscreenContainer.addView(view);
          customView = view;
          customViewCallback = callback;
          fullscreenContainer.setVisibility(View.VISIBLE);
      }
  }
    public FrameLayout getLayout(){
      return layoutContainer;
    }

    public boolean isCustomViewShown() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through the page history only when no fullscreen view is showing and
            // there is history to go back to; otherwise the default key handling runs.
            if (customView == null && canGoBack()) {
                goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
