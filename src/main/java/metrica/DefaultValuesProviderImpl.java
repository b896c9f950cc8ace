/*
 * Adapts a DefaultsHolder into the library's DefaultValuesProvider for EventReporterImpl.
 */
package metrica;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

class DefaultValuesProviderImpl implements DefaultValuesProvider {
    DefaultValuesProviderImpl(DefaultsHolder defaultsHolder) {

    }
}
