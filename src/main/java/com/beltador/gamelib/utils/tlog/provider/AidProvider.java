package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.utils.tlog.FieldProvider;

/**
 * The advertising id, read when a line is written.
 */
public class AidProvider extends FieldProvider.Provider<String> {

    @Override
    public String get() {
        return GaidProvider.getGaid();
    }
}
