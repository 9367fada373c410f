/*
 * Subclass of BaseEncoder that only forwards its BaseTask to the parent.
 */
package unnamed;

public final class CodeSupport extends BaseEncoder {
	public CodeSupport(BaseTask baseTask) {
		super(baseTask);
	}
}
