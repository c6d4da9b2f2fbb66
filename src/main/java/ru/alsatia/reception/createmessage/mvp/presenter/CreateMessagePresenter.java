/*
 * Single-operation contract for sending a checked message to the server, implemented by
 * CreateMessagePresenterCompl.
 */
package ru.alsatia.reception.createmessage.mvp.presenter;

import ru.alsatia.reception.tools.MessageCheckFields;

public interface CreateMessagePresenter {

	void sendToServer(MessageCheckFields messageCheckFields);
}
