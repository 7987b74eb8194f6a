/*
 * Models an API call outcome as either Success with data or a Failure holding the Throwable behind
 * it. HTTP-level failures wrap a retrofit HttpException, and ApiFailure also keeps the parsed
 * error body. Local failures cover parsing and connectivity. errorMessage switches over these leaf
 * classes.
 */
package api

import retrofit2.HttpException

import eu.oblalix.skanzen.api.responses.ErrorResponse

/**
 * Because T is declared out, a Failure, typed Result<Nothing>, can stand in for a Result of any
 * type.
 */
sealed class Result<out T> {
    class Success<T>(val data: T) : Result<T>()
    sealed class Failure(private val cause: Throwable) : Result<Nothing>() {
        class HttpStatusFailure(throwable: Throwable, val messageResId: Int = 0) : Failure(throwable)
        sealed class NetworkFailure(private val httpException: HttpException) : Failure(httpException) {
            class ApiFailure(httpException: HttpException, val errorResponse: ErrorResponse) :
                    NetworkFailure(httpException) {
                /**
                 * Null and empty messages both count as absent.
                 */
                fun hasMessage() = !errorResponse.message.isNullOrEmpty()
                val message: String? get() = errorResponse.message
            }

            class NetworkError(throwable: HttpException) : NetworkFailure(throwable)
        }

        sealed class LocalFailure(throwable: Throwable) : Failure(throwable) {
            class ParseFailure(throwable: Throwable) : LocalFailure(throwable)
            class ConnectivityFailure(throwable: Throwable) :
                    LocalFailure(throwable)
        }
    }
}
