/*
 * Sends data bundles through the library's EventToReporterProxy. The proxy is built from a crashes
 * directory provider, the context, an executor and a defaults provider. Any Throwable raised while
 * reporting is swallowed, so reportData never passes a failure to its caller.
 */
package metrica;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class EventReporterImpl implements DataReporter {

    private final EventToReporterProxy proxy;

    public EventReporterImpl(
            CrashesHolder crashesHolder,
            Context context,
            Executor executor,
            DefaultsHolder defaultsHolder
    ) {
        this(
                new EventToReporterProxy(
                        new CrashesDirectoryProviderImpl(
                                crashesHolder
                        ),
                        context,
                        executor,
                        new DefaultValuesProviderImpl(
                                defaultsHolder
                        )
                )
        );
    }

    /**
     * Takes a ready proxy; the public constructor assembles one and delegates here.
     */
    EventReporterImpl(
            EventToReporterProxy proxy
    ) {
        this.proxy = proxy;
    }

    @Override
    public void reportData(Bundle data) {
        try {
            proxy.reportData(data);
        } catch (Throwable ignored) {
        }
    }

}
