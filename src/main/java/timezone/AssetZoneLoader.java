/*
 * Loads time-zone rules for the ThreeTen backport from an app asset. initializeProviders opens the
 * named asset, parses it into a TzdbZoneRulesProvider, closes the stream and then registers that
 * provider. The library runs initializeProviders when it initializes its zone rules, so this
 * initializer has to be installed before any zone lookup.
 */
package timezone;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Builds a TzdbZoneRulesProvider from the asset named fileName and hands it to
 * ZoneRulesProvider.registerProvider.
 */
final class AssetZoneLoader extends ZoneRulesInitializer {
    private final Context context;
    private final String fileName;

    AssetZoneLoader(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected void initializeProviders() {
        TzdbZoneRulesProvider loader = null;
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            loader = new TzdbZoneRulesProvider(input);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked IllegalStateException, so
            // zone-rule setup fails at once instead of registering nothing.
            throw new IllegalStateException(fileName + " missing from assets", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {}
            }
        }

        // The provider reads all its data in its constructor, so it can be registered after the
        // stream is closed.
        ZoneRulesProvider.registerProvider(loader);
    }
}
