/*
 * Part of the iFlytek MSC speech SDK stand-in: writes the audio files the SDK leaves behind
 * (16 kHz, 16-bit mono PCM WAV): silence, with a tone where there is voice.
 */
package com.iflytek.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Wav {
    static final int RATE = 16000;

    /** totalMs of audio to path, voiced from voiceFromMs to voiceToMs; a null path writes nothing. */
    static void write(String path, long totalMs, long voiceFromMs, long voiceToMs) {
        if (path == null || path.isEmpty()) {
            return;
        }
        int samples = (int) (RATE * Math.max(totalMs, 0) / 1000);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        long from = RATE * voiceFromMs / 1000;
        long to = RATE * voiceToMs / 1000;
        for (int i = 0; i < samples; i++) {
            boolean voiced = i >= from && i < to;
            b.putShort(voiced ? (short) (8000 * Math.sin(2 * Math.PI * 220 * i / RATE)) : 0);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
