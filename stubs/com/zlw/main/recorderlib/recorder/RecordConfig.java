/*
 * Stand-in for the recorderlib (com.zlw.main.recorderlib) RecordConfig: the recording's format.
 * Sample rate and encoding are taken, but the recorder stand-in always writes 16 kHz silence.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.MP3;

    public RecordFormat getFormat() {
        return format;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        return this;
    }
}
