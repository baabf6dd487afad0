/*
 * Stand-in for the recorderlib RecordResultListener: told of each finished recording file.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
