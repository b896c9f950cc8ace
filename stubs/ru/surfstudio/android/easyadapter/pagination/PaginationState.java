// Stand-in for surfstudio's EasyAdapter PaginationState: where a paged list stands.
package ru.surfstudio.android.easyadapter.pagination;

public enum PaginationState {
    READY,
    COMPLETE,
    ERROR
}
