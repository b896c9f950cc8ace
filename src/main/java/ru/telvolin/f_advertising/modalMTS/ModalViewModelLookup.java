package ru.telvolin.f_advertising.modalMTS;

import p9.d_2;

public final class ModalViewModelLookup implements q9.a_2{
    public static String getLookupName(){
        // Derived from the class name above; both must change together.
        return d_2.d(ModalViewModelNames.getClassName());
    }
}
