/*
 * Lists five connection phases, from idle through disconnected, in declaration order.
 */
package vpn;

public enum ConnectionState {
    idle,
    connecting,
    connected,
    disconnecting,
    disconnected
}
