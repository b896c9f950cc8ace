/*
 * Decorates a Retrofit Call so that its asynchronous results reach the caller's callback already
 * translated. An unsuccessful HTTP response goes through ErrorMapper into an app exception, and an
 * unknown-host failure becomes NoInternetException. Every other member forwards to the wrapped
 * call.
 */
package app.network

import app.session.SessionStorage
import com.google.gson.Gson
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import ru.telvolin.base.exception.NoInternetException
import java.net.UnknownHostException

/**
 * Wraps a call and reports HTTP errors and missing connectivity as app exceptions.
 */
internal class ErrorHandlingCall<S>(
  private val delegate: Call<S>,
  private val gson: Gson,
  private val session: SessionStorage
) : Call<S> {

  override fun cancel() {
    delegate.cancel()
  }

  /**
   * Clones the delegate so the copy can be enqueued again with the same gson and session.
   */
  override fun clone(): ErrorHandlingCall<S> {
    return ErrorHandlingCall(delegate.clone(), gson, session)
  }

  override fun execute(): Response<S> {
    // Only enqueue is supported, so a synchronous execute always throws.
    return throw UnsupportedOperationException("We don't support blocking responses")
  }

  override fun isCanceled(): Boolean = delegate.isCanceled

  override fun isExecuted(): Boolean = delegate.isExecuted

  override fun enqueue(callback: Callback<S>) {
    delegate.enqueue(object : Callback<S> {

      override fun onResponse(call: Call<S>, response: Response<S>) {
        if (response.isSuccessful) {
          // The result is rebuilt from the body alone with Response.success, so the caller does
          // not receive the original response's code or headers.
          callback.onResponse(this@ErrorHandlingCall, Response.success(response.body()))
        } else {
          // For a 401, ErrorMapper invalidates the session before this failure is delivered.
          val mappedError = ErrorMapper.map(HttpException(response), gson, session)
          callback.onFailure(this@ErrorHandlingCall, mappedError)
        }
      }

      override fun onFailure(call: Call<S>, t: Throwable) {
        val error =
          if (t is UnknownHostException) {
            NoInternetException()
          } else {
            t
          }
        callback.onFailure(this@ErrorHandlingCall, error)
      }
    })
  }

  override fun request(): Request = delegate.request()

  override fun timeout(): Timeout = delegate.timeout()
}
