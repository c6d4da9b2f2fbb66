/*
 * Codes shared by parsers: OK and UNAUTHORIZED are compared with errorCode values and HTTP
 * statuses.
 */
package ru.alsatia.reception.mosnetwork.request;

public interface ResponseErrorCode {

    int WRONG_RESPONSE = -1;
    int OK = 0;
    int UNAUTHORIZED = 401;
    int SERVER_IS_CRAZY = 5013;

}
