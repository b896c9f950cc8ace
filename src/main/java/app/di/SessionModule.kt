/*
 * Supplies a fresh EventBus on each call and exposes the given UserSession as the SessionStorage.
 */
package app.di

import app.session.SessionStorage
import db.EventBus
import ru.telvolin.base_feature.base.app.UserSession

class SessionModule {
  fun provideEventBus(): EventBus = EventBus()

  fun provideSession(session: UserSession): SessionStorage = session
}
