/*
 * A two-valued connection state: CONNECTED or NO_CONNECTION only.
 */
package ru.telvolin.i_network.data

enum class ConnectionStatus {
    CONNECTED,
    NO_CONNECTION
}
