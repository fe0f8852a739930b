/*
 * Decodes a byte array by wrapping it in a ByteBuffer that shares the array rather than copying
 * it; the context is ignored.
 */
package codec;

import java.nio.ByteBuffer;

import app.request.CodecContext;

public final class ByteBufferCodec implements Codec {

    @Override
    public Object decode(Object obj, CodecContext context) {
        return toByteBuffer((byte[]) obj, context);
    }
    
    public ByteBuffer toByteBuffer(byte[] data, CodecContext context) {
        return ByteBuffer.wrap(data);
    }
}
