/*
 * Shows a web page or an HTML string in a WebView inside a fragment. Once the activity is created
 * it checks connectivity. Without a connection it shows a no-internet page and sets nothing else
 * up. With one it configures the WebView, shows the host's loader, reads the url, content and
 * links_to_browser parameters, and loads. A page listener, if set, decides on navigation and hears
 * when a page finishes.
 */
package ru.alsatia.reception.kit.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.pagecontroller.Page;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.tools.ErrorController;

@Page(key1 = BaseWebviewFragment.URL_NAME, key2 = BaseWebviewFragment.LINKS_TO_BROWSER)
public class BaseWebviewFragment extends BaseFragment<BaseKitActivity<KitAC>> {

    public static final String LINKS_TO_BROWSER = "links_to_browser";
    public static final String URL_NAME = "URL_NAME";
    public static final String CONTENT_NAME = "content_name";

    protected String firstUrl, contentString;
    protected WebView webView;
    private boolean linksToBrowser;
    protected ErrorController errorController;
    private OnUrlPageListener pageListener;

    public BaseWebviewFragment() {

    }

    public static BaseWebviewFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString(BaseWebviewFragment.URL_NAME, url);
        BaseWebviewFragment fragment = new BaseWebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BaseWebviewFragment newInstance(Bundle bundle) {

        BaseWebviewFragment fragment = new BaseWebviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach so it exists before onActivityCreated picks between the error page and
        // the WebView.
        errorController = new ErrorController(activity, R.id.content_frame);
        errorController.setErrorView(R.layout.error_page_no_internet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) view.findViewById(ru.altarix.mos.reception.R.id.webView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no connection the WebView stays unconfigured and nothing is loaded.
        if (!h.isInternetConnectionAvailable(getActivity())) {
            errorController.show();
        } else {
            errorController.hide();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                    // Only when links_to_browser is set and the link differs from firstUrl,
                    // ignoring case, is it sent to another app; it is consumed even if no app
                    // takes it.
                    if (linksToBrowser && isUrlAllowedForLoad(url)) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles this link, so it is ignored.
                        }
                        return true;
                    } else {
                        // Otherwise the listener's return value decides: true stops the WebView
                        // loading the url, while false or no listener lets it load. The same
                        // listener method is also called after each page finishes.
                        return pageListener != null && pageListener.onPageFinished(webView, url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loader is hidden only while a host activity is set.
                    if (BaseWebviewFragment.this.activity != null) {
                        BaseWebviewFragment.this.activity.getLoaderController().hide();
                    }
                    if (pageListener != null) {
                        pageListener.onPageFinished(view, url);
                    }
                }

                private boolean isUrlAllowedForLoad(String url) {
                    // A null firstUrl, as when only a content string is given, means no link is
                    // ever sent to another app.
                    return firstUrl != null && !url.equalsIgnoreCase(firstUrl);
                }
            });

            if (activity != null) {
                activity.getLoaderController().show();
            }

            // Read after the client is set but before loading, so the flags the client checks are
            // in place for the first navigation.
            linksToBrowser = getParamBoolean(LINKS_TO_BROWSER);
            firstUrl = (String) getParam(URL_NAME);
            contentString = (String) getParam(CONTENT_NAME);

            loadContent();

        }
    }

    protected void loadContent() {
        // A non-empty content string wins over the url and is loaded as UTF-8 HTML with no base
        // url.
        if (!TextUtils.isEmpty(contentString)) {
            webView.loadDataWithBaseURL(null, contentString, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(firstUrl);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the host's loader and the error page so they do not stay over the next content.
        if (activity != null) {
            activity.getLoaderController().hide();
            errorController.hide();
        }
    }

    public void setOnUrlPageListener(OnUrlPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface OnUrlPageListener {
        boolean onPageFinished(WebView webView, String url);
    }

    public WebView getWebView() {
        return webView;
    }
}
