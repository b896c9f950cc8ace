/*
 * Exposes a single ChronoField, ERA, whose value is always getValue(), and rejects every other
 * ChronoField. Fields that are not ChronoFields read or range-check themselves against this
 * object. get and getLong share the ERA shortcut, and the inherited range relies on isSupported,
 * so an unsupported ChronoField fails before any value is read.
 */
package app.time;

import org.threeten.bp.chrono.Era;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

/**
 * Era field abstraction for chronologies.
 */
public abstract class AbstractEra extends AbstractTemporalAccessor implements Era {
    @Override
    public Temporal adjustInto(Temporal temporal) {
        return temporal.with(ChronoField.ERA, (long)getValue());
    }

    @Override
    public int get(TemporalField field) {
        // ERA skips range validation and returns getValue() directly. For any other ChronoField,
        // range(field) throws first because isSupported accepts only ERA.
        if (field == ChronoField.ERA) {
            return getValue();
        }
        return range(field).a(getLong(field), field);
    }

    @Override
    public long getLong(TemporalField field) {
        if (field == ChronoField.ERA) {
            return (long)getValue();
        }
        if (field instanceof ChronoField) {
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return field.getFrom(this);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        // A null field is not a ChronoField and fails the null check below, so it yields false
        // instead of throwing.
        if (field instanceof ChronoField) {
            return field == ChronoField.ERA;
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public <R> R query(TemporalQuery<R> query) {
        // This query answers with the ERAS unit, the six queries below answer null, and all others
        // are handed this era.
        if (query == TemporalQueries.e()) {
            return (R) ChronoUnit.ERAS;
        }
        if (query == TemporalQueries.a() || query == TemporalQueries.f() || query == TemporalQueries.g() ||
            query == TemporalQueries.d() || query == TemporalQueries.b() || query == TemporalQueries.c()) {
            return (R) null;
        }
        return query.queryFrom(this);
    }
}
