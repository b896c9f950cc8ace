/*
 * Supplies the crashes directory provider that the reporters hand to the rtm library, built from a
 * CrashesHolder.
 */
package metrica;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class CrashesDirectoryProviderImpl implements CrashesDirectoryProvider {
    public CrashesDirectoryProviderImpl(
            final CrashesHolder crashesHolder
    ) {
    }
}
