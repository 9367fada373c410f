/*
 * Immutable holder of a version number, a data array kept by reference, and a compressed flag.
 */
package unnamed;

public final class EncodedPayload {
	public final int version;
	public final byte[] data;
	public final boolean compressed;

	public EncodedPayload(int version, byte[] data, boolean compressed) {
		this.version = version;
		this.data = data;
		this.compressed = compressed;
	}
}
