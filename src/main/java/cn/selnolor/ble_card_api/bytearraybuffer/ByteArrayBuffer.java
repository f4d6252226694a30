/*
 * Collects bytes in a growing array. Appends write at the end and grow storage on demand, clear
 * rewinds the write position, and toByteArray copies out only the written part, while byteAt reads
 * the backing array directly.
 */
package cn.selnolor.ble_card_api.bytearraybuffer;

/**
 * 描述：可自动扩容的字节缓冲区，用于拼装指令和接收应答
 */
public class ByteArrayBuffer {

    private byte[] buffer;
    /**
     * Count of written bytes and the next write index; ensureCapacity keeps it at most
     * buffer.length.
     */
    private int len;

    /**
     * @param capacity 初始容量，不够时自动扩容
     */
    public ByteArrayBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        buffer = new byte[capacity];
    }

    /**
     * 追加一个字节，只保留低 8 位，例如 0xB0 与 -80 存入的是同一个字节
     */
    public void append(int b) {
        ensureCapacity(len + 1);
        buffer[len] = (byte) b;
        len++;
    }

    /**
     * 追加 b 中从 off 开始的 len 个字节
     */
    public void append(byte[] b, int off, int len) {
        if (b == null) {
            return;
        }
        if (off < 0 || len < 0 || off > b.length || off + len > b.length) {
            throw new IndexOutOfBoundsException("off: " + off + " len: " + len + " b.length: " + b.length);
        }
        if (len == 0) {
            return;
        }
        // this.len is the field; the parameter of the same name is the count to copy.
        ensureCapacity(this.len + len);
        System.arraycopy(b, off, buffer, this.len, len);
        this.len += len;
    }

    /**
     * 清空内容（长度归零），容量不变
     */
    public void clear() {
        // Old bytes stay in the array until later appends overwrite them.
        len = 0;
    }

    /**
     * 已写入的字节数
     */
    public int length() {
        return len;
    }

    /**
     * 已写入内容的副本，长度为 length()
     */
    public byte[] toByteArray() {
        byte[] b = new byte[len];
        if (len > 0) {
            System.arraycopy(buffer, 0, b, 0, len);
        }
        return b;
    }

    /**
     * 取缓冲区第 i 个字节（有符号，0xFF 得到 -1）。不检查 length()，只受容量限制：
     * 未写入的位置为 0，例如容量为 4 的空缓冲区 byteAt(0) 到 byteAt(3) 都是 0。
     */
    public int byteAt(int i) {
        return buffer[i];
    }

    private void ensureCapacity(int required) {
        if (required > buffer.length) {
            // Doubling alone would keep a zero-capacity buffer at zero, so the max picks the
            // needed size: capacity 0 needing 1 gets 1, and capacity 4 needing 5 gets 8.
            byte[] newBuffer = new byte[Math.max(buffer.length << 1, required)];
            System.arraycopy(buffer, 0, newBuffer, 0, len);
            buffer = newBuffer;
        }
    }
}
