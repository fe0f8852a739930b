/*
 * Renders a metadata track: render() reads one sample at a time into a shared input buffer,
 * decodes it into a single pendingMetadata item and dispatches that item once the playback
 * position reaches its time. Wrapped entries are decoded recursively with decoders from the
 * factory. Output is posted through a Handler on the given Looper, or is called directly when
 * there is no Looper. Times are kept relative to the stream start that N records.
 */
package metadata;

import holders.Action;

import source.StreamSource;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.exoplayer.BaseRenderer;
import io.bidmachine.media3.exoplayer.RendererCapabilities;

import java.util.ArrayList;
import java.util.List;

import decoding.MetadataDecoder;
import decoding.ProtocolRequest;

import messages.DecodedMessages;

import util.BufferUtils;
import util.Util;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

  private static final int MSG_INVOKE_RENDERER = 1;

  private final MetadataOutput output;
  private final Handler outputHandler;
  private final MetadataDecoderFactory decoderFactory;
  private final ProtocolRequest decoderInputBuffer;
  /**
   * When true, an item is dispatched as soon as it is decoded, without waiting for the playback
   * position.
   */
  private final boolean ignoreDeadline;

  /**
   * Holds at most one decoded item; while it is non-null feedDecoder reads no more input, so
   * decoding stays one item ahead of output.
   */
  private DecodedMessages pendingMetadata;
  private MetadataDecoder decoder;
  private long subsampleOffsetUs;
  private long streamOffsetUs;

  private boolean inputEnded;
  private boolean outputEnded;

  public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
    this(output, outputLooper, MetadataDecoderFactory.DEFAULT);
  }
  public MetadataRenderer(
      MetadataOutput output,
      Looper outputLooper,
      MetadataDecoderFactory decoderFactory) {
    this(output, outputLooper, decoderFactory, false);
  }

  public MetadataRenderer(
      MetadataOutput output,
      Looper outputLooper,
      MetadataDecoderFactory decoderFactory,
      boolean ignoreDeadline) {
    super(5);
    this.output = BufferUtils.checkNotNull(output);
    outputHandler =
        outputLooper == null ? null : Util.createHandler(outputLooper, /* callback= */ this);
    this.decoderFactory = BufferUtils.checkNotNull(decoderFactory);
    this.ignoreDeadline = ignoreDeadline;
    decoderInputBuffer = new ProtocolRequest();
    // -9223372036854775807L marks an unset time
    streamOffsetUs = -9223372036854775807L;
  }


  @Override
  public int a(Format format) {
    if (decoderFactory.supportsFormat(format)) {
      // A supported format reports capability 4 when its field N is 0 and 2 otherwise, and an
      // unsupported format reports 0.
      return RendererCapabilities.create(format.N == 0 ? 4 : 2);
    } else {
      return RendererCapabilities.create(0);
    }
  }

  @Override
  public String getName() {
    return "MetadataRenderer";
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_INVOKE_RENDERER:
        invokeOutput((DecodedMessages) msg.obj);
        return true;
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return outputEnded;
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) {
    boolean processedMetadata = true;
    // Loops while each pass dispatches an item, so several due items drain in one call; the loop
    // stops when nothing is pending or the next item is not yet due.
    while (processedMetadata) {
      feedDecoder();
      processedMetadata = outputPendingMetadata(positionUs);
    }
  }

  @Override
  protected void E() {
    pendingMetadata = null;
    decoder = null;
    streamOffsetUs = -9223372036854775807L;
  }

  @Override
  protected void N(Format[] formats, long offsetUs, long startPositionUs, StreamSource.PeriodId mediaPeriodId) {
    decoder = decoderFactory.createDecoder(formats[0]);
    if (pendingMetadata != null) {
      // A carried-over item is rebased: its time is made absolute with the old offset, then
      // relative to the new start, e.g. 500 + 1000 - 3000 = -1500.
      pendingMetadata =
          pendingMetadata.copyWithPresentationTimeUs(
              (pendingMetadata.presentationTimeUs + streamOffsetUs) - startPositionUs);
    }
    streamOffsetUs = startPositionUs;
  }

  @Override
  protected void H(long positionUs, boolean joining) {
    pendingMetadata = null;
    inputEnded = false;
    outputEnded = false;
  }

  private void feedDecoder() {
    if (!inputEnded && pendingMetadata == null) {
      decoderInputBuffer.clear();
      Action formatHolder = w();
      int result = P(formatHolder, decoderInputBuffer, 0);
      // -4: a buffer was read, -5: a format was read
      if (result == -4) {
        if (decoderInputBuffer.isEndOfStream()) {
          inputEnded = true;
        } else if (decoderInputBuffer.timeUs >= y()) {
          decoderInputBuffer.subsampleOffsetUs = subsampleOffsetUs;
          decoderInputBuffer.flip();
          DecodedMessages metadata =
              Util.castNonNull(decoder).decode(decoderInputBuffer);
          if (metadata != null) {
            // Entries are flattened into leaf entries; if none remain, nothing is queued and the
            // next pass reads another sample.
            List entries = new ArrayList<>(metadata.length());
            appendMetadataEntries(metadata, entries);
            if (!entries.isEmpty()) {
              pendingMetadata =
                  new DecodedMessages(toRelativeTimeUs(decoderInputBuffer.timeUs), entries);
            }
          }
        }
      } else if (result == -5) {
        // A format read sets the subsample offset copied onto later buffers.
        subsampleOffsetUs = BufferUtils.checkNotNull(formatHolder.format).t;
      }
    }
  }

  private void appendMetadataEntries(
      DecodedMessages metadata, List decodedEntries) {
    for (int i = 0; i < metadata.length(); i++) {
      Format wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
      // An entry that wraps a supported format is decoded with a fresh decoder, and its children
      // replace it in order; any other entry is kept as is.
      if (wrappedMetadataFormat != null && decoderFactory.supportsFormat(wrappedMetadataFormat)) {
        MetadataDecoder decoder = decoderFactory.createDecoder(wrappedMetadataFormat);
        byte[] wrappedMetadataBytes =
            BufferUtils.checkNotNull(metadata.get(i).getWrappedMetadataBytes());
        decoderInputBuffer.clear();
        decoderInputBuffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
        Util.castNonNull(decoderInputBuffer.data).put(wrappedMetadataBytes);
        decoderInputBuffer.flip();
        DecodedMessages inChildMetadata =
            decoder.decode(decoderInputBuffer);
        if (inChildMetadata != null) {
          appendMetadataEntries(inChildMetadata, decodedEntries);
        }
      } else {
        decodedEntries.add(metadata.get(i));
      }
    }
  }

  private long toRelativeTimeUs(long timeUs) {
    // Rejects the unset marker in either operand before subtracting.
    BufferUtils.checkState(timeUs != -9223372036854775807L);
    BufferUtils.checkState(streamOffsetUs != -9223372036854775807L);
    return timeUs - streamOffsetUs;
  }

  private void dispatchMetadata(DecodedMessages metadata) {
    if (outputHandler != null) {
      outputHandler.obtainMessage(MSG_INVOKE_RENDERER, metadata).sendToTarget();
    } else {
      invokeOutput(metadata);
    }
  }

  private void invokeOutput(DecodedMessages metadata) {
    output.onMetadata(metadata);
  }

  private boolean outputPendingMetadata(long positionUs) {
    boolean didOutput = false;
    // An item is due when its relative time is at or before the relative position; with offset
    // 1000 and position 1600 the relative position is 600, so an item at 500 is dispatched.
    if (pendingMetadata != null && (ignoreDeadline || pendingMetadata.presentationTimeUs <= toRelativeTimeUs(positionUs))) {
      dispatchMetadata(pendingMetadata);

      pendingMetadata = null;
      didOutput = true;
    }
    // Output ends only after input reaches end of stream and the last pending item has gone out.
    if (inputEnded && pendingMetadata == null) {
      outputEnded = true;
    }
    return didOutput;
  }
}
