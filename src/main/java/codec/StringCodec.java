/*
 * Decodes a DataPayload into text through its toString; the context is ignored, and any other
 * input type fails the cast.
 */
package codec;

import payload.DataPayload;

import app.request.CodecContext;

public final class StringCodec implements Codec {

    @Override
    public Object decode(Object obj, CodecContext context) {
        return toText((DataPayload) obj, context);
    }
    
    public String toText(DataPayload payload, CodecContext context) {
        return payload.toString();
    }
}
