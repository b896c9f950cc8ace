package app.base;

/**
 * ViewModel-scoped component; it declares no feature injectors of its own.
 */
public abstract class BaseViewModelFragment implements 
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
