package ru.alsatia.reception.kit.tools;

/**
 * подготавливать запрос
 **/
public interface Queryable {
	/**
	 * @return - запрос
	 */
	Query prepareQuery(Object data, boolean fromNetwork);
}
