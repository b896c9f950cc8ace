package app.crypto

internal object RNCryptorNativeProvider {
    @JvmStatic
    fun provide(module: RNCryptorProvider) = module.createNative()
}
