package util;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.random.RandomSource;
import kotlin.collections.ArraysKt;
import kotlin.random.RandomKt;

/**
 * Static entry points that delegate array helpers to Kotlin's ArraysKt.
 */
public final class ArrayUtils {

    @NotNull
    public static List asList(@NotNull Object[] objArr) {
        return ArraysKt.asList(objArr);
    }

    /**
     * Argument order is kept exactly as ArraysKt.copyInto expects; the int arguments are
     * passed on unchanged.
     */
    public static Object[] copyInto(Object[] objArr, Object[] destination, int destinationOffset, int startIndex, int endIndex,
                                    int i4, Object obj) {
        return ArraysKt.copyInto(objArr, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * Delegates to ArraysKt.single for char arrays.
     */
    public static char single(@NotNull char[] cArr) {
        return ArraysKt.single(cArr);
    }

    @NotNull
    public static byte[] concat(@NotNull byte[] bArr, @NotNull byte[] bArr2) {
        // The result holds bArr's bytes followed by bArr2's.
        return ArraysKt.plus(bArr, bArr2);
    }

    public static boolean contains(@NotNull Object[] tArr, Object t) {
        return ArraysKt.contains(tArr, t);
    }

    @NotNull
    public static List filterNotNull(@NotNull Object[] tArr) {
        return ArraysKt.filterNotNull(tArr);
    }

    @NotNull
    public static byte[] shuffled(@NotNull byte[] bArr, @NotNull RandomSource random) {
        byte[] shuffled = bArr.clone();
        ArraysKt.shuffle(shuffled, RandomKt.Random(random.nextInt()));
        return shuffled;
    }

    @Nullable
    public static Object firstOrNull(@NotNull Object[] tArr) {
        return ArraysKt.firstOrNull(tArr);
    }

    @NotNull
    public static List toList(@NotNull Object[] tArr) {
        return ArraysKt.toList(tArr);
    }

    /**
     * Delegates to ArraysKt.single for byte arrays.
     */
    public static byte single(@NotNull byte[] bArr) {
        return ArraysKt.single(bArr);
    }


    /**
     * Delegates to ArraysKt.first for int arrays.
     */
    public static int first(@NotNull int[] iArr) {
        return ArraysKt.first(iArr);
    }

}
