package app.base;

/**
 * ViewModel-scoped component; it declares no feature injectors of its own.
 */
public abstract class BaseViewModelFragment implements 
        h9.e_2,
        l9.d_2.b_2,
        o9.a_2 {
}
