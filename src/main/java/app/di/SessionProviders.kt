package app.di

import ru.telvolin.base_feature.base.app.UserSession

object EventBusProvider {
    @JvmStatic
    fun provide(module: SessionModule) = module.provideEventBus()
}

object SessionStorageProvider {
    @JvmStatic
    fun provide(module: SessionModule, session: UserSession) = module.provideSession(session)
}
