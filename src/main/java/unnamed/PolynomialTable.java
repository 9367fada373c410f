package unnamed;

/**
 * A polynomial over a Galois field; coefficients from the highest degree down.
 */
public final class PolynomialTable {
    public final GaloisField field;
    public final int[] coefficients;

    public PolynomialTable(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
