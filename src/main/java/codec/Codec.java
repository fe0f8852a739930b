/*
 * Single-method contract for decoding an object with a codec context.
 */
package codec;

import app.request.CodecContext;

public interface Codec {
    public Object decode(Object obj, CodecContext context);
}
