package com.tutk.IOTC;

/**
 * Stand-in for the TUTK P2PTunnel SDK's session-info record (proprietary, not served by any
 * registry). P2PInitTask only names the type in its callback, so it carries nothing.
 */
public class sP2PTunnelSessionInfo {
}
