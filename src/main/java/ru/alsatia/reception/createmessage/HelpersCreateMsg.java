/*
 * Adds at most one description line and one question line under the given container. Each
 * TextView's id serves as a marker, so repeated calls do not stack duplicates. Both methods skip
 * empty text and build their views through getText.
 */
package ru.alsatia.reception.createmessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.tools.hs;

public class HelpersCreateMsg {

    private View root;
    private Context mContext;
    private ViewGroup llHelpers;

    public HelpersCreateMsg(final Context context, final ViewGroup llHelpers2) {
        mContext = context;
        llHelpers = llHelpers2;
    }

    public void showFinalText(final String text) {
        // The id check runs before the emptiness check, so once a description exists, later texts
        // are ignored, even different ones.
        if (ifExist(R.id.tvDescription)) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            TextView tv = getText(R.id.tvDescription, text);
            int padding = (int) mContext.getResources().getDimension(ru.alsatia.reception.R.dimen.defaultPaddingMini);
            // Padding goes on the left and bottom only.
            tv.setPadding(padding, 0, 0, padding);
            llHelpers.addView(tv);
        }
    }

    public void showFinalQuestion(final String text) {
        if (ifExist(brivara.com.zoomimage.R.id.tvText)) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            TextView tv = getText(brivara.com.zoomimage.R.id.tvText, null);
            // The text passes through hs.setTextViewHTML rather than getText's plain setText,
            // which is why null is given as the title.
            hs.setTextViewHTML(mContext, tv, text);
            tv.setCompoundDrawablesWithIntrinsicBounds(ru.alsatia.reception.R.drawable.ic_question, 0, 0, 0);
            tv.setCompoundDrawablePadding(h.pxToDp(8, mContext));
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(ru.alsatia.reception.R.dimen.guTextSizeSmall));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            llHelpers.addView(tv);
        }
    }

    boolean ifExist(final int id) {
        // findViewById searches the container and all its descendants, not only direct children.
        View c = llHelpers.findViewById(id);
        return c != null;
    }

    TextView getText(final int id, final String title) {
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextAppearance(mContext, ru.alsatia.reception.R.style.uiLabel_small);
        tv.setText(title);
        // The id makes this view findable later by ifExist.
        tv.setId(id);
        h.setFont(mContext, tv);
        return tv;
    }

}
