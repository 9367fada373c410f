/*
 * Single-method interface mapping one Object to another; CallbackRunnable uses it as its callback
 * type.
 */
package unnamed;

public interface Transformer {
	Object transform(Object input);
}
