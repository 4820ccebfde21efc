package com.beltador.gamelib.exception;

/**
 * Marks the SDK's own exceptions, so a report can tell them from their causes.
 */
public interface IException {
}
