/*
 * Concrete binding for the advertising layout. It maps view ids to slots in a bindings array,
 * copies the views from that array into the base fields, and tracks pending work in a single
 * dirty-flag word. The public constructor calls mapBindings and passes the filled array to the
 * private constructor, which builds the base, tags the root and calls invalidateAll. invalidateAll
 * sets the flags and requests a rebind; the executeBindings that follows only clears them, so no
 * view is updated from the view model. Every read and write of dirtyFlags is synchronized on this
 * binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.resources2.FlagIds;
import app.resources2.IdRes;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModel;

/**
 * Реализация binding-класса для рекламы.
 */
public class AdvertisingBindingImpl extends AdvertisingBinding {

    /**
     * Соответствие идентификаторов представлений индексам в массиве привязок.
     */
    private static final SparseIntArray viewIdMap;

    static {
        // Slot 0 is kept for the root view, so the ids fill slots 1 to 7; the private constructor
        // reads the same indices back, e.g. the radio group from slot 3 and the recycler list from
        // slot 7.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(IdRes.appBar, 1);
        viewIdMap.put(IdRes.toolbar, 2);
        viewIdMap.put(IdRes.radioGroup, 3);
        viewIdMap.put(IdRes.radioFirst, 4);
        viewIdMap.put(IdRes.radioSecond, 5);
        viewIdMap.put(IdRes.textTitle, 6);
        viewIdMap.put(IdRes.recyclerList, 7);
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
    public AdvertisingBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout
    ) {
        // The array size 8 is the root slot plus the seven mapped ids, so it must grow if an id
        // with a higher index is added to viewIdMap.
        this(
                bindingComponent,
                rootLayout,
                mapBindings(bindingComponent, rootLayout, 8, null, viewIdMap)
        );
    }

    /**
     * Выполнение привязок: сброс флагов изменений.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Setting the word to 0 makes hasPendingBindings return false until invalidateAll
            // marks the binding dirty again.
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
            // 0x2 is non-zero, so hasPendingBindings reports true until the next executeBindings;
            // the lock is released before requestRebind is called.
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
        // Returns true only for the FlagIds.viewModel id. A value of another type fails the cast
        // with a ClassCastException, while null passes the cast and clears the view model.
        if (FlagIds.viewModel == variableId) {
            setViewModel((AdvertisingViewModel)value);
            setVariable = true;
        } else setVariable = false;
        return setVariable;
    }

    /**
     * Устанавливает {@code viewModel}.
     */
    public void setViewModel(@Nullable AdvertisingViewModel viewModel_) {
        // Only stores the reference; the dirty flags are left unchanged and no rebind is
        // requested.
        this.viewModel = viewModel_;
    }

    /**
     * Конструктор. Инициализация binding-класса.
     */
    private AdvertisingBindingImpl(
            @Nullable final DataBindingComponent bindingComponent,
            @NonNull final View rootLayout,
            @NonNull final Object[] bindings
    ) {
        super(
                bindingComponent,
                rootLayout,
                0,
                (AppBarLayout)bindings[1],
                (RadioButton)bindings[4],
                (RadioButton)bindings[5],
                (RadioGroup)bindings[3],
                (RecyclerView)bindings[7],
                (TextView)bindings[6],
                (Toolbar)bindings[2]
        );
        // Slot 0 holds the root, which must be a LinearLayout or this cast throws.
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(rootLayout);
        // By this point the field initializer has set dirtyFlags to -1; this call replaces that
        // value with 0x2 before the first binding pass.
        invalidateAll();
    }

    /**
     * Ссылка на root.
     */
    private final LinearLayout rootLayout;


    /**
     * No observable fields are registered, so every change notification is reported as not
     * handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
