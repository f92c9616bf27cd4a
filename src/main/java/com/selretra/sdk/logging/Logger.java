package com.selretra.sdk.logging;

/**
 * What LoggerFactory hands out; nothing in the SDK writes to it yet.
 */
public interface Logger {
}
