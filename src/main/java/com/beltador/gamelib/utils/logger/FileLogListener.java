package com.beltador.gamelib.utils.logger;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.FileUtil;

/**
 * Writes each SDK log line, one a line, to the SDK's log file.
 */
public class FileLogListener implements PGLog.LogListener {

    @Override
    public void handleLog(String logStr) {
        FileUtil.writeLog(logStr + "\n");
    }
}
