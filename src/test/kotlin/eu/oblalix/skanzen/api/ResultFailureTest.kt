/*
 * Checks how ApiManager's calls turn server answers and failures into Result.Failure subtypes, and
 * what errorMessage returns for each. The first test uses the server that startServer brings up.
 * The second test stops that server, binds its own HttpServer on the same loopback port so
 * ApiManager reaches it, and later stops that one too, leaving nothing listening. Every call goes
 * through call, which runs it off the main thread while the main looper is idled.
 */
package eu.oblalix.skanzen.api

import eu.oblalix.skanzen.serverPort
import eu.oblalix.skanzen.startServer
import api.ApiManager
import api.Result
import api.errorMessage
import com.sun.net.httpserver.HttpServer
import eu.oblalix.skanzen.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress

/** How a failed call comes back to the screens, and the text they show for it. */
@RunWith(RobolectricTestRunner::class)
class ResultFailureTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Brings the shared server back after each test, because the second test leaves no server
     * listening.
     */
    @After
    fun restartServer() {
        startServer()
    }

    @Test
    fun clientErrorWithAMessageShowsTheServersMessage() {
        startServer()
        // A 404 whose JSON body carries a message comes back as ApiFailure, and errorMessage
        // returns that message instead of the default string passed in.
        val failure = call { ApiManager.getPoiDetails(999) } as Result.Failure.NetworkFailure.ApiFailure
        assertEquals(404, failure.errorResponse.status)
        assertEquals("No pois with id 999", failure.errorMessage(R.string.error_message_generic))
    }

    @Test
    fun otherAnswersMapToTheirFailure() {
        startServer().stop()
        var status = 500
        var body = """{"status": 500, "message": "down"}"""
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0)
        // The handler reads status and body when each request arrives, so reassigning them between
        // calls changes the next answer without restarting the server.
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val serverError = call { ApiManager.getPoiDetails(1) }
            assertTrue(serverError is Result.Failure.NetworkFailure.NetworkError)
            assertEquals(app.getString(R.string.error_message_network_error), (serverError as Result.Failure).errorMessage())

            // A client error whose body is not JSON is also a NetworkError, not an ApiFailure.
            status = 400
            body = "<html>Bad request</html>"
            assertTrue(call { ApiManager.getPoiDetails(1) } is Result.Failure.NetworkFailure.NetworkError)

            // A 200 answer is still a ParseFailure when a field fails to parse or the body is not
            // JSON.
            status = 200
            body = """{"id": 1, "color": "not a colour"}"""
            assertTrue(call { ApiManager.getPoiDetails(1) } is Result.Failure.LocalFailure.ParseFailure)
            body = """{"pois": nope}"""
            val unparsable = call { ApiManager.getPoisList() }
            assertTrue(unparsable is Result.Failure.LocalFailure.ParseFailure)
            assertEquals(app.getString(R.string.error_message_error_parsing_response), (unparsable as Result.Failure).errorMessage())
        } finally {
            server.stop(0)
        }

        // With nothing listening on the port, no answer ever comes, and the call maps to
        // ConnectivityFailure.
        val noServer = call { ApiManager.getNewsDetails(1) }
        assertTrue(noServer is Result.Failure.LocalFailure.ConnectivityFailure)
        assertEquals(app.getString(R.string.error_message_connection_failed), (noServer as Result.Failure).errorMessage())
    }
}
