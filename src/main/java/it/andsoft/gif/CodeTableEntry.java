/*
 * Holds one LZW code-table string as a reference into the decoder's output rather than as bytes:
 * length bytes starting at output[prefix], then suffix. Single-byte roots have length 0. emit
 * copies the string to the end of the output and records where it began in stringStart, and the
 * decoder then repoints prefix at that fresh copy.
 */
package it.andsoft.gif;

final class CodeTableEntry {
    final LzwDecoder decoder;
    public final byte suffix;
    public int prefix;
    public int length;

    public CodeTableEntry(final LzwDecoder dec, final byte value) {
        decoder = dec;
        suffix = value;
    }

    public CodeTableEntry(final LzwDecoder dec, final byte suffix, final int prefix, final int length) {
        decoder = dec;
        this.suffix = suffix;
        this.prefix = prefix;
        this.length = length;
    }

    /**
     * For a root the whole string is the suffix, so its first byte is the suffix itself.
     */
    public final byte firstByte() {
        return (length > 0 ? decoder.output[prefix] : suffix);
    }

    public final void emit() {
        // Recorded before copying, so output from stringStart up to outPos holds the whole string
        // afterwards.
        decoder.stringStart = decoder.outPos;
        if (length > 0) {
            System.arraycopy(decoder.output, prefix, decoder.output, decoder.outPos, length);
            decoder.outPos += length;
        }
        decoder.output[decoder.outPos++] = suffix;
    }
}
