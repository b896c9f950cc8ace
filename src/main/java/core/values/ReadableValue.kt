package core.values

import app.util.Invocable

/**
 * Общий интерфейс, объединяющий функциональность [ValueAccessor] и [Invocable]
 */
interface ReadableValue<R> : ValueAccessor<R>, Invocable<R>
