/*
 * Fixed-size grid of byte cells stored row-major as cells[y][x]. get and set take x first but
 * index the row array first.
 */
package unnamed;

public final class ByteMatrix {

	public final byte[][] cells;
	public final int width;
	public final int height;

	public ByteMatrix(int width, int height) {
		cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public final byte get(int x, int y) {
		return cells[y][x];
	}

	public final void set(int x, int y, int value) {
		// The int is narrowed to a byte, so values outside -128..127 wrap around.
		cells[y][x] = (byte) value;
	}

	// 行渲染：每格 2 字符（0/1 或两个空格）
	@Override
	public final String toString() {
		var sb = new StringBuilder(width * 2 * height + 2);
		int y = 0;
		while(y < height){
			var row = cells[y];
			int x = 0;
			while(x < width){
				switch (row[x]) {
                    case 0 -> sb.append(" 0");
                    case 1 -> sb.append(" 1");
                    default -> sb.append("  ");
                }
				x++;
			}
			sb.append('\n');
			y++;
		}
		return sb.toString();
	}
}
