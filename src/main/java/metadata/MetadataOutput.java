/*
 * Callback that receives each decoded metadata item a renderer emits.
 */
package metadata;

import messages.DecodedMessages;

public interface MetadataOutput {

  void onMetadata(DecodedMessages metadata);
}
