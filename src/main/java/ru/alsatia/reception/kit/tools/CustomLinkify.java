package ru.alsatia.reception.kit.tools;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomLinkify {

	//добавить обработчик
	private static final void addLinkMovementMethod(TextView t) {
		MovementMethod m = t.getMovementMethod();

		if ((m == null || !(m instanceof LinkMovementMethod)) && t.getLinksClickable()) {
			t.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/***
	 * Если  найдены ссылки на контент,
	 * то заменить ссылку(текст) на ссылку (span) в TextView
	 * и добавить для этого span обработчик для startActivity
	 */
	public static final void addLinks(TextView text, Pattern pattern, String scheme, MatchFilter matchFilter,
									  TransformFilter transformFilter, boolean forcefullyOpenSpecifiedUrl) {
		SpannableString spannable = SpannableString.valueOf(text.getText());

		if (addLinks(spannable, pattern, scheme, matchFilter, transformFilter, forcefullyOpenSpecifiedUrl)) {
			text.setText(spannable);
			addLinkMovementMethod(text);
		}
	}

	/***
	 * Найти ссылки в тексте и заменить каждую найденную ссылку на span
	 * @return true, если хотя бы одна ссылка была заменена
	 */
	public static final boolean addLinks(Spannable text, Pattern pattern, String scheme,
										  MatchFilter matchFilter, TransformFilter transformFilter, boolean forcefullyOpenSpecifiedUrl) {
		if (scheme == null) {
			scheme = "";
		}

		String[] schemes = new String[]{scheme.toLowerCase(Locale.ROOT)};
		Matcher m = pattern.matcher(text);
		boolean hasMatches = false;

		while (m.find()) {
			int start = m.start();
			int end = m.end();
			boolean allowed = true;

			if (matchFilter != null) {
				allowed = matchFilter.acceptMatch(text, start, end);
			}

			if (allowed) {
				String url = makeUrl(m.group(0), schemes, m, transformFilter);

				applyLink(url, start, end, text, forcefullyOpenSpecifiedUrl);
				hasMatches = true;
			}
		}

		return hasMatches;
	}

	/***
	 * СОЗДАВАТЬ НОВЫЙ СПАН ССЫЛКЕ В БРАУЗЕ
	 */
	private static final void applyLink(String url, int start, int end, Spannable text, boolean forcefullyOpenSpecifiedUrl) {
		text.setSpan(new CustomUrlSpan(url, forcefullyOpenSpecifiedUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final String makeUrl(String url, String[] schemes, Matcher m, TransformFilter filter) {
		if (filter != null) {
			url = filter.transformUrl(m, url);
		}

		boolean hasPrefix = false;

		for (int i = 0; i < schemes.length; i++) {
			if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
				hasPrefix = true;

				// Fix capitalization if necessary
				if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
					url = schemes[i] + url.substring(schemes[i].length());
				}
				break;
			}
		}

		if (!hasPrefix) {
			url = schemes[0] + url;
		}

		return url;
	}

	public interface TransformFilter {

		public String transformUrl(final Matcher match, String url);
	}

	public interface MatchFilter {

		/**
		 * Filters out unwanted matches.
		 *
		 * @return <code>true</code> if the match should be accepted,
		 *         <code>false</code> if it should be ignored.
		 */
		public boolean acceptMatch(CharSequence s, int start, int end);
	}
}
