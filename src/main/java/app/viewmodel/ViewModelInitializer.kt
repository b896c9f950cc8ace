/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.f0

internal class ViewModelInitializer<T : f0>(
  val clazz: Class<T>,
  val initializer: (CreationExtras) -> T)
