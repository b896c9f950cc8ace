/*
 * Concrete binding for the driver advertising layout. The public constructor has mapBindings fill
 * a five-slot array, and the private constructor casts those slots into the base fields, tags the
 * root and calls invalidateAll. The dirty-flag word, synchronized on the binding, is set to 0x2 by
 * invalidateAll and cleared by executeBindings, and hasPendingBindings reports whether it is
 * non-zero. The view model can be set through setVariable or setViewModel, but the binding pass
 * does not read it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.resources2.FlagIds;
import app.resources2.IdRes;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModelForDriver;

/**
 * Реализация binding-класса для рекламы для водителя.
 */
public class AdvertisingDriverBindingImpl extends AdvertisingDriverBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slot 0 stays free for the root view and the four ids fill slots 1 to 4; the private
        // constructor reads them back, e.g. the recycler list from slot 4 and the title from slot
        // 3.
        viewIdMap.put(IdRes.appBar, 1);
        viewIdMap.put(IdRes.toolbar, 2);
        viewIdMap.put(IdRes.textTitle, 3);
        viewIdMap.put(IdRes.recyclerList, 4);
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
    public AdvertisingDriverBindingImpl(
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
            // After this, hasPendingBindings returns false until invalidateAll runs again.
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
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Установка переменной привязки по её идентификатору.
     */
    @Override
    public boolean setVariable(
            final int variableId,
            @Nullable final Object value
    ) {
        boolean setVariable = false;
        // Accepts only the FlagIds.viewModel id and returns false for any other. A value that is
        // not an AdvertisingViewModelForDriver throws ClassCastException, while null is accepted.
        if (FlagIds.viewModel == variableId) {
            setViewModel((AdvertisingViewModelForDriver)value);
            setVariable = true;
        } else setVariable = false;
        return setVariable;
    }

    /**
     * Устанавливает {@code viewModel}.
     */
    public void setViewModel(@Nullable AdvertisingViewModelForDriver viewModel_) {
        // Stores the reference only, without touching the dirty flags or requesting a rebind.
        this.viewModel = viewModel_;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private AdvertisingDriverBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (AppBarLayout)bindings[1],
                (RecyclerView)bindings[4],
                (TextView)bindings[3],
                (Toolbar)bindings[2]
        );
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(rootLayout);
        // Replaces the -1 set by the field initializer with 0x2 and schedules the first binding
        // pass.
        invalidateAll();
    }

    /**
     * Ссылка на root.
     */
    private final LinearLayout rootLayout;


    /**
     * No observable fields are tracked, so changes are never handled here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
