/*
 * Submits a composed message to the server through SaveDraftToServer and reports progress back to
 * a CreateMessageView. The constructor captures all the message context: category, ids, template,
 * reject data, rating and MessageTool. sendToServer later reads that context from its callbacks.
 * sendToServer picks the endpoint and wires error and response listeners. It then supplies a
 * lambda that adds rate, reject, preceding, district filter and client-version parameters to the
 * request. addParam and findDistrictByOkato are helpers for that lambda.
 */
package ru.alsatia.reception.createmessage.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import kotlin.Unit;

import ru.alsatia.reception.createmessage.SaveDraftToServer;
import ru.alsatia.reception.createmessage.activities.CreateMessageFromDraftActivity;
import ru.alsatia.reception.createmessage.mvp.view.CreateMessageView;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.map.model.LocationPage;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import ru.alsatia.reception.mosnetwork.volley2.VolleyError;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.UploadFiles;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.tools.statistics.StatParamsBuilder;
import ru.alsatia.reception.tools.statistics.Stats;
import ru.alsatia.reception.utils.HandyAlert;

public class CreateMessagePresenterCompl implements CreateMessagePresenter {

	/**
	 * Each field is set once by a constructor and read later from the request and listener lambdas
	 * in sendToServer.
	 */
	CreateMessageView createMessageView;
	String categoryCode;
	String messageId;
	Template template;
	String precedingId;
	boolean isReject;
	String rejectedNumber;
	MessageTool messageT;
	/**
	 * Zero means no rating; any other value is sent as the RATE attribute.
	 */
	int userRate;
	private Activity activity;
	private Query query;
	private UploadFiles.OnUploadErrorListener uploadErrorListener;
	/**
	 * When true, sendToServer uses addIssue even if the message already has a server draft id.
	 */
	boolean noDraft;

	/**
	 * Delegates with noDraft false and then stores the upload error listener. The other
	 * constructor leaves that listener null, and sendToServer hands the null to SaveDraftToServer.
	 */
	public CreateMessagePresenterCompl(CreateMessageView createMessageView, String categoryCode, String messageId, Template template, String precedingId,
			boolean isReject, String rejectedNumber, MessageTool messageT, int userRate, Query query, Activity activity,
			UploadFiles.OnUploadErrorListener uploadErrorListener) {

		this(createMessageView, categoryCode, messageId, template, precedingId, isReject, false, rejectedNumber,
				messageT, userRate, query, activity);
		this.uploadErrorListener = uploadErrorListener;
	}


	public CreateMessagePresenterCompl(CreateMessageView createMessageView, String categoryCode, String messageId, Template template, String precedingId,
			boolean isReject, boolean noDraft, String rejectedNumber, MessageTool messageT, int userRate, Query query, Activity activity) {
		this.createMessageView = createMessageView;
		this.categoryCode = categoryCode;
		this.messageId = messageId;
		this.template = template;
		this.precedingId = precedingId;
		this.isReject = isReject;
		this.rejectedNumber = rejectedNumber;
		this.messageT = messageT;
		this.userRate = userRate;
		this.activity = activity;
		this.query = query;
		this.noDraft = noDraft;
	}

	@Override
	public void sendToServer(final MessageCheckFields messageCheckFields) {
		createMessageView.setLoaderVisible(true);


		SaveDraftToServer saveDraftToServer =
				new SaveDraftToServer(activity, query);

		// An empty or null draft server id, or noDraft true, selects addIssue. Only a non-empty id
		// with noDraft false sends the existing draft through sendDraft.
		if (TextUtils.isEmpty(messageT.getDraftServerId()) || noDraft) {
			saveDraftToServer.setServerUrl("v0.5/soesg", "addIssue");
		} else {
			saveDraftToServer.setServerUrl("v0.5/gorod", "sendDraft");
		}

		saveDraftToServer.setErrorListener(object -> {
			createMessageView.setLoaderVisible(false);
			// Failures that are not VolleyError get code 0 instead of a server error code.
			final int errorCode = object instanceof VolleyError ? ((VolleyError) object).getErrorCode() : 0;

			new HandyAlert()
					.setMessage(object.getMessage())
					.showAlert(activity, () -> {
						// Only ERROR_NO_AGREEMENTS asks the view for agreement, from the alert's
						// callback.
						if(errorCode == CreateMessageFromDraftActivity.ERROR_NO_AGREEMENTS)
						{
							createMessageView.onRequestAgreement();
						}

						return Unit.INSTANCE;
					});

			// Runs in the error listener itself, not in the alert callback, so it does not wait
			// for the user to dismiss the alert.
			createMessageView.setMessageUploading(false);
			Stats.INSTANCE.log("failed to add issue",
					new StatParamsBuilder()
							.add("category_code", categoryCode)
							.build()
			);

		});
		saveDraftToServer.setResponceListener(object -> {
			createMessageView.setLoaderVisible(false);
			createMessageView.onMessageSendFinished(object);
			// The checker and the MessageTool are released only on success, after the view has
			// received the response. On error they are left open.
			messageCheckFields.onDestroy();
			messageT.close();
		});

		saveDraftToServer.setUploadErrorListener(uploadErrorListener);
		saveDraftToServer.setSendAnyway(true);
		saveDraftToServer.setChecker(messageCheckFields);
		// The lambda adds extra fields to the parameters it receives and returns the same object.
		saveDraftToServer.saveToServer(messageId, dynamicParams -> {
			if (userRate != 0) {
				addParam(dynamicParams, "RATE", userRate);
			}

			// An explicit reject takes priority, so rejectedNumber is sent even if the MessageTool
			// has its own reject id. That reject id is used only when isReject is false and the id
			// is non-empty.
			if (isReject) {
				dynamicParams.addParam("rejected_number", rejectedNumber);
			}else if(!TextUtils.isEmpty(messageT.getRejectId())) {
				dynamicParams.addParam("rejected_number", messageT.getRejectId());
			}

			if (precedingId != null) {
				dynamicParams.addParam("preceding", precedingId);
			}

			// A filter is added only when the message's district is found in the template's
			// location page; the filter is built from that district's JSON.
			District district = findDistrictByOkato(messageT.getDistrict());
			if (district != null) {
				dynamicParams.addParam("filter", DynamicParams.init(district.toJSONObject()));
			}

			// Added on every send, unlike the conditional RATE attribute.
			addParam(dynamicParams, "_CLIENT_VERSION", hs.getClientData(activity));

			return dynamicParams;
		});

	}

	/**
	 * Wraps the pair as an object with id and value and appends its JSON under attributes. For
	 * example, addParam(dp, "RATE", 4) appends an entry with id RATE and value 4.
	 */
	void addParam(DynamicParams dp, String id, Object value)
	{
		DynamicParams params = new DynamicParams();
		params.addParam("id", id);
		params.addParam("value", value);

		dp.append("attributes", params.toJson());
	}

	/**
	 * Searches the template wizard's location page in order and returns the first district whose
	 * okato equals the argument. Returns null when there is no location page or no match.
	 */
	private District findDistrictByOkato(String okato) {
		LocationPage locationPage = template.getWizard().getLocationPage();

		if (locationPage != null) {
			for (District district : locationPage.getDistrictList()) {
				if (district.getOkato().equals(okato)) {
					return district;
				}
			}
		}

		return null;
	}
}
