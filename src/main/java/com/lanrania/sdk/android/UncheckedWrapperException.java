/*
 * Runtime exception that carries any throwable as its cause, so callers need not declare it.
 */
package com.lanrania.sdk.android;

public final class UncheckedWrapperException
extends RuntimeException {
    public UncheckedWrapperException(Throwable throwable) {
        super(throwable);
    }
}
