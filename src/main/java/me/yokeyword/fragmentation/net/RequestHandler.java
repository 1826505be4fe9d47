package me.yokeyword.fragmentation.net;

/**
 * The request hook a NetProvider may hand out (NetProvider.configHandler).
 */
public interface RequestHandler {
}
