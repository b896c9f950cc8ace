/*
 * Wraps a PlayerEngine built from an indicator config and player settings, and forwards stop,
 * pause and volume calls to it, each guarded by a null check.
 */
package app.player;

import engine.PlayerEngine;
import engine.PlayerOptions;
import indicator.IndicatorConfig;

public class PlayerWrapper {

    private PlayerEngine engine;

    public PlayerWrapper(IndicatorConfig config, PlayerOptions.Settings settings) {
        engine = new PlayerEngine(config, settings);
    }

    public void stop() {
        if(engine != null) {
            // stop pauses the engine first, then releases it.
            engine.pause();
            engine.release();
        }
    }

    public void pause() {
        if(engine != null) engine.pause();
    }

    public void setVolume(float volume) {
        if(engine != null) engine.setVolume(volume);
    }
}
