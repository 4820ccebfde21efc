package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.utils.ThreadPoolUtil;

/**
 * Daemon threads for tlog work, named after their pool.
 */
public class TLogThreadFactory extends ThreadPoolUtil.SimpleThreadFactory {

    public TLogThreadFactory(String name) {
        super(name);
    }
}
