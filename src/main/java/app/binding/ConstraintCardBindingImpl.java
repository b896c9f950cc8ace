/*
 * Concrete binding for the constraint card layout, with no variables. The public constructor maps
 * four ids plus the root into a five-slot array, and the private constructor casts those slots
 * into the base fields, tags the root card and calls invalidateAll. The dirty-flag word is set to
 * 0x1 by invalidateAll and cleared by executeBindings, always under a lock on the binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.resources2.IdRes;

/**
 * Реализация binding-класса для constraint_card.
 */
public class ConstraintCardBindingImpl extends ConstraintCardBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slot 3 (id textTitle) is passed as the field textTwo and slot 4 (id cardText) as
        // textOne, so the id names and field names do not correspond one to one.
        viewIdMap.put(IdRes.constraintLayout, 1);
        viewIdMap.put(IdRes.image, 2);
        viewIdMap.put(IdRes.textTitle, 3);
        viewIdMap.put(IdRes.cardText, 4);
    }

    /**
     * Флаги изменений, ожидающих привязки.
     */
    private long dirtyFlags = -1;

    /**
     * Конструктор.
     *
     * @param bindingComponent Компонент привязки
     * @param rootLayout       Корневое представление
     */
    public ConstraintCardBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // Size 5 is the root slot plus the four mapped ids.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 5, null, viewIdMap)
        );
    }

    /**
     * Выполнение привязок: сброс флагов изменений.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the word makes hasPendingBindings false until invalidateAll runs again.
            dirtyFlags = 0;
        }
    }

    /**
     * Определение наличия изменений, ожидающих привязки.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Помечает все привязки как изменённые и запрашивает повторную привязку.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until the next executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Установка переменной привязки. Всегда возвращает {@code true}.
     */
    @Override
    public boolean setVariable(
            final int variableId,
            @Nullable final Object value
    ) {
        // Both arguments are ignored, and true is returned for any id.
        return true;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private ConstraintCardBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (ImageView)bindings[2],
                (ConstraintLayout)bindings[1],
                (CardView)bindings[0],
                (TextView)bindings[4],
                (TextView)bindings[3]
        );
        // The card is slot 0, the root, so its tag is cleared before setRootTag attaches this
        // binding to the root view.
        card.setTag(null);
        setRootTag(rootLayout);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is handled.
        return false;
    }
}
