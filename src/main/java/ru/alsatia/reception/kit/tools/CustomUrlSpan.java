/*
 * A clickable text span that holds one URL. When tapped, it either hands the URL to any app that
 * can view it or opens the app's own BaseActivity with the URL passed as the URL_NAME extra. Which
 * path it takes is fixed for each span when it is constructed.
 */
package ru.alsatia.reception.kit.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import ru.alsatia.reception.kit.activities.BaseActivity;

public class CustomUrlSpan extends ClickableSpan {

	private final String mURL;
	private final boolean mOpenInBrowser;

	public CustomUrlSpan(String url, boolean openInBrowser) {
		mURL = url;
		mOpenInBrowser = openInBrowser;
	}

	@Override
	public void onClick(View widget) {
		// External path: the package name goes in as the browser application id. A missing handler
		// is only logged, so the tap then does nothing.
		if (mOpenInBrowser) {
			Uri uri = Uri.parse(mURL);
			Context context = widget.getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w("CustomURLSpan", "Activity was not found for intent, " + intent.toString());
			}
		} else {
			Context context = widget.getContext();
			Intent intent = new Intent(context, BaseActivity.class);
			intent.putExtra("URL_NAME", mURL);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w("CustomURLSpan", "Activity was not found for intent, " + intent.toString());
			}
		}
	}
}
