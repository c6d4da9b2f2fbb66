/*
 * Declares two string constants marked @APIGroup, each a versioned request path prefix.
 */
package ru.alsatia.reception.kit.api;

import ru.alsatia.reception.mosnetwork.api.APIGroup;
import ru.alsatia.reception.mosnetwork.api.APIs;

@APIs
public interface ElkApiGroups {


	@APIGroup
	String AUTH2F = "v0.1/auth";

	@APIGroup
	String PROMO = "v0.3/promo";
}
