/*
 * Main screen activity built on the timeline activity. On creation it gets its fields injected,
 * opens the welcome page and refreshes FlsManager data. It also sets up analytics and tries to
 * install the Google Play security provider. When an intent carries the details flag, the activity
 * opens issue details, first loading the messages list if the activity is not started. The static
 * active flag is set between onStart and onStop, and onNewIntent sends later intents through the
 * same path.
 */
package ru.alsatia.reception.mainpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

import javax.inject.Inject;

import kotlin.Unit;

import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.analytics.AnalyticsTools;
import ru.alsatia.reception.mymessages.MyMessagesFragment;
import ru.alsatia.reception.mymessages.details.IssueDetailsActivity;
import ru.alsatia.reception.timeline.activities.TimeLineActivity;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;
import ru.alsatia.reception.userprofile.personal.PersonalWelcomeFragmentOpenController;

public class MainActivity extends TimeLineActivity {
    /**
     * Intent extra key; loadDetailsMessage acts only when it holds the int 1.
     */
    public static String BUILDPATHTODETAILS = "buildPathToDetails";
    /**
     * Shared by every instance of the activity: true from onStart until onStop.
     */
    static boolean active = false;

    @Inject
    FlsManager flsManager;
    private PersonalWelcomeFragmentOpenController openController = new PersonalWelcomeFragmentOpenController(this);
    private AnalyticsTools analyticTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before flsManager.refresh below, otherwise that field is still
        // null.
        RecApplication.appComponent.inject(this);

        ButterKnife.bind(this);
        // The "fromRegister" extra counts as false when the intent does not carry it.
        openController.openPage(getIntent().getBooleanExtra("fromRegister", false));

        loadDetailsMessage(getIntent());
        setDoubleBackPressedToExit(true);

        initAnalytics();

        // The callback ignores the loaded data; Unit.INSTANCE is only the Kotlin return value it
        // needs.
        flsManager.refresh(legalInfoRESTModels -> Unit.INSTANCE);

        installServiceProviderIfNeeded(this);
    }

    private void initAnalytics(){

        // Created in onCreate because onStart, which always follows it, calls countUniqueUsers on
        // this object.
        analyticTools = new AnalyticsTools(this, query.getRequestQueue());
    }

    /**
     * installIfNeeded runs synchronously. A repairable Play services problem shows a system error
     * notification, while missing Play services is only logged, so the activity continues in both
     * cases.
     */
    private void installServiceProviderIfNeeded(Context context) {
        try {
            //
            //  Проверим что обновление безопасности установлено.
            //
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), context);
        } catch (GooglePlayServicesNotAvailableException e) {
            //
            // Google play сервис недоступен
            //
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDetailsMessage(intent);
    }

    /**
     * getInt gives 0 when the key is absent, so only an explicit 1 triggers anything. While the
     * activity is not started (for example during onCreate), it first loads the messages list
     * under the details screen; a started activity keeps its current page. The "number" extra may
     * be null.
     */
    void loadDetailsMessage(Intent intent){
        Bundle extras = intent.getExtras();
        if (extras != null)
            if (extras.getInt(MainActivity.BUILDPATHTODETAILS) == 1) {
                if (!active) loadPage(MyMessagesFragment.Companion.newInstance());

                IssueDetailsActivity.Companion.launch(this, null, extras.getString("number"), false);
            }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the activity counts again.
        analyticTools.countUniqueUsers();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

}
