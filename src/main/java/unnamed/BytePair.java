/*
 * Pairs a key byte array with an IV array, keeping both by reference without copying.
 */
package unnamed;

public final class BytePair {

	public final byte[] key;
	public final byte[] iv;

	public BytePair(byte[] bytes1, byte[] bytes2) {
		this.key = bytes1;
		this.iv = bytes2;
	}
}
