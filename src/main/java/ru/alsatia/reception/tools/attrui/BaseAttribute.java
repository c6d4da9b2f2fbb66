/*
 * Base for one form attribute. The constructor calls initRow through preBuild, so a subclass's
 * initRow runs before that subclass's own fields and constructor body are initialised. preBuild
 * styles and tags the row, decrypts an encrypted value, and either hides the row or registers the
 * value with the template helper. It may then add a question icon that opens an info page in
 * WebViewActivity or shows the description as a warning crouton, which hideNotification can later
 * dismiss.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.WrapperUiTool;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Notification;
import ru.alsatia.reception.tools.WebViewActivity;
import ru.alsatia.reception.tools.encrypt.CryptValueTool;
import ru.alsatia.reception.tools.ui.CustomViewBase;

public abstract class BaseAttribute<T extends CustomViewBase> {
    protected Activity activity;
    protected Attribute attribute;
    protected OnDataChanges listener;
    protected TemplateHelperController templateHelper;
    protected T row;
    /**
     * False until setEnabled is called; subclasses check it before reacting to input.
     */
    protected boolean isEnabled;

    /**
     * Null unless preBuild added a question icon; setQuestionVisibility needs it non-null.
     */
    private WrapperUiTool questionWrapper;
    private OnBindNotification notificationListener;
    private Crouton croutonNotification;

    public BaseAttribute(Activity activity, Attribute attribute, TemplateHelperController templateHelper) {
        this.activity = activity;
        this.attribute = attribute;
        this.templateHelper = templateHelper;

        preBuild();
    }

    protected abstract T initRow();

    public abstract void fillData();

    public void setEnabled(boolean b) {
        isEnabled = b;
    }

    public T getView() {
        return row;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setOnDataChanges(OnDataChanges onDataChanges) {
        this.listener = onDataChanges;
    }


    private void preBuild() {
        row = initRow();
        if (row.getLabelTextView() != null) {
            row.getLabelTextView().setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }
        row.setTag(attribute);
        row.setLabel(attribute.name);

        // Decrypted before registration, so the template helper receives the plain value; null or
        // empty values are left as they are.
        if (attribute.encrypted && !TextUtils.isEmpty(attribute.value)) {
            CryptValueTool cryptValueTool = new CryptValueTool();
            attribute.value = cryptValueTool.decript(attribute.value);
        }

        // Hidden attributes are not registered with the template helper at all.
        if (!attribute.visibility)
            h.setVisibleGone(row);
        else
            templateHelper.setAttrValue(attribute.id, attribute.value, attribute.uiValue);

        if (attribute.infoLink != null) {
            Attribute insType = templateHelper.getAttribute("INS_TYPE");
            questionWrapper = addQuestion();
            questionWrapper.getView().findViewById(ru.altarix.mos.reception.R.id.ivQuestion).setOnClickListener(view -> {
                String defaultLink = attribute.infoLink.optString("default");

                // If infoLink has a key equal to the INS_TYPE value, that entry opens; otherwise
                // "default" opens if non-empty, else nothing happens. Example: value "X" with keys
                // default and X opens the X link.
                if (insType != null && hasInfoForSelected(insType)) {
                    String selectedLink = attribute.infoLink.optString(insType.value);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", selectedLink);
                    activity.startActivity(intent);

                } else if (!TextUtils.isEmpty(defaultLink)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", defaultLink);
                    activity.startActivity(intent);
                }
            });

            // For the INS_TYPE attribute itself, the icon is shown only when infoLink has a key
            // for the INS_TYPE value.
            if (shouldHideQuestion()) {
                setQuestionVisibility(hasInfoForSelected(insType));
            }
        } else if (!TextUtils.isEmpty(attribute.getDescription()) && TextUtils.isEmpty(attribute.getRegexp())) {
            questionWrapper = addQuestion();
            questionWrapper.getView().findViewById(ru.altarix.mos.reception.R.id.ivQuestion).setOnClickListener(view -> {
                Crouton.cancelAllCroutons();

                Notification notification = new Notification();
                notification.setType("warning");
                notification.setMessage(attribute.getDescription());
                showCrouton(getCroutonView(notification), 30000);
            });
        }
    }

    /**
     * Wraps the row's first child in ui_wrapper_question with full width and layout weight 1,
     * inserting it at index 0.
     */
    WrapperUiTool addQuestion() {
        return new WrapperUiTool(row.getChildAt(0), R.layout.ui_wrapper_question)
                .setOnSettingsBeforeSet(new WrapperUiTool.SettingsBeforeSet() {
                    @Override
                    public void settings(View layout) {
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    }
                }).insertAtPosition(0);
    }

    /**
     * Keeps the crouton for hideNotification and hands it to the bind listener, if
     * initNotification set one.
     */
    protected void showCrouton(View view, int duration) {
        Configuration configuration = new Configuration.Builder()
                .setDuration(duration)
                .build();
        croutonNotification = Crouton.make(activity, view);
        croutonNotification.setConfiguration(configuration);
        croutonNotification.show();

        if (notificationListener != null)
            notificationListener.bind(croutonNotification);
    }

    /**
     * Warnings get the attention title and background; other notifications also hide when focus
     * changes. A tap hides either kind.
     */
    protected View getCroutonView(Notification notification) {
        View view = activity.getLayoutInflater().inflate(R.layout.rec_notification, null);
        if ("warning".equals(notification.getType())) {
            ((TextView) view.findViewById(ru.altarix.mos.reception.R.id.tvTitle)).setText(R.string.attention);
            view.setBackgroundColor(activity.getResources().getColor(R.color.rec_atention_info));
        } else {
            view.setOnFocusChangeListener((v, hasFocus) -> hideNotification());
        }
        ((TextView) view.findViewById(brivara.com.zoomimage.R.id.tvText)).setText(notification.getMessage());
        view.setOnClickListener(v -> hideNotification());
        h.setFont(activity, view);

        return view;
    }

    protected void setQuestionVisibility(boolean b) {
        questionWrapper.getView().findViewById(ru.altarix.mos.reception.R.id.ivQuestion).setVisibility(b ? View.VISIBLE : View.GONE);
    }

    protected boolean hasInfoForSelected() {
        return hasInfoForSelected(attribute);
    }

    /**
     * Checks this attribute's own infoLink, not attr's, for a key equal to attr.value; false when
     * infoLink is null.
     */
    protected boolean hasInfoForSelected(Attribute attr) {
        return attribute.infoLink != null && attribute.infoLink.has(attr.value);
    }

    protected boolean shouldHideQuestion() {
        return attribute.id.equals("INS_TYPE");
    }

    /**
     * True only if a notification was showing and has now been hidden.
     */
    public boolean hideNotification() {
        if (croutonNotification != null) {
            croutonNotification.hide();
            croutonNotification = null;
            return true;
        }

        return false;
    }

    public interface OnDataChanges {
        void doRefresh();
    }

    public void initNotification(OnBindNotification notificationListener) {
        this.notificationListener = notificationListener;
    }

    public interface OnBindNotification {
        void bind(Crouton crouton);
    }
}
