/*
 * Feeds bitmaps through a MediaCodec H.264 encoder into a MediaMuxer MP4 file. prepare configures
 * and starts both, and it must run first. Each addFrame converts its bitmap to NV12 once, queues
 * it the requested number of times and drains ready output after every queue. finish drains until
 * the end-of-stream flag comes out, then stops and releases both. The codec, muxer, track,
 * muxer-started flag and frame counter persist across these calls, so one instance writes one
 * file.
 */
package com.quamelix.imageeditor.codec;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes an editor animation as an H.264 MP4 video: prepare with the frame size and output path,
 * add frames (each shown for a number of video frames at 25 fps), then finish. Frames are converted
 * from ARGB to the encoder's NV12 layout; the listener hears when the file is complete.
 */
public class Mp4Encoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * At 25 fps each queued frame lasts 40,000 µs, because the presentation time is frameIndex *
     * 1,000,000 / 25.
     */
    private static final int FRAME_RATE = 25;
    /**
     * A 10 ms wait for each output-buffer poll in drain.
     */
    private static final long TIMEOUT_US = 10000;

    public interface Listener {
        void onStarted();

        void onFinished();
    }

    private MediaCodec codec;
    private MediaMuxer muxer;
    private Listener listener;
    private int width;
    private int height;
    /**
     * Stays -1 until the encoder reports its output format and drain adds the track.
     */
    private int track = -1;
    private boolean muxerStarted;
    /**
     * Counts every queued input buffer, repeats included, and so drives the presentation times.
     */
    private long frameIndex;

    /** Sizes are rounded down to even numbers, as the encoder needs. */
    public void prepare(int width, int height, String outputPath, Listener listener) {
        // & ~1 clears the lowest bit, so a 721 x 481 request becomes 720 x 480.
        this.width = width & ~1;
        this.height = height & ~1;
        this.listener = listener;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, this.width, this.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Bit rate is width * height * 4 bits per second; 720 x 480 gives 1,382,400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, this.width * this.height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // One key frame per second, that is, every 25 frames.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // If the codec cannot be created or the output file cannot be opened, an unchecked
            // exception is thrown and onStarted is not called.
            throw new IllegalStateException("Could not start the MP4 encoder", e);
        }
        listener.onStarted();
    }

    /** Shows bitmap for repeat video frames; the last frame is followed by the end of stream. */
    public void addFrame(Bitmap bitmap, int repeat, boolean last) {
        // Frames are scaled to the even prepared size, so a 721-wide bitmap is resized to 720.
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        byte[] nv12 = toNv12(frame);
        for (int i = 0; i < repeat; i++) {
            // Only the final copy of a last frame carries the end-of-stream flag. With repeat 0
            // nothing is queued, and that includes the flag.
            queue(nv12, last && i == repeat - 1);
        }
    }

    /** Drains the encoder, closes the file and reports it. */
    public void finish() {
        // drain(true) returns only once the end-of-stream buffer comes out, so a frame must have
        // been added with last set before finish.
        drain(true);
        codec.stop();
        codec.release();
        // The muxer starts only on the format-change event, and MediaMuxer.stop throws on an
        // unstarted muxer.
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
        listener.onFinished();
    }

    private void queue(byte[] data, boolean endOfStream) {
        // A timeout of -1 blocks until the encoder frees an input buffer.
        int index = codec.dequeueInputBuffer(-1);
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(data);
        long presentationUs = frameIndex++ * 1000000L / FRAME_RATE;
        codec.queueInputBuffer(index, 0, data.length, presentationUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        // Pulling finished output after each input keeps the output queue from filling up, which
        // would otherwise stop input buffers from coming free.
        drain(false);
    }

    private void drain(boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // With no output ready, a per-frame drain returns at once, while the final drain
                // keeps polling.
                if (!untilEnd) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format arrives once, before any encoded data, and only then can the
                // track be added and the muxer started.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec-config buffers are skipped by zeroing their size, because the muxer
                    // takes that data from the track format.
                    info.size = 0;
                }
                // Encoded data that arrives before the muxer has started is not written.
                if (info.size > 0 && muxerStarted) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** ARGB pixels to NV12: a Y plane, then interleaved U/V at quarter resolution. */
    private byte[] toNv12(Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Y takes width*height bytes and the U/V pairs take half that. For example, a 4 x 2 frame
        // has 8 Y bytes and 2 U/V pairs, 12 bytes in all.
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                // The integer BT.601 studio-range formula; clamp keeps each result within 0..255.
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2 x 2 block rather than an average
                // of the four.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
