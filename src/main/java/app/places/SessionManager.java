package app.places;

import a7.f_2;

import android.content.SharedPreferences;

import eu.oblalix.skanzen.App;
import eu.oblalix.skanzen.api.responses.user.HelloResponse;

import api.SkanzenApi;

public class SessionManager
{

	private final SharedPreferences prefs;
	private a7.e_2<String> pendingRequest;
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
		// Mode 0 is Context.MODE_PRIVATE.
		this.prefs = App.getAppInstance().getSharedPreferences("api", 0);
	}

	private String getAccessToken()
	{
		return prefs.getString("access_token", null);
	}

	private void saveToken(String token)
	{
		prefs.edit().putString("access_token", token).apply();
	}

	public a7.e_2<String> getToken()
	{
		final String token = getAccessToken();
		// A login starts when no token is stored or a refresh was requested, and callers share the
		// pending request meanwhile.
		if(token == null || needsRefresh)
		{
			if(pendingRequest == null)
			{
				// Shared login request; cleared again once it succeeds or fails
				pendingRequest = SkanzenApi.getInstance().loginUser(token, "android", null)//
					.v(q7.a_2.a())//
					.o(c7.a_2.a())//
					.g(e -> onLoginError(e))//
					.i(r -> onLoginSuccess(r))//
					.d();
			}
			return pendingRequest;
		}
		return a7.e_2.n(token);
	}

	private f_2 onLoginSuccess(HelloResponse r)
	{
		saveToken(r.getAccessToken());
		// Once this is cleared, getToken returns the stored token without logging in again.
		needsRefresh = false;
		pendingRequest = null;
		return a7.e_2.n(r.getAccessToken());
	}

	private void onLoginError(Throwable e)
	{
		pendingRequest = null;
	}

	public void refreshToken()
	{
		needsRefresh = true;
		// Dropping the pending request forces a new login, even if one is still running.
		pendingRequest = null;
		getToken().s(token -> {}, e -> F8.a_2.b(e));
	}
}
