/*
 * Reads a whole InputStream into one byte array. toByteArray starts readChunks with an empty
 * queue. readChunks fills a series of growing buffers, queues them, and at end of stream passes
 * them with the byte count to joinChunks, which merges them into one array. The total is capped at
 * Integer.MAX_VALUE - 8 bytes.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import com.google.common.base.Preconditions;

import com.google.common.math.IntMath;

public final class ByteStreams {

      /**
       * Discards all writes but still checks the arguments, so a null array or an out-of-range
       * offset and length throw as they would on a real stream.
       */
      private static final OutputStream NULL_OUTPUT_STREAM =
          new OutputStream() {
              @Override
              public void write(int b) {}

              @Override
              public void write(byte[] b) {
                  Preconditions.checkNotNull(b);
              }

              @Override
              public void write(byte[] b, int off, int len) {
                  Preconditions.checkNotNull(b);
                  Preconditions.checkPositionIndexes(off, off + len, b.length);
              }

              @Override
              public String toString() {
                  return "ByteStreams.nullOutputStream()";
              }
          };

  private static byte[] joinChunks(Queue<byte[]> chunks, int totalLength) {
      if (chunks.isEmpty()) {
          return new byte[0];
      }
      byte[] head = chunks.remove();
      // When all data fit in the first buffer, that buffer is returned without copying; for
      // example, 128 bytes read fill exactly the first 128-byte chunk.
      if (head.length == totalLength) {
          return head;
      }
      int remaining = totalLength - head.length;
      byte[] result = Arrays.copyOf(head, totalLength);
      while (remaining > 0) {
          byte[] chunk = chunks.remove();
          int chunkBytesToCopy = Math.min(remaining, chunk.length);
          // For 300 bytes read as a full 128 chunk then 172 bytes of a 512 chunk, the copy writes
          // 172 bytes at offset 128.
          System.arraycopy(chunk, 0, result, totalLength - remaining, chunkBytesToCopy);
          remaining -= chunkBytesToCopy;
      }
      return result;

  }

  public static byte[] toByteArray(java.io.InputStream in) throws IOException {
      Preconditions.checkNotNull(in);
      return readChunks(in, new ArrayDeque<byte[]>(20), 0);
  }

  private static byte[] readChunks(InputStream in, Queue<byte[]> chunks, int initialRead)
      throws IOException {
    // With initialRead 0, highestOneBit gives 0, so the first buffer is 128 bytes. The bounds keep
    // any first buffer between 128 and 8192.
    int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(initialRead) * 2));

    int totalRead = initialRead;
    while (totalRead < Integer.MAX_VALUE - 8) {
      int bytesToRead = Math.min(bufSize, (Integer.MAX_VALUE - 8) - totalRead);
      byte[] chunk = new byte[bytesToRead];
      chunks.add(chunk);
      int chunkRead = 0;
      while (chunkRead < bytesToRead) {
        int result = in.read(chunk, chunkRead, bytesToRead - chunkRead);
        if (result == -1) {
          return joinChunks(chunks, totalRead);
        }
        chunkRead += result;
        totalRead += result;
      }
      // Buffers grow fourfold below 4096 and twofold after, giving 128, 512, 2048, 8192, 16384 and
      // so on. The saturating multiply stops overflow.
      bufSize = IntMath.saturatedMultiply(bufSize, bufSize < 4096 ? 4 : 2);
    }

    // At the cap one more byte is read. End of stream means the data fit exactly; anything else
    // cannot fit in an array.
    if (in.read() == -1) {
      return joinChunks(chunks, Integer.MAX_VALUE - 8);
    } else {
      throw new OutOfMemoryError("input is too large to fit in a byte array");
    }
  }

}
