package com.beltador.gamelib.callback;

/**
 * Deprecated, as ActivityLCListener is: a base for listeners that override only some of its
 * callbacks.
 */
@Deprecated
public abstract class AbsLCListener implements ActivityLCListener {
}
