package ru.alsatia.reception.createmessage;

/**
 * Callback for a successful send only. It has no failure counterpart.
 */
public interface MessageSendListener {

    /**
     * fires after success message send
     */
    void onSendSuccess();

}
