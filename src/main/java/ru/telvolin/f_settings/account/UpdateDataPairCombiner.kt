/*
 * Pairs two UserDataInfo values in argument order, so (a, b) becomes Pair(a, b), which fits a
 * two-flow combine transform.
 */
package ru.telvolin.f_settings.account

import ru.telvolin.domain.settings.UserDataInfo

internal class UpdateDataPairCombiner :
    suspend (UserDataInfo, UserDataInfo) -> Pair<UserDataInfo, UserDataInfo> {

    override suspend fun invoke(first: UserDataInfo, second: UserDataInfo): Pair<UserDataInfo, UserDataInfo> {
        return first to second
    }
}
