package app.viewmodel

import androidx.lifecycle.f0
import androidx.lifecycle.i0_2
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
  private val initializers = mutableListOf<ViewModelInitializer<*>>()

  /**
   * Adds single [initializer] that will construct a class represented by the [clazz].
   *
   * @param clazz [KClass] of class to be created.
   * @param initializer function that will be invoked to construct [T]
   *
   * @param [T] type of ViewModel to create
   */
  fun <T: f0> addInitializer(
    clazz: KClass<T>,
    initializer: (CreationExtras) -> T
  ) {
    // Duplicates are kept; the factory uses the one added last for that class.
    initializers.add(ViewModelInitializer(clazz.java, initializer))
  }

  /**
   * Builds a factory that creates instances with the added initializers.
   */
  fun build(): i0_2.b_2 {
    // Copies the list, so initializers added after build never reach that factory.
    return ViewModelFactory(*initializers.toTypedArray())
  }
}
