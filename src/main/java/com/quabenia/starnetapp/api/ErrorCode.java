/*
 * Failure kinds reported to callbacks: transport error, bad HTTP reply, unparseable data.
 */
package com.quabenia.starnetapp.api;

public enum ErrorCode {
    NetworkError, ServerError, DataError;
}
