package app.time;

import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalAdjuster;
import org.threeten.bp.temporal.TemporalUnit;

/**
 * Base class for temporal adjustments.
 */
public abstract class AbstractTemporal extends AbstractTemporalAccessor implements Temporal {
    /**
     * Any change comes from the adjuster; its return value is passed on unchanged.
     */
    @Override
    public Temporal with(TemporalAdjuster adjuster) {
        return adjuster.adjustInto(this);
    }

    @Override
    public Temporal s(long amountToSubtract, TemporalUnit unit) {
        // Long.MIN_VALUE cannot be negated, so it is split into two steps
        return (amountToSubtract == Long.MIN_VALUE ?
                v(Long.MAX_VALUE, unit).v(1, unit) :
                v(-amountToSubtract, unit));
    }
}
