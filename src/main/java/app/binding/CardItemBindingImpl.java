/*
 * Concrete binding for a card item layout that has no variables. The public constructor maps the
 * card's views into a four-slot array, and the private constructor casts them into the base
 * fields, tags the root and marks the binding dirty. invalidateAll sets the flag word to 0x1 and
 * requests a rebind, and executeBindings simply clears it again. All access to the flag word is
 * synchronized on the binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import app.resources2.IdRes;

/**
 * Реализация binding-класса для <i>card</i>.
 */
public class CardItemBindingImpl extends CardItemBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The ids cardTitle and cardSubtitle fill slots 2 and 3, which the constructor passes as
        // textTitle and textSubtitle; slot 0 is the root card.
        viewIdMap.put(IdRes.image, 1);
        viewIdMap.put(IdRes.cardTitle, 2);
        viewIdMap.put(IdRes.cardSubtitle, 3);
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
    public CardItemBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // Size 4 is the root slot plus the three mapped ids.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 4, null, viewIdMap)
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
            // Any non-zero value keeps hasPendingBindings true until executeBindings clears it.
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
        // There is no variable to store, so both arguments are ignored and true is returned for
        // any id.
        return true;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private CardItemBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (CardView)bindings[0],
                (TextView)bindings[2],
                (TextView)bindings[3],
                (ImageView)bindings[1]
        );

        // The card at slot 0 is the root, so its tag is cleared before setRootTag attaches this
        // binding to the root view.
        card.setTag(null);
        setRootTag(rootLayout);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every notification is reported as not handled.
        return false;
    }
}
