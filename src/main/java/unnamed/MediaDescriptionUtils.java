package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionUtils {
	/**
	 * Thin wrappers over the platform MediaDescription accessors.
	 */
	public static Uri mediaUriOf(MediaDescription description) {
		return description.getMediaUri();
	}
	public static void applyMediaUri(MediaDescription.Builder builder, Uri uri) {
		builder.setMediaUri(uri);
	}
}
