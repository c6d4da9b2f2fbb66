/*
 * Shows one issue's details with pull-to-refresh. It reads an issue id or number from the
 * arguments, requests getIssue, and from the JSON reply fills the main card, a collapsible list of
 * duplicate messages, the government responses and any similar issues. ButterKnife binds the
 * main-card fields once, while each response, duplicate and similar row is inflated again on every
 * load and bound through its own holder class. Actions on an issue (approve, disprove, send or
 * skip EDO) post makeAction and show the returned status, which is kept in dataForResult and
 * handed to the activity on back. Results from the create-preceding screen trigger a reload.
 */
package ru.alsatia.reception.mymessages.old;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;

import brivara.com.zoomimage.ZoomImageController;
import brivara.com.zoomimage.adapter.ZoomViewHolder;
import brivara.com.zoomimage.fabric.AnimatorBuilder;
import brivara.com.zoomimage.model.IPhoto;
import brivara.com.zoomimage.model.Photo;
import brivara.com.zoomimage.ui.Displayer;
import brivara.com.zoomimage.ui.UiContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.basekit.activities.SimpleActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.pagecontroller.Page;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.kit.fragments.PullableFragment;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.utils.HandyAlert;

/**
 * The two page keys match ISSUE_ID and NUMBER, the argument keys that newInstance writes and
 * onActivityCreated reads.
 */
@Page(key1 = "issue_id", key2 = "number")
public class MessageDetailsRedesignedFragment extends PullableFragment<SimpleActivity> implements Response.Listener<JSONObject> {
    public static final String ISSUE_ID = "issue_id";
    public static final String NUMBER = "number";
    public static final String STATUS = "status";

    /**
     * These action ids are compared with Issue.Action.id. APPROVE and DISPROVE drive the response
     * confirm row, while SEND_TO_EDO and SKIP_EDO drive the EDO panel buttons.
     */
    public static final String APPROVE = "APPROVE";
    public static final String DISPROVE = "DISPROVE";
    public static final String SEND_TO_EDO = "SEND_TO_EDO";
    public static final String SKIP_EDO = "SKIP_EDO";
    /**
     * Request codes for the preceding-message screen; onActivityResult reloads on RESULT_OK for
     * either one.
     */
    public static final int REQUEST_DISPROVE = 3;
    public static int REJECT_NOTIFY_REQUEST_ID = 32;

    /**
     * Unqualified R is the imported ru.altarix.mos.reception.R; the other ids are qualified with
     * ru.alsatia.reception.R. Both kinds must keep resolving in the inflated layout.
     */
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.ivQuestion) ImageView ivQuestion;
    @BindView(R.id.tvAddress) TextView tvAddress;
    @BindView(R.id.tvPublishDate) TextView tvPublishDate;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.ivStatusIcon) ImageView ivStatusIcon;
    @BindView(R.id.btnSend) AppCompatButton btnSend;
    @BindView(R.id.btnSkip) AppCompatButton btnSkip;
    @BindView(R.id.rlPhotoContainer) RelativeLayout rlPhotoContainer;
    @BindView(ru.alsatia.reception.R.id.ivAttachedPhoto) ImageView ivAttachedPhoto;
    @BindView(ru.alsatia.reception.R.id.tvPhotoCount) TextView tvPhotoCount;
    @BindView(R.id.btnEdit) AppCompatButton btnEdit;

    /**
     * Holds the confirm row of the last response that offered an approve or disprove action.
     * fillGovResponses sets it, and setStatus hides it after a successful action; it stays null
     * while no such row has been drawn.
     */
    private RelativeLayout confirmButtons;
    @BindView(ru.alsatia.reception.R.id.llSendEDOPanel) LinearLayout llSendEDOPanel;
    @BindView(ru.alsatia.reception.R.id.rlEDOButtons) RelativeLayout rlEDOButtons;
    @BindView(ru.alsatia.reception.R.id.llIssue) LinearLayout llIssue;
    @BindView(ru.alsatia.reception.R.id.llAttrContainer) LinearLayout llAttrContainer;
    @BindView(ru.alsatia.reception.R.id.tvAttr) TextView tvAttr;

    @BindView(ru.alsatia.reception.R.id.rlEditedPanel) RelativeLayout rlEditedPanel;
    @BindView(ru.alsatia.reception.R.id.tvEdited) TextView tvEdited;
    @BindView(ru.alsatia.reception.R.id.tvNewNumber) TextView tvNewNumber;
    @BindView(ru.alsatia.reception.R.id.llContentParent) LinearLayout llCOntentParent;
    @BindView(ru.alsatia.reception.R.id.llSimilarPanel) LinearLayout llSimilarPanel;
    @BindView(ru.alsatia.reception.R.id.tvSimilarCount) TextView tvSimilarCount;
    @BindView(ru.alsatia.reception.R.id.tvSimilarMessages) TextView tvSimilarMessages;
    @BindView(ru.alsatia.reception.R.id.llSimilarMessagesExpander) LinearLayout llSimilarMessagesExpander;
    @BindView(ru.alsatia.reception.R.id.btnShowResponses) AppCompatButton btnShowResponses;
    @BindView(ru.alsatia.reception.R.id.llGovernmentResponses) LinearLayout llGovernmentResponses;
    @BindView(ru.alsatia.reception.R.id.llFollowingContainer) LinearLayout llFollowingContainer;

    @BindView(ru.alsatia.reception.R.id.contentScrollView) ScrollView contentScrollView;

    @BindView(ru.alsatia.reception.R.id.tvStatusText) TextView tvStatusText;
    @BindView(ru.alsatia.reception.R.id.tvEDOInfo) TextView tvEDOInfo;


    /**
     * Address that createPreceding sends; onRefute writes it, and so does initIssueAttrs whenever
     * it sees an ADDRESS attribute.
     */
    private String addressIssue;
    /**
     * Starts empty so onActivityCreated can store the id and number before the first request;
     * onResponse replaces it with the parsed issue.
     */
    private Issue issue = new Issue();
    /**
     * Filled by receiveIssueArray from the reply's dublicate and similar arrays, and cleared on
     * each response so reloads do not pile up entries.
     */
    private ArrayList<Issue> duplicate = new ArrayList<>();
    private ArrayList<Issue> similar = new ArrayList<>();
    private Bundle args;
    private ImageLoader imageLoader;
    /**
     * Tracks the expandable duplicate cards for the show-all button. clearViewsContent replaces it
     * on each load, so it covers only the current rows.
     */
    private SimilarClickManager clicker;

    private ZoomImageController zoomImageController;
    /**
     * Every setStatus(status, flag) call sets this, including the one onResponse makes, so
     * onBackPressed hands dataForResult to the activity after any successful load.
     */
    private boolean isStatusUpdated = false;

    /**
     * Either value may be null: loadData queries by id when it is present and falls back to
     * number.
     */
    public static MessageDetailsRedesignedFragment newInstance(String id, String number) {
        MessageDetailsRedesignedFragment fragment = new MessageDetailsRedesignedFragment();
        Bundle args = new Bundle();
        args.putString(ISSUE_ID, id);
        args.putString(NUMBER, number);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Collects NUMBER and the new STATUS after a successful makeAction, and is passed to the
     * activity as the result on back.
     */
    private Intent dataForResult = new Intent();

    public static MessageDetailsRedesignedFragment newInstance(Bundle args) {
        MessageDetailsRedesignedFragment fragment = new MessageDetailsRedesignedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the container's layout params are not applied to the
        // root.
        return inflater.inflate(ru.alsatia.reception.R.layout.rec_fragment_message_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All main-card @BindView fields are null until this runs; everything that reads them
        // comes later, from onActivityCreated on.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        args = getArguments();
        // Without arguments nothing is set up and no request is sent, so the views stay as
        // inflated.
        if (args == null) return;

        setEnableRefreshing(true);
        // imageLoader must be set before any reply arrives, because setStatus and fillPhotos use
        // it.
        imageLoader = Query.getImageLoader(activity);

        // The zoom overlay is hosted in the activity's content view, so the activity must already
        // exist when this runs.
        initZoomController();

        clicker = new SimilarClickManager();
        // Only one of these two values needs to be present; loadData chooses which to send by
        // checking id for null.
        issue.number = args.getString(NUMBER);
        issue.id = args.getString(ISSUE_ID);

        activity.setTitle(getString(ru.alsatia.reception.R.string.message_num, issue.number));

        // This fragment is the error listener, so failed requests arrive in onErrorResponse.
        query.setErrorListener(this);
        startRefresh();
    }

    /**
     * Each refresh reloads the whole issue and rebuilds every row.
     */
    @Override public void onStartRefresh() {
        loadData();
    }

    public void initZoomController() {
        // Reuses the shared loader options, but with a simple displayer and without resetting the
        // view, so a zoomed image is not blanked before the original loads.
        DisplayImageOptions.Builder args = Query.getImageLoaderOptions();
        args.displayer(new SimpleBitmapDisplayer());
        args.resetViewBeforeLoading(false);
        final DisplayImageOptions params = args.build();

        zoomImageController = new ZoomImageController(
                new UiContainer((ViewGroup) activity.findViewById(android.R.id.content)),
                new Displayer() {
                    @Override public void displayImage(IPhoto photo, ZoomViewHolder holder) {
                        // Loads photo.getOriginal() into the zoom holder; fillPhotos builds each
                        // Photo with the attachment url passed twice.
                        ImageLoader.getInstance().displayImage(photo.getOriginal(), holder.getImage(), params, new SimpleImageLoadingListener() {
                            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }
                        });
                    }

                    @Override public void cancel(ImageView imageView) {

                    }
                }
        );
    }

    /**
     * Hides the content, clears rows left from the previous load, and then sends getIssue;
     * onResponse makes the content visible again.
     */
    void loadData() {
        llCOntentParent.setVisibility(View.INVISIBLE);
        showRefreshLoader();
        // This must run before the new reply is drawn, because response, duplicate and attribute
        // rows are appended with addView.
        clearViewsContent();
        query.init("v0.5/soesg", "getIssue");

        // The id takes priority over the number: with id "17" and number "A-5", only id=17 is
        // sent.
        if (issue.id != null) {
            query.addParam("id", issue.id);
        } else {
            query.addParam("number", issue.number);
        }
        query.setErrorListener(this).getObjectResult(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // stopRefresh is posted to the refresh layout rather than called directly, so it runs from
        // that view's message queue.
        this.getPullToRefreshLayout().post(new Runnable() {
            @Override public void run() {
                stopRefresh();
            }
        });
        // The content stays invisible after a failure, because only onResponse makes it visible
        // again.
        new HandyAlert().setMessage(error.getMessage()).showAlert(activity);
    }

    /**
     * Replaces the list's contents in place, so the field the caller passes keeps its identity. If
     * the key is missing, the printed exception leaves the list empty. If element i is not an
     * object, the issues before i stay in the list.
     */
    public void receiveIssueArray(JSONObject response, String key, ArrayList<Issue> issue) {
        issue.clear();
        try {
            JSONArray array = response.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                issue.add(new Issue(array.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three containers that rows are appended to and resets the click tracker, so a
     * reload neither duplicates rows nor tracks detached cards.
     */
    public void clearViewsContent() {
        llSimilarMessagesExpander.removeAllViews();
        llGovernmentResponses.removeAllViews();
        llAttrContainer.removeAllViews();
        clicker = new SimilarClickManager();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply that arrives after the fragment has lost its activity is dropped.
        if(activity == null) return;
        llCOntentParent.setVisibility(View.VISIBLE);
        this.getPullToRefreshLayout().post(new Runnable() {
            @Override public void run() {
                stopRefresh();
            }
        });
        // The parsed issue replaces the one built from the arguments; its id is checked below
        // before any view is filled.
        issue = new Issue(response.optJSONObject("issue"));
        receiveIssueArray(response, "dublicate", duplicate);
        receiveIssueArray(response, "similar", similar);

        // An issue without an id counts as a failed load: a message is shown and the activity is
        // closed before any view is filled.
        if (TextUtils.isEmpty(issue.id)) {
            h.showMsg(activity, ru.alsatia.reception.R.string.error_load_message);
            activity.finish();
            return;
        }
        setStatus(issue.status);
        initSimilarPanel();
        initEditedPanel();

        List<Issue.Comment> comments = issue.comments;
        // Comment 0 is treated as the issue's own text, and its attachment fills the main card's
        // photo; comments from index 1 on become response rows.
        fillPhotos(comments.get(0).attachment, ivAttachedPhoto, tvPhotoCount, rlPhotoContainer);

        tvTitle.setText(issue.category.group_name + " / " + issue.category.name);
        tvPublishDate.setText(hs.formatDateToString(issue.created, getString(ru.alsatia.reception.R.string.published)));

        String address = h.getText(issue.getIssueObject().getName(), activity.getString(ru.alsatia.reception.R.string.not_setted));

        tvAddress.setText(address);

        setOrHide(tvDescription, comments.get(0).text);
        // This may overwrite tvAddress with an ADDRESS attribute value, so it runs after the
        // object name has been set.
        initIssueAttrs(this.issue, tvAttr, llAttrContainer);

        ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Crouton.cancelAllCroutons();
                Crouton.showText(activity, ru.alsatia.reception.R.string.count_join_people, Style.INFO);
            }
        });

        // A second comment means at least one response row will be drawn, so the toggle is shown;
        // otherwise it is removed.
        if (comments.size() > 1) {
            btnShowResponses.setText(ru.alsatia.reception.R.string.show_responses);
            btnShowResponses.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    visibilitor(llGovernmentResponses, btnShowResponses,
                            ru.alsatia.reception.R.string.show_responses,
                            ru.alsatia.reception.R.string.hide_responses);
                }
            });
        } else {
            btnShowResponses.setVisibility(View.GONE);
        }

        // checkCanReject shows btnEdit only when the issue's reject allows a retry.
        checkCanReject(this.issue,btnEdit);

        initEDOPanel(this.issue);

        // A failure in any of these is only printed. Rows already added stay, and the later fill
        // steps in this block are skipped.
        try {
            fillDuplicates();
            fillGovResponses(this.issue);
            fillSimilar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the two-argument form with false, so the status is shown but the confirm row stays
     * visible.
     */
    void setStatus(Issue.Status status) {
        setStatus(status, false);
    }

    /**
     * hideConfirmButtons is true only after a successful makeAction, and confirmButtons may be
     * null if no response offered an action.
     */
    void setStatus(Issue.Status status, boolean hideConfirmButtons) {
        setStatus(status, ivStatusIcon, tvStatusText);
        if(hideConfirmButtons && confirmButtons != null) confirmButtons.setVisibility(View.GONE);
        isStatusUpdated = true;
    }

    void setStatus(Issue.Status status, ImageView ivStatusIcon, TextView tvStatusText) {
        // A null status, or one with empty text, leaves the icon and text as they were.
        if (status == null || TextUtils.isEmpty(status.text)) return;
        imageLoader.displayImage(status.icon_url, ivStatusIcon);
        tvStatusText.setText(status.text);
    }

    /**
     * When inTime is set, the user first picks from a two-item list. Item 0 sends IN_TIME as
     * "true" and item 1 sends it as "false". Otherwise makeAction goes out with no attributes.
     */
    public void onApprove(final Issue target, final Issue.Action action) {
        if (action.inTime) {
            final String[] items = {
                activity.getString(ru.alsatia.reception.R.string.rec_in_time),
                activity.getString(ru.alsatia.reception.R.string.rec_not_in_time)
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, ru.alsatia.reception.R.layout.item_simple, items);
            new HandyAlert()
                    .setTitle(ru.alsatia.reception.R.string.time_problem).addCancel()
                    .show(activity, builder -> {
                                builder.setAdapter(adapter, (dialogInterface, i) -> {
                                    if (i == 0) {
                                        approveIssue(target, action, "true");
                                    } else {
                                        approveIssue(target, action, "false");
                                    }
                                });
                                return Unit.INSTANCE;
                            });
        } else approveIssue(target, action, null);
    }

    /**
     * Sends makeAction for the target issue, this one or a similar one. On failure the EDO panel
     * is set again from the unchanged issue. On success the new status is shown, the confirm row
     * is hidden, and the result is filled for onBackPressed.
     */
    public void approveIssue(Issue target, Issue.Action action, String inTime) {
        showRefreshLoader();
        DynamicParams params = new DynamicParams();
        // actionId and issueId come from the action and the target issue, so an action on a
        // similar issue is sent for that issue.
        params.addParam("actionId", action.id).addParam("issueId", target.id);

        // The IN_TIME attribute is added only when the user has answered the timing question.
        if (inTime != null)
            params.append("attributes", new DynamicParams().addParam("id", "IN_TIME").addParam("value", inTime));

        query.init("v0.5/soesg", "makeAction").setParams(params).setErrorListener(error -> {
            stopRefresh();
            h.showMsg(activity, error.getMessage());
            initEDOPanel(issue);
        }).getObjectResult(response -> {
            stopRefresh();
            final Issue.Status newStatus = new Issue.Status(response.optJSONObject(STATUS));
            setStatus(newStatus, true);
            // tvEDOInfo changes only when the reply's status carries extension text.
            if (tvEDOInfo != null && !TextUtils.isEmpty(newStatus.extension))
                tvEDOInfo.setText(newStatus.extension);
            dataForResult.putExtra(NUMBER, issue.number);
            // Issue.Status goes in as an extra directly, so it must be Serializable or Parcelable
            // for this overload to compile.
            dataForResult.putExtra(STATUS, newStatus);
        });
    }

    public void initSimilarPanel() {
        // The similar panel is hidden when the issue has no group.
        if (TextUtils.isEmpty(this.issue.group)) {
            llSimilarPanel.setVisibility(View.GONE);
        }
    }

    public void initEditedPanel() {
        // The edited panel shows only when a reject exists with a next-try date; it then shows
        // that date and the new issue's number.
        if (this.issue.getReject() != null &&
                !TextUtils.isEmpty(this.issue.getReject().getNextTryDate())) {
            tvEdited.setText(hs.formatDateToString(this.issue.getReject().getNextTryDate(),getString(ru.alsatia.reception.R.string.changed)));
            tvNewNumber.setText(getString(ru.alsatia.reception.R.string.reject_new_number, this.issue.getReject().getNextTryIssueNumber()));
        } else {
            rlEditedPanel.setVisibility(View.GONE);
        }
    }

    public void fillDuplicates() {
        // The current user's full name stands in when a duplicate's first comment has no author
        // name.
        MRUser user = ProfileWarlock.getUser(activity);
        int count = duplicate.size();
        // The plural form is chosen by count, and count also fills its placeholder; for example, 3
        // duplicates select the form for 3, with "3" inserted.
        tvSimilarMessages.setText(activity.getResources().getQuantityString(ru.alsatia.reception.R.plurals.similar_messages, count, count));
        // The count badge shows the issue's joins.pluses, not the number of duplicates.
        tvSimilarCount.setText(String.valueOf(this.issue.joins.pluses));

        // Only when there is at least one duplicate is the label underlined and made to toggle the
        // expander.
        if (count > 0) {
            setUnderline(tvSimilarMessages);
            tvSimilarMessages.setOnClickListener(v -> visibilitor(llSimilarMessagesExpander));
        }

        for (int i = 0; i < count; i++) {
            Issue issue = duplicate.get(i);
            View itemIssueSimilar = View.inflate(activity, ru.alsatia.reception.R.layout.rec_item_issue_similar, null);
            TextView tvCommentOwner = itemIssueSimilar.findViewById(ru.alsatia.reception.R.id.tvCommentOwner);

            // Each duplicate must have at least one comment, because comment 0's author name
            // labels the row.
            String owner = issue.comments.get(0).author.name;

            tvCommentOwner.setText(TextUtils.isEmpty(owner) ? user.getFullName() : owner);
            setUnderline(tvCommentOwner);

            LinearLayout llFullComment = itemIssueSimilar.findViewById(ru.alsatia.reception.R.id.llFullCommentContainer);
            // Each row holds a full card. Tapping the owner toggles the card and informs clicker,
            // which keeps the show-all label in step.
            View fullSimilar = View.inflate(activity, ru.alsatia.reception.R.layout.rec_issue_similar_full, null);
            SimilarVH similarVH = new SimilarVH(fullSimilar);
            fullSimilar.setTag(similarVH);

            similarVH.tvSimilarName.setText(TextUtils.isEmpty(owner) ? user.getFullName() : owner);
            setUnderline(similarVH.tvSimilarName);

            similarVH.tvMessageId.setText(getString(ru.alsatia.reception.R.string.message_num, issue.number));
            similarVH.tvSimilarPublishDate.setText(hs.formatDateToString(issue.created, getString(ru.alsatia.reception.R.string.published)));
            similarVH.tvSimilarDescription.setText(issue.comments.get(0).text);
            similarVH.tvSimilarAddress.setText(issue.getIssueObject().getAddress());

            // Unlike the main card, a duplicate's photos come from issue.attachment rather than
            // from its first comment.
            fillPhotos(issue.attachment,
                    similarVH.ivSimilarAttachedPhoto, similarVH.tvSimilarPhotoCount, similarVH.rlSimilarPhotoContainer);

            llFullComment.addView(fullSimilar);

            tvCommentOwner.setOnClickListener(v -> {
                visibilitor(llFullComment);
                clicker.invalidate(llFullComment);
            });

            // The card is registered with its current visibility, which clicker uses as its
            // starting state.
            clicker.addView(llFullComment);
            llSimilarMessagesExpander.addView(itemIssueSimilar);
        }

        // The show-all button is appended after the rows, even when there are no duplicates.
        View button = View.inflate(activity, ru.alsatia.reception.R.layout.rec_issue_similars_button, null);
        Button btnShowAllComments = (Button) h.find(button, ru.alsatia.reception.R.id.btnShowAllComments);
        // setButton must come before any click, because invalidateButton writes to this button.
        clicker.setButton(btnShowAllComments, getString(ru.alsatia.reception.R.string.show_all_comments),
                getString(ru.alsatia.reception.R.string.hide_all_comments));
        btnShowAllComments.setText(ru.alsatia.reception.R.string.show_all_comments);
        btnShowAllComments.setOnClickListener(v -> clicker.buttonClick());
        llSimilarMessagesExpander.addView(button);
    }

    public void fillGovResponses(Issue issue) {
        List<Issue.Comment> comments = issue.comments;
        // Starts at 1 because comment 0 is the issue text. With three comments, rows are built for
        // indexes 1 and 2, and only index 2 counts as last.
        for (int i = 1; i < comments.size(); i++) {
            final Issue.Comment comment = comments.get(i);
            boolean isLast = (i == comments.size() - 1);

            View itemGovernmentResponse = View.inflate(activity, ru.alsatia.reception.R.layout.rec_item_government_response, null);
            ResponseVH responseVH = new ResponseVH(itemGovernmentResponse);
            itemGovernmentResponse.setTag(responseVH);

            // Each response's comment.status must be non-null, because its extension, text and
            // icon url are all read.
            setOrHide(responseVH.tvResponseTitle, comment.status.extension);
            if (comment.created != null) {
                responseVH.tvResponsePublishDate.setText(hs.formatDateToString(comment.created, getString(ru.alsatia.reception.R.string.published)));
            } else {
                responseVH.tvResponsePublishDate.setVisibility(View.GONE);
            }

            setOrHide(responseVH.tvResponseName, comment.signatureName);
            setOrHide(responseVH.tvResponseCredits, comment.signatureStatus);

            hs.setTextViewHTML(activity, responseVH.tvResponseDescription, comment.text);
            responseVH.tvResponseDeadLines.setText(comment.status.text);

            if (comment.status.icon_url != null) imageLoader.displayImage(comment.status.icon_url, responseVH.ivResponseStatusIcon);
            else responseVH.ivResponseStatusIcon.setVisibility(View.GONE);

            List<Issue.Attachment> attachments = comment.attachment;
            fillPhotos(attachments, responseVH.ivResponseAttachedPhoto, responseVH.tvResponsePhotoCount, responseVH.rlResponsePhotoContainer);

            // Confirm buttons can appear only on the last response, and only when the issue has at
            // least one action.
            if (issue.actions != null && (issue.actions == null || issue.actions.size() != 0) && isLast) {
                boolean wasCreated = false;
                if (issue.actions.size() > 0) {
                    for (int ii = 0; ii < issue.actions.size(); ii++) {
                        final Issue.Action action = issue.actions.get(ii);
                        // Only APPROVE and DISPROVE wire a button; other action ids are passed
                        // over, and if neither appears the confirm row is hidden.
                        switch (action.id) {
                            case APPROVE:
                                responseVH.btnConfirm.setOnClickListener(v -> onApprove(issue, action));
                                wasCreated = true;
                                break;
                            case DISPROVE:
                                responseVH.btnRefute.setOnClickListener(onRefute);
                                wasCreated = true;
                                break;
                        }
                    }
                }
                if (!wasCreated) {
                    responseVH.rlResponseConfirmButtons.setVisibility(View.GONE);
                } else {
                    // The row is kept as confirmButtons so setStatus can hide it after a
                    // successful action; when several issues are drawn, the last wired row is the
                    // one kept.
                    responseVH.tvResponseApproveTill.setText(issue.actionHint);
                    confirmButtons = responseVH.rlResponseConfirmButtons;
                }
            } else {
                responseVH.rlResponseConfirmButtons.setVisibility(View.GONE);
            }
            llGovernmentResponses.addView(itemGovernmentResponse);
        }
    }

    /**
     * Starts a preceding message for the current issue. createPreceding sends addressIssue, which
     * this listener sets first.
     */
    private View.OnClickListener onRefute = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The last ADDRESS attribute wins; if there is none, the issue object's address is
            // used.
            String address = null;
            for (Issue.Attribute item : issue.attributes) {
                if (item.id.equals("ADDRESS")) address = item.value;
            }
            if (address == null) {
                address = issue.getIssueObject().getAddress();
            }
            addressIssue = address;
            createPreceding();
        }
    };

    public void fillSimilar() {
        // Each similar issue gets a disproof row followed by its own response rows. All of them
        // are appended to llGovernmentResponses after the main issue's responses.
        for (int i = 0; i < similar.size(); i++) {
            View disproofIssue = View.inflate(activity, ru.alsatia.reception.R.layout.rec_item_disproof_issue, null);
            IssueVH issueVH = new IssueVH(disproofIssue);
            final Issue issue = similar.get(i);
            initEDOPanel(issue);
            setStatus(issue.status, issueVH.ivStatusIcon, issueVH.tvStatusText);
            // A similar issue may have no comments; in that case its description and its photo
            // container are both hidden.
            setOrHide(issueVH.tvDescription, issue.comments.size() > 0 ? issue.comments.get(0).text : null);

            issueVH.tvMessageId.setText(getString(ru.alsatia.reception.R.string.message_num, issue.number));
            issueVH.tvPublishDate.setText(hs.formatDateToString(issue.created, getString(ru.alsatia.reception.R.string.published)));

            // The changing date shows only when the similar issue's reject has a next-try date.
            fillRejectForSimilar(issue.getReject(), issueVH.tvChangingDate);
            initIssueAttrs(issue, issueVH.tvAttr, issueVH.llAttrContainer);

            if (issue.comments.size() > 0) {
                fillPhotos(issue.comments.get(0).attachment, issueVH.ivAttachedPhoto, issueVH.tvPhotoCount, issueVH.rlPhotoContainer);
            } else {
                issueVH.rlPhotoContainer.setVisibility(View.GONE);
            }

            checkCanReject(issue, btnEdit);

            llGovernmentResponses.addView(disproofIssue);
            fillGovResponses(issue);
        }
    }

    public void fillRejectForSimilar(Issue.Reject reject, TextView tvChangingDate) {
        if (reject != null && !TextUtils.isEmpty(reject.getNextTryDate())) {
            tvChangingDate.setText(hs.formatDateToString(reject.getNextTryDate(), getString(ru.alsatia.reception.R.string.changed)));
        } else {
            tvChangingDate.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between GONE and VISIBLE; an INVISIBLE view counts as shown and becomes GONE.
     */
    public void visibilitor(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The same toggle, but the button is labelled for its next click: hideTextId while the view is
     * shown, showTextId while it is gone.
     */
    public void visibilitor(View view, Button button, int showTextId, int hideTextId) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            button.setText(hideTextId);
        } else {
            view.setVisibility(View.GONE);
            button.setText(showTextId);
        }
    }

    /**
     * A null or empty list hides the whole photo holder. Otherwise the count shows items.size(),
     * the first thumbnail is displayed, and a tap opens the zoom viewer at photo 0 with every url.
     * For example, three attachments show "3" and let the user zoom through three photos.
     */
    public void fillPhotos(List<Issue.Attachment> items, ImageView imageView, TextView photoCount, RelativeLayout photoholder) {
        if (items != null && items.size() > 0) {
            ArrayList<IPhoto> photos = new ArrayList<>();
            for (int i=0;i < items.size();i++) {
                String item = items.get(i).url;
                photos.add(new Photo(item,item,null));
            }
            photoCount.setText(String.valueOf(items.size()));
            imageLoader.displayImage(items.get(0).thumbnail, imageView);
            imageView.setOnClickListener(v -> zoomImageController.setPhotos(AnimatorBuilder.from(imageView), photos).show(0));
        } else {
            photoholder.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps one attachment in a list; a null attachment gives an empty list, which hides the
     * holder.
     */
    public void fillPhotos(final Issue.Attachment item, ImageView imageView, TextView photoCount, RelativeLayout photoholder) {
        ArrayList<Issue.Attachment> list = new ArrayList<>();
        if(item!=null) list.add(item);
        fillPhotos(list, imageView, photoCount, photoholder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the preceding-message screen, under either request code, marks the
        // activity result OK and reloads.
        if (resultCode == Activity.RESULT_OK) {
            if (activity == null) return;
            if (requestCode == REQUEST_DISPROVE || requestCode == REJECT_NOTIFY_REQUEST_ID) {
                activity.setResult(Activity.RESULT_OK);
                loadData();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before the zoom viewer sees the back press, so it is set even when
        // back only closes a zoomed photo.
        if (isStatusUpdated && dataForResult != null)
            activity.setResult(Activity.RESULT_OK, dataForResult);
        if (zoomImageController != null && zoomImageController.onBackPressed()) return true;
        return super.onBackPressed();
    }

    /**
     * Adds the underline flag while keeping the paint's other flags.
     */
    public void setUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Empty or null text hides the view rather than showing a blank line; nothing here makes it
     * visible again.
     */
    public void setOrHide(TextView textView, String str) {
        if (!TextUtils.isEmpty(str)) textView.setText(str);
        else textView.setVisibility(View.GONE);
    }

    /**
     * Tracks the expand state of each full duplicate card so that one button can show or hide them
     * all. views and states are parallel lists. addView and invalidate adjust shownCount from the
     * per-card states, while showAll and hideAll set it to the full count or to zero.
     */
    public class SimilarClickManager {
        private ArrayList<View> views = new ArrayList<>();
        private ArrayList<Boolean> states = new ArrayList<>();
        private int shownCount;

        private String showAll;
        private String hideAll;
        private Button button;

        public void addView(View view) {
            views.add(view);
            // A card added while GONE or INVISIBLE starts as hidden in the tracker.
            boolean wasVisible = view.getVisibility() == View.VISIBLE;
            states.add(wasVisible);
            if (wasVisible) shownCount++;
        }

        public void showAll() {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
            shownCount = views.size();
        }

        public void hideAll() {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
            shownCount = 0;
        }

        /**
         * An empty tracker reports all cards as shown, since 0 equals 0.
         */
        public boolean isAllShown() {
            return shownCount == views.size();
        }

        /**
         * Compares the card's current visibility with its stored state and moves shownCount by
         * one. For example, a card stored as hidden that is now VISIBLE raises the count from 1 to
         * 2. The button label is then refreshed.
         */
        public void invalidate(View view) {
            for (int i = 0; i < views.size(); i++) {
                View v = views.get(i);
                if (v == view) {
                    boolean oldState = states.get(i);
                    boolean beShown = view.getVisibility() == View.VISIBLE;
                    states.set(i, beShown);
                    if (!oldState && beShown) shownCount++;
                    if (!beShown && oldState) shownCount--;
                }
            }
            invalidateButton();
        }

        public void setButton(Button button, String showAll, String hideAll) {
            this.button = button;
            this.showAll = showAll;
            this.hideAll = hideAll;
        }

        /**
         * When every card is shown, a click hides them all; otherwise it shows them all, even if
         * only one card was hidden.
         */
        public void buttonClick() {
            if (isAllShown()) {
                hideAll();
            } else {
                showAll();
            }
            invalidateButton();
        }

        /**
         * Needs setButton first; the label names what the next click will do.
         */
        public void invalidateButton() {
            if (isAllShown()) {
                button.setText(hideAll);
            } else {
                button.setText(showAll);
            }
        }
    }

    /**
     * The wrapper id comes from the ru.altarix.mos.reception R class, like the other unqualified
     * ids.
     */
    @Override public int getWrapperId() {
        return R.id.swipeRefresh;
    }

    @Override
    public int pullableViewId() {
        return ru.alsatia.reception.R.id.contentScrollView;
    }

    /**
     * Sends addressIssue, which onRefute sets from the ADDRESS attribute or the issue object's
     * address, together with the current issue's category. The result comes back under
     * REQUEST_DISPROVE.
     */
    public void createPreceding() {
        Intent intent = new Intent(activity, CreatePrecedingMessageActivity.class);
        intent.putExtra(CreatePrecedingMessageActivity.ADDRESS, addressIssue);
        intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME, issue.category.group_name);
        intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, issue.category.code);
        intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_PLACE, issue.category.name);
        intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_ICON, issue.category.icon);
        intent.putExtra(CreatePrecedingMessageActivity.UNOM, issue.getIssueObject().getUnom());
        intent.putExtra("preceding_id", issue.id);
        activity.startActivityForResult(intent, REQUEST_DISPROVE);
    }

    public void initEDOPanel(Issue issue) {
        // Extension text in the status means the EDO choice is settled: the info text shows it and
        // the buttons are hidden.
        if (!TextUtils.isEmpty(issue.status.extension)) {
            tvEDOInfo.setText(issue.status.extension);
            hideEDOButtons();
        } else {
            boolean wasCreated = false;
            // Otherwise the buttons are shown and wired from the issue's actions; the panel is
            // hidden if neither SEND_TO_EDO nor SKIP_EDO is offered.
            rlEDOButtons.setVisibility(View.VISIBLE);
            for (final Issue.Action action : issue.actions) {
                switch (action.id) {
                    case SEND_TO_EDO:
                        wasCreated = true;
                        // The buttons hide as soon as they are tapped, before makeAction answers;
                        // a failure runs initEDOPanel again, which shows them again while the
                        // status has no extension.
                        btnSend.setOnClickListener(v -> {
                            onApprove(issue, action);
                            hideEDOButtons();
                        });
                        break;
                    case SKIP_EDO:
                        wasCreated = true;
                        btnSkip.setOnClickListener(v -> {
                            onApprove(issue, action);
                            hideEDOButtons();
                            tvEDOInfo.setText(ru.alsatia.reception.R.string.skip_edo);
                        });
                        break;
                }
            }
            // This is set after the loop and replaces any text left from an earlier load.
            tvEDOInfo.setText(ru.alsatia.reception.R.string.may_be_sent_to_edo);
            if (!wasCreated) llSendEDOPanel.setVisibility(View.GONE);
        }
    }

    public void hideEDOButtons() {
        rlEDOButtons.setVisibility(View.GONE);
    }

    public void initIssueAttrs(Issue issue, TextView tvAttr, LinearLayout container) {

        // The header toggles the attribute list and flips its arrow: arrow_open_list while
        // collapsed, arrow_close_list while expanded.
        tvAttr.setOnClickListener(v -> {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
                tvAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, ru.alsatia.reception.R.drawable.arrow_open_list, 0);
            } else {
                container.setVisibility(View.VISIBLE);
                tvAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, ru.alsatia.reception.R.drawable.arrow_close_list, 0);
            }
        });

        boolean wasCreated = false;
        // Attributes whose ids are in this set get no row, but an ADDRESS attribute still updates
        // the address line and addressIssue.
        CopyOnWriteArraySet<String> redundantAttr = TemplateHelperController.getAttr();
        for (Issue.Attribute attr : issue.attributes) {

            if (attr.id.equals("ADDRESS")) {
                tvAddress.setText(attr.value);
                addressIssue = attr.value;
            }

            if (!redundantAttr.contains(attr.id)) {
                View viewAttr = View.inflate(activity, ru.alsatia.reception.R.layout.rec_item_issue_attr, null);
                TextView tvAttrName = viewAttr.findViewById(ru.alsatia.reception.R.id.tvAttrName);
                tvAttrName.setText(attr.name);

                TextView tvAttrValue = viewAttr.findViewById(ru.alsatia.reception.R.id.tvAttrValue);
                tvAttrValue.setText(attr.value);

                container.addView(viewAttr);
                wasCreated = true;
            }
        }
        // If no row was added, the header is hidden so there is nothing to expand.
        if (!wasCreated) tvAttr.setVisibility(View.GONE);
    }

    public void checkCanReject(Issue issue, AppCompatButton editMessage) {
        // Edit is shown and wired only when the reject allows a retry; otherwise it is hidden.
        if (issue.getReject().isCanRetry()) {
            editMessage.setOnClickListener(v -> {
                Intent intent = new Intent(activity, CreatePrecedingMessageActivity.class);
                intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, issue.category.code);
                intent.putExtra("rejectedNumber", issue.number);
                intent.putExtra(CreatePrecedingMessageActivity.ORIGINAL_ID, issue.id);
                // Without a preceding issue, the screen opens as a reject of this one. With one,
                // it receives the preceding id plus the address, category and unom to prefill.
                if (TextUtils.isEmpty(issue.preceding)) {
                    intent.putExtra("is_reject", true);
                } else {
                    intent.putExtra("preceding_id", issue.preceding);
                    intent.putExtra(CreatePrecedingMessageActivity.ADDRESS, issue.address);
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME, issue.category.group_name);
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_PLACE, issue.category.name);
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_ICON, issue.category.icon);
                    intent.putExtra(CreatePrecedingMessageActivity.UNOM, issue.getIssueObject().getUnom());
                }
                ((SimpleActivity) activity).startActivityForResult(intent, REJECT_NOTIFY_REQUEST_ID);
            });
            editMessage.setVisibility(View.VISIBLE);
        } else {
            editMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for one government-response row; ButterKnife.bind fills its fields through the
     * generated ResponseVH binding class.
     */
    public class ResponseVH {
        @BindView(ru.alsatia.reception.R.id.tvResponseTitle) TextView tvResponseTitle;
        @BindView(ru.alsatia.reception.R.id.tvResponsePublishDate) TextView tvResponsePublishDate;
        @BindView(ru.alsatia.reception.R.id.ivResponseStatusIcon) ImageView ivResponseStatusIcon;
        @BindView(ru.alsatia.reception.R.id.tvResponseDeadLines) TextView tvResponseDeadLines;
        @BindView(ru.alsatia.reception.R.id.tvResponseName) TextView tvResponseName;
        @BindView(ru.alsatia.reception.R.id.tvResponseCredits) TextView tvResponseCredits;
        @BindView(ru.alsatia.reception.R.id.tvResponseDescription) TextView tvResponseDescription;
        @BindView(ru.alsatia.reception.R.id.rlResponsePhotoContainer) RelativeLayout rlResponsePhotoContainer;
        @BindView(ru.alsatia.reception.R.id.ivResponseAttachedPhoto) ImageView ivResponseAttachedPhoto;
        @BindView(ru.alsatia.reception.R.id.rlResponseCountPhotoHolder) RelativeLayout rlResponseCountPhotoHolder;
        @BindView(ru.alsatia.reception.R.id.tvResponsePhotoCount) TextView tvResponsePhotoCount;
        @BindView(ru.alsatia.reception.R.id.rlResponseConfirmButtons) RelativeLayout rlResponseConfirmButtons;
        @BindView(ru.alsatia.reception.R.id.tvResponseApproveTill) TextView tvResponseApproveTill;
        @BindView(ru.alsatia.reception.R.id.btnRefute) Button btnRefute;
        @BindView(ru.alsatia.reception.R.id.btnConfirm) Button btnConfirm;

        public ResponseVH(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a full duplicate card, filled the same way through its generated binding class.
     */
    public class SimilarVH {
        @BindView(ru.alsatia.reception.R.id.tvSimilarName) TextView tvSimilarName;
        @BindView(ru.alsatia.reception.R.id.tvMessageId) TextView tvMessageId;
        @BindView(ru.alsatia.reception.R.id.tvSimilarPublishDate) TextView tvSimilarPublishDate;
        @BindView(ru.alsatia.reception.R.id.tvSimilarAddress) TextView tvSimilarAddress;
        @BindView(ru.alsatia.reception.R.id.tvSimilarDescription) TextView tvSimilarDescription;
        @BindView(ru.alsatia.reception.R.id.rlSimilarPhotoContainer) RelativeLayout rlSimilarPhotoContainer;
        @BindView(ru.alsatia.reception.R.id.ivSimilarAttachedPhoto) ImageView ivSimilarAttachedPhoto;
        @BindView(ru.alsatia.reception.R.id.rlSimilarCountPhotoHolder) RelativeLayout rlSimilarCountPhotoHolder;
        @BindView(ru.alsatia.reception.R.id.tvSimilarPhotoCount) TextView tvSimilarPhotoCount;

        public SimilarVH(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a similar issue's disproof row; three of its ids come from the
     * ru.altarix.mos.reception R class.
     */
    public class IssueVH {
        @BindView(ru.alsatia.reception.R.id.ivDisproofStatusIcon) ImageView ivStatusIcon;
        @BindView(ru.alsatia.reception.R.id.tvDisproofStatusText) TextView tvStatusText;
        @BindView(R.id.tvDescription) TextView tvDescription;
        @BindView(ru.alsatia.reception.R.id.tvMessageId) TextView tvMessageId;
        @BindView(ru.alsatia.reception.R.id.tvChangingDate) TextView tvChangingDate;
        @BindView(R.id.tvPublishDate) TextView tvPublishDate;
        @BindView(ru.alsatia.reception.R.id.tvAttr) TextView tvAttr;
        @BindView(ru.alsatia.reception.R.id.llAttrContainer) LinearLayout llAttrContainer;
        @BindView(R.id.rlPhotoContainer) RelativeLayout rlPhotoContainer;
        @BindView(ru.alsatia.reception.R.id.ivAttachedPhoto) ImageView ivAttachedPhoto;
        @BindView(ru.alsatia.reception.R.id.tvPhotoCount) TextView tvPhotoCount;
        AppCompatButton btnEditChild;

        public IssueVH(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
