/*
 * Callbacks the presenter uses to drive the loader, the upload state, the send result and the
 * agreement prompt.
 */
package ru.alsatia.reception.createmessage.mvp.view;

import org.json.JSONObject;

public interface CreateMessageView {

	void setLoaderVisible(boolean visible);

	void setMessageUploading(boolean set);

	void onMessageSendFinished(JSONObject response);

	void onRequestAgreement();
}
