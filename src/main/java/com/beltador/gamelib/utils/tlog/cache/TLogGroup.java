package com.beltador.gamelib.utils.tlog.cache;

/**
 * The cache types that logs with no event type of their own go to.
 */
public interface TLogGroup {

    TLogType COMMON = TLogType.Common;

    TLogType QOS = TLogType.Qos;
}
