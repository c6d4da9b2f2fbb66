/*
 * Renders HTML into TextViews with links sent to an in-app web view screen. Also hides the soft
 * keyboard, wraps findViewById with a typed cast, and turns plain URL-like text into CustomLinkify
 * spans.
 */
package ru.alsatia.reception.kit.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.alsatia.reception.basekit.activities.SimpleActivity;
import ru.alsatia.reception.kit.fragments.BaseWebviewFragment;

public class Utils {

	/**
	 * Вставка текста с форматированием HTML в TextView
	 * @param textView - текстовое поле
	 * @param txtHtml  - текст которой поддерживает HTML
	 */
	public static void setTextViewHTML(final Context context, TextView textView, String txtHtml){
		// Each URLSpan found is replaced with an in-app clickable span. The link movement method
		// then lets taps reach those spans.
		CharSequence sequence = Html.fromHtml(txtHtml);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

		for(final URLSpan span : urls) {
			makeLinkClickable(context, strBuilder, span);
		}

		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(strBuilder);
	}

	public static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		// These are read before the replacement so the new span covers the same range with the
		// same flags.
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clicker = new ClickableSpan() {
			public void onClick(View view) {

				// Opens SimpleActivity, with BaseWebviewFragment as its fragment and the link's
				// URL, instead of the usual URLSpan handling.
				Intent intent = new Intent(context, SimpleActivity.class);
				intent.putExtra("frag", BaseWebviewFragment.class);
				intent.putExtra("URL_NAME", span.getURL());

				context.startActivity(intent);
			}
		};

		strBuilder.setSpan(clicker, start, end, flags);
		// Removing the original leaves only the new clickable span on the range, so a tap cannot
		// reach the URLSpan.
		strBuilder.removeSpan(span);
	}

    //скрыть клавиатуру
    public static void hideKeyboard(Activity activity){
        // With no focused view there is no window token, so nothing is hidden.
        if (activity == null) {
            return;
        }
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
	
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

	/**
	 * находим вью на фрагменте или активити
	 * @param fragmentView - view фрагмента на котором будем искать
	 * @param resID       - идентификатор вью
	 * @return - view
	 */
	@SuppressWarnings("unchecked")
	public static <C extends View> C find(View fragmentView, int resID){
		// Unchecked cast: a wrong type argument fails with ClassCastException at the caller's
		// assignment, not here.
		return (C)fragmentView.findViewById(resID);
	}

	@SuppressWarnings("unchecked")
	public static <C extends View> C find(Activity activity, int resID){
		return (C)activity.findViewById(resID);
	}

	/**
	 * Преобразует ссылки в интернет адреса {@link android.text.util.Linkify}.
	 *
	 * @param textView textview
	 * @param forcefullyOpenSpecifiedUrl - открывать ссылки только во внешнем браузере?
	 */
	public static void linkifyTextView(TextView textView, boolean forcefullyOpenSpecifiedUrl) {
		// toString drops any existing spans before the HTML markup is parsed again.
		Spanned sp = Html.fromHtml(textView.getText().toString());
		textView.setText(sp);
		CustomLinkify.addLinks(textView, Pattern.compile("((https?|ftp|file)://)?(www\\.)?[-а-яёЁцЦуУшШщЩхХъЪфФыЫрРэЭчЧсСтТьЬюЮa-zA-Z0-9+&@#/%?=~_|!:,.;]*[-а-яёЁцЦуУшШщЩхХъЪфФыЫрРэЭчЧсСтТьЬюЮa-zA-Z0-9+&@#/%?=~_|]\\.(ua|ru|eu|kz|su|рф|com|net|org|info|biz|edu|int)(\\/\\S*)*", Pattern.CASE_INSENSITIVE), null, null, new CustomLinkify.TransformFilter() {
			public final String transformUrl(final Matcher match, String url) {
				return url.startsWith("http") ? url : "http://" + url;
			}
		}, forcefullyOpenSpecifiedUrl);
	}
}
