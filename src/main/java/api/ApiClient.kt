/*
 * Builds one shared OkHttp client on first access and adds fixed client-identification headers and
 * the app's current locale to every request. createClient sets the timeouts and installs the
 * header interceptor. It then passes the builder to configureClient before building, so settings
 * added there apply on top of these.
 */
package api

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import eu.oblalix.skanzen.App

import httpclient.configureClient

import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * Created at most once, on the first read of client. Kotlin's default lazy mode is
     * synchronized, so concurrent first reads share one instance.
     */
    private val clientLazy: OkHttpClient by lazy { createClient() }

    val client: OkHttpClient
        get() = clientLazy

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
                .callTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor { chain -> addClientHeaders(chain) }
        configureClient(builder)
        return builder.build()
    }

    private fun addClientHeaders(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The locale is read for each request, so a locale change applies to later calls without
        // rebuilding the client.
        val newRequest = request.newBuilder()
                .addHeader("X-Client-Name", "museumapp")
                .addHeader("X-Client-Platform", "android")
                .addHeader("X-Client-Version-Name", "2.3.1.6691")
                .addHeader("X-Client-Version-Code", "6691")
                .addHeader("X-Client-Locale", App.appInstance.currentLocaleId)
                .build()
        return chain.proceed(newRequest)
    }
}
