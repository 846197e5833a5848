/*
 * Apache HttpClient redirect handler that copies each redirect's Location header onto the owning
 * PayTools, then leaves the redirect itself to the default handler.
 */
package com.ixtenia.framework.pay;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 自定义重定向处理 - 记录跳转URL
 */
class LocationRedirectHandler extends DefaultRedirectHandler {
	final PayTools payTools;

	LocationRedirectHandler(PayTools payTools) {
		this.payTools = payTools;
	}

	@Override
	public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
		Header[] headers = httpResponse.getHeaders("Location");
		if (headers != null) {
			// Only the first Location header is kept, and each later redirect overwrites it, so
			// redirectUrl ends up holding the last hop seen.
			this.payTools.redirectUrl = headers[0].getValue();
		}
		return super.getLocationURI(httpResponse, httpContext);
	}

	@Override
	public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext) {
		// The decision is left entirely to the default handler.
		return super.isRedirectRequested(httpResponse, httpContext);
	}
}
