/*
 * A Client that sends every request to an OkClient delegate. It prints the stack trace of any
 * IOException and rethrows it, so Retrofit still sees the failure.
 */
package com.bm.qimilife.http;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class CachingClient implements Client {

	private boolean isCache;
	private Client delegate = new OkClient();
	
	public CachingClient(boolean isCache) {
		this.isCache = isCache;
	}

	@Override
	public Response execute(Request request) throws IOException {
		if (!"GET".equals(request.getMethod())) {
			// Non-GET requests go straight to the delegate, once: a failure is passed on to Retrofit.
			try {
				return delegate.execute(request);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
		// GET requests are sent the same way, with a single attempt.
		try {
			return delegate.execute(request);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
