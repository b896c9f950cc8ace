/*
 * Forwards exceptions to the library's ExceptionProcessor, created from the context and a crashes
 * directory provider. Construction may throw, but reportException swallows every Throwable from
 * onException, so reporting an error never throws itself.
 */
package metrica;

import android.content.Context;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class ExceptionReporterImpl implements ExceptionReporter {

    private final ExceptionProcessor processor;

    public ExceptionReporterImpl(
            CrashesHolder crashesHolder,
            Context context
    ) throws Throwable {
        this(
                new ExceptionProcessor(
                        context,
                        new CrashesDirectoryProviderImpl(
                                crashesHolder
                        )
                )
        );
    }

    ExceptionReporterImpl(
            ExceptionProcessor exceptionProcessor
    ) throws Throwable {
        this.processor = exceptionProcessor;
    }

    @Override
    public void reportException(String message, Throwable throwable) {
        try {
            processor.onException(message, throwable);
        } catch (Throwable ignored) {
        }
    }

}
