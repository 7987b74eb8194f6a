/*
 * Keeps one access token in private shared preferences and hands it out as a Single, logging in
 * again when none is stored or a refresh was requested. Callers that arrive during a login share
 * one cached request, which is cleared on success or failure so that the next call can start a new
 * one.
 */
package app.places;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;

import eu.oblalix.skanzen.App;
import eu.oblalix.skanzen.api.responses.user.HelloResponse;

import api.SkanzenApi;

public class SessionManager
{

	private final SharedPreferences prefs;
	private Single<String> pendingRequest;
	/**
	 * Starts true, so the first getToken in each process logs in again, sending along any stored
	 * token.
	 */
	private boolean needsRefresh = true;

	public static SessionManager getInstance()
	{
		return SessionHolder.INSTANCE;
	}

	private static class SessionHolder
	{
		public static SessionManager INSTANCE = new SessionManager();
	}

	public SessionManager()
	{
		this.prefs = App.getAppInstance().getSharedPreferences("api", Context.MODE_PRIVATE);
	}

	private String getAccessToken()
	{
		return prefs.getString("access_token", null);
	}

	private void saveToken(String token)
	{
		prefs.edit().putString("access_token", token).apply();
	}

	public Single<String> getToken()
	{
		final String token = getAccessToken();
		if(token == null || needsRefresh)
		{
			// Reuses a login already in flight so that concurrent callers do not trigger duplicate
			// logins.
			if(pendingRequest == null)
			{
				// Shared login request; cleared again once it succeeds or fails
				pendingRequest = SkanzenApi.getInstance().loginUser(token, "android", null)//
					.subscribeOn(Schedulers.io())//
					.observeOn(AndroidSchedulers.mainThread())//
					.doOnError(e -> onLoginError(e))//
					.flatMap(r -> onLoginSuccess(r))//
					.cache();
			}
			return pendingRequest;
		}
		return Single.just(token);
	}

	private SingleSource<String> onLoginSuccess(HelloResponse r)
	{
		saveToken(r.getAccessToken());
		needsRefresh = false;
		pendingRequest = null;
		return Single.just(r.getAccessToken());
	}

	private void onLoginError(Throwable e)
	{
		// The error still reaches subscribers; clearing the field only lets a later call retry.
		pendingRequest = null;
	}

	/**
	 * Subscribes immediately so the login runs even with no caller waiting; failures are only
	 * logged.
	 */
	public void refreshToken()
	{
		needsRefresh = true;
		pendingRequest = null;
		getToken().subscribe(token -> {}, e -> Timber.e(e));
	}
}
