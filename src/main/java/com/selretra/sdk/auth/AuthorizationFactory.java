package com.selretra.sdk.auth;

import com.selretra.sdk.config.Configuration;

/**
 * This class is responsible to create an instance of Authorization depending on the availability of the application id and secret.<br>
 *
 */
public final class AuthorizationFactory {
	/**
	 * Returns instance of Authorization depending on the availability of the application id and secret.<br>
	 * If both are available, instance of OAuthAuthorization is returned.<br>
	 * Otherwise instance of NullAuthorization is returned.
	 *
	 * @param conf
	 * @return Instance of Authorization
	 */
	public static Authorization getInstance(Configuration conf) {
		Authorization auth;

		final String appId = conf.getApplicationId();
		final String appSecret = conf.getApplicationSecret();

		if ((appId != null) && (appSecret != null)) {
			auth = new OAuthAuthorization(conf);
		} else {
            auth = NullAuthorization.getInstance();
		}
		return auth;
	}
}
