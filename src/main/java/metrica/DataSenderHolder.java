/*
 * Wraps one DataSender, so DefaultReporter can build the sender inside a constructor call chain
 * and then read it back.
 */
package metrica;

import androidx.annotation.NonNull;

import com.yandex.metrica.rtm.client.DataSender;

class DataSenderHolder {

    @NonNull
    private final DataSender sender;

    public DataSenderHolder(
            @NonNull final DataSender sender
    ) {
        this.sender = sender;
    }

    @NonNull
    public DataSender getSender() {
        return sender;
    }
}
