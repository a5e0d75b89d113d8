/*
 * Copies the chosen audio and video tracks of one media file into a new MPEG-4 file, sample by
 * sample, with MediaExtractor reading and MediaMuxer writing. The first pass selects each matching
 * track, adds it to the muxer and records the input-to-output track index in tracks. The second
 * pass reads samples in the extractor's order and writes each one to its mapped output track.
 * Runtime failures from either class are rethrown as IOException, and the finally block releases
 * both.
 */
package com.quatator.android;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the audio and/or video tracks of an MP4 into a new MPEG-4 file without re-encoding.
 */
public class AudioExtractor {

    /**
     * Throws when the input cannot be read, holds none of the chosen tracks, or the output cannot
     * be written.
     */
    public void VideotoAudio(String videoPath, String outPath, boolean useAudio, boolean useVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // maps each chosen input track to its output track
            Map<Integer, Integer> tracks = new HashMap<>();
            // Starts at 1 MiB and can only grow: a track whose format gives a max input size of
            // 2,000,000 raises it to 2,000,000, while one giving 500,000 leaves it at 1,048,576.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if ((useAudio && mime.startsWith("audio/")) || (useVideo && mime.startsWith("video/"))) {
                    // Only selected tracks yield samples, so every track index read in the loop
                    // below has an entry in tracks.
                    extractor.selectTrack(i);
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (tracks.isEmpty()) {
                throw new IOException("no chosen track in " + videoPath);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // All addTrack calls come before start, because a started muxer takes no new tracks.
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size marks the end of all selected tracks.
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // A failure while releasing is dropped so that it does not replace an
                    // exception already on its way out.
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
