/*
 * One Parcelable.Creator that rebuilds media-support types from a Parcel, with the kind field
 * choosing the type. Kinds 0 to 8 give MediaItem, MediaDescriptionCompat, MediaMetadataCompat,
 * QueueItem, Token, ParcelImpl, ParcelableVolumeInfo, PlaybackStateCompat and RatingCompat; any
 * other value gives a RemoteCallbackHolder. newArray uses the same mapping, so each array type
 * matches the objects that createFromParcel returns.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.versionedparcelable.ParcelImpl;

public final class MediaParcelCreator implements Parcelable.Creator {
   /**
    * Fixed at construction; values outside 0 to 8 all fall to the default branch.
    */
   public final int kind;

   public MediaParcelCreator(int kind) {
      this.kind=kind;
   }

   @Override
   public final Object createFromParcel(Parcel in) {
		switch(kind) {
		case 0:
			return new MediaBrowserCompat.MediaItem(in);
		case 1: {
			// Reads a framework MediaDescription first and converts it to the compat form.
			Object object = MediaDescription.CREATOR.createFromParcel(in);
            Object retval = null;
            // A null framework description yields a null result.
            if (object != null) {
               MediaDescription description = (MediaDescription)object;
               String mediaId = MediaDescriptionUtils.mediaId(description);
               CharSequence title = MediaDescriptionUtils.title(description);
               CharSequence subtitle = MediaDescriptionUtils.subtitle(description);
               CharSequence descriptionText = MediaDescriptionUtils.description(description);
               Bitmap icon = MediaDescriptionUtils.icon(description);
               Uri iconUri = MediaDescriptionUtils.iconUri(description);
               Bundle extras = MediaDescriptionUtils.extras(description);
               if (extras != null) {
                  extras = BaseEncoder.unwrapBundle(extras);
               }

               Uri mediaUri;
               if (extras != null) {
                  // The media URI can travel inside the extras under the support-library key.
                  mediaUri = (Uri)extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
               } else {
                  mediaUri = null;
               }

               Bundle compatExtras = null;
               if (mediaUri != null) {
                  // If the extras hold exactly the URI key and the null-bundle flag, they existed
                  // only to carry the URI, so the compat extras stay null. Otherwise both keys are
                  // removed and the rest is kept: {MEDIA_URI, NULL_BUNDLE_FLAG} gives null,
                  // {MEDIA_URI, x} gives {x}, and {MEDIA_URI} alone gives an empty bundle.
                  if (!extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        || extras.size() != 2) {
                     extras.remove("android.support.v4.media.description.MEDIA_URI");
                     extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                     compatExtras = extras;
                  }
               } else {
                  compatExtras = extras;
               }

               // A URI found in the extras takes priority over the description's own media URI.
               Uri resolvedUri = mediaUri == null ? MediaDescriptionUtils.mediaUriOf(description) : mediaUri;

               MediaDescriptionCompat compat = new MediaDescriptionCompat(mediaId, title, subtitle, descriptionText,
                     icon, iconUri, compatExtras, resolvedUri);
               // The compat object keeps a reference to the framework description it was built
               // from.
               compat.descriptionFramework = description;
               retval = compat;
            }

            return retval;
		}
		case 2:
			return new MediaMetadataCompat(in);
		case 3:
			return new MediaSessionCompat.QueueItem(in);
		case 4: {
			// Reads the nested parcelable with a null class loader and wraps it in a Token.
			Parcelable token = in.readParcelable(null);
			return new MediaSessionCompat.Token(token);
		}
		case 5:
			return new ParcelImpl(in);
		case 6: {
			ParcelableVolumeInfo info = new ParcelableVolumeInfo();
			// The fields are read in this order, which must match the writer.
			info.volumeType = in.readInt();
			info.controlType = in.readInt();
			info.currentVolume = in.readInt();
			info.maxVolume = in.readInt();
			info.audioStream = in.readInt();
			return info;
		}
		case 7:
			return new PlaybackStateCompat(in);
		case 8:
			// The int is read before the float, matching their order in the parcel.
			return new RatingCompat(in.readInt(), in.readFloat());
		default: {
			RemoteCallbackHolder holder = new RemoteCallbackHolder();
			// A null binder leaves the holder's callback null.
			IBinder binder = in.readStrongBinder();
			RemoteCallback callback = null;
			if (binder != null) {
				// A binder living in this process returns its local object directly; any other
				// binder is wrapped in a proxy that keeps it for remote calls.
				IInterface local = binder.queryLocalInterface(RemoteCallback.DESCRIPTOR);
				if (local != null && local instanceof RemoteCallback) {
					callback = (RemoteCallback)local;
				} else {
					RemoteCallbackProxy proxy = new RemoteCallbackProxy();
					callback = proxy;
					proxy.binder = binder;
				}
			}

			holder.binder = callback;
			return holder;
		}
		}
   }

   @Override
   public final Object[] newArray(int size) {
   // Mirrors createFromParcel's mapping kind by kind.
   switch(this.kind) {
   case 0:
      return new MediaBrowserCompat.MediaItem[size];
   case 1:
      return new MediaDescriptionCompat[size];
   case 2:
      return new MediaMetadataCompat[size];
   case 3:
      return new MediaSessionCompat.QueueItem[size];
   case 4:
      return new MediaSessionCompat.Token[size];
   case 5:
      return new ParcelImpl[size];
   case 6:
      return new ParcelableVolumeInfo[size];
   case 7:
      return new PlaybackStateCompat[size];
   case 8:
      return new RatingCompat[size];
   default:
      return new RemoteCallbackHolder[size];
   }
   }
}
