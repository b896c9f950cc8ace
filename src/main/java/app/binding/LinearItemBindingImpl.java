/*
 * Concrete binding for the linear item layout, with no variables. The public constructor maps five
 * ids plus the root into a six-slot array, and the private constructor casts the slots into the
 * base fields, tags the root container and calls invalidateAll. invalidateAll sets the dirty word
 * to 0x1, executeBindings clears it, and hasPendingBindings reports whether it is non-zero; every
 * access is synchronized on the binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources2.IdRes;

/**
 * Реализация binding-класса для <i>linear</i>.
 */
public class LinearItemBindingImpl extends LinearItemBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The slot numbers here do not follow field order: textThree is slot 1, and the id icon is
        // slot 4, which the constructor passes as the field image.
        viewIdMap.put(IdRes.textThree, 1);
        viewIdMap.put(IdRes.textOne, 2);
        viewIdMap.put(IdRes.textTwo, 3);
        viewIdMap.put(IdRes.icon, 4);
        viewIdMap.put(IdRes.imageSecond, 5);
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
    public LinearItemBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // Size 6 is the root slot plus the five mapped ids.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 6, null, viewIdMap)
        );
    }

    /**
     * Выполнение привязок: сброс флагов изменений.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // After this, hasPendingBindings returns false until the next invalidateAll.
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
            // Any non-zero value keeps hasPendingBindings true; the lock is released before
            // requestRebind.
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
        // Both arguments are ignored and true is returned for any id.
        return true;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private LinearItemBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (LinearLayout)bindings[0],
                (ImageView)bindings[4],
                (TextView)bindings[2],
                (ImageView)bindings[5],
                (TextView)bindings[3],
                (TextView)bindings[1]
        );

        // The container is slot 0, the root, so its tag is cleared before setRootTag attaches this
        // binding to the root view.
        container.setTag(null);
        setRootTag(rootLayout);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports no change handled.
        return false;
    }
}
