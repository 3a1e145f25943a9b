/*
 * Reads haptic data from a file through memory-mapped chunks of its data section, and refuses to
 * map past the byte count last given to seekTo. openFile opens the channel, and readHeader parses
 * the header into dataOffset, dataEnd and the static windowSize and blockSize. isReadyAt then maps
 * a current chunk and a look-ahead chunk that overlaps it. readChunk copies one window at a time,
 * stepping back half a window after each copy. Offsets for an index come from headerReader.skip.
 */
package com.meldelix.scramble;

import com.dortara.content.HapticHeaderUtils;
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

public class AlignedFileReader implements HapticSource
{
	/**
	 * Chooses indexAt's formula: 2 divides the offset by 16, 3 or more divides it by stride times
	 * 16, and other values give 0.
	 */
	private int hapticType = 0;

	/**
	 * Static, so all instances share the value from the latest successful readHeader; it is 80
	 * until then.
	 */
	private static int blockSize = 80;
	/**
	 * Static and shared; zero until readHeader sets it to twice headerReader.available(), and
	 * computeAlignment divides by half of it.
	 */
	private static int windowSize = 0;

	private String path = null;

	private AppFileHelper fileHelper = null;
	private StreamReader headerReader;
	private HapticFileInformation fileInfo;
	private byte [] headerBytes = null;
	private File f;
	private int availableBytes;
	private FileChannel channel;

	// Window frames
	private BigEndianChunk currentChunk;

	/**
	 * Look-ahead chunk, mapped to begin windowSize/2 bytes before the current chunk's start plus
	 * 1024.
	 */
	private BigEndianChunk nextChunk;

	// time of the last chunk mapping
	private final ElapsedTimer timer = new ElapsedTimer();
	// The actual haptics data offset (after header)
	private int dataOffset;
	// data size
	private int dataEnd;


	/**
	 * The class' constructor.
	 *
	 * @param path path to the haptic file
	 */
	public AlignedFileReader(String path, AppFileHelper fileHelper, int type)
	{
		this.path = path;
		this.fileHelper = fileHelper;
		headerReader = new HapticHeaderUtils();
		hapticType =  type;
	}

	/**
	 * Converts the internal index to a byte index.
	 *
	 * @param index internal index
	 * @return byte index
	 */
	private int toFileOffset(int index)
	{
		int result = 0;
		if (headerReader!= null) {
			result = headerReader.skip(index);
		}
		return result;
	}

	/**
	 * Returns the position of the given byte offset within the chunk.
	 *
	 * @param chunk haptic file chunk
	 * @param fileOffset byte offset
	 * @return a position in buffer of the haptic chunk
	 */
	private int offsetInChunk(BigEndianChunk chunk, int fileOffset)
	{
		return (fileOffset - chunk.start) % chunk.buffer.capacity();
	}

	/**
	 * Creates a chunk of the haptics file.
	 *
	 * @param byteOffset byte index
	 *
	 * @return a chunk of haptic file
	 */
	private BigEndianChunk mapChunk(int byteOffset)
			throws NotEnoughHapticBytesAvailableException, IOException
	{
		timer.start();

		BigEndianChunk ret = null;

		// Offsets at or past dataEnd give null. byteOffset counts from the start of the data
		// section, and adding dataOffset turns it into a file position.
		if (byteOffset < dataEnd)
		{
			final int fileOffset = dataOffset + byteOffset;
			int alignment = computeAlignment();

			int chunkSize;
			// Chunks are 1024 bytes plus alignment, or whatever remains before dataEnd: e.g.
			// dataEnd 3000, offset 2500 and alignment 32 give a 500-byte chunk, since 3556 passes
			// 3000.
			if (byteOffset + 1024 + alignment <= dataEnd)
			{
				chunkSize = 1024 + alignment;
			}
			else
			{
				chunkSize = dataEnd - byteOffset;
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
					mappedByteBuffer.order(ByteOrder.BIG_ENDIAN);
					ret = new BigEndianChunk(null);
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

	private int computeAlignment()
	{
		int alignment = 0;
		// Adds 16 at a time until 1024 plus the padding is a multiple of half a window: windowSize
		// 96 gives half 48, 1024 mod 48 is 16, so alignment 32 makes 1056 = 22 × 48.
		while (((alignment + 1024) % (windowSize / 2)) != 0) {
			alignment += 16;
		}
		return alignment;
	}

	private boolean openFile() {

		boolean status = false;
		RandomAccessFile randFile = null;
		try
		{
			if (fileInfo != null) {
				return true;
			}

			// The helper's hashed file name wins over the raw path; with neither, opening fails.
			if (f == null) {
				if (fileHelper != null) {
					f = fileHelper.getHapticFile(path);
				} else {
					if (path != null) {
						f = new File(path);
					} else {
						return status;
					}
				}
			}
			if (channel == null) {

				randFile = new RandomAccessFile(f, "r");
				FileChannel com = randFile.getChannel();
				channel = com;
			}

			if (channel != null) {
				status = readHeader();
			}

		} catch (FileNotFoundException e) {
			Logger.d("MemoryAlignedFileReader", "FileNotFoundException");
			if (fileHelper != null) {
				fileHelper.closeQuietly(randFile);
				fileHelper.closeQuietly(channel);
			}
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
			// The header-size field is a little-endian int at byte 16; adding 28 gives the full
			// header length, e.g. 100 becomes 128.
			if (channel.read(sizeBuf, 16) == 4)
			{
				sizeBuf.flip();
				int headerSize = sizeBuf.getInt() + 28;
				if (headerSize < 28 || headerSize > channel.size())
				{
					return status;
				}

				final ByteBuffer buf = ByteBuffer.allocate(headerSize);
				buf.order(ByteOrder.LITTLE_ENDIAN);

				if (channel.read(buf, 0) == headerSize)
				{
					buf.position(4);
					// The int at byte 4 plus 8, minus the header length, gives the end of the data
					// measured from dataOffset: 5000 with a 128-byte header gives 4880.
					dataEnd = buf.getInt() + 8 - headerSize;
					dataOffset = headerSize;

					// Read headerBytes
					buf.position(20);
					// Number of bytes of data to be copied.(copy haptic header bytes)
					int hapticHeaderSize = headerSize - 28;
					headerBytes = new byte[hapticHeaderSize];
					// duplicate() copies without moving buf's own position, so headerReader.read
					// also starts at byte 20.
					buf.duplicate().get(headerBytes , 0, hapticHeaderSize);

				    headerReader.read(buf, hapticHeaderSize);

					int sampleBuffer = headerReader.available();
					// Succeeds only when both available() and length() are positive.
					if(sampleBuffer > 0) {
						windowSize = sampleBuffer * 2;
						int len = headerReader.length();
						if(len > 0) {
							blockSize = len;
							status = true;
						}
					}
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
	private static boolean isBeforeChunk(BigEndianChunk chunk, int fileOffset)
	{
		return fileOffset < chunk.start;
	}

	private static boolean isAfterChunk(BigEndianChunk chunk, int fileOffset)
	{
		return fileOffset >= chunk.start + chunk.buffer.capacity();
	}

	private static boolean isOutsideChunk(BigEndianChunk chunk, int fileOffset)
	{
		return isBeforeChunk(chunk, fileOffset) || isAfterChunk(chunk, fileOffset);
	}

	private static boolean isAfterWindow(BigEndianChunk chunk, int fileOffset)
	{
		return isAfterChunk(chunk, fileOffset + windowSize);
	}


	/**
	 * Moves to the next chunk.
	 */
	private void advanceChunk()
			throws NotEnoughHapticBytesAvailableException, IOException
	{
		if (nextChunk != null)
		{
			// With windowSize 96 and a look-ahead starting at 976, the new look-ahead starts at
			// 976 + 1024 - 48 = 1952.
			final int mappedOffset = nextChunk.start + 1024;
			currentChunk = nextChunk;
			nextChunk = mapChunk(mappedOffset - windowSize / 2);
		}
	}

	@Override
	public int getFrameCount() {
		return blockSize;
	}

	private int getSampleStride() {

		int ret = 0;
		if(headerReader != null) {
			ret = headerReader.position();
		}
		return ret;
	}

	/**
	 * Provides the time index for the window of sample that contains the given time in
	 * milliseconds.
	 *
	 * @param millis a time in milliseconds.
	 * @return the index.
	 */
	@Override
	public int indexAt(long millis)
	{
		int index = 0;
		int fileOffset = toFileOffset((int) millis);
		if (hapticType == 2) {
			index= fileOffset / 16;
		} else if (hapticType >= 3) {
			int stride = getSampleStride();
			index = fileOffset / (stride * 16);
		}
		return index;
	}

	/**
	 * Provides the time for the given index.
	 *
	 * @param index the index of the window to check.
	 * @return the time in milliseconds.
	 */
	@Override
	public long timeAt(long index)
	{
		// Integer arithmetic: blockSize 80 and index 85 give (5 × 16) / 80 = 1.
		return ((index % blockSize) * 16L)/blockSize;
	}

	@Override
	public void close()
	{
		if (fileHelper != null) {
			fileHelper.closeQuietly(channel);
		} else if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		headerReader.close();
	}

	@Override
	public void seekTo(int availableBytes)
	{
		this.availableBytes = availableBytes;
		// Opens the file here only for a count of zero or less; otherwise opening waits for
		// isReadyAt.
		if (this.availableBytes <= 0) {
			this.availableBytes = availableBytes;
			openFile();
		}
	}

	@Override
	public boolean isReadyAt(int index)
	{
		boolean status = false;
		if(openFile()) {
			int byteOffset = toFileOffset(index);
			if (byteOffset < dataEnd) {
				if (currentChunk == null || isOutsideChunk(currentChunk, byteOffset)) {
					try {
						// When the look-ahead cannot hold a whole window at the offset, both
						// chunks are remapped around the offset and true returns at once.
						// Otherwise advanceChunk promotes the look-ahead, which already covers the
						// offset.
						if (nextChunk == null || isOutsideChunk(nextChunk, byteOffset)
								|| isAfterWindow(nextChunk, byteOffset)) {
							if (currentChunk == null || currentChunk.start != byteOffset) {
								currentChunk = mapChunk(byteOffset);
							}
							if (nextChunk == null || nextChunk.start != byteOffset + 1024 - (windowSize / 2)) {
								nextChunk = mapChunk(byteOffset + 1024 - (windowSize / 2));
							}
							return true;
						}
						advanceChunk();
					} catch (NotEnoughHapticBytesAvailableException e) {
						return status;
					} catch (IOException e) {
						// mapping failed
						return status;
					}
				}
				if (currentChunk != null) {
					currentChunk.buffer.position(offsetInChunk(currentChunk, byteOffset));
				}
				status = true;
			}
		}

		return status;
	}

	@Override
	public byte[] readHapticFile()
	{
		return headerBytes;
	}

	@Override
	public byte[] readChunk(int index)
	{
		byte[] ret = null;
		if (currentChunk!=null)
		{
			final int byteOffset = toFileOffset(index);
			if (byteOffset < dataEnd - windowSize)
			{
				try

				{

					final byte[] chunk = new byte[windowSize];
					if(currentChunk.buffer.remaining() < windowSize)
					{
						advanceChunk();
					}

					int relative = currentChunk.buffer.position() + currentChunk.start;
					// Moves the buffer by the gap between its current offset and the request,
					// clamped to the buffer: start 1000, position 40 and offset 1100 give position
					// 100.
					if(relative < byteOffset || relative > byteOffset) {
						int position = byteOffset - relative + currentChunk.buffer.position();
						if (position < 0) {
							position = 0;
						}
						else if(currentChunk.buffer.limit() < position) {
							position = currentChunk.buffer.limit() -1;
						}
						currentChunk.buffer.position(position);
					}

					int len = currentChunk.buffer.remaining();
					currentChunk.buffer.get(chunk, 0, (len >= windowSize)?windowSize:len );


					// Step back half a window so the next read overlaps this one
					currentChunk.buffer.position(currentChunk.buffer.position()- (windowSize / 2));
					ret = chunk;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
