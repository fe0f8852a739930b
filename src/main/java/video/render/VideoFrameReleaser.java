/*
 * Drives video frame release. For each pending buffer timestamp it asks the VideoSink how to
 * handle the frame, then reports a release or a drop to a Listener. Queues of indices and video
 * sizes, looked up by timestamp, let it tell the sink when the index changes and tell the listener
 * when the size changes. onDroppedFrame clears the pending timestamps but keeps the latest queued
 * index and size.
 */
package video.render;

import p2.M_2;
import s2.J_2;
import s2.a_2;
import s2.s_2;

final class VideoFrameReleaser {

    private final Listener listener;
    private final VideoSink videoSink;

    private final J_2 indexQueue;
    private final J_2 sizeQueue;
    private final s_2 timestamps;
    private final VideoSink.FrameInfo frameInfo;

    private long lastIndex;
    private long releaseTimeUs;
    private M_2 videoSize;
    private M_2 pendingSize;

    public VideoFrameReleaser(Listener listener, VideoSink videoSink) {
        this.listener = listener;
        this.videoSink = videoSink;
        this.frameInfo = new VideoSink.FrameInfo();
        sizeQueue = new J_2();
        indexQueue = new J_2();
        timestamps = new s_2();
        videoSize = M_2.e;
        // One above Long.MIN_VALUE means no frame has been released or dropped yet;
        // hasReleaseTimeAtOrAfter checks for this value.
        releaseTimeUs = -9_223_372_036_854_775_807L;
    }

    // Discards all queued values except the most recent one and returns it.
    private static Object takeLastElement(J_2 queue) {
        // Both callers check that the queue is non-empty before calling.
        a_2.a(queue.l() > 0);
        while (queue.l() > 1) {
            queue.i();
        }
        return a_2.e(queue.i());
    }

    private void dropFrame() {
        a_2.i(timestamps.d());
        listener.onDroppedFrame();
    }

    private boolean updateIndex(long bufferPresentationTimeUs) {
        Long index = (Long) indexQueue.j(bufferPresentationTimeUs);
        // The sink is told a frame starts only when the looked-up index differs from the last one,
        // so several timestamps with the same index trigger onFrameStart only once.
        if (index == null || index == lastIndex) {
            return false;
        }
        lastIndex = index;
        return true;
    }

    private boolean updateVideoSize(long presentationTimeUs) {
        M_2 newVideoSize = (M_2) sizeQueue.j(presentationTimeUs);
        // The initial placeholder size and unchanged sizes are ignored, so onVideoSizeChanged
        // fires only on a real change.
        if (newVideoSize == null || newVideoSize.equals(M_2.e) || newVideoSize.equals(videoSize)) {
            return false;
        }
        videoSize = newVideoSize;
        return true;
    }

    private void releaseFrame(boolean hasReadyNextFrame) {
        Long timestampUs = (Long) a_2.i(timestamps.d());
        if (updateVideoSize(timestampUs.longValue())) {
            listener.onVideoSizeChanged(videoSize);
        }
        // When the sink reports that the next frame is already ready, -1 is passed instead of a
        // time. Otherwise the sink's microsecond release time is scaled to nanoseconds, e.g.
        // 16,000 µs becomes 16,000,000 ns.
        long releaseTimeNs = hasReadyNextFrame ? -1L : frameInfo.getReleaseTimeUs() * 1000L;
        listener.onFrameReleased(
                releaseTimeNs,
                timestampUs.longValue(),
                lastIndex,
                videoSink.isLastFrame()
        );
    }

    // Clears pending timestamps, keeping only the latest queued index and video size.
    public void onDroppedFrame() {
        timestamps.a();
        releaseTimeUs = -9_223_372_036_854_775_807L;
        if (indexQueue.l() > 0) {
            long lastIndex = ((Long) takeLastElement(indexQueue)).longValue();
            // The latest index is queued again under time 0 so that updateIndex can still find it
            // after the drop.
            indexQueue.a(0L, Long.valueOf(lastIndex));
        }
        if (pendingSize == null) {
            if (sizeQueue.l() > 0) {
                pendingSize = (M_2) takeLastElement(sizeQueue);
            }
        } else {
            sizeQueue.c();
        }
    }

    public boolean hasReleaseTimeAtOrAfter(long targetPositionUs) {
        return releaseTimeUs != -9_223_372_036_854_775_807L && releaseTimeUs >= targetPositionUs;
    }

    public boolean isReady() {
        return videoSink.isReady(true);
    }


    public void render(long positionUs, long elapsedRealtimeUs) {
        while (!timestamps.c()) {
            long bufferPresentationTimeUs = timestamps.b();
            if (updateIndex(bufferPresentationTimeUs)) {
                videoSink.onFrameStart();
            }
            // States 0 and 1 release the frame, with 0 meaning the next frame is ready. States 2
            // to 4 drop it. State 5 returns until the next render call, and any other value
            // throws.
            int frameState = videoSink.processFrame(bufferPresentationTimeUs, positionUs, elapsedRealtimeUs, lastIndex, false, frameInfo);
            switch (frameState) {
                case 0:
                case 1:
                    releaseTimeUs = bufferPresentationTimeUs;
                    this.releaseFrame(frameState == 0);
                    break;
                case 2:
                case 3:
                case 4:
                    this.releaseTimeUs = bufferPresentationTimeUs;
                    this.dropFrame();
                    break;
                case 5:
                    return;
                default:
                    throw new IllegalStateException(String.valueOf(frameState));
            }
        }
    }

    public void setPlaybackSpeed(float speed) {
        // Speed must be positive.
        a_2.a(speed > 0.0F);
        videoSink.setPlaybackSpeed(speed);
    }

    interface Listener {
        void onFrameReleased(long releaseTimeNs, long presentationTimeUs, long index, boolean isLastFrame);

        void onVideoSizeChanged(M_2 videoSize);

        void onDroppedFrame();
    }
}
