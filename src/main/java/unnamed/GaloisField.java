/*
 * Builds exponent and logarithm tables for a binary finite field from a primitive polynomial, and
 * multiplies two elements through those tables. Only GF256 is kept; the other fields are built and
 * then discarded.
 */
package unnamed;

public final class GaloisField {
	public static final GaloisField GF256;
	public final int primitivePoly;
	public final int size;
	public final int generatorBase;
	public final int[] expTable;
	public final int[] logTable;
	public final PolynomialTable zeroPolynomial;

	static {
		new GaloisField(4201, 4096, 1);
		new GaloisField(1033, 1024, 1);
		new GaloisField(67, 64, 1);
		new GaloisField(19, 16, 1);
		GF256 = new GaloisField(0x11d, 256, 0);
		new GaloisField(0x12d, 256, 1);
	}

	public GaloisField(int primitivePoly, int size, int generatorBase) {
		this.primitivePoly = primitivePoly;
		this.size = size;
		this.generatorBase = generatorBase;
		expTable = new int[size];
		logTable = new int[size];
		int x = 1;
		for (int i = 0; i < size; i++) {
			expTable[i] = x;
			// Doubling multiplies by the generator; on overflow, XOR with the polynomial reduces
			// the value. With size 256 and 0x11d, 128*2=256, 256^0x11d=29, and 29&255=29.
			x = x * 2;
			if (x >= size) {
				x = x ^ primitivePoly;
				x = x & size - 1;
			}
		}
		// The powers repeat with period size-1. logTable[0] stays 0 but is never read, because
		// multiply returns 0 for a zero operand.
		for (int i = 0; i < size - 1; i++) {
			logTable[expTable[i]] = i;
		}
		int[] coefficients00 = {0};
		zeroPolynomial = new PolynomialTable(this, coefficients00);
	}
	public final int multiply(int a, int b) {
		if (a == 0 || b == 0) {
			return 0;
		}
		// Exponents add modulo size-1, the order of the nonzero elements.
		int logSum = (logTable[a] + logTable[b]) % (size - 1);
		return expTable[logSum];
	}
	@Override
	public final String toString() {
		return "GF(0x" + Integer.toHexString(primitivePoly) + "," + size + ")";
	}
}
