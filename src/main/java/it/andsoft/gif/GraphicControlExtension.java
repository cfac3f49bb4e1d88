package it.andsoft.gif;

import java.io.InputStream;

/**
 * Implements the Graphic Control Extension
 * defined in the GIF specifications. <hr>
 * 
 * <table width="100%">
 * <tr><td colspan="3" style="text-align: center;"><h3>Graphic Control Extension (GCE)</h3></td></tr>
 * <tr><td align="center">Bytes</td><td align="center">Length</td><td>Description</td></tr>
 * <tr><td align="center">0</td><td align="center">1</td><td>Extension Introducer (<code>Hex 21 fixed</code>)</td></tr>
 * <tr><td align="center">1</td><td align="center">1</td><td>Graphic Control Label (<code>Hex F9 fixed</code>)</td></tr>
 * <tr><td align="center">2</td><td align="center">1</td><td>Byte Size (4)</td></tr>
 * <tr><td align="center">3</td><td align="center">1</td><td>
 * 	Packed fields: bit 0 is the transparency flag, bits 2-4 are the disposal method.
 * 	</td></tr>
 * <tr><td align="center">4</td><td align="center">2</td><td>Delay Time (low byte first).</td></tr>
 * <tr><td align="center">6</td><td align="center">1</td><td>Transparent Color Index. This field contains the index within the Color Table of a color to be used as transparent color.</td></tr>
 * <tr><td align="center">7</td><td align="center">1</td><td>Block Terminator (<code>00 fixed</code>)</td></tr>
 * </table>
 * 
 */
public class GraphicControlExtension  {
	
    /** Graphic Control Label, <code>F9 (249)</code>. **/
    private int label;
    /** Byte size of the block, <code>4</code>. **/
    private int blockLength; 	
    private int introducer;							
    /** Block terminator, <code>00</code>. **/
    private int terminator; 	
    /**
     * Packed fields: bit 0 is the transparency flag, bits 2-4 are the disposal method.
     */
    private int packedFlags; 	
	/**For Animated GIF, the delay time till it goes to the next image. It can be 0.*/
    private int delayTime; 
    /**
     * This field gives the the transparent color index if given
     */
    private int transparentIndex;
    
    public GraphicControlExtension() {
		this.label = 249;
		this.blockLength = 4;
		this.terminator = 0;
	}
	
	public final static GraphicControlExtension readGraphicControl(InputStream stream) {
		try {
			GraphicControlExtension gce = null;
			stream.mark(2);
			if (stream.read() == 0x21) {
				if (stream.read() == 0xF9) {
					stream.reset();
					byte data[] = new byte[8];
					int i = stream.read(data);
					if (i == data.length) {
						gce = new GraphicControlExtension();
						gce.introducer = data[0] & 0x000000ff;
						gce.label = data[1] & 0x000000ff;
						gce.blockLength = data[2] & 0x000000ff;
						gce.packedFlags = data[3] & 0x000000ff;
						gce.delayTime = data[4] & 0x000000ff | (data[5] & 0x000000ff) << 8;	
						gce.transparentIndex = data[6] & 0x000000ff;
						gce.terminator = data[7] & 0x000000ff;
					}
					else
						throw new Exception("GIF[GraphicControlExtension] Not enough data available on the input stream");
				} else stream.reset();
			} else
				stream.reset();
			return gce;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * Returns the transparent color index of this GraphicControlExtension block.<br>
     * This field contains the index within the Color Table of a color to be used as transparent color.
	 * 
	 * @return The transparent color index of this GraphicControlExtension block.
	 */
	public final int getTransparentIndex() {
		return transparentIndex;
	}	
	/**
	 * Returns the transparency flag of this GraphicControlExtension block.<br>
	 * Note: this method simply returns the value of the bit of the packed fields 
	 * that indicates the presence or absence of the transparent color index field. 
	 * 
	 * @return the transparency flag.
	 */
	public final boolean hasTransparency() {
		return (packedFlags & 0x00000001) != 0;
	}		
	/**
	 * Returns the disposal mode of the graphic block to be displayed
	 * before rendering other stuff on the screen.
	 * 
	 * @return The disposal mode of the frame 
	 * relative to the GraphicControlExtension block in the source {@link java.io.InputStream InputStream} object. 
	 */
	public final int getDisposalMethod() {
		return (packedFlags & 0x0000001C) >>> 2;
	}
	/**
	 * Returns the delay time that spaces out the display time of the frame.
	 * 
	 * @return The delay time between to sequent rendered graphics blocks on an animated GIF.<br> 
	 * Note: only in case of animated GIFs.
	 */
	public int getDelayTime() {
		return delayTime;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
