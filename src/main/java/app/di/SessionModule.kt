package app.di

import core.SessionStorage
import events.EventBus
import ru.telvolin.base_feature.base.app.UserSession

class SessionModule {
  fun provideEventBus(): EventBus = EventBus()

  fun provideSession(session: UserSession): SessionStorage = session
}
