package com.beltador.eki_library.model.data;

/**
 * The state a Resource is in.
 */
public enum DataStatus {
    SUCCESS,
    ERROR,
    LOADING
}
