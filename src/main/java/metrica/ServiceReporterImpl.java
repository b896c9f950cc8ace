/*
 * Implements the library's IServiceReporter interface and is constructed from a ServiceHolder.
 */
package metrica;

import com.yandex.metrica.rtm.client.IServiceReporter;

public class ServiceReporterImpl implements IServiceReporter {

    public ServiceReporterImpl(
            ServiceHolder serviceHolder
    ) {
    }

}
