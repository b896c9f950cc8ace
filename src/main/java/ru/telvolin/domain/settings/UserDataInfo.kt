/*
 * Serializable data class holding a user's profile fields; userName and userPhoto default to empty
 * strings, and every other field defaults to null.
 */
package ru.telvolin.domain.settings

import java.io.Serializable

data class UserDataInfo(
    val userName:String = "",
    val companyName:String? = null,
    val userPhoto:String = "",
    val country:String? = null,
    val phoneNumber:String? = null,
    val email:String? = null,
    val lang:String? = null,
    val position:String? = null,
    val bid:String? = null,
    val percentCost:String? = null,
    val carNumber:String? = null,
    val flag:Int? = null,
    val flagNumber:String? = null,
):Serializable
