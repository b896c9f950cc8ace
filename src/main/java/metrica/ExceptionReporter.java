/*
 * Contract for passing an error message and its throwable to a reporter.
 */
package metrica;

public interface ExceptionReporter {

    void reportException(String message, Throwable throwable);

}
