package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Реализация binding-класса для flexbox.
 */
public class FlexboxBindingImpl extends FlexboxBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap = null;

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
    public FlexboxBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // viewIdMap is null and the array has one slot, index 0, which the private constructor
        // reads as flexbox.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 1, null, viewIdMap)
        );
    }

    /**
     * Выполнение привязок: сброс флагов изменений.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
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
            // Uses 0x1 rather than the 0x2 set by bindings that carry a viewModel. Any nonzero
            // value still reads as pending.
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
        // Accepts every id and ignores value. A true result does not show that anything was
        // stored.
        return true;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private FlexboxBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (FlexboxLayout)bindings[0]
        );

        // Clears the tag on flexbox, then attaches this binding to the root, then marks the
        // binding pending.
        flexbox.setTag(null);
        setRootTag(rootLayout);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
