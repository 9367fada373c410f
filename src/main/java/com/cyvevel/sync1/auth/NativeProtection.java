/*
 * Checks whether the native library syncguard loads and works, and unseals a 32-byte seed through
 * it. isNativeReady loads the library and self-tests two version comparisons whose outcomes are
 * known, treats any throwable as unavailable and logs the outcome. unsealSeed requires the guard
 * to be ready and the input and output to be 32 bytes, and wraps each failure in a
 * ProtectionException.
 */
package com.cyvevel.sync1.auth;

import android.util.Log;

import unnamed.Failure;
import unnamed.ProtectionException;
import unnamed.SealGuard;
import unnamed.NativeTokenProvider;

/**
 * 原生保护库的可用性检查与发布密封解除。
 */
public abstract class NativeProtection {
    /**
     * Built once at class initialization around a NativeTokenProvider.
     */
    public static final SealGuard guard;
    static {
        guard = new SealGuard(new NativeTokenProvider());
    }

    public static boolean isNativeReady() {
        Object result;
        try {
            // A missing library throws an UnsatisfiedLinkError here, which the catch below turns
            // into a Failure.
            System.loadLibrary("syncguard");
            // 用两组已知结果的版本比较自检原生库
            result = nativeCompareVersions(
                    new int[] {1, 2, 3}, new int[] {1, 2, 4}) == -1
                    && nativeCompareVersions(
                            new int[] {2}, new int[] {1}) == 1;
        } catch (final Throwable failure) {
            result = new Failure(failure);
        }
        // A Failure maps to false; otherwise the self-test result is used, so a wrong comparison
        // such as 0 for the first pair also gives false.
        final boolean nativeReady = (Boolean) (result instanceof Failure ? Boolean.FALSE : result);
        Log.w("SyncProtection",
                nativeReady ? "native protection ready" : "native protection unavailable");
        return nativeReady;
    }

    /**
     * 解除发布密封，返回 32 字节种子。
     *
     * @throws ProtectionException 原生库不可用、长度不为 32 字节或校验失败
     */
    public static byte[] unsealSeed(byte[] wrapped) throws ProtectionException {
        // Input of the wrong length, for example 16 bytes, is rejected before any native call.
        if (!(Boolean) guard.isReady() || wrapped.length != 32) {
            throw new ProtectionException("native release seal unavailable", null);
        }
        try {
            final byte[] seed = nativeUnmaskSealSeed(wrapped);
            if (seed.length != 32) throw new ProtectionException("invalid native release seal", null);
            return seed;
        } catch (final Exception failure) {
            throw new ProtectionException("native release seal verification failed", failure);
        } catch (final LinkageError failure) {
            throw new ProtectionException("native release seal unavailable", failure);
        }
    }

    private static final native int nativeCompareVersions(int[] left, int[] right);

    private static final native byte[] nativeUnmaskSealSeed(byte[] masked);

}
