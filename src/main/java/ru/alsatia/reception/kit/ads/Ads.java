/*
 * Fetches a promo banner when its stored expiry allows and shows the banner HTML in a dialog whose
 * links trigger actions sent by the server. loadAds posts an AdsRequest; the listener stores the
 * banner, logs a show event, saves the next expiry and opens the dialog if there is a body. Inside
 * the dialog the WebView client routes each link through doAction, which looks up the banner's
 * actions for that anchor and opens a URL, fires a GET whose response is ignored, or closes the
 * dialog. The banner and adsDialog fields are shared between these callbacks, so doAction relies
 * on a banner having arrived first.
 */
package ru.alsatia.reception.kit.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.emprofile.profile.user.ProfileManager;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.mosnetwork.api.API;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import ru.alsatia.reception.mosnetwork.volley2.toolbox.StringRequest;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.tools.statistics.StatParamsBuilder;
import ru.alsatia.reception.tools.statistics.Stats;
import ru.alsatia.reception.utils.HandyAlert;

public class Ads {

    /**
     * Key under which the next fetch time is stored with ProfileManager.
     */
    private static final String ADS_EXPIRED_KEY = "ads_expired";
    private static final String USER_AGENT = "android";

    /**
     * Queue shared by the banner request and the hidden GET requests.
     */
    private final RequestQueue queue;
    public Banner banner;

    @Inject
    public SessionStorage sessionStorage;

    Response.Listener<Banner> listener = new Response.Listener<Banner>() {
        @Override
        public void onResponse(Banner bannerResponse) {
            // AdsRequest yields null when the result fails to parse; nothing is stored and the
            // stored expiry is not moved, so a later loadAds call fetches again.
            if (bannerResponse == null) {
                return;
            }
            banner = bannerResponse;
            if (banner.id != null) {
                Stats.INSTANCE.log("show banner", new StatParamsBuilder()
                        .add("banner_id", banner.id)
                        .build()
                );
            }

            // E.g. expire_seconds 86400 stores now + 86,400,000 ms, one day ahead; 0 stores the
            // current time.
            long expire = System.currentTimeMillis() + banner.expireSeconds * 1000L;
            ProfileManager.setExpired(activity, ADS_EXPIRED_KEY, expire);

            // A banner without a body only logs and resets the expiry; no dialog is shown.
            if (banner.body != null) {
                showDialogAndGetWebView(banner);
            }
        }
    };

    private AlertDialog adsDialog;
    private Activity activity;
    /**
     * Uses the request queue of the activity controller's own query.
     */
    public Ads(BaseKitActivity<KitAC> activity) {
        this(activity, activity.getAC().getQuery().getRequestQueue());
    }

    public Ads(Activity activity, RequestQueue queue) {
        this.activity = activity;
        this.queue = queue;
        // Fills sessionStorage, which getParams reads for the guid.
        RecApplication.appComponent.inject(this);
    }

    public void loadAds() {
        if (!ProfileManager.isExpired(activity, ADS_EXPIRED_KEY)) {
            return;
        }
        AdsRequest request = new AdsRequest(API.getURL("whatIsNew","v0.3/promo"), getParams(), listener, null);
        // Tagged with the activity itself, which cancels its requests with this tag when it stops.
        request.setTag(activity);
        queue.add(request);
    }

    /**
     * Request body: user agent, session guid, language, device size (tablet or phone) and app
     * version. If a put throws, the fields added before it are kept and the rest are absent.
     */
    private JSONObject getParams() {
        AppPhone phone = new AppPhone(activity);
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("user_agent", USER_AGENT);
            params.put("guid", sessionStorage.getGuid());
            params.put("language", phone.getLanguage());
            params.put("size", phone.isTablet() ? "tablet" : "phone");
            params.put("app_version", phone.getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showDialogAndGetWebView(Banner banner) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.dialog_ads, null);
        WebView webView = content.findViewById(ru.altarix.mos.reception.R.id.webView);

        // JavaScript and DOM storage are on so the banner HTML can run scripts; access across file
        // URLs is off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("qwe", "shouldOverrideUrlLoading: " + url);
                return doAction(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("qwe", "onPageFinished: " + url);
                super.onPageFinished(view, url);
            }
        });

        // Logs a dismiss event with the banner id when the dialog closes; the lambdas return
        // Unit.INSTANCE because the dialog helper takes Kotlin functions.
        adsDialog = new HandyAlert().onDismiss(() -> {
                    Stats.INSTANCE.log("dismiss banner",
                            new StatParamsBuilder().add("banner_id", banner.id).build());
                    return Unit.INSTANCE;
                }).show(activity, alertDialogBuilder -> {
                    alertDialogBuilder.setView(content);
                    return Unit.INSTANCE;
                }
        );

        // Content is loaded after the dialog is built, through replaceSharpsInHtml, so links reach
        // shouldOverrideUrlLoading in rewritten form.
        webView.loadDataWithBaseURL(null, replaceSharpsInHtml(banner.body), "text/html", "UTF-8", null);
    }

    /**
     * Rewrites '#' in each href value to "ng:", and doAction turns it back; e.g. href="#call"
     * becomes href="ng:call". The set keeps each distinct value once, and String.replace then
     * changes every occurrence of that value anywhere in the html, not only inside the attribute.
     */
    private String replaceSharpsInHtml(String html) {
        Pattern pattern = Pattern.compile("href=\"(.*?)\"");
        Matcher matcher = pattern.matcher(html);
        Set<String> set = new HashSet<>();
        while (matcher.find()) {
            set.add(matcher.group(1));
        }
        for(String s: set) {
            html = html.replace(s, s.replace("#","ng:"));
        }
        Log.d("qwe", "replaceSharpsInHtml: " + set);
        return html;
    }

    /**
     * Returns true when the anchor has an action array, after running it; false lets the WebView
     * load the link itself.
     */
    private boolean doAction(String anchor) {
        try {
            Stats.INSTANCE.log("banner link",
                    new StatParamsBuilder()
                            .add("banner_id", banner.id)
                            .add("anchor", anchor)
                            .build()
            );

            // Restores '#' so the anchor matches the keys taken from the response's links object;
            // e.g. ng:call is looked up as #call.
            Action[] actions = banner.getActions(anchor.replace("ng:","#"));
            if (actions != null) {
                // Actions run in array order; kinds other than the three constants are skipped.
                for (Action action : actions) {
                    if (Action.HIDDEN_EXECUTE.equals(action.action)) {
                        requestWithoutResponce(action.url);
                    } else if (Action.OPEN.equals(action.action)) {
                        Intent additionance = new Intent(Intent.ACTION_VIEW, Uri.parse(action.url));
                        activity.startActivity(additionance);
                    } else if (Action.CLOSE.equals(action.action)) {
                        adsDialog.dismiss();
                    }
                }
                // An anchor with an empty action array still counts as handled.
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Fires a GET whose response is discarded, with caching off and no error listener.
     */
    private void requestWithoutResponce(String url) {
        Request<String> hiddenRequest = new StringRequest(Request.Method.GET, url, response -> {
        }, null);
        hiddenRequest.setShouldCache(false);
        queue.add(hiddenRequest);
    }
}
