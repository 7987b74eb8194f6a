/*
 * Turns each kind of Result failure into a user-facing string from app resources. A resource id of
 * 0 means none was given. HTTP status failures then use a generic text. API failures without a
 * server message use fallbackResId, or a default text when that is also 0.
 */
package api

import connectivity.ConnectivityMonitor

import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R

/**
 * Connectivity failures check the live connection when this runs. The same failure can therefore
 * give either the no-connectivity text or the connection-failed text.
 */
fun Result.Failure.errorMessage(fallbackResId: Int = 0): String = when (this) {
    is Result.Failure.HttpStatusFailure -> if (messageResId != 0) App.appInstance.getString(messageResId) else App.appInstance.getString(R.string.error_message_generic)
    is Result.Failure.NetworkFailure.ApiFailure -> if (hasMessage()) message!! else App.appInstance.getString(if (fallbackResId != 0) fallbackResId else R.string.error_message_default)
    is Result.Failure.NetworkFailure.NetworkError -> App.appInstance.getString(R.string.error_message_network_error)
    is Result.Failure.LocalFailure.ParseFailure -> App.appInstance.getString(R.string.error_message_error_parsing_response)
    is Result.Failure.LocalFailure.ConnectivityFailure -> if (!ConnectivityMonitor.isConnected()) App.appInstance.getString(R.string.error_message_no_connectivity) else App.appInstance.getString(R.string.error_message_connection_failed)
}
