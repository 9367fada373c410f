/*
 * Writes and scans tagged sections in an Android Parcel, each laid out as an int length, an int
 * tag, then the body. beginSection writes a zero length placeholder and patches it when the next
 * section begins, using offsets to remember where each tag's header starts. findTag walks headers
 * forward from position up to endPosition. fork makes a child over the same parcel and shared
 * stores.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelSectionWriter extends ParcelCursorBase {

	public final Parcel parcel;
	public final String prefix;
	public final SparseIntArray offsets = new SparseIntArray();

	public final int startPosition;
	public final int endPosition;
	public int position;
	public int openSection = -1;
	public int currentTag = -1;

	// 派生子对象：共享 Parcel 与三个缓存，前缀加两个空格
	@Override
	public final ParcelSectionWriter fork() {
		var childPrefix = prefix + "  ";
		return new ParcelSectionWriter(parcel, parcel.dataPosition(), position == startPosition ? endPosition : position, childPrefix, first, second, third);
	}

	@Override
	public final boolean findTag(int tag) {
		for (;;) {
			if (position >= endPosition) return currentTag == tag;
			if (currentTag == tag) return true;
			// Tags are compared as decimal strings, so 10 sorts before 9. The scan stops once the
			// current tag is past the requested one.
			if (String.valueOf(currentTag).compareTo(String.valueOf(tag)) > 0) return false;
			var pos = position;
			parcel.setDataPosition(pos);
			int size = parcel.readInt();
			currentTag = parcel.readInt();
			// The stored length counts from the header start, so advancing by it lands on the next
			// header.
			position += size;
		}
	}

	// 回填上一段的长度，再写入新段的占位长度与标签
	@Override
	public final void beginSection(int tag) {
		var prev = openSection;
		if (prev >= 0) {
			var start = offsets.get(prev);
			var pos = parcel.dataPosition();
			parcel.setDataPosition(start);
			parcel.writeInt(pos - start);
			parcel.setDataPosition(pos);
		}
		openSection = tag;
		offsets.put(tag, parcel.dataPosition());
		// The most recently opened section keeps this zero length until another beginSection call
		// patches it.
		parcel.writeInt(0);
		parcel.writeInt(tag);
	}

	public ParcelSectionWriter(Parcel parcel, int startPosition, int endPosition, String prefix, ArrayStore first, ArrayStore second, ArrayStore third) {
		super(first, second, third);
		this.parcel = parcel;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.position = startPosition;
		this.prefix = prefix;
	}

	public ParcelSectionWriter(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayStore(), new ArrayStore(), new ArrayStore());
	}
}
