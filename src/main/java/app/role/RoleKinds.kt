package app.role

import account.Role

/**
 * The three kinds of accounts the tabs tell apart: a driver, a client (a client or carrier company
 * with its drivers and vehicles, or a member) and a partner (a service point).
 */
fun Role.isDriver(): Boolean = this is Role.Driver

fun Role.isClient(): Boolean = this is Role.Client || this is Role.Carrier

fun Role.isPartner(): Boolean = this is Role.Partner
