/*
 * Streams fixed-size blocks of haptic data from a file, using 4096-byte memory-mapped chunks in
 * little-endian order, and never maps past the byte count given to seekTo. seekTo records that
 * count and tries openFile, which parses the header once into fileInfo and the static blockBytes.
 * isReadyAt converts a millisecond time to a data offset and maps a current chunk and an adjacent
 * next chunk. readChunk copies blockBytes at a time, spilling into the next chunk at a boundary.
 * indexAt, timeAt and readHapticFile return fixed values.
 */
package com.meldelix.scramble;

import com.dortara.hapticmediasdk.models.HapticFileInformation;
import com.dortara.hapticmediasdk.models.NotEnoughHapticBytesAvailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedFileReader implements HapticSource
{
	/**
	 * Multiplied into blockBytes and returned by getFrameCount.
	 */
	private static int blockMillis = 40;
	/**
	 * Static, so all instances share the value from the most recent readHeader; while it is zero,
	 * readChunk yields empty arrays.
	 */
	private static int blockBytes = 0;

	private String path;

	private AppFileHelper fileHelper;
	private HapticFileInformation fileInfo;
	private File file;
	private FileChannel channel;
	private int availableBytes;

	// Window frames
	private LittleEndianChunk currentChunk;

	private LittleEndianChunk nextChunk;

	// time of the last chunk mapping
	private final ElapsedTimer timer = new ElapsedTimer();

	public MappedFileReader(String path, AppFileHelper fileHelper)
	{
		this.path = path;
		this.fileHelper = fileHelper;
	}

	/**
	 * Converts the given millisecond index into a byte offset.
	 *
	 * @param millis data source time in milliseconds
	 * @return byte offset
	 */
	private int toByteOffset(int millis)
	{
		// Integer arithmetic throughout: with a() 1000 and b()*c() 12, 1000 / 1000 gives 1 per
		// block, 12 bits round up to 2 bytes, and 5 ms gives offset 10.
		int blocks = millis / (1000 / fileInfo.a());
		int bits = fileInfo.b() * fileInfo.c();
		float wholeBytes = bits / 8;
		int bytesPerBlock = (int) wholeBytes;
		// round up to whole bytes
		if (bits / 8.0F > wholeBytes) {
			bytesPerBlock++;
		}
		int byteOffset = bytesPerBlock * blocks;
		return byteOffset;
	}

	/**
	 * Returns the position of the given byte offset within the chunk.
	 *
	 * @param chunk haptic file chunk
	 * @param fileOffset byte offset
	 * @return a position in buffer of the haptic chunk
	 */
	private int offsetInChunk(LittleEndianChunk chunk, int fileOffset)
	{
		return (fileOffset - chunk.start) % chunk.buffer.capacity();
	}

	private boolean hasAvailableBytes(int seekAt)
	{
		return availableBytes >= seekAt;
	}

	/**
	 * Creates a chunk of the haptics file.
	 *
	 * @param byteOffset byte index
	 *
	 * @return a chunk of haptic file
	 */
	private LittleEndianChunk mapChunk(int byteOffset)
			throws NotEnoughHapticBytesAvailableException, IOException
	{
		timer.start();

		LittleEndianChunk ret = null;

		// Offsets at or past d() give null; the file position is e() plus the offset.
		if (byteOffset < fileInfo.d())
		{
			final int fileOffset = fileInfo.e() + byteOffset;

			int chunkSize;
			// With d() 10000 and offset 8192, 8192 + 4096 passes 10000, so the chunk is 1808 bytes
			// and needs availableBytes of at least 10000.
			if (byteOffset + 4096 <= fileInfo.d())
			{
				chunkSize = 4096;
			}
			else
			{
				chunkSize = fileInfo .d() - byteOffset;
			}

			if (byteOffset + chunkSize > availableBytes)
			{
				throw new NotEnoughHapticBytesAvailableException("Not enough bytes available yet.");
			}

			try
			{
				MappedByteBuffer mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY,
						fileOffset, chunkSize);
				if (mappedByteBuffer != null)
				{
					mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
					ret = new LittleEndianChunk(null);
					ret.buffer = mappedByteBuffer;
					ret.start = byteOffset;
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}
		return ret;
	}

	private boolean openFile() {

		boolean status = false;
		RandomAccessFile randFile = null;
		try
		{
			// A parsed header short-circuits. Before that, parsing is attempted only while fewer
			// than 49152 (12 × 4096) bytes are reported available.
			if (fileInfo != null)
			{
				status = true;
			}
			else if (!hasAvailableBytes(12 * 0x1000))
			{
				if (file == null)
					file = fileHelper.getHapticFile(path);
				if (channel == null)
				{
					randFile = new RandomAccessFile(file, "r");
					channel = randFile.getChannel();
				}

				if (channel != null)
				{
					status = readHeader();
				}
			}
		} catch (FileNotFoundException e) {
			Logger.d("MemoryMappedFileReader", e.getMessage());
			fileHelper.closeQuietly(randFile);
			fileHelper.closeQuietly(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	private boolean readHeader()
	{
		boolean status = false;

		try
		{
			final ByteBuffer sizeBuf = ByteBuffer.allocate(4);
			sizeBuf.order(ByteOrder.LITTLE_ENDIAN);

			// Read the header size field
			sizeBuf.position(0);
			if (channel.read(sizeBuf, 16) == 4)
			{
				sizeBuf.flip();
				// The header-size field is a little-endian int at byte 16, plus 28 for the full
				// header length.
				int headerSize = sizeBuf.getInt() + 28;
				if (headerSize < 28 || headerSize > channel.size())
				{
					return status;
				}

				final ByteBuffer buf = ByteBuffer.allocate(headerSize);
				buf.order(ByteOrder.LITTLE_ENDIAN);

				if (channel.read(buf, 0) == headerSize)
				{
					buf.flip();
					
					HapticFileInfoBuilder hapBuilder = new HapticFileInfoBuilder();
					hapBuilder.setFilePath(file.getAbsolutePath());
					buf.position(4);
					// Fields sit at fixed offsets: an int at 4 (plus 8), single bytes at 20, 21
					// and 22, an int at 24, then a two-byte value low byte first, a count, and
					// that many channel-map bytes.
					hapBuilder.setSampleRate(buf.getInt() + 8);
					buf.position(20);
					hapBuilder.setBitsPerSample(buf.get());
					hapBuilder.setChannelCount(buf.get());
					hapBuilder.setFlags(buf.get());
					buf.position(24);
					hapBuilder.setDataLength(buf.getInt());
					hapBuilder.setFormat(buf.get() | buf.get() << 8);
					byte count = buf.get();
					hapBuilder.setCount(count);

					int[] channelMap = new int[count];
					for (int i=0; i < count; i++)
					{
						channelMap[i] = buf.get();
					}

					hapBuilder.setChannelMap(channelMap);
					hapBuilder.setPadding(buf.get());

					// Skips four bytes before the data-size int; the position after that int
					// becomes dataStart.
					buf.position(buf.position() + 4);

					hapBuilder.setDataSize(buf.getInt());
					hapBuilder.setDataStart(buf.position());
					fileInfo = hapBuilder.build();
					// Evaluated left to right in int arithmetic: with a() 1000, b() 3 and c() 4,
					// 40 × 1000 / 1000 × 3 × 4 / 8 = 60.
					blockBytes = blockMillis * fileInfo.a() / 1000
							* fileInfo.b() * fileInfo.c() / 8;
					status = true;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return status;
	}

	// Contextual method
	private static boolean isBeforeChunk(LittleEndianChunk chunk, int fileOffset)
	{
		return fileOffset < chunk.start;
	}

	private static boolean isAfterChunk(LittleEndianChunk chunk, int fileOffset)
	{
		return fileOffset >= chunk.start + chunk.buffer.capacity();
	}

	private static boolean isOutsideChunk(LittleEndianChunk chunk, int fileOffset)
	{
		return isBeforeChunk(chunk, fileOffset) || isAfterChunk(chunk, fileOffset);
	}

	private static boolean isAfterWindow(LittleEndianChunk chunk, int fileOffset)
	{
		// True when a block of blockBytes starting at the offset would reach past the chunk's end.
		return isAfterChunk(chunk, fileOffset + blockBytes);
	}


	/**
	 * Moves to the next chunk.
	 */
	private void advanceChunk()
			throws NotEnoughHapticBytesAvailableException, IOException
	{
		if (nextChunk != null)
		{
			// Chunks here do not overlap: the new next chunk begins right where the old next chunk
			// ends. Without a next chunk nothing changes.
			final int mappedOffset = nextChunk.start + 4096;
			currentChunk = nextChunk;
			nextChunk = mapChunk(mappedOffset);
		}
	}

	@Override
	public int getFrameCount() {
		return blockMillis;
	}

	@Override
	public int indexAt(long millis)
	{
		return 0;
	}

	@Override
	public long timeAt(long index)
	{
		return 0;
	}

	@Override
	public void close()
	{
		fileHelper.closeQuietly(channel);
	}

	@Override
	public void seekTo(int availableBytes)
	{
		this.availableBytes = availableBytes;
		openFile();
	}

	@Override
	public boolean isReadyAt(int seekAt)
	{
		boolean status = false;
		if(openFile()) {
			int byteOffset = toByteOffset(seekAt);
			// If the current chunk covers the offset, only its position moves. If the next chunk
			// can hold a whole block there, it is promoted. Otherwise both chunks are remapped at
			// the offset and at offset + 4096.
			if (currentChunk == null || isOutsideChunk(currentChunk, byteOffset)) {
				try {
					if (nextChunk == null || isOutsideChunk(nextChunk, byteOffset)
							|| isAfterWindow(nextChunk, byteOffset)) {
						if (currentChunk == null || currentChunk.start != byteOffset) {
							currentChunk = mapChunk(byteOffset);
						}
						if (nextChunk == null || nextChunk.start != byteOffset + 4096) {
							nextChunk = mapChunk(byteOffset + 4096);
						}
						return true;
					}
					advanceChunk();
				} catch (NotEnoughHapticBytesAvailableException e) {
					// Missing bytes are logged as a warning and reported as not ready.
					Logger.warn("MemoryMappedFileReader", e.getMessage());
					return status;
				} catch (IOException e) {
					e.printStackTrace();
					return status;
				}
			}
			if (currentChunk != null) {
				currentChunk.buffer.position(offsetInChunk(currentChunk, byteOffset));
			}
			status = true;
		}

		return status;
	}

	@Override
	public byte[] readHapticFile() {
		return new byte[0];
	}

	@Override
	public byte[] readChunk(int index) {
		byte[] ret = null;
		// Reads only while the current absolute position is below d().
		if (currentChunk != null && currentChunk.start + currentChunk.buffer.position() < fileInfo.d())
		{
			try

			{
				final byte[] chunk = new byte[blockBytes];
				// Not Enough bytes in current chunk collect from next
				if(blockBytes >= currentChunk.buffer.remaining())
				{
					// use up the bytes from current
					int avail = currentChunk.buffer.remaining();
					// e.g. blockBytes 60 with 20 remaining copies 20 here and requests 40 from the
					// next chunk.
					int requested = blockBytes - avail;
					currentChunk.buffer.get(chunk, 0, avail);
					if(requested > 0) {
						// take what is required if available from next chunk
						if(nextChunk != null) {
							int len = nextChunk.buffer.remaining();
							len = (len < requested) ? len: requested;
							// Borrowing moves the next chunk's position, so after advanceChunk
							// promotes it the following read resumes right after the borrowed
							// bytes.
							nextChunk.buffer.get(chunk, avail, len );
						}
					}
					// Advancing even when exactly blockBytes remained keeps the exhausted chunk
					// from being read again.
					advanceChunk();
				}
				else {
					currentChunk.buffer.get(chunk, 0, blockBytes );
				}
				ret = chunk;
			}
			catch (Exception e)
			{
				// Any failure, including a missing-bytes exception from advanceChunk, returns
				// null.
				e.printStackTrace();
			}
		}
		return ret;
	}
}
