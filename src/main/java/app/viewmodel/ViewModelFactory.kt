/*
 * Builds a requested ViewModel by running the initializer registered for exactly that class with
 * the given extras.
 */
package app.viewmodel

import androidx.lifecycle.f0
import androidx.lifecycle.i0_2

internal class ViewModelFactory(
  private vararg val initializers: ViewModelInitializer<*>
) : i0_2.b_2 {
  @Suppress("UNCHECKED_CAST")
  override fun <T : f0> b(
    modelClass: Class<T>,
    extras: CreationExtras
  ): T {
    var viewModel: T? = null

    // The last matching initializer wins; if none matches, requireNotNull throws
    // IllegalArgumentException.
    for (item in initializers) {
      if (item.clazz == modelClass) {
        viewModel = item.initializer(extras) as? T
      }
    }
    requireNotNull(viewModel) {
      "No initializer set for given class ${modelClass.name}"
    }

    return viewModel
  }
}
