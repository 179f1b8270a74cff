/*
 * Collects written bytes in a growing list of arrays instead of one array that is copied on every
 * resize, then joins them on demand. Each write goes into currentBlock at offset count -
 * bytesBeforeBlock. When that block is full, addBlock appends a larger block and adds the full
 * one's length to bytesBeforeBlock, so every block before the current one is full. toByteArray
 * relies on this to copy the blocks in order up to count bytes. The stream's own monitor guards
 * writes and reads.
 */
package com.tortatix.push.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用于解析边读边解析的流
 * （适用于未知获取可用字节数没有必要浪费内存的情况）
 */
public final class ChunkedOutputStream extends OutputStream {
    /**
     * Shared result for an empty stream, so toByteArray allocates nothing when count is zero.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 存储数据的内存块列表.
     */
    private final List<byte[]> blocks = new ArrayList<byte[]>();

    /**
     * 当前正在使用的内存块.
     */
    private byte[] currentBlock;

    /**
     * 当前正在使用的内存块的索引.
     */
    private int index;

    /**
     * 目前已经往内存块中写入了多少字节.
     */
    private int count;

    /**
     * 当前内存块之前所有内存块的字节数之和.
     */
    private int bytesBeforeBlock;

    public ChunkedOutputStream() {
        this(1024);
    }

    /**
     * Every stream starts with one block of the given size.
     */
    private ChunkedOutputStream(int size) {
        synchronized (this) {
            addBlock(size);
        }
    }

    /**
     * 新增一块可以放入 capacity 字节的内存块.
     *
     * @param capacity 最少可以存放的字节数.
     */
    private void addBlock(int capacity) {
        if (index < blocks.size() - 1) { // 如果内存块列表中保存的内存块数量大于当前使用的内存块索引
            bytesBeforeBlock += currentBlock.length;//修改总的字节数
            index++;
            currentBlock = blocks.get(index); // 直接把此内存块设置为当前使用的内存块并退出
            return;
        }

        int newCapacity;
        if (currentBlock == null) { // 如果当前没有正在使用的内存块，把最终待创建的数量置为 capacity
            newCapacity = capacity;
            bytesBeforeBlock = 0;
        } else { // 否则把最终待创建的数量置为待存放的字节数和之前已经使用的内存块容量的两倍这两者的大者
            // Grows at least by doubling. With a full 1024-byte first block and write(int) asking
            // for 1025, the new block is max(2048, 1025 - 0) = 2048 bytes.
            newCapacity = Math.max(currentBlock.length << 1, capacity - bytesBeforeBlock);
            bytesBeforeBlock += currentBlock.length;
        }

        index++;
        currentBlock = new byte[newCapacity]; // 创建并添加新的内存块
        blocks.add(currentBlock);
    }

    /**
     * 把所有存放的字节数组合为一个字节数组返回.
     */
    public synchronized byte[] toByteArray() {
        // Blocks before the current one are full, so taking min(block length, remaining) from each
        // yields exactly count bytes. For example, count 1500 copies 1024 bytes and then 476 bytes
        // from a 2048-byte block.
        int remaining = count;

        if (remaining != 0) {
            byte[] result = new byte[remaining];
            int position = 0;

            for (byte[] block : blocks) {
                int length = Math.min(block.length, remaining);
                System.arraycopy(block, 0, result, position, length);

                position += length;
                remaining -= length;

                if (remaining == 0)
                    break;
            }

            return result;
        }

        return EMPTY_BYTES;
    }

    /**
     * Closing does nothing, and the stream can still be written and read afterwards.
     */
    @Override
    public void close() throws IOException {
    }

    /**
     * Decodes the bytes with the platform default charset.
     */
    public String toString() {
        return new String(toByteArray());
    }

    @Override
    public synchronized void write(int oneByte) {
        int newcount = count + 1;
        // Offset of the next free slot within the current block.
        int end = count - bytesBeforeBlock;

        if (end == currentBlock.length) { // 如果当前内存块已经全部写满
            addBlock(newcount);  // 则新增可以存放newcount字节的内存块
            end = 0;
        }

        currentBlock[end] = (byte) oneByte; // 在当前内存块末尾追加字节

        count = newcount;
    }

    @Override
    public void write(byte[] buffer, int offset, int size) {
        // Bounds are checked before taking the lock. The negative-sum test catches offset + size
        // overflowing int.
        if ((offset < 0) || (offset > buffer.length) || (size < 0)
                || ((offset + size) > buffer.length) || ((offset + size) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (size == 0) {
            return;
        }

        synchronized (this) {
            int remaining = size;
            int newcount = count + size;
            int end = count - bytesBeforeBlock;

            while (remaining > 0) {
                // Copies as much as fits in the current block, and the source position moves
                // forward as remaining shrinks. With 1000 bytes in a 1024-byte block and a
                // 100-byte write, 24 bytes go here. A new block of max(2048, 1100) = 2048 bytes
                // then takes the other 76.
                int len = Math.min(remaining, currentBlock.length - end);
                System.arraycopy(buffer, (offset + size) - remaining, currentBlock, end, len);
                remaining -= len;

                if (remaining > 0) {
                    addBlock(newcount);
                    end = 0;
                }
            }

            // count changes only after the whole range has been placed.
            count = newcount;
        }
    }
}
