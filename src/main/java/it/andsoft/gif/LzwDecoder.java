/*
 * Decodes GIF LZW image data into a caller-supplied byte buffer and returns how many bytes it
 * wrote. readBits pulls variable-width codes, least significant bit first, through a
 * BlockInputStream. decode looks each code up in a table of CodeTableEntry objects that point back
 * into output, emits it and grows the table through addEntry. Entries update output, outPos and
 * stringStart directly, so decode resets them at the start of each run.
 */
package it.andsoft.gif;

import java.io.IOException;
import java.io.InputStream;

public final class LzwDecoder {
	private final int clearCode, endCode;
	private final int firstFreeCode;
	
	/* bitMasks[n] has the lowest n bits set */
	private static final long bitMasks[] = new long[65];
	
	static {
		long mask = 0;
		for (int i=0; i<bitMasks.length; i++, mask = (mask << 1) | 1L)
			bitMasks[i] = mask;
	}
	
	private CodeTableEntry table[];
	private int  tableSize, codeSize, code, prevCode;
	
	private final BlockInputStream input;
	private final int minCodeSize;
	
	final byte[] output;
	private final byte[] byteBuf;
	
	int outPos, stringStart;
	
	public LzwDecoder(final InputStream input, final byte[] outputBuffer, final int minCodeSize) 
	{
		this.input = new BlockInputStream(input);
		this.minCodeSize = minCodeSize;
		output = outputBuffer;
		byteBuf = new byte[8];
		// With minCodeSize 8 the clear code is 256, the end code 257, the first free code 258, and
		// codes start 9 bits wide.
		clearCode = 1 << this.minCodeSize;
		endCode = clearCode + 1;
		firstFreeCode = endCode + 1;
	}
	
	private long bitBuffer;
	private int bitCount;
	
	/* Returns the next nBits bits of the stream, least significant first, or -1 when no more data can be read */
	private final int readBits(final int nBits) throws IOException
	{
		final int ret;
		
		if ( nBits > bitCount ) {
			// bitBuffer always holds exactly bitCount unread bits at its low end with zeros above,
			// so its low bits are the leftover bits that go under the new ones.
			final int oldBits = (int) bitBuffer;
			final int diff = nBits - bitCount;
			
			if ( input.read(byteBuf) <=0)
				return -1;
			
			bitBuffer = (byteBuf[0] & (long)0xFF) | 
					(byteBuf[1] & (long)0xFF) << 8 | 
					(byteBuf[2] & (long)0xFF) << 16 | 
					(byteBuf[3] & (long)0xFF) << 24 |
					(byteBuf[4] & (long)0xFF) << 32 |
					(byteBuf[5] & (long)0xFF) << 40 |
					(byteBuf[6] & (long)0xFF) << 48 |
					(byteBuf[7] & (long)0xFF) << 56;
			
			// With 3 bits left and 9 wanted, the 3 old bits stay lowest, the next 6 bits go above
			// them, and 58 fresh bits remain.
			ret =  oldBits | (((int) (bitBuffer & bitMasks[diff])) << bitCount);
			
			bitCount = 64 - diff;
			bitBuffer >>>= diff;
		} else {
			ret = (int) (bitBuffer & bitMasks[nBits]);
			
			bitCount -= nBits;
			bitBuffer >>>= nBits;
		}
		
		return ret;
	}
	
	private final void addEntry(final CodeTableEntry entry)
	{
		// Once 4096 codes exist, new entries are dropped and the width stays at 12 bits.
		if ( tableSize >= table.length )
			return;
		table[tableSize++] = entry;
		// Width grows when the next code would need another bit: with minCodeSize 8, adding code
		// 511 makes tableSize 512 and switches reading to 10 bits.
		if ( tableSize == 1 << codeSize && codeSize < 12 )
			codeSize++;
	}
	
	private final void resetTable()
	{
		// -1 means there is no previous code, so the first code after a reset adds no entry.
		prevCode = -1;
		codeSize = minCodeSize + 1;
		tableSize = firstFreeCode;
		table = new CodeTableEntry[4096];
		for (int i=0; i<clearCode; i++)
			table[i] = new CodeTableEntry(this, (byte) i);
	}
	
	public final int decode()
	{
		try {
			outPos = stringStart = 0;
			resetTable();
			
			while ( ( code = readBits(codeSize) ) >= 0 ) {
				// A code equal to tableSize is allowed: it is the one not yet defined, handled in
				// the branch for a missing entry below.
				if ( code > tableSize )
					throw new Exception("GIF[ImageDataDecoder] Invalid code from the input stream (value too big)");
				if ( code == endCode )
					break;
				if ( code == clearCode ) {
					resetTable();
					continue;
				}
				
				CodeTableEntry entry = table[code];
				if ( entry != null ) {
					// Stops decoding, keeping the bytes written so far, when the output cannot
					// hold the whole string.
					if ( entry.length + 1 > output.length - outPos )
						break;
					entry.emit();
					// Points the entry at the copy just made, so entries built from it later
					// reference that copy.
					entry.prefix = stringStart;
					if ( prevCode != -1 ) {
						final CodeTableEntry prevEntry = table[prevCode];
						// The new entry is the previous string, still at prevEntry.prefix and
						// prevEntry.length+1 bytes long, followed by the first byte of the current
						// string.
						addEntry(new CodeTableEntry(this,entry.firstByte(),prevEntry.prefix,prevEntry.length+1));
					}
				} else if ( prevCode != -1 ) {
					final CodeTableEntry prevEntry = table[prevCode];
					if ( prevEntry.length + 2 > output.length - outPos )
						break;
					byte firstChar = prevEntry.firstByte();
					prevEntry.emit();
					output[outPos++] = firstChar;
					addEntry(new CodeTableEntry(this,firstChar,stringStart,prevEntry.length+1));
				}
				
				prevCode = code;
			}
			
			// Reached at the end of the data, at the end code, or when the buffer cannot take the
			// next string.
			return outPos;
		} catch (final Throwable e) {throw LzwDecoder.<RuntimeException>rethrow(e);}
	}
	
	/* Throws the given throwable unchanged, without declaring checked exceptions */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
