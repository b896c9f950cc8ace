/*
 * Default field access for temporal values. range decides validity, get combines range with the
 * subclass's getLong, and query answers null for three queries before delegating. Subclasses must
 * supply isSupported and getLong.
 */
package app.time;

import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;
import org.threeten.bp.temporal.ValueRange;

/**
 * Base class for temporal field access.
 */
public abstract class AbstractTemporalAccessor implements TemporalAccessor {
    @Override
    public int get(TemporalField field) {
        return range(field).a(getLong(field), field);
    }

    @Override
    public <R> R query(TemporalQuery<R> query) {
        if (query == TemporalQueries.g() || query == TemporalQueries.a() ||
                query == TemporalQueries.e()) {
            return (R) null;
        }
        return query.queryFrom(this);
    }

    @Override
    public ValueRange range(TemporalField field) {
        // A supported ChronoField uses its fixed range, an unsupported one throws, and any other
        // field computes its range from this object through rangeRefinedBy.
        if (field instanceof ChronoField) {
            if (isSupported(field)) {
                return field.range();
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return field.rangeRefinedBy(this);
    }
}
