package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

/**
 * Marks an int that carries the server's real-name authentication status.
 */
@IntDef
public @interface AuthStatus {
}
