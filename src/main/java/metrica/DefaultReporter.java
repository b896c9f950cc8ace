/*
 * Creates a reporter backed by a DataSender. The public constructor wraps the service holder in
 * ServiceReporterImpl and pairs it with a ReporterDescriptor of the API key and anonymous flag. It
 * then passes the resulting sender through a DataSenderHolder to the package-private constructor,
 * which keeps it. Any Throwable from the library during construction reaches the caller.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.DataSender;
import com.yandex.metrica.rtm.client.ReporterDescriptor;

public class DefaultReporter implements Reporter {

    @NonNull
    private final DataSender sender;

    public DefaultReporter(
            @NonNull ServiceHolder serviceHolder,
            @NonNull String apiKey,
            boolean anonymousReporter
    ) throws Throwable {
        this(
                new DataSenderHolder(
                        new DataSender(
                                new ServiceReporterImpl(
                                        serviceHolder
                                ),
                                new ReporterDescriptor(
                                        apiKey,
                                        anonymousReporter
                                )
                        )
                )
        );
    }

    /**
     * Takes a prebuilt holder, so a sender can be supplied without building one from a key.
     */
    DefaultReporter(
            @NonNull DataSenderHolder dataSenderHolder
    ) throws Throwable {
        this.sender = dataSenderHolder.getSender();
    }

}
