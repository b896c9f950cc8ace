/*
 * Retrofit adapter factory that claims only methods returning Call<T>. It wraps each created call
 * in ErrorHandlingCall with the shared Gson and session, so those calls report their errors as app
 * exceptions.
 */
package app.network

import app.session.SessionStorage
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class GsonCallAdapterFactory(
  private val gson: Gson,
  private val session: SessionStorage
) : CallAdapter.Factory() {

  override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit):
      CallAdapter<*, *>? {
    // Returning null lets Retrofit try the next factory for any other return type.
    if (getRawType(returnType) != Call::class.java) {
      return null
    }
    if (returnType !is ParameterizedType) {
      throw IllegalStateException("return type must be parameterized as Call<*>")
    }
    // Takes the type argument's upper bound, for example String for Call<out String>, as the body
    // type to convert.
    val successType = getParameterUpperBound(0, returnType)

    return GsonCallAdapter<Any?>(successType, gson, session)
  }

  private class GsonCallAdapter<S>(
    private val successType: Type,
    private val gson: Gson,
    private val session: SessionStorage
  ) : CallAdapter<S, Call<S>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<S> {
      return ErrorHandlingCall(call, gson, session)
    }
  }
}
