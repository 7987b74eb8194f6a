/*
 * Reads the stored default sign-in account from a private SharedPreferences file. getInstance
 * hands out one process-wide instance built on the application context. getDefaultAccount does two
 * lookups: the default-account entry gives a value that buildKey turns into the key of the
 * serialized account, which is then parsed. Every read goes through getString under a per-instance
 * lock.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

public class SignInCache {

    private final SharedPreferences prefs;
    private final Lock lock = new ReentrantLock();

    SignInCache(Context context) {
        // Only this app can read the file.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    private static final Lock sLock = new ReentrantLock();
    private static SignInCache sInstance;

    /**
     * Returns the shared SignInCache instance, created for the application context on first use.
     * This is backed by android.content.SharedPreferences.
     */
    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        sLock.lock();
        try {
            if (sInstance == null) {
                // Using the application context keeps the shared instance from holding on to a
                // short-lived context passed in on the first call.
                sInstance = new SignInCache(context.getApplicationContext());
            }
            return sInstance;
        } finally {
            sLock.unlock();
        }
    }

    /**
     * Joins prefix and value with a colon, so prefix googleSignInAccount and value abc give
     * googleSignInAccount:abc.
     */
    private static final String buildKey(String prefix, String value) {
        String separator = String.valueOf(":");
        StringBuilder stringBuilder = new StringBuilder((prefix.length() + separator.length() + String.valueOf(value).length()));
        stringBuilder.append(prefix).append(separator).append(value);
        return stringBuilder.toString();
    }

    public GoogleSignInAccount getDefaultAccount() {
        String defaultAccount = getString("defaultGoogleSignInAccount");
        // A null or empty value means no default was stored, so there is no second key to build.
        if (TextUtils.isEmpty(defaultAccount)) {
            return null;
        }
        String serializedAccount = getString(buildKey("googleSignInAccount", defaultAccount));
        if (serializedAccount != null) {
            try {
                // A JSONException from parsing is caught and ignored, so the method falls through
                // to null, the same result as a missing entry.
                return GoogleSignInAccount.zab(serializedAccount);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
