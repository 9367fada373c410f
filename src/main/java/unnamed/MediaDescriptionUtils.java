/*
 * Static pass-throughs to MediaDescription getters and to Builder.setMediaUri, so callers reach
 * these framework calls through one class. The class is abstract and holds no state. Each method
 * returns the framework value unchanged, without copying or checking it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;

public abstract class MediaDescriptionUtils {
	public static Uri mediaUriOf(MediaDescription description) {
		return description.getMediaUri();
	}
	public static String mediaId(MediaDescription description) {
		return description.getMediaId();
	}
	public static CharSequence title(MediaDescription description) {
		return description.getTitle();
	}
	public static CharSequence subtitle(MediaDescription description) {
		return description.getSubtitle();
	}
	public static CharSequence description(MediaDescription description) {
		return description.getDescription();
	}
	public static Bitmap icon(MediaDescription description) {
		return description.getIconBitmap();
	}
	public static Uri iconUri(MediaDescription description) {
		return description.getIconUri();
	}
	public static Bundle extras(MediaDescription description) {
		return description.getExtras();
	}
	public static void applyMediaUri(MediaDescription.Builder builder, Uri uri) {
		builder.setMediaUri(uri);
	}
}
