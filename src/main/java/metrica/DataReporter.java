/*
 * Contract for sending a Bundle of data; EventReporterImpl implements it.
 */
package metrica;

import android.os.Bundle;

public interface DataReporter {

    void reportData(Bundle data);

}
