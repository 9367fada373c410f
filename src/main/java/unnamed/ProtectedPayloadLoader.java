/*
 * One class serving several roles by kind: UNIT (kind 3) prints as a unit marker, and the logging
 * callbacks report install result codes under a fixed tag. The protected path starts in
 * loadVerifiedPayload, which requires a worker thread and the expected package. It checks once
 * that the app has exactly one signer whose digest matches a fixed hex value, unseals a seed
 * through NativeProtection and decrypts with decryptPayload. loadActionMethod uses this to decrypt
 * a DEX asset, load it in memory and cache its action method, which resolveAction calls.
 * getStartupCredential decrypts and caches a string. Both caches are volatile statics filled by
 * double-checked locking on the instance.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.cyvevel.sync1.auth.NativeProtection;

import dalvik.system.InMemoryDexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.NoSuchElementException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ProtectedPayloadLoader implements ResultCallback2 {
	public final int kind;
	public ProtectedPayloadLoader(int kind) {
		this.kind = kind;
	}
	public static final ProtectedPayloadLoader DEFAULT_INSTANCE = new ProtectedPayloadLoader(0);
	public static final ProtectedPayloadLoader DECRYPTOR = new ProtectedPayloadLoader(1);
	public static final ProtectedPayloadLoader PROFILE_LOGGER = new ProtectedPayloadLoader(2);
	public static final ProtectedPayloadLoader UNIT = new ProtectedPayloadLoader(3);
	/**
	 * Null until a DEX load succeeds; read without a lock on the fast path.
	 */
	public static volatile Method actionMethod;
	public static volatile String startupCredential;
	/**
	 * Set only after a signer check passes and never reset; a failed check leaves it false, so
	 * later calls check again.
	 */
	public static volatile boolean signerVerified;
	// The AES key is SHA-256 over seed, signer and info; the payload starts with a 12-byte GCM nonce.
	public static byte[] decryptPayload(byte[] seed, byte[] signer, byte[] encryptedPayload, String aad, String info) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (!(seed.length == 32)) throw new IllegalArgumentException("Failed requirement.".toString());
		if (!(signer.length == 32)) throw new IllegalArgumentException("Failed requirement.".toString());
		// With a 12-byte nonce and a 16-byte tag, the lower bound of 29 leaves at least one
		// ciphertext byte; the largest accepted payload is 131072 bytes.
		int begin0 = 29;
		int end1 = 131073;
		int receivedSize2 = encryptedPayload.length;
		if (!(begin0 <= receivedSize2)) throw new IllegalArgumentException("Failed requirement.".toString()); if(!(receivedSize2 < end1)) throw new IllegalArgumentException("Failed requirement.".toString());
		byte[] nonce3 = ByteArrayUtils.copyRange(encryptedPayload, 0, 12);
		byte[] ciphertext4 = ByteArrayUtils.copyRange(encryptedPayload, 12, encryptedPayload.length);
		byte[] plaintext5;
		// The key depends on info, so the same bytes decrypted under a different info label fail
		// the tag check.
		MessageDigest digest0 = MessageDigest.getInstance("SHA-256");
		digest0.update(seed);
		digest0.update(signer);
		byte[] dest6 = info.getBytes(StandardCharsets.UTF_8);
		digest0.update(dest6);
		byte[] keyBytes7 = digest0.digest();
		try {
			Cipher cipher8 = Cipher.getInstance("AES/GCM/NoPadding");
			// Mode 2 is decryption with a 128-bit tag. doFinal throws if the tag, the AAD or the
			// key does not match.
			cipher8.init(2, new SecretKeySpec(keyBytes7, "AES"), new GCMParameterSpec(128, nonce3));
			byte[] dest9 = aad.getBytes(StandardCharsets.UTF_8);
			cipher8.updateAAD(dest9);
			plaintext5 = cipher8.doFinal(ciphertext4);
		} finally {
			// The derived key, nonce and ciphertext copies are zeroed even on failure. The
			// caller's input and the returned plaintext are left as they are.
			Arrays.fill(keyBytes7, 0, keyBytes7.length, (byte) 0);
			Arrays.fill(nonce3, 0, nonce3.length, (byte) 0);
			Arrays.fill(ciphertext4, 0, ciphertext4.length, (byte) 0);
		}
		return plaintext5;
	}
	private final void reserveHook() {
	}
	private final void reserveHookWith(int arg, Object aux) {
	}
	@Override
	public void onFinished() {
		switch (this.kind) {
			case 4:
				break;
			default:
				android.util.Log.d(("ProfileInstaller"), ("DIAGNOSTIC_PROFILE_IS_COMPRESSED"));
				break;
		}
	}
	@Override
	public void onItem(int arg, Object aux) {
		switch (this.kind) {
			case 4:
				break;
			default:
				String message;
				switch (arg) {
					case 1:
						message = "RESULT_INSTALL_SUCCESS";
						break;
					case 2:
						message = "RESULT_ALREADY_INSTALLED";
						break;
					case 3:
						message = "RESULT_UNSUPPORTED_ART_VERSION";
						break;
					case 4:
						message = "RESULT_NOT_WRITABLE";
						break;
					case 5:
						message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
						break;
					case 6:
						message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
						break;
					case 7:
						message = "RESULT_IO_EXCEPTION";
						break;
					case 8:
						message = "RESULT_PARSE_EXCEPTION";
						break;
					case 10:
						message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
						break;
					case 11:
						message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
						break;
					default:
						message = "";
				}
				// Codes 6 to 8 are logged as errors with aux cast to Throwable. Codes outside the
				// table log an empty message.
				if (arg == 6
					|| arg == 7
					|| arg == 8) {
					android.util.Log.e(("ProfileInstaller"), (message), ((Throwable)aux));
				} else {
					android.util.Log.d(("ProfileInstaller"), (message));
				}
				break;
		}
	}
	public String resolveAction(Context context, int actionId) throws ProtectionException {
		// Ids outside 0..13 are rejected before any DEX loading.
		if (actionId < 0
			|| actionId >= 14) {
			throw new ProtectionException("protected action unavailable", null);
		}
		try {
			java.lang.reflect.Method method = loadActionMethod(context.getApplicationContext());
			Object value;
			// It is invoked with no receiver, so the loaded method must be static; the int id is
			// boxed.
			value = method.invoke(null, actionId);
			String action;
			if (value instanceof String) {
				action = (String)value;
			} else {
				action = null;
			}
			String result;
			result = action;
			// A non-String or blank result is thrown inside the try. The caller therefore receives
			// it as the cause of a "verification failed" exception.
			if (result == null
				|| StringUtils.isBlank(result)) {
				throw new ProtectionException("protected action unavailable", null);
			}
			return result;
		} catch (Exception error) {
			throw new ProtectionException("protected action verification failed", error);
		}
	}
	public byte[] loadVerifiedPayload(Context context, byte[] encryptedPayload, String info, String aad) throws ProtectionException {
		// A call on the main thread fails at once, before any asset, native or crypto work.
		if (BaseTask.equal(Looper.myLooper(), Looper.getMainLooper())) {
			throw new ProtectionException("payload loading requires a worker thread", null);
		}
		if (!BaseTask.equal(context.getPackageName(), "com.cyvevel.sync1")) {
			throw new ProtectionException("unexpected application id", null);
		}
		if (!signerVerified) {
			synchronized (this) {
				if (!signerVerified) {
					List list = BaseEncoder.getSignerDigests(context, false);
					boolean allowed = false;
					// Only exactly one signer digest can pass, compared without regard to case;
					// zero or several digests leave allowed false.
					if (list.size() == 1) {
						int size = list.size();
						if (size == 0) {
							throw new NoSuchElementException("List is empty.");
						} else if (size != 1) {
							throw new IllegalArgumentException("List has more than one element.");
						}
						String s;
						s = (String)list.get(0);
						if (s == null) {
							allowed = false;
						} else {
							allowed = s.equalsIgnoreCase("B4632FFF23289FDFA2B4A644B4E9D8FC18F7B0A3ED49FAE1353EA5690CC3961B");
						}
					}
					if (!allowed) {
						throw new ProtectionException("release signer mismatch", null);
					}
					signerVerified = true;
				}
			}
		}
		byte[] seed;
		byte[] seal = new byte[0];
		try {
			seal = Base64.getDecoder().decode("GKWOrGsciH7s9cxTwx7ItVKrl/FpgSqzZUK43I3VIHs=");
		} catch (IllegalArgumentException error) {
			throw new ProtectionException("invalid release seal encoding", error);
		}
		try {
			seed = NativeProtection.unsealSeed(seal);
		} finally {
			// The decoded seal is zeroed whether or not unsealing succeeds.
			Arrays.fill(seal, 0, seal.length, (byte) 0);
		}
		String hexDigits;
		hexDigits = "0123456789abcdefABCDEF";
		// Every character is checked as a hex digit first, so a malformed constant raises
		// ProtectionException rather than NumberFormatException.
		for (int i = 0; i < 64; i++) {
			if ((hexDigits.indexOf("B4632FFF23289FDFA2B4A644B4E9D8FC18F7B0A3ED49FAE1353EA5690CC3961B".charAt(i), 0) < 0)) {
				throw new ProtectionException("invalid release signer", null);
			}
		}
		byte[] signer;
		signer = new byte[32];
		for (int i = 0; i < 32; i++) {
			int i5 = 2;
			// Each two-character slice parses to one byte; "ff" gives 255, stored as (byte) -1.
			signer[i] = (byte)Integer.parseInt("B4632FFF23289FDFA2B4A644B4E9D8FC18F7B0A3ED49FAE1353EA5690CC3961B".substring((i * i5), (i * i5) + i5), 16);
		}
		try {
			// Any decryption failure, including a tag mismatch, is wrapped. The seed and signer
			// bytes are zeroed afterwards in every case.
			return decryptPayload(seed, signer, encryptedPayload, aad, info);
		} catch (Exception error) {
			throw new ProtectionException("protected payload verification failed", error);
		} finally {
			Arrays.fill(signer, 0, 32, (byte) 0);
			Arrays.fill(seed, 0, seed.length, (byte) 0);
		}
	}
	public Method loadActionMethod(Context context) throws ProtectionException {
		Method method;
		method = actionMethod;
		if (method != null) {
			return method;
		}
		synchronized (this) {
			method = actionMethod;
			if (method != null) {
				return method;
			}
			try {
				InputStream input;
				byte[] dest0;
				input = context.getAssets().open("protected/actions.bin");
				try {
					InputStream stream = input;
					// available() only sizes the first buffer, with at least 8192 bytes; the loop
					// reads until end of stream.
					ByteArrayOutputStream encoded = new ByteArrayOutputStream(Math.max(8192, stream.available()));
					byte[] buffer = new byte[8192];
					for (int read;(read = stream.read(buffer)) >= 0;) {
						encoded.write(buffer, 0, read);
					}
					dest0 = encoded.toByteArray();
				} catch (Throwable throwable) {
					try {
						throw throwable;
					} finally {
						// The stream is closed on both the failure path and the success path, with
						// the original throwable passed along.
						BaseEncoder.closeFinally(input, throwable);
					}
				}
				BaseEncoder.closeFinally(input, null);
				// The info and AAD labels tie this key and tag to the DEX asset; the startup
				// credential uses different labels, so neither blob decrypts as the other.
				byte[] dex = DECRYPTOR.loadVerifiedPayload(context, dest0, "sync-dex-v1", "com.cyvevel.sync1|sync-dex-v1");
				ByteBuffer buffer0 = ByteBuffer.wrap(dex);
				// The DEX is loaded from memory with the app class loader as parent. It must
				// define a public action(int) method.
				method = new InMemoryDexClassLoader(buffer0, context.getClassLoader()).loadClass("com.cyvevel.sync1.protectedlogic.ActionMap").getMethod("action", Integer.TYPE);
				actionMethod = method;
				Log.w("SyncProtection", "protected action DEX ready");
				return method;
			} catch (Exception error) {
				throw new ProtectionException("protected DEX unavailable", error);
			} catch (LinkageError error) {
				throw new ProtectionException("protected DEX unavailable", error);
			}
		}
	}
	public String getStartupCredential(Context context) throws ProtectionException {
		String local0;
		if ((local0 = startupCredential) != null) {
			return local0;
		}
		synchronized (this) {
			if ((local0 = startupCredential) != null) {
				return local0;
			}
			// Decryption always goes through the DECRYPTOR instance, whichever instance is called.
			ProtectedPayloadLoader loader = ProtectedPayloadLoader.DECRYPTOR;
			Context applicationContext0 = context.getApplicationContext();
			byte[] sealedCredential;
			try {
				sealedCredential = Base64.getDecoder().decode("Z9H5ucXxVDt9pcanCUczQSG2hBHIP6qtY3z9zc1VYK3Ikl1YgpPZEYBie9+TDRWU/FtL/NwWKLUTeBVDJAsqlsyqTrG6OaH=");
			} catch (IllegalArgumentException error) {
				throw new ProtectionException("invalid release seal encoding", error);
			}
			byte[] payload = loader.loadVerifiedPayload(applicationContext0, sealedCredential, "sync-startup-v1", "com.cyvevel.sync1");
			String credential;
			try {
				String str1 = new String(payload, StandardCharsets.UTF_8);
				credential = str1;
			} finally {
				// The plaintext bytes are zeroed after conversion, but the String remains cached
				// in a static field.
				Arrays.fill(payload, 0, payload.length, (byte) 0);
			}
			// A blank result throws before caching, so the next call decrypts again.
			if (StringUtils.isBlank(credential)) {
				throw new ProtectionException("empty startup credential", null);
			}
			local0 = credential;
			startupCredential = local0;
			return local0;
		}
	}
	@Override
	public String toString() {
		switch (this.kind) {
			case 3:
				return("kotlin.Unit");
			default:
				return super.toString();
		}
	}
}
