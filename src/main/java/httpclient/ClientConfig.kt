package httpclient

import okhttp3.OkHttpClient

/**
 * Called on the shared client's builder before it is built; the app adds nothing beyond the
 * timeouts and headers of api.ApiClient.
 */
fun configureClient(builder: OkHttpClient.Builder) {
}
