/*
 * Forwards each diff result bundle straight to the inherited applyDiffResult, adding no filtering
 * or handling of its own.
 */
package diff

import diffcore.DiffCallbackCreator
import diffcore.DiffResultApplier
import diffcore.DiffResultHandler
import diffing.DiffResultBundle

class DiffResultDispatcher(
    diffResultApplier: DiffResultApplier,
    diffCallbackCreator: DiffCallbackCreator
) : DiffResultHandler(diffResultApplier, diffCallbackCreator) {

    override fun onDiffResult(diffResultBundle: DiffResultBundle) {
        applyDiffResult(diffResultBundle)
    }

}
