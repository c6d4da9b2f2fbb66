/*
 * Shows and hides an error page inside an activity's root container. The page is inflated lazily.
 * setErrorView must receive a non-zero layout before show has any effect. The page is inflated and
 * added only once; after that only its visibility changes.
 */
package ru.alsatia.reception.kit.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings({"UnusedDeclaration", "BooleanMethodIsAlwaysInverted"})
public class  ErrorController {

	private Activity activity;
	private final ViewGroup root;
	private View errorPage;
	private int errorLayout;

	private boolean errorPageIsVisible;

	public ErrorController(Activity activity,  int rootResId) {
		this.activity = activity;
		root = (ViewGroup) activity.findViewById(rootResId);
	}

	public ErrorController(Activity activity, ViewGroup container) {
		this.activity = activity;
		root = container;
	}

	public void setErrorView(int errorLayout) {
		this.errorLayout = errorLayout;
	}

	public View getErrorPage(){
		return errorPage;
	}

	public void show() {
		if (!errorPageIsVisible && errorLayout != 0) {
			if (errorPage == null) {
				errorPage = activity.getLayoutInflater().inflate(errorLayout, root, false);
				root.addView(errorPage);
			}

			// This flag, not the view's own visibility, decides whether show and hide act, so
			// repeated calls do nothing.
			errorPageIsVisible = true;
			errorPage.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (errorPageIsVisible && errorPage != null) {
			errorPageIsVisible = false;
			errorPage.setVisibility(View.GONE);
		}
	}

}
