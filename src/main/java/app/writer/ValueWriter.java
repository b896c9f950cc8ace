/*
 * Interface for writing boolean and string values, returning the writer so calls can chain.
 */
package app.writer;

import java.io.IOException;

public interface ValueWriter {

    ValueWriter add(boolean value) throws IOException;

    ValueWriter writeString(String value) throws IOException;
}
