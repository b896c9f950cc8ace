/*
 * Supplies the calling thread's ThreadLocalRandom as the Random that the base provider uses.
 */
package app.random

import app.random.base.BaseRandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class RandomProvider : BaseRandomProvider() {
    override fun random(): Random = ThreadLocalRandom.current()
}
