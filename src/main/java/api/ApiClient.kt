package api

import b8.A_2
import b8.D_2
import b8.H_2

import eu.oblalix.skanzen.App

import httpclient.configureClient

import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * One client for the whole process, created on first use and shared by both API services.
     */
    private val clientLazy: D_2 by lazy { createClient() }

    val client: D_2
        get() = clientLazy

    private fun createClient(): D_2 {
        val builder = D_2.a_2()
                .c(20, TimeUnit.SECONDS)
                .d(10, TimeUnit.SECONDS)
                .L(10, TimeUnit.SECONDS)
                .N(10, TimeUnit.SECONDS)
                .a { chain -> addClientHeaders(chain) }
        // Runs before the build, so whatever it changes on the builder ends up in the built
        // client.
        configureClient(builder)
        return builder.b()
    }

    /**
     * Called for every request through the client; the locale is read each time, so a language
     * change applies to the next request.
     */
    private fun addClientHeaders(chain: A_2.a_2): H_2 {
        val request = chain.b()
        val newRequest = request.i()
                .a("X-Client-Name", "museumapp")
                .a("X-Client-Platform", "android")
                .a("X-Client-Version-Name", "2.3.1.6691")
                .a("X-Client-Version-Code", "6691")
                .a("X-Client-Locale", App.instance().currentLocaleId())
                .b()
        return chain.a(newRequest)
    }
}
