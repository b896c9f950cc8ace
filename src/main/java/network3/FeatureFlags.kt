/*
 * Exposes one flag that starts out false and can be written only from inside this class.
 */
package network3

class FeatureFlags {

    var enabled: Boolean = false
        private set

}
