package com.beltador.gamelib.constant;

import android.support.annotation.IntDef;

/**
 * Marks the kind of game data a submission carries.
 */
@IntDef
public @interface GameDataType {
}
