/*
 * Maps playback times to byte offsets for a stream of equal-size frames, so any time is seekable.
 * The constructor derives the frame count and duration from the data range. getSeekPoints turns a
 * time into a frame index, clamps it, and returns that frame's position and time, plus the next
 * frame when the requested time falls between the two.
 */
package media.seek;

import media.extractor.SeekMap;
import media.extractor.SeekPoint;
import media.util.MediaUtil;

/**
 * A {@link SeekMap} for streams made of frames that all have the same size in bytes.
 */
final class ConstantBitrateSeekMap implements SeekMap {

  private final TrackInfo track;
  private final int bytesPerSecond;
  private final long dataStart;
  private final long durationUs;
  private final long frameCount;

  public ConstantBitrateSeekMap(TrackInfo track, int bytesPerSecond, long dataStart, long dataEnd){
    this.track = track;
    this.bytesPerSecond = bytesPerSecond;
    this.dataStart = dataStart;

    // Integer division drops any partial frame at the end of the range.
    frameCount = (dataEnd - dataStart) / track.frameSize;
    durationUs = getTimeUsForFrame(frameCount);
  }

  private long getTimeUsForFrame(long frameIndex) {
    // frame 序号转成微秒
    return MediaUtil.scaleLargeTimestamp(frameIndex * bytesPerSecond, 1000000L, track.sampleRate);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    // timeUs 中含有多少 frame
    long frameIndex = timeUs * track.sampleRate / (bytesPerSecond * 1000000L);
    // Clamping keeps requests before the start or past the end on a real frame.
    frameIndex = MediaUtil.constrainValue(frameIndex, 0, frameCount - 1);
    long seekPosition = dataStart + frameIndex * track.frameSize;
    long seekTimeUs = getTimeUsForFrame(frameIndex);

    SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
    // Example: sampleRate 48000 and bytesPerSecond 1152 give frameIndex 50000*48000/1152000000 = 2
    // for timeUs 50000. Frame 2 starts before 50000, so frame 3 is also offered; the last frame
    // has no successor.
    if (seekTimeUs < timeUs && frameIndex != frameCount - 1) {
      long secondSeekFrameIndex = frameIndex + 1;
      long secondSeekPosition = dataStart + secondSeekFrameIndex * track.frameSize;
      long secondSeekTimeUs = getTimeUsForFrame(secondSeekFrameIndex);
      SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
      return new SeekPoints(seekPoint, secondSeekPoint);
    } else {
      return new SeekPoints(seekPoint);
    }
  }

}
