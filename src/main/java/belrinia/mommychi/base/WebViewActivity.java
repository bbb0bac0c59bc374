/*
 * A base screen that shows one page of a subclass's URL inside a WebView. loadContent first sends
 * a plain asynchronous GET for that URL and loads the page into the WebView only if that request
 * succeeds. A 403 logs the user out and opens the login screen. A 404, or any failure without an
 * HTTP status, shows a not-found message. Every failure then closes the activity. Links on the
 * same host stay in the WebView and other links go to an app chooser. The footer navigation bar is
 * added only when the intent extra or useNavigation() asks for it.
 */
package belrinia.mommychi.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import app.utils.Transition;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import belrinia.mommychi.App;
import belrinia.mommychi.LoginActivity;
import belrinia.mommychi.R;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewActivity extends BaseActivity implements DialogInterface.OnCancelListener {

    public final static String TAG = "WebView";

    /**
     * Intent extra keys. Only USE_NAVIGATION is read in this class, in getFooterView.
     */
    public final static String URL = "webview.url";
    public final static String USE_NAVIGATION = "webview.use_navigation";
    public final static String IS_PADDED = "webview.is_padded";

    private ImageButton webBackButton;
    private ImageButton webForwardButton;
    private ImageButton webRefreshButton;
    private ImageButton webStopButton;

    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;

    protected WebView webView;

    protected abstract String getUrl();

    protected boolean useNavigation() {
        return false;
    }

    /**
     * Final, so no subclass can turn the header on.
     */
    @Override
    protected final boolean useHeader() {
        return false;
    }

    protected abstract void prepareWebView(WebView webView);

    /**
     * Compares the URI authority (user info, host and port) of a link with that of getUrl(). For
     * example, a link to the same host on another path counts as internal. The same host with a
     * different port counts as external.
     */
    private boolean isExternal(String url) {
        Uri base = Uri.parse(getUrl());
        String baseHost = base.getAuthority();

        Uri clicked = Uri.parse(url);
        String clickedHost = clicked.getAuthority();

        // Links without a host (mailto:, tel:, ...) are handled outside
        return clickedHost == null || !clickedHost.equals(baseHost);
    }

    /**
     * The progress indicator stays up until onPageFinished, onReceivedError, onCancel or the
     * failure branch dismisses it.
     */
    protected void loadContent() {
        showProgress(R.string.msg_loading_data);

        Log.d(TAG, "Loading " + getUrl());

        AsyncHttpClient client = new AsyncHttpClient();

        Log.d(TAG, "Checking URL...");
        client.get(getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.e(TAG, "webview failure !");
                try {
                    // A failure that is not an HttpResponseException, such as a network error,
                    // throws ClassCastException here and falls through to the not-found toast in
                    // the catch block.
                    HttpResponseException he = (HttpResponseException) e;
                    int status = he.getStatusCode();

                    // Any status other than 403 or 404 shows no toast, but still dismisses the
                    // progress indicator and closes the screen.
                    if (status == 403) {
                        Log.e(TAG, "Not authorized, logging out");
                        Toast.makeText(WebViewActivity.this, R.string.msg_token_invalid, Toast.LENGTH_LONG).show();
                        // The login screen is started only after App.logout has run, so it opens
                        // with the session already cleared.
                        App.logout(WebViewActivity.this);

                        Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (status == 404) {
                        Toast.makeText(WebViewActivity.this, R.string.msg_not_found, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e1) {
                    Toast.makeText(WebViewActivity.this, R.string.msg_not_found, Toast.LENGTH_LONG).show();
                }

                // Every failure path reaches this block, leaving the screen with a back
                // transition.
                dismissProgress();
                Transition.goBack(WebViewActivity.this);
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d(TAG, "URL ok");
                // The URL check passed, so the WebView now makes its own second request for the
                // same URL.
                webView.loadUrl(getUrl());

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Posted to the UI thread because WebView methods must be called there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
                dismissProgress();
            }
        });
    }

    /**
     * Builds the clients that getContentView attaches. If this ran later, the WebView would be
     * given null clients.
     */
    @Override
    protected void initData() {
        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };

        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the link itself; the chooser
                // activity opens it instead.
                if (isExternal(url)) { // Different, open a browser
                    Log.d(TAG, String.format("Base url is different: %s vs %s", url, getUrl()));

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, "Buka URL"));
                    return true;
                } else { // Same host, handle it locally
                    view.loadUrl(url);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            // Any load error, including one in a later same-host page, closes the whole screen.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissProgress();
                Toast.makeText(WebViewActivity.this, R.string.msg_connection_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        };
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.content_webview, null);

        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setLightTouchEnabled(false);
        // JavaScript is switched on for every page. prepareWebView then lets the subclass change
        // settings after these defaults.
        webView.getSettings().setJavaScriptEnabled(true);

        prepareWebView(webView);

        return view;
    }

    @Override
    protected View getFooterView() {
        View view = null;

        // The intent extra wins over useNavigation(), which only gives the default when the extra
        // is absent.
        boolean useNavigation = getIntent().getBooleanExtra(USE_NAVIGATION, useNavigation());
        if (useNavigation) {
            view = getLayoutInflater().inflate(R.layout.footer_webview, null);
            webBackButton = (ImageButton) view.findViewById(R.id.webBackButton);
            webForwardButton = (ImageButton) view.findViewById(R.id.webForwardButton);
            webRefreshButton = (ImageButton) view.findViewById(R.id.webRefreshButton);
            webStopButton = (ImageButton) view.findViewById(R.id.webStopButton);

            webBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack())
                        webView.goBack();
                }
            });
            webForwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoForward())
                        webView.goForward();
                }
            });
            webRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
            webStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.stopLoading();
                }
            });
        }

        // Null when navigation is off, so no footer is shown.
        return view;
    }

    @Override
    protected void onViewCreated() {
        loadContent();
    }
}
